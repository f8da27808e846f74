/*
 * Carries one field's uuid, value and dependency data as Gson-mapped properties, all nullable and
 * null by default.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

class FieldRequest(

    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("dependencies") var dependencies: String? = null,
    @SerializedName("dependenciesName") var dependenciesName: Any? = null

)

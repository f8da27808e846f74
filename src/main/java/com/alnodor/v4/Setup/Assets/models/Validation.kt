/*
 * Holds one validation rule of a Field, as decoded by Gson from keys such as require_input, along
 * with its message and help text; every property defaults to null.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

data class Validation(
    @SerializedName("helpText")
    var helpText: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("require_input")
    var require_input: Boolean? = null,
    @SerializedName("rule")
    var rule: String? = null,
    @SerializedName("title")
    var title: String? = null
)

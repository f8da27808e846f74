/*
 * Gson wrapper that nests one FieldRequest under the "assetDynamicField" key.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

class AssetDynamicFieldRequest(
        @SerializedName("assetDynamicField")
        var assetDynamicField: FieldRequest? = null
)

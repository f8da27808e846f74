/*
 * Gson model of a field reply carrying an error flag, numeric id, UUID and description.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON leave false, 0 or empty strings.
 */
data class AssetFieldResponse(
        @SerializedName("error")
        val error: Boolean = false,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("UUID")
        val UUID: String = "",
        @SerializedName("description")
        val description: String = ""
)

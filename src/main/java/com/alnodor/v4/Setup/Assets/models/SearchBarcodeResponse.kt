/*
 * Holds Gson-mapped identifiers for an asset, its type, its group and its property: a numeric id
 * and a UUID string for each, plus descriptions of the type and group.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

/**
 * All properties are non-null and have no defaults, so the JSON is expected to supply every key.
 */
data class SearchBarcodeResponse (
    @SerializedName("assetGroupDescription")
    val assetGroupDescription: String,
    @SerializedName("assetGroupId")
    val assetGroupId: Int,
    @SerializedName("assetGroupUUID")
    val assetGroupUUID: String,
    @SerializedName("assetId")
    val assetId: Int,
    @SerializedName("assetTypeDescription")
    val assetTypeDescription: String,
    @SerializedName("assetTypeId")
    val assetTypeId: Int,
    @SerializedName("assetTypeUUID")
    val assetTypeUUID: String,
    @SerializedName("assetUUID")
    val assetUUID: String,
    @SerializedName("propertyId")
    val propertyId: Int,
    @SerializedName("propertyUUID")
    val propertyUUID: String
)

/*
 * Gson row for a customer's asset, with type UUID and text, group text and a selection flag.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

/**
 * JSON keys are matched verbatim, including "customerassset_uuid", so each must stay in step with
 * the payload.
 */
data class CustomerAssetFormRow(
        @SerializedName("assettype_uuid")
        var assettype_uuid: String,
        @SerializedName("customerassset_uuid")
        var customerassset_uuid: String,
        @SerializedName("assettype_text")
        var assettype_text: String,
        @SerializedName("assetgroup_text")
        var assetgroup_text: String,

        @SerializedName("isselected")
        var isselected: Boolean
)

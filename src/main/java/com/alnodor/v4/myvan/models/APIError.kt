/*
 * Error body filled by Gson: a message, a numeric code and optional failed-parts detail.
 */
package com.alnodor.v4.myvan.models

import com.google.gson.annotations.SerializedName

class APIError(
    @SerializedName("error_msg")
    var error_msg: String? = null,

    @SerializedName("error_code")
    var error_code: Int? = null,

    @SerializedName("parts_failed")
    var parts_failed:PartsFailed?
)

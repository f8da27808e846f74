/*
 * Describes one selectable option of a Field, as mapped by Gson; children is untyped, so its shape
 * follows the JSON.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("description")
    var description: String?,
    @SerializedName("uuid")
    var uuid: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("children")
    var children: Any?,
    @SerializedName("text")
    var text: String?
)

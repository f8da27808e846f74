/*
 * Groups the Field objects of one section, as decoded by Gson, with the section's title, type,
 * edit mode and dependency data.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

/**
 * Apart from fields, which defaults to an empty list, and id, which defaults to zero, every
 * property defaults to null, so any key absent from the JSON stays null.
 */
data class Section(
    @SerializedName("dependencies")
    var dependencies: ArrayList<HashMap<String, Any>>? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("editMode")
    var editMode: Boolean? = null,
    @SerializedName("fields")
    var fields: List<Field>? = arrayListOf(),
    @SerializedName("id")
    var id: Int? = 0,
    @SerializedName("screenType")
    var screenType: String? = null,
    @SerializedName("sectionID")
    var sectionID: String? = null,
    @SerializedName("sectionType")
    var sectionType: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("typeText")
    var typeText: String? = null
)

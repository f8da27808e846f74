/*
 * Holds one field's settings as read from JSON by Gson, each property bound to the key in its
 * @SerializedName. A Section lists these in its fields, and each Field carries its own Item
 * options, Validation rules and Column entries.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

data class Field(
    @SerializedName("columns")
    var columns: List<Column>? = arrayListOf(),
    @SerializedName("defaultColumn")
    var defaultColumn: Int? = 0,
    @SerializedName("id")
    var id: Int? = 0,
    @SerializedName("isnew")
    var isnew: Boolean? = false,
    @SerializedName("questionID")
    var questionID: String? = "",
    @SerializedName("supportedColumn")
    var supportedColumn: List<Int>? = arrayListOf(),
    @SerializedName("title")
    var title: String = "",
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("typeText")
    var typeText: String? = "",
    @SerializedName("defaultValue")
    var defaultValue: List<Any>? = null,
    @SerializedName("dependencies")
    var dependencies: java.util.ArrayList<HashMap<String, Any>>? = null,
    @SerializedName("valueDependencies")
    var valueDependencies: java.util.ArrayList<Map<String, String>>? = null,
    @SerializedName("fieldLabel")
    var fieldLabel: String? = "",
    @SerializedName("helpText")
    var helpText: String? = "",
    @SerializedName("items")
    var items: ArrayList<Item>? = null,
    @SerializedName("validations")
    var validations: List<Validation>? = null,
    @SerializedName("behavior")
    var behavior: String? = "",
    @SerializedName("selectedOption")
    var selectedOption: Int? = null,
    @SerializedName("filters")
    var filters:Any? = null,
    var certificateKey: String? = null
)

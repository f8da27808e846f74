/*
 * Holds the Gson-mapped reply for stock locations, which is an outer list under the stocklocations
 * key. Every property is nullable and has a default, so a key missing from the JSON keeps its
 * default value, while an explicit JSON null still yields null.
 */
package com.alnodor.v4.myvan.models

import com.google.gson.annotations.SerializedName

data class WareHouseLocationsResponse(
    @SerializedName("stocklocations")
    val stocklocations: List<Stocklocation?>? = listOf()
) {
    /**
     * One location entry. The view reads only id and description from it.
     */
    data class Stocklocation(
        @SerializedName("uuid")
        val uuid: String? = "",
        @SerializedName("assignedToUser")
        val assignedToUser: Any? = null,
        @SerializedName("createdondatetime")
        val createdondatetime: String? = "",
        @SerializedName("createdbytype")
        val createdbytype: Int? = 0,
        @SerializedName("createdbyid")
        val createdbyid: Int? = 0,
        @SerializedName("id")
        val id: Int? = 0,
        @SerializedName("lastmodifieddatetime")
        val lastmodifieddatetime: String? = "",
        @SerializedName("clientsbranchid")
        val clientsbranchid: Int? = 0,
        @SerializedName("description")
        val description: String? = "",
        @SerializedName("order")
        val order: Int? = 0
    )
}

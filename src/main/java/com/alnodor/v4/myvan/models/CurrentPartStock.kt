/*
 * Stock figures for one part at one location. Three fields take capitalised JSON keys through
 * SerializedName, and the rest map by their property names as written.
 */
package com.alnodor.v4.myvan.models

import com.google.gson.annotations.SerializedName

data class CurrentPartStock(
    @SerializedName("BalanceAvailable") var balanceAvailable: Double?,
    @SerializedName("Location") var location: String?,
    @SerializedName("LocationId") var locationId: String?,
    var ReservedStock: Double?,
    var ReturnedStock: Double?,
    var SupplierReservedStock: Double?,
    var TotalStock: Double?,
    var description:String?,
    var partId: String?
)

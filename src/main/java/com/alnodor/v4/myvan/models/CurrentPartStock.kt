package com.alnodor.v4.myvan.models

/**
 * No field has a default, so every one must be passed, even as null.
 */
data class CurrentPartStock(
    var BalanceAvailable: Double?,
    var Location: String?,
    var LocationId: String?,
    var ReservedStock: Double?,
    var ReturnedStock: Double?,
    var SupplierReservedStock: Double?,
    var TotalStock: Double?,
    var description:String?,
    var partId: String?
)

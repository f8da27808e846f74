/*
 * Holds one part's stock and order record as a mutable data class: job part, purchase order,
 * delivery, warehouse and customer addresses, supplier, barcode and stock location. Every property
 * has a default, so an instance can be built with no arguments and filled in later. Two nested
 * classes each hold a date string with its timezone type and name.
 */
package com.alnodor.v4.myvan.models

/**
 * Quantities and prices are kept as strings, not numbers. quantity_to_transfer is the only
 * non-null quantity and starts at "0.0". ordereddate is typed Any? and starts as a plain Any(), so
 * readers must check its actual type before use. selected_pos stays null until a list is assigned.
 */
data class PartStock(

        var jobpartid: Int? = 0,
        var settingspartid: Int = 0,
        var fulfillmentid: Int? = 0,
        var quantity: String? = "",
        var unitprice: String? = "",
        var purchaseorderno: Int? = 0,
        var podetailid: Int = 0,
        var deliverydate: String? = "",
        var shippingmethod: String? = "",
        var branchname: String? = "",
        var partname: String? = "",
        var partnumber: String? = "",
        var quantityordered: String? = "",
        var quantity_to_transfer: String = "0.0",
        var ordereddate: Any? = Any(),
        var orderedby: String? = "",
        var jobnumber: Int? = 0,
        var jobdescription: String? = "",
        var waddressID: Int? = 0,
        var waddressline1: String? = "",
        var waddressline2: String? = "",
        var waddressline3: String? = "",
        var wtown: String? = "",
        var wcounty: String? = "",
        var wpostcode: String? = "",
        var waddressname: String? = "",
        var customerID: Int? = 0,
        var customeraddressline1: String? = "",
        var customeraddressline2: String? = "",
        var addressline3: String? = "",
        var customertown: String? = "",
        var customercounty: String? = "",
        var customerpostcode: String? = "",
        var customername: String? = "",
        var suppliername: String? = "",
        var waddressType: String? = "",
        var customerType: String? = "",
        var partFulfilledBy: String? = "",
        var hasMatchingBarcode: Boolean? = true,

        //Whether the part has multiple POs
        var hasMultiplePOs: Boolean? = false,
        var barcode: String? = "",
        var stocklocation: String? = "",
        var stocklocationID: String? = "",
        var img_qrcode: String? = "",
        /*
        To store multiple selected POs..
         */
        var selected_pos: ArrayList<Int>? = null
)
{
// Nested, not inner, so it carries no reference to a PartStock. The date and timezone values are
// stored as given, with no parsing.
data class Ordereddate(
        var date: String? = "",
        var timezone_type: Int? = 0,
        var timezone: String? = ""
)

// Same fields as Ordereddate but a separate type, so data-class equality never matches an
// Ordereddate, even with identical values.
data class JobDate(
        var date: String? = "",
        var timezone_type: Int? = 0,
        var timezone: String? = ""
)
 }

/*
 * Holds a barcode with its description and id; category, number and subcategory are typed Any?, so
 * they accept values of any type.
 */
package com.alnodor.v4.myvan.models

data class PartBarcode(
        var barcode: String?,
        var description: String?,
        var id: Int?,
        var partcategory: Any?,
        var partnumber: Any?,
        var partsubcategory: Any?
)

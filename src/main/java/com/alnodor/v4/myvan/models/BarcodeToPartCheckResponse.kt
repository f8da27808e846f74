/*
 * Result of checking a scanned barcode: the scanned text, its item index, an optional error and
 * the parts matched per barcode.
 */
package com.alnodor.v4.myvan.models

data class BarcodeToPartCheckResponse(var barcodeScanned: String, var item_index: Int, var error: APIError? = null, val result: List<Result>? = listOf())
{

    data class Result(var barcode: String? = "", val parts: List<PartBarcode>? = listOf())
}

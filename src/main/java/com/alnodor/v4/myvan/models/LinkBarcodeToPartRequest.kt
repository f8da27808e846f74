/*
 * Request that links a barcode to a part: the string fields default to empty and index defaults to
 * -1.
 */
package com.alnodor.v4.myvan.models

data class LinkBarcodeToPartRequest(val id: String? = "", val description: String? = "", val barcode: String? = "", var index: Int? = -1)
{

}

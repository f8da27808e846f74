/*
 * Status and uuid default to empty strings and index to -1, while the LinkBarcodeToPartRequest has
 * no default and must be given.
 */
package com.alnodor.v4.myvan.models

data class LinkBarcodeToPartResponse(
        val status: String? = "",
        val uuid: String? = "",
        var index: Int? = -1,
        var linkBarcodeToPartRequest: LinkBarcodeToPartRequest
)

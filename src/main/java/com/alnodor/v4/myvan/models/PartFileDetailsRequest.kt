/*
 * Bundles a part ID, its FilePartsAndPrices and one PartFileDetails, each defaulting to null.
 */
package com.alnodor.v4.myvan.models

data class PartFileDetailsRequest(
        var partID: Int? = null,

        var partsandprices: FilePartsAndPrices? = null,

        var file: PartFileDetails? = null
)

/*
 * Pairs a location ID with a quantity, both held as nullable strings rather than numbers.
 */
package com.alnodor.v4.myvan.models

data class TransferValue(
        var locationId: String?,
        var quantity: String?
)

/*
 * Pairs a description with a numeric part type, and both default to null.
 */
package com.alnodor.v4.myvan.models

data class FilePartsAndPrices(var description: String? = null, var parttype: Int? = null)

/*
 * Wraps the "currentParts" array of stock entries, which stays null when the key is absent.
 */
package com.alnodor.v4.myvan.models

import com.google.gson.annotations.SerializedName

class CurrentStockList
{
    @SerializedName("currentParts")
    var currentParts: List<CurrentPartStock>? = null
}

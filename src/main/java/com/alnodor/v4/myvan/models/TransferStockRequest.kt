/*
 * Groups TransferValue entries into one request, and the list itself may be null.
 */
package com.alnodor.v4.myvan.models

data class TransferStockRequest(
        var transferValues: List<TransferValue>?
)

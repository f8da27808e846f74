/*
 * Request states for ApiResponse; its factories never set COMPLETED.
 */
package com.alnodor.v4.common.retrofit

enum class Status {
    LOADING,
    SUCCESS,
    ERROR,
    COMPLETED
}

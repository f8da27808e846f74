/*
 * Wraps one request outcome as a status plus either a payload or a throwable. The companion
 * factories fix which fields each state sets, and leave extraData null except in successWithExtra.
 */
package com.alnodor.v4.common.retrofit

class ApiResponse(var status: Status?, var data: Any?, var error: Throwable?) {
    var extraData:Any? = null
    companion object{
        fun errorWithData(data: Any) = ApiResponse(status = Status.ERROR, data = data, error = null)

        fun errorFromThrowable(error: Throwable) = ApiResponse(status = Status.ERROR, data = null, error = error)

        fun loading() = ApiResponse(status = Status.LOADING, data = null, error = null)

        fun success(data: Any) = ApiResponse(status = Status.SUCCESS, data = data, error = null)
        fun successWithExtra(data: Any,extraData: Any) = ApiResponse(status = Status.SUCCESS, data = data,data2 = extraData, error = null)
    }
    /**
     * Runs the primary constructor first, then stores data2 as extraData. successWithExtra relies
     * on this.
     */
    constructor(status: Status?, data: Any?,data2: Any,error: Throwable?) : this(status = status, data = data, error = error) {
        this.extraData = data2
    }

}

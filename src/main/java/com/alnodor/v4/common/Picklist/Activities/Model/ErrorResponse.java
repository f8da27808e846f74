/*
 * Models an error reply whose JSON wraps a code, a message and a failed-parts payload inside an
 * "error" object, which Gson reads into the inner Error class.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    private Error error;

    public class Error {
        /**
         * Primitive int, so an absent error_code reads as 0.
         */
        @SerializedName("error_code")
        private int errorCode;
        @SerializedName("error_msg")
        private String errorMsg;
        /**
         * Declared as Object, so Gson builds whatever the JSON holds: maps for objects, lists for
         * arrays, strings, booleans, or Double for numbers. Callers must check the runtime type
         * before casting.
         */
        @SerializedName("parts_failed")
        private Object partsFailed;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public Object getParts_failed() {
            return partsFailed;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setParts_failed(Object parts_failed) {
            this.partsFailed = parts_failed;
        }
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}

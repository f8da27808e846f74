/*
 * Gson model for an error body whose "error" key holds a nested Error carrying a numeric code, a
 * message and a parts_failed value of no fixed shape.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("error")
    private Error error;

    // Getters
    public Error getError() {
        // Null when the parsed body has no "error" key.
        return error;
    }

    // Setters

    public void setError(Error error) {
        this.error = error;
    }

    public class Error {
        @SerializedName("error_code")
        private int error_code;

        @SerializedName("error_msg")
        private String error_msg;

        /**
         * Kept as Object so any JSON shape fits; check its runtime type, such as a List or a Map,
         * before use.
         */
        @SerializedName("parts_failed")
        private Object parts_failed;

        // Getters
        public int getErrorCode() {
            return error_code;
        }

        public String getErrorMsg(){
            return error_msg;
        }

        public Object getParts_failed(){
            return parts_failed;
        }

        // Setters

        public void setErrorCode(int error_code) {
            this.error_code = error_code;
        }

        public void setErrorMsg(String error_msg){
            this.error_msg = error_msg;
        }

        public void setParts_failed(Object parts_failed){
            this.parts_failed = parts_failed;
        }
    }
}

/*
 * Callback for a request's outcome, with or without a message.
 */
package com.alnodor.v4.common;

public interface ReviewRequest {
    void onRequestResult(Boolean hasResult);
    void onRequestResultWithMessage(Boolean hasResult, String message);
}

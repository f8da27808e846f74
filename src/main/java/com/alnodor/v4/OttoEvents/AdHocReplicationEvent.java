/*
 * Event carrying a message string and a retry count, both set by its constructor.
 */
package com.alnodor.v4.OttoEvents;

public class AdHocReplicationEvent {
    public int retryCount;
    public String message;

    public AdHocReplicationEvent(String message, int retryCount) {
        this.message = message;
        this.retryCount = retryCount;
    }
}

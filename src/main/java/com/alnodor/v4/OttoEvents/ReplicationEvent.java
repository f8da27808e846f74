/*
 * Event carrying one message string, supplied at construction.
 */
package com.alnodor.v4.OttoEvents;

public class ReplicationEvent {
    public String message;

    public ReplicationEvent(String message) {
        this.message = message;
    }
}

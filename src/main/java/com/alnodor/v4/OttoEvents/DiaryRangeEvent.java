/*
 * Event carrying a single long timestamp, supplied at construction.
 */
package com.alnodor.v4.OttoEvents;

public class DiaryRangeEvent {

    public long timestamp;

    public DiaryRangeEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}

package com.alnodor.v4.Diary.OttoEvents;

/**
 * An empty diary slot was tapped: asks for the type of event to create there. Times are epoch
 * millis; interval is true for an all-day slot; engineerId is the engineer of the slot.
 */
public class EventTypeOptions {

    public long startTime;
    public long endTime;
    public boolean interval;
    public int engineerId;

    public EventTypeOptions(long startTime, long endTime, boolean interval, int engineerId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
        this.engineerId = engineerId;
    }
}

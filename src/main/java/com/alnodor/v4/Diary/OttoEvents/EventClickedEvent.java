package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.Diary.Google.Event;

/**
 * A diary event was tapped on the diary.
 */
public class EventClickedEvent {

    public Event event;

    public EventClickedEvent(Event event) {
        this.event = event;
    }
}

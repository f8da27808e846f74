package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.Diary.Google.Event;

/**
 * The status of a diary event changed; event.diaryStatus holds the new status.
 */
public class EventStatusUpdate {

    public Event event;

    public EventStatusUpdate(Event event) {
        this.event = event;
    }
}

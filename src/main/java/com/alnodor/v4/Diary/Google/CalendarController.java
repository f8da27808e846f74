package com.alnodor.v4.Diary.Google;

import android.content.Context;
import android.text.format.Time;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Passes diary navigation between the diary screen and its views: one controller per context
 * (activity). Handlers register with a key and a mask of the event types they take
 * (getSupportedEventTypes); sendEvent hands an EventInfo to each handler whose mask has its type.
 */
public class CalendarController {

    /** Go to a time: startTime / selectedTime say where; extraLong carries EXTRA_* flags. */
    public static final long GO_TO = 32L;
    /** The diary events changed: views reload. */
    public static final long EVENTS_CHANGED = 128L;
    /** A view changed what it shows: startTime..endTime is the range now visible. */
    public static final long UPDATE_TITLE = 1024L;

    /** extraLong flag of GO_TO: keep the shown hours, only change the day. */
    public static final long EXTRA_GOTO_DATE = 1L;
    /** extraLong flag of GO_TO: several days are shown. */
    public static final long EXTRA_GOTO_MULTIPLE_DAYS = 8L;

    public interface EventHandler {
        long getSupportedEventTypes();

        void handleEvent(EventInfo event);
    }

    public static class EventInfo {
        public long eventType;
        public Time startTime;
        public Time endTime;
        public Time selectedTime;
        public long extraLong;
        public Event event;
        /** Engineer the event concerns, 0 for none. */
        public int engineerId;
    }

    private static final WeakHashMap<Context, WeakReference<CalendarController>> instances = new WeakHashMap<>();

    private final LinkedHashMap<Integer, EventHandler> eventHandlers = new LinkedHashMap<>();
    private final Time time = new Time();

    private CalendarController(Context context) {
        time.setToNow();
    }

    /** The controller of this context, made on first use. */
    public static CalendarController getInstance(Context context) {
        synchronized (instances) {
            CalendarController controller = null;
            WeakReference<CalendarController> weakController = instances.get(context);
            if (weakController != null) {
                controller = weakController.get();
            }
            if (controller == null) {
                controller = new CalendarController(context);
                instances.put(context, new WeakReference<>(controller));
            }
            return controller;
        }
    }

    /** Drops the controller of a context that goes away. */
    public static void removeInstance(Context context) {
        synchronized (instances) {
            instances.remove(context);
        }
    }

    public void registerEventHandler(int key, EventHandler eventHandler) {
        synchronized (this) {
            eventHandlers.put(key, eventHandler);
        }
    }

    public void deregisterEventHandler(Integer key) {
        synchronized (this) {
            eventHandlers.remove(key);
        }
    }

    public void deregisterAllEventHandlers() {
        synchronized (this) {
            eventHandlers.clear();
        }
    }

    /** The time last gone to, in millis. */
    public long getTime() {
        return time.toMillis(false);
    }

    public void setTime(long millis) {
        time.set(millis);
    }

    /** Sends a GO_TO (or other) event for a time; selected may be null (then start is taken). */
    public void sendEvent(long eventType, Time start, Time end, Time selected, long extraLong) {
        EventInfo info = new EventInfo();
        info.eventType = eventType;
        info.startTime = start;
        info.endTime = end;
        info.selectedTime = selected != null ? selected : start;
        info.extraLong = extraLong;
        sendEvent(info);
    }

    public void sendEvent(EventInfo event) {
        if (event.eventType == GO_TO && event.selectedTime != null) {
            time.set(event.selectedTime);
        } else if (event.eventType == GO_TO && event.startTime != null) {
            time.set(event.startTime);
        }
        List<EventHandler> handlers;
        synchronized (this) {
            handlers = new ArrayList<>();
            for (Map.Entry<Integer, EventHandler> entry : eventHandlers.entrySet()) {
                handlers.add(entry.getValue());
            }
        }
        for (EventHandler handler : handlers) {
            if ((handler.getSupportedEventTypes() & event.eventType) != 0) {
                handler.handleEvent(event);
            }
        }
    }
}

package com.alnodor.v4.Diary.Google;

import android.content.Context;
import android.text.format.Time;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the diary events of a range of days from the database for the diary views. Each request
 * (one per list the view keeps its events in) runs as a live query on the diary events view keyed
 * by start time: the query runs in the background and its rows come back on the main thread, and
 * again whenever the events in the range change, each time refilling the list and running the
 * success callback. A new request for the same list replaces the earlier one. Nothing is loaded
 * between stopBackgroundThread and startBackgroundThread.
 */
public class EventLoader {

    private final Context context;
    private boolean running;
    private final Map<List<Event>, LiveQuery> queries = Collections.synchronizedMap(new IdentityHashMap<List<Event>, LiveQuery>());
    private final Map<List<Event>, LoadRequest> requests = Collections.synchronizedMap(new IdentityHashMap<List<Event>, LoadRequest>());

    private static class LoadRequest {
        int numDays;
        int startDay;
        List<Integer> engineerIds;
        Runnable successCallback;
        Runnable cancelCallback;
    }

    public EventLoader(Context context) {
        this.context = context;
    }

    /** Starts loading again: requests made meanwhile (or before stopping) are run. */
    public void startBackgroundThread() {
        running = true;
        List<Map.Entry<List<Event>, LoadRequest>> pending;
        synchronized (requests) {
            pending = new ArrayList<>(requests.entrySet());
        }
        for (Map.Entry<List<Event>, LoadRequest> entry : pending) {
            startQuery(entry.getKey(), entry.getValue());
        }
    }

    /** Stops every running load; the requests are kept and run again on startBackgroundThread. */
    public void stopBackgroundThread() {
        running = false;
        List<LiveQuery> running;
        synchronized (queries) {
            running = new ArrayList<>(queries.values());
            queries.clear();
        }
        for (LiveQuery liveQuery : running) {
            liveQuery.stop();
        }
    }

    /**
     * Loads into events the diary events starting on the numDays Julian days from startDay, of the
     * given engineers (all engineers when engineerIds is null or empty), sorted by start.
     */
    public void loadEventsInBackground(int numDays, ArrayList<Event> events, int startDay, List<Integer> engineerIds,
                                       Runnable successCallback, Runnable cancelCallback) {
        LoadRequest request = new LoadRequest();
        request.numDays = numDays;
        request.startDay = startDay;
        request.engineerIds = engineerIds == null ? null : new ArrayList<>(engineerIds);
        request.successCallback = successCallback;
        request.cancelCallback = cancelCallback;

        LoadRequest earlier = requests.put(events, request);
        LiveQuery old = queries.remove(events);
        if (old != null) {
            old.stop();
        }
        if (earlier != null && earlier.cancelCallback != null && old != null) {
            earlier.cancelCallback.run();
        }
        if (running) {
            startQuery(events, request);
        }
    }

    /** Forgets the request of this list and stops its load. */
    public void cancel(List<Event> events) {
        requests.remove(events);
        LiveQuery old = queries.remove(events);
        if (old != null) {
            old.stop();
        }
    }

    /** Millis of the start of a Julian day in the diary's time zone. */
    static long julianDayToMillis(int julianDay, String timezone) {
        Time time = new Time(timezone);
        time.setJulianDay(julianDay);
        return time.toMillis(true);
    }

    private void startQuery(final List<Event> events, final LoadRequest request) {
        try {
            String viewName = new DiaryViews().getAllDiaryEventsView();
            View view = App.getDatabase().getView(viewName);
            Query query = view.createQuery();

            String timezone = Utils.getTimeZone(context, null);
            final long startMillis = julianDayToMillis(request.startDay, timezone);
            final long endMillis = julianDayToMillis(request.startDay + request.numDays, timezone);

            List<Object> startKey = new ArrayList<>();
            startKey.add(startMillis);
            List<Object> endKey = new ArrayList<>();
            endKey.add(endMillis);
            query.setStartKey(startKey);
            query.setEndKey(endKey);
            query.setInclusiveEnd(false);

            final LiveQuery liveQuery = query.toLiveQuery();
            liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(LiveQuery.ChangeEvent event) {
                    if (queries.get(events) != liveQuery || event.getError() != null) {
                        return;
                    }
                    ArrayList<Event> loaded = DBHelper.getDiaryEvents(context, event, true, 0);
                    ArrayList<Event> result = new ArrayList<>();
                    for (Event e : loaded) {
                        if (request.engineerIds != null && !request.engineerIds.isEmpty()
                                && !request.engineerIds.contains(e.engineerId)) {
                            continue;
                        }
                        e.eventType = e.originalType;
                        e.color = e.colour;
                        result.add(e);
                    }
                    Collections.sort(result, (a, b) -> Long.compare(a.startMillis, b.startMillis));
                    events.clear();
                    events.addAll(result);
                    if (request.successCallback != null) {
                        request.successCallback.run();
                    }
                }
            });
            queries.put(events, liveQuery);
            liveQuery.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (request.cancelCallback != null) {
                request.cancelCallback.run();
            }
        }
    }
}

/*
 * Robolectric tests that seed the app database with one user (id 7) and one event for today from
 * 12:00 to 13:00, attach a DiaryFragment to a bare activity, and then drive its day and month
 * views. The tests work on the day view the day fragment's switcher is showing. They send a down
 * and an up touch at the same point, placed by treating the top 28 dp as a header and each hour as
 * 60 dp. Results are checked on the Otto bus, in the database or in the details dialog. Every test
 * relies on setUp, so the seeded event is the only one in the view.
 */
package com.alnodor.v4.Diary.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.NormalEventDetailsFragment;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** J032 / J034: the diary shows today's events of its engineer; a tap on an empty slot asks for an event type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DiaryFragmentTest {

    AppCompatActivity activity;
    DiaryFragment diary;

    /**
     * Stores the new document's generated id under "uuid" in the caller's map, so the map is
     * changed, and then saves every property at once.
     */
    static void put(Map<String, Object> props) throws Exception {
        Document doc = App.getDatabase().createDocument();
        props.put("uuid", doc.getId());
        doc.putProperties(props);
    }

    /**
     * Runs the main looper twenty times with 50 ms sleeps in between, about a second in all, so
     * work that other threads post back to the main thread arrives before the final idle.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The user id is saved as the string "7", while both documents hold the number 7.
        GeneralMethods.savePreference(activity, "userId", "7");

        Map<String, Object> user = new HashMap<>();
        user.put("type", Types.USERS.toString());
        user.put("id", 7);
        user.put("name", "Ann");
        user.put("surname", "Field");
        user.put("appearondiary", true);
        put(user);

        // Event times are today's date plus a clock time in "yyyy-MM-dd HH:mm:ss" form, so the
        // event always falls on the day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> event = new HashMap<>();
        event.put("type", Types.DIARYEVENTS.toString());
        event.put("engineerid", 7);
        event.put("original_type", 1);
        event.put("time", 0);
        event.put("deleted", 0);
        event.put("descriptionText", "Boiler service");
        Map<String, Object> from = new HashMap<>();
        from.put("date", today + " 12:00:00");
        Map<String, Object> to = new HashMap<>();
        to.put("date", today + " 13:00:00");
        event.put("fromdatetime", from);
        event.put("todatetime", to);
        put(event);

        diary = new DiaryFragment();
        // commitNow attaches the fragment at once, and idle then lets it load its data.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, diary).commitNow();
        idle();
    }

    DayViewTablet currentDayView() {
        // Fails the test if the day fragment is missing, rather than throwing later.
        DayTabletFragment day = diary.getDayFragment();
        assertNotNull(day);
        return (DayViewTablet) day.switcher.getCurrentView();
    }

    @Test
    public void showsTodaysEventOfTheEngineer() throws Exception {
        DayViewTablet view = currentDayView();
        List<String> titles = new ArrayList<>();
        for (Event e : view.getEvents()) {
            titles.add(e.title);
            assertEquals(7, e.engineerId);
        }
        // Comparing with a one-item list also proves that no second event is shown.
        assertEquals(List.of("Boiler service"), titles);
    }

    @Test
    public void tappingAnEmptySlotPostsEventTypeOptions() throws Exception {
        final List<EventTypeOptions> posted = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(EventTypeOptions options) {
                posted.add(options);
            }
        };
        AndroidBusProvider.getInstance().register(subscriber);
        try {
            DayViewTablet view = currentDayView();
            view.layout(0, 0, 800, 1200);
            // Scrolling to hour 0 makes y map straight to time: at density 1, y is 28 + 210 = 238
            // px, halfway through the 03:00 hour.
            view.setFirstVisibleHour(0);
            // 03:00 of the first column: no event there
            float x = view.getWidth() - 10;
            float y = 28 * view.getResources().getDisplayMetrics().density + 3.5f * 60 * view.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Delivers anything the tap posted to the main looper before the bus is checked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering in finally keeps the anonymous subscriber off the shared bus even when
            // the tap throws.
            AndroidBusProvider.getInstance().unregister(subscriber);
        }
        assertEquals(1, posted.size());
        EventTypeOptions options = posted.get(0);
        assertEquals(7, options.engineerId);
        // A tap on an empty slot offers a one-hour slot that is not an interval.
        assertEquals(60 * 60 * 1000L, options.endTime - options.startTime);
        assertTrue(!options.interval);
        // getHours uses the default time zone, the same one that formatted the seeded times.
        assertEquals(3, new java.util.Date(options.startTime).getHours());
    }

    /** J038 / J007: a tap on the event opens it, and a tap on its Accept button accepts it. */
    @Test
    public void eventStatusChangedByTappingItsStatusButton() throws Exception {
        DayViewTablet view = currentDayView();
        NormalEventDetailsFragment details = openTheEvent(view);
        assertNotNull(details);
        // The first press of the first status button should move the event to status 2, after
        // which the first status label reads the "complete" text as the next step.
        Screens.tap(details.getView().findViewById(com.alnodor.v4.R.id.statusButton1));
        String uuid = view.getEvents().get(0).uuid;
        assertEquals(2, App.getDatabase().getDocument(uuid).getProperty("diary_status"));
        android.widget.TextView first = details.getView().findViewById(com.alnodor.v4.R.id.statustextone);
        assertEquals(activity.getString(com.alnodor.v4.R.string.complete), first.getText().toString());
    }

    /** Lays the day out and taps the event at 12:30, which opens its details. */
    private NormalEventDetailsFragment openTheEvent(DayViewTablet view) throws Exception {
        view.layout(0, 0, 800, 1200);
        view.setFirstVisibleHour(0);
        // Unlike the empty-slot tap, this tap must land on the event, so the view is first drawn
        // once into an 800 by 1200 bitmap.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 1200, android.graphics.Bitmap.Config.ARGB_8888)));
        float density = view.getResources().getDisplayMetrics().density;
        // 12.5 hours from the top is 12:30, the middle of the 12:00 to 13:00 event.
        float x = view.getWidth() - 10, y = 28 * density + 12.5f * 60 * density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Screens.dialog(activity, NormalEventDetailsFragment.class);
    }

    /** Accepting and then completing the event stores the position of each moment, not zeros or the one before. */
    @Test
    public void acceptAndCompleteStoreThePositionAtTheirTap() throws Exception {
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The first fix is set before the first tap, so the accept step should record latitude
        // 51.5.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5, -0.12));
        DayViewTablet view = currentDayView();
        NormalEventDetailsFragment details = openTheEvent(view);
        Screens.tap(details.getView().findViewById(com.alnodor.v4.R.id.statusButton1));
        // Moving the fix between the taps lets the test tell the two stored positions apart.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.2, 0.13));
        Screens.tap(details.getView().findViewById(com.alnodor.v4.R.id.statusButton1));

        // The time-tracking map is keyed by status as a string: "2" for the first tap and "10" for
        // the second, each holding its own latitude.
        Map<?, ?> statuses = (Map<?, ?>) App.getDatabase().getDocument(view.getEvents().get(0).uuid).getProperty("diary_status_timetracking");
        assertEquals(51.5, ((Number) ((Map<?, ?>) statuses.get("2")).get("latitude")).doubleValue(), 0.0001);
        assertEquals(52.2, ((Number) ((Map<?, ?>) statuses.get("10")).get("latitude")).doubleValue(), 0.0001);
    }

    /**
     * Builds a GPS location with only latitude and longitude set.
     */
    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void monthViewListsTheEventsOfTheChosenDay() throws Exception {
        diary.showView(DiaryFragment.VIEW_MONTH);
        idle();
        android.widget.ListView list = activity.findViewById(com.alnodor.v4.R.id.diary_month_events);
        // Today's seeded event should be the only row in the month list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Boiler service", ((Event) list.getAdapter().getItem(0)).title);
    }
}

/*
 * Robolectric tests of the diary events map fragment. The visit helper seeds visits for engineer 7
 * on a given day. One test adds the map fragment directly with a chosen day's millis, and the
 * other adds DiaryFragment and opens the map from its header button. Of the two seeded visits only
 * one falls on the day shown, so each test waits for the fragment's eventCount to reach 1 and
 * checks the date text above the map.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Diary.Google.DiaryFragment;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J039: the events map opens from the diary's header on the day the diary shows, or on the chosen day, and counts the engineer's visits of that day (the map
 * itself and the geocoder that places them are device services and draw nothing here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DiaryeventMapViewFragmentTest {

    /**
     * Seeds a type 3 visit for engineer 7 at cust-1 that starts at the given time and always ends
     * at 23:00 the same day; for example, a 10:00:00 start spans 10:00–23:00.
     */
    static void visit(String uuid, String day, String time) throws Exception {
        Map<String, Object> from = new HashMap<>();
        from.put("date", day + " " + time);
        Map<String, Object> to = new HashMap<>();
        to.put("date", day + " 23:00:00");
        CrmSeed.seed("uuid", uuid, "type", "DiaryEvents", "original_type", 3, "user_uuid", "user-7", "engineerid", 7,
                "property_uuid", "cust-1", "deleted", 0, "fromdatetime", from, "todatetime", to);
    }

    @Test
    public void mapLoadsTheVisitsOfTheChosenDay() throws Exception {
        CrmSeed.login();
        CrmSeed.seedCustomer();
        // Midnight of the chosen day, whose millis are given to newInstance.
        DateTime day = new DateTime(2031, 5, 6, 0, 0);
        visit("event-1", "2031-05-06", "10:00:00");
        // A visit one day later, which must not be counted.
        visit("event-2", "2031-05-07", "10:00:00");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiaryeventMapViewFragment map = DiaryeventMapViewFragment.newInstance(day.getMillis());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        // only the visit of that day is counted for the map (placing it needs the device's geocoder)
        assertTrue(Screens.waitFor(() -> map.eventCount == 1, 5000));
        // After the count first reaches 1, a 300 ms pause and a second check show that no later
        // load raises it.
        Screens.pause(300);
        assertEquals(1, map.eventCount);
        // The header shows an abbreviated weekday, a two-digit day, an abbreviated month and the
        // year.
        assertEquals("Tue 06 May 2031", ((TextView) activity.findViewById(R.id.spinnerDateText)).getText().toString());
    }

    @Test
    public void diaryHeaderOpensTheMapOfItsDay() throws Exception {
        CrmSeed.login();
        CrmSeed.seedCustomer();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        visit("event-1", today.toString("yyyy-MM-dd"), "10:00:00");
        visit("event-2", today.plusDays(1).toString("yyyy-MM-dd"), "10:00:00");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiaryFragment diary = new DiaryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, diary).commitNow();
        // The header's map button places the map in the diary's own day container, so the map is
        // looked up through DiaryFragment's child fragment manager.
        Screens.tap(activity.findViewById(R.id.diary_map));
        DiaryeventMapViewFragment map = (DiaryeventMapViewFragment) diary.getChildFragmentManager().findFragmentById(R.id.diary_day_container);
        assertTrue(Screens.waitFor(() -> map.eventCount == 1, 5000));
        // With no day chosen, the map takes the diary's day, which is today.
        assertEquals(today.toString("EEE dd MMM yyyy"), ((TextView) activity.findViewById(R.id.spinnerDateText)).getText().toString());
    }
}

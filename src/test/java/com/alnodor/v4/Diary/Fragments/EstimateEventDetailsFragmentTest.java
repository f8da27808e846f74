/*
 * Robolectric tests of the estimate visit details dialog and of the edit dialog it opens. open
 * seeds one type 2 visit on a fixed day from 09:30 to 11:00 with the given diary status. It builds
 * an Event from that document and shows EstimateEventDetailsFragment as a dialog tagged "dialog".
 * One test checks that status 6 refuses the edit with a toast and leaves the details open. The
 * other reads the shown day and times, opens the edit, switches to the AM interval, saves and
 * reads the stored document back.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J038: an estimate visit's details show its day, times and engineer; its edit moves it to the morning. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EstimateEventDetailsFragmentTest {

    /**
     * Kept in a field so tests can read strings and fragments from the activity that hosts the
     * dialog.
     */
    AppCompatActivity activity;

    /**
     * diaryStatus is stored on the visit as diary_status, seeded together with time 0,
     * lengthofevent 0 and allDay false.
     */
    EstimateEventDetailsFragment open(int diaryStatus) throws Exception {
        CrmSeed.login();
        CrmSeed.grant(Types.DIARY.toString());
        Map<String, Object> from = new HashMap<>();
        from.put("date", "2030-03-01 09:30:00");
        Map<String, Object> to = new HashMap<>();
        to.put("date", "2030-03-01 11:00:00");
        CrmSeed.seed("uuid", "event-1", "type", "DiaryEvents", "original_type", 2, "related_uuid", "est-1",
                "engineerid", 7, "user_uuid", "user-7", "time", 0, "lengthofevent", 0, "allDay", false,
                "descriptionText", "Survey for new boiler", "fromdatetime", from, "todatetime", to, "deleted", 0,
                "diary_status", diaryStatus);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // what WorkAddressTabsActivity builds from the event document
        Event event = DBHelper.createEventFromDocument(activity, App.getDatabase().getDocument("event-1"));

        // The dialog is shown, and the method waits up to 2 s for it to exist because callers use
        // getDialog() at once.
        EstimateEventDetailsFragment details = EstimateEventDetailsFragment.newInstance(event, true);
        details.show(activity.getSupportFragmentManager(), "dialog");
        Screens.waitFor(() -> details.getDialog() != null, 2000);
        return details;
    }

    @Test
    public void aVisitUnderWayCannotBeEdited() throws Exception {
        EstimateEventDetailsFragment details = open(6);
        ((Toolbar) details.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        Screens.pause(200);
        // The details dialog stays added after the refused edit.
        assertTrue(details.isAdded());
        // startsWith lets the toast carry more text after the error string.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_canteditdiary)));
    }

    @Test
    public void detailsShowTheVisitAndEditMovesItToTheMorning() throws Exception {
        EstimateEventDetailsFragment details = open(0);
        android.app.Dialog d = details.getDialog();
        // The details show the day and show times in 24-hour form.
        assertEquals("Fri 01 Mar 2030", ((TextView) d.findViewById(R.id.datevalue)).getText().toString());
        assertEquals("09:30", ((TextView) d.findViewById(R.id.starttimevalue)).getText().toString());
        assertEquals("11:00", ((TextView) d.findViewById(R.id.endtimevalue)).getText().toString());
        assertEquals("Ann Field", ((TextView) d.findViewById(R.id.engineernameValue)).getText().toString());

        ((Toolbar) d.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        Screens.pause(300);
        // The edit dialog is found under the same tag, "dialog", that the details used.
        DiaryEventEstimateEditFragment edit = (DiaryEventEstimateEditFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(edit != null && edit.getDialog() != null);
        android.app.Dialog e = edit.getDialog();
        // The edit dialog shows the end in 12-hour form with AM/PM, unlike the details dialog.
        assertEquals("11:00 AM", ((TextView) e.findViewById(R.id.endtimevalue)).getText().toString());
        // a touch on the exact-time switch swaps the time rows for the interval choice
        Screens.tap(e.findViewById(R.id.exacttimeSwitch));
        // The switch starts checked, so the single tap leaves it off.
        assertFalse(((SwitchCompat) e.findViewById(R.id.exacttimeSwitch)).isChecked());
        assertFalse(e.findViewById(R.id.starttimevalue).isShown());
        assertTrue(e.findViewById(R.id.intervalSpinner).isShown());
        ((Spinner) e.findViewById(R.id.intervalSpinner)).setSelection(1); // AM
        ((Toolbar) e.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        // Read back from the database after the save: time is 2, and AM spans 00:00 to 12:00 of
        // the same day. These stored date strings carry a .0 fraction.
        Map<String, Object> stored = App.getDatabase().getDocument("event-1").getProperties();
        assertEquals(2, ((Number) stored.get("time")).intValue());
        assertEquals("2030-03-01 00:00:00.0", ((Map<?, ?>) stored.get("fromdatetime")).get("date"));
        assertEquals("2030-03-01 12:00:00.0", ((Map<?, ?>) stored.get("todatetime")).get("date"));
        // The engineer's user_uuid survives the edit.
        assertEquals("user-7", stored.get("user_uuid"));
    }
}

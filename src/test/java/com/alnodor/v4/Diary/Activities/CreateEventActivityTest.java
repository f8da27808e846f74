/*
 * Robolectric tests for booking a normal diary event through CreateEventActivity. open logs in,
 * builds the launch Intent with NavigationActivity.buildEventIntent, types the description, runs
 * the beforeSave hook, waits out the save button's start-up guard, taps Save, and leaves the
 * DiaryEvents documents for events() to read. pickTime is public and static, so
 * DiaryEstimateAddEventTest uses it too.
 */
package com.alnodor.v4.Diary.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J035: a normal diary event booked from a diary slot is stored for its engineer, with the times the user picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CreateEventActivityTest {

    /**
     * Returns every stored DiaryEvents document, so the tests can count what Save wrote.
     */
    static List<Map<String, Object>> events() throws Exception {
        return CrmSeed.documentsOfType("DiaryEvents");
    }

    /** What the user does on the form before Save, besides the description. */
    java.util.function.Consumer<CreateEventActivity> beforeSave = a -> { };

    /**
     * The slot is one hour long (start + 3600000 ms). The last argument, 7, comes back as the
     * stored engineerid. The fifth argument picks the event kind: 1 here, 2 in the estimate
     * booking test.
     */
    CreateEventActivity open(Calendar start, String description) throws Exception {
        CrmSeed.login();
        // the diary's option 0 (normal event)
        Intent intent = Robolectric.buildActivity(NavigationActivity.class).get().buildEventIntent(
                start.getTimeInMillis(), start.getTimeInMillis() + 3600000L, false, "", 1, 7);
        // setup() runs the activity through create, start and resume before the form is filled.
        ActivityController<CreateEventActivity> c = Robolectric.buildActivity(CreateEventActivity.class, intent).setup();
        CreateEventActivity activity = c.get();
        // The short pause lets the screen settle before the description is typed.
        Screens.pause(200);
        ((EditText) activity.findViewById(R.id.descriptionValue)).setText(description);
        // Runs after the description is set and before the clock is advanced, so a picked time is
        // in place when Save is tapped.
        beforeSave.accept(activity);
        // the save button ignores taps within a second of the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(200);
        return activity;
    }

    @Test
    public void normalEventIsStoredForTheEngineer() throws Exception {
        // The start is tomorrow at 10:00:00.000, so the expected stored times have no leftover
        // seconds or milliseconds.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // the end time picked by a touch on its row, the picker's dial and OK
        beforeSave = a -> pickTime(a, a.findViewById(R.id.endtimelayout), 12, 30);
        CreateEventActivity activity = open(start, " Van MOT ");

        List<Map<String, Object>> stored = events();
        assertEquals(1, stored.size());
        Map<String, Object> e = stored.get(0);
        // The spaces around " Van MOT " are trimmed before storing.
        assertEquals("Van MOT", e.get("descriptionText"));
        assertEquals(7, ((Number) e.get("engineerid")).intValue());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        // Times are stored in the "date" key as yyyy-MM-dd HH:mm:ss.0.
        assertEquals(day + " 10:00:00.0", ((Map<?, ?>) e.get("fromdatetime")).get("date"));
        assertEquals(day + " 12:30:00.0", ((Map<?, ?>) e.get("todatetime")).get("date"));
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventWithoutDescriptionIsNotStored() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 14);
        // A description of spaces only counts as empty. The minutes are not zeroed here, which
        // does not matter because nothing should be stored.
        CreateEventActivity activity = open(start, "   ");
        assertTrue(events().isEmpty());
        // The error is set on the description field itself, and String.valueOf keeps a missing
        // error from throwing.
        assertEquals(activity.getString(R.string.error_field_required),
                String.valueOf(((EditText) activity.findViewById(R.id.descriptionValue)).getError()));
    }

    /** Taps the time row, turns the picker it opens to hour:minute and taps its OK. */
    public static void pickTime(androidx.fragment.app.FragmentActivity activity, View row, int hour, int minute) {
        Screens.tap(row);
        // The time picker is looked up under the "Datepickerdialog" tag and polled for up to 2000
        // ms.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null, 2000);
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // waitFor can time out, so this names the cause instead of failing later with a
        // NullPointerException.
        assertNotNull("a time picker opened by the tap", picker);
        View dialog = picker.getDialog().getWindow().getDecorView();
        ((RadialPickerLayout) dialog.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        Screens.tap(dialog.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }
}

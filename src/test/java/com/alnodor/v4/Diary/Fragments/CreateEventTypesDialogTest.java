/*
 * Robolectric test for the event-type chooser dialog. It is shown with startTime, endTime,
 * interval, eventTitle and engineerid arguments in a bare AppCompatActivity. Tapping the estimate
 * choice should start CreateEventActivity with EventType 2 and the same slot and engineer, then
 * close the dialog.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J034: the event-type choice opens the booking screen for the chosen type with the tapped slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CreateEventTypesDialogTest {

    @Test
    public void estimateChoiceOpensTheEstimateBookingForTheSlot() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CreateEventTypesDialog dialog = new CreateEventTypesDialog();
        Bundle args = new Bundle();
        args.putLong("startTime", 1000L);
        // endTime is startTime plus 3600000 ms, a one-hour slot (1000 + 3600000 = 3601000).
        args.putLong("endTime", 3601000L);
        args.putBoolean("interval", false);
        args.putString("eventTitle", "");
        args.putInt("engineerid", 7);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "types");
        // show() only commits the fragment, so the test waits until the dialog exists before
        // tapping.
        Screens.waitFor(() -> dialog.getDialog() != null, 2000);

        Screens.tap(dialog.getDialog().findViewById(R.id.estimateEvent));
        Screens.pause(100);

        // Under Robolectric the start is only recorded, so the Intent is read back from the host
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());
        // The estimate choice passes EventType 2 and forwards the slot times and engineer
        // unchanged.
        assertEquals(2, next.getIntExtra("EventType", 0));
        assertEquals(1000L, next.getLongExtra("startTime", 0));
        assertEquals(3601000L, next.getLongExtra("endTime", 0));
        assertEquals(7, next.getIntExtra("engineerid", 0));
        // The dialog closes itself after starting the booking screen.
        assertFalse(dialog.isAdded());
    }
}

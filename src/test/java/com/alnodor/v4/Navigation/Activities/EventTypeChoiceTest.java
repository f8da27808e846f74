/*
 * Posts the diary's slot-tap event on the app bus while NavigationActivity runs, then picks the
 * first option in the dialog that appears. It checks that the CreateEventActivity intent carries
 * the slot's start, end and engineer unchanged, with event type 1. list finds the dialog's
 * ListView by walking its view tree, and the @After hook stops the local server.
 */
package com.alnodor.v4.Navigation.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.CompanyServer;

/** J034: choosing "new event" for a tapped diary slot opens the normal-event booking for that slot and engineer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EventTypeChoiceTest {

    private CompanyServer server;

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * A depth-first search that returns the first ListView found, or null when there is none; the
     * dialog's list is reached this way rather than by id.
     */
    public static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newEventChoiceOpensTheBookingForTheSlot() throws Exception {
        server = TestServer.startLoggedIn();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Gives the activity time to finish starting before the bus event is posted.
        Screens.pause(200);

        // what the diary posts when an empty slot is tapped
        AndroidBusProvider.getInstance().post(new EventTypeOptions(7200000L, 10800000L, false, 4));
        Screens.pause(100);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView options = list(choice.getWindow().getDecorView());
        // Option 0 leads to the normal-event booking, which the EventType extra of 1 confirms
        // below.
        options.performItemClick(options.getChildAt(0), 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started first, so their intents are skipped; running out
        // of intents leaves null and fails the next line.
        while (next != null && !CreateEventActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("EventType", 0));
        // The start, end and engineer must arrive exactly as posted in EventTypeOptions.
        assertEquals(7200000L, next.getLongExtra("startTime", 0));
        assertEquals(10800000L, next.getLongExtra("endTime", 0));
        assertEquals(4, next.getIntExtra("engineerid", 0));
    }
}

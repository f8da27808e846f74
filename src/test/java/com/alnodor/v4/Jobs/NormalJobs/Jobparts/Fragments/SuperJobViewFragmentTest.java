/*
 * Robolectric tests for the job view fragment. Each test seeds a property and a job, plus a
 * contact where needed, into the database. It then attaches the fragment to a fresh activity's
 * content view with commitNow, waits until the fragment has loaded, and checks what it shows. The
 * tests cover the job's details, the Complete and Abort buttons, and the time format of a
 * completed job's status message.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J060: the job tab shows the job's number, description, purchase order and contact. */
@RunWith(RobolectricTestRunner.class)
public class SuperJobViewFragmentTest {

    @Test
    public void showsTheJobsDetails() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String contact = seedDocument("CustomerContacts", "related_uuid", property, "name", "Ann", "surname", "Lee");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "contact_uuid", contact,
                "descriptionText", "Boiler service", "id", 42, "ponumber", "PO-7");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuperJobViewFragment f = SuperJobViewFragment.newInstance(job, property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Polls up to 300 times, 50 ms apart, until the job number appears. String.valueOf keeps a
        // null text from throwing.
        for (int i = 0; i < 300 && !"42".equals(String.valueOf(f.jobnumberView.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("42", f.jobnumberView.getText().toString());
        assertEquals("Boiler service", f.descriptionValueView.getText().toString());
        // The purchase order row is visible because the job has a ponumber.
        assertEquals(View.VISIBLE, f.purchaseorderLayout.getVisibility());
        assertEquals("PO-7", f.purchaseorderView.getText().toString());
        // The contact's name and surname are joined by a single space.
        assertEquals("Ann Lee", f.jobcontactnameView.getText().toString());
    }

    /** J060: the job's Complete button asks whether the job is done; its Abort button asks for the reason. */
    @Test
    public void completeAndAbortAreReachedByTap() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service", "id", 43);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuperJobViewFragment f = SuperJobViewFragment.newInstance(job, property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(Screens.waitFor(() -> "43".equals(String.valueOf(f.jobnumberView.getText())), 5000));
        // Complete opens a question dialog rather than completing the job at once.
        Screens.tap(f.completerippleView);
        assertTrue(f.todosDialog.isShowing());
        // as wide as the screen, not only as its widest word
        assertEquals(activity.getWindow().getDecorView().getWidth(), f.todosDialog.getWindow().getDecorView().getWidth());
        Screens.tap(f.jobNotCompletedBox);   // not done yet: Continue only closes the question
        Screens.tap(f.continueTextView);
        assertFalse(f.todosDialog.isShowing());
        Screens.tap(f.abortrippleView);
        // Abort opens AbortJobFragment under the tag dialog.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AbortJobFragment, 3000));
    }

    @Test
    public void aJobCompletedInTheAfternoonShowsItsTimeOnTheTwentyFourHourClock() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service", "id", 44,
                "status", "completed", "completedon", com.alnodor.v4.CrmSeed.date("2025-03-01 15:30:00"), "shouldProcess", true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuperJobViewFragment f = SuperJobViewFragment.newInstance(job, property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(Screens.waitFor(() -> f.statusmessageView.getText().length() > 0, 5000));
        // The time reads as hours and minutes on the 24-hour clock, followed by day/month/year, so
        // the afternoon hour is 15, not 3 with a PM marker.
        assertTrue(f.statusmessageView.getText().toString(), f.statusmessageView.getText().toString().contains("15:30 01/03/2025"));
    }
}

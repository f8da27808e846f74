/*
 * Robolectric tests turn a seeded diary document into an Event with
 * DBHelper.createEventFromDocument and add GenericJobEventViewFragment to a bare activity. They
 * wait up to 15 seconds for the job number and address to load, then check the shown fields and
 * the taps that start an activity or open a dialog. One test also edits the visit's description
 * and checks it is written back to the diary document. seedVisit builds the customer, its type,
 * the job and the visit; show hands the event over before the fragment is added.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.date;
import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J062: a job's diary event shows the visit, the job number and the work address. */
@RunWith(RobolectricTestRunner.class)
public class GenericJobEventViewFragmentTest {

    @Test
    public void showsTheVisitWithItsJobAndAddress() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericJobEventViewFragment f = show(activity, seedVisit());

        // The job number comes from the job reached through related_uuid, and the address from the
        // customer reached through property_uuid. The test waits for both before going on.
        assertTrue(Screens.waitFor(() -> "42".contentEquals(f.jobNumberView.getText())
                && "12 High Street".contentEquals(f.addressLine1View.getText()), 15000));
        assertEquals("Annual service", f.descriptionView.getText().toString());
        assertEquals("Bring the flue analyser", f.jobNotesView.getText().toString());
        // The purchase order shown is the job's ponumber.
        assertEquals("PO-9", f.purchaseOrderView.getText().toString());
        // the cards open by a tap on their words: the work address, then the visit
        Screens.tap(f.addressLine1View);
        // Tapping the address starts an activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        Screens.tap(f.descriptionView);
        // Tapping the description opens a fragment tagged "dialog".
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000));
    }

    @Test
    public void anEngineerWhoMayNotUpdateJobsEditsTheVisitsDescription() throws Exception {
        com.alnodor.v4.CrmSeed.login();
        // After login only the diary type is granted, so the edit goes through the visit's own
        // form.
        com.alnodor.v4.CrmSeed.grant(Types.DIARY.toString());
        String diary = seedVisit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericJobEventViewFragment f = show(activity, diary);
        assertTrue(Screens.waitFor(() -> "42".contentEquals(f.jobNumberView.getText()), 15000));

        Screens.tap(f.descriptionEditIconView);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof
                com.alnodor.v4.Diary.Fragments.DiaryEventEditFragment, 3000));
        // The form is a DialogFragment, so its fields are looked up on its dialog rather than on
        // the activity.
        android.app.Dialog edit = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        android.widget.EditText description = edit.findViewById(com.alnodor.v4.R.id.eventDescriptionValue);
        // typed after the description, where the form puts the cursor
        Screens.typeKeys(description, " and flue check");
        // The save used is the one in the dialog's own toolbar, not the activity's.
        Screens.tap(edit.findViewById(com.alnodor.v4.R.id.toolbar).findViewById(com.alnodor.v4.R.id.save));
        Screens.pause(200);

        // The stored description is the seeded text with the typed keys appended.
        assertEquals("Annual service and flue check", App.getDatabase().getExistingDocument(diary).getProperty("descriptionText"));
    }

    /** Ann Lee's job 42 and its visit "Annual service" on 2 January 2024; returns the visit's uuid. */
    private static String seedVisit() throws Exception {
        // The customer doubles as the property: both the job and the visit point property_uuid at
        // it.
        String customer = seedDocument(Types.CUSTOMERS.toString(), "customer_name", "Ann Lee", "addressline1", "12 High Street",
                "town", "Leeds", "postcode", "LS6 3AB", "id", 77, "customertype_uuid", "ctype-1");
        com.alnodor.v4.CrmSeed.seedCustomerType();
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", customer, "descriptionText", "Boiler service",
                "status", "in progress", "id", 42, "ponumber", "PO-9");
        // The visit links to the job through related_uuid and spans one hour.
        return seedDocument(Types.DIARY.toString(), "related_uuid", job, "property_uuid", customer,
                "descriptionText", "Annual service", "engineernotes", "Bring the flue analyser", "engineerid", 7,
                "original_type", 3, "fromdatetime", date("2024-01-02 09:00:00"), "todatetime", date("2024-01-02 10:00:00"));
    }

    /** The visit shown as the diary and the work address hub hand it on: as the event made from its document. */
    private static GenericJobEventViewFragment show(FragmentActivity activity, String diary) throws Exception {
        Event event = DBHelper.createEventFromDocument(activity, App.getDatabase().getExistingDocument(diary));
        GenericJobEventViewFragment f = GenericJobEventViewFragment.newInstance(event, false);
        // commitNow adds the view at once, so the callers can start waiting on its text straight
        // away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}

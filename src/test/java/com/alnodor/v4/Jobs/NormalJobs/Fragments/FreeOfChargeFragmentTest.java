/*
 * Robolectric tests show FreeOfChargeFragment as a dialog on a bare FragmentActivity. Each test
 * seeds a reason, a property, a job and a visit in the diary, opens the form through open, picks a
 * reason and saves through the toolbar's save action. It then reads the database back:
 * freeOfChargeRecord finds the record of the job, and the job, visit and service documents are
 * fetched by uuid. When the job lists servicetype_uuids, the first save only moves the flipper to
 * the second page. The record is written by the second save, after the service question is
 * answered.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J065: closing a job as free of charge records the reason (first page) and, for a job with services, the answer to each service (second page), and completes the job and its visit. */
@RunWith(RobolectricTestRunner.class)
public class FreeOfChargeFragmentTest {

    /**
     * Runs an all-documents query and returns the first document typed FREEOFCHARGEJOB whose
     * job_uuid matches, or null when there is none.
     */
    private static Document freeOfChargeRecord(String job) throws Exception {
        QueryEnumerator all = App.getDatabase().createAllDocumentsQuery().run();
        while (all.hasNext()) {
            Document d = all.next().getDocument();
            if (Types.FREEOFCHARGEJOB.toString().equals(d.getProperty("type")) && job.equals(d.getProperty("job_uuid"))) return d;
        }
        return null;
    }

    /** Opens the form for the job's visit as a dialog, once it lists the reasons (two rows). */
    private static FreeOfChargeFragment open(String property, String job, String diary) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FreeOfChargeFragment f = FreeOfChargeFragment.newInstance(property, job, diary);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The form is used only once both the list and its adapter exist. The list holds two rows
        // while only one reason is seeded, and the seeded reason is at position 1, which is why
        // the tests select index 1.
        assertTrue(Screens.waitFor(() -> f.reasonListview != null && f.reasonListview.getAdapter() != null
                && f.reasonListview.getAdapter().getCount() == 2, 10000));
        return f;
    }

    @Test
    public void closesTheJobAsFreeOfCharge() throws Exception {
        String reason = seedDocument(Types.FREEOFCHARGEREASON.toString(), "descriptionText", "Goodwill", "order", 1);
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress", "id", 42);
        String diary = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 3);

        FreeOfChargeFragment f = open(property, job, diary);

        // no reason chosen: nothing is saved
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // Saving with no reason chosen shows the error toast.
        assertEquals(f.getString(R.string.error_select_reason), ShadowToast.getTextOfLatestToast());
        assertNull(freeOfChargeRecord(job));

        // the reason page offers one details box: the one that is saved
        ViewGroup page = (ViewGroup) ((ViewGroup) f.viewFlipper.getChildAt(0)).getChildAt(0);
        int boxes = 0;
        for (int i = 0; i < page.getChildCount(); i++) if (page.getChildAt(i) instanceof EditText) boxes++;
        assertEquals(1, boxes);
        f.reasonListview.setSelection(1);
        // Once the selection is handled, selectedDiaryUuid holds the uuid of the chosen reason.
        assertTrue(Screens.waitFor(() -> reason.equals(f.selectedDiaryUuid), 3000));
        f.mMoreDetails.setText("Came back for a loose fitting");
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        Document record = freeOfChargeRecord(job);
        assertNotNull(record);
        assertEquals(reason, record.getProperty("reason_uuid"));
        assertEquals("Came back for a loose fitting", record.getProperty("moredetails"));
        // The job itself is rewritten as completed, with completedreason set to "FreeOfCharge".
        Document saved = App.getDatabase().getExistingDocument(job);
        assertEquals("completed", saved.getProperty("status"));
        assertEquals("FreeOfCharge", saved.getProperty("completedreason"));
        // The visit's diary_status goes from the seeded 3 to 8.
        assertEquals(8, ((Number) App.getDatabase().getExistingDocument(diary).getProperty("diary_status")).intValue());
    }

    @Test
    public void aJobWithAServiceAsksOnTheSecondPageWhetherAVisitWasTheService() throws Exception {
        com.alnodor.v4.CrmSeed.grant(Types.SERVICEREMINDERS.toString());
        String reason = seedDocument(Types.FREEOFCHARGEREASON.toString(), "descriptionText", "Goodwill", "order", 1);
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        // The reminder's name is the text the second page shows for the service.
        String reminder = seedDocument("ServiceReminders", "name", "Annual boiler service");
        String service = seedDocument("ServiceTypes", "servicereminder_uuid", reminder);
        // Listing one service in servicetype_uuids is what makes the form ask the second page.
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress", "id", 43,
                "servicetype_uuids", java.util.Collections.singletonList(service));
        String diary = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 3);

        FreeOfChargeFragment f = open(property, job, diary);
        // The form starts on page 0, with the reason list and the details box visible.
        assertEquals(0, f.viewFlipper.getDisplayedChild());
        assertTrue(f.reasonListview.isShown());
        assertTrue(f.mMoreDetails.isShown());
        f.reasonListview.setSelection(1);
        assertTrue(Screens.waitFor(() -> reason.equals(f.selectedDiaryUuid), 3000));
        f.mMoreDetails.setText("Service done on the same visit");
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        // For a job with a service, the first save must not write the record; it only moves the
        // form to the second page.
        assertNull("saved before the service question was answered", freeOfChargeRecord(job));

        // Page 1 shows one service row, with the reminder's name and its buttons, and keeps the
        // second service's buttons hidden.
        assertEquals(1, f.viewFlipper.getDisplayedChild());
        assertTrue(f.serviceTypeOneTextView.isShown());
        assertEquals("Annual boiler service", f.serviceTypeOneTextView.getText().toString());
        assertTrue(f.serviceonenobutton.isShown());
        assertFalse("a second service is asked about for a job with one", f.servicetwoyesbutton.isShown());
        Screens.tap(f.serviceonenobutton);
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        Document record = freeOfChargeRecord(job);
        assertNotNull(record);
        assertEquals("Service done on the same visit", record.getProperty("moredetails"));
        // serviceobjects is checked as text, so it passes as long as the service's uuid appears
        // anywhere in it.
        assertTrue(String.valueOf(record.getProperty("serviceobjects")).contains(service));
        assertEquals("completed", App.getDatabase().getExistingDocument(job).getProperty("status"));
    }
    /** The service's last instance is completed in place, its due date moved on by the service period. */
    @Test
    public void theServicesLastInstanceIsCompletedWithItsNextDueDate() throws Exception {
        com.alnodor.v4.CrmSeed.grant(Types.SERVICEREMINDERS.toString());
        seedDocument(Types.FREEOFCHARGEREASON.toString(), "descriptionText", "Goodwill", "order", 1);
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String reminder = seedDocument("ServiceReminders", "name", "Annual boiler service", "serviceperiod", 12);
        // The due date is a map holding date, timezone_type and timezone, which is the shape the
        // screen reads it in.
        java.util.Map<String, Object> due = new java.util.HashMap<>();
        due.put("date", "2024-03-01 09:00:00");
        due.put("timezone_type", 3);
        due.put("timezone", "UTC");
        java.util.Map<String, Object> instance = new java.util.HashMap<>();
        instance.put("instance_duedate", due);
        instance.put("instance_status", "due");
        String service = seedDocument("ServiceTypes", "servicereminder_uuid", reminder,
                "instances", new java.util.ArrayList<>(java.util.Collections.singletonList(instance)));
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress", "id", 44,
                "servicetype_uuids", java.util.Collections.singletonList(service));
        String diary = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 3);

        FreeOfChargeFragment f = open(property, job, diary);
        // pick selects the reason by its text rather than by its position.
        Screens.pick(f.reasonListview, "Goodwill");
        // This test taps the save view in the toolbar, rather than calling the menu action.
        Screens.tap(f.toolbar.findViewById(R.id.save));
        // The screen moves to page 1 once the first save is handled.
        assertTrue(Screens.waitFor(() -> f.viewFlipper.getDisplayedChild() == 1, 3000));
        Screens.tap(f.serviceonenobutton);
        Screens.tap(f.toolbar.findViewById(R.id.save));
        Screens.pause(300);

        java.util.List<?> instances = (java.util.List<?>) App.getDatabase().getExistingDocument(service).getProperty("instances");
        // No new instance is added: the single existing one is changed to completed.
        assertEquals(1, instances.size());
        java.util.Map<?, ?> last = (java.util.Map<?, ?>) instances.get(0);
        assertEquals("completed", last.get("instance_status"));
        // A serviceperiod of 12 moves the seeded due date on by twelve months, keeping its time of
        // day.
        assertEquals("2025-03-01 09:00:00", ((java.util.Map<?, ?>) last.get("instance_duedate")).get("date"));
    }
}

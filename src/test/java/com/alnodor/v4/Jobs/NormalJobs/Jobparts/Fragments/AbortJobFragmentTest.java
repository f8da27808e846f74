/*
 * Checks the job-abort dialog against the local database. Each test seeds an abort reason, a
 * property, an in-progress job and diary visits, shows the dialog in a Robolectric activity, picks
 * a reason and triggers save. The first test saves once with no reason, expecting an error toast
 * and an untouched job. It then saves with the reason and expects three things: the job completed
 * as Aborted, only the future visit moved to diary_status 9, and a record linking job and reason.
 * The second test checks that a visit whose start text cannot be read does not stop a later visit
 * from being cancelled.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J066: aborting a job records the reason, completes the job as aborted and cancels its future visits only. */
@RunWith(RobolectricTestRunner.class)
public class AbortJobFragmentTest {

    /**
     * Builds the fromdatetime map a diary visit carries: one "date" entry formatted as
     * year-month-day hours:minutes:seconds in the default time zone, so now plus 86,400,000 ms
     * gives the same clock time one day later.
     */
    private static Map<String, Object> at(long millis) {
        Map<String, Object> m = new HashMap<>();
        m.put("date", new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(new Date(millis)));
        return m;
    }

    /**
     * Casting to Number rather than Integer accepts whichever boxed numeric type the stored
     * diary_status holds.
     */
    private static int status(String diary) {
        return ((Number) App.getDatabase().getExistingDocument(diary).getProperty("diary_status")).intValue();
    }

    @Test
    public void abortingCompletesTheJobAndCancelsItsFutureVisits() throws Exception {
        String reason = seedDocument(Types.ABORTREASONS.toString(), "descriptionText", "Customer cancelled", "order", 1);
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress", "id", 42);
        // One shared instant puts the two visits exactly one day either side of the moment the
        // dialog saves.
        long now = System.currentTimeMillis();
        String future = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 0, "fromdatetime", at(now + 86_400_000L));
        String past = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 0, "fromdatetime", at(now - 86_400_000L));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AbortJobFragment f = AbortJobFragment.newInstance(property, job);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // Two adapter rows for one seeded reason: position 1 is the row mapped to the seeded uuid,
        // as the wait after setSelection(1) confirms.
        assertTrue(Screens.waitFor(() -> f.reasonListview != null && f.reasonListview.getAdapter() != null
                && f.reasonListview.getAdapter().getCount() == 2, 10000));

        // Saving before any reason is chosen must only show the error toast; the job keeps status
        // "in progress".
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(f.getString(R.string.error_select_reason), ShadowToast.getTextOfLatestToast());
        assertEquals("in progress", App.getDatabase().getExistingDocument(job).getProperty("status"));

        f.reasonListview.setSelection(1);
        assertTrue(Screens.waitFor(() -> reason.equals(f.selectedReasonUuid), 3000));
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // The pause gives the save's database writes time to land before the reads below.
        Screens.pause(300);

        Document saved = App.getDatabase().getExistingDocument(job);
        assertEquals("completed", saved.getProperty("status"));
        assertEquals("Aborted", saved.getProperty("completedreason"));
        // The future visit is cancelled with status 9, while the visit that already started stays
        // at 0.
        assertEquals(9, status(future));
        assertEquals(0, status(past));
        boolean recorded = false;
        // The abort record's uuid is not known, so every document is scanned; |= keeps the flag
        // true once any document matches.
        QueryEnumerator all = App.getDatabase().createAllDocumentsQuery().run();
        while (all.hasNext()) {
            Document d = all.next().getDocument();
            recorded |= "Aborted".equals(d.getProperty("status")) && job.equals(d.getProperty("job_uuid"))
                    && reason.equals(d.getProperty("reason_uuid"));
        }
        assertTrue(recorded);
    }

    @Test
    public void aVisitWithAnUnreadableStartDoesNotKeepTheLaterVisitsOpen() throws Exception {
        String reason = seedDocument(Types.ABORTREASONS.toString(), "descriptionText", "Customer cancelled", "order", 1);
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress", "id", 42);
        // A fromdatetime whose date text cannot be parsed as a date.
        Map<String, Object> unreadable = new HashMap<>();
        unreadable.put("date", "soon");
        // listed first: stored first, under the lowest uuid
        seedDocument(Types.DIARY.toString(), "uuid", "0000-visit", "related_uuid", job, "diary_status", 0, "fromdatetime", unreadable);
        String future = seedDocument(Types.DIARY.toString(), "related_uuid", job, "diary_status", 0,
                "fromdatetime", at(System.currentTimeMillis() + 86_400_000L));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AbortJobFragment f = AbortJobFragment.newInstance(property, job);
        f.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> f.reasonListview != null && f.reasonListview.getAdapter() != null
                && f.reasonListview.getAdapter().getCount() == 2, 10000));
        // Unlike the first test, the reason is chosen by its label and save is tapped on the
        // toolbar view rather than run as a menu action.
        Screens.pick(f.reasonListview, "Customer cancelled");
        assertTrue(Screens.waitFor(() -> reason.equals(f.selectedReasonUuid), 3000));
        Screens.tap(f.toolbar.findViewById(R.id.save));
        Screens.pause(300);

        assertEquals("completed", App.getDatabase().getExistingDocument(job).getProperty("status"));
        // The later visit is still cancelled even though an unreadable visit was stored before it.
        assertEquals(9, status(future));
    }
}

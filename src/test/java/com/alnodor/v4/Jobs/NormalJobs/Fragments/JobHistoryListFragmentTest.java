/*
 * Seeds one property with four jobs and one estimate in different states. It checks that the
 * property's job history fragment lists only the three that count as history, newest first, and
 * that tapping a row starts the work-address hub for that job. Rows are read back from the list
 * adapter as JobDetails.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.date;
import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobDetails;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J029: the property's history tab lists its finished jobs and accepted estimates, newest first, and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class JobHistoryListFragmentTest {

    @Test
    public void listsFinishedJobsNewestFirst() throws Exception {
        CrmSeed.grant(Types.JOBS.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        // The uuid is kept so the tapped row's intent extra can be matched against it.
        String aborted = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Leak repair",
                "status", "completed", "completedreason", "Aborted", "id", 3,
                "createdondatetime", date("2024-01-02 10:00:00"), "shouldProcess", true);
        // The newest job with a reason, so it must be listed first.
        seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service",
                "status", "completed", "completedreason", "FreeOfCharge", "id", 4,
                "createdondatetime", date("2024-03-05 09:00:00"), "shouldProcess", true);
        // completed without a reason is not yet history
        seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Awaiting sign-off",
                "status", "completed", "id", 6, "createdondatetime", date("2024-05-01 09:00:00"), "shouldProcess", true);
        // An in-progress job must not be listed. It is newer than both listed jobs, so sort order
        // alone would not hide it.
        seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Still open",
                "status", "in progress", "id", 5, "createdondatetime", date("2024-04-01 09:00:00"), "shouldProcess", true);

        // an estimate accepted as the accept step stores it (DBHelper)
        seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "descriptionText", "New radiators",
                "status", "Accepted", "id", 2, "createdondatetime", date("2023-11-02 10:00:00"), "shouldProcess", true);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobHistoryListFragment f = JobHistoryListFragment.newInstance(property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Three rows: the two completed jobs that have a reason and the accepted estimate. The job
        // without a reason and the open job are left out.
        assertTrue(Screens.waitFor(() -> f.jobhistoryListview.getAdapter().getCount() == 3, 10000));

        JobDetails newest = (JobDetails) f.jobhistoryListview.getAdapter().getItem(0);
        JobDetails older = (JobDetails) f.jobhistoryListview.getAdapter().getItem(1);
        assertEquals("Boiler service", newest.getDescription());
        // The FreeOfCharge reason is shown as a localized string, while Aborted is shown as
        // stored.
        assertEquals(f.getString(com.alnodor.v4.R.string.free_of_charge), newest.getStatusText());
        assertEquals("Leak repair", older.getDescription());
        assertEquals("Aborted", older.getStatusText());
        assertEquals("Accepted", ((JobDetails) f.jobhistoryListview.getAdapter().getItem(2)).getStatusText());

        // Row 1 is the older, aborted job. The started intent must carry its uuid under the JOBS
        // type name as the extra's key.
        f.jobhistoryListview.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkAddressTabsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(aborted, opened.getStringExtra(Types.JOBS.toString()));
    }
}

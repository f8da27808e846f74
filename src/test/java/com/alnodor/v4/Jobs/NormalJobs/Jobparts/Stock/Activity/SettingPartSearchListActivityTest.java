/*
 * Tests the job-parts picker activity under Robolectric against a local company server, and checks
 * the result through that server's HTTP API instead of local state. requestParts opens the
 * activity for a job's uuid and taps each part's row as many times as asked. It then uses the
 * toolbar's save action twice: first to reach the review page, then to send. jobParts reads the
 * job's part lines back from the server with the token stored in preferences. The tests call
 * signIn before either helper, and the @After hook stops the server whatever the test's outcome.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.GeneralMethods;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J068: picking a part for a job and saving it creates a requested job-part line on the company server. */
@RunWith(RobolectricTestRunner.class)
public class SettingPartSearchListActivityTest {

    /**
     * Kept in a field so stop() can shut the server down after each test; it stays null when a
     * test fails before signing in.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        // The null check covers a test that failed before signIn returned. The system property is
        // cleared in every case, so no test leaves it set for the next.
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    /** The job's part lines as the server lists them (customers/{property}/jobs/{job}/jobparts). */
    public static JSONArray jobParts(int propertyId, int jobId) throws Exception {
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        // The request runs synchronously on the test thread. A reply without a "parts" array makes
        // getJSONArray throw, so the test fails instead of seeing an empty list.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/jobparts?token=" + token)
                .build()).execute().body().string();
        return new JSONObject(body).getJSONArray("parts");
    }

    /** The job's parts "+" screen: picks quantities[i] of part i + 1 (the list is sorted by description), reviews and sends. */
    public static SettingPartSearchListActivity requestParts(String jobUuid, int... quantities) {
        // These three extras select the activity's job-parts mode; theAddPartRowOpensANewPart
        // opens the activity with the same ones.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPartSearchListActivity.class)
                .putExtra("message", "JobPartsList").putExtra("job_uuid", jobUuid).putExtra("module", "parts");
        SettingPartSearchListActivity activity =
                Robolectric.buildActivity(SettingPartSearchListActivity.class, intent).setup().get();
        // Rows load after setup. Tapping before at least quantities.length rows exist would skip
        // parts, so the method waits up to 15 s for them.
        assertTrue(Screens.waitFor(() -> activity.multiSelectAdapter.getItemCount() >= quantities.length, 15000));
        for (int row = 0; row < activity.multiSelectAdapter.getItemCount(); row++) {
            int partId = activity.multiSelectAdapter.items.get(row).getPartid();
            // Rows are matched by part id, not by position: part id p gets quantities[p - 1] taps
            // wherever its row sits. With quantities {2}, the row of part 1 is tapped twice and
            // parts with ids above 1 are left alone. The partId <= quantities.length test comes
            // first so that the array is only read inside its bounds.
            for (int n = 0; partId <= quantities.length && n < quantities[partId - 1]; n++) tapRow(activity.partsListView, row, R.id.partLayout);
        }
        // Checks that tapping rows only counts picks and does not itself leave the first page.
        assertTrue("the parts list is not on the first page", activity.partsListView.isShown());
        // The same save item does two jobs: this first call flips the view flipper to child 1, the
        // review page.
        activity.toolbar.getMenu().performIdentifierAction(R.id.save, 0);   // review page
        assertEquals(1, activity.viewFlipper.getDisplayedChild());
        assertTrue("the review page does not show the picked parts", activity.selectedPartsListView.isShown());
        // There is one review row per picked part, so every entry of quantities must be above zero
        // for this count to match.
        assertEquals(quantities.length, activity.selectedPartsListView.getAdapter().getItemCount());
        // The activity is returned at once. Callers wait for the send themselves, as
        // savingAPickedPartRequestsItOnTheJob does with isFinishing.
        activity.toolbar.getMenu().performIdentifierAction(R.id.save, 0);   // send
        return activity;
    }

    /** Taps the row's view (by id) as a finger does, scrolling the list to it first. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int row, int id) {
        // Scrolling first makes the RecyclerView bind a view holder for the row. Without it, a row
        // off screen has no holder and findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(row);
        // The wait's result is not checked. If no holder appears within 2 s, the next line fails
        // when it dereferences the holder.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null, 2000);
        Screens.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(id));
    }

    /** Signs in; the signed-in user holds role 1, as the users replication stores it. */
    static server.CompanyServer signIn() throws Exception {
        server.CompanyServer s = MyVanActivityTest.signIn();
        com.couchbase.lite.Document user = com.alnodor.v4.App.getDatabase().getDocument("user-1");
        // The user's properties are copied into a mutable map so that every existing property goes
        // back with putProperties and only the role changes.
        java.util.Map<String, Object> props = new java.util.HashMap<>(user.getProperties());
        props.put("settingssecurityrolesid", 1);
        user.putProperties(props);
        return s;
    }

    @Test
    public void theAddPartRowOpensANewPart() throws Exception {
        companyServer = signIn();
        // This test grants the parts-and-prices type, while the save test grants job parts
        // instead.
        CrmSeed.grant(Types.PARTSANDPRICES.toString());
        // Seeds a local job with id 5 on property 9. savingAPickedPartRequestsItOnTheJob later
        // reads the result back from exactly that pair.
        CrmSeed.seed("uuid", "job-1", "type", "Jobs", "id", 5, "propertyid", 9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPartSearchListActivity.class)
                .putExtra("message", "JobPartsList").putExtra("job_uuid", "job-1").putExtra("module", "parts");
        SettingPartSearchListActivity activity = Robolectric.buildActivity(SettingPartSearchListActivity.class, intent).setup().get();
        // Only the started intent is checked, because Robolectric records it without launching the
        // add screen.
        Screens.tap(activity.newPartsLayout);
        assertEquals(com.alnodor.v4.Settings.SystemSettings.Activities.PartsAndPricesAddActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingAPickedPartRequestsItOnTheJob() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.JOBPARTS.toString());
        CrmSeed.seed("uuid", "job-1", "type", "Jobs", "id", 5, "propertyid", 9);

        SettingPartSearchListActivity activity = requestParts("job-1", 2);
        // Finishing marks the end of the send, so the server is only read once the activity is
        // finishing.
        assertTrue(Screens.waitFor(activity::isFinishing, 15000));

        JSONArray parts = jobParts(9, 5);
        assertEquals(1, parts.length());
        assertEquals(1, parts.getJSONObject(0).getInt("partid"));
        // The server reports the quantity as a number, so it is compared as a double with a tight
        // tolerance.
        assertEquals(2.0, parts.getJSONObject(0).getDouble("quantity"), 1e-9);
        assertEquals("Requested", parts.getJSONObject(0).getString("status"));
    }
}

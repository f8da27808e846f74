/*
 * Hosts the SystemDiagnostics fragment in a plain FragmentActivity against a company server for
 * client 1001. One test checks the initial "Asleep" status and that the server and phone sequence
 * fields come to equal the server's update_seq, read over HTTP. It also checks that a continuous
 * filtered pull and a continuous push exist. The other test cycles the activity, cuts connectivity
 * by calling the registered receivers directly, and checks that a sync attempt shows the
 * connection-error toast. Teardown destroys the activity if one was opened, then stops the server.
 */
package com.alnodor.v4.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** J009: diagnostics start the continuous sync with the company database and show the server's and the phone's sequence. */
@RunWith(RobolectricTestRunner.class)
public class SystemDiagnosticsTest {

    server.CompanyServer companyServer;
    /**
     * Held as a field so teardown can destroy the activity even when a test fails partway.
     */
    ActivityController<FragmentActivity> controller;

    @After
    public void stop() {
        // Null when a test failed before openDiagnostics created the activity.
        if (controller != null) controller.pause().stop().destroy();
        TestServer.stop(companyServer);
    }

    /**
     * Fetches the database info at databaseUrl plus "1001" and returns its update_seq as text; any
     * failure, such as a network error, a null body or a missing key, gives "?".
     */
    static String serverSequence() {
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(Global_Constants.databaseUrl + "1001").build())
                    .execute().body().string();
            return new JSONObject(body).getString("update_seq");
        } catch (Exception e) {
            return "?";
        }
    }

    /** Starts the server and shows the diagnostics to client 1001's user 1. */
    private FragmentActivity openDiagnostics() throws Exception {
        companyServer = TestServer.start();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // The preferences are saved before the fragment is added, so they are in place when it
        // starts.
        GeneralMethods.savePreferenceString(activity, "clientId", "1001");
        GeneralMethods.savePreferenceString(activity, "userIdentifier", "client_1001_1_1");
        // commitNow adds the fragment synchronously, so its views can be found straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SystemDiagnostics()).commitNow();
        return activity;
    }

    @Test
    public void startsTheSyncAndShowsTheServerSequence() throws Exception {
        FragmentActivity activity = openDiagnostics();

        // Read straight after the fragment is added, before any sync has had time to run.
        assertEquals("Asleep", ((TextView) activity.findViewById(R.id.syncstatus)).getText().toString());
        assertTrue("each value beside its label", Screens.labelled(activity.findViewById(R.id.syncstatus), "Sync status")
                && Screens.labelled(activity.findViewById(R.id.serversyncsequence), "Server sequence"));
        TextView serverSeq = activity.findViewById(R.id.serversyncsequence);
        // Each poll makes a fresh HTTP request, so a sequence that moves while the sync runs is
        // followed for up to 15 s.
        assertTrue(Screens.waitFor(() -> serverSeq.getText().length() > 0 && serverSeq.getText().toString().equals(serverSequence()), 15000));
        // the pull's checkpoint on the server shows how far the phone has come: all of it
        TextView localSeq = activity.findViewById(R.id.syncsequence);
        assertTrue(localSeq.getText().toString(), Screens.waitFor(() -> localSeq.getText().toString().equals(serverSequence()), 15000));

        // The pull must be continuous and use the "clientonly/clientspecific" filter; the push
        // need only be continuous. Whether either is running is not checked.
        boolean pull = false, push = false;
        for (Replication r : App.getDatabase().getAllReplications()) {
            if (r.isPull() && "clientonly/clientspecific".equals(r.getFilter()) && r.isContinuous()) pull = true;
            if (!r.isPull() && r.isContinuous()) push = true;
        }
        assertTrue(pull);
        assertTrue(push);
    }

    @Test
    public void afterLeavingAndComingBackALostConnectionStopsTheResync() throws Exception {
        FragmentActivity activity = openDiagnostics();

        // the user leaves the app and comes back, then the phone loses its connection
        controller.pause().stop().start().resume();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the active network info and the network list makes both the older and
        // newer connectivity queries report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        // the system's connectivity broadcast reaches the receivers registered for it
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(lost.getAction())) w.broadcastReceiver.onReceive(w.context, lost);

        Screens.tap(activity.findViewById(R.id.switchview));
        Screens.tap(activity.findViewById(R.id.sync));
        // Compares against the string resource, so only the latest toast is checked and rewording
        // the resource does not break the test.
        assertEquals(activity.getString(R.string.error_internet_connection_2), ShadowToast.getTextOfLatestToast());
    }
}

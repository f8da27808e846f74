package com.alnodor.v4.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.App;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.couchbase.lite.internal.RevisionInternal;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J006: a job that is not local yet is fetched from the server by an ad-hoc filtered pull. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AdhocReplicationTest {

    /** A job of the server stand-in's seed (company 1001). */
    private static final String SERVER_JOB = "9d3c1b7a-6e2f-4a8d-b1c4-1001j0000001";

    private CompanyServer server;
    private Context context;

    @Before
    public void signedIn() throws Exception {
        Screens.forgetEarlierSubscribers();
        server = TestServer.startForSync();
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void jobIsFetchedAndRemembered() {
        new AdhocReplication().startReplication(true, Collections.singletonList(SERVER_JOB), 6, context);
        assertTrue("job pulled", Screens.waitFor(() -> App.getDatabase().getExistingDocument(SERVER_JOB) != null, 30000));
        // remembered when the pull's filter is set up, which may come after the job is local
        assertTrue("job remembered", Screens.waitFor(() -> {
            RevisionInternal ids = App.getDatabase().getLocalDocument("_local/customids", null);
            return ids != null && String.valueOf(ids.getProperties().get("job_uuids")).contains(SERVER_JOB);
        }, 30000));
    }

    /** With the phone's continuous push started twice, fetching a job leaves one push running. */
    @Test
    public void fetchingAJobLeavesOneContinuousPush() throws Exception {
        for (int i = 0; i < 2; i++) {
            Replication push = App.getDatabase().createPushReplication(new URL(Constants.nullableText));
            push.setContinuous(true);
            push.start();
        }
        new AdhocReplication().startReplication(true, Collections.singletonList(SERVER_JOB), 6, context);
        Screens.pause(500);
        int pushing = 0;
        for (Replication r : App.getDatabase().getAllReplications()) {
            if (!r.isPull() && r.isContinuous() && r.isRunning()) pushing++;
        }
        assertEquals(1, pushing);
    }
}

/*
 * Checks that the scheduled replication job and ReplicationWorker each leave a continuous push
 * replication running. Setup starts the company server, initialises WorkManager for tests and
 * stores "clientId" 1001 and "userId" 1 in preferences. pushRunning scans the database's
 * replications for a match.
 */
package com.alnodor.v4.Services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alnodor.v4.App;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J005: the scheduled job and the replication worker (re)start the continuous push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ReplicationJobSchedulerTest {

    private CompanyServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        // WorkManager must be initialised here before workerStartsThePush calls getInstance.
        Screens.initWorkManager(context);
        GeneralMethods.savePreferenceString(context, "clientId", "1001");
        GeneralMethods.savePreferenceString(context, "userId", "1");
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    private static boolean pushRunning() {
        for (Replication r : App.getDatabase().getAllReplications()) {
            // Pull, one-shot and stopped replications do not count; one matching push is enough.
            if (!r.isPull() && r.isContinuous() && r.isRunning()) return true;
        }
        return false;
    }

    @Test
    public void jobRestartsThePush() {
        ReplicationJobScheduler job = Robolectric.buildService(ReplicationJobScheduler.class).create().get();
        // the job's work is done when it returns, so it is not left holding its wakelock
        assertFalse(job.onStartJob(null));
        // Checked immediately after onStartJob returns, with no waiting, so the push must already
        // be running by then.
        assertTrue(pushRunning());
    }

    @Test
    public void workerStartsThePush() {
        WorkManager.getInstance(ApplicationProvider.getApplicationContext())
                .enqueue(OneTimeWorkRequest.from(ReplicationWorker.class));
        // The worker runs asynchronously, so this polls for up to 20 s.
        assertTrue(Screens.waitFor(ReplicationJobSchedulerTest::pushRunning, 20000));
    }
}

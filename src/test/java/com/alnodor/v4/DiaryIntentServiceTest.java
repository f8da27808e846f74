/*
 * Robolectric test that starts a local test server and saves a signed-in client, a user and a
 * finished-download flag in preferences. It then runs the diary intent service's work directly
 * with the sync-button extra and checks that a report time was saved. The server is stopped after
 * each test.
 */
package com.alnodor.v4;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.utilities.GeneralMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J005: the diary service reports the local diary to the server and keeps the time of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DiaryIntentServiceTest {

    private CompanyServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        GeneralMethods.savePreferenceString(context, "clientId", "1001");
        GeneralMethods.savePreferenceString(context, "userId", "1");
        // All three preferences are saved as strings.
        GeneralMethods.savePreferenceString(context, "downloadfinished", "TRUE");
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void syncRunReportsTheLocalDiary() {
        DiaryIntentService service = Robolectric.buildService(DiaryIntentService.class).create().get();
        Intent intent = new Intent();
        intent.putExtra("syncbutton", "true");
        // create() runs the service's onCreate, and the work is then called directly on the test
        // thread rather than queued.
        service.onHandleWork(intent);
        // A value above zero shows that the run stored a report time.
        assertTrue(GeneralMethods.getPreferenceLong(service, "last_diary_report") > 0);
    }
}

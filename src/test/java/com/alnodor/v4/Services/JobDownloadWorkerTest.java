/*
 * Checks that the jobs-download worker, run through WorkManager, leads to the work address of a
 * future diary event being fetched from the company server into the local database. The test seeds
 * the event and waits for the worker to succeed. It then starts EventsSchedulingService's job
 * itself and polls until the server's customer document exists locally. Setup calls
 * Screens.forgetEarlierSubscribers and then starts the server with startForSync; teardown stops
 * the server.
 */
package com.alnodor.v4.Services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.Alarm.EventsSchedulingService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J008: the jobs-download worker queues the events job (JobScheduler, id 66), which fetches the work address of an
 * upcoming visit. Robolectric's JobScheduler runs no jobs, so the test runs the queued EventsSchedulingService as the system would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class JobDownloadWorkerTest {

    /** A customer (work address) of the server stand-in's seed (company 1001). */
    private static final String SERVER_PROPERTY = "5b7f6f2e-3d1a-4c55-8e0b-1001c0000001";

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
    public void upcomingVisitsAddressIsFetched() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        Map<String, Object> from = new HashMap<>();
        // Two days (2 × 86,400,000 ms) after now, formatted "yyyy-MM-dd HH:mm:ss" with the UK
        // locale, so the visit lies in the future.
        from.put("date", format.format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L)));
        Map<String, Object> event = new HashMap<>();
        event.put("type", Types.DIARYEVENTS.toString());
        event.put("original_type", 3);
        event.put("engineerid", 1);
        event.put("fromdatetime", from);
        event.put("related_uuid", "job-upcoming");
        // Points the event at the customer document that the test later waits to find locally.
        event.put("property_uuid", SERVER_PROPERTY);
        App.getDatabase().getDocument("event-upcoming").putProperties(event);

        OneTimeWorkRequest request = OneTimeWorkRequest.from(JobDownloadWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        // Polls the request's state for up to 20 s. Any exception from the future counts as not
        // done yet, so only a timeout fails the assertion.
        assertTrue("worker ran", Screens.waitFor(() -> {
            try {
                return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        }, 20000));

        // the system runs the queued job
        EventsSchedulingService service = Robolectric.buildService(EventsSchedulingService.class).create().get();
        // Passes null for the JobParameters.
        service.onStartJob(null);
        // Polls for up to 30 s because the fetch can finish after onStartJob returns.
        assertTrue("work address pulled", Screens.waitFor(() -> App.getDatabase().getExistingDocument(SERVER_PROPERTY) != null, 30000));
        // A "type" property shows that the document came down with the server's content, not
        // merely that it exists.
        assertNotNull(App.getDatabase().getExistingDocument(SERVER_PROPERTY).getProperty("type"));
    }
}

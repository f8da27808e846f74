/*
 * Tests how FirebaseListener handles push data, under Robolectric with App as the application.
 * Each test builds a string map, and receive wraps it in a RemoteMessage and hands it to a newly
 * created listener service. Setup starts the test server and stores a signed-in client, user,
 * finished-download flag and sync URL, so a diary check can fetch from the server; teardown stops
 * the server. The notification tests read the posted notifications through the shadow
 * NotificationManager and unpack each content intent to see which screen and uuid it opens.
 */
package com.alnodor.v4.common.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.NormalEventDetailsFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J007: a push message pulls the named diary event, and its notification opens the event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FirebaseListenerTest {

    /** A diary event of the server stand-in's seed (company 1001). */
    private static final String SERVER_EVENT = "d1e2f3a4-0000-4000-8000-1001d0000001";

    /**
     * Set in signedIn by TestServer.start and handed back to TestServer.stop after each test.
     */
    private CompanyServer server;
    private Context context;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        context = ApplicationProvider.getApplicationContext();
        Screens.initWorkManager(context);
        GeneralMethods.savePreferenceString(context, "clientId", "1001");
        GeneralMethods.savePreferenceString(context, "userId", "1");
        GeneralMethods.savePreferenceString(context, "downloadfinished", "TRUE");
        // The sync URL is built and saved only after the client id, user id and download flag are
        // stored.
        GeneralMethods.savePreferenceString(context, Constants.syncUrlKey, GeneralMethods.buildSyncUrl(context).toString());
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Each map entry becomes a string extra of the Bundle behind the RemoteMessage. Every call
     * builds and creates a new service instance, and it is returned so callers can reach its
     * system services.
     */
    private static FirebaseListener receive(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) bundle.putString(e.getKey(), e.getValue());
        FirebaseListener listener = Robolectric.buildService(FirebaseListener.class).create().get();
        listener.onMessageReceived(new RemoteMessage(bundle));
        return listener;
    }

    @Test
    public void diaryCheckPullsTheEventFromTheServer() {
        Map<String, String> data = new HashMap<>();
        data.put("diary_uuid_check", "1");
        data.put("diary_uuid", SERVER_EVENT);
        receive(data);
        // The event arrives asynchronously, so the local database is polled for up to 20 s before
        // the type is read.
        assertTrue(Screens.waitFor(() -> App.getDatabase().getExistingDocument(SERVER_EVENT) != null, 20000));
        assertEquals(Types.DIARYEVENTS.toString(), App.getDatabase().getExistingDocument(SERVER_EVENT).getProperty("type"));
    }

    /**
     * event-9 is stored locally with its time window before the message arrives. The one
     * notification must target NavigationActivity with uuid event-9, and starting that activity
     * with the saved intent must show NormalEventDetailsFragment under the tag dialog.
     */
    @Test
    public void notificationOpensTheNotifiedEvent() throws Exception {
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> from = new HashMap<>();
        from.put("date", "2024-05-06 09:00:00");
        Map<String, Object> to = new HashMap<>();
        to.put("date", "2024-05-06 10:00:00");
        event.put("type", Types.DIARYEVENTS.toString());
        event.put("original_type", 1);
        event.put("engineerid", 1);
        event.put("descriptionText", "Boiler service");
        event.put("fromdatetime", from);
        event.put("todatetime", to);
        App.getDatabase().getDocument("event-9").putProperties(event);

        Map<String, String> data = new HashMap<>();
        data.put("uuid", "event-9");
        data.put("action", "Deleted");
        data.put("body", "Normal event changed");
        FirebaseListener listener = receive(data);

        NotificationManager manager = (NotificationManager) listener.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("event-9", open.getStringExtra("uuid"));

        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, open).setup().get();
        // Gives the activity a short wait before the fragment manager is searched for the dialog.
        Screens.pause(200);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NormalEventDetailsFragment);
    }

    /**
     * Two messages with different uuids are received, each by its own listener instance.
     */
    @Test
    public void eachNotificationOpensItsOwnEvent() {
        FirebaseListener listener = null;
        for (String id : new String[] {"event-1", "event-2"}) {
            Map<String, String> data = new HashMap<>();
            data.put("uuid", id);
            data.put("action", "Deleted");
            data.put("body", "Normal " + id + " changed");
            listener = receive(data);
        }

        // Only the last listener is used, to reach the notification manager, yet the shadow must
        // list both notifications. Each one's text has to name the uuid its own intent carries, so
        // one notification's intent cannot open the other's event.
        NotificationManager manager = (NotificationManager) listener.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), "Normal " + open.getStringExtra("uuid") + " changed");
        }
    }
}

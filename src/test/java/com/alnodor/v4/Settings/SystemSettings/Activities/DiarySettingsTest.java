/*
 * Checks the diary settings screen against the settings document with uuid "diary-settings-1". The
 * first test shows that the stored choices appear in the spinners and the switch, and that an edit
 * overwrites the same document. The second test saves choices through the screen and then reads
 * today's events in the diary month view of a freshly built main screen. The third test shows
 * that, without update permission, the fields are disabled, saving writes nothing and the screen
 * stays open. Only the second test starts a server, and the cleanup method stops it.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.couchbase.lite.Document;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J043: diary settings show the stored choices and save the edited ones to the same settings document; the diary
 * hides or greys out events by their status as saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DiarySettingsTest {

    /**
     * Only the diary test assigns this. The other tests leave it null when the cleanup runs.
     */
    private server.CompanyServer server;

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void storedSettingsAreShownAndEditsSaved() throws Exception {
        // Each choice is stored as a number one above its spinner position. For example, 3 shows
        // at position 2 and 2 shows at position 1.
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", "diary-settings-1");
        p.put("type", Types.DIARYSETTINGS.toString());
        p.put("abortedevents", 3);
        p.put("rejectedevents", 1);
        p.put("noaccessevents", 1);
        p.put("cancelledevents", 2);
        p.put("overlapevents", false);
        // The document is written under the same id as its uuid, so the screen and the later read
        // both find it as "diary-settings-1".
        App.getDatabase().getDocument("diary-settings-1").putProperties(p);

        DiarySettings activity = Robolectric.buildActivity(DiarySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), DiarySettings.class)).setup().get();
        Spinner aborted = activity.findViewById(R.id.spinnerAbortedEvent);
        Spinner cancelled = activity.findViewById(R.id.spinnercancelledEvent);
        // The stored choices may reach the spinners after setup, so the test polls for up to 5000
        // ms. Once the aborted spinner shows stored 3 as position 2, the cancelled spinner is read
        // without a further wait.
        assertTrue(Screens.waitFor(() -> aborted.getSelectedItemPosition() == 2, 5000));   // "Show greyed out"
        assertEquals(1, cancelled.getSelectedItemPosition());                                 // "Hide"

        ((Spinner) activity.findViewById(R.id.spinnerRejectedEvent)).setSelection(1);
        SwitchCompat overlap = activity.findViewById(R.id.overlapeventSwitch);
        // The stored overlap value is false, so one tap must turn the switch on.
        Screens.tap(overlap);
        assertTrue(overlap.isChecked());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Gives the save time to finish before the document is read back.
        Screens.pause(200);

        // Worked example: the rejected spinner was moved to position 1, so 2 is saved. The
        // untouched aborted and cancelled choices keep 3 and 2, and the tapped switch is saved as
        // true.
        Document saved = App.getDatabase().getExistingDocument("diary-settings-1");
        assertEquals(2, saved.getProperty("rejectedevents"));
        assertEquals(3, saved.getProperty("abortedevents"));
        assertEquals(2, saved.getProperty("cancelledevents"));
        assertEquals(true, saved.getProperty("overlapevents"));
    }

    @Test
    public void savedChoicesHideAndGreyOutTheDiarysEvents() throws Exception {
        Screens.forgetEarlierSubscribers();
        // Assigns the field so the cleanup stops this server. Logging in follows the start.
        server = TestServer.startLoggedIn();
        CrmSeed.login();
        // Both events are dated today so the month view lists them without any navigation.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The two events differ only in diary_status (9 here, 3 below), their description and
        // their hours. Only the status choice can therefore decide which one is shown.
        CrmSeed.seedDocument(Types.DIARYEVENTS.toString(), "engineerid", 7, "original_type", 1, "deleted", 0, "diary_status", 9,
                "descriptionText", "Cancelled visit", "fromdatetime", CrmSeed.date(today + " 09:00:00"), "todatetime", CrmSeed.date(today + " 10:00:00"));
        CrmSeed.seedDocument(Types.DIARYEVENTS.toString(), "engineerid", 7, "original_type", 1, "deleted", 0, "diary_status", 3,
                "descriptionText", "Rejected visit", "fromdatetime", CrmSeed.date(today + " 11:00:00"), "todatetime", CrmSeed.date(today + " 12:00:00"));
        // Only the no-access choice is stored. The rejected and cancelled choices come from the
        // spinners below.
        CrmSeed.seed("uuid", "diary-settings-1", "type", Types.DIARYSETTINGS.toString(), "noaccessevents", 3);

        // rejected events greyed out, cancelled ones hidden, saved
        DiarySettings settings = Robolectric.buildActivity(DiarySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), DiarySettings.class)).setup().get();
        Spinner noAccess = settings.findViewById(R.id.spinnerNoAccessedEvent);
        // Stored 3 shows at position 2. Below, position 2 saves 3 for rejected events and position
        // 1 saves 2 for cancelled ones, which the file's comments pair with "Show greyed out" and
        // "Hide".
        assertTrue(Screens.waitFor(() -> noAccess.getSelectedItemPosition() == 2, 5000));
        ((Spinner) settings.findViewById(R.id.spinnerRejectedEvent)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spinnercancelledEvent)).setSelection(1);
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        // back on the main screen (loaded again), the diary's month view lists today's events
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The month button may appear after setup, so the test polls for it before tapping.
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.diary_month) != null, 5000));
        Screens.tap(main.findViewById(R.id.diary_month));
        ListView events = main.findViewById(R.id.diary_month_events);
        assertTrue(Screens.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0, 5000));
        // One row: the event with status 9 is hidden and the one with status 3 stays.
        assertEquals(1, events.getAdapter().getCount());
        Event shown = (Event) events.getAdapter().getItem(0);
        assertEquals("Rejected visit", shown.title);
        // The kept event carries the greyed marker instead of a colour.
        assertEquals("greyed", shown.colourHex);
    }

    @Test
    public void withoutUpdatePermissionNothingIsSaved() throws Exception {
        // This extra turns off update permission for the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiarySettings.class).putExtra("update_permission", false);
        DiarySettings activity = Robolectric.buildActivity(DiarySettings.class, intent).setup().get();
        Screens.pause(200);
        // Without the permission the spinners are disabled.
        assertEquals(false, activity.findViewById(R.id.spinnerAbortedEvent).isEnabled());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        // Queries the diary view by the settings type key. Zero rows shows that the save wrote no
        // settings document.
        com.couchbase.lite.Query q = App.getDatabase().getView(com.alnodor.v4.Database.DiaryViews.getDiaryViews()).createQuery();
        q.setKeys(java.util.Collections.<Object>singletonList(Types.DIARYSETTINGS.toString()));
        assertEquals(0, q.run().getCount());
        // A save that did nothing leaves the screen open.
        assertEquals(false, activity.isFinishing());
    }
}

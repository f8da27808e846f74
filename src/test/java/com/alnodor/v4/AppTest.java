/*
 * Robolectric tests that start the app class and check what its startup leaves behind: an open
 * database shared with GeneralMethods, a GlobalConnectionReceiver registered for connectivity
 * broadcasts, and views built by InitialViews that index stored diary events by engineer.
 */
package com.alnodor.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.InitialViews;
import com.alnodor.v4.Receivers.GlobalConnectionReceiver;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.Database.Types;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** J005 start: App.onCreate opens the database, listens for connectivity and the views index it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppTest {

    @Test
    public void onCreateOpensDatabaseAndRegistersConnectionReceiver() {
        Application app = ApplicationProvider.getApplicationContext();
        assertNotNull(App.getDatabase());
        assertEquals("alnodor4", App.getDatabase().getName());
        // The same instance, not just an equal one, must be reachable through both accessors.
        assertSame(App.getDatabase(), GeneralMethods.getDatabase());
        boolean registered = false;
        // Any registered receiver of that class whose filter carries the connectivity action
        // counts; the order and number of registrations are not checked.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof GlobalConnectionReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) registered = true;
        }
        assertTrue(registered);
    }

    @Test
    public void initialViewsIndexTheDownloadedDocuments() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Map<String, Object> from = new HashMap<>();
        from.put("date", "2024-05-06 09:00:00");
        Map<String, Object> event = new HashMap<>();
        event.put("type", Types.DIARYEVENTS.toString());
        event.put("engineerid", 7);
        event.put("fromdatetime", from);
        App.getDatabase().getDocument("event-1").putProperties(event);
        // The map is reused: event-1 is stored while engineerid is 7 and event-2 after it becomes
        // 8, so the query below should see only event-1.
        event.put("engineerid", 8);
        App.getDatabase().getDocument("event-2").putProperties(event);

        // The documents are stored before the views are created, so this checks indexing of data
        // that is already present.
        InitialViews.createViews(app);

        assertNotNull(App.getDatabase().getExistingView(CustomerViews.customerRecordByUuidView));
        String diaryView = new DiaryViews().getCurrentUserDiaryEventsView();
        Query query = App.getDatabase().getExistingView(diaryView).createQuery();
        // The key is the text "7" although engineerid was stored as a number; the range ends at
        // ["7", Long.MAX_VALUE], so keys of engineer 8 fall outside it.
        query.setStartKey(Arrays.asList("7"));
        query.setEndKey(Arrays.asList("7", Long.MAX_VALUE));
        QueryEnumerator rows = query.run();
        assertEquals(1, rows.getCount());
        assertEquals("event-1", rows.next().getDocumentId());
    }
}

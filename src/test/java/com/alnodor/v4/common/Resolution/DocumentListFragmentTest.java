/*
 * Opens the navigation activity against a started test server, selects the drawer's documents item
 * by its title, and checks the list of documents of type "error". The seeds mix live error
 * documents with a deleted one and a non-error document that carries an "error" field, so only the
 * live errors should be listed. The action bar title carries the count as the title, a space and
 * the number. Error documents seeded after the list is shown must be added once each, and the
 * second test recreates the activity first to check the count is not doubled. Each test starts the
 * server, and stopServer stops it afterwards.
 */
package com.alnodor.v4.common.Resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Fragments.NavigationDrawerFragment;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/**
 * J097: the drawer's "Documents" item lists the documents the server refused (type "error") with their error, and
 * follows them as more arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DocumentListFragmentTest {

    private CompanyServer server;

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void documentsItemListsTheSyncErrors() throws Exception {
        server = TestServer.startLoggedIn();
        CrmSeed.seed("uuid", "err-1", "type", "error", "error", "Job number already used", "cs_originaltype", "Jobs");
        // Marked deleted, so err-2 is not listed or counted, even though its type is "error".
        CrmSeed.seed("uuid", "err-2", "type", "error", "error", "Fixed", "cs_originaltype", "Invoices", "deleted", true);
        // Has an "error" property but type "Jobs", so it must not be listed.
        CrmSeed.seed("uuid", "job-1", "type", "Jobs", "error", "not an error document");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Lets the new activity settle before the drawer item is selected.
        Screens.pause(200);

        // the drawer leaves its "errors" section out of the list; its item is selected by title
        String title = activity.getString(R.string.menu_item_documents);
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).onDrawerItemSelected(title);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof DocumentListFragment, 3000));

        ListView list = activity.findViewById(R.id.generic_listview);
        // Waits for any rows at all, then asserts exactly one. Extra rows from err-2 or job-1
        // would fail the next line.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row view through the adapter with no recycled view, so its text fields can be
        // read without the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("err-1", ((TextView) row.findViewById(R.id.uuid)).getText().toString());
        assertEquals("Job number already used", ((TextView) row.findViewById(R.id.description)).getText().toString());
        // The type label is the document's cs_originaltype followed by ": ".
        assertEquals("Jobs: ", ((TextView) row.findViewById(R.id.type_label)).getText().toString());
        assertEquals(title + " 1", activity.getSupportActionBar().getTitle().toString());

        // further error documents arrive: each is listed once and counted in the title
        for (String uuid : new String[]{"err-3", "err-4"}) {
            CrmSeed.seed("uuid", uuid, "type", "error", "error", "Invoice total mismatch", "cs_originaltype", "Invoices");
        }
        // The title reaches 3 from err-1, err-3 and err-4; the deleted err-2 stays out.
        assertTrue(Screens.waitFor(() -> (title + " 3").equals(activity.getSupportActionBar().getTitle().toString()), 5000));
        Set<String> rows = new HashSet<>();
        // A set would hide a duplicate row, so the adapter count is also asserted; a duplicate
        // would leave the set at three but the count at four.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((ResolutionDocument) list.getAdapter().getItem(i)).getUuid());
        assertEquals(Set.of("err-1", "err-3", "err-4"), rows);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void documentsAreCountedOnceAfterTheScreenTurns() throws Exception {
        server = TestServer.startLoggedIn();
        CrmSeed.seed("uuid", "err-1", "type", "error", "error", "Job number already used", "cs_originaltype", "Jobs");
        // The controller is kept so the same activity can be recreated, as on a screen turn.
        org.robolectric.android.controller.ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        Screens.pause(200);
        String title = controller.get().getString(R.string.menu_item_documents);
        ((NavigationDrawerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).onDrawerItemSelected(title);
        // The title must show one document before the recreate, so the later "2" counts only err-2
        // as new.
        assertTrue(Screens.waitFor(() -> (title + " 1").equals(String.valueOf(controller.get().getSupportActionBar().getTitle())), 5000));

        // the screen turns: the retained list gets a new view, then another error document arrives
        controller.recreate();
        Screens.pause(200);
        CrmSeed.seed("uuid", "err-2", "type", "error", "error", "Invoice total mismatch", "cs_originaltype", "Invoices");
        NavigationActivity activity = controller.get();
        // The title must reach exactly "2". Counting err-1 twice, or err-2 once per view, would
        // give a higher number.
        assertTrue(Screens.waitFor(() -> (title + " 2").equals(String.valueOf(activity.getSupportActionBar().getTitle())), 5000));
        ListView list = activity.findViewById(R.id.generic_listview);
        assertEquals(2, list.getAdapter().getCount());
    }
}

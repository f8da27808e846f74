/*
 * Robolectric tests of the add-part screen's search against the test company server. The first
 * test submits a query through the toolbar's SearchView and waits for results. It then checks that
 * tapping the single result starts the transfer screen with the part attached. The second test
 * searches through the search box's text field and keyboard action, stops the server, and searches
 * again. It then counts toasts to check that the failure is reported exactly once.
 */
package com.alnodor.v4.myvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.myvan.views.MyVanPartTransferActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J076: a part searched for on the company server is picked to be added to the van (it opens the transfer screen). */
@RunWith(RobolectricTestRunner.class)
public class MyVanAddpartActivityTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    @Test
    public void searchedPartIsPickedForTheVan() throws Exception {
        companyServer = TestServer.signIn();
        MyVanAddpartActivity activity = Robolectric.buildActivity(MyVanAddpartActivity.class).setup().get();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar_myvan)).getMenu()
                .findItem(R.id.app_bar_search).getActionView();
        // Passing true submits the query, which sends it to the server instead of only filtering
        // the rows already shown.
        search.setQuery("radiator", true);
        // typing filters the results already shown; submitting asks the server
        assertTrue(Screens.waitFor(() -> activity.getPartsadapter().getItemCount() > 0, 15000));

        // Only one of the server's parts matches "radiator".
        assertEquals(1, activity.getPartsadapter().getItemCount());
        assertEquals("Thermostatic radiator valve 15mm", activity.getPartsadapter().getItem(0).getPart().getDescription());

        com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest.tapRow(
                activity.findViewById(R.id.partsSearchListview), 0, R.id.mainListLayout);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVanPartTransferActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("partdetails"));
    }

    /** A second search made with no connection shows its one error toast, not one per search made on the screen. */
    @Test
    public void aSecondSearchIsHandledOnce() throws Exception {
        companyServer = TestServer.signIn();
        MyVanAddpartActivity activity = Robolectric.buildActivity(MyVanAddpartActivity.class).setup().get();
        // This is the text field inside the search view, so typing and the search action go
        // through the same path a user's keyboard does.
        EditText box = activity.findViewById(R.id.search_src_text);
        Screens.typeKeys(box, "radiator");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // the keyboard's search key
        assertTrue(Screens.waitFor(() -> activity.getPartsadapter().getItemCount() > 0, 15000));

        // From this point requests cannot reach the server, so the second search has to fail.
        TestServer.stop(companyServer);
        // Removes the eight characters of "radiator" so that only the new word is searched.
        Screens.rubOut(box, 8);
        Screens.typeKeys(box, "valve");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitFor(() -> ShadowToast.shownToastCount() > 0, 15000));
        // The pause gives a second, late toast time to appear before the count is checked; without
        // it a duplicate could go unnoticed.
        Screens.pause(500);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

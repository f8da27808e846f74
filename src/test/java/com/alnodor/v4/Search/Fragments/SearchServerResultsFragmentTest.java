/*
 * Drives the search screen from its local results to the server results under Robolectric, against
 * a company server that each test starts and the @After hook stops. Each test gives role 1
 * customer rights and seeds local records. It then opens SearchActivity with a lower-case postcode
 * as the "search" extra and taps the local fragment's customer "show more" control once it has a
 * click listener, which brings up the fragment tagged "searchfromserverfragment". The first test
 * polls that fragment's list until it has rows. The second waits for its no-results message and
 * checks that the message is still shown after the activity is stopped and restarted.
 */
package com.alnodor.v4.Search.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;
import com.alnodor.v4.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J017: "search from server" on the local results opens the server results, found by the company server. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerResultsFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        // Runs after each test whether it passed or failed, so one test's server is not left
        // running into the next.
        TestServer.stop(companyServer);
    }

    @Test
    public void serverSearchListsTheServersCustomer() throws Exception {
        companyServer = TestServer.start();
        TestServer.storeToken();
        Context context = RuntimeEnvironment.getApplication();

        // Writes the permissions record for role 1 with every right on customers, using the loader
        // test's helper, before the screen opens.
        LocalSearchLoaderTest.grant(Types.CUSTOMERS.toString());
        LocalSearchLoaderTest.seedCustomer();
        // The query is in lower case, while the seeded customer's postcode is stored in upper
        // case.
        Intent intent = new Intent(context, SearchActivity.class).putExtra("search", "ls6 3ab");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Up to 300 rounds of 50 ms (about 15 s) until the server fragment exists. Each round
        // drains the main looper and taps "show more" only once it has a click listener, because a
        // tap before then does nothing. The tap repeats on every round until the fragment is
        // added.
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().findFragmentByTag("searchfromserverfragment") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SearchResultsFragment local = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment");
            if (local != null && local.getView() != null && local.getView().findViewById(R.id.customer_show_more).hasOnClickListeners()) {
                Screens.tap(local.getView().findViewById(R.id.customer_show_more));
            }
            // A real sleep gives background threads wall time; idling the main looper only runs
            // work posted to the main thread.
            Thread.sleep(50);
        }

        ListAdapter adapter = null;
        // Up to 600 rounds (about 30 s) until the list has an adapter with at least one row. A
        // missing fragment, view, list or adapter gives null and simply leads to another round.
        for (int i = 0; i < 600 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SearchServerResultsFragment f = (SearchServerResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("searchfromserverfragment");
            ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list_searchresults);
            adapter = list == null ? null : list.getAdapter();
            Thread.sleep(50);
        }
        assertNotNull(adapter);
        // Exactly one row, and its uuid is the server's customer rather than either local one
        // (cust-1 or cust-2).
        assertEquals(1, adapter.getCount());
        assertEquals("5b7f6f2e-3d1a-4c55-8e0b-1001c0000001", ((CustomerSearchItem) adapter.getItem(0)).getUuid());
    }

    /**
     * J017: a server search that finds nothing still says "No records" when the user leaves the screen and comes
     * back (the message was hidden and an empty list shown).
     */
    @Test
    public void aServerSearchThatFindsNothingStillSaysSoAfterLeavingAndComingBack() throws Exception {
        companyServer = TestServer.start();
        TestServer.storeToken();
        LocalSearchLoaderTest.grant(Types.CUSTOMERS.toString());
        // Seeds a customer and its main contact through CrmSeed directly, not through the loader
        // test's seedCustomer.
        CrmSeed.seed("uuid", "cust-9", "type", "Customers", "addressline1", "3 Station Parade", "postcode", "HG1 2AB");
        CrmSeed.seed("uuid", "contact-9", "type", "Contacts", "related_uuid", "cust-9", "maincontact", 1, "name", "Kim", "surname", "Ross");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "hg1 2ab");
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity activity = screen.get();
        // Waits up to 10 s for "show more" to become clickable; assertTrue turns a timeout into a
        // failure instead of a silent carry-on.
        assertTrue(Screens.waitFor(() -> {
            SearchResultsFragment local = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment");
            return local != null && local.getView() != null && local.getView().findViewById(R.id.customer_show_more).hasOnClickListeners();
        }, 10000));
        // A single tap with no retry, unlike the polling loop in the first test.
        Screens.tap(((SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment")).getView().findViewById(R.id.customer_show_more));
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the view it found.
        TextView[] message = new TextView[1];
        assertTrue(Screens.waitFor(() -> {
            SearchServerResultsFragment f = (SearchServerResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("searchfromserverfragment");
            message[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.txtNoResults);
            // isShown is true only if the view and every ancestor are visible, so a hidden message
            // keeps the wait going.
            return message[0] != null && message[0].isShown();
        }, 10000));
        assertEquals("No records", message[0].getText().toString());

        // Takes the activity through leaving (pause, stop) and coming back (restart, start,
        // resume) without recreating it, so message[0] still refers to the view on screen.
        screen.pause().stop().restart().start().resume();
        // Runs work posted during the return before the message is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("\"No records\" still shown on coming back", message[0].isShown());
        // The activity is torn down here because the @After hook only stops the server.
        screen.pause().stop().destroy();
    }
}

package com.alnodor.v4.Search.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.Search.Fragments.SearchResultsFragment;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J016: the search screen opened with a term lists the local customer it finds. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchScreenListsTheLocalCustomer() throws Exception {
        LocalSearchLoaderTest.grant(com.alnodor.v4.Database.Types.CUSTOMERS.toString());
        LocalSearchLoaderTest.seedCustomer();
        SearchActivity activity = searchScreen(" ls6 3ab ");

        ListAdapter adapter = null;
        for (int i = 0; i < 300 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SearchResultsFragment f = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment");
            ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list_customersearchresults);
            adapter = list == null ? null : list.getAdapter();
            Thread.sleep(50);
        }
        assertNotNull(adapter);
        assertEquals(1, adapter.getCount());
        assertEquals("cust-1", ((CustomerSearchItem) adapter.getItem(0)).getUuid());
    }

    /** J016: a search that finds nothing on the phone or the server shows the message panel, which says so (it was blank). */
    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        server.CompanyServer companyServer = TestServer.start();
        try {
            TestServer.storeToken();
            LocalSearchLoaderTest.grant(com.alnodor.v4.Database.Types.CUSTOMERS.toString());
            LocalSearchLoaderTest.seedCustomer();
            SearchActivity activity = searchScreen("no such place");
            // the message panel takes the sections' place
            assertTrue(Screens.waitFor(() -> !activity.findViewById(R.id.scrollview).isShown(), 10000));
            TextView message = activity.findViewById(R.id.resultsmessage_icon);
            assertTrue(message.isShown());
            assertEquals("No results found", message.getText().toString());
        } finally {
            TestServer.stop(companyServer);
        }
    }

    /**
     * J016: a customer with two contacts, the other stored with maincontact 0 as the app stores it, is found once by
     * its postcode typed in the search box, under its main contact's name (it was listed twice, both under the other's).
     */
    @Test
    public void aCustomerWithTwoContactsIsListedOnceUnderItsMainContact() throws Exception {
        server.CompanyServer companyServer = TestServer.start();
        try {
            TestServer.storeToken();
            CrmSeed.grant(com.alnodor.v4.Database.Types.CUSTOMERS.toString());
            CrmSeed.seedCustomer();
            CrmSeed.seed("uuid", "contact-2", "type", "Contacts", "related_uuid", "cust-1", "maincontact", 0,
                    "name", "Other", "surname", "Person");
            SearchActivity activity = searchScreen("no such place");
            assertTrue(Screens.waitFor(() -> !activity.findViewById(R.id.scrollview).isShown(), 10000));

            Screens.tap(activity.findViewById(R.id.search_btn));
            Screens.typeKeys(activity.findViewById(R.id.search_src_text), "LS6 3AB\n");
            ListView[] list = new ListView[1];
            assertTrue(Screens.waitFor(() -> {
                SearchResultsFragment f = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment");
                list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.list_customersearchresults);
                return list[0] != null && list[0].isShown() && list[0].getChildCount() > 0;
            }, 10000));
            assertEquals(1, list[0].getChildCount());
            assertEquals("Alex Smith", ((TextView) list[0].getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        } finally {
            TestServer.stop(companyServer);
        }
    }

    /** The search screen started on this term. */
    private static SearchActivity searchScreen(String term) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search", term);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }
}

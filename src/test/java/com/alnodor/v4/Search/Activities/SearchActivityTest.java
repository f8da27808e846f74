package com.alnodor.v4.Search.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Activities.NavigationActivityTest;
import com.alnodor.v4.Navigation.Fragments.NewCompanyForm;
import com.alnodor.v4.Navigation.Fragments.NewCompanyFormTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.Search.Fragments.SearchResultsFragment;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragment;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragmentTest;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressListFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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
            assertEquals(List.of("Alex Smith"), customersFound("LS6 3AB"));
        } finally {
            TestServer.stop(companyServer);
        }
    }

    /**
     * J016: a company customer made with the New company form (its name record stored with maincontact 0, its contact
     * person's without maincontact) and a work address given a company name on the work address form (its name
     * record stored with maincontact false, its person's with 0) are each found once by the postcode typed in the
     * search box, the company under its name (both gave "No results found").
     */
    @Test
    public void aCompanyCustomerAndACompanyWorkAddressAreFoundByTheirPostcodes() throws Exception {
        server.CompanyServer companyServer = TestServer.start();
        try {
            TestServer.storeToken();
            // New Letting agent, from the drawer
            NavigationActivity main = NewCompanyFormTest.homeWithALettingAgentType();
            ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
            ListView drawer = main.findViewById(R.id.drawerList);
            UserListFragmentTest.tapRow(drawer, NavigationActivityTest.rowOf(drawer, "New Letting agent"));
            assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewCompanyForm, 3000));
            View company = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            Screens.pause(300);
            Screens.typeKeys(company.findViewById(R.id.companyNameValue), "Wharfedale Lettings Ltd");
            Screens.typeKeys(company.findViewById(R.id.formaddressLine1), "4 Bingley Road");
            Screens.typeKeys(company.findViewById(R.id.postcodeValue), "BD18 4DH");
            Screens.typeKeys(company.findViewById(R.id.contactNameValue), "Dan");
            Screens.typeKeys(company.findViewById(R.id.contactSurNameValue), "Holt");
            Screens.tap(main.findViewById(R.id.save));
            assertTrue(Screens.waitFor(() -> shadowOf(main).getNextStartedActivity() != null, 3000));

            // a work address of Alex Smith's with a company name, from his work addresses tab
            CustomerTabsActivity customer = CustomerTabsActivityTest.open();
            WorkAddressListFragmentTest.openList(customer, 0);
            Screens.tap(customer.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.add));
            WorkAddressAddEditFragment form = WorkAddressAddEditFragmentTest.shown(customer, WorkAddressAddEditFragment.class);
            assertNotNull("the work address form opens", form);
            View address = form.getView();
            Screens.pause(300);
            Screens.typeKeys(address.findViewById(R.id.companyNameValue), "Saltaire Tea Rooms");
            Screens.typeKeys(address.findViewById(R.id.firstNameValue), "Ruth");
            Screens.typeKeys(address.findViewById(R.id.surnameValue), "Bell");
            Screens.typeKeys(address.findViewById(R.id.formaddressLine1), "9 Victoria Road");
            Screens.typeKeys(address.findViewById(R.id.postcodeValue), "BD18 4LU");
            Screens.tap(address.findViewById(R.id.toolbar).findViewById(R.id.save));
            Screens.pause(500);
            assertNotNull("the work address is stored", CrmSeed.find(Types.COMPANY.toString(), "postcode", "BD18 4LU"));

            assertEquals(List.of("Wharfedale Lettings Ltd"), customersFound("BD18 4DH"));
            List<String> workAddress = customersFound("BD18 4LU");
            assertEquals(1, workAddress.size());
            assertTrue(workAddress.get(0), workAddress.get(0).endsWith("Saltaire Tea Rooms"));
        } finally {
            TestServer.stop(companyServer);
        }
    }

    /**
     * J016: "search for Forster" said on the search screen opened from the estimate event screen opens the search for
     * "forster", still for the estimate (the "for" inside the name was cut, leaving "ster", and the estimate flag was
     * sent under the work address key).
     */
    @Test
    public void aVoiceSearchKeepsTheWholeNameAndTheEstimateScreen() {
        Intent fromEstimate = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "smith").putExtra("estimate_event_screen", "Estimate").putExtra("workaddress", "fromaddestimate");
        opened.add(Robolectric.buildActivity(SearchActivity.class, fromEstimate).setup());
        SearchActivity activity = opened.get(opened.size() - 1).get();

        Screens.tap(activity.findViewById(R.id.voice_btn));
        Intent listen = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("search for Forster")));
        shadowOf(activity).receiveResult(listen, Activity.RESULT_OK, heard);

        opened.add(Robolectric.buildActivity(SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup());
        SearchActivity reopened = opened.get(opened.size() - 1).get();
        assertEquals("Search results for forster", ((Toolbar) reopened.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(SearchActivity.fromEventScreen);
    }

    /** The names the search screen's customer list shows for the term typed in its search box by touch. */
    private static List<String> customersFound(String term) {
        SearchActivity activity = searchScreen("no such place");
        assertTrue(Screens.waitFor(() -> !activity.findViewById(R.id.scrollview).isShown(), 10000));

        Screens.tap(activity.findViewById(R.id.search_btn));
        Screens.typeKeys(activity.findViewById(R.id.search_src_text), term + "\n");
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            SearchResultsFragment f = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("localsearchfragment");
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.list_customersearchresults);
            return list[0] != null && list[0].isShown() && list[0].getChildCount() > 0;
        }, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; list[0] != null && list[0].isShown() && i < list[0].getChildCount(); i++)
            names.add(((TextView) list[0].getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        return names;
    }

    /** The search screen started on this term. */
    private static SearchActivity searchScreen(String term) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search", term);
        opened.add(Robolectric.buildActivity(SearchActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static final List<ActivityController<SearchActivity>> opened = new ArrayList<>();

    /** The screens closed, so a server search left pending stops its slow-search toasts (they showed in later classes). */
    @After
    public void closeSearchScreens() {
        for (ActivityController<SearchActivity> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }
}

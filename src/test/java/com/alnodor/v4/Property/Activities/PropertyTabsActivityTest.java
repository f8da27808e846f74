/*
 * Opens the property tabs screen for a stored customer record and checks what its tabs list. The
 * notes test signs in to a running test server and writes a note there over HTTP. It then opens
 * the screen and polls the notes tab until the note arrives, so the note must come through the
 * app's replication. The contacts test uses only locally seeded data, and checks the tab count,
 * the contacts tab title and the single seeded contact. The server started by signIn is kept in a
 * field so the @After method can stop it after each test.
 */
package com.alnodor.v4.Property.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.AdditionalWorksListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.Notes.Fragments.NotesListsFragment;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J024: a parent property opens in its tabs (property, contacts, notes, ...); the contacts and notes tabs list the property's records. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTabsActivityTest {

    /**
     * Stays null in tests that never sign in, and is then passed to TestServer.stop as it is.
     */
    private server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    /** The notes tab lists a note of the property as the app stores and replicates it (related_uuid). */
    @Test
    public void notesTabShowsThePropertysNotes() throws Exception {
        Screens.forgetEarlierSubscribers();
        // Signs in against a company server and returns it, so stop can shut it down after the
        // test.
        companyServer = TestServer.signIn();
        String property = "5b7f6f2e-3d1a-4c55-8e0b-1001c0000001"; // customer 1 of the server stand-in
        // Grants access to both customers and customer notes, so the screen and its notes tab may
        // show them.
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        CrmSeed.seed("uuid", property, "type", Types.CUSTOMERS.toString(), "id", 1, "addressline1", "12 High Street");
        // The note links to the property through related_uuid, as the app stores notes. Its _id
        // matches the document path used below, and the creation time is a nested object under
        // "date".
        String note = new JSONObject().put("_id", "note-p").put("uuid", "note-p").put("type", Types.CUSTOMERNOTES.toString())
                .put("related_uuid", property).put("title", "Gate").put("note", "Code 1234").put("createdById", "1")
                .put("createdondatetime", new JSONObject().put("date", "2025-02-01 10:00:00")).toString();
        // The note is PUT straight into the server database under its _id, and the response is
        // closed, so it reaches the app only through replication.
        new OkHttpClient().newCall(new Request.Builder().url(GeneralMethods.getServer() + "/db/1001/note-p")
                .put(RequestBody.create(note, MediaType.parse("application/json"))).build()).execute().close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyTabsActivity.class).putExtra("uuid", property);
        PropertyTabsActivity activity = Robolectric.buildActivity(PropertyTabsActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        List<String> titles = new ArrayList<>();
        // Titles are rebuilt on each poll from every notes fragment the pager holds. Up to 10000
        // ms is allowed for the note to replicate.
        Screens.waitFor(() -> {
            titles.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The list is null for other fragments, or before a view exists, and the loop
                // condition stops at once on a null list or adapter.
                ListView list = f instanceof NotesListsFragment && f.getView() != null ? f.getView().findViewById(R.id.noteslist) : null;
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                    titles.add(((NotesCombinedDetailsItem) list.getAdapter().getItem(i)).getTitle());
            }
            return titles.contains("Gate");
        }, 10000);
        assertTrue(titles.toString(), titles.contains("Gate"));
    }

    @Test
    public void propertyTabsShowItsContacts() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        // "cust-h" is the customer that seedHomeOwner stores.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyTabsActivity.class).putExtra("uuid", "cust-h");
        PropertyTabsActivity activity = Robolectric.buildActivity(PropertyTabsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager offers six tabs, and the title of page 1 must be the contacts tab string.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_contacts), pager.getAdapter().getPageTitle(1).toString());

        pager.setCurrentItem(1);
        // A one-element array lets the lambda hand the found list back, since a local variable
        // captured by a lambda cannot be reassigned.
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsListFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.generic_listview);
                    // Returns as soon as the contacts fragment is found; false until its adapter
                    // holds a row, so polling continues for up to 5000 ms.
                    return list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
                }
            }
            return false;
        }, 5000);
        assertNotNull(list[0]);
        // Exactly one contact is expected, the one seedHomeOwner stores for the customer.
        assertEquals(1, list[0].getAdapter().getCount());
        assertEquals("Alex Smith", ((ContactDetails) list[0].getAdapter().getItem(0)).getName());
        // A shared check, given the toolbar and pager ids, that the tabs screen is filled.
        AdditionalWorksListFragmentTest.assertTabsScreenFilled(activity, R.id.toolbar, R.id.view_pager);
    }
}

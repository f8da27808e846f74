/*
 * Robolectric tests that sign in against the test company server, open the My Van screen and check
 * what it lists, what a tap on a part starts, and how the part details screen is laid out. signIn
 * wraps TestServer.signIn and also writes the user's document, with stock location 2, into the
 * local database; other test classes call it too. Each test keeps the returned server in
 * companyServer so the @After method can stop it. Each test waits up to 15 seconds for the list to
 * load before asserting.
 */
package com.alnodor.v4.myvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.myvan.adapters.PartStockItem;
import com.alnodor.v4.utilities.GeneralMethods;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J075: My Van lists the stock the company server holds at the engineer's own stock location. */
@RunWith(RobolectricTestRunner.class)
public class MyVanActivityTest {

    /**
     * Handed to TestServer.stop after every test, including one that failed part way.
     */
    server.CompanyServer companyServer;

    /**
     * Starts the company server stand-in and signs the demo user in as login does (token, user id), with the
     * user's record (van stock location 2 in the server's demo data) stored locally.
     */
    public static server.CompanyServer signIn() throws Exception {
        server.CompanyServer s = TestServer.signIn();
        Map<String, Object> user = new HashMap<>();
        user.put("uuid", "user-1");
        user.put("type", Types.USERS.toString());
        user.put("id", 1);
        // Location 2 is the one the assertions build on: the first test expects it in the
        // stockLocationID preference, with the list holding only what that location has.
        user.put("stocklocationid", 2);
        // The document id matches the uuid property; putProperties saves the map as a new revision
        // of that document.
        App.getDatabase().getDocument("user-1").putProperties(user);
        return s;
    }

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsThePartsInTheEngineersVan() throws Exception {
        companyServer = signIn();
        // setup() takes the activity through create, start, resume and visible, so its stock load
        // has started by the time get() returns.
        MyVanActivity activity = Robolectric.buildActivity(MyVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myvanlistview);
        // getAdapter returns an untyped RecyclerView.Adapter, so this cast is unchecked, which is
        // why the method suppresses that warning.
        FlexibleAdapter<PartStockItem> adapter = (FlexibleAdapter<PartStockItem>) list.getAdapter();
        // The result of this wait is not asserted; if no row arrives within 15000 ms, the count
        // assertion below reports the failure.
        Screens.waitFor(() -> adapter.getItemCount() > 0, 15000);

        assertEquals(2, GeneralMethods.getPreferenceInt(activity, "stockLocationID"));
        assertEquals(2, adapter.getItemCount());            // parts 1 (4 in the van) and 3 (2 in the van)
        assertEquals("Boiler pressure relief valve 15mm", adapter.getItem(0).getPart().getDescription());
        // The balance comes back as text, so it is parsed and compared within 1e-9, which accepts
        // both "4" and "4.0".
        assertEquals(4.0, Double.parseDouble(adapter.getItem(0).getPart().getBalanceAvailable()), 1e-9);

        // The shared helper taps the mainListLayout view inside row 0.
        com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest.tapRow(list, 0, R.id.mainListLayout);
        // Robolectric only records the started intent and does not launch the activity; reading it
        // here also takes it off the queue.
        android.content.Intent details = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();   // a tap on the part opens it
        assertEquals(com.alnodor.v4.myvan.views.MyVanPartDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra is read as a string, so the part's description must appear somewhere in that
        // text.
        assertTrue(details.getStringExtra("partdetails").contains("Boiler pressure relief valve 15mm"));
    }

    /** J075: the part's details name each value, and the "Other locations" heading stands over its list. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void partDetailsLabelTheValuesAndHeadTheList() throws Exception {
        companyServer = signIn();
        MyVanActivity activity = Robolectric.buildActivity(MyVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myvanlistview);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0, 15000);
        com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest.tapRow(list, 0, R.id.mainListLayout);
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        com.alnodor.v4.myvan.views.MyVanPartDetailsActivity details =
                Robolectric.buildActivity(com.alnodor.v4.myvan.views.MyVanPartDetailsActivity.class, opened).setup().get();
        RecyclerView others = details.findViewById(R.id.other_locationList);
        // The adapter is checked for null first, because the list may not have one until its data
        // arrives.
        assertTrue(Screens.waitFor(() -> others.getAdapter() != null && others.getAdapter().getItemCount() > 0, 15000));
        // The screenshot depends on the native graphics mode and on the fixed w320dp-h640dp screen
        // set on this test.
        Screens.savePng(details, new java.io.File("target/screens"), "myvan_part_details");

        assertTrue("each value beside its label", Screens.labelled(details.findViewById(R.id.manufature_no_view), "Part number")
                && Screens.labelled(details.findViewById(R.id.part_count_view), "Quantity in stock")
                && Screens.labelled(details.findViewById(R.id.category_view), "Category"));
        android.view.View heading = details.findViewById(R.id.header_title);
        // getLocationInWindow fills index 0 with x and index 1 with y.
        int[] h = new int[2], l = new int[2];
        heading.getLocationInWindow(h);
        others.getLocationInWindow(l);
        assertTrue("the heading is shown", heading.isShown());
        // The heading's bottom edge must equal the list's top edge exactly. For example, a heading
        // at y=400 with height 48 needs the list at y=448, so any gap or view between them fails
        // the test.
        assertEquals("the heading stands right above its list", h[1] + heading.getHeight(), l[1]);
    }
}

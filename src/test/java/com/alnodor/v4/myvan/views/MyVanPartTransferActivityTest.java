/*
 * Robolectric tests of the transfer screen. openTransfer signs in through
 * MyVanActivityTest.signIn, sets van location 2, and opens the screen for a hand-built part held
 * at the locations the caller gives. The tests check which location is chosen as the source and
 * how a typed quantity is cut to what that location holds. They also check that a sent transfer
 * returns to My Van and raises the van balance on the server, and that a failed send shows the
 * server error and leaves the screen open. stop() also clears the server system property.
 */
package com.alnodor.v4.myvan.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartsList;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.LocationsOfParts;
import com.alnodor.v4.myvan.MyVanActivity;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** J077: a part is moved from the location holding most of it into the engineer's van, on the company server. */
@RunWith(RobolectricTestRunner.class)
public class MyVanPartTransferActivityTest {

    /**
     * Left null by the no-connection test, which stops the server itself.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        // Cleared so the next test starts without this system property set.
        System.clearProperty("alnodor.server");
    }

    static LocationsOfParts at(String id, String name, double available) {
        // "" + available turns 20.0 into "20.0"; the same value is also passed as a double.
        return new LocationsOfParts(id, name, "" + available, "0", "0", "0", available, null);
    }

    /** Signed in with van 2, the transfer screen opens for the valve held at these locations. */
    MyVanPartTransferActivity openTransfer(LocationsOfParts... held) throws Exception {
        companyServer = MyVanActivityTest.signIn();
        // The preference is saved directly so the van location is 2 without first opening My Van.
        GeneralMethods.savePreferenceInt(RuntimeEnvironment.getApplication(), "stockLocationID", 2);
        ArrayList<LocationsOfParts> locations = new ArrayList<>(java.util.Arrays.asList(held));
        // Part id "1" is the relief valve, which has 4 at location 2 in signIn's data; the balance
        // checks below add to that 4.
        PartsList part = new PartsList("1", "Boiler pressure relief valve 15mm", "PRV-15", "Valves", null, null, null, locations, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVanPartTransferActivity.class).putExtra("partdetails", part);
        return Robolectric.buildActivity(MyVanPartTransferActivity.class, intent).setup().get();
    }

    @Test
    public void transfersFromTheFullestLocationIntoTheVan() throws Exception {
        // The van is listed first with 4 and the warehouse second with 20. The source must be the
        // warehouse, because it holds the most, not because of its place in the list.
        MyVanPartTransferActivity activity = openTransfer(at("2", "Van - Dana Demo", 4), at("1", "Main warehouse", 20));

        assertEquals("Main warehouse", ((TextView) activity.findViewById(R.id.stockLocation)).getText().toString());
        ((EditText) activity.findViewById(R.id.quantityToTransfer)).setText("30");   // clamped to the 20 available
        // The typed 30 is replaced with the 20 available, written from the double as "20.0".
        assertEquals("20.0", ((EditText) activity.findViewById(R.id.quantityToTransfer)).getText().toString());
        ((EditText) activity.findViewById(R.id.quantityToTransfer)).setText("3");
        assertTrue(activity.addMenuItem.isVisible());
        // The add action is called directly with a RoboMenuItem rather than through the toolbar.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.add));

        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue once it is read.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000);
        assertEquals(MyVanActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String van = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(GeneralMethods.getServerApi()
                + "mob_get_stock_location_details/2?token=" + GeneralMethods.getPreferenceString(activity, "token")).build())
                .execute().body().string();
        // The 4 already in the van plus the 3 sent gives 7.
        assertEquals(7.0, new org.json.JSONObject(van).getJSONArray("currentParts").getJSONObject(0).getDouble("BalanceAvailable"), 1e-9);
    }

    /** J077: a quantity typed above what the location holds is cut to it, and that quantity can be sent. */
    @Test
    public void aQuantityCutToWhatIsThereCanBeSent() throws Exception {
        MyVanPartTransferActivity activity = openTransfer(at("1", "Main warehouse", 20));

        // Keys arrive one at a time, so the cut to 20 happens while the user types, not only
        // through setText as in the first test.
        Screens.typeKeys(activity.findViewById(R.id.quantityToTransfer), "30");
        assertEquals("20.0", ((EditText) activity.findViewById(R.id.quantityToTransfer)).getText().toString());
        assertTrue("sending is offered", activity.addMenuItem.isVisible());
        // A tap on the add view, unlike the direct menu call in the first test.
        Screens.tap(activity.findViewById(R.id.add));

        assertTrue(Screens.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 15000));
        String van = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(GeneralMethods.getServerApi()
                + "mob_get_stock_location_details/2?token=" + GeneralMethods.getPreferenceString(activity, "token")).build())
                .execute().body().string();
        // The 4 already in the van plus the 20 cut quantity gives 24.
        assertEquals(24.0, new org.json.JSONObject(van).getJSONArray("currentParts").getJSONObject(0).getDouble("BalanceAvailable"), 1e-9);
    }

    /** A transfer sent while the server can't be reached says so, and the screen stays open. */
    @Test
    public void aTransferSentWithoutAConnectionSaysSo() throws Exception {
        MyVanPartTransferActivity activity = openTransfer(at("1", "Main warehouse", 20));
        // the connection is lost
        companyServer.stop();
        // Set to null so that stop() does not stop the server a second time.
        companyServer = null;

        Screens.typeKeys(activity.findViewById(R.id.quantityToTransfer), "3");
        Screens.tap(activity.findViewById(R.id.add));

        assertTrue(Screens.waitFor(() -> ShadowToast.shownToastCount() > 0, 15000));
        // The toast must show the screen's error_server text, not a generic message.
        assertEquals(activity.getString(R.string.error_server),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Unlike after a successful send, the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}

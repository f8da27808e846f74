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

/** J075: My Van lists the stock the company server holds at the engineer's own stock location. */
@RunWith(RobolectricTestRunner.class)
public class MyVanActivityTest {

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
        user.put("stocklocationid", 2);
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
        MyVanActivity activity = Robolectric.buildActivity(MyVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myvanlistview);
        FlexibleAdapter<PartStockItem> adapter = (FlexibleAdapter<PartStockItem>) list.getAdapter();
        Screens.waitFor(() -> adapter.getItemCount() > 0, 15000);

        assertEquals(2, GeneralMethods.getPreferenceInt(activity, "stockLocationID"));
        assertEquals(2, adapter.getItemCount());            // parts 1 (4 in the van) and 3 (2 in the van)
        assertEquals("Boiler pressure relief valve 15mm", adapter.getItem(0).getPart().getDescription());
        assertEquals(4.0, Double.parseDouble(adapter.getItem(0).getPart().getBalanceAvailable()), 1e-9);

        com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest.tapRow(list, 0, R.id.mainListLayout);
        android.content.Intent details = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();   // a tap on the part opens it
        assertEquals(com.alnodor.v4.myvan.views.MyVanPartDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("partdetails").contains("Boiler pressure relief valve 15mm"));
    }
}

package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J067: the job's parts tab lists the job's part lines from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")   // the tab's restored layout stacks all its views: room for the list
public class JobPartsListFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    /** Signs in, stores job 5 of property 9 ("job-5") as replicated and requests the quantities of parts 1, 2, ... on it. */
    public static server.CompanyServer signInWithRequestedParts(double... quantities) throws Exception {
        Screens.forgetEarlierSubscribers();
        server.CompanyServer s = JobPartDetailsFragmentTest.signIn();
        CrmSeed.seed("uuid", "property-9", "type", "Properties", "id", 9, "addressline1", "1 High Street");
        CrmSeed.seed("uuid", "job-5", "type", Types.JOBS.toString(), "id", 5, "propertyid", 9, "property_uuid", "property-9",
                "descriptionText", "Boiler service", "status", "in progress");
        for (int i = 0; i < quantities.length; i++) {
            JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":" + (i + 1) + ",\"quantity\":" + quantities[i] + "}}");
        }
        return s;
    }

    /** The client's modules as the tab's stock mode needs them: purchasing and stock, no todos. */
    public static void inStockMode() throws Exception {
        java.util.Map<String, Object> modules = new java.util.HashMap<>();
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Purchasing")), "true");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Stock")), "true");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Todos")), "false");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
    }

    /** The parts tab of job 5 as the job's tabs show it (below their toolbar), once it lists the given number of rows. */
    public static JobPartsListFragment openPartsTab(int rows) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(toolbar);
        activity.setSupportActionBar(toolbar);
        JobPartsListFragment list = JobPartsListFragment.newInstance("property-9", "job-5");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertTrue(Screens.waitFor(() -> list.jobpartlistView.getVisibility() == View.VISIBLE
                && list.jobpartlistView.getChildCount() == rows, 15000));
        return list;
    }

    /** Touches the row as a finger does: a tap, or a press held past the long-press time. */
    public static void touch(JobPartsListFragment list, int row, boolean hold) {
        View child = list.jobpartlistView.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.jobpartlistView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) Screens.pause(1000);
        list.jobpartlistView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                hold ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        Screens.pause(200);
    }

    @Test
    public void listsARequestedPart() throws Exception {
        companyServer = signInWithRequestedParts();
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":2,\"unitcost\":31,\"markup\":17}}");
        JobPartsListFragment list = openPartsTab(1);

        View row = list.jobpartlistView.getChildAt(0);
        assertEquals("Boiler pressure relief valve 15mm (PRV-15)", ((TextView) row.findViewById(R.id.descriptionView)).getText().toString());
        assertEquals("Requested", ((TextView) row.findViewById(R.id.statusView)).getText().toString());
        touch(list, 0, false);   // without rights to change it, the row opens the part's details: money to 2 places
        JobPartDetailsFragment details = (JobPartDetailsFragment) list.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> details.unitsalesPriceView != null, 5000));
        assertTrue(details.unitsalesPriceView.getText().toString(), details.unitsalesPriceView.getText().toString().endsWith("36.27"));
    }

    @Test
    public void aStockOnOrderRowOffersItsOptions() throws Exception {
        companyServer = signInWithRequestedParts(2);
        CrmSeed.grant(Types.JOBPARTS.toString());
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts/1/fulfillments", "{\"FulfillmentTypes\":[{\"fulfillmenttype\":\"OrderFromSupplier\",\"quantity\":2}]}");
        JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders", "{\"purchase_order\":{\"jobId\":5,\"items\":[{\"part_id\":1,\"quantity\":2}]}}");
        inStockMode();
        JobPartsListFragment list = openPartsTab(1);

        touch(list, 0, false);
        ListView options = ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, options.getCount());   // view/edit, cancel: only what the status form sends for it
    }
}

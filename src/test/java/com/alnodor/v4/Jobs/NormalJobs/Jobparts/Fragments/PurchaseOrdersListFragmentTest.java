package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.PODetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J073: the job's purchase orders tab lists its orders; an order opens with its lines from the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrdersListFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void seed(String uuid, String type, Object... kv) throws Exception {
        Map<String, Object> p = map(kv);
        p.put("uuid", uuid);
        p.put("type", type);
        App.getDatabase().getDocument(uuid).putProperties(p);
    }

    /** Supplier 3 ordered 2 of part 1 at 12.50 (+20% VAT) for job 5; the order is on the server and replicated here as "po-1". */
    static int seedOrder() throws Exception {
        int poId = new JSONObject(JobPartDetailsFragmentTest.call("suppliers/3/purchaseorders",
                "{\"purchase_order\":{\"jobId\":5,\"note\":\"Valves for job 5\",\"parts\":[{\"part_id\":1,\"quantity\":2,"
                        + "\"unit_cost\":12.5,\"vat_rate\":20,\"nominal_code\":7,\"delivery_method\":\"1\",\"delivery_date\":\"2024-02-01\"}]}}"))
                .getInt("purchaseOrderId");
        seed("property-9", "Properties", "addressline1", "1 High Street", "id", 9);
        seed("job-5", Types.JOBS.toString(), "property_uuid", "property-9", "id", 5, "descriptionText", "Boiler service");
        seed("supplier-3", Types.SUPPLIERS.toString(), "id", 3, "supplier_name", "Plumb Supplies");
        seed("part-1", "PartsAndPrices", "id", 1, "descriptionText", "Boiler pressure relief valve 15mm");
        seed("nominal-7", Types.NOMINALACCOUNTS.toString(), "id", 7, "descriptionText", "Materials");
        List<Object> parts = new ArrayList<>();
        parts.add(map("uuid", "line-1", "part_uuid", "part-1", "partid", 1, "quantity", 2, "unit_cost", 12.5, "vat_rate", 20,
                "nominalcode_uuid", "nominal-7", "delivery_method", "1", "delivery_date", "2024-02-01 00:00:00"));
        seed("po-1", Types.PURCHASEORDERS.toString(), "id", poId, "job_uuid", "job-5", "supplier_uuid", "supplier-3",
                "note", "Valves for job 5", "date", "2024-01-20 00:00:00", "shouldProcess", true,
                "createdondatetime", map("date", "2024-01-20 09:00:00"), "parts", parts);
        return poId;
    }

    @Test
    public void listsTheJobsOrdersAndOpensOne() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        CrmSeed.grant(Types.PURCHASEORDERS.toString());
        int poId = seedOrder();
        PurchaseOrdersListFragment list = openJobsOrders();
        assertTrue(Screens.waitFor(() -> list.polistView.getAdapter() != null && list.polistView.getAdapter().getCount() == 1, 10000));
        PODetails order = (PODetails) list.polistView.getAdapter().getItem(0);
        assertEquals("Boiler pressure relief valve 15mm", order.getDescription());
        assertEquals("Plumb Supplies", order.getSupplier_name());
        assertEquals(String.valueOf(poId), order.getPo_number());

        assertTrue(Screens.waitFor(() -> list.polistView.getChildCount() == 1, 5000));
        FragmentActivity activity = list.getActivity();
        Screens.tap(list.polistView.getChildAt(0));   // J072: the order opened by a tap on its row
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000));
        PurchaseOrderDetailsFragment details = (PurchaseOrderDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> details.ponumberValue != null && String.valueOf(poId).contentEquals(details.ponumberValue.getText()), 10000));
        assertEquals("5", details.jobnumberValue.getText().toString());
        assertEquals(1, details.parentitemCategoryLayout.getChildCount());
        assertEquals("Valves for job 5", details.jobdescriptionValue.getText().toString());
        assertTrue(details.subtotalView.getText().toString().endsWith("25.0"));
        assertTrue(details.grandtotalView.getText().toString().endsWith("30.0"));
    }

    /** Issue 66: on a large screen (GeneralMethods.isTablet) an order's row shows its number after its label. */
    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheRowNamesItsValues() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        CrmSeed.grant(Types.PURCHASEORDERS.toString());
        int poId = seedOrder();
        PurchaseOrdersListFragment list = openJobsOrders();
        assertTrue(Screens.waitFor(() -> list.polistView.getChildCount() == 1, 10000));
        TextView number = list.polistView.getChildAt(0).findViewById(R.id.ponumberView);
        assertTrue("the PO number is not shown", number.isShown());
        assertEquals(String.valueOf(poId), number.getText().toString());
        assertEquals("PO number", ((TextView) ((ViewGroup) number.getParent()).getChildAt(0)).getText().toString());
    }

    /** The purchase orders tab of job-5 at property-9. */
    private static PurchaseOrdersListFragment openJobsOrders() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PurchaseOrdersListFragment list = PurchaseOrdersListFragment.newInstance("property-9", "job-5");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }
}

package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest;
import com.alnodor.v4.Jobs.NormalJobs.Model.PODetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderDetailsWidget;
import com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderItemAddEditWidget;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
        // the line's quantity, unit cost and total read beside their labels, as its VAT rate does
        PurchaseOrderDetailsWidget line = (PurchaseOrderDetailsWidget) ((ViewGroup) details.parentitemCategoryLayout.getChildAt(0)).getChildAt(0);
        assertTrue("Quantity", Screens.labelled(line.findViewById(line.getQuantity_id()), "Quantity"));
        assertTrue("Unit cost", Screens.labelled(line.findViewById(line.getUnitCost_id()), "Unit cost"));
        assertTrue("Total", Screens.labelled(line.findViewById(line.getTotal_id()), "Total"));
    }

    @Test
    public void anOrderTheServerCannotSendSaysSo() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        CrmSeed.grant(Types.PURCHASEORDERS.toString());
        seedOrder();
        PurchaseOrdersListFragment list = openJobsOrders();
        assertTrue(Screens.waitFor(() -> list.polistView.getChildCount() == 1, 10000));
        companyServer.stop();   // the connection drops before the order is opened
        Screens.tap(list.polistView.getChildAt(0));
        assertTrue("the order's failed load is not told", Screens.waitFor(() -> list.getString(R.string.error_badquery)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** On a large screen (GeneralMethods.isTablet) an order's row shows its number after its label. */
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

    /**
     * Two orders saved on the phone (J072, one for each requested line of job-5) are listed on the job's tab
     * once the job's pull has brought them; each opens with its supplier and its line, and a line edited shows there.
     * The line's unit cost edited by touch keeps its quantity, the order its supplier, and the details name
     * the line's nominal code by its description. The details show the order's date as the tab does.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void ordersSavedOnThePhoneAreListedOnTheirJobsTab() throws Exception {
        companyServer = AddPurchaseOrderFragmentTest.signInWithTwoRequestedParts();
        PurchaseOrdersListFragment list = saveTwoOrdersAndOpenEach();

        int row = orderTotal(list, 0) == 25.0 ? 0 : 1;   // the order of 2 x part 1: its line's unit cost becomes 25
        PurchaseOrderDetailsFragment details = openOrder(list, row);
        Context context = list.getContext();
        GeneralMethods.savePreferenceBoolean(context, "replication finished", false);
        Screens.tap(details.dialogtoolbarView.findViewById(R.id.edit));
        AddPurchaseOrderFragment edit = Screens.dialog(list.getActivity(), AddPurchaseOrderFragment.class);
        assertTrue(Screens.waitFor(() -> edit.part_listView.getChildCount() == 1, 10000));
        // the form's replication of its supplier has finished (the supplier lists of the two orders are long closed)
        assertTrue(Screens.waitFor(() -> GeneralMethods.getPreferenceBoolean(context, "replication finished"), 10000));
        SettingPartSearchListActivityTest.tapRow(edit.part_listView, 0, R.id.partLayout);
        PurchaseorderItemEditFragment line = Screens.dialog(list.getActivity(), PurchaseorderItemEditFragment.class);
        assertTrue(Screens.waitFor(() -> line.partWidgets.size() == 1, 10000));
        PurchaseOrderItemAddEditWidget widget = line.partWidgets.get(0);
        EditText cost = widget.findViewById(widget.getUnitcostvalue_id());   // the quantity box is locked on a saved order
        Screens.rubOut(cost, cost.length());
        Screens.typeKeys(cost, "25");
        Screens.tap(line.dialogtoolbarView.findViewById(R.id.save));
        assertTrue(edit.subtotalValue.getText().toString(), Screens.waitFor(() -> edit.subtotalValue.getText().toString().endsWith("50.0"), 5000));
        assertEquals("Northern Plumbing Supplies", edit.suppliernameAutoCompleteView.getText().toString());
        assertFalse("a saved order offers to email its supplier", edit.emailsupplierLayout.isShown());
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));

        assertTrue("the edited line is not on the tab", Screens.waitFor(() -> list.polistView.getChildCount() == 2
                && orderTotal(list, 0) + orderTotal(list, 1) == 50.0 + 26.25, 30000));
        int edited = orderTotal(list, 0) == 50.0 ? 0 : 1;
        details = openOrder(list, edited);
        assertTrue(details.subtotalView.getText().toString(), details.subtotalView.getText().toString().endsWith("50.0"));
        PurchaseOrderDetailsWidget shown = (PurchaseOrderDetailsWidget) ((ViewGroup) details.parentitemCategoryLayout.getChildAt(0)).getChildAt(0);
        assertEquals("Materials", ((TextView) shown.findViewById(shown.getNominalcode_id())).getText().toString());
    }

    /** West of UTC the details show the order's date as the tab does, not the day before. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void westOfUtcTheDetailsShowTheOrdersDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            companyServer = AddPurchaseOrderFragmentTest.signInWithTwoRequestedParts();
            saveTwoOrdersAndOpenEach();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Saves an order for each requested line of job-5 on the parts tab, then opens each from the job's orders tab. */
    private static PurchaseOrdersListFragment saveTwoOrdersAndOpenEach() {
        JobPartsListFragment parts = JobPartsListFragmentTest.openPartsTab(2);
        for (int left = 1; left >= 0; left--) {
            int stillRequested = left;
            JobPartsListFragmentTest.touch(parts, requestedRows(parts).get(0), true);   // select one requested line
            Screens.tap(parts.getActivity().findViewById(R.id.add));
            AddPurchaseOrderFragment add = Screens.dialog(parts.getActivity(), AddPurchaseOrderFragment.class);
            AddPurchaseOrderFragmentTest.pickSupplier(parts.getActivity(), add);
            assertTrue(Screens.waitFor(() -> add.part_listView.getChildCount() == 1, 5000));
            SettingPartSearchListActivityTest.tapRow(add.part_listView, 0, R.id.partLayout);   // the line takes the supplier's nominal code
            PurchaseorderItemEditFragment line = Screens.dialog(parts.getActivity(), PurchaseorderItemEditFragment.class);
            assertTrue(Screens.waitFor(() -> line.partWidgets.size() == 1, 10000));
            Screens.tap(line.dialogtoolbarView.findViewById(R.id.save));
            Screens.pause(300);
            Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));
            assertTrue(Screens.waitFor(() -> requestedRows(parts).size() == stillRequested, 20000));
        }

        PurchaseOrdersListFragment list = openJobsOrders();
        assertTrue("the job's orders are not listed", Screens.waitFor(() -> list.polistView.getChildCount() == 2, 30000));
        assertEquals(25.0 + 26.25, orderTotal(list, 0) + orderTotal(list, 1), 1e-9);   // 2 x 12.50 and 3 x 8.75
        for (int row = 0; row < 2; row++) {
            PODetails order = (PODetails) list.polistView.getAdapter().getItem(row);
            assertEquals("Northern Plumbing Supplies", order.getSupplier_name());
            PurchaseOrderDetailsFragment details = openOrder(list, row);
            assertEquals(1, details.parentitemCategoryLayout.getChildCount());
            assertTrue(details.subtotalView.getText().toString().endsWith(String.valueOf(orderTotal(list, row))));
            // the details show the order's date as its row on the tab does (e.g. "Wed 16 Dec 2026")
            assertEquals(((TextView) list.polistView.getChildAt(row).findViewById(R.id.dateView)).getText().toString(), details.podateView.getText().toString());
            details.dismiss();
        }
        return list;
    }

    /** The rows of the parts tab whose line is still requested. */
    private static List<Integer> requestedRows(JobPartsListFragment parts) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < parts.jobpartlistView.getChildCount(); i++) {
            if ("Requested".contentEquals(((TextView) parts.jobpartlistView.getChildAt(i).findViewById(R.id.statusView)).getText())) rows.add(i);
        }
        return rows;
    }

    /** The net total of the order listed in the row. */
    private static double orderTotal(PurchaseOrdersListFragment list, int row) {
        return ((PODetails) list.polistView.getAdapter().getItem(row)).getUnitcost();
    }

    /** Opens the order by a tap on its row: its details once the server's answer is shown. */
    private static PurchaseOrderDetailsFragment openOrder(PurchaseOrdersListFragment list, int row) {
        Screens.tap(list.polistView.getChildAt(row));
        PurchaseOrderDetailsFragment details = Screens.dialog(list.getActivity(), PurchaseOrderDetailsFragment.class);
        assertTrue(Screens.waitFor(() -> details.scrollView.getVisibility() == android.view.View.VISIBLE, 10000));
        return details;
    }

    /** The purchase orders tab of job-5 at property-9. */
    private static PurchaseOrdersListFragment openJobsOrders() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PurchaseOrdersListFragment list = PurchaseOrdersListFragment.newInstance("property-9", "job-5");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }
}

/*
 * Tests the dialog that fulfils a requested job part from stock, judging every outcome by what the
 * company server reports. call sends a GET, or a JSON POST when given a body, with the stored
 * token. availableAt uses call to read how much of part 1 is free at a location, and each test
 * compares those figures before and after the dialog's save. The first test shows the dialog
 * directly for a hand-built JobPartDetails. The other two reach it from the job's parts tab
 * through its option list, and the last goes on through the purchase order, supplier list and
 * order line dialogs. The expected numbers start from 20 free at location 1, which the first test
 * asserts.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.AddPurchaseOrderFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragmentTest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.PurchaseorderItemEditFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Suppliers.Fragments.SuppliersSearchListFragment;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J071: fulfilling a requested job part from stock locations reserves those locations' stock on the server, and a rest ordered from a supplier is linked to its order; each location row shows its name, -, number and + on a 320 dp screen. */
@RunWith(RobolectricTestRunner.class)
public class StockFulfillpartListFragmentTest {

    /**
     * Held so stop() can shut the server down after each test; it is null if sign-in never ran.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    /**
     * The token is joined with "&" when the path already has a query, and with "?" otherwise. For
     * example, "mob_get_part_availability_location?part=1" becomes "...?part=1&token=...". A null
     * json keeps the request a GET; any other value turns it into a POST with a JSON body. The
     * reply body is returned as text, whatever the HTTP status.
     */
    private static String call(String path, String json) throws Exception {
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        Request.Builder b = new Request.Builder().url(GeneralMethods.getServerApi() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token);
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** What the server still has free of part 1 at the given location. */
    private static double availableAt(int locationId) throws Exception {
        // Only the first entry of availableLocations is searched for the location id.
        JSONArray locations = new JSONObject(call("mob_get_part_availability_location?part=1", null))
                .getJSONArray("availableLocations").getJSONObject(0).getJSONArray("locations");
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getJSONObject(i).getInt("id") == locationId) return locations.getJSONObject(i).getDouble("quantity");
        }
        // A location the server leaves out counts as 0 free, so it reads the same as a location
        // with no stock.
        return 0;
    }

    @Test
    public void fulfillingFromTheWarehouseReservesItsStock() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        // Creates the requested line on the server first. Its jobPartId is then set on the local
        // JobPartDetails, so the reservation the dialog sends refers to this line.
        int jobPartId = new JSONObject(call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":2}}"))
                .getInt("jobPartId");
        // Baseline of 20 free at location 1. The later 18 then shows that exactly the 2 picked
        // were taken.
        assertEquals(20.0, availableAt(1), 1e-9);

        // The constructor's arguments are positional. Only setJobpartid on the next line ties this
        // object to the server's line.
        JobPartDetails part = new JobPartDetails(1, "jp-1", "", "Boiler pressure relief valve 15mm", "PRV-15", 20, 2, 12.5, 30,
                16.25, "Dana Demo", "", "Requested", "", 0, 0, 0, new HashMap<>(), 0, 0, true, 0);
        part.setJobpartid(jobPartId);
        ArrayList<JobPartDetails> parts = new ArrayList<>();
        parts.add(part);

        // A bare FragmentActivity hosts the dialog, so this test does not go through the job
        // screens.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockFulfillpartListFragment fragment = StockFulfillpartListFragment.newInstance(9, 5, parts, "job-1");
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // The location rows bind after the dialog is shown, so the test waits for a + button to
        // exist. findViewById then returns the first row's button.
        assertTrue(Screens.waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.increase) != null, 15000));

        View increase = fragment.getView().findViewById(R.id.increase);   // first row: Main warehouse (location 1)
        // Two taps on the first row's + raise its count to 2, the quantity requested on the server
        // above.
        Screens.tap(increase);
        Screens.tap(increase);
        fragment.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        // The pause gives the save time to reach the server before availability is read.
        Screens.pause(300);

        // 20 - 2 = 18 at location 1. Location 2 still shows 4, so nothing was taken from the
        // second row.
        assertEquals(18.0, availableAt(1), 1e-9);
        assertEquals(4.0, availableAt(2), 1e-9);
    }

    /** The views with the id under root, in the order they are drawn. */
    private static List<View> all(View root, int id, List<View> into) {
        // The walk is depth first and visits a parent before its children, so index 0 holds the
        // first row's view and index 1 the second's. The list passed in is filled and returned,
        // which is why each caller passes a new one.
        if (root.getId() == id) into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), id, into);
        }
        return into;
    }

    /**
     * The h2000dp qualifier makes the screen tall enough for both location rows to be laid out, at
     * Robolectric's default 320 dp width. Native graphics make text widths real measurements.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn
    public void fulfillingFromTwoLocationsReservesAtBoth() throws Exception {
        // Signs in with a requested job part; the taps below split 5 between the two locations.
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(5);
        CrmSeed.grant(Types.JOBPARTS.toString());
        JobPartsListFragmentTest.inStockMode();
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(1);

        JobPartsListFragmentTest.touch(list, 0, false);
        CustomListDialog options = (CustomListDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);   // fulfil part
        StockFulfillpartListFragment fulfil = Screens.dialog(list.getActivity(), StockFulfillpartListFragment.class);
        // Two + buttons means both location rows are bound; measuring earlier would find only one.
        assertTrue(Screens.waitFor(() -> all(fulfil.getView(), R.id.increase, new ArrayList<>()).size() == 2, 15000));
        List<View> increase = all(fulfil.getView(), R.id.increase, new ArrayList<>());
        // For each of the second row's four views, the visible rect must be as wide as the view,
        // so none is clipped at 320 dp.
        for (int id : new int[]{R.id.partdescriptionView, R.id.decrease, R.id.integer_number, R.id.increase}) {
            View v = all(fulfil.getView(), id, new ArrayList<>()).get(1);   // the second row's name, -, number and +
            Rect shown = new Rect();
            assertTrue(v + " is cut off", v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth());
        }
        TextView name = (TextView) all(fulfil.getView(), R.id.partdescriptionView, new ArrayList<>()).get(1);
        // Every word of the location name must fit within the text view's width, so no single word
        // is broken across lines.
        for (String word : name.getText().toString().split(" ")) {
            assertTrue("the location name breaks " + word, name.getWidth() >= name.getPaint().measureText(word));
        }
        // Net picks are 4 - 1 = 3 from the first row and 2 from the second, 5 in all.
        for (int i = 0; i < 4; i++) Screens.tap(increase.get(0));                     // 4 from the warehouse,
        Screens.tap(all(fulfil.getView(), R.id.decrease, new ArrayList<>()).get(0));   // one fewer,
        for (int i = 0; i < 2; i++) Screens.tap(increase.get(1));                     // 2 from the van
        fulfil.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        // The reservation reaches the server asynchronously. Location 2 is polled until it falls
        // from 4 to 2, and an exception during a poll counts as not yet.
        assertTrue(Screens.waitFor(() -> {
            try {
                return availableAt(2) == 2.0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // 20 - 3 = 17 at location 1.
        assertEquals(17.0, availableAt(1), 1e-9);
    }

    /** Part of a request ordered from a supplier: the fulfil screen reserves what the warehouse gives and opens an order for the rest, which the server then holds on that order. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theRestOrderedFromASupplierIsLinkedToItsOrder() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(5);
        // Purchase orders are granted as well as job parts, because this test goes on to raise an
        // order.
        CrmSeed.grant(Types.JOBPARTS.toString(), Types.PURCHASEORDERS.toString());
        JobPartsListFragmentTest.inStockMode();
        Context context = RuntimeEnvironment.getApplication();
        // These preferences, and Constants.nullableText, carry the sync address built from the
        // client and user identifiers before the supplier is picked.
        GeneralMethods.savePreferenceString(context, "clientId", "1001");   // the sync set up as the login does: picking a supplier pulls it
        GeneralMethods.savePreferenceString(context, "userIdentifier", "client_1001_1_8");
        GeneralMethods.savePreferenceString(context, Constants.syncUrlKey, GeneralMethods.buildSyncUrl(context).toString());
        Constants.nullableText = GeneralMethods.getPreferenceString(context, Constants.syncUrlKey);
        GeneralMethods.savePreferenceString(context, App.localePrefKey, "GB");
        // The order form and its line editor read a local nominal account, a VAT rate and a
        // supplier; the supplier points at the nominal account by its uuid.
        CrmSeed.seed("uuid", "nominal-7", "type", Types.NOMINALACCOUNTS.toString(), "id", 7, "descriptionText", "Materials",
                "settings_nominaltypeid", 2);
        CrmSeed.seed("uuid", "vat-20", "type", Types.VATRATE.toString(), "descriptionText", "20.00");
        CrmSeed.seed("uuid", "e5f6a7b8-0000-4000-8000-1001s0000001", "type", Types.SUPPLIERS.toString(), "id", 1, "supplier_name", "Northern Plumbing Supplies",
                "deleted", false, "settingsnominalaccounts_uuid", "nominal-7", "createdondatetime", CrmSeed.date("2025-01-02 09:00:00"));
        // The server's requested line gives its uuid to a local JOBPARTS document, which carries
        // the quantity, costs and VAT rate the order form uses.
        JSONObject requested = new JSONObject(call("customers/9/jobs/5/jobparts", null)).getJSONArray("parts").getJSONObject(0);
        CrmSeed.seed("uuid", requested.getString("uuid"), "type", Types.JOBPARTS.toString(), "related_uuid", "job-5",   // the job's part record, as the pull of the job brings it
                "quantity", 5, "unitcost", 12.5, "salesprice", 16.25, "vatrate", "20");
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(1);

        JobPartsListFragmentTest.touch(list, 0, false);
        ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);   // fulfil part
        StockFulfillpartListFragment fulfil = Screens.dialog(list.getActivity(), StockFulfillpartListFragment.class);
        assertTrue(Screens.waitFor(() -> all(fulfil.getView(), R.id.increase, new ArrayList<>()).size() == 2, 15000));
        View warehouse = all(fulfil.getView(), R.id.increase, new ArrayList<>()).get(0);
        // With 5 requested and 3 taken from the warehouse, saving opens the order form for the
        // remaining 2.
        for (int i = 0; i < 3; i++) Screens.tap(warehouse);   // 3 of 5 from the warehouse: 2 to order
        fulfil.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        AddPurchaseOrderFragment add = Screens.dialog(list.getActivity(), AddPurchaseOrderFragment.class);
        assertTrue("the order form opens for the rest", add != null);
        TextView supplier = add.getView().findViewById(R.id.suppliernameValue);
        // The supplier field gains its click listener only once the form has loaded; a tap before
        // that would do nothing.
        assertTrue(Screens.waitFor(supplier::hasOnClickListeners, 20000));
        Screens.tap(supplier);
        SuppliersSearchListFragment suppliers = Screens.dialog(list.getActivity(), SuppliersSearchListFragment.class);
        ListView supplierList = suppliers.getView().findViewById(R.id.suppliers_listview);
        // Exactly one supplier is seeded, so the picker must list one row.
        assertTrue(Screens.waitFor(() -> supplierList.getAdapter() != null && supplierList.getAdapter().getCount() == 1, 20000));
        UserListFragmentTest.tapRow(supplierList, 0);
        assertTrue(Screens.waitFor(() -> "Northern Plumbing Supplies".contentEquals(supplier.getText()), 10000));
        RecyclerView lines = add.getView().findViewById(R.id.parts_listview);
        // The order holds a single line, for the part left over after the warehouse pick.
        assertTrue(Screens.waitFor(() -> lines.getChildCount() == 1, 5000));
        SettingPartSearchListActivityTest.tapRow(lines, 0, R.id.partLayout);   // the line's editor takes the supplier's nominal code
        PurchaseorderItemEditFragment edit = Screens.dialog(list.getActivity(), PurchaseorderItemEditFragment.class);
        // The editor is taken as ready once its category layout holds one child.
        assertTrue(Screens.waitFor(() -> ((ViewGroup) edit.getView().findViewById(R.id.parentitemCategoryLayout)).getChildCount() == 1, 10000));
        Screens.tap(edit.getView().findViewById(R.id.dialogtoolbarView).findViewById(R.id.save));
        // The pause lets the line editor's save finish before the order itself is saved.
        Screens.pause(300);
        Screens.tap(add.getView().findViewById(R.id.dialogtoolbar).findViewById(R.id.save));

        // A one-element array lets the polling lambda hand its result back to the test.
        JSONObject[] ordered = new JSONObject[1];
        Screens.waitFor(() -> {
            try {
                JSONArray onServer = new JSONObject(call("customers/9/jobs/5/jobparts", null)).getJSONArray("parts");
                for (int i = 0; i < onServer.length(); i++) {
                    // Any line that is neither Requested nor Reserved counts as the ordered part.
                    // If several match, the last one in the server's list is kept.
                    if (!"Requested".equals(onServer.getJSONObject(i).getString("status"))
                            && !"Reserved".equals(onServer.getJSONObject(i).getString("status"))) ordered[0] = onServer.getJSONObject(i);
                }
                return ordered[0] != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // Still 20 - 3 = 17 at location 1: ordering the rest takes nothing more from stock.
        assertEquals(17.0, availableAt(1), 1e-9);
        assertTrue("the rest is no longer just requested", ordered[0] != null);
        assertEquals("On Order", ordered[0].getString("status"));
        assertEquals(2.0, ordered[0].getDouble("quantity"), 1e-9);
        assertEquals("1", ordered[0].getString("purchaseorderid"));
        JSONObject order = new JSONObject(call("suppliers/1/purchaseorders/1", null)).getJSONArray("purchaseOrder").getJSONObject(0);
        // The job part's podetailID must equal the id of the order's first detail line, which is
        // what links the part to its order line.
        assertEquals(order.getJSONArray("details").getJSONObject(0).getString("purchaseOrderDetailId"), ordered[0].getString("podetailID"));
    }
}

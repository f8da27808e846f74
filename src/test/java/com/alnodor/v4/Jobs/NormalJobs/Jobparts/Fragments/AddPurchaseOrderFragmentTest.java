/*
 * Drives purchase-order screens against a local company server from
 * JobPartDetailsFragmentTest.signIn and reads results back through
 * JobPartDetailsFragmentTest.call. The edit tests seed an order with
 * PurchaseOrdersListFragmentTest.seedOrder and open it in PurchaseOrderDetailsFragment. Its edit
 * action swaps in AddPurchaseOrderFragment under the same "dialog" tag; after save the tests poll
 * the server copy. The new-order tests use signInWithTwoRequestedParts to set up sync, modules,
 * nominal code, VAT rate, supplier and a pulled job with two requested part lines, then use
 * pickSupplier and assertTotals on the form. Every test keeps its server in companyServer so stop
 * can shut it down.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.Suppliers.Fragments.SuppliersSearchListFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J072: a purchase order for job parts is created, and edited from its details, on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddPurchaseOrderFragmentTest {

    /**
     * Set by each test right after sign-in; stays null if a test fails before that, which is why
     * stop checks it.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        // Clears the system property after every test, whether or not a server was started.
        System.clearProperty("alnodor.server");
    }

    /**
     * Fetches the order under supplier 3 and returns the first element of its purchaseOrder array;
     * a missing order throws, which the polling lambdas below turn into false.
     */
    private static JSONObject serverOrder(int poId) throws Exception {
        return new JSONObject(JobPartDetailsFragmentTest.call("suppliers/3/purchaseorders/" + poId, null))
                .getJSONArray("purchaseOrder").getJSONObject(0);
    }

    @Test
    public void editingAnOrderUpdatesItOnTheServer() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        CrmSeed.grant(Types.PURCHASEORDERS.toString());
        int poId = PurchaseOrdersListFragmentTest.seedOrder();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 3 matches the supplier in serverOrder's path, and "po-1" is the local document
        // seedOrder wrote.
        PurchaseOrderDetailsFragment details = PurchaseOrderDetailsFragment.newInstance(3, poId, 5, "po-1");
        details.show(activity.getSupportFragmentManager(), "dialog");
        // The details are loaded once the shown PO number equals the seeded order's id.
        assertTrue(Screens.waitFor(() -> details.ponumberValue != null && String.valueOf(poId).contentEquals(details.ponumberValue.getText()), 10000));

        details.dialogtoolbarView.getMenu().performIdentifierAction(R.id.edit, 0);
        // The edit action replaces the details dialog under the same "dialog" tag, so the fragment
        // found there changes class.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AddPurchaseOrderFragment, 5000));
        AddPurchaseOrderFragment edit = (AddPurchaseOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> edit.mNotes != null && "Valves for job 5".contentEquals(edit.mNotes.getText()), 10000));
        assertEquals("Plumb Supplies", edit.suppliernameAutoCompleteView.getText().toString());

        edit.mNotes.setText("Valves and seals");
        edit.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        // Save reaches the server asynchronously, so the description is polled; a parse error or
        // missing order counts as not yet saved.
        assertTrue(Screens.waitFor(() -> {
            try {
                return "Valves and seals".equals(serverOrder(poId).getString("description"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Only the notes were changed, so the part line must keep its quantity, unit price and
        // nominal code id.
        JSONObject line = serverOrder(poId).getJSONArray("details").getJSONObject(0);
        assertEquals(2.0, line.getDouble("quantity"), 1e-9);
        assertEquals(12.5, line.getDouble("unitprice"), 1e-9);
        assertEquals("7", line.getString("settingsNominalcodeid"));
    }

    @Test
    public void aFreeItemIsKeptWhenTheOrderIsSaved() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        CrmSeed.grant(Types.PURCHASEORDERS.toString());
        int poId = PurchaseOrdersListFragmentTest.seedOrder();
        // Copies the stored properties into a mutable map, adds an items list with one free item,
        // and writes the map back as a new revision before the order is opened.
        Map<String, Object> order = new HashMap<>(App.getDatabase().getExistingDocument("po-1").getProperties());
        Map<String, Object> item = new HashMap<>();   // a free item beside the part line
        item.put("uuid", "item-1");
        item.put("descriptionText", "Delivery charge");
        item.put("quantity", 1);
        item.put("unit_cost", 15);
        item.put("vat_rate", 20);
        item.put("salesprice", 15);
        item.put("nominalcode_uuid", "nominal-7");
        order.put("items", java.util.Collections.singletonList(item));
        App.getDatabase().getExistingDocument("po-1").putProperties(order);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PurchaseOrderDetailsFragment details = PurchaseOrderDetailsFragment.newInstance(3, poId, 5, "po-1");
        details.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> details.ponumberValue != null && String.valueOf(poId).contentEquals(details.ponumberValue.getText()), 10000));
        details.dialogtoolbarView.getMenu().performIdentifierAction(R.id.edit, 0);
        AddPurchaseOrderFragment edit = Screens.dialog(activity, AddPurchaseOrderFragment.class);
        assertTrue(Screens.waitFor(() -> edit.mNotes != null && "Valves for job 5".contentEquals(edit.mNotes.getText()), 10000));
        edit.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        // Two server detail lines means the part line plus the free item, so the item survived the
        // save.
        assertTrue(Screens.waitFor(() -> {
            try {
                return serverOrder(poId).getJSONArray("details").length() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void aNewOrderNeedsASupplier() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty part list gives a form with no lines and no supplier.
        AddPurchaseOrderFragment add = AddPurchaseOrderFragment.newInstanceMultiplePo(9, 5, new java.util.ArrayList<>(), "job-5", true);
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));
        Screens.pause(300);

        Screens.tap(add.datelayout);   // the date row offers the picker
        // The date picker is a platform fragment, so it is looked up in getFragmentManager after
        // pending transactions run.
        activity.getFragmentManager().executePendingTransactions();
        ((com.android.datetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment"))
                .onDateSet(null, 2026, 2, 9);
        assertEquals(GeneralMethods.formatDate("2026-3-9"), add.datetextView.getText().toString());
        // Saving with no supplier must show the supplier error and create nothing: the server
        // answers "not found" for order 1.
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        assertEquals(add.getString(R.string.error_select_supplier), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(JobPartDetailsFragmentTest.call("suppliers/3/purchaseorders/1", null).contains("not found"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aNewOrderForTwoJobPartsIsCreatedOnTheServer() throws Exception {
        companyServer = signInWithTwoRequestedParts();
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(2);

        JobPartsListFragmentTest.touch(list, 0, true);    // select both lines
        JobPartsListFragmentTest.touch(list, 1, false);
        list.menu.performIdentifierAction(R.id.add, 0);
        AddPurchaseOrderFragment add = Screens.dialog(list.getActivity(), AddPurchaseOrderFragment.class);
        pickSupplier(list.getActivity(), add);

        // the lines' own quantities: 2 x 12.50 + 3 x 8.75 = 51.25 net, 20% VAT
        assertTotals(add, "51.25", "10.25", "61.5");
        Screens.tap(add.editIconView);   // the form that updates all lines: its shipping date row offers the picker
        PurchaseOrderItemUpdateFragment update = Screens.dialog(list.getActivity(), PurchaseOrderItemUpdateFragment.class);
        // The form is shown before its shipping date row is tapped.
        assertTrue(Screens.waitFor(() -> update.parent_linear.isShown(), 10000));
        Screens.tap(update.shippingdatelayout);
        list.getActivity().getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) list.getActivity().getFragmentManager().findFragmentByTag("datePickerDialogFragment")).dismiss();
        update.dismiss();
        for (int i = 0; i < 2; i++) {   // each line's editor takes the supplier's nominal code
            // Waits on each pass, because saving a line editor can leave the order list
            // mid-refresh.
            assertTrue(Screens.waitFor(() -> add.part_listView.getChildCount() == 2, 5000));
            SettingPartSearchListActivityTest.tapRow(add.part_listView, i, R.id.partLayout);   // J072: a line opened by its row
            PurchaseorderItemEditFragment edit = Screens.dialog(list.getActivity(), PurchaseorderItemEditFragment.class);
            assertTrue(Screens.waitFor(() -> edit.partWidgets.size() == 1, 10000));
            if (i == 0) {   // the line's shipping date row offers the picker
                com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderItemAddEditWidget widget = edit.partWidgets.get(0);
                Screens.tap(widget.findViewById(widget.getShippingdate_layout_id()));
                list.getActivity().getFragmentManager().executePendingTransactions();
                ((android.app.DialogFragment) list.getActivity().getFragmentManager().findFragmentByTag("datePickerDialogFragment")).dismiss();
            }
            Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));
            Screens.pause(300);
            // Saving a line without changes must leave the totals at 51.25 net, 10.25 VAT and 61.5
            // total.
            assertTotals(add, "51.25", "10.25", "61.5");
        }
        Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));

        // The new order is the first for supplier 1, so it is polled as order 1 until the server
        // holds it.
        assertTrue(Screens.waitFor(() -> {
            try {
                return new JSONObject(JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders/1", null)).has("purchaseOrder");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONArray details = new JSONObject(JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders/1", null))
                .getJSONArray("purchaseOrder").getJSONObject(0).getJSONArray("details");
        assertEquals(2, details.length());
        // The two lines' quantities 2 + 3 add up to 5, whichever order the server lists them in.
        assertEquals(5.0, details.getJSONObject(0).getDouble("quantity") + details.getJSONObject(1).getDouble("quantity"), 1e-9);
        double net = 0;
        // Net from the server lines: 2 × 12.50 + 3 × 8.75 = 25 + 26.25 = 51.25, matching the
        // form's net.
        for (int i = 0; i < 2; i++) net += details.getJSONObject(i).getDouble("quantity") * details.getJSONObject(i).getDouble("unitprice");
        assertEquals(51.25, net, 1e-9);
        assertTrue("each ordered part on order on this order (J070)", Screens.waitFor(() -> {
            try {
                JSONArray lines = JobPartDetailsFragmentTest.serverLines();
                int linked = 0;
                for (int i = 0; i < lines.length(); i++) {
                    // Joining status and purchaseorderid matches "On Order 1" only for status "On
                    // Order" with order id 1; a missing id gives "On Order " and fails.
                    if ("On Order 1".equals(lines.getJSONObject(i).getString("status") + " " + lines.getJSONObject(i).optString("purchaseorderid"))) linked++;
                }
                return linked == 2 && lines.length() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** A line's shipping date once picked, its row touched again, the picker opens on the picked day. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aPickedShippingDateIsWhereThePickerOpensAgain() throws Exception {
        companyServer = signInWithTwoRequestedParts();
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(2);
        JobPartsListFragmentTest.touch(list, 0, true);
        list.menu.performIdentifierAction(R.id.add, 0);
        AddPurchaseOrderFragment add = Screens.dialog(list.getActivity(), AddPurchaseOrderFragment.class);
        pickSupplier(list.getActivity(), add);
        assertTrue(Screens.waitFor(() -> add.part_listView.getChildCount() == 1, 5000));
        SettingPartSearchListActivityTest.tapRow(add.part_listView, 0, R.id.partLayout);
        PurchaseorderItemEditFragment edit = Screens.dialog(list.getActivity(), PurchaseorderItemEditFragment.class);
        assertTrue(Screens.waitFor(() -> edit.partWidgets.size() == 1, 10000));
        com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderItemAddEditWidget widget = edit.partWidgets.get(0);
        // The date pickers live in the platform fragment manager, not the support one.
        android.app.FragmentManager pickers = list.getActivity().getFragmentManager();
        Screens.tap(widget.findViewById(widget.getShippingdate_layout_id()));
        pickers.executePendingTransactions();
        ((com.android.datetimepicker.date.DatePickerDialog) pickers.findFragmentByTag("datePickerDialogFragment")).onDateSet(null, 2030, 2, 9);
        Screens.tap(widget.findViewById(widget.getShippingdate_layout_id()));
        pickers.executePendingTransactions();
        // Unwraps the reopened picker fragment's dialog as the platform DatePickerDialog to read
        // the date its DatePicker starts on.
        android.widget.DatePicker shown = ((android.app.DatePickerDialog) ((com.android.datetimepicker.date.DatePickerDialog)
                pickers.findFragmentByTag("datePickerDialogFragment")).getDialog()).getDatePicker();
        // getMonth is zero-based too, so the expected text uses the same month value that was
        // passed to onDateSet.
        assertEquals("2030-2-9", shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDayOfMonth());
    }

    /**
     * Signs in to a job (job-5, customer 9) on the server with purchasing on, the company's supplier 1 and nominal
     * code 7, and two part lines requested on the parts tab (2 of part 1, 3 of part 2) that the job's pull has brought.
     */
    static server.CompanyServer signInWithTwoRequestedParts() throws Exception {
        Screens.forgetEarlierSubscribers();
        server.CompanyServer companyServer = JobPartDetailsFragmentTest.signIn();
        Context context = RuntimeEnvironment.getApplication();
        // clientId and userIdentifier are saved before buildSyncUrl runs, so any preference it
        // reads from the context is already in place.
        GeneralMethods.savePreferenceString(context, "clientId", "1001");   // the sync set up as the login does
        GeneralMethods.savePreferenceString(context, "userIdentifier", "client_1001_1_8");
        GeneralMethods.savePreferenceString(context, Constants.syncUrlKey, GeneralMethods.buildSyncUrl(context).toString());
        // Constants.nullableText is set to the sync URL just stored.
        Constants.nullableText = GeneralMethods.getPreferenceString(context, Constants.syncUrlKey);
        GeneralMethods.savePreferenceString(context, App.localePrefKey, "GB");   // the region, as the app's start leaves it
        CrmSeed.grant(Types.JOBPARTS.toString(), Types.PURCHASEORDERS.toString());
        Map<String, Object> modules = new HashMap<>();   // purchasing without stock or todos
        // Module flags are keyed by each module's type id as text, with the strings "true" and
        // "false" as values.
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Purchasing")), "true");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Stock")), "false");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Todos")), "false");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
        // Seeded locally with the same uuid and id 7 as the server copy below; the supplier refers
        // to it through settingsnominalaccounts_uuid.
        CrmSeed.seed("uuid", "nominal-7", "type", Types.NOMINALACCOUNTS.toString(), "id", 7, "descriptionText", "Materials",
                "settings_nominaltypeid", 2);
        CrmSeed.seed("uuid", "vat-20", "type", Types.VATRATE.toString(), "descriptionText", "20.00");   // the company's VAT rate, offered by the line editor
        CrmSeed.seed("uuid", SUPPLIER, "type", Types.SUPPLIERS.toString(), "id", 1, "supplier_name", "Northern Plumbing Supplies",
                "deleted", false, "settingsnominalaccounts_uuid", "nominal-7", "createdondatetime", CrmSeed.date("2025-01-02 09:00:00"));
        CrmSeed.seed("uuid", "property-9", "type", "Properties", "id", 9, "addressline1", "1 High Street");
        // The job exists only on the server at first; the replication below must bring it down.
        TestServer.put(new JSONObject().put("_id", "job-5").put("uuid", "job-5").put("type", Types.JOBS.toString()).put("id", 5)   // the job on the server
                .put("propertyid", 9).put("property_uuid", "property-9").put("descriptionText", "Boiler service")
                .put("status", "in progress"));
        TestServer.put(new JSONObject().put("_id", "nominal-7").put("uuid", "nominal-7").put("type", Types.NOMINALACCOUNTS.toString())   // the company's nominal code too
                .put("id", 7).put("descriptionText", "Materials").put("settings_nominaltypeid", 2));
        new AdhocReplication().startReplication(false, Collections.singletonList("job-5"), 3, context);   // as the job's tabs pull it
        // Waits up to 30 s for the pulled job to appear in the local database before parts are
        // requested.
        assertTrue(Screens.waitFor(() -> App.getDatabase().getExistingDocument("job-5") != null, 30000));

        SettingPartSearchListActivityTest.requestParts("job-5", 2, 3);   // J068: the parts tab's "+", 2 of part 1 and 3 of part 2
        // the pull of the job brings the job's part records down
        assertTrue(Screens.waitFor(() -> {
            try {
                // Exactly two job-part documents, one for each requested line.
                return CrmSeed.documentsOfType(Types.JOBPARTS.toString()).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        return companyServer;
    }

    /** Picks the supplier on the order form as a user does: the name opens the supplier list, a tap on the row. */
    static void pickSupplier(FragmentActivity activity, AddPurchaseOrderFragment add) {
        // The supplier name field is tapped only once its click listener is attached, so the tap
        // is not lost while the form still loads.
        assertTrue(Screens.waitFor(() -> add.suppliernameAutoCompleteView.hasOnClickListeners(), 20000));
        Screens.tap(add.suppliernameAutoCompleteView);
        SuppliersSearchListFragment suppliers = Screens.dialog(activity, SuppliersSearchListFragment.class);
        ListView supplierList = suppliers.getView().findViewById(R.id.suppliers_listview);
        // Exactly one supplier row is expected, which is the supplier seeded in
        // signInWithTwoRequestedParts.
        assertTrue(Screens.waitFor(() -> supplierList.getAdapter() != null && supplierList.getAdapter().getCount() == 1, 20000));
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(supplierList, 0);
        // the first pick pulls the supplier from the server first, which a loaded machine may take longer than 10 s to finish
        assertTrue(Screens.waitFor(() -> "Northern Plumbing Supplies".contentEquals(add.suppliernameAutoCompleteView.getText()), 30000));
    }

    /** The order's net, VAT and total as the form shows them (currency symbol first). */
    private static void assertTotals(AddPurchaseOrderFragment add, String net, String vat, String total) {
        // endsWith allows for the currency symbol in front; the shown text is the failure message.
        assertTrue(add.subtotalValue.getText().toString(), add.subtotalValue.getText().toString().endsWith(net));
        assertTrue(add.taxesValue.getText().toString(), add.taxesValue.getText().toString().endsWith(vat));
        assertTrue(add.grandtotalValue.getText().toString(), add.grandtotalValue.getText().toString().endsWith(total));
    }

    /** The server's supplier 1 (Northern Plumbing Supplies). */
    private static final String SUPPLIER = "e5f6a7b8-0000-4000-8000-1001s0000001";
}

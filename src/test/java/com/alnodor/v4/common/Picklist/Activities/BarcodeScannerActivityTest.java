/*
 * Tests the part pickup flow under Robolectric. Server-backed tests sign in through helpers of
 * other test classes and keep the returned company server, so teardown can stop it. They set up
 * parts, stock allocations, branches and purchase orders through JobPartDetailsFragmentTest.call
 * paths and one direct OkHttp PUT. They then mark the download finished, open part pickup from the
 * NavigationActivity drawer, and wait for EngineerPartOperationFragment's views. Scans are
 * simulated by passing a fixed QR string straight to the CodeScannerView's decoder after the
 * camera permission is granted. The collect and shows helpers walk view trees recursively.
 */
package com.alnodor.v4.common.Picklist.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartDetailsFragmentTest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragmentTest;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.Picklist.Activities.Fragments.EngineerPartOperationFragment;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.GeneralMethods;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J074: the picklist QR code scanned at the warehouse is sent to the server, which marks the reserved parts picked up; with no pick list open, tapping a warehouse transfers its reserved parts into the engineer's van. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {

    /**
     * Set by each test that starts a server; it stays null in tests that start none, which stop
     * checks.
     */
    server.CompanyServer companyServer;

    /**
     * Also clears the alnodor.server system property, which would otherwise persist into later
     * tests in the same JVM.
     */
    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    @Test
    public void scannedPicklistIsPickedUp() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted before the activity is built and set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();

        CodeScannerView view = activity.findViewById(R.id.scanner_view);
        // decode returns true when the scanner accepts the QR payload.
        assertTrue(view.getCodeScanner().decode("7d2c1f0e-picklist-0001", BarcodeFormat.QR_CODE));

        // The wait's result is ignored, and the next assertion fails if the activity has not
        // finished within 15 s. Result code 1 is the outcome expected after a successful pickup.
        Screens.waitFor(activity::isFinishing, 15000);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void tappingTheWarehouseOfAnOpenPickListScansItAndPicksThePartsUp() throws Exception {
        // Two parts are requested, and the first job part line gets an allocation of 2 from stock
        // location 1.
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(2);
        CrmSeed.grant("EngineerPartsPickup");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject line = new JSONObject(JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobparts", null)).getJSONArray("parts").getJSONObject(0);
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobpartfulfillments/" + line.getString("id") + "/stocks",
                "{\"allocation\":[{\"stockLocationId\":1,\"quantity\":2}]}");   // reserved at the main warehouse
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.onDrawerItemSelected(navigation.getString(R.string.part_pickup));
        // A one-slot array, because the polling lambda cannot assign a local variable. It keeps
        // the view found by the last poll.
        View[] location = new View[1];
        assertTrue(Screens.waitFor(() -> {
            Fragment f = navigation.getSupportFragmentManager().findFragmentById(R.id.container);
            location[0] = f instanceof EngineerPartOperationFragment && f.getView() != null ? f.getView().findViewById(R.id.parttextValue) : null;
            return location[0] != null;
        }, 15000));
        Screens.tap(location[0]);

        // With a pick list open, tapping the location text must start BarcodeScannerActivity. Its
        // intent is then replayed to build the scanner, and the scan has to leave the server
        // reporting the part as Picked up.
        Intent scan = shadowOf(navigation).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, scan).setup().get();
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).getCodeScanner().decode("7d2c1f0e-picklist-0001", BarcodeFormat.QR_CODE);
        assertTrue(Screens.waitFor(scanner::isFinishing, 15000));
        assertEquals("Picked up", new JSONObject(JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobparts", null))
                .getJSONArray("parts").getJSONObject(0).getString("status"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aPartOnOrderIsListedUnderItsSuppliersNameAndBranch() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts();
        CrmSeed.grant("EngineerPartsPickup");
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":2,\"partstatus\":\"Awaiting order\"}}");
        // A SupplierBranches document is written straight into the company database at
        // /db/1001/branch-1, with related_uuid tying it to a supplier. The purchase order item
        // points at it through branch_id.
        String branch = new JSONObject().put("_id", "branch-1").put("uuid", "branch-1").put("type", "SupplierBranches").put("id", 4)
                .put("related_uuid", "e5f6a7b8-0000-4000-8000-1001s0000001").put("branchname", "Leeds depot").toString();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(GeneralMethods.getServer() + "/db/1001/branch-1")   // a branch of supplier 1
                .put(okhttp3.RequestBody.create(branch, okhttp3.MediaType.parse("application/json"))).build()).execute().close();
        JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders", "{\"purchase_order\":{\"jobId\":5,\"items\":[{\"part_id\":1,"
                + "\"quantity\":2,\"unit_cost\":12.5,\"vat_rate\":20,\"branch_id\":\"branch-1\"}]}}");   // ordered from that branch
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.onDrawerItemSelected(navigation.getString(R.string.part_pickup));
        // The pickup screen must show a visible heading made of the supplier name and the branch
        // name joined by " - ".
        assertTrue(Screens.waitFor(() -> shows(navigation.findViewById(R.id.container), "Northern Plumbing Supplies - Leeds depot"), 15000));
    }

    /** Two parts on order from a branch, both ticked and picked up there, leave the list with their branch. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void twoPartsPickedUpFromTheirBranchBothLeaveTheList() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts();
        CrmSeed.grant("EngineerPartsPickup");
        for (int part = 1; part <= 2; part++) {
            JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":" + part + ",\"quantity\":2,\"partstatus\":\"Awaiting order\"}}");
        }
        String branch = new JSONObject().put("_id", "branch-1").put("uuid", "branch-1").put("type", "SupplierBranches").put("id", 4)
                .put("related_uuid", "e5f6a7b8-0000-4000-8000-1001s0000001").put("branchname", "Leeds depot").toString();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(GeneralMethods.getServer() + "/db/1001/branch-1")
                .put(okhttp3.RequestBody.create(branch, okhttp3.MediaType.parse("application/json"))).build()).execute().close();
        // Both parts go on one purchase order from the same branch.
        JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders", "{\"purchase_order\":{\"jobId\":5,\"items\":["
                + "{\"part_id\":1,\"quantity\":2,\"unit_cost\":12.5,\"vat_rate\":20,\"branch_id\":\"branch-1\"},"
                + "{\"part_id\":2,\"quantity\":2,\"unit_cost\":12.5,\"vat_rate\":20,\"branch_id\":\"branch-1\"}]}}");
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.onDrawerItemSelected(navigation.getString(R.string.part_pickup));
        java.util.List<View> ticks = new java.util.ArrayList<>();
        View[] pickUp = new View[1];
        assertTrue(Screens.waitFor(() -> {
            Fragment f = navigation.getSupportFragmentManager().findFragmentById(R.id.container);
            // The list is cleared on every poll so checkboxes from earlier polls are not counted
            // twice. The wait ends only when exactly two are present.
            ticks.clear();
            if (f instanceof EngineerPartOperationFragment && f.getView() != null) {
                collect(f.getView(), R.id.partcheckItem, ticks);
                pickUp[0] = f.getView().findViewById(R.id.parttextValue);
            }
            return ticks.size() == 2;
        }, 15000));
        for (View tick : ticks) Screens.tap(tick);
        Screens.tap(pickUp[0]);

        // Once both ticked parts are picked up, no visible view may still show the branch heading.
        assertTrue(Screens.waitFor(() -> !shows(navigation.findViewById(R.id.container), "Northern Plumbing Supplies - Leeds depot"), 10000));
    }

    /** Every view inside the given one that has the id. */
    static void collect(View view, int id, java.util.List<View> into) {
        if (view.getId() == id) into.add(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /** The pick list's user cards (no screen of the app lists them yet): a tap on a card picks its user. */
    @Test
    public void aPickListUserIsPickedByTappingTheirCard() {
        // The list uses a bare RecyclerView in a plain FragmentActivity. The adapter gets entries
        // of the form "name,number", the value 2 and a callback that records the tapped position.
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        // -1 means no card has been tapped yet.
        int[] picked = {-1};
        list.setAdapter(new com.alnodor.v4.common.Picklist.Activities.Adapters.PicklistAdapter(activity,
                java.util.Arrays.asList("Dana Demo,3", "Sam Stock,1"), 2, position -> picked[0] = position));
        activity.setContentView(list);
        com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest.tapRow(list, 1, R.id.userpicklistCardview);
        assertEquals(1, picked[0]);
    }

    /** Whether the view or one inside it shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void withThePickListClosedTappingAWarehouseTransfersItsReservedPartsIntoTheVan() throws Exception {
        // The first scan picks up and closes the open pick list before any reservation exists. The
        // new allocation from stock location 1 is then made with no pick list open.
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(2);
        CrmSeed.grant("EngineerPartsPickup");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).getCodeScanner().decode("7d2c1f0e-picklist-0001", BarcodeFormat.QR_CODE);
        assertTrue(Screens.waitFor(scanner::isFinishing, 15000));      // the open pick list is picked up and closed
        JSONObject line = new JSONObject(JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobparts", null)).getJSONArray("parts").getJSONObject(0);
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobpartfulfillments/" + line.getString("id") + "/stocks",
                "{\"allocation\":[{\"stockLocationId\":1,\"quantity\":2}]}");   // then reserved at the main warehouse
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.onDrawerItemSelected(navigation.getString(R.string.part_pickup));
        View[] location = new View[2];
        assertTrue(Screens.waitFor(() -> {
            Fragment f = navigation.getSupportFragmentManager().findFragmentById(R.id.container);
            location[0] = f instanceof EngineerPartOperationFragment && f.getView() != null ? f.getView().findViewById(R.id.parttextValue) : null;
            // The checkbox is looked up only after the location text was found, since only then is
            // the fragment's view known to be non-null.
            location[1] = location[0] == null ? null : f.getView().findViewById(R.id.partcheckItem);
            return location[1] != null;
        }, 15000));
        // The part is ticked first and the warehouse tapped after. No activity may start, so no
        // scanner opens this time.
        Screens.tap(location[1]);
        assertTrue(((CheckBox) location[1]).isChecked());
        Screens.tap(location[0]);

        assertNull(shadowOf(navigation).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> {
            // Polls the engineer parts operation feed until the first location of the first date's
            // stock reads 2. Any exception, such as an unparsable reply or a missing key, counts
            // as not yet and keeps the poll going.
            try {
                return "2".equals(new JSONObject(JobPartDetailsFragmentTest.call("mob_engineer_parts_operation", null)).getJSONArray("dates")
                        .getJSONObject(0).getJSONObject("stock").getJSONArray("locations").getJSONObject(0).getString("stocklocationid"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));      // the part now lies in the engineer's van
    }
}

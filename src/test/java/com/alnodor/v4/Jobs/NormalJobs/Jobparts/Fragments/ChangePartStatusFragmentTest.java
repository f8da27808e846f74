/*
 * Tests, under Robolectric and against a company server started for each test, the dialog that
 * changes a job part's status. Each test signs in and puts part lines on the server through the
 * sibling tests' helpers. It then sets the dialog's quantity field and presses save, either on a
 * dialog shown directly or one reached from a row's options in the parts tab. It checks the
 * outcome by reading the job's lines back with serverLines() and summing them by status with
 * quantityIn, polling with Screens.waitFor until the change arrives.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J070: installing part of a requested job part splits the line on the server; more than requested is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePartStatusFragmentTest {

    /**
     * Set by each test from its sign-in helper; stays null if a test fails before signing in,
     * hence the check in stop().
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        // Clearing the server address keeps one test's server from leaking into the next.
        System.clearProperty("alnodor.server");
    }

    /**
     * Adds up the quantity of every line whose status matches, so split lines count together; no
     * match gives 0. Example: lines Installed 1 and Requested 1 give quantityIn(lines,
     * "Installed") = 1.0.
     */
    private static double quantityIn(JSONArray lines, String status) throws Exception {
        double q = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            if (status.equals(l.getString("status"))) q += l.getDouble("quantity");
        }
        return q;
    }

    @Test
    public void installingPartOfARequestedPart() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        // Part 1 is requested on the server with quantity 2, and the returned model carries the
        // server's job part id.
        JobPartDetails part = JobPartDetailsFragmentTest.requestedPart(2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChangePartStatusFragment f = ChangePartStatusFragment.newInstance(part, "job-1", part.getDescription(), 9,
                part.getJobpartid(), 5, part.getQuantity(), "Install", "Requested");
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The field is null until the dialog's views are created, which show() does not do at
        // once.
        assertTrue(Screens.waitFor(() -> f.quantityInput != null, 5000));
        // The field starts at the part's quantity, printed as a double.
        assertEquals("2.0", f.quantityInput.getText().toString());

        // 3 is over the 2 requested, so saving must only set the validation error.
        f.quantityInput.setText("3");
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(f.getString(R.string.part_status_quantity_validation), String.valueOf(f.quantityInput.getError()));
        // Nothing reached the server: all 2 are still Requested.
        assertEquals(2.0, quantityIn(JobPartDetailsFragmentTest.serverLines(), "Requested"), 1e-9);

        // 1 of 2 is allowed: the server line splits into 1 Installed and 1 Requested.
        f.quantityInput.setText("1");
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // A failed read counts as not yet, so polling goes on until the timeout.
        assertTrue(Screens.waitFor(() -> {
            try {
                return quantityIn(JobPartDetailsFragmentTest.serverLines(), "Installed") == 1.0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals(1.0, quantityIn(JobPartDetailsFragmentTest.serverLines(), "Requested"), 1e-9);
    }

    /** Taps the parts tab's only row and, in the options it offers, the one at the given row. */
    private static JobPartsListFragment tapOption(int row) throws Exception {
        // With the job parts right, a touched row offers a list of options instead of opening the
        // part's details.
        com.alnodor.v4.CrmSeed.grant(com.alnodor.v4.Database.Types.JOBPARTS.toString());
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(1);
        JobPartsListFragmentTest.touch(list, 0, false);
        uk.me.lewisdeane.ldialogs.CustomListDialog options =
                (uk.me.lewisdeane.ldialogs.CustomListDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The row is the option's position in that list, e.g. 2 for Available parts and 1 for
        // Install in the tests below.
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(options.getListView(), row);
        return list;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")   // the parts tab's restored layout: room for its list
    public void aRequestedPartMadeAvailableIsFulfilled() throws Exception {
        // One line of part 1 with quantity 4 is requested.
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(4);
        tapOption(2);   // Available parts
        // The line counts as fulfilled once its fulfilltype reads General.
        assertTrue(Screens.waitFor(() -> {
            try {
                return "General".equals(JobPartDetailsFragmentTest.serverLines().getJSONObject(0).optString("fulfilltype"));
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // None of the 4 is left Requested.
        assertEquals(0.0, quantityIn(JobPartDetailsFragmentTest.serverLines(), "Requested"), 1e-9);
    }

    /** The parts tab's row of the part (start of its description) in the status, or -1. */
    private static int rowOf(JobPartsListFragment list, String part, String status) {
        // Only rows laid out as child views are searched, which is why these tests give the list a
        // tall screen.
        for (int i = 0; i < list.jobpartlistView.getChildCount(); i++) {
            android.view.View row = list.jobpartlistView.getChildAt(i);
            // Rows show the description followed by the part number, so the match is on the start
            // of the text.
            if (((android.widget.TextView) row.findViewById(R.id.descriptionView)).getText().toString().startsWith(part)
                    && status.contentEquals(((android.widget.TextView) row.findViewById(R.id.statusView)).getText())) return i;
        }
        return -1;
    }

    /** Touches that row, checks the options it offers, takes one and saves its status form with the quantity. */
    private static void takeOption(JobPartsListFragment list, String part, String status, String offered, String option, String quantity) {
        // Waits on every call because each earlier save reloads the list, and the row may not be
        // back yet.
        assertTrue(Screens.waitFor(() -> list.jobpartlistView.isShown() && rowOf(list, part, status) >= 0, 15000));
        JobPartsListFragmentTest.touch(list, rowOf(list, part, status), false);
        uk.me.lewisdeane.ldialogs.CustomListDialog options =
                (uk.me.lewisdeane.ldialogs.CustomListDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The offered options must match exactly and in order, joined with ", ".
        assertEquals(offered, String.join(", ", options.getItems()));
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(options.getListView(), java.util.Arrays.asList(options.getItems()).indexOf(option));
        // The chosen option shows the status form under the tag "dialog".
        ChangePartStatusFragment f = (ChangePartStatusFragment) list.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> f.quantityInput != null, 5000));
        f.quantityInput.setText(quantity);
        Screens.tap(f.toolbar.findViewById(R.id.save));
        // The form leaving the fragment manager is taken as the sign that the change was sent.
        assertTrue(option + " sent", Screens.waitFor(() -> !f.isAdded(), 10000));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")   // the parts tab's restored layout: room for its list
    public void eachStockOptionOfAnOrderedAvailableAndInstalledPartIsDoneOnTheServer() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(1, 1);
        // Adds the EngineerPartsPickup right to the job parts right.
        com.alnodor.v4.CrmSeed.grant(com.alnodor.v4.Database.Types.JOBPARTS.toString(), "EngineerPartsPickup");
        JobPartsListFragmentTest.inStockMode();
        // Builds one line per state: part 1 ordered from a supplier against a purchase order, part
        // 2 fulfilled as General and then made Available, part 3 added as 2 Installed.
        JobPartDetailsFragmentTest.call("suppliers/1/purchaseorders", "{\"purchase_order\":{\"jobId\":5,\"items\":[{\"part_id\":1,\"quantity\":1}]}}");
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts/1/fulfillments", "{\"FulfillmentTypes\":[{\"fulfillmenttype\":\"OrderFromSupplier\",\"quantity\":1,\"reference\":1}]}");
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts/2/fulfillments", "{\"FulfillmentTypes\":[{\"fulfillmenttype\":\"General\",\"quantity\":1}]}");
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/jobpartfulfillments/2/changepartstatus", "{\"selectedPartStatus\":\"Available\",\"allocatedQuantity\":1}");
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":3,\"quantity\":2,\"partstatus\":\"Installed\"}}");
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(3);

        takeOption(list, "Boiler", "On Order", "View or edit part, Cancel part", "Cancel part", "1");
        takeOption(list, "Thermostatic", "Available", "View or edit part, Cancel part", "Cancel part", "1");
        // The installed line holds 2, so after one goes back to available, one is still Installed
        // for the next step.
        takeOption(list, "Flue", "Installed", "View or edit part, Back to available, Return to supplier", "Back to available", "1");
        takeOption(list, "Flue", "Installed", "View or edit part, Back to available, Return to supplier", "Return to supplier", "1");
        JSONArray lines = JobPartDetailsFragmentTest.serverLines();
        // 1 ordered + 1 available + 1 returned = 3.
        assertEquals(3.0, quantityIn(lines, "Cancelled"), 1e-9);   // the ordered, the available and the returned part
        assertEquals(1.0, quantityIn(lines, "Picked up"), 1e-9);   // an installed part taken back goes back to the van
        // The two moves on the installed 2 leave four lines in all.
        assertEquals(4, lines.length());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")   // the parts tab's restored layout: room for its list
    public void aQuantityOverWhatThereIsOrNoneIsToldApart() throws Exception {
        // No parts are requested here: one Available line of part 1 with quantity 4 is added
        // instead.
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts();
        JobPartDetailsFragmentTest.call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":4,\"partstatus\":\"Available\"}}");
        JobPartsListFragment list = tapOption(1);   // Install
        ChangePartStatusFragment f = (ChangePartStatusFragment) list.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> f.quantityInput != null, 5000));

        // 9 is over the 4 there are, and 0 is none. Each must give its own error message.
        f.quantityInput.setText("9");
        Screens.tap(f.toolbar.findViewById(R.id.save));
        assertEquals("Enter no more than the part's quantity.", String.valueOf(f.quantityInput.getError()));
        f.quantityInput.setText("0");
        Screens.tap(f.toolbar.findViewById(R.id.save));
        assertEquals("Enter a quantity of more than 0.", String.valueOf(f.quantityInput.getError()));
    }
}

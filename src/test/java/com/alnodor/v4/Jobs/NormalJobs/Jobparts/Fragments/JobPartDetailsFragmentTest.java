/*
 * Tests the job part details dialog and its edit form under Robolectric against a company server,
 * and provides the static helpers the other part tests share. call() sends raw requests to the
 * server API with the signed-in token. signIn() and requestedPart() set up a user and a requested
 * line, and serverLines() reads the job's lines back. Tests show the details or edit form under
 * the tag "dialog", change its fields, press save on its toolbar and then poll the server for the
 * saved values. Tests that reach the details through the parts tab use the tab helpers in
 * JobPartsListFragmentTest.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.HashMap;
import java.util.Map;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J069: a requested job part is shown with its prices and its quantity and prices are changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class JobPartDetailsFragmentTest {

    /**
     * Set by each test's sign-in; stop() ends it after the test.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    /**
     * Sends a GET when json is null and a JSON POST otherwise, adding the stored token as a query
     * parameter after "?" or "&". The call blocks until the answer arrives. Example:
     * call("customers/9/jobs/5/jobparts", null) fetches that path with "?token=" appended.
     */
    public static String call(String path, String json) throws Exception {
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        Request.Builder b = new Request.Builder().url(GeneralMethods.getServerApi() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token);
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        // Returns the raw response body. Callers parse it themselves.
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** Signs in as the demo engineer (user 1), whose user record carries his security role as replicated. */
    static server.CompanyServer signIn() throws Exception {
        server.CompanyServer s = MyVanActivityTest.signIn();
        // The sign-in has already stored the user's document locally. Only its role is changed
        // here.
        Document user = App.getDatabase().getExistingDocument("user-1");
        // The current properties are copied whole, so putProperties saves a new revision of the
        // same document with just the role added.
        Map<String, Object> p = new HashMap<>(user.getProperties());
        p.put("settingssecurityrolesid", 1);
        user.putProperties(p);
        return s;
    }

    /** The job's part lines on the server (customer 9, job 5). */
    static JSONArray serverLines() throws Exception {
        // Every caller reads the same customer and job, so the lines here are the ones the tests
        // changed.
        return new JSONObject(call("customers/9/jobs/5/jobparts", null)).getJSONArray("parts");
    }

    static JobPartDetails requestedPart(double quantity) throws Exception {
        // Part 1 is requested with the given quantity, and the server answers with the new line's
        // id.
        int jobPartId = new JSONObject(call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":" + quantity + "}}"))
                .getInt("jobPartId");
        // The local model's prices fit together: 12.5 plus 30 percent is 16.25, and 2 × 16.25 =
        // 32.5, the total the editing test expects.
        JobPartDetails part = new JobPartDetails(1, "jp-1", "", "Boiler pressure relief valve 15mm", "PRV-15", 20, quantity, 12.5, 30,
                16.25, "Dana Demo", "Mon 01 Jan 2024", "Requested", "", 0, 0, 0, new HashMap<>(), 0, 0, true, 0);
        // Without the server's id, saves from the dialogs would not address the line just created.
        part.setJobpartid(jobPartId);
        return part;
    }

    /** Signs in (see signIn()) with the rights to job parts, invoices and purchase orders. */
    private void signInWithPartRights() throws Exception {
        companyServer = signIn();
        // Grants the rights to job parts, customer invoices and purchase orders.
        CrmSeed.grant(Types.JOBPARTS.toString(), Types.CUSTOMERINVOICE.toString(), Types.PURCHASEORDERS.toString());
    }

    /** Shows the part's details (customer 9, job 5) as a dialog over the activity, once its views are there. */
    private static JobPartDetailsFragment showDetails(FragmentActivity activity, JobPartDetails part) {
        JobPartDetailsFragment details = JobPartDetailsFragment.newInstance(part, 5, 9, "");
        details.show(activity.getSupportFragmentManager(), "dialog");
        // partView is null until the dialog's views exist.
        assertTrue(Screens.waitFor(() -> details.partView != null, 5000));
        return details;
    }

    @Test
    public void editingARequestedPartChangesItOnTheServer() throws Exception {
        signInWithPartRights();
        JobPartDetails part = requestedPart(2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobPartDetailsFragment details = showDetails(activity, part);
        assertEquals("Boiler pressure relief valve 15mm", details.partView.getText().toString());
        assertEquals("Requested", details.statusView.getText().toString());
        // Only the end of the text is checked, so any prefix shown before the amount does not
        // matter.
        assertTrue(details.totalsalePriceView.getText().toString().endsWith("32.5"));
        assertTrue("each value beside its label", Screens.labelled(details.totalsalePriceView, "Total sale price")
                && Screens.labelled(details.requestedbyView, "Requested by"));

        details.mToolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        // The edit form takes the details' place under the same tag, so the wait is for the
        // fragment found there to change type.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof JobPartEditFragment, 5000));
        JobPartEditFragment edit = (JobPartEditFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> edit.mQuantity != null, 5000));
        edit.mQuantity.setText("3");
        edit.mSaleprice.setText("18");
        edit.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        // The saved quantity shows up on the server only after a round trip, so it is polled.
        assertTrue(Screens.waitFor(() -> {
            try {
                return serverLines().getJSONObject(0).getDouble("quantity") == 3.0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals(18.0, serverLines().getJSONObject(0).getDouble("unit_sales_price"), 1e-9);
    }

    @Test
    public void aZeroQuantityIsRefused() throws Exception {
        signInWithPartRights();
        JobPartDetails part = requestedPart(2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobPartEditFragment edit = JobPartEditFragment.newInstance(part, 5, 9);
        edit.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> edit.mQuantity != null, 5000));
        edit.mQuantity.setText("0");
        edit.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        // A refusal sends nothing, so there is no change to wait for: a short pause lets any stray
        // send run first.
        Screens.pause(300);

        assertEquals(edit.getString(R.string.error_quantity), String.valueOf(edit.mQuantity.getError()));
        // The server keeps the original 2.
        assertEquals(2.0, serverLines().getJSONObject(0).getDouble("quantity"), 1e-9);
    }
    /** Touches the tab's one row and, in its options, "View or edit part": the part's details. */
    private static JobPartDetailsFragment viewPart(JobPartsListFragment list) {
        JobPartsListFragmentTest.touch(list, 0, false);
        ListView options = ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
        Screens.tap(options.getChildAt(0));
        JobPartDetailsFragment details = Screens.dialog(list.getActivity(), JobPartDetailsFragment.class);
        // markupView is null until the details' views are created.
        assertTrue(Screens.waitFor(() -> details.markupView != null, 5000));
        return details;
    }

    @Test
    @Config(qualifiers = "h2000dp")   // the parts tab's room for its list, as in JobPartsListFragmentTest
    public void anEditedPartShowsTheMarkupOfItsNewPrices() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(2);
        CrmSeed.grant(Types.JOBPARTS.toString(), Types.CUSTOMERINVOICE.toString(), Types.PURCHASEORDERS.toString());
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(1);
        JobPartDetailsFragment details = viewPart(list);
        // The details show the markup for the line's prices.
        assertEquals("30.0", details.markupView.getText().toString());

        Screens.tap(details.mToolbar.findViewById(R.id.edit));
        JobPartEditFragment edit = Screens.dialog(list.getActivity(), JobPartEditFragment.class);
        edit.mUnitcost.setText("12.34");
        edit.mSaleprice.setText("15.99");
        // Reloading the list assigns a new object, so comparing by reference shows the list has
        // been refreshed.
        Object shown = list.displayedParts;
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));
        assertTrue(Screens.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()) && list.displayedParts != shown, 10000));

        details = viewPart(list);
        assertTrue(details.unitsalesPriceView.getText().toString().endsWith("15.99"));
        // 15.99 / 12.34 ≈ 1.2958, a markup of 29.58 percent to 2 places.
        assertEquals("29.58", details.markupView.getText().toString());
    }

    @Test
    public void savingAnUnchangedPartOnlyClosesTheForm() throws Exception {
        signInWithPartRights();
        JobPartDetails part = requestedPart(2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobPartDetailsFragment details = showDetails(activity, part);
        Screens.tap(details.mToolbar.findViewById(R.id.edit));
        JobPartEditFragment edit = Screens.dialog(activity, JobPartEditFragment.class);
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(1000);   // room for an answer, had anything been sent

        // The form closes even though nothing was changed.
        assertTrue(!edit.isAdded());
        assertEquals(2.0, serverLines().getJSONObject(0).getDouble("quantity"), 1e-9);
    }

    @Test
    public void aSupplierOrderedPartTakesANewSalePriceWithoutItsHiddenCost() throws Exception {
        signInWithPartRights();
        JobPartsListFragmentTest.inStockMode();
        JobPartDetails part = requestedPart(2);
        // Only the local model is changed, so the form treats the part as on order from a
        // supplier.
        part.setStatus("On Order");
        part.setFulfilltype("OrderFromSupplier");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobPartDetailsFragment details = showDetails(activity, part);
        Screens.tap(details.mToolbar.findViewById(R.id.edit));
        JobPartEditFragment edit = Screens.dialog(activity, JobPartEditFragment.class);
        // The cost field is hidden for this part, so only the sale price can be edited.
        assertTrue(!edit.costpriceLayout.isShown());
        // Deletes the whole price and types the new one as keystrokes, as a user would.
        Screens.rubOut(edit.mSaleprice, edit.mSaleprice.length());
        Screens.typeKeys(edit.mSaleprice, "18");
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));

        assertTrue(Screens.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The new sale price is saved on the server even though the cost field was hidden.
        assertEquals(18.0, serverLines().getJSONObject(0).getDouble("unit_sales_price"), 1e-9);
    }
}

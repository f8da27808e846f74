package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J072: editing a purchase order from its details sends the changed order to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddPurchaseOrderFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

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
        PurchaseOrderDetailsFragment details = PurchaseOrderDetailsFragment.newInstance(3, poId, 5, "po-1");
        details.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> details.ponumberValue != null && String.valueOf(poId).contentEquals(details.ponumberValue.getText()), 10000));

        details.dialogtoolbarView.getMenu().performIdentifierAction(R.id.edit, 0);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AddPurchaseOrderFragment, 5000));
        AddPurchaseOrderFragment edit = (AddPurchaseOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> edit.mNotes != null && "Valves for job 5".contentEquals(edit.mNotes.getText()), 10000));
        assertEquals("Plumb Supplies", edit.suppliernameAutoCompleteView.getText().toString());

        edit.mNotes.setText("Valves and seals");
        edit.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertTrue(Screens.waitFor(() -> {
            try {
                return "Valves and seals".equals(serverOrder(poId).getString("description"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONObject line = serverOrder(poId).getJSONArray("details").getJSONObject(0);
        assertEquals(2.0, line.getDouble("quantity"), 1e-9);
        assertEquals(12.5, line.getDouble("unitprice"), 1e-9);
        assertEquals("7", line.getString("settingsNominalcodeid"));
    }

    @Test
    public void aNewOrderNeedsASupplier() throws Exception {
        companyServer = JobPartDetailsFragmentTest.signIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddPurchaseOrderFragment add = AddPurchaseOrderFragment.newInstanceMultiplePo(9, 5, new java.util.ArrayList<>(), "job-5", true);
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));
        Screens.waitFor(() -> false, 300);

        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 300);
        assertEquals(add.getString(R.string.error_select_supplier), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(JobPartDetailsFragmentTest.call("suppliers/3/purchaseorders/1", null).contains("not found"));
    }
}

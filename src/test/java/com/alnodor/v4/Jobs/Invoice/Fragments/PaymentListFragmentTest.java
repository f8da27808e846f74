/*
 * Tests the payments tab of inv-1, whose total is 120, after InvoiceSeed stores one payment of 50.
 * openWithOnePayment attaches the tab to a fresh activity and waits until it lists one row. The
 * tests then read the row's method and nominal account and the three total views, and tap the row
 * to open its details. The large-screen test checks the column headings and the label beside each
 * total. The permissions test rewrites the stored rights before opening the tab and expects the
 * error view instead of rows.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.Jobs.Invoice.Model.PaymentDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J083: the payments tab lists the invoice's payments with their method, totals what was paid, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class PaymentListFragmentTest {

    @Test
    public void listsThePaymentsAndOpensOne() throws Exception {
        PaymentListFragment fragment = openWithOnePayment();
        FragmentActivity activity = fragment.getActivity();
        // 120 total minus 50 paid gives 70; the balance is the last value awaited before the
        // totals are read.
        assertTrue(Screens.waitFor(() -> fragment.remainderamountview.getText().toString().endsWith("70.0"), 15000));

        PaymentDetailsItem item = (PaymentDetailsItem) fragment.paymentlistView.getAdapter().getItem(0);
        assertEquals("Cash", item.getPaymentmethod());
        assertEquals("Bank", item.getNominalaccount());
        assertTrue(fragment.amountpaidview.getText().toString().endsWith("50.0"));
        assertTrue(fragment.totalamountview.getText().toString().endsWith("120.0"));

        // Tapping the row's view opens the payment's details under tag "dialog".
        Screens.tap(fragment.paymentlistView.getChildAt(0));
        Screens.pause(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PaymentDetailsFragment);
    }

    /** On a large screen the payment columns have headings, and each total says what it is. */
    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheColumnsAndTotalsAreNamed() throws Exception {
        PaymentListFragment fragment = openWithOnePayment();

        ViewGroup header = fragment.getView().findViewById(R.id.paymentheaderview);
        assertTrue(header.isShown());
        StringBuilder headings = new StringBuilder();
        for (int i = 0; i < header.getChildCount(); i++)
            headings.append(((TextView) header.getChildAt(i)).getText()).append('|');
        // Headings are joined with '|' after each one, so the expected string ends with one too.
        assertEquals("Date|Method|Description|Nominal code|Amount|", headings.toString());
        // Each total's label is the first child of the view group that holds the total view.
        assertEquals("Invoice total", ((TextView) ((ViewGroup) fragment.totalamountview.getParent()).getChildAt(0)).getText().toString());
        assertEquals("Amount paid", ((TextView) ((ViewGroup) fragment.amountpaidview.getParent()).getChildAt(0)).getText().toString());
        assertEquals("Balance due", ((TextView) ((ViewGroup) fragment.remainderamountview.getParent()).getChildAt(0)).getText().toString());
    }

    /** Without the right to read payments the tab says so and lists none of them. */
    @Test
    public void withoutTheRightToReadPaymentsNoneAreListed() throws Exception {
        InvoiceSeed.jobWithInvoice();
        InvoiceSeed.payment("pay-1", 50);
        // Replaces the features of the "permissions-crm" document with all invoice rights only, so
        // reading payments is not granted.
        com.couchbase.lite.Document rights = com.alnodor.v4.App.getDatabase().getDocument("permissions-crm");
        java.util.Map<String, Object> p = new java.util.HashMap<>(rights.getProperties());
        p.put("features", com.alnodor.v4.CrmSeed.allRights(com.alnodor.v4.Database.Types.CUSTOMERINVOICE.toString()));
        rights.putProperties(p);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentListFragment fragment = PaymentListFragment.newInstance("job-1", "inv-1", "Partial");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The adapter must stay empty or absent for the whole 3 s wait.
        assertFalse("the payments are listed", Screens.waitFor(() -> fragment.paymentlistView.getAdapter() != null
                && fragment.paymentlistView.getAdapter().getCount() > 0, 3000));
        assertTrue(fragment.errormessageView.isShown());
        assertEquals(activity.getString(R.string.user_permission_error), fragment.errormessageView.getText().toString());
    }

    /** The payments tab of inv-1 with its one payment of 50, once it lists it. */
    private static PaymentListFragment openWithOnePayment() throws Exception {
        InvoiceSeed.jobWithInvoice();
        InvoiceSeed.payment("pay-1", 50);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentListFragment fragment = PaymentListFragment.newInstance("job-1", "inv-1", "Partial");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits for exactly the one seeded payment.
        assertTrue(Screens.waitFor(() -> fragment.paymentlistView.getAdapter() != null
                && fragment.paymentlistView.getAdapter().getCount() == 1, 15000));
        return fragment;
    }
}

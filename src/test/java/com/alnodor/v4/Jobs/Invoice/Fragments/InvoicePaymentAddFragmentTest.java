/*
 * Tests the add-payment dialog opened from the payments tab of the invoice tabs activity for
 * inv-1. newPayment builds the activity once and stores it and the payments tab in fields. pay,
 * which needs those fields, taps "+", picks a method, enters 50 and saves, and can be called again
 * for a second payment. Cash payments are checked as a payment document plus a document linking it
 * to the invoice. Card payments start an activity for a result with a SumUp payment URI. The tests
 * answer it through Robolectric's activity shadow and then count the stored documents.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceTabsActivity;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;
import com.sumup.merchant.api.SumUpAPI;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J082: from the invoice's payments tab "+", a cash payment is stored against the invoice; a card payment the reader did
 * not take stores nothing and can be tried again; a card payment taken is stored once, by its own dialog alone.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentAddFragmentTest {

    /**
     * Set by newPayment and read by pay and the card tests.
     */
    private InvoiceTabsActivity tabs;
    private PaymentListFragment payments;

    /** The payments tab's "+" on inv-1 (total 120), with the method picked and 50 entered. */
    private InvoicePaymentAddFragment newPayment(String method) throws Exception {
        InvoiceSeed.jobWithInvoice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceTabsActivity.class);
        intent.putExtra("job_uuid", "job-1");
        intent.putExtra("invoice_uuid", "inv-1");
        intent.putExtra("Invoiced", false);
        intent.putExtra("type", "Partial");
        tabs = Robolectric.buildActivity(InvoiceTabsActivity.class, intent).setup().get();
        // A one-element array so the polling lambda can hand back the fragment it found.
        PaymentListFragment[] list = new PaymentListFragment[1];
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments())
                if (f instanceof PaymentListFragment && f.getView() != null) list[0] = (PaymentListFragment) f;
            return list[0] != null && list[0].totalamountview.getText().toString().endsWith("120.0");
        }, 15000));
        payments = list[0];
        // the user turns to the payments tab
        ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1, false);
        return pay(method);
    }

    /** Another tap on the payments tab's "+", with the method picked and 50 entered. */
    private InvoicePaymentAddFragment pay(String method) throws Exception {
        Screens.tap(payments.addPaymentButton);
        // The dialog is found under tag "adddialog", and its view must exist before its spinner
        // and fields can be used.
        assertTrue(Screens.waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("adddialog") instanceof InvoicePaymentAddFragment
                && tabs.getSupportFragmentManager().findFragmentByTag("adddialog").getView() != null, 3000));
        InvoicePaymentAddFragment add = (InvoicePaymentAddFragment) tabs.getSupportFragmentManager().findFragmentByTag("adddialog");
        // The method spinner must list four methods before one is picked.
        assertTrue("no payment methods", Screens.waitFor(() -> add.spinnermethodValue.getAdapter() != null
                && add.spinnermethodValue.getAdapter().getCount() == 4, 10000));
        for (int i = 0; i < add.spinnermethodValue.getAdapter().getCount(); i++)
            if (method.equals(add.spinnermethodValue.getAdapter().getItem(i))) add.spinnermethodValue.setSelection(i);
        add.mPaymentvalue.setText("50");
        Screens.pause(200);
        // Save is the toolbar's save view, tapped like a user would tap it.
        Screens.tap(((Toolbar) add.getView().findViewById(R.id.toolbar)).findViewById(R.id.save));
        Screens.pause(300);
        return add;
    }

    @Test
    public void cashPaymentIsStoredAgainstTheInvoice() throws Exception {
        newPayment("Cash");

        List<Map<String, Object>> payments = CrmSeed.documentsOfType(Types.CUSTOMERPAYMENTS.toString());
        // Exactly one payment, so a single save stores no duplicates.
        assertEquals(1, payments.size());
        Map<String, Object> payment = payments.get(0);
        // The payment records its method and nominal account by uuid.
        assertEquals("pm-cash", payment.get("payment_method_uuid"));
        assertEquals("na-bank", payment.get("nominal_account_uuid"));
        assertEquals(50.0, GeneralMethods.toDouble(payment.get("amount")), 0.001);
        List<Map<String, Object>> links = CrmSeed.documentsOfType(Types.CUSTOMERINVOICEPAYMENTS.toString());
        assertEquals(1, links.size());
        assertEquals("inv-1", links.get(0).get("invoice_uuid"));
        // The link ties the invoice to the payment through related_uuid.
        assertEquals(payment.get("uuid"), links.get(0).get("related_uuid"));
    }

    @Test
    public void cardPaymentTheReaderDidNotTakeStoresNothing() throws Exception {
        newPayment("SumUp");

        // The card method starts the card reader app for a result instead of storing anything.
        Intent checkout = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertTrue(checkout.getData().toString().startsWith(SumUpAPI.PAYMENT_URI));
        // The entered amount is passed on as the "total" query parameter.
        assertEquals("50", checkout.getData().getQueryParameter("total"));
        // the card reader app answers: not paid
        shadowOf(tabs).receiveResult(checkout, SumUpAPI.Response.ResultCode.ERROR_TRANSACTION_FAILED, new Intent());
        Screens.pause(300);
        // A failed transaction must leave neither a payment nor an invoice link.
        assertEquals(0, CrmSeed.documentsOfType(Types.CUSTOMERPAYMENTS.toString()).size());
        assertEquals(0, CrmSeed.documentsOfType(Types.CUSTOMERINVOICEPAYMENTS.toString()).size());
    }

    @Test
    public void aCardPaymentIsStoredOnceAfterAnEarlierPayment() throws Exception {
        Screens.forgetEarlierSubscribers();
        // The cash payment from newPayment comes first, and then a card payment is made in the
        // same dialog flow.
        newPayment("Cash");
        pay("SumUp");
        Intent checkout = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(checkout, SumUpAPI.Response.ResultCode.SUCCESSFUL, new Intent());
        Screens.pause(300);
        // One cash payment plus one successful card payment makes two; a third would mean the card
        // payment was stored twice.
        assertEquals(2, CrmSeed.documentsOfType(Types.CUSTOMERPAYMENTS.toString()).size());
    }

    @Test
    public void aDeclinedCardPaymentCanBeTriedAgain() throws Exception {
        Screens.forgetEarlierSubscribers();
        InvoicePaymentAddFragment add = newPayment("SumUp");
        Intent checkout = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(checkout, SumUpAPI.Response.ResultCode.ERROR_TRANSACTION_FAILED, new Intent());
        Screens.pause(300);
        // Saving the same dialog again after the decline must start a fresh checkout.
        Screens.tap(((Toolbar) add.getView().findViewById(R.id.toolbar)).findViewById(R.id.save));
        Screens.pause(300);
        assertNotNull("no new checkout", shadowOf(tabs).getNextStartedActivityForResult());
    }
}

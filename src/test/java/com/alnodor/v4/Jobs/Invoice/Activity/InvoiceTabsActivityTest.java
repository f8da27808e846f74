/*
 * Robolectric tests that open InvoiceTabsActivity through open() for an invoice of job-1 and check
 * what its tabs show. The first test uses the seeded inv-1 and checks that the pager has two
 * pages, that page 1 is titled with the payment string, and that the details fragment shows the
 * invoice number and description. The second seeds a CIS rate of 20, a no-breakdown invoice and
 * one CIS line, then checks the subtotal, CIS and total views. Views fill asynchronously, so
 * values are polled with waitFor for up to 15000 ms.
 */
package com.alnodor.v4.Jobs.Invoice.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Fragments.JobInvoiceDetailsViewFragment;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.AdditionalWorksListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J081: viewing an invoice from the job's invoice list shows its details tab and a payments tab. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTabsActivityTest {

    /** Opens job-1's partial, not yet invoiced invoice as from the job's invoice list. */
    private static InvoiceTabsActivity open(String invoice) {
        // Only the invoice uuid varies, so any invoice passed in must belong to job-1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceTabsActivity.class);
        intent.putExtra("job_uuid", "job-1");
        intent.putExtra("invoice_uuid", invoice);
        intent.putExtra("Invoiced", false);
        intent.putExtra("type", "Partial");
        return Robolectric.buildActivity(InvoiceTabsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheInvoiceDetailsAndAPaymentsTab() throws Exception {
        InvoiceSeed.jobWithInvoice();
        InvoiceTabsActivity activity = open("inv-1");

        ViewPager pager = activity.findViewById(R.id.pager);
        // Two pages: the details at 0 and payments at 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_payment), pager.getAdapter().getPageTitle(1).toString());
        // The fragment may exist before its view does, so each poll checks for a view and returns
        // false until both seeded texts, INV-7 and Boiler repair, are shown.
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof JobInvoiceDetailsViewFragment && f.getView() != null) {
                    TextView number = f.getView().findViewById(R.id.invoicenumberValue);
                    TextView description = f.getView().findViewById(R.id.descriptionvalue);
                    return "INV-7".equals(number.getText().toString())
                            && "Boiler repair".equals(description.getText().toString());
                }
            }
            // No details fragment with a view yet; waitFor polls again.
            return false;
        }, 15000));
        // Each value view must sit beside its label text.
        assertTrue("the number and totals beside their labels", Screens.labelled(activity.findViewById(R.id.invoicenumberValue), "Invoice number")
                && Screens.labelled(activity.findViewById(R.id.subtotalValue), "Subtotal")
                && Screens.labelled(activity.findViewById(R.id.grandtotalView), "Grand total"));
        // The same filled-screen check used for the additional works tabs, against this activity's
        // toolbar and pager.
        AdditionalWorksListFragmentTest.assertTabsScreenFilled(activity, R.id.toolbar, R.id.pager);
    }

    /** A no-breakdown invoice without VAT whose line is under CIS deducts the CIS share of its price. */
    @Test
    public void aNoBreakdownLineUnderCisDeductsCis() throws Exception {
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "cis-rate", "type", Types.CISPERCENTAGE_TYPE.toString(), "value", 20);
        // invoicebreakdown_type 1 with exc_vat and draft_invoice 0 gives an issued, no-breakdown
        // invoice priced without VAT.
        CrmSeed.seed("uuid", "inv-2", "type", Types.CUSTOMERINVOICE.toString(), "id", 8, "job_uuid", "job-1", "property_uuid", "cust-1",
                "invoice_type", "Partial", "invoicebreakdown_type", 1, "invoicevattype", "exc_vat",
                "descriptionText", "Labour", "invoiceno", "INV-8", "draft_invoice", 0, "shouldProcess", true,
                "createdondatetime", CrmSeed.date("2025-01-16 09:00:00"));
        // The price of 1000 is the base for the CIS share; vatrate is stored as the string "20".
        CrmSeed.seed("uuid", "line-2", "type", Types.INVOICENOBREAKDOWN.toString(), "invoice_uuid", "inv-2",
                "unitprice", 1000, "vatrate", "20", "cis", "Yes", "descriptionText", "Labour");
        InvoiceTabsActivity activity = open("inv-2");

        // Matching the end of the text allows any prefix before the amount; a subtotal of 1000.0
        // shows the line's price was loaded.
        assertTrue(Screens.waitFor(() -> {
            TextView subtotal = activity.findViewById(R.id.subtotalValue);
            return subtotal != null && subtotal.getText().toString().endsWith("1000.0");
        }, 15000));
        TextView cis = activity.findViewById(R.id.totalcisView);
        assertTrue("the CIS row is not shown", cis.isShown());
        // 20 percent of 1000 is 200.0.
        assertTrue(cis.getText().toString(), cis.getText().toString().endsWith("200.0"));
        // 1000 − 200 = 800.0, so the VAT rate of 20 is not added to this total.
        assertTrue(((TextView) activity.findViewById(R.id.totalpriceView)).getText().toString().endsWith("800.0"));
    }
}

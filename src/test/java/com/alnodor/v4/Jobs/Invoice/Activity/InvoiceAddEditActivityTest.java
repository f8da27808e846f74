/*
 * Robolectric tests that open InvoiceAddEditActivity with the extras of a new part invoice of
 * job-9, fill its first page and read back the CUSTOMERINVOICE documents through CrmSeed.
 * newPartInvoice seeds the job, builds the activity and is shared by the first two tests. The
 * third test builds its own controller step by step, so it can wait for the nominal code spinner
 * before making the activity visible. It then goes back from page two and checks that changing the
 * breakdown spinner rewrites the stored draft.
 */
package com.alnodor.v4.Jobs.Invoice.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J079: the first page of a new invoice, opened from the job's invoice list "add", stores it on the job as a draft part invoice. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAddEditActivityTest {

    @Test
    public void firstPageStoresTheDraftInvoiceOnTheJob() throws Exception {
        // The helper seeds job-9 before building the activity, so every call starts from the same
        // data.
        InvoiceAddEditActivity activity = newPartInvoice();

        // Index 0 must stand for the part invoice, since the stored invoice_type is expected to be
        // "Partial" below.
        activity.invoiceTypeSpinner.setSelection(0);   // "Additional": a part invoice
        activity.descriptionValue.setText("Radiator replaced");
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        // Child 1 of the flipper is the second page; waitFor gives a boolean, so the test fails if
        // next has not moved the page within 3000 ms.
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));

        List<Map<String, Object>> invoices = CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString());
        // Exactly one document means moving to page two stored a single draft invoice.
        assertEquals(1, invoices.size());
        Map<String, Object> invoice = invoices.get(0);
        assertEquals("job-9", invoice.get("job_uuid"));
        assertEquals("Radiator replaced", invoice.get("descriptionText"));
        assertEquals("Partial", invoice.get("invoice_type"));
        // toInt turns the stored value into an int, so the comparison works whatever numeric type
        // the flag was saved as; 1 marks the invoice as a draft.
        assertEquals(1, GeneralMethods.toInt(invoice.get("draft_invoice")));
        // With no breakdown chosen the stored type is 1; the last test expects 2 after the spinner
        // changes.
        assertEquals(1, GeneralMethods.toInt(invoice.get("invoicebreakdown_type")));
    }

    /** A new part invoice of job-9, opened as the invoice list's add button starts it. */
    static InvoiceAddEditActivity newPartInvoice() throws Exception {
        // Seeding comes first because the intent only names job-9 by uuid.
        InvoiceSeed.jobToInvoice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddEditActivity.class);
        intent.putExtra("job_uuid", "job-9");
        intent.putExtra("invoice_type", "Partial");
        intent.putExtra("Invoiced", false);
        intent.putExtra("preFinal", 0);
        // setup() runs the full create, start, resume and visible sequence.
        InvoiceAddEditActivity activity = Robolectric.buildActivity(InvoiceAddEditActivity.class, intent).setup().get();
        // The fixed 2000 ms wait gives asynchronous loading time to finish before callers touch
        // the views.
        Screens.pause(2000);
        return activity;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void backTitleAndNextShareOneBar() throws Exception {
        InvoiceAddEditActivity activity = newPartInvoice();
        Screens.savePng(activity, new java.io.File("target/screens"), "invoice_add_edit");

        // The layout check runs on the same activity that was just drawn for the screenshot.
        CertificateForms.oneBar(activity);
    }

    @Test
    public void anotherBreakdownTypeIsStoredOnTheInvoice() throws Exception {
        InvoiceSeed.jobToInvoice();
        // A single nominal account lets the spinner wait below end at a count of exactly 1.
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddEditActivity.class);
        intent.putExtra("job_uuid", "job-9");
        intent.putExtra("invoice_type", "Partial");
        intent.putExtra("Invoiced", false);
        intent.putExtra("preFinal", 0);
        // visible() is held back until the nominal spinner's adapter holds the one seeded account,
        // up to 5000 ms.
        org.robolectric.android.controller.ActivityController<InvoiceAddEditActivity> c =
                Robolectric.buildActivity(InvoiceAddEditActivity.class, intent).create().start().resume();
        InvoiceAddEditActivity activity = c.get();
        assertTrue(Screens.waitFor(() -> activity.nominalCodeSpinner.getAdapter() != null
                && activity.nominalCodeSpinner.getAdapter().getCount() == 1, 5000));
        c.visible();
        activity.invoiceTypeSpinner.setSelection(0);
        activity.descriptionValue.setText("Radiator replaced");
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));

        // back on page 1 the user breaks the stored draft down by category instead
        Screens.tap(activity.toolbarBack);
        // Child 0 is page one again.
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 0, 3000));
        ((Spinner) activity.findViewById(R.id.spinner_invoicebreakdown)).setSelection(1);
        Screens.pause(200);

        // get(0) is the draft stored by next; the spinner change alone, with no further next tap,
        // must rewrite its breakdown type from 1 to 2.
        Map<String, Object> invoice = CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0);
        assertEquals(2, GeneralMethods.toInt(invoice.get("invoicebreakdown_type")));
    }
}

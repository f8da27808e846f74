/*
 * Tests printing from a job's invoice list against a signed-in company server. listedDemoInvoice
 * seeds the server's demo invoice locally and shows the list through
 * InvoiceListFragmentTest.shownFor. The first test fires the list's click and dialog listeners
 * directly. It checks that JobInvoice.pdf under DBModel.Files.rootDirectory is a PDF containing
 * the invoice number, and that a view intent for application/pdf was started. The second test taps
 * through the real options dialog of a contract invoice, where print is the first item.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J078 print: the invoice's PDF comes from the company server, made from its stored record, and is saved and opened. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListFragmentPdfTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        // Clears the alnodor.server system property so it does not carry into later tests.
        System.clearProperty("alnodor.server");
    }

    @Test
    public void printDownloadsAndOpensTheInvoicePdf() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        InvoiceListFragment fragment = listedDemoInvoice("Partial");
        FragmentActivity activity = fragment.requireActivity();
        // Waits for exactly one row, the seeded invoice, for up to 15 s.
        assertTrue(Screens.waitFor(() -> fragment.invoicelistView != null && fragment.invoicelistView.getAdapter() != null
                && fragment.invoicelistView.getAdapter().getCount() == 1, 15000));

        fragment.itemClickListener.onItemClick(fragment.invoicelistView, null, 0, 0);   // options
        fragment.dialogListener.onListItemSelected(2, null, null);                       // print
        // This is only the path the download is expected at; the file is read once an activity has
        // started.
        File pdf = new File(DBModel.Files.rootDirectory, "JobInvoice.pdf");
        // A one-element array lets the polling lambda hand the started intent back to the test.
        Intent[] opened = new Intent[1];
        assertTrue(Screens.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000));

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // The first four bytes, read as ASCII, must be the PDF signature.
        assertEquals("%PDF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // ISO-8859-1 maps each byte to one character, so the whole binary file can be searched for
        // the invoice number as text.
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("INV-1001"));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        assertNotNull(opened[0].getData());
    }

    /** A contract invoice's options are print, email, print and post: its print, too, downloads and opens the PDF. */
    @Test
    public void printOfAContractInvoiceOpensItsPdf() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        CrmSeed.login();
        InvoiceListFragment fragment = listedDemoInvoice("contract");
        FragmentActivity activity = fragment.requireActivity();
        // Waits on laid-out child views rather than the adapter count, because the next step taps
        // the row's view itself.
        assertTrue(Screens.waitFor(() -> fragment.invoicelistView.getChildCount() == 1, 15000));

        Screens.tap(fragment.invoicelistView.getChildAt(0));
        // The options list is found as the latest shown dialog, which must be a CustomListDialog.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        Screens.tap(((CustomListDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0));   // print
        Intent[] opened = new Intent[1];
        assertTrue(Screens.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000));
        // The intent's text is the failure message, so a wrong type shows what was started
        // instead.
        assertEquals(opened[0].toString(), "application/pdf", opened[0].getType());
    }

    /**
     * With invoices granted, the server's demo invoice 1 (INV-1001) of the given type on job-1, as replication stores
     * it; returns job-1's invoice list, shown.
     */
    private static InvoiceListFragment listedDemoInvoice(String invoiceType) throws Exception {
        // Grants invoice rights first, so the list can load the invoice.
        CrmSeed.grant(Types.CUSTOMERINVOICE.toString());
        // The fixed uuid, id 1 and job_uuid job-1 stand for the copy of the server's invoice that
        // replication would store; shouldProcess and the created date are included as the other
        // seeds include them.
        CrmSeed.seed("uuid", "b7c8d9e0-0000-4000-8000-1001i0000001", "type", Types.CUSTOMERINVOICE.toString(), "id", 1,
                "job_uuid", "job-1", "invoice_type", invoiceType, "descriptionText", "Annual boiler service",
                "shouldProcess", true, "createdondatetime", CrmSeed.date("2025-01-15 09:00:00"));
        return InvoiceListFragmentTest.shownFor("job-1");
    }
}

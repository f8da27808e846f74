/*
 * Robolectric tests drive InvoiceAddEditActivity across its two pages and then read the stored
 * Couchbase Lite documents. Page 1 holds the type, category, group, address and description; page
 * 2 holds the amount, nominal code, tax or breakdown lines, and its toolbar Next button saves and
 * brings up the save options. Every test seeds a job through InvoiceSeed and a "Sales" nominal
 * account. open starts a new invoice and shows it after its loads, while openEditor and editor
 * reopen a stored invoice with real spinner selection turned on. nextPage and save move through
 * the pages, and update and throughServer rewrite local documents directly, the latter by
 * round-tripping them through the company server over HTTP. Two @After methods stop any company
 * server a test started and clear the spinner-selection property that editor sets.
 */
package com.alnodor.v4.Jobs.Invoice.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdownAddEditFragment;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J079: a new no-breakdown invoice, filled in on both pages and saved, is stored with its line on the chosen nominal code; editing it shows and stores its own values. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAddEditActivitySaveTest {

    @Test
    public void savedInvoiceIsStoredWithItsLine() throws Exception {
        // jobToInvoice supplies job-9, which newInvoice opens. With na-sales as the only nominal
        // account, open's wait for exactly one nominal code is met.
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);

        // createInvoice seeds the invoice category and user group after building the intent but
        // before the activity starts, so the form's loads see them.
        createInvoice("Radiator replaced", "250");

        List<Map<String, Object>> invoices = CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString());
        assertEquals(1, invoices.size());
        Map<String, Object> invoice = invoices.get(0);
        Map<String, Object> line = CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString()).get(0);
        // The line belongs to the new invoice through invoice_uuid.
        assertEquals(invoice.get("uuid"), line.get("invoice_uuid"));
        assertEquals("na-sales", line.get("nominalcode_uuid"));
        assertEquals(250.0, GeneralMethods.toDouble(line.get("unitprice")), 0.001);
        assertEquals("Radiator replaced", invoice.get("descriptionText"));
        // Index 1 is selected on both the category spinner and the user group spinner, each with a
        // single seeded entry, and these are the uuids that get stored.
        assertEquals("cat-repairs", invoice.get("invoice_category_uuid"));
        assertEquals("ug-plumbers", invoice.get("usergroup_uuid"));
    }

    @Test
    public void editedInvoiceShowsAndStoresItsOwnValues() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        // the company's invoice item categories: a no-breakdown invoice's line is its Labour line
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        createInvoice("Radiator replaced", "250");
        // The invoice's uuid is read from the store, since the activity generates it.
        String invoiceUuid = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");

        // as the invoice's view opens its editor: page 1 shows the invoice's own text, page 2 its line's amount
        InvoiceAddEditActivity edit = openEditor(invoiceUuid);
        assertEquals("Radiator replaced", edit.descriptionValue.getText().toString());
        edit.descriptionValue.setText("Radiator and valve replaced");
        // nextPage returns page 2's subtotal box, which the editor fills from the stored line's
        // unitprice.
        EditText subtotal = nextPage(edit);
        assertEquals(250.0, GeneralMethods.toDouble(subtotal.getText().toString()), 0.001);
        subtotal.setText("300");
        save(edit);
        // Saving writes asynchronously, so the stored description is polled rather than read once.
        assertTrue("edit not stored", Screens.waitFor(() -> "Radiator and valve replaced".equals(
                storedInvoice(invoiceUuid).get("descriptionText")), 5000));
        // Still exactly one line after the edit: saving updates the existing line instead of
        // adding one.
        List<Map<String, Object>> lines = CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString());
        assertEquals(1, lines.size());
        assertEquals(300.0, GeneralMethods.toDouble(lines.get(0).get("unitprice")), 0.001);
        // The category chosen at creation survives an edit that never touched it.
        assertEquals("cat-repairs", storedInvoice(invoiceUuid).get("invoice_category_uuid"));

        // a second edit starts from the first edit's values
        InvoiceAddEditActivity again = openEditor(invoiceUuid);
        assertEquals("Radiator and valve replaced", again.descriptionValue.getText().toString());
        assertEquals(300.0, GeneralMethods.toDouble(nextPage(again).getText().toString()), 0.001);
    }

    @Test
    public void byCategoryInvoiceIsSavedThenEditedAsNotADraft() throws Exception {
        InvoiceSeed.jobToInvoice();
        // Rights over invoices and payments are written into the permissions document before the
        // editor opens.
        update("permissions-crm", "features", CrmSeed.allRights(Types.CUSTOMERINVOICE.toString(), Types.CUSTOMERPAYMENTS.toString()));
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        CrmSeed.seed("uuid", "cat-parts", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Materials", "order", 2);
        // The intent is built first, and the invoice category is seeded before open starts the
        // activity, so the first load already lists it.
        Intent intent = newInvoice("Partial");
        CrmSeed.seed("uuid", "cat-repairs", "type", Types.INVOICE_CATEGORIES.toString(), "descriptionText", "Repairs", "order", 1);
        InvoiceAddEditActivity activity = open(intent);
        activity.invoiceTypeSpinner.setSelection(0);
        activity.invoiceCategorySpinner.setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_invoicebreakdown)).setSelection(1);   // by category
        activity.descriptionValue.setText("Radiator replaced");
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));
        // Two lines, Labour at 100 and Materials at 40, each added through addCategoryLine's
        // dialog.
        addCategoryLine(activity, "Labour", "100");
        addCategoryLine(activity, "Materials", "40");
        assertTrue("rows not listed", Screens.waitFor(() -> activity.breakdownListView.getAdapter() != null
                && activity.breakdownListView.getAdapter().getCount() == 2, 5000));

        // Save, then the after-save choice Add payment opens the payment form
        Screens.tap(activity.toolbarNext);
        // tapOption picks from the shown option list by label. Save comes first, then the
        // follow-up choice Add payment.
        Screens.tapOption(activity.getString(R.string.save));
        Screens.tapOption(activity.getString(R.string.add_payment));
        assertTrue("no payment form", Screens.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("adddialog") instanceof com.alnodor.v4.Jobs.Invoice.Fragments.InvoicePaymentAddFragment, 3000));
        String invoiceUuid = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");
        // A draft_invoice of 0 means the by-category invoice was stored as final, not as a draft.
        assertEquals(0, GeneralMethods.toInt(storedInvoice(invoiceUuid).get("draft_invoice")));
        // One stored by-category breakdown per added line.
        assertEquals(2, CrmSeed.documentsOfType(Types.INVOICEBREAKDOWNBYCATEGORY.toString()).size());

        // edited: its two rows listed, saved, and (not a draft) offered the after-save choices
        InvoiceAddEditActivity edit = openEditor(invoiceUuid);
        Screens.pause(200);
        // The first Next only moves to page 2, where the stored rows must be listed again before
        // Save.
        Screens.tap(edit.toolbarNext);
        assertTrue(Screens.waitFor(() -> edit.viewFlipper.getDisplayedChild() == 1, 3000));
        assertTrue("rows not listed on edit", Screens.waitFor(() -> edit.breakdownListView.getAdapter() != null
                && edit.breakdownListView.getAdapter().getCount() == 2, 5000));
        Screens.tap(edit.toolbarNext);
        Screens.tapOption(edit.getString(R.string.save));
        // Email is offered after the edited invoice is saved, and the test waits for the email
        // form the choice opens.
        Screens.tapOption(activity.getString(R.string.email_inv));
        assertTrue("no email form", Screens.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment, 3000));
        assertEquals(0, GeneralMethods.toInt(storedInvoice(invoiceUuid).get("draft_invoice")));
    }

    @Test
    public void draftFinalInvoiceSavedPastTheQuoteWarningIsNoLongerADraft() throws Exception {
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        // job-1, done, came from an estimate; inv-1 is its final invoice, saved as a draft
        update("job-1", "estimate_uuid", "est-1", "status", "completed");
        // invoice_date is stored as a map with a "date" key, the form the editor reads.
        update("inv-1", "invoice_type", "Final", "draft_invoice", 1,
                "invoice_date", java.util.Collections.singletonMap("date", "2025-01-15 00:00:00"));
        InvoiceAddEditActivity edit = openEditor("job-1", "inv-1", "Final");
        // The returned subtotal box is not used: the stored line is saved as it stands.
        nextPage(edit);
        save(edit);
        // job-1 carries an estimate uuid, so Save raises the quote warning, and the draft flag
        // clears only after it is confirmed.
        confirmQuoteWarning(edit);
        assertTrue("still a draft", Screens.waitFor(() -> GeneralMethods.toInt(storedInvoice("inv-1").get("draft_invoice")) == 0, 5000));
    }

    /** A service job's Final invoice, its total the quote (no estimate), asks on the service page for the services done, then is saved. */
    @Test
    public void serviceJobsFinalInvoiceIsSavedThroughItsServicePage() throws Exception {
        // With one service and no estimate on the job, the service page follows the save with no
        // quote warning.
        answerServicePage(saveServiceJobsFinalInvoice(1), 1);
    }

    /** The same invoice of a job of two service types, its total not the quote: after the quote warning's Yes. */
    @Test
    public void serviceJobsFinalInvoicePastTheQuoteWarningIsSavedThroughItsServicePage() throws Exception {
        // The trailing pairs are written onto job-9 by update. Giving it est-1 brings the quote
        // warning before the service page.
        InvoiceAddEditActivity edit = saveServiceJobsFinalInvoice(2, "estimate_uuid", "est-1");
        confirmQuoteWarning(edit);
        answerServicePage(edit, 2);
    }

    @Test
    public void editedInitialInvoiceSavesWithoutTheSaveOptions() throws Exception {
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        // inv-1 is the Initial (deposit) invoice of job-1's estimate, which the type spinner does not list
        update("inv-1", "invoice_type", "Initial", "invoice_date", java.util.Collections.singletonMap("date", "2025-01-15 00:00:00"));
        // The editor opens with the type Initial from the intent, although the type spinner does
        // not list it.
        InvoiceAddEditActivity edit = openEditor("job-1", "inv-1", "Initial");
        edit.descriptionValue.setText("Deposit for the boiler");
        Screens.pause(200);
        // The first Next moves to page 2. The second Next, on page 2, is Save.
        Screens.tap(edit.toolbarNext);
        assertTrue(Screens.waitFor(() -> edit.viewFlipper.getDisplayedChild() == 1, 3000));
        Screens.pause(200);
        // Save stores it at once (no save options for an Initial or Retention invoice), still an Initial invoice
        Screens.tap(edit.toolbarNext);
        assertTrue("not saved", Screens.waitFor(() -> "Deposit for the boiler".equals(storedInvoice("inv-1").get("descriptionText")), 5000));
        // Saving keeps the Initial type rather than one from the spinner.
        assertEquals("Initial", storedInvoice("inv-1").get("invoice_type"));
        assertEquals(0, GeneralMethods.toInt(storedInvoice("inv-1").get("draft_invoice")));
    }

    @Test
    public void finalInvoiceOfAnAcceptedEstimateGetsTheEstimatesLines() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        // job-9, done, came from estimate est-1, accepted: its option is priced as a full breakdown of two cost lines,
        // 2 x 30 at 20% and 1 x 45 at 5%, quoted at their total of 105 before VAT
        update("job-9", "estimate_uuid", "est-1", "estimateid", 1, "status", "completed", "quotedamount", "105");
        // The estimate is Accepted and has one Accepted option, which the job links to through
        // estimate_uuid.
        CrmSeed.seed("uuid", "est-1", "type", Types.ESTIMATE.toString(), "status", "Accepted", "description", "Replace radiator");
        CrmSeed.seed("uuid", "opt-1", "type", Types.ESTIMATEOPTIONS.toString(), "related_uuid", "est-1",
                "priceviewoption", "3", "optionstatus", "Accepted");
        CrmSeed.seed("uuid", "todo-1", "type", Types.ESTIMATETODOS.toString(), "descriptionText", "Radiator valve");
        CrmSeed.seed("uuid", "todo-2", "type", Types.ESTIMATETODOS.toString(), "descriptionText", "Pipe fitting");
        CrmSeed.seed("uuid", "cost-1", "type", Types.ESTIMATEBUDGETCOSTS.toString(), "estimateoption_uuid", "opt-1",
                "todo_uuid", "todo-1", "quantity", "2", "unitprice", "30", "vatrate", "20%");
        CrmSeed.seed("uuid", "cost-2", "type", Types.ESTIMATEBUDGETCOSTS.toString(), "estimateoption_uuid", "opt-1",
                "todo_uuid", "todo-2", "quantity", "1", "unitprice", "45", "vatrate", "5%");
        Intent intent = newInvoice("Final");
        InvoiceAddEditActivity activity = open(intent);
        // The type spinner reaches "Final" only once its loads finish, so the selection is
        // awaited.
        assertTrue("not a Final invoice", Screens.waitFor(() -> "Final".equals(activity.invoiceTypeSpinner.getSelectedItem()), 3000));
        activity.descriptionValue.setText("Radiator replaced");
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));

        // page 2 lists the estimate's two lines, stored as the new invoice's full-breakdown items
        assertTrue("estimate lines not listed", Screens.waitFor(() -> activity.breakdownListView.getAdapter() != null
                && activity.breakdownListView.getAdapter().getCount() == 2, 5000));
        // The invoice and its full-breakdown lines are already stored by the time page 2 lists
        // them, before Save is tapped.
        String invoiceUuid = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");
        Map<String, Object> valve = CrmSeed.find(Types.INVOICEFULLBREAKDOWN.toString(), "descriptionText", "Radiator valve");
        Map<String, Object> pipe = CrmSeed.find(Types.INVOICEFULLBREAKDOWN.toString(), "descriptionText", "Pipe fitting");
        assertEquals(invoiceUuid, valve.get("invoice_uuid"));
        assertEquals(invoiceUuid, pipe.get("invoice_uuid"));
        assertEquals(2.0, GeneralMethods.toDouble(valve.get("quantity")), 0.001);
        assertEquals(30.0, GeneralMethods.toDouble(valve.get("unitprice")), 0.001);
        assertEquals(20.0, GeneralMethods.toDouble(valve.get("vatrate")), 0.001);
        assertEquals(45.0, GeneralMethods.toDouble(pipe.get("unitprice")), 0.001);
        assertEquals(5.0, GeneralMethods.toDouble(pipe.get("vatrate")), 0.001);
        // The only seeded nominal account is put on the copied lines.
        assertEquals("na-sales", pipe.get("nominalcode_uuid"));

        // its total is the job's quote: Save stores it without the quote warning
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        Screens.tapOption(activity.getString(R.string.save));
        assertTrue("not saved", Screens.waitFor(() -> GeneralMethods.toInt(storedInvoice(invoiceUuid).get("draft_invoice")) == 0
                && "Final".equals(storedInvoice(invoiceUuid).get("invoice_type")), 5000));
        // No CustomersDialogFragment under the "dialog" tag means no quote warning, since the
        // total of 105 equals the quote of 105.
        assertTrue("quote warning", !(activity.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof com.alnodor.v4.common.CustomersDialogFragment));
    }

    /** A company outside GB taxing by province: the province the user picks on page 2 offers its own tax items. */
    @Test
    public void pickedTaxProvinceOffersItsTaxItems() throws Exception {
        InvoiceSeed.jobToInvoice();
        // The "CA" locale preference takes the company outside GB, so tax is chosen by province
        // instead of VAT.
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), com.alnodor.v4.App.localePrefKey, "CA");
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        // Tax setup is flagged done. Ontario has one tax item, HST, linked through
        // settings_stateprovinceuuid, with a rate of 13.
        CrmSeed.seed("uuid", "setup-tax", "type", Types.SETUPTAX.toString(), "setup", true);
        CrmSeed.seed("uuid", "prov-on", "type", Types.SETTINGSTATEPROVINCE.toString(), "descriptionText", "Ontario", "order", 1, "id", 1);
        CrmSeed.seed("uuid", "tax-hst", "type", Types.SETTINGTAXITEMS.toString(), "descriptionText", "HST",
                "settings_stateprovinceuuid", "prov-on", "order", 1, "id", 2);
        CrmSeed.seed("uuid", "rate-hst", "type", Types.SETTINGTAXRATES.toString(), "settingstaxitem_uuid", "tax-hst", "taxrate", 13);
        InvoiceAddEditActivity activity = open(newInvoice("Partial"));
        Screens.pick(activity.invoiceTypeSpinner, "Additional");
        activity.descriptionValue.setText("Radiator replaced");
        nextPage(activity);

        // Picking the province reloads the tax item spinner. The test expects two entries, with
        // HST second.
        Screens.pick(activity.findViewById(R.id.spinnertaxprovinceView), "Ontario");
        Spinner taxItems = activity.findViewById(R.id.spinnertaxitemsValue);
        assertTrue("Ontario's tax items not offered", Screens.waitFor(() -> taxItems.getAdapter() != null
                && taxItems.getAdapter().getCount() == 2 && "HST".equals(taxItems.getAdapter().getItem(1)), 3000));
    }

    /** A VAT-registered company whose VAT rates hold no 0.00 %: the new invoice is offered its nominal codes and saved at 20 %. */
    @Test
    public void vatRatesWithoutZeroPercentStillSaveTheLine() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        // A tax number on the company numbers is what makes the company VAT-registered here.
        CrmSeed.seed("uuid", "company-numbers-1", "type", Types.COMPANYNUMBER_TYPE.toString(), "taxnumber", "GB111");
        // Only the 20.00 and 5.00 rates exist; no 0.00 rate is seeded.
        CrmSeed.seed("uuid", "vat-20", "type", Types.VATRATE.toString(), "descriptionText", "20.00");
        CrmSeed.seed("uuid", "vat-5", "type", Types.VATRATE.toString(), "descriptionText", "5.00");

        createInvoice("Radiator replaced", "250");

        Map<String, Object> line = CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString()).get(0);
        assertEquals("na-sales", line.get("nominalcode_uuid"));
        // The line is stored at the 20 rate.
        assertEquals(20.0, GeneralMethods.toDouble(line.get("vatrate")), 0.001);
    }

    /** The customer has two invoice addresses (read offline from the phone): the one picked on page 1 is saved, shown and kept on edit. */
    @Test
    public void pickedInvoiceAddressIsSavedAndKeptOnEdit() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        // Two invoice addresses, each linked to the customer cust-1 by an invoice-address-property
        // record that carries the same name and address.
        CrmSeed.seed("uuid", "addr-1", "type", Types.INVOICEADDRESS.toString(), "name", "Jo", "surname", "Ray", "addressline1", "1 Mill Lane");
        CrmSeed.seed("uuid", "addr-2", "type", Types.INVOICEADDRESS.toString(), "name", "Al", "surname", "Day", "addressline1", "2 Dock Road");
        CrmSeed.seed("uuid", "ia-1", "type", Types.INVOICEADDRESSPROPERTIES.toString(), "property_uuid", "cust-1",
                "invoiceaddress_uuid", "addr-1", "name", "Jo", "surname", "Ray", "addressline1", "1 Mill Lane");
        CrmSeed.seed("uuid", "ia-2", "type", Types.INVOICEADDRESSPROPERTIES.toString(), "property_uuid", "cust-1",
                "invoiceaddress_uuid", "addr-2", "name", "Al", "surname", "Day", "addressline1", "2 Dock Road");
        // Clearing the active network leaves the editor without a connection, so it must read the
        // addresses from the local database.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InvoiceAddEditActivity activity = open(newInvoice("Partial"));
        Screens.pick(activity.invoiceTypeSpinner, "Additional");
        // The address spinner labels each entry as "name surname, addressline1".
        Screens.pick(activity.invoiceAddressSpinner, "Jo Ray, 1 Mill Lane");
        activity.descriptionValue.setText("Radiator replaced");
        nextPage(activity).setText("250");
        save(activity);
        String invoiceUuid = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");
        assertTrue("not saved", Screens.waitFor(() -> GeneralMethods.toInt(storedInvoice(invoiceUuid).get("draft_invoice")) == 0, 5000));
        assertEquals("addr-1", storedInvoice(invoiceUuid).get("invoiceaddress_uuid"));

        InvoiceAddEditActivity edit = openEditor(invoiceUuid);
        // startsWith allows the shown text to carry more after the first address line.
        assertTrue("address shown: " + edit.invoiceAddressValue.getText(), Screens.waitFor(() ->
                edit.invoiceAddressValue.getText().toString().startsWith("Jo Ray, 1 Mill Lane"), 3000));
        edit.descriptionValue.setText("Radiator and valve replaced");
        nextPage(edit);
        save(edit);
        assertTrue("edit not stored", Screens.waitFor(() -> "Radiator and valve replaced".equals(
                storedInvoice(invoiceUuid).get("descriptionText")), 5000));
        // The address chosen at creation is kept when the invoice is edited and saved again.
        assertEquals("addr-1", storedInvoice(invoiceUuid).get("invoiceaddress_uuid"));
    }

    /** An edited invoice left with back: its line changed afterwards (as replication stores it) no longer refreshes the closed screen. */
    @Test
    public void closedEditorNoLongerFollowsItsLine() throws Exception {
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        update("inv-1", "invoice_date", java.util.Collections.singletonMap("date", "2025-01-15 00:00:00"));
        // The controller is kept so that the lifecycle can be driven to destroy below.
        org.robolectric.android.controller.ActivityController<InvoiceAddEditActivity> c = editor("job-1", "inv-1", "Partial");
        InvoiceAddEditActivity edit = c.get();
        EditText subtotal = nextPage(edit);
        // line-1 from jobWithInvoice shows as 100 on page 2 once the line has loaded.
        assertTrue("line not shown: " + subtotal.getText(), Screens.waitFor(() -> GeneralMethods.toDouble(subtotal.getText().toString()) == 100.0, 5000));

        Screens.tap(edit.toolbarBack);   // page 1
        Screens.pause(200);
        // The second back, on page 1, leaves the screen, which must then be finishing.
        Screens.tap(edit.toolbarBack);
        assertTrue(edit.isFinishing());
        // The screen is taken through pause, stop and destroy, so the change below can reach only
        // a destroyed screen.
        c.pause().stop().destroy();
        // The line is rewritten directly in the database, as a replication write would do.
        update("line-1", "unitprice", 300);
        // 1.5 s gives any live listener time to deliver the change before the subtotal is checked.
        Screens.pause(1500);
        assertEquals("closed screen refreshed", 100.0, GeneralMethods.toDouble(subtotal.getText().toString()), 0.001);
    }

    /** The replication the screen waits for (retry 4) finishes: the form is loaded again and offers the nominal code it brought. */
    @Test
    public void finishedReplicationReloadsTheForm() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        InvoiceAddEditActivity activity = open(newInvoice("Partial"));
        // na-works is seeded after open's wait for one nominal code, so the first loads saw only
        // na-sales.
        CrmSeed.seed("uuid", "na-works", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Works",
                "settings_nominaltypeid", 1, "order", 2);

        // The event is posted on the default EventBus with retry 4. Once the form reloads it lists
        // both nominal codes.
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new com.alnodor.v4.OttoEvents.AdHocReplicationEvent("replication finished", 4));
        assertTrue("form not reloaded", Screens.waitFor(() -> activity.nominalCodeSpinner.getAdapter().getCount() == 2, 5000));
    }

    /** Print, chosen after saving a new invoice that has no server id yet: once the id arrives, its PDF is downloaded and opened. */
    @Test
    public void printOfANewInvoiceOpensItsPdfOnceItHasItsId() throws Exception {
        // signIn's server is kept in the field so that stopServer stops it after the test.
        companyServer = com.alnodor.v4.TestServer.signIn();
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        CrmSeed.seed("uuid", "cat-labour", "type", Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", "Labour", "order", 1);
        InvoiceAddEditActivity activity = open(newInvoice("Partial"));
        Screens.pick(activity.invoiceTypeSpinner, "Additional");
        activity.descriptionValue.setText("Radiator replaced");
        nextPage(activity).setText("250");
        save(activity);
        String invoiceUuid = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");
        assertTrue("not saved", Screens.waitFor(() -> GeneralMethods.toInt(storedInvoice(invoiceUuid).get("draft_invoice")) == 0, 5000));
        // Print is chosen while the saved invoice has no id.
        Screens.tapOption(activity.getString(R.string.print_inv));

        // the company server's id for it (its demo invoice 1) arrives as replication stores it
        Screens.pause(1000);
        // The id is written directly into the local invoice after a second's pause.
        update(invoiceUuid, "id", 1);
        // A one-element array lets the lambda keep the intent it pulled from the started-activity
        // queue.
        Intent[] opened = new Intent[1];
        // Started activities are polled for up to 15 s until one carries the application/pdf type.
        assertTrue("no PDF opened", Screens.waitFor(() -> (opened[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && "application/pdf".equals(opened[0].getType()), 15000));
    }

    private static void update(String uuid, Object... keyValues) throws Exception {
        // All properties, _rev included, are copied into a new map, so putProperties writes over
        // the current revision. Keys and values alternate, so a repeated key keeps its last value,
        // and an odd count throws on the missing value. With no pairs, a new revision is still
        // written.
        com.couchbase.lite.Document d = com.alnodor.v4.App.getDatabase().getDocument(uuid);
        Map<String, Object> p = new java.util.HashMap<>(d.getProperties());
        for (int i = 0; i < keyValues.length; i += 2) p.put((String) keyValues[i], keyValues[i + 1]);
        d.putProperties(p);
    }

    /**
     * job-9 a done service job of service reminders psr-1..n (due 2025-01-01), its visit done, the job and the reminders
     * stored as the company server gives them back; a new Final invoice of 250 for it, saved.
     */
    private InvoiceAddEditActivity saveServiceJobsFinalInvoice(int services, Object... job) throws Exception {
        // The started server is stored in companyServer for stopServer.
        companyServer = com.alnodor.v4.TestServer.start();
        InvoiceSeed.jobToInvoice();
        update("permissions-crm", "features", CrmSeed.allRights(Types.CUSTOMERINVOICE.toString(), Types.SERVICEREMINDERS.toString()));
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);
        List<String> reminders = new java.util.ArrayList<>();
        // For each of 1..services, a service reminder sr-i is seeded locally and the property
        // reminder psr-i for cust-1 is stored through the server.
        for (int i = 1; i <= services; i++) {
            CrmSeed.seed("uuid", "sr-" + i, "type", Types.SERVICEREMINDERS.toString(), "name", "Service " + i);
            throughServer("psr-" + i, "uuid", "psr-" + i, "type", Types.PROPERTYSERVICEREMINDERS.toString(),
                    "related_uuid", "cust-1", "servicereminder_uuid", "sr-" + i, "duedate", "2025-01-01");
            reminders.add("psr-" + i);
        }
        // The caller's pairs, possibly none, are written onto job-9 before the server round trip
        // below copies its properties.
        update("job-9", job);
        // The round trip makes job-9 a completed service job whose servicetype_uuids list the psr
        // uuids.
        throughServer("job-9", "isjobservice", true, "status", "completed", "servicetype_uuids", reminders);
        // One diary event on job-9 with diary_status 3 is the visit the Javadoc calls done.
        CrmSeed.seed("uuid", "visit-1", "type", Types.DIARYEVENTS.toString(), "related_uuid", "job-9", "diary_status", 3,
                "fromdatetime", CrmSeed.date("2025-01-12 09:00:00"));
        InvoiceAddEditActivity activity = open(newInvoice("Final"));
        activity.descriptionValue.setText("Boiler serviced");
        nextPage(activity).setText("250");
        save(activity);
        return activity;
    }

    /** The service page, once it names the job's n services, each answered "no visit was the service" and saved: the invoice is no draft. */
    private static void answerServicePage(InvoiceAddEditActivity activity, int services) throws Exception {
        androidx.fragment.app.Fragment servicePage = Screens.dialog(activity, com.alnodor.v4.Jobs.Invoice.Fragments.ServiceJobFinalInvoiceViewFragment.class);
        assertTrue("no service page", servicePage != null);
        View page = servicePage.getView();
        // Name and no-button ids are indexed by service, so at most two services can be answered;
        // a third would overrun both arrays.
        int[] name = {R.id.serviceTypeOneTextView, R.id.serviceTypeTwoTextView};
        int[] no = {R.id.serviceonenobutton, R.id.servicetwonobutton};
        // The page names its services after it opens, so the last one, "Service n", is awaited
        // before any tap.
        assertTrue("services not named", Screens.waitFor(() -> ("Service " + services).contentEquals(
                ((android.widget.TextView) page.findViewById(name[services - 1])).getText()), 5000));
        // The "no" button is tapped for each service in turn before the page's save.
        for (int i = 0; i < services; i++) Screens.tap(page.findViewById(no[i]));
        Screens.tap(page.findViewById(R.id.save));
        String invoice = (String) CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString()).get(0).get("uuid");
        assertTrue("still a draft", Screens.waitFor(() -> GeneralMethods.toInt(storedInvoice(invoice).get("draft_invoice")) == 0, 5000));
    }

    /** The total differs from the estimate's quote: the user confirms the save. */
    private static void confirmQuoteWarning(InvoiceAddEditActivity edit) {
        assertTrue("no quote warning", Screens.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof com.alnodor.v4.common.CustomersDialogFragment, 3000));
        // The warning is reached through the dialog fragment tagged "dialog". Its positive button
        // is the confirming Yes.
        android.app.Dialog warning = ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        Screens.tap(((android.app.AlertDialog) warning).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** The record (the local one with these values) pushed to the company server, and stored here as the server gives it back. */
    private static void throughServer(String uuid, Object... keyValues) throws Exception {
        com.couchbase.lite.Document local = com.alnodor.v4.App.getDatabase().getDocument(uuid);
        // A document with no revision yet starts from an empty map; otherwise it starts from its
        // user properties, which leave out _id and _rev.
        Map<String, Object> p = new java.util.HashMap<>(local.getCurrentRevisionId() == null ? Map.of() : local.getUserProperties());
        for (int i = 0; i < keyValues.length; i += 2) p.put((String) keyValues[i], keyValues[i + 1]);
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String url = GeneralMethods.getServer() + "/db/1001/" + uuid;
        // The record is sent with a JSON PUT, and the response is closed without checking its
        // status.
        http.newCall(new okhttp3.Request.Builder().url(url).put(okhttp3.RequestBody.create(
                com.couchbase.lite.internal.Json.MAPPER.writeValueAsString(p), okhttp3.MediaType.parse("application/json"))).build()).execute().close();
        try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            // The server's copy is read back. _id is dropped, and the local revision is set as
            // _rev so that putProperties updates the current revision, or creates the document
            // when there is none.
            Map<String, Object> back = com.couchbase.lite.internal.Json.MAPPER.readValue(r.body().string(), Map.class);
            back.remove("_id");
            back.put("_rev", local.getCurrentRevisionId());
            local.putProperties(back);
        }
    }

    /** Page 2's add button, then the line's category and amount, saved from the line's toolbar. */
    private static void addCategoryLine(InvoiceAddEditActivity activity, String category, String amount) {
        Screens.tap(activity.addFab);
        InvoiceBreakdownAddEditFragment f = Screens.dialog(activity, InvoiceBreakdownAddEditFragment.class);
        View v = f.getView();
        Spinner nominal = v.findViewById(R.id.spinnerNominalcodeView);
        Spinner categories = v.findViewById(R.id.spinnerCategoryView);
        // The line dialog loads its nominal codes and categories after opening, so it waits for
        // the single nominal code and the category list.
        assertTrue(Screens.waitFor(() -> nominal.getAdapter() != null && nominal.getAdapter().getCount() == 1
                && categories.getAdapter() != null, 5000));
        // In by-category mode the quantity and item description fields are hidden; only the
        // category and the unit price are filled.
        assertTrue("quantity shown", !v.findViewById(R.id.quantityValue).isShown());
        assertTrue("description shown", !v.findViewById(R.id.itemdescriptionValue).isShown());
        // The category is selected by label, and if a label repeats the last match wins.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (category.equals(categories.getAdapter().getItem(i))) categories.setSelection(i);
        }
        ((EditText) v.findViewById(R.id.UnitpriceValue)).setText(amount);
        Screens.pause(200);
        Screens.tap(((Toolbar) v.findViewById(R.id.dialogtoolbarView)).findViewById(R.id.save));
        // The dialog removes itself once its save completes, which marks the line as stored.
        assertTrue("line not saved", Screens.waitFor(() -> !f.isAdded(), 3000));
    }

    /** A new invoice from the job's invoice list "add": its description on page 1, its amount and nominal code on page 2, saved. */
    private static void createInvoice(String description, String amount) throws Exception {
        Intent intent = newInvoice("Partial");
        CrmSeed.seed("uuid", "cat-repairs", "type", Types.INVOICE_CATEGORIES.toString(), "descriptionText", "Repairs", "order", 1);
        CrmSeed.seed("uuid", "ug-plumbers", "type", Types.USERGROUPS.toString(), "descriptionText", "Plumbers", "order", 1);
        InvoiceAddEditActivity activity = open(intent);
        // Index 0 on the type spinner, then index 1 on category and user group, each with its one
        // seeded entry.
        activity.invoiceTypeSpinner.setSelection(0);
        activity.invoiceCategorySpinner.setSelection(1);
        activity.userGroupSpinner.setSelection(1);
        activity.descriptionValue.setText(description);
        nextPage(activity).setText(amount);
        // Nominal code index 0 is na-sales, the only account the callers seed.
        activity.nominalCodeSpinner.setSelection(0);
        save(activity);
        // The poll swallows read exceptions, so a query that overlaps the save's write just
        // retries.
        assertTrue("no invoice line", Screens.waitFor(() -> {
            try {
                return CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString()).size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** As the job's invoice list "add" opens the editor for job-9: a new invoice of the type. */
    private static Intent newInvoice(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddEditActivity.class);
        // job-9 is the job jobToInvoice supplies. Invoiced false and preFinal 0 describe a job
        // with nothing invoiced yet.
        intent.putExtra("job_uuid", "job-9");
        intent.putExtra("invoice_type", type);
        intent.putExtra("Invoiced", false);
        intent.putExtra("preFinal", 0);
        return intent;
    }

    private static InvoiceAddEditActivity openEditor(String invoiceUuid) {
        // Invoices created by these tests belong to job-9 and are reopened as Partial.
        return openEditor("job-9", invoiceUuid, "Partial");
    }

    private static InvoiceAddEditActivity openEditor(String job, String invoiceUuid, String type) {
        InvoiceAddEditActivity activity = editor(job, invoiceUuid, type).get();
        // The nominal code spinner's adapter arrives with the editor's first load, and tests use
        // the form only after that.
        assertTrue(Screens.waitFor(() -> activity.nominalCodeSpinner.getAdapter() != null, 5000));
        return activity;
    }

    private static org.robolectric.android.controller.ActivityController<InvoiceAddEditActivity> editor(String job, String invoiceUuid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddEditActivity.class);
        intent.putExtra("job_uuid", job);
        intent.putExtra("invoice_uuid", invoiceUuid);
        intent.putExtra("invoice_type", type);
        intent.putExtra("Invoiced", false);
        // shown in a window, its spinners selecting as on a device (the listener hears of a new choice at the
        // next layout): Robolectric's default calls it inside every setSelection, also of the same item, and the
        // breakdown-type listener, which puts a filled-in tab back with setSelection, would call itself forever
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // setup runs create, start, resume and visible, so the editor is in a window at once. The
        // property set above stays on until the @After method clears it.
        return Robolectric.buildActivity(InvoiceAddEditActivity.class, intent).setup();
    }

    /**
     * Set only by tests that start a company server. stopServer passes it to TestServer.stop after
     * every test.
     */
    private server.CompanyServer companyServer;

    @After
    public void stopServer() {
        com.alnodor.v4.TestServer.stop(companyServer);
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static InvoiceAddEditActivity open(Intent intent) {
        // not shown in a window: the editor runs its loader twice at start (initLoader, then forceLoad), and a
        // layout pass between the two loads can meet a spinner whose list the other load is refilling
        org.robolectric.android.controller.ActivityController<InvoiceAddEditActivity> c =
                Robolectric.buildActivity(InvoiceAddEditActivity.class, intent).create().start().resume();
        InvoiceAddEditActivity activity = c.get();
        // A count of exactly one assumes na-sales is the only nominal account at open time.
        // finishedReplicationReloadsTheForm seeds its second account only after this wait.
        assertTrue(Screens.waitFor(() -> activity.nominalCodeSpinner.getAdapter() != null
                && activity.nominalCodeSpinner.getAdapter().getCount() == 1, 5000));
        // Taps are possible only once the activity is visible.
        c.visible();   // shown once both loads are done, to take taps
        return activity;
    }

    /** Page 1's Next (the description box is on page 1); returns the subtotal box on page 2 now shown. */
    private static EditText nextPage(InvoiceAddEditActivity activity) {
        // nextPage must be called on page 1, which the description box being on the shown page
        // proves.
        assertTrue("description not on page 1", Screens.onShownPage(activity.viewFlipper, activity.descriptionValue));
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));
        EditText subtotal = activity.findViewById(R.id.subtotalValue);
        // Both the subtotal box and the nominal code spinner must be on the shown page 2 before
        // the caller types into them.
        assertTrue("subtotal not on page 2", Screens.onShownPage(activity.viewFlipper, subtotal));
        assertTrue("nominal code not on page 2", Screens.onShownPage(activity.viewFlipper, activity.nominalCodeSpinner));
        return subtotal;
    }

    /** Page 2's Save, then the first save option. */
    private static void save(InvoiceAddEditActivity activity) {
        // The latest dialog is recorded first, so the wait accepts only a save-options list opened
        // by this tap and not an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.pause(200);
        Screens.tap(activity.toolbarNext);
        assertTrue("no save options", Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog
                && ShadowDialog.getLatestDialog() != before, 3000));
        Screens.tapOption(activity.getString(R.string.save));
    }

    private static Map<String, Object> storedInvoice(String uuid) {
        try {
            return CrmSeed.find(Types.CUSTOMERINVOICE.toString(), "uuid", uuid);
        } catch (Exception e) {
            // Checked exceptions are wrapped in AssertionError so that this lookup can be called
            // inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }
}

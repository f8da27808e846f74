/*
 * Tests the email form dialog against seeded data under Robolectric. The main test picks a sender
 * from a spinner, a recipient from the recipients dialog and an attachment from the files dialog,
 * then saves. It reads the stored email document back from the local database, pushes it by
 * replication, and polls the company server until that email's status is "sent". Other tests check
 * invoice template totals, that saving with no recipient stores nothing, and that Contacts sits in
 * the toolbar overflow. The shown helper finds dialogs under the tag "dialog", which is the tag
 * the form itself is shown with.
 */
package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.common.FilesListDialogFragment;
import com.alnodor.v4.common.contacts.Fragments.EmailContactListFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J089: from the customer's notes tab an email is composed to a contact chosen in the recipients list, with a
 * file of the customer attached, stored for sending and sent by the company server once replicated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EmailAddEditFragmentTest {

    /**
     * Shares the customer uuid with NotesListsFragmentTest, whose signIn helper the main test
     * uses.
     */
    private static final String CUSTOMER = NotesListsFragmentTest.CUSTOMER;
    /**
     * Set only by the main test; stop() ends it after each test when present.
     */
    private server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        // Clears the property so a value from one test does not carry into later tests in the same
        // JVM.
        System.clearProperty("alnodor.server");
    }

    /**
     * Waits up to 3 s for the fragment tagged "dialog" to be of the given type and returns it.
     * Otherwise it fails with that type's simple name.
     */
    private Fragment shown(AppCompatActivity host, Class<?> type) {
        assertTrue("no " + type.getSimpleName(), Screens.waitFor(() -> type.isInstance(host.getSupportFragmentManager().findFragmentByTag("dialog")), 3000));
        return host.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Scans all documents and returns the properties of the first whose type is the email type.
     * Rows with a null document are skipped, and null is returned when no email is stored.
     */
    private Map<String, Object> storedEmail() throws Exception {
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && Types.EMAIL.toString().equals(d.getProperty("type"))) return d.getProperties();
        }
        return null;
    }

    /**
     * Fetches the document with this id from the server's 1001 database and returns its status
     * field. Any non-200 reply gives an empty string; try-with-resources closes the response.
     */
    private String serverStatus(String id) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServer() + "/db/1001/" + id).build()).execute()) {
            return r.code() == 200 ? new JSONObject(r.body().string()).optString("status") : "";
        }
    }

    @Test
    public void emailToTheChosenContactWithAFileIsStoredAndSent() throws Exception {
        // Kept in a field so the @After method can stop the server even when an assertion fails.
        companyServer = NotesListsFragmentTest.signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.CUSTOMERFILES.toString());
        Map<String, Object> email = new HashMap<>();
        email.put("value", "alex@example.com");
        CrmSeed.seed("uuid", "contact-e", "type", "Contacts", "related_uuid", CUSTOMER, "maincontact", "1",
                "name", "Alex", "surname", "Smith", "email", email);
        CrmSeed.seed("uuid", "smtp-1", "type", Types.SMTPEMAILADDRESS.toString(), "emailaddress", "office@example.com");
        // A single customer file, so the files list below has exactly one row to tick.
        CrmSeed.seed("uuid", "file-1", "type", Types.CUSTOMERFILES.toString(), "related_uuid", CUSTOMER,
                "name", "quote.pdf", "mime_type", "application/pdf", "size", 12);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the notes tab's "send email" button opens it
        EmailAddEditFragment dialog = EmailAddEditFragment.newNotesInstance(CUSTOMER, Types.CUSTOMERNOTES.toString(), null, true);
        dialog.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> dialog.getDialog() != null, 2000));
        Spinner from = dialog.getDialog().findViewById(R.id.spinnerfromlView);
        assertTrue(Screens.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1, 5000));
        // With one sending address seeded, it is selected without any tap.
        assertEquals("office@example.com", from.getSelectedItem());

        // To: the contact ticked in the recipients list
        Screens.tap(dialog.getDialog().findViewById(R.id.to));
        EmailListFragment recipients = (EmailListFragment) shown(host, EmailListFragment.class);
        ListView people = recipients.getDialog().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1, 5000));
        // With one row, child 0 is that contact. Ticking it and then running the toolbar's save
        // item hands its address back to To.
        Screens.tap(people.getChildAt(0).findViewById(R.id.user_checkbox));
        ((Toolbar) recipients.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        TextView to = dialog.getDialog().findViewById(R.id.to);
        assertTrue(Screens.waitFor(() -> "alex@example.com".equals(to.getText().toString()), 3000));

        // attachment: the customer's file ticked in the files list
        Screens.tap(dialog.getDialog().findViewById(R.id.attachmentLayout));
        FilesListDialogFragment filesList = (FilesListDialogFragment) shown(host, FilesListDialogFragment.class);
        ListView files = filesList.getDialog().findViewById(R.id.filesList);
        assertTrue(Screens.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1, 5000));
        // Ticking the file fills the form's attached list directly, with no separate save step.
        Screens.tap(files.getChildAt(0).findViewById(R.id.files_checkbox));
        ListView attached = dialog.getDialog().findViewById(R.id.filelists);
        assertTrue(Screens.waitFor(() -> attached.getAdapter() != null && attached.getAdapter().getCount() == 1, 3000));

        ((TextView) dialog.getDialog().findViewById(R.id.subject)).setText(" Your quote ");
        dialog.messageEditor.setHtml("Please find the quote attached.");
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The pause gives the save time to write the document. The subject was typed with
        // surrounding spaces and is expected stored trimmed.
        Screens.pause(200);

        Map<String, Object> sent = storedEmail();
        assertTrue("no email stored", sent != null);
        assertEquals(CUSTOMER, sent.get("related_uuid"));
        assertEquals("alex@example.com", sent.get("mailto"));
        assertEquals("office@example.com", sent.get("mailfrom"));
        assertEquals("contact-e", sent.get("contact_uuid"));
        assertEquals("Your quote", sent.get("subject"));
        assertEquals("Please find the quote attached.", sent.get("message"));
        // The attachment is stored by the file's uuid, and the contact by its uuid beside the
        // plain address.
        assertEquals("file-1", sent.get("attachments_uuid"));

        // the app's push replication takes it to the company server, which sends it
        new ReplicationMethods(RuntimeEnvironment.getApplication()).startPushReplication();
        String id = (String) sent.get("uuid");
        // Polls for up to 20 s; a failed request counts as not sent yet instead of failing the
        // test.
        assertTrue("not sent by the server", Screens.waitFor(() -> {
            try {
                return "sent".equals(serverStatus(id));
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }

    /** An invoice of two lines (100 and 50 at 20% VAT): the email's template totals are those of both lines. */
    @Test
    public void invoiceEmailTotalsAddUpEveryLine() throws Exception {
        InvoiceSeed.jobWithInvoice();
        // Attached to inv-1 through invoice_uuid, so the totals must include this line as well as
        // the seeded one.
        CrmSeed.seed("uuid", "line-2", "type", Types.INVOICENOBREAKDOWN.toString(), "invoice_uuid", "inv-1",
                "unitprice", 50, "vatrate", "20", "cis", "No", "descriptionText", "Parts");
        // Settings message 189 carries the subject template whose bracketed placeholders the form
        // fills from the invoice.
        CrmSeed.seed("uuid", "msg-189", "type", Types.SETTINGSMESSAGES.toString(), "id", 189,
                "subject", "Net [invoice_exl_vat] VAT [invoice_vat] Due [invoice_remainder_to_pay]", "message", "Thank you.");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the invoice list's "email" option opens it
        EmailAddEditFragment dialog = EmailAddEditFragment.newInvoiceEmailInstance("contact-1", Types.CUSTOMERINVOICE.toString(),
                true, "cust-1", "job-1", "inv-1", "Partial");
        dialog.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> dialog.getDialog() != null, 2000));
        TextView subject = dialog.getDialog().findViewById(R.id.subject);
        // Waiting for the "Net" prefix tells the filled template apart from an empty subject.
        assertTrue(Screens.waitFor(() -> subject.getText().toString().startsWith("Net"), 5000));
        // Net is 100 + 50 = 150.00, VAT is 20% of 150 = 30.00, and the remainder is 150 + 30 =
        // 180.0, which the template writes with one decimal.
        assertEquals("Net 150.00 VAT 30.00 Due 180.0", subject.getText().toString());
    }

    @Test
    public void noRecipientStoresNothing() throws Exception {
        // Only a customer and a sending address are seeded, and no recipient is ever chosen.
        CrmSeed.seed("uuid", CUSTOMER, "type", Types.CUSTOMERS.toString(), "id", 1);
        CrmSeed.seed("uuid", "smtp-1", "type", Types.SMTPEMAILADDRESS.toString(), "emailaddress", "office@example.com");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailAddEditFragment dialog = EmailAddEditFragment.newNotesInstance(CUSTOMER, Types.CUSTOMERNOTES.toString(), null, true);
        dialog.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> dialog.getDialog() != null, 2000));
        Spinner from = dialog.getDialog().findViewById(R.id.spinnerfromlView);
        // Save is tried only after the spinner fills, so the form is fully loaded when it refuses
        // to store.
        assertTrue(Screens.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1, 5000));
        ((TextView) dialog.getDialog().findViewById(R.id.subject)).setText("Your quote");
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
        // Both checks must hold: nothing is stored and the form is still showing.
        assertEquals(null, storedEmail());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void contactsItemOpensTheContactListOnceTheFormIsShown() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        CrmSeed.seed("uuid", CUSTOMER, "type", Types.CUSTOMERS.toString(), "id", 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailAddEditFragment dialog = EmailAddEditFragment.newNotesInstance(CUSTOMER, Types.CUSTOMERNOTES.toString(), null, true);
        dialog.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> dialog.getDialog() != null, 2000));
        View invoiceRows = dialog.getDialog().findViewById(R.id.invoiceNumberLayout);
        // The invoice number rows being hidden, as they are for a notes email, is taken as the
        // sign that setup has finished.
        assertTrue("invoice number rows shown", Screens.waitFor(() -> invoiceRows.getVisibility() == View.GONE, 5000));
        // at 320 dp the Contacts item gives way to the title ("Sen…" beside three worded items): it waits in the overflow
        tapContactsInTheOverflow(dialog.getDialog().findViewById(R.id.toolbar));
        // Passes only if a contact list dialog is found under the "dialog" tag within 3 s.
        shown(host, EmailContactListFragment.class);
    }

    /** Opens the email bar's overflow (⋮) by touch and touches its one item, Contacts. */
    public static void tapContactsInTheOverflow(Toolbar bar) {
        // Contacts has no view inside the bar itself, which shows it went to the overflow.
        assertNull(bar.findViewById(R.id.contactList));
        // The save item's parent is the bar's menu view, whose last child is the overflow button.
        android.view.ViewGroup items = (android.view.ViewGroup) bar.findViewById(R.id.save).getParent();
        Screens.tap(items.getChildAt(items.getChildCount() - 1));
        // The overflow opens as a popup window, and Robolectric's latest popup gives its list of
        // items.
        ListView overflow = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The rows exist only after layout, so this waits for the single row before reading its
        // title.
        Screens.waitFor(() -> overflow.getChildCount() == 1, 2000);
        assertEquals("Contacts", ((TextView) overflow.getChildAt(0).findViewById(R.id.title)).getText().toString());
        Screens.tap(overflow.getChildAt(0));
    }
}

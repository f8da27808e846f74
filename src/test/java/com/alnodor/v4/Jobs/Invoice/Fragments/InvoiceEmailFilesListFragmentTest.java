/*
 * Drives the invoice email form under Robolectric and, where a test needs one, against a test
 * company server. Each test seeds a job with an invoice and sometimes more documents, opens the
 * email form as a dialog, and then opens the attachment chooser from the form's attachments row.
 * Rows in the chooser are found by uuid through rowOf. The first test picks a recipient and a
 * file, saves, and checks the stored email document. It then pushes that document with replication
 * and polls the server through serverDoc until the server reports it sent. The field companyServer
 * is shared with the @After hook, which stops whatever server a test started.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailListFragment;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.HashMap;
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

/**
 * J084: the invoice's email, with a job file ticked in the invoice's attachment list, is sent by the company server with
 * the invoice and the file; the attachment list offers each of the job's documents, a certificate the phone saved under the
 * number the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceEmailFilesListFragmentTest {

    /**
     * Assigned only by the tests that start a server; the progress-wheel test leaves it null, and
     * it is handed to TestServer.stop as it is.
     */
    private server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    /**
     * Builds the URL from GeneralMethods.getServer() and the path "/db/1001/" plus the id. Any
     * status other than 200 returns an empty JSONObject, so a caller that polls with optString or
     * optInt sees "" or 0 until the document exists, rather than an error. The try-with-resources
     * closes the response.
     */
    private JSONObject serverDoc(String id) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServer() + "/db/1001/" + id).build()).execute()) {
            return r.code() == 200 ? new JSONObject(r.body().string()) : new JSONObject();
        }
    }

    /**
     * Scans the adapter in order and returns the index of the first row whose AttachedFileDetails
     * uuid matches, or -1. A null adapter also gives -1, so waitFor can poll this before the list
     * is filled. For example, rows [inv-1, file-1] searched for "file-1" give 1.
     */
    private static int rowOf(ListView list, String uuid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (uuid.equals(((AttachedFileDetails) list.getAdapter().getItem(i)).getUuid())) return i;
        return -1;
    }

    /** The invoice email form, as the invoice list's "email" option opens it. */
    private static EmailAddEditFragment openInvoiceEmail() {
        // Each call builds a new host activity, so the form never shares a fragment manager with
        // an earlier test.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The contact, customer, job and invoice ids are the ones that InvoiceSeed.jobWithInvoice
        // leaves for the tests to read back.
        EmailAddEditFragment dialog = EmailAddEditFragment.newInvoiceEmailInstance("contact-1", Types.CUSTOMERINVOICE.toString(),
                true, "cust-1", "job-1", "inv-1", "Partial");
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // show commits asynchronously, so the dialog exists only after the looper has run; this
        // waits for it for up to 2000 ms.
        assertTrue(Screens.waitFor(() -> dialog.getDialog() != null, 2000));
        return dialog;
    }

    /** The attachment chooser opened from the email form's attachments row: its list. */
    private static ListView attachmentChooser(EmailAddEditFragment dialog) {
        // The chooser is looked up in the same activity as the form and under the same tag
        // "dialog", so the wait checks the fragment's type rather than whether a fragment is
        // present.
        AppCompatActivity host = (AppCompatActivity) dialog.requireActivity();
        View attachments = dialog.getDialog().findViewById(R.id.attachmentLayout);
        // the row answers taps once the form's loader has finished (onLoadFinished sets its listener)
        assertTrue(Screens.waitFor(attachments::hasOnClickListeners, 3000));
        Screens.tap(attachments);
        assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InvoiceEmailFilesListFragment, 3000));
        InvoiceEmailFilesListFragment files = (InvoiceEmailFilesListFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        // Its rows may still be loading, so callers wait on rowOf before reading them.
        return files.getDialog().findViewById(R.id.filesList);
    }

    @Test
    public void invoiceEmailCarriesTheInvoiceAndTheChosenFile() throws Exception {
        // Storing the server in the field lets @After stop it even when an assertion fails.
        companyServer = TestServer.signIn();
        // signIn leaves no company id; this test also stores it, as the login does
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "clientId", "1001");

        // Copying the stored properties into a new map keeps the document's other fields,
        // including its revision, when putProperties writes the added email and main-contact flag.
        InvoiceSeed.jobWithInvoice();
        Map<String, Object> contact = new HashMap<>(App.getDatabase().getDocument("contact-1").getProperties());
        Map<String, Object> email = new HashMap<>();
        email.put("value", "alex@example.com");
        contact.put("email", email);
        contact.put("maincontact", 1);
        App.getDatabase().getDocument("contact-1").putProperties(contact);
        // The customer gets numeric id 1 on top of its seeded fields.
        Map<String, Object> customer = new HashMap<>(App.getDatabase().getDocument("cust-1").getProperties());
        customer.put("id", 1);
        App.getDatabase().getDocument("cust-1").putProperties(customer);
        // This seeds a single SMTP sender, which is why the form's from spinner is expected to
        // hold exactly one entry.
        CrmSeed.seed("uuid", "smtp-1", "type", Types.SMTPEMAILADDRESS.toString(), "emailaddress", "office@example.com");
        // The job file is linked to job-1 and marked out of the recycling bin, so the chooser
        // should offer it.
        CrmSeed.seed("uuid", "file-1", "type", Types.JOBFILES.toString(), "related_uuid", "job-1", "name", "photo.jpg",
                "mime_type", "image/jpeg", "size", 12, "recyclingbin", 0, "shouldProcess", true,
                "createdondatetime", CrmSeed.date("2025-01-16 10:00:00"));

        EmailAddEditFragment dialog = openInvoiceEmail();
        AppCompatActivity host = (AppCompatActivity) dialog.requireActivity();
        Spinner from = dialog.getDialog().findViewById(R.id.spinnerfromlView);
        TextView to = dialog.getDialog().findViewById(R.id.to);
        // A from spinner with its one sender shows that the form has finished loading its data.
        assertTrue(Screens.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1, 5000));

        // To: the customer's contact ticked in the recipients list
        Screens.tap(to);
        assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof EmailListFragment, 3000));
        EmailListFragment recipients = (EmailListFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView people = recipients.getDialog().findViewById(R.id.generic_listview);
        // Only the seeded contact, which now has an email address, is expected in the recipients
        // list.
        assertTrue(Screens.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1, 5000));
        ((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.user_checkbox)).setChecked(true);
        ((Toolbar) recipients.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The To field takes the ticked contact's address once the recipients dialog's save has
        // run.
        assertTrue(Screens.waitFor(() -> "alex@example.com".equals(to.getText().toString()), 3000));

        // the invoice's attachment list: the invoice is ticked already, the job file is ticked now
        ListView list = attachmentChooser(dialog);
        // Both rows must exist before the loop below checks which of them are ticked.
        assertTrue(Screens.waitFor(() -> rowOf(list, "inv-1") >= 0 && rowOf(list, "file-1") >= 0, 5000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AttachedFileDetails row = (AttachedFileDetails) list.getAdapter().getItem(i);
            // This compares the uuid test with isSelected, so inv-1 must come in ticked and every
            // other row unticked. file-1 is then ticked through its row's checkbox.
            assertEquals("inv-1".equals(row.getUuid()), row.isSelected());
            if ("file-1".equals(row.getUuid()))
                ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.files_checkbox)).setChecked(true);
        }
        ListView attached = dialog.getDialog().findViewById(R.id.filelists);
        // The form's own attachment list must grow to two entries: the invoice and the ticked
        // file.
        assertTrue(Screens.waitFor(() -> attached.getAdapter() != null && attached.getAdapter().getCount() == 2, 3000));

        ((TextView) dialog.getDialog().findViewById(R.id.subject)).setText("Your invoice");
        ((jp.wasabeef.richeditor.RichEditor) dialog.getDialog().findViewById(R.id.message)).setHtml("Please find the invoice attached.");
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Gives the save's database write time to finish before the documents are read.
        Screens.pause(200);

        // The test seeds no other email, so the first email document is the one just saved.
        Map<String, Object> sent = CrmSeed.documentsOfType(Types.EMAIL.toString()).get(0);
        assertEquals("inv-1", sent.get("related_uuid"));
        assertEquals("job-1", sent.get("job_uuid"));
        // Attachments are stored as comma-joined uuids, with the invoice first and the file
        // second.
        assertEquals("inv-1,file-1", sent.get("attachments_uuid"));

        // the app's push replication takes it to the company server, which sends it with both attachments
        new ReplicationMethods(RuntimeEnvironment.getApplication()).startPushReplication();
        // The local uuid doubles as the id used to fetch the server's copy.
        String id = (String) sent.get("uuid");
        // Polls for up to 20 s; a failed request or an unparsable body counts as "not yet".
        assertTrue("not sent by the server", Screens.waitFor(() -> {
            try {
                return "sent".equals(serverDoc(id).optString("status"));
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        // The server's copy must carry the same attachment list that was saved on the phone.
        assertEquals("inv-1,file-1", serverDoc(id).optString("attachments_uuid"));
    }

    @Test
    public void theProgressWheelGoesOnceTheListIsShown() throws Exception {
        // Needs no server; only the invoice row is awaited.
        InvoiceSeed.jobWithInvoice();
        ListView list = attachmentChooser(openInvoiceEmail());
        assertTrue(Screens.waitFor(() -> rowOf(list, "inv-1") >= 0, 5000));
        // The wheel is looked up from the list's root view, which is the chooser dialog's own
        // layout.
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void theAttachmentListOffersEachOfTheJobsDocuments() throws Exception {
        Screens.forgetEarlierSubscribers();
        // This test only needs a server to take the push and number the certificate.
        companyServer = TestServer.startForSync();
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "file-1", "type", Types.JOBFILES.toString(), "related_uuid", "job-1", "name", "photo.jpg",
                "mime_type", "image/jpeg", "size", 12, "recyclingbin", 0, "createdondatetime", CrmSeed.date("2025-01-16 10:00:00"));
        // a certificate saved on the phone (no number yet) that the push took to the server, which numbered it
        Map<String, Object> cert = DBHelper.createBaseRecord(RuntimeEnvironment.getApplication(), Types.CERTIFICATECP12.toString(), false, false);
        // The base record is given a fixed uuid and linked to job-1 by job_uuid; it carries no id
        // until the server assigns one.
        cert.put("uuid", "cert-1");
        cert.put("job_uuid", "job-1");
        App.getDatabase().getDocument("cert-1").putProperties(cert);
        new ReplicationMethods(RuntimeEnvironment.getApplication()).startPushReplication();
        // optInt returns 0 while the server has no copy or no id, so a non-zero value means the
        // push arrived and was numbered.
        assertTrue(Screens.waitFor(() -> {
            try {
                return serverDoc("cert-1").optInt("id") != 0;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        // A payment on the same job, stored locally with id 4.
        CrmSeed.seed("uuid", "pay-1", "type", Types.CUSTOMERPAYMENTS.toString(), "job_uuid", "job-1", "id", 4,
                "createdondatetime", CrmSeed.date("2025-01-18 10:00:00"));

        EmailAddEditFragment dialog = openInvoiceEmail();
        ListView list = attachmentChooser(dialog);
        // Its result is not asserted; the pause and the checks below decide the outcome, and five
        // rows are expected: file, certificate, job, invoice and payment.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 5000);
        Screens.pause(500);
        for (String uuid : new String[] {"file-1", "cert-1", "job-1", "inv-1", "pay-1"})
            assertTrue(uuid + " not offered", rowOf(list, uuid) >= 0);
        // Exactly five rows, so no document is offered twice and nothing extra appears.
        assertEquals(5, list.getAdapter().getCount());
        // the certificate is named as the job's certificate list names it
        int number = serverDoc("cert-1").optInt("id");
        TextView name = list.getAdapter().getView(rowOf(list, "cert-1"), null, list).findViewById(R.id.name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.certificate_cp12) + ": " + number, name.getText().toString());
    }
}

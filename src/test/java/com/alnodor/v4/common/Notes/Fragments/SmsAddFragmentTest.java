/*
 * Drives the SMS dialog from several starting points and checks what it stores locally and, in one
 * test, what the company server does with it. seedMobile and seedContact seed a contact with one
 * mobile and switch the Sms module on; open shows the dialog for cust-1; send types through the
 * message box and presses save; stored collects every local document that has a message. The tests
 * cover a chosen number, no number, template tags from customer and work address, a text sent from
 * a visit's notes, and a round trip in which texts are pushed, reported sent and listed again with
 * their number. server is set only by the round-trip test, which signs in through
 * NotesListsFragmentTest.
 */
package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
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
 * J088: an SMS to a customer contact's mobile is stored against the customer and that number; sent from a visit's
 * notes, against the visit's job. Typed texts are kept as typed, sent by the company server and listed with the number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SmsAddFragmentTest {

    /**
     * Set only by the round-trip test; the other tests leave it unset when stop runs after them.
     */
    private server.CompanyServer server;

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /** Customer cust-1 with contact Kim Gray's mobile; the user may do everything with the features. */
    private static void seedMobile(String... features) throws Exception {
        // Grants the given features, seeds customer cust-1, then attaches the contact to cust-1,
        // in that order so the contact's related_uuid names an existing customer.
        CrmSeed.grant(features);
        CrmSeed.seedCustomer();
        seedContact("cust-1");
    }

    /** Contact Kim Gray of the customer, with a mobile number; the Sms module on (without it the notes tab hides "send SMS"). */
    private static void seedContact(String customer) throws Exception {
        Map<String, Object> modules = new HashMap<>();
        // The modules map is keyed by the Sms type id from Constants.databaseTypeIds, as a string,
        // with the string "true" as its value.
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Sms")), "true");
        CrmSeed.seed("uuid", "client-modules", "type", Types.CLIENTMODULES.toString(), "modules", modules);
        // The mobile entry below points at this telephone type through telephonetype_uuid
        // "ttype-mobile".
        CrmSeed.seed("uuid", "ttype-mobile", "type", Types.TELEPHONETYPES.toString(), "id", 1, "descriptionText", "Mobile");
        Map<String, Object> mobile = new HashMap<>();
        mobile.put("uuid", "tel-1");
        // Country code "44" and value "07700900123" are what the number spinner joins into "+44
        // 07700900123".
        mobile.put("countrycode", "44");
        mobile.put("value", "07700900123");
        mobile.put("telephonetype_uuid", "ttype-mobile");
        Map<String, Object> phones = new HashMap<>();
        phones.put("Mobile", new ArrayList<>(List.of(mobile)));
        // related_uuid comes from the caller, so the same contact serves cust-1 here and
        // NotesListsFragmentTest.CUSTOMER in the round-trip test.
        CrmSeed.seed("uuid", "contact-2", "type", "Contacts", "related_uuid", customer,
                "name", "Kim", "surname", "Gray", "telephones", phones);
    }

    private SmsAddFragment open() throws Exception {
        seedMobile(Types.CUSTOMERS.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opened for cust-1 with the customer SMS type, so the stored text is expected under that
        // type.
        SmsAddFragment dialog = SmsAddFragment.newInstance("cust-1", Types.CUSTOMERNOTESSMSMESSAGE.toString(), null, null);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        Screens.pause(300);
        return dialog;
    }

    /**
     * Scans all documents rather than one type, so a text stored as a customer or a job SMS is
     * found alike; any seeded record with a message property, an SMS template for one, would be
     * counted too.
     */
    private List<Map<String, Object>> stored() throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        // Rows without a document are skipped.
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && d.getProperty("message") != null) out.add(d.getProperties());
        }
        return out;
    }

    /** Types the message into the message box (as the keyboard does, through the box's input filters) and saves. */
    private void send(SmsAddFragment dialog, String message) {
        ((EditText) dialog.getDialog().findViewById(R.id.template)).getText().append(message);
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar_sms_add)).getMenu().performIdentifierAction(R.id.save, 0);
        // Pauses after save so the stored record is there before stored() runs.
        Screens.pause(200);
    }

    @Test
    public void smsToTheChosenMobileIsStored() throws Exception {
        SmsAddFragment dialog = open();
        Spinner numbers = dialog.getDialog().findViewById(R.id.contactNumberSpinner);
        // Two entries: the leading entry plus the contact's one mobile.
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("+44 07700900123", numbers.getAdapter().getItem(1));
        numbers.setSelection(1);
        // Typed with spaces around it; the stored message is expected trimmed.
        send(dialog, "  Engineer on the way ");

        List<Map<String, Object>> sms = stored();
        assertEquals(1, sms.size());
        Map<String, Object> s = sms.get(0);
        assertEquals("Engineer on the way", s.get("message"));
        assertEquals("cust-1", s.get("related_uuid"));
        assertEquals("contact-2", s.get("contact_uuid"));
        // The record names both the contact and its telephone entry, tel-1, by uuid.
        assertEquals("tel-1", s.get("contacts_telephone_uuid"));
        assertEquals(Types.CUSTOMERNOTESSMSMESSAGE.toString(), s.get("type"));
    }

    @Test
    public void noNumberChosenStoresNothing() throws Exception {
        SmsAddFragment dialog = open();
        send(dialog, "Engineer on the way");
        // Without a number chosen, save stores no text.
        assertEquals(0, stored().size());
    }

    /** A template sent from a work address: the customer's tags hold the customer, the work address's tags the work address. */
    @Test
    public void aTemplateFromAWorkAddressFillsTheCustomerAndTheWorkAddress() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        CrmSeed.seedCustomer();
        // wa-1 is a customer record whose parentproperty_uuid is cust-1, which makes it a work
        // address of cust-1.
        CrmSeed.seed("uuid", "wa-1", "type", "Customers", "parentproperty_uuid", "cust-1", "addressline1", "2 Mill Lane");
        // As main contact of wa-1, this contact's name and surname become [work_address_name].
        CrmSeed.seed("uuid", "contact-3", "type", "Contacts", "related_uuid", "wa-1", "maincontact", 1, "name", "Sam", "surname", "Lee");
        // The template's four tags are filled from cust-1 and from wa-1 when the template is
        // chosen.
        CrmSeed.seed("uuid", "template-1", "type", Types.CUSTOMERSMSTEMPLATE.toString(), "id", 1, "title", "Visit",
                "message", "[customer_name], [customer_address_line_1] / [work_address_name], [work_address_address_line_1]");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opened with wa-1 both as the record the text belongs to and as the last argument.
        SmsAddFragment dialog = SmsAddFragment.newInstance("wa-1", Types.CUSTOMERNOTESSMSMESSAGE.toString(), null, "wa-1");
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        Screens.pause(300);
        Screens.tap(dialog.getDialog().findViewById(R.id.templatebutton));
        SmsTemplateFragment templates = Screens.dialog(activity, SmsTemplateFragment.class);
        ListView rows = templates.getView().findViewById(R.id.generic_listview);
        // The one template gives two list rows, its title then its text.
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == 2, 3000));
        // the template's text, below its title
        Screens.tap(rows.getChildAt(1));
        Screens.pause(200);
        // [customer_name] and [customer_address_line_1] come from cust-1, [work_address_name] from
        // wa-1's main contact, and [work_address_address_line_1] from wa-1's addressline1 "2 Mill
        // Lane".
        assertEquals("Alex Smith, 12 High Street / Sam Lee, 2 Mill Lane",
                ((EditText) dialog.getDialog().findViewById(R.id.template)).getText().toString());
    }

    @Test
    public void smsFromAVisitsNotesIsStoredAgainstItsJob() throws Exception {
        // notes lists of earlier tests still listen for record changes
        Screens.forgetEarlierSubscribers();
        // Job-notes rights here, not customer rights, since the text is sent from a visit's notes.
        seedMobile(Types.JOBNOTES.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        // job-1 belongs to property cust-1, so the dialog can offer the contact of cust-1.
        CrmSeed.seed("uuid", "job-1", "type", Types.JOBS.toString(), "property_uuid", "cust-1", "descriptionText", "Boiler service");
        // The visit links to job-1 through related_uuid; its Event is what the notes list is
        // opened for.
        CrmSeed.seed("uuid", "visit-1", "type", Types.DIARY.toString(), "related_uuid", "job-1", "property_uuid", "cust-1",
                "original_type", 3, "engineerid", 7, "descriptionText", "Boiler service",
                "fromdatetime", CrmSeed.date("2024-01-02 09:00:00"), "todatetime", CrmSeed.date("2024-01-02 10:00:00"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the notes tab of the visit's work address screens
        Event visit = DBHelper.createEventFromDocument(activity, App.getDatabase().getExistingDocument("visit-1"));
        NotesListsFragment notes = NotesListsFragment.newInstanceForEvent(visit, Types.JOBNOTES.toString());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        Screens.tap(notes.getView().findViewById(R.id.sendNewSms));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SmsAddFragment, 3000);
        SmsAddFragment dialog = (SmsAddFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Waits until the contacts have loaded, the leading entry plus the mobile, before choosing
        // the mobile.
        Screens.waitFor(() -> ((Spinner) dialog.getDialog().findViewById(R.id.contactNumberSpinner)).getAdapter().getCount() == 2, 3000);
        ((Spinner) dialog.getDialog().findViewById(R.id.contactNumberSpinner)).setSelection(1);
        send(dialog, "Engineer on the way");

        List<Map<String, Object>> sms = stored();
        assertEquals(1, sms.size());
        // Stored against the job and with the job SMS type, although the contact belongs to the
        // customer.
        assertEquals("job-1", sms.get(0).get("related_uuid"));
        assertEquals(Types.JOBNOTESSMSMESSAGE.toString(), sms.get(0).get("type"));
    }

    @Test
    public void typedTextsAreSentAndListedWithTheContactsNumber() throws Exception {
        Screens.forgetEarlierSubscribers();
        // signIn starts the server, saves clientId 1001 and seeds the user and customer
        // NotesListsFragmentTest.CUSTOMER.
        server = NotesListsFragmentTest.signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        seedContact(NotesListsFragmentTest.CUSTOMER);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the customer's notes tab and its "send SMS" button
        NotesListsFragment notes = NotesListsFragment.newInstance(NotesListsFragmentTest.CUSTOMER, Types.CUSTOMERNOTES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        List<String> texts = List.of("Running late, new ETA 3pm", "On site now");
        // Each text opens a new dialog from the "send SMS" button.
        for (String text : texts) {
            Screens.tap(notes.getView().findViewById(R.id.sendNewSms));
            SmsAddFragment dialog = Screens.dialog(host, SmsAddFragment.class);
            Spinner numbers = dialog.getDialog().findViewById(R.id.contactNumberSpinner);
            Screens.waitFor(() -> numbers.getAdapter().getCount() == 2, 3000);
            numbers.setSelection(1);
            send(dialog, text);
            // Waits until the dialog is gone, so the next Screens.dialog finds the newly opened
            // one and not this one.
            Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        }
        List<Map<String, Object>> sms = stored();
        assertEquals(2, sms.size());
        // Each stored message is one of the two typed texts, as typed.
        for (Map<String, Object> s : sms) assertTrue(s.get("message").toString(), texts.contains(s.get("message")));

        // pushed to the company server, which sends them; its notes listing gives each text its contact's number
        new ReplicationMethods(RuntimeEnvironment.getApplication()).startPushReplication();
        // Polls the server's copy of each text by uuid until its status is "sent", up to 20
        // seconds per text.
        for (Map<String, Object> s : sms) assertTrue("not sent", Screens.waitFor(() -> "sent".equals(serverStatus((String) s.get("uuid"))), 20000));
        NotesListsFragment reopened = NotesListsFragment.newInstance(NotesListsFragmentTest.CUSTOMER, Types.CUSTOMERNOTES.toString());
        // replace drops the first list, so only the reopened list's rows are read.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, reopened).commitNow();
        ListView list = reopened.getView().findViewById(R.id.noteslist);
        List<String> numbers = new ArrayList<>();
        assertTrue(Screens.waitFor(() -> {
            // Cleared on every poll so a list that is refilled between polls is not counted twice.
            numbers.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                NotesCombinedDetailsItem item = (NotesCombinedDetailsItem) list.getAdapter().getItem(i);
                if (Types.CUSTOMERNOTESSMSMESSAGE.toString().equals(item.getType())) numbers.add(item.getNumber());
            }
            return numbers.size() == 2;
        }, 15000));
        // Both texts carry the contact's mobile, in the same form the number spinner showed.
        assertEquals(List.of("+44 07700900123", "+44 07700900123"), numbers);
    }

    /**
     * Reads the server's record for id under client 1001, the clientId signIn saved; any code but
     * 200, or any failure, gives "", so the waiting loop keeps polling instead of failing.
     */
    private String serverStatus(String id) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(GeneralMethods.getServer() + "/db/1001/" + id).build()).execute()) {
            return r.code() == 200 ? new JSONObject(r.body().string()).optString("status") : "";
        } catch (Exception e) {
            return "";
        }
    }
}

package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * J085: the customer's notes tab lists the notes, calls, texts and emails the company server holds for the
 * customer (records the app stored and replicated); a call opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NotesListsFragmentTest {

    /** Customer 1 of the server stand-in's demo data (it holds the note "Access"). */
    static final String CUSTOMER = "5b7f6f2e-3d1a-4c55-8e0b-1001c0000001";

    private server.CompanyServer companyServer;
    private final OkHttpClient http = new OkHttpClient();

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    /** Server stand-in started and the demo user signed in as the login leaves it (token, user 1). */
    static server.CompanyServer signIn() throws Exception {
        server.CompanyServer s = TestServer.signIn();
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "clientId", "1001");
        CrmSeed.seed("uuid", "user-1", "type", Types.USERS.toString(), "id", 1, "name", "Demo", "surname", "User", "settingssecurityrolesid", 1);
        CrmSeed.seed("uuid", CUSTOMER, "type", Types.CUSTOMERS.toString(), "id", 1, "addressline1", "12 High Street");
        return s;
    }

    /** A record of the customer as the app's replication pushes it to the server. */
    private void push(String id, String type, Object... kv) throws Exception {
        JSONObject doc = new JSONObject().put("_id", id).put("uuid", id).put("type", type).put("related_uuid", CUSTOMER)
                .put("createdById", "1").put("shouldProcess", true)
                .put("createdondatetime", new JSONObject().put("date", "2025-02-0" + id.length() % 9 + " 10:00:00"));
        for (int i = 0; i < kv.length; i += 2) doc.put((String) kv[i], kv[i + 1]);
        assertEquals(201, TestServer.put(doc));
    }

    /**
     * Touches the list's first row of the type until host shows its details; touched again when the live query refilled
     * the list under the finger, which loses the touch or its click.
     */
    private static void touchRow(AppCompatActivity host, ListView list, String type) {
        for (int attempt = 1; ; attempt++) {
            try {
                Screens.tap(shownRow(list, type));
                if (Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") != null, 2000) || attempt == 3) return;
            } catch (AssertionError e) {
                if (attempt == 3) throw e;
            }
        }
    }

    /** The row of the list's first item of the type, scrolled to as a user does (the live query may refill the list meanwhile). */
    private static View shownRow(ListView list, String type) {
        View[] row = new View[1];
        boolean shown = Screens.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (!type.equals(((NotesCombinedDetailsItem) list.getAdapter().getItem(i)).getType())) continue;
                row[0] = list.getChildAt(i - list.getFirstVisiblePosition());
                if (row[0] == null) list.setSelection(i);
                return row[0] != null;
            }
            return false;
        }, 5000);
        assertTrue("the " + type + " row is not shown: list " + list.getWidth() + "x" + list.getHeight() + ", " + list.getChildCount()
                + " rows from " + list.getFirstVisiblePosition() + " of " + list.getCount(), shown);
        return row[0];
    }

    @Test
    public void notesCallsTextsAndEmailsOfTheCustomerAreListed() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        push("note-2", Types.CUSTOMERNOTES.toString(), "title", "Dog", "note", "Friendly dog in the garden");
        push("call-1", Types.CUSTOMERPHONECALLS.toString(), "calltype", "Outgoing Call",
                "telephonenumber", "+44 0113 496 0000", "note", "Asked for a quote");
        push("sms-1", Types.CUSTOMERNOTESSMSMESSAGE.toString(), "message", "Engineer on the way");
        push("email-1", Types.EMAIL.toString(), "mailto", "alex@example.com", "mailfrom", "office@example.com",
                "subject", "Your quote", "message", "Please find the quote attached");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the customer's notes tab opens it
        NotesListsFragment fragment = openNotes(host);
        ListView list = fragment.getView().findViewById(R.id.noteslist);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 15000));

        // with rows listed, the empty-list message is hidden with its block
        assertFalse(fragment.getView().findViewById(R.id.emptyMessageText).isShown());
        Map<String, NotesCombinedDetailsItem> byType = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NotesCombinedDetailsItem item = (NotesCombinedDetailsItem) list.getAdapter().getItem(i);
            if (Types.CUSTOMERNOTES.toString().equals(item.getType()) && "Dog".equals(item.getTitle())) byType.put("note", item);
            if (Types.CUSTOMERPHONECALLS.toString().equals(item.getType())) byType.put("call", item);
            if (Types.CUSTOMERNOTESSMSMESSAGE.toString().equals(item.getType())) byType.put("sms", item);
            if (Types.EMAIL.toString().equals(item.getType())) byType.put("email", item);
        }
        assertEquals("Friendly dog in the garden", byType.get("note").getDescription());
        assertEquals("Outgoing Call", byType.get("call").getCalltype());
        assertEquals("+44 0113 496 0000", byType.get("call").getContact());
        assertEquals("Engineer on the way", byType.get("sms").getMessage());
        assertEquals("Your quote", byType.get("email").getSubject());
        assertEquals("alex@example.com", byType.get("email").getTo());

        // the call's row, in the notes card, scrolled to and opened by a touch
        touchRow(host, list, Types.CUSTOMERPHONECALLS.toString());
        assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PhoneCallsDetailsFragment, 3000));
        PhoneCallsDetailsFragment details = (PhoneCallsDetailsFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Asked for a quote", ((TextView) details.getDialog().findViewById(R.id.noteValue)).getText().toString());
    }

    @Test
    public void anEmailsDetailsListTheFilesItWasSavedWith() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        push("file-1", Types.CUSTOMERFILES.toString(), "name", "quote.pdf", "location", "https://files.example.com/quote.pdf");
        push("file-2", Types.CUSTOMERFILES.toString(), "name", "boiler.jpg", "location", "https://files.example.com/boiler.jpg");
        push("email-1", Types.EMAIL.toString(), "mailto", "alex@example.com", "mailfrom", "office@example.com",
                "subject", "Your quote", "message", "Please find the quote attached", "attachments_uuid", "file-1,file-2");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailDetailsFragment details = emailDetails(host);
        assertTrue("no email details", details != null);
        ListView files = details.attachmentlistView;
        assertTrue(Screens.waitFor(() -> files.getAdapter() != null && files.getChildCount() == 2, 5000));
        assertEquals("quote.pdf", ((TextView) files.getChildAt(0).findViewById(R.id.optionValues)).getText().toString());
        assertEquals("boiler.jpg", ((TextView) files.getChildAt(1).findViewById(R.id.optionValues)).getText().toString());
    }

    /** The customer's notes, opened in host as the customer's notes tab opens them. */
    static NotesListsFragment openNotes(AppCompatActivity host) {
        NotesListsFragment fragment = NotesListsFragment.newInstance(CUSTOMER, Types.CUSTOMERNOTES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Opens the customer's notes in host and touches the email's row: its details. */
    static EmailDetailsFragment emailDetails(AppCompatActivity host) throws Exception {
        NotesListsFragment fragment = openNotes(host);
        ListView list = fragment.getView().findViewById(R.id.noteslist);
        // the demo note "Access" and the email
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000));
        touchRow(host, list, Types.EMAIL.toString());
        return Screens.dialog(host, EmailDetailsFragment.class);
    }

    @Test
    public void aFileAttachedToAnEmailOpensFromItsDetails() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        byte[] pdf = "%PDF-1.4 the quote".getBytes(StandardCharsets.US_ASCII);
        pushFile("file-1", "quote.pdf", "application/pdf", pdf);
        push("email-1", Types.EMAIL.toString(), "mailto", "alex@example.com", "mailfrom", "office@example.com",
                "subject", "Your quote", "message", "Please find the quote attached", "attachments_uuid", "file-1");
        // the server serves the file from its own address
        String location = new JSONObject(http.newCall(new Request.Builder().url(GeneralMethods.getServer() + "/db/1001/file-1").build())
                .execute().body().string()).getString("location");
        assertTrue(location, location.startsWith(companyServer.address()));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailDetailsFragment details = emailDetails(host);
        ListView files = details.attachmentlistView;
        assertTrue(Screens.waitFor(() -> files.getAdapter() != null && files.getChildCount() == 1, 5000));

        assertOpens(host, files.getChildAt(0), "quote.pdf", "application/pdf", pdf);
    }

    /** J089: a second file touched in the email's details opens with its own bytes and type, not under the first's name. */
    @Test
    public void twoFilesAttachedToAnEmailEachOpenAsThemselves() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        byte[] png = new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 'b', 'o', 'i', 'l', 'e', 'r'};
        byte[] pdf = "%PDF-1.4 the quote".getBytes(StandardCharsets.US_ASCII);
        pushFile("file-1", "boiler.png", "image/png", png);
        pushFile("file-2", "quote.pdf", "application/pdf", pdf);
        push("email-1", Types.EMAIL.toString(), "mailto", "alex@example.com", "mailfrom", "office@example.com",
                "subject", "Your quote", "message", "Please find the quote attached", "attachments_uuid", "file-1,file-2");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailDetailsFragment details = emailDetails(host);
        ListView files = details.attachmentlistView;
        assertTrue(Screens.waitFor(() -> files.getAdapter() != null && files.getChildCount() == 2, 5000));

        assertOpens(host, files.getChildAt(0), "boiler.png", "image/png", png);
        assertOpens(host, files.getChildAt(1), "quote.pdf", "application/pdf", pdf);
        assertArrayEquals(png, Files.readAllBytes(new File(DBModel.Files.rootDirectory, "boiler.png").toPath()));
    }

    /** A file record as the phone's push sends it: the file's bytes inline, no location. */
    private void pushFile(String id, String name, String mimeType, byte[] bytes) throws Exception {
        push(id, Types.CUSTOMERFILES.toString(), "name", name, "mime_type", mimeType, "_attachments",
                new JSONObject().put(name, new JSONObject().put("content_type", mimeType)
                        .put("length", bytes.length).put("data", Base64.getEncoder().encodeToString(bytes))));
    }

    /** Touches the file's row in host's email details: the file opens for viewing, saved as name with its bytes, of its type. */
    private static void assertOpens(AppCompatActivity host, View row, String name, String type, byte[] bytes) throws Exception {
        File saved = new File(DBModel.Files.rootDirectory, name);
        saved.delete();
        Screens.tap(row);
        Intent[] opened = new Intent[1];
        assertTrue(name + " did not open", Screens.waitFor(() -> (opened[0] = Shadows.shadowOf(host).getNextStartedActivity()) != null, 15000));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(type, opened[0].getType());
        assertEquals(saved.getAbsolutePath(), opened[0].getData().getPath());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    /** On a large screen no phone message area stands above the lists, and each list has its heading. */
    @Test
    @Config(qualifiers = "large")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void onALargeScreenEachListHasItsHeadingAndNoPhoneMessage() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotesListsFragment fragment = openNotes(host);
        View view = fragment.getView();
        ListView notes = view.findViewById(R.id.noteslist);
        TextView noCalls = view.findViewById(R.id.phoneshowmore);
        // the demo note "Access" listed; no calls, emails or texts
        assertTrue(Screens.waitFor(() -> notes.getChildCount() == 1 && noCalls.isShown(), 15000));
        Screens.savePng(host, new File("target/screens"), "notes-large-screen");
        assertFalse(view.findViewById(R.id.emptyMessageText).isShown());
        assertFalse(view.findViewById(R.id.progress_wheel).isShown());
        assertEquals("Note", heading(notes));
        assertEquals("Phone call", heading(view.findViewById(R.id.phonecalls_list)));
        assertEquals("Email", heading(view.findViewById(R.id.email_list)));
        assertEquals("SMS", heading(view.findViewById(R.id.sms_list)));
        assertEquals("No records", noCalls.getText().toString());
        // a later load may set the list's rows again: touch the row the list shows then
        Screens.waitFor(() -> notes.getChildCount() == 1 && notes.getChildAt(0).isShown(), 3000);
        Screens.tap(notes.getChildAt(0));
        assertTrue(Screens.dialog(host, NoteDetailsFragment.class) != null);
    }

    /** On a large screen a call opens from the calls list with the number it was made to. */
    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenACallOpensWithItsNumber() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        push("call-1", Types.CUSTOMERPHONECALLS.toString(), "calltype", "Outgoing Call",
                "telephonenumber", "+44 0113 496 0000", "note", "Asked for a quote");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView calls = openNotes(host).getView().findViewById(R.id.phonecalls_list);
        assertTrue(Screens.waitFor(() -> calls.getChildCount() == 1 && calls.getChildAt(0).isShown(), 15000));
        Screens.tap(calls.getChildAt(0));
        PhoneCallsDetailsFragment details = Screens.dialog(host, PhoneCallsDetailsFragment.class);
        assertEquals("+44 0113 496 0000", ((TextView) details.getDialog().findViewById(R.id.contactValue)).getText().toString());
    }

    /** On a phone the notes tab's one list fills the tab down to its buttons; no large-screen list takes room. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void onAPhoneTheNotesListTakesTheTabsHeight() throws Exception {
        companyServer = signIn();
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.SENDSMSTEXTMESSAGES.toString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View view = openNotes(host).getView();
        ListView notes = view.findViewById(R.id.noteslist);
        // the demo note "Access" listed
        assertTrue(Screens.waitFor(() -> notes.getChildCount() == 1 && !view.findViewById(R.id.progress_wheel).isShown(), 15000));
        View buttons = (View) view.findViewById(R.id.addNewNoteButton).getParent().getParent();
        int[] list = new int[2], row = new int[2];
        notes.getLocationInWindow(list);
        buttons.getLocationInWindow(row);
        assertEquals("the notes list (" + notes.getHeight() + " px of the tab's " + view.getHeight() + ") ends where the buttons begin",
                row[1], list[1] + notes.getHeight());
    }

    /** The words of the shown view right above the list (a heading), or null when that is no label. */
    private static String heading(View list) {
        for (View v = list; v.getParent() instanceof android.view.ViewGroup; v = (View) v.getParent()) {
            android.view.ViewGroup p = (android.view.ViewGroup) v.getParent();
            for (int j = p.indexOfChild(v) - 1; j >= 0; j--) {
                View above = p.getChildAt(j);
                if (above.isShown()) return above instanceof TextView ? ((TextView) above).getText().toString() : null;
            }
        }
        return null;
    }
}

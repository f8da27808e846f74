package com.alnodor.v4.common.certificates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.utilities.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J114: a finished certificate is emailed, or sent for print and post, through the company server. */
@RunWith(RobolectricTestRunner.class)
public class CertificateFurtherActionsSendTest {

    /** The server's gas safety certificate GS-0001 (record 1), as replication stores it on the job. */
    static final String GS0001 = "f1a2b3c4-0000-4000-8000-1001c0000047";

    File serverDir;
    server.CompanyServer companyServer;
    ListView list;
    AppCompatActivity activity;
    Set<Thread> timersBefore;

    @Before
    public void signInAndListTheJobsCertificates() throws Exception {
        timersBefore = busyTimers();
        serverDir = Files.createTempDirectory("server").toFile();
        companyServer = TestServer.start(serverDir);
        // the token only (no user id stored), unlike TestServer.signIn
        TestServer.storeToken();

        CertificateForms job = CertificateForms.job();
        Map<String, Object> email = new HashMap<>();
        email.put("value", "alex@example.com");
        CrmSeed.seedDocument("Contacts", "related_uuid", job.property, "maincontact", 1, "id", 5,
                "name", "Alex", "surname", "Smith", "email", email);
        CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "uuid", GS0001, "job_uuid", job.job, "related_uuid", job.property,
                "certificate_status", false, "createdondatetime", CrmSeed.date("2025-01-15 10:20:00"), "shouldProcess", true, "id", 1, "certificatelookup_id", 1);

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CertificatesOnJobListFragment tab = CertificatesOnJobListFragment.newInstance(job.property, job.job, "", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        list = tab.getView().findViewById(R.id.appliancelist);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
    }

    @After
    public void stop() {
        TestServer.stop(companyServer);
        // The email and the print and post tasks poll the certificate's lookup id on a Timer while it is unknown,
        // first 5 s after they start, until a poll finds it. Left running past this test, a poll looks in
        // a later test's database, never finds the id and goes on for 25 to 45 s with this test's activity: print and
        // post's FirebaseListener.runReplication then set Constants.nullableText from this test's preferences (no
        // sync URL) to null under later tests (AdhocReplicationTest). So the test ends when its polls have ended.
        assertTrue("a certificate poll still runs", Screens.waitFor(() -> timersBefore.containsAll(busyTimers()), 10000));
    }

    /** The threads of the java.util.Timers that have a task to run (one without waits untimed in its main loop). */
    static Set<Thread> busyTimers() {
        Set<Thread> busy = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!e.getKey().getName().startsWith("Timer-")) continue;
            StackTraceElement[] stack = e.getValue();
            int i = 0;
            while (i < stack.length && stack[i].getClassName().equals("java.lang.Object")) i++;
            boolean idle = e.getKey().getState() == Thread.State.WAITING && i < stack.length
                    && stack[i].getClassName().equals("java.util.TimerThread");
            if (!idle) busy.add(e.getKey());
        }
        return busy;
    }

    /** The server's collection (emails, printposts ...) of the demo company, as its store holds it on disk. */
    JsonArray serverCollection(String name) throws Exception {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(new File(serverDir, "store.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray a = root.getAsJsonObject("clients").getAsJsonObject("1001").getAsJsonObject("collections").getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    boolean serverHas(String collection, String key, String value) {
        try {
            for (JsonElement e : serverCollection(collection)) {
                if (value.equals(e.getAsJsonObject().get(key).getAsString())) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    static jp.wasabeef.richeditor.RichEditor firstRichEditor(android.view.View v) {
        if (v instanceof jp.wasabeef.richeditor.RichEditor) return (jp.wasabeef.richeditor.RichEditor) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                jp.wasabeef.richeditor.RichEditor e = firstRichEditor(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** With the office's address to send from, the certificate's Email option picked: the email form it opens, its one sender listed. */
    private EmailAddEditFragment emailFormFromTheOfficeAddress() throws Exception {
        CrmSeed.seedDocument(Types.SMTPEMAILADDRESS.toString(), "emailaddress", "office@example.com");
        CertificateFurtherActionsOptionsTest.pick(list, GS0001, activity.getString(R.string.email));

        assertTrue("no email form", Screens.waitFor(() ->
                activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof EmailAddEditFragment, 3000));
        EmailAddEditFragment form = (EmailAddEditFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Screens.waitFor(() -> form.getDialog() != null, 2000));
        Spinner from = form.getDialog().findViewById(R.id.spinnerfromlView);
        assertTrue(Screens.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1, 5000));
        return form;
    }

    @Test
    public void emailSendsTheCertificatePdfThroughTheServer() throws Exception {
        EmailAddEditFragment form = emailFormFromTheOfficeAddress();
        ((TextView) form.getDialog().findViewById(R.id.to)).setText("alex@example.com");
        ((TextView) form.getDialog().findViewById(R.id.subject)).setText("Your gas safety certificate");
        // the body is typed into the message box the form shows
        firstRichEditor(form.getDialog().getWindow().getDecorView()).setHtml("Please find your certificate attached.");
        ((Toolbar) form.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        assertTrue("not sent", Screens.waitFor(() -> serverHas("emails", "to", "alex@example.com"), 15000));
        JsonObject mail = serverCollection("emails").get(0).getAsJsonObject();
        assertEquals("office@example.com", mail.get("from").getAsString());
        assertEquals("Your gas safety certificate", mail.get("subject").getAsString());
        assertEquals("5", mail.get("contactId").getAsString());
        assertEquals("Please find your certificate attached.", mail.get("body").getAsString().trim());
        JsonObject pdf = mail.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("CertificatesDomesticgassafety_1.pdf", pdf.get("name").getAsString());
        assertTrue(Screens.waitFor(() -> activity.getString(R.string.certificate_sent_email).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void anEmailTheServerRefusesIsNotReportedAsSent() throws Exception {
        EmailAddEditFragment form = emailFormFromTheOfficeAddress();
        // the @ mistyped as a dot: the server answers 400 and sends nothing
        ((TextView) form.getDialog().findViewById(R.id.to)).setText("alex.example.com");
        ((TextView) form.getDialog().findViewById(R.id.subject)).setText("Your gas safety certificate");
        Screens.tap(form.getDialog().findViewById(R.id.save));

        assertTrue("no outcome shown", Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        assertEquals(activity.getString(R.string.certificate_sync_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCollection("emails").size());
    }

    @Test
    public void printAndPostQueuesTheCertificateOnTheServer() throws Exception {
        Map<String, Object> modules = new HashMap<>();
        modules.put(String.valueOf(Constants.databaseTypeIds.get("PrintandPost")), "true");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
        CertificateFurtherActionsOptionsTest.pick(list, GS0001, activity.getString(R.string.printandpost));

        assertTrue("not queued", Screens.waitFor(() -> serverHas("printposts", "record_uuid", GS0001), 15000));
        JsonObject queued = serverCollection("printposts").get(0).getAsJsonObject();
        assertEquals("47", queued.get("tableType").getAsString());
        assertEquals("1", queued.get("tablePKID").getAsString());
        assertTrue(Screens.waitFor(() -> activity.getString(R.string.certificate_sent_print_post).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void printAndPostWaitsForTheCertificatesLookupId() throws Exception {
        Map<String, Object> modules = new HashMap<>();
        modules.put(String.valueOf(Constants.databaseTypeIds.get("PrintandPost")), "true");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
        // the server has not numbered the certificate yet; its id comes with the next replication
        setLookupId(0);
        CertificateFurtherActionsOptionsTest.pick(list, GS0001, activity.getString(R.string.printandpost));
        Screens.pause(1000);
        setLookupId(1);

        assertTrue("not queued", Screens.waitFor(() -> serverHas("printposts", "record_uuid", GS0001), 15000));
        assertTrue(Screens.waitFor(() -> activity.getString(R.string.certificate_sent_print_post).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aPrintAndPostTheServerRefusesIsNotReportedAsSent() throws Exception {
        Map<String, Object> modules = new HashMap<>();
        modules.put(String.valueOf(Constants.databaseTypeIds.get("PrintandPost")), "true");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
        // record 99 is not on the server (deleted there): it answers 404
        setLookupId(99);
        CertificateFurtherActionsOptionsTest.pick(list, GS0001, activity.getString(R.string.printandpost));

        assertTrue("no outcome shown", Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        assertEquals(activity.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCollection("printposts").size());
    }

    private static void setLookupId(int id) throws Exception {
        com.couchbase.lite.Document d = com.alnodor.v4.App.getDatabase().getDocument(GS0001);
        Map<String, Object> p = new HashMap<>(d.getProperties());
        p.put("certificatelookup_id", id);
        d.putProperties(p);
    }
}

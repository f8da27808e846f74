/*
 * Robolectric tests of the options a certificate row offers on a job's certificates tab: clone,
 * delete and view/print. Each test seeds Couchbase Lite documents with CrmSeed, adds
 * CertificatesOnJobListFragment to a bare activity, and uses pick to tap the row and then an
 * option in the CustomListDialog that opens. The clone tests read the stored certificates back
 * through certificates to compare the original and the copy. The view/print tests sign in to a
 * company test server, stop it and clear alnodor.server in finally, then check either the opened
 * PDF intent and file or the error toast.
 */
package com.alnodor.v4.common.certificates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J114: a finished certificate's further actions: clone it, then delete the original. */
@RunWith(RobolectricTestRunner.class)
public class CertificateFurtherActionsOptionsTest {

    /**
     * Finds the row whose item uuid equals certificate, clicks it, waits up to 2000 for the
     * options dialog and clicks the option labelled option. If several rows match, the last one
     * wins; a missing row or label throws AssertionError. Returns the options dialog.
     */
    static CustomListDialog pick(ListView list, String certificate, String option) {
        Screens.pause(300);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (certificate.equals(((CertificateNameDetailsItem) list.getAdapter().getItem(i)).getUuid())) row = i;
        }
        if (row < 0) throw new AssertionError("certificate not listed");
        // A null view is passed, with row used as both position and id.
        list.performItemClick(null, row, row);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog, 2000);
        CustomListDialog options = (CustomListDialog) ShadowDialog.getLatestDialog();
        List<String> items = Arrays.asList(options.getItems());
        // Options are matched by their displayed text, so callers pass strings taken from the
        // activity's resources.
        int at = items.indexOf(option);
        if (at < 0) throw new AssertionError(option + " not in " + items);
        options.getListView().performItemClick(null, at, at);
        Screens.pause(300);
        return options;
    }

    /**
     * Walks all documents and keeps the CP12 certificates of the given job, skipping any with null
     * properties. The order follows the query, so callers find the clone by uuid, not by position.
     */
    static List<Map<String, Object>> certificates(String job) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        QueryEnumerator e = App.getDatabase().createAllDocumentsQuery().run();
        while (e.hasNext()) {
            Map<String, Object> p = e.next().getDocument().getProperties();
            if (p != null && Types.CERTIFICATECP12.toString().equals(p.get("type")) && job.equals(p.get("job_uuid"))) out.add(p);
        }
        return out;
    }

    /** The job's certificates tab, added to activity: its list, once it shows the job's one certificate. */
    private static ListView listTheJobsCertificates(FragmentActivity activity, CertificateForms job) {
        // commitNow makes the tab's view available on the next line; waiting for exactly one row
        // keeps pick from running before the seeded certificate is listed.
        CertificatesOnJobListFragment tab = CertificatesOnJobListFragment.newInstance(job.property, job.job, "", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.appliancelist);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
        return list;
    }

    @Test
    public void finishedCertificateIsClonedAndDeleted() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Seeded as unfinished, with id 77 and lookup id 12, so the clone's differing values show
        // what cloning resets.
        String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", job.job, "related_uuid", job.property,
                "certificate_status", false, "createdondatetime", CrmSeed.date("2024-03-01 10:00:00"), "shouldProcess", true, "comments", "Flue checked",
                "id", 77, "certificatelookup_id", 12);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = listTheJobsCertificates(activity, job);

        pick(list, cp12, activity.getString(R.string.clone_certificate));
        List<Map<String, Object>> all = certificates(job.job);
        assertEquals(2, all.size());
        Map<String, Object> clone = all.get(0).get("uuid").equals(cp12) ? all.get(1) : all.get(0);
        // The copy is flagged as a clone and marked finished although the original was not.
        // Comments carry over, _id equals its own uuid, and id and certificatelookup_id are not
        // copied.
        assertEquals(Boolean.TRUE, clone.get("isClone"));
        assertEquals(Boolean.TRUE, clone.get("certificate_status"));
        assertEquals("Flue checked", clone.get("comments"));
        assertEquals(clone.get("_id"), clone.get("uuid"));
        assertEquals(null, clone.get("certificatelookup_id"));
        assertNotEquals(77, clone.get("id"));

        // The delete sets the original's stored deleted flag to 1; the clone map was read before
        // the delete.
        pick(list, cp12, activity.getString(R.string.delete));
        assertEquals(1, GeneralMethods.toInt(GeneralMethods.getDocumentProperties(cp12).get("deleted")));
        assertNotEquals(1, GeneralMethods.toInt(clone.get("deleted")));
    }

    @Test
    public void cloneLeavesOutEveryDeletedAppliance() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Only the boiler has deleted 0. Links to boiler, fire and cooker should leave a single
        // boiler link in the clone.
        String boiler = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property, "deleted", 0);
        String fire = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property, "deleted", 1);
        String cooker = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property, "deleted", 1);
        List<Map<String, Object>> appliances = new ArrayList<>();
        for (String uuid : Arrays.asList(boiler, fire, cooker)) {
            Map<String, Object> entry = new java.util.HashMap<>();
            entry.put("appliance_uuid", uuid);
            appliances.add(entry);
        }
        String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", job.job, "related_uuid", job.property,
                "certificate_status", false, "createdondatetime", CrmSeed.date("2024-03-01 10:00:00"), "shouldProcess", true,
                "appliance_uuids", appliances);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = listTheJobsCertificates(activity, job);

        pick(list, cp12, activity.getString(R.string.clone_certificate));
        List<Map<String, Object>> all = certificates(job.job);
        assertEquals(2, all.size());
        Map<String, Object> clone = all.get(0).get("uuid").equals(cp12) ? all.get(1) : all.get(0);
        List<?> linked = (List<?>) clone.get("appliance_uuids");
        assertEquals(1, linked.size());
        assertEquals(boiler, ((Map<?, ?>) linked.get(0)).get("appliance_uuid"));
    }

    @Test
    public void viewPrintDownloadsTheCertificatePdfFromTheServerAndOpensIt() throws Exception {
        // signIn returns a running company server; finally stops it and clears alnodor.server so
        // later tests do not reach it.
        server.CompanyServer companyServer = com.alnodor.v4.myvan.MyVanActivityTest.signIn();
        try {
            CertificateForms job = CertificateForms.job();
            // the server's gas safety certificate GS-0001 (record 1), as replication stores it on the job
            String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "uuid", "f1a2b3c4-0000-4000-8000-1001c0000047",
                    "job_uuid", job.job, "related_uuid", job.property, "certificate_status", false, "createdondatetime", CrmSeed.date("2025-01-15 10:20:00"),
                    "shouldProcess", true, "id", 1, "certificatelookup_id", 1);

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ListView list = listTheJobsCertificates(activity, job);

            pick(list, cp12, activity.getString(R.string.view_print));
            // A one-element array lets the lambda keep the intent it polls for, since a captured
            // local must be effectively final.
            android.content.Intent[] opened = new android.content.Intent[1];
            // Each poll takes the next started activity, for up to 15000, until a view intent for
            // a PDF appears.
            assertTrue(Screens.waitFor(() -> (opened[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null, 15000));
            assertEquals(android.content.Intent.ACTION_VIEW, opened[0].getAction());
            assertEquals("application/pdf", opened[0].getType());

            // The file name is the certificate_cp12 string with every / and - removed, plus .pdf.
            java.io.File pdf = new java.io.File(com.alnodor.v4.Database.DBModel.Files.rootDirectory,
                    activity.getString(R.string.certificate_cp12).replaceAll("/", "").replaceAll("-", "") + ".pdf");
            byte[] bytes = java.nio.file.Files.readAllBytes(pdf.toPath());
            // ISO-8859-1 maps each byte to one char, so GS-0001 can be searched in the raw PDF
            // bytes without decoding errors.
            assertEquals("%PDF", new String(bytes, 0, 4, java.nio.charset.StandardCharsets.US_ASCII));
            assertTrue(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).contains("GS-0001"));
        } finally {
            companyServer.stop();
            System.clearProperty("alnodor.server");
        }
    }

    @Test
    public void viewPrintOfACertificateTheServerNoLongerHasShowsTheSyncErrorAndWritesNoFile() throws Exception {
        server.CompanyServer companyServer = com.alnodor.v4.myvan.MyVanActivityTest.signIn();
        try {
            CertificateForms job = CertificateForms.job();
            // record 99 is not on the server (deleted there): it answers 404
            String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", job.job, "related_uuid", job.property,
                    "certificate_status", false, "createdondatetime", CrmSeed.date("2025-01-15 10:20:00"), "shouldProcess", true,
                    "id", 99, "certificatelookup_id", 99);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            java.io.File pdf = new java.io.File(com.alnodor.v4.Database.DBModel.Files.rootDirectory,
                    activity.getString(R.string.certificate_cp12).replaceAll("/", "").replaceAll("-", "") + ".pdf");
            // Removing a file left by an earlier run means a file found at the end can only come
            // from this attempt.
            pdf.delete();
            ListView list = listTheJobsCertificates(activity, job);

            pick(list, cp12, activity.getString(R.string.view_print));
            // After the first toast, a one-second pause gives any late write time to create the
            // file before its absence is checked.
            assertTrue("no outcome shown", Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
            Screens.pause(1000);
            assertFalse("an empty certificate file was written", pdf.exists());
            assertEquals(activity.getString(R.string.certificate_sync_error), ShadowToast.getTextOfLatestToast());
        } finally {
            companyServer.stop();
            System.clearProperty("alnodor.server");
        }
    }
}

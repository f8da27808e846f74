/*
 * Seeds CRM documents, hosts the job's certificates fragment in a bare Robolectric
 * FragmentActivity, and checks what its list shows and what a tap starts. The list is filled after
 * commitNow returns, so each check first polls until the adapter holds the expected number of
 * rows. The first case follows a row tap into the started CP12 form and reads a seeded answer
 * back. The second signs in to a company server, taps View print on a seeded mobile form, then
 * writes a lookup id into the stored form document and waits for a PDF to be opened.
 */
package com.alnodor.v4.common.certificates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.Activities.CertificateCP12AddEditActivity;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J104/J105: a job's certificates tab lists its certificates; a gas safety certificate opens with its answers. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesOnJobListFragmentTest {

    /**
     * Polls ready up to 300 times, draining the main looper and sleeping 50 ms each round, so it
     * gives up after about 15 seconds without throwing. Callers assert afterwards, so a timeout
     * surfaces as an assertion failure. The final idle runs queued main-thread work even when
     * ready was already true on entry.
     */
    private static void waitFor(BooleanSupplier ready) throws Exception {
        for (int i = 0; i < 300 && !ready.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheJobsCertificatesAndOpensAGasSafetyCertificate() throws Exception {
        // The permissions document for role 1 is seeded before the fragment exists, so it is
        // already stored whenever the fragment reads it.
        CrmSeed.seedDocument(Types.PERMISSIONS.toString(), "roleId", 1, "features", CrmSeed.allRights(Types.CERTIFICATES.toString()));
        String property = CrmSeed.seedDocument("Properties", "addressline1", "1 High Street");
        String job = CrmSeed.seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Gas check");
        String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", job, "certificate_status", true,
                "createdondatetime", CrmSeed.date("2024-03-01 10:00:00"), "shouldProcess", true, "comments", "Flue checked");
        CrmSeed.seedDocument(Types.CERTIFICATEPAT.toString(), "job_uuid", job, "certificate_status", true,
                "createdondatetime", CrmSeed.date("2024-01-01 10:00:00"), "shouldProcess", true);
        // This CP12 belongs to "other-job", so the expected count below is 2, not 3; seeing 3
        // would mean the list is not filtered by job.
        CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", "other-job", "certificate_status", true,
                "createdondatetime", CrmSeed.date("2024-02-01 10:00:00"), "shouldProcess", true);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CertificatesOnJobListFragment f = CertificatesOnJobListFragment.newInstance(property, job, "", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.appliancelist);
        // Waiting for exactly 2 rather than a non-null adapter keeps the assertions from running
        // against a partly filled list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        assertEquals(2, list.getAdapter().getCount());
        // The CP12 has the later creation time and is expected at position 0, ahead of the PAT, so
        // the list is expected newest first.
        CertificateNameDetailsItem first = (CertificateNameDetailsItem) list.getAdapter().getItem(0);
        assertEquals(activity.getString(R.string.certificate_cp12), first.getCertificatename());
        assertEquals(activity.getString(R.string.certificate_pat),
                ((CertificateNameDetailsItem) list.getAdapter().getItem(1)).getCertificatename());

        // A null view and id 0 are enough for performItemClick to reach the list's item click
        // listener for row 0, the CP12.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateCP12AddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cp12, open.getStringExtra("certificate_uuid"));

        // The captured intent is replayed into a real form, so its certificate_uuid extra is what
        // makes the form load the seeded "Flue checked" comment.
        CertificateCP12AddEditActivity form = Robolectric.buildActivity(CertificateCP12AddEditActivity.class, open).setup().get();
        EditText comments = form.findViewById(R.id.comments);
        waitFor(() -> "Flue checked".equals(comments.getText().toString()));
        assertEquals("Flue checked", comments.getText().toString());
    }

    @Test
    public void viewPrintOfAFinishedFormWhosePrintRecordSyncsLaterOpensItsPdf() throws Exception {
        // signIn starts a company server; the finally block stops it and clears the alnodor.server
        // property so later cases don't inherit either.
        server.CompanyServer companyServer = com.alnodor.v4.myvan.MyVanActivityTest.signIn();
        try {
            CertificateForms job = CertificateForms.job();
            String form = CrmSeed.seedDocument(Types.CERTIFICATES.toString(), "certificatename", "Boiler check");
            // certificate_status false plus settingscertificate_uuid ties this filled form to the
            // "Boiler check" template seeded just above.
            String filled = CrmSeed.seedDocument(Types.MOBILE_CERTIFICATE.toString(), "job_uuid", job.job, "settingscertificate_uuid", form,
                    "certificate_status", false, "createdondatetime", CrmSeed.date("2025-01-15 10:20:00"), "shouldProcess", true);

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CertificatesOnJobListFragment tab = CertificatesOnJobListFragment.newInstance(job.property, job.job, "", true);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            ListView list = tab.getView().findViewById(R.id.appliancelist);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

            UserListFragmentTest.tapRow(list, 0);
            Screens.tapOption(activity.getString(R.string.view_print));
            Screens.pause(500);
            // the server's print record (record 1) reaches the filled form by replication after the tap
            Map<String, Object> props = new java.util.HashMap<>(App.getDatabase().getDocument(filled).getProperties());
            props.put("certificatelookup_id", 1);
            App.getDatabase().getDocument(filled).putProperties(props);

            // A one-element array lets the lambda keep the intent it found, since a lambda can
            // capture only effectively final locals.
            Intent[] opened = new Intent[1];
            assertTrue("no PDF opened", Screens.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
            assertEquals("application/pdf", opened[0].getType());
        } finally {
            companyServer.stop();
            System.clearProperty("alnodor.server");
        }
    }
}

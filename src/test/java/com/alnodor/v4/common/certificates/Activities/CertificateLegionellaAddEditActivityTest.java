/*
 * Robolectric tests open the Legionella risk assessment activity and check what it shows and what
 * the job stores. Most tests open it from a job's certificate choice; one opens it directly with
 * seeded ids. Pages are driven with the CertificateForms helpers next, type and assertShown and
 * with Screens taps and waits. CrmSeed seeds documents and reads stored ones. The full walk taps
 * answers, adds a water storage tank through its "dialog" fragment and saves, then checks the
 * completed certificate and the separate tank document. Another test recreates the activity
 * partway through and checks that only one certificate is stored.
 */
package com.alnodor.v4.common.certificates.Activities;

import static com.alnodor.v4.common.certificates.CertificateForms.assertShown;
import static com.alnodor.v4.common.certificates.CertificateForms.next;
import static com.alnodor.v4.common.certificates.CertificateForms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.Fragments.WaterStorageTankAddEditFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J110: a Legionella risk assessment chosen from the job's certificates, filled page by page (answers and a water tank's answer by tap) and saved. */
@RunWith(RobolectricTestRunner.class)
public class CertificateLegionellaAddEditActivityTest {

    @Test
    public void backTitleAndNextShareOneBarAndTheCustomerBoxShowsOnAPhonesFirstScreen() throws Exception {
        Intent open = CertificateForms.job().chooseToAdd(10, "Legionella risk assessment", "CertificatesLegionella", "Water");
        // Only the opening intent comes from the job; the checks on the first screen are made by
        // the shared helper.
        CertificateForms.customerOnFirstScreen(Robolectric.buildActivity(CertificateLegionellaAddEditActivity.class, open).setup().get());
    }

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(10, "Legionella risk assessment", "CertificatesLegionella", "Water");
        assertEquals(CertificateLegionellaAddEditActivity.class.getName(), open.getComponent().getClassName());
        // The job travels to the activity as the job_uuid extra.
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificateLegionellaAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATELEGIONELLA.toString());
        assertNotNull("no CERTIFICATELEGIONELLA certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        // The certificate is linked to the job's property through related_uuid.
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void anAssessmentOpenedWithoutAJobShowsWhatItHolds() throws Exception {
        // The seeded property's returned id links the certificate below and is passed as the uuid
        // extra.
        String property = CrmSeed.seedDocument("Properties", "addressline1", "1 High Street", "postcode", "LS1 1AA");
        String stored = CrmSeed.seedDocument(Types.CERTIFICATELEGIONELLA.toString(), "related_uuid", property, "customerownership", "Customer",
                "comments", "Dead leg removed");
        // The intent carries only the property as uuid and the certificate as certificate_uuid,
        // with no job_uuid, so the activity must open from these alone.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CertificateLegionellaAddEditActivity.class)
                .putExtra("uuid", property).putExtra("certificate_uuid", stored);
        Activity form = Robolectric.buildActivity(CertificateLegionellaAddEditActivity.class, open).setup().get();
        android.widget.TextView comments = form.findViewById(R.id.comments);

        // The stored comments may load after setup, so the test waits on the box's text and
        // asserts the wait's result.
        assertTrue("the stored comments do not show", Screens.waitFor(() -> "Dead leg removed".equals(comments.getText().toString()), 3000));
    }

    @Test
    public void filledPageByPageAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(10, "Legionella risk assessment", "CertificatesLegionella", "Water");
        CertificateLegionellaAddEditActivity form = Robolectric.buildActivity(CertificateLegionellaAddEditActivity.class, open).setup().get();
        assertShown(form, R.id.customerchkbox);
        CertificateForms.customerAndNext(form);
        // One tap gives yes, which is later checked to be stored as 1.
        Screens.tap(form.findViewById(R.id.atrisktenantsbutton));
        next(form);
        // Text typed as "3" is later checked to be stored as the number 3.
        type(form, R.id.showers, "3");
        type(form, R.id.firehose, "1");
        next(form);
        Screens.tap(form.findViewById(R.id.add));
        // The + must open a WaterStorageTankAddEditFragment under the tag "dialog"; a fragment of
        // another type fails the wait.
        assertTrue("the + opens no water tank form", Screens.waitFor(() ->
                form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof WaterStorageTankAddEditFragment, 3000));
        View tank = form.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        Button clean = tank.findViewById(R.id.tankcleanbutton);
        Screens.tap(clean);
        assertEquals(form.getString(R.string.yes), clean.getText().toString());
        ((Toolbar) tank.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Waits for the dialog to close, so next is not pressed while the tank form is still open.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        next(form);
        // This answer is stored inside the nested waterdistribution map, not at the top level.
        Screens.tap(form.findViewById(R.id.allshowersspraytaps));
        next(form);
        // On the next two pages only the add buttons are checked to be shown; nothing is added.
        assertShown(form, R.id.hotwatercylinderaddbutton);
        next(form);
        assertShown(form, R.id.remedialactionplanaddbutton);
        next(form);
        Screens.tap(form.findViewById(R.id.thermallydisinfectvoidsbutton));
        next(form);
        type(form, R.id.comments, "Dead leg removed");
        next(form);
        assertShown(form, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        assertShown(form, R.id.engineersignature_pad);

        Map<String, Object> saved = job.completed(Types.CERTIFICATELEGIONELLA.toString());
        assertNotNull("the Legionella assessment is not stored complete", saved);
        assertEquals(1, ((Number) saved.get("atrisktenants")).intValue());
        assertEquals(3, ((Number) saved.get("showers")).intValue());
        assertEquals(1, ((Number) saved.get("firehose")).intValue());
        assertEquals(1, ((Number) ((Map<?, ?>) saved.get("waterdistribution")).get("allshowersspraytaps")).intValue());
        assertEquals(1, ((Number) saved.get("thermallydisinfectvoids")).intValue());
        assertEquals("Dead leg removed", saved.get("comments"));
        // The tank is stored as its own WATERSTORAGETANK document, found by job uuid, and not
        // inside the certificate.
        assertEquals(1, ((Number) CrmSeed.find(Types.WATERSTORAGETANK.toString(), "job_uuid", job.job).get("tankcleanwater")).intValue());
        // issuedate is stored as a map whose date entry must be set.
        assertNotNull(((Map<?, ?>) saved.get("issuedate")).get("date"));
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_legeionella)));
    }

    @Test
    public void aNewAssessmentTurnedPastItsFirstPagesKeepsThemInOneCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(10, "Legionella risk assessment", "CertificatesLegionella", "Water");
        ActivityController<CertificateLegionellaAddEditActivity> controller =
                Robolectric.buildActivity(CertificateLegionellaAddEditActivity.class, open).setup();
        CertificateForms.customerAndNext(controller.get());
        Screens.tap(controller.get().findViewById(R.id.atrisktenantsbutton));
        next(controller.get());
        // The activity is recreated after one answer and one next, before anything else is filled.
        controller.recreate();
        Screens.pause(300);
        CertificateForms.nextToSaveSignedByEngineer(controller.get(), 12);

        Map<String, Object> saved = job.completed(Types.CERTIFICATELEGIONELLA.toString());
        // Exactly one certificate document must exist for the job, so the recreated activity kept
        // working on the same certificate.
        assertEquals("certificates stored", 1, CrmSeed.documentsOfType(Types.CERTIFICATELEGIONELLA.toString(), "job_uuid", job.job).size());
        assertNotNull("the Legionella assessment is not stored complete", saved);
        assertEquals("Customer", saved.get("customerownership"));
        // The answer tapped before recreate is still in the completed certificate.
        assertEquals(1, ((Number) saved.get("atrisktenants")).intValue());
    }
}

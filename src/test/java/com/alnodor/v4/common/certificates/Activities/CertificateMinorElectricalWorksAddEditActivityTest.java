/*
 * Drives the minor electrical works certificate form under Robolectric, from the job's
 * add-certificate choice to one stored, complete certificate. Each test builds the activity from
 * the Intent that the CertificateForms job helper returns for that choice. It then moves through
 * numbered pages with the helper's type, next and shown calls, so each page index passed must
 * match the page the form is actually on. Two tests rebuild the activity part-way through to check
 * that earlier answers and the page reached carry into the same stored document. Stored values are
 * read back by field name from the job's completed certificate.
 */
package com.alnodor.v4.common.certificates.Activities;

import static com.alnodor.v4.common.certificates.CertificateForms.next;
import static com.alnodor.v4.common.certificates.CertificateForms.shown;
import static com.alnodor.v4.common.certificates.CertificateForms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J107: a minor electrical works certificate chosen from the job's certificates is filled page by page (answers by tap) and saved signed by the engineer. */
@RunWith(RobolectricTestRunner.class)
public class CertificateMinorElectricalWorksAddEditActivityTest {

    @Test
    public void backTitleAndNextShareOneBarAndTheCustomerBoxShowsOnAPhonesFirstScreen() throws Exception {
        // Only the layout of the first screen is checked here; nothing is typed or saved.
        Intent open = CertificateForms.job().chooseToAdd(6, "Minor electrical works", "CertificatesMinorelectricalworks", "Electrical");
        CertificateForms.customerOnFirstScreen(Robolectric.buildActivity(CertificateMinorElectricalWorksAddEditActivity.class, open).setup().get());
    }

    @Test
    public void filledPageByPageAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(6, "Minor electrical works", "CertificatesMinorelectricalworks", "Electrical");
        // The choice must start this activity class, or every later step would fill the wrong
        // form.
        assertEquals(CertificateMinorElectricalWorksAddEditActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CertificateMinorElectricalWorksAddEditActivity.class, open).setup().get();
        // Page 0 offers customer or landlord ownership; customerAndNext picks customer, which is
        // read back below as "Customer" in customerownership.
        shown(form, 0, R.id.customerchkbox, R.id.landlordchkbox);
        CertificateForms.customerAndNext(form);
        type(form, 1, R.id.contractreference, "MW-77");
        type(form, 1, R.id.detailspermitted, "None");
        // The risk assessment answer is a button cycled by taps, not a text field.
        Screens.tap(form.findViewById(R.id.riskassessmentbutton));
        next(form);
        type(form, 2, R.id.protectivedevicecircuittype, "MCB type B");
        type(form, 2, R.id.maximumzspermitted, "1.37");
        next(form);
        type(form, 3, R.id.circuitresistancer1r2, "0.45");
        type(form, 3, R.id.rcdoperatingtime, "18");
        Screens.tap(form.findViewById(R.id.polaritysatisfactorybutton));
        next(form);
        type(form, 4, R.id.testinstrumentmake, "Megger");
        type(form, 4, R.id.declaration, "Work complies with BS 7671");
        next(form);
        // Page 5 holds the customer's signature and the received-by choice; page 6 holds the
        // engineer's pad.
        shown(form, 5, R.id.receivedbyspinner, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        shown(form, 6, R.id.engineersignature_pad);

        // Several form ids differ from their stored keys: detailspermitted is stored as
        // permittedexceptions, protectivedevicecircuittype as modifiedcircuitprotectivedevicetype
        // and rcdoperatingtime as rcdoperatingtime5ln. The assertions below pin that mapping.
        Map<String, Object> saved = job.completed(Types.CERTIFICATEMINORELECTRICALWORKS.toString());
        assertNotNull("the minor works certificate is not stored complete", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals("MW-77", saved.get("contractreference"));
        assertEquals("None", saved.get("permittedexceptions"));
        assertEquals("MCB type B", saved.get("modifiedcircuitprotectivedevicetype"));
        assertEquals("1.37", saved.get("maximumzspermitted"));
        assertEquals("0.45", saved.get("circuitresistancer1r2"));
        assertEquals("18", saved.get("rcdoperatingtime5ln"));
        assertEquals("Megger", saved.get("testinstrumentmake"));
        assertEquals(1, saved.get("riskassessmentattached")); // tapped from blank to Yes
        assertEquals(1, saved.get("polaritysatisfactory"));
        assertEquals("Work complies with BS 7671", saved.get("declaration"));
        // The form closes itself once saved, and the job's certificate list then shows it under
        // the localized minor electrical name.
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_minorelectrical)));
    }

    @Test
    public void aNewCertificateTurnedPastItsFirstPagesKeepsThemInOneCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(6, "Minor electrical works", "CertificatesMinorelectricalworks", "Electrical");
        ActivityController<CertificateMinorElectricalWorksAddEditActivity> controller =
                Robolectric.buildActivity(CertificateMinorElectricalWorksAddEditActivity.class, open).setup();
        CertificateForms.customerAndNext(controller.get());
        type(controller.get(), 1, R.id.contractreference, "MW-78");
        next(controller.get());
        // recreate destroys and rebuilds the activity, as on a rotation, so from here the test
        // must use controller.get() rather than the old reference.
        controller.recreate();
        Screens.pause(300);
        Activity form = controller.get();
        // Typing on page 2 shows that the rebuilt form came back on the page it had reached.
        type(form, 2, R.id.maximumzspermitted, "1.37");
        // These three turns leave pages 3 and 4 blank and reach the customer's page 5.
        next(form);
        next(form);
        next(form);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);

        Map<String, Object> saved = job.completed(Types.CERTIFICATEMINORELECTRICALWORKS.toString());
        assertNotNull("the minor works certificate is not stored complete", saved);
        // Exactly one document of this type may exist for the job_uuid, so the rebuild must not
        // have started a second certificate.
        assertEquals("certificates stored", 1, CrmSeed.documentsOfType(Types.CERTIFICATEMINORELECTRICALWORKS.toString(), "job_uuid", job.job).size());
        assertEquals("Customer", saved.get("customerownership"));
        // MW-78 was typed before the rebuild and must survive into the saved record.
        assertEquals("MW-78", saved.get("contractreference"));
        assertEquals("1.37", saved.get("maximumzspermitted"));
    }

    /** A new minor works certificate turned on its last page still offers Save there. */
    @Test
    public void turnedOnTheEngineersPageStillOffersSave() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(6, "Minor electrical works", "CertificatesMinorelectricalworks", "Electrical");
        ActivityController<CertificateMinorElectricalWorksAddEditActivity> controller =
                Robolectric.buildActivity(CertificateMinorElectricalWorksAddEditActivity.class, open).setup();
        Activity form = controller.get();
        CertificateForms.customerAndNext(form);
        // Four turns, for pages 1 to 4, land on page 5.
        for (int page = 1; page < 5; page++) next(form);
        // Page 5 is answered as having no one present, which moves the form on to the engineer's
        // page.
        GasCertificatesPageByPageTest.noPersonPresent(form, 5);
        shown(form, 6, R.id.engineersignature_pad);
        // The rebuild happens on the last page; the rebuilt form must still save from there.
        controller.recreate();
        Screens.pause(300);
        CertificateForms.nextToSaveSignedByEngineer(controller.get(), 0);

        assertNotNull("the minor works certificate is not stored complete", job.completed(Types.CERTIFICATEMINORELECTRICALWORKS.toString()));
    }
}

/*
 * Drives custom checklists through CustomCertificatesAddEditActivity. Each checklist is seeded as
 * a CERTIFICATES document whose original_type is "Custom certificate" and which has no category.
 * Its questions are CUSTOMCERTIFICATEQUESTIONS documents linked by customcertificate_uuid, and the
 * form builds an input for each question into customcertificatelayout on page 1. The tests
 * therefore wait for that layout to fill before going on. Page 2 takes the customer's signature
 * and page 3 the engineer's, and a checklist with no questions reaches the signature page straight
 * from page 0. Answers are checked against the text of the stored certificate rather than under a
 * key.
 */
package com.alnodor.v4.common.certificates.Activities;

import static com.alnodor.v4.common.certificates.CertificateForms.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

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

/** J111: a custom checklist chosen from the job's certificates asks its own questions on its second page, saves the answers and is signed on its last two pages. */
@RunWith(RobolectricTestRunner.class)
public class CustomCertificatesAddEditActivityTest {

    /** The custom checklist so named (a certificate setting of the custom kind, without a category), chosen from the job's certificates: its form. */
    private static Activity checklistChosenOnTheJob(CertificateForms job, String uuid, int id, String name) throws Exception {
        // The seeded setting makes the checklist one of the job's certificates, and job.choose
        // then returns the Intent that opens it by name.
        CrmSeed.seedDocument(Types.CERTIFICATES.toString(), "uuid", uuid, "id", id, "certificatename", name,
                "original_type", "Custom certificate");
        return Robolectric.buildActivity(CustomCertificatesAddEditActivity.class, job.choose(name)).setup().get();
    }

    @Test
    public void backTitleAndNextShareOneBarAndTheCustomerBoxShowsOnAPhonesFirstScreen() throws Exception {
        CertificateForms job = CertificateForms.job();
        // The uuid and name here match the checklist seeded by the other tests, though this test
        // seeds no questions.
        Activity form = checklistChosenOnTheJob(job, "custom-boiler-checklist", 90, "Boiler checklist");
        CertificateForms.customerOnFirstScreen(form);
    }

    @Test
    public void aChecklistWithoutQuestionsGoesFromTheCustomerSignatureToTheEngineers() throws Exception {
        CertificateForms job = CertificateForms.job();
        Activity form = checklistChosenOnTheJob(job, "custom-empty-checklist", 91, "Empty checklist");
        // Waits before the first page turn so the form can finish loading a checklist that has no
        // questions.
        Screens.pause(500);
        CertificateForms.customerAndNext(form);
        // After the customer page the form stands on page 2, the customer's signature, so the
        // questions page was skipped.
        GasCertificatesPageByPageTest.noPersonPresent(form, 2);

        shown(form, 3, R.id.engineersignature_pad);
    }

    @Test
    public void customChecklistAsksItsQuestionsPageByPageAndSavesTheAnswers() throws Exception {
        CertificateForms job = CertificateForms.job();
        String checklist = "custom-boiler-checklist";
        CrmSeed.seedDocument(Types.CUSTOMCERTIFICATEQUESTIONS.toString(), "id", 501, "customcertificate_uuid", checklist,
                "questiondescription", "Meter reading", "questiontype", 1, "questionrequired", 1);
        // This question belongs to another checklist and is seeded so the test can prove the form
        // does not ask it.
        CrmSeed.seedDocument(Types.CUSTOMCERTIFICATEQUESTIONS.toString(), "id", 502, "customcertificate_uuid", "another",
                "questiondescription", "Not on this checklist", "questiontype", 1, "questionrequired", 0);
        // the checklist itself is a certificate setting of the custom kind, without a category
        CrmSeed.seedDocument(Types.CERTIFICATES.toString(), "uuid", checklist, "id", 90, "certificatename", "Boiler checklist",
                "original_type", "Custom certificate");
        Intent open = job.choose("Boiler checklist");
        assertEquals(CustomCertificatesAddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(checklist, open.getStringExtra("customcertificate_uuid"));

        Activity form = Robolectric.buildActivity(CustomCertificatesAddEditActivity.class, open).setup().get();
        LinearLayout questions = form.findViewById(R.id.customcertificatelayout);
        // Questions appear in the layout after setup, so their arrival is polled for up to five
        // seconds.
        Screens.waitFor(() -> questions.getChildCount() > 0, 5000);
        shown(form, 0, R.id.customerchkbox);
        CertificateForms.customerAndNext(form);

        shown(form, 1, R.id.customcertificatelayout);
        EditText answer = null;
        // Only one EditText may be found: a second one would fail the check below because answer
        // would already be set.
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof EditText) {
                assertEquals("only this checklist's question is asked", null, answer);
                answer = (EditText) questions.getChildAt(i);
            }
        }
        assertNotNull(answer);
        answer.setText("Meter 4211");
        // With the required answer filled in, turning the page stores the answers.
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.pause(500);

        Map<String, Object> saved = job.certificate(Types.CUSTOMCERTIFICATE.toString());
        assertNotNull("no custom certificate saved for the job", saved);
        // The whole stored map is searched as text because the test does not depend on the key the
        // answer is stored under.
        assertTrue(saved.toString(), saved.toString().contains("Meter 4211"));

        shown(form, 2, R.id.receivedbyspinner, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        shown(form, 3, R.id.engineersignature_pad);
        // After both signatures, the certificate is read again, now through completed, and must
        // still hold the answer.
        saved = job.completed(Types.CUSTOMCERTIFICATE.toString());
        assertNotNull("the custom certificate is not stored complete", saved);
        assertTrue(saved.toString(), saved.toString().contains("Meter 4211"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aRequiredQuestionLeftEmptyKeepsTheQuestionsPageOpen() throws Exception {
        CertificateForms job = CertificateForms.job();
        String checklist = "custom-boiler-checklist";
        // A single required question, so leaving it empty is the only thing that can stop the page
        // turn.
        CrmSeed.seedDocument(Types.CUSTOMCERTIFICATEQUESTIONS.toString(), "id", 501, "customcertificate_uuid", checklist,
                "questiondescription", "Meter reading", "questiontype", 1, "questionrequired", 1);
        Activity form = checklistChosenOnTheJob(job, checklist, 90, "Boiler checklist");
        LinearLayout questions = form.findViewById(R.id.customcertificatelayout);
        Screens.waitFor(() -> questions.getChildCount() > 0, 5000);
        CertificateForms.customerAndNext(form);
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.pause(500);

        // The questions page stays shown after the tap, so the form did not move on.
        shown(form, 1, R.id.customcertificatelayout);
    }
}

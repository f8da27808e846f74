/*
 * Drives the domestic condition-report form under Robolectric to its observations page and opens
 * the add-observation dialog. It fills the item number, comment and classification, then saves
 * through the dialog toolbar's save item. It reads the certificate back through the same job and
 * follows its observation_uuids list to the one stored observation. That observation must have the
 * right type, point back to the certificate's uuid and hold the three entered values, and the
 * dialog must be gone.
 */
package com.alnodor.v4.common.certificates.deicr.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.deicr.Activity.DEICRCertificateAddEditActivityTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J108: an observation recorded on a domestic EICR is stored and listed on the certificate. */
@RunWith(RobolectricTestRunner.class)
public class NewObservationAddFragmentTest {

    @Test
    public void observationIsStoredOnTheCertificate() throws Exception {
        // The job supplies the certificate the form edits, and the test asks it again at the end
        // for what was saved.
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = DEICRCertificateAddEditActivityTest.newForm(job);
        CertificateForms.customerAndNext(form);

        // customerAndNext leaves the customer page, and this one further next reaches the
        // observations page.
        CertificateForms.next(form); // the observations page
        Screens.tap(form.findViewById(R.id.addobservationbutton));
        // The add button's dialog does not appear at once, so the test waits up to 3000 ms for a
        // NewObservationAddFragment under the tag "dialog" before it casts and uses its binding.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NewObservationAddFragment, 3000);
        NewObservationAddFragment add = (NewObservationAddFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        add.binding.itemNoView.setText("4.3");
        add.binding.commentView.setText("Sockets without RCD protection");
        add.binding.classificationView.setText("C2");
        // performIdentifierAction with flag 0 runs the save item's handler as a tap on it would.
        add.binding.toolbarBinding.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // The pause gives the save time to write before the documents are read.
        Screens.pause(300);

        Map<String, Object> certificate = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        List<?> observations = (List<?>) certificate.get("observation_uuids");
        assertNotNull("the certificate lists no observations", observations);
        assertEquals(1, observations.size());
        // The list holds uuids, so each entry is turned into a string and its document's
        // properties are loaded.
        Map<String, Object> saved = com.alnodor.v4.utilities.GeneralMethods.getDocumentProperties(observations.get(0).toString());
        assertEquals(Types.CERTIFICATEOBSERVATION.toString(), saved.get("type"));
        assertEquals(certificate.get("uuid"), saved.get("certificate_uuid"));
        assertEquals("4.3", saved.get("observationItemNo"));
        assertEquals("Sockets without RCD protection", saved.get("observationItemComment"));
        // The key is spelled as it is stored, "observationClassficationCode".
        assertEquals("C2", saved.get("observationClassficationCode"));
        // A dismissed dialog leaves no fragment under the "dialog" tag.
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }
}

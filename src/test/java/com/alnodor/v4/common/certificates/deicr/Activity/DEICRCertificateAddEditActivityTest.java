package com.alnodor.v4.common.certificates.deicr.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.deicr.Fragments.DistributionBoardAddEditFragment;
import com.alnodor.v4.databinding.DistributionBoardAddeditBinding;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J108: a domestic EICR chosen from the job's certificates opens and its first page is saved. */
@RunWith(RobolectricTestRunner.class)
public class DEICRCertificateAddEditActivityTest {

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(13, "Domestic EICR", "CertificatesDomesticElectricalInstallationConditionReport", "Electrical");
        assertEquals(DEICRCertificateAddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(DEICRCertificateAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        assertNotNull("no CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void filledThroughEveryPageWithABoardAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(13, "Domestic EICR", "CertificatesDomesticElectricalInstallationConditionReport", "Electrical");
        FragmentActivity form = Robolectric.buildActivity(DEICRCertificateAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        form.findViewById(R.id.adddistributionboardbutton).performClick();
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DistributionBoardAddEditFragment board = (DistributionBoardAddEditFragment) form.getSupportFragmentManager().findFragmentByTag("dbdialog");
        DistributionBoardAddeditBinding boardForm = DataBindingUtil.getBinding(board.getView());
        boardForm.nameEdit.setText("Main consumer unit");
        boardForm.toolbar.nextButton.performClick();
        Screens.waitFor(() -> false, 300);
        CertificateForms.nextToSaveSignedByEngineer(form, 14);

        Map<String, Object> saved = job.completed(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        assertNotNull("the domestic EICR is not stored complete", saved);
        assertNotNull(((Map<?, ?>) saved.get("nextinspectionduedate")).get("date"));
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_deicr_name)));
    }
}

package com.alnodor.v4.common.certificates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J106: an oil installation (CD10) certificate chosen from the job's certificates opens and its first page is saved. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCD10AddEditActivityTest {

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        assertEquals(CertificateCD10AddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATECD10OIL.toString());
        assertNotNull("no CERTIFICATECD10OIL certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void firstPageNeedsCustomerOrLandlordBeforeAnythingIsSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        Activity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        form.findViewById(R.id.toolbar_next).performClick();
        Screens.waitFor(() -> false, 300);

        assertEquals(null, job.certificate(Types.CERTIFICATECD10OIL.toString()));
        assertEquals(0, ((ViewFlipper) form.findViewById(R.id.viewflipper)).getDisplayedChild());
        assertEquals(form.getString(R.string.error_customer_selection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oilCertificatesAreNotOfferedWhileWorkingOnAssets() throws Exception {
        CertificateForms job = CertificateForms.job();
        com.alnodor.v4.utilities.GeneralMethods.savePreferenceBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "OnAssets", true);
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");

        assertEquals(null, open);
        assertEquals(job.host.getString(R.string.certificate_disabled_warning), ShadowToast.getTextOfLatestToast());
    }
}

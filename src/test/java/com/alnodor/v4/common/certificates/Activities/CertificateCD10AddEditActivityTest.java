package com.alnodor.v4.common.certificates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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

    @Test
    public void filledThroughEveryPageForAnOilApplianceAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        String oil = CrmSeed.seedDocument(Types.FUELTYPES.toString(), "id", 1, "descriptionText", "Oil");
        String boiler = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property,
                "settingsappliancefueltypes_uuid", oil, "serialnumber", "OB-1",
                "createdondatetime", java.util.Collections.singletonMap("date", "2024-01-01 10:00:00"));
        String burner = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", boiler, "burnermodel", "RDB 2.2");
        CrmSeed.seedDocument(Types.APPLIANCES_BURNER_NOZZLE.toString(), "burner_uuid", burner, "nozzletype", "0.50 80EH");
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        FragmentActivity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        form.findViewById(R.id.add).performClick();
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
        ListView appliances = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.applianceslistview);
        Screens.waitFor(() -> appliances.getAdapter() != null && appliances.getAdapter().getCount() > 0, 3000);
        appliances.performItemClick(null, 0, 0);
        Screens.waitFor(() -> false, 300);
        form.findViewById(R.id.toolbar_next).performClick();
        Screens.waitFor(() -> false, 300);
        ((Spinner) form.findViewById(R.id.burnerspinner)).setSelection(1);
        Screens.waitFor(() -> ((Spinner) form.findViewById(R.id.nozzlespinner)).getCount() > 1, 2000);
        ((Spinner) form.findViewById(R.id.nozzlespinner)).setSelection(1);
        Screens.waitFor(() -> false, 300);
        CertificateForms.nextToSaveSignedByEngineer(form, 9);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECD10OIL.toString());
        assertNotNull("the CD10 certificate is not stored complete", saved);
        assertNotNull(((Map<?, ?>) saved.get("nextservicedue")).get("date"));
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_cd10)));
    }
}

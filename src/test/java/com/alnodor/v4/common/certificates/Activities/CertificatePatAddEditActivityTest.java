package com.alnodor.v4.common.certificates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J109: a PAT certificate (data-binding form) chosen from the job's certificates opens and its first page is saved. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePatAddEditActivityTest {

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical");
        assertEquals(CertificatePatAddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATEPAT.toString());
        assertNotNull("no CERTIFICATEPAT certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals(job.property, saved.get("related_uuid"));
    }
}

package com.alnodor.v4.common.Picklist.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J074: the picklist QR code scanned at the warehouse is sent to the server and the pickup screen closes with result 1. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    @Test
    public void scannedPicklistIsPickedUp() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();

        CodeScannerView view = activity.findViewById(R.id.scanner_view);
        assertTrue(view.getCodeScanner().decode("7d2c1f0e-picklist-0001", BarcodeFormat.QR_CODE));

        Screens.waitFor(activity::isFinishing, 15000);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}

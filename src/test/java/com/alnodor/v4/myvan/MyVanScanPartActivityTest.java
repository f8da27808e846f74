package com.alnodor.v4.myvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.widget.SearchView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.myvan.models.PartStock;
import com.alnodor.v4.utilities.GeneralMethods;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J076: an unknown barcode scanned in My Van is linked to a part found by search, on the company server. */
@RunWith(RobolectricTestRunner.class)
public class MyVanScanPartActivityTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    @Test
    public void scannedUnknownBarcodeIsLinkedToASearchedPart() throws Exception {
        companyServer = TestServer.signIn();
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();

        assertTrue(((CodeScannerView) activity.findViewById(R.id.scanner_view)).getCodeScanner().decode("5099999999990", BarcodeFormat.EAN_13));
        assertTrue(Screens.waitFor(() -> activity.getPartsScannedAdapter().getItemCount() == 1, 15000));
        PartStock row = activity.getPartsScannedAdapter().getItem(0).getPart();
        assertEquals(false, row.getHasMatchingBarcode());

        activity.getScanned_items_listeners().onLinkBarcodeClicked(0);
        ((SearchView) activity.findViewById(R.id.search_inputview)).setQuery("radiator", true);
        assertTrue(Screens.waitFor(() -> activity.getPartSearchAdapter().displayedParts.size() == 1, 15000));
        activity.onItemClick(0);

        assertTrue(Screens.waitFor(() -> Boolean.TRUE.equals(row.getHasMatchingBarcode()), 15000));
        assertEquals("Thermostatic radiator valve 15mm", row.getPartname());
        String found = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServerApi() + "mob_get_all_parts_barcode?q=5099999999990&token=" + token).build())
                .execute().body().string();
        assertTrue(found, found.contains("Thermostatic radiator valve 15mm"));
    }

    /** J076: a cancelled row's own barcode can be scanned again, and the other stays taken. */
    @Test
    public void aCancelledRowsBarcodeCanBeScannedAgain() throws Exception {
        companyServer = TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();
        scan(activity, "5099999999990", 1);
        scan(activity, "5099999999983", 2);

        SettingPartSearchListActivityTest.tapRow(activity.findViewById(R.id.recyclerview), 0, R.id.cancel_action);
        assertEquals(1, activity.getPartsScannedAdapter().getItemCount());
        scan(activity, "5099999999983", 2);
        assertEquals("5099999999983", activity.getPartsScannedAdapter().getItem(0).getPart().getBarcode());
    }

    /** Taps the camera view to scan again, as the user does after each code, and shows it the code. */
    static void scan(MyVanScanPartActivity activity, String code, int rows) {
        CodeScannerView camera = activity.findViewById(R.id.scanner_view);
        Screens.tap(camera);
        assertTrue("the camera reads the code", camera.getCodeScanner().decode(code, BarcodeFormat.EAN_13));
        assertTrue(Screens.waitFor(() -> activity.getPartsScannedAdapter().getItemCount() == rows, 15000));
    }
}

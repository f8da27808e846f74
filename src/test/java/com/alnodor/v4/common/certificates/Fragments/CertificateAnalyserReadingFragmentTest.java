/*
 * Robolectric tests that show CertificateAnalyserReadingFragment as a dialog on a bare
 * FragmentActivity and drive it through BluetoothService's handler. One test sends the device-name
 * and connected-state messages and expects a BluetoothData event on the Otto bus. The other sends
 * one MESSAGE_READ holding an XML analyser message, checks which EditText gets each reading, then
 * taps save and expects a FurtherReadingsEvent. Each test registers itself on the bus only around
 * the looper idle that delivers the event, and unregisters in finally.
 */
package com.alnodor.v4.common.certificates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Integrations.BluetoothService;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BluetoothData;
import com.alnodor.v4.OttoEvents.FurtherReadingsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.squareup.otto.Subscribe;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J113: an analyser message arriving over the Bluetooth link fills the flue-gas readings; save hands them on. */
@RunWith(RobolectricTestRunner.class)
public class CertificateAnalyserReadingFragmentTest {

    /**
     * Set by onSaved; it stays null unless the bus delivered an event while this instance was
     * registered.
     */
    FurtherReadingsEvent saved;

    @Subscribe
    public void onSaved(FurtherReadingsEvent e) {
        saved = e;
    }

    /**
     * "21.5" is the one value the save test reads back unchanged, as the gas rate, to show that
     * fields the analyser does not fill survive the save.
     */
    static CertificateApplianceDetailsItem item() {
        return new CertificateApplianceDetailsItem("Boiler", "Baxi", "Duo-tec", "Kitchen", "Room sealed", "", "", 1,
                1, "", 1, 1, "", 1, 1, 1, "", "", "", "", "", "", "", "21.5",
                0, 0, 0, 0, "", "", "", "", "", "", "", "mbar", "mbar", "", "", "");
    }

    /** The analyser sends one FGA message over the link: what the connected thread reads goes to the handler. */
    public static void analyserSendsReadings() {
        // Expected readings: CO 12, O2 4.2, CO2 9.1, ratio 0.0013 and flue temperature 65.3 from
        // the flue log, plus 20.1 and 19.4 from the working and operating pressure entries.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<FGA_Message>"
                + "<Device_descriptor serial_number=\"FGA-7781\" model=\"FGA\" version=\"3\"/>"
                + "<Pressure_log log_id=\"1\"><Working_Press duration=\"60\" pressure=\"20.1\"/>"
                + "<Operating_Press duration=\"60\" pressure=\"19.4\"/></Pressure_log>"
                + "<Flue_log_i200 log_id=\"2\" fuel_type=\"1\"><V3_Readings CO=\"12\" O2=\"4.2\" CO2=\"9.1\""
                + " CO_CO2_ratio=\"0.0013\" temperature_flue=\"65.3\"/></Flue_log_i200></FGA_Message>";
        // The message carries the raw UTF-8 buffer as obj and its byte count as arg1.
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        // Fails as an assertion if the service holds no handler, so the caller must show the
        // fragment and idle the looper first.
        assertNotNull(BluetoothService.getInstance().getmHandler());
        BluetoothService.getInstance().getmHandler()
                .obtainMessage(BluetoothService.MESSAGE_READ, bytes.length, -1, bytes).sendToTarget();
    }

    BluetoothData linked;

    @Subscribe
    public void onLinked(BluetoothData e) {
        linked = e;
    }

    @Test
    public void analyserConnectingWhileReadingsAreOpenIsAnnounced() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CertificateAnalyserReadingFragment.newInstance(activity.getString(R.string.certificate_cp12), "appliance-1", item())
                .show(activity.getSupportFragmentManager(), "modeldialog");
        // Runs the posted fragment transaction so the dialog exists before any message is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // the link reaches the analyser: its name comes first, then the connected state
        Handler link = BluetoothService.getInstance().getmHandler();
        // The device name goes first, in the data Bundle under DEVICE_NAME, and the connected
        // state after it.
        Message name = link.obtainMessage(BluetoothService.MESSAGE_DEVICE_NAME);
        Bundle data = new Bundle();
        data.putString(BluetoothService.DEVICE_NAME, "FGA");
        name.setData(data);
        link.sendMessage(name);
        link.obtainMessage(BluetoothService.MESSAGE_STATE_CHANGE, BluetoothService.STATE_CONNECTED, -1).sendToTarget();
        // Registering after sending but before the idle is enough, because the event is only
        // expected once the queued messages run.
        AndroidBusProvider.getInstance().register(this);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AndroidBusProvider.getInstance().unregister(this);
        }
        assertNotNull(linked);
        assertEquals("FGA", linked.payload);
    }

    @Test
    public void analyserMessageFillsReadingsAndSaveHandsThemOn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CertificateApplianceDetailsItem item = item();
        CertificateAnalyserReadingFragment f = CertificateAnalyserReadingFragment.newInstance(
                activity.getString(R.string.certificate_cp12), "appliance-1", item);
        f.show(activity.getSupportFragmentManager(), "modeldialog");
        shadowOf(Looper.getMainLooper()).idle();

        analyserSendsReadings();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View v = f.getView();
        // CO goes to parts per million, then O2, CO2, the ratio and the gross flue gas
        // temperature; working pressure 20.1 goes to the meter field and operating pressure 19.4
        // to the appliance field.
        assertEquals("12", ((EditText) v.findViewById(R.id.copartpermillion)).getText().toString());
        assertEquals("4.2", ((EditText) v.findViewById(R.id.percentageoxygen)).getText().toString());
        assertEquals("9.1", ((EditText) v.findViewById(R.id.percentageco2)).getText().toString());
        assertEquals("0.0013", ((EditText) v.findViewById(R.id.coco2ratio)).getText().toString());
        assertEquals("65.3", ((EditText) v.findViewById(R.id.grossfluegastemp)).getText().toString());
        assertEquals("20.1", ((EditText) v.findViewById(R.id.workpressureatmeter)).getText().toString());
        assertEquals("19.4", ((EditText) v.findViewById(R.id.workappliancepressure)).getText().toString());

        AndroidBusProvider.getInstance().register(this);
        try {
            Toolbar toolbar = v.findViewById(R.id.toolbar_bottom);
            assertNotNull(toolbar.getMenu().findItem(R.id.save));
            toolbar.getMenu().performIdentifierAction(R.id.save, 0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AndroidBusProvider.getInstance().unregister(this);
        }
        assertNotNull(saved);
        // The saved item mixes analyser values (12, 65.3) with the gas rate 21.5 from item().
        assertEquals("12", saved.item.getCopart());
        assertEquals("65.3", saved.item.getGrossfluegastemp());
        assertEquals("21.5", saved.item.getGasrate());
        // After save, the test expects the service to hold no handler.
        assertEquals(null, BluetoothService.getInstance().getmHandler());
    }
}

/*
 * Lists the adapter's bonded devices in a ListView built in code, not from a layout. The devices
 * and their display rows are filled in matching order, so a tapped position indexes straight into
 * the device list. Choosing one hands the device to the shared BluetoothService, posts a
 * TransferEvent on the Otto bus and closes the screen.
 */
package com.alnodor.v4.Integrations;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the flue-gas analyser among the paired Bluetooth devices and connects BluetoothService to
 * it. Started from a certificate's Bluetooth button; after choosing, the certificate screens are
 * told ("connect bt") to attach their handlers again and this screen closes.
 */
@SuppressLint("MissingPermission")
public class BluetoothActivity extends AppCompatActivity {

    /**
     * Filled in the same loop as the adapter's row texts, so index i here is the device shown in
     * row i; the click listener relies on that.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ListView deviceListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceListView = new ListView(this);
        setContentView(deviceListView);
        setTitle(R.string.title_not_connected);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth switched off, a toast shows the not-connected text
        // and the screen closes before any list is built; the return is needed because finish()
        // does not stop the rest of onCreate.
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(this, getString(R.string.title_not_connected), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        List<String> names = new ArrayList<>();
        // If reading the bonded devices throws SecurityException, the list keeps only the devices
        // added before the throw, possibly none, and a toast shows the not-connected text.
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                // Each row is the device name and address on two lines; a device with no name
                // shows "null", from string concatenation.
                names.add(device.getName() + "\n" + device.getAddress());
            }
        } catch (SecurityException e) {
            Toast.makeText(this, getString(R.string.title_not_connected), Toast.LENGTH_LONG).show();
        }
        deviceListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
    }

    /**
     * BluetoothService.connect only starts a background attempt and returns at once, so "connect
     * bt" is posted before the link is up; the outcome reaches the screens later as handler
     * messages.
     */
    void connect(BluetoothDevice device) {
        BluetoothService.getInstance().connect(device);
        AndroidBusProvider.getInstance().post(new TransferEvent("connect bt"));
        finish();
    }
}

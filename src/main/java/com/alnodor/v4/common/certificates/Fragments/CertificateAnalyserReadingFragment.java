/*
 * Shows a dialog where the user enters or edits flue gas analyser readings for one appliance,
 * pre-filled from the CertificateApplianceDetailsItem handed to newInstance. While the dialog
 * exists, its bluetoothHandler is registered with the BluetoothService singleton. Each XML message
 * read from a connected analyser is parsed into an FGA_Message, its values are written into the
 * input fields, and an acknowledgement built from the device serial number is sent back. Save
 * copies every text field and both unit spinners back into that same item and posts a
 * FurtherReadingsEvent on the bus. Save, Cancel and onDestroy each detach the handler, so later
 * Bluetooth messages no longer touch the fields.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Integrations.Anton.FGA_Message;
import com.alnodor.v4.Integrations.BluetoothService;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BluetoothData;
import com.alnodor.v4.OttoEvents.FurtherReadingsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.AntonMethods;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

public class CertificateAnalyserReadingFragment extends BaseDialogFragment {

    Map<String, Object> values = new HashMap<>();
    /**
     * Unit labels shared as the data of both spinner adapters; filled in onViewCreated with mbar
     * at position 0 and Pa at position 1.
     */
    ArrayList units = new ArrayList();
    Toolbar toolbar;
    @BindView(R.id.workpressureatmeterunit)
    Spinner spinnerWorkpressureatmeterunit;
    @BindView(R.id.workappliancepressureunit)
    Spinner spinnerWorkappliancepressureunit;
    @BindView(R.id.workpressureatmeter)
    EditText mWorkpressuremeter;
    @BindView(R.id.workappliancepressure)
    EditText mWorkappliancepressure;
    @BindView(R.id.copartpermillion)
    EditText mCopartpermillion;
    @BindView(R.id.percentageco2)
    EditText mPercentageco2;
    @BindView(R.id.percentageoxygen)
    EditText mPercentageoxygen;
    @BindView(R.id.coco2ratio)
    EditText mCoco2ratio;
    @BindView(R.id.grossfluegastemp)
    EditText mGrossfluegastemp;
    @BindView(R.id.gasrate)
    EditText mGasrate;

    /**
     * Captured in onAttach so the Bluetooth handler can load strings and show toasts; those calls
     * need the fragment to be attached.
     */
    private FragmentActivity activity;

    /**
     * Set only by a MESSAGE_DEVICE_NAME message and null until one arrives; it is read when the
     * connection reaches STATE_CONNECTED.
     */
    String deviceName;
    String certificateName;
    String applianceUuid;
    /**
     * Object edited in place: Save writes into it and posts this same instance, so the event
     * receiver sees the updated values.
     */
    CertificateApplianceDetailsItem detailsItem;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        this.activity = (FragmentActivity) context;


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its fields and its handler registration across configuration
        // changes, so onViewCreated can run again on the same object.
        setRetainInstance(true);
        setHasOptionsMenu(true);


        // The keys must match those written in newInstance; without arguments, detailsItem stays
        // null and the fields are not pre-filled.
        if (getArguments() != null) {
            certificateName = getArguments().getString("certificateName");

            applianceUuid = getArguments().getString("appliance_uuid");
            detailsItem = getArguments().getParcelable("object");
        }

        // The handler is registered only if the service already exists when the dialog is created;
        // a service created later does not get it from here.
        if(BluetoothService.getInstance() != null){
            BluetoothService.getInstance().setmHandler(bluetoothHandler);
        }
    }

    @Override
    public void onDestroy() {
        // Stop receiving Bluetooth messages once the dialog is gone, however it was closed
        if (BluetoothService.getInstance() != null) {
            BluetoothService.getInstance().setmHandler(null);
        }
        super.onDestroy();
    }

    /**
     * Packs the certificate name, appliance id and details item under the keys that onCreate reads
     * back.
     */
    public static CertificateAnalyserReadingFragment newInstance(String certName, String applianceUuid, CertificateApplianceDetailsItem detailsItem) {
        CertificateAnalyserReadingFragment fragment = new CertificateAnalyserReadingFragment();
        Bundle args = new Bundle();
        args.putString("certificateName", certName);
        args.putString("appliance_uuid", applianceUuid);
        args.putParcelable("object", detailsItem);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.certificate_further_readings, container, false);
        // The bottom toolbar is looked up by hand rather than bound, and setupToolbar relies on it
        // being set here first.
        toolbar = v.findViewById(R.id.toolbar_bottom);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();


        try {
            // The list order defines spinner positions: with no later selection, both spinners
            // show mbar, the entry at index 0.
            units = new ArrayList();
            units.add(getString(R.string.unit_mbar));
            units.add(getString(R.string.unit_pa));
        } catch (Exception e) {
        }

        try {
            //Creating the ArrayAdapter instance having the  list
            ArrayAdapter aa;
            // Each spinner gets its own adapter, but both wrap the same units list.
            aa = new ArrayAdapter(getActivity(), R.layout.unit_spinner_item, units);
            aa.setDropDownViewResource(R.layout.unit_spinner_item);
            spinnerWorkpressureatmeterunit.setAdapter(aa);
        } catch (Exception e) {
        }

        try {
            //Creating the ArrayAdapter instance having the  list
            ArrayAdapter aa;
            aa = new ArrayAdapter(getActivity(), R.layout.unit_spinner_item, units);
            aa.setDropDownViewResource(R.layout.unit_spinner_item);
            spinnerWorkappliancepressureunit.setAdapter(aa);
        } catch (Exception e) {
        }

        if (detailsItem != null) {
            // Each field is filled from the item, and the cursor is then moved to the end of its
            // text.
            mWorkpressuremeter.setText(detailsItem.getWorkingressuremeter());
            mWorkpressuremeter.setSelection(mWorkpressuremeter.getText().length());
            mWorkappliancepressure.setText(detailsItem.getWorkingappliancepressure());
            mWorkappliancepressure.setSelection(mWorkappliancepressure.getText().length());
            mCopartpermillion.setText(detailsItem.getCopart());
            mCopartpermillion.setSelection(mCopartpermillion.getText().length());
            mPercentageco2.setText(detailsItem.getPercentageco2());
            mPercentageco2.setSelection(mPercentageco2.getText().length());
            mPercentageoxygen.setText(detailsItem.getPercentageoxygen());
            mPercentageoxygen.setSelection(mPercentageoxygen.getText().length());
            mCoco2ratio.setText(detailsItem.getCoco2ratio());
            mCoco2ratio.setSelection(mCoco2ratio.getText().length());
            mGrossfluegastemp.setText(detailsItem.getGrossfluegastemp());
            mGrossfluegastemp.setSelection(mGrossfluegastemp.getText().length());
            mGasrate.setText(detailsItem.getGasrate());
            mGasrate.setSelection(mGasrate.getText().length());

            // getPosition matches by equals, so a stored unit selects only if it is exactly one of
            // the labels; the Save action stores the trimmed label, which keeps this round trip
            // working. Any exception is swallowed, and the spinner keeps its first entry.
            try {
                spinnerWorkappliancepressureunit.setSelection(((ArrayAdapter<String>) spinnerWorkappliancepressureunit.getAdapter()).
                        getPosition(detailsItem.getWorkingappliancepressureunit()));
                spinnerWorkpressureatmeterunit.setSelection(((ArrayAdapter<String>) spinnerWorkpressureatmeterunit.getAdapter()).
                        getPosition(detailsItem.getWorkingressuremeterunit()));
            } catch (Exception e) {
            }
        }
    }

    public void setupToolbar(){
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.furtherreadings));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch(id){
                    case R.id.save:
                        // Reads all eight text fields and both spinner labels, trimmed, into the
                        // item before posting it.
                        detailsItem.setWorkingpressuremeter(mWorkpressuremeter.getText().toString().trim());
                        detailsItem.setWorkingpressuremeterunit(spinnerWorkpressureatmeterunit.getSelectedItem().toString().trim());
                        detailsItem.setWorkingappliancepressure(mWorkappliancepressure.getText().toString().trim());
                        detailsItem.setWorkingappliancepressureunit(spinnerWorkappliancepressureunit.getSelectedItem().toString().trim());
                        detailsItem.setCopart(mCopartpermillion.getText().toString().trim());
                        detailsItem.setPercentageCo2(mPercentageco2.getText().toString().trim());
                        detailsItem.setPercentageoxygen(mPercentageoxygen.getText().toString().trim());
                        detailsItem.setCoCo2ratio(mCoco2ratio.getText().toString().trim());
                        detailsItem.setGrossfluegastemp(mGrossfluegastemp.getText().toString().trim());
                        detailsItem.setGasrate(mGasrate.getText().toString().trim());


                        AndroidBusProvider.getInstance().post(new FurtherReadingsEvent(detailsItem));

                        // Stop receiving Bluetooth messages
                        if (BluetoothService.getInstance() != null) {
                            BluetoothService.getInstance().setmHandler(null);
                        }

                        dismiss();

                        return true;

                    case R.id.cancel:

                        // Stop receiving Bluetooth messages
                        if (BluetoothService.getInstance() != null) {
                            BluetoothService.getInstance().setmHandler(null);
                        }

                        dismiss();
                        return true;

                }
                return false;

            }
        });
    }


    /**
     * Sends the ack for the given serial number to the device.
     *
     * @param serialNumber serial number the ack is built from
     */
    private void sendSerialNumber(String serialNumber) {
        // An empty builder from AntonMethods means there is no acknowledgement, and nothing is
        // sent.
        StringBuilder ackResponse = AntonMethods.buildAckResponse(serialNumber);

        if (ackResponse.length() > 0) {
            // getBytes with no argument encodes with the platform default charset, while incoming
            // data is decoded as UTF-8.
            byte[] send = String.valueOf(ackResponse).getBytes();

            // send the ack after a 300ms delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothService.getInstance().write(send);
                }
            }, 300);
        }
    }

    /**
     * Receives BluetoothService messages while registered: state changes and the connected device
     * name become toasts, and read buffers are parsed into the reading fields.
     */
    private final Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    // connection state changed
                    switch (msg.arg1) {
                        case BluetoothService.STATE_NONE:
                        case BluetoothService.STATE_LISTEN:
                            // STATE_NONE and STATE_LISTEN both count as not connected and share
                            // one toast.
                            showToast(activity.getString(R.string.title_not_connected));
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            showToast(activity.getString(R.string.title_connecting));
                            break;
                        case BluetoothService.STATE_CONNECTED:
                            // BluetoothData is posted only when the device name equals "FGA"
                            // exactly; a null or differently named device only gets the toast.
                            if("FGA".equals(deviceName)) {
                                AndroidBusProvider.getInstance().post(new BluetoothData("FGA"));
                            }

                            // title_connected_to is a format string filled with deviceName, which
                            // is null if no device name message came first.
                            showToast(activity.getString(R.string.title_connected_to, deviceName));
                            break;
                    }
                    break;
                case BluetoothService.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String readMessage = new String(readBuf, Charset.forName("UTF-8")).replace("\r", "");

                    try {
                        Persister persister = new Persister();
                        // Persister.read throws when the text does not fit FGA_Message; the catch
                        // below logs it, leaving the fields unchanged and sending no
                        // acknowledgement.
                        FGA_Message message = persister.read(FGA_Message.class, readMessage);

                        if (message != null) {

                            // Gas rate is not among the fields passed here, so it is entered only
                            // by hand.
                            AntonMethods.populateFields(message, mWorkappliancepressure, mWorkpressuremeter, mCopartpermillion
                                    , mPercentageoxygen, mCoco2ratio, mPercentageco2, mGrossfluegastemp);

                            // The acknowledgement is sent only after the fields are populated, so
                            // a message that fails to parse is never acknowledged.
                            sendSerialNumber(message.getDevice_descriptor().getSerial_number());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BluetoothService.MESSAGE_DEVICE_NAME:
                    // The device name is read from the message bundle under the key "device_name".
                    String connectedDeviceName = msg.getData().getString("device_name");
                    deviceName = connectedDeviceName;

                    //show connected message on android UI
                    Toast.makeText(activity, "Connected to " + connectedDeviceName, Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.MESSAGE_TOAST:
                    Toast.makeText(activity, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Long-duration toast used for connection state changes; the other toasts in the handler use
     * the short duration.
     */
    private void showToast(CharSequence charSequence){
        Toast t = Toast.makeText(activity, charSequence, Toast.LENGTH_LONG);
        t.show();
    }

}

/*
 * Shows an editable text dialog for one certificate field, titled from the name argument and
 * prefilled from the partfitted_value argument. Save closes the dialog and posts a
 * CertificateObservationEvent on the Otto bus with certificate_name and the trimmed text. Cancel
 * only closes it. When the title equals the description string resource, the two labels switch to
 * description wording. The instance is retained across configuration changes and is on the bus
 * only while started.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateObservationEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;

/**
 * Dialog to add or edit an observation or description text for a certificate
 */
public class CertificateObservationAddFragment extends BaseDialogFragment implements View.OnClickListener {

    String name;
    String certificateName;
    String partFittedValue;
    Toolbar toolbar;

    /**
     * These three views are assigned by CertificateObservationAddFragment_ViewBinding, which looks
     * them up by the ids in the annotations.
     */
    @BindView(R.id.addobservation)
    TextView addobservationView;

    @BindView(R.id.editobservationtext)
    TextView editobservationView;

    @BindView(R.id.certificate_observation_description_value)
    EditText mDescriptionValue;


    /**
     * Treats the tapped row view as an AppCompatTextView and sends its trimmed text in the same
     * event type the save action uses. A row of any other view type throws ClassCastException.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            String systemValues = ((AppCompatTextView) view).getText().toString().trim();
            // Dismiss the fragment
            dismiss();
            AndroidBusProvider.getInstance().post(new CertificateObservationEvent(certificateName,systemValues));
        }
    };

    /**
     * This method is used to setup toolbar with save and cancel menu
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(name);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both handled items return true to mark the click consumed, and any other id
                // returns false. Save sends the text even when it is empty after trimming.
                String newText = "";
                switch (item.getItemId()) {
                    case R.id.save:
                        newText = mDescriptionValue.getText().toString().trim();
                        // Dismiss the fragment
                        dismiss();
                        AndroidBusProvider.getInstance().post(new CertificateObservationEvent(certificateName,newText));

                        return true;
                    case R.id.cancel:
                        // Dismiss the fragment
                        dismiss();
                        return true;

                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addobservation:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with the fields read below, alive across configuration changes such
        // as rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            name = getArguments().getString("name");
            certificateName = getArguments().getString("certificate_name");
            partFittedValue = getArguments().getString("partfitted_value");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.certificate_observation_add, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the fragment is on the bus only between start
        // and stop.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // name must come from the arguments, or equals throws NullPointerException.
        if (name.equals(getString(R.string.description))) {
            addobservationView.setText(getString(R.string.add_description));
            editobservationView.setText(getString(R.string.description));
        }
        mDescriptionValue.setText(partFittedValue);
        // Places the caret after the prefilled text. For a value of "Crack" the length is 5, and
        // the selection collapses to index 5, the end.
        int position = mDescriptionValue.length();
        Editable etext = mDescriptionValue.getText();
        Selection.setSelection(etext, position);
    }

}

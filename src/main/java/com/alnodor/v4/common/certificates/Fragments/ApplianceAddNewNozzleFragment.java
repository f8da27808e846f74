/*
 * Dialog for adding a burner nozzle to an appliance, saved as a new Couchbase Lite document linked
 * to the customer, appliance and burner ids. newInstance passes those ids in the arguments.
 * onCreateView reads the ids and sets up the toolbar, and onViewCreated fills the spray pattern
 * spinner. Save requires a nozzle type, writes the record through DBHelper.putNozzleFields, then
 * posts CertificateApplianceListEvent with the new document's id. The annotated view fields are
 * assigned by ApplianceAddNewNozzleFragment_ViewBinding.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.Map;

public class ApplianceAddNewNozzleFragment extends BaseDialogFragment {

    /**
     * Read from the fragment arguments in onCreateView, and stay null when no arguments are set.
     */
    String applianceUuid;
    String customerUuid;
    String burnerUuid;

    /**
     * Set by saveNozzle. The save handler reads it to decide whether to post the event.
     */
    Document document;
    Map<String, Object> documentProperties;

    @BindView(R.id.nozzlesizevalue)
    EditText mNozzlesizevalue;

    @BindView(R.id.nozzletypeview)
    TextView nozzletypeview;

    @BindView(R.id.nozzletypevalue)
    EditText mNozzletypevalue;

    @BindView(R.id.nozzleanglevalue)
    EditText mNozzleanglevalue;

    /**
     * Captured from the form when save is pressed, then passed to saveNozzle through these fields.
     */
    String nozzleType, nozzleSize, nozzleAngle, sprayPattern;

    @BindView(R.id.spraypatternSpinner)
    Spinner spinnerSpraypattern;
    ArrayList spraypatternItems;
    Toolbar toolbar;

    /**
     * The argument keys used here must match the ones read back in onCreateView.
     */
    public static ApplianceAddNewNozzleFragment newInstance(String customerUuid, String applianceUuid, String burnerUuid) {
        ApplianceAddNewNozzleFragment f = new ApplianceAddNewNozzleFragment();

        Bundle args = new Bundle();
        args.putString("appliance_uuid", applianceUuid);
        args.putString("customer_uuid", customerUuid);
        args.putString( "burner_uuid",  burnerUuid);
        f.setArguments(args);
        return f;
    }


    /**
     * Builds a base record of type APPLIANCES_BURNER_NOZZLE, merges in the nozzle fields keyed by
     * the new document's id, and stores it. The dialog closes only when every step succeeds. If a
     * step throws, document is reset and the dialog stays open.
     */
    void saveNozzle() {
        try {
            document = App.getDatabase().createDocument();
            documentProperties = DBHelper.createBaseRecord(getActivity(), Types.APPLIANCES_BURNER_NOZZLE.toString(), true, false);
            Map<String, Object> docContent = DBHelper.putNozzleFields(document.getId(), customerUuid, applianceUuid, burnerUuid, nozzleType, nozzleSize, nozzleAngle, sprayPattern, documentProperties);
            document.putProperties(docContent);
            dismiss();
        } catch (Exception ex) {
            document = null;
        }
    }

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.nozzle));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item){
                switch (item.getItemId()) {
                    case R.id.save:
                        // Trimmed, so a type made only of spaces counts as empty and blocks the
                        // save.
                        nozzleType = mNozzletypevalue.getText().toString().trim();
                        if(DBHelper.nullToEmpty(nozzleType).equals("")) {
                            mNozzletypevalue.setError(getString(R.string.error_field_required));
                            mNozzletypevalue.setFocusable(true);
                            return false;
                        }

                        nozzleSize = mNozzlesizevalue.getText().toString().trim();
                        nozzleAngle = mNozzleanglevalue.getText().toString().trim();
                        // Position 0 is the "select" placeholder, so the spray pattern stays empty
                        // unless a real pattern is chosen.
                        sprayPattern = "";
                        if (spinnerSpraypattern.getSelectedItemPosition() != 0) {
                            sprayPattern = spinnerSpraypattern.getSelectedItem().toString().trim();
                        }

                        // nozzleType has already been checked as non-empty at this point, so this
                        // test passes whenever it is reached.
                        if(!nozzleType.equals("") || !nozzleSize.equals("")|| !nozzleAngle.equals("") || spinnerSpraypattern.getSelectedItemPosition() != 0) {
                            saveNozzle();
                        }
                        // The id comes from the document field, which saveNozzle clears when
                        // the save fails.
                        if (document != null) {
                            AndroidBusProvider.getInstance().post(new CertificateApplianceListEvent(Boolean.FALSE, Boolean.TRUE, document.getId()));
                        }
                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                // Unhandled menu items return false, so they are not consumed.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appliance_add_newnozzle, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Without arguments, all three ids stay null and are saved as such.
        if(getArguments()!=null){
            //get the customer, appliance and burner uuid
            customerUuid = getArguments().getString("customer_uuid");
            applianceUuid = getArguments().getString("appliance_uuid");
            burnerUuid = getArguments().getString("burner_uuid");
        }
        // The menu and its listener are attached before the view is returned.
        setupToolbar();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // The order of adding sets the spinner positions: 0 is the placeholder and 1 to 4 are the
        // patterns.
        spraypatternItems = new ArrayList();
        spraypatternItems.add(getString(R.string.selectTitle));
        spraypatternItems.add(getString(R.string.spray_s));
        spraypatternItems.add(getString(R.string.spray_es));
        spraypatternItems.add(getString(R.string.spray_h));
        spraypatternItems.add(getString(R.string.spray_eh));
        // Marks the nozzle type as the required field with a red asterisk.
        nozzletypeview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        try {
            //populate the spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, spraypatternItems);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerSpraypattern.setAdapter(adapter);

        }catch(Exception ex){}
    }
}

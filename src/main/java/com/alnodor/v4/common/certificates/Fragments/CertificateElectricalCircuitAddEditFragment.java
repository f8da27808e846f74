/*
 * Edits or creates one circuit record belonging to a distribution board, stored as a Couchbase
 * Lite document. The arguments packed by newInstance are read back in onCreate, and whether the
 * passed circuit details carry a uuid decides between edit mode and create mode. The toolbar's
 * save action copies every input into fields, turns them into deiMap, writes the circuit document,
 * then adds its uuid to the board document's circuit_uuids list. Delete reverses the list entry
 * and sends the circuit document to the recycling bin. Between onStart and onStop the fragment
 * listens on the event bus and copies a chosen system id into the view model's text view.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateDEICircuitViewModel;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.DEICircuitDetails;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.databinding.CircuiteAddEditLayoutBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CertificateElectricalCircuitAddEditFragment extends BaseDialogFragment {
    String certificateUuid;
    String jobUuid;
    String dbUuid;
    /**
     * Null or empty means create mode; saveCircuitDocument fills it with the new document id so
     * the later list update can record it.
     */
    String circuitUuid;
    Map<String, Object> circuitProperties;
    Document circuitDocument;
    /**
     * Rebuilt by each save action before saveCircuitDocument merges it into the document.
     */
    Map<String, Object> deiMap;
    CircuiteAddEditLayoutBinding binding;
    CertificateDEICircuitViewModel viewModel;
    CertificateGenericModel genericModel;
    DEICircuitDetails circuitDetails;
    ObjectMapper objectMapper;
    /**
     * Replaced on every updateCircuitUuidList call by the list read from the board document, then
     * edited and written back whole.
     */
    ArrayList circuitUuids = new ArrayList();
    /**
     * Merged after deiMap and the link keys, so any key placed here overrides them.
     */
    Map<String, Object> extraProperties = new HashMap<>();
    /**
     * Read from the arguments; a new circuit is stored as this value plus one, e.g. an argument of
     * 3 gives circuitnumber 4.
     */
    Integer circuitNumber = 0;

    String circuitDescription;
    String typeOfWiring;
    String referenceMethod;
    String numberPointsServed;
    String circuitLive;
    String circuitCpc;
    String bsen;
    String circuitType;
    String rating;
    String capacity;
    String operatingCurrent;
    String circuitZsPermitted;
    String maximumMeasuredEarthFault;
    String maximumDisconnectionTime;
    String r1Line;
    String rnNeutral;
    String r2Cpc;
    String r1r2;
    String r2Value;
    String liveLiveValue;
    String liveEarthValue;
    String disconnectionTimeValue;
    String disconnectionTimeAt5Value;
    Integer polarity;
    Integer testButtonOperation;

    /**
     * The bundle keys used here must match the ones onCreate reads back.
     */
    public static CertificateElectricalCircuitAddEditFragment newInstance(String jobUuid, String certificateUuid, String dbUuid, DEICircuitDetails circuitDetails, Integer circuitobject){
        CertificateElectricalCircuitAddEditFragment f = new CertificateElectricalCircuitAddEditFragment();
        Bundle args = new Bundle();
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putString("db_uuid", dbUuid);
        args.putParcelable("deiCircuitDetails", circuitDetails);
        // Unboxed by putInt, so a null circuitobject throws a NullPointerException here.
        args.putInt("circuitnumber", circuitobject);
        f.setArguments(args);
        return f;
    }

    // Adds or removes this circuit's uuid in the distribution board's circuit_uuids list
    void updateCircuitUuidList(Boolean newItem){
        Map<String, Object> documentProperties;
        Boolean updateRequred = false;
        // Cleared first so a failed read leaves an empty list and not one from an earlier call.
        circuitUuids = new ArrayList();
        try{
            documentProperties = GeneralMethods.getDocumentUserProperties(this.dbUuid);
            if(documentProperties != null){
                this.circuitUuids = (ArrayList)documentProperties.get("circuit_uuids");
                if(this.circuitUuids == null){
                    this.circuitUuids = new ArrayList();
                }
                // Removes only when present and newItem is false, and adds only when absent and
                // newItem is true. A duplicate add or a missing remove leaves updateRequred false,
                // so no revision is written.
                if(this.circuitUuids.contains(this.circuitUuid) && !newItem){
                    this.circuitUuids.remove(this.circuitUuid);
                    updateRequred = true;
                }
                else if(!this.circuitUuids.contains(this.circuitUuid) && newItem) {
                    this.circuitUuids.add(this.circuitUuid);
                    updateRequred = true;
                }
            }
        }catch (Exception e) {
            Log.d("Error", "Error to create circuit uuid list", e);
        }
        try{
            // Writes only when the list changed and a board uuid exists; both guards prevent a
            // needless or ownerless revision.
            if(updateRequred && !DBHelper.nullToEmpty(dbUuid).equals("")) {
                final Document distributionDocument = App.getDatabase().getExistingDocument(dbUuid);
                try {
                    distributionDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> userProperties = new HashMap<>();
                            // Keeps the board's current properties, refreshes the sync metadata
                            // and overwrites circuit_uuids with the edited list; returning true
                            // commits the revision.
                            HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), false, false);
                            userProperties = newRevision.getUserProperties();
                            userProperties.putAll(metadata);
                            userProperties.put("circuit_uuids", circuitUuids);
                            newRevision.setUserProperties(userProperties);
                            return true;
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", "Error to update circuit uuids on certificate", e);
                }
            }
        }catch (Exception e){
            Log.d("Error","Error to insert or update the circuit details on certificate",e);
        }
    }

    // Creates the circuit document or updates the existing one with the entered values
    void saveCircuitDocument() {
        try {
                // An existing uuid loads that document; otherwise a new document with a generated
                // id is created and later becomes this circuit's uuid.
                if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                    circuitDocument = App.getDatabase().getExistingDocument(circuitUuid);
                } else {
                    circuitDocument = App.getDatabase().createDocument();
                }
                try {
                    circuitDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            // Edit mode keeps the stored properties and only refreshes metadata;
                            // create mode starts from a base CIRCUITS record and assigns the
                            // circuit number once, so edits never renumber.
                            if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                                HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), false, false);
                                circuitProperties = newRevision.getUserProperties();
                                circuitProperties.putAll(metadata);
                            } else {
                                circuitProperties = DBHelper.createBaseRecord(getActivity(), Types.CIRCUITS.toString(), false, false);
                                circuitProperties.put("circuitnumber", circuitNumber + 1);
                            }
                            // The link keys are rewritten on every save, so the record always
                            // points at the current certificate, job and board.
                            circuitProperties.put("uuid", circuitDocument.getId());
                            circuitProperties.put("certificate_uuid", certificateUuid);
                            circuitProperties.put("job_uuid", jobUuid);
                            circuitProperties.put("distribution_uuid", dbUuid);
                            // Entered values replace any stored keys of the same name; a null
                            // deiMap makes putAll throw.
                            circuitProperties.putAll(deiMap);
                            try {
                                if (extraProperties != null) {
                                    circuitProperties.putAll(extraProperties);
                                }
                            } catch (Exception e) {
                                Log.d("circuitdetails", e.getMessage());
                            }
                            newRevision.setUserProperties(circuitProperties);
                            // Must be set before updateCircuitUuidList(true) runs, or a new
                            // circuit's id would not reach the board list.
                            circuitUuid = circuitDocument.getId();
                            return true;
                        }
                    });
                } catch (Exception e) {
                    // Failures of the revision update show a toast; failures before it are
                    // swallowed without notice.
                    String unableToCreate = getString(R.string.error_unable_to_create_record);
                    Toast.makeText(getActivity(), unableToCreate, Toast.LENGTH_LONG).show();
                }
        } catch (Exception e) {

        }
    }

    /**
     * Inflates the save menu and wires the three actions; needs binding, so it runs only after
     * inflation in onCreateView.
     */
    void setupToolbar() {
        binding.toolbarDialog.toolbar.inflateMenu(R.menu.dialog_save);
        try {
            // Delete appears only in edit mode, since a new circuit has no document to remove.
            if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                binding.toolbarDialog.toolbar.getMenu().findItem(R.id.delete).setVisible(true);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to handle delete menu item", e);
        }
        binding.toolbarDialog.toolbar.setTitle(getString(R.string.header_circuits));
        binding.toolbarDialog.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item){
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.delete:
                        try {
                            // The uuid leaves the board list before the document goes to the bin;
                            // updateCircuitUuidList catches its own errors, so the move still runs
                            // if the list update fails.
                            updateCircuitUuidList(false);
                            DBHelper.moveDocumentToRecyclingBin(circuitUuid, getActivity());
                        } catch (Exception e) {
                            Log.d("Error", "Error to handle delete circuit item", e);
                        }
                        dismiss();
                        return true;
                    case R.id.save:
                        try {
                            // Each text is trimmed before storing; if a read throws partway, the
                            // fields after it keep their previous values, which are null on a
                            // first save.
                            circuitDescription = binding.circuitDescriptionText.getText().toString().trim();
                            typeOfWiring = binding.typeOfWiringText.getText().toString().trim();
                            referenceMethod = binding.referenceMethodText.getText().toString().trim();
                            numberPointsServed = binding.numberPointsServedText.getText().toString().trim();
                            circuitLive = binding.circuitLiveText.getText().toString().trim();
                            circuitCpc = binding.circuitCpcText.getText().toString().trim();
                            bsen = binding.bsenText.getText().toString().trim();
                            circuitType = binding.circuitTypeText.getText().toString().trim();
                            rating = binding.ratingText.getText().toString().trim();
                            capacity = binding.capacityText.getText().toString().trim();
                            operatingCurrent = binding.operatingCurrentText.getText().toString().trim();
                            circuitZsPermitted = binding.circuitZsPermittedEdit.getText().toString().trim();
                            maximumMeasuredEarthFault = binding.maxMeasuredEarthFaultEdit.getText().toString().trim();
                            maximumDisconnectionTime = binding.maxDisconnectionTimeText.getText().toString().trim();
                            r1Line = binding.r1LineEdit.getText().toString().trim();
                            rnNeutral = binding.rnNeutralEdit.getText().toString().trim();
                            r2Cpc = binding.r2CpcEdit.getText().toString().trim();
                            r1r2 = binding.r1R2Edit.getText().toString().trim();
                            r2Value = binding.r2Edit.getText().toString().trim();
                            liveLiveValue = binding.liveLiveEdit.getText().toString().trim();
                            liveEarthValue = binding.liveEarthEdit.getText().toString().trim();
                            disconnectionTimeValue = binding.disconnectionTimeEdit.getText().toString().trim();
                            disconnectionTimeAt5Value = binding.disconnectionTimeAt5Edit.getText().toString().trim();
                            // The two toggle buttons are read through the generic model as
                            // Integers, not text.
                            polarity = genericModel.getSpecialButtonValue(binding.polarityButton);
                            testButtonOperation = genericModel.getSpecialButtonValue(binding.testButtonOperationButton);
                        } catch (Exception e) {
                            Log.d("Error", "Error to get circuit details value", e);
                        }
                        try {
                            // The setters fill a typed map object, which toFieldMap then turns
                            // into the plain key/value map written into the document.
                            ElectricalCertificateMaps deiMaps = new ElectricalCertificateMaps();
                            deiMap = new HashMap<>();
                            ElectricalCertificateMaps.CertificateCircuitDEIMaps circuitDEIMaps = deiMaps.getDEICircuitMap();
                            circuitDEIMaps.setCircuitdescription(circuitDescription);
                            circuitDEIMaps.setTypeofwiring(typeOfWiring);
                            circuitDEIMaps.setReferencemethod(referenceMethod);
                            circuitDEIMaps.setNumberpointsserved(numberPointsServed);
                            circuitDEIMaps.setCircuitlive(circuitLive);
                            circuitDEIMaps.setCircuitcpc(circuitCpc);
                            circuitDEIMaps.setBsen(bsen);
                            circuitDEIMaps.setCircuittype(circuitType);
                            circuitDEIMaps.setRating(rating);
                            circuitDEIMaps.setCapacity(capacity);
                            circuitDEIMaps.setOperatingcurrent(operatingCurrent);
                            circuitDEIMaps.setMaximummeasuredearthfault(maximumMeasuredEarthFault);
                            circuitDEIMaps.setMaximumdisconnectiontime(maximumDisconnectionTime);
                            circuitDEIMaps.setR1line(r1Line);
                            circuitDEIMaps.setRnneutral(rnNeutral);
                            circuitDEIMaps.setR2cpc(r2Cpc);
                            circuitDEIMaps.setR1r2(r1r2);
                            circuitDEIMaps.setR2(r2Value);
                            circuitDEIMaps.setLivelive(liveLiveValue);
                            circuitDEIMaps.setLiveearth(liveEarthValue);
                            circuitDEIMaps.setDisconnectiontime(disconnectionTimeValue);
                            circuitDEIMaps.setDisconnectiontimeat5(disconnectionTimeAt5Value);
                            circuitDEIMaps.setCircuitzspermitted(circuitZsPermitted);
                            circuitDEIMaps.setPolarity(polarity);
                            circuitDEIMaps.setTestbuttonoperation(testButtonOperation);
                            deiMap = AbstractCertificates.toFieldMap(circuitDEIMaps);
                        } catch (Exception e) {
                            Log.d("Error", "Error to generate map for DEI screen 1", e);
                        }
                        // Order matters: the save sets circuitUuid for a new record, the list
                        // update then records it, and the dialog closes last.
                        saveCircuitDocument();
                        updateCircuitUuidList(true);
                        dismiss();
                        return true;
                }
                // Any other menu id is left unhandled so the default handling can apply.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments every id stays null, so the fragment opens in create mode with no
        // board to link.
        if (getArguments() != null) {
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
            dbUuid = getArguments().getString("db_uuid");
            circuitDetails = getArguments().getParcelable("deiCircuitDetails");
            // getInt yields 0 when the key is missing.
            circuitNumber = getArguments().getInt("circuitnumber");
            if(circuitDetails != null){
                // Only passed details carry a uuid; this is what switches the dialog into edit
                // mode.
                circuitUuid = circuitDetails.getUuid();
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.circuite_add_edit_layout,
                container, false);
        // Create mode binds an empty details object so the layout's bindings still have a target.
        if(circuitDetails == null) {
            circuitDetails = new DEICircuitDetails();
        }
        binding.setCircuitobject(circuitDetails);
        View v = binding.getRoot();
        genericModel =  new CertificateGenericModel(getActivity());
        viewModel = new CertificateDEICircuitViewModel(getActivity());
        // The view model is bound to the layout and later receives the system id from bus events.
        binding.setCircuitviewmodel(viewModel);
        objectMapper = new ObjectMapper();
        setupToolbar();
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration here and unregistration in onStop pair up, so events are delivered only
        // while the fragment is started.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            try{
                viewModel.getTextView().setText(event.systemId);
            }catch (Exception e){
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }
}

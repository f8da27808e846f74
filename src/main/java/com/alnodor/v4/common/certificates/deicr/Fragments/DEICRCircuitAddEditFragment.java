/*
 * Shows a dialog for adding, editing or deleting one circuit of a distribution board on a DEICR
 * certificate, stored as a Couchbase Lite document. onCreate reads the arguments set by
 * newInstance, and an empty circuit uuid means a new circuit. On save, the toolbar handler copies
 * every input into fields and turns them into a property map. saveCircuit then writes the circuit
 * document, and updateCircuitUuids records its uuid in the distribution document's circuit_uuids
 * list. Delete removes the uuid from that list and moves the circuit document to the recycling
 * bin. An Otto bus event can overwrite a text view of the view model.
 */
package com.alnodor.v4.common.certificates.deicr.Fragments;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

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
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.databinding.DeicrCircuitAddeditLayoutBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DEICRCircuitAddEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DEICRCircuitAddEditFragment extends BaseDialogFragment {
    DeicrCircuitAddeditLayoutBinding binding;

    Document document;
    /**
     * Working copy of the distribution document's circuit_uuids list; updateCircuitUuids replaces
     * it on each call, and its updater writes it back.
     */
    ArrayList circuitUuids = new ArrayList();
    Map<String, Object> documentProperties;
    DEICRCircuitDetails circuitDetails;
    DEICRCircuitViewmodel viewModel;
    CertificateGenericModel genericModel;
    /**
     * Merged into the circuit document after circuitMap, so any key here overrides the same key
     * coming from the form.
     */
    Map<String, Object> extraValues = new HashMap<>();
    ObjectMapper objectMapper;
    /**
     * Form values as a property map, rebuilt on each save before saveCircuit reads it.
     */
    Map<String, Object> circuitMap;

    String earthFaultLoopImpedance;
    String insulationLiLiM;
    String insulationLiEM;
    String rcdDisconTime1;
    String rcdDisconTime5;
    Integer polarity;
    Integer rcdTestButtonOperation;
    private static final String ARG_JOB_UUID = "job_uuid";
    private static final String ARG_CERTIFICATE_UUID = "certificate_uuid";
    private static final String ARG_DB_UUID = "db_uuid";
    private static final String ARG_CIRCUIT_DETAILS = "deicrCircuitDetails";
    private static final String ARG_CIRCUIT_NUMBER = "circuitnumber";

    String certificateUuid;
    String dbUuid;
    String jobUuid;
    /**
     * Uuid of the circuit document: null or empty while adding, taken from circuitDetails when
     * editing, and set to the new document id once saveCircuit writes it.
     */
    String circuitUuid;

    /**
     * Position passed in by the caller; a new circuit is stored with a circuitnumber one higher,
     * so 0 is saved as 1.
     */
    Integer circuitNumber = 0;
    String circuitDesignation;
    String wiringType;
    String referenceMethod;
    String pointsServed;
    String conductorsCsaLive;
    String conductorsCsaCpc;
    String disconnectTimeBs7671;
    String protectiveDevicesBs;
    String protectiveDevicesType;
    String protectiveDevicesRating;
    String protectiveDevicesCapacity;
    String rcdOperatingCurrent;
    String zsPermittedBs7671;
    String cirImpedancesFinalCircuitsR1;
    String cirImpedancesFinalCircuitsM;
    String cirImpedancesFinalCircuitsR2;
    String cirImpedancesAllCircuitsR1R2;
    String cirImpedancesAllCircuitsR2;

    public DEICRCircuitAddEditFragment() {
        // Required empty public constructor
    }

    /**
     * dbUuid is the distribution document uuid, and circuitDetails the circuit being edited (null
     * when adding).
     */
    public static DEICRCircuitAddEditFragment newInstance(String jobUuid, String certificateUuid, String dbUuid, DEICRCircuitDetails circuitDetails, Integer circuitNumber) {
        DEICRCircuitAddEditFragment fragment = new DEICRCircuitAddEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CERTIFICATE_UUID, certificateUuid);
        args.putString(ARG_JOB_UUID, jobUuid);
        args.putString(ARG_DB_UUID, dbUuid);
        // putInt unboxes circuitNumber, so a null circuit number throws here.
        args.putInt(ARG_CIRCUIT_NUMBER, circuitNumber);
        args.putParcelable(ARG_CIRCUIT_DETAILS, circuitDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds circuitUuid to the distribution document's circuit_uuids list when addremove is TRUE,
     * or removes it when FALSE. The document is written only when the list really changes, and
     * errors in both the read and the write are logged and swallowed.
     */
    void updateCircuitUuids(Boolean addremove) {
        Boolean changemade = FALSE;
        // Reset first, so a failed read leaves an empty list with changemade still FALSE and
        // nothing written.
        circuitUuids = new ArrayList();

        try {
            Map<String, Object> distributionMap = GeneralMethods.getDocumentProperties(dbUuid);
            // If the distribution document yields no properties, changemade stays FALSE and no
            // write happens.
            if (distributionMap != null) {
                circuitUuids = (ArrayList) distributionMap.get("circuit_uuids");

                if (circuitUuids == null)
                    circuitUuids = new ArrayList();

                // Each branch changes the list only when needed: saving an existing circuit whose
                // uuid is already listed falls through both, so no duplicate is added and no write
                // happens.
                if (circuitUuids.contains(circuitUuid) && !addremove) {
                    circuitUuids.remove(circuitUuid);
                    changemade = TRUE;
                } else if (!circuitUuids.contains(circuitUuid) && addremove) {
                    circuitUuids.add(circuitUuid);
                    changemade = TRUE;
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to create circuit uuid list", e);
        }
        try {
            // The write also needs a non-empty distribution uuid to open the document.
            if (changemade && !DBHelper.nullToEmpty(dbUuid).equals("")) {
                Document document = App.getDatabase().getExistingDocument(dbUuid);
                try {
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> extra = new HashMap<String, Object>();
                            // Sync metadata is merged into the existing properties so the change
                            // is marked for sync, while the distribution document's other keys are
                            // kept.
                            HashMap<String, Object> syncMeta = DBHelper.buildSyncMetadata(getActivity(), FALSE, FALSE);
                            Map<String, Object> existingdocProperties = newRevision.getUserProperties();
                            existingdocProperties.putAll(syncMeta);
                            existingdocProperties.put("circuit_uuids", circuitUuids);
                            newRevision.setUserProperties(existingdocProperties);
                            return true;
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", "Error to update circuit uuids on certificate", e);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to insert or update the circuit details on certificate", e);
        }
    }

    /**
     * Creates or updates the circuit document from circuitMap and extraValues. circuitMap must
     * already be set by the save handler. After a successful write, circuitUuid holds the document
     * id that updateCircuitUuids then records.
     */
    void saveCircuit() {
        try {
            // An existing uuid means editing that document; otherwise a new document with a
            // generated id is created.
            if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                document = App.getDatabase().getExistingDocument(circuitUuid);
            } else {
                document = App.getDatabase().createDocument();
            }
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        // Edits keep the stored properties, including circuitnumber, and only
                        // refresh the sync metadata; new records start from a base CIRCUITS record
                        // and get the next circuit number.
                        if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                            HashMap<String, Object> syncMeta = DBHelper.buildSyncMetadata(getActivity(), FALSE, FALSE );
                            documentProperties = newRevision.getUserProperties();
                            documentProperties.putAll(syncMeta);
                        } else {
                            documentProperties = DBHelper.createBaseRecord(getActivity(), Types.CIRCUITS.toString(), FALSE, FALSE);
                            documentProperties.put("circuitnumber", circuitNumber+1);
                        }
                        // Linking keys are written on every save so the circuit can be found from
                        // its job, certificate and distribution board.
                        documentProperties.put("uuid", document.getId());
                        documentProperties.put("certificate_uuid", certificateUuid);
                        documentProperties.put("job_uuid", jobUuid);
                        documentProperties.put("distribution_uuid", dbUuid);
                        // Form values are put after the linking keys, so a form key with the same
                        // name would replace one of them.
                        documentProperties.putAll(circuitMap);
                        try {
                            if (extraValues != null)
                                documentProperties.putAll(extraValues);
                        } catch (Exception e) {
                            Log.d("circuitdetails", e.getMessage());
                        }
                        newRevision.setUserProperties(documentProperties);
                       // Storing the id here lets the later updateCircuitUuids call add a newly
                       // created circuit to the distribution list.
                       circuitUuid = document.getId();
                        return true;
                    }

                });
            } catch (Exception e) {
                // Only a failed update tells the user; a failure to open or create the document is
                // silent.
                String ermsg = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), ermsg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // opening or creating the circuit document failed; nothing is saved
        }
    }
    /**
     * Builds the save menu and wires up cancel, delete and save. It must run after binding,
     * genericModel and viewModel are set, because the handlers use them.
     */
    void setupToolbar() {
        binding.toolbar.toolbar.inflateMenu(R.menu.dialog_save);

        try {
            // Delete is shown only when an existing circuit is being edited.
            if (!DBHelper.nullToEmpty(circuitUuid).equals("")) {
                binding.toolbar.toolbar.getMenu().findItem(R.id.delete).setVisible(TRUE);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to handle delete menu item", e);
        }
        binding.toolbar.toolbar.setTitle(getString(R.string.header_circuits));
        binding.toolbar.toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        switch (id){
                            case R.id.cancel:
                                dismiss();
                                return true;
                            case R.id.delete:
                                try {
                                    // The uuid is removed from the distribution list before the
                                    // document is moved to the recycling bin; failures are logged,
                                    // and the dialog still closes.
                                    updateCircuitUuids(FALSE);
                                    DBHelper.moveDocumentToRecyclingBin(circuitUuid, getActivity());
                                } catch (Exception e) {
                                    Log.d("Error", "Error to handle delete circuit item", e);
                                }
                                dismiss();
                                return true;
                            case R.id.save:
                                try{
                                    // Each input is trimmed. If any read throws, the remaining
                                    // fields keep their earlier values and saving still goes
                                    // ahead.
                                    circuitDesignation = binding.circuitDesignationInput.getText().toString().trim();
                                    wiringType = binding.titleText.getText().toString().trim();
                                    referenceMethod = binding.referenceMethodInput.getText().toString().trim();
                                    pointsServed = binding.pointsServedInput.getText().toString().trim();
                                    conductorsCsaLive = binding.conductorsCsaLiveInput.getText().toString().trim();
                                    conductorsCsaCpc = binding.conductorsCsaCpcInput.getText().toString().trim();
                                    protectiveDevicesBs = binding.protectiveDevicesBsInput.getText().toString().trim();
                                    protectiveDevicesType = binding.subtitleText.getText().toString().trim();
                                    protectiveDevicesRating = binding.protectiveDevicesRatingInput.getText().toString().trim();
                                    protectiveDevicesCapacity = binding.protectiveDevicesCapacityInput.getText().toString().trim();
                                    rcdOperatingCurrent = binding.rcdOperatingCurrentInput.getText().toString().trim();
                                    zsPermittedBs7671 = binding.zsPermittedInput.getText().toString().trim();
                                    earthFaultLoopImpedance = binding.earthFaultLoopImpedanceInput.getText().toString().trim();
                                    disconnectTimeBs7671 = binding.disconnectTimeInput.getText().toString().trim();
                                    cirImpedancesFinalCircuitsR1 = binding.finalCircuitsR1Input.getText().toString().trim();
                                    cirImpedancesFinalCircuitsM = binding.finalCircuitsMInput.getText().toString().trim();
                                    cirImpedancesFinalCircuitsR2 = binding.finalCircuitsR2Input.getText().toString().trim();
                                    cirImpedancesAllCircuitsR1R2 = binding.allCircuitsR1R2Input.getText().toString().trim();
                                    cirImpedancesAllCircuitsR2 = binding.allCircuitsR2Input.getText().toString().trim();
                                    insulationLiLiM = binding.insulationLiLiInput.getText().toString().trim();
                                    insulationLiEM = binding.insulationLiEInput.getText().toString().trim();
                                    rcdDisconTime1 = binding.rcdDisconTime1Input.getText().toString().trim();
                                    rcdDisconTime5 = binding.rcdDisconTime5Input.getText().toString().trim();
                                    // The two special buttons supply Integer values read through
                                    // genericModel rather than text.
                                    polarity = genericModel.getSpecialButtonValue(binding.polarityButton);
                                    rcdTestButtonOperation = genericModel.getSpecialButtonValue(binding.saveButton);

                                }catch(Exception e){

                                    Log.d("Error", "Error to get circuit details value", e);

                                }
                                try {
                                    ElectricalCertificateMaps maps = new ElectricalCertificateMaps();
                                    // Starting from an empty map means that if filling the maps
                                    // fails, the save still writes the linking keys, just without
                                    // form values.
                                    circuitMap = new HashMap<>();
                                    ElectricalCertificateMaps.DEICRCircuitMaps deicrCircuitMaps;
                                    deicrCircuitMaps = maps.getDEICRCircuitMap();
                                    deicrCircuitMaps.setCircuitdesignation(circuitDesignation);
                                    deicrCircuitMaps.setWiringtype(wiringType);
                                    deicrCircuitMaps.setReferencemethod(referenceMethod);
                                    deicrCircuitMaps.setPointsserved(pointsServed);
                                    deicrCircuitMaps.setConductorscsaLive(conductorsCsaLive);
                                    deicrCircuitMaps.setConductorscsaCpc(conductorsCsaCpc);
                                    deicrCircuitMaps.setProtectivedevicesBs(protectiveDevicesBs);
                                    deicrCircuitMaps.setProtectivedevicesType(protectiveDevicesType);
                                    deicrCircuitMaps.setProtectivedevicesRating(protectiveDevicesRating);
                                    deicrCircuitMaps.setProtectivedevicesCapacity(protectiveDevicesCapacity);
                                    deicrCircuitMaps.setRcdOperatingcurrent(rcdOperatingCurrent);
                                    deicrCircuitMaps.setEarthFaultLoopImpedance(earthFaultLoopImpedance);
                                    deicrCircuitMaps.setDisconnecttimeBs7671(disconnectTimeBs7671);
                                    deicrCircuitMaps.setCirImpedancesFinalcircuitsR1(cirImpedancesFinalCircuitsR1);
                                    deicrCircuitMaps.setCirImpedancesFinalcircuitsM(cirImpedancesFinalCircuitsM);
                                    deicrCircuitMaps.setCirImpedancesFinalcircuitsR2(cirImpedancesFinalCircuitsR2);
                                    deicrCircuitMaps.setCirImpedancesAllcircuitsR1R2(cirImpedancesAllCircuitsR1R2);
                                    deicrCircuitMaps.setCirImpedancesAllcircuitsR2(cirImpedancesAllCircuitsR2);
                                    deicrCircuitMaps.setInsulationresistanceLiLiM(insulationLiLiM);
                                    deicrCircuitMaps.setInsulationresistanceLiEM(insulationLiEM);
                                    deicrCircuitMaps.setRcdDisconTime1(rcdDisconTime1);
                                    deicrCircuitMaps.setRcdDisconTime5(rcdDisconTime5);
                                    deicrCircuitMaps.setZsPermittedBs7671(zsPermittedBs7671);
                                    deicrCircuitMaps.setPolarity(polarity);
                                    deicrCircuitMaps.setRcdTestButtonOperation(rcdTestButtonOperation);
                                    // The filled DEICRCircuitMaps object is converted into the
                                    // key/value map that saveCircuit merges into the document.
                                    circuitMap = AbstractCertificates.toFieldMap(deicrCircuitMaps);

                                }catch (Exception e){
                                    Log.d("Error", "Error to generate map for DEI screen 1", e);
                                }

                                // saveCircuit must come first: for a new circuit it sets
                                // circuitUuid, which updateCircuitUuids(TRUE) then adds to the
                                // distribution list.
                                saveCircuit();
                                updateCircuitUuids(TRUE);
                                dismiss();
                                return true;
                        }

                        // Menu ids other than cancel, delete and save are reported as not handled.
                        return false;
                    }

                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all uuids stay null and circuitNumber keeps 0, so a save takes the
        // new-circuit path.
        if (getArguments() != null) {
            certificateUuid = getArguments().getString(ARG_CERTIFICATE_UUID);
            dbUuid = getArguments().getString(ARG_DB_UUID);
            // Uses the same key as ARG_JOB_UUID.
            jobUuid = getArguments().getString("job_uuid");
            circuitNumber = getArguments().getInt(ARG_CIRCUIT_NUMBER);
            circuitDetails = getArguments().getParcelable(ARG_CIRCUIT_DETAILS);
            if (circuitDetails != null) {
                circuitUuid = circuitDetails.getUuid();
            }

        }
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.deicr_circuit_addedit_layout, container, FALSE);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the Otto bus while the fragment is visible so processListChange receives
        // events; onStop unregisters.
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
        // Adding starts from an empty DEICRCircuitDetails so the layout always has an object to
        // bind.
        if (circuitDetails == null) {
            circuitDetails = new DEICRCircuitDetails();
        }
        binding.setDeicrcircuitobject(circuitDetails);
        genericModel = new CertificateGenericModel(getActivity());
        viewModel = new DEICRCircuitViewmodel(getActivity());
        binding.setDeicrcircuitviewmodel(viewModel);

        objectMapper = new ObjectMapper();

        setupToolbar();

    }

    /**
     * Otto subscriber that writes the event's systemId into the view model's text view, but only
     * while the fragment is attached to an activity.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {

        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            try {
                viewModel.getTextView().setText(event.systemId);
            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }

}

/*
 * Dialog for entering an observation's item number, comment and classification code, storing it as
 * a database document and linking its id to a certificate. newInstance packs the job id,
 * certificate id and optional existing details into the arguments. onCreate reads them back, and
 * onCreateView binds the details and view model to the layout and wires the toolbar. Pressing Save
 * collects the trimmed text into observationMap; saveObservation then writes the observation
 * document and sets observationUuid, and updateObservationUuids(true) adds that id to the
 * certificate's observation_uuids list. While started, the dialog listens on the event bus for a
 * value picked in a list dialog and writes it into the text view the view model remembered.
 */
package com.alnodor.v4.common.certificates.deicr.Fragments;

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
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationViewmodel;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.databinding.NewobservationAddBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for adding or editing an observation, uses the newobservation_add layout
 */
public class NewObservationAddFragment extends BaseDialogFragment {

    NewobservationAddBinding binding; // for observation details data-binding

    /**
     * observationUuid stays null for a new observation until saveObservation stores the generated
     * document id here; the three trailing strings hold the trimmed field text read on the latest
     * Save press.
     */
    String certificateUuid, observationUuid, jobUuid,

            /** Values used by save method*/
            observationItemNo,observationItemComment,observationClassficationCode;

    ObjectMapper objectMapper;

    ObservationViewmodel observationViewmodel; // Used for data-binding

    CertificateGenericModel  certificateGenericModel;

    /**
     * observationMap is rebuilt on each Save press from the three form values.
     */
    Map<String, Object> observationProperties, observationMap; // Used for save method

    Document observationDocument;

    /**
     * Replaced by a new list on each updateObservationUuids call, and finally by the list actually
     * written to the certificate.
     */
    ArrayList observationUuids = new ArrayList();

    ObservationDetails observationDetails;

    /**
     * The bundle keys must match the ones read in onCreate; passing null for observationDetails
     * opens the dialog for a new observation.
     */
    public static NewObservationAddFragment newInstance(final String jobUuid, String certificateUuid, ObservationDetails observationDetails) {

        NewObservationAddFragment newObservationAddFragment = new NewObservationAddFragment();

        Bundle bundle = new Bundle();
        bundle.putString("certificate_uuid", certificateUuid);
        bundle.putString("job_uuid", jobUuid);
        bundle.putParcelable("observationDetails", observationDetails);

        newObservationAddFragment.setArguments(bundle);

        return newObservationAddFragment;

    }

    /**
     * Adds (add true) or removes (add false) the current observationUuid in the certificate's
     * observation_uuids list. The first block only decides whether a write is needed. For a stored
     * list [a, b], adding c or removing a sets changed, while adding a or removing c leaves
     * changed false and nothing is written. A certificate whose properties come back null also
     * leaves changed false.
     */
    void updateObservationUuids(final Boolean add) {

        Boolean changed = false;

        // Reset first so a failed read leaves an empty list rather than the previous call's list.
        observationUuids = new ArrayList();

        try {

            Map<String, Object> properties = GeneralMethods.getDocumentProperties(certificateUuid); // Get existing certificate

            if (properties != null) {

                // A certificate with no observation_uuids key is treated as having an empty list.
                observationUuids = (ArrayList) properties.get("observation_uuids");

                if (observationUuids == null) {

                    observationUuids = new ArrayList();

                }

                if (observationUuids.contains(observationUuid)) {

                    if (!add) {

                        observationUuids.remove(observationUuid);

                        changed = true;

                    }

                } else {

                    if (add) {

                        observationUuids.add(observationUuid);

                        changed = true;

                    }

                }

            }

        } catch (Exception e) {

            // Read failures are only logged; the method goes on with whatever value changed holds.
            Log.d("Error", "Error to create observation uuid list", e);

        }

        try {


            if (changed) {

                // The write is skipped when certificateUuid is null or empty.
                if (!DBHelper.nullToEmpty(certificateUuid).equals("")) { //Update Certificate

                    // Update certificate record

                    final Document document = App.getDatabase().getExistingDocument(certificateUuid);

                    try {

                        // The updater builds the new revision from that revision's own properties,
                        // not from the list read in the first block.
                        document.update(new Document.DocumentUpdater() { //Update Certificate Details

                            @Override
                            public boolean update(UnsavedRevision revision) {

                                Map<String, Object> TempMap = new HashMap<>();

                                // Sync metadata from DBHelper is merged over the stored
                                // properties, so its keys replace any of the same name already
                                // there.
                                TempMap = DBHelper.buildSyncMetadata(getActivity(), false, false);

                                // Take the properties from the revision being saved
                                Map<String, Object> properties = revision.getUserProperties();

                                properties.putAll(TempMap);

                                // Apply the change to the list held by this revision, so ids
                                // linked meanwhile are kept.
                                Object existingUuids = properties.get("observation_uuids");

                                // The stored list is copied before editing, so the revision's
                                // original object is not changed in place, and the contains check
                                // keeps an id from being added twice.
                                ArrayList uuids = existingUuids == null ? new ArrayList() : new ArrayList((List) existingUuids);

                                if (add) {

                                    if (!uuids.contains(observationUuid)) {

                                        uuids.add(observationUuid);

                                    }

                                } else {

                                    uuids.remove(observationUuid);

                                }

                                // After a successful update the field holds exactly the list
                                // written to the certificate.
                                observationUuids = uuids;

                                properties.put("observation_uuids", observationUuids);

                                revision.setUserProperties(properties);

                                // Returning true tells the updater to save this revision.
                                return true;
                            }

                        });

                    } catch (Exception e) {

                        Log.d("Error", "Error to update Observation uuids on certificate", e);

                    }

                }

            }

        } catch (Exception e) {

            Log.d("Error", "Error to insert or update the Observation details on certificate", e);

        }

    }

    /**
     * Creates a new observation document when observationUuid is null or empty, otherwise loads
     * the existing one, then writes the fields inside an updater. Afterwards observationUuid holds
     * the document id, which updateObservationUuids needs, so Save must call this method first.
     */
    void saveObservation() {

        try {

            if (DBHelper.nullToEmpty(observationUuid).equals("")) {

                observationDocument = App.getDatabase().createDocument();

            } else {

                observationDocument = App.getDatabase().getExistingDocument(observationUuid);

            }

            try {

                observationDocument.update(new Document.DocumentUpdater() {

                    @Override
                    public boolean update(UnsavedRevision revision) {

                        // An edit keeps the stored properties and merges in fresh sync metadata,
                        // while a new record starts from DBHelper's base record for the
                        // CERTIFICATEOBSERVATION type.
                        if (!DBHelper.nullToEmpty(observationUuid).equals("")) { //Update Record

                            // Take the properties from the revision being saved
                            Map<String, Object> TempMap = DBHelper.buildSyncMetadata(getActivity(), false, false);
                            observationProperties = revision.getUserProperties();

                            observationProperties.putAll(TempMap);

                        } else {

                            observationProperties = DBHelper.createBaseRecord(getActivity(), Types.CERTIFICATEOBSERVATION.toString(), false, false);

                        }

                        // The id, certificate and job links are set on every save, so an edited
                        // observation is re-linked to the ids this dialog was opened with.
                        observationProperties.put("uuid", observationDocument.getId());

                        observationProperties.put("certificate_uuid", certificateUuid);

                        observationProperties.put("job_uuid", jobUuid);

                        // Merged last, so form values override any key of the same name set above.
                        observationProperties.putAll(observationMap); //Update Record map

                        revision.setUserProperties(observationProperties);

                        // Recording the id here is what lets a new observation be linked to the
                        // certificate afterwards.
                        observationUuid = observationDocument.getId();

                        return true;

                    }

                });

            } catch (Exception e) {

                // A failed update shows a long toast, but the caller still goes on to link and
                // dismiss.
                String errorEmpty = getString(R.string.error_unable_to_create_record);

                Toast.makeText(getActivity(), errorEmpty, Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {

        }

    }

    /**
     * Inflates the save/cancel menu and handles its clicks; it reaches the toolbar through
     * binding, so it can only run after the layout is inflated.
     */
    void setupToolbar() {


        binding.toolbarBinding.toolbar.inflateMenu(R.menu.dialog_save);

        binding.toolbarBinding.toolbar.setTitle(getString(R.string.observation_recommendation));

        binding.toolbarBinding.toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.save:

                                try {

                                    // Each value is trimmed before saving, so "  3.1 " is stored
                                    // as "3.1".
                                    observationItemNo = binding.itemNoView.getText().toString().trim();

                                    observationItemComment = binding.commentView.getText().toString().trim();

                                    observationClassficationCode = binding.classificationView.getText().toString().trim();

                                    ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();

                                    observationMap = new HashMap<>();

                                    ElectricalCertificateMaps.CertificateObservationMaps observationMaps = electricalCertificateMaps.getObservationMaps();

                                    observationMaps.setObservationItemNo(observationItemNo);

                                    observationMaps.setObservationItemComment(observationItemComment);

                                    observationMaps.setObservationClassficationCode(observationClassficationCode);

                                    // toFieldMap turns the filled observation maps object into the
                                    // key-value map that saveObservation merges into the document.
                                    observationMap =  AbstractCertificates.toFieldMap(observationMaps);

                                } catch (Exception e) {

                                    Log.d("Error", "Error to get observatin details value", e);

                                }

                                // Order matters: saving first gives a new observation its id,
                                // which the linking call then adds to the certificate.
                                saveObservation();

                                updateObservationUuids(true);

                                dismiss();

                                return true;

                            case R.id.cancel:

                                dismiss();

                                return true;

                        }

                        // Returning false for any other item leaves it to the toolbar's default
                        // handling.
                        return false;

                    }

                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only observationDetails supplies observationUuid; when it is absent the entry is treated
        // as new.
        if (getArguments() != null) {

            certificateUuid = getArguments().getString("certificate_uuid");

            jobUuid = getArguments().getString("job_uuid");

            observationDetails = getArguments().getParcelable("observationDetails");

            if (observationDetails != null) {

                observationUuid = observationDetails.getUuid();

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.newobservation_add, container, false);

        // A blank details object keeps the binding non-null when adding a new observation, so the
        // form starts empty.
        if (observationDetails == null) {

            observationDetails = new ObservationDetails();

        }

        binding.setObservationdetails(observationDetails); //Assign observation details to binding

        View view = binding.getRoot();

        certificateGenericModel = new CertificateGenericModel(getActivity());

        observationViewmodel = new ObservationViewmodel(getActivity());

        binding.setObservationviewmodel(observationViewmodel);

        objectMapper = new ObjectMapper();

        // Must follow the inflate above, since the toolbar is reached through binding.
        setupToolbar();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps each registration paired and
        // limits bus events to the time the dialog is started.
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

    }

    /**
     * Receives the value picked in the system list dialog
     * @param certificateSystemListEvent
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent certificateSystemListEvent) {

        Log.d("List Changed", "TRUE");

        // Events arriving while the fragment is detached from an activity are ignored.
        if (getActivity() != null) {

            /**
             *  Set the value returned back from dialog to the text view that opened it
             */

            try {

                // Writes the picked systemId into the text view the view model remembered when the
                // list was opened.
                observationViewmodel.getTextView().setText(certificateSystemListEvent.systemId);

            } catch(Exception e) {

                Log.d("Error", "Error to get system list default value", e);

            }

        }

    }

}

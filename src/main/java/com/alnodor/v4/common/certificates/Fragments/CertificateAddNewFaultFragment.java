/*
 * Shows a dialog for adding or editing one fault record for a certificate and saves it to the
 * Couchbase Lite database. onCreate reads the arguments, onViewCreated fills the form from an
 * existing item, and the toolbar menu runs save, delete or cancel. Saving checks the form, writes
 * the fault document, then adds its id to the fault list and writes that list onto the certificate
 * document. A picked appliance comes back as a CertificateDefectsEvent on the Otto bus, which this
 * dialog only receives between onStart and onStop. The fields faultUuid and document are shared by
 * saving, deleting and the list update, so the order of those calls matters.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceFaultDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

/**
 * Menu actions and view clicks both go through this dialog, which also subscribes to the bus for
 * the appliance picked in the list dialogs.
 */
public class CertificateAddNewFaultFragment extends BaseDialogFragment implements View.OnClickListener {

    //region Properties
    @BindView(R.id.labelwarningbutton)
    Button labelwarningButton;
    @BindView(R.id.appliancetext)
    TextView appliancetextView;
    @BindView(R.id.detailsdefect)
    TextView detailsdefectView;
    @BindView(R.id.appliancevalue)
    TextView appliancevalue;
    @BindView(R.id.remedialactionText)
    TextView remedialactionView;
    @BindView(R.id.remedialactionvalue)
    EditText remedialactiontakenView;
    @BindView(R.id.detailsdefectvalue)
    EditText detailsdefectvalueView;

    Toolbar toolbar;
    /**
     * Working map for the certificate update, rebuilt inside each updater call.
     */
    Map<String, Object> revisionProperties;
    /**
     * Working map for the fault document, filled inside the save updater.
     */
    Map<String, Object> documentProperties;

    /**
     * An empty or null faultUuid means create mode; a value means an existing fault document is
     * being edited.
     */
    String customerUuid, certificateUuid, faultUuid, jobUuid;
    ApplianceDetails applianceDetails;

    // This is uuid of appliance selected for the fault
    String applianceUuid;
    /**
     * Passed to the appliance or asset picker; replaced by the argument list in onCreate.
     */
    ArrayList applianceUuids = new ArrayList();
    /**
     * List of the certificate's fault ids, changed in place and written back to the certificate by
     * updateDocumentFaults.
     */
    ArrayList faultUuids = new ArrayList();
    /**
     * Set by saveFault, then read by updateDocumentFaults and by the save menu handler to post the
     * saved id.
     */
    Document document;
    /**
     * Comes from the warning button's text at save time, not from a separate toggle state.
     */
    Boolean warningNoticeIssued = false;
    CertificateApplianceFaultDetailsItem faultDetailsItem;
    Boolean assetsMode = false;

    //endregion

    //region Constructor

    /**
     * Creates new instance for adding or editing an appliance fault
     *
     * @param customeruuid uuid of the customer
     * @param applianceuuids uuids of the appliances of the certificate
     * @param certificateFaultDetailsItem details items to edit
     * @param certificateUuid uuid of associated certificate document
     * @param faultUuids uuids of the faults of the certificate
     * @param jobUuid uuid of the job
     * @return CertificateAddNewFaultFragment
     */
    public static CertificateAddNewFaultFragment newInstance(String customeruuid, ArrayList applianceuuids,
                                                             CertificateApplianceFaultDetailsItem certificateFaultDetailsItem,
                                                             String certificateUuid, ArrayList faultUuids, String jobUuid) {
        // The bundle keys must match the ones onCreate reads, or the values arrive as null.
        CertificateAddNewFaultFragment fragment = new CertificateAddNewFaultFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("certificate_appianceuuid_list", applianceuuids);
        args.putStringArrayList("certificate_faults_uuid_list", faultUuids);
        args.putString("customer_uuid", customeruuid);
        args.putParcelable("certificateApplianceFaultDetailsItem", certificateFaultDetailsItem);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region Lifecycle


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance keeps document, faultUuid and applianceDetails when the
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // With no arguments, the id fields stay null and the dialog opens in create mode.
        if (getArguments() != null) {
            applianceUuids = getArguments().getStringArrayList("certificate_appianceuuid_list");
            faultUuids = getArguments().getStringArrayList("certificate_faults_uuid_list");
            customerUuid = getArguments().getString("customer_uuid");
            faultDetailsItem = getArguments().getParcelable("certificateApplianceFaultDetailsItem");
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.certificate_newfault_add, container, false);
        // The toolbar is looked up by hand rather than bound, and setupToolbar needs it to be set
        // first.
        toolbar = rootView.findViewById(R.id.toolbar);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on start means a selection posted while the dialog is stopped is not
        // received.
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

        // Universal text formatting
        detailsdefectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        remedialactionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        labelwarningButton.setOnClickListener(this);
        appliancevalue.setOnClickListener(this);

        // if we are on Assets section set a differnt text to open listfragment
        assetsMode = GeneralMethods.getPreferenceBoolean(getActivity(), "OnAssets");
        if (assetsMode) {
            appliancetextView.setText(getString(R.string.selectasset));
        }



        // Create mode uses a blank placeholder item and leaves faultUuid null, so setupToolbar
        // inflates the save menu; edit mode copies the stored values into the form.
        if (faultDetailsItem == null) {
            faultDetailsItem = new CertificateApplianceFaultDetailsItem("",
                    0L, "", "", "", "", false);
        } else {
            faultUuid = faultDetailsItem.getFault_uuid();
            detailsdefectvalueView.setText(faultDetailsItem.getDefects());
            remedialactiontakenView.setText(faultDetailsItem.getRemedialAction());

            applianceUuid = faultDetailsItem.getAppliance_uuid();
            if (!DBHelper.nullToEmpty(applianceUuid).equals("")) {
                // The appliance label comes from the make id on the appliance document; if there
                // is no make, the layout's default text stays.
                Map<String, Object> userproperties = GeneralMethods.getDocumentUserProperties(applianceUuid);

                String applianceMake = (String) userproperties.get("settingsappliancemakes_uuid");
                if (!DBHelper.nullToEmpty(applianceMake).equals("")) {
                    String text = DBHelper.getJobDescriptionText(applianceMake);
                    appliancevalue.setText(text);
                }
            }

            // The boolean is kept as the button text; saveFault turns it back into a boolean by
            // comparing the text with R.string.yes.
            if (faultDetailsItem.getWarningNoticeIssued()) {
                labelwarningButton.setText(getString(R.string.yes));
            } else {
                labelwarningButton.setText(getString(R.string.no));
            }
        }
		// getStringArrayList gives null when the key is missing, and updateDocumentFaults calls
		// contains, add and remove on this list.
		if (faultUuids == null) {
            faultUuids = new ArrayList();
        }
        // Prepare the Toolbar
        setupToolbar();
    }
    //endregion

    //region Methods

    /** Validate the input, save the fault document and close fragment,
     *  then write the fault list to the certificate document
     */
    void saveFault() {
        try {
			// applianceDetails is only set by processListChange; without a new pick, applianceUuid
			// keeps the edited item's value, or null when creating.
			if(applianceDetails!=null){
			  applianceUuid = applianceDetails.getUuid();
            }

            String del = detailsdefectvalueView.getText().toString().trim();
            String ra = remedialactiontakenView.getText().toString().trim();
			String warning = labelwarningButton.getText().toString().trim();
			// For example, a button showing Yes gives true, and any other text gives false.
			warningNoticeIssued = warning.equals(getString(R.string.yes));
            // Defects are checked first; only the first missing field shows a toast, nothing is
            // written, and the dialog stays open.
            if (DBHelper.nullToEmpty(del).equals("")) {
                String msg = getString(R.string.error_add_defects);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } else
            if (DBHelper.nullToEmpty(ra).equals("")) {
                String msg = getString(R.string.error_add_remedialaction);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } else {

                faultDetailsItem.setAppliance_uuid(applianceUuid);
                faultDetailsItem.setDefects(del);
                faultDetailsItem.setRemedialAction(ra);
                faultDetailsItem.setWarningNoticeIssued(warningNoticeIssued);



                App application = (App) getActivity().getApplication();

                // A non-empty faultUuid loads the existing fault document; otherwise a new
                // document with a generated id is created.
                if (!DBHelper.nullToEmpty(faultUuid).equals("")) {
                    // update
                    document = App.getDatabase().getExistingDocument(faultUuid);

                } else {
                    // create
                    document = App.getDatabase().createDocument(); // create a new document
                }
                try {

                    // Couchbase Lite runs this updater again if the revision conflicts, so
                    // documentProperties is rebuilt on each call. In update mode sync metadata is
                    // merged into the stored properties, which keeps their other fields; in create
                    // mode it starts from a base record of type APPLIANCEFAULTSANDDEFECTS.
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            if (!DBHelper.nullToEmpty(faultUuid).equals("")) {
                                // this is for update
                                documentProperties=DBHelper.buildSyncMetadata(getActivity(),true,false);
                                Map<String, Object> props = newRevision.getUserProperties();
                                props.putAll(documentProperties);
                                documentProperties = props;

                            } else {
                                // this is for create
                              documentProperties=  DBHelper.createBaseRecord(getActivity(), Types.APPLIANCEFAULTSANDDEFECTS.toString(),true,false);
                            }

                            // The document's own id is written into its fields through
                            // putDefectFields.
                            String documentid = document.getId();

                            Map<String, Object> modelMap = DBHelper.putDefectFields(documentid,
                                    applianceUuid, certificateUuid, del, ra, warningNoticeIssued, documentProperties);
                            // job_uuid is added after putDefectFields builds the map, so it is
                            // always stored.
                            modelMap.put("job_uuid",jobUuid);
                            newRevision.setUserProperties(modelMap);
                            return true;

                        }
                    });
                    // document still holds the id, and both updateDocumentFaults and the save
                    // handler read the id from it.
                    faultUuid = "";
                } catch (Exception e) {
                    String msg = getString(R.string.error_unable_to_create_record);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
                // Runs after the write whether or not it threw, so the certificate list gets
                // document's id in both cases.
                dismiss();
                updateDocumentFaults(faultUuids, false);


            }

        } catch (Exception ex) {

        }
    }

    /**
     * Toggle text of boolean field between Yes - No
     * @param current
     * @param buttontoggle
     */
    public void toggleYesNo(String current, Button buttontoggle) {
            // Text that matches neither Yes nor No leaves the button unchanged.
            if (current.equals(getString(R.string.no))) {
                buttontoggle.setText(getString(R.string.yes));
            } else if (current.equals(getString(R.string.yes))) {
                buttontoggle.setText(getString(R.string.no));
            }
    }

    /**
     * Prepare the Toolbar
     */
    void setupToolbar() {
        // Prepare the Toolbar
        if (DBHelper.nullToEmpty(faultUuid).equals("")) {
            // Create
            toolbar.inflateMenu(R.menu.dialog_save);
        } else {
            // Update
            toolbar.inflateMenu(R.menu.generic_update);
        }

        // This must be done after onCreateView
        toolbar.setTitle(getString(R.string.addfault));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Handle the menu item
                switch (item.getItemId()) {
                    case R.id.save:
                        // document is non-null only once a save has reached the write step, so the
                        // event carries the saved fault's id.
                        saveFault();
                        if (document != null)
                            AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(document.getId(),true));
                        return true;
                    case R.id.delete:

                        try {
                            // Removes the id from the certificate list before the fault document
                            // goes to the recycling bin; finally posts the event even if either
                            // step threw.
                            updateDocumentFaults(faultUuids, true);
                            DBHelper.moveDocumentToRecyclingBin(faultUuid,getActivity());
                            dismiss();
                        } catch (Exception ex) {

                        }finally {
                            AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(faultUuid,true));
                        }

                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }
    //endregion

    /**
     *  Add or remove the id of the current fault document in the fault list
     *  and write that list to the certificate document.
     *  The current document is either a new or an update document
     * @param faultsUuids
     */
    void updateDocumentFaults(ArrayList faultsUuids, Boolean forDelete) {

        App application = (App) getActivity().getApplication();

        // document is null when no save has run in this instance, such as deleting straight from
        // edit mode; it is then loaded by faultUuid.
        if (document == null) // this occurs when we open an existing document
        {
            if (!DBHelper.nullToEmpty(faultUuid).equals("")) {
                // Update
                document = App.getDatabase().getExistingDocument(faultUuid);

            } else {
                // Create
                document = App.getDatabase().createDocument(); // create a new document
            }
        }

        // Adds without duplicates, or removes when deleting. For example, list [a, b] with
        // document c gives [a, b, c] on save, and deleting b gives [a].
        if (!DBHelper.nullToEmpty(document.getId()).equals("") && !forDelete) {
            // add the doc id to list
            if (!faultsUuids.contains(document.getId()))
                faultsUuids.add(document.getId());
        } else {
            // delete the doc id from list
            faultsUuids.remove(document.getId());
        }

        Document doc = App.getDatabase().getDocument(certificateUuid);
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // Sync metadata is merged over the certificate's current properties, then
                    // appliance_fault_uuids is replaced with the whole list.
                    revisionProperties = DBHelper.buildSyncMetadata(getActivity(), false, false);
                    Map<String, Object> props = newRevision.getUserProperties();
                    props.putAll(revisionProperties);
                    revisionProperties = props;
                    revisionProperties.put("appliance_fault_uuids", faultsUuids);

                    newRevision.setUserProperties(revisionProperties);
                    return true;
                }
            });

        } catch (Exception ex) {

        }

    }

    /**
     * Handle button and textview clicks
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Picker dialogs get the certificate's appliance ids; their selection comes back through
        // processListChange, not as a return value.
        switch (v.getId()) {
            case R.id.labelwarningbutton:
                toggleYesNo(labelwarningButton.getText().toString(),labelwarningButton);
                break;
            case  R.id.appliancevalue:
                if(assetsMode) {
                    CertificateAssetListFragment.Companion.newInstance(customerUuid,
                            getString(R.string.certificate_cp12),
                            applianceUuids, true)
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    ApplianceListFragment.newFaultInstance(jobUuid, customerUuid,
                            getString(R.string.certificate_cp12), applianceUuids, true).show(getActivity().getSupportFragmentManager(), "dialog");
                }
        }
    }

    /**
     * Receive the appliance selected in the list
     */
    @Subscribe
    public void processListChange(CertificateDefectsEvent event) {
        Log.d("List Changed", "TRUE");
        // An event can arrive while the dialog is detached; without an activity, the views are not
        // updated.
        if (getActivity() == null) return;

        // Only resolved events with an appliance set applianceDetails, which saveFault later reads
        // for the appliance id.
        if(event.isResolved) {
            applianceDetails = event.appliance;
            if(applianceDetails != null)
            {
                String applianceName = applianceDetails.getAppmakename();
                appliancevalue.setText(applianceName);
            }
        }

    }
}

/*
 * Runs a multi-page form for a CD10 oil certificate. It creates a new certificate document, or
 * edits the one whose id arrives in the intent. A background loader reads the stored certificate
 * into plain fields and builds the spinner option lists. onLoadFinished then copies those fields
 * into the widgets and restores the burner and nozzle choices. Next checks the current ViewFlipper
 * page, and saveFormValues reads every widget back into the fields, writes them through
 * populateCertificateMap and advances; Back saves and steps back, or closes on the first page.
 * Otto events, received only between onStart and onStop, change the appliance, refresh the burner
 * and nozzle spinners, set the observation text or close the form.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateObservationEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.Fragments.ApplianceAddEditBurnerFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.Fragments.ApplianceAddNewNozzleFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.OilCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * The activity implements LoaderCallbacks<Query> only to load off the main thread. The Query
 * result is always null, and the loaded data travels through this activity's fields, so
 * onLoadFinished must read fields rather than its cursor argument.
 */
public class CertificateCD10AddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {
    @InjectView(R.id.riskcompletedbutton)
    Button riskCompletedButton;
    @InjectView(R.id.tanktypespinner)
    Spinner tankTypeSpinner;
    @InjectView(R.id.appliancetanktypedspinner)
    Spinner applianceTankTypeSpinner;
    @InjectView(R.id.capacity)
    EditText capacityEditText;
    @InjectView(R.id.ofcertlicense)
    EditText ofCertLicenseEditText;
    @InjectView(R.id.oilstoragemake)
    EditText oilStorageMakeEditText;
    @InjectView(R.id.oilstorageserialnumber)
    EditText oilStorageSerialNumberEditText;
    @InjectView(R.id.remotefillingsystembutton)
    Button remoteFillingSystemButton;
    @InjectView(R.id.overfillalarmfacilitybutton)
    Button overfillAlarmFacilityButton;
    @InjectView(R.id.oilsupplylineod)
    EditText oilSupplyLineOdEditText;
    @InjectView(R.id.oilsupplytype)
    Spinner oilSupplyTypeSpinner;
    @InjectView(R.id.pressuretestedbutton)
    Button pressureTestedButton;
    @InjectView(R.id.oftecoilpipebutton)
    Button oftecCoilPipeButton;
    @InjectView(R.id.remotesensingfirebutton)
    Button remoteSensingFireButton;
    @InjectView(R.id.boilertypespinner)
    Spinner boilerTypeSpinner;
    @InjectView(R.id.sedbukefficiency)
    EditText sedbukEfficiencyEditText;
    @InjectView(R.id.spinnerfluetype)
    Spinner fluetypeSpinner;
    @InjectView(R.id.terminationmanufacturesbutton)
    Button terminationManufacturesButton;
    @InjectView(R.id.stainlesssteellinedbutton)
    Button stainlessSteelLinedButton;
    @InjectView(R.id.stainlesssteellineddia)
    EditText stainlessSteelLinedDiaEditText;
    @InjectView(R.id.locationapproved)
    EditText locationApprovedEditText;
    @InjectView(R.id.noofbends)
    EditText noOfBendsEditText;
    @InjectView(R.id.noofaccessdoors)
    EditText noOfAccessDoorsEditText;
    @InjectView(R.id.spinnerflueingarrangements)
    Spinner flueingArrangementsSpinner;
    @InjectView(R.id.combustion)
    EditText combustionEditText;
    @InjectView(R.id.ventilation)
    EditText ventilationEditText;
    @InjectView(R.id.oftechguidancebutton)
    Button oftecGuidanceButton;
    @InjectView(R.id.electricalminorworksbutton)
    Button electricalMinorWorksButton;
    @InjectView(R.id.electricalinstallationbutton)
    Button electricalInstallationButton;
    @InjectView(R.id.independenttimebutton)
    Button independentTimeButton;
    @InjectView(R.id.programmerbutton)
    Button programmerButton;
    @InjectView(R.id.roomthermostatbutton)
    Button roomThermostatButton;
    @InjectView(R.id.cylinderthermostatbutton)
    Button cylinderThermostatButton;
    @InjectView(R.id.trvsbutton)
    Button trvsButton;
    @InjectView(R.id.heatingbutton)
    Button heatingButton;
    @InjectView(R.id.dhwbutton)
    Button dhwButton;
    @InjectView(R.id.automaticbypassbutton)
    Button automaticBypassButton;
    @InjectView(R.id.boilersystemwiredbutton)
    Button boilerSystemWiredButton;
    @InjectView(R.id.preparationsystemflushedbutton)
    Button preparationSystemFlushedButton;
    @InjectView(R.id.completionsystemflushedbutton)
    Button completionSystemFlushedButton;
    @InjectView(R.id.suitableinhibitorbutton)
    Button suitableInhibitorButton;
    @InjectView(R.id.suitablcoldwaterbutton)
    Button suitableColdWaterButton;
    @InjectView(R.id.differentialacross)
    EditText differentialAcrossEditText;
    @InjectView(R.id.sealedsystempressure)
    EditText sealedSystemPressureEditText;
    @InjectView(R.id.coldwatertemp)
    EditText coldWaterTempEditText;
    @InjectView(R.id.dhwtemp)
    EditText dhwTempEditText;
    @InjectView(R.id.flowrate)
    EditText flowRateEditText;
    @InjectView(R.id.commissionarrangedbybutton)
    Button commissionArrangedByButton;
    @InjectView(R.id.commissiontoarrangedby)
    EditText commissionToArrangedByEditText;
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    @InjectView(R.id.burnerspinner)
    Spinner burnerSpinner;
    @InjectView(R.id.nozzlespinner)
    Spinner nozzleSpinner;
    @InjectView(R.id.burnertextView)
    TextView burnerTextView;
    @InjectView(R.id.nozzletextView)
    TextView nozzleTextView;
    @InjectView(R.id.addnewburner)
    Button addNewBurnerButton;
    @InjectView(R.id.addnozzle)
    Button addNozzleButton;
    //Layout items
    @InjectView(R.id.appliancelistheader)
    TextView applianceListHeader2;
    @InjectView(R.id.appliancelistview)
    ListView applianceListView;
    @InjectView(R.id.noappliancetext)
    TextView noApplianceTextView;
    @InjectView(R.id.noappliancehint)
    TextView noApplianceHintTextView;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.appliancelinearlayout)
    LinearLayout applianceLinearLayout;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.progressWheel)
    ProgressWheel progressWheel;
    EditText observationEditText;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSaveText;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNextText;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBackText;
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    /**
     * Related record id from the intent extra "uuid". getRelatedUuid returns it, and it is passed
     * to the burner and nozzle dialogs.
     */
    String uuid;
    String todoUuid;
    String jobUuid;
    /**
     * Null or empty means add mode. onCreate takes it from the intent and lets a restored instance
     * state override it. populateCertificateMap fills it from certificateDocument's id on the
     * first save, so later saves update the same document.
     */
    String certificateUuid;
    /**
     * Appliance whose burners are listed. It is set from the last entry of
     * appliance_readings_uuids when a certificate loads, set or cleared by
     * CertificateApplianceListEvent, and required by the page 1 check when onAssets is false.
     */
    String applianceUuid;
    /**
     * Backs applianceListAdapter. onCreate builds the adapter on it while it is still empty.
     */
    ArrayList<ApplianceDetails> applianceDetailsList;
    CertificateApplianceListAdapter applianceListAdapter;
    /**
     * Spinner labels with the selectTitle placeholder at index 0. Index n, for n of 1 or more, is
     * the label of the row at n - 1 in burnerDocumentRows or nozzleDocumentRows.
     */
    ArrayList<String> burnerModelList;
    ArrayList<String> nozzleTypeList;
    /**
     * Ids of the chosen burner and nozzle documents, read from the selected rows' uuid property;
     * an empty string means nothing is chosen. populateCertificateMap writes them as burner_uuid
     * and nozzle_uuid.
     */
    String burnerUuid;
    String nozzleUuid;
    /**
     * True while Back handles a page, so saveFormValues stores the values without calling showNext
     * and the Back handler can call showPrevious itself. Next resets it to false.
     */
    Boolean navigatingBackFlag = false;
    /**
     * Raw property values read from the stored document, typed Object because their stored type is
     * not fixed. onLoadFinished hands each one to setYesNoValueToButton. These fields only carry
     * values from the document to the buttons; the Integer fields below carry button values back
     * into the document.
     */
    Object riskAssessmentCompletedRaw;
    /**
     * Spinner texts kept as the displayed strings themselves. Loading pre-selects them, and saving
     * reads them from getSelectedItem.
     */
    String tankType;
    String applianceTankType;
    /**
     * Rebuilt on the loader thread in loadInBackground and bound to their spinners in
     * onLoadFinished. A stored value is reselected only if it equals one of these strings exactly.
     */
    ArrayList<String> applianceTankTypeOptionsList = new ArrayList<>();
    ArrayList<String> tankTypeOptionsList = new ArrayList<>();
    ArrayList<String> oilSupplyTypeOptionsList = new ArrayList<>();
    ArrayList<String> boilerTypeOptionsList = new ArrayList<>();
    ArrayList<String> fluetypeOptionsList = new ArrayList<>();
    ArrayList<String> flueingArrangementOptionsList = new ArrayList<>();
    String ofCertLicenseNumber;
    String oilStorageMake;
    String oilStorageSerialNumber;
    Object remoteFillingSystemPressureTestedRaw;
    Object overfillAlarmFacilityRaw;
    String oilSupplyLineOd;
    String oilSupplyLineMaterialType;
    Object oilSupplyPressureTestedRaw;
    Object oftecCoilPipeRaw;
    Object remoteSensingFireRaw;
    String boilerType;
    String fluetype;
    Object terminationManufacturesRaw;
    Object stainlessSteelLinedFitterValue;
    String stainlessSteelLinedFitterDia;
    String locationOfApprovedNotice;
    String flueingArrangementsForOil;
    String airSupplyCombustion;
    String airSupplyVentilation;
    Object airSupplyOftecGuidanceValue;
    Object electricalMinorWorkCertificateValue;
    Object electricalInstallationCertificateValue;
    Object independentTimeTempControlValue;
    Object programmerValue;
    Object roomThermostatValue;
    Object cylinderThermostatValue;
    Object trvsValue;
    Object noOfZonesHeatingValue;
    Object noOfZonesDhwValue;
    Object noOfZonesAutomaticBypassValue;
    Object noOfZonesBoilerWiredValue;
    Object systemDetailsPreparationValue;
    Object systemDetailsCompletionValue;
    Object systemDetailsSuitableInhibitorValue;
    Object combiBoilerColdWaterValue;
    String differentialAcrossValue;
    String sealedSystemPressure;
    String coldWaterTemp;
    String dhwTemp;
    String flowRate;
    Object commissioningArrangedByInstallerValue;
    String commissioningArrangedTo;
    boolean firstLoadFlag = true;
    /**
     * Stored appliance_readings_uuids list. Each element is a map read for its appliance_uuid.
     */
    ArrayList applianceReadingsUuidsList = new ArrayList();
    /**
     * Returned by getShowExtraOptions; true from construction.
     */
    Boolean canEdit = true;
    /**
     * Query rows behind the burner and nozzle spinners. They are filled in the same loop as
     * burnerModelList and nozzleTypeList, skipping rows with an empty label, so row index equals
     * spinner position minus one. Example: labels [Select, A, B] with rows [rowA, rowB]; picking
     * position 2 reads rowB.
     */
    List<QueryRow> burnerDocumentRows = new ArrayList<>();
    List<QueryRow> nozzleDocumentRows = new ArrayList<>();
    /**
     * Yes/no values read from the buttons by saveFormValues through getButtonYesNoValue and
     * written by populateCertificateMap. They stay null until the first save reads the buttons.
     */
    Integer riskAssessmentCompletedValue;
    Integer remoteFillingSystemValue;
    Integer overfillAlarmFacilityValue;
    Integer oilSupplyPressureTestedValue;
    Integer oftecCoilPipeValue;
    Integer remoteSensingFireValue;
    Integer terminationManufacturesValue;
    Integer stainlessSteelLinedValue;
    Integer airSupplyOftecGuidanceValue2;
    Integer electricalMinorWorkValue;
    Integer electricalInstallationValue;
    Integer independentTimeValue;
    Integer programmerValueNumber;
    Integer roomThermostatValueNumber;
    Integer cylinderThermostatValueNumber;
    Integer trvsValueNumber;
    Integer noOfZonesHeatingValueNumber;
    Integer noOfZonesDhwValueNumber;
    Integer noOfZonesAutomaticBypassValueNumber;
    Integer noOfZonesBoilerWiredValueNumber;
    Integer systemDetailsPreparationNumber;
    Integer systemDetailsCompletionNumber;
    Integer systemDetailsSuitableInhibitorNumber;
    Integer combiBoilerColdWaterTreatmentValue;
    Integer commissioningArrangedByValue;
    /**
     * Numeric fields start at 0. When its box is left empty, each keeps its last value.
     * saveFormValues sets capacity or efficiency back to 0 when the text does not parse as a long.
     */
    long capacityValue = 0L;
    long sedbukEfficiencyValue = 0L;
    Integer noOfBendsValue = 0;
    Integer noOfAccessDoorsValue = 0;
    /**
     * Each activity instance starts with a newly created document. In edit mode
     * loadInBackground() replaces it with the existing document, so only add mode keeps this one.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    /**
     * Set by the Next handler when a page check fails. While it is true, saveFormValues neither
     * writes the document nor moves the flipper.
     */
    Boolean validationFailed = false;
    /**
     * Backs isReadyToSave. Next sets it to true when the form reaches page 8 and Save replaces
     * Next. Back sets it to false.
     */
    Boolean saveVisible = false;
    /**
     * Rebuilt on each populateCertificateMap call from the general certificate map plus the CD10
     * keys, then passed to updateCertificateDocument.
     */
    Map<String, Object> certificateValues = new HashMap();
    /**
     * Error codes collected on the loader thread. onLoadFinished shows them together through
     * showBadQueryError.
     */
    ArrayList<Integer> loadErrors = new ArrayList();
    /**
     * Binds spinner adapters and reads and writes the yes/no buttons. onCreate creates it, so it
     * exists before onLoadFinished or any click handler uses it.
     */
    CertificateGenericModel certificateGenericModel;

    @Override
    public Document getCertificateDocument() {
        return this.certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cd10);
    }

    /**
     * Null or empty until an existing id arrives, or until the first save assigns the new
     * document's id.
     */
    @Override
    public String getCertificateDocumentId() {
        return this.certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return this.canEdit;
    }

    /**
     * The host reads this to decide whether saving is allowed. It mirrors saveVisible, so it is
     * true only after Next has reached page 8.
     */
    @Override
    public Boolean isReadyToSave() {
        return this.saveVisible;
    }

    @Override
    public String getJobUuid() {
        return this.jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return this.uuid;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_cd10oil;
    }

    /**
     * Selects the adapter entry equal to optionValue and leaves the selection alone when the value
     * is null or empty. Matching uses ArrayAdapter.getPosition, so the stored text must equal a
     * list entry exactly, such as the same resource string. Any exception, including an adapter
     * that is not an ArrayAdapter, is logged and ignored.
     */
    void selectSpinnerItem(Spinner spinner, String optionValue) {
        try {
            if (!DBHelper.nullToEmpty(optionValue).equals("")) {
                ArrayAdapter activityTypesAdapter = (ArrayAdapter) (spinner.getAdapter());
                int position = activityTypesAdapter.getPosition(optionValue);

                spinner.setSelection(position);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set spinner selection", e);
        }
    }

    /**
     * Reads fieldMapKey from the document with id uuidValue and selects the spinner entry with
     * that text. This lets a saved burner or nozzle id be shown by its model or type label. Any
     * failure along the way is logged and leaves the selection unchanged.
     */
    public void selectSpinnerItemFromDocument(Spinner spinner, String uuidValue, String fieldMapKey) {
        try {
            Document document = App.getDatabase().getExistingDocument(uuidValue);
            Map<String, Object> tempMap = document.getProperties();
            String optionValue = (String) (tempMap.get(fieldMapKey));
            ArrayAdapter activityTypesAdapter = (ArrayAdapter) (spinner.getAdapter());
            int position = activityTypesAdapter.getPosition(optionValue);

            spinner.setSelection(position);
        } catch (Exception e) {
            Log.d("Error", "Error to set spinner selected item", e);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * Wires every listener and sets up the empty appliance list and the placeholder-only burner
     * and nozzle lists. It then restarts loader 0, so each creation reloads from the database, and
     * forceLoad starts loadInBackground at once. The field initializer has already created a new
     * document; a restored certificate_uuid replaces it here, and edit mode replaces it on the
     * loader thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore saved instance state if available
        if (savedInstanceState != null) {
            // Restores the page that was showing before the activity was recreated;
            // onSaveInstanceState stores it under flipperPos.
            int checklistFlipperPos = savedInstanceState.getInt("flipperPos");

            viewFlipper.setDisplayedChild(checklistFlipperPos);
        }

        Intent intent = getIntent();
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");

            certificateUuid = intent.getStringExtra("certificate_uuid");
            // if a certificateUuid is received assume the user wants to edit that document
        }
        // An id from the saved state wins over the intent extra. An add-mode certificate that was
        // saved once before recreation therefore keeps updating the same document, not a fresh
        // one.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        //Set red * next to text views.
        burnerTextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // &#160; is a non-breaking space, so the red asterisk stays on the same line as the nozzle
        // label.
        nozzleTextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // Created before the loader is started, because onLoadFinished and every listener call it.
        certificateGenericModel = new CertificateGenericModel(this);
        //Set up click listeners
        toolbarNextText.setOnClickListener(clickListener);
        toolbarBackText.setOnClickListener(clickListener);

        //Certificate button click listeners
        riskCompletedButton.setOnClickListener(clickListener);
        remoteFillingSystemButton.setOnClickListener(clickListener);
        overfillAlarmFacilityButton.setOnClickListener(clickListener);
        pressureTestedButton.setOnClickListener(clickListener);
        oftecCoilPipeButton.setOnClickListener(clickListener);
        remoteSensingFireButton.setOnClickListener(clickListener);
        terminationManufacturesButton.setOnClickListener(clickListener);
        stainlessSteelLinedButton.setOnClickListener(clickListener);
        oftecGuidanceButton.setOnClickListener(clickListener);
        electricalMinorWorksButton.setOnClickListener(clickListener);
        electricalInstallationButton.setOnClickListener(clickListener);
        independentTimeButton.setOnClickListener(clickListener);
        programmerButton.setOnClickListener(clickListener);
        roomThermostatButton.setOnClickListener(clickListener);
        cylinderThermostatButton.setOnClickListener(clickListener);
        trvsButton.setOnClickListener(clickListener);
        heatingButton.setOnClickListener(clickListener);
        dhwButton.setOnClickListener(clickListener);
        automaticBypassButton.setOnClickListener(clickListener);
        boilerSystemWiredButton.setOnClickListener(clickListener);
        preparationSystemFlushedButton.setOnClickListener(clickListener);
        completionSystemFlushedButton.setOnClickListener(clickListener);
        suitableInhibitorButton.setOnClickListener(clickListener);
        suitableColdWaterButton.setOnClickListener(clickListener);
        commissionArrangedByButton.setOnClickListener(clickListener);

        //End of Certificate button click listeners

        //Set up spinner item selected listeners
        burnerSpinner.setOnItemSelectedListener(itemSelectedListener);
        // Both spinners share itemSelectedListener, which tells them apart by parent view id.
        nozzleSpinner.setOnItemSelectedListener(itemSelectedListener);

        addNewBurnerButton.setOnClickListener(clickListener);
        addNozzleButton.setOnClickListener(clickListener);

        //Array lists
        applianceDetailsList = new ArrayList<>();
        // Both lists hold only the selectTitle placeholder at first, so the spinners offer just
        // the select option until burners load.
        burnerModelList = new ArrayList<>();
        nozzleTypeList = new ArrayList<>();

        //Populate spinners
        burnerModelList.add(getString(R.string.selectTitle));
        nozzleTypeList.add(getString(R.string.selectTitle));

        // Set up the ListViews adapters
        applianceListAdapter = new CertificateApplianceListAdapter(this, applianceDetailsList, applianceDetailsList.size());
        applianceListView.setAdapter(applianceListAdapter);

        // Initial display: the no-appliance text and hint are visible and the list header is
        // hidden.
        GeneralMethods.showViews(applianceLinearLayout, noApplianceTextView, noApplianceHintTextView, divider);
        applianceListHeader2.setVisibility(View.GONE);
        String message = getString(R.string.certificate_noappliance);
        noApplianceTextView.setText(message);
        progressWheel.setVisibility(View.GONE);

        GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);

        // Prepare data for the loader
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    /**
     * Builds an anonymous AsyncTaskLoader whose loadInBackground fills this activity's fields. The
     * id and bundle arguments are not used.
     */
    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                // Runs on a background thread. In edit mode it opens the existing document, reads
                // it into fields and calls loadCertificateDetails. The live query and the customer
                // load each run in their own try, so one failing does not stop the other, and the
                // six spinner option lists are built last.
                try {
                    //Load certificate if edit mode
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        // Replaces the document created by the field initializer with the stored
                        // one, so later writes go to the certificate being edited.
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificate(certificateUuid);
                        loadCertificateDetails();
                    }
                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        // Load failures are recorded by code so onLoadFinished() can report them
                        // together. Code 1 is the appliance live query, 2 is the property details,
                        // and 3 is anything else in loadInBackground().
                        loadErrors.add(1);
                        Log.d("Error", "Error to get appliance details", e);
                    }

                    try {
                        ///Pull customer details form db and set to screen fields.
                        loadCustomerDetails();
                    } catch (Exception e) {
                        loadErrors.add(2);
                        Log.d("Error", "Error to set customer details", e);
                    }

                    // A saved spinner value is the displayed string itself. selectSpinnerItem can
                    // therefore only reselect a stored value that equals one of these resource
                    // strings.
                    tankTypeOptionsList = new ArrayList<>();

                    tankTypeOptionsList.add(
                            getString(
                                    R.string.metal
                            )
                    );

                    tankTypeOptionsList.add(
                            getString(
                                    R.string.plastic
                            )
                    );

                    tankTypeOptionsList.add(
                            getString(
                                    R.string.bunded
                            )
                    );

                    // Same three tank choices as tankTypeOptionsList, kept in a separate list for
                    // the appliance tank spinner.
                    applianceTankTypeOptionsList = new ArrayList<>();

                    applianceTankTypeOptionsList.add(
                            getString(
                                    R.string.metal
                            )
                    );

                    applianceTankTypeOptionsList.add(
                            getString(
                                    R.string.plastic
                            )
                    );

                    applianceTankTypeOptionsList.add(
                            getString(
                                    R.string.bunded
                            )
                    );

                    // The oil supply line offers only the metal and plastic choices.
                    oilSupplyTypeOptionsList = new ArrayList<>();

                    oilSupplyTypeOptionsList.add(
                            getString(
                                    R.string.metal
                            )
                    );

                    oilSupplyTypeOptionsList.add(
                            getString(
                                    R.string.plastic
                            )
                    );

                    // Five boiler choices, bound to boilerTypeSpinner in this order.
                    boilerTypeOptionsList = new ArrayList<>();

                    boilerTypeOptionsList.add(
                            getString(
                                    R.string.regular
                            )
                    );

                    boilerTypeOptionsList.add(
                            getString(
                                    R.string.combi
                            )
                    );

                    boilerTypeOptionsList.add(
                            getString(
                                    R.string.cond
                            )
                    );

                    boilerTypeOptionsList.add(
                            getString(
                                    R.string.cooker
                            )
                    );

                    boilerTypeOptionsList.add(
                            getString(
                                    R.string.room_heater
                            )
                    );

                    // Three flue choices, bound to fluetypeSpinner in this order.
                    fluetypeOptionsList = new ArrayList<>();

                    fluetypeOptionsList.add(
                            getString(
                                    R.string.room_sealed_balance
                            )
                    );

                    fluetypeOptionsList.add(
                            getString(
                                    R.string.low_level_discarge
                            )
                    );

                    fluetypeOptionsList.add(
                            getString(
                                    R.string.conventionally_open_flued
                            )
                    );

                    // Four flueing arrangement choices; the selected text is saved as
                    // flueingarrangementsforoil.
                    flueingArrangementOptionsList = new ArrayList<>();

                    flueingArrangementOptionsList.add(
                            getString(
                                    R.string.oil
                            )
                    );

                    flueingArrangementOptionsList.add(
                            getString(
                                    R.string.gas
                            )
                    );

                    flueingArrangementOptionsList.add(
                            getString(
                                    R.string.solid_fuel
                            )
                    );

                    flueingArrangementOptionsList.add(
                            getString(
                                    R.string.all
                            )
                    );
                } catch (Exception e) {
                    loadErrors.add(3);
                    Log.d("Error", "Error to load cd 100 certificate data", e);
                }
                // loadInBackground() always returns null; results are passed through fields of
                // this activity, not through the returned Query.
                return null;
            }
        };
        // The anonymous loader does not override onStartLoading, so forceLoad is the call that
        // makes loadInBackground run.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> cursorLoader, Query cursor) {
        try {
            // If there were bad queries, report them
            if (!loadErrors.isEmpty())
                GeneralMethods.showBadQueryError(loadErrors, this);

            certificateGenericModel.setGenericAdapter(tankTypeSpinner, tankTypeOptionsList);

            certificateGenericModel.setGenericAdapter(applianceTankTypeSpinner, applianceTankTypeOptionsList);

            certificateGenericModel.setGenericAdapter(oilSupplyTypeSpinner, oilSupplyTypeOptionsList);

            certificateGenericModel.setGenericAdapter(boilerTypeSpinner, boilerTypeOptionsList);

            certificateGenericModel.setGenericAdapter(fluetypeSpinner, fluetypeOptionsList);

            certificateGenericModel.setGenericAdapter(flueingArrangementsSpinner, flueingArrangementOptionsList);

            // Edit mode only. An exception here silently ends the rest of this block, so widgets
            // after the failing one keep their defaults.
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                try {
                    certificateGenericModel.setYesNoValueToButton(riskAssessmentCompletedRaw, riskCompletedButton);
                    certificateGenericModel.setYesNoValueToButton(remoteFillingSystemPressureTestedRaw, remoteFillingSystemButton);
                    certificateGenericModel.setYesNoValueToButton(overfillAlarmFacilityRaw, overfillAlarmFacilityButton);
                    certificateGenericModel.setYesNoValueToButton(oilSupplyPressureTestedRaw, pressureTestedButton);
                    certificateGenericModel.setYesNoValueToButton(oftecCoilPipeRaw, oftecCoilPipeButton);
                    certificateGenericModel.setYesNoValueToButton(remoteSensingFireRaw, remoteSensingFireButton);
                    certificateGenericModel.setYesNoValueToButton(terminationManufacturesRaw, terminationManufacturesButton);
                    certificateGenericModel.setYesNoValueToButton(stainlessSteelLinedFitterValue, stainlessSteelLinedButton);
                    certificateGenericModel.setYesNoValueToButton(airSupplyOftecGuidanceValue, oftecGuidanceButton);
                    certificateGenericModel.setYesNoValueToButton(electricalMinorWorkCertificateValue, electricalMinorWorksButton);
                    certificateGenericModel.setYesNoValueToButton(electricalInstallationCertificateValue, electricalInstallationButton);
                    certificateGenericModel.setYesNoValueToButton(independentTimeTempControlValue, independentTimeButton);
                    certificateGenericModel.setYesNoValueToButton(programmerValue, programmerButton);
                    certificateGenericModel.setYesNoValueToButton(roomThermostatValue, roomThermostatButton);
                    certificateGenericModel.setYesNoValueToButton(cylinderThermostatValue, cylinderThermostatButton);
                    certificateGenericModel.setYesNoValueToButton(trvsValue, trvsButton);
                    certificateGenericModel.setYesNoValueToButton(noOfZonesHeatingValue, heatingButton);
                    certificateGenericModel.setYesNoValueToButton(noOfZonesDhwValue, dhwButton);
                    certificateGenericModel.setYesNoValueToButton(noOfZonesAutomaticBypassValue, automaticBypassButton);
                    certificateGenericModel.setYesNoValueToButton(noOfZonesBoilerWiredValue, boilerSystemWiredButton);
                    certificateGenericModel.setYesNoValueToButton(systemDetailsPreparationValue, preparationSystemFlushedButton);
                    certificateGenericModel.setYesNoValueToButton(systemDetailsCompletionValue, completionSystemFlushedButton);
                    certificateGenericModel.setYesNoValueToButton(systemDetailsSuitableInhibitorValue, suitableInhibitorButton);
                    certificateGenericModel.setYesNoValueToButton(combiBoilerColdWaterValue, suitableColdWaterButton);
                    certificateGenericModel.setYesNoValueToButton(commissioningArrangedByInstallerValue, commissionArrangedByButton);

                    // Spinners are matched by the stored text. A stored value that is not in the
                    // option list does not select a matching entry.
                    selectSpinnerItem(tankTypeSpinner, tankType);
                    selectSpinnerItem(applianceTankTypeSpinner, applianceTankType);
                    selectSpinnerItem(oilSupplyTypeSpinner, oilSupplyLineMaterialType);
                    selectSpinnerItem(boilerTypeSpinner, boilerType);
                    selectSpinnerItem(fluetypeSpinner, fluetype);
                    selectSpinnerItem(flueingArrangementsSpinner, flueingArrangementsForOil);

                    ofCertLicenseEditText.setText(ofCertLicenseNumber);
                    oilStorageMakeEditText.setText(oilStorageMake);
                    oilStorageSerialNumberEditText.setText(oilStorageSerialNumber);
                    oilSupplyLineOdEditText.setText(oilSupplyLineOd);
                    stainlessSteelLinedDiaEditText.setText(stainlessSteelLinedFitterDia);
                    locationApprovedEditText.setText(locationOfApprovedNotice);
                    combustionEditText.setText(airSupplyCombustion);
                    ventilationEditText.setText(airSupplyVentilation);
                    differentialAcrossEditText.setText(differentialAcrossValue);
                    sealedSystemPressureEditText.setText(sealedSystemPressure);
                    coldWaterTempEditText.setText(coldWaterTemp);
                    dhwTempEditText.setText(dhwTemp);
                    flowRateEditText.setText(flowRate);
                    commissionToArrangedByEditText.setText(commissioningArrangedTo);
                    // Numbers are shown as their decimal text, so an unset value appears as 0.
                    capacityEditText.setText(String.valueOf(capacityValue));
                    sedbukEfficiencyEditText.setText(String.valueOf(sedbukEfficiencyValue));
                    noOfBendsEditText.setText(String.valueOf(noOfBendsValue));
                    noOfAccessDoorsEditText.setText(String.valueOf(noOfAccessDoorsValue));
                } catch (Exception ignored) {
                }
            }
            // A stored burner means a saved choice to restore. loadBurners lists that appliance's
            // burners and preselects it, then loadNozzles fills the nozzle list. loadNozzles must
            // come after loadBurners, because loadBurnerSpinner resets the nozzle list to the
            // placeholder alone.
            if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                try {
                    loadBurners(applianceUuid, burnerUuid);
                } catch (Exception e) {
                    Log.d("Error", "Error to set burner list", e);
                }

                try {
                    loadNozzles(burnerUuid);
                } catch (Exception e) {
                    Log.d("Error", "Error to set nozzle adapter", e);
                }

                certificateGenericModel.setGenericAdapter(nozzleSpinner, nozzleTypeList);
                // Changing the burner selection also fires itemSelectedListener, which reloads
                // that burner's nozzles and reselects nozzleUuid.
                selectSpinnerItemFromDocument(burnerSpinner, burnerUuid, "burnermodel");
                selectSpinnerItemFromDocument(nozzleSpinner, nozzleUuid, "nozzletype");
            } else {
                // With no stored burner, a known appliance still gets its burner list, with
                // nothing preselected.
                if (!DBHelper.nullToEmpty(applianceUuid).equals("")) {
                    loadBurners(applianceUuid, "");
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set cd certificate data", e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back in onCreate: flipperPos restores the page and certificate_uuid
        // restores the document being edited.
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for Otto events only while the activity is started, so the @Subscribe methods
        // below do not run while it is stopped.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent e) {
        Log.d("List Changed", "TRUE");
        try {
            if (e.reason.equals(getString(R.string.certificate_cd10)) && e.saved) {
                if (viewFlipper.getDisplayedChild() != 8)
                    saveFormValues();
                finish();
                ResourceHelper.transitionSlideRight(CertificateCD10AddEditActivity.this);
            } else if (e.reason.equals(getString(R.string.certificate_cd10))) {
                finish();
                ResourceHelper.transitionSlideRight(CertificateCD10AddEditActivity.this);
            }
        } catch (Exception ignored) {

        }
    }

    @Subscribe
    public void processListChange(CertificateApplianceListEvent certificateApplianceListEvent) {
        Log.d("List Changed", "TRUE");
        if (certificateApplianceListEvent.isEnabled) {
            if (certificateApplianceListEvent.isSelected) {
                try {
                    // Clears the appliance and every burner and nozzle value, rebinds the burner
                    // spinner with only the placeholder, and passes an empty list to
                    // updateApplianceList. loadBurnerSpinner also resets the nozzle spinner.
                    applianceDetailsList = new ArrayList<>();
                    applianceUuid = "";
                    burnerDocumentRows = new ArrayList<>();
                    nozzleDocumentRows = new ArrayList<>();
                    burnerModelList = new ArrayList<>();
                    burnerModelList.add(getString(R.string.selectTitle));
                    loadBurnerSpinner("");

                    burnerUuid = "";
                    nozzleUuid = "";
                    updateApplianceList(applianceDetailsList);
                } catch (Exception ignored) {

                }
            } else {
                // The appliance comes from the event's appliance object, or from serialNumber when
                // there is no object. If neither is given, applianceUuid keeps its previous value
                // before burners are reloaded.
                if (certificateApplianceListEvent.appliance != null) {
                    applianceUuid = certificateApplianceListEvent.appliance.getUuid();
                } else if (!DBHelper.nullToEmpty(certificateApplianceListEvent.serialNumber).equals("")) {
                    applianceUuid = certificateApplianceListEvent.serialNumber;
                }
                try {
                    loadBurners(applianceUuid, "");
                } catch (Exception e) {
                    Log.d("Error", "Error to set burner list", e);
                }
                startLiveQuery();
            }
        } else {
            if (certificateApplianceListEvent.isDisabled) {
                // filter is used as the id of the burner to preselect among the current
                // appliance's burners.
                loadBurners(applianceUuid, certificateApplianceListEvent.filter);
            } else {
                if (certificateApplianceListEvent.isHidden) {
                    // Reloads the current burner's nozzles. When filter names a document, it then
                    // selects the nozzle whose nozzletype matches that document's value.
                    loadNozzles(burnerUuid);
                    certificateGenericModel.setGenericAdapter(nozzleSpinner, nozzleTypeList);
                    if (!DBHelper.nullToEmpty(certificateApplianceListEvent.filter).equals("")) {
                        Map<String, Object> tempMap = GeneralMethods.getDocumentUserProperties(certificateApplianceListEvent.filter);
                        if (tempMap != null) {
                            String optionValue = (String) (tempMap.get("nozzletype"));
                            if (!DBHelper.nullToEmpty(optionValue).equals("")) {
                                ArrayAdapter activityTypesAdapter = (ArrayAdapter) (nozzleSpinner.getAdapter());
                                int position = activityTypesAdapter.getPosition(optionValue);

                                nozzleSpinner.setSelection(position);
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void processsetSettext(CertificateObservationEvent event) {
        Log.d("List Changed", "TRUE");
        try {
            if (event.observationId.equals(getString(R.string.certificate_cd10))) {
                observationEditText.setText(event.note);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set observation value", e);
        }
    }

    /**
     * Builds certificateValues from getGeneralCertificateMap plus the CD10 key object. Every CD10
     * field is copied from this activity's fields, turned into a map by toFieldMap, and merged
     * with putAll, so a CD10 key replaces a general key of the same name. It reads only fields, so
     * saveFormValues must copy the widgets first.
     */
    void populateCertificateMap() {
        try {
            certificateValues = getGeneralCertificateMap();
            OilCertificateMaps oilCertificateMaps = new OilCertificateMaps();
            OilCertificateMaps.CertificateCD10Keys certificateCD10Keys = oilCertificateMaps.getCD10Map();

            // nextservicedue is written as an empty string on every save.
            certificateCD10Keys.setNextservicedue("");
            certificateCD10Keys.setBurner_uuid(burnerUuid);
            certificateCD10Keys.setNozzle_uuid(nozzleUuid);
            certificateCD10Keys.setRiskassessmentcompleted(riskAssessmentCompletedValue);
            certificateCD10Keys.setTanktype(tankType);
            certificateCD10Keys.setAppliancetanktype(applianceTankType);
            certificateCD10Keys.setCapacity(capacityValue);
            certificateCD10Keys.setOfcertlicensenumber(ofCertLicenseNumber);
            certificateCD10Keys.setOilstoragemake(oilStorageMake);
            certificateCD10Keys.setOilstorageserialnumber(oilStorageSerialNumber);
            certificateCD10Keys.setRemotefillingsystempressuretested(remoteFillingSystemValue);
            certificateCD10Keys.setOverfillalarmfacilityprovided(overfillAlarmFacilityValue);
            certificateCD10Keys.setOilsupplylineod(oilSupplyLineOd);
            certificateCD10Keys.setOilsupplylinematerialtype(oilSupplyLineMaterialType);
            certificateCD10Keys.setOilsupplypressuretested(oilSupplyPressureTestedValue);
            certificateCD10Keys.setOftecoilpipeinstallationguidancecompiledwith(oftecCoilPipeValue);
            certificateCD10Keys.setRemotesensingfirefitted(remoteSensingFireValue);
            certificateCD10Keys.setBoilertype(boilerType);
            certificateCD10Keys.setSedbukefficiency(sedbukEfficiencyValue);
            certificateCD10Keys.setFluetype(fluetype);
            certificateCD10Keys.setTerminationandmanufacturesinstallation(terminationManufacturesValue);
            certificateCD10Keys.setStainlesssteellinedfitter(stainlessSteelLinedValue);
            certificateCD10Keys.setStainlesssteellinedfitterdia(stainlessSteelLinedFitterDia);
            certificateCD10Keys.setLocationofapprovednotice(locationOfApprovedNotice);
            certificateCD10Keys.setNumberofbendsat45degrees(noOfBendsValue);
            certificateCD10Keys.setNumberofaccessdoors(noOfAccessDoorsValue);
            certificateCD10Keys.setFlueingarrangementsforoil(flueingArrangementsForOil);
            certificateCD10Keys.setAirsupplycombustion(airSupplyCombustion);
            certificateCD10Keys.setAirsupplyventilation(airSupplyVentilation);
            certificateCD10Keys.setAirsupplyoftecguidance(airSupplyOftecGuidanceValue2);

            certificateCD10Keys.setElectricalminorworkcertificateissued(electricalMinorWorkValue);
            certificateCD10Keys.setElectricalinstallationcertificateissued(electricalInstallationValue);
            certificateCD10Keys.setIndependenttimetempcontrol(independentTimeValue);
            certificateCD10Keys.setProgrammer(programmerValueNumber);
            certificateCD10Keys.setRoomthermostat(roomThermostatValueNumber);
            certificateCD10Keys.setCylinderthermostat(cylinderThermostatValueNumber);
            certificateCD10Keys.setTrvs(trvsValueNumber);
            certificateCD10Keys.setNoofzonesheating(noOfZonesHeatingValueNumber);
            certificateCD10Keys.setNoofzonesdhw(noOfZonesDhwValueNumber);
            certificateCD10Keys.setNoofzonesautomaticbypass(noOfZonesAutomaticBypassValueNumber);
            certificateCD10Keys.setNoofzonesboilerwiredtopreventshortcycling(noOfZonesBoilerWiredValueNumber);
            certificateCD10Keys.setSystemdetailspreparation(systemDetailsPreparationNumber);
            certificateCD10Keys.setSystemdetailscompletion(systemDetailsCompletionNumber);
            certificateCD10Keys.setSystemdetailssuitableinhibitor(systemDetailsSuitableInhibitorNumber);
            certificateCD10Keys.setSystemdetailscombiboilercoldwatertreatmentfitted(combiBoilerColdWaterTreatmentValue);
            certificateCD10Keys.setDifferentialacrossapplianceflowandreturn(differentialAcrossValue);
            certificateCD10Keys.setSystemdetailssealedsystempressure(sealedSystemPressure);
            certificateCD10Keys.setSystemdetailscoldwatertemp(coldWaterTemp);
            certificateCD10Keys.setSystemdetailsdhwtemp(dhwTemp);
            certificateCD10Keys.setSystemdetailsflowrate(flowRate);
            certificateCD10Keys.setCommissioningarrangedbyinstaller(commissioningArrangedByValue);
            certificateCD10Keys.setCommissioningarrangedtoinstaller(commissioningArrangedTo);
            // When toFieldMap returns null, certificateValues holds only the general certificate
            // values.
            Map<String, Object> tempMap = AbstractCertificates.toFieldMap(certificateCD10Keys);
            if (tempMap != null) {
                certificateValues.putAll(tempMap);
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }

        // Runs even if building the map failed. In add mode the certificate takes the id of the
        // document created when the activity was built, so this save and later ones target that
        // same id.
        try {
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = certificateDocument.getId();
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get document uuid", e);
        }
    }

    /**
     * Reads the stored certificate's user properties into fields in separate guarded stages, and
     * returns at once when no properties are found. The appliance, id, count and final stages each
     * only skip their own rest on failure. A failure in the first value stage returns before the
     * counts and the later fields are read.
     */
    void loadCertificate(String certificateUuid) {
        Map<String, Object> tempMap;
        try {
            tempMap = GeneralMethods.getDocumentUserProperties(certificateUuid);
            if (tempMap == null) {
                return;
            }
            // A null list makes size() throw. That is logged, and the remaining stages still run.
            applianceReadingsUuidsList = (ArrayList) tempMap.get("appliance_readings_uuids");
            try {
                for (int i = 0; i < applianceReadingsUuidsList.size(); i++) {
                    Map<String, Object> tempAppliance = (Map<String, Object>) applianceReadingsUuidsList.get(i);

                    // the last appliance in the list is kept
                    applianceUuid = (String) tempAppliance.get("appliance_uuid");
                }
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }
            try {
                // Stored ids overwrite the values taken from the intent.
                jobUuid = (String) tempMap.get("job_uuid");
                todoUuid = (String) tempMap.get("todo_uuid");
                burnerUuid = (String) tempMap.get("burner_uuid");
                nozzleUuid = (String) tempMap.get("nozzle_uuid");
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                riskAssessmentCompletedRaw = tempMap.get("riskassessmentcompleted");

                tankType = (String) tempMap.get("tanktype");

                applianceTankType = (String) tempMap.get("appliancetanktype");

                // Long.valueOf on the text form accepts only whole numbers. A stored 1000 gives
                // 1000L, while 1000.0 or a missing key throws and ends loadCertificate here.
                capacityValue = Long.valueOf(tempMap.get("capacity").toString());

                ofCertLicenseNumber = (String) tempMap.get("ofcertlicensenumber");

                oilStorageMake = (String) tempMap.get("oilstoragemake");

                oilStorageSerialNumber = (String) tempMap.get("oilstorageserialnumber");

                remoteFillingSystemPressureTestedRaw = tempMap.get("remotefillingsystempressuretested");

                overfillAlarmFacilityRaw = tempMap.get("overfillalarmfacilityprovided");

                oilSupplyLineOd = (String) tempMap.get("oilsupplylineod");

                oilSupplyLineMaterialType = (String) tempMap.get("oilsupplylinematerialtype");

                oilSupplyPressureTestedRaw = tempMap.get("oilsupplypressuretested");

                oftecCoilPipeRaw = tempMap.get("oftecoilpipeinstallationguidancecompiledwith");

                remoteSensingFireRaw = tempMap.get("remotesensingfirefitted");

                boilerType = (String) tempMap.get("boilertype");

                sedbukEfficiencyValue = Long.valueOf(tempMap.get("sedbukefficiency").toString());

                fluetype = (String) tempMap.get("fluetype");

                terminationManufacturesRaw = tempMap.get("terminationandmanufacturesinstallation");

                stainlessSteelLinedFitterValue = tempMap.get("stainlesssteellinedfitter");

                stainlessSteelLinedFitterDia = (String) tempMap.get("stainlesssteellinedfitterdia");

                locationOfApprovedNotice = (String) tempMap.get("locationofapprovednotice");

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
                return;
            }

            try {
                // Both counts are parsed from text. A failure leaves the default 0, or keeps the
                // bends value if only the doors value fails.
                noOfBendsValue = Integer.parseInt(tempMap.get("numberofbendsat45degrees").toString());

                noOfAccessDoorsValue = Integer.parseInt(tempMap.get("numberofaccessdoors").toString());
            } catch (Exception ignored) {

            }

            try {
                flueingArrangementsForOil = (String) tempMap.get("flueingarrangementsforoil");

                airSupplyCombustion = (String) tempMap.get("airsupplycombustion");

                airSupplyVentilation = (String) tempMap.get("airsupplyventilation");

                airSupplyOftecGuidanceValue = tempMap.get("airsupplyoftecguidance");

                electricalMinorWorkCertificateValue = tempMap.get("electricalminorworkcertificateissued");

                electricalInstallationCertificateValue = tempMap.get("electricalinstallationcertificateissued");

                independentTimeTempControlValue = tempMap.get("independenttimetempcontrol");

                programmerValue = tempMap.get("programmer");

                roomThermostatValue = tempMap.get("roomthermostat");

                cylinderThermostatValue = tempMap.get("cylinderthermostat");

                trvsValue = tempMap.get("trvs");

                noOfZonesHeatingValue = tempMap.get("noofzonesheating");

                noOfZonesDhwValue = tempMap.get("noofzonesdhw");

                noOfZonesAutomaticBypassValue = tempMap.get("noofzonesautomaticbypass");

                noOfZonesBoilerWiredValue = tempMap.get("noofzonesboilerwiredtopreventshortcycling");

                systemDetailsPreparationValue = tempMap.get("systemdetailspreparation");

                systemDetailsCompletionValue = tempMap.get("systemdetailscompletion");

                systemDetailsSuitableInhibitorValue = tempMap.get("systemdetailssuitableinhibitor");

                combiBoilerColdWaterValue = tempMap.get("systemdetailscombiboilercoldwatertreatmentfitted");

                differentialAcrossValue = (String) tempMap.get("differentialacrossapplianceflowandreturn");

                sealedSystemPressure = (String) tempMap.get("systemdetailssealedsystempressure");

                coldWaterTemp = (String) tempMap.get("systemdetailscoldwatertemp");

                dhwTemp = (String) tempMap.get("systemdetailsdhwtemp");

                flowRate = (String) tempMap.get("systemdetailsflowrate");

                commissioningArrangedByInstallerValue = tempMap.get("commissioningarrangedbyinstaller");

                commissioningArrangedTo = (String) tempMap.get("commissioningarrangedtoinstaller");

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries the customer appliance view with the key pair (burnerUuid, APPLIANCES_BURNER_NOZZLE)
     * and rebuilds nozzleTypeList and nozzleDocumentRows together. It does not touch the spinner;
     * callers bind nozzleTypeList afterwards.
     */
    void loadNozzles(String burnerUuid) {
        try {
            Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews())
                    .createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(burnerUuid, Types.APPLIANCES_BURNER_NOZZLE.toString()));
            QueryEnumerator result = query.run();

            nozzleTypeList = new ArrayList<>();
            nozzleTypeList.add(getString(R.string.selectTitle));
            nozzleDocumentRows = new ArrayList<>();

            while (result.hasNext()) {
                QueryRow row = result.next();
                String row2 = (String) (row.getDocument().getProperties().get("nozzletype"));
                // Rows without a nozzletype are left out of both lists, which keeps the
                // position-minus-one mapping. Example: types X, empty, Y give labels [Select, X,
                // Y] and rows [rowX, rowY].
                if (!DBHelper.nullToEmpty(row2).equals("")) {
                    nozzleDocumentRows.add(row);
                    nozzleTypeList.add(row2);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get Nozzle", e);
        }
    }

    /**
     * Queries the view with the key pair (applianceUuid, CUSTOMERAPPLIANCEOILBURNER). It rebuilds
     * the burner labels and rows, keeping only rows that have a burnermodel, then binds them
     * through loadBurnerSpinner with selectedUuid preselected.
     */
    void loadBurners(String applianceUuid, String selectedUuid) {
        try {
            Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews())
                    .createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEOILBURNER.toString()));
            QueryEnumerator result = query.run();

            burnerDocumentRows = new ArrayList<>();

            burnerModelList = new ArrayList<>();
            burnerModelList.add(getString(R.string.selectTitle));
            // Nozzle data is cleared too, since it belonged to the previously listed burners.
            nozzleTypeList = new ArrayList<>();
            nozzleDocumentRows = new ArrayList<>();
            while (result.hasNext()) {
                QueryRow row = result.next();
                String burnerModel = (String) (row.getDocument().getProperties().get("burnermodel"));
                if (!DBHelper.nullToEmpty(burnerModel).equals("")) {
                    burnerDocumentRows.add(row);
                    burnerModelList.add(burnerModel);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get burner list from db", e);
        }
        // Called outside the try, so the spinner is rebound even when the query fails, showing
        // whatever burnerModelList holds.
        loadBurnerSpinner(selectedUuid);
    }

    /**
     * Binds burnerModelList, preselects the burner whose burnermodel matches the document
     * selectedUuid, then resets the nozzle spinner to the placeholder. Matching uses the model
     * text, so with two burners of the same model getPosition returns the first.
     */
    void loadBurnerSpinner(String selectedUuid) {
        try {
            certificateGenericModel.setGenericAdapter(burnerSpinner, burnerModelList);
            if (!DBHelper.nullToEmpty(selectedUuid).equals("")) {
                Map<String, Object> tempMap = GeneralMethods.getDocumentUserProperties(selectedUuid);
                if (tempMap != null) {
                    String optionValue = (String) (tempMap.get("burnermodel"));
                    if (!DBHelper.nullToEmpty(optionValue).equals("")) {
                        ArrayAdapter activityTypesAdapter = (ArrayAdapter) (burnerSpinner.getAdapter());
                        int position = activityTypesAdapter.getPosition(optionValue);

                        burnerSpinner.setSelection(position);
                    }
                }
            }
            nozzleTypeList = new ArrayList<>();
            nozzleTypeList.add(getString(R.string.selectTitle));
            certificateGenericModel.setGenericAdapter(nozzleSpinner, nozzleTypeList);
        } catch (Exception e) {
            Log.d("Error", "Error to set nozzle adapter", e);
        }
    }

    /**
     * Copies every widget into its field, saves the signature of page 7 or 8, and then, unless
     * validation failed, writes the certificate and advances the flipper. Each group of reads has
     * its own try, so a failure such as a spinner with no selected item skips only the rest of
     * that group.
     */
    void saveFormValues() {
        try {
            try {
                tankType = tankTypeSpinner.getSelectedItem().toString().trim();
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                riskAssessmentCompletedValue = certificateGenericModel.getButtonYesNoValue(riskCompletedButton);

                applianceTankType = applianceTankTypeSpinner.getSelectedItem().toString().trim();

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                ofCertLicenseNumber = ofCertLicenseEditText.getText().toString().trim();

                oilStorageMake = oilStorageMakeEditText.getText().toString().trim();

                oilStorageSerialNumber = oilStorageSerialNumberEditText.getText().toString().trim();

                remoteFillingSystemValue = certificateGenericModel.getButtonYesNoValue(remoteFillingSystemButton);

                overfillAlarmFacilityValue = certificateGenericModel.getButtonYesNoValue(overfillAlarmFacilityButton);

                oilSupplyLineOd = oilSupplyLineOdEditText.getText().toString().trim();

                oilSupplyLineMaterialType = oilSupplyTypeSpinner.getSelectedItem().toString().trim();

                oilSupplyPressureTestedValue = certificateGenericModel.getButtonYesNoValue(pressureTestedButton);

                oftecCoilPipeValue = certificateGenericModel.getButtonYesNoValue(oftecCoilPipeButton);

                remoteSensingFireValue = certificateGenericModel.getButtonYesNoValue(remoteSensingFireButton);

                boilerType = boilerTypeSpinner.getSelectedItem().toString().trim();

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                fluetype = fluetypeSpinner.getSelectedItem().toString().trim();

                terminationManufacturesValue = certificateGenericModel.getButtonYesNoValue(terminationManufacturesButton);

                stainlessSteelLinedValue = certificateGenericModel.getButtonYesNoValue(stainlessSteelLinedButton);

                stainlessSteelLinedFitterDia = stainlessSteelLinedDiaEditText.getText().toString().trim();

                locationOfApprovedNotice = locationApprovedEditText.getText().toString().trim();

                flueingArrangementsForOil = flueingArrangementsSpinner.getSelectedItem().toString().trim();

                airSupplyCombustion = combustionEditText.getText().toString().trim();

                airSupplyVentilation = ventilationEditText.getText().toString().trim();

                airSupplyOftecGuidanceValue2 = certificateGenericModel.getButtonYesNoValue(oftecGuidanceButton);

                electricalMinorWorkValue = certificateGenericModel.getButtonYesNoValue(electricalMinorWorksButton);

                electricalInstallationValue = certificateGenericModel.getButtonYesNoValue(electricalInstallationButton);

                independentTimeValue = certificateGenericModel.getButtonYesNoValue(independentTimeButton);

                programmerValueNumber = certificateGenericModel.getButtonYesNoValue(programmerButton);

                roomThermostatValueNumber = certificateGenericModel.getButtonYesNoValue(roomThermostatButton);

                cylinderThermostatValueNumber = certificateGenericModel.getButtonYesNoValue(cylinderThermostatButton);
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                trvsValueNumber = certificateGenericModel.getButtonYesNoValue(trvsButton);

                noOfZonesHeatingValueNumber = certificateGenericModel.getButtonYesNoValue(heatingButton);

                noOfZonesDhwValueNumber = certificateGenericModel.getButtonYesNoValue(dhwButton);

                noOfZonesAutomaticBypassValueNumber = certificateGenericModel.getButtonYesNoValue(automaticBypassButton);

                noOfZonesBoilerWiredValueNumber = certificateGenericModel.getButtonYesNoValue(boilerSystemWiredButton);

                systemDetailsPreparationNumber = certificateGenericModel.getButtonYesNoValue(preparationSystemFlushedButton);

                systemDetailsCompletionNumber = certificateGenericModel.getButtonYesNoValue(completionSystemFlushedButton);

                systemDetailsSuitableInhibitorNumber = certificateGenericModel.getButtonYesNoValue(suitableInhibitorButton);

                combiBoilerColdWaterTreatmentValue = certificateGenericModel.getButtonYesNoValue(suitableColdWaterButton);

                differentialAcrossValue = differentialAcrossEditText.getText().toString().trim();

                sealedSystemPressure = sealedSystemPressureEditText.getText().toString().trim();

                coldWaterTemp = coldWaterTempEditText.getText().toString().trim();

                dhwTemp = dhwTempEditText.getText().toString().trim();

                flowRate = flowRateEditText.getText().toString().trim();

                commissioningArrangedByValue = certificateGenericModel.getButtonYesNoValue(commissionArrangedByButton);

                commissioningArrangedTo = commissionToArrangedByEditText.getText().toString().trim();

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                // Counts are updated only for non-empty text, so clearing a box keeps the previous
                // number rather than storing 0.
                if (!DBHelper.nullToEmpty(noOfBendsEditText.getText().toString().trim()).equals("")) {
                    noOfBendsValue = GeneralMethods.toInteger(noOfBendsEditText.getText().toString().trim());
                }

                if (!DBHelper.nullToEmpty(noOfAccessDoorsEditText.getText().toString().trim()).equals("")) {
                    noOfAccessDoorsValue = GeneralMethods.toInteger(noOfAccessDoorsEditText.getText().toString().trim());
                }

                try {
                    // Unparsable capacity text such as 12a resets the value to 0, while empty text
                    // keeps the previous value.
                    if (!DBHelper.nullToEmpty(capacityEditText.getText().toString().trim()).equals("")) {
                        capacityValue = Long.parseLong(capacityEditText.getText().toString().trim());
                    }
                } catch (Exception ignored) {
                    capacityValue = 0;
                }

                try {
                    if (!DBHelper.nullToEmpty(sedbukEfficiencyEditText.getText().toString().trim()).equals("")) {
                        sedbukEfficiencyValue = Long.parseLong(sedbukEfficiencyEditText.getText().toString().trim());
                    }
                } catch (Exception ignored) {
                    sedbukEfficiencyValue = 0;
                }
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            // Signatures are stored by page: page 7 holds the customer signature and page 8 the
            // engineer signature.
            if (viewFlipper.getDisplayedChild() == 7) {
                saveCustomerSignature();
            } else if (viewFlipper.getDisplayedChild() == 8) {
                saveEngineerSignature(false);
            }
            if (!validationFailed) {
                if (!(viewFlipper.getDisplayedChild() == 7) || !(viewFlipper.getDisplayedChild() == 8)) {
                    // populateCertificateMap runs first so that an add-mode certificate has its id
                    // before updateCertificateDocument uses certificateUuid.
                    populateCertificateMap();
                    updateCertificateDocument(certificateValues, certificateUuid);

                }
                // Next relies on this showNext to advance. Back sets navigatingBackFlag so that it
                // can call showPrevious instead.
                if (!navigatingBackFlag)
                    viewFlipper.showNext();
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }

    /**
     * One listener serves every clickable view and dispatches on view id. Each yes/no button
     * delegates to setButtonYesNoOption, and the read side is getButtonYesNoValue in
     * saveFormValues. The remaining cases open the add dialogs and drive toolbar navigation.
     */
    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                case R.id.riskcompletedbutton:
                    certificateGenericModel.setButtonYesNoOption(riskCompletedButton);
                    break;
                case R.id.remotefillingsystembutton:
                    certificateGenericModel.setButtonYesNoOption(remoteFillingSystemButton);
                    break;
                case R.id.overfillalarmfacilitybutton:
                    certificateGenericModel.setButtonYesNoOption(overfillAlarmFacilityButton);
                    break;
                case R.id.pressuretestedbutton:
                    certificateGenericModel.setButtonYesNoOption(pressureTestedButton);
                    break;
                case R.id.oftecoilpipebutton:
                    certificateGenericModel.setButtonYesNoOption(oftecCoilPipeButton);
                    break;
                case R.id.remotesensingfirebutton:
                    certificateGenericModel.setButtonYesNoOption(remoteSensingFireButton);
                    break;
                case R.id.terminationmanufacturesbutton:
                    certificateGenericModel.setButtonYesNoOption(terminationManufacturesButton);
                    break;
                case R.id.stainlesssteellinedbutton:
                    certificateGenericModel.setButtonYesNoOption(stainlessSteelLinedButton);
                    break;
                case R.id.oftechguidancebutton:
                    certificateGenericModel.setButtonYesNoOption(oftecGuidanceButton);
                    break;
                case R.id.electricalminorworksbutton:
                    certificateGenericModel.setButtonYesNoOption(electricalMinorWorksButton);
                    break;
                case R.id.electricalinstallationbutton:
                    certificateGenericModel.setButtonYesNoOption(electricalInstallationButton);
                    break;
                case R.id.independenttimebutton:
                    certificateGenericModel.setButtonYesNoOption(independentTimeButton);
                    break;
                case R.id.programmerbutton:
                    certificateGenericModel.setButtonYesNoOption(programmerButton);
                    break;
                case R.id.roomthermostatbutton:
                    certificateGenericModel.setButtonYesNoOption(roomThermostatButton);
                    break;
                case R.id.cylinderthermostatbutton:
                    certificateGenericModel.setButtonYesNoOption(cylinderThermostatButton);
                    break;
                case R.id.trvsbutton:
                    certificateGenericModel.setButtonYesNoOption(trvsButton);
                    break;
                case R.id.heatingbutton:
                    certificateGenericModel.setButtonYesNoOption(heatingButton);
                    break;
                case R.id.dhwbutton:
                    certificateGenericModel.setButtonYesNoOption(dhwButton);
                    break;
                case R.id.automaticbypassbutton:
                    certificateGenericModel.setButtonYesNoOption(automaticBypassButton);
                    break;
                case R.id.boilersystemwiredbutton:
                    certificateGenericModel.setButtonYesNoOption(boilerSystemWiredButton);
                    break;
                case R.id.preparationsystemflushedbutton:
                    certificateGenericModel.setButtonYesNoOption(preparationSystemFlushedButton);
                    break;
                case R.id.completionsystemflushedbutton:
                    certificateGenericModel.setButtonYesNoOption(completionSystemFlushedButton);
                    break;
                case R.id.suitableinhibitorbutton:
                    certificateGenericModel.setButtonYesNoOption(suitableInhibitorButton);
                    break;
                case R.id.suitablcoldwaterbutton:
                    certificateGenericModel.setButtonYesNoOption(suitableColdWaterButton);
                    break;
                case R.id.commissionarrangedbybutton:
                    certificateGenericModel.setButtonYesNoOption(commissionArrangedByButton);
                    break;
                case R.id.addnewburner:
                    try {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment dialogFragment = fm.findFragmentByTag("dialog");
                        // The dialog opens only when no fragment tagged dialog exists, so a second
                        // tap cannot stack dialogs.
                        if (dialogFragment == null) {
                            Boolean isJetting = true;
                            ApplianceAddEditBurnerFragment dialog = ApplianceAddEditBurnerFragment.newInstanceFromCertificate(isJetting, uuid, applianceUuid);
                            dialog.show(getSupportFragmentManager(), "dialog");
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to open add edit burner screen", e);
                    }
                    break;
                case R.id.addnozzle:
                    try {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment dialogFragment = fm.findFragmentByTag("dialog");
                        if (dialogFragment == null) {
                            // A nozzle is added under a burner, so without burnerUuid a toast asks
                            // the user to select one.
                            if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                                ApplianceAddNewNozzleFragment dialog = ApplianceAddNewNozzleFragment.newInstance(uuid, applianceUuid, burnerUuid);
                                dialog.show(getSupportFragmentManager(), "dialog");
                            } else {
                                Toast.makeText(CertificateCD10AddEditActivity.this, getString(R.string.error_select_burner), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to open nozzle screen", e);
                    }
                    break;
                case R.id.toolbar_back:
                    // Scrolls the page back to the top and hides the keyboard before changing
                    // pages.
                    scrollView.fullScroll(android.view.View.FOCUS_UP);
                    scrollView.pageScroll(android.view.View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);
                    signaturesSkipped = false;
                    hideKeyboard();
                    try {
                        // Leaving page 8 turns Save back into Next and clears saveVisible, so
                        // isReadyToSave reports false again.
                        if (toolbarSaveText.getVisibility() == android.view.View.VISIBLE) {
                            toolbarSaveText.setVisibility(android.view.View.GONE);
                            toolbarNextText.setVisibility(android.view.View.VISIBLE);
                            saveVisible = false;
                        }
                    } catch (Exception ignored) {

                    }
                    // Set before saveFormValues so that the page is stored without showNext;
                    // showPrevious then steps back. On page 0 nothing is saved and the activity
                    // closes.
                    navigatingBackFlag = true;
                    viewFlipper = setBackwardAnimation();

                    if (viewFlipper.getDisplayedChild() != 0) {
                        saveFormValues();
                        viewFlipper.showPrevious();
                    } else if (viewFlipper.getDisplayedChild() == 0) {
                        try {
                            finish();
                            ResourceHelper.transitionSlideRight(CertificateCD10AddEditActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.toolbar_next:
                    scrollView.fullScroll(android.view.View.FOCUS_UP);
                    scrollView.pageScroll(android.view.View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);
                    hideKeyboard();
                    // Clears the flags left by any earlier press. Each page check below that fails
                    // sets validationFailed, shows a toast and returns with the page unchanged.
                    navigatingBackFlag = false;
                    signaturesSkipped = false;
                    validationFailed = false;
                    viewFlipper = setForwardAnimation();
                    if (viewFlipper.getDisplayedChild() == 0) {
                        try {
                            // Page 0 needs the customer or the landlord box checked.
                            if (!(customerCheckBox.isChecked() || landlordCheckBox.isChecked())) {
                                validationFailed = true;
                                String message = getString(R.string.error_customer_selection);
                                Toast.makeText(CertificateCD10AddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception ignored) {

                        }
                    } else {
                        if (viewFlipper.getDisplayedChild() == 1) {
                            // Page 1: with onAssets the readings list must be non-empty; otherwise
                            // an appliance must be selected.
                            applianceReadingsList = getCertificate_appliance_readings_list_top();
                            if (onAssets) {
                                if (applianceReadingsList == null || applianceReadingsList.size() == 0) {
                                    validationFailed = true;
                                    String message = getString(R.string.error_asset);
                                    Toast.makeText(CertificateCD10AddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {

                                if (!onAssets && DBHelper.nullToEmpty(applianceUuid).equals("")) {
                                    validationFailed = true;
                                    String message = getString(R.string.error_appliance);
                                    Toast.makeText(CertificateCD10AddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } else if (viewFlipper.getDisplayedChild() == 2) {
                            // Page 2: position 0 is the placeholder, so both spinners need a real
                            // choice.
                            if (burnerSpinner.getSelectedItemPosition() == 0) {
                                validationFailed = true;
                                String message = getString(R.string.error_select_burner);
                                Toast.makeText(CertificateCD10AddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (nozzleSpinner.getSelectedItemPosition() == 0) {
                                validationFailed = true;
                                String message = getString(R.string.error_select_nozzle);
                                Toast.makeText(CertificateCD10AddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (viewFlipper.getDisplayedChild() == 7) {
                            try {
                                // Page 7 takes its result from validateCustomerSignature. If that
                                // call throws, validationFailed stays false and the page is saved.
                                validationFailed = validateCustomerSignature();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                    if (!validationFailed) {
                        // saveFormValues saves and then advances, so the check below sees the new
                        // page. Example: Next on page 7 saves the customer signature and moves to
                        // page 8, where Save replaces Next.
                        saveFormValues();
                    }

                    if (!validationFailed) {
                        if (viewFlipper.getDisplayedChild() == 8) {
                            toolbarNextText.setVisibility(android.view.View.GONE);
                            toolbarSaveText.setVisibility(android.view.View.VISIBLE);
                            saveVisible = true;
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Keeps burnerUuid and nozzleUuid in step with the spinners, and reloads the nozzle spinner
     * whenever the burner changes.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int tempId = parent.getId();
            switch (tempId) {
                case R.id.burnerspinner:
                    try {
                        // Position p reads burnerDocumentRows.get(p - 1). The placeholder at 0
                        // clears both ids and leaves only the nozzle placeholder.
                        if (position != 0) {
                            Map<String, Object> tempMap = burnerDocumentRows.get(position - 1).getDocument().getProperties();
                            burnerUuid = (String) tempMap.get("uuid");
                            loadNozzles(burnerUuid);
                        } else {
                            burnerUuid = "";
                            nozzleUuid = "";
                            nozzleTypeList = new ArrayList<>();
                            nozzleTypeList.add(getString(R.string.selectTitle));
                        }
                        certificateGenericModel.setGenericAdapter(nozzleSpinner, nozzleTypeList);
                        // Reselects nozzleUuid when it is set, which restores a loaded nozzle
                        // after the burner spinner fires during loading.
                        if (!DBHelper.nullToEmpty(nozzleUuid).equals(""))
                            selectSpinnerItemFromDocument(nozzleSpinner, nozzleUuid, "nozzletype");
                    } catch (Exception e) {
                        Log.d("Error", "Error for burner spinner selection", e);
                    }
                    break;
                case R.id.nozzlespinner:
                    try {
                        // Cleared first, so the placeholder or a failed lookup leaves no nozzle
                        // recorded.
                        nozzleUuid = "";
                        if (position != 0) {
                            Map<String, Object> tempMap = nozzleDocumentRows.get(position - 1).getDocument().getProperties();
                            nozzleUuid = (String) tempMap.get("uuid");
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error for nozzle spinner selection", e);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

}

/*
 * Runs a multi-page gas appliance inspection certificate form held in a ViewFlipper and stores it
 * as a Couchbase Lite document. On start, a background loader reads any existing certificate into
 * plain fields, and onLoadFinished then pushes those values into the buttons, text boxes and
 * spinners. Each Next or Back tap goes through saveCertificateDocument: readFormFields checks the
 * page on screen and copies the widgets back into fields, buildCertificateMap turns them into a
 * key map, and the base class writes it. Option buttons cycle through text labels that are stored
 * as integer codes. An Otto bus delivers appliance list, close and reconnect events, and a
 * Bluetooth handler fills the readings boxes from XML device messages and acknowledges each one.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Integrations.Anton.FGA_Message;
import com.alnodor.v4.Integrations.BluetoothService;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BluetoothData;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.Fragments.ApplianceDetailsFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.GasCertificateMaps;
import com.alnodor.v4.utilities.AntonMethods;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import roboguice.inject.InjectView;

/**
 * Uses the loader callbacks so the slow reads run off the main thread. The Query result is null on
 * every path, so the loaded data reach the UI through this activity's fields instead.
 */
public class CP6CertificateAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.readingsheader) TextView readingsHeader;
    @InjectView(R.id.emptystatelayout)
    LinearLayout emptyStateLayout;
    @InjectView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @InjectView(R.id.appliancelistview)
    ListView applianceListView;
    @InjectView(R.id.appliancelistheader)
    TextView applianceListHeader;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.emptystatemessage)
    TextView emptyStateMessage;
    @InjectView(R.id.subtitle)
    TextView emptyStateSubtitle;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;
    @InjectView(R.id.typeofwork)
    Button typeOfWorkButton;
    @InjectView(R.id.gastightnesscarriedout)
    Button gasTightnessCarriedOutButton;
    @InjectView(R.id.gastightness)
    Button gasTightnessButton;
    @InjectView(R.id.propertyrented)
    Button propertyRentedButton;
    @InjectView(R.id.workpressureatmeter)
    EditText workPressureAtMeter;
    @InjectView(R.id.workpressureatmeterunit)
    Spinner workPressureAtMeterUnitSpinner;
    @InjectView(R.id.workappliancepressure)
    EditText workApplianceWorkingPressure;
    @InjectView(R.id.workappliancepressureunit)
    Spinner workApplianceUnitSpinner;
    @InjectView(R.id.copartpermillion)
    EditText copartPerMillion;
    @InjectView(R.id.percentageco2)
    EditText percentageCo2;
    @InjectView(R.id.percentageoxygen)
    EditText percentageOxygen;
    @InjectView(R.id.coco2ratio)
    EditText coCo2Ratio2;
    @InjectView(R.id.grossfluegastemp)
    EditText grossFlueGasTemp;
    @InjectView(R.id.gasrate)
    EditText gasRate;
    @InjectView(R.id.burnerorinjectors)
    Button burnerOrInjectorsButton;
    @InjectView(R.id.remedialactiondefect)
    EditText remedialActionDefect;
    @InjectView(R.id.heatexchanger)
    Button heatExchangerButton;
    @InjectView(R.id.heatexchangerdefect)
    EditText heatExchangerDefect;
    @InjectView(R.id.ignition)
    Button ignitionButton;
    @InjectView(R.id.ignitiondefect)
    EditText ignitionDefect;
    @InjectView(R.id.electrics)
    Button electricsButton;
    @InjectView(R.id.electricsdefect)
    EditText electricsDefect;
    @InjectView(R.id.controls)
    Button controlsButton;
    @InjectView(R.id.controlsdefect)
    EditText controlsDefect;
    @InjectView(R.id.gasleaks)
    Button gasLeaksButton;
    @InjectView(R.id.gasleaksdefect)
    EditText gasLeaksDefect;
    @InjectView(R.id.gasconnections)
    Button gasConnectionsButton;
    @InjectView(R.id.gas_connectionsdefect)
    EditText gasConnectionsDefect;
    @InjectView(R.id.seals)
    Button sealsButton;
    @InjectView(R.id.sealsdefect)
    EditText sealsDefect;
    @InjectView(R.id.gaspipework)
    Button gasPipeworkButton;
    @InjectView(R.id.gaspipeworkdefect)
    EditText gasPipeworkDefect;
    @InjectView(R.id.fan)
    Button fanButton;
    @InjectView(R.id.fandefect)
    EditText fanDefect;
    @InjectView(R.id.fireplaceopening)
    Button fireplaceOpeningButton;
    @InjectView(R.id.fireplaceopeningdefect)
    EditText fireplaceOpeningDefect;
    @InjectView(R.id.closureplate)
    Button closurePlateButton;
    @InjectView(R.id.closureplatedefect)
    EditText closurePlateDefect;
    @InjectView(R.id.flamepicture)
    Button flamePictureButton;
    @InjectView(R.id.flamepicturedefect)
    EditText flamePictureDefect;
    @InjectView(R.id.location)
    Button locationButton;
    @InjectView(R.id.locationdefect)
    EditText locationDefect;
    @InjectView(R.id.stability)
    Button stabilityButton;
    @InjectView(R.id.stabilitydefect)
    EditText stabilityDefect;
    @InjectView(R.id.returnair)
    Button returnAirButton;
    @InjectView(R.id.returnairdefect)
    EditText returnAirDefect;
    @InjectView(R.id.ventilationbutton)
    Button ventilationButton;
    @InjectView(R.id.ventilationdefect)
    EditText ventilationDefect;
    @InjectView(R.id.fluetermination)
    Button flueTerminationButton;
    @InjectView(R.id.flueflowtestdefect)
    EditText flueFlowTestDefect;
    @InjectView(R.id.flueflowtest)
    Button flueFlowTestButton;
    @InjectView(R.id.flueterminationdefect)
    EditText flueTerminationDefect;
    @InjectView(R.id.spillage)
    Button spillageButton;
    @InjectView(R.id.spillagedefect)
    EditText spillageDefect;
    @InjectView(R.id.workingpressure)
    Button workingPressureButton;
    @InjectView(R.id.workingpressuredefect)
    EditText workingPressureDefect;
    @InjectView(R.id.safetydevices)
    Button safetyDevicesButton;
    @InjectView(R.id.safetydevicedefect)
    EditText safetyDeviceDefect;
    @InjectView(R.id.combustionanalyser)
    Button combustionAnalyserButton;
    @InjectView(R.id.combustionanalyserdefect)
    EditText combustionAnalyserDefect;
    @InjectView(R.id.condensate)
    Button condensateButton;
    @InjectView(R.id.condensatedefect)
    EditText condensateDefect;
    @InjectView(R.id.clearances)
    Button clearancesButton;
    @InjectView(R.id.clearancesdefect)
    EditText clearancesDefect;
    @InjectView(R.id.appliancesafeuse)
    Button applianceSafeUseButton;
    @InjectView(R.id.appliancesafeusedefect)
    EditText applianceSafeUseDefect;
    @InjectView(R.id.comments)
    EditText commentsEditText;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.receivedbyspinner)
    Spinner receivedBySpinner;
    @InjectView(R.id.namevalue)
    EditText nameEditText;

    String entityUuid, jobUuid, todoUuid;
    ArrayList<ApplianceDetails> appliances;
    CertificateApplianceListAdapter  applianceAdapter;
    /**
     * A new document is created when the activity is constructed. Its id becomes certificateUuid
     * on the first save of a new certificate, and it is replaced by the stored document when an
     * existing id is restored or loaded.
     */
    Document document = App.getDatabase().createDocument();
    String certificateUuid;
    CertificateGenericModel genericModel;
    /**
     * Raw list read from the stored document; each entry is a map holding an appliance_uuid key.
     */
    ArrayList applianceUuids = new ArrayList();
    /**
     * Row index and uuid of the last tapped appliance, both recorded by applianceClickListener.
     */
    int selectedPosition = 0;
    String selectedApplianceUuid;
    Boolean firstLoad = true;
    /**
     * Set by readFormFields when the page on screen fails its check. It blocks the write and keeps
     * the flipper on the same page; Next clears it before each attempt.
     */
    Boolean validationFailed = false;
    /**
     * True during Back navigation, so a missing appliance or customer signature does not stop the
     * user leaving the page.
     */
    Boolean skipValidation = false;
    Boolean editable = true;
    /**
     * Appliance chosen for this certificate. It is taken from the last stored appliance entry and
     * then set or cleared by list events; when not on assets, page 2 requires it to be non-empty.
     */
    String applianceUuid;
    String listUuid = "";
    /**
     * Pressure unit labels shared by both unit spinners. They are filled in the background loader
     * and bound to the spinners in onLoadFinished.
     */
    ArrayList unitOptions = new ArrayList();
    /**
     * True only while the last page shows Save instead of Next; exposed through isReadyToSave.
     */
    Boolean showingSaveButton = false;
    /**
     * Map written to the document. It is rebuilt from the general map in buildCertificateMap on
     * each save.
     */
    Map<String, Object> certificateValues = new HashMap<String, Object>();
    /**
     * Failure codes collected by the background loader and shown together in onLoadFinished: 1 for
     * the unit list, 2 for customer details, 3 for the appliance query and 4 for any other
     * failure.
     */
    ArrayList<Integer> errorCodes = new ArrayList<>();

    //Name of the connected Bluetooth device
    String deviceName;



    /**
     * Raw values read from the stored document, kept as Object because their stored type is not
     * fixed here; onLoadFinished converts them to button labels.
     */
    Object tightnessTestCarriedValue, tightnessTestResultValue, propertyRentedValue, burnerInjectorsValue, heatExchangerValue, ignitionValue, controlsValue, electricsValue;
    Object gasLeaksValue, gasConnectionsValue, sealsValue, gasPipeworkValue, fansValue,  fireplaceOpeningValue, closurePlateValue;
    Object flamePictureValue, locationValue, stabilityValue, returnAirValue, ventilationValue, flueTerminationValue, flueFlowTestValue, spillageValue;
    Object workingPressureValue, safetyDeviceValue, combustionAnalyserValue, condensateValue, clearancesValue, safeToUseValue;
    /**
     * Text values that move both ways: filled from the document when loading, and from the text
     * boxes in readFormFields before each save.
     */
    String typeOfWork, burnerInjectorsComments, heatExchangerComments, ignitionComments;
    String controlsComments, gasLeaksComments, gasConnectionsComments;
    String sealsComments, gasPipeworkComments, fansComments, fireplaceOpeningComments;
    String closurePlateComments, flamePictureComments, locationComments, stabilityComments, returnAirComments;
    String electricsComments, ventilationComments, flueFlowTestComments, flueTerminationComments, spillageComments, workingPressureComments;
    String safetyDeviceComments, combustionAnalyserComments, condensateComments, clearancesComments;
    String remedialWorkRequired, commentsText;
    String armeterWorkingPressure, applianceWorkingPressure, coPpm, co2Percentage, oxygenPercentage, coCo2Ratio;
    String flueGasTemperature, gasRateText;
    /**
     * Integer codes parsed from button labels in readFormFields and written by
     * buildCertificateMap. The yes/no/N/A buttons give 1, 2 or 3, and the tightness result gives
     * 1, 2 or 0.
     */
    Integer tightnessTestCarried, tightnessTestResult, propertyRented, burnerInjectorsResult, heatExchangerResult, ignitionResult, controlsResult, gasLeaksResult, gasConnectionsResult, sealsResult, gasPipeworkResult, fansResult, fireplaceOpeningResult, closurePlateResult, flamePictureResult, locationResult, stabilityResult;
    Integer returnAirResult, electricsResult, flueFlowTestResult, flueTerminationResult, spillageResult, workingPressureResult, safetyDeviceResult, combustionAnalyserResult, condensateResult, clearancesResult;
    Integer safeToUseResult, ventilationResult;
    /**
     * Selected unit labels. On load they are matched back to a spinner position by their label
     * text.
     */
    String workPressureMeterUnit, workApplianceUnit;

    /**
     * receivedBy is read from its spinner on any page that passes validation; receivedByName is
     * read only on the customer signature page.
     */
    String receivedBy;
    String receivedByName;

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_cp6;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public Document getCertificateDocument() {
        // The base class writes to this document. Until a stored certificate is loaded, it is the
        // fresh document created at construction.
        return document;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cp6);
    }

    @Override
    public String getCertificateDocumentId() {
        // Null or empty until an id arrives in the Intent, is restored from saved state, or is
        // taken from the new document on the first save.
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return editable;
    }

    @Override
    public Boolean isReadyToSave() {
        // Ready only while the Save button is shown on the last page; the Next and Back handlers
        // switch this flag.
        return showingSaveButton;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return entityUuid;
    }

    /**
     * The injected views are used straight after super.onCreate, so the base class must have set
     * the content view by then. The background load is started last, once the adapter, listeners
     * and genericModel exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bluetooth service is reset first and then given this activity's handler, so device
        // messages reach bluetoothHandler below.
        BluetoothService.getInstance().resetInstance();
        //Setup Bluetooth Service
        if(BluetoothService.getInstance() != null){
            BluetoothService.getInstance().setmHandler(bluetoothHandler);
        }

        //Set flipper selector
        if (savedInstanceState != null) {
            // Returns to the page shown before the activity was recreated, so the user does not
            // restart at the first page.
            int flipperPos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperPos);
        }

        //Start Loading Intent Data
        Intent intent = getIntent();
        if (intent != null) {
            entityUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A saved certificate id takes precedence over the Intent extra. After the first save of a
        // new certificate, the id exists only in saved state, and the stored document then
        // replaces the fresh one.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            document = App.getDatabase().getDocument(certificateUuid);
        }
        // The adapter starts on an empty list and the appliance query started by the loader fills
        // it. The list height is recalculated again in onLoadFinished.
        appliances = new ArrayList<>();
        applianceAdapter = new CertificateApplianceListAdapter(this,appliances, appliances.size());
        applianceListView.setAdapter(applianceAdapter);
        applianceListView.setOnItemClickListener(applianceClickListener);
        GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);
        //Button onClick Listener
        toolbarBack.setOnClickListener(buttonClickListener);
        toolbarNext.setOnClickListener(buttonClickListener);


        //Set Listeners!
        typeOfWorkButton.setOnClickListener(buttonClickListener);
        gasTightnessButton.setOnClickListener(buttonClickListener);
        propertyRentedButton.setOnClickListener(buttonClickListener);
        burnerOrInjectorsButton.setOnClickListener(buttonClickListener);
        heatExchangerButton.setOnClickListener(buttonClickListener);
        ignitionButton.setOnClickListener(buttonClickListener);
        controlsButton.setOnClickListener(buttonClickListener);
        gasLeaksButton.setOnClickListener(buttonClickListener);
        gasConnectionsButton.setOnClickListener(buttonClickListener);
        sealsButton.setOnClickListener(buttonClickListener);
        gasPipeworkButton.setOnClickListener(buttonClickListener);
        fanButton.setOnClickListener(buttonClickListener);
        // This button cycles through the local setButtonYesNoNAOption instead of the shared model.
        // The gas tightness and type of work buttons also use their own cycles in this class.
        gasTightnessCarriedOutButton.setOnClickListener(buttonClickListener);
        fireplaceOpeningButton.setOnClickListener(buttonClickListener);
        closurePlateButton.setOnClickListener(buttonClickListener);
        flamePictureButton.setOnClickListener(buttonClickListener);
        locationButton.setOnClickListener(buttonClickListener);
        stabilityButton.setOnClickListener(buttonClickListener);
        returnAirButton.setOnClickListener(buttonClickListener);
        electricsButton.setOnClickListener(buttonClickListener);
        ventilationButton.setOnClickListener(buttonClickListener);
        flueTerminationButton.setOnClickListener(buttonClickListener);
        flueFlowTestButton.setOnClickListener(buttonClickListener);
        spillageButton.setOnClickListener(buttonClickListener);
        workingPressureButton.setOnClickListener(buttonClickListener);
        safetyDevicesButton.setOnClickListener(buttonClickListener);
        combustionAnalyserButton.setOnClickListener(buttonClickListener);
        condensateButton.setOnClickListener(buttonClickListener);
        clearancesButton.setOnClickListener(buttonClickListener);
        applianceSafeUseButton.setOnClickListener(buttonClickListener);
        // Created before the loader starts, because onLoadFinished uses it to bind the spinners
        // and set the button labels.
        genericModel = new CertificateGenericModel(this);


        toolbar.setVisibility(View.GONE);
        readingsHeader.setVisibility(View.VISIBLE);

        // restartLoader with id 0 discards any earlier loader under that id, so the certificate is
        // read again each time onCreate runs.
        getSupportLoaderManager().restartLoader(0,null,this).forceLoad();

    }

    /**
     * Builds an anonymous loader whose background work fills fields on this activity instead of
     * returning data.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {

                try {
                    // The unit labels are read inside their own try, so a failure here records
                    // code 1 and the rest of the load continues.
                    unitOptions = new ArrayList<>();
                    unitOptions.add(getString(R.string.unit_mbar));
                    unitOptions.add(getString(R.string.unit_pa));
                }catch (Exception e) {
                    try {
                        errorCodes.add(1);
                    }catch (Exception se) {

                        errorCodes.add(4);
                        // If even recording code 1 throws, code 4 is added and the load stops
                        // before any certificate data is read.
                        return null;
                    }

                }

                try {
                    // Only an existing certificate is read from the database. For a new one, the
                    // form keeps its layout defaults and only customer and appliance data load.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        // getExistingDocument replaces the fresh document, so later writes update
                        // the stored certificate instead of creating another.
                        document = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificateValues(certificateUuid);

                        loadCertificateDetails();
                    }
                    // Each later step has its own try, so a customer details failure (code 2)
                    // still lets the appliance query run, and its failure is code 3.
                    try{
                        loadCustomerDetails();
                    }catch (Exception e) {
                        errorCodes.add(2);
                        Log.d("Error", "Error to set customer details", e);
                    }


                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        errorCodes.add(3);
                        Log.d("Error", "Error to get appliance data", e);
                    }
                    return null;
                } catch (Exception e) {
                    errorCodes.add(4);
                }
                return null;

            }
        };
        // AsyncTaskLoader does not start work by itself, so forceLoad is needed to run
        // loadInBackground.
        loader.forceLoad();
        return loader;
    }

    /**
     * Runs on the main thread after loadInBackground and moves the values left in fields onto the
     * screen. The data argument is null and is not used. Any exception in the body is swallowed.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try{
            // All codes collected in the background are passed to one error display.
            if(!errorCodes.isEmpty()) {
                GeneralMethods.showBadQueryError(errorCodes, this);
            }

            GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);

            //Deal with appliances
            if(applianceAdapter.getCount() == 0) {
                GeneralMethods.showViews(emptyStateLayout, emptyStateMessage, emptyStateSubtitle, divider);
                applianceListHeader.setVisibility(View.GONE);
                String emptyString = getString(R.string.certificate_noappliance);
                emptyStateMessage.setText(emptyString);
            }else {
                GeneralMethods.hideViews(emptyStateLayout, emptyStateMessage, emptyStateSubtitle, divider);
            }
            progressWheel.setVisibility(View.GONE);
            // Both spinners share the unit list, and each binding has its own try so one failure
            // leaves the other bound. Binding must come before the saved unit selection further
            // down, which looks positions up in these adapters.
            try {
                genericModel.setGenericAdapter(workPressureAtMeterUnitSpinner, unitOptions);

            }catch (Exception e) {
                Log.d("Error", "Error to set adapter", e);
            }
            try {
                genericModel.setGenericAdapter(workApplianceUnitSpinner, unitOptions);
            }catch (Exception e) {
                Log.d("Error", "Erro to set work appliance unit adapter", e);
            }

            // Only an existing certificate has restored values to show. A new certificate keeps
            // the layout defaults.
            if(!DBHelper.nullToEmpty(certificateUuid).equals("")){

                typeOfWorkButton.setText(typeOfWork);
                genericModel.setYesNoNAValueToButton(tightnessTestCarriedValue, gasTightnessCarriedOutButton);
                // The tightness result uses pass/fail labels: a stored 2 shows fail, and a stored
                // 0 or 3 shows N/A.
                setButtonPassFailValue(gasTightnessButton, tightnessTestResultValue);
                genericModel.setYesNoNAValueToButton(propertyRentedValue, propertyRentedButton);
                genericModel.setYesNoNAValueToButton(burnerInjectorsValue, burnerOrInjectorsButton);
                remedialActionDefect.setText(burnerInjectorsComments);
                genericModel.setYesNoNAValueToButton(heatExchangerValue, heatExchangerButton);
                heatExchangerDefect.setText(heatExchangerComments);
                genericModel.setYesNoNAValueToButton(ignitionValue, ignitionButton);
                ignitionDefect.setText(ignitionComments);
                genericModel.setYesNoNAValueToButton(electricsValue, electricsButton);
                electricsDefect.setText(electricsComments);
                genericModel.setYesNoNAValueToButton(controlsValue, controlsButton);
                controlsDefect.setText(controlsComments);
                genericModel.setYesNoNAValueToButton(gasLeaksValue, gasLeaksButton);
                gasLeaksDefect.setText(gasLeaksComments);
                genericModel.setYesNoNAValueToButton(gasConnectionsValue, gasConnectionsButton);
                gasConnectionsDefect.setText(gasConnectionsComments);
                genericModel.setYesNoNAValueToButton(sealsValue, sealsButton);
                sealsDefect.setText(sealsComments);
                genericModel.setYesNoNAValueToButton(gasPipeworkValue, gasPipeworkButton);
                gasPipeworkDefect.setText(gasPipeworkComments);
                genericModel.setYesNoNAValueToButton(fansValue, fanButton);
                fanDefect.setText(fansComments);
                genericModel.setYesNoNAValueToButton(fireplaceOpeningValue, fireplaceOpeningButton);
                fireplaceOpeningDefect.setText(fireplaceOpeningComments);
                genericModel.setYesNoNAValueToButton(closurePlateValue, closurePlateButton);
                closurePlateDefect.setText(closurePlateComments);
                genericModel.setYesNoNAValueToButton(flamePictureValue, flamePictureButton);
                flamePictureDefect.setText(flamePictureComments);
                genericModel.setYesNoNAValueToButton(locationValue, locationButton);
                locationDefect.setText(locationComments);
                genericModel.setYesNoNAValueToButton(stabilityValue, stabilityButton);
                stabilityDefect.setText(stabilityComments);
                genericModel.setYesNoNAValueToButton(returnAirValue, returnAirButton);
                returnAirDefect.setText(returnAirComments);
                workPressureAtMeter.setText(armeterWorkingPressure);
                workApplianceWorkingPressure.setText(applianceWorkingPressure);
                copartPerMillion.setText(coPpm);
                percentageCo2.setText(co2Percentage);
                percentageOxygen.setText(oxygenPercentage);
                coCo2Ratio2.setText(coCo2Ratio);
                grossFlueGasTemp.setText(flueGasTemperature);
                gasRate.setText(gasRateText);
                genericModel.setYesNoNAValueToButton(ventilationValue, ventilationButton);
                ventilationDefect.setText(ventilationComments);
                genericModel.setYesNoNAValueToButton(flueTerminationValue, flueTerminationButton);
                flueFlowTestDefect.setText(flueFlowTestComments);
                genericModel.setYesNoNAValueToButton(flueFlowTestValue, flueFlowTestButton);
                flueTerminationDefect.setText(flueTerminationComments);
                genericModel.setYesNoNAValueToButton(spillageValue, spillageButton);
                spillageDefect.setText(spillageComments);
                genericModel.setYesNoNAValueToButton(workingPressureValue, workingPressureButton);
                workingPressureDefect.setText(workingPressureComments);
                genericModel.setYesNoNAValueToButton(safetyDeviceValue, safetyDevicesButton);
                safetyDeviceDefect.setText(safetyDeviceComments);
                genericModel.setYesNoNAValueToButton(combustionAnalyserValue, combustionAnalyserButton);
                combustionAnalyserDefect.setText(combustionAnalyserComments);
                genericModel.setYesNoNAValueToButton(condensateValue, condensateButton);
                condensateDefect.setText(condensateComments);
                genericModel.setYesNoNAValueToButton(clearancesValue, clearancesButton);
                clearancesDefect.setText(clearancesComments);
                // Safe-to-use has two states here. A stored 1 shows yes, and any other number,
                // including the 0 written for a no, shows no.
                String safeToUseString = (GeneralMethods.toInteger(safeToUseValue) == 1) ? getString(R.string.yes) : getString(R.string.no);
                applianceSafeUseButton.setText(safeToUseString);
                applianceSafeUseDefect.setText(remedialWorkRequired);
                try {
                    // ArrayAdapter.getPosition finds the saved label in the unit list, for example
                    // Pa at position 1. A failure here is swallowed, so only the unit selection is
                    // skipped and the comments are still set.
                    workApplianceUnitSpinner.setSelection(((ArrayAdapter) workApplianceUnitSpinner.getAdapter()).getPosition(workApplianceUnit));
                    workPressureAtMeterUnitSpinner.setSelection(((ArrayAdapter) workPressureAtMeterUnitSpinner.getAdapter()).getPosition(workPressureMeterUnit));
                }catch (Exception e) {

                }
                commentsEditText.setText(commentsText);

            }
        }catch (Exception e) {

        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Turns a stored code into a label: 1 gives pass, 2 gives fail and anything else gives N/A. If
     * the conversion throws, the button keeps its current text.
     */
    void setButtonPassFailValue(Button button, Object selectedValue) {
        try{
            Integer numericValue = GeneralMethods.toInteger(selectedValue);

            String yesNoNAString = (numericValue == 1) ? getString(R.string.pass) : (numericValue == 2) ? getString(R.string.fail) : getString(R.string.notavailable);
            button.setText(yesNoNAString);
        }catch (Exception e) {

        }
    }

    /**
     * Unregisters from the bus that onResume registered with, so events stop reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate to restore the displayed page and certificate id.
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * One listener serves the option buttons and the toolbar Back and Next buttons, dispatching by
     * view id. Option buttons only change their label; it is read back into fields on the next
     * save.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ignition:
                    genericModel.setButtonValues(ignitionButton);
                    break;
                case R.id.gastightnesscarriedout:
                    setButtonYesNoNAOption(gasTightnessCarriedOutButton);
                    break;
                case R.id.propertyrented:
                    genericModel.setButtonValues(propertyRentedButton);
                    break;
                case R.id.burnerorinjectors:
                    genericModel.setButtonValues(burnerOrInjectorsButton);
                    break;
                case R.id.heatexchanger:
                    genericModel.setButtonValues(heatExchangerButton);
                    break;
                case R.id.controls:
                    genericModel.setButtonValues(controlsButton);
                    break;
                case R.id.electrics:
                    genericModel.setButtonValues(electricsButton);
                    break;
                case R.id.gasleaks:
                    genericModel.setButtonValues(gasLeaksButton);
                    break;
                case R.id.gasconnections:
                    genericModel.setButtonValues(gasConnectionsButton);
                    break;
                case R.id.seals:
                    genericModel.setButtonValues(sealsButton);
                    break;
                case R.id.gaspipework:
                    genericModel.setButtonValues(gasPipeworkButton);
                    break;
                case R.id.fan:
                    genericModel.setButtonValues(fanButton);
                    break;
                case R.id.fireplaceopening:
                    genericModel.setButtonValues(fireplaceOpeningButton);
                    break;
                case R.id.returnair:
                    genericModel.setButtonValues(returnAirButton);
                    break;
                case R.id.stability:
                    genericModel.setButtonValues(stabilityButton);
                    break;
                case R.id.closureplate:
                    genericModel.setButtonValues(closurePlateButton);
                    break;
                case R.id.flamepicture:
                    genericModel.setButtonValues(flamePictureButton);
                    break;
                case R.id.location:
                    genericModel.setButtonValues(locationButton);
                    break;
                case R.id.ventilationbutton:
                    genericModel.setButtonValues(ventilationButton);
                    break;
                case R.id.fluetermination:
                    genericModel.setButtonValues(flueTerminationButton);
                    break;
                case R.id.flueflowtest:
                    genericModel.setButtonValues(flueFlowTestButton);
                    break;
                case R.id.spillage:
                    genericModel.setButtonValues(spillageButton);
                    break;
                case R.id.workingpressure:
                    genericModel.setButtonValues(workingPressureButton);
                    break;
                case R.id.safetydevices:
                    genericModel.setButtonValues(safetyDevicesButton);
                    break;
                case R.id.condensate:
                    genericModel.setButtonValues(condensateButton);
                    break;
                case R.id.clearances:
                    genericModel.setButtonValues(clearancesButton);
                    break;
                case R.id.appliancesafeuse:
                    genericModel.setButtonValues(applianceSafeUseButton);
                    break;
                case R.id.combustionanalyser:
                    genericModel.setButtonValues(combustionAnalyserButton);
                    break;
                case R.id.gastightness:
                    setButtonPassOrFail(gasTightnessButton);
                    break;
                case R.id.typeofwork:
                    setTypeButtonOption(typeOfWorkButton);
                    break;
                // Next scrolls to the top, clears the flags, saves the page on screen and moves
                // one page forward only if that page passed.
                case R.id.toolbar_next:
                    try {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.pageScroll(ScrollView.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        validationFailed = false;
                        skipValidation = false;
                        signaturesSkipped = false;
                        hideKeyboard();
                        viewFlipper = setForwardAnimation();
                        saveCertificateDocument();
                        if(!validationFailed) {

                            // The check runs before showNext, so leaving page 8 for page 9 is what
                            // swaps Next for Save. For example, at child 8 the Save button appears
                            // and child 9 is then shown.
                            if (viewFlipper.getDisplayedChild() == 8) {
                                toolbarNext.setVisibility(View.GONE);
                                toolbarSave.setVisibility(View.VISIBLE);
                                showingSaveButton = true;
                            }
                            viewFlipper.showNext();
                        }

                    }
                    catch (Exception e) {

                    }

                    break;

                // Back skips validation so an incomplete page can be left. It swaps Save back for
                // Next and stores the current entries before stepping back.
                case R.id.toolbar_back:
                    try {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.pageScroll(ScrollView.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        skipValidation = true;
                        signaturesSkipped = false;
                        viewFlipper = setBackwardAnimation();
                        try {
                            if (toolbarSave.getVisibility() == View.VISIBLE) {
                                toolbarSave.setVisibility(View.GONE);
                                toolbarNext.setVisibility(View.VISIBLE);

                                showingSaveButton = false;
                            }
                        } catch (Exception e) {
                        }

                        // The first page has nothing behind it, so Back closes the activity with a
                        // right slide, without saving.
                        if(viewFlipper.getDisplayedChild() != 0) {
                            saveCertificateDocument();
                            viewFlipper.showPrevious();

                        }else {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(CP6CertificateAddEditActivity.this);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // This break leaves the switch from inside the try. The break after the
                        // catch is reached only when an exception was thrown.
                        break;
                    }
                    catch (Exception e) {

                    }

                    break;
            }
        }

    };

    /**
     * Checks the page on screen and copies widget values into fields. It only sets
     * validationFailed and writes nothing; saveCertificateDocument writes afterwards.
     */
    void readFormFields() {

        // Loading a certificate without the appliance_uuids key leaves this null, so it is
        // recreated as an empty list.
        if (applianceUuids == null) {
            applianceUuids = new ArrayList();
        }

        // Page 2 is the appliance page. With assets, the readings list must have an entry;
        // otherwise, an appliance id must be chosen.
        if (viewFlipper.getDisplayedChild() == 2) {
            if ((onAssets && getCertificate_appliance_readings_list_top().size() == 0) ||
                    (!onAssets && DBHelper.nullToEmpty(applianceUuid).equals(""))) {
                if (skipValidation) {

                } else {
                    validationFailed = true;


                    String message = getString(R.string.error_appliance);
                    // The toast names assets or appliances, to match whichever check failed.
                    Toast.makeText(this, onAssets ? getString(R.string.error_asset) : message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (viewFlipper.getDisplayedChild() == 8) {
                try {
                    if (skipValidation) {

                    } else {
                        // The return value of validateCustomerSignature becomes the failure flag
                        // directly. An exception leaves the flag as it was.
                        validationFailed = validateCustomerSignature();
                    }
                } catch (Exception e) {


                }
            } else {
                // Page 9 saves the engineer signature each time this runs, with no check.
                if (viewFlipper.getDisplayedChild() == 9) {
                    saveEngineerSignature(false);
                }
            }
        }
        try{
            // Fields are copied only when validation passed, so a failed page keeps the previous
            // values.
            if (!validationFailed) {
                try {
                    receivedBy = receivedBySpinner.getSelectedItem().toString();
                }catch (Exception ex) {
                    GeneralMethods.logException(ex, this);
                }

                // The customer signature page reads only the signature and name. The inspection
                // fields keep the values read on earlier pages, and buildCertificateMap writes
                // them again.
                if (viewFlipper.getDisplayedChild() == 8) {
                    saveCustomerSignature();
                    receivedByName = nameEditText.getText().toString().trim();
                }else {
                    // Every other page reads all inspection widgets, since all pages live in one
                    // flipper and their views exist whichever page is shown. Each group has its
                    // own try, so a failing read still lets the later groups be read.
                    try {
                        tightnessTestCarried = parseYesNoNa(gasTightnessCarriedOutButton);
                        typeOfWork = typeOfWorkButton.getText().toString();
                        // Pass/fail is parsed from the label text, while yes/no/N/A buttons are
                        // passed whole to parseYesNoNa.
                        tightnessTestResult= parsePassFail(gasTightnessButton.getText().toString());
                        propertyRented = parseYesNoNa(propertyRentedButton);

                    }catch (Exception ex) {
                        GeneralMethods.logException(ex, this);
                    }

                    try {

                        armeterWorkingPressure = workPressureAtMeter.getText().toString().trim();
                        applianceWorkingPressure = workApplianceWorkingPressure.getText().toString().trim();
                        coPpm = copartPerMillion.getText().toString().trim();
                        co2Percentage = percentageCo2.getText().toString().trim();
                        oxygenPercentage = percentageOxygen.getText().toString().trim();
                        coCo2Ratio = coCo2Ratio2.getText().toString().trim();
                        flueGasTemperature = grossFlueGasTemp.getText().toString().trim();
                        gasRateText = gasRate.getText().toString().trim();
                    }catch (Exception ex) {
                        GeneralMethods.logException(ex, this);
                    }

                    try{

                        burnerInjectorsResult = parseYesNoNa(burnerOrInjectorsButton);
                        heatExchangerResult = parseYesNoNa(heatExchangerButton);
                        ignitionResult = parseYesNoNa(ignitionButton);
                        controlsResult = parseYesNoNa(controlsButton);
                        gasLeaksResult = parseYesNoNa(gasLeaksButton);
                        gasConnectionsResult = parseYesNoNa(gasConnectionsButton);
                        sealsResult = parseYesNoNa(sealsButton);
                        gasPipeworkResult = parseYesNoNa(gasPipeworkButton);
                        fansResult = parseYesNoNa(fanButton);
                        fireplaceOpeningResult = parseYesNoNa(fireplaceOpeningButton);
                        closurePlateResult = parseYesNoNa(closurePlateButton);
                        flamePictureResult = parseYesNoNa(flamePictureButton);
                        locationResult = parseYesNoNa(locationButton);
                        stabilityResult = parseYesNoNa(stabilityButton);
                        returnAirResult = parseYesNoNa(returnAirButton);
                        electricsResult = parseYesNoNa(electricsButton);

                    }catch (Exception ex) {
                        GeneralMethods.logException(ex, this);
                    }
                    try {
                        burnerInjectorsComments = remedialActionDefect.getText().toString().trim();
                        heatExchangerComments = heatExchangerDefect.getText().toString().trim();
                        ignitionComments = ignitionDefect.getText().toString().trim();
                        controlsComments = controlsDefect.getText().toString().trim();
                        gasLeaksComments = gasLeaksDefect.getText().toString().trim();
                        gasConnectionsComments = gasConnectionsDefect.getText().toString().trim();
                        sealsComments = sealsDefect.getText().toString().trim();
                        gasPipeworkComments = gasPipeworkDefect.getText().toString().trim();
                        fansComments = fanDefect.getText().toString().trim();
                        fireplaceOpeningComments = fireplaceOpeningDefect.getText().toString().trim();
                        closurePlateComments = closurePlateDefect.getText().toString().trim();
                        flamePictureComments = flamePictureDefect.getText().toString().trim();
                        locationComments = locationDefect.getText().toString().trim();
                        stabilityComments = stabilityDefect.getText().toString().trim();
                        returnAirComments = returnAirDefect.getText().toString().trim();
                        electricsComments = electricsDefect.getText().toString().trim();
                    }catch (Exception ex) {
                        GeneralMethods.logException(ex, this);
                    }
                    try {
                        ventilationResult = parseYesNoNa(ventilationButton);
                        flueTerminationResult = parseYesNoNa(flueTerminationButton);
                        flueFlowTestResult = parseYesNoNa(flueFlowTestButton);
                        spillageResult = parseYesNoNa(spillageButton);
                        workingPressureResult = parseYesNoNa(workingPressureButton);
                        safetyDeviceResult= parseYesNoNa(safetyDevicesButton);
                        combustionAnalyserResult = parseYesNoNa(combustionAnalyserButton);
                        condensateResult = parseYesNoNa(condensateButton);
                        clearancesResult = parseYesNoNa(clearancesButton);
                    }catch (Exception ex) {
                        GeneralMethods.logException(ex, this);
                    }

                        try {
                        ventilationComments = ventilationDefect.getText().toString().trim();
                        flueTerminationComments = flueTerminationDefect.getText().toString().trim();
                        flueFlowTestComments = flueFlowTestDefect.getText().toString().trim();
                        spillageComments = spillageDefect.getText().toString().trim();
                        workingPressureComments = workingPressureDefect.getText().toString().trim();
                        safetyDeviceComments = safetyDeviceDefect.getText().toString().trim();
                        combustionAnalyserComments = combustionAnalyserDefect.getText().toString().trim();
                        condensateComments = condensateDefect.getText().toString().trim();
                        clearancesComments= clearancesDefect.getText().toString().trim();
                }catch (Exception ex) {
                    GeneralMethods.logException(ex, this);
                }
                    try {
                    // Safe-to-use stores 1 for the yes label and 0 for anything else, such as no
                    // or an empty label.
                    safeToUseResult = (applianceSafeUseButton.getText().toString().equals(getString(R.string.yes))) ? 1 : 0;
                }catch (Exception ex) {
                    GeneralMethods.logException(ex, this);
                }
                    try{
                     // If either spinner has no selection, getSelectedItem is null and the
                     // exception skips the rest of this block, so remedialWorkRequired keeps its
                     // previous value.
                     workPressureMeterUnit = workPressureAtMeterUnitSpinner.getSelectedItem().toString().trim();
                     workApplianceUnit = workApplianceUnitSpinner.getSelectedItem().toString().trim();
                     remedialWorkRequired =  applianceSafeUseDefect.getText().toString().trim();
                }catch (Exception ex) {
                    GeneralMethods.logException(ex, this);
                }
                    commentsText = commentsEditText.getText().toString().trim();

                }
            }

        }catch (Exception e) {

        }


    }

    /**
     * Starts from the base class's general map and adds each CP6 field through the key object, so
     * each save writes the full field set, not only the page on screen.
     */
    void buildCertificateMap() {
        try{
        certificateValues = getGeneralCertificateMap();
        GasCertificateMaps mps = new GasCertificateMaps();
        GasCertificateMaps.CertificateCP6Keys maps = mps.getCP6Map();
        // The next inspection due date is written as empty for this certificate type.
        maps.setNextinspectionduedate("");
        maps.setIstightnesstestcarried(tightnessTestCarried);
        maps.setTypeofwork(typeOfWork);
        maps.setTightnesstestresult(tightnessTestResult);
        maps.setPropertyrented(propertyRented);
        maps.setArmeterworkingpressure(armeterWorkingPressure);
        maps.setArapplianceworkingpressure(applianceWorkingPressure);
        maps.setArcoppm(coPpm);
        maps.setArco2percentage(co2Percentage);
        maps.setAroxygenpercentage(oxygenPercentage);
        maps.setArcoco2ratio(coCo2Ratio);
        maps.setArfluegastemperature(flueGasTemperature);
        maps.setArgasrate(gasRateText);
        maps.setAcburnerinjectors(burnerInjectorsResult);
        maps.setAcburnerinjectorscomments(burnerInjectorsComments);
        maps.setAcheatexchanger(heatExchangerResult);
        maps.setAcheatexchangercomments(heatExchangerComments);
        maps.setAcignition(ignitionResult);
        maps.setAcignitioncomments(ignitionComments);
        maps.setAccontrols(controlsResult);
        maps.setAccontrolscomments(controlsComments);
        maps.setAcgaswaterleaks(gasLeaksResult);
        maps.setAcgaswaterleakscomments(gasLeaksComments);
        maps.setAcgasconnections(gasConnectionsResult);
        maps.setAcgasconnectionscomments(gasConnectionsComments);
        maps.setAcsealsappliancecase(sealsResult);
        maps.setAcsealsappliancecasecomments(sealsComments);
        maps.setAcgaspipework(gasPipeworkResult);
        maps.setAcgaspipeworkcomments(gasPipeworkComments);
        maps.setAcfans(fansResult);
        maps.setAcfanscomments(fansComments);
        maps.setAcfireplaceopening(fireplaceOpeningResult);
        maps.setAcfireplaceopeningcomments(fireplaceOpeningComments);
        maps.setAcclosureplate(closurePlateResult);
        maps.setAcclosureplatecomments(closurePlateComments);
        maps.setAcflamepicture(flamePictureResult);
        maps.setAcflamepicturecomments(flamePictureComments);
        maps.setAclocation(locationResult);
        maps.setAclocationcomments(locationComments);
        maps.setAcstability(stabilityResult);
        maps.setAcstabilitycomments(stabilityComments);
        maps.setAcreturnairplenum(returnAirResult);
        maps.setAcreturnairplenumcomments(returnAirComments);
        maps.setAcelectrics(electricsResult);
        maps.setAcelectricscomments(electricsComments);
        maps.setScventilation(ventilationResult);
        maps.setScfluetermination(flueTerminationResult);
        maps.setScflueflowtest(flueFlowTestResult);
        maps.setScspillagetest(spillageResult);
        maps.setScworkingpressure(workingPressureResult);
        maps.setScsafetydevice(safetyDeviceResult);
        maps.setSccombustionanalyzerreading(combustionAnalyserResult);
        maps.setSccondensate(condensateResult);
        maps.setScclearances(clearancesResult);
        maps.setScventilationcomments(ventilationComments);
        maps.setScflueterminationcomments(flueTerminationComments);
        maps.setScflueflowtestcomments(flueFlowTestComments);
        maps.setScspillagetestcomments(spillageComments);
        maps.setScworkingpressurecomments(workingPressureComments);
        maps.setScsafetydevicecomments(safetyDeviceComments);
        maps.setSccombustionanalyzerreadingcomments(combustionAnalyserComments);
        maps.setSccondensatecomments(condensateComments);
        maps.setScclearancescomments(clearancesComments);
        maps.setFindingssafetouse(safeToUseResult);
        maps.setRemedialworkrequired(remedialWorkRequired);
        maps.setArworkappliancepressureunit(workApplianceUnit);
        maps.setArworkpressuremeterunit(workPressureMeterUnit);
        maps.setComments(commentsText);
        // toFieldMap turns the key object into name/value pairs. putAll lets these overwrite any
        // general entry with the same key.
        Map<String, Object> extraData = AbstractCertificates.toFieldMap(maps);
        if (extraData != null) {
            certificateValues.putAll(extraData);
        }
        // For a new certificate, the id of the document made at construction becomes
        // certificateUuid. From then on, that id goes to saved state and to the appliance dialog.
        if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
            certificateUuid = document.getId();
        }
        }catch (Exception e) {
            GeneralMethods.logException(e, this);
        }

    }

    /**
     * Order matters here. Fields are read and checked first, and the map is built and written only
     * if the page passed; otherwise nothing is stored.
     */
    void saveCertificateDocument() {

        readFormFields();
        if(!validationFailed) {
            buildCertificateMap();
            updateCertificateDocument(certificateValues, certificateUuid);
        }
    }

    /**
     * Runs on the loader thread and only fills fields. It touches no views; onLoadFinished applies
     * the values later on the main thread.
     */
    void loadCertificateValues(String uuid) {
        try {

            Object typeOfWorkValue;

            Map<String, Object> props = GeneralMethods.getDocumentUserProperties(uuid);

                if (props != null) {
                    try {
                        // When several appliances are stored, the loop keeps the last one's id in
                        // applianceUuid. A missing key or a wrongly typed entry is swallowed here,
                        // so the other fields still load.
                        applianceUuids = (ArrayList) props.get("appliance_uuids");

                        for (int i = 0; i < applianceUuids.size(); i++) {
                            Map<String, Object> appUuid = (Map<String, Object>) applianceUuids.get(i);
                            applianceUuid = (String) appUuid.get("appliance_uuid");


                        }

                    } catch (Exception e) {

                    }
                    jobUuid = (String) props.get("job_uuid");
                    todoUuid = (String) props.get("todo_uuid");
                    typeOfWorkValue = props.get("typeofwork");
                    // Codes are kept as raw objects and turned into labels only in onLoadFinished.
                    // The text values are cast to String, and a value of another type aborts the
                    // rest of this block and is logged.
                    tightnessTestCarriedValue = props.get("istightnesstestcarried");
                    tightnessTestResultValue = props.get("tightnesstestresult");
                    propertyRentedValue = props.get("propertyrented");
                    burnerInjectorsValue = props.get("acburnerinjectors");
                    burnerInjectorsComments = (String) props.get("acburnerinjectorscomments");
                    heatExchangerValue = props.get("acheatexchanger");
                    heatExchangerComments = (String) props.get("acheatexchangercomments");
                    ignitionValue = props.get("acignition");
                    ignitionComments = (String) props.get("acignitioncomments");
                    electricsValue = props.get("acelectrics");
                    electricsComments = (String) props.get("acelectricscomments");
                    controlsValue = props.get("accontrols");
                    controlsComments = (String) props.get("accontrolscomments");
                    gasLeaksValue = props.get("acgaswaterleaks");
                    gasLeaksComments = (String) props.get("acgaswaterleakscomments");
                    gasConnectionsValue = props.get("acgasconnections");
                    gasConnectionsComments = (String) props.get("acgasconnectionscomments");
                    sealsValue = props.get("acsealsappliancecase");
                    sealsComments = (String) props.get("acsealsappliancecasecomments");
                    gasPipeworkValue = props.get("acgaspipework");
                    gasPipeworkComments = (String) props.get("acgaspipeworkcomments");
                    fansValue = props.get("acfans");
                    fansComments = (String) props.get("acfanscomments");
                    fireplaceOpeningValue = props.get("acfireplaceopening");
                    fireplaceOpeningComments = (String) props.get("acfireplaceopeningcomments");
                    closurePlateValue = props.get("acclosureplate");
                    closurePlateComments = (String) props.get("acclosureplatecomments");
                    flamePictureValue = props.get("acflamepicture");
                    flamePictureComments = (String) props.get("acflamepicturecomments");
                    locationValue = props.get("aclocation");
                    locationComments = (String) props.get("aclocationcomments");
                    stabilityValue = props.get("acstability");
                    stabilityComments = (String) props.get("acstabilitycomments");
                    returnAirValue = props.get("acreturnairplenum");
                    returnAirComments = (String) props.get("acreturnairplenumcomments");
                    typeOfWork = (String) typeOfWorkValue;
                    armeterWorkingPressure = (String) props.get("armeterworkingpressure");
                    applianceWorkingPressure = (String) props.get("arapplianceworkingpressure");
                    coPpm = (String) props.get("arcoppm");
                    co2Percentage = (String) props.get("arco2percentage");
                    oxygenPercentage = (String) props.get("aroxygenpercentage");
                    coCo2Ratio = (String) props.get("arcoco2ratio");
                    flueGasTemperature = (String) props.get("arfluegastemperature");
                    gasRateText = (String) props.get("argasrate");
                    ventilationValue = props.get("scventilation");
                    ventilationComments = (String) props.get("scventilationcomments");
                    flueTerminationValue = props.get("scfluetermination");
                    flueTerminationComments = (String) props.get("scflueterminationcomments");
                    flueFlowTestValue = props.get("scflueflowtest");
                    flueFlowTestComments = (String) props.get("scflueflowtestcomments");
                    spillageValue = props.get("scspillagetest");
                    spillageComments = (String) props.get("scspillagetestcomments");
                    workingPressureValue = props.get("scworkingpressure");
                    workingPressureComments = (String) props.get("scworkingpressurecomments");
                    safetyDeviceValue = props.get("scsafetydevice");
                    safetyDeviceComments = (String) props.get("scsafetydevicecomments");
                    combustionAnalyserValue = props.get("sccombustionanalyzerreading");
                    combustionAnalyserComments = (String) props.get("sccombustionanalyzerreadingcomments");
                    condensateValue = props.get("sccondensate");
                    condensateComments = (String) props.get("sccondensatecomments");
                    clearancesValue = props.get("scclearances");
                    clearancesComments = (String) props.get("scclearancescomments");
                    safeToUseValue = props.get("findingssafetouse");
                    remedialWorkRequired = (String) props.get("remedialworkrequired");
                    workPressureMeterUnit = (String) props.get("arworkpressuremeterunit");
                    workApplianceUnit = (String) props.get("arworkappliancepressureunit");
                    commentsText = (String) props.get("comments");

                }

        }catch (Exception e) {
            Log.d("Error", "Error to get certificate details", e);
        }
    }

    /**
     * Reverse of setButtonPassFailValue for the tightness result. Codes 1 and 2 come back
     * unchanged, and any other stored code returns as 0.
     */
    public Integer parsePassFail(String buttonText) {
        try{
            // The pass label maps to 1 and the fail label to 2. N/A, empty or null text all map
            // to 0, and any exception also gives 0.
            return (DBHelper.nullToEmpty(buttonText).equals(getString(R.string.pass))) ? 1 : DBHelper.nullToEmpty(buttonText).equals(getString(R.string.fail))? 2 : 0;

        }catch (Exception e) {

        }
        return 0;
    }

    /**
     * Reads a yes/no/N/A button from its trimmed text. The no label gives 2, yes gives 1, and N/A,
     * empty or any other text gives 3; for example, a button reading N/A saves 3.
     */
    public Integer parseYesNoNa(Button button) {
        Integer invalidValue = 3;
        try{
            String value = button.getText().toString().trim();
            return (DBHelper.nullToEmpty(value).equals(getString(R.string.no))) ? 2 : (DBHelper.nullToEmpty(value).equals(getString(R.string.yes))) ? 1 : invalidValue;

        }catch (Exception e) {

        }

        return invalidValue;
    }


    /**
     * Moves the pass/fail cycle from N/A to pass, pass to fail and fail back to N/A. Any other
     * text, such as an empty button, goes to N/A.
     */
    public void setButtonPassOrFail(Button button) {
        try{
            String text = button.getText().toString();
            if(text.equals(getString(R.string.notavailable))) {
                button.setText(getString(R.string.pass));
            }else {
                if(text.equals(getString(R.string.pass))) {
                    button.setText(getString(R.string.fail));
                }else {
                    button.setText(getString(R.string.notavailable));
                }
            }
        }catch (Exception e) {

        }
    }

    /**
     * Cycles empty to yes, yes to no, no to N/A and N/A back to yes. Text outside these four
     * labels is left unchanged.
     */
    public void setButtonYesNoNAOption(Button button) {
        try {
            String text = button.getText().toString();
            if (text.equals("")) {
                button.setText(getString(R.string.yes));
            } else if (text.equals(getString(R.string.yes))) {
                button.setText(getString(R.string.no));
            }else if(text.equals(getString(R.string.no))) {
                button.setText(getString(R.string.notavailable));
            }else if (text.equals(getString(R.string.notavailable)))
                button.setText(R.string.yes);
        }catch (Exception e) {

        }
    }

    /**
     * An empty button starts at maintenance, after which it toggles between maintenance and
     * service. Any other text stays as it is.
     */
    public void setTypeButtonOption(Button button) {
        try {
            String text = button.getText().toString();
            if (text.equals("")) {
                button.setText(getString(R.string.maintenance));
            } else if (text.equals(getString(R.string.maintenance))) {
                button.setText(getString(R.string.service));
            }else if(text.equals(getString(R.string.service))) {
                button.setText(getString(R.string.maintenance));
            }
        }catch (Exception e) {

        }
    }

    /**
     * Answers each parsed device message with an acknowledgement built from its serial number. The
     * bytes use the platform default charset, and the write is posted 300 ms later on the calling
     * thread's looper, which is the main thread when bluetoothHandler calls it.
     */
    private void sendAckResponse(String serialNumber) {

        String fgaTemplate = AntonMethods.buildAckResponse(serialNumber).toString();

        // An empty acknowledgement sends nothing.
        if(fgaTemplate.length()> 0) {
            final byte[] message =String.valueOf(fgaTemplate).getBytes();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                BluetoothService.getInstance().write(message);
                }
            }, 300);
        }
    }

    private void showToast(CharSequence connected_to) {
        Toast.makeText(this, connected_to, Toast.LENGTH_LONG).show();
    }




    /**
     * Opens the appliance details dialog for the tapped row, tied to this certificate.
     */
    AdapterView.OnItemClickListener applianceClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            try{
                selectedPosition = i;
                ApplianceDetails sentDetails = (ApplianceDetails) parent.getItemAtPosition(i);
                // A new ApplianceDetails is built from the row's values, so the dialog gets its
                // own object rather than the adapter's.
                ApplianceDetails details = new ApplianceDetails(sentDetails.getUuid(), sentDetails.getType(),sentDetails.getAppliancetypeUuid(),sentDetails.getFuelUuid(),sentDetails.getAppliancemakeUuid(),
                        sentDetails.getAppliancemodelUuid(),sentDetails.getAppliancelocationUuid(), sentDetails.getFlue(),sentDetails.getSerialnumber(),sentDetails.getReference(),
                        sentDetails.getVentilation(),sentDetails.getStatus(),sentDetails.getUsedfor(), sentDetails.getDidinstall(),sentDetails.getNotifymanufacture(),sentDetails.getUserId(),
                        sentDetails.getInstalldate(), sentDetails.getCommissiondate(),sentDetails.getWarantyexpiredate(),sentDetails.getWarrantystartdate(),sentDetails.getAppliancetypename(),sentDetails.getFuelname(),
                        sentDetails.getAppmakename(), sentDetails.getAppmodelname(),sentDetails.getBurnerList(),sentDetails.getGroupname(),sentDetails.getDateTime(),sentDetails.getHavewarranty());

                //Show appliance details
                selectedApplianceUuid = sentDetails.getUuid();
                // Before the first save certificateUuid is empty, so the fresh document's id is
                // passed, which is the id that save will later adopt.
                String certificateId = (!DBHelper.nullToEmpty(certificateUuid).equals("")) ? certificateUuid : document.getId();
                // Checking the tag first stops a second tap from stacking another dialog on top of
                // an open one.
                if(getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                    ApplianceDetailsFragment dialog = ApplianceDetailsFragment.newInstanceForCertificate(entityUuid, details, getString(R.string.certificate_cp6), true, certificateId);
                    dialog.show(getSupportFragmentManager(), "dialog");

                }

            }catch (Exception e) {

            }

        }
    };




    /**
     * Acts only on close requests for this certificate type. With saved set, it saves the page on
     * screen once more before finishing, except on page 9; otherwise it finishes without saving.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        Log.d("List Changed", "TRUE");
        try{
            if(event.reason.equals(getString(R.string.certificate_cp6))){
                if(event.saved) {
                    if(viewFlipper.getDisplayedChild() != 9) {
                        // validationFailed is cleared so a failure from an earlier tap does not
                        // block this save; the page's own checks still run inside readFormFields.
                        validationFailed = false;
                        saveCertificateDocument();
                    }
                    finish();
                    ResourceHelper.transitionSlideRight(CP6CertificateAddEditActivity.this);
                }else {
                    finish();
                    ResourceHelper.transitionSlideRight(CP6CertificateAddEditActivity.this);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Follows appliance choices from the list. A selected event clears applianceUuid; otherwise
     * the appliance id or, when there is no appliance, a non-empty serial number is used. Disabled
     * events are ignored, and each enabled one reruns the appliance query.
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent event) {
        Log.d("List Changed", "TRUE");
        if(event.isEnabled) {
            if (event.isSelected) {
                applianceUuid = "";
            } else {
                if (event.appliance != null) {
                    applianceUuid = event.appliance.getUuid();
                } else {
                    if (!DBHelper.nullToEmpty(event.serialNumber).equals("")) {
                        applianceUuid = event.serialNumber;
                    }
                }
            }
            startLiveQuery();

        }

    }

    /**
     * Reattaches bluetoothHandler to the service so device messages reach this activity again.
     * Only the connect bt id is acted on.
     */
    @Subscribe
    public void reconnectwithBT(TransferEvent event) {
        if(event.id.equals("connect bt")) {
            if(BluetoothService.getInstance() != null) {
                BluetoothService.getInstance().setmHandler(bluetoothHandler);
            }
        }
    }

    /**
     * Created on the main thread when the activity is constructed, so its messages are handled
     * there and can touch views directly.
     */
    private final Handler bluetoothHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what: 1 state change, 2 read, 4 device name, 5 toast
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    // arg1: 3 connected, 2 connecting, 0/1 not connected
                    switch (msg.arg1) {
                        case BluetoothService.STATE_CONNECTED:
                            // An FGA device is announced on the bus once connected. deviceName
                            // holds the value stored by the last device-name message.
                            if("FGA".equals(deviceName)) {
                                AndroidBusProvider.getInstance().post(new BluetoothData("FGA"));
                            }
                            showToast(getString(R.string.title_connected_to, deviceName));
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            showToast(getString(R.string.title_connecting));
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            showToast(getString(R.string.title_not_connected));
                            break;
                    }
                    break;
                case BluetoothService.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String message = new String(readBuf, Charset.forName("UTF-8"));
                    // Carriage returns are removed before XML parsing. Each read buffer is parsed
                    // as one whole message, and text that does not parse is only printed.
                    message = message.replace("\r", "");
                    Log.d("ff", message);
                    Serializer serializer = new Persister();
                    try {
                        // Simple XML maps the text onto FGA_Message. The seven readings boxes are
                        // handed to AntonMethods.populateFields, and only after that is the device
                        // acknowledged with its serial number.
                        FGA_Message msgTest = serializer.read(FGA_Message.class,message);
                        if(msgTest != null) {
                            AntonMethods.populateFields(msgTest, workApplianceWorkingPressure, workPressureAtMeter, copartPerMillion, percentageOxygen, coCo2Ratio2, percentageCo2, grossFlueGasTemp);
                            sendAckResponse(msgTest.getDevice_descriptor().getSerial_number());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BluetoothService.MESSAGE_DEVICE_NAME:
                    // show the connected device's name
                    deviceName = msg.getData().getString("device_name");
                    // The stored name is used by the connected toast and by the FGA check in the
                    // state-change branch.
                    Toast.makeText(CP6CertificateAddEditActivity.this, "Connected to " + deviceName, Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.MESSAGE_TOAST:
                    Toast.makeText(CP6CertificateAddEditActivity.this, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}

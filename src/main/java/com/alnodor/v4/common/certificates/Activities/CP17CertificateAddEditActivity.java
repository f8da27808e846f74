/*
 * Runs a paged CP17 certificate form: a ViewFlipper whose pages hold the customer or landlord
 * choice, meter room, pipework and gas test answer buttons, free-text details, and customer and
 * engineer signature pages. On create, intent extras and any saved state supply the uuids and the
 * page to show. An AsyncTaskLoader then reads a stored certificate's values into fields off the
 * main thread, and onLoadFinished pushes them into the views. Each Next or Back press goes through
 * saveCurrentPage, which validates the shown page, copies every answer into the Result fields, and
 * then either saves a signature or builds the certificate map and updates the document. The page
 * index, the validationFailed flag and the Next/Save swap are shared state read by the toolbar
 * listener, the restore path and the bus handlers.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.GasCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * Fills the AbstractCertificates hooks from its own fields and acts as its own loader callback;
 * loadInBackground returns null, so the loaded data reaches the main thread through fields rather
 * than the Query.
 */
public class CP17CertificateAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Toolbar buttons
     */
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;

    /**
     * CheckBoxes for the customer / landlord ownership selection.
     */
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    /**
     * Scroll views to handle longer content scrolling
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.detailsworkcarriedout)
    EditText workCarriedOutEdit;
    @InjectView(R.id.detailsremedialworks)
    EditText remedialWorksEdit;
    /**
     * Answer buttons: a click changes their state through certificateModel, and
     * getSpecialButtonValue reads that state back as an int Result when the page is saved.
     */
    @InjectView(R.id.meterroomaccessible)
    Button meterRoomAccessibleButton;
    @InjectView(R.id.meteradequatelyventilated)
    Button meterRoomVentilatedButton;
    @InjectView(R.id.metercompartmentsecure)
    Button meterCompartmentSecureButton;
    @InjectView(R.id.meterclearofcombustibles)
    Button meterClearOfCombustiblesButton;
    @InjectView(R.id.meterlockkeyclear)
    Button meterLockKeyClearButton;
    /**
     * This button and lineDiagramCurrentButton change state with setButtonValues and are restored
     * with setYesNoNAValueToButton, unlike the other answer buttons, which use the YesNo pair.
     */
    @InjectView(R.id.fixednearprimarymeter)
    Button fixedNearPrimaryMeterButton;
    @InjectView(R.id.linediagramcurrent)
    Button lineDiagramCurrentButton;
    @InjectView(R.id.isolationvalvefitted)
    Button isolationValveButton;
    @InjectView(R.id.suitablylabledbutton)
    Button suitablyLabelledButton;
    @InjectView(R.id.colouridentified)
    Button colourIdentifiedButton;
    @InjectView(R.id.electricallycrossappropriate)
    Button electricallyCrossButton;
    @InjectView(R.id.pipeworksleeved)
    Button pipeworkSleevedButton;
    @InjectView(R.id.gasstrengthcarriedout)
    Button gasStrengthButton;
    @InjectView(R.id.gastightnesscarriedout)
    Button gasTightnessButton;
    @InjectView(R.id.warningnoticeraised)
    Button warningNoticeButton;
    @InjectView(R.id.labelsattached)
    Button labelsAttachedButton;
    @InjectView(R.id.personadvised)
    Button advisePersonButton;
    @InjectView(R.id.comments)
    EditText commentsEdit;


    /**
     * uuid
     */
    String uuid;
    /**
     * Null or empty for a new certificate until fillCertificateMap adopts certificateDocument's
     * id; a non-empty value makes the loader and onLoadFinished treat this as a stored
     * certificate.
     */
    String certificateUuid;
    /**
     * Comes from the intent, but loadCertificate replaces it with the stored job_uuid for an
     * existing certificate.
     */
    String jobUuid;
    String todoUuid;
    /**
     * Read from the base class when an appliance list event arrives.
     */
    String selectedApplianceUuid;
    ArrayList<ApplianceDetails> applianceDetailsList;
    /**
     * Index into applianceDetailsList of the entry removed on a list event.
     */
    int selectedPosition = 0;
    /**
     * Created along with the activity, so a new certificate always has a document and an id. The
     * loader swaps in the stored document when a certificate uuid was passed or restored.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    CertificateGenericModel certificateModel;
    /**
     * Set from the customer and landlord checkboxes in saveCurrentPage or read back from the
     * stored customerownership field; with neither box checked it keeps its last value.
     */
    String customerOwnership2;
    Boolean showNextButton = true;
    /**
     * Carries the result of validateCurrentPage; it is null until the first validation, so callers
     * read it only after saveCurrentPage or validateCurrentPage has run.
     */
    Boolean validationFailed;
    /**
     * True after a Back press and false after Next; while true, the signature pages are not
     * validated.
     */
    Boolean backNavigating = false;
    Boolean showBackButton = true;
    /**
     * Reported by isReadyToSave; it is set true when page 5 comes into view and false on any Back
     * press.
     */
    Boolean showSaveButton = false;
    /**
     * Replaced by fillCertificateMap with the general map before the CP17 keys are added.
     */
    Map<String, Object> certificateMap = new HashMap<>();
    /**
     * Error codes collected by the background loader and reported on the main thread: 1 for
     * customer details, 2 for the appliance live query, and 3 for a failure in the
     * stored-certificate block, the only part without its own catch.
     */
    ArrayList<Integer> loadErrors = new ArrayList<>();

    /**
     * Text captured from the views by validateCurrentPage and written out by fillCertificateMap.
     */
    String workCarriedOutDetails;
    String remedialWorkDetails;
    /**
     * Int answers read from the buttons; they start at 0 and stay 0 until the first validation
     * that passes.
     */
    int meterRoomAccessibleResult;
    int meterRoomVentilatedResult;
    int meterRoomSecuredResult;
    int meterRoomCombustibleFreeResult;
    int meterRoomLockKeyLabelledResult;
    int gldNearPrimaryMeterResult;
    int gldCurrentOneResult;
    int adequateEmergencyValveResult;
    int valveHandlesLabelledResult;
    int pipeworkColorCodedResult;
    int gasInstallationCrossBondedResult;
    int pipeworkSleevedResult;
    int gasStrengthResult;
    int gasTightnessResult;
    int warningNoticeResult;
    int labelsAttachedResult;
    int advisePersonResult;
    String gasSafetyDeclaration;
    String engineerGasSafetyId;
    /**
     * Raw stored answers kept as Object and handed to the certificateModel setters, which turn
     * them into button states; they are used only to fill the views after loading.
     */
    Object meterRoomAccessibleValue;
    Object meterRoomVentilatedValue;
    Object meterRoomSecuredValue;
    Object meterRoomCombustibleFreeValue;
    Object meterRoomLockKeyLabelledValue;
    Object gldNearPrimaryMeterValue;
    Object gldCurrentOneValue;
    Object adequateEmergencyValveValue;
    Object valveHandlesLabelledValue;
    Object pipeworkColorCodedValue;
    Object gasInstallationCrossBondedValue;
    Object pipeworkSleevedSealedValue;
    Object gasStrengthValue;
    Object gasTightnessValue;
    Object warningNoticeValue;
    Object warningLabelsAttachedValue;
    Object advicePersonValue;

    @Override
    public Document getCertificateDocument() {
        // Returns the document created with the activity, or the stored one once onCreate or the
        // loader has fetched it.
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cp17);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_cp17;
    }

    @Override
    public String getCertificateDocumentId() {
        // Null or empty for a new certificate until the first fillCertificateMap call assigns the
        // document id.
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        // Reports showBackButton, which starts true and is not changed in this class.
        return showBackButton;
    }

    @Override
    public Boolean isReadyToSave() {
        return showSaveButton;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        // The intent's uuid extra, not the certificate's own id.
        return uuid;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring the page keeps the user where they were after recreation. Page 5 is the
        // engineer signature page, so the Next-to-Save swap that the Next handler makes on
        // entering it must be redone here.
        if (savedInstanceState != null) {
            final int flipperPos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperPos);
            if (flipperPos == 5) {
                toolbarNext.setVisibility(View.GONE);
                toolbarSave.setVisibility(View.VISIBLE);
                showSaveButton = true;
            }
        }

        //get intent data for uuid
        Intent intent = getIntent();
        // Extras are read on every create; a saved certificate_uuid below overrides the intent's
        // value.
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }

        if (savedInstanceState != null) {
            // The default keeps the intent value when the saved state has no entry, and also when
            // it holds null, because Bundle.getString returns the default for a null mapping. A
            // non-empty id makes getCertificateDocument return the stored document.
            certificateUuid = savedInstanceState.getString("certificate_uuid", certificateUuid);
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateDocument = App.getDatabase().getDocument(certificateUuid);
            }
        }

        //start with an empty appliance list
        applianceDetailsList = new ArrayList<>();

        //add all the onclicklisteners to this activity
        toolbarBack.setOnClickListener(toolbarClickListener);
        // One listener serves both the navigation and the answer buttons and tells them apart by
        // view id.
        toolbarNext.setOnClickListener(toolbarClickListener);
        meterRoomAccessibleButton.setOnClickListener(toolbarClickListener);
        meterRoomVentilatedButton.setOnClickListener(toolbarClickListener);
        meterCompartmentSecureButton.setOnClickListener(toolbarClickListener);
        meterClearOfCombustiblesButton.setOnClickListener(toolbarClickListener);
        meterLockKeyClearButton.setOnClickListener(toolbarClickListener);
        fixedNearPrimaryMeterButton.setOnClickListener(toolbarClickListener);
        lineDiagramCurrentButton.setOnClickListener(toolbarClickListener);
        isolationValveButton.setOnClickListener(toolbarClickListener);
        suitablyLabelledButton.setOnClickListener(toolbarClickListener);
        colourIdentifiedButton.setOnClickListener(toolbarClickListener);
        electricallyCrossButton.setOnClickListener(toolbarClickListener);
        pipeworkSleevedButton.setOnClickListener((toolbarClickListener));
        gasStrengthButton.setOnClickListener((toolbarClickListener));
        gasTightnessButton.setOnClickListener(toolbarClickListener);
        warningNoticeButton.setOnClickListener(toolbarClickListener);
        labelsAttachedButton.setOnClickListener(toolbarClickListener);
        advisePersonButton.setOnClickListener(toolbarClickListener);

        //certificate model for all other contents used in certificate
        certificateModel = new CertificateGenericModel(this);

        //initialise the loader and start loading
        this.getSupportLoaderManager().restartLoader(0, null, CP17CertificateAddEditActivity.this).forceLoad();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Runs off the main thread, so it only fills fields and loadErrors; the views are touched
        // later in onLoadFinished.
        Loader loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                // Skipped for a new certificate, which keeps the document created with the
                // activity.
                try {
                    //set the certificate details only when it needs to load
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        //get certificate using uuid
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        //read the saved values of the certificate
                        loadCertificate(certificateUuid);
                        //load all the certificate details to map
                        loadCertificateDetails();
                    }
                    // Customer details and the appliance live query each have their own catch, so
                    // a failure in one still lets the other run and records its own code.
                    try {
                        //load all customer and property details to map
                        loadCustomerDetails();
                    } catch (Exception e) {
                        loadErrors.add(1);
                        Log.d("Error", "Error to set customer details", e);
                    }
                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        //record the failure so it can be reported
                        loadErrors.add(2);
                        Log.d("Error", "Error to get appliance details", e);
                    }
                } catch (Exception e) {
                    loadErrors.add(3);
                }
                // The result is always null; onLoadFinished works from the fields set above.
                return null;
            }
        };
        // AsyncTaskLoader's default onStartLoading does nothing, so loadInBackground does not run
        // without forceLoad.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Runs on the main thread once loadInBackground has returned. Errors are reported first,
        // and the views are filled afterwards.
        try {
            if (!loadErrors.isEmpty()) {
                //show bad query error so user knows which data missed the query.
                GeneralMethods.showBadQueryError(loadErrors, this);
            }
            //certificate details
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                // Only a stored certificate has values to show; for a new one, the views keep
                // their layout defaults.
                workCarriedOutEdit.setText(workCarriedOutDetails);
                remedialWorksEdit.setText(remedialWorkDetails);
                certificateModel.setYesNoValueToButton(meterRoomAccessibleValue, meterRoomAccessibleButton);
                certificateModel.setYesNoValueToButton(meterRoomVentilatedValue, meterRoomVentilatedButton);
                certificateModel.setYesNoValueToButton(meterRoomSecuredValue, meterCompartmentSecureButton);
                certificateModel.setYesNoValueToButton(meterRoomCombustibleFreeValue, meterClearOfCombustiblesButton);
                certificateModel.setYesNoValueToButton(meterRoomLockKeyLabelledValue, meterLockKeyClearButton);
                // The gldNearPrimaryMeter and gldCurrentOne answers use the three-way setter, to
                // match the setButtonValues toggle of their buttons.
                certificateModel.setYesNoNAValueToButton(gldNearPrimaryMeterValue, fixedNearPrimaryMeterButton);
                certificateModel.setYesNoNAValueToButton(gldCurrentOneValue, lineDiagramCurrentButton);
                certificateModel.setYesNoValueToButton(adequateEmergencyValveValue, isolationValveButton);
                certificateModel.setYesNoValueToButton(valveHandlesLabelledValue, suitablyLabelledButton);
                certificateModel.setYesNoValueToButton(pipeworkColorCodedValue, colourIdentifiedButton);
                certificateModel.setYesNoValueToButton(gasInstallationCrossBondedValue, electricallyCrossButton);
                certificateModel.setYesNoValueToButton(pipeworkSleevedSealedValue, pipeworkSleevedButton);
                certificateModel.setYesNoValueToButton(gasStrengthValue, gasStrengthButton);
                certificateModel.setYesNoValueToButton(gasTightnessValue, gasTightnessButton);
                certificateModel.setYesNoValueToButton(warningNoticeValue, warningNoticeButton);
                certificateModel.setYesNoValueToButton(warningLabelsAttachedValue, labelsAttachedButton);
                certificateModel.setYesNoValueToButton(advicePersonValue, advisePersonButton);
                // The comments box holds the gassafetydeclaration field, both when loaded here and
                // when captured in validateCurrentPage.
                commentsEdit.setText(gasSafetyDeclaration);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so close and list events posted while the activity
        // is stopped are not delivered here.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index and certificate id let onCreate reopen the same page and document; the id
        // may still be null if no data page of a new certificate has been saved.
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        Log.d("List Changed", "TRUE");
        try {
            // Events whose reason is not this certificate's name are ignored. On a saved close,
            // the shown page is saved first unless it is page 5, and the activity finishes even if
            // that save fails validation.
            if (event.reason.equals(getString(R.string.certificate_cp17)) && event.saved) {
                if (viewFlipper.getDisplayedChild() != 5) {
                    saveCurrentPage();
                }
                finish();
                ResourceHelper.transitionSlideRight(this);
            } else if (event.reason.equals(getString(R.string.certificate_cp17))) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Processes certificate appliance list change and sets results to certificate
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent event) {
        Log.d("List Changed", "TRUE");
        // Only an enabled, selected entry is handled; its index, the list and the appliance uuid
        // are read from the base class before the removal.
        if (event.isEnabled && event.isSelected) {
            selectedPosition = getSelectedPosition();
            applianceDetailsList = getApplianceDetailsList();
            selectedApplianceUuid = getSelectedApplianceuuid();
            //remove the item from list
            applianceDetailsList.remove(selectedPosition);
            updateApplianceList(applianceDetailsList);
        }
    }

    /**
     * Fill Map to update certificate to CBL */
    void fillCertificateMap() {
        try {
            // Starts from the base class's general certificate map; the CP17 entries added below
            // replace any entries with the same key.
            certificateMap = getGeneralCertificateMap();

            // A fresh CP17 key holder is filled from the captured fields on each call, so the map
            // reflects the last validation that passed.
            GasCertificateMaps.CertificateCP17Keys certificate = new GasCertificateMaps().getCP17Map();

            certificate.setNextservicedue("");
            certificate.setDetailsofworkcarriedout(workCarriedOutDetails);
            certificate.setDetailsofremedialworkrequired(remedialWorkDetails);
            certificate.setMeterroomaccessible(meterRoomAccessibleResult);
            certificate.setMeterroomventilated(meterRoomVentilatedResult);
            certificate.setMeterroomsecured(meterRoomSecuredResult);
            certificate.setMeterroomcombustiblefree(meterRoomCombustibleFreeResult);
            certificate.setMeterroomlockkeylabelled(meterRoomLockKeyLabelledResult);
            certificate.setGldnearprimarymeter(gldNearPrimaryMeterResult);
            certificate.setGldcurrentone(gldCurrentOneResult);
            certificate.setAdequateemergencyvalvefitted(adequateEmergencyValveResult);
            certificate.setValvehandlesplacedlabelled(valveHandlesLabelledResult);
            certificate.setPipeworkcolorcoded(pipeworkColorCodedResult);
            certificate.setGasinstllationelectriccrossbonded(gasInstallationCrossBondedResult);
            certificate.setPipeworksleevedsealed(pipeworkSleevedResult);
            certificate.setGasstrengthcarriedout(gasStrengthResult);
            certificate.setGastightnesscarriedout(gasTightnessResult);
            certificate.setWarningnoticeraised(warningNoticeResult);
            certificate.setWarninglabelsattached(labelsAttachedResult);
            certificate.setAdvicedresponsibleperson(advisePersonResult);
            certificate.setGassafetydeclaration(gasSafetyDeclaration);
            certificate.setEngineergassafetyid(engineerGasSafetyId);

            // toFieldMap turns the filled key object into field/value pairs; a null result adds
            // nothing, leaving only the general entries.
            Map<String, Object> tempMap = toFieldMap(certificate);
            if (tempMap != null) {
                certificateMap.putAll(tempMap);
            }
            // The first save of a new certificate takes the id of the document created with the
            // activity, so this save and later ones update that same document.
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = certificateDocument.getId();
            }
        } catch (Exception e) {
            // A failure is logged, and the map keeps whatever was put into it before the failure.
            GeneralMethods.logException(e, this);
        }
    }

    /**
     * For the existing certificate get a map of all the details of the document ready for
     * UI objects */
    void loadCertificate(String uuid) {
        try {
            // The uuid parameter is the certificate id and hides the uuid field here; a null
            // property map leaves every field untouched.
            Map<String, Object> jobMap = GeneralMethods.getDocumentUserProperties(uuid);
            if (jobMap != null) {
                // String fields are cast directly; if a stored value has another type, the
                // exception is swallowed below and the fields after it are not set.
                customerOwnership2 = (String) jobMap.get("customerownership");
                jobUuid = (String) jobMap.get("job_uuid");
                todoUuid = (String) jobMap.get("todo_uuid");
                workCarriedOutDetails = (String) jobMap.get("detailsofworkcarriedout");
                remedialWorkDetails = (String) jobMap.get("detailsofremedialworkrequired");
                // Answers stay raw Objects because the certificateModel setters interpret them
                // when filling the buttons.
                meterRoomAccessibleValue = jobMap.get("meterroomaccessible");
                meterRoomVentilatedValue = jobMap.get("meterroomventilated");
                meterRoomSecuredValue = jobMap.get("meterroomsecured");
                meterRoomCombustibleFreeValue = jobMap.get("meterroomcombustiblefree");
                meterRoomLockKeyLabelledValue = jobMap.get("meterroomlockkeylabelled");
                gldNearPrimaryMeterValue = jobMap.get("gldnearprimarymeter");
                gldCurrentOneValue = jobMap.get("gldcurrentone");
                adequateEmergencyValveValue = jobMap.get("adequateemergencyvalvefitted");
                valveHandlesLabelledValue = jobMap.get("valvehandlesplacedlabelled");
                pipeworkColorCodedValue = jobMap.get("pipeworkcolorcoded");
                gasInstallationCrossBondedValue = jobMap.get("gasinstllationelectriccrossbonded");
                pipeworkSleevedSealedValue = jobMap.get("pipeworksleevedsealed");
                gasStrengthValue = jobMap.get("gasstrengthcarriedout");
                gasTightnessValue = jobMap.get("gastightnesscarriedout");
                warningNoticeValue = jobMap.get("warningnoticeraised");
                warningLabelsAttachedValue = jobMap.get("warninglabelsattached");
                advicePersonValue = jobMap.get("advicedresponsibleperson");
                gasSafetyDeclaration = (String) jobMap.get("gassafetydeclaration");
            }
        } catch (Exception e) {

        }
    }

    /**
     * validate based on rules
     */
    void validateCurrentPage() {
        // Page 0 requires the customer or the landlord box to be checked. Back from page 0 never
        // gets here, because it finishes the activity instead.
        try {
            //set default value
            validationFailed = false;
            // Page 1 - Customer details
            if (viewFlipper.getDisplayedChild() == 0) {
                //if customer is selected or not
                try {
                    if (customerCheckBox.isChecked() || landlordCheckBox.isChecked()) {
                        validationFailed = false;
                    } else {
                        validationFailed = true;
                        Toast.makeText(this, getString(R.string.error_customer_selection), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
            // currently on customer signature page
            else if (viewFlipper.getDisplayedChild() == 4) {
                //if user goes to back this skips validation.
                try {
                    // Leaving the customer signature page (4) backwards skips
                    // validateCustomerSignature; going forwards, its return value becomes
                    // validationFailed directly.
                    if (!backNavigating) {
                        validationFailed = validateCustomerSignature();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }
            } else if (viewFlipper.getDisplayedChild() == 5) {
                //if user goes to back this skips validation.
                try {
                    if (!backNavigating) {
                        // engineerSigned is inherited state; if it is false, going forward from
                        // page 5 fails and shows a toast.
                        if (engineerSigned) {
                            validationFailed = false;
                        } else {
                            validationFailed = true;
                            Toast.makeText(this, getString(R.string.error_engineer_signature), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }
            }
            // When validation passes, every answer is captured whatever page is shown, because
            // this activity holds the views of all pages. A failed validation leaves the earlier
            // captured values in place.
            if (!validationFailed) {
                try {
                    //work carried out
                    workCarriedOutDetails = workCarriedOutEdit.getText().toString().trim();
                    remedialWorkDetails = remedialWorksEdit.getText().toString().trim();
                    // getSpecialButtonValue turns each button's current state into the int stored
                    // in the certificate.
                    meterRoomAccessibleResult = certificateModel.getSpecialButtonValue(meterRoomAccessibleButton);
                    meterRoomVentilatedResult = certificateModel.getSpecialButtonValue(meterRoomVentilatedButton);
                    meterRoomSecuredResult = certificateModel.getSpecialButtonValue(meterCompartmentSecureButton);
                    meterRoomCombustibleFreeResult = certificateModel.getSpecialButtonValue(meterClearOfCombustiblesButton);
                    meterRoomLockKeyLabelledResult = certificateModel.getSpecialButtonValue(meterLockKeyClearButton);
                    gldNearPrimaryMeterResult = certificateModel.getSpecialButtonValue(fixedNearPrimaryMeterButton);
                    gldCurrentOneResult = certificateModel.getSpecialButtonValue(lineDiagramCurrentButton);
                    adequateEmergencyValveResult = certificateModel.getSpecialButtonValue(isolationValveButton);
                    valveHandlesLabelledResult = certificateModel.getSpecialButtonValue(suitablyLabelledButton);
                    pipeworkColorCodedResult = certificateModel.getSpecialButtonValue(colourIdentifiedButton);
                    gasInstallationCrossBondedResult = certificateModel.getSpecialButtonValue(electricallyCrossButton);
                    pipeworkSleevedResult = certificateModel.getSpecialButtonValue(pipeworkSleevedButton);
                    gasStrengthResult = certificateModel.getSpecialButtonValue(gasStrengthButton);
                    gasTightnessResult = certificateModel.getSpecialButtonValue(gasTightnessButton);
                    warningNoticeResult = certificateModel.getSpecialButtonValue(warningNoticeButton);
                    labelsAttachedResult = certificateModel.getSpecialButtonValue(labelsAttachedButton);
                    advisePersonResult = certificateModel.getSpecialButtonValue(advisePersonButton);
                    gasSafetyDeclaration = commentsEdit.getText().toString().trim();
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * save the current page details on each click */
    void saveCurrentPage() {

        // Customer wins when both boxes are checked; with neither checked, the old ownership stays
        // and page 0 validation fails.
        try {
            // Page 1 - Customer Selection
            if (customerCheckBox.isChecked()) {
                customerOwnership2 = getString(R.string.tab_customer);
            } else if (landlordCheckBox.isChecked()) {
                customerOwnership2 = getString(R.string.landlord);
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
        //execute validation
        validateCurrentPage();
        // Only a page that passes is written: page 4 saves the customer signature, page 5 saves
        // the engineer signature, and every other page pushes the whole certificate map to the
        // document under the id fillCertificateMap has just settled.
        if (!validationFailed) {
            // currently on customer signature page
            if (viewFlipper.getDisplayedChild() == 4) {
                saveCustomerSignature();
            }
            // currently on engineer signature page
            else if (viewFlipper.getDisplayedChild() == 5) {
                saveEngineerSignature(false);
            } else {
                //fill map and update to CBL
                fillCertificateMap();
                updateCertificateDocument(certificateMap, certificateUuid);
            }
        }
    }


    /**
     * toggles the answer buttons and, on each tool bar button click, navigates to relevant forms */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Answer buttons only change their own state here; their values are read when the page
            // is next saved.
            switch (v.getId()) {
                // answer buttons
                case R.id.colouridentified:
                    certificateModel.setYesNoToButton(colourIdentifiedButton);
                    break;
                case R.id.electricallycrossappropriate:
                    certificateModel.setYesNoToButton(electricallyCrossButton);
                    break;
                case R.id.fixednearprimarymeter:
                    // This button and lineDiagramCurrentButton change state with setButtonValues
                    // instead of the Yes/No toggle.
                    certificateModel.setButtonValues(fixedNearPrimaryMeterButton);
                    break;
                case R.id.gasstrengthcarriedout:
                    certificateModel.setYesNoToButton(gasStrengthButton);
                    break;
                case R.id.gastightnesscarriedout:
                    certificateModel.setYesNoToButton(gasTightnessButton);
                    break;
                case R.id.isolationvalvefitted:
                    certificateModel.setYesNoToButton(isolationValveButton);
                    break;
                case R.id.labelsattached:
                    certificateModel.setYesNoToButton(labelsAttachedButton);
                    break;
                case R.id.linediagramcurrent:
                    certificateModel.setButtonValues(lineDiagramCurrentButton);
                    break;
                case R.id.meteradequatelyventilated:
                    certificateModel.setYesNoToButton(meterRoomVentilatedButton);
                    break;
                case R.id.meterclearofcombustibles:
                    certificateModel.setYesNoToButton(meterClearOfCombustiblesButton);
                    break;
                case R.id.metercompartmentsecure:
                    certificateModel.setYesNoToButton(meterCompartmentSecureButton);
                    break;
                case R.id.meterlockkeyclear:
                    certificateModel.setYesNoToButton(meterLockKeyClearButton);
                    break;
                case R.id.meterroomaccessible:
                    certificateModel.setYesNoToButton(meterRoomAccessibleButton);
                    break;
                case R.id.personadvised:
                    certificateModel.setYesNoToButton(advisePersonButton);
                    break;
                case R.id.pipeworksleeved:
                    certificateModel.setYesNoToButton(pipeworkSleevedButton);
                    break;
                case R.id.suitablylabledbutton:
                    certificateModel.setYesNoToButton(suitablyLabelledButton);
                    break;
                case R.id.warningnoticeraised:
                    certificateModel.setYesNoToButton(warningNoticeButton);
                    break;
                // Toolbar navigation buttons
                case R.id.toolbar_back:
                    try {
                        // Scrolls to the top and hides the keyboard before flipping, so the
                        // previous page opens at its start.
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        // Set before saveCurrentPage, so neither signature page is validated when
                        // it is left backwards.
                        backNavigating = true;
                        signaturesSkipped = false;
                        viewFlipper = setBackwardAnimation();
                        try {
                            //hide save button
                            if (toolbarSave.getVisibility() == View.VISIBLE) {
                                toolbarSave.setVisibility(View.GONE);
                                toolbarNext.setVisibility(View.VISIBLE);
                                showSaveButton = false;
                            }
                        } catch (Exception e) {

                        }
                        //flip view
                        if (viewFlipper.getDisplayedChild() != 0) {
                            // Back saves the current page and then steps back whether or not
                            // validation passed; on page 0 it closes the activity instead.
                            saveCurrentPage();
                            viewFlipper.showPrevious();
                        } else {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(CP17CertificateAddEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case R.id.toolbar_next:
                    scrollView.fullScroll(View.FOCUS_UP);
                    scrollView.pageScroll(View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);
                    hideKeyboard();
                    // Cleared so that both signature pages are validated when moving forward.
                    backNavigating = false;
                    signaturesSkipped = false;
                    viewFlipper = setForwardAnimation();

                    // The page is saved and validated before the flip; a failed check keeps the
                    // user on the same page, with any toast that validation showed.
                    saveCurrentPage();
                    if (!validationFailed) {
                        // The index is checked before showNext, so 4 means page 5 is about to
                        // appear. For example, with a valid customer signature on page 4, the
                        // signature is saved, Save replaces Next, and showNext moves to page 5,
                        // matching what onCreate does when it restores page 5.
                        if (viewFlipper.getDisplayedChild() == 4) {
                            //show save button instead of next
                            toolbarNext.setVisibility(View.GONE);
                            toolbarSave.setVisibility(View.VISIBLE);
                            showSaveButton = true;
                        }
                        viewFlipper.showNext();
                    }
                    break;
            }
        }
    };
}

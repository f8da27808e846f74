/*
 * Drives a multi-page form for creating or editing an LPG gas safety certificate stored as a
 * Couchbase Lite document. On start, a background loader reads an existing certificate's stored
 * values into fields, and onLoadFinished pushes them into the buttons and text boxes on the main
 * thread. The Back and Next toolbar actions move a ViewFlipper between pages, and each move first
 * calls saveCertificate, which copies the widgets into fields, builds the field map and writes the
 * document. Pages 0 and 4 can block forward movement through blockNavigation. Otto bus events
 * close the activity or remove an appliance from the list.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.GasCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Supplies the document, name, id, layout and flags that AbstractCertificates asks for through its
 * overrides, and acts as its own loader callback for loader id 0.
 */
public class CertificateLpgGasSafetyAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    @InjectView(R.id.detailsworkcarriedout)
    EditText workCarriedOutEditText;
    @InjectView(R.id.detailsremedialwork)
    EditText remedialWorkEditText;
    @InjectView(R.id.declarationgassafety)
    EditText gasSafetyDeclarationEditText;
    /**
     * Backs the appliance ListView. It starts empty in onCreate and is replaced by the base
     * class's list when an appliance is removed.
     */
    ArrayList<ApplianceDetails> applianceDetailsList;
    CertificateApplianceListAdapter applianceListAdapter;
    /**
     * Raw list of reading ids loaded from the stored certificate. It can become null when the
     * stored property is absent, which is why processListChange recreates it.
     */
    ArrayList applianceReadingsUuids = new ArrayList();
    String relatedUuid;
    String jobUuid;
    String todoUuid;
    /**
     * Null or empty means a new certificate. populateCertificateFields fills it with the id of the
     * field-initialised document on the first save, and onSaveInstanceState keeps it across
     * recreation.
     */
    String certificateUuid;
    String workCarriedOut;
    String remedialWork;
    String gasSafetyDeclaration;
    String engineerGasSafetyId;
    /**
     * Integer codes for the four tri-state buttons. Each click reads one back with
     * getSpecialButtonValue, and setYesNoNAValueToButton turns it into button text again when a
     * stored certificate loads.
     */
    int cylinderSatisfactory;
    int visualInspectionSatisfactory;
    int gasTightnessSatisfactory;
    int ecvAccessibleOperable;
    /**
     * Pressures parsed from the two edit boxes. A box left empty keeps the previous value, which
     * starts at 0.0.
     */
    double pfgOperationPressure;
    double lpgLockUpPressure;
    CertificateGenericModel certificateModel;
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.appliancelistview)
    ListView applianceListView;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.cylindersatisfactorybutton)
    Button cylinderSatisfactoryButton;
    @InjectView(R.id.gasinstallationpipeworkbutton)
    Button gasInstallationPipeworkButton;
    @InjectView(R.id.gastightnesssatisfactorybutton)
    Button gasTightnessSatisfactoryButton;
    @InjectView(R.id.ecvaccessiblebutton)
    Button ecvAccessibleButton;
    @InjectView(R.id.pfgregularoperation)
    EditText pfgOperationPressureEditText;
    @InjectView(R.id.lpgregularlock)
    EditText lpgRegularLockEditText;
    @InjectView(R.id.warningnoticeraisedbutton)
    Button warningNoticeRaisedButton;
    @InjectView(R.id.labelsattachedbutton)
    Button labelsAttachedButton;
    @InjectView(R.id.personadvisedbutton)
    Button personAdvisedButton;
    /**
     * Index into the base class's appliance list, read from getSelectedPosition just before that
     * entry is removed.
     */
    int selectedPosition = 0;
    /**
     * Set true by a failed customer-signature check on page 4 or by an unticked customer and
     * landlord box on page 0. While true, Next does not advance and saveCertificate returns
     * without writing.
     */
    Boolean blockNavigation = false;
    /**
     * Yes/No answers kept as Booleans. They are written to the certificate as is, and on load they
     * are decoded from a String, an Integer or a Boolean.
     */
    Boolean warningNoticeRaised = false;
    Boolean labelsAttached = false;
    Boolean personAdvised = false;
    /**
     * Created on every new instance so a new certificate has an id ready. It is replaced by the
     * stored document when an existing certificate id is loaded or restored.
     */
    Document document = App.getDatabase().createDocument();
    Boolean initialShowExtraOptions = true;
    Boolean navigatingBack = false;
    /**
     * Copies initialShowExtraOptions, which works only because that field is declared and
     * initialised above this one.
     */
    Boolean showExtraOptions = initialShowExtraOptions;
    /**
     * Exposed through isReadyToSave. Next sets it true when leaving page 4 unblocked, and Back
     * sets it false again when the Save action is hidden.
     */
    Boolean readyToSave = false;
    /**
     * Rebuilt on every save from the general certificate map plus the LPG keys, then passed whole
     * to updateCertificateDocument.
     */
    Map<String, Object> certificateFields = new HashMap();
    /**
     * Collects failure codes from the background load: 1 for customer details, 2 for the appliance
     * query, 3 for the existing-certificate step. onLoadFinished reports them if any were added.
     */
    ArrayList<Integer> errorCodes = new ArrayList<>();

    /**
     * Returns whichever document is current at the time of the call: the new one made at
     * construction, or the stored one swapped in by the loader or by onCreate.
     */
    @Override
    public Document getCertificateDocument() {
        return document;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_lpg);
    }

    /**
     * For a new certificate this stays null until the first save assigns the document id.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return showExtraOptions;
    }

    @Override
    public Boolean isReadyToSave() {
        return readyToSave;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return relatedUuid;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_lpggas_add_edit;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * The loader does its work through side effects on fields rather than a result.
     * loadInBackground fills the certificate, customer and appliance state off the main thread and
     * returns null, and onLoadFinished then copies that state into the views.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                try {
                    // Only an existing certificate is read from the database. A new one keeps the
                    // document created at construction and its fields keep their defaults.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        document = App.getDatabase().getExistingDocument(certificateUuid);
                        loadExistingCertificate(certificateUuid);
                        loadCertificateDetails();
                    }
                    try {
                        loadCustomerDetails();
                    } catch (Exception ex) {
                        // Failures in the customer and appliance steps are recorded but do not
                        // stop the other step, since each has its own try block.
                        errorCodes.add(1);
                        Log.d("Error", "Error to set customer details", ex);
                    }

                    try {
                        startLiveQuery();
                    } catch (Exception ex) {
                        errorCodes.add(2);
                        Log.d("Error", "Error to get appliance data", ex);
                    }
                } catch (Exception ex) {
                    // Code 3 in practice comes from the existing-certificate block, because the
                    // two later steps catch their own exceptions.
                    errorCodes.add(3);
                }
                // The Query is always null. onLoadFinished reads its data from fields, not from
                // this value.
                return null;
            }
        };
        loader.forceLoad();

        return loader;
    }

    /**
     * Runs on the main thread after loadInBackground. It shows any recorded error codes and, for
     * an existing certificate, copies the loaded fields into the widgets, silently dropping any
     * exception.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            if (!errorCodes.isEmpty()) {
                GeneralMethods.showBadQueryError(errorCodes, this);
            }
            // A new certificate keeps the widgets' layout defaults, so nothing is pushed into them
            // here.
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateModel.setYesNoNAValueToButton(cylinderSatisfactory, cylinderSatisfactoryButton);
                certificateModel.setYesNoNAValueToButton(visualInspectionSatisfactory, gasInstallationPipeworkButton);
                certificateModel.setYesNoNAValueToButton(gasTightnessSatisfactory, gasTightnessSatisfactoryButton);
                certificateModel.setYesNoNAValueToButton(ecvAccessibleOperable, ecvAccessibleButton);
                // The double is shown in Java's default form, so a stored 37 appears as "37.0" and
                // an unset pressure as "0.0".
                pfgOperationPressureEditText.setText(String.valueOf(pfgOperationPressure));
                lpgRegularLockEditText.setText(String.valueOf(lpgLockUpPressure));
                // Each Yes/No button is first reset to No and then switched to Yes only when its
                // flag is true, so no earlier text survives.
                warningNoticeRaisedButton.setText(getString(R.string.no));
                labelsAttachedButton.setText(getString(R.string.no));
                personAdvisedButton.setText(getString(R.string.no));
                if (warningNoticeRaised) {
                    warningNoticeRaisedButton.setText(getString(R.string.yes));
                }
                if (labelsAttached) {
                    labelsAttachedButton.setText(getString(R.string.yes));
                }
                if (personAdvised) {
                    personAdvisedButton.setText(getString(R.string.yes));
                }
                workCarriedOutEditText.setText(workCarriedOut);
                remedialWorkEditText.setText(remedialWork);
                gasSafetyDeclarationEditText.setText(gasSafetyDeclaration);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Sets up ids, the appliance list, click handlers and input filters, then starts the
     * background load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the page shown before the activity was recreated, using the position written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            int flipperPos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperPos);
        }

        Intent intent = getIntent();
        if (intent != null) {
            relatedUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A saved id overrides the intent's certificate_uuid. A certificate first saved in this
        // session therefore reloads its own document after recreation instead of starting a new
        // one.
        if (savedInstanceState != null && savedInstanceState.getString("savedCertificateUuid") != null) {
            certificateUuid = savedInstanceState.getString("savedCertificateUuid");
            document = App.getDatabase().getDocument(certificateUuid);
        }

        applianceDetailsList = new ArrayList<ApplianceDetails>();

        // The adapter gets the same list object, so the list is empty and its height is measured
        // for zero rows until the data changes.
        applianceListAdapter = new CertificateApplianceListAdapter(this, applianceDetailsList, applianceDetailsList.size());
        applianceListView.setAdapter(applianceListAdapter);
        GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);

        toolbarBack.setOnClickListener(buttonClickListener);
        toolbarNext.setOnClickListener(buttonClickListener);
        cylinderSatisfactoryButton.setOnClickListener(buttonClickListener);
        gasInstallationPipeworkButton.setOnClickListener(buttonClickListener);
        gasTightnessSatisfactoryButton.setOnClickListener(buttonClickListener);
        ecvAccessibleButton.setOnClickListener(buttonClickListener);
        warningNoticeRaisedButton.setOnClickListener(buttonClickListener);
        labelsAttachedButton.setOnClickListener(buttonClickListener);
        personAdvisedButton.setOnClickListener(buttonClickListener);
        certificateModel = new CertificateGenericModel(this);

        try {
            // Both pressure boxes use the same NumberInputFilter(7, 2). Any failure while setting
            // them is only logged, and the boxes are then left without a filter.
            lpgRegularLockEditText.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(7, 2)});
            pfgOperationPressureEditText.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(7, 2)});
        } catch (Exception ex) {
            Log.d("LPG", ex.getMessage());
        }

        // Starts loader 0 with this activity as callbacks, restarting it so that each onCreate
        // loads again.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    /**
     * Keeps the current page and the certificate id so that onCreate can restore both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("savedCertificateUuid", certificateUuid);
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the visible lifetime
     * of the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Always unregister when an object no longer should be on the bus.
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Handles close requests only when the reason equals this certificate's name. A saved close
     * writes the certificate first unless page 5 is showing, and an unsaved close finishes without
     * writing. Any other reason is ignored.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent closeEvent) {
        Log.d("List Changed", "TRUE");
        try {
            if (closeEvent.reason.equals(getString(R.string.certificate_lpg)) && closeEvent.saved) {
                // blockNavigation is cleared so that saveCertificate can write. On page 4 it may
                // still return early if the signature check fails, yet the activity finishes
                // either way.
                if (viewFlipper.getDisplayedChild() != 5) {
                    blockNavigation = false;
                    saveCertificate();
                }
                finish();
                ResourceHelper.transitionSlideRight(this);
            } else if (closeEvent.reason.equals(getString(R.string.certificate_lpg))) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Removes the selected appliance when an enabled, selected list event arrives. Disabled or
     * unselected events change nothing.
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent listEvent) {
        Log.d("List Changed", "TRUE");
        if (listEvent.isEnabled) {
            // loadExistingCertificate can leave this null when the stored property is absent, so
            // it is recreated before any use.
            if (applianceReadingsUuids == null) {
                applianceReadingsUuids = new ArrayList();
            }
            if (listEvent.isSelected) {
                selectedPosition = getSelectedPosition();
                applianceDetailsList = getApplianceDetailsList();
                // Removes the entry at the position reported by the base class and hands the
                // shortened list back through updateApplianceList.
                applianceDetailsList.remove(selectedPosition);
                updateApplianceList(applianceDetailsList);
            }
        }
    }

    /**
     * One listener serves every button and acts on the view id: the toolbar Back and Next actions
     * navigate and save, and the other buttons cycle their value and store it in the matching
     * field.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_back: {
                    try {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.pageScroll(ScrollView.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        // Marks the move as backwards so that saveCertificate skips the
                        // customer-signature check when leaving page 4.
                        navigatingBack = true;
                        signaturesSkipped = false;
                        viewFlipper = setBackwardAnimation();
                        try {
                            // Going back from the last step brings back the Next action and clears
                            // readyToSave, so Save is offered only after moving forward from page
                            // 4 again.
                            if (toolbarSave.getVisibility() == View.VISIBLE) {
                                toolbarSave.setVisibility(View.GONE);
                                toolbarNext.setVisibility(View.VISIBLE);
                                readyToSave = false;
                            }
                        } catch (Exception e) {

                        }

                        // Any page other than 0 is saved before the previous one is shown. On page
                        // 0 the activity finishes instead, without saving.
                        if (viewFlipper.getDisplayedChild() != 0) {
                            saveCertificate();
                            viewFlipper.showPrevious();
                        } else if (viewFlipper.getDisplayedChild() == 0) {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(CertificateLpgGasSafetyAddEditActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
                break;

                case R.id.toolbar_next:
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    scrollView.pageScroll(ScrollView.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);
                    hideKeyboard();
                    // Clearing the flags first means a block from an earlier attempt does not
                    // carry over.
                    navigatingBack = false;
                    signaturesSkipped = false;
                    blockNavigation = false;
                    viewFlipper = setForwardAnimation();

                    // The save runs before the page checks. On page 0 the certificate is written
                    // even when the missing customer/landlord choice then refuses the move.
                    saveCertificate();

                    // The check runs after saveCertificate so that a failed signature check on
                    // page 4 keeps Next visible and readyToSave false.
                    if (viewFlipper.getDisplayedChild() == 4 && !blockNavigation) {
                        toolbarNext.setVisibility(View.GONE);
                        toolbarSave.setVisibility(View.VISIBLE);
                        readyToSave = true;
                    }
                    // Page 0 needs either the customer or the landlord box ticked. With neither
                    // ticked, a toast is shown and the page does not change.
                    if (viewFlipper.getDisplayedChild() == 0) {
                        try {
                            if (!customerCheckBox.isChecked() && !landlordCheckBox.isChecked()) {
                                blockNavigation = true;
                                String errorMessage = getString(R.string.error_customer_selection);
                                Toast toast = Toast.makeText(CertificateLpgGasSafetyAddEditActivity.this, errorMessage, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (Exception ex) {

                        }
                    }
                    if (!blockNavigation) {
                        viewFlipper.showNext();
                    }
                    break;

                // The four tri-state buttons each advance their own value in
                // CertificateGenericModel and store the resulting code in the matching field,
                // which is saved on the next navigation.
                case R.id.cylindersatisfactorybutton: {
                    certificateModel.setButtonValues(cylinderSatisfactoryButton);
                    cylinderSatisfactory = certificateModel.getSpecialButtonValue(cylinderSatisfactoryButton);
                    break;
                }

                case R.id.gasinstallationpipeworkbutton: {
                    certificateModel.setButtonValues(gasInstallationPipeworkButton);
                    visualInspectionSatisfactory = certificateModel.getSpecialButtonValue(gasInstallationPipeworkButton);
                    break;
                }

                case R.id.gastightnesssatisfactorybutton: {
                    certificateModel.setButtonValues(gasTightnessSatisfactoryButton);
                    gasTightnessSatisfactory = certificateModel.getSpecialButtonValue(gasTightnessSatisfactoryButton);
                    break;
                }

                case R.id.ecvaccessiblebutton: {
                    certificateModel.setButtonValues(ecvAccessibleButton);
                    ecvAccessibleOperable = certificateModel.getSpecialButtonValue(ecvAccessibleButton);
                    break;
                }

                // The Yes/No buttons toggle their own text. The flag is true only when the trimmed
                // text equals the Yes string, and any other text gives false.
                case R.id.warningnoticeraisedbutton: {
                    certificateModel.setButtonYesNoOption(warningNoticeRaisedButton);
                    warningNoticeRaised = false;
                    if (warningNoticeRaisedButton.getText().toString().trim().equals(getString(R.string.yes))) {
                        warningNoticeRaised = true;
                    }
                    break;
                }

                case R.id.labelsattachedbutton: {
                    certificateModel.setButtonYesNoOption(labelsAttachedButton);
                    labelsAttached = false;
                    if (labelsAttachedButton.getText().toString().trim().equals(getString(R.string.yes))) {
                        labelsAttached = true;
                    }
                    break;
                }

                case R.id.personadvisedbutton: {
                    certificateModel.setButtonYesNoOption(personAdvisedButton);
                    personAdvised = false;
                    if (personAdvisedButton.getText().toString().trim().equals(getString(R.string.yes))) {
                        personAdvised = true;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Builds certificateFields from the base class's general map plus the LPG values in fields.
     * Because putAll is applied last, an LPG key that matches a general key replaces that general
     * value.
     */
    void populateCertificateFields() {
        try {
            certificateFields = getGeneralCertificateMap();
            GasCertificateMaps gasCertificateMaps = new GasCertificateMaps();
            GasCertificateMaps.CertificateLPGKeys keys = gasCertificateMaps.getLPGMap();
            // The next service due field is always written as an empty string for this
            // certificate.
            keys.setNext_service_due("");
            keys.setCylinderlavboatsatisfactory(cylinderSatisfactory);
            keys.setGasvisualinspectionsatisfactory(visualInspectionSatisfactory);
            keys.setGastightnesssatisfactory(gasTightnessSatisfactory);
            keys.setEcvaccessibleoperable(ecvAccessibleOperable);
            keys.setPfgoperationpressure(pfgOperationPressure);
            keys.setLpglockuppressure(lpgLockUpPressure);
            keys.setWarningnoticeraised(warningNoticeRaised);
            keys.setWarninglabelsattached(labelsAttached);
            keys.setResponsiblepersonadvised(personAdvised);
            keys.setDetailsofworkcarriedout(workCarriedOut);
            keys.setDetailsofremedialworkrequired(remedialWork);
            keys.setGassafetydeclaration(gasSafetyDeclaration);
            Map<String, Object> componentMap = AbstractCertificates.toFieldMap(keys);
            if (componentMap != null) {
                certificateFields.putAll(componentMap);
            }
            // A new certificate takes its id from the document created at construction. Later
            // saves keep that id.
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = document.getId();
            }
        } catch (Exception ex) {
            GeneralMethods.logException(ex, this);
        }
    }

    /**
     * Copies the stored properties of one certificate into fields without touching any view.
     * onLoadFinished applies them later on the main thread. Any exception is swallowed, which
     * leaves the fields it did not reach unchanged.
     */
    void loadExistingCertificate(String certificateId) {
        try {
            Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(certificateId);
            if (userProperties != null) {
                // Map.get returns null for an absent key, so a certificate without readings leaves
                // this list null.
                applianceReadingsUuids = (ArrayList) userProperties.get("appliance_readings_uuids");
                jobUuid = (String) userProperties.get("job_uuid");
                todoUuid = (String) userProperties.get("todo_uuid");
                engineerGasSafetyId = (String) userProperties.get("engineergassafetyid");
                Object cylinderValue = userProperties.get("cylinderlavboatsatisfactory");
                Object visualInspectionValue = userProperties.get("gasvisualinspectionsatisfactory");
                Object gasTightness = userProperties.get("gastightnesssatisfactory");
                Object ecvOperable = userProperties.get("ecvaccessibleoperable");
                Object operationPressure = userProperties.get("pfgoperationpressure");
                Object lockupPressure = userProperties.get("lpglockuppressure");
                Object warningNotice = userProperties.get("warningnoticeraised");
                Object labelsAttachedValue = userProperties.get("warninglabelsattached");
                Object personAdvisedValue = userProperties.get("responsiblepersonadvised");
                // The numeric fields share one try block, with the operation pressure parsed in its
                // own inner block. If another conversion fails, for example a missing lock-up
                // pressure making toString throw, every field after it keeps its previous value.
                try {
                    cylinderSatisfactory = GeneralMethods.toInteger(cylinderValue);
                    visualInspectionSatisfactory = GeneralMethods.toInteger(visualInspectionValue);
                    gasTightnessSatisfactory = GeneralMethods.toInteger(gasTightness);
                    ecvAccessibleOperable = GeneralMethods.toInteger(ecvOperable);
                    try {
                        pfgOperationPressure = new Double(operationPressure.toString());
                    } catch (Exception ex) {

                    }
                    lpgLockUpPressure = new Double(lockupPressure.toString());
                } catch (Exception ex) {

                }
                // Each flag accepts three stored forms. An Integer 1 gives true and any other
                // Integer gives false. A String "True" gives true, because parseBoolean ignores
                // case. null or any other type, such as a Double, leaves the flag as it was.
                if (warningNotice instanceof String) {
                    warningNoticeRaised = Boolean.parseBoolean((String) warningNotice);
                } else if (warningNotice instanceof Integer) {
                    warningNoticeRaised = ((Integer) warningNotice).equals(new Integer(1));
                } else if (warningNotice instanceof Boolean) {
                    warningNoticeRaised = (Boolean) warningNotice;
                }
                if (labelsAttachedValue instanceof String) {
                    labelsAttached = Boolean.parseBoolean((String) labelsAttachedValue);
                } else if (labelsAttachedValue instanceof Integer) {
                    labelsAttached = ((Integer) labelsAttachedValue).equals(new Integer(1));
                } else if (labelsAttachedValue instanceof Boolean) {
                    labelsAttached = (Boolean) labelsAttachedValue;
                }
                if (personAdvisedValue instanceof String) {
                    personAdvised = Boolean.parseBoolean((String) personAdvisedValue);
                } else if (personAdvisedValue instanceof Integer) {
                    personAdvised = ((Integer) personAdvisedValue).equals(new Integer(1));
                } else if (personAdvisedValue instanceof Boolean) {
                    personAdvised = (Boolean) personAdvisedValue;
                }
                // These casts expect String values. A missing key gives null, and onLoadFinished
                // then sets the text box from null.
                workCarriedOut = (String) userProperties.get("detailsofworkcarriedout");
                remedialWork = (String) userProperties.get("detailsofremedialworkrequired");
                gasSafetyDeclaration = (String) userProperties.get("gassafetydeclaration");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Validates page 4 when moving forward, copies the edit boxes into fields, saves the signature
     * belonging to the current page, then writes the whole certificate. It sets blockNavigation,
     * which the Next handler reads afterwards.
     */
    void saveCertificate() {
        try {
            blockNavigation = false;
            // Only page 4 has a check. A true result from validateCustomerSignature blocks both
            // navigation and the write, and moving back skips the check.
            if (viewFlipper.getDisplayedChild() == 4) {
                try {
                    if (!navigatingBack) {
                        blockNavigation = validateCustomerSignature();
                    }
                } catch (Exception ex) {

                }
            }
            // Returning here writes nothing, so edits on page 4 are kept in the views but not
            // stored until the check passes.
            if (blockNavigation) {
                return;
            }
            try {
                try {
                    // An empty box keeps the previous pressure rather than storing zero. A parse
                    // failure is only logged and also keeps the previous value.
                    if (!DBHelper.nullToEmpty(pfgOperationPressureEditText.getText().toString()).equals("")) {
                        pfgOperationPressure = GeneralMethods.toDouble(pfgOperationPressureEditText.getText().toString().trim());
                    }
                    if (!DBHelper.nullToEmpty(lpgRegularLockEditText.getText().toString()).equals("")) {
                        lpgLockUpPressure = GeneralMethods.toDouble(lpgRegularLockEditText.getText().toString().trim());
                    }
                } catch (Exception ex) {
                    GeneralMethods.logException(ex, this);
                }
                workCarriedOut = workCarriedOutEditText.getText().toString().trim();
                remedialWork = remedialWorkEditText.getText().toString().trim();
                gasSafetyDeclaration = gasSafetyDeclarationEditText.getText().toString().trim();
                // Page 4 stores the customer signature and page 5 the engineer signature. Other
                // pages store neither.
                if (viewFlipper.getDisplayedChild() == 4) {
                    saveCustomerSignature();
                } else if (viewFlipper.getDisplayedChild() == 5) {

                    saveEngineerSignature(false);
                }
                // The map must be built before the write, because populateCertificateFields also
                // gives a new certificate its id.
                populateCertificateFields();
                updateCertificateDocument(certificateFields, certificateUuid);
            } catch (Exception ex) {
                GeneralMethods.logException(ex, this);
            }
        } catch (Exception ex) {

        }
    }
}

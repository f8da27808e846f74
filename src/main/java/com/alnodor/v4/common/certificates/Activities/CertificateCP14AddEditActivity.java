/*
 * Drives a multi-page certificate form held in a ViewFlipper. A background loader reads an
 * existing certificate document into fields, and onLoadFinished copies those fields into the
 * widgets. The toolbar Next and Back buttons first call validateAndSave for the page being left.
 * It checks that page's required inputs and, if they pass, rebuilds the certificate values from
 * fields and widgets and writes them through updateCertificateDocument. Page order depends on the
 * inherited onAssets flag, the warning notice choice and which danger checkbox is ticked. Otto bus
 * events, delivered only between onStart and onStop, change the chosen appliance or close the
 * activity.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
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
 * The loader is typed on Query, but loadInBackground always returns null. It only moves document
 * and customer loading off the main thread; onLoadFinished then reads the results from this
 * activity's fields.
 */
public class CertificateCP14AddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    //UI Elements
    @InjectView(R.id.toolbar_next)
    TextView nextButton;
    @InjectView(R.id.toolbar_back)
    TextView backButton;
    @InjectView(R.id.toolbar_save)
    TextView saveButton;
    @InjectView(R.id.gasescape)
    Button gasEscapeButton;
    @InjectView(R.id.commentslayout)
    LinearLayout commentsLayout;
    @InjectView(R.id.immediatelychkbox)
    CheckBox immediatelyCheckbox;
    @InjectView(R.id.atriskchkbox)
    CheckBox atRiskCheckbox;
    @InjectView(R.id.disconnectedcheckbox)
    CheckBox disconnectedCheckbox;
    @InjectView(R.id.refusedcheckbox)
    CheckBox refusedCheckbox;
    @InjectView(R.id.appliancelistsection)
    RelativeLayout applianceListSection;
    @InjectView(R.id.viewflipper)
    ViewFlipper flipper;
    @InjectView(R.id.warningnotice)
    Spinner warningNoticeSpinner;
    @InjectView(R.id.divider)
    View dividerView;
    @InjectView(R.id.gasescapecomments)
    EditText gasEscapeCommentsField;
    @InjectView(R.id.dangerous_not_used)
    EditText dangerousNotUsedField;
    @InjectView(R.id.at_risk_because)
    EditText atRiskBecauseField;
    @InjectView(R.id.turned_offbutton)
    Button turnedOffButton;
    @InjectView(R.id.secondaryText)
    TextView secondaryText;
    @InjectView(R.id.noAppliancePlaceHolder)
    TextView noApplianceText;
    @InjectView(R.id.appliance_section)
    LinearLayout applianceSection;
    /**
     * This id comes from the appintro library's R class, not the app's own R, so the layout's
     * scroll view must carry that id or injection finds nothing.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;

    //Variables
    CertificateApplianceListAdapter applianceListAdapter;
    /**
     * Rebuilt in loadInBackground. Index 0 is the "select" placeholder, which page 2 validation
     * treats as no choice by checking position 0. The other entries are compared by their text
     * elsewhere, so the order and wording must stay in step with those checks.
     */
    ArrayList<String> warningOptions = new ArrayList<>();
    ArrayList<ApplianceDetails> applianceDetailsList = new ArrayList<>();
    /**
     * Starts as a brand-new document. onCreate replaces it when a uuid was saved in instance
     * state, and the loader replaces it with the existing document when certificateUuid is set. On
     * the first successful save with no uuid, this document's id becomes certificateUuid.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    Map<String, Object> certificateMap = new HashMap<>();
    Boolean isPageActive = true;
    /**
     * Back sets this to true so validateAndSave still saves the page being left without its
     * required-input checks; Next sets it back to false.
     */
    Boolean skipValidation = false;
    /**
     * Only applianceUuid starts as an empty string; jobUuid starts null. applianceUuid is filled
     * from the stored appliance_uuids list or from appliance list events. On the non-asset flow,
     * page 2 requires it to be non-empty when the gas appliance option is chosen.
     */
    String jobUuid, applianceUuid = "";
    String uuid, todoUuid, certificateUuid;
    /**
     * These five flags mirror the gas escape button and the four checkboxes. clickListener and
     * loadCertificate set them, and validateAndSave writes the flags rather than reading the
     * widgets, so a widget changed without its listener is not saved.
     */
    Boolean gasEscapeDetected = false;
    Boolean immediatelyDangerous = false;
    Boolean atRisk = false;
    Boolean disconnected = false;
    Boolean warningLabelAttached = false;
    /**
     * Reset to false at the start of every validateAndSave; Next moves to another page only while
     * it stays false.
     */
    Boolean validationFailed = false;
    /**
     * Tracks the turned-off button: 2 means it shows "no" and 1 means "yes". onLoadFinished shows
     * "no" only for 2, so any other stored number displays as "yes".
     */
    Integer atRiskAttached = 2;
    CertificateGenericModel genericModel;
    /**
     * Never changed in this class, so getShowExtraOptions always reports true.
     */
    Boolean isEditable = true;
    /**
     * Set when Next swaps itself for the Save button and cleared when Back swaps them back;
     * isReadyToSave reports it.
     */
    Boolean saveShown = false;
    String gasEscapeNotes, warningNoticeApplies, warningApplianceUuid, immediatelyDangerousComments, atRiskComments, gasWarningApplianceUuid;
    String engineerGasSafetyId;
    /**
     * Rebuilt on each successful validateAndSave from the general certificate map, with this
     * certificate's own keys added on top.
     */
    Map<String, Object> certificateValues = new HashMap<>();
    /**
     * Codes added by the loader: 1 when customer details fail, 2 when the live query fails, 3 for
     * any other failure inside loadInBackground. onLoadFinished shows an error when the list is
     * not empty.
     */
    ArrayList<Integer> loadErrorCodes = new ArrayList<>();
    /**
     * Holds the page shown when onCreate reads it and after each Next press.
     */
    int lastFlipperPos = 0;

    /**
     * The asset layout has one more page than the standard one. That is why validation and
     * navigation use page indexes one higher when onAssets is set, for example the Save swap
     * happens on page 6 instead of 5.
     */
    @Override
    public int getLayoutResId() {

        if(onAssets) {
            return R.layout.cp14_asset;
        } else {
            return R.layout.certificate_cp14;
        }
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cp14);
    }

    @Override
    public Document getCertificateDocument() {
        return certificateDocument;
    }

    /**
     * Null or empty until the intent, saved state or the first successful save supplies it. The
     * loader and onLoadFinished only read back stored values when it is non-empty.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return isEditable;
    }

    @Override
    public Boolean isReadyToSave() {
        return saveShown;
    }

    @Override
    public String getRelatedUuid() {
        return uuid;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    /**
     * Order matters here: the saved page and saved uuid are restored and listeners wired before
     * the loader starts. This lets onLoadFinished fill widgets that already respond to clicks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the saved position is restored, so it holds the layout's starting page, not
        // the restored one.
        lastFlipperPos = flipper.getDisplayedChild();
        if (savedInstanceState != null) {
            int flipperPos = savedInstanceState.getInt("flipperPos");
            flipper.setDisplayedChild(flipperPos);
        }

        Intent intent = getIntent();
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A saved uuid overrides the intent's. A first save in the earlier instance may have taken
        // its id from a new document, and the intent would not carry that id.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        turnedOffButton.setOnClickListener(clickListener);
        gasEscapeButton.setOnClickListener(clickListener);
        immediatelyCheckbox.setOnClickListener(clickListener);
        atRiskCheckbox.setOnClickListener(clickListener);
        disconnectedCheckbox.setOnClickListener(clickListener);
        refusedCheckbox.setOnClickListener(clickListener);

        // Must exist before the loader finishes, because onLoadFinished uses it to attach the
        // spinner adapter.
        genericModel = new CertificateGenericModel(this);
        warningNoticeSpinner.setOnItemSelectedListener(spinnerSelectionListener);

        // restartLoader drops any earlier loader with id 0. forceLoad is needed because a plain
        // AsyncTaskLoader does not start loading by itself.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {

                try {

                    // A new list is built each load. onLoadFinished attaches whatever list this
                    // field holds when it runs.
                    warningOptions = new ArrayList<>();
                    warningOptions.add(getString(R.string.selectTitle));
                    warningOptions.add(getString(R.string.gas_installation));
                    warningOptions.add(getString(R.string.gas_appliance));

                    // Only an existing certificate is read back. getExistingDocument gives no new
                    // document when the id is unknown, unlike getDocument in onCreate.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificate(certificateUuid);
                        loadCertificateDetails();
                    }

                    // Each load step has its own try, so a failure in customer details still lets
                    // the appliance query run, and each failure records a distinct error code.
                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        loadErrorCodes.add(1);
                        Log.d("Error", "Error to set customer details", e);
                    }

                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        loadErrorCodes.add(2);
                        Log.d("Error", "Error to get appliance details",e);
                    }
                } catch (Exception e) {
                    loadErrorCodes.add(3);
                }
                // Nothing is returned; all loaded state lives in this activity's fields.
                return null;
            }
        };
        loader.forceLoad();

        return loader;
    }

    /**
     * Handles every toolbar and form control. Next and Back validate and save the current page,
     * then choose the next page according to onAssets, the warning notice choice and the danger
     * checkboxes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Flips the button text between yes and no and sets atRiskAttached to match
                // (no→yes gives 1, yes→no gives 2). Text matching neither leaves both unchanged.
                case R.id.turned_offbutton:

                    try {

                        String buttonText = turnedOffButton.getText().toString();

                        if (buttonText.equalsIgnoreCase(getString(R.string.no))) {
                            atRiskAttached = 1;
                            turnedOffButton.setText(getString(R.string.yes));
                        } else if (buttonText.equalsIgnoreCase(getString(R.string.yes))) {
                            atRiskAttached = 2;
                            turnedOffButton.setText(getString(R.string.no));
                        }
                    } catch (Exception e) {
                    }

                    break;

                case R.id.gasescape:

                    // The flag and comment box follow whatever text the generic model leaves on
                    // the button after toggling it.
                    genericModel.setYesNoToButton(gasEscapeButton);

                    String buttonText = gasEscapeButton.getText().toString();
                    if (buttonText.equalsIgnoreCase(getString(R.string.yes))) {

                        gasEscapeDetected = true;
                        commentsLayout.setVisibility(View.VISIBLE);
                    } else {

                        gasEscapeDetected = false;
                        commentsLayout.setVisibility(View.GONE);
                    }

                    break;

                // Immediately dangerous and at risk are exclusive. Ticking one unticks the other
                // and clears its flag; unticking only clears its own flag.
                case R.id.immediatelychkbox:

                    if (immediatelyCheckbox.isChecked()) {

                        atRiskCheckbox.setChecked(false);
                        immediatelyDangerous = true;
                        atRisk = false;
                    } else {
                        immediatelyDangerous = false;
                    }

                    break;

                case R.id.atriskchkbox:

                    if (atRiskCheckbox.isChecked()) {
                        immediatelyCheckbox.setChecked(false);
                        atRisk = true;
                        immediatelyDangerous = false;
                    } else {
                        atRisk = false;
                    }
                    break;

                // Disconnected and refused are exclusive in the same way. The refused box drives
                // warningLabelAttached, and each click first clears its own flag.
                case R.id.disconnectedcheckbox:
                    disconnected = false;
                    if (disconnectedCheckbox.isChecked()) {
                        disconnected = true;
                        refusedCheckbox.setChecked(false);
                        warningLabelAttached = false;
                    }

                    break;

                case R.id.refusedcheckbox:

                    try{
                        warningLabelAttached = false;
                        if (refusedCheckbox.isChecked()) {
                            warningLabelAttached = true;
                            disconnectedCheckbox.setChecked(false);
                            disconnected = false;
                        }

                    } catch (Exception ignored) {
                    }

                    break;

                case R.id.toolbar_next: //Next button

                    signaturesSkipped = false;

                    try {
                        // Brings the new page in at its top, since every page shares this one
                        // scroll view.
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0,0);
                        skipValidation = false;
                        hideKeyboard();
                        flipper = setForwardAnimation();
                        // Validation and saving run for the page being left, before any flip. A
                        // failed check shows a toast and keeps the user on this page.
                        validateAndSave();

                        if (!validationFailed) {

                            if (onAssets) {
                                // Checked before the flip, so Save replaces Next when moving from
                                // page 6 to page 7. The flip below still happens.
                                if (flipper.getDisplayedChild() == 6) {
                                    nextButton.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    saveShown = true;
                                }

                                // Asset flow with the gas installation notice. From page 2,
                                // immediately dangerous jumps to 4 and at risk to 5, and page 4
                                // jumps to 6. The path is 1,2,4,6 or 1,2,5,6. Page 1 validation
                                // already requires one of the two boxes to be ticked.
                                if (warningNoticeSpinner.getSelectedItem().toString().trim().equals(getString(R.string.gas_installation))) {

                                    if (flipper.getDisplayedChild() == 2) {
                                        if (immediatelyCheckbox.isChecked()) {
                                            flipper.setDisplayedChild(4);
                                        } else if (atRiskCheckbox.isChecked()) {
                                            flipper.setDisplayedChild(5);
                                        }
                                    } else if (flipper.getDisplayedChild() == 4) {
                                        flipper.setDisplayedChild(6);
                                    } else {
                                        flipper.showNext();
                                    }
                                } else {

                                    // Asset flow otherwise. Page 4 with immediately dangerous
                                    // skips 5, and page 3 with at risk skips 4. The path is
                                    // 1,2,3,4,6 or 1,2,3,5,6.
                                    if (flipper.getDisplayedChild() == 4 && immediatelyCheckbox.isChecked()) {

                                        flipper.setDisplayedChild(6);
                                    } else if (flipper.getDisplayedChild() == 3 && atRiskCheckbox.isChecked()) {

                                        flipper.setDisplayedChild(5);
                                    } else {
                                        flipper.showNext();
                                    }
                                }
                            } else {

                                // As on the asset flow, this is checked before the flip, so Save
                                // appears when moving from page 5 to 6.
                                if (flipper.getDisplayedChild() == 5) {
                                    nextButton.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    saveShown = true;
                                }

                                // Standard flow. Immediately dangerous goes 1,2,3,5; at risk goes
                                // 1,2,4,5. Page 2 with neither box ticked jumps straight to 5.
                                if (flipper.getDisplayedChild() == 3 && immediatelyCheckbox.isChecked()) {

                                    flipper.setDisplayedChild(5);
                                } else if (flipper.getDisplayedChild() == 2 && atRiskCheckbox.isChecked()) {

                                    flipper.setDisplayedChild(4);
                                } else if ((flipper.getDisplayedChild() == 2 && !atRiskCheckbox.isChecked()) && !immediatelyCheckbox.isChecked()) {
                                    flipper.setDisplayedChild(5);
                                } else {
                                    flipper.showNext();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    lastFlipperPos = flipper.getDisplayedChild();
                    break;

                case R.id.toolbar_back: //Back Button

                    signaturesSkipped = false;

                    scrollView.fullScroll(View.FOCUS_UP);
                    scrollView.pageScroll(View.FOCUS_UP);
                    scrollView.smoothScrollTo(0,0);
                    hideKeyboard();

                    flipper = setBackwardAnimation();
                    // Back still calls validateAndSave so edits on the page being left are kept.
                    // With this flag set, the required-input checks are skipped and only the
                    // signature saves and the field write run.
                    skipValidation = true;
                    try{
                        // Leaving the last page always restores Next in place of Save.
                        if(saveButton.getVisibility() == View.VISIBLE) {
                            saveButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                            saveShown = false;
                        }
                    } catch(Exception ignored) {}

                    signaturesSkipped = false;

                    // On page 0 there is nothing to save, so Back closes the activity instead.
                    if (flipper.getDisplayedChild() != 0) {

                        validateAndSave();

                        if(onAssets) {

                            // Asset flow with the gas installation notice mirrors the forward
                            // jumps: pages 4 and 5 return to 2, and page 6 returns to 4 when
                            // immediately dangerous is ticked.
                            if (warningNoticeSpinner.getSelectedItem().toString().trim().equals(getString(R.string.gas_installation))) {
                                if(flipper.getDisplayedChild() == 4 || flipper.getDisplayedChild() == 5) {
                                    flipper.setDisplayedChild(2);
                                } else if(flipper.getDisplayedChild() == 6 && immediatelyCheckbox.isChecked()) {
                                    flipper.setDisplayedChild(4);
                                } else {
                                    flipper.showPrevious();
                                }
                            } else {
                                // Asset flow otherwise. Page 6 returns to 1 when neither box is
                                // ticked, to 4 when immediately dangerous is ticked, and page 5
                                // returns to 3 when at risk is ticked. Every other page steps back
                                // one.
                                if (flipper.getDisplayedChild() == 6
                                        && !immediatelyCheckbox.isChecked() && !atRiskCheckbox.isChecked()) {
                                    flipper.setDisplayedChild(1);
                                } else if (flipper.getDisplayedChild() == 6 && immediatelyCheckbox.isChecked()) {
                                    flipper.setDisplayedChild(4);
                                } else if (flipper.getDisplayedChild() == 5 && atRiskCheckbox.isChecked()){
                                    flipper.setDisplayedChild(3);
                                } else {
                                    flipper.showPrevious();
                                }
                            }

                        } else {

                            // Standard flow. Page 5 returns to 1 with neither box ticked and to 3
                            // with immediately dangerous, and page 4 returns to 2 with at risk.
                            if (flipper.getDisplayedChild() == 5
                                    && !immediatelyCheckbox.isChecked() && !atRiskCheckbox.isChecked()) {
                                flipper.setDisplayedChild(1);
                            } else if (flipper.getDisplayedChild() == 5 && immediatelyCheckbox.isChecked()) {
                                flipper.setDisplayedChild(3);
                            } else if (flipper.getDisplayedChild() == 4 && atRiskCheckbox.isChecked()){
                                flipper.setDisplayedChild(2);
                            } else {
                                flipper.showPrevious();
                            }

                        }
                    } else {
                        try {
                            finish();
                            ResourceHelper.transitionSlideRight(CertificateCP14AddEditActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Shows the appliance list only when the gas appliance option is chosen. When that list has no
     * rows, it also shows the "no appliance" message views.
     */
    AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {

                case R.id.warningnotice:

                    try {

                        String selectedOption = parent.getSelectedItem().toString().trim();
                        if (selectedOption.equals(getString(R.string.gas_appliance))) {
                            applianceListSection.setVisibility(View.VISIBLE);
                            if(applianceListAdapter.getCount() == 0) {

                                GeneralMethods.showViews(applianceSection, noApplianceText, secondaryText, dividerView);
                                String msg = getString(R.string.certificate_noappliance);
                                noApplianceText.setText(msg);
                            }

                        } else {

                            applianceListSection.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Log.d("Error", "Error to set warning notice spinner", e);
                    }

                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate so a recreated activity reopens the same page and
        // document.
        outState.putInt("flipperPos", flipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Otto delivers the @Subscribe events below only while registered, so events sent while
        // the activity is stopped are not received.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }


    /**
     * Ignored unless the event is enabled. A selected event clears the chosen appliance. Otherwise
     * the serial number is used when non-empty, else the appliance's uuid, and a null appliance
     * leaves the previous value. The live query restarts either way.
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent event) {

        Log.d("List Changed", "TRUE");
        if (event.isEnabled) {
            try {
                if (event.isSelected) {

                    applianceDetailsList = new ArrayList<>();
                    applianceUuid = "";

                } else {

                    if(!DBHelper.nullToEmpty(event.serialNumber).equals("")) {
                        applianceUuid = event.serialNumber;
                    } else {
                        ApplianceDetails applianceDetails = event.appliance;
                        if (applianceDetails != null) {
                            applianceUuid = applianceDetails.getUuid();
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            startLiveQuery();
        }
    }

    /**
     * Acts only when the reason equals this certificate's name string, so close events meant for
     * other certificates are ignored. When saved is true, the page is validated and saved first,
     * except on page 6; the activity then closes in both cases.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {

        Log.d("List Changed", "TRUE");
        try {
            if (event.reason.equals(getString(R.string.certificate_cp14)) && event.saved) {

                if(flipper.getDisplayedChild() != 6) {
                    validateAndSave();
                }

                CertificateCP14AddEditActivity.this.finish();
                ResourceHelper.transitionSlideRight(CertificateCP14AddEditActivity.this);
            } else if (event.reason.equals(getString(R.string.certificate_cp14))) {

                CertificateCP14AddEditActivity.this.finish();
                ResourceHelper.transitionSlideRight(CertificateCP14AddEditActivity.this);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies stored properties into fields for onLoadFinished. The boolean-like values are read as
     * Object and converted with isTruthy, each in its own try so one bad value leaves the others
     * loading. A failed conversion keeps the field's previous value, e.g. atRiskAttached stays 2.
     */
    void loadCertificate(String certificateUuid) {
        try {

            Map<String, Object> documentUserProperties = GeneralMethods.getDocumentUserProperties(certificateUuid);

            if (documentUserProperties != null) {

                jobUuid = (String) documentUserProperties.get("job_uuid");
                todoUuid = (String) documentUserProperties.get("todo_uuid");
                engineerGasSafetyId = (String) documentUserProperties.get("engineergassafetyid");

                try {

                    String appliance_uuid;
                    ArrayList<Map<String, Object>> appliances_list =
                            (ArrayList) documentUserProperties.get("appliance_uuids");
                    // Each entry overwrites applianceUuid, so only the last appliance in the list
                    // is kept. An empty list leaves the current value, and a missing list is
                    // caught and logged.
                    for (int l = 0; l < appliances_list.size(); l++) {
                        appliance_uuid = (String) appliances_list.get(l).get("appliance_uuid");

                        applianceUuid = appliance_uuid;
                    }

                } catch (Exception e) {
                    Log.d("Error", "Error to get appliance uuid list",e);
                }

                Object gas_escape_detected = documentUserProperties.get("gasescapedetected");
                gasEscapeNotes = (String) documentUserProperties.get("gasescapecomments");
                Object immediately_dangerous = documentUserProperties.get("immediatelydangerous");
                Object at_risk = documentUserProperties.get("atrisk");
                warningNoticeApplies = (String) documentUserProperties.get("warningnoticeapplies");
                warningApplianceUuid = (String) documentUserProperties.get("warningappliance_uuid");
                immediatelyDangerousComments = (String) documentUserProperties.get("immediatelydangerouscomments");
                Object disconnectedObj = documentUserProperties.get("disconnected");
                Object warning_label_attached = documentUserProperties.get("warninglabelattached");
                atRiskComments = (String) documentUserProperties.get("atriskcomments");
                Object atRiskAttachedObj = documentUserProperties.get("atriskattached");
                gasWarningApplianceUuid = (String) documentUserProperties.get("gaswarningappliance_uuid");

                try {
                    atRiskAttached = GeneralMethods.toInteger(atRiskAttachedObj);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

                try {
                    gasEscapeDetected = GeneralMethods.isTruthy(gas_escape_detected);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

                try {
                    immediatelyDangerous = GeneralMethods.isTruthy(immediately_dangerous);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

                try {
                    atRisk = GeneralMethods.isTruthy(at_risk);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

                try {
                    disconnected = GeneralMethods.isTruthy(disconnectedObj);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

                try {
                    warningLabelAttached= GeneralMethods.isTruthy(warning_label_attached);
                } catch (Exception e) {
                    Log.d("Error", "Error to convert object to integer", e);
                }

            }
        } catch (Exception e) {
            Log.d("Error", "Error to get Certificate CP14 details", e);
        }
    }

    /**
     * Works on the page still displayed, because both buttons call it before flipping. Only that
     * page's checks run. If none fail, every field of the certificate is rebuilt and written, not
     * just that page's.
     */
    void validateAndSave() {
        
        try {

            validationFailed = false;
            certificateMap = new HashMap<>();

            // Page 1 needs one of the two danger checkboxes ticked.
            if (flipper.getDisplayedChild() == 1) {
                try{
                    if (!skipValidation && (!atRiskCheckbox.isChecked() && !immediatelyCheckbox.isChecked())) {
                        validationFailed = true;
                        Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.select_option), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }

            } else if (flipper.getDisplayedChild() == 2) {
                try{
                    // Page 2 needs a warning notice other than the placeholder at position 0.
                    if (!signaturesSkipped && !skipValidation && warningNoticeSpinner.getSelectedItemPosition() == 0) {
                        validationFailed = true;
                        Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.error_select_option), Toast.LENGTH_LONG).show();
                    }

                    // On the standard flow, the gas appliance notice also needs an appliance
                    // chosen through the list events.
                    if (!onAssets && !signaturesSkipped && !skipValidation && DBHelper.nullToEmpty(applianceUuid).equals("")
                            && warningNoticeSpinner.getSelectedItemPosition() != 0
                            && warningNoticeSpinner.getSelectedItem().toString().trim().equals(getString(R.string.gas_appliance))) {
                        validationFailed = true;
                        Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.certificate_noappliance), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }

            } else if (flipper.getDisplayedChild() == 3) {

                if (!onAssets) {
                    try{
                        // Standard page 3 needs either disconnected or refused; the asset layout
                        // asks the same on page 4 below.
                        if (!skipValidation && (!warningLabelAttached && !disconnected)) {
                            validationFailed = true;
                            Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.select_option), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, this);
                    }
                } else {
                    // On the asset flow, page 3 needs at least one appliance reading when the gas
                    // appliance notice is chosen.
                    applianceReadingsList = getCertificate_appliance_readings_list_top();
                    if ((applianceReadingsList == null || applianceReadingsList.size() == 0) &&
                            !signaturesSkipped && !skipValidation && warningNoticeSpinner.getSelectedItemPosition() != 0
                            && warningNoticeSpinner.getSelectedItem().toString().trim()
                            .equals(getString(R.string.gas_appliance))) {
                        validationFailed = true;
                        Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.certificate_noasset), Toast.LENGTH_LONG).show();
                    }
                }

            } else if (flipper.getDisplayedChild() == 4) {

                if(onAssets) {
                    try{
                        if (!skipValidation && (!warningLabelAttached && !disconnected)) {
                            validationFailed = true;
                            Toast.makeText(CertificateCP14AddEditActivity.this, getString(R.string.select_option), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, this);
                    }
                }

            } else if (flipper.getDisplayedChild() == 5) {

                if(!onAssets) {
                    try{
                        if (!skipValidation) {
                            // validateCustomerSignature is read as a failure flag: true blocks the
                            // move. On Back the check is skipped, but the signature is still saved
                            // because validationFailed was reset above.
                            validationFailed = validateCustomerSignature();
                        }
                        if (!validationFailed) {
                            saveCustomerSignature();
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, this);
                    }
                }

            } else if (flipper.getDisplayedChild() == 6) {

                if (onAssets) {

                    try{
                        if (!skipValidation) {
                            validationFailed = validateCustomerSignature();
                        }
                        if (!validationFailed) {
                            saveCustomerSignature();
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, this);
                    }

                } else {

                    // The engineer signature page has no check; it is saved on both Next and Back.
                    saveEngineerSignature(false);
                }

            } else if (flipper.getDisplayedChild() == 7) {

                if(onAssets) {
                    saveEngineerSignature(false);
                }

            }

            if (!validationFailed) {

                try {
                    // The general certificate map comes first and this certificate's keys are
                    // added with putAll, so any shared key takes this certificate's value.
                    certificateValues = getGeneralCertificateMap();
                    GasCertificateMaps certificateMaps = new GasCertificateMaps();
                    GasCertificateMaps.CertificateCP14Keys cp14 = certificateMaps.getCP14Map();

                    gasEscapeNotes = gasEscapeCommentsField.getText().toString().trim();

                    cp14.setNextservicedue("");
                    cp14.setGasescapedetected(gasEscapeDetected);
                    cp14.setGasescapecomments(gasEscapeNotes);
                    cp14.setImmediatelydangerous(immediatelyDangerous);
                    cp14.setAtrisk(atRisk);
                    // The spinner's trimmed text is stored. onLoadFinished later finds the option
                    // by this same text, so the option strings and the stored value must match
                    // exactly.
                    warningNoticeApplies = warningNoticeSpinner.getSelectedItem().toString().trim();
                    cp14.setWarningnoticeapplies(warningNoticeApplies);
                    immediatelyDangerousComments = dangerousNotUsedField.getText().toString().trim();
                    cp14.setImmediatelydangerouscomments(immediatelyDangerousComments);
                    cp14.setWarninglabelattached(warningLabelAttached);
                    cp14.setDisconnected(disconnected);
                    atRiskComments = atRiskBecauseField.getText().toString().trim();
                    cp14.setAtriskcomments(atRiskComments);
                    cp14.setAtriskattached(atRiskAttached);

                    Map<String, Object> maps = toFieldMap(cp14);
                    if(maps != null) {
                        certificateValues.putAll(maps);
                    }

                    //Save Certificate Details
                    if(DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        certificateUuid = certificateDocument.getId();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }

                // Outside the inner try, so the write still happens when building the values
                // threw, using whatever certificateValues holds at that point.
                updateCertificateDocument(certificateValues, certificateUuid);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to insert/update certificate cp14", e);
        }
    }

    /**
     * Runs on the main thread after loadInBackground and moves the loaded field values into the
     * widgets.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {

            //Bad call errors
            if (!loadErrorCodes.isEmpty()) {
                GeneralMethods.showBadQueryError(loadErrorCodes, this);
            }

            // Must come before the selection lookup below, which reads this adapter.
            genericModel.setGenericAdapter(warningNoticeSpinner, warningOptions);

            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {

                try {

                    if (gasEscapeDetected) {
                        gasEscapeButton.setText(getString(R.string.yes));
                        commentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        gasEscapeButton.setText(getString(R.string.no));
                        commentsLayout.setVisibility(View.GONE);
                    }

                    // Any number other than 2, including 1, shows "yes".
                    if (atRiskAttached == 2) {
                        turnedOffButton.setText(getString(R.string.no));

                    } else {
                        turnedOffButton.setText(getString(R.string.yes));

                    }

                    gasEscapeCommentsField.setText(gasEscapeNotes);

                    // These only tick boxes; a false flag leaves the box in its layout state.
                    if (immediatelyDangerous) {
                        immediatelyCheckbox.setChecked(true);
                    }

                    if (atRisk) {
                        atRiskCheckbox.setChecked(true);
                    }

                    if (disconnected) {
                        disconnectedCheckbox.setChecked(true);
                    }

                    if (warningLabelAttached) {
                        refusedCheckbox.setChecked(true);
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to set CP14 details", e);
                }

                try {
                    // The stored text is looked up among the options; changing the selection also
                    // fires spinnerSelectionListener, which shows or hides the appliance list to
                    // match.
                    ArrayAdapter myAdap = (ArrayAdapter) warningNoticeSpinner.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition = myAdap.getPosition(warningNoticeApplies);

                    warningNoticeSpinner.setSelection(spinnerPosition);
                } catch (Exception e) {
                    Log.d("Error", "Error to set warning notice spinner", e);
                }

                dangerousNotUsedField.setText(immediatelyDangerousComments);
                atRiskBecauseField.setText(atRiskComments);
            }

        } catch (Exception e) {
            Log.d("Error", "Error to set certificate details", e);
        }
    }

    /**
     * Nothing to release, since the loader's result is always null and the state lives in fields.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * Gives the base class this activity as its host.
     */
    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }
}

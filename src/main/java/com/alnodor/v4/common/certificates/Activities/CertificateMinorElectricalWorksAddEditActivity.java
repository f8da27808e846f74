/*
 * Runs a paged certificate form for minor electrical works, with each page a child of a
 * ViewFlipper and Back, Next and Save in the toolbar. onCreate starts a background loader that,
 * for an existing certificate id, copies the stored document into the String and untyped value
 * fields; onLoadFinished then pushes those values into the views. Moving between pages runs
 * readFieldsFromViews, which copies view text back into the value fields, saves any signature on
 * the page being left, builds certificateMap and writes it to the certificate document. Picks from
 * default-option lists and close requests arrive as Otto bus events, received only between onStart
 * and onStop.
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDefaultListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Implements LoaderCallbacks with Query as the result type, but the loader always returns null.
 * Loaded data travels through the activity's own fields instead. The AbstractCertificates
 * overrides below supply the document, ids, layout and save flags to the base class.
 */
public class CertificateMinorElectricalWorksAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Index 0 is the page whose Next needs a customer or landlord tick, 5 the customer signature
     * page and 6 the engineer signature page, going by the checks and signature saves keyed to
     * those indices. The field is reassigned from setForwardAnimation or setBackwardAnimation on
     * every Next and Back.
     */
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    /**
     * Its id comes from a library's R class rather than the app's. Next and Back both scroll it to
     * the top before changing page.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.protectivebondingbutton)
    Button protectiveBondingButton;

    /**
     * Integer codes for the five yes/no buttons, passed to the map setters in buildCertificateMap.
     * readFieldsFromViews refills them from the button text through genericModel before every map
     * build.
     */
    Integer riskAssessmentValue = 0, necessaryInspectionValue = 0, earthContinuitySatisfactoryValue = 0, protectiveBondingValue = 0, polaritySatisfactoryValue = 0;
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.typeearthing)
    TextView typeEarthing;
    @InjectView(R.id.methodfaultprotection)
    TextView methodFaultProtection;
    @InjectView(R.id.protectivedevicecircuittype)
    EditText protectiveDeviceCircuitType;
    @InjectView(R.id.contractreference)
    EditText contractReferenceField;
    @InjectView(R.id.testinstrumentmake)
    EditText testInstrumentMakeField;
    @InjectView(R.id.testinstrumentmodel)
    EditText testInstrumentModelField;
    @InjectView(R.id.testinstrumentserialnumber)
    EditText testInstrumentSerialField;
    @InjectView(R.id.declaration)
    EditText declarationField;
    /**
     * All three start from the launching Intent's extras. certificateUuid may then be replaced
     * from saved state. A null or empty certificateUuid marks a new certificate until
     * buildCertificateMap assigns the new document's id.
     */
    String certificateUuid, jobUuid, uuid;
    String todoUuid;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    @InjectView(R.id.riskassessmentbutton)
    Button riskAssessmentButton;
    @InjectView(R.id.necessaryinspectionbutton)
    Button necessaryInspectionButton;
    @InjectView(R.id.earthcontinuitysatisfactorybutton)
    Button earthContinuitySatisfactoryButton;
    @InjectView(R.id.polaritysatisfactorybutton)
    Button polaritySatisfactoryButton;
    @InjectView(R.id.protectivedevicecircuit)
    TextView protectiveDeviceCircuit;
    @InjectView(R.id.descriptionminorworks)
    TextView descriptionMinorWorks;
    @InjectView(R.id.detailsdepartures)
    TextView detailsDepartures;
    @InjectView(R.id.detailspermitted)
    EditText detailsPermitted;
    @InjectView(R.id.protectivedevicecircuitrating)
    TextView protectiveDeviceCircuitRating;
    @InjectView(R.id.residualcurrentdevice)
    TextView residualCurrentDevice;
    @InjectView(R.id.residualcurrentdevicetype)
    EditText residualCurrentDeviceTypeField;
    @InjectView(R.id.residualcurrentdevicerating)
    TextView residualCurrentDeviceRatingField;
    @InjectView(R.id.wiringcircuittype)
    TextView wiringCircuitTypeField;
    @InjectView(R.id.referencemethod)
    TextView referenceMethodField;
    @InjectView(R.id.livecsa)
    TextView liveCsaField;
    @InjectView(R.id.cpcconductorcsa)
    TextView cpcConductorCsaField;
    @InjectView(R.id.maximumdisconnection)
    TextView maximumDisconnectionField;
    @InjectView(R.id.maximumzspermitted)
    EditText maximumZsPermittedField;
    @InjectView(R.id.comments)
    TextView commentsField;
    /**
     * The stored yes/no answers are kept untyped rather than cast to String like the other loaded
     * values. onLoadFinished hands them to genericModel, which sets the button text from them.
     */
    Object riskAssessmentAttached;
    Object necessaryInspectionRaw;
    @InjectView(R.id.circuitresistancer1r2)
    EditText circuitResistanceR1R2Field;
    @InjectView(R.id.circuitresistancer2)
    EditText circuitResistanceR2Field;
    @InjectView(R.id.insulationresistanceline)
    EditText insulationResistanceLineField;
    @InjectView(R.id.insulationresistanceneutral)
    EditText insulationResistanceNeutralField;
    @InjectView(R.id.insulationresistanceearth)
    EditText insulationResistanceEarthField;
    @InjectView(R.id.insulationresistanceneutralearth)
    EditText insulationResistanceNeutralEarthField;
    /**
     * Same untyped handling for the three satisfactory answers, decoded through
     * setYesNoNAValueToButton.
     */
    Object earthContinuityRaw;
    Object protectiveBondingRaw;
    Object polarityRaw;
    @InjectView(R.id.maximummeasuredearth)
    EditText maximumMeasuredEarthField;
    @InjectView(R.id.rcddisconnect)
    EditText rcdDisconnectField;
    @InjectView(R.id.rcdoperatingtime)
    EditText rcdOperatingTimeField;
    @InjectView(R.id.instrumentset)
    EditText instrumentSetField;
    @InjectView(R.id.multifunctional)
    EditText multifunctionalField;
    @InjectView(R.id.continuity)
    EditText continuityField;
    @InjectView(R.id.insulationresistance)
    EditText insulationResistanceField;
    @InjectView(R.id.earthfaultloop)
    EditText earthFaultLoopField;
    @InjectView(R.id.rcd)
    EditText rcdField;
    @InjectView(R.id.agreedlimitation)
    EditText agreedLimitationField;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;
    /**
     * Set to the current date on every buildCertificateMap call, so each save stamps the
     * certificate with the day of that save, not the day it was first made.
     */
    public String minorWorkCompletionDate;
    /**
     * validationFailed is cleared at each Next press and set when page 0 has neither box ticked or
     * page 5's signature check fails. Its value alone decides whether Next advances.
     */
    Boolean validationFailed = false, initialised = true;
    /**
     * Replaced by getGeneralCertificateMap's result on each build. If the build throws before that
     * assignment, the previous map stays and readFieldsFromViews still passes it to
     * updateCertificateDocument.
     */
    Map<String, Object> certificateMap = new HashMap<String, Object>();
    /**
     * Plain-text copies of the form fields, the only link between the views and the document.
     * loadFieldsFromDocument fills them off the main thread, onLoadFinished pushes them into the
     * views, and readFieldsFromViews refills them before each map build.
     */
    String descriptionValue, detailsDeparturesValue, detailsPermittedValue, typeEarthingValue, methodFaultProtectionValue, protectiveDeviceCircuitValue, protectiveDeviceCircuitTypeValue, protectiveDeviceCircuitRatingValue, residualCurrentDeviceValue, contractReferenceValue;
    String residualCurrentDeviceTypeValue, residualCurrentDeviceRatingValue, wiringCircuitTypeValue, referenceMethodValue, liveCsaValue, cpcConductorCsaValue, maximumDisconnectionValue;
    String maximumZsPermittedValue, commentsValue, circuitResistanceR1R2Value, circuitResistanceR2Value, insulationResistanceLineValue, insulationResistanceNeutralValue;
    String insulationResistanceEarthValue, insulationResistanceNeutralEarthValue, maximumMeasuredEarthValue, rcdDisconnectValue, rcdOperatingTimeValue, instrumentSetValue;
    String multifunctionalValue, continuityValue, insulationResistanceValue, earthFaultLoopValue, rcdValue, agreedLimitationValue, testInstrumentMakeValue, testInstrumentModelValue;
    /**
     * Loaded from the document's comments key. Unlike commentsValue it is not written back by
     * buildCertificateMap.
     */
    String testInstrumentSerialValue, declarationValue, commentsNote;
    /**
     * Set true by Back and false by Next, recording the direction of the last page change.
     */
    Boolean navigatingBack = false;
    /**
     * Created in onCreate before the loader starts. It cycles the yes/no button texts on click,
     * turns them into Integer codes and sets them from stored values, so it has to exist before
     * any click is handled or any load finishes.
     */
    CertificateGenericModel genericModel;
    /**
     * A new database document is created for every instance of this activity. For an existing
     * certificate the loader replaces it with the stored document, so the new one is kept only
     * when certificateUuid is empty.
     */
    Document certificateDocument = App.getDatabase().createDocument();


    /**
     * Returns whichever document is current: the one made at construction, the one fetched in
     * onCreate from saved state, or the stored one the loader fetched.
     */
    @Override
    public Document getCertificateDocument() {
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_minorelectrical);
    }

    /**
     * Null or empty until the Intent, the saved state or the first buildCertificateMap supplies an
     * id.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateUuid;
    }

    /**
     * saveAllowed starts true and is not changed in this class.
     */
    @Override
    public Boolean getShowExtraOptions() {
        return saveAllowed;
    }

    @Override
    public Boolean isReadyToSave() {
        // True only while Save is showing, that is after Next on page 5 or a recreation on page 6,
        // and until Back is pressed.
        return saveShown;
    }

    @Override
    public String getJobUuid() {
        // Starts as the Intent's job_uuid and is replaced by the stored document's value once
        // loadFieldsFromDocument runs.
        return jobUuid;
    }

    /**
     * Returns the Intent's uuid extra, not the certificate's own id.
     */
    @Override
    public String getRelatedUuid() {
        return uuid;
    }

    /**
     * saveShown has to change together with the toolbar's Save and Next visibility, because
     * isReadyToSave reports it.
     */
    Boolean saveAllowed = true, saveShown = false;

    //Layout used by this certificate
    @Override
    public int getLayoutResId() {
        return R.layout.certificate_minor_electrical_works;
    }

    //Retrieve the host activity
    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Restore the state of the activity, if it exists.
        if (savedInstanceState != null) {
            // Pages are restored by index. getInt gives 0 when the key is absent, which lands on
            // the first page. Only page 6 needs the toolbar swap, matching what Next does when it
            // leaves page 5.
            int oldPos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(oldPos);
            if (oldPos == 6) {
                toolbarNext.setVisibility(View.GONE);
                toolbarSave.setVisibility(View.VISIBLE);
                saveShown = true;
            }
        }

        //Extract parameters passed to this activity
        Intent intent = this.getIntent();
        // Each extra may be null. A missing certificate_uuid leaves the form as a new certificate.
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A saved id exists once buildCertificateMap has run, and it overrides the Intent's.
        // Fetching the document here makes getCertificateDocument return the stored one even
        // before the loader runs. When the saved id is null, the Intent's value and the fresh
        // document from the field initializer stay.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        //Configure custom app variables
        toolbarNext.setOnClickListener(clickListener);
        // The buttons and picker fields all share the one clickListener, which dispatches on the
        // view id.
        toolbarBack.setOnClickListener(clickListener);
        riskAssessmentButton.setOnClickListener(clickListener);
        necessaryInspectionButton.setOnClickListener(clickListener);
        earthContinuitySatisfactoryButton.setOnClickListener(clickListener);
        protectiveBondingButton.setOnClickListener(clickListener);
        polaritySatisfactoryButton.setOnClickListener(clickListener);
        genericModel = new CertificateGenericModel(this);

        //Default Options
        descriptionMinorWorks.setOnClickListener(clickListener);
        // Tapping one of these text fields opens a default-option list for it. The chosen value is
        // applied later, in processOptionChange.
        wiringCircuitTypeField.setOnClickListener(clickListener);
        referenceMethodField.setOnClickListener(clickListener);
        liveCsaField.setOnClickListener(clickListener);
        cpcConductorCsaField.setOnClickListener(clickListener);
        commentsField.setOnClickListener(clickListener);
        detailsDepartures.setOnClickListener(clickListener);
        typeEarthing.setOnClickListener(clickListener);
        methodFaultProtection.setOnClickListener(clickListener);
        protectiveDeviceCircuit.setOnClickListener(clickListener);
        protectiveDeviceCircuitRating.setOnClickListener(clickListener);
        maximumDisconnectionField.setOnClickListener(clickListener);
        residualCurrentDevice.setOnClickListener(clickListener);
        residualCurrentDeviceRatingField.setOnClickListener(clickListener);

        //Load details required to display the form. A loader kept over a recreation still fills
        //the old activity, so a fresh one is made.
        LoaderManager lm = getSupportLoaderManager();
        lm.restartLoader(0, null, this).forceLoad();
    }

    View.OnClickListener clickListener;

    {
        // Assigned in an instance initializer, so the listener exists during construction, before
        // onCreate attaches it to the views.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {


                    case R.id.riskassessmentbutton:
                        try {


                            // Cycles the button text from blank to yes, yes to no, and no back to
                            // yes. The comparison is against the localized yes and no strings, so
                            // any other text is left unchanged with the value 0.
                            // riskAssessmentValue is 1 only after the no-to-yes step, but
                            // readFieldsFromViews recomputes it from the button text before the
                            // map is built.
                            String checkValueYN = riskAssessmentButton.getText().toString();

                            riskAssessmentValue= 0;
                            if (checkValueYN.equals("")) {
                                riskAssessmentButton.setText(getString(R.string.yes));

                            } else if (checkValueYN.equals(getString(R.string.yes))) {
                                riskAssessmentButton.setText(getString(R.string.no));

                            } else if (checkValueYN.equals(getString(R.string.no))) {
                                riskAssessmentValue= 1;
                                riskAssessmentButton.setText(getString(R.string.yes));

                            }

                        } catch (Exception e) {
                            break;
                        }

                        break;

                    // Each picker passes its own MinorElectricalDefaultList key, so the list
                    // offered matches the field. Keep each view paired with its key when adding or
                    // moving fields.
                    case R.id.maximumdisconnection:
                        openDefaultOptions(maximumDisconnectionField, DBModel.MinorElectricalDefaultList.itemSeven);
                        break;
                    case R.id.residualcurrentdevice:
                        openDefaultOptions(residualCurrentDevice, DBModel.MinorElectricalDefaultList.itemEight);
                        break;
                    case R.id.residualcurrentdevicerating:
                        openDefaultOptions(residualCurrentDeviceRatingField, DBModel.MinorElectricalDefaultList.itemNine);
                        break;
                    case R.id.wiringcircuittype:
                        openDefaultOptions(wiringCircuitTypeField, DBModel.MinorElectricalDefaultList.itemTen);
                        break;
                    case R.id.livecsa:
                        openDefaultOptions(liveCsaField, DBModel.MinorElectricalDefaultList.itemTwelve);
                        break;
                    case R.id.cpcconductorcsa:
                        openDefaultOptions(cpcConductorCsaField, DBModel.MinorElectricalDefaultList.itemThirteen);
                        break;
                    case R.id.detailsdepartures:
                        openDefaultOptions(detailsDepartures, DBModel.MinorElectricalDefaultList.itemTwo);
                        break;
                    case R.id.descriptionminorworks:
                        openDefaultOptions(descriptionMinorWorks, DBModel.MinorElectricalDefaultList.itemOne);
                        break;

                    case R.id.typeearthing:
                        openDefaultOptions(typeEarthing, DBModel.MinorElectricalDefaultList.itemThree);
                        break;
                    case R.id.methodfaultprotection:
                        openDefaultOptions(methodFaultProtection, DBModel.MinorElectricalDefaultList.itemFour);
                        break;

                    case R.id.protectivedevicecircuit:
                        openDefaultOptions(protectiveDeviceCircuit, DBModel.MinorElectricalDefaultList.itemFive);
                        break;
                    case R.id.protectivedevicecircuitrating:
                        openDefaultOptions(protectiveDeviceCircuitRating, DBModel.MinorElectricalDefaultList.itemSix);
                        break;

                    case R.id.referencemethod:
                        openDefaultOptions(referenceMethodField, DBModel.MinorElectricalDefaultList.itemEleven);
                        break;
                    case R.id.comments:
                        openDefaultOptions(commentsField, DBModel.MinorElectricalDefaultList.itemFourteen);
                        break;


                    // These four buttons cycle through genericModel.setButtonValues rather than
                    // the local cycle used by the risk assessment button.
                    case R.id.earthcontinuitysatisfactorybutton:
                        genericModel.setButtonValues(earthContinuitySatisfactoryButton);
                        break;

                    case R.id.protectivebondingbutton:
                        genericModel.setButtonValues(protectiveBondingButton);
                        break;
                    case R.id.polaritysatisfactorybutton:
                        genericModel.setButtonValues(polaritySatisfactoryButton);
                        break;

                    case R.id.necessaryinspectionbutton:
                        genericModel.setButtonValues(necessaryInspectionButton);
                        break;


                    case R.id.toolbar_back:
                        try {
                            // Scrolls to the top so the page shown next opens there rather than at
                            // the old scroll offset.
                            scrollView.fullScroll(View.FOCUS_UP);
                            scrollView.pageScroll(ScrollView.FOCUS_UP);
                            scrollView.smoothScrollTo(0, 0);

                            hideKeyboard();

                            try {
                                // Leaving the Save page puts Next back and keeps saveShown in step
                                // with the toolbar.
                                if (toolbarSave.getVisibility() == View.VISIBLE) {
                                    toolbarSave.setVisibility(View.GONE);
                                    toolbarNext.setVisibility(View.VISIBLE);
                                    saveShown = false;
                                }

                            } catch (Exception ex) {
                                // do nothing
                            }

                            navigatingBack = true;
                            // signaturesSkipped is cleared on every page change, in either
                            // direction.
                            signaturesSkipped = false;

                            // The animation setters return the flipper, which is assigned back.
                            // showPrevious below then plays the backward animation.
                            viewFlipper = setBackwardAnimation();

                            // Back saves the current page before leaving it, so edits survive the
                            // move. On page 0 the activity finishes without calling
                            // readFieldsFromViews.
                            if (viewFlipper.getDisplayedChild() != 0) {
                                readFieldsFromViews();
                                viewFlipper.showPrevious();
                            } else if (viewFlipper.getDisplayedChild() == 0) {
                                try {
                                    CertificateMinorElectricalWorksAddEditActivity.this.finish();
                                    ResourceHelper.transitionSlideRight(CertificateMinorElectricalWorksAddEditActivity.this);
                                } catch (Exception ec) {
                                    ec.printStackTrace();
                                }
                            }


                        } catch (Exception e) {
                            break;
                        }

                        break;


                    case R.id.toolbar_next:
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(ScrollView.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();

                        navigatingBack = false;
                        signaturesSkipped = false;
                        // Cleared first so a failure from an earlier press cannot block this one.
                        validationFailed = false;

                        viewFlipper = setForwardAnimation();

                        // Validation checks the page being left. Page 0 needs the customer or
                        // landlord box ticked. Page 5 needs validateCustomerSignature to return
                        // false, since its result is taken as the failure flag. An exception in
                        // either check leaves validationFailed false, so the page still advances.
                        if (viewFlipper.getDisplayedChild() == 0) {
                            try {
                                if (customerCheckBox.isChecked() || landlordCheckBox.isChecked()) {
                                    //do nothing
                                } else {

                                    //a customer has to be selected
                                    validationFailed = true;
                                    String errorMsg = getString(R.string.error_customer_selection);
                                    Toast.makeText(CertificateMinorElectricalWorksAddEditActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                            }
                        } else if (viewFlipper.getDisplayedChild() == 5) {
                            //Customer Signature
                            try {
                                validationFailed = validateCustomerSignature();
                            } catch (Exception e) {
                            }
                        }

                        // Fields are read while the old page is still displayed, because
                        // readFieldsFromViews picks which signature to save from the current
                        // index. Called after showNext, leaving page 5 would find index 6 and save
                        // the engineer signature instead of the customer's. Leaving page 5 also
                        // swaps Next for Save, since the page after it is the engineer signature
                        // page.
                        if (!validationFailed) {
                            readFieldsFromViews();
                            if (viewFlipper.getDisplayedChild() == 5) {

                                toolbarNext.setVisibility(View.GONE);
                                toolbarSave.setVisibility(View.VISIBLE);
                                saveShown = true;
                            }

                            viewFlipper.showNext();
                        }


                        break;

                }
            }
        };
}


    /**
     * The flipper page and the certificate id are kept here. Field values are reloaded from the
     * document when it has an id.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        //Save UI state changes to the savedInstanceState.
        //This bundle will be passed to onCreate if the process is
        //killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        // A null certificateUuid is stored as null, and onCreate then falls back to the Intent's
        // id.
        savedInstanceState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        savedInstanceState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration ties event delivery to the started lifetime. Events posted while the
        // activity is stopped are not delivered to it.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Closes the activity when a CloseCertificateActivityEvent names this certificate type,
     * compared with the same string getCertificateName returns. With saved true the form is read
     * and saved first, except on page 6; otherwise it closes without reading. Events naming other
     * certificates are ignored, and any exception leaves the activity open.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {


        Log.d("List Changed", "TRUE");

        try {
            if (event.reason.equals(getString(R.string.certificate_minorelectrical)) && event.saved == true) {
                // On page 6, readFieldsFromViews would call saveEngineerSignature. This branch
                // closes without that call.
                if (viewFlipper.getDisplayedChild() != 6) {
                    readFieldsFromViews();
                }

                finish();
                ResourceHelper.transitionSlideRight(CertificateMinorElectricalWorksAddEditActivity.this);
            } else if (event.reason.equals(getString(R.string.certificate_minorelectrical))) {
                finish();
                ResourceHelper.transitionSlideRight(CertificateMinorElectricalWorksAddEditActivity.this);
            }
        } catch (Exception exception) {
            //do nothing
        }
    }


    //Builds the certificate map from the current field values
    void buildCertificateMap() {
        try {
            // General certificate keys come first. The minor works keys merged below overwrite any
            // general key with the same name.
            certificateMap = getGeneralCertificateMap();

            ElectricalCertificateMaps maps = new ElectricalCertificateMaps();

            // COMPLETION MINOR WORKS
            try {
                // Formatted in the device's default locale and time zone as a four-digit year,
                // month and day joined by hyphens. If formatting throws, the previous date stays,
                // which is null before the first successful build.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                minorWorkCompletionDate = dateFormat.format(c.getTime());
            } catch (Exception e) {
                //do nothing
            }


            // MINOR WORKS
            ElectricalCertificateMaps.CertificateMinorelectricalWorksKeys minorElectricalWorksMap = maps.getMinorElectricalWorksMap();
            // Next service due is always written as empty, replacing any stored value.
            minorElectricalWorksMap.setNextservicedue("");
           minorElectricalWorksMap.setMinorworkcompletiondate(minorWorkCompletionDate);
            minorElectricalWorksMap.setContractreference(contractReferenceValue);

            minorElectricalWorksMap.setDescriptionTextofminorworks(descriptionValue);
            minorElectricalWorksMap.setDetailsofdepartures(detailsDeparturesValue);
            // The five Integer codes are the ones readFieldsFromViews refilled from the buttons
            // just before calling this method.
            minorElectricalWorksMap.setRiskassessmentattached(riskAssessmentValue);
            minorElectricalWorksMap.setPermittedexceptions(detailsPermittedValue);
            minorElectricalWorksMap.setSystemtypeearthingarrangements(typeEarthingValue);
            minorElectricalWorksMap.setMethodoffaultprotection(methodFaultProtectionValue);
            minorElectricalWorksMap.setModifiedcircuitprotectivedevice(protectiveDeviceCircuitValue);
            minorElectricalWorksMap.setModifiedcircuitprotectivedevicetype(protectiveDeviceCircuitTypeValue);
            minorElectricalWorksMap.setModifiedcircuitprotectivedevicerating(protectiveDeviceCircuitRatingValue);
            minorElectricalWorksMap.setResidualcurrentdevice(residualCurrentDeviceValue);
            minorElectricalWorksMap.setResidualcurrentdevicetype(residualCurrentDeviceTypeValue);
            minorElectricalWorksMap.setResidualcurrentdevicerating(residualCurrentDeviceRatingValue);
            minorElectricalWorksMap.setCircuitwiringtype(wiringCircuitTypeValue);
            minorElectricalWorksMap.setCircuitwiringreferencemethod(referenceMethodValue);
            minorElectricalWorksMap.setCircuitwiringlivecsa(liveCsaValue);
            minorElectricalWorksMap.setCircuitwiringcsaofcpc(cpcConductorCsaValue);
            minorElectricalWorksMap.setMaximumdisconnectiontimepermitted(maximumDisconnectionValue);
            minorElectricalWorksMap.setMaximumzspermitted(maximumZsPermittedValue);
            minorElectricalWorksMap.setCommentsonexistinginstallation(commentsValue);
            minorElectricalWorksMap.setNecessaryinspectionundertaken(necessaryInspectionValue);
            minorElectricalWorksMap.setCircuitresistancer1r2(circuitResistanceR1R2Value);
            minorElectricalWorksMap.setCircuitresistancer2(circuitResistanceR2Value);
            minorElectricalWorksMap.setInsulationresistancelineline(insulationResistanceLineValue);
            minorElectricalWorksMap.setInsulationresistancelineneutral(insulationResistanceNeutralValue);
            minorElectricalWorksMap.setInsulationresistancelineearth(insulationResistanceEarthValue);
            minorElectricalWorksMap.setInsulationresistanceneutralearth(insulationResistanceNeutralEarthValue);
            minorElectricalWorksMap.setEarthcontinuitysatisfactory(earthContinuitySatisfactoryValue);
            minorElectricalWorksMap.setProtectivebondingsatisfactory(protectiveBondingValue);
            minorElectricalWorksMap.setPolaritysatisfactory(polaritySatisfactoryValue);
            minorElectricalWorksMap.setMaximummeasuredearthfaultloopz(maximumMeasuredEarthValue);
            minorElectricalWorksMap.setRcdoperatingtimeln(rcdDisconnectValue);
            minorElectricalWorksMap.setRcdoperatingtime5ln(rcdOperatingTimeValue);
            minorElectricalWorksMap.setInstrumentset(instrumentSetValue);
            minorElectricalWorksMap.setMultifunctional(multifunctionalValue);
            minorElectricalWorksMap.setContinuity(continuityValue);
            minorElectricalWorksMap.setInsulationresistance(insulationResistanceValue);
            minorElectricalWorksMap.setEarthfaultloopimpedence(earthFaultLoopValue);
            minorElectricalWorksMap.setRcd(rcdValue);
            minorElectricalWorksMap.setAgreedlimitations(agreedLimitationValue);
            minorElectricalWorksMap.setTestinstrumentmake(testInstrumentMakeValue);
            minorElectricalWorksMap.setTestinstrumentmodel(testInstrumentModelValue);
            minorElectricalWorksMap.setTestinstrumentserialreferencenumber(testInstrumentSerialValue);
            minorElectricalWorksMap.setDeclaration(declarationValue);


            // toFieldMap turns the keys object into a name-to-value map. The null check lets a
            // failed conversion fall back to the general keys alone.
            Map<String, Object> GeneralCircuitMap = AbstractCertificates.toFieldMap(minorElectricalWorksMap);

            if (GeneralCircuitMap != null)
                certificateMap.putAll(GeneralCircuitMap);

            // A new certificate takes the id of the document made at construction. From then on
            // that same id is passed to updateCertificateDocument on every save.
            if (DBHelper.nullToEmpty(certificateUuid).equals(""))
                certificateUuid = certificateDocument.getId();


        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }


    void loadFieldsFromDocument(String documentId) {

        try {

            Map<String, Object> documentMap = GeneralMethods.getDocumentUserProperties(documentId);
            if (documentMap != null) {
                jobUuid = (String) documentMap.get("job_uuid");
                todoUuid = (String) documentMap.get("todo_uuid");

                // The comments key goes to commentsNote. commentsonexistinginstallation is the one
                // that fills the comments field on the form.
                commentsNote = (String) documentMap.get("comments");

                contractReferenceValue = (String) documentMap.get("contractreference");
                descriptionValue = (String) documentMap.get("descriptionTextofminorworks");
                detailsDeparturesValue = (String) documentMap.get("detailsofdepartures");
                riskAssessmentAttached = documentMap.get("riskassessmentattached");
                detailsPermittedValue = (String) documentMap.get("permittedexceptions");
                typeEarthingValue = (String) documentMap.get("systemtypeearthingarrangements");
                methodFaultProtectionValue = (String) documentMap.get("methodoffaultprotection");
                protectiveDeviceCircuitValue = (String) documentMap.get("modifiedcircuitprotectivedevice");
                protectiveDeviceCircuitTypeValue = (String) documentMap.get("modifiedcircuitprotectivedevicetype");
                protectiveDeviceCircuitRatingValue = (String) documentMap.get("modifiedcircuitprotectivedevicerating");
                residualCurrentDeviceValue = (String) documentMap.get("residualcurrentdevice");
                residualCurrentDeviceTypeValue = (String) documentMap.get("residualcurrentdevicetype");
                residualCurrentDeviceRatingValue = (String) documentMap.get("residualcurrentdevicerating");
                wiringCircuitTypeValue = (String) documentMap.get("circuitwiringtype");
                referenceMethodValue = (String) documentMap.get("circuitwiringreferencemethod");
                liveCsaValue = (String) documentMap.get("circuitwiringlivecsa");
                cpcConductorCsaValue = (String) documentMap.get("circuitwiringcsaofcpc");
                maximumDisconnectionValue = (String) documentMap.get("maximumdisconnectiontimepermitted");
                maximumZsPermittedValue = (String) documentMap.get("maximumzspermitted");
                commentsValue = (String) documentMap.get("commentsonexistinginstallation");
                necessaryInspectionRaw = documentMap.get("necessaryinspectionundertaken");
                circuitResistanceR1R2Value = (String) documentMap.get("circuitresistancer1r2");
                circuitResistanceR2Value = (String) documentMap.get("circuitresistancer2");
                insulationResistanceLineValue = (String) documentMap.get("insulationresistancelineline");
                insulationResistanceNeutralValue = (String) documentMap.get("insulationresistancelineneutral");
                insulationResistanceEarthValue = (String) documentMap.get("insulationresistancelineearth");
                insulationResistanceNeutralEarthValue = (String) documentMap.get("insulationresistanceneutralearth");
                earthContinuityRaw = documentMap.get("earthcontinuitysatisfactory");
                protectiveBondingRaw = documentMap.get("protectivebondingsatisfactory");
                polarityRaw = documentMap.get("polaritysatisfactory");
                maximumMeasuredEarthValue = (String) documentMap.get("maximummeasuredearthfaultloopz");
                rcdDisconnectValue = (String) documentMap.get("rcdoperatingtimeln");
                rcdOperatingTimeValue = (String) documentMap.get("rcdoperatingtime5ln");
                instrumentSetValue = (String) documentMap.get("instrumentset");
                multifunctionalValue = (String) documentMap.get("multifunctional");
                continuityValue = (String) documentMap.get("continuity");
                insulationResistanceValue = (String) documentMap.get("insulationresistance");
                earthFaultLoopValue = (String) documentMap.get("earthfaultloopimpedence");
                rcdValue = (String) documentMap.get("rcd");
                agreedLimitationValue = (String) documentMap.get("agreedlimitations");
                testInstrumentMakeValue = (String) documentMap.get("testinstrumentmake");
                testInstrumentModelValue = (String) documentMap.get("testinstrumentmodel");
                testInstrumentSerialValue = (String) documentMap.get("testinstrumentserialreferencenumber");
                declarationValue = (String) documentMap.get("declaration");

            }
        } catch (Exception e) {
            //do nothing
        }
    }


    //Reads the UI fields and saves them to the certificate document
    void readFieldsFromViews() {

        // The reads are split into guarded blocks so one failing view does not stop the rest. A
        // failure in this first block is logged and the method goes on; it returns early only if
        // logging itself throws.
        try {

            // Values are trimmed, so whitespace-only input such as three spaces is stored as an
            // empty string.
            contractReferenceValue = contractReferenceField.getText().toString().trim();
            descriptionValue = descriptionMinorWorks.getText().toString().trim();
            detailsDeparturesValue = detailsDepartures.getText().toString().trim();
            detailsPermittedValue = detailsPermitted.getText().toString().trim();
            typeEarthingValue = typeEarthing.getText().toString().trim();
            methodFaultProtectionValue = methodFaultProtection.getText().toString().trim();
            protectiveDeviceCircuitValue = protectiveDeviceCircuit.getText().toString().trim();
            protectiveDeviceCircuitTypeValue = protectiveDeviceCircuitType.getText().toString().trim();
            protectiveDeviceCircuitRatingValue = protectiveDeviceCircuitRating.getText().toString().trim();
            residualCurrentDeviceValue = residualCurrentDevice.getText().toString().trim();
            residualCurrentDeviceTypeValue = residualCurrentDeviceTypeField.getText().toString().trim();
            residualCurrentDeviceRatingValue = residualCurrentDeviceRatingField.getText().toString().trim();
            referenceMethodValue = referenceMethodField.getText().toString().trim();
            liveCsaValue = liveCsaField.getText().toString().trim();
            cpcConductorCsaValue = cpcConductorCsaField.getText().toString().trim();
            maximumDisconnectionValue = maximumDisconnectionField.getText().toString().trim();
            maximumZsPermittedValue = maximumZsPermittedField.getText().toString().trim();
            commentsValue = commentsField.getText().toString().trim();
        } catch (Exception e) {
            try {
                GeneralMethods.logException(e, this);
            } catch (Exception logError) {
                return;
            }
        }

        try {

            try {
                wiringCircuitTypeValue = wiringCircuitTypeField.getText().toString().trim();
                circuitResistanceR1R2Value = circuitResistanceR1R2Field.getText().toString().trim();
                circuitResistanceR2Value = circuitResistanceR2Field.getText().toString().trim();
                insulationResistanceLineValue = insulationResistanceLineField.getText().toString().trim();
                insulationResistanceNeutralValue = insulationResistanceNeutralField.getText().toString().trim();
                insulationResistanceEarthValue = insulationResistanceEarthField.getText().toString().trim();
                insulationResistanceNeutralEarthValue = insulationResistanceNeutralEarthField.getText().toString().trim();
                maximumMeasuredEarthValue = maximumMeasuredEarthField.getText().toString().trim();
                rcdDisconnectValue = rcdDisconnectField.getText().toString().trim();
                rcdOperatingTimeValue = rcdOperatingTimeField.getText().toString().trim();
                instrumentSetValue = instrumentSetField.getText().toString().trim();
                multifunctionalValue = multifunctionalField.getText().toString().trim();
                continuityValue = continuityField.getText().toString().trim();
                insulationResistanceValue = insulationResistanceField.getText().toString().trim();
                earthFaultLoopValue = earthFaultLoopField.getText().toString().trim();
                rcdValue = rcdField.getText().toString().trim();
                agreedLimitationValue = agreedLimitationField.getText().toString().trim();
                testInstrumentMakeValue = testInstrumentMakeField.getText().toString().trim();
                testInstrumentModelValue = testInstrumentModelField.getText().toString().trim();
                testInstrumentSerialValue = testInstrumentSerialField.getText().toString().trim();
                declarationValue = declarationField.getText().toString().trim();
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            try {
                // Turns button text into the Integer codes stored for the five yes/no questions.
                // This replaces whatever the risk assessment click handler set.
                riskAssessmentValue = genericModel.getSpecialButtonValue(riskAssessmentButton);
                necessaryInspectionValue = genericModel.getSpecialButtonValue(necessaryInspectionButton);
                earthContinuitySatisfactoryValue = genericModel.getSpecialButtonValue(earthContinuitySatisfactoryButton);
                protectiveBondingValue = genericModel.getSpecialButtonValue(protectiveBondingButton);
                polaritySatisfactoryValue = genericModel.getSpecialButtonValue(polaritySatisfactoryButton);
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            // Only the signature of the page currently shown is saved, so callers have to invoke
            // this before changing page.
            if (viewFlipper.getDisplayedChild() == 5) {
                //Read and save the customer signature to the document
                saveCustomerSignature();
            } else if (viewFlipper.getDisplayedChild() == 6) {
                //Read and save the engineer signature to the document
                saveEngineerSignature(false);
            }

            //Save changes to the database
            buildCertificateMap();
            // buildCertificateMap has to run first. It fills certificateMap and, for a new
            // certificate, sets certificateUuid to the new document's id used here.
            updateCertificateDocument(certificateMap, certificateUuid);
        } catch (Exception e) {
            //do nothing
        }
    }


    //Creates the loader that reads the saved certificate
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        // Each restart builds a new anonymous loader that reads certificateUuid when it runs. An
        // id restored in onCreate is therefore the one loaded.
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                try {

                    // For a new certificate nothing is read, certificateDocument stays the fresh
                    // one, and only customer details are loaded.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                       //Get existing document
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);

                        //Load details from the previously captured certificate
                        loadFieldsFromDocument(certificateUuid);

                        //Load saved certificate details
                        loadCertificateDetails();
                    }

                    // Customer details load for new and existing certificates alike. A failure
                    // here is only logged and does not show the error toast.
                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        Log.d("Error", "Error to set customer details", e);
                    }

                } catch (Exception e) {
                    // Toasts have to be shown on the main thread, so runOnUiThread is used from
                    // the loader thread.
                    runOnUiThread(() -> Toast.makeText(CertificateMinorElectricalWorksAddEditActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show());
                }

                // The result is always null. onLoadFinished reads the activity fields instead.
                return null;
            }
        };

        loader.forceLoad();
        return loader;
    }

    /**
     * Runs on the main thread after loadInBackground, which is why views are filled here and not
     * in loadFieldsFromDocument. Views are filled only for an existing certificate; a new one
     * keeps the empty layout.
     */
    @Override
    public void onLoadFinished(Loader<Query> arg0, Query q) {

        //Executed when the loaderManager finishes retrieving data
        try {
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {

                contractReferenceField.setText(contractReferenceValue);
                descriptionMinorWorks.setText(descriptionValue);
                detailsDepartures.setText(detailsDeparturesValue);
                // Risk assessment is decoded through setYesNoValueToButton, and the other four
                // answers through setYesNoNAValueToButton.
                genericModel.setYesNoValueToButton(riskAssessmentAttached, riskAssessmentButton);
                detailsPermitted.setText(detailsPermittedValue);
                typeEarthing.setText(typeEarthingValue);
                methodFaultProtection.setText(methodFaultProtectionValue);
                protectiveDeviceCircuit.setText(protectiveDeviceCircuitValue);
                protectiveDeviceCircuitType.setText(protectiveDeviceCircuitTypeValue);
                protectiveDeviceCircuitRating.setText(protectiveDeviceCircuitRatingValue);
                residualCurrentDevice.setText(residualCurrentDeviceValue);
                residualCurrentDeviceTypeField.setText(residualCurrentDeviceTypeValue);
                residualCurrentDeviceRatingField.setText(residualCurrentDeviceRatingValue);
                referenceMethodField.setText(referenceMethodValue);
                liveCsaField.setText(liveCsaValue);
                cpcConductorCsaField.setText(cpcConductorCsaValue);
                maximumDisconnectionField.setText(maximumDisconnectionValue);
                maximumZsPermittedField.setText(maximumZsPermittedValue);
                commentsField.setText(commentsValue);
                genericModel.setYesNoNAValueToButton(necessaryInspectionRaw, necessaryInspectionButton);
                wiringCircuitTypeField.setText(wiringCircuitTypeValue);
                circuitResistanceR1R2Field.setText(circuitResistanceR1R2Value);
                circuitResistanceR2Field.setText(circuitResistanceR2Value);
                insulationResistanceLineField.setText(insulationResistanceLineValue);
                insulationResistanceNeutralField.setText(insulationResistanceNeutralValue);
                insulationResistanceEarthField.setText(insulationResistanceEarthValue);
                insulationResistanceNeutralEarthField.setText(insulationResistanceNeutralEarthValue);
                genericModel.setYesNoNAValueToButton(earthContinuityRaw, earthContinuitySatisfactoryButton);
                genericModel.setYesNoNAValueToButton(protectiveBondingRaw, protectiveBondingButton);
                genericModel.setYesNoNAValueToButton(polarityRaw, polaritySatisfactoryButton);
                maximumMeasuredEarthField.setText(maximumMeasuredEarthValue);
                rcdDisconnectField.setText(rcdDisconnectValue);
                rcdOperatingTimeField.setText(rcdOperatingTimeValue);
                instrumentSetField.setText(instrumentSetValue);
                multifunctionalField.setText(multifunctionalValue);
                continuityField.setText(continuityValue);
                insulationResistanceField.setText(insulationResistanceValue);
                earthFaultLoopField.setText(earthFaultLoopValue);
                rcdField.setText(rcdValue);
                agreedLimitationField.setText(agreedLimitationValue);
                testInstrumentMakeField.setText(testInstrumentMakeValue);
                testInstrumentModelField.setText(testInstrumentModelValue);
                testInstrumentSerialField.setText(testInstrumentSerialValue);
                declarationField.setText(declarationValue);

            }
        } catch (Exception cancelled) {
            // Do nothing.
        }
    }

    /**
     * Nothing to release, because the loaded data lives in the activity's fields rather than in
     * the loader.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Applies a picked default option by writing event.defaultId into whichever view
     * defaultOptionsTargetView holds when the event is delivered, then making that view focusable.
     * If the target is null, the exception is only logged.
     */
    @Subscribe
    public void processOptionChange(CertificateDefaultListEvent event) {

        try {

            String optionValue = event.defaultId;


                defaultOptionsTargetView.setText(optionValue);
                defaultOptionsTargetView.setFocusable(true);

        } catch (Exception x) {
            Log.d("Error", "Error to set dynamic value", x);
        }
    }
}

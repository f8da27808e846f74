package com.alnodor.v4.common.certificates.deicr.Activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.DistributionBoardListAdapter;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateInstrumentListFragment;
import com.alnodor.v4.common.certificates.deicr.Adapters.ObservationListAdapter;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.util.Log;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

import d.m.b.c_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

import roboguice.inject.InjectView;

/**
 * Add/edit screen for the DEICR certificate. Its pages sit in one ViewFlipper. It loads the stored
 * document for certificateId and keeps live lists of the observations and distribution boards that
 * belong to it.
 */
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {


    @InjectView(R.id.observationslistview)
    ListView observationsListView;
    @InjectView(R.id.distributionboardlistview)
    ListView distributionBoardListView;
    @InjectView(R.id.adddistributionboardbutton)
    AddFloatingActionButton addDistributionBoardButton;
    @InjectView(R.id.addobservationbutton)
    AddFloatingActionButton addObservationButton;


    @InjectView(R.id.previousinspectiondateLayout)
    LinearLayout previousInspectionDateLayout;
    @InjectView(R.id.previousinspectiondateValue)
    TextView previousInspectionDateValue;
    @InjectView(R.id.designdateview)
    TextView designDateView;
    @InjectView(R.id.designsignatureclear)
    TextView designSignatureClear;

    @InjectView(R.id.installationearthelectrodebutton)
    Button installationEarthElectrodeButton;
    @InjectView(R.id.distributorsfacility)
    Button distributorsFacility;
    @InjectView(R.id.typecomments)
    TextView typeComments;
    @InjectView(R.id.location)
    TextView location;
    @InjectView(R.id.resistance)
    EditText resistance;
    @InjectView(R.id.methodofmeasurement)
    TextView methodOfMeasurement;


    @InjectView(R.id.tncsbutton)
    Button tncsButton;
    @InjectView(R.id.tnsbutton)
    Button tnsButton;
    @InjectView(R.id.ttbutton)
    Button ttButton;

    @InjectView(R.id.onephasetwowirebutton)
    Button onePhaseTwoWireButton;
    @InjectView(R.id.onephasethreewirebutton)
    Button onePhaseThreeWireButton;
    @InjectView(R.id.threephasethreewirebutton)
    Button threePhaseThreeWireButton;
    @InjectView(R.id.threephasefourwirebutton)
    Button threePhaseFourWireButton;

    @InjectView(R.id.instructionsetvalue)
    TextView instructionSetValue;
    @InjectView(R.id.multifunctionalvalue)
    EditText multiFunctionalValue;
    @InjectView(R.id.insulationresistancevalue)
    EditText insulationResistanceValue;
    @InjectView(R.id.continuityvalue)
    EditText continuityValue;
    @InjectView(R.id.boardearthelectroderesistancevalue)
    EditText boardEarthElectrodeResistanceValue;
    @InjectView(R.id.earthfaultloopvalue)
    EditText earthFaultLoopValue;
    @InjectView(R.id.rcdvalue)
    EditText rcdValue;



    @InjectView(R.id.previousinspectionIcon)
    IconTextView previousInspectionIcon;

    /* --- toolbar --- */
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;


    /*
        --- flippers ---
         */
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;


    DistributionBoardListAdapter distributionBoardAdapter;

    ObservationListAdapter observationAdapter;

    String relatedUuid;
    String certificateId;
    String jobUuid;
    String todoUuid;


    CertificateGenericModel certificateModel;

    /* --- date of the document */
    long dateMillis = 0;

    ArrayList<ObservationDetails> observationDetailsList;
    ArrayList<DEICRDistributionBoarddetails> distributionBoards;
    Boolean saveEnabled, draftFlag, completeFlag;
    Boolean isReadOnly;
    String notAvailableText, noText, yesText, optionC1, optionC2, optionC3, fiText, limText, nvText,
            previousInspectionDateText, ventilationDefect, burnerInjectorsValue, controlsComments;
    /*
     vars for document management
     */
    Document currentDocument;

    /* text view that receives the value picked from a list fragment */
    TextView textView;

    j.d.x.a subscriptions;

    protected LiveQuery.ChangeListener observationChangeListener;
    protected LiveQuery.ChangeListener distributionBoardChangeListener;


    /*
     DB objects
     */
    LiveQuery observationsLiveQuery;
    LiveQuery distributionBoardsLiveQuery;

    /**
     * Navigation listener
     */
    View.OnClickListener navigationClickListener;

    /**
     * Writes the current time to the design date as "EEE dd MMM yyyy": three-letter day name,
     * two-digit day, three-letter month and four-digit year, in the default locale. On any failure
     * the error is only logged and the old text stays.
     */
    public void setTodayDate() {
        try {

            long diff = GregorianCalendar.getInstance().getTimeInMillis();
            DateTime lastUpdate = new DateTime(diff);
            String todayDateString = lastUpdate.toString("EEE dd MMM yyyy");

            designDateView.setText(todayDateString);
        } catch (Exception e) {
            Log.d("Error", "Error to open circuit fragment", e);
        }
    }


    /**
     * isReadOnly is reset to false on every call, so only screen 0 or screen 11 can set it. If a
     * validator throws, the flag stays false and the error is only logged.
     */
    void validateCurrentScreen() {

        // screen 0 holds the address, screen 11 the customer signature
        try {

            isReadOnly = false;
            if (viewFlipper.getDisplayedChild() == 0) {
                try {

                    isReadOnly = validateOwnership();

                } catch (Exception e) {
                    Log.d("Error", "Error to validate address screen", e);
                }

            }

            if (viewFlipper.getDisplayedChild() == 11) {
                try {

                    isReadOnly = validateCustomerSignature();

                } catch (Exception e) {
                    Log.d("Error", "Error to validate customer signature", e);
                }

            }
        } catch (Exception e) {

        }
    }

    @Override
    public Document getCertificateDocument() {
        return currentDocument;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return draftFlag;
    }

    @Override
    public Boolean isReadyToSave() {
        return completeFlag;
    }



    @Override
    public String getCertificateDocumentId() {
        return certificateId;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_deicr_name);
    }


    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return relatedUuid;
    }

    /**
     * List selection click
     */

    public void defaultListScreenOnClick(View v) {
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.findFragmentByTag("defaultOptionsFragment") == null) {
                String id;
                id = v.getTag().toString();

                String title = ((TextView) v).getText().toString().trim();
                setTextView((TextView) v);
                CertificateSystemListFragment.newInstance(title,
                        DBModel.CODETHIRTEEN, Integer.parseInt(id)).show(
                        getSupportFragmentManager(), "defaultOptionsFragment");
            }

        } catch (Exception e) {
            Log.d("Error", "Error to open default list fragment", e);
        }

    }

    /**
     * The value is read after setyesnoButtonValues has run, so the branches see the button's
     * updated text. The five earth-electrode fields are reset to N/A first. Net effect: Yes leaves
     * them N/A, No sets them to No, and N/A leaves them N/A.
     */
    public void distributorsfacilityButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);

            installationEarthElectrodeButton.setText(notAvailableText);
            typeComments.setText(notAvailableText);
            location.setText(notAvailableText);
            resistance.setText(notAvailableText);
            methodOfMeasurement.setText(notAvailableText);

            String value = ((Button) v).getText().toString().trim();

            distributorsFacility.setText(value);
            if (value.equalsIgnoreCase(notAvailableText) && installationEarthElectrodeButton.getText().toString().equalsIgnoreCase(yesText)) {
                installationEarthElectrodeButton.setText(noText);
                typeComments.setText(noText);
                location.setText(noText);
                resistance.setText(noText);
                methodOfMeasurement.setText(noText);
            } else if (value.equalsIgnoreCase(yesText)) {
                installationEarthElectrodeButton.setText(notAvailableText);
                typeComments.setText(notAvailableText);
                location.setText(notAvailableText);
                resistance.setText(notAvailableText);
                methodOfMeasurement.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                if (installationEarthElectrodeButton.getText().toString().equalsIgnoreCase(yesText)) {

                    installationEarthElectrodeButton.setText(notAvailableText);
                    typeComments.setText(notAvailableText);
                    location.setText(notAvailableText);
                    resistance.setText(notAvailableText);
                    methodOfMeasurement.setText(notAvailableText);

                } else {


                    installationEarthElectrodeButton.setText(noText);
                    typeComments.setText(noText);
                    location.setText(noText);
                    resistance.setText(noText);
                    methodOfMeasurement.setText(noText);


                }

            }

        } catch (Exception e) {
            Log.d("Error", "Error on distributorsfacilityOnClick", e);
        }
    }

    /**
     * All handling is delegated to the model. Failures are only logged, so the button keeps
     * whatever text it had.
     */
    public void genericButtonClick(View v) {
        try {
            certificateModel.setButtonYesNoLIMOption((Button) v);
        } catch (Exception e) {
            Log.d("Error", "Error on confirmationsupplyOnClick", e);
        }
    }


    /**
     * One-shot read: the remembered view is returned and cleared. A second list result without a
     * new click finds null.
     */
    public TextView getTextView() {
        TextView result = textView;
        setTextView(null);
        return result;
    }


    /**
     * Delegates to the model. Exceptions are logged and the click is otherwise ignored.
     */
    public void inspectionscheduleButtonclick(View v) {
        String value;
        try {
            certificateModel.setInspectionScheduleButtonvalues((Button) v);

            value = ((Button) v).getText().toString();

        } catch (Exception e) {
            Log.d("Error", "Error on TC-S button click", e);
        }
    }

    /**
     * The value is read after the model has updated the button. Yes sets the distributor facility
     * to N/A and the four detail fields to No. No changes the facility to No only when it showed
     * Yes or N/A. N/A mirrors N/A onto the facility.
     */
    public void installationClickButton(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            installationEarthElectrodeButton.setText(value);
            if (value.equalsIgnoreCase(yesText)){

                distributorsFacility.setText(notAvailableText);
                typeComments.setText(noText);
                location.setText(noText);
                resistance.setText(noText);
                methodOfMeasurement.setText(noText);
            } else if (value.equalsIgnoreCase(noText)) {

                if (distributorsFacility.getText().toString().equalsIgnoreCase(yesText) || distributorsFacility.getText().toString().equalsIgnoreCase(notAvailableText)) {

                    if (installationEarthElectrodeButton.getText().toString().equalsIgnoreCase(notAvailableText)) {

                    } else {
                        distributorsFacility.setText(noText);
                    }
                }

            }

            else if (value.equalsIgnoreCase(notAvailableText)) {
                distributorsFacility.setText(notAvailableText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on installationearthelectrodeOnClick", e);
        }
    }

    /**
     * The view is remembered before the picker opens. The chosen instrument comes back through
     * processListChange, in the branch where systemName is "CertificateInstrumentListFragment". A
     * second picker is not opened while one with the same tag is found.
     */
    public void instrumentsetClick(View v) {
        try {
            String title = ((TextView) v).getText().toString().trim();
            setTextView((TextView) v);
            FragmentManager fm = getFragmentManager();

            if (fm.findFragmentByTag("instrumentsetFragment") == null) {
                CertificateInstrumentListFragment.newInstance(title, Types.CERTIFICATEINSTRUMENT.toString(), "")
                        .show(getSupportFragmentManager(), "instrumentsetFragment");
            }

        } catch (Exception e) {
            Log.d("Error", "Error to open appliance fragment", e);
        }
    }


    /**
     * The flipper position is restored before anything else, using the key written in
     * onSaveInstanceState. The yes/no/N/A strings must be loaded before any click handler runs,
     * because every handler compares button text to them case-insensitively.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*
        Try to restore flipper position
         */
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, which shows the first screen.
            int flipperpos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperpos);
        }

        /*
         * Process parameters
         */

        Intent intent = getIntent();
        // An empty or missing certificate_uuid takes the other branch in the loader instead of
        // opening an existing document.
        if (intent != null) {
            relatedUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateId = intent.getStringExtra("certificate_uuid");

        }
        notAvailableText = getString(R.string.notavailable);
        noText = getString(R.string.no);
        yesText = getString(R.string.yes);
        optionC1 = getString(R.string.c1);
        optionC2 = getString(R.string.c2);
        optionC3 = getString(R.string.c3);
        fiText = getString(R.string.fi);
        limText = getString(R.string.lim);
        nvText = getString(R.string.nv);

        certificateModel = new CertificateGenericModel(this);
        /*
		 * Associate listeners to fields
		 */

        toolbarNext.setOnClickListener(navigationClickListener);
        toolbarBack.setOnClickListener(navigationClickListener);


        designSignatureClear.setOnClickListener(navigationClickListener);
        addObservationButton.setOnClickListener(navigationClickListener);
        addDistributionBoardButton.setOnClickListener(navigationClickListener);


        toolbarSave.setOnClickListener(toolbarClickListener);
        toolbarTitle.setOnClickListener(toolbarClickListener);

        observationDetailsList = new ArrayList<>();
        observationAdapter = new ObservationListAdapter(observationDetailsList);

        observationsListView.setAdapter(observationAdapter);



        distributionBoards = new ArrayList<>();
        distributionBoardAdapter = new DistributionBoardListAdapter(distributionBoards);

        distributionBoardListView.setAdapter(distributionBoardAdapter);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE dd MMM yyyy"
        ); // 'E'-- This pattern creates a Three letter day name
        Date today = new Date();


        DateTime lastUpdate = new DateTime(today);
        // dateMillis records the moment the screen was created, not a date the user picked.
        dateMillis = lastUpdate.getMillis();


        previousInspectionDateValue.setText(previousInspectionDateText);
        // The same date picker opens from the value, its row and the icon. Each gets its own
        // listener instance.
        previousInspectionDateValue.setOnClickListener(new DatePickerClickListener());
        previousInspectionDateLayout.setOnClickListener(new DatePickerClickListener());
        previousInspectionIcon.setOnClickListener(new DatePickerClickListener());


        getSupportLoaderManager().d(12, null, this).v(); //calls create loader


    }

    /**
     * The loader does all its work as side effects and always returns null. It opens the document,
     * fills fields and starts two live queries keyed by certificateId. Any exception that escapes
     * shows the bad-query toast.
     */
    @Override
    public c_2 onCreateLoader(int id, Bundle bundle) {
        c_2<Query> loader = new d.m.b.a<Query>(this) {

            @Override
            public Query E() {

                try {

                    // designerSignature is static on AbstractCertificates. It is cleared first so
                    // a signature from an earlier certificate does not show on this one.
                    AbstractCertificates.designerSignature = null;

                    // nullToEmpty lets a null id and an empty id take the same branch.
                    if (!DBHelper.nullToEmpty(certificateId).equals("")) {
                        currentDocument = App.getDatabase().getExistingDocument(
                                certificateId);

                        loadDocumentFields(certificateId);

                        loadCertificateDetails();

                    } else {
                        certificateId = currentDocument.getId();

                    }


                    // Property details sit in their own try, so a failure there does not stop the
                    // observation and distribution board queries below.
                    try {

                        /*
                        Loads the details about customer
                         */
                        loadPropertyDetails();


                    } catch (Exception e) {
                        android.util.Log.d("Error", "Error to set customer details", e);
                    }
                    /*

                    Loads the observation details
                     */

                    String viewName;
                    Query query;

                    viewName = JobViews.getJobViews();
                    query = GeneralMethods.getDatabase()
                            .getExistingView(viewName).createQuery();
                    // The key is the pair (CERTIFICATEOBSERVATION, certificateId), so only
                    // observations of this certificate match.
                    query.setKeys(GeneralMethods.makeStringPairKey(Types.CERTIFICATEOBSERVATION.toString(), certificateId));

                    // The listener is attached before start so the first result set reaches it.
                    observationsLiveQuery = query.toLiveQuery();   /// Add the change listener.
                    observationsLiveQuery.addChangeListener(observationChangeListener);

                    // Start the query.
                    observationsLiveQuery.start();

            /*
            Loads the distribution board details
             */

                    query = GeneralMethods.getDatabase()
                            .getExistingView(viewName).createQuery();
                    // Same view as the observations, with the type half of the key switched to
                    // DISTRIBUTIONBOARD.
                    query.setKeys(GeneralMethods.makeStringPairKey(Types.DISTRIBUTIONBOARD.toString(), certificateId));

                    distributionBoardsLiveQuery = query.toLiveQuery();   /// Add the change listener.
                    distributionBoardsLiveQuery.addChangeListener(distributionBoardChangeListener);

                    // Start the query.
                    distributionBoardsLiveQuery.start();


                } catch (Exception e) {
                    Toast.makeText(
                            DEICRCertificateAddEditActivity.this,
                            getString(R.string.error_badquery),
                            Toast.LENGTH_LONG).show();
                }

                return null;
            }

        };
        loader.h();
        return loader;


    }


    @Override
    protected void onDestroy() {

        subscriptions.d();
        super.onDestroy();
    }

    /**
     * Stores the displayed child under "flipperPos", which onCreate reads back after a rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		/*
		 * Save actual flipper position to retrieve it again after screen is
		 * rotated
		 */
        savedInstanceState.putInt("flipperPos", viewFlipper.getDisplayedChild());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().j(this);

    }

    @Override
    public void onStop() {

        super.onStop();
        AndroidBusProvider.getInstance().l(this);


    }


    /**
     * The four wiring buttons act as one group. Yes on one sets the other three to N/A, and No
     * sets them to No. Any other value leaves them unchanged.
     */
    public void onephasethreewireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on onephasethreewireButtonClick", e);
        }
    }

    /**
     * Same group rule as above, seen from the one-phase two-wire button.
     */
    public void onephasetwowireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            if (value.equalsIgnoreCase(yesText)) {
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseThreeWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on onephasetwowireButtonClick", e);
        }
    }

    /**
     * The activity closes whenever the event's reason equals this certificate's name, whether or
     * not it was saved. Events for other certificates are ignored. Any exception is swallowed
     * without logging.
     */
    @e.j.b.h_2
    public void processCloseMenu(CloseCertificateActivityEvent event) {

        android.util.Log.d("List Changed", "TRUE");
        try {

            if (event.reason.equals(getString(R.string.certificate_deicr_name)) && event.saved) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            } else if (event.reason.equals(getString(R.string.certificate_deicr_name))) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Instrument results fill the seven instrument fields, with null values shown as empty text.
     * Every other result writes systemId into the view remembered by the last list click and then
     * forgets it. With no remembered view, the error is caught and logged.
     */
    @e.j.b.h_2
    public void processListChange(CertificateSystemListEvent event) {


        Log.d("List Changed", "TRUE");



            /*
            Checks what event happened and identifies where it should load the data
             */
        if (DBHelper.nullToEmpty(event.systemName).equals("CertificateInstrumentListFragment")) {
            try {
                CertificateInstrumentDetails instrument;

                instrument = event.instrument;

                // nullToEmpty keeps a missing instrument property from showing as text "null".
                instructionSetValue.setText(DBHelper.nullToEmpty(instrument.getName()));
                multiFunctionalValue.setText(DBHelper.nullToEmpty(instrument.getMultifunctional()));
                insulationResistanceValue.setText(DBHelper.nullToEmpty(instrument.getInsulationresistance()));
                continuityValue.setText(DBHelper.nullToEmpty(instrument.getContinuity()));
                boardEarthElectrodeResistanceValue.setText(DBHelper.nullToEmpty(instrument.getEarthelelectroderesistance()));
                earthFaultLoopValue.setText(DBHelper.nullToEmpty(instrument.getEarthfaultloopimpedance()));
                rcdValue.setText(DBHelper.nullToEmpty(instrument.getRcd()));


            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }


        } else {
            try {


                TextView textDefaultValue = getTextView();
                textDefaultValue.setText(event.systemId);


            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }


    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Same group rule as the other wiring buttons, seen from three-phase four-wire.
     */
    public void threephasefourwireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                onePhaseThreeWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on threephasefourwireButtonClick", e);
        }
    }

    /**
     * Same group rule as the other wiring buttons, seen from three-phase three-wire.
     */
    public void threephasethreewireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                onePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on threephasethreewireButtonClick", e);
        }
    }

    /**
     * The tncs, tns and tt buttons act as one group. Yes on one sets the other two to N/A, and No
     * sets them to No. Any other value leaves them unchanged.
     */
    public void tncsButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tnsButton.setText(notAvailableText);
                ttButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tnsButton.setText(noText);
                ttButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TC-C-S button click", e);
        }
    }

    /**
     * Same group rule, seen from the tns button.
     */
    public void tnsButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tncsButton.setText(notAvailableText);
                ttButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tncsButton.setText(noText);
                ttButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TC-S button click", e);
        }
    }

    /**
     * Same group rule, seen from the tt button.
     */
    public void ttButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tnsButton.setText(notAvailableText);
                tncsButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tnsButton.setText(noText);
                tncsButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TT button click", e);
        }
    }

}

/*
 * Runs a multi-screen legionella certificate editor. A ViewFlipper shows screens indexed 0 to 10,
 * and the index on show decides which answers saveCertificate reads from the views and writes to
 * the certificate document. A background loader does three things: it builds the service-date
 * spinner entries from the job's service types, reads an existing certificate's stored answers
 * into fields, and starts three live queries keyed by the certificate id. onLoadFinished then
 * copies those fields into the views on the main thread. Each live query listener rebuilds, sorts
 * and re-adapts one child list (tanks, cylinders or remedial plans), and that list's uuids are
 * what screens 3, 5 and 6 save. The Back and Next toolbar actions save the screen being left, and
 * a bus close event saves and finishes the activity.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.DatePickerFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.LegionellaHotWaterCylindersAdapter;
import com.alnodor.v4.common.certificates.Adapters.LegionellaStorageListAdapter;
import com.alnodor.v4.common.certificates.Adapters.RemedialActionPlanAdapter;
import com.alnodor.v4.common.certificates.Fragments.ColdWaterStorageDetailsFragment;
import com.alnodor.v4.common.certificates.Fragments.HotWaterCylinderAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.HotWaterCylinderDetailsFragment;
import com.alnodor.v4.common.certificates.Fragments.LegionellaRemedialActionPlanDetailsFragment;
import com.alnodor.v4.common.certificates.Fragments.RemedialActionPlanAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.WaterStorageTankAddEditFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.GasCertificateMaps;
import com.alnodor.v4.common.certificates.models.HotWaterCylinderDetailsItem;
import com.alnodor.v4.common.certificates.models.RemedialActionPlanDetailsItem;
import com.alnodor.v4.common.certificates.models.WaterStorageDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import roboguice.inject.InjectView;

/**
 * Supplies the certificate document, its ids, name and layout to AbstractCertificates through the
 * overridden getters below. It is typed as LoaderCallbacks<Query>, but the loader it creates
 * returns null: the loaded data travels through fields of this class instead.
 */
public class CertificateLegionellaAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query>{

    /**
     * views
     */
    @InjectView(R.id.servicejobdateLayout)
    LinearLayout serviceJobDateLayout;
    /**
     * The date layouts work together. serviceJobDateLayout is shown only for job-service jobs.
     * serviceDueLayout is revealed by the service link and is also handed to the date picker
     * fragment.
     */
    @InjectView(R.id.servicedueLayout)
    LinearLayout serviceDueLayout;
    @InjectView(R.id.divider)
    View serviceDivider;
    /**
     * The displayed child index is the only record of which screen is open. The indexes 1 to 10
     * are hard-coded in saveCertificate, in the Next validation and in processCloseMenu, so
     * reordering the flipper's children in the layout means changing all three places.
     */
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    //control scheme views
    @InjectView(R.id.atrisktenantsbutton)
    Button atRiskTenantsButton;
    /**
     * The control scheme buttons (screen 1) hold a yes/no/N/A style answer.
     * genericModel.setButtonValues changes the answer on each tap, getSpecialButtonValue reads it
     * as an int on save, and setYesNoNAValueToButton restores it from the stored value.
     */
    @InjectView(R.id.writtencontrolschemebutton)
    Button writtenControlSchemeButton;
    @InjectView(R.id.responsiblepersonappointedbutton)
    Button responsiblePersonButton;
    @InjectView(R.id.rolesdutiesbutton)
    Button rolesDutiesButton;
    @InjectView(R.id.suitablecontrolmeasuresbutton)
    Button suitableControlMeasuresButton;
    @InjectView(R.id.controlmeasuresimplementedbutton)
    Button controlMeasuresButton;
    @InjectView(R.id.remedialactionimplementedbutton)
    Button remedialActionImplementedButton;
    @InjectView(R.id.actionsrecordedbutton)
    Button actionsRecordedButton;
    @InjectView(R.id.schematicdiagrambutton)
    Button schematicDiagramButton;
    @InjectView(R.id.stafftrainingbutton)
    Button staffTrainingButton;
    @InjectView(R.id.tenantsadvisedbutton)
    Button tenantsAdvisedButton;
    @InjectView(R.id.mainspressurewaterbutton)
    Button mainsPressureWaterButton;
    @InjectView(R.id.hotwaterstoragebutton)
    Button hotWaterStorageButton;
    @InjectView(R.id.coldwaterstoragebutton)
    Button coldWaterStorageButton;
    @InjectView(R.id.hotcoldwaterstoragebutton)
    Button hotColdWaterStorageButton;
    //system register views
    @InjectView(R.id.showers)
    EditText showersEdit;
    /**
     * The system register fields (screen 2) hold counts. On save each trimmed text goes through
     * GeneralMethods.toInteger. On load setEditTextValue fills a field only when its count is
     * non-zero, so a stored 0 shows as an empty field.
     */
    @InjectView(R.id.spraytaps)
    EditText spraytapsEdit;
    @InjectView(R.id.tmv)
    EditText tmvEdit;
    @InjectView(R.id.expansionvessels)
    EditText expansionVesselsEdit;
    @InjectView(R.id.watersofteners)
    EditText waterSoftenersEdit;
    @InjectView(R.id.cwstoragetanks)
    EditText cwStorageTanksEdit;
    @InjectView(R.id.hwcylinders)
    EditText hwCylindersEdit;
    @InjectView(R.id.pouwaterheaters)
    EditText pouWaterHeatersEdit;
    @InjectView(R.id.combinationheaters)
    EditText combinationHeatersEdit;
    @InjectView(R.id.pumps)
    EditText pumpsEdit;
    @InjectView(R.id.nonmainswatersupply)
    EditText nonMainsSupplyEdit;
    @InjectView(R.id.fountainsfeatures)
    EditText fountainsEdit;
    @InjectView(R.id.whirlpoolbathtubs)
    EditText whirlpoolEdit;
    @InjectView(R.id.airconditioning)
    EditText airConditioningEdit;
    @InjectView(R.id.firehose)
    EditText fireHoseEdit;

    //routine maintenance views
    @InjectView(R.id.cleandescalevoidsbutton)
    Button cleanDescaleVoidsButton;
    /**
     * The routine maintenance buttons (screen 7) come in voids/annually pairs. Each has its own
     * case in the click switch and its own property key in loadCertificateDetails and screen7Keys.
     */
    @InjectView(R.id.cleandescaleanuallybutton)
    Button cleanDescaleAnnuallyButton;
    @InjectView(R.id.thermallydisinfectvoidsbutton)
    Button thermallyDisinfectVoidsButton;
    @InjectView(R.id.thermallydisinfectannuallybutton)
    Button thermallyDisinfectAnnuallyButton;
    @InjectView(R.id.flushthroughinfrequentlyvoidsbutton)
    Button flushThroughVoidsButton;
    @InjectView(R.id.flushthroughinfrequentlyannuallybutton)
    Button flushThroughAnnuallyButton;
    @InjectView(R.id.checktemperaturesentineltapsvoidsbutton)
    Button sentinelTapsVoidsButton;
    @InjectView(R.id.checktemperaturesentineltapsannuallybutton)
    Button sentinelTapsAnnuallyButton;
    @InjectView(R.id.checktemperaturehwcylindervoidsbutton)
    Button hwCylinderVoidsButton;
    @InjectView(R.id.checktemperaturehwcylinderannuallybutton)
    Button hwCylinderAnnuallyButton;
    @InjectView(R.id.checktemperaturesupplypipevoidsbutton)
    Button supplyPipeVoidsButton;
    @InjectView(R.id.checktemperaturesupplypipeannuallybutton)
    Button supplyPipeAnnuallyButton;
    @InjectView(R.id.checktemperaturepouvoidsbutton)
    Button pouVoidsButton;
    @InjectView(R.id.checktemperaturepouannuallybutton)
    Button pouAnnuallyButton;
    @InjectView(R.id.inspectrefillwatervoidsbutton)
    Button inspectRefillWaterVoidsButton;
    @InjectView(R.id.inspectrefillwaterannuallybutton)
    Button inspectRefillWaterAnnuallyButton;
    @InjectView(R.id.checktemperaturecwvoidsbutton)
    Button checkTempCwVoidsButton;
    @InjectView(R.id.checktemperaturecwannuallybutton)
    Button checkTempCwAnnuallyButton;
    @InjectView(R.id.inspectinteriorvoidsbutton)
    Button inspectInteriorVoidsButton;
    @InjectView(R.id.inspectinteriorannuallybutton)
    Button inspectInteriorAnnuallyButton;
    @InjectView(R.id.checkconditionwatervoidsbutton)
    Button conditionWaterVoidsButton;
    @InjectView(R.id.checkconditionwaterannuallybutton)
    Button conditionWaterAnnuallyButton;
    @InjectView(R.id.arrangeservicingvoidsbutton)
    Button arrangeServicingVoidsButton;
    @InjectView(R.id.arrangeservicingannuallybutton)
    Button arrangeServicingAnnuallyButton;

    //Water distribution views
    @InjectView(R.id.allshowersspraytaps)
    Button allShowersSprayTapsButton;
    /**
     * The water distribution buttons (screen 4). Unlike the other screens, their answers are saved
     * and loaded as one nested map under the "waterdistribution" key.
     */
    @InjectView(R.id.alloutletsappearbutton)
    Button allOutletsAppearButton;
    @InjectView(R.id.systemfreeexcessivelybutton)
    Button systemFreeExcessivelyButton;
    @InjectView(R.id.systemfreedeadbutton)
    Button systemFreeDeadButton;
    @InjectView(R.id.closerunningpipesbutton)
    Button closeRunningPipesButton;
    @InjectView(R.id.pipeworkfreeareasbutton)
    Button pipeworkFreeAreasButton;
    @InjectView(R.id.outdoorpipeworkbutton)
    Button outdoorPipeworkButton;
    @InjectView(R.id.tmvsitedclosebutton)
    Button tmvSiteCloseButton;
    @InjectView(R.id.tmvoperatingcorrectlybutton)
    Button tmvOperatingCorrectlyButton;
    @InjectView(R.id.expansionvesselsmountedbutton)
    Button expansionVesselsMountedButton;

    /**
     * These keep the ints last read from the screen 4 buttons on save. hwFlowVoids holds the
     * closeRunningPipes button's answer, which is written to the closerunningpipes setter.
     */
    int allShowersSprayTaps, allOutletsAppear, systemFreeExcessively, systemFreeDead, hwFlowVoids, pipeworkFreeAreas,
            outdoorPipeworkValueInt, tmvSiteCloseValueInt, tmvCorrectlyValueInt, expansionVesselsMountedValueInt;

    /**
     * This is the empty-state container for the tank list. The storage listener shows it, with its
     * text and icon, when no tank rows come back, and hides it otherwise.
     */
    @InjectView(R.id.progress_linear)
    LinearLayout waterStorageLayout;
    /**
     * Visible until the first water storage query result arrives. The storage listener hides it on
     * every run.
     */
    @InjectView(R.id.progress_wheel)
    ProgressWheel loadingWheel;
    @InjectView(R.id.waterstoragelistview)
    ListView waterStorageList;
    @InjectView(R.id.resultsmessage_textview)
    TextView waterStorageEmptyText;
    @InjectView(R.id.resultsmessage_icon)
    IconTextView waterStorageEmptyIcon;
    @InjectView(R.id.headerwaterstoragetank)
    TextView waterStorageHeader;
    /**
     * Its id is R.id.add, and that id is the case in the click switch that opens the tank dialog.
     */
    @InjectView(R.id.add)
    FloatingActionButton addWaterStorageButton;

    //hot water cylinder
    @InjectView(R.id.cylindererrorView)
    TextView hotWaterCylinderErrorView;
    /**
     * The cylinder listener shows either the list with its header and divider, or this section's
     * error text, depending on whether any cylinders were found.
     */
    @InjectView(R.id.hotwatercylinderlistview)
    ListView hotWaterCylinderList;
    @InjectView(R.id.headerhotwatercylinder)
    TextView hotWaterCylinderHeader;
    @InjectView(R.id.cylinderdivider)
    View hotWaterCylinderDivider;
    @InjectView(R.id.hotwatercylinderaddbutton)
    FloatingActionButton addHotWaterCylinderButton;

    //remedial action plan
    @InjectView(R.id.remedialactionplanerrorView)
    TextView remedialActionErrorView;
    /**
     * The remedial action list, shown and hidden in the same way as the cylinder list.
     */
    @InjectView(R.id.remedialactionplanlistview)
    ListView remedialActionList;
    @InjectView(R.id.remedialactionheader)
    TextView remedialActionHeader;
    @InjectView(R.id.remedialactiondivider)
    View remedialActionDivider;
    @InjectView(R.id.remedialactionplanaddbutton)
    FloatingActionButton addRemedialActionButton;

    /**
     * On screen 0 at least one of these must be ticked before Next is allowed. When both are
     * ticked, tabLabel takes the customer value because that check comes first.
     */
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;

    /**
     * Scrolled to the top on every Back and Next, so each new screen opens at its start rather
     * than at the previous scroll offset.
     */
    @InjectView(R.id.scrollView)
    ScrollView contentScroll;

    /**
     * Entry 0 is the "select" placeholder. Every other entry is a label built in the loader, and
     * that label is also the key into serviceDates for the matching next-due date.
     */
    @InjectView(R.id.spinnerservicetypeValue)
    Spinner serviceTypeSpinner;

    /**
     * Tapping this reveals serviceDueLayout and resets the spinner to the placeholder, which also
     * puts the default date back in the next service date text.
     */
    @InjectView(R.id.servicelink)
    TextView serviceLinkText;

    @InjectView(R.id.toolbar_back)
    TextView toolbarBackText;
    /**
     * Next and Save swap places. Passing screen 9 with Next hides Next and shows Save; Back undoes
     * the swap while Save is visible.
     */
    @InjectView(R.id.toolbar_next)
    TextView toolbarNextText;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSaveText;

    /**
     * Read and trimmed into commentsValue only when screen 8 is saved, and refilled from
     * commentsValue when an existing certificate is loaded.
     */
    @InjectView(R.id.comments)
    TextView commentsText;

    //next service date
    @InjectView(R.id.certificatenextservicedatelayout)
    LinearLayout certificateNextServiceLayout;
    @InjectView(R.id.nextservicedateLayout)
    LinearLayout nextServiceDateLayout;
    /**
     * Both this text and its layout open the date picker through dateClickListener.
     */
    @InjectView(R.id.nextservicedatetextview)
    TextView nextServiceDateText;

    /**
     * When the selected entry equals the "no person present" string, Next on screen 9 skips the
     * customer signature check.
     */
    @InjectView(R.id.receivedbyspinner)
    Spinner receivedBySpinner;

    @InjectView(R.id.customersignaturemessage)
    TextView customerSignatureMessage;

    /**
     * Kept as yyyy-MM-dd text. onCreate sets it to one year ahead, and showDatePicker parses it to
     * seed the picker.
     */
    public String nextServiceDate;
    /**
     * The default next service date. The spinner listener prints it again whenever the placeholder
     * entry is chosen.
     */
    LocalDateTime nextServiceDateTime;
    /**
     * Starts at 0 and keeps the last parsed date, so an empty or unparsable nextServiceDate reuses
     * the previous value in the picker.
     */
    long nextServiceMillis;

    /**
     * Taken from the "uuid" extra. It is passed to every add and details dialog and returned by
     * getRelatedUuid.
     */
    String entityUuid;
    /**
     * An empty value means the certificate has not been saved yet. saveCertificate fills it from
     * certificateDocument's id, and onSaveInstanceState keeps it so that a recreated activity
     * reopens the same document.
     */
    String certificateUuid;
    /**
     * First read from the "job_uuid" extra. loadCertificateDetails then replaces it with the job
     * stored on an existing certificate.
     */
    String jobUuid;
    String todoUuid;
    String commentsValue;
    /**
     * Reset to true at the start of each navigation. Validation sets it to false, which stops both
     * the save and showNext for that tap.
     */
    Boolean nextAllowed = true;
    Boolean editable = true;
    /**
     * Set to true by Back and cleared at the start of Next.
     */
    Boolean navigatingBack = false;
    CertificateGenericModel genericModel;
    Boolean signatureRequired = true, engineerSigned = false;
    /**
     * Returned by isReadyToSave. It becomes true once Next passes screen 9 and goes back to false
     * when Back is pressed while Save is showing.
     */
    Boolean isSubmittedFlag = false;
    /**
     * Set on the loader thread from the job's "isjobservice" value and read by onLoadFinished to
     * decide whether the service spinner is shown.
     */
    Boolean isJobService = false;

    /**
     * Every instance starts with a newly created document. For a new certificate that document's
     * id becomes certificateUuid on the first save, and the live queries use it as their key. For
     * a restored or existing certificate the field is replaced by the stored document.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    /**
     * Set from the customer/landlord checkboxes on every Back and Next.
     */
    String tabLabel;

    /**
     * Rebuilt by the loader for job-service jobs, with the placeholder first, then one "name
     * duedate" label per usable service type.
     */
    ArrayList<String> serviceTypeLabels = new ArrayList<>();
    /**
     * Maps each spinner label to its next-due display date, computed from the due date plus the
     * service period.
     */
    Map<String, String> serviceDates = new HashMap<>();

    //control scheme values
    Object atRiskTenants, writtenControlScheme, responsiblePersonAppointed, rolesDuties, suitableControlMeasures,
            controlMeasuresImplemented, remedialActionImplemented, actionsRecorded, staffTraining, schematicDiagram,
            tenantsAdvised, mainsPressureWater, hotWaterStorage, coldWaterStorage, hotColdWaterStorage;

    //system register values
    Object showersValue, spraytapsValue, tmvValue, expansionVesselsValue, waterSoftenersValue, cwStorageTanksValue,
            hwCylindersValue, pouWaterHeatersValue, combinationHeatersValue, pumpsValue, nonMainsSupplyValue,
            fountainsValue, whirlpoolValue, airConditioningValue, fireHoseValue;
    /**
     * Counts converted from the stored system register values for display, then overwritten from
     * the EditTexts whenever screen 2 is saved.
     */
    int showers, spraytaps, tmv, expansionVessels, waterSoftenersValueInt, cwStorageTanks, hwCylinders,
            pouWaterHeaters, combinationHeaters, pumps, nonMainsWaterSupply, fountainsFeatures, whirlpoolBathtubs,
            airConditioning, fireHose;

    //routine maintenance values
    Object thermallyDisinfectVoidsValue, thermallyDisinfectAnnuallyValue, flushVoidsValue, flushAnnuallyValue,
            descaleShowerVoidsValue, descaleShowerAnnuallyValue, sentinelTapsVoidsValue, sentinelTapsAnnuallyValue,
            hwFlowVoidsValue, hwFlowAnnuallyValue, supplyPipeVoidsValue, supplyPipeAnnuallyValue,
            pouOutletVoidsValue, pouOutletAnnuallyValue, softenerRefillVoidsValue, softenerRefillAnnuallyValue,
            cwNearestVoidsValue, cwNearestAnnuallyValue, cwInteriorVoidsValue, cwInteriorAnnuallyValue,
            hwDrainVoidsValue, hwDrainAnnuallyValue, servicingVoidsValue, servicingAnnuallyValue;
    /**
     * The routine maintenance answers as ints, filled from the screen 7 buttons on save.
     */
    int thermallyVoids, thermallyAnnually, flushVoids, flushAnnually, descaleVoids, descaleAnnually, sentinelVoids,
            sentinelAnnually, hwCylinderVoids, hwCylinderAnnually, supplyPipeVoids, supplyPipeAnnually, pouVoids,
            pouAnnually, refillVoids, refillAnnually, cwTankVoids, cwTankAnnually, interiorCwTankVoids,
            interiorCwTankAnnually, drainVoids, drainAnnually, servicingVoids, servicingAnnually;

    //water distribution values
    Object allShowersValue, allOutletsValue, systemFreeExcessivelyValue, systemFreeDeadValue, closeRunningPipesValue,
            pipeworkFreeAreasValue, outdoorPipeworkValue, tmvSiteCloseValue, tmvCorrectlyValue,
            expansionVesselsMountedValue;

    //water storage tank values
    Object rustAndCorrosionValue, madeApprovalMaterialsValue, tightFittingValue, insulatedValue, cleanWaterValue,
            freeFromDebrisValue, goodWaterMovementValue, insectScreensValue, ventPopValue, rightSizeValue;

    //hot water cylinder values
    String cwToBallValve, cwFromBallValve, hwFlowPipe, hwReturnPipe, nearestHwSentinel, furthestHwSentinel,
            nearestCwSentinel, furthestCwSentinel;

    @Override
    public Document getCertificateDocument(){
        return certificateDocument;
    }
    @Override
    public String getCertificateName(){
        return getString(R.string.certificate_legeionella);
    }

    @Override
    public String getCertificateDocumentId(){
        // Empty for a new certificate until the first saveCertificate call copies in the document
        // id.
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions(){
        return editable;
    }

    @Override
    public Boolean isReadyToSave(){
        return isSubmittedFlag;
    }

    @Override
    public String getJobUuid(){
        return jobUuid;
    }

    @Override
    public String getRelatedUuid(){
        return entityUuid;
    }

    @Override
    public FragmentActivity getHostActivity(){
        return this;
    }

    @Override
    public int getLayoutResId(){
        return R.layout.certificate_legionella;
    }

    /**
     * Replaced by getGeneralCertificateMap at the start of each save, so each update carries the
     * general fields plus only the screen being saved. If that call throws, the previous map is
     * reused.
     */
    Map<String, Object> certificateValues = new HashMap<>();
    /**
     * Display pattern: abbreviated weekday, two-digit day, abbreviated month name and four-digit
     * year.
     */
    DateTimeFormatter dateFormatterPattern = new DateTimeFormatterBuilder().appendPattern("EEE dd MMM yyyy").toFormatter();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The flipper keeps its own position here, so after a rotation the user stays on the
        // screen they were editing.
        if (savedInstanceState != null) {
            int flipperPos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperPos);
        }

        Intent intent = getIntent();
        // Each extra is null when absent, and a null certificate id is treated as a new
        // certificate by the later nullToEmpty checks.
        if(intent != null){
            entityUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A saved id outranks the intent's. A certificate first saved in an earlier instance is
        // reopened instead of starting a second new document.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        // One outer try wraps all of the setup. genericModel is created last, so a failure
        // anywhere above leaves it null, and later button calls through it then throw into their
        // own catches.
        try {
            customerSignatureMessage.setVisibility(View.VISIBLE);
            certificateNextServiceLayout.setVisibility(View.VISIBLE);

            nextServiceDateText.setOnClickListener(dateClickListener);
            nextServiceDateLayout.setOnClickListener(dateClickListener);
            DateTime newDate = new DateTime();
            newDate = newDate.plusYears(1);

            try {
                DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                        .appendPattern("yyyy-MM-dd")
                        .toFormatter();
                // The default next service date is one year from today, stored as yyyy-MM-dd and
                // shown in the display pattern.
                nextServiceDateTime = new LocalDateTime().plusYears(1);
                nextServiceDate = formatter.print(nextServiceDateTime);

                String nextServiceDatePattern = dateFormatterPattern.print(nextServiceDateTime);
                nextServiceDateText.setText(nextServiceDatePattern);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // One listener serves every button and routes by view id in its switch, so a new
                // button needs both a registration here and a case there.
                serviceLinkText.setOnClickListener(buttonClickListener);
                toolbarBackText.setOnClickListener(buttonClickListener);
                toolbarNextText .setOnClickListener(buttonClickListener);

                addWaterStorageButton.setOnClickListener(buttonClickListener);
                addHotWaterCylinderButton.setOnClickListener(buttonClickListener);
                addRemedialActionButton.setOnClickListener(buttonClickListener);

                atRiskTenantsButton.setOnClickListener(buttonClickListener);
                writtenControlSchemeButton.setOnClickListener(buttonClickListener);
                responsiblePersonButton.setOnClickListener(buttonClickListener);
                rolesDutiesButton.setOnClickListener(buttonClickListener);
                suitableControlMeasuresButton.setOnClickListener(buttonClickListener);
                controlMeasuresButton.setOnClickListener(buttonClickListener);
                remedialActionImplementedButton.setOnClickListener(buttonClickListener);
                actionsRecordedButton.setOnClickListener(buttonClickListener);
                schematicDiagramButton.setOnClickListener(buttonClickListener);
                staffTrainingButton.setOnClickListener(buttonClickListener);
                tenantsAdvisedButton.setOnClickListener(buttonClickListener);
                mainsPressureWaterButton.setOnClickListener(buttonClickListener);
                hotWaterStorageButton.setOnClickListener(buttonClickListener);
                coldWaterStorageButton.setOnClickListener(buttonClickListener);
                hotColdWaterStorageButton.setOnClickListener(buttonClickListener);

                thermallyDisinfectVoidsButton.setOnClickListener(buttonClickListener);
                thermallyDisinfectAnnuallyButton.setOnClickListener(buttonClickListener);
                flushThroughVoidsButton.setOnClickListener(buttonClickListener);
                flushThroughAnnuallyButton.setOnClickListener(buttonClickListener);
                cleanDescaleVoidsButton.setOnClickListener(buttonClickListener);
                cleanDescaleAnnuallyButton.setOnClickListener(buttonClickListener);
                sentinelTapsVoidsButton.setOnClickListener(buttonClickListener);
                sentinelTapsAnnuallyButton.setOnClickListener(buttonClickListener);
                hwCylinderVoidsButton.setOnClickListener(buttonClickListener);
                hwCylinderAnnuallyButton.setOnClickListener(buttonClickListener);
                supplyPipeVoidsButton.setOnClickListener(buttonClickListener);
                supplyPipeAnnuallyButton.setOnClickListener(buttonClickListener);
                pouVoidsButton.setOnClickListener(buttonClickListener);
                pouAnnuallyButton.setOnClickListener(buttonClickListener);
                inspectRefillWaterVoidsButton.setOnClickListener(buttonClickListener);
                inspectRefillWaterAnnuallyButton.setOnClickListener(buttonClickListener);
                checkTempCwVoidsButton.setOnClickListener(buttonClickListener);
                checkTempCwAnnuallyButton.setOnClickListener(buttonClickListener);
                inspectInteriorVoidsButton.setOnClickListener(buttonClickListener);
                inspectInteriorAnnuallyButton.setOnClickListener(buttonClickListener);
                conditionWaterVoidsButton.setOnClickListener(buttonClickListener);
                conditionWaterAnnuallyButton.setOnClickListener(buttonClickListener);
                arrangeServicingVoidsButton.setOnClickListener(buttonClickListener);
                arrangeServicingAnnuallyButton.setOnClickListener(buttonClickListener);

                allShowersSprayTapsButton.setOnClickListener(buttonClickListener);
                allOutletsAppearButton.setOnClickListener(buttonClickListener);
                systemFreeExcessivelyButton.setOnClickListener(buttonClickListener);
                systemFreeDeadButton.setOnClickListener(buttonClickListener);
                closeRunningPipesButton.setOnClickListener(buttonClickListener);
                pipeworkFreeAreasButton.setOnClickListener(buttonClickListener);
                outdoorPipeworkButton.setOnClickListener(buttonClickListener);
                tmvSiteCloseButton.setOnClickListener(buttonClickListener);
                tmvOperatingCorrectlyButton.setOnClickListener(buttonClickListener);
                expansionVesselsMountedButton.setOnClickListener(buttonClickListener);

            } catch (Exception e){
            }

            try {
                // The adapters start with the empty item lists. The live query listeners later
                // replace each adapter with one built from fresh lists.
                waterStorageAdapter = new LegionellaStorageListAdapter(this, waterStorageItems, waterStorageItems.size());
                waterStorageList.setAdapter(waterStorageAdapter);
                waterStorageList.setOnItemClickListener(storageItemClickListener);
            } catch(Exception e){
            }

            try {
                hotWaterCylinderAdapter = new LegionellaHotWaterCylindersAdapter(this, hotWaterCylinderItems, hotWaterCylinderItems.size());
                hotWaterCylinderList.setAdapter(hotWaterCylinderAdapter);
                hotWaterCylinderList.setOnItemClickListener(cylinderItemClickListener);
            } catch(Exception e){
            }

            try {
                remedialActionAdapter = new RemedialActionPlanAdapter(this, remedialActionItems, remedialActionItems.size());
                remedialActionList.setAdapter(remedialActionAdapter);
                remedialActionList.setOnItemClickListener(remedialItemClickListener);
            } catch(Exception e){
            }

            // Takes the activity as its context, and every answer button read and write goes
            // through it.
            genericModel = new CertificateGenericModel(this);
        } catch (Exception e) {}

        // AsyncTaskLoader does not start loading by itself unless onStartLoading is overridden, so
        // forceLoad is needed to run loadInBackground. A loader kept over a recreation still fills
        // the old activity, so a fresh one is made.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args){
        final AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(this){
            @Override
            public Query loadInBackground(){
                //get job details
                Map<String, Object> job = GeneralMethods.getDocumentUserProperties(jobUuid);
                // The uuid list taken from the job and the same list with blank entries removed.
                ArrayList<String> serviceTypeUuids;
                ArrayList<String> serviceTypeUuidsFinal = new ArrayList<>();
                // A missing job leaves this null. None of the type checks below then match, and
                // isJobService keeps its previous value.
                Object isJobServiceObj = job != null ? job.get("isjobservice") : null;
                try{
                    // The flag is accepted as a string judged by isTruthy, as the integer 1, or as
                    // a Boolean. Any other type leaves the flag unchanged.
                    if (isJobServiceObj instanceof String) {
                        isJobService = GeneralMethods.isTruthy((String) isJobServiceObj);
                    }
                    if (isJobServiceObj instanceof Integer) {
                        isJobService = isJobServiceObj.equals(Integer.valueOf(1));
                    }
                    if (isJobServiceObj instanceof Boolean) {
                        isJobService = (Boolean) isJobServiceObj;
                    }
                } catch(Exception e){}

                if(isJobService) {
                    try {
                        // If the job has no list under this key, the size call below throws and
                        // the outer catch skips the whole spinner build, so the labels keep their
                        // previous contents.
                        serviceTypeUuids = (ArrayList<String>) job.get("servicetype_uuids");

                        // Null and empty uuids are dropped here, so the later lookups only see
                        // real ids.
                        for (Integer x = 0; x < serviceTypeUuids.size(); x++) {
                            String serviceTypeUuid = serviceTypeUuids.get(x);
                            if (!DBHelper.nullToEmpty(serviceTypeUuid).equals("")) {
                                serviceTypeUuidsFinal.add(serviceTypeUuid);
                            }
                        }

                        // Both collections are rebuilt from scratch, so a reload does not append
                        // duplicate labels to the previous run's list.
                        serviceDates = new HashMap<String, String>();
                        serviceTypeLabels = new ArrayList<>();
                        // Index 0 is the placeholder, and the spinner listener treats position 0
                        // as "use the default date".
                        serviceTypeLabels.add(getString(R.string.selectTitle));
                        //loop through the service types to get the reminders
                        for (Integer x = 0; x < serviceTypeUuidsFinal.size(); x++) {
                            try {
                                String serviceType = serviceTypeUuidsFinal.get(x);
                                // If a service type document does not exist, this yields null and
                                // the call that follows throws. The per-type catch then leaves
                                // that service type out.
                                Document serviceTypeDoc = App.getDatabase().getExistingDocument(serviceType);
                                Map<String, Object> serviceTypeMap = serviceTypeDoc.getProperties();
                                // The reminder's "name" and "serviceperiod_text" supply the label
                                // and the period. A type without a reminder document adds no
                                // entry.
                                Map<String, Object> serviceRemData = GeneralMethods.getDocumentUserProperties((String) serviceTypeMap.get("servicereminder_uuid"));
                                if (serviceRemData != null) {
                                    String service_type = (String) serviceRemData.get("name");
                                    String servicePeriod = (String) serviceRemData.get("serviceperiod_text");
                                    // The due date may be stored as text, as a Date (reformatted
                                    // to yyyy-MM-dd), or as a map whose "date" entry is used.
                                    Object dueDateObj = serviceTypeMap.get("duedate");
                                    String duedate = "";

                                    try{
                                        if (dueDateObj instanceof String) {
                                            duedate = (String) dueDateObj;
                                        }
                                        if (dueDateObj instanceof Date) {
                                            Date dueDate = (Date) dueDateObj;
                                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                                            duedate = dateFormatter.format(dueDate);
                                        }
                                        if (dueDateObj instanceof Map) {
                                            Map<String, String> dueDateMap = (Map<String, String>) dueDateObj;
                                            duedate = dueDateMap.get("date");
                                        }
                                    } catch (Exception e){
                                    }

                                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                                    // An empty or unparsable due date throws here, and the
                                    // per-type catch skips that service type.
                                    Date d = f.parse(duedate);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    try {
                                        // A period equal to the monthly or yearly label means one
                                        // unit. Otherwise the digits give the count and the rest,
                                        // trimmed, must match one of those labels.
                                        int duration = 1;
                                        if (servicePeriod.equalsIgnoreCase(getString(R.string.monthly)) || servicePeriod.equalsIgnoreCase(getString(R.string.yearly_text))) {
                                            duration = 1;
                                        } else {
                                            // For example, a period of "3" followed by a space and
                                            // the monthly label becomes duration 3 with period
                                            // text equal to the monthly label, so three months are
                                            // added. A period with no digits makes parseInt fail,
                                            // and the due date is then used unchanged as the next
                                            // date.
                                            String durationString = servicePeriod.replaceAll("[^0-9]", "");
                                            duration = Integer.parseInt(durationString);
                                            servicePeriod = servicePeriod.replaceAll("[0-9]", "").toString().trim();
                                        }
                                        // A period matching neither label leaves the calendar
                                        // unchanged, so the next date equals the due date.
                                        if (servicePeriod.equalsIgnoreCase(getString(R.string.monthly))) {
                                            cal.add(Calendar.MONTH, duration);
                                        } else if (servicePeriod.equalsIgnoreCase(getString(R.string.yearly_text))) {
                                            cal.add(Calendar.YEAR, duration);
                                        }
                                    } catch (Exception e){
                                    }
                                    // The computed next date is shown in display form, while the
                                    // label keeps the plain yyyy-MM-dd due date.
                                    String newDate = f.format(cal.getTime());
                                    newDate = GeneralMethods.formatDisplayDate(newDate);

                                    // Parsing and reformatting gives the label the standard
                                    // two-digit yyyy-MM-dd form, even when the stored text used
                                    // single-digit parts that the lenient parser accepted.
                                    duedate = f.format(f.parse(duedate));

                                    // Two types with the same name and due date share one map key,
                                    // so the later next date wins while both labels stay in the
                                    // spinner.
                                    serviceDates.put(service_type + " " + duedate, newDate);
                                    serviceTypeLabels.add(service_type + " " + duedate);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch(Exception e){
                    }
                }

                try{
                    // Only an existing certificate is loaded. loadCertificateDetails overwrites
                    // jobUuid with the certificate's own job_uuid, and the job lookup above has
                    // already run with the value from the intent.
                    if(!DBHelper.nullToEmpty(certificateUuid).equals("")){
                        // The existing document replaces the new one, so later saves update the
                        // stored certificate.
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificateDetails(certificateUuid);
                        loadCertificateDetails();
                    }
                    // A new certificate uses the newly created document's id as the query key, so
                    // children saved under that id before the first certificate save still show
                    // up.
                    String id  = certificateUuid;
                    //the certificate might need the id before its been created
                    if(DBHelper.nullToEmpty(certificateUuid).equals("")){
                        id = certificateDocument.getId();
                    }

                    List<String> keys = new ArrayList();
                    keys.add(id);

                    try {
                        // All three queries use the same view and are keyed by the pair of
                        // certificate id and child type. Each type's rows go to its own listener.
                        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                        query.setKeys(GeneralMethods.makeStringPairKey(id, Types.WATERSTORAGETANK.toString()));
                        // The live query is kept in a field so that onStart and onStop can restart
                        // and stop it later.
                        waterStorageQuery = query.toLiveQuery();
                        waterStorageQuery.addChangeListener(storageQueryListener);
                        waterStorageQuery.start();
                    } catch (Exception e) {
                        Log.d("Error", "Error to run water storage live query", e);
                    }

                    try {
                        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                        query.setKeys(GeneralMethods.makeStringPairKey(id, Types.HOTWATERCYLINDER.toString()));
                        hotWaterCylinderQuery = query.toLiveQuery();
                        hotWaterCylinderQuery.addChangeListener(cylinderQueryListener);
                        hotWaterCylinderQuery.start();
                    } catch (Exception e) {
                        Log.d("Error", "Error to run hot water cylinder live query", e);
                    }

                    try {
                        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                        query.setKeys(GeneralMethods.makeStringPairKey(id, Types.REMEDIALACTIONPLAN.toString()));
                        remedialActionQuery = query.toLiveQuery();
                        remedialActionQuery.addChangeListener(remedialQueryListener);
                        remedialActionQuery.start();
                    } catch (Exception e) {
                        Log.d("Error", "Error to run remedial action plan live query", e);
                    }

                    try {
                        // Fills in customer details for the certificate. A failure here is only
                        // logged and does not stop the loader.
                        loadCustomerDetails();
                    } catch (Exception e){
                        Log.d("Error", "Error to set customer details", e);
                    }

                } catch (Exception e){
                    // This code runs on the loader's background thread, so the toast is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            Toast.makeText(CertificateLegionellaAddEditActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Nothing is returned through the loader. onLoadFinished receives null and works
                // only from the fields set above.
                return null;
            }
        };
        return loader;
    }
    @Override
    public void onLoadFinished(Loader<Query> loader,final Query query){
        try {
            customerSignatureMessage.setText(getString(R.string.legionella_customer_signmessage));
        } catch(Exception e){}
        try{
            // Stored answers exist only for an existing certificate. A new one keeps the layout
            // defaults.
            if(!DBHelper.nullToEmpty(certificateUuid).equals("")){
                //control scheme
                try{
                    // Each stored control scheme value is rendered onto its button. One failure
                    // stops the rest of this group, but not the other groups, because each group
                    // has its own try.
                    genericModel.setYesNoNAValueToButton(atRiskTenants, atRiskTenantsButton);
                    genericModel.setYesNoNAValueToButton(writtenControlScheme, writtenControlSchemeButton);
                    genericModel.setYesNoNAValueToButton(responsiblePersonAppointed, responsiblePersonButton);
                    genericModel.setYesNoNAValueToButton(rolesDuties, rolesDutiesButton);
                    genericModel.setYesNoNAValueToButton(suitableControlMeasures, suitableControlMeasuresButton);
                    genericModel.setYesNoNAValueToButton(controlMeasuresImplemented, controlMeasuresButton);
                    genericModel.setYesNoNAValueToButton(remedialActionImplemented, remedialActionImplementedButton);
                    genericModel.setYesNoNAValueToButton(actionsRecorded, actionsRecordedButton);
                    genericModel.setYesNoNAValueToButton(staffTraining, staffTrainingButton);
                    genericModel.setYesNoNAValueToButton(schematicDiagram, schematicDiagramButton);
                    genericModel.setYesNoNAValueToButton(tenantsAdvised,tenantsAdvisedButton);
                    genericModel.setYesNoNAValueToButton(mainsPressureWater, mainsPressureWaterButton);
                    genericModel.setYesNoNAValueToButton(hotWaterStorage, hotWaterStorageButton);
                    genericModel.setYesNoNAValueToButton(coldWaterStorage, coldWaterStorageButton);
                    genericModel.setYesNoNAValueToButton(hotColdWaterStorage, hotColdWaterStorageButton);
                } catch (Exception err){
                    Log.d("Error", "Error to set control scheme values", err);
                }
                //system register
                try {
                    // Stored counts may arrive in different types, so each is converted to an int
                    // first and kept for later display.
                    showers = GeneralMethods.toInteger(showersValue);
                    spraytaps = GeneralMethods.toInteger(spraytapsValue);
                    tmv = GeneralMethods.toInteger(tmvValue);
                    expansionVessels = GeneralMethods.toInteger(expansionVesselsValue);
                    waterSoftenersValueInt = GeneralMethods.toInteger(waterSoftenersValue);
                    cwStorageTanks = GeneralMethods.toInteger(cwStorageTanksValue);
                    hwCylinders = GeneralMethods.toInteger(hwCylindersValue);
                    pouWaterHeaters = GeneralMethods.toInteger(pouWaterHeatersValue);
                    combinationHeaters = GeneralMethods.toInteger(combinationHeatersValue);
                    pumps = GeneralMethods.toInteger(pumpsValue);
                    nonMainsWaterSupply = GeneralMethods.toInteger(nonMainsSupplyValue);
                    fountainsFeatures = GeneralMethods.toInteger(fountainsValue);
                    whirlpoolBathtubs = GeneralMethods.toInteger(whirlpoolValue);
                    airConditioning = GeneralMethods.toInteger(airConditioningValue);
                    fireHose = GeneralMethods.toInteger(fireHoseValue);

                    // A zero count leaves the field empty instead of showing 0.
                    setEditTextValue(showers, showersEdit);
                    setEditTextValue(spraytaps, spraytapsEdit);
                    setEditTextValue(tmv, tmvEdit);
                    setEditTextValue(expansionVessels, expansionVesselsEdit);
                    setEditTextValue(waterSoftenersValueInt, waterSoftenersEdit);
                    setEditTextValue(cwStorageTanks, cwStorageTanksEdit);
                    setEditTextValue(hwCylinders, hwCylindersEdit);
                    setEditTextValue(pouWaterHeaters, pouWaterHeatersEdit);
                    setEditTextValue(combinationHeaters, combinationHeatersEdit);
                    setEditTextValue(pumps, pumpsEdit);
                    setEditTextValue(nonMainsWaterSupply, nonMainsSupplyEdit);
                    setEditTextValue(fountainsFeatures, fountainsEdit);
                    setEditTextValue(whirlpoolBathtubs, whirlpoolEdit);
                    setEditTextValue(airConditioning, airConditioningEdit);
                    setEditTextValue(fireHose, fireHoseEdit);
                } catch (Exception err){
                    Log.d("Error", "Error to set system register values", err);
                }
                //routine maintenance
                try{
                    // Routine maintenance values come from the flat properties read in
                    // loadCertificateDetails. A failure is silently ignored.
                    genericModel.setYesNoNAValueToButton(thermallyDisinfectVoidsValue, thermallyDisinfectVoidsButton);
                    genericModel.setYesNoNAValueToButton(thermallyDisinfectAnnuallyValue, thermallyDisinfectAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(flushVoidsValue, flushThroughVoidsButton);
                    genericModel.setYesNoNAValueToButton(flushAnnuallyValue, flushThroughAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(descaleShowerVoidsValue, cleanDescaleVoidsButton);
                    genericModel.setYesNoNAValueToButton(descaleShowerAnnuallyValue, cleanDescaleAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(sentinelTapsVoidsValue, sentinelTapsVoidsButton);
                    genericModel.setYesNoNAValueToButton(sentinelTapsAnnuallyValue, sentinelTapsAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(hwFlowVoidsValue, hwCylinderVoidsButton);
                    genericModel.setYesNoNAValueToButton(hwFlowAnnuallyValue, hwCylinderAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(supplyPipeVoidsValue, supplyPipeVoidsButton);
                    genericModel.setYesNoNAValueToButton(supplyPipeAnnuallyValue, supplyPipeAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(pouOutletVoidsValue, pouVoidsButton);
                    genericModel.setYesNoNAValueToButton(pouOutletAnnuallyValue, pouAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(softenerRefillVoidsValue, inspectRefillWaterVoidsButton);
                    genericModel.setYesNoNAValueToButton(softenerRefillAnnuallyValue, inspectRefillWaterAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(cwNearestVoidsValue, checkTempCwVoidsButton);
                    genericModel.setYesNoNAValueToButton(cwNearestAnnuallyValue, checkTempCwAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(cwInteriorVoidsValue, inspectInteriorVoidsButton);
                    genericModel.setYesNoNAValueToButton(cwInteriorAnnuallyValue, inspectInteriorAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(hwDrainVoidsValue, conditionWaterVoidsButton);
                    genericModel.setYesNoNAValueToButton(hwDrainAnnuallyValue, conditionWaterAnnuallyButton);
                    genericModel.setYesNoNAValueToButton(servicingVoidsValue, arrangeServicingVoidsButton);
                    genericModel.setYesNoNAValueToButton(servicingAnnuallyValue, arrangeServicingAnnuallyButton);
                } catch (Exception err){}
                try{
                    // These values came from the nested "waterdistribution" map and stay null when
                    // that map is absent.
                    genericModel.setYesNoNAValueToButton(allShowersValue, allShowersSprayTapsButton);
                    genericModel.setYesNoNAValueToButton(allOutletsValue, allOutletsAppearButton);
                    genericModel.setYesNoNAValueToButton(systemFreeExcessivelyValue, systemFreeExcessivelyButton);
                    genericModel.setYesNoNAValueToButton(systemFreeDeadValue, systemFreeDeadButton);
                    genericModel.setYesNoNAValueToButton(closeRunningPipesValue, closeRunningPipesButton);
                    genericModel.setYesNoNAValueToButton(pipeworkFreeAreasValue, pipeworkFreeAreasButton);
                    genericModel.setYesNoNAValueToButton(outdoorPipeworkValue, outdoorPipeworkButton);
                    genericModel.setYesNoNAValueToButton(tmvSiteCloseValue, tmvSiteCloseButton);
                    genericModel.setYesNoNAValueToButton(tmvCorrectlyValue, tmvOperatingCorrectlyButton);
                    genericModel.setYesNoNAValueToButton(expansionVesselsMountedValue, expansionVesselsMountedButton);
                } catch (Exception err){}
                try {
                    // commentsValue stays null when the certificate has no comments.
                    commentsText.setText(commentsValue);
                } catch (Exception e) {}
            }
            if (isJobService) {
                // The service date controls are shown only for jobs flagged as job service.
                serviceJobDateLayout.setVisibility(View.VISIBLE);
                if (serviceTypeLabels != null) {
                    //populate data
                    ArrayAdapter serviceTypeAdapter = new ArrayAdapter(CertificateLegionellaAddEditActivity.this, R.layout.simple_spinner_item, serviceTypeLabels);
                    serviceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    serviceTypeSpinner.setAdapter(serviceTypeAdapter);
                    serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                            try {
                                // For any entry other than the placeholder, the next-due date is
                                // looked up by the entry's exact label text. The placeholder
                                // restores the one-year default.
                                if (position != 0) {
                                    // A label with no map entry gives null, which sets empty text.
                                    String nextDueDate = serviceDates.get(serviceTypeSpinner.getSelectedItem().toString());
                                    nextServiceDateText.setText(nextDueDate);
                                } else {
                                    String defaultDate = dateFormatterPattern.print(nextServiceDateTime);
                                    nextServiceDateText.setText(defaultDate);
                                }
                            } catch (Exception e){
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }


        } catch(Exception e){}
    }

    @Override
    protected void onStart(){
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
        //force live query to refresh if it hasn't already
        if(waterStorageQuery != null){
            waterStorageQuery.start();
        }
        if(hotWaterCylinderQuery != null){
            hotWaterCylinderQuery.start();
        }
        if(remedialActionQuery != null){
            remedialActionQuery.start();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
        if(waterStorageQuery != null){
            waterStorageQuery.stop();
        }
        if(hotWaterCylinderQuery != null){
            hotWaterCylinderQuery.stop();
        }
        if(remedialActionQuery != null){
            remedialActionQuery.stop();
        }
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        Log.d("List Changed", "TRUE");
        try{
            if (event.reason.equals(getString(R.string.certificate_legeionella)) && event.saved) {
                //save certificate if possible
                if (viewFlipper.getDisplayedChild() != 10) {
                    // saveCertificate does not check nextAllowed, so this reset has no effect on
                    // the save.
                    nextAllowed = true;
                    saveCertificate();
                }
                finish();
                ResourceHelper.transitionSlideRight(this);
            } else if (event.reason.equals(getString(R.string.certificate_legeionella))) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            }
        } catch(Exception e){}
    }

    /**
     * The picker opens on the current next service date. The newDate argument is not read.
     */
    public void showDatePicker(boolean newDate){
        DatePickerFragment newFragment = new DatePickerFragment();
        String dateString = this.nextServiceDate;
        // With a non-empty date, nextServiceMillis is refreshed from the yyyy-MM-dd text. A parse
        // failure keeps the previous millis.
        if(!DBHelper.nullToEmpty(dateString).equals("")){
            //convert to date
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = f.parse(dateString);
                nextServiceMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Use the next service date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Calendar.getInstance gives the device time zone, so the day, month and year below are
        // local parts of that instant.
        c.setTimeInMillis(nextServiceMillis);

        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the month value is passed in that form.
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        // The day, month and year, plus a minimum-date flag, go to the fragment as arguments.
        args.putBoolean("setminimumdate", true);

        newFragment.setArguments(args);

        // The fragment gets the date text and the service-due layout to update after a date is
        // picked.
        newFragment.setViews(nextServiceDateText, serviceDueLayout);
        // Show the date picker dialog fragment
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Reads the stored certificate into the id fields, the child uuid lists and the raw answer
     * fields. It runs on the loader thread, and onLoadFinished renders the values later. A missing
     * document leaves every field as it was.
     */
    void loadCertificateDetails(String uuid){
        try{
            //load certificate details
            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(uuid);
            if(properties != null){
                // This overwrites the intent's job id with the certificate's own, so later saves
                // and dialogs use the stored job.
                jobUuid = (String) properties.get("job_uuid");
                todoUuid = (String) properties.get("todo_uuid");

                try{
                    // These lists are replaced again as soon as each live query reports, so the
                    // stored lists matter only until the first result.
                    waterStorageUuids = (ArrayList) properties.get("waterstorageuuids");
                } catch(Exception e){}
                try{
                    hotWaterCylinderUuids = (ArrayList) properties.get("hotwatercylinderuuids");
                } catch(Exception e){}
                try{
                    remedialActionPlanUuids = (ArrayList) properties.get("remedialactionplanuuids");
                } catch(Exception e){}

                //control scheme
                try {
                    // The raw stored values are kept as Objects, because onLoadFinished and
                    // setYesNoNAValueToButton convert them.
                    atRiskTenants = properties.get("atrisktenants");
                    writtenControlScheme = properties.get("writtencontrolscheme");
                    responsiblePersonAppointed = properties.get("responsiblepersonappointed");
                    rolesDuties = properties.get("rolesduties");
                    suitableControlMeasures = properties.get("suitablecontrolmeasures");
                    controlMeasuresImplemented = properties.get("controlmeasuresimplemented");
                    remedialActionImplemented = properties.get("remedialactionimplemented");
                    actionsRecorded = properties.get("actionsrecorded");
                    staffTraining = properties.get("stafftraining");
                    schematicDiagram = properties.get("schematicdiagram");
                    tenantsAdvised = properties.get("tenantsadvised");
                    mainsPressureWater = properties.get("mainspressurewater");
                    hotWaterStorage = properties.get("hotwaterstorage");
                    coldWaterStorage = properties.get("coldwaterstorage");
                    hotColdWaterStorage = properties.get("hotcoldwaterstorage");
                } catch (Exception err){
                    Log.d("Error", "Error to get control sheme section", err);
                }
                //system register
                try {
                    showersValue = properties.get("showers");
                    spraytapsValue = properties.get("spraytaps");
                    tmvValue = properties.get("tmv");
                    expansionVesselsValue = properties.get("expansionvessels");
                    waterSoftenersValue = properties.get("watersofteners");
                    cwStorageTanksValue = properties.get("cwstoragetanks");
                    hwCylindersValue  = properties.get("hwcylinders");
                    pouWaterHeatersValue = properties.get("pouwaterheaters");
                    combinationHeatersValue = properties.get("combinationheaters");
                    pumpsValue = properties.get("pumps");
                    nonMainsSupplyValue = properties.get("nonmainswatersupply");
                    fountainsValue = properties.get("fountainsfeatures");
                    whirlpoolValue = properties.get("whirlpoolbathtubs");
                    airConditioningValue = properties.get("airconditioning");
                    fireHoseValue = properties.get("firehose");
                } catch (Exception err){
                    Log.d("Error", "Error to get system register fields", err);
                }
                //routine maintenance
                try{
                    thermallyDisinfectVoidsValue = properties.get("thermallydisinfectvoids");
                    thermallyDisinfectAnnuallyValue = properties.get("thermallydisinfectannually");
                    flushVoidsValue = properties.get("flushthroughinfrequentlyvoids");
                    flushAnnuallyValue = properties.get("flushthroughinfrequentlyannually");
                    descaleShowerVoidsValue = properties.get("descaleanddisinfectshowerheadsvoids");
                    descaleShowerAnnuallyValue = properties.get("descaleanddisinfectshowerheadsannually");
                    sentinelTapsVoidsValue = properties.get("temperatureofsentineltapsvoids");
                    sentinelTapsAnnuallyValue = properties.get("temperatureofsentineltapsannually");
                    hwFlowVoidsValue = properties.get("temperatureofhwcylinderflowvoids");
                    hwFlowAnnuallyValue = properties.get("temperatureofhwcylinderflowannually");
                    supplyPipeVoidsValue = properties.get("temperatureofsupplypipetotmvsvoids");
                    supplyPipeAnnuallyValue = properties.get("temperatureofsupplypipetotmvsannually");
                    pouOutletVoidsValue = properties.get("temperatureofpouwaterwheateroutletsvoids");
                    pouOutletAnnuallyValue = properties.get("temperatureofpouwaterwheateroutletsannually");
                    softenerRefillVoidsValue = properties.get("refillanywatersoftenerswithsaltvoids");
                    softenerRefillAnnuallyValue = properties.get("refillanywatersoftenerswithsaltannually");
                    cwNearestVoidsValue = properties.get("cwstoragetanknearesttoandfurthestfromballvalvevoids");
                    cwNearestAnnuallyValue = properties.get("cwstoragetanknearesttoandfurthestfromballvalveannually");
                    cwInteriorVoidsValue = properties.get("interiorofcwstoragetankvoids");
                    cwInteriorAnnuallyValue = properties.get("interiorofcwstoragetankannually");
                    hwDrainVoidsValue = properties.get("waterfromhwcylinderdrainvalvevoids");
                    hwDrainAnnuallyValue = properties.get("waterfromhwcylinderdrainvalveannually");
                    servicingVoidsValue = properties.get("arrangeforservicingvoids");
                    servicingAnnuallyValue = properties.get("arrangeforservicingannually");
                } catch (Exception err){}
                //waterdistribution
                try {
                    // Water distribution answers are nested under one key, the same shape screen 4
                    // writes in saveCertificate.
                    Map<String, Object> waterDistribution = (Map<String, Object>) properties.get("waterdistribution");
                    if (waterDistribution != null) {

                        allShowersValue = waterDistribution.get("allshowersspraytaps");
                        allOutletsValue = waterDistribution.get("alloutletsappear");
                        systemFreeExcessivelyValue = waterDistribution.get("systemfreeexcessively");
                        systemFreeDeadValue = waterDistribution.get("systemfreedead");
                        closeRunningPipesValue = waterDistribution.get("closerunningpipes");
                        pipeworkFreeAreasValue = waterDistribution.get("pipeworkfreeareas");
                        outdoorPipeworkValue = waterDistribution.get("outdoorpipework");
                        tmvSiteCloseValue = waterDistribution.get("tmvsitedclose");
                        tmvCorrectlyValue = waterDistribution.get("tmvoperatingcorrectly");
                        expansionVesselsMountedValue = waterDistribution.get("expansionvesselsmounted");
                    }
                } catch(Exception e){}

                //comments
                Object comments = properties.get("comments");
                // Any non-null stored value is turned into text, so a non-string comment is still
                // shown.
                if(comments != null){
                    commentsValue = comments.toString();
                }
            }
        } catch(Exception e){
            Log.d("Error", "Error to get legionella certificate details", e);
        }
    }

    /**
     * The flipper index decides the mapping. Screens 1, 2 and 7 build fieldMap from key objects,
     * screen 4 nests its map, and screens 3, 5 and 6 store the uuid lists from the live queries.
     * Screen 8 stores comments, and screens 9 and 10 save signatures. Every path ends with the
     * same document update, and screen 0 saves only the general map.
     */
    void saveCertificate() {
        Map<String, Object> fieldMap = null;
        try {
            GasCertificateMaps mapObject = new GasCertificateMaps();

            try {
                // A fresh general map starts each save. If this throws, the previous
                // certificateValues is kept and extended.
                certificateValues = getGeneralCertificateMap();
            } catch (Exception e) {
            }

            //use screen to determine mapping
            if (viewFlipper.getDisplayedChild() == 1) {
                // The key object comes from the map GasCertificateMaps returns for screen 1 under
                // "key_object". The button answers are set on it and then flattened with
                // toFieldMap.
                try {
                    //keys
                    GasCertificateMaps.CertificateLegionellaKeysScreen1 screen1Keys = (GasCertificateMaps.CertificateLegionellaKeysScreen1) mapObject.getLegionellaMap(1).get("key_object");
                    //keys values

                    int atRiskTenantsValue = genericModel.getSpecialButtonValue(atRiskTenantsButton);
                    // Each control scheme answer is read as an int from its button's current
                    // state.
                    int writtenControlValue = genericModel.getSpecialButtonValue(writtenControlSchemeButton);
                    int responsiblePersonValue = genericModel.getSpecialButtonValue(responsiblePersonButton);
                    int rolesDutiesValue = genericModel.getSpecialButtonValue(rolesDutiesButton);
                    int suitableControlValue = genericModel.getSpecialButtonValue(suitableControlMeasuresButton);
                    int controlMeasuresValue = genericModel.getSpecialButtonValue(controlMeasuresButton);
                    int remedialImplementedValue = genericModel.getSpecialButtonValue(remedialActionImplementedButton);
                    int actionsRecordedValue = genericModel.getSpecialButtonValue(actionsRecordedButton);
                    int schematicValue = genericModel.getSpecialButtonValue(schematicDiagramButton);
                    int staffTrainingValue = genericModel.getSpecialButtonValue(staffTrainingButton);
                    int tenantsAdvisedValue = genericModel.getSpecialButtonValue(tenantsAdvisedButton);
                    int mainsPressureValue = genericModel.getSpecialButtonValue(mainsPressureWaterButton);
                    int hotWaterStorageValue = genericModel.getSpecialButtonValue(hotWaterStorageButton);
                    int coldWaterStorageValue = genericModel.getSpecialButtonValue(coldWaterStorageButton);
                    int hotColdWaterStorageValue = genericModel.getSpecialButtonValue(hotColdWaterStorageButton);


                    //assign keys values
                    screen1Keys.setAtrisktenants(atRiskTenantsValue);
                    screen1Keys.setWrittencontrolscheme(writtenControlValue);
                    screen1Keys.setResponsiblepersonappointed(responsiblePersonValue);
                    screen1Keys.setRolesduties(rolesDutiesValue);
                    screen1Keys.setSuitablecontrolmeasures(suitableControlValue);
                    screen1Keys.setControlmeasuresimplemented(controlMeasuresValue);
                    screen1Keys.setRemedialactionimplemented(remedialImplementedValue);
                    screen1Keys.setActionsrecorded(actionsRecordedValue);
                    screen1Keys.setStafftraining(staffTrainingValue);
                    screen1Keys.setSchematicdiagram(schematicValue);
                    screen1Keys.setTenantsadvised(tenantsAdvisedValue);
                    screen1Keys.setMainspressurewater(mainsPressureValue);
                    screen1Keys.setHotwaterstorage(hotWaterStorageValue);
                    screen1Keys.setColdwaterstorage(coldWaterStorageValue);
                    screen1Keys.setHotcoldwaterstorage(hotColdWaterStorageValue);

                    //set values to certificate map
                    fieldMap = AbstractCertificates.toFieldMap(screen1Keys);

                } catch (Exception e) {
                    Log.d("Error", "Error to get keys for screen 1", e);
                    GeneralMethods.logException(e, this);
                }
            } else if (viewFlipper.getDisplayedChild() == 2) {
                try {
                    //keys
                    GasCertificateMaps.CertificateLegionellaKeysScreen2 screen2Keys = (GasCertificateMaps.CertificateLegionellaKeysScreen2) mapObject.getLegionellaMap(2).get("key_object");
                    //keys values

                    showers = GeneralMethods.toInteger(showersEdit.getText().toString().trim());
                    // Counts are read from the trimmed field text and kept in the int fields, so a
                    // later load renders what was saved here.
                    spraytaps = GeneralMethods.toInteger(spraytapsEdit.getText().toString().trim());
                    tmv = GeneralMethods.toInteger(tmvEdit.getText().toString().trim());
                    expansionVessels = GeneralMethods.toInteger(expansionVesselsEdit.getText().toString().trim());
                    waterSoftenersValueInt = GeneralMethods.toInteger(waterSoftenersEdit.getText().toString().trim());
                    cwStorageTanks = GeneralMethods.toInteger(cwStorageTanksEdit.getText().toString().trim());
                    hwCylinders = GeneralMethods.toInteger(hwCylindersEdit.getText().toString().trim());
                    pouWaterHeaters = GeneralMethods.toInteger(pouWaterHeatersEdit.getText().toString().trim());
                    combinationHeaters = GeneralMethods.toInteger(combinationHeatersEdit.getText().toString().trim());
                    pumps = GeneralMethods.toInteger(pumpsEdit.getText().toString().trim());
                    nonMainsWaterSupply = GeneralMethods.toInteger(nonMainsSupplyEdit.getText().toString().trim());
                    fountainsFeatures = GeneralMethods.toInteger(fountainsEdit.getText().toString().trim());
                    whirlpoolBathtubs = GeneralMethods.toInteger(whirlpoolEdit.getText().toString().trim());
                    airConditioning = GeneralMethods.toInteger(airConditioningEdit.getText().toString().trim());
                    fireHose = GeneralMethods.toInteger(fireHoseEdit.getText().toString().trim());

                    //assign keys values
                    screen2Keys.setShowers(showers);
                    screen2Keys.setSpraytaps(spraytaps);
                    screen2Keys.setTmv(tmv);
                    screen2Keys.setExpansionvessels(expansionVessels);
                    screen2Keys.setWatersofteners(waterSoftenersValueInt);
                    screen2Keys.setCwstoragetanks(cwStorageTanks);
                    screen2Keys.setHwcylinders(hwCylinders);
                    screen2Keys.setPouwaterheaters(pouWaterHeaters);
                    screen2Keys.setCombinationheaters(combinationHeaters);
                    screen2Keys.setPumps(pumps);
                    screen2Keys.setNonmainswatersupply(nonMainsWaterSupply);
                    screen2Keys.setFountainsfeatures(fountainsFeatures);
                    screen2Keys.setWhirlpoolbathtubs(whirlpoolBathtubs);
                    screen2Keys.setAirconditioning(airConditioning);
                    screen2Keys.setFirehose(fireHose);

                    //set values to certificate map
                    fieldMap = AbstractCertificates.toFieldMap(screen2Keys);

                } catch (Exception e) {
                    Log.d("Error", "Error to get key values for screen 2", e);
                    GeneralMethods.logException(e, this);
                }
            } else if (viewFlipper.getDisplayedChild() == 3) {
                //water storage tanks
                certificateValues.put("waterstorageuuids", waterStorageUuids);
            } else if (viewFlipper.getDisplayedChild() == 4) {
                // Screen 4 keeps its answers in their own nested map under "waterdistribution"
                // instead of merging them into fieldMap, matching the shape loadCertificateDetails
                // reads.
                try {
                    //keys
                    GasCertificateMaps.CertificateLegionellaKeysScreen4 screen4Keys = (GasCertificateMaps.CertificateLegionellaKeysScreen4) mapObject.getLegionellaMap(4).get("key_object");
                    //keys values

                    allShowersSprayTaps = genericModel.getSpecialButtonValue(allShowersSprayTapsButton);
                    allOutletsAppear = genericModel.getSpecialButtonValue(allOutletsAppearButton);
                    systemFreeExcessively = genericModel.getSpecialButtonValue(systemFreeExcessivelyButton);
                    systemFreeDead = genericModel.getSpecialButtonValue(systemFreeDeadButton);
                    // The close-running-pipes answer is held in hwFlowVoids and passed to
                    // setCloserunningpipes below.
                    hwFlowVoids = genericModel.getSpecialButtonValue(closeRunningPipesButton);
                    pipeworkFreeAreas = genericModel.getSpecialButtonValue(pipeworkFreeAreasButton);
                    outdoorPipeworkValueInt = genericModel.getSpecialButtonValue(outdoorPipeworkButton);
                    tmvSiteCloseValueInt = genericModel.getSpecialButtonValue(tmvSiteCloseButton);
                    tmvCorrectlyValueInt = genericModel.getSpecialButtonValue(tmvOperatingCorrectlyButton);
                    expansionVesselsMountedValueInt  = genericModel.getSpecialButtonValue(expansionVesselsMountedButton);

                    //assign keys values
                    screen4Keys.setAllshowersspraytaps(allShowersSprayTaps);
                    screen4Keys.setAlloutletsappear(allOutletsAppear);
                    screen4Keys.setSystemfreeexcessively(systemFreeExcessively);
                    screen4Keys.setSystemfreedead(systemFreeDead);
                    screen4Keys.setCloserunningpipes(hwFlowVoids);
                    screen4Keys.setPipeworkfreeareas(pipeworkFreeAreas);
                    screen4Keys.setOutdoorpipework(outdoorPipeworkValueInt);
                    screen4Keys.setTmvsitedclose(tmvSiteCloseValueInt);
                    screen4Keys.setTmvoperatingcorrectly(tmvCorrectlyValueInt);
                    screen4Keys.setExpansionvesselsmounted(expansionVesselsMountedValueInt);

                    //set values to certificate map
                    Map<String, Object> waterDistributionMap = AbstractCertificates.toFieldMap(screen4Keys);
                    // Stored as one nested map, so loadCertificateDetails reads these values from
                    // properties.get("waterdistribution").
                    certificateValues.put("waterdistribution", waterDistributionMap);

                } catch (Exception e) {
                    Log.d("Error", "Error to get keys for certificate screen 4", e);
                    GeneralMethods.logException(e, this);
                }
            } else if (viewFlipper.getDisplayedChild() == 5) {
                //hot water cylinder
                certificateValues.put("hotwatercylinderuuids", hotWaterCylinderUuids);
            } else if (viewFlipper.getDisplayedChild() == 6) {
                //remedial action plan
                certificateValues.put("remedialactionplanuuids", remedialActionPlanUuids);
            } else if (viewFlipper.getDisplayedChild() == 7) {
                // Screen 7 reads each voids/annually button pair and flattens screen7Keys into
                // fieldMap. Unlike screens 1, 2 and 4, a failure here is only logged to the debug
                // log.
                try {

                    //keys
                    GasCertificateMaps.CertificateLegionellaKeysScreen7 screen7Keys = (GasCertificateMaps.CertificateLegionellaKeysScreen7) mapObject.getLegionellaMap(7).get("key_object");
                    //keys values

                    thermallyVoids = genericModel.getSpecialButtonValue(thermallyDisinfectVoidsButton);
                    thermallyAnnually = genericModel.getSpecialButtonValue(thermallyDisinfectAnnuallyButton);
                    flushVoids = genericModel.getSpecialButtonValue(flushThroughVoidsButton);
                    flushAnnually = genericModel.getSpecialButtonValue(flushThroughAnnuallyButton);
                    descaleVoids = genericModel.getSpecialButtonValue(cleanDescaleVoidsButton);
                    descaleAnnually = genericModel.getSpecialButtonValue(cleanDescaleAnnuallyButton);
                    sentinelVoids = genericModel.getSpecialButtonValue(sentinelTapsVoidsButton);
                    sentinelAnnually = genericModel.getSpecialButtonValue(sentinelTapsAnnuallyButton);
                    hwCylinderVoids = genericModel.getSpecialButtonValue(hwCylinderVoidsButton);
                    hwCylinderAnnually = genericModel.getSpecialButtonValue(hwCylinderAnnuallyButton);
                    supplyPipeVoids = genericModel.getSpecialButtonValue(supplyPipeVoidsButton);
                    supplyPipeAnnually = genericModel.getSpecialButtonValue(supplyPipeAnnuallyButton);
                    pouVoids = genericModel.getSpecialButtonValue(pouVoidsButton);
                    pouAnnually  = genericModel.getSpecialButtonValue(pouAnnuallyButton);
                    refillVoids = genericModel.getSpecialButtonValue(inspectRefillWaterVoidsButton);
                    refillAnnually = genericModel.getSpecialButtonValue(inspectRefillWaterAnnuallyButton);
                    cwTankVoids = genericModel.getSpecialButtonValue(checkTempCwVoidsButton);
                    cwTankAnnually  = genericModel.getSpecialButtonValue(checkTempCwAnnuallyButton);
                    interiorCwTankVoids = genericModel.getSpecialButtonValue(inspectInteriorVoidsButton);
                    interiorCwTankAnnually = genericModel.getSpecialButtonValue(inspectInteriorAnnuallyButton);
                    drainVoids  = genericModel.getSpecialButtonValue(conditionWaterVoidsButton);
                    drainAnnually = genericModel.getSpecialButtonValue(conditionWaterAnnuallyButton);
                    servicingVoids = genericModel.getSpecialButtonValue(arrangeServicingVoidsButton);
                    servicingAnnually  = genericModel.getSpecialButtonValue(arrangeServicingAnnuallyButton);

                    //assign keys values
                    screen7Keys.setThermallydisinfectvoids(thermallyVoids);
                    screen7Keys.setThermallydisinfectannually(thermallyAnnually);
                    screen7Keys.setFlushthroughinfrequentlyvoids(flushVoids);
                    screen7Keys.setFlushthroughinfrequentlyannually(flushAnnually);
                    screen7Keys.setDescaleanddisinfectshowerheadsvoids(descaleVoids);
                    screen7Keys.setDescaleanddisinfectshowerheadsannually(descaleAnnually);
                    screen7Keys.setTemperatureofsentineltapsvoids(sentinelVoids);
                    screen7Keys.setTemperatureofsentineltapsannually(sentinelAnnually);
                    screen7Keys.setTemperatureofhwcylinderflowvoids(hwCylinderVoids);
                    screen7Keys.setTemperatureofhwcylinderflowannually(hwCylinderAnnually);
                    screen7Keys.setTemperatureofsupplypipetotmvsvoids(supplyPipeVoids);
                    screen7Keys.setTemperatureofsupplypipetotmvsannually(supplyPipeAnnually);
                    screen7Keys.setTemperatureofpouwaterwheateroutletsvoids(pouVoids);
                    screen7Keys.setTemperatureofpouwaterwheateroutletsannually(pouAnnually);
                    screen7Keys.setRefillanywatersoftenerswithsaltvoids(refillVoids);
                    screen7Keys.setRefillanywatersoftenerswithsaltannually(refillAnnually);
                    screen7Keys.setCwstoragetanknearesttoandfurthestfromballvalvevoids(cwTankVoids);
                    screen7Keys.setCwstoragetanknearesttoandfurthestfromballvalveannually(cwTankAnnually);
                    screen7Keys.setInteriorofcwstoragetankvoids(interiorCwTankVoids);
                    screen7Keys.setInteriorofcwstoragetankannually(interiorCwTankAnnually);
                    screen7Keys.setWaterfromhwcylinderdrainvalvevoids(drainVoids);
                    screen7Keys.setWaterfromhwcylinderdrainvalveannually(drainAnnually);
                    screen7Keys.setArrangeforservicingvoids(servicingVoids);
                    screen7Keys.setArrangeforservicingannually(servicingAnnually);

                    //set values to certificate map
                    fieldMap = AbstractCertificates.toFieldMap(screen7Keys);

                } catch (Exception e) {
                    Log.d("Error", "Error to get keys for certificate screen 7", e);
                }
            } else if (viewFlipper.getDisplayedChild() == 8) {
                //comments
                commentsValue = commentsText.getText().toString().trim();
                // Comments are stored trimmed. An empty box stores an empty string.
                certificateValues.put("comments",commentsValue);
            } else if (viewFlipper.getDisplayedChild() == 9) {
                // Screen 9 saves the customer signature, and the general map is still written
                // afterwards by the update below.
                saveCustomerSignature();
            } else if (viewFlipper.getDisplayedChild() == 10) {
                // Screen 10 saves the engineer signature with false as its argument before the
                // shared document update.
                saveEngineerSignature(false);
            }

            //update certificate document
            if (fieldMap != null) {
                // Screen fields go over the general map, so a screen key with the same name as a
                // general key wins.
                certificateValues.putAll(fieldMap);
            }

            //the certificate might need the id before its been created
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                // The first save of a new certificate adopts the id of the document created with
                // the activity, and that id is then reused for every later update.
                certificateUuid = certificateDocument.getId();
            }
            //update certificate details
            updateCertificateDocument(certificateValues, certificateUuid);

        } catch (Exception e) {
            Log.d("Error", "Error to insert legionella certificate document", e);

        }
    }

    /**
     * Zero is treated as "no value" and leaves the field's text unchanged.
     */
    void setEditTextValue(int value, EditText editText){
        if(value != 0){
            try {
                editText.setText(String.valueOf(value));
            } catch (Exception e){
                Log.d("Error", "Erro to set edit text value", e);
            }
        }
    }
    @Override
    public void onLoaderReset(Loader<Query> loader){
    }

    /**
     * button click listener
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            switch (view.getId()){
                //enable service linking
                case R.id.servicelink:
                    // Shows the service due section and resets the spinner to the placeholder,
                    // which also puts the default date back in the text.
                    serviceDueLayout.setVisibility(View.VISIBLE);
                    serviceTypeSpinner.setSelection(0);
                    break;
                case R.id.toolbar_back:
                    //go to back screen
                    viewFlipper = setBackwardAnimation();
                    // All three scroll calls move the content back to the top for the previous
                    // screen.
                    contentScroll.fullScroll(ScrollView.FOCUS_UP);
                    contentScroll.pageScroll(ScrollView.FOCUS_UP);
                    contentScroll.smoothScrollTo(0, 0);
                    // Back skips validation: only Next checks the checkboxes and signatures.
                    navigatingBack = true;
                    signaturesSkipped = false;
                    hideKeyboard();
                    nextAllowed = true;
                    try {
                        // Leaving the last screen backwards puts Next back in place of Save and
                        // marks the certificate as not ready to save.
                        if (toolbarSaveText.getVisibility() == View.VISIBLE) {
                            toolbarSaveText.setVisibility(View.GONE);
                            toolbarNextText.setVisibility(View.VISIBLE);
                            isSubmittedFlag = false;
                        }
                    } catch(Exception e){
                    }
                    try{
                        // tabLabel follows the checkboxes, with customer taking precedence when
                        // both are ticked.
                        if(customerCheckBox.isChecked()){
                            tabLabel = getString(R.string.tab_customer);
                        } else  if(landlordCheckBox.isChecked()){
                            tabLabel = getString(R.string.landlord);
                        }
                    } catch(Exception e){
                    }

                    // On the first screen Back closes the activity without saving. The return
                    // skips the rest of this case.
                    if (viewFlipper.getDisplayedChild() == 0) {
                        try{
                            finish();
                            ResourceHelper.transitionSlideRight(CertificateLegionellaAddEditActivity.this);
                            return;
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    } else{
                        //save certificate
                        saveCertificate();
                        // Every other screen is saved before moving back, so edits on the screen
                        // being left are kept.
                        viewFlipper.showPrevious();
                    }
                    break;
                case R.id.toolbar_next:
                    // Next first validates the screen being left, then saves it and moves forward
                    // only if nextAllowed is still true.
                    hideKeyboard();
                    // Because navigatingBack is cleared here, the !navigatingBack checks in the
                    // validation below pass on every Next.
                    navigatingBack = signaturesSkipped = false;
                    contentScroll.fullScroll(ScrollView.FOCUS_UP);
                    contentScroll.pageScroll(ScrollView.FOCUS_UP);
                    contentScroll.smoothScrollTo(0, 0);
                    viewFlipper = setForwardAnimation();
                    // The displayed child is still the screen being left: the forward animation is
                    // set here, but the page only changes at showNext below.
                    try{
                        if(customerCheckBox.isChecked()){
                            tabLabel = getString(R.string.tab_customer);
                        } else  if(landlordCheckBox.isChecked()){
                            tabLabel = getString(R.string.landlord);
                        }
                    } catch(Exception e){
                    }
                    //validate data entry
                    nextAllowed = true;
                    // Screen 0 requires a customer or landlord selection. Without one a toast is
                    // shown and nothing is saved.
                    if (viewFlipper.getDisplayedChild() == 0) {
                        try {
                            if (!navigatingBack) {
                                if(!customerCheckBox.isChecked() && !landlordCheckBox.isChecked()) {
                                    nextAllowed = false;
                                    String error = getString(R.string.error_customer_selection);
                                    Toast.makeText(CertificateLegionellaAddEditActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else if (viewFlipper.getDisplayedChild() == 9) {
                        try {
                            if (!navigatingBack) {
                                // The customer signature is checked only when someone other than
                                // "no person present" received the certificate.
                                String customerIsPresent = DBHelper.nullToEmpty(receivedBySpinner.getSelectedItem().toString().trim());
                                String compareValue = getString(R.string.no_person_present);
                                if (!customerIsPresent.equals(compareValue)) {
                                    Boolean cancelValidation = validateCustomerSignature();
                                    // validateCustomerSignature returns true to cancel, so its
                                    // result is inverted into nextAllowed.
                                    nextAllowed = cancelValidation ? false : true;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else if (viewFlipper.getDisplayedChild() == 10) {
                        try {
                            if (!navigatingBack) {
                                // Screen 10 blocks Next until engineerSigned is true.
                                if (!engineerSigned) {
                                    nextAllowed = false;
                                    String message = getString(R.string.error_engineer_signature);
                                    Toast.makeText(CertificateLegionellaAddEditActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    //save certificate
                    if (nextAllowed) {
                        // The save happens before the page changes, so it uses the mapping for the
                        // screen being left.
                        saveCertificate();
                        // Moving on from the customer signature screen swaps Next for Save and
                        // marks the certificate ready to save.
                        if (viewFlipper.getDisplayedChild() == 9) {
                            toolbarNextText.setVisibility(View.GONE);
                            toolbarSaveText.setVisibility(View.VISIBLE);
                            isSubmittedFlag = true;
                        }
                        viewFlipper.showNext();
                    }
                    break;
                case R.id.add:
                    // A "dialog" fragment that is already showing blocks a second one, so quick
                    // repeated taps open only one.
                    if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                        // With 0, 1 or 2 tanks the add dialog opens, so at most 3 tanks can be
                        // added; with 3 or more a toast explains the limit.
                        if (waterStorageItems.size() <= 2) {
                            //fired when a + button is clicked
                            WaterStorageTankAddEditFragment addEditFragment = WaterStorageTankAddEditFragment.newInstance(entityUuid, certificateUuid, jobUuid, null);
                            // SHow the dialog
                            addEditFragment.show(getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(CertificateLegionellaAddEditActivity.this, getString(R.string.error_multiple_selecttype), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.hotwatercylinderaddbutton:
                    // The cylinder limit is also 3 (sizes 0 to 2). Here the size is checked before
                    // the open-dialog check, so the limit toast can appear even while a dialog is
                    // open.
                    if(hotWaterCylinderItems.size() <= 2){
                        if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                            //fired when a + button is clicked
                            HotWaterCylinderAddEditFragment addEditFragment = HotWaterCylinderAddEditFragment.newInstance(entityUuid, certificateUuid, jobUuid, null);
                            // SHow the dialog
                            addEditFragment.show(getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(CertificateLegionellaAddEditActivity.this, getString(R.string.error_multiple_selecttype), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.remedialactionplanaddbutton:
                    // Up to 6 remedial action plans can be added (sizes 0 to 5 pass).
                    if(remedialActionItems.size() <= 5){
                        if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                            //fired when a + button is clicked
                            RemedialActionPlanAddEditFragment addEditFragment = RemedialActionPlanAddEditFragment.newInstance(entityUuid, certificateUuid, jobUuid, null);
                            // SHow the dialog
                            addEditFragment.show(getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(CertificateLegionellaAddEditActivity.this, getString(R.string.error_multiple_selecttype), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.atrisktenantsbutton:
                    // Every answer case hands its button to genericModel.setButtonValues, which
                    // changes that button's stored answer. A new answer button needs its own case
                    // here.
                    genericModel.setButtonValues(atRiskTenantsButton);
                    break;
                case R.id.writtencontrolschemebutton:
                    genericModel.setButtonValues(writtenControlSchemeButton);
                    break;
                case R.id.responsiblepersonappointedbutton:
                    genericModel.setButtonValues(responsiblePersonButton);
                    break;
                case R.id.rolesdutiesbutton:
                    genericModel.setButtonValues(rolesDutiesButton);
                    break;
                case R.id.suitablecontrolmeasuresbutton:
                    genericModel.setButtonValues(suitableControlMeasuresButton);
                    break;
                case R.id.controlmeasuresimplementedbutton:
                    genericModel.setButtonValues(controlMeasuresButton);
                    break;
                case R.id.remedialactionimplementedbutton:
                    genericModel.setButtonValues(remedialActionImplementedButton);
                    break;
                case R.id.actionsrecordedbutton:
                    genericModel.setButtonValues(actionsRecordedButton);
                    break;
                case R.id.schematicdiagrambutton:
                    genericModel.setButtonValues(schematicDiagramButton);
                    break;
                case R.id.stafftrainingbutton:
                    genericModel.setButtonValues(staffTrainingButton);
                    break;
                case R.id.tenantsadvisedbutton:
                    genericModel.setButtonValues(tenantsAdvisedButton);
                    break;
                case R.id.mainspressurewaterbutton:
                    genericModel.setButtonValues(mainsPressureWaterButton);
                    break;
                case R.id.hotwaterstoragebutton:
                    genericModel.setButtonValues(hotWaterStorageButton);
                    break;
                case R.id.coldwaterstoragebutton:
                    genericModel.setButtonValues(coldWaterStorageButton);
                    break;
                case R.id.hotcoldwaterstoragebutton:
                    genericModel.setButtonValues(hotColdWaterStorageButton);
                    break;
                case R.id.thermallydisinfectvoidsbutton:
                    genericModel.setButtonValues(thermallyDisinfectVoidsButton);
                    break;
                case R.id.thermallydisinfectannuallybutton:
                    genericModel.setButtonValues(thermallyDisinfectAnnuallyButton);
                    break;
                case R.id.flushthroughinfrequentlyvoidsbutton:
                    genericModel.setButtonValues(flushThroughVoidsButton);
                    break;
                case R.id.flushthroughinfrequentlyannuallybutton:
                    genericModel.setButtonValues(flushThroughAnnuallyButton);
                    break;
                case R.id.cleandescalevoidsbutton:
                    genericModel.setButtonValues(cleanDescaleVoidsButton);
                    break;
                case R.id.cleandescaleanuallybutton:
                    genericModel.setButtonValues(cleanDescaleAnnuallyButton);
                    break;
                case R.id.checktemperaturesentineltapsvoidsbutton:
                    genericModel.setButtonValues(sentinelTapsVoidsButton);
                    break;
                case R.id.checktemperaturesentineltapsannuallybutton:
                    genericModel.setButtonValues(sentinelTapsAnnuallyButton);
                    break;
                case R.id.checktemperaturehwcylindervoidsbutton:
                    genericModel.setButtonValues(hwCylinderVoidsButton);
                    break;
                case R.id.checktemperaturehwcylinderannuallybutton:
                    genericModel.setButtonValues(hwCylinderAnnuallyButton);
                    break;
                case R.id.checktemperaturesupplypipevoidsbutton:
                    genericModel.setButtonValues(supplyPipeVoidsButton);
                    break;
                case R.id.checktemperaturesupplypipeannuallybutton:
                    genericModel.setButtonValues(supplyPipeAnnuallyButton);
                    break;
                case R.id.checktemperaturepouvoidsbutton:
                    genericModel.setButtonValues(pouVoidsButton);
                    break;
                case R.id.checktemperaturepouannuallybutton:
                    genericModel.setButtonValues(pouAnnuallyButton);
                    break;
                case R.id.inspectrefillwatervoidsbutton:
                    genericModel.setButtonValues(inspectRefillWaterVoidsButton);
                    break;
                case R.id.inspectrefillwaterannuallybutton:
                    genericModel.setButtonValues(inspectRefillWaterAnnuallyButton);
                    break;
                case R.id.checktemperaturecwvoidsbutton:
                    genericModel.setButtonValues(checkTempCwVoidsButton);
                    break;
                case R.id.checktemperaturecwannuallybutton:
                    genericModel.setButtonValues(checkTempCwAnnuallyButton);
                    break;
                case R.id.inspectinteriorvoidsbutton:
                    genericModel.setButtonValues(inspectInteriorVoidsButton);
                    break;
                case R.id.inspectinteriorannuallybutton:
                    genericModel.setButtonValues(inspectInteriorAnnuallyButton);
                    break;
                case R.id.checkconditionwatervoidsbutton:
                    genericModel.setButtonValues(conditionWaterVoidsButton);
                    break;
                case R.id.checkconditionwaterannuallybutton:
                    genericModel.setButtonValues(conditionWaterAnnuallyButton);
                    break;
                case R.id.arrangeservicingvoidsbutton:
                    genericModel.setButtonValues(arrangeServicingVoidsButton);
                    break;
                case R.id.arrangeservicingannuallybutton:
                    genericModel.setButtonValues(arrangeServicingAnnuallyButton);
                    break;
                case R.id.allshowersspraytaps:
                    genericModel.setButtonValues(allShowersSprayTapsButton);
                    break;
                case R.id.alloutletsappearbutton:
                    genericModel.setButtonValues(allOutletsAppearButton);
                    break;
                case R.id.systemfreeexcessivelybutton:
                    genericModel.setButtonValues(systemFreeExcessivelyButton);
                    break;
                case R.id.systemfreedeadbutton:
                    genericModel.setButtonValues(systemFreeDeadButton);
                    break;
                case R.id.closerunningpipesbutton:
                    genericModel.setButtonValues(closeRunningPipesButton);
                    break;
                case R.id.pipeworkfreeareasbutton:
                    genericModel.setButtonValues(pipeworkFreeAreasButton);
                    break;
                case R.id.outdoorpipeworkbutton:
                    genericModel.setButtonValues(outdoorPipeworkButton);
                    break;
                case R.id.tmvsitedclosebutton:
                    genericModel.setButtonValues(tmvSiteCloseButton);
                    break;
                case R.id.tmvoperatingcorrectlybutton:
                    genericModel.setButtonValues(tmvOperatingCorrectlyButton);
                    break;
                case R.id.expansionvesselsmountedbutton:
                    genericModel.setButtonValues(expansionVesselsMountedButton);
                    break;
            }
        }
    };

    /**
     * These lists are replaced wholesale by the live query listeners, and each is passed in a new
     * adapter every time.
     */
    ArrayList<WaterStorageDetailsItem> waterStorageItems = new ArrayList<WaterStorageDetailsItem>();
    ArrayList<HotWaterCylinderDetailsItem> hotWaterCylinderItems = new ArrayList<HotWaterCylinderDetailsItem>();
    ArrayList<RemedialActionPlanDetailsItem> remedialActionItems = new ArrayList<RemedialActionPlanDetailsItem>();
    LegionellaStorageListAdapter waterStorageAdapter;
    LegionellaHotWaterCylindersAdapter hotWaterCylinderAdapter;
    RemedialActionPlanAdapter remedialActionAdapter;
    WaterStorageDetailsItem waterStorageItem;
    HotWaterCylinderDetailsItem hotWaterCylinderItem;
    RemedialActionPlanDetailsItem remedialActionItem;
    /**
     * Refilled in each live query result and written to the certificate when screen 3, 5 or 6 is
     * saved.
     */
    List waterStorageUuids, hotWaterCylinderUuids, remedialActionPlanUuids;

    //live queries
    LiveQuery waterStorageQuery, hotWaterCylinderQuery, remedialActionQuery;

    /**
     * Opens the details dialog for a tapped tank with a copy of its item built from the item's
     * getters. The "dialog" tag check stops two dialogs from opening at once.
     */
    AdapterView.OnItemClickListener storageItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            try{
                if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                   WaterStorageDetailsItem item = (WaterStorageDetailsItem) parent.getItemAtPosition(position);
                    // A new item is built from the tapped item's values instead of passing the
                    // list's own item.
                    WaterStorageDetailsItem detailsItem = new WaterStorageDetailsItem(item.getDateTime(), item.getUuid(),
                            item.getTankpipeworkrust(), item.getTankmadeapproved(), item.getTightfitting(),
                            item.getTankpipeworkinsulated(), item.getTankcleanwater(),
                            item.getTankfreedebris(), item.getGoodWatermovement(), item.getInsectscreens(),
                            item.getVentpopdischarge(), item.getTankrightsize());

                    ColdWaterStorageDetailsFragment editFragment = ColdWaterStorageDetailsFragment.newInstance(entityUuid, certificateUuid, jobUuid, detailsItem);
                    // SHow the dialog
                    editFragment.show(getSupportFragmentManager(), "dialog");
                }
            } catch(Exception e){
            }
        }
    };
    /**
     * Same pattern for cylinders: the tapped item is copied, including all eight text readings,
     * into the details fragment.
     */
    AdapterView.OnItemClickListener cylinderItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            try{
                if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {

                    HotWaterCylinderDetailsItem item = (HotWaterCylinderDetailsItem) parent.getItemAtPosition(position);
                    HotWaterCylinderDetailsItem detailsItem = new HotWaterCylinderDetailsItem(item.getDateTime(), item.getUuid(),
                            item.getCylinder_pipework(), item.getCylinder_approved_materials(), item.getCylinder_pipework_adequately(),
                            item.getCylinder_rightsize(), item.getCylinder_drainvalve(), item.getDraw_off_water(),
                            item.getCylinder_located(), item.getTemperature_guage(), item.getTimed_stunt(), item.getMultiple_cylinders(),
                            item.getCw_storage_tank_to_ballvalve(), item.getCw_storage_tank_from_ballvalve(), item.getHw_cylinder_flow_pipe(),
                            item.getHw_cylinder_return_pipe(), item.getNearest_hw_sentinel(), item.getFurthest_hw_sentinel(), item.getNearest_cw_sentinel(),
                            item.getFurthest_cw_sentinel());
                    HotWaterCylinderDetailsFragment editFragment = HotWaterCylinderDetailsFragment.newInstance(entityUuid, certificateUuid, jobUuid, detailsItem);
                    // SHow the dialog
                    editFragment.show(getSupportFragmentManager(), "dialog");
                }
            } catch(Exception e){
            }
        }
    };
    /**
     * Same pattern for remedial plans: component, location, risk, action and rating are copied
     * into the details fragment.
     */
    AdapterView.OnItemClickListener remedialItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            try{
                if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                    RemedialActionPlanDetailsItem item = (RemedialActionPlanDetailsItem) parent.getItemAtPosition(position);
                    RemedialActionPlanDetailsItem detailsItem = new RemedialActionPlanDetailsItem(item.getDateTime(), item.getUuid(), item.getComponent(),
                            item.getLocation(), item.getRisk(), item.getRemedial_action(),
                            item.getRating());

                    LegionellaRemedialActionPlanDetailsFragment editFragment = LegionellaRemedialActionPlanDetailsFragment.newInstance(entityUuid, certificateUuid, jobUuid, detailsItem);
                    // SHow the dialog
                    editFragment.show(getSupportFragmentManager(), "dialog");
                }
            } catch(Exception e){
            }
        }
    };


    /**
     * Shared by the next service date text and its layout.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            showDatePicker(true);
        }
    };

    LiveQuery.ChangeListener storageQueryListener = new LiveQuery.ChangeListener(){
        // Rebuilds the tank list and uuid list from every query row, sorts by creation time and
        // installs a new adapter on the main thread. A null enumerator keeps the previous lists
        // but still re-sorts and redisplays them.
        @Override
        public void changed(final LiveQuery.ChangeEvent event){
            QueryEnumerator queryEnumerator = event.getRows();
            if (queryEnumerator != null) {
                // New lists on every result mean rows deleted since the last result disappear, and
                // the uuid list saved on screen 3 matches exactly what is shown.
                waterStorageItems = new ArrayList<WaterStorageDetailsItem>();
                waterStorageUuids = new ArrayList();
                while (queryEnumerator.hasNext()) {
                    try {
                        // A new item for each row, because the list keeps a reference to every
                        // item it holds.
                        waterStorageItem = new WaterStorageDetailsItem(0, "", 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0);
                        QueryRow queryRow = queryEnumerator.next();
                        Document doc = queryRow.getDocument();
                        if (doc != null) {
                            Map<String, Object> properties = doc.getProperties();
                            String uuid = (String) properties.get("uuid");
                            //fields
                            int tankPipeworkRust = 0, tankMadeApproved = 0, tightFitting = 0, tankInsulated = 0,
                                    tankCleanWater = 0, tankFreeDebris = 0, goodWaterMovement = 0, insectScreens = 0,
                                    ventPopDischarge = 0, tankRightSize = 0;

                            rustAndCorrosionValue = properties.get("tankpipeworkrustandcorrosion");
                            madeApprovalMaterialsValue = properties.get("tankmadeapprovalmeterials");
                            tightFittingValue = properties.get("tightfittingcover");
                            insulatedValue = properties.get("tankpipeworkadequatelyinsulated");
                            cleanWaterValue = properties.get("tankcleanwater");
                            freeFromDebrisValue = properties.get("tankfreefromdebris");
                            goodWaterMovementValue = properties.get("goodwatermovement");
                            insectScreensValue = properties.get("insectscreenfitted");
                            ventPopValue = properties.get("ventpopdischarges");
                            rightSizeValue = properties.get("tankrightsize");

                            // A missing or false "shouldProcess" means the stored creation time is
                            // UTC and is converted to local time. True means it is used as stored.
                            Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                            Map<String, String> dateMap = (Map) properties.get("createdondatetime");
                            String rawDate = "";
                            // Creation times are parsed as "yyyy-MM-dd HH:mm:ss", the format used
                            // for sorting.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date newDate = null;
                            try {
                                if (dateMap != null && dateMap.size() != 0) {
                                    rawDate = dateMap.get("date");
                                }
                                if (shouldProcess == null || !shouldProcess) {
                                    try {
                                        rawDate = GeneralMethods.convertUtcToLocal(rawDate);
                                    } catch (Exception e) {
                                    }
                                }
                                // If the date fails to parse, newDate stays null. The later
                                // getTime call then throws into the row's catch, and that tank is
                                // left out of both lists.
                                newDate = sdf.parse(rawDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            //cast values to integers
                            tankPipeworkRust = GeneralMethods.toInteger(rustAndCorrosionValue);
                            // Each stored tank answer is converted to an int for the item.
                            tankMadeApproved = GeneralMethods.toInteger(madeApprovalMaterialsValue);
                            tightFitting = GeneralMethods.toInteger(tightFittingValue);
                            tankInsulated = GeneralMethods.toInteger(insulatedValue);
                            tankCleanWater = GeneralMethods.toInteger(cleanWaterValue);
                            tankFreeDebris = GeneralMethods.toInteger(freeFromDebrisValue);
                            goodWaterMovement = GeneralMethods.toInteger(goodWaterMovementValue);
                            insectScreens = GeneralMethods.toInteger(insectScreensValue);
                            ventPopDischarge = GeneralMethods.toInteger(ventPopValue);
                            tankRightSize = GeneralMethods.toInteger(rightSizeValue);

                            waterStorageItem.setUuid(uuid);
                            waterStorageItem.setDate(newDate.getTime());
                            waterStorageItem.setTankpipeworkrust(tankPipeworkRust);
                            waterStorageItem.setTankmadeapproved(tankMadeApproved);
                            waterStorageItem.setTightfitting(tightFitting);
                            waterStorageItem.setTankpipeworkinsulated(tankInsulated);
                            waterStorageItem.setTankcleanwater(tankCleanWater);
                            waterStorageItem.setTankfreedebris(tankFreeDebris);
                            waterStorageItem.setGoodWatermovement(goodWaterMovement);
                            waterStorageItem.setInsectscreens(insectScreens);
                            waterStorageItem.setVentpopdischarge(ventPopDischarge);
                            waterStorageItem.setTankrightsize(tankRightSize);

                            // Item and uuid are added together, so the two lists stay the same
                            // length and in row order until the sort.
                            waterStorageItems.add(waterStorageItem);
                            waterStorageUuids.add(uuid);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            try {
                // Only the item list is sorted, oldest creation time first. The uuid list keeps
                // query order.
                Collections.sort(waterStorageItems, new Comparator<WaterStorageDetailsItem>() {
                    @Override
                    public int compare(WaterStorageDetailsItem one, WaterStorageDetailsItem two) {
                        return one.getDateTime() < two.getDateTime() ? -1 : (one.getDateTime() > two.getDateTime() ? 1 : 0);
                    }
                });
                // The adapter swap and view changes are posted to the UI thread.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        waterStorageAdapter = new LegionellaStorageListAdapter(CertificateLegionellaAddEditActivity.this, waterStorageItems, waterStorageItems.size());
                        waterStorageList.setAdapter(waterStorageAdapter);
                        // The list height is set from its children, so the list inside the scroll
                        // view shows every tank without scrolling on its own.
                        GeneralMethods.setListViewHeightBasedOnChildren(waterStorageList);

                        //check if has water storage tanks
                        if (waterStorageAdapter.getCount() == 0) {
                            // With no tanks the header is hidden and the empty text and icon are
                            // shown. Otherwise the reverse.
                            waterStorageHeader.setVisibility(View.GONE);
                            GeneralMethods.showViews(waterStorageLayout, waterStorageEmptyText, waterStorageEmptyIcon, serviceDivider);
                            String emptyText = getString(R.string.certificate_no_storagetank);
                            waterStorageEmptyText.setText(emptyText);
                        } else {
                            waterStorageHeader.setVisibility(View.VISIBLE);
                            GeneralMethods.hideViews(waterStorageLayout, waterStorageEmptyText, waterStorageEmptyIcon, serviceDivider);
                        }

                        // The wheel is hidden after any result, empty or not.
                        loadingWheel.setVisibility(View.GONE);
                    }
                });
            } catch(Exception e){
                Log.d("Error",  "Error to set water storage tank adapter", e);
            }
        }
    };
    LiveQuery.ChangeListener cylinderQueryListener = new LiveQuery.ChangeListener(){
        // Does the same as the storage listener for cylinders: rebuilds lists, sorts by creation
        // time and posts the adapter swap. The ten check answers become ints, and the eight
        // readings are kept as text.
        @Override
        public void changed(final LiveQuery.ChangeEvent event){
            QueryEnumerator queryEnumerator = event.getRows();
            if (queryEnumerator != null) {
                hotWaterCylinderItems = new ArrayList<HotWaterCylinderDetailsItem>();
                hotWaterCylinderUuids = new ArrayList();
                while (queryEnumerator.hasNext()) {
                    try {
                        hotWaterCylinderItem = new HotWaterCylinderDetailsItem(0, "", 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", "");
                        QueryRow queryRow = queryEnumerator.next();
                        Document doc = queryRow.getDocument();
                        if (doc != null) {
                            Map<String, Object> properties = doc.getProperties();
                            String uuid = (String) properties.get("uuid");
                            //fields
                            int cylinderPipework = 0, cylinderApproved = 0, cylinderAdequately = 0, cylinderRightsize = 0,
                                    cylinderDrainValve = 0, drawOffWater = 0, cyllinderLocated = 0, temperatureGuage = 0,
                                    timedStunt = 0, multipleCylinders = 0;

                            Object cylinderPipeworkObj = properties.get("cylinderpipework");
                            Object cylinderApprovedObj = properties.get("cylinderapprovedmaterials");
                            Object cylinderAdequatelyObj = properties.get("cylinderpipeworkadequately");
                            Object cylinderRightsizeObj = properties.get("cylinderrightsize");
                            Object cylinderDrainValveObj = properties.get("cylinderdrainvalve");
                            Object drawOffWaterObj = properties.get("drawoffwater");
                            Object cyllinderLocatedObj = properties.get("cylinderlocated");
                            Object temperatureGuageObj = properties.get("temperatureguage");
                            Object timedStuntObj = properties.get("timedstunt");
                            Object multipleCylindersObj = properties.get("multiplecylinders");
                            // The readings go through shared fields before being set on the item.
                            // A missing reading is stored as null.
                            cwToBallValve = (String) properties.get("cwstoragetanktoballvalve");
                            cwFromBallValve = (String) properties.get("cwstoragetankfromballvalve");
                            hwFlowPipe = (String) properties.get("hwcylinderflowpipe");
                            hwReturnPipe = (String) properties.get("hwcylinderreturnpipe");
                            nearestHwSentinel = (String) properties.get("nearesthwsentinel");
                            furthestHwSentinel = (String) properties.get("furthesthwsentinel");
                            nearestCwSentinel = (String) properties.get("nearestcwsentinel");
                            furthestCwSentinel = (String) properties.get("furthestcwsentinel");

                            // The inner try catches every exception, so a row whose date fails to
                            // parse is dropped from both lists.
                            try {
                                Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                                Map<String, String> dateMap = (Map) properties.get("createdondatetime");
                                String rawDate = "";
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date newDate = null;
                                try {
                                    if (dateMap != null && dateMap.size() != 0) {
                                        rawDate = dateMap.get("date");
                                    }
                                    if (shouldProcess == null || !shouldProcess) {
                                        try {
                                            rawDate = GeneralMethods.convertUtcToLocal(rawDate);
                                        } catch (Exception e) {
                                        }
                                    }
                                    newDate = sdf.parse(rawDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                //cast values to integers
                                cylinderPipework = GeneralMethods.toInteger(cylinderPipeworkObj);
                                cylinderApproved = GeneralMethods.toInteger(cylinderApprovedObj);
                                cylinderAdequately = GeneralMethods.toInteger(cylinderAdequatelyObj);
                                cylinderRightsize = GeneralMethods.toInteger(cylinderRightsizeObj);
                                cylinderDrainValve = GeneralMethods.toInteger(cylinderDrainValveObj);
                                drawOffWater = GeneralMethods.toInteger(drawOffWaterObj);
                                cyllinderLocated = GeneralMethods.toInteger(cyllinderLocatedObj);
                                temperatureGuage = GeneralMethods.toInteger(temperatureGuageObj);
                                timedStunt = GeneralMethods.toInteger(timedStuntObj);
                                multipleCylinders = GeneralMethods.toInteger(multipleCylindersObj);

                                hotWaterCylinderItem.setUuid(uuid);
                                hotWaterCylinderItem.setDate(newDate.getTime());
                                hotWaterCylinderItem.setCylinder_pipework(cylinderPipework);
                                hotWaterCylinderItem.setCylinder_approved_materials(cylinderApproved);
                                hotWaterCylinderItem.setCylinder_pipework_adequately(cylinderAdequately);
                                hotWaterCylinderItem.setCylinder_rightsize(cylinderRightsize);
                                hotWaterCylinderItem.setCylinder_drainvalve(cylinderDrainValve);
                                hotWaterCylinderItem.setDraw_off_water(drawOffWater);
                                hotWaterCylinderItem.setCylinder_located(cyllinderLocated);
                                hotWaterCylinderItem.setTemperature_guage(temperatureGuage);
                                hotWaterCylinderItem.setTimed_stunt(timedStunt);
                                hotWaterCylinderItem.setMultiple_cylinders(multipleCylinders);
                                hotWaterCylinderItem.setCw_storage_tank_to_ballvalve(cwToBallValve);
                                hotWaterCylinderItem.setCw_storage_tank_from_ballvalve(cwFromBallValve);
                                hotWaterCylinderItem.setHw_cylinder_flow_pipe(hwFlowPipe);
                                hotWaterCylinderItem.setHw_cylinder_return_pipe(hwReturnPipe);
                                hotWaterCylinderItem.setNearest_hw_sentinel(nearestHwSentinel);
                                hotWaterCylinderItem.setFurthest_hw_sentinel(furthestHwSentinel);
                                hotWaterCylinderItem.setNearest_cw_sentinel(nearestCwSentinel);
                                hotWaterCylinderItem.setFurthest_cw_sentinel(furthestCwSentinel);

                                hotWaterCylinderItems.add(hotWaterCylinderItem);
                                hotWaterCylinderUuids.add(uuid);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            try {
                Collections.sort(hotWaterCylinderItems, new Comparator<HotWaterCylinderDetailsItem>() {
                    @Override
                    public int compare(HotWaterCylinderDetailsItem one, HotWaterCylinderDetailsItem two) {
                        return one.getDateTime() < two.getDateTime() ? -1 : (one.getDateTime() > two.getDateTime() ? 1 : 0);
                    }
                });

                // Posting to a handler on the main looper sends the adapter swap to the main
                // thread, like runOnUiThread in the other two listeners.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        hotWaterCylinderAdapter = new LegionellaHotWaterCylindersAdapter(CertificateLegionellaAddEditActivity.this, hotWaterCylinderItems, hotWaterCylinderItems.size());
                        hotWaterCylinderList.setAdapter(hotWaterCylinderAdapter);
                        GeneralMethods.setListViewHeightBasedOnChildren(hotWaterCylinderList);
                        //check if has hot water cylinder
                        if (hotWaterCylinderAdapter.getCount() == 0) {
                            hotWaterCylinderHeader.setVisibility(View.GONE);
                            hotWaterCylinderErrorView.setVisibility(View.VISIBLE);
                            hotWaterCylinderList.setVisibility(View.GONE);
                            hotWaterCylinderDivider.setVisibility(View.GONE);
                        } else {
                            hotWaterCylinderList.setVisibility(View.VISIBLE);
                            hotWaterCylinderHeader.setVisibility(View.VISIBLE);
                            hotWaterCylinderErrorView.setVisibility(View.GONE);
                            hotWaterCylinderDivider.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e){
                Log.d("Error",  "Error to set water cylinder adapter", e);
            }
        }
    };

    LiveQuery.ChangeListener remedialQueryListener = new LiveQuery.ChangeListener(){
        // Same flow for remedial action plans, whose fields are all text. The rows are sorted
        // oldest first and displayed with the empty-state toggle.
        @Override
        public void changed(final LiveQuery.ChangeEvent event){
            QueryEnumerator queryEnumerator = event.getRows();
            if (queryEnumerator != null) {
                remedialActionItems = new ArrayList<RemedialActionPlanDetailsItem>();
                remedialActionPlanUuids = new ArrayList();
                while (queryEnumerator.hasNext()) {
                    try {
                        // A fresh item for each row, filled below only when the row's document
                        // exists.
                        remedialActionItem = new RemedialActionPlanDetailsItem(0, "", "", "", "", "", "");
                        QueryRow queryRow = queryEnumerator.next();
                        Document doc = queryRow.getDocument();
                        if (doc != null) {
                            Map<String, Object> properties = doc.getProperties();
                            String uuid = (String) properties.get("uuid");
                            //fields
                            String component = (String) properties.get("component");
                            String location = (String) properties.get("location");
                            String risk = (String) properties.get("risk");
                            String remedialAction = (String) properties.get("remedialaction");
                            String rating = (String) properties.get("rating");

                            Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                            Map<String, String> dateMap = (Map) properties.get("createdondatetime");
                            String rawDate = "";
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date newDate = null;
                            try {
                                if (dateMap != null && dateMap.size() != 0) {
                                    rawDate = dateMap.get("date");
                                }
                                if (shouldProcess == null || !shouldProcess) {
                                    try {
                                        rawDate = GeneralMethods.convertUtcToLocal(rawDate);
                                    } catch (Exception e) {
                                    }
                                }
                                newDate = sdf.parse(rawDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            remedialActionItem.setUuid(uuid);
                            // A date that fails to parse leaves newDate null, so this call throws
                            // and that plan is skipped.
                            remedialActionItem.setDate(newDate.getTime());
                            remedialActionItem.setComponent(component);
                            remedialActionItem.setLocation(location);
                            remedialActionItem.setRisk(risk);
                            remedialActionItem.setRemedial_action(remedialAction);
                            remedialActionItem.setRating(rating);

                            remedialActionItems.add(remedialActionItem);
                            remedialActionPlanUuids.add(uuid);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            try {
                // Sorted by creation time, oldest first. remedialActionPlanUuids keeps query
                // order.
                Collections.sort(remedialActionItems, new Comparator<RemedialActionPlanDetailsItem>() {
                    @Override
                    public int compare(RemedialActionPlanDetailsItem one, RemedialActionPlanDetailsItem two) {
                        return one.getDateTime() < two.getDateTime() ? -1 : (one.getDateTime() > two.getDateTime() ? 1 : 0);
                    }
                });
                // Swaps in the new adapter, sets the list height and toggles the header, list,
                // divider and empty text on the UI thread.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        remedialActionAdapter = new RemedialActionPlanAdapter(CertificateLegionellaAddEditActivity.this, remedialActionItems, remedialActionItems.size());
                        remedialActionList.setAdapter(remedialActionAdapter);
                        GeneralMethods.setListViewHeightBasedOnChildren(remedialActionList);

                        //check if has remedial action plans
                        if (remedialActionAdapter.getCount() == 0) {
                            remedialActionHeader.setVisibility(View.GONE);
                            remedialActionErrorView.setVisibility(View.VISIBLE);
                            remedialActionList.setVisibility(View.GONE);
                            remedialActionDivider.setVisibility(View.GONE);
                        } else {
                            remedialActionList.setVisibility(View.VISIBLE);
                            remedialActionHeader.setVisibility(View.VISIBLE);
                            remedialActionErrorView.setVisibility(View.GONE);
                            remedialActionDivider.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("Error",  "Error to set water storage tankremedial action plan adapter", e);
            }
        }
    };
}

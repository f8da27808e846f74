package com.alnodor.v4.common.certificates.deicr.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Fields of the certificate form: view references injected by RoboGuice, plus plain values. The
 * class is bound to the Couchbase Lite Query type through the interface it implements.
 */
public class DEICRCertificateAddEditActivity extends AbstractCertificates
        implements d.m.a.a.a_2<Query> {

    @InjectView(R.id.presenceRcdQuarterlyCommValue)
    EditText presenceRcdQuarterlyCommValue;
    @InjectView(R.id.shortcircuitcapacity)
    EditText shortCircuitCapacity;
    String commentI5;
    /**
     * An unset int selection reads as 0, the same as a deliberate choice at index 0. Code that
     * must tell "not chosen" apart needs another marker.
     */
    int selectionI6;
    int selectionI8;
    int selectionI9;
    @InjectView(R.id.bandcablebutton)
    Button bandCableButton;
    @InjectView(R.id.correctidentifyCircuitCommValue)
    EditText correctIdentifyCircuitCommValue;
    @InjectView(R.id.lowvoltbutton)
    Button lowVoltButton;
    @InjectView(R.id.presenceRcdQuarterlybutton)
    Button presenceRcdQuarterlyButton;
    @InjectView(R.id.singlepoleswitchValue)
    EditText singlePoleSwitchValue;
    TextView textView;
    String commentJ5;
    int selectionJ6;
    int selectionJ8;
    int selectionJ9;
    @InjectView(R.id.boardearthelectroderesistancevalue)
    EditText boardEarthElectrodeResistanceValue;
    @InjectView(R.id.correctidentifyCircuitbutton)
    Button correctIdentifyCircuitButton;
    @InjectView(R.id.mainconductorcsa)
    EditText mainConductorCsa;
    @InjectView(R.id.presenceadequacyCommValue)
    EditText presenceAdequacyCommValue;
    @InjectView(R.id.singlepoleswitchbutton)
    Button singlePoleSwitchButton;
    String commentK5;
    int selectionK6;
    int selectionK8;
    int selectionK9;
    @InjectView(R.id.cabConcealFloorCommValue)
    EditText cabConcealFloorCommValue;
    @InjectView(R.id.correcttypelampValue)
    EditText correctTypeLampValue;
    @InjectView(R.id.mainconductormaterial)
    TextView mainConductorMaterial;
    @InjectView(R.id.presenceadequacyCondCommValue)
    EditText presenceAdequacyCondCommValue;
    @InjectView(R.id.singlepoleswitchingCommValue)
    EditText singlePoleSwitchingCommValue;
    String limText;
    String commentL5;
    int selectionL6;
    int selectionL8;
    int selectionL9;
    @InjectView(R.id.cabConcealFloorbutton)
    Button cabConcealFloorButton;
    @InjectView(R.id.correcttypelampbutton)
    Button correctTypeLampButton;
    @InjectView(R.id.mainconnectionverifiedbutton)
    Button mainConnectionVerifiedButton;
    @InjectView(R.id.presenceadequacyCondbutton)
    Button presenceAdequacyCondButton;
    @InjectView(R.id.singlepoleswitchingbutton)
    Button singlePoleSwitchingButton;
    String nvText;
    String commentM5;
    int selectionM6;
    int selectionM8;
    int selectionM9;
    @InjectView(R.id.cabConcealedWallValue)
    EditText cabConcealedWallValue;
    @InjectView(R.id.currentSecurityFixingValue)
    EditText currentSecurityFixingValue;
    @InjectView(R.id.manualOpCircuitbreakersCommValue)
    EditText manualOpCircuitBreakersCommValue;
    @InjectView(R.id.presenceadequacybutton)
    Button presenceAdequacyButton;
    @InjectView(R.id.socketoutletratingCommValue)
    EditText socketOutletRatingCommValue;
    String fiText;
    String commentN5;
    int selectionN6;
    int selectionN9;
    @InjectView(R.id.cabConcealedWallbutton)
    Button cabConcealedWallButton;
    @InjectView(R.id.currentSecurityFixingbutton)
    Button currentSecurityFixingButton;
    @InjectView(R.id.manualOpCircuitbreakersbutton)
    Button manualOpCircuitBreakersButton;
    @InjectView(R.id.presencealternativesupplyCommValue)
    EditText presenceAlternativeSupplyCommValue;
    @InjectView(R.id.socketoutletratingbutton)
    Button socketOutletRatingButton;
    String noText;
    String commentO5;
    int selectionO6;
    int selectionO9;
    @InjectView(R.id.cabConcealedWallmetalValue)
    EditText cabConcealedWallMetalValue;
    @InjectView(R.id.currentratingvalue)
    EditText currentRatingValue;
    @InjectView(R.id.maximumdemandloadvalue)
    EditText maximumDemandLoadValue;
    @InjectView(R.id.presencealternativesupplybutton)
    Button presenceAlternativeSupplyButton;
    @InjectView(R.id.structuralsteelbutton)
    Button structuralSteelButton;
    String yesText;
    String commentP5;
    int selectionP6;
    int selectionP7;
    int selectionP9;
    @InjectView(R.id.cabConcealedWallmetalbutton)
    Button cabConcealedWallMetalButton;
    @InjectView(R.id.designdateview)
    TextView designDateView;
    @InjectView(R.id.maximumdemandunits)
    TextView maximumDemandUnits;
    @InjectView(R.id.presenceconditiondistributorCommValue)
    EditText presenceConditionDistributorCommValue;
    @InjectView(R.id.suitAccessoriesValue)
    EditText suitAccessoriesValue;
    String optionC1;
    String commentQ5;
    int selectionQ6;
    int selectionQ7;
    int selectionQ9;
    @InjectView(R.id.cableentryholesValue)
    EditText cableEntryHolesValue;
    @InjectView(R.id.designnamevalue)
    EditText designNameValue;
    @InjectView(R.id.mechanicaldamageCommValue)
    EditText mechanicalDamageCommValue;
    @InjectView(R.id.presenceconditiondistributorbutton)
    Button presenceConditionDistributorButton;
    @InjectView(R.id.suitAccessoriesbutton)
    Button suitAccessoriesButton;
    String optionC2;
    String commentR5;
    int selectionR7;
    /**
     * Unlike the letters above, the R to Z groups hold this slot as a String, so it starts as null
     * rather than 0.
     */
    String noteR9;
    @InjectView(R.id.cableentryholesbutton)
    Button cableEntryHolesButton;
    @InjectView(R.id.designsignatureclear)
    TextView designSignatureClear;
    @InjectView(R.id.mechanicaldamagebutton)
    Button mechanicalDamageButton;
    @InjectView(R.id.presenceconditionearthelectrodeCommValue)
    EditText presenceConditionEarthElectrodeCommValue;
    @InjectView(R.id.suitCurrentusingValue)
    EditText suitCurrentUsingValue;
    String optionC3;
    String commentS5;
    int selectionS7;
    String noteS9;
    @InjectView(R.id.cablescorrectlysupportCommValue)
    EditText cablesCorrectlySupportCommValue;
    @InjectView(R.id.designsignaturepad)
    SignaturePad designSignaturePad;
    @InjectView(R.id.meteringequipmentcondition)
    Button meteringEquipmentCondition;
    @InjectView(R.id.presenceconditionearthelectrodebutton)
    Button presenceConditionEarthElectrodeButton;
    @InjectView(R.id.suitCurrentusingbutton)
    Button suitCurrentUsingButton;
    String inspectionTestingAssessmentReportName;
    String commentT5;
    int selectionT7;
    String noteT9;
    @InjectView(R.id.cablescorrectlysupportbutton)
    Button cablesCorrectlySupportButton;
    @InjectView(R.id.distribution_board_error_layout)
    LinearLayout distributionBoardErrorLayout;
    @InjectView(R.id.meteringequipmentconditionCommValue)
    EditText meteringEquipmentConditionCommValue;
    @InjectView(R.id.presenceofmainswitchCommValue)
    EditText presenceOfMainSwitchCommValue;
    @InjectView(R.id.suitEnvironmentValue)
    EditText suitEnvironmentValue;
    String inspectionTestingAssessmentReportPosition;
    String commentU5;
    int selectionU7;
    String noteU9;
    @InjectView(R.id.cablessegregateComValue)
    EditText cablesSegregateComValue;
    @InjectView(R.id.distributionboardlistview)
    ListView distributionBoardListView;
    @InjectView(R.id.methodofmeasurement)
    TextView methodOfMeasurement;
    @InjectView(R.id.presenceofmainswitchbutton)
    Button presenceOfMainSwitchButton;
    @InjectView(R.id.suitEnvironmentbutton)
    Button suitEnvironmentButton;
    /**
     * Null until assigned. Any read before then throws NullPointerException.
     */
    CertificateGenericModel certificateModel;
    String commentV5;
    int selectionV7;
    String noteV9;
    @InjectView(R.id.cablessegregateCombutton)
    Button cablesSegregateComButton;
    @InjectView(R.id.distributorconsumercondition)
    Button distributorConsumerCondition;
    @InjectView(R.id.multifunctionalvalue)
    EditText multiFunctionalValue;
    @InjectView(R.id.presenceotherrequiredCommValue)
    EditText presenceOtherRequiredCommValue;
    @InjectView(R.id.suitEquipmentValue)
    EditText suitEquipmentValue;
    /**
     * A LiveQuery keeps running and calling its listeners until it is stopped. Holding it in a
     * field lets the same instance be stopped later.
     */
    LiveQuery distributionBoardsLiveQuery;
    String supplyCharaOther;
    String testInsInstrumentSet;
    String commentW5;
    int selectionW7;
    String noteW9;
    @InjectView(R.id.capBeingSecuredOffValue)
    EditText capBeingSecuredOffValue;
    @InjectView(R.id.distributorconsumerconditionCommValue)
    EditText distributorConsumerConditionCommValue;
    @InjectView(R.id.nextinspectionintervelValue)
    TextView nextInspectionIntervalValue;
    @InjectView(R.id.presenceotherrequiredbutton)
    Button presenceOtherRequiredButton;
    @InjectView(R.id.suitEquipmentbutton)
    Button suitEquipmentButton;
    /**
     * Held as a field for the same reason as the query above. A second instance would not stop the
     * first.
     */
    LiveQuery observationsLiveQuery;
    String supplyCharaNominalVoltU;
    String testInsMultiFunc;
    String commentX5;
    int selectionX7;
    String noteX9;
    @InjectView(R.id.capBeingSecuredOffbutton)
    Button capBeingSecuredOffButton;
    @InjectView(R.id.distributorsearthingarrangeCondition)
    Button distributorsEarthingArrangeCondition;
    @InjectView(R.id.nobasicinsulationCombutton)
    Button noBasicInsulationComButton;
    @InjectView(R.id.presencesupplementValue)
    EditText presenceSupplementValue;
    @InjectView(R.id.supMobEquCommValue)
    EditText supMobEquCommValue;
    /**
     * Null until assigned, not an empty list. Size checks or iteration before assignment throw
     * NullPointerException.
     */
    ArrayList<DEICRDistributionBoarddetails> distributionBoards;
    String supplyCharaNominalVoltU0;
    String testInsContinuity;
    String commentY5;
    int selectionY7;
    String noteY9;
    @InjectView(R.id.clearlyidentifyValue)
    EditText clearlyIdentifyValue;
    @InjectView(R.id.distributorsearthingarrangeConditionCommValue)
    EditText distributorsEarthingArrangeConditionCommValue;
    @InjectView(R.id.nobasicinsulationValue)
    EditText noBasicInsulationValue;
    @InjectView(R.id.presencesupplementbutton)
    Button presenceSupplementButton;
    @InjectView(R.id.supMobEqubutton)
    Button supMobEquButton;
    /**
     * Null until assigned, like the list above.
     */
    DEICRDistributionBoarddetails boardDetails;
    String supplyCharaNominalFreq;
    String testInsInsulationRes;
    String commentZ5;
    int selectionZ7;
    String noteZ9;
    @InjectView(R.id.clearlyidentifybutton)
    Button clearlyIdentifyButton;
    @InjectView(R.id.distributorsfacility)
    Button distributorsFacility;
    @InjectView(R.id.nominalfrequency)
    EditText nominalFrequency;
    @InjectView(R.id.previousinspectionIcon)
    IconTextView previousInspectionIcon;
    @InjectView(R.id.supplyconductorcsa)
    EditText supplyConductorCsa;

    /**
     * Starts at 0 rather than a current time. Until a date is set, any date built from it is the
     * zero epoch instant.
     */
    long dateMillis = 0L;

    /**
     * Created eagerly, so it is never null and can be filled straight away. HashMap accepts null
     * keys and values and is not synchronized, so all access must stay on one thread. Putting a
     * key that is already present replaces its value.
     */
    Map<String, Object> screenValues = new HashMap<>();

    /**
     * Boxed Boolean, so the default is null, not false. Unboxing it in a condition before it is
     * assigned throws NullPointerException.
     */
    Boolean saveEnabled;

    /**
     * These outcome Strings start as null. A read before assignment yields null, not an empty
     * string.
     */
    String inspectionServiceCableConditionOutcome;
    String inspectionServiceHeadConditionOutcome;

    String inspectionDistributorsEarthingArrangeOutcome;
    String inspectionDistributorConsumerOutcome;
    String inspectionMeteringEquipmentOutcome;
    String inspectionIsolatorOutcome;

    String detailsElectricalContractorAddress;

    String inspectionPresenceOfAdequateOutcome;
    String inspectionPresenceConditionDistributorOutcome;
    String inspectionPresenceConditionEarthElectrodeOutcome;
    String inspectionProvisionOfEarthingOutcome;
    String inspectionConfirmationOfEarthingOutcome;
    String inspectionAccessibilityEarthingConductorOutcome;
    String inspectionConditionAccessibilityMainProtectiveOutcome;
    String inspectionConfirmationOfMainProtectiveOutcome;
    String inspectionAccessConditionOtherProtectiveOutcome;
    String inspectionAdequacyWorkingOutcome;

    String inspectionSecurityFixingOutcome;
    String inspectionConditionEnclosureIpRatingOutcome;
    String inspectionConditionEnclosureFireRatingOutcome;
    String inspectionWarnSingleDevOutcome;
    String inspectionEnclosureNotDamagedSafetyOutcome;
    String inspectionReadilyAccessOutcome;
    String inspectionPresenceOfMainSwitchOutcome;
    String inspectionCondEquipmentIpRatingOutcome;
    String inspectionOperationOfMainSwitchOutcome;
    String inspectionEquipmentFireHazardOutcome;

    /**
     * All of these start as null. String methods called on one before it is assigned throw
     * NullPointerException, so use a null-safe comparison.
     */
    String valueI2;
    String valueJ2;
    String valueK2;
    String valueL2;
    String valueM2;
    String valueN2;
    String valueO2;
    String valueP2;
    String valueQ2;
    String valueR2;
    String valueS2;
    String valueT2;
    String valueU2;
    String valueV2;
    String valueW2;
    String valueX2;
    String valueY2;
    String valueZ2;
    String entryA2;
    String entryB2;
    String entryC2;
    String entryD2;
    String entryE2;
    String entryF2;
    String entryG2;
    String entryH2;
    String entryI2;
    String entryJ2;
    String entryK2;
    String entryL2;
    String entryM2;
    String entryN2;
    String entryO2;
    String entryP2;
    String entryQ2;
    String entryR2;
    String entryS2;
    String entryT2;
    String entryU2;
    String entryV2;
    String entryW2;
    String entryX2;
    String entryY2;
    String entryZ2;
    String valueA3;
    String valueB3;
    String valueC3;
    String valueD3;
    String valueE3;
    String valueF3;
    String valueG3;
    String valueH3;
    String valueI3;
    String valueJ3;
    String valueK3;
    String valueL3;
    String valueM3;
    String valueN3;
    String valueO3;
    String valueP3;
    String valueQ3;
    String valueR3;
    String valueS3;
    String valueT3;
    String valueU3;
    String valueV3;
    String valueF4;
    String valueG4;
    String valueH4;
    String valueI4;
    String valueJ4;
    String valueK4;
    String valueL4;
    String valueM4;
    String valueN4;
    String valueO4;
    String valueP4;
    String valueQ4;
    String valueR4;
    String valueS4;
    String valueT4;
    String valueU4;
    String valueV4;
    String entryN5;
    String entryO5;
    String entryP5;
    String entryQ5;
    String entryR5;
    String entryS5;
    String entryT5;
    String entryU5;
    String entryV5;
    String entryW5;
    String entryX5;
    String entryY5;
    String entryZ5;
    String valueA6;
    String valueB6;
    String valueR6;
    String valueS6;
    String valueT6;
    String valueU6;
    String valueV6;
    String valueW6;
    String valueX6;
    String valueY6;
    String valueZ6;
    String entryA6;
    String entryB6;
    String entryC6;
    String entryD6;
    String entryE6;
    String entryF6;
    String entryG6;
    String entryH6;
    String entryI6;
    String entryJ6;
    String entryK6;
    String entryL6;
    String entryM6;
    String entryN6;
    String entryO6;
    String entryP6;
    String entryQ6;
    String entryR6;
    String entryS6;
    String entryT6;
    String entryU6;
    String entryV6;
    String entryW6;
    String entryX6;
    String entryY6;
    String entryZ6;
    String valueA7;
    String valueB7;
    String valueC7;
    String valueD7;
    String valueE7;
    String valueF7;
    String valueG7;
    String valueH7;
    String valueI7;
    String valueJ7;
    String valueK7;
    String valueL7;
    String valueM7;
    String valueN7;
    String valueO7;
    String valueN8;
    String valueO8;
    String valueP8;
    String valueQ8;
    String valueR8;
    String valueS8;
    String valueT8;
    String valueU8;
    String valueV8;
    String valueW8;
    String valueX8;
    String valueY8;
    String valueZ8;
    String entryA8;
    String entryB8;
    String entryC8;
    String entryD8;
    String entryE8;
    String entryF8;
    String entryG8;
    String entryH8;
    String entryI8;
    String entryJ8;
    String entryK8;
    String entryL8;
    String entryN8;
    String entryP8;

    /**
     * Null until assigned. Reads and updates through it need a null check until then.
     */
    Document currentDocument;
    /**
     * Boxed like saveEnabled. Each of these flags must be assigned before any unboxing use, such
     * as an if test or a ! operator.
     */
    Boolean isReadOnly;
    Boolean isEnabledFlag;
    j.d.x.a subscriptions;
    Boolean draftFlag;
    Boolean completeFlag;

    /**
     * Listeners are kept in fields so the exact same instance can be passed to both the add and
     * remove calls. Removal matches by reference, so a newly built listener would not remove the
     * old one.
     */
    View.OnClickListener navigationClickListener;
    /**
     * Must be detached from its LiveQuery with this same reference. Otherwise it keeps receiving
     * changes after the query owner is gone.
     */
    LiveQuery.ChangeListener observationChangeListener;
    /**
     * Two separate item-click listener fields. Each list view should be given the one meant for
     * it, since they are independent instances.
     */
    AdapterView.OnItemClickListener distributionBoardItemClickListener;
    AdapterView.OnItemClickListener boardItemClickListener;
    /**
     * Pairs with distributionBoardsLiveQuery. Remove this listener and stop that query together,
     * so no change arrives with nothing left to handle it.
     */
    LiveQuery.ChangeListener distributionBoardChangeListener;
}

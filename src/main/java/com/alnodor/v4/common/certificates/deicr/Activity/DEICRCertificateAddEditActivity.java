package com.alnodor.v4.common.certificates.deicr.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.DistributionBoardListAdapter;
import com.alnodor.v4.common.certificates.deicr.Adapters.ObservationListAdapter;
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.couchbase.lite.Query;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {
    DistributionBoardListAdapter distributionBoardAdapter;
    /**
     * The savedValue* String fields start as null and the int* fields start as 0 until something
     * assigns them. Code that reads them early sees null or 0, not an empty or missing marker.
     */
    String savedValueA3;
    String savedValueA4;
    String savedValueA5;
    int intA7;
    String savedValueA9;
    /**
     * View ids are lower-case or mixed-case strings that often differ from the field names. For
     * example, the id earthfaultloopvalue binds earthFaultLoopValue. Look up bindings by the id in
     * the annotation, not by the field name.
     */
    @InjectView(com.alnodor.v4.R.id.concealCabInstallCommValue)
    EditText concealCabInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.earthfaultloopvalue)
    EditText earthFaultLoopValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageu)
    EditText nominalVoltageU;
    @InjectView(com.alnodor.v4.R.id.previousinspectiondateLayout)
    LinearLayout previousInspectionDateLayout;
    @InjectView(com.alnodor.v4.R.id.supplyconductorsmaterial)
    TextView supplyConductorsMaterial;
    /**
     * A single ObservationDetails reference held apart from observationDetailsList. Nothing here
     * ties it to an entry of that list, and it is null until assigned.
     */
    ObservationDetails observationDetails;
    String savedValueB3;
    String savedValueB4;
    String savedValueB5;
    int intB7;
    String savedValueB9;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallbutton)
    Button concealCabInstallButton;
    @InjectView(com.alnodor.v4.R.id.electromagneticeffectsCommValue)
    EditText electromagneticEffectsCommValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageuo)
    EditText nominalVoltageU0;
    @InjectView(com.alnodor.v4.R.id.previousinspectiondateValue)
    TextView previousInspectionDateValue;
    @InjectView(com.alnodor.v4.R.id.telephonenoValue)
    EditText telephoneNoValue;
    /**
     * Adapter for observationsListView. It is null until constructed, so any list refresh before
     * then must check for null.
     */
    ObservationListAdapter observationAdapter;
    String savedValueC3;
    String savedValueC4;
    String savedValueC5;
    int intC7;
    String savedValueC9;
    @InjectView(com.alnodor.v4.R.id.condAccessoriesValue)
    EditText condAccessoriesValue;
    @InjectView(com.alnodor.v4.R.id.electromagneticeffectsbutton)
    Button electromagneticEffectsButton;
    @InjectView(com.alnodor.v4.R.id.nonsheathedcablesprotectCommValue)
    EditText nonSheathedCablesProtectCommValue;
    @InjectView(com.alnodor.v4.R.id.prospectivefault)
    EditText prospectiveFault;
    @InjectView(com.alnodor.v4.R.id.threephasefourwirebutton)
    Button threePhaseFourWireButton;
    String savedValueD3;
    String savedValueD4;
    String savedValueD5;
    int intD7;
    String savedValueD9;
    @InjectView(com.alnodor.v4.R.id.condAccessoriesbutton)
    Button condAccessoriesButton;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedSafetyCommValue)
    EditText enclosureNotDamagedSafetyCommValue;
    @InjectView(com.alnodor.v4.R.id.nonsheathedcablesprotectbutton)
    Button nonSheathedCablesProtectButton;
    @InjectView(com.alnodor.v4.R.id.protectivemeasuresshock)
    TextView protectiveMeasuresShock;
    @InjectView(com.alnodor.v4.R.id.threephasethreewirebutton)
    Button threePhaseThreeWireButton;
    /**
     * ArrayList keeps insertion order and accepts duplicates and nulls. Nothing in this class
     * stops the same observation from being added twice.
     */
    ArrayList<ObservationDetails> observationDetailsList;
    String savedValueE3;
    String savedValueE4;
    String savedValueE5;
    int intE7;
    String savedValueE9;
    @InjectView(com.alnodor.v4.R.id.conditionInsulationCommValue)
    EditText conditionInsulationCommValue;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedSafetybutton)
    Button enclosureNotDamagedSafetyButton;
    @InjectView(com.alnodor.v4.R.id.nosignFabricValue)
    EditText noSignFabricValue;
    @InjectView(com.alnodor.v4.R.id.provisionfirebarrierValue)
    EditText provisionFireBarrierValue;
    @InjectView(com.alnodor.v4.R.id.tncsbutton)
    Button tncsButton;
    /**
     * This is the DatePickerDialog from com.android.datetimepicker, not the platform android.app
     * one. Its listener and show calls follow that library's API. Being private, it is not
     * reachable from the rest of the package, unlike the other fields.
     */
    private DatePickerDialog datePickerDialog;
    String savedValueF3;
    String savedValueF4;
    String savedValueF5;
    int intF7;
    String savedValueF9;
    @InjectView(com.alnodor.v4.R.id.conditionInsulationbutton)
    Button conditionInsulationButton;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedValue)
    EditText enclosureNotDamagedValue;
    @InjectView(com.alnodor.v4.R.id.nosignFabricbutton)
    Button noSignFabricButton;
    @InjectView(com.alnodor.v4.R.id.provisionfirebarrierbutton)
    Button provisionFireBarrierButton;
    @InjectView(com.alnodor.v4.R.id.tnsbutton)
    Button tnsButton;
    String savedValueG3;
    String savedValueG4;
    String savedValueG5;
    int intG7;
    String savedValueG9;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityComm;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedbutton)
    Button enclosureNotDamagedButton;
    @InjectView(com.alnodor.v4.R.id.nosigncondValue)
    EditText noSignCondValue;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingCommValue;
    @InjectView(com.alnodor.v4.R.id.ttbutton)
    Button ttButton;
    String savedValueH3;
    String savedValueH4;
    String savedValueH5;
    int intH7;
    @InjectView(com.alnodor.v4.R.id.acceptLocationValue)
    EditText acceptLocationValue;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilitybutton)
    Button conditionAccessibilityButton;
    /**
     * The id is spelled equipmenFireHazardValue, and its button is equipmenFireHazardbutton.
     * Renaming the layout id to match the field name means changing both annotations.
     */
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardValue)
    EditText equipmentFireHazardValue;
    @InjectView(com.alnodor.v4.R.id.nosigncondbutton)
    Button noSignCondButton;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingbutton)
    Button provisionOfEarthingButton;
    /**
     * typeBaValue, typeBsValue, ratedCurrentValue and typeComments are bound as TextView, not
     * EditText. The layout views may therefore be plain TextViews, and changing one to EditText
     * still satisfies the declared type.
     */
    @InjectView(com.alnodor.v4.R.id.typebavalue)
    TextView typeBaValue;
    String savedValueI3;
    String savedValueI4;
    String savedValueI5;
    int intI7;
    @InjectView(com.alnodor.v4.R.id.acceptLocationbutton)
    Button acceptLocationButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingCommValue)
    EditText conditionEnclosureFireRatingCommValue;
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardbutton)
    Button equipmentFireHazardButton;
    @InjectView(com.alnodor.v4.R.id.numberpoles)
    EditText numberPoles;
    @InjectView(com.alnodor.v4.R.id.purposereportrequiredValue)
    TextView purposeReportRequiredValue;
    @InjectView(com.alnodor.v4.R.id.typebsvalue)
    TextView typeBsValue;
    String savedValueJ3;
    String savedValueJ4;
    String savedValueJ5;
    int intJ7;
    @InjectView(com.alnodor.v4.R.id.accessibilityEarthingconductorCommValue)
    EditText accessibilityEarthingConductorComm;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingbutton)
    Button conditionEnclosureFireRatingButton;
    @InjectView(com.alnodor.v4.R.id.equipmentIpratingValue)
    EditText equipmentIpRatingValue;
    /**
     * Bound as a LinearLayout, so the layout element with this id must be a LinearLayout or a
     * subclass of it.
     */
    @InjectView(com.alnodor.v4.R.id.observation_error_layout)
    LinearLayout observationErrorLayout;
    @InjectView(com.alnodor.v4.R.id.ratedcurrentvalue)
    TextView ratedCurrentValue;
    @InjectView(com.alnodor.v4.R.id.tradingtitlevalue)
    EditText tradingTitleValue;
    String savedValueK3;
    String savedValueK4;
    String savedValueK5;
    int intK7;
    @InjectView(com.alnodor.v4.R.id.accessibilityEarthingconductorbutton)
    Button accessibilityEarthingConductorButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureIpRatingCommValue)
    EditText conditionEnclosureIpRatingCommValue;
    @InjectView(com.alnodor.v4.R.id.equipmentIpratingbutton)
    Button equipmentIpRatingButton;
    @InjectView(com.alnodor.v4.R.id.observationslistview)
    ListView observationsListView;
    @InjectView(com.alnodor.v4.R.id.ratedresidualoperating)
    EditText ratedResidualOperating;
    @InjectView(com.alnodor.v4.R.id.typecomments)
    TextView typeComments;
    String savedValueL3;
    String savedValueL4;
    String savedValueL5;
    int intL7;
    @InjectView(com.alnodor.v4.R.id.accessibilityconditionOtherprotectiveCommValue)
    EditText accessibilityConditionOtherProtectiveComm;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureIpRatingbutton)
    Button conditionEnclosureIpRatingButton;
    @InjectView(com.alnodor.v4.R.id.estimatedageValue)
    EditText estimatedAgeValue;
    @InjectView(com.alnodor.v4.R.id.oilinstallationpipesbutton)
    Button oilInstallationPipesButton;
    @InjectView(com.alnodor.v4.R.id.ratedtimedelay)
    EditText ratedTimeDelay;
    @InjectView(com.alnodor.v4.R.id.viewflipper)
    ViewFlipper viewFlipper8;
    String savedValueM3;
    String savedValueM4;
    String savedValueM5;
    int intM7;
    String savedValueM8;
    @InjectView(com.alnodor.v4.R.id.accessibilityconditionOtherprotectivebutton)
    Button accessibilityConditionOtherProtectiveButton;
    @InjectView(com.alnodor.v4.R.id.conditionservicecablebutton)
    Button conditionServiceCableButton;
    @InjectView(com.alnodor.v4.R.id.estimatedageeiValue)
    EditText estimatedAgeEiValue;
    @InjectView(com.alnodor.v4.R.id.onephasethreewirebutton)
    Button onePhaseThreeWireButton;
    @InjectView(com.alnodor.v4.R.id.rcdAdditionalprotectionCommValue)
    EditText rcdAdditionalProtectionCommValue;
    @InjectView(com.alnodor.v4.R.id.voltageratingvalue)
    EditText voltageRatingValue;
    String savedValueN3;
    String savedValueN4;
    int intN7;
    @InjectView(com.alnodor.v4.R.id.addProtLowVoltValue)
    EditText addProtLowVoltValue;
    @InjectView(com.alnodor.v4.R.id.conductorProtectiveDeviceCommValue)
    EditText conductorProtectiveDeviceCommValue;
    @InjectView(com.alnodor.v4.R.id.evidencealterationValue)
    EditText evidenceAlterationValue;
    @InjectView(com.alnodor.v4.R.id.onephasetwowirebutton)
    Button onePhaseTwoWireButton;
    @InjectView(com.alnodor.v4.R.id.rcdAdditionalprotectionbutton)
    Button rcdAdditionalProtectionButton;
    @InjectView(com.alnodor.v4.R.id.warnSingleDevValue)
    EditText warnSingleDevValue;
    String savedValueO3;
    String savedValueO4;
    int intO7;
    String savedValueO8;
    @InjectView(com.alnodor.v4.R.id.addProtLowVoltbutton)
    Button addProtLowVoltButton;
    @InjectView(com.alnodor.v4.R.id.conductorProtectiveDevicebutton)
    Button conductorProtectiveDeviceButton;
    @InjectView(com.alnodor.v4.R.id.examProtectivedeviceCommValue)
    EditText examProtectiveDeviceCommValue;
    @InjectView(com.alnodor.v4.R.id.operationofmainswitchCommValue)
    EditText operationOfMainSwitchCommValue;
    @InjectView(com.alnodor.v4.R.id.rcdFaultprotectionCommValue)
    EditText rcdFaultProtectionCommValue;
    @InjectView(com.alnodor.v4.R.id.warnSingleDevbutton)
    Button warnSingleDevButton;
    String savedValueP3;
    String savedValueP4;
    int intP7;
    /**
     * AddFloatingActionButton comes from the getbase floatingactionbutton library. The layout must
     * declare that class, not a platform or support FloatingActionButton, or the injected type
     * will not match.
     */
    @InjectView(com.alnodor.v4.R.id.adddistributionboardbutton)
    AddFloatingActionButton addDistributionBoardButton;
    /**
     * Bound to the id conductorcsa. The "Value" suffix exists only in the field name.
     */
    @InjectView(com.alnodor.v4.R.id.conductorcsa)
    EditText conductorCsaValue;
    @InjectView(com.alnodor.v4.R.id.examProtectivedevicebutton)
    Button examProtectiveDeviceButton;
    @InjectView(com.alnodor.v4.R.id.operationofmainswitchbutton)
    Button operationOfMainSwitchButton;
    @InjectView(com.alnodor.v4.R.id.rcdFaultprotectionbutton)
    Button rcdFaultProtectionButton;
    @InjectView(com.alnodor.v4.R.id.waterinstallationpipebutton)
    Button waterInstallationPipeButton;
    String savedValueQ3;
    String savedValueQ4;
    int intQ7;
    int intQ8;
    /**
     * Same library class as addDistributionBoardButton, so the same layout type rule applies.
     */
    @InjectView(com.alnodor.v4.R.id.addobservationbutton)
    AddFloatingActionButton addObservationButton;
    @InjectView(com.alnodor.v4.R.id.conductormaterial)
    TextView conductorMaterial;
    @InjectView(com.alnodor.v4.R.id.extentElectricalInstallationReportValue)
    TextView extentElectricalInstallationReportValue;
    @InjectView(com.alnodor.v4.R.id.operationverifiedValue)
    EditText operationVerifiedValue;
    @InjectView(com.alnodor.v4.R.id.rcdvalue)
    EditText rcdValue;
    @InjectView(com.alnodor.v4.R.id.whereusedProMeasValue)
    EditText whereUsedProMeasValue;
    String savedValueR3;
    int intR4;
    int intR7;
    int intR8;
    @InjectView(com.alnodor.v4.R.id.addressValue)
    EditText addressValue;
    @InjectView(com.alnodor.v4.R.id.confirmConductorconnectionCommValue)
    EditText confirmConductorConnectionCommValue;
    @InjectView(com.alnodor.v4.R.id.externalloopimpedance)
    EditText externalLoopImpedance;
    @InjectView(com.alnodor.v4.R.id.operationverifiedbutton)
    Button operationVerifiedButton;
    @InjectView(com.alnodor.v4.R.id.readilyaccessValue)
    EditText readilyAccessValue;
    @InjectView(com.alnodor.v4.R.id.whereusedProMeasbutton)
    Button whereUsedProMeasButton;
    String savedValueS3;
    int intS4;
    int intS7;
    int intS8;
    @InjectView(com.alnodor.v4.R.id.adequacyWorkSpacValue)
    EditText adequacyWorkSpacValue;
    @InjectView(com.alnodor.v4.R.id.confirmConductorconnectionbutton)
    Button confirmConductorConnectionButton;
    @InjectView(com.alnodor.v4.R.id.fuseratingsettingvalue)
    EditText fuseRatingSettingValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp91Value)
    EditText otherInsp91Value;
    @InjectView(com.alnodor.v4.R.id.readilyaccessbutton)
    Button readilyAccessButton;
    @InjectView(com.alnodor.v4.R.id.wiringsysExeInflCommValue)
    EditText wiringSysExeInflCommValue;
    String savedValueT3;
    int intT4;
    int intT7;
    int intT8;
    @InjectView(com.alnodor.v4.R.id.adequacyWorkSpacbutton)
    Button adequacyWorkSpacButton;
    @InjectView(com.alnodor.v4.R.id.confirmIndicationSpdCommValue)
    EditText confirmIndicationSpdCommValue;
    @InjectView(com.alnodor.v4.R.id.gasinstallationpipesbutton)
    Button gasInstallationPipesButton;
    @InjectView(com.alnodor.v4.R.id.otherInsp91button)
    Button otherInsp91Button;
    @InjectView(com.alnodor.v4.R.id.recordinstallationValue)
    EditText recordInstallationValue;
    @InjectView(com.alnodor.v4.R.id.wiringsysExeInflbutton)
    Button wiringSysExeInflButton;
    String savedValueU3;
    int intU4;
    int intU7;
    int intU8;
    @InjectView(com.alnodor.v4.R.id.adequacycablesNaInstallCommValue)
    EditText adequacyCablesNaInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmIndicationSpdbutton)
    Button confirmIndicationSpdButton;
    @InjectView(com.alnodor.v4.R.id.generalconditionsafetyValue)
    TextView generalConditionSafetyValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp91desc)
    EditText otherInsp91Desc;
    @InjectView(com.alnodor.v4.R.id.recordsheldbyValue)
    EditText recordsHeldByValue;
    /**
     * The toolbar back, next, save and title views are bound as TextView, so each can be a plain
     * TextView in the toolbar layout.
     */
    @InjectView(com.alnodor.v4.R.id.toolbar_back)
    TextView toolbarBack;
    String savedValueV3;
    int intV4;
    int intV7;
    int intV8;
    @InjectView(com.alnodor.v4.R.id.adequacycablesNaInstallbutton)
    Button adequacyCablesNaInstallButton;
    @InjectView(com.alnodor.v4.R.id.confirmationofearthingCommValue)
    EditText confirmationOfEarthingComm;
    @InjectView(com.alnodor.v4.R.id.identifyConductorCommValue)
    EditText identifyConductorCommValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp92Value)
    EditText otherInsp92Value;
    @InjectView(com.alnodor.v4.R.id.registrationnoValue)
    EditText registrationNoValue;
    @InjectView(com.alnodor.v4.R.id.toolbar_next)
    TextView toolbarNext;
    String savedValueW3;
    int intW4;
    int intW7;
    int intW8;
    @InjectView(com.alnodor.v4.R.id.adequacyprotectivedevFaultCommValue)
    EditText adequacyProtectiveDevFaultCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmationofearthingbutton)
    Button confirmationOfEarthingButton;
    @InjectView(com.alnodor.v4.R.id.identifyConductorbutton)
    Button identifyConductorButton;
    @InjectView(com.alnodor.v4.R.id.otherInsp92button)
    Button otherInsp92Button;
    @InjectView(com.alnodor.v4.R.id.resistance)
    EditText resistance;
    @InjectView(com.alnodor.v4.R.id.toolbar_save)
    TextView toolbarSave;
    String savedValueX3;
    int intX4;
    int intX7;
    int intX8;
    @InjectView(com.alnodor.v4.R.id.adequacyprotectivedevFaultbutton)
    Button adequacyProtectiveDevFaultButton;
    @InjectView(com.alnodor.v4.R.id.confirmationofmainprotectiveCommValue)
    EditText confirmationOfMainProtectiveComm;
    @InjectView(com.alnodor.v4.R.id.installationcertnumberValue)
    EditText installationCertNumberValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp92desc)
    EditText otherInsp92Desc;
    /**
     * This id is taken from the appintro library's R class, not com.alnodor.v4.R. The ScrollView
     * in this screen's layout must therefore carry the id scrollView.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollViewMain;
    @InjectView(com.alnodor.v4.R.id.measuredoperatingtime)
    EditText measuredOperatingTime;
    String savedValueY3;
    int intY4;
    int intY7;
    int intY8;
    @InjectView(com.alnodor.v4.R.id.adequacyworkingCommValue)
    EditText adequacyWorkingCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmationofmainprotectivebutton)
    Button confirmationOfMainProtectiveButton;
    @InjectView(com.alnodor.v4.R.id.installationearthelectrodebutton)
    Button installationEarthElectrodeButton;
    @InjectView(com.alnodor.v4.R.id.otherservices)
    EditText otherServices;
    @InjectView(com.alnodor.v4.R.id.securityfixingCommValue)
    EditText securityFixingCommValue;
    @InjectView(com.alnodor.v4.R.id.toolbar_title)
    TextView toolbarTitle;
    String savedValueZ3;
    int intZ4;
    int intZ7;
    int intZ8;
    @InjectView(com.alnodor.v4.R.id.adequacyworkingbutton)
    Button adequacyWorkingButton;
    @InjectView(com.alnodor.v4.R.id.confirmationsupplypolaritybutton)
    Button confirmationSupplyPolarityButton;
    @InjectView(com.alnodor.v4.R.id.installedMiniValue)
    EditText installedMiniValue;
    @InjectView(com.alnodor.v4.R.id.othervalue)
    EditText otherValue;
    @InjectView(com.alnodor.v4.R.id.securityfixingbutton)
    Button securityFixingButton;
    String stringZe;
    String savedValueA4Lower;
    int intA5Lower;
    int intA8Lower;
    int intA9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeAlternativeCommValue)
    EditText adequateArrangeAlternativeCommValue;
    @InjectView(com.alnodor.v4.R.id.connLiveCondValue)
    EditText connLiveCondValue;
    @InjectView(com.alnodor.v4.R.id.installedMinibutton)
    Button installedMiniButton;
    @InjectView(com.alnodor.v4.R.id.overallassessment)
    TextView overallAssessment;
    @InjectView(com.alnodor.v4.R.id.segregateNoneleComValue)
    EditText segregateNonEleComValue;
    String savedValueAfLower;
    String savedValueB4Lower;
    int intB5Lower;
    int intB8Lower;
    int intB9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeAlternativebutton)
    Button adequateArrangeAlternativeButton;
    @InjectView(com.alnodor.v4.R.id.connLiveCondbutton)
    Button connLiveCondButton;
    @InjectView(com.alnodor.v4.R.id.instructionsetvalue)
    TextView instructionSetValue;
    @InjectView(com.alnodor.v4.R.id.position)
    EditText position;
    @InjectView(com.alnodor.v4.R.id.segregateNoneleCombutton)
    Button segregateNonEleComButton;
    String savedValueBfLower;
    String savedValueC4Lower;
    int intC5Lower;
    int intC6Lower;
    int intC8Lower;
    int intC9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeParallelCommValue)
    EditText adequateArrangeParallelCommValue;
    @InjectView(com.alnodor.v4.R.id.connectionssoundlyComValue)
    EditText connectionsSoundlyComValue;
    @InjectView(com.alnodor.v4.R.id.insulationresistancevalue)
    EditText insulationResistanceValue;
    @InjectView(com.alnodor.v4.R.id.postcodeValue)
    EditText postcodeValue;
    @InjectView(com.alnodor.v4.R.id.servicecableconditionCommValue)
    EditText serviceCableConditionCommValue;
    String savedValueCfLower;
    String savedValueD4Lower;
    int intD5Lower;
    int intD6Lower;
    int intD8Lower;
    int intD9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeParallelbutton)
    Button adequateArrangeParallelButton;
    @InjectView(com.alnodor.v4.R.id.connectionssoundlyCombutton)
    Button connectionsSoundlyComButton;
    /**
     * The id isolatorcondition has no "button" suffix, although its paired comment field uses
     * isolatorconditionCommValue. Keep this in mind when adding items by copying a neighbouring
     * pair.
     */
    @InjectView(com.alnodor.v4.R.id.isolatorcondition)
    Button isolatorConditionButton;
    @InjectView(com.alnodor.v4.R.id.preConAppDeviceValue)
    EditText preConAppDeviceValue;
    @InjectView(com.alnodor.v4.R.id.serviceheadconditionCommValue)
    EditText serviceHeadConditionCommValue;
    String savedValueE4Lower;
    int intE5Lower;
    int intE6Lower;
    int intE8Lower;
    int intE9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatelyconnValue)
    EditText adequatelyConnValue;
    @InjectView(com.alnodor.v4.R.id.connectionverifiedbutton)
    Button connectionVerifiedButton;
    /**
     * Pairs with isolatorConditionButton, which is bound to the id isolatorcondition rather than
     * isolatorconditionbutton.
     */
    @InjectView(com.alnodor.v4.R.id.isolatorconditionCommValue)
    EditText isolatorConditionCommValue;
    @InjectView(com.alnodor.v4.R.id.preConAppDevicebutton)
    Button preConAppDeviceButton;
    @InjectView(com.alnodor.v4.R.id.serviceheadconditionbutton)
    Button serviceHeadConditionButton;
    int intF5Lower;
    int intF6Lower;
    int intF8Lower;
    int intF9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatelyconnbutton)
    Button adequatelyConnButton;
    @InjectView(com.alnodor.v4.R.id.continuityvalue)
    EditText continuityValue;
    @InjectView(com.alnodor.v4.R.id.lightningprotectionbutton)
    Button lightningProtectionButton;
    @InjectView(com.alnodor.v4.R.id.presenceNonstandardCommValue)
    EditText presenceNonstandardCommValue;
    @InjectView(com.alnodor.v4.R.id.shaversocketValue)
    EditText shaverSocketValue;
    int intG5Lower;
    int intG6Lower;
    int intG8Lower;
    int intG9Lower;
    /**
     * The id is spelled agreedOperatinalLimitationsValue, while the field name uses "Operational".
     */
    @InjectView(com.alnodor.v4.R.id.agreedOperatinalLimitationsValue)
    TextView agreedOperationalLimitationsValue;
    @InjectView(com.alnodor.v4.R.id.controlGearValue)
    EditText controlGearValue;
    @InjectView(com.alnodor.v4.R.id.location)
    TextView location;
    @InjectView(com.alnodor.v4.R.id.presenceNonstandardbutton)
    Button presenceNonstandardButton;
    /**
     * The button id is plural (shaversocketsbutton), but the value id is singular
     * (shaversocketValue). Both ids must stay as written for the pair to bind.
     */
    @InjectView(com.alnodor.v4.R.id.shaversocketsbutton)
    Button shaverSocketsButton;
    int intH5Lower;
    int intH6Lower;
    int intH8Lower;
    int intH9Lower;
    @InjectView(com.alnodor.v4.R.id.bandcableValue)
    EditText bandCableValue;
    @InjectView(com.alnodor.v4.R.id.controlGearbutton)
    Button controlGearButton;
    @InjectView(com.alnodor.v4.R.id.lowvoltValue)
    EditText lowVoltValue;
}

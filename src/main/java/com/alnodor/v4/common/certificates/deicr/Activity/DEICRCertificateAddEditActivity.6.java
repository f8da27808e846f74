package com.alnodor.v4.common.certificates.deicr.Activity;

import android.graphics.BitmapFactory;
import android.widget.EditText;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.Revision;
import com.couchbase.lite.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import roboguice.inject.InjectView;

// Electrical installation condition report form. dataLoads reads a saved report document into the
// form values and fills in the report date when it is missing.
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {
    /**
     * Each String field holds one value from the report document. A field is null when its key is
     * absent. It stays unchanged if dataLoads stops before reaching it.
     */
    String jobUuid13, todoUuid, estimatedAge, previousInspectionDate, installationCertNumber;
    String installationRecords, recordsHeldBy, reportPurpose, extentElectricalInstallationReport;
    String agreedOperatingLimitations, generalConditionInstallationElectricalSafety, nextInspectionInterval;
    /**
     * The supply type and phase and wire flags hold getExactButtonYesNoLIMValue results. The
     * polarity field holds a getSpecialButtonValue result. supplyCharaOther is plain text.
     */
    String supplyCharaTnS, supplyCharaTnCS, supplyCharaTt, supplyChara1Phase2Wire, supplyChara1Phase3Wire, supplyChara3Phase3Wire, supplyChara3Phase4Wire, supplyCharaConfirmationSupplyPolarity, supplyCharaOther;
    String supplyCharaNominalVoltU, supplyCharaNominalVoltU0, supplyCharaNominalFreq, supplyCharaExternalEarthFault, supplyCharaProspectiveFault, supplyCharaBsEn, supplyCharaRatedCurrent,
            supplyCharaShortCircuitCapacity, particularsInstallationType, particularsInstallationLocation, particularsInstallationResistanceEarth,
            particularsInstallationMeasurement, particularsInstallationProtectiveMeasures, particularsInstallationMaximumDemand,
            particularsInstallationMaximumDemandUnit, particularsInstallationTypeBsEn, particularsInstallationPoles,
            particularsInstallationCurrentRating, particularsInstallationFuseDeviceRatingSetting, particularsInstallationVoltageRating;
    /**
     * The fields from particularsDistributorsFacility through particularsStructuralSteel hold
     * getExactButtonYesNoLIMValue results. The rest are plain text.
     */
    String particularsInstallationSupplyConductorsMaterial, particularsInstallationSupplyConductorCsa, particularsInstallationRatedResidualOperatingCurrent,
            particularsInstallationRatedTimeDelay, particularsInstallationMeasuredOperatingTime, particularsInstallationEarthingConductorMaterial,
            particularsInstallationEarthingConductorCsa, particularsInstallationMainConductorMaterial, particularsInstallationMainConductorCsa,
            particularsInstallationOtherServices, particularsDistributorsFacility, particularsInstallationEarthElectrode, particularsEarthingConnectionVerified,
            particularsMainConnectionVerified, particularsWaterInstallationPipes, particularsGasInstallationPipes, particularsOilInstallationPipes, particularsLightningProtection, particularsStructuralSteel;

    /**
     * Fields ending in Comm hold free text read straight from the document. Fields ending in
     * Outcome hold values converted by certificateModel.getSpecialButtonValue.
     */
    String inspectionServiceCableConditionComm, inspectionServiceHeadConditionComm, inspectionDistributorsEarthingArrangeComm, inspectionDistributorConsumerComm, inspectionMeteringEquipmentComm, inspectionIsolatorComm;
    String inspectionServiceCableConditionOutcome, inspectionServiceHeadConditionOutcome, inspectionDistributorsEarthingArrangeOutcome, inspectionDistributorConsumerOutcome, inspectionMeteringEquipmentOutcome;
    String inspectionPresenceOfAdequateComm, inspectionIsolatorOutcome, inspectionPresenceOfAdequateOutcome, inspectionPresenceConditionDistributorComm, inspectionPresenceConditionEarthElectrodeComm, inspectionProvisionOfEarthingComm, inspectionConfirmationOfEarthingComm,
            inspectionAccessibilityEarthingConductorComm, inspectionConfirmationOfMainProtectiveComm, inspectionConditionAccessibilityMainProtectiveComm,
            inspectionAccessibilityConditionOtherProtectiveComm;
    String inspectionPresenceConditionDistributorOutcome, inspectionPresenceConditionEarthElectrodeOutcome, inspectionProvisionOfEarthingOutcome, inspectionConfirmationOfEarthingOutcome,
            inspectionAccessibilityEarthingConductorOutcome, inspectionConditionAccessibilityMainProtectiveOutcome, inspectionConfirmationOfMainProtectiveOutcome,
            inspectionAccessConditionOtherProtectiveOutcome;
    String inspectionAdequacyWorkingComm, inspectionSecurityFixingComm, inspectionConditionEnclosureIpRatingComm, inspectionConditionEnclosureFireRatingComm,
            inspectionEnclosureNotDamagedSafetyComm, inspectionPresenceOfMainSwitchComm, inspectionOperationOfMainSwitchComm;
    String inspectionManualOpCircuitBreakersComm, inspectionCorrectIdentifyCircuitDetailsComm, inspectionPresenceRcdQuarterlyTestComm, inspectionPresenceNonstandardComm,
            inspectionPresenceAlternativeSupplyComm, inspectionPresenceOtherRequiredComm, inspectionExamProtectiveDeviceComm, inspectionSinglePoleSwitchingComm;
    String inspectionAdequacyWorkingOutcome, inspectionSecurityFixingOutcome, inspectionConditionEnclosureIpRatingOutcome, inspectionConditionEnclosureFireRatingOutcome,
            inspectionEnclosureNotDamagedSafetyOutcome, inspectionPresenceOfMainSwitchOutcome, inspectionOperationOfMainSwitchOutcome;
    String inspectionManualOpCircuitBreakersOutcome, inspectionCorrectIdentifyCircuitDetailsOutcome, inspectionPresenceRcdQuarterlyTestOutcome, inspectionPresenceNonstandardOutcome,
            inspectionPresenceAlternativeSupplyOutcome, inspectionPresenceOtherRequiredOutcome,
            inspectionExamProtectiveDeviceOutcome, inspectionSinglePoleSwitchingOutcome;
    String inspectionProtectionMechanicalDamageComm, inspectionProtectionElectromagneticEffectsComm, inspectionRcdFaultProtectionComm, inspectionRcdAdditionalProtectionComm,
            inspectionConfirmIndicationSpdComm, inspectionConfirmConductorConnectionComm, inspectionAdequateArrangeAlternativeComm, inspectionAdequateArrangeParallelComm;
    String inspectionProtectionMechanicalDamageOutcome, inspectionProtectionElectromagneticEffectsOutcome, inspectionRcdFaultProtectionOutcome,
            inspectionAdequateArrangeAlternativeOutcome, inspectionRcdAdditionalProtectionOutcome, inspectionAdequateArrangeParallelOutcome, inspectionConfirmIndicationSpdOutcome, inspectionConfirmConductorConnectionOutcome;
    String inspectionIdentifyConductorComm, inspectionCablesCorrectlySupportComm, inspectionConditionInsulationComm, inspectionNonSheathedCablesProtectComm, inspectionAdequacyCablesNaInstallComm,
            inspectionConductorProtectiveDeviceComm, inspectionAdequacyProtectiveDevFaultComm, inspectionPresenceAdequacyCondComm, inspectionWiringSysExeInflComm;
    String inspectionIdentifyConductorOutcome, inspectionCablesCorrectlySupportOutcome, inspectionConditionInsulationOutcome, inspectionNonSheathedCablesProtectOutcome,
            inspectionAdequacyCablesNaInstallOutcome, inspectionConductorProtectiveDeviceOutcome, inspectionAdequacyProtectiveDevFaultOutcome, inspectionPresenceAdequacyCondOutcome,
            inspectionWiringSysExeInflOutcome, inspectionConcealCabInstallComm, inspectionConcealCabInstallOutcome;
    String inspectionCabConcealFloorsComm, inspectionCabConcealFloorsOutcome, inspectionSocketOutletRatingComm, inspectionSocketOutletRatingOutcome,
            inspectionSupMobEquComm, inspectionSupMobEquOutcome, inspectionCabConcealedWallComm, inspectionCabConcealedWallOutcome, inspectionCabConcealedWallMetalComm,
            inspectionCabConcealedWallMetalOutcome, inspectionProvisionFireBarrierComm, inspectionProvisionFireBarrierOutcome;
    String inspectionBandCableComm, inspectionBandCableOutcome, inspectionCablesSegregateComComm, inspectionCablesSegregateComOutcome, inspectionCablesSegregateNoneLeComm,
            inspectionCablesSegregateNoneLeOutcome, inspectionConnectionsSoundlyComm, inspectionConnectionsSoundlyOutcome, inspectionNoBasicInsulationComm,
            inspectionNoBasicInsulationOutcome, inspectionConnLiveCondComm, inspectionConnLiveCondOutcome, inspectionAdequatelyConnComm, inspectionAdequatelyConnOutcome,
            inspectionCondAccessoriesComm, inspectionCondAccessoriesOutcome, inspectionSuitAccessoriesComm, inspectionSuitAccessoriesOutcome, inspectionAdequacyWorkSpacComm,
            inspectionAdequacyWorkSpacOutcome, inspectionSinglePoleSwitchComm, inspectionSinglePoleSwitchOutcome;
    String inspectionPreConAppDeviceComm, inspectionPreConAppDeviceOutcome, inspectionOperationVerifiedComm, inspectionOperationVerifiedOutcome, inspectionCapBeingSecuredOffComm,
            inspectionCapBeingSecuredOffOutcome, inspectionAcceptLocationComm, inspectionAcceptLocationOutcome, inspectionClearlyIdentifyPosComm, inspectionClearlyIdentifyPosOutcome,
            inspectionWarnSingleDevComm, inspectionWarnSingleDevOutcome, inspectionReadilyAccessComm, inspectionReadilyAccessOutcome;
    String inspectionCondEquipmentIpRatingComm, inspectionCondEquipmentIpRatingOutcome, inspectionEquipmentFireHazardComm, inspectionEquipmentFireHazardOutcome, inspectionEnclosureNotDamagedComm,
            inspectionEnclosureNotDamagedOutcome, inspectionSuitEnvironmentComm, inspectionSuitEnvironmentOutcome, inspectionCurrentSecurityFixingComm, inspectionCurrentSecurityFixingOutcome,
            inspectionCableEntryHolesComm, inspectionCableEntryHolesOutcome, inspectionCorrectTypeLampComm, inspectionCorrectTypeLampOutcome, inspectionInstalledMiniComm, inspectionInstalledMiniOutcome,
            inspectionNoSignFabricComm, inspectionNoSignFabricOutcome, inspectionNoSignCondComm, inspectionNoSignCondOutcome;
    String inspectionAddProtLowVoltComm, inspectionAddProtLowVoltOutcome, inspectionWhereUsedProMeasComm, inspectionWhereUsedProMeasOutcome, inspectionShaverSocketComm, inspectionShaverSocketOutcome,
            inspectionPresenceSupplementComm, inspectionPresenceSupplementOutcome, inspectionLowVoltSocComm, inspectionLowVoltSocOutcome;
    String inspectionSuitEquipmentOutcome, inspectionSuitControlGearOutcome, inspectionSuitCurrentUsingOutcome,
            inspectionOtherInsp91Desc, inspectionOtherInsp92Desc, inspectionOtherInsp91Outcome, inspectionOtherInsp92Outcome;

    String testInsInstrumentSet, testInsMultiFunc, testInsContinuity, testInsInsulationRes, testInsEarthElecRes, testInsEarthfaultloopImp, testInsRcd;
    String summaryContinuedUse, inspectionTestingAssessmentReportName, inspectionTestingAssessmentReportPosition, inspectionTestingAssessmentReportDate,
            detailsElectricalContractorTradingTitle, detailsElectricalContractorAddress, detailsElectricalContractorPostcode,
            detailsElectricalContractorTelephoneNumber, detailsElectricalContractorRegistrationNumber, estimatedAgeElectrical, evidenceAlterationsAdditions;
    String limText, optionC1, spareText;
    int spareCount, spareIndex;
    /**
     * Converts raw stored button values into the strings held by the flag and outcome fields.
     * dataLoads dereferences it directly, so it must be set before loading.
     */
    CertificateGenericModel certificateModel;
    //EditText
    @InjectView(R.id.presenceconditiondistributorCommValue)
    EditText presenceConditionDistributorComm;
    @InjectView(R.id.presenceconditionearthelectrodeCommValue)
    EditText presenceConditionEarthElectrodeComm;
    @InjectView(R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingComm;
    @InjectView(R.id.confirmationofearthingCommValue)
    EditText confirmationOfEarthingComm;
    @InjectView(R.id.accessibilityEarthingconductorCommValue)
    EditText accessibilityEarthingConductorComm;
    @InjectView(R.id.confirmationofmainprotectiveCommValue)
    EditText confirmationOfMainProtectiveComm;
    @InjectView(R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityComm;
    @InjectView(R.id.accessibilityconditionOtherprotectiveCommValue)
    EditText accessibilityConditionOtherProtectiveComm;


    /**
     * Fills the form fields from the saved report document whose ID is deicrDataId. Plain-text
     * keys are cast to String, and button keys are converted through certificateModel. Eight
     * inspection comments are then taken from their EditTexts instead of the document. An empty
     * report date is replaced with today's date. certificateModel must be assigned and the
     * EditTexts bound before this runs. Calling it again reassigns every field it reaches.
     */
    void dataLoads(String deicrDataId) {
        // Any exception thrown in here is caught by the empty outer handler, so loading simply
        // stops at that point and nothing is logged. That includes a failed String cast, a null
        // view or a null certificateModel. Fields assigned before the failure keep their new
        // values, and fields after it keep whatever they held before. A caller cannot tell a
        // partial load from a full one.
        try {

            // The same deicrDataId is used again further down to open the document for its
            // signature attachment.
            Map<String, Object> mapDeicr = GeneralMethods.getDocumentUserProperties(deicrDataId);
            // When no properties map is returned, nothing is assigned at all, not even the default
            // report date, and every field keeps its earlier value.
            if (mapDeicr != null) {
                // Each plain-text key is cast straight to String. A missing key leaves the field
                // null. A value of any other type throws ClassCastException, which ends the whole
                // load through the outer handler.
                jobUuid13 = (String) mapDeicr.get("job_uuid");
                todoUuid = (String) mapDeicr.get("todo_uuid");
                estimatedAgeElectrical = (String) mapDeicr.get("estimatedageElectricalinstallation");
                evidenceAlterationsAdditions = (String) mapDeicr.get("evidenceAlterationsAdditions");
                estimatedAge = (String) mapDeicr.get("estimatedage");
                previousInspectionDate = (String) mapDeicr.get("previousinspectionDate");
                installationCertNumber = (String) mapDeicr.get("installationCertNumber");
                installationRecords = (String) mapDeicr.get("installationRecords");
                recordsHeldBy = (String) mapDeicr.get("recordsheldby");
                // Keys are matched letter for letter against the stored document. Spellings such
                // as reportPerpose, agreedOperatinalLimitationsInspectiontesting and
                // nextinspectionintervel must stay exactly as they are. Changing one here means
                // documents saved under the old key no longer fill that field.
                reportPurpose = (String) mapDeicr.get("reportPerpose");
                extentElectricalInstallationReport = (String) mapDeicr.get("extentElectricalInstallationReport");
                agreedOperatingLimitations = (String) mapDeicr.get("agreedOperatinalLimitationsInspectiontesting");
                generalConditionInstallationElectricalSafety = (String) mapDeicr.get("generalconditionInstallationElectricalsafety");
                nextInspectionInterval = (String) mapDeicr.get("nextinspectionintervel");

                // These values stay as Object and go straight to the certificateModel converters.
                // A stored value of any type therefore reaches the converter, instead of failing a
                // String cast the way the plain-text keys do.
                Object objValueA, objValueA1, objValueA2, objValueA3, objValueA4, objValueA5, objValueA6, objValueA7;
                objValueA = mapDeicr.get("supplycharaTnS");
                objValueA1 = mapDeicr.get("supplycharaTnCS");
                objValueA2 = mapDeicr.get("supplycharaTt");
                objValueA3 = mapDeicr.get("supplychara1Phase2Wire");
                objValueA4 = mapDeicr.get("supplychara1Phase3Wire");
                objValueA5 = mapDeicr.get("supplychara3Phase3Wire");
                objValueA6 = mapDeicr.get("supplychara3Phase4Wire");
                // supplycharaConfimationSupplypolarity is matched exactly as spelled, like every
                // other key read here.
                objValueA7 = mapDeicr.get("supplycharaConfimationSupplypolarity");
                // certificateModel is used without a null check. If it is not assigned before
                // dataLoads runs, this first converter call throws and the outer handler ends the
                // load. Only the plain-text fields read above would then be set.
                supplyCharaTnS = certificateModel.getExactButtonYesNoLIMValue(objValueA);
                supplyCharaTnCS = certificateModel.getExactButtonYesNoLIMValue(objValueA1);
                supplyCharaTt = certificateModel.getExactButtonYesNoLIMValue(objValueA2);
                supplyChara1Phase2Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA3);
                supplyChara1Phase3Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA4);
                supplyChara3Phase3Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA5);
                supplyChara3Phase4Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA6);
                // Polarity is read with getSpecialButtonValue, not with
                // getExactButtonYesNoLIMValue like the seven supply keys before it. It therefore
                // gets the same conversion as the inspection outcomes rather than the supply type
                // flags.
                supplyCharaConfirmationSupplyPolarity = certificateModel.getSpecialButtonValue(objValueA7);
                supplyCharaOther = (String) mapDeicr.get("supplycharaOther");
                supplyCharaNominalVoltU = (String) mapDeicr.get("supplycharaNominalvoltU");
                supplyCharaNominalVoltU0 = (String) mapDeicr.get("supplycharaNominalvoltU0");
                supplyCharaNominalFreq = (String) mapDeicr.get("supplycharaNominalfreq");
                // supplycharaExternalearchfault is the key as stored and must match the document
                // exactly.
                supplyCharaExternalEarthFault = (String) mapDeicr.get("supplycharaExternalearchfault");
                supplyCharaProspectiveFault = (String) mapDeicr.get("supplycharaProspectivefault");
                supplyCharaBsEn = (String) mapDeicr.get("supplycharaBsEn");
                supplyCharaRatedCurrent = (String) mapDeicr.get("supplycharaRatedcurrent");
                supplyCharaShortCircuitCapacity = (String) mapDeicr.get("supplycharaShortcircuitcapacity");

                particularsInstallationType = (String) mapDeicr.get("particularsinstallationType");
                particularsInstallationLocation = (String) mapDeicr.get("particularsinstallationLocation");
                particularsInstallationResistanceEarth = (String) mapDeicr.get("particularsinstallationResistanceearth");
                particularsInstallationMeasurement = (String) mapDeicr.get("particularsinstallationMeasurement");
                particularsInstallationProtectiveMeasures = (String) mapDeicr.get("particularsinstallationProtectivemeasures");
                particularsInstallationMaximumDemand = (String) mapDeicr.get("particularsinstallationMaximumdemand");
                particularsInstallationMaximumDemandUnit = (String) mapDeicr.get("particularsinstallationMaximumdemandUnit");
                particularsInstallationTypeBsEn = (String) mapDeicr.get("particularsinstallationTypeBsEn");
                particularsInstallationPoles = (String) mapDeicr.get("particularsinstallationPoles");
                particularsInstallationCurrentRating = (String) mapDeicr.get("particularsinstallationCurrentrating");
                particularsInstallationFuseDeviceRatingSetting = (String) mapDeicr.get("particularsinstallationFusedeviceRatingsetting");
                particularsInstallationVoltageRating = (String) mapDeicr.get("particularsinstallationVoltagerating");
                particularsInstallationSupplyConductorsMaterial = (String) mapDeicr.get("particularsinstallationSupplyconductorsmaterial");
                particularsInstallationSupplyConductorCsa = (String) mapDeicr.get("particularsinstallationSupplyconductorcsa");
                particularsInstallationRatedResidualOperatingCurrent = (String) mapDeicr.get("particularsinstallationRatedresidualOperatingcurrent");
                particularsInstallationRatedTimeDelay = (String) mapDeicr.get("particularsinstallationRatedtimedelay");
                particularsInstallationMeasuredOperatingTime = (String) mapDeicr.get("particularsinstallationMeasuredoperatingtime");
                particularsInstallationEarthingConductorMaterial = (String) mapDeicr.get("particularsinstallationEarthingConductormaterial");
                particularsInstallationEarthingConductorCsa = (String) mapDeicr.get("particularsinstallationEarthingConductorcsa");
                // particularsinstallationMainCondutormaterial is the stored key spelling. The
                // field name and the key differ, and only the key has to match the document.
                particularsInstallationMainConductorMaterial = (String) mapDeicr.get("particularsinstallationMainCondutormaterial");
                particularsInstallationMainConductorCsa = (String) mapDeicr.get("particularsinstallationMainConductorcsa");
                particularsInstallationOtherServices = (String) mapDeicr.get("particularsinstallationOtherservices");

                // Like the supply flags, these nine particulars keys use
                // getExactButtonYesNoLIMValue. Every inspection outcome from here on uses
                // getSpecialButtonValue.
                Object obj1, obj2, obj3, obj4, obj5, obj6, obj7, obj8, obj9;
                obj1 = mapDeicr.get("particularsinstallationDistributorsfacility");
                obj2 = mapDeicr.get("particularsinstallationInstallationearthelectrode");
                obj3 = mapDeicr.get("particularsinstallationEarthingConnectionverified");
                obj4 = mapDeicr.get("particularsinstallationMainConnectionverified");
                obj5 = mapDeicr.get("particularsinstallationWaterinstallationpipes");
                obj6 = mapDeicr.get("particularsinstallationGasinstallationpipes");
                obj7 = mapDeicr.get("particularsinstallationOilinstallationpipes");
                obj8 = mapDeicr.get("particularsinstallationLightningprotection");
                obj9 = mapDeicr.get("particularsinstallationStructuralsteel");
                particularsDistributorsFacility = certificateModel.getExactButtonYesNoLIMValue(obj1);
                particularsInstallationEarthElectrode = certificateModel.getExactButtonYesNoLIMValue(obj2);
                particularsEarthingConnectionVerified = certificateModel.getExactButtonYesNoLIMValue(obj3);
                particularsMainConnectionVerified = certificateModel.getExactButtonYesNoLIMValue(obj4);
                particularsWaterInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(obj5);
                particularsGasInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(obj6);
                particularsOilInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(obj7);
                particularsLightningProtection = certificateModel.getExactButtonYesNoLIMValue(obj8);
                particularsStructuralSteel = certificateModel.getExactButtonYesNoLIMValue(obj9);

                inspectionServiceCableConditionComm = (String) mapDeicr.get("inspectionscheduleServicecableconditionComm");
                inspectionServiceHeadConditionComm = (String) mapDeicr.get("inspectionscheduleServiceheadconditionComm");
                inspectionDistributorsEarthingArrangeComm = (String) mapDeicr.get("inspectionscheduleDistributorsearthingarrangeConditionComm");
                inspectionDistributorConsumerComm = (String) mapDeicr.get("inspectionscheduleDistributorconsumerconditionComm");
                inspectionMeteringEquipmentComm = (String) mapDeicr.get("inspectionscheduleMeteringequipmentconditionComm");
                inspectionIsolatorComm = (String) mapDeicr.get("inspectionscheduleIsolatorconditionComm");

                // The numbered locals are the only link between a key and its field. When adding
                // or reordering an item, change the key line and the matching assignment together.
                Object obj10, obj11, obj12, obj13, obj14, obj15;
                obj10 = mapDeicr.get("inspectionscheduleServicecableconditionOutcome");
                obj11 = mapDeicr.get("inspectionscheduleServiceheadconditionOutcome");
                obj12 = mapDeicr.get("inspectionscheduleDistributorsearthingarrangeConditionOutcome");
                obj13 = mapDeicr.get("inspectionscheduleDistributorconsumerconditionOutcome");
                obj14 = mapDeicr.get("inspectionscheduleMeteringequipmentconditionOutcome");
                obj15 = mapDeicr.get("inspectionscheduleIsolatorconditionOutcome");
                inspectionServiceCableConditionOutcome = certificateModel.getSpecialButtonValue(obj10);
                inspectionServiceHeadConditionOutcome = certificateModel.getSpecialButtonValue(obj11);
                inspectionDistributorsEarthingArrangeOutcome = certificateModel.getSpecialButtonValue(obj12);
                inspectionDistributorConsumerOutcome = certificateModel.getSpecialButtonValue(obj13);
                inspectionMeteringEquipmentOutcome = certificateModel.getSpecialButtonValue(obj14);
                inspectionIsolatorOutcome = certificateModel.getSpecialButtonValue(obj15);

                inspectionPresenceOfAdequateComm = (String) mapDeicr.get("inspectionschedulePresenceofadequateComm");
                Object obj16 = mapDeicr.get("inspectionschedulePresenceofadequateOutcome");
                inspectionPresenceOfAdequateOutcome = certificateModel.getSpecialButtonValue(obj16);

                // These eight comment values do not survive a normal load. Further down, each one
                // is overwritten with the trimmed text of its EditText, which gives an empty
                // string rather than null for a blank field. The document values here only remain
                // if that later step throws. Moving the EditText reads above this block would
                // reverse which source wins.
                inspectionPresenceConditionDistributorComm = (String) mapDeicr.get("inspectionschedulePresenceConditionDistributorComm");
                inspectionPresenceConditionEarthElectrodeComm = (String) mapDeicr.get("inspectionschedulePresenceConditionEarthelectrodeComm");
                inspectionProvisionOfEarthingComm = (String) mapDeicr.get("inspectionscheduleProvisionofearthingComm");
                inspectionConfirmationOfEarthingComm = (String) mapDeicr.get("inspectionscheduleConfirmationofearthingComm");
                inspectionAccessibilityEarthingConductorComm = (String) mapDeicr.get("inspectionscheduleAccessibilityEarthingconductorComm");
                inspectionConfirmationOfMainProtectiveComm = (String) mapDeicr.get("inspectionscheduleConfirmationofmainprotectiveComm");
                inspectionConditionAccessibilityMainProtectiveComm = (String) mapDeicr.get("inspectionscheduleConditionaccessibilityMainprotectiveComm");
                inspectionAccessibilityConditionOtherProtectiveComm = (String) mapDeicr.get("inspectionscheduleAccessibilityconditionOtherprotectiveComm");

                Object obj17, obj18, obj19, obj20, obj21, obj22, obj23, obj24;
                obj17 = mapDeicr.get("inspectionschedulePresenceConditionDistributorOutcome");
                obj18 = mapDeicr.get("inspectionschedulePresenceConditionEarthelectrodeOutcome");
                obj19 = mapDeicr.get("inspectionscheduleProvisionofearthingOutcome");
                obj20 = mapDeicr.get("inspectionscheduleConfirmationofearthingOutcome");
                obj21 = mapDeicr.get("inspectionscheduleAccessibilityEarthingconductorOutcome");
                obj22 = mapDeicr.get("inspectionscheduleConditionaccessibilityMainprotectiveOutcome");
                obj23 = mapDeicr.get("inspectionscheduleConfirmationofmainprotectiveOutcome");
                // This outcome key uses AccessCondition, while the matching comment key uses
                // Accessibilitycondition. They are separate document keys, and each must match its
                // own stored spelling.
                obj24 = mapDeicr.get("inspectionscheduleAccessConditionOtherprotectiveOutcome");

                inspectionPresenceConditionDistributorOutcome = certificateModel.getSpecialButtonValue(obj17);
                inspectionPresenceConditionEarthElectrodeOutcome = certificateModel.getSpecialButtonValue(obj18);
                inspectionProvisionOfEarthingOutcome = certificateModel.getSpecialButtonValue(obj19);
                inspectionConfirmationOfEarthingOutcome = certificateModel.getSpecialButtonValue(obj20);
                inspectionAccessibilityEarthingConductorOutcome = certificateModel.getSpecialButtonValue(obj21);
                inspectionConditionAccessibilityMainProtectiveOutcome = certificateModel.getSpecialButtonValue(obj22);
                inspectionConfirmationOfMainProtectiveOutcome = certificateModel.getSpecialButtonValue(obj23);
                inspectionAccessConditionOtherProtectiveOutcome = certificateModel.getSpecialButtonValue(obj24);


                // The comment texts currently in the form replace the ones just read from the document
                inspectionPresenceConditionDistributorComm = presenceConditionDistributorComm.getText().toString().trim();
                inspectionPresenceConditionEarthElectrodeComm = presenceConditionEarthElectrodeComm.getText().toString().trim();
                inspectionProvisionOfEarthingComm = provisionOfEarthingComm.getText().toString().trim();
                inspectionConfirmationOfEarthingComm = confirmationOfEarthingComm.getText().toString().trim();
                inspectionAccessibilityEarthingConductorComm = accessibilityEarthingConductorComm.getText().toString().trim();
                inspectionConfirmationOfMainProtectiveComm = confirmationOfMainProtectiveComm.getText().toString().trim();
                // The view named conditionAccessibilityComm supplies
                // inspectionConditionAccessibilityMainProtectiveComm. The view and field names
                // differ here, unlike the other seven, so check this pairing when editing the
                // block.
                inspectionConditionAccessibilityMainProtectiveComm = conditionAccessibilityComm.getText().toString().trim();
                inspectionAccessibilityConditionOtherProtectiveComm = accessibilityConditionOtherProtectiveComm.getText().toString().trim();

                // Everything from here on loads only if all eight EditText reads above succeeded.
                // A view that is not bound yet throws there and ends the load, so every outcome
                // and comment below is left unset.
                Object obj25, obj26, obj27, obj28, obj29, obj30, obj31;
                obj25 = mapDeicr.get("inspectionscheduleAdequacyworkingOutcome");
                obj26 = mapDeicr.get("inspectionscheduleSecurityfixingOutcome");
                obj27 = mapDeicr.get("inspectionscheduleConditionenclosureIpRatingOutcome");
                obj28 = mapDeicr.get("inspectionscheduleConditionenclosureFireRatingOutcome");
                obj29 = mapDeicr.get("inspectionscheduleEnclosurenotdamagedSafetyOutcome");
                obj30 = mapDeicr.get("inspectionschedulePresenceofmainswitchOutcome");
                obj31 = mapDeicr.get("inspectionscheduleOperationofmainswitchOutcome");
                inspectionAdequacyWorkingOutcome = certificateModel.getSpecialButtonValue(obj25);
                inspectionSecurityFixingOutcome = certificateModel.getSpecialButtonValue(obj26);
                inspectionConditionEnclosureIpRatingOutcome = certificateModel.getSpecialButtonValue(obj27);
                inspectionConditionEnclosureFireRatingOutcome = certificateModel.getSpecialButtonValue(obj28);
                inspectionEnclosureNotDamagedSafetyOutcome = certificateModel.getSpecialButtonValue(obj29);
                inspectionPresenceOfMainSwitchOutcome = certificateModel.getSpecialButtonValue(obj30);
                inspectionOperationOfMainSwitchOutcome = certificateModel.getSpecialButtonValue(obj31);

                // In this group the outcomes are read before the comments. A failing String cast
                // in any comment still stops every read that follows it, including later outcome
                // groups.
                inspectionAdequacyWorkingComm = (String) mapDeicr.get("inspectionscheduleAdequacyworkingComm");
                inspectionSecurityFixingComm = (String) mapDeicr.get("inspectionscheduleSecurityfixingComm");
                inspectionConditionEnclosureIpRatingComm = (String) mapDeicr.get("inspectionscheduleConditionenclosureIpRatingComm");
                inspectionConditionEnclosureFireRatingComm = (String) mapDeicr.get("inspectionscheduleConditionenclosureFireRatingComm");
                inspectionEnclosureNotDamagedSafetyComm = (String) mapDeicr.get("inspectionscheduleEnclosurenotdamagedSafetyComm");
                inspectionPresenceOfMainSwitchComm = (String) mapDeicr.get("inspectionschedulePresenceofmainswitchComm");
                inspectionOperationOfMainSwitchComm = (String) mapDeicr.get("inspectionscheduleOperationofmainswitchComm");

                Object obj34, obj35, obj36, obj37, obj38, obj39, obj40, obj41;
                obj34 = mapDeicr.get("inspectionscheduleManualOpCircuitbreakersOutcome");
                obj35 = mapDeicr.get("inspectionscheduleCorrectidentifyCircuitdetailsOutcome");
                obj36 = mapDeicr.get("inspectionschedulePresenceRcdQuarterlytestOutcome");
                obj37 = mapDeicr.get("inspectionschedulePresenceNonstandardOutcome");
                obj38 = mapDeicr.get("inspectionschedulePresencealternativesupplyOutcome");
                obj39 = mapDeicr.get("inspectionschedulePresenceotherrequiredOutcome");
                obj40 = mapDeicr.get("inspectionscheduleExamProtectivedeviceOutcome");
                obj41 = mapDeicr.get("inspectionscheduleSinglepoleswitchingOutcome");
                inspectionManualOpCircuitBreakersOutcome = certificateModel.getSpecialButtonValue(obj34);
                inspectionCorrectIdentifyCircuitDetailsOutcome = certificateModel.getSpecialButtonValue(obj35);
                inspectionPresenceRcdQuarterlyTestOutcome = certificateModel.getSpecialButtonValue(obj36);
                inspectionPresenceNonstandardOutcome = certificateModel.getSpecialButtonValue(obj37);
                inspectionPresenceAlternativeSupplyOutcome = certificateModel.getSpecialButtonValue(obj38);
                inspectionPresenceOtherRequiredOutcome = certificateModel.getSpecialButtonValue(obj39);
                inspectionExamProtectiveDeviceOutcome = certificateModel.getSpecialButtonValue(obj40);
                inspectionSinglePoleSwitchingOutcome = certificateModel.getSpecialButtonValue(obj41);

                inspectionManualOpCircuitBreakersComm = (String) mapDeicr.get("inspectionscheduleManualOpCircuitbreakersComm");
                inspectionCorrectIdentifyCircuitDetailsComm = (String) mapDeicr.get("inspectionscheduleCorrectidentifyCircuitdetailsComm");
                inspectionPresenceRcdQuarterlyTestComm = (String) mapDeicr.get("inspectionschedulePresenceRcdQuarterlytestComm");
                inspectionPresenceNonstandardComm = (String) mapDeicr.get("inspectionschedulePresenceNonstandardComm");
                inspectionPresenceAlternativeSupplyComm = (String) mapDeicr.get("inspectionschedulePresencealternativesupplyComm");
                inspectionPresenceOtherRequiredComm = (String) mapDeicr.get("inspectionschedulePresenceotherrequiredComm");
                inspectionExamProtectiveDeviceComm = (String) mapDeicr.get("inspectionscheduleExamProtectivedeviceComm");
                inspectionSinglePoleSwitchingComm = (String) mapDeicr.get("inspectionscheduleSinglepoleswitchingComm");

                Object obj42, obj43, obj44, obj45, obj46, obj47, obj48, obj49;
                obj42 = mapDeicr.get("inspectionscheduleProtectionMechanicaldamageOutcome");
                obj43 = mapDeicr.get("inspectionscheduleProtectionElectromagneticeffectsOutcome");
                obj44 = mapDeicr.get("inspectionscheduleRcdFaultprotectionOutcome");
                obj45 = mapDeicr.get("inspectionscheduleRcdAdditionalprotectionOutcome");
                obj46 = mapDeicr.get("inspectionscheduleConfirmIndicationSpdOutcome");
                obj47 = mapDeicr.get("inspectionscheduleConfirmConductorconnectionOutcome");
                obj48 = mapDeicr.get("inspectionscheduleAdequatearrangeAlternativeOutcome");
                obj49 = mapDeicr.get("inspectionscheduleAdequatearrangeParallelOutcome");
                inspectionProtectionMechanicalDamageOutcome = certificateModel.getSpecialButtonValue(obj42);
                inspectionProtectionElectromagneticEffectsOutcome = certificateModel.getSpecialButtonValue(obj43);
                inspectionRcdFaultProtectionOutcome = certificateModel.getSpecialButtonValue(obj44);
                inspectionRcdAdditionalProtectionOutcome = certificateModel.getSpecialButtonValue(obj45);
                inspectionConfirmIndicationSpdOutcome = certificateModel.getSpecialButtonValue(obj46);
                inspectionConfirmConductorConnectionOutcome = certificateModel.getSpecialButtonValue(obj47);
                inspectionAdequateArrangeAlternativeOutcome = certificateModel.getSpecialButtonValue(obj48);
                inspectionAdequateArrangeParallelOutcome = certificateModel.getSpecialButtonValue(obj49);

                inspectionProtectionMechanicalDamageComm = (String) mapDeicr.get("inspectionscheduleProtectionMechanicaldamageComm");
                inspectionProtectionElectromagneticEffectsComm = (String) mapDeicr.get("inspectionscheduleProtectionElectromagneticeffectsComm");
                inspectionRcdFaultProtectionComm = (String) mapDeicr.get("inspectionscheduleRcdFaultprotectionComm");
                inspectionRcdAdditionalProtectionComm = (String) mapDeicr.get("inspectionscheduleRcdAdditionalprotectionComm");
                inspectionConfirmIndicationSpdComm = (String) mapDeicr.get("inspectionscheduleConfirmIndicationSpdComm");
                inspectionConfirmConductorConnectionComm = (String) mapDeicr.get("inspectionscheduleConfirmConductorconnectionComm");
                inspectionAdequateArrangeAlternativeComm = (String) mapDeicr.get("inspectionscheduleAdequatearrangeAlternativeComm");
                inspectionAdequateArrangeParallelComm = (String) mapDeicr.get("inspectionscheduleAdequatearrangeParallelComm");

                inspectionIdentifyConductorComm = (String) mapDeicr.get("inspectionscheduleIdentifyConductorComm");
                inspectionCablesCorrectlySupportComm = (String) mapDeicr.get("inspectionscheduleCablescorrectlysupportComm");
                inspectionConditionInsulationComm = (String) mapDeicr.get("inspectionscheduleConditionInsulationComm");
                inspectionNonSheathedCablesProtectComm = (String) mapDeicr.get("inspectionscheduleNonsheathedcablesprotectComm");
                inspectionAdequacyCablesNaInstallComm = (String) mapDeicr.get("inspectionscheduleAdequacycablesNaInstallComm");
                inspectionConductorProtectiveDeviceComm = (String) mapDeicr.get("inspectionscheduleConductorProtectiveDeviceComm");
                inspectionAdequacyProtectiveDevFaultComm = (String) mapDeicr.get("inspectionscheduleAdequacyprotectivedevFaultComm");
                inspectionPresenceAdequacyCondComm = (String) mapDeicr.get("inspectionschedulePresenceadequacyCondComm");
                inspectionWiringSysExeInflComm = (String) mapDeicr.get("inspectionscheduleWiringsysExeInflComm");

                Object obj50, obj51, obj52, obj53, obj54, obj55, obj56, obj57, obj58;
                obj50 = mapDeicr.get("inspectionscheduleIdentifyConductorOutcome");
                obj51 = mapDeicr.get("inspectionscheduleCablescorrectlysupportOutcome");
                obj52 = mapDeicr.get("inspectionscheduleConditionInsulationOutcome");
                obj53 = mapDeicr.get("inspectionscheduleNonsheathedcablesprotectOutcome");
                obj54 = mapDeicr.get("inspectionscheduleAdequacycablesNaInstallOutcome");
                obj55 = mapDeicr.get("inspectionscheduleConductorProtectiveDeviceOutcome");
                obj56 = mapDeicr.get("inspectionscheduleAdequacyprotectivedevFaultOutcome");
                obj57 = mapDeicr.get("inspectionschedulePresenceadequacyCondOutcome");
                obj58 = mapDeicr.get("inspectionscheduleWiringsysExeInflOutcome");
                inspectionIdentifyConductorOutcome = certificateModel.getSpecialButtonValue(obj50);
                inspectionCablesCorrectlySupportOutcome = certificateModel.getSpecialButtonValue(obj51);
                inspectionConditionInsulationOutcome = certificateModel.getSpecialButtonValue(obj52);
                inspectionNonSheathedCablesProtectOutcome = certificateModel.getSpecialButtonValue(obj53);
                inspectionAdequacyCablesNaInstallOutcome = certificateModel.getSpecialButtonValue(obj54);
                inspectionConductorProtectiveDeviceOutcome = certificateModel.getSpecialButtonValue(obj55);
                inspectionAdequacyProtectiveDevFaultOutcome = certificateModel.getSpecialButtonValue(obj56);
                inspectionPresenceAdequacyCondOutcome = certificateModel.getSpecialButtonValue(obj57);
                inspectionWiringSysExeInflOutcome = certificateModel.getSpecialButtonValue(obj58);

                Object obj59, obj60, obj61, obj62, obj63, obj64, obj65;
                obj59 = mapDeicr.get("inspectionscheduleConcealCabInstallOutcome");
                obj60 = mapDeicr.get("inspectionscheduleCabConcealFloorsOutcome");
                obj61 = mapDeicr.get("inspectionscheduleSocketoutletratingOutcome");
                obj62 = mapDeicr.get("inspectionscheduleSupMobEquOutcome");
                obj63 = mapDeicr.get("inspectionscheduleCabConcealedWallOutcome");
                obj64 = mapDeicr.get("inspectionscheduleCabConcealedWallMetalOutcome");
                obj65 = mapDeicr.get("inspectionscheduleProvisionfirebarrierOutcome");
                inspectionConcealCabInstallOutcome = certificateModel.getSpecialButtonValue(obj59);
                inspectionCabConcealFloorsOutcome = certificateModel.getSpecialButtonValue(obj60);
                inspectionSocketOutletRatingOutcome = certificateModel.getSpecialButtonValue(obj61);
                inspectionSupMobEquOutcome = certificateModel.getSpecialButtonValue(obj62);
                inspectionCabConcealedWallOutcome = certificateModel.getSpecialButtonValue(obj63);
                inspectionCabConcealedWallMetalOutcome = certificateModel.getSpecialButtonValue(obj64);
                inspectionProvisionFireBarrierOutcome = certificateModel.getSpecialButtonValue(obj65);

                Object obj66, obj67, obj68, obj69, obj70;
                obj66 = mapDeicr.get("inspectionscheduleBandcableOutcome");
                obj67 = mapDeicr.get("inspectionscheduleCablessegregateComOutcome");
                obj68 = mapDeicr.get("inspectionscheduleCablessegregateNoneleOutcome");
                obj69 = mapDeicr.get("inspectionscheduleConnectionssoundlyOutcome");
                obj70 = mapDeicr.get("inspectionscheduleNobasicinsulationOutcome");
                inspectionBandCableOutcome = certificateModel.getSpecialButtonValue(obj66);
                inspectionCablesSegregateComOutcome = certificateModel.getSpecialButtonValue(obj67);
                inspectionCablesSegregateNoneLeOutcome = certificateModel.getSpecialButtonValue(obj68);
                inspectionConnectionsSoundlyOutcome = certificateModel.getSpecialButtonValue(obj69);
                inspectionNoBasicInsulationOutcome = certificateModel.getSpecialButtonValue(obj70);

                inspectionConcealCabInstallComm = (String) mapDeicr.get("inspectionscheduleConcealCabInstallComm");
                inspectionCabConcealFloorsComm = (String) mapDeicr.get("inspectionscheduleCabConcealFloorsComm");
                inspectionSocketOutletRatingComm = (String) mapDeicr.get("inspectionscheduleSocketoutletratingComm");
                inspectionSupMobEquComm = (String) mapDeicr.get("inspectionscheduleSupMobEquComm");
                inspectionCabConcealedWallComm = (String) mapDeicr.get("inspectionscheduleCabConcealedWallComm");
                inspectionCabConcealedWallMetalComm = (String) mapDeicr.get("inspectionscheduleCabConcealedWallMetalComm");
                inspectionProvisionFireBarrierComm = (String) mapDeicr.get("inspectionscheduleProvisionfirebarrierComm");

                inspectionBandCableComm = (String) mapDeicr.get("inspectionscheduleBandcableComm");
                inspectionCablesSegregateComComm = (String) mapDeicr.get("inspectionscheduleCablessegregateComComm");
                inspectionCablesSegregateNoneLeComm = (String) mapDeicr.get("inspectionscheduleCablessegregateNoneleComm");
                inspectionConnectionsSoundlyComm = (String) mapDeicr.get("inspectionscheduleConnectionssoundlyComm");
                inspectionNoBasicInsulationComm = (String) mapDeicr.get("inspectionscheduleNobasicinsulationComm");

                inspectionConnLiveCondComm = (String) mapDeicr.get("inspectionscheduleConnLiveCondComm");
                inspectionAdequatelyConnComm = (String) mapDeicr.get("inspectionscheduleAdequatelyconnComm");
                inspectionCondAccessoriesComm = (String) mapDeicr.get("inspectionscheduleCondAccessoriesComm");
                inspectionSuitAccessoriesComm = (String) mapDeicr.get("inspectionscheduleSuitAccessoriesComm");
                inspectionAdequacyWorkSpacComm = (String) mapDeicr.get("inspectionscheduleAdequacyWorkSpacComm");
                inspectionSinglePoleSwitchComm = (String) mapDeicr.get("inspectionscheduleSinglepoleswitchComm");

                Object obj71, obj72, obj73, obj74, obj75, obj76;
                obj71 = mapDeicr.get("inspectionscheduleConnLiveCondOutcome");
                obj72 = mapDeicr.get("inspectionscheduleAdequatelyconnOutcome");
                obj73 = mapDeicr.get("inspectionscheduleCondAccessoriesOutcome");
                obj74 = mapDeicr.get("inspectionscheduleSuitAccessoriesOutcome");
                obj75 = mapDeicr.get("inspectionscheduleAdequacyWorkSpacOutcome");
                obj76 = mapDeicr.get("inspectionscheduleSinglepoleswitchOutcome");
                inspectionConnLiveCondOutcome = certificateModel.getSpecialButtonValue(obj71);
                inspectionAdequatelyConnOutcome = certificateModel.getSpecialButtonValue(obj72);
                inspectionCondAccessoriesOutcome = certificateModel.getSpecialButtonValue(obj73);
                inspectionSuitAccessoriesOutcome = certificateModel.getSpecialButtonValue(obj74);
                inspectionAdequacyWorkSpacOutcome = certificateModel.getSpecialButtonValue(obj75);
                inspectionSinglePoleSwitchOutcome = certificateModel.getSpecialButtonValue(obj76);

                Object obj77, obj78, obj79, obj80, obj81, obj82, obj83;
                obj77 = mapDeicr.get("inspectionschedulePreConAppDeviceOutcome");
                obj78 = mapDeicr.get("inspectionscheduleOperationverifiedOutcome");
                obj79 = mapDeicr.get("inspectionscheduleCapBeingSecuredOffOutcome");
                obj80 = mapDeicr.get("inspectionscheduleAcceptLocationOutcome");
                obj81 = mapDeicr.get("inspectionscheduleClearlyidentifyPosOutcome");
                obj82 = mapDeicr.get("inspectionscheduleWarnSingleDevOutcome");
                obj83 = mapDeicr.get("inspectionscheduleReadilyaccessOutcome");
                inspectionPreConAppDeviceOutcome = certificateModel.getSpecialButtonValue(obj77);
                inspectionOperationVerifiedOutcome = certificateModel.getSpecialButtonValue(obj78);
                inspectionCapBeingSecuredOffOutcome = certificateModel.getSpecialButtonValue(obj79);
                inspectionAcceptLocationOutcome = certificateModel.getSpecialButtonValue(obj80);
                inspectionClearlyIdentifyPosOutcome = certificateModel.getSpecialButtonValue(obj81);
                inspectionWarnSingleDevOutcome = certificateModel.getSpecialButtonValue(obj82);
                inspectionReadilyAccessOutcome = certificateModel.getSpecialButtonValue(obj83);


                inspectionPreConAppDeviceComm = (String) mapDeicr.get("inspectionschedulePreConAppDeviceComm");
                inspectionOperationVerifiedComm = (String) mapDeicr.get("inspectionscheduleOperationverifiedComm");
                inspectionCapBeingSecuredOffComm = (String) mapDeicr.get("inspectionscheduleCapBeingSecuredOffComm");
                inspectionAcceptLocationComm = (String) mapDeicr.get("inspectionscheduleAcceptLocationComm");
                inspectionClearlyIdentifyPosComm = (String) mapDeicr.get("inspectionscheduleClearlyidentifyPosComm");
                inspectionWarnSingleDevComm = (String) mapDeicr.get("inspectionscheduleWarnSingleDevComm");
                inspectionReadilyAccessComm = (String) mapDeicr.get("inspectionscheduleReadilyaccessComm");

                Object obj84, obj85, obj86, obj87, obj88, obj89, obj90, obj91, obj92, obj93;
                obj84 = mapDeicr.get("inspectionscheduleCondEquipmentIpratingOutcome");
                obj85 = mapDeicr.get("inspectionscheduleEquipmentFireHazardOutcome");
                obj86 = mapDeicr.get("inspectionscheduleEnclosurenotdamagedOutcome");
                obj87 = mapDeicr.get("inspectionscheduleSuitEnvironmentOutcome");
                obj88 = mapDeicr.get("inspectionscheduleCurrentSecurityFixingOutcome");
                obj89 = mapDeicr.get("inspectionscheduleCableentryholesOutcome");
                obj90 = mapDeicr.get("inspectionscheduleCorrecttypelampOutcome");
                obj91 = mapDeicr.get("inspectionscheduleInstalledMiniOutcome");
                obj92 = mapDeicr.get("inspectionscheduleNosignFabricOutcome");
                obj93 = mapDeicr.get("inspectionscheduleNosignCondOutcome");
                inspectionCondEquipmentIpRatingOutcome = certificateModel.getSpecialButtonValue(obj84);
                inspectionEquipmentFireHazardOutcome = certificateModel.getSpecialButtonValue(obj85);
                inspectionEnclosureNotDamagedOutcome = certificateModel.getSpecialButtonValue(obj86);
                inspectionSuitEnvironmentOutcome = certificateModel.getSpecialButtonValue(obj87);
                inspectionCurrentSecurityFixingOutcome = certificateModel.getSpecialButtonValue(obj88);
                inspectionCableEntryHolesOutcome = certificateModel.getSpecialButtonValue(obj89);
                inspectionCorrectTypeLampOutcome = certificateModel.getSpecialButtonValue(obj90);
                inspectionInstalledMiniOutcome = certificateModel.getSpecialButtonValue(obj91);
                inspectionNoSignFabricOutcome = certificateModel.getSpecialButtonValue(obj92);
                inspectionNoSignCondOutcome = certificateModel.getSpecialButtonValue(obj93);

                inspectionCondEquipmentIpRatingComm = (String) mapDeicr.get("inspectionscheduleCondEquipmentIpratingComm");
                inspectionEquipmentFireHazardComm = (String) mapDeicr.get("inspectionscheduleEquipmentFireHazardComm");
                inspectionEnclosureNotDamagedComm = (String) mapDeicr.get("inspectionscheduleEnclosurenotdamagedComm");
                inspectionSuitEnvironmentComm = (String) mapDeicr.get("inspectionscheduleSuitEnvironmentComm");
                inspectionCurrentSecurityFixingComm = (String) mapDeicr.get("inspectionscheduleCurrentSecurityFixingComm");
                inspectionCableEntryHolesComm = (String) mapDeicr.get("inspectionscheduleCableentryholesComm");
                inspectionCorrectTypeLampComm = (String) mapDeicr.get("inspectionscheduleCorrecttypelampComm");
                inspectionInstalledMiniComm = (String) mapDeicr.get("inspectionscheduleInstalledMiniComm");
                inspectionNoSignFabricComm = (String) mapDeicr.get("inspectionscheduleNosignFabricComm");
                inspectionNoSignCondComm = (String) mapDeicr.get("inspectionscheduleNosignCondComm");

                Object obj94, obj95, obj96, obj97, obj98, obj99, obj100, obj101;
                obj94 = mapDeicr.get("inspectionscheduleAddProtLowVoltOutcome");
                obj95 = mapDeicr.get("inspectionscheduleWhereusedProMeasOutcome");
                obj96 = mapDeicr.get("inspectionscheduleShaversocketOutcome");
                obj97 = mapDeicr.get("inspectionschedulePresencesupplementOutcome");
                obj98 = mapDeicr.get("inspectionscheduleLowvoltSocOutcome");
                obj99 = mapDeicr.get("inspectionscheduleSuitEquipmentOutcome");
                obj100 = mapDeicr.get("inspectionscheduleSuitControlGearOutcome");
                obj101 = mapDeicr.get("inspectionscheduleSuitCurrentusingOutcome");
                inspectionAddProtLowVoltOutcome = certificateModel.getSpecialButtonValue(obj94);
                inspectionWhereUsedProMeasOutcome = certificateModel.getSpecialButtonValue(obj95);
                inspectionShaverSocketOutcome = certificateModel.getSpecialButtonValue(obj96);
                inspectionPresenceSupplementOutcome = certificateModel.getSpecialButtonValue(obj97);
                inspectionLowVoltSocOutcome = certificateModel.getSpecialButtonValue(obj98);
                inspectionSuitEquipmentOutcome = certificateModel.getSpecialButtonValue(obj99);
                inspectionSuitControlGearOutcome = certificateModel.getSpecialButtonValue(obj100);
                inspectionSuitCurrentUsingOutcome = certificateModel.getSpecialButtonValue(obj101);

                inspectionAddProtLowVoltComm = (String) mapDeicr.get("inspectionscheduleAddProtLowVoltComm");
                inspectionWhereUsedProMeasComm = (String) mapDeicr.get("inspectionscheduleWhereusedProMeasComm");
                inspectionShaverSocketComm = (String) mapDeicr.get("inspectionscheduleShaversocketComm");
                inspectionPresenceSupplementComm = (String) mapDeicr.get("inspectionschedulePresencesupplementComm");
                inspectionLowVoltSocComm = (String) mapDeicr.get("inspectionscheduleLowvoltSocComm");
                inspectionSuitEquipmentComm = (String) mapDeicr.get("inspectionscheduleSuitEquipmentComm");
                inspectionSuitControlGearComm = (String) mapDeicr.get("inspectionscheduleSuitControlGearComm");
                inspectionSuitCurrentUsingComm = (String) mapDeicr.get("inspectionscheduleSuitCurrentusingComm");

                Object obj102, obj103;
                // The two OtherInsp entries each have an outcome, a description and a comment
                // under keys that share the same suffix. The description and comment are plain
                // text read just below.
                obj102 = mapDeicr.get("inspectionscheduleOtherInsp91Outcome");
                obj103 = mapDeicr.get("inspectionscheduleOtherInsp92Outcome");
                inspectionOtherInsp91Outcome = certificateModel.getSpecialButtonValue(obj102);
                inspectionOtherInsp92Outcome = certificateModel.getSpecialButtonValue(obj103);

                inspectionOtherInsp91Desc = (String) mapDeicr.get("inspectionscheduleOtherInsp91Desc");
                inspectionOtherInsp91Comm = (String) mapDeicr.get("inspectionscheduleOtherInsp91Comm");
                inspectionOtherInsp92Desc = (String) mapDeicr.get("inspectionscheduleOtherInsp92Desc");
                inspectionOtherInsp92Comm = (String) mapDeicr.get("inspectionscheduleOtherInsp92Comm");

                // The test instrument values are plain text, null when the key is absent.
                testInsInstrumentSet = (String) mapDeicr.get("testinsInstrumentSet");
                testInsMultiFunc = (String) mapDeicr.get("testinsMultiFunc");
                testInsContinuity = (String) mapDeicr.get("testinsContinuity");
                testInsInsulationRes = (String) mapDeicr.get("testinsInsulationRes");
                testInsEarthElecRes = (String) mapDeicr.get("testinsEarthElecRes");
                testInsEarthfaultloopImp = (String) mapDeicr.get("testinsEarthfaultloopImp");
                testInsRcd = (String) mapDeicr.get("testinsRcd");
                // The overall assessment is stored under this long key and must match it exactly.
                summaryContinuedUse = (String) mapDeicr.get("summaryconditioninstallationOverallassessmentContinueduse");
                inspectionTestingAssessmentReportName = (String) mapDeicr.get("inspectionTestingAssessmentReportName");
                inspectionTestingAssessmentReportPosition = (String) mapDeicr.get("inspectionTestingAssessmentReportPosition");
                // The report date is read as stored text. It is replaced further down only when it
                // is empty.
                inspectionTestingAssessmentReportDate = (String) mapDeicr.get("inspectionTestingAssessmentReportDate");
                detailsElectricalContractorTradingTitle = (String) mapDeicr.get("detailsElectricalcontractorTradingtitle");
                detailsElectricalContractorAddress = (String) mapDeicr.get("detailsElectricalcontractorAddress");
                detailsElectricalContractorPostcode = (String) mapDeicr.get("detailsElectricalcontractorPostcode");
                detailsElectricalContractorTelephoneNumber = (String) mapDeicr.get("detailsElectricalcontractorTelephonenumber");
                detailsElectricalContractorRegistrationNumber = (String) mapDeicr.get("detailsElectricalcontractorRegistrationnumber");

                //Bitmap
                try {
                    // get the existing document for this ID
                    Database db = GeneralMethods.getDatabase();
                    // getExistingDocument gives null when no document has this ID, and the next
                    // line then throws. The surrounding try catches and logs that, so a missing
                    // document does not stop the report date default below.
                    Document doc = db.getExistingDocument(deicrDataId);
                    Revision current = doc.getCurrentRevision();
                    // Read the designer signature attachment.
                    java.io.InputStream inputStream = null;
                    // Reading the attachment has its own handler, so a failure there is logged
                    // with its own message and the decode step still runs.
                    try {
                        // Only the attachment named designersignature is read. When the current
                        // revision has none, inputStream stays null.
                        Attachment attachment = current.getAttachment("designersignature");
                        if (attachment != null)
                            inputStream = attachment.getContent();
                    } catch (Exception ex) {
                        Log.d("Error", "Error to get design file stream", ex);
                    }
                    BitmapFactory.decodeStream(inputStream);
                } catch (Exception ex) {
                    Log.d("Error", "Error to get bitmap", ex);
                }

                // The default applies only when the stored report date, after
                // DBHelper.nullToEmpty, equals the empty string. Any non-empty stored value is
                // kept as it is, even one that is not a date.
                if (DBHelper.nullToEmpty(inspectionTestingAssessmentReportDate).equals("")) {
                    try {
                        // The date comes from the device clock at load time. A report opened on a
                        // later day without a saved date therefore shows that later day.
                        Calendar cal = GregorianCalendar.getInstance();
                        // This depends on DBModel.dateTimeFormat producing text in the yyyy-MM-dd
                        // HH:mm:ss pattern parsed on the next line. Any other output makes parse
                        // throw, so the default is skipped and the field keeps its stored null or
                        // empty value.
                        String date = DBModel.dateTimeFormat.format(cal.getTime());
                        Date dateNew = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").parse(date);
                        // EEE dd MMM yyyy writes the abbreviated weekday, a two-digit day, the
                        // abbreviated month name and a four-digit year, separated by spaces, with
                        // no time. A day-of-month of 5 is written as 05. No Locale is passed, so
                        // the weekday and month names follow the device default locale.
                        date = new SimpleDateFormat("EEE dd MMM yyyy").format(dateNew);
                        inspectionTestingAssessmentReportDate = date;
                    } catch (Exception ex) {
                        // This logs through android.util.Log under the tag Date, not through the
                        // imported Couchbase Log used for the attachment errors.
                        android.util.Log.d("Date", "Error set Date", ex);
                    }
                }
            }
        } catch (Exception ee) {
        }
    }

}

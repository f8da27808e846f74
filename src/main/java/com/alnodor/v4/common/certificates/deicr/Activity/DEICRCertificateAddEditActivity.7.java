package com.alnodor.v4.common.certificates.deicr.Activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.util.Log;
import com.github.gcacace.signaturepad.views.SignaturePad;

import d.m.b.c_2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import roboguice.inject.InjectView;

// Fills the screen from the stored certificate values, saves the certificate,
// and handles the previous inspection date picker.
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {

    String testInsEarthElectrodeResistance;
    String supplyCharaExternalLoopImpedance;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallCommValue)
    EditText concealCabInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.earthfaultloopvalue)
    EditText earthFaultLoopValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageu)
    EditText nominalVoltageU;
    @InjectView(com.alnodor.v4.R.id.supplyconductorsmaterial)
    TextView supplyConductorsMaterial;
    String testInsEarthFaultLoop;
    String supplyCharaTypeBsEn;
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
    String inspectionTestingAssessmentReportDate;
    String supplyCharaProspectiveFault;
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
    String testInsRcd;
    String supplyCharaRatedCurrent;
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
    String inspectionOverallAssessment;
    String supplyCharaDeviceType;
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
    String detailsElectricalContractorTradingTitle;
    String estimatedAgeElectrical;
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
    String detailsElectricalContractorPostcode;
    String evidenceAlterationsAdditions;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityCommValue;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedbutton)
    Button enclosureNotDamagedButton;
    @InjectView(com.alnodor.v4.R.id.nosigncondValue)
    EditText noSignCondValue;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingCommValue;
    @InjectView(com.alnodor.v4.R.id.ttbutton)
    Button ttButton;
    String detailsElectricalContractorTelephoneNumber;
    String estimatedAge;
    @InjectView(com.alnodor.v4.R.id.acceptLocationValue)
    EditText acceptLocationValue;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilitybutton)
    Button conditionAccessibilityButton;
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardValue)
    EditText equipmentFireHazardValue;
    @InjectView(com.alnodor.v4.R.id.nosigncondbutton)
    Button noSignCondButton;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingbutton)
    Button provisionOfEarthingButton;
    @InjectView(com.alnodor.v4.R.id.typebavalue)
    TextView typeBaValue;
    String detailsElectricalContractorRegistrationNumber;
    /**
     * populateScreenFields shows this value in previousInspectionDateValue. A date picked later is
     * held in previousInspectionDateText and dateMillis instead.
     */
    String previousInspectionDate;
    @InjectView(com.alnodor.v4.R.id.acceptLocationbutton)
    Button acceptLocationButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingCommValue)
    EditText conditionEnclosureFireRatingCommValue;
    /**
     * saveCertificate checks displayed children 12 and 13 to decide which signature, if any, to
     * save.
     */
    @InjectView(com.alnodor.v4.R.id.viewflipper)
    ViewFlipper viewFlipper8;
    /**
     * Null or empty means the id is not known yet. saveCertificate then takes currentDocument's id
     * and stores it here.
     */
    String certificateId;
    @InjectView(com.alnodor.v4.R.id.designsignaturepad)
    SignaturePad designSignaturePad;
    /**
     * buildCertificateMap fills this map and saveCertificate passes it to
     * updateCertificateDocument. The same map instance is used for every save.
     */
    Map<String, Object> screenValues = new HashMap<String, Object>();
    Document currentDocument;
    /**
     * When true, saveCertificate writes nothing. It is boxed, so it must not be null when a save
     * runs.
     */
    Boolean isReadOnly;



    /**
     * Does nothing when isReadOnly is true. isReadOnly is a boxed Boolean read outside the try, so
     * it must be assigned before this runs.
     */
    void saveCertificate(){
        if (!isReadOnly){
            try {
                // Only flipper children 12 and 13 have signatures saved here. On any other
                // displayed screen this call saves no signature.
                if (viewFlipper8.getDisplayedChild() == 12 ){
                    saveCustomerSignature();
                }
                else if (viewFlipper8.getDisplayedChild() == 13){
                    saveEngineerSignature(false);
                }

                // screenValues must be filled before updateCertificateDocument reads it on the
                // next step.
                buildCertificateMap();

                // A null or empty certificateId means no id is known yet. The open document's id
                // is taken and kept in the field, so later saves write to the same document.
                if (DBHelper.nullToEmpty(certificateId).equals("")){
                    certificateId = currentDocument.getId();
                }

                // An exception from any step ends the save at that point, and the later steps
                // don't run. Nothing is rethrown or logged.
                updateCertificateDocument(screenValues, certificateId);
            }
            catch (Exception e){

            }
        }
    }


    /**
     * The signature and the fields are restored in separate try blocks. A failure setting the
     * signature bitmap still lets the fields be filled.
     */
    @Override
    public void m(c_2<Query> loader, Query query) {
        try {
            // This is a static field on AbstractCertificates, so it is shared across all
            // certificate screens. When it is null, the pad is left as it is.
            Bitmap designerSignature = AbstractCertificates.designerSignature;
            if(designerSignature !=null)
                designSignaturePad.setSignatureBitmap(designerSignature);
        } catch (Exception e) {

            Log.d("Error", "Error to set design signature bitmap",e);
        }

        try{
            // Exceptions from the unguarded part of populateScreenFields land here and are only
            // logged. Every field after the failing one stays unfilled.
            populateScreenFields();

        }catch(Exception ie) {
            android.util.Log.d("Error", "Error to set design signature bitmap",ie);
        }


        getSupportLoaderManager().a(12);
    }

    /**
     * Copies the stored values into the views. setText(null) on a TextView shows empty text, so a
     * value absent from the certificate leaves its view blank rather than failing.
     */
    public void populateScreenFields(){

        // Failures in this first group are caught and logged here, so the supply and inspection
        // fields below are still filled.
        try {
            EditText etTemp = estimatedAgeEiValue;
            etTemp.setText(estimatedAgeElectrical);
            etTemp = evidenceAlterationValue;
            etTemp.setText(evidenceAlterationsAdditions);


            etTemp = estimatedAgeValue;
            etTemp.setText(estimatedAge);


            TextView tv = previousInspectionDateValue;
            tv.setText(previousInspectionDate);


            etTemp = installationCertNumberValue;
            etTemp.setText(installationCertNumber);


            etTemp = recordInstallationValue;
            etTemp.setText(installationRecords);


            etTemp = recordsHeldByValue;
            etTemp.setText(recordsHeldBy);


            tv = purposeReportRequiredValue;
            tv.setText(reportPurpose);


            tv = extentElectricalInstallationReportValue;
            tv.setText(extentElectricalInstallationReport);


            tv = agreedOperationalLimitationsValue;
            tv.setText(agreedOperatingLimitations);


            tv = generalConditionSafetyValue;
            tv.setText(generalConditionInstallationElectricalSafety);


            nextInspectionDueValue.setText(nextInspectionInterval);


        }catch (Exception e){
            Log.d("Error", "Error to get DEICR screen 2 values", e);
        }

        // From here on there is no local catch. A null view throws to the caller's catch in m, and
        // every field after it stays unset.
        tnsButton.setText(supplyCharaTnS);
        tncsButton.setText(supplyCharaTnCS);
        ttButton.setText(supplyCharaTt);

        onePhaseTwoWireButton.setText(supplyChara1Phase2Wire);
        onePhaseThreeWireButton.setText(supplyChara1Phase3Wire);
        threePhaseThreeWireButton.setText(supplyChara3Phase3Wire);
        threePhaseFourWireButton.setText(supplyChara3Phase4Wire);

        confirmationSupplyPolarityButton.setText(supplyCharaConfirmationSupplyPolarity);
        otherValue.setText(supplyCharaOther);

        nominalVoltageU.setText(supplyCharaNominalVoltU);
        nominalVoltageU0.setText(supplyCharaNominalVoltU0);

        nominalFrequencyValue.setText(supplyCharaNominalFreq);

        externalLoopImpedanceValue.setText(supplyCharaExternalLoopImpedance);
        prospectiveFault.setText(supplyCharaProspectiveFault);
        typeBsValue.setText(supplyCharaTypeBsEn);
        ratedCurrentValue.setText(supplyCharaRatedCurrent);
        supplyDeviceTypeValue.setText(supplyCharaDeviceType);


        distributorsFacilityButton.setText(particularsDistributorsFacility);
        installationEarthElectrodeButton.setText(particularsInstallationEarthElectrode);
        earthElectrodeTypeValue.setText(particularsInstallationType);
        locationValue.setText(particularsInstallationLocation);
        resistanceToEarthValue.setText(particularsInstallationResistanceEarth);
        resistanceMeasurementValue.setText(particularsInstallationMeasurement);
        protectiveMeasuresShock.setText(particularsInstallationProtectiveMeasures);
        maximumDemandValue.setText(particularsInstallationMaximumDemand);
        maximumDemandUnitsValue.setText(particularsInstallationMaximumDemandUnit);
        // typeBaValue takes the installation device's BS EN type, while typeBsValue above takes
        // the supply's. The two are separate values.
        typeBaValue.setText(particularsInstallationTypeBsEn);
        numberPolesValue.setText(particularsInstallationPoles);
        currentRatingValue.setText(particularsInstallationCurrentRating);
        fuseRatingSettingValue.setText(particularsInstallationFuseDeviceRatingSetting);
        voltageRatingValue.setText(particularsInstallationVoltageRating);
        supplyConductorsMaterial.setText(particularsInstallationSupplyConductorsMaterial);
        supplyConductorCsaValue.setText(particularsInstallationSupplyConductorCsa);
        ratedResidualOperatingValue.setText(particularsInstallationRatedResidualOperatingCurrent);
        ratedTimeDelayValue.setText(particularsInstallationRatedTimeDelay);
        measuredOperatingTimeValue.setText(particularsInstallationMeasuredOperatingTime);
        earthingConductorMaterialValue.setText(particularsInstallationEarthingConductorMaterial);
        earthingConductorCsaValue.setText(particularsInstallationEarthingConductorCsa);
        earthingConnectionVerifiedButton.setText(particularsEarthingConnectionVerified);
        mainConductorMaterialValue.setText(particularsInstallationMainConductorMaterial);
        mainConductorCsaValue.setText(particularsInstallationMainConductorCsa);
        mainConnectionVerifiedButton.setText(particularsMainConnectionVerified);
        waterInstallationPipeButton.setText(particularsWaterInstallationPipes);
        oilInstallationPipesButton.setText(particularsOilInstallationPipes);
        gasInstallationPipesButton.setText(particularsGasInstallationPipes);
        lightningProtectionButton.setText(particularsLightningProtection);
        structuralSteelButton.setText(particularsStructuralSteel);
        otherServicesValue.setText(particularsInstallationOtherServices);

        serviceCableConditionCommValue.setText(inspectionServiceCableConditionComm);
        serviceHeadConditionCommValue.setText(inspectionServiceHeadConditionComm);
        distributorsEarthingArrangeCommValue.setText(inspectionDistributorsEarthingArrangeComm);
        distributorConsumerCommValue.setText(inspectionDistributorConsumerComm);
        meteringEquipmentCommValue.setText(inspectionMeteringEquipmentComm);
        isolatorConditionCommValue.setText(inspectionIsolatorComm);
        // Buttons show each item's outcome and the CommValue fields show its comment. Each pair
        // must stay on the same inspection item.
        serviceCableConditionButton.setText(inspectionServiceCableConditionOutcome);
        serviceHeadConditionButton.setText(inspectionServiceHeadConditionOutcome);
        distributorsEarthingArrangeButton.setText(inspectionDistributorsEarthingArrangeOutcome);
        distributorConsumerButton.setText(inspectionDistributorConsumerOutcome);

        meteringEquipmentButton.setText(inspectionMeteringEquipmentOutcome);
        isolatorConditionButton.setText(inspectionIsolatorOutcome);

        presenceOfAdequateCommValue.setText(inspectionPresenceOfAdequateComm);
        presenceOfAdequateButton.setText(inspectionPresenceOfAdequateOutcome);
        presenceConditionDistributorButton.setText(inspectionPresenceConditionDistributorOutcome);
        presenceConditionEarthElectrodeButton.setText(inspectionPresenceConditionEarthElectrodeOutcome);

        provisionOfEarthingButton.setText(inspectionProvisionOfEarthingOutcome);
        confirmationOfEarthingButton.setText(inspectionConfirmationOfEarthingOutcome);
        accessibilityEarthingConductorButton.setText(inspectionAccessibilityEarthingConductorOutcome);
        confirmationOfMainProtectiveButton.setText(inspectionConfirmationOfMainProtectiveOutcome);
        conditionAccessibilityButton.setText(inspectionConditionAccessibilityMainProtectiveOutcome);
        accessibilityConditionOtherProtectiveButton.setText(inspectionAccessConditionOtherProtectiveOutcome);

        presenceConditionDistributorCommValue.setText(inspectionPresenceConditionDistributorComm);
        presenceConditionEarthElectrodeCommValue.setText(inspectionPresenceConditionEarthElectrodeComm);
        provisionOfEarthingCommValue.setText(inspectionProvisionOfEarthingComm);
        confirmationOfEarthingCommValue.setText(inspectionConfirmationOfEarthingComm);
        accessibilityEarthingConductorCommValue.setText(inspectionAccessibilityEarthingConductorComm);
        confirmationOfMainProtectiveCommValue.setText(inspectionConfirmationOfMainProtectiveComm);
        conditionAccessibilityCommValue.setText(inspectionConditionAccessibilityMainProtectiveComm);
        accessibilityConditionOtherProtectiveCommValue.setText(inspectionAccessibilityConditionOtherProtectiveComm);

        adequacyWorkingCommValue.setText(inspectionAdequacyWorkingComm);
        securityFixingCommValue.setText(inspectionSecurityFixingComm);
        conditionEnclosureIpRatingCommValue.setText(inspectionConditionEnclosureIpRatingComm);
        conditionEnclosureFireRatingCommValue.setText(inspectionConditionEnclosureFireRatingComm);
        enclosureNotDamagedSafetyCommValue.setText(inspectionEnclosureNotDamagedSafetyComm);
        presenceOfMainSwitchCommValue.setText(inspectionPresenceOfMainSwitchComm);
        operationOfMainSwitchCommValue.setText(inspectionOperationOfMainSwitchComm);
        manualOpCircuitBreakersCommValue.setText(inspectionManualOpCircuitBreakersComm);
        correctIdentifyCircuitDetailsCommValue.setText(inspectionCorrectIdentifyCircuitDetailsComm);
        presenceRcdQuarterlyTestCommValue.setText(inspectionPresenceRcdQuarterlyTestComm);
        presenceNonstandardCommValue.setText(inspectionPresenceNonstandardComm);
        presenceAlternativeSupplyCommValue.setText(inspectionPresenceAlternativeSupplyComm);
        presenceOtherRequiredCommValue.setText(inspectionPresenceOtherRequiredComm);
        examProtectiveDeviceCommValue.setText(inspectionExamProtectiveDeviceComm);
        singlePoleSwitchingCommValue.setText(inspectionSinglePoleSwitchingComm);
        protectionMechanicalDamageCommValue.setText(inspectionProtectionMechanicalDamageComm);
        electromagneticEffectsCommValue.setText(inspectionProtectionElectromagneticEffectsComm);
        rcdFaultProtectionCommValue.setText(inspectionRcdFaultProtectionComm);
        rcdAdditionalProtectionCommValue.setText(inspectionRcdAdditionalProtectionComm);
        confirmIndicationSpdCommValue.setText(inspectionConfirmIndicationSpdComm);
        confirmConductorConnectionCommValue.setText(inspectionConfirmConductorConnectionComm);
        adequateArrangeAlternativeCommValue.setText(inspectionAdequateArrangeAlternativeComm);
        adequateArrangeParallelCommValue.setText(inspectionAdequateArrangeParallelComm);

        adequacyWorkingButton.setText(inspectionAdequacyWorkingOutcome);
        securityFixingButton.setText(inspectionSecurityFixingOutcome);
        conditionEnclosureIpRatingButton.setText(inspectionConditionEnclosureIpRatingOutcome);
        conditionEnclosureFireRatingButton.setText(inspectionConditionEnclosureFireRatingOutcome);
        enclosureNotDamagedSafetyButton.setText(inspectionEnclosureNotDamagedSafetyOutcome);
        presenceOfMainSwitchButton.setText(inspectionPresenceOfMainSwitchOutcome);
        operationOfMainSwitchButton.setText(inspectionOperationOfMainSwitchOutcome);
        manualOpCircuitBreakersButton.setText(inspectionManualOpCircuitBreakersOutcome);
        correctIdentifyCircuitDetailsButton.setText(inspectionCorrectIdentifyCircuitDetailsOutcome);
        presenceRcdQuarterlyTestButton.setText(inspectionPresenceRcdQuarterlyTestOutcome);
        presenceNonstandardButton.setText(inspectionPresenceNonstandardOutcome);
        presenceAlternativeSupplyButton.setText(inspectionPresenceAlternativeSupplyOutcome);
        presenceOtherRequiredButton.setText(inspectionPresenceOtherRequiredOutcome);
        examProtectiveDeviceButton.setText(inspectionExamProtectiveDeviceOutcome);
        singlePoleSwitchingButton.setText(inspectionSinglePoleSwitchingOutcome);
        protectionMechanicalDamageButton.setText(inspectionProtectionMechanicalDamageOutcome);
        electromagneticEffectsButton.setText(inspectionProtectionElectromagneticEffectsOutcome);
        rcdFaultProtectionButton.setText(inspectionRcdFaultProtectionOutcome);
        rcdAdditionalProtectionButton.setText(inspectionRcdAdditionalProtectionOutcome);
        confirmIndicationSpdButton.setText(inspectionConfirmIndicationSpdOutcome);
        confirmConductorConnectionButton.setText(inspectionConfirmConductorConnectionOutcome);
        adequateArrangeAlternativeButton.setText(inspectionAdequateArrangeAlternativeOutcome);
        adequateArrangeParallelButton.setText(inspectionAdequateArrangeParallelOutcome);

        identifyConductorCommValue.setText(inspectionIdentifyConductorComm);
        cablesCorrectlySupportCommValue.setText(inspectionCablesCorrectlySupportComm);
        conditionInsulationCommValue.setText(inspectionConditionInsulationComm);
        nonSheathedCablesProtectCommValue.setText(inspectionNonSheathedCablesProtectComm);
        adequacyCablesNaInstallCommValue.setText(inspectionAdequacyCablesNaInstallComm);
        conductorProtectiveDeviceCommValue.setText(inspectionConductorProtectiveDeviceComm);
        adequacyProtectiveDevFaultCommValue.setText(inspectionAdequacyProtectiveDevFaultComm);
        presenceAdequacyCondCommValue.setText(inspectionPresenceAdequacyCondComm);
        wiringSysExeInflCommValue.setText(inspectionWiringSysExeInflComm);

        identifyConductorButton.setText(inspectionIdentifyConductorOutcome);
        cablesCorrectlySupportButton.setText(inspectionCablesCorrectlySupportOutcome);
        conditionInsulationButton.setText(inspectionConditionInsulationOutcome);
        nonSheathedCablesProtectButton.setText(inspectionNonSheathedCablesProtectOutcome);
        adequacyCablesNaInstallButton.setText(inspectionAdequacyCablesNaInstallOutcome);
        conductorProtectiveDeviceButton.setText(inspectionConductorProtectiveDeviceOutcome);
        adequacyProtectiveDevFaultButton.setText(inspectionAdequacyProtectiveDevFaultOutcome);
        presenceAdequacyCondButton.setText(inspectionPresenceAdequacyCondOutcome);
        wiringSysExeInflButton.setText(inspectionWiringSysExeInflOutcome);

        concealCabInstallButton.setText(inspectionConcealCabInstallOutcome);
        cabConcealFloorsButton.setText(inspectionCabConcealFloorsOutcome);
        socketOutletRatingButton.setText(inspectionSocketOutletRatingOutcome);
        supMobEquButton.setText(inspectionSupMobEquOutcome);
        cabConcealedWallButton.setText(inspectionCabConcealedWallOutcome);
        cabConcealedWallMetalButton.setText(inspectionCabConcealedWallMetalOutcome);
        provisionFireBarrierButton.setText(inspectionProvisionFireBarrierOutcome);
        bandCableButton.setText(inspectionBandCableOutcome);
        cablesSegregateComButton.setText(inspectionCablesSegregateComOutcome);
        cablesSegregateNoneLeButton.setText(inspectionCablesSegregateNoneLeOutcome);
        connectionsSoundlyButton.setText(inspectionConnectionsSoundlyOutcome);
        noBasicInsulationButton.setText(inspectionNoBasicInsulationOutcome);


        concealCabInstallCommValue.setText(inspectionConcealCabInstallComm);
        cabConcealFloorsCommValue.setText(inspectionCabConcealFloorsComm);
        socketOutletRatingCommValue.setText(inspectionSocketOutletRatingComm);
        supMobEquCommValue.setText(inspectionSupMobEquComm);
        cabConcealedWallCommValue.setText(inspectionCabConcealedWallComm);
        cabConcealedWallMetalCommValue.setText(inspectionCabConcealedWallMetalComm);
        // Not every comment view ends in CommValue. provisionFireBarrierValue,
        // condAccessoriesValue, acceptLocationValue, equipmentFireHazardValue,
        // enclosureNotDamagedValue, noSignFabricValue and noSignCondValue also receive comments,
        // not outcomes.
        provisionFireBarrierValue.setText(inspectionProvisionFireBarrierComm);
        bandCableCommValue.setText(inspectionBandCableComm);
        cablesSegregateComCommValue.setText(inspectionCablesSegregateComComm);
        cablesSegregateNoneLeCommValue.setText(inspectionCablesSegregateNoneLeComm);
        connectionsSoundlyCommValue.setText(inspectionConnectionsSoundlyComm);
        noBasicInsulationCommValue.setText(inspectionNoBasicInsulationComm);

        connLiveCondCommValue.setText(inspectionConnLiveCondComm);
        adequatelyConnCommValue.setText(inspectionAdequatelyConnComm);
        condAccessoriesValue.setText(inspectionCondAccessoriesComm);
        suitAccessoriesCommValue.setText(inspectionSuitAccessoriesComm);
        adequacyWorkSpacCommValue.setText(inspectionAdequacyWorkSpacComm);
        singlePoleSwitchCommValue.setText(inspectionSinglePoleSwitchComm);

        connLiveCondButton.setText(inspectionConnLiveCondOutcome);
        adequatelyConnButton.setText(inspectionAdequatelyConnOutcome);
        condAccessoriesButton.setText(inspectionCondAccessoriesOutcome);
        suitAccessoriesButton.setText(inspectionSuitAccessoriesOutcome);
        adequacyWorkSpacButton.setText(inspectionAdequacyWorkSpacOutcome);
        singlePoleSwitchButton.setText(inspectionSinglePoleSwitchOutcome);

        preConAppDeviceCommValue.setText(inspectionPreConAppDeviceComm);
        operationVerifiedCommValue.setText(inspectionOperationVerifiedComm);
        capBeingSecuredOffCommValue.setText(inspectionCapBeingSecuredOffComm);
        acceptLocationValue.setText(inspectionAcceptLocationComm);
        clearlyIdentifyPosCommValue.setText(inspectionClearlyIdentifyPosComm);
        warnSingleDevCommValue.setText(inspectionWarnSingleDevComm);
        readilyAccessCommValue.setText(inspectionReadilyAccessComm);

        preConAppDeviceButton.setText(inspectionPreConAppDeviceOutcome);
        operationVerifiedButton.setText(inspectionOperationVerifiedOutcome);
        capBeingSecuredOffButton.setText(inspectionCapBeingSecuredOffOutcome);
        acceptLocationButton.setText(inspectionAcceptLocationOutcome);
        clearlyIdentifyPosButton.setText(inspectionClearlyIdentifyPosOutcome);
        warnSingleDevButton.setText(inspectionWarnSingleDevOutcome);
        readilyAccessButton.setText(inspectionReadilyAccessOutcome);


        condEquipmentIpRatingCommValue.setText(inspectionCondEquipmentIpRatingComm);
        equipmentFireHazardValue.setText(inspectionEquipmentFireHazardComm);
        enclosureNotDamagedValue.setText(inspectionEnclosureNotDamagedComm);
        suitEnvironmentCommValue.setText(inspectionSuitEnvironmentComm);
        currentSecurityFixingCommValue.setText(inspectionCurrentSecurityFixingComm);
        cableEntryHolesCommValue.setText(inspectionCableEntryHolesComm);
        correctTypeLampCommValue.setText(inspectionCorrectTypeLampComm);
        installedMiniCommValue.setText(inspectionInstalledMiniComm);
        noSignFabricValue.setText(inspectionNoSignFabricComm);
        noSignCondValue.setText(inspectionNoSignCondComm);

        condEquipmentIpRatingButton.setText(inspectionCondEquipmentIpRatingOutcome);
        equipmentFireHazardButton.setText(inspectionEquipmentFireHazardOutcome);
        enclosureNotDamagedButton.setText(inspectionEnclosureNotDamagedOutcome);
        suitEnvironmentButton.setText(inspectionSuitEnvironmentOutcome);
        currentSecurityFixingButton.setText(inspectionCurrentSecurityFixingOutcome);
        cableEntryHolesButton.setText(inspectionCableEntryHolesOutcome);
        correctTypeLampButton.setText(inspectionCorrectTypeLampOutcome);
        installedMiniButton.setText(inspectionInstalledMiniOutcome);
        noSignFabricButton.setText(inspectionNoSignFabricOutcome);
        noSignCondButton.setText(inspectionNoSignCondOutcome);

        addProtLowVoltCommValue.setText(inspectionAddProtLowVoltComm);
        whereUsedProMeasCommValue.setText(inspectionWhereUsedProMeasComm);
        shaverSocketCommValue.setText(inspectionShaverSocketComm);
        presenceSupplementCommValue.setText(inspectionPresenceSupplementComm);
        lowVoltSocCommValue.setText(inspectionLowVoltSocComm);
        suitEquipmentCommValue.setText(inspectionSuitEquipmentComm);
        suitControlGearCommValue.setText(inspectionSuitControlGearComm);
        suitCurrentUsingCommValue.setText(inspectionSuitCurrentUsingComm);

        addProtLowVoltButton.setText(inspectionAddProtLowVoltOutcome);
        whereUsedProMeasButton.setText(inspectionWhereUsedProMeasOutcome);
        shaverSocketButton.setText(inspectionShaverSocketOutcome);
        presenceSupplementButton.setText(inspectionPresenceSupplementOutcome);
        lowVoltSocButton.setText(inspectionLowVoltSocOutcome);
        suitEquipmentButton.setText(inspectionSuitEquipmentOutcome);
        suitControlGearButton.setText(inspectionSuitControlGearOutcome);
        suitCurrentUsingButton.setText(inspectionSuitCurrentUsingOutcome);

        // Each of these two items carries its own description as well as a comment and an outcome.
        // otherInsp91Value and otherInsp92Value hold the comments.
        otherInsp91DescValue.setText(inspectionOtherInsp91Desc);
        otherInsp91Value.setText(inspectionOtherInsp91Comm);
        otherInsp91Button.setText(inspectionOtherInsp91Outcome);

        otherInsp92DescValue.setText(inspectionOtherInsp92Desc);
        otherInsp92Value.setText(inspectionOtherInsp92Comm);
        otherInsp92Button.setText(inspectionOtherInsp92Outcome);

        instrumentSetValue.setText(testInsInstrumentSet);
        multiFunctionValue.setText(testInsMultiFunc);
        continuityValue.setText(testInsContinuity);
        insulationResistanceValue.setText(testInsInsulationRes);

        earthElectrodeResistanceValue.setText(testInsEarthElectrodeResistance);
        earthFaultLoopValue.setText(testInsEarthFaultLoop);
        rcdValue.setText(testInsRcd);
        overallAssessmentValue.setText(inspectionOverallAssessment);

        reportNameValue.setText(inspectionTestingAssessmentReportName);
        positionValue.setText(inspectionTestingAssessmentReportPosition);
        reportDateValue.setText(inspectionTestingAssessmentReportDate);

        tradingTitleValue.setText(detailsElectricalContractorTradingTitle);
        addressValue.setText(detailsElectricalContractorAddress);
        postCodeValue.setText(detailsElectricalContractorPostcode);
        telephoneNoValue.setText(detailsElectricalContractorTelephoneNumber);
        registrationNoValue.setText(detailsElectricalContractorRegistrationNumber);

    }

    @Override
    public void A(c_2 loader) {

    }

    /**
     * Returns the activity itself for callers that need a FragmentActivity.
     */
    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return com.alnodor.v4.R.layout.deicr_certificate_addedit_layout;
    }

    /**
     * Receives the picked date and, for the previous inspection date views, writes both the
     * display text and dateMillis.
     */
    private class DateSetListener implements com.android.datetimepicker.date.b.c_2 {

        View v;

        public DateSetListener(View v){
            this.v = v;
        }

        @Override
        public void a(com.android.datetimepicker.date.b view, int year,
                              int monthOfYear, int dayOfMonth) {
            Log.d("DEICRCertificateAddEditActivity", "onDateSet: "+ year + " " + monthOfYear + " " + dayOfMonth);
            try{
                // monthOfYear counts from 0, as Calendar.MONTH does, so one is added here. The
                // parts are not zero-padded: month index 2 and day 5 give "<year>-3-5" before
                // formatIsoDate receives it.
                String date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                String d = GeneralMethods.formatIsoDate(date);
                // Joda months run 1 to 12, hence the same +1. Hour and minute 0 give midnight in
                // the device's default time zone, and that instant is what dateMillis stores.
                DateTime dt = new DateTime(year, monthOfYear +1, dayOfMonth, 0, 0);

                // This is a reference comparison, so only these three views update the previous
                // inspection date. A picker opened from any other view changes nothing here.
                if(v == previousInspectionDateLayout || v == previousInspectionDateValue || v == previousInspectionIcon){

                    try{
                        // If reformatting throws, previousInspectionDateText keeps its earlier
                        // value, and that value is still written to the view on the next line.
                        previousInspectionDateText = GeneralMethods.reformatDate(d, "EEE dd MMM yyyy", "yyyy-MM-dd");
                    }catch(Exception ee){}
                    previousInspectionDateValue.setText(previousInspectionDateText);
                    dateMillis = dt.getMillis();
                }

            }catch(Exception e){
            }
        }
    }

    //Date picker
    private class DatePickerClickListener implements View.OnClickListener{

        public DatePickerClickListener(){

        }

        /**
         * Opens a date picker preset to the date already held for the clicked view. Any exception
         * while building or showing it is swallowed and no picker appears.
         */
        @Override
        public void onClick(View v) {
            // parse only succeeds when previousInspectionDateText is in this yyyy-MM-dd form.
            // Otherwise the catch below takes over.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The listener holds the clicked view so the picked date is applied to the field that
            // opened the picker.
            DateSetListener dateSetListener = new DateSetListener(v);
            try{
                Calendar calendar = Calendar.getInstance();

                // For any view other than these three, the calendar stays at the current time, so
                // the picker opens on today.
                if(v == previousInspectionDateLayout || v == previousInspectionDateValue || v == previousInspectionIcon){

                    try{
                        // Null or empty text leaves dateMillis unchanged. A parse failure is
                        // swallowed the same way, so in both cases the calendar opens on whatever
                        // instant dateMillis already held.
                        if(!DBHelper.nullToEmpty(previousInspectionDateText).equals("")){
                            Date d = sdf.parse(previousInspectionDateText);
                            dateMillis = d.getTime();
                        }
                    }catch(java.lang.Exception e){}
                    calendar.setTimeInMillis(dateMillis);
                }

                // Only one dialog is kept. A previous one still showing is dismissed before the
                // field is overwritten, so repeated taps don't leave an earlier dialog open and
                // unreachable.
                if(datePickerDialog != null){
                    datePickerDialog.dismiss();
                }

                int year = calendar.get(Calendar.YEAR);
                // This value is 0-based and goes to the picker as is. The picker hands it back
                // 0-based too, which is why DateSetListener adds one.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = com.android.datetimepicker.date.b.m(dateSetListener, year, month, day);



                datePickerDialog.o(Utils.getDatePickerTheme(DEICRCertificateAddEditActivity.this));
                datePickerDialog.q(1970, 2036);
                datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
            }catch(Exception e){
            }

        }

    }

}

package com.alnodor.v4.common.certificates.deicr.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Add/edit screen for the DEICR certificate. Each field below holds one form item, copied from its
 * view when buildCertificateMap runs while that item's screen is displayed.
 */
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {
    /**
     * Plain String fields get trimmed view text, so leading and trailing spaces never reach the
     * certificate map. They stay null until their screen has been gathered at least once.
     */
    String currentRating;
    /**
     * int fields get the result of typeOfWorkButton.getSpecialButtonValue for one button. Like any
     * Java int field they start at 0 and keep that value until their screen has been gathered.
     */
    int inspectionPresenceAlternativeSupplyOutcome;
    String testInstrumentSet;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallCommValue)
    EditText concealCabInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.earthfaultloopvalue)
    EditText earthFaultLoopValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageu)
    EditText nominalVoltageU;
    @InjectView(com.alnodor.v4.R.id.supplyconductorsmaterial)
    TextView supplyConductorsMaterial;
    String fusedDeviceRating;
    int inspectionPresenceOtherRequiredOutcome;
    String testMultiFunction;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallbutton)
    Button concealCabInstallButton;
    @InjectView(com.alnodor.v4.R.id.electromagneticeffectsCommValue)
    EditText electromagneticEffectsCommValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageuo)
    EditText nominalVoltageU0;
    /**
     * This is a TextView and its text is stored exactly as shown. Unlike the report date on screen
     * 11, no date reformatting is applied to it.
     */
    @InjectView(com.alnodor.v4.R.id.previousinspectiondateValue)
    TextView previousInspectionDateValue;
    @InjectView(com.alnodor.v4.R.id.telephonenoValue)
    EditText telephoneNoValue;
    String particularsVoltageRating;
    int examProtectiveDeviceOutcome;
    /**
     * continuity, earthElecRes, earthfaultLoopImp, insulationRes, rcd, testInstrumentSet and
     * testMultiFunction are gathered only on screen 10.
     */
    String continuity;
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
    String particularsSupplyConductorsMaterial;
    int inspectionSinglePoleSwitchingOutcome;
    String earthElecRes;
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
    String particularsSupplyConductorCsa;
    int inspectionProtectionMechanicalDamageOutcome;
    String earthfaultLoopImp;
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
    String estimatedAgeElectrical;
    String ratedResidualOperatingCurrent;
    int inspectionProtectionElectromagneticEffectsOutcome;
    String rcd;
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
    String evidenceAlterationsAdditions;
    String ratedTimeDelay;
    int inspectionRcdFaultProtectionOutcome;
    String insulationRes;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityComm;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedbutton)
    Button enclosureNotDamagedButton;
    @InjectView(com.alnodor.v4.R.id.nosigncondValue)
    EditText noSignCondValue;
    /**
     * Supplies inspectionProvisionOfEarthingComm on screen 6.
     */
    @InjectView(com.alnodor.v4.R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingComm;
    @InjectView(com.alnodor.v4.R.id.ttbutton)
    Button ttButton;
    String estimatedAge;
    String measuredOperatingTime;
    int inspectionRcdAdditionalProtectionOutcome;
    @InjectView(com.alnodor.v4.R.id.acceptLocationValue)
    EditText acceptLocationValue;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilitybutton)
    Button conditionAccessibilityButton;
    /**
     * The id keeps the layout's own spelling. R.id constants are generated from the layout, so
     * renaming the id only here fails to compile.
     */
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardValue)
    EditText equipmentFireHazardValue;
    @InjectView(com.alnodor.v4.R.id.nosigncondbutton)
    Button noSignCondButton;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingbutton)
    Button provisionOfEarthingButton;
    /**
     * Read into particularsTypeBsEn on screen 5.
     */
    @InjectView(com.alnodor.v4.R.id.typebavalue)
    TextView typeBaValue;
    String previousInspectionDate;
    String earthingConductorMaterial;
    int confirmIndicationSpdOutcome;
    @InjectView(com.alnodor.v4.R.id.acceptLocationbutton)
    Button acceptLocationButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingCommValue)
    EditText conditionEnclosureFireRatingCommValue;
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardbutton)
    Button equipmentFireHazardButton;
    String installationCertNumber;
    String earthingConductorCsa;
    int confirmConductorConnectionOutcome;


    /**
     * Reassigns screenValues to the general certificate map, then overlays the fields of the one
     * screen viewFlipper8 is showing. Blocks exist for indices 2, 4, 5, 6, 7, 8, 10 and 11, and
     * any other index leaves just the general map. Values on screens not currently displayed are
     * not re-read here. Call this while the screen whose input should be captured is still
     * showing. Nothing is thrown to the caller.
     */
    void buildCertificateMap() {
        // The outer catch covers everything below. An exception in a block without its own try
        // skips the rest of the method, including the certificateId fallback at the end, and
        // leaves screenValues partly overlaid.
        try {

            // Reassigned on every call before any screen overlay. Screen keys are added with
            // putAll, so a screen key equal to a general key replaces the general value.
            screenValues = getGeneralCertificateMap();

            ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();

            // current date
            try {
                // The pattern gives a four-digit year, a two-digit month and a two-digit day
                // joined by hyphens. The time comes from Calendar.getInstance, so the device's
                // default time zone decides the day. If formatting throws, the empty catch leaves
                // issueDateDisplay with its previous value.
                String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                // Set on every call whatever screen is shown, so editing an existing certificate
                // also moves this to today.
                issueDateDisplay = dateNow;
            } catch (Exception ex) {
            }

            // This index must match the one tested by each block below. Each block casts
            // "key_object" to the class for its own index. A mismatch raises ClassCastException,
            // which the outer catch logs, and the method then stops. Only one block runs per call,
            // because each tests a different index.
            Map<String, Object> currentScreenMap = electricalCertificateMaps.getDEICRKeysMap(viewFlipper8.getDisplayedChild());

            // manage screen 2 data
            if (viewFlipper8.getDisplayedChild() == 2) {

                // The cast sits outside the inner tries. If "key_object" is absent, currentScreen
                // is null and the first setter below throws inside the second try. In that case
                // nothing from this screen is added, and the rest of the method still runs.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen2 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen2) currentScreenMap.get("key_object");

                // get screen variables
                try {

                    // This try guards only the reads. If one read throws, the fields after it keep
                    // their values from an earlier call (or null), and they are still written to
                    // currentScreen below.
                    estimatedAgeElectrical = estimatedAgeEiValue.getText().toString().trim();
                    evidenceAlterationsAdditions = evidenceAlterationValue.getText().toString().trim();
                    estimatedAge = estimatedAgeValue.getText().toString().trim();
                    previousInspectionDate = previousInspectionDateValue.getText().toString().trim();
                    installationCertNumber = installationCertNumberValue.getText().toString().trim();
                    installationRecords = recordInstallationValue.getText().toString().trim();
                    recordsHeldBy = recordsHeldByValue.getText().toString().trim();
                    reportPurpose = purposeReportRequiredValue.getText().toString().trim();
                    extentElectricalInstallationReport = extentElectricalInstallationReportValue.getText().toString().trim();
                    agreedOperatingLimitations = agreedOperationalLimitationsValue.getText().toString().trim();
                    generalConditionInstallationElectricalSafety = generalConditionSafetyValue.getText().toString().trim();
                    nextInspectionInterval = nextInspectionIntervalValue.getText().toString().trim();

                } catch (Exception ex) {
                    // Logged at debug level only. Execution carries on into the setter block with
                    // whatever was read.
                    android.util.Log.d("Error", "Error to get DEICR screen 2 values", ex);
                }

                // add fields to map
                try {

                    // The setters have their own try, so a failure while reading still lets the
                    // values read so far reach the map.
                    currentScreen.setEstimatedageElectricalinstallation(estimatedAgeElectrical);
                    currentScreen.setEvidenceAlterationsAdditions(evidenceAlterationsAdditions);
                    currentScreen.setEstimatedage(estimatedAge);
                    currentScreen.setPreviousinspectionDate(previousInspectionDate);
                    currentScreen.setInstallationCertNumber(installationCertNumber);
                    currentScreen.setInstallationRecords(installationRecords);
                    currentScreen.setRecordsheldby(recordsHeldBy);
                    currentScreen.setReportPerpose(reportPurpose);
                    currentScreen.setExtentElectricalInstallationReport(extentElectricalInstallationReport);
                    currentScreen.setAgreedOperatinalLimitationsInspectiontesting(agreedOperatingLimitations);
                    currentScreen.setGeneralconditionInstallationElectricalsafety(generalConditionInstallationElectricalSafety);
                    currentScreen.setNextinspectionintervel(nextInspectionInterval);

                    // add values to map
                    Map<String, Object> fieldMap = AbstractCertificates.objectToMap(currentScreen);
                    // Screens 2 and 4 convert with AbstractCertificates.objectToMap, while the
                    // later screens use typeOfWorkButton.getMapProperties. A null result is
                    // skipped so putAll never receives null.
                    if (fieldMap != null) screenValues.putAll(fieldMap);

                } catch (Exception ex) {
                    android.util.Log.d("Error", "Error to generate map for DEI screen 1", ex);
                }

            }


            // manage screen 4 data
            if (viewFlipper8.getDisplayedChild() == 4) {

                // get screen views into memory
                supplyCharaOther = otherValue.getText().toString().trim();
                // Screen 4 has no inner try. A failing read, cast or setter goes straight to the
                // outer catch, so none of this screen's values are added and the certificateId
                // check at the end is skipped.
                supplyCharaNominalVoltU = nominalVoltageU.getText().toString().trim();
                supplyCharaNominalVoltU0 = nominalVoltageU0.getText().toString().trim();
                supplyCharaNominalFreq = nominalFrequency.getText().toString().trim();
                supplyCharaExternalEarthFault = externalLoopImpedanceValue.getText().toString().trim();
                supplyCharaProspectiveFault = prospectiveFault.getText().toString().trim();
                supplyCharaBsEn = typeBsValue.getText().toString().trim();
                supplyCharaRatedCurrent = ratedCurrentValue.getText().toString().trim();
                supplyCharaShortCircuitCapacity = shortCircuitCapacity.getText().toString().trim();
                // Each earthing-arrangement and phase button is read on its own. Nothing here
                // requires exactly one of them to be selected, so several or none may be stored as
                // set.
                supplyCharaTnS = typeOfWorkButton.getSpecialButtonValue(tnsButton);
                supplyCharaTnCS = typeOfWorkButton.getSpecialButtonValue(tncsButton);
                supplyCharaTt = typeOfWorkButton.getSpecialButtonValue(ttButton);
                supplyCharaOnePhaseTwoWire = typeOfWorkButton.getSpecialButtonValue(onePhaseTwoWireButton);
                supplyCharaOnePhaseThreeWire = typeOfWorkButton.getSpecialButtonValue(onePhaseThreeWireButton);
                supplyCharaThreePhaseThreeWire = typeOfWorkButton.getSpecialButtonValue(threePhaseThreeWireButton);
                supplyCharaThreePhaseFourWire = typeOfWorkButton.getSpecialButtonValue(threePhaseFourWireButton);
                supplyCharaConfirmationSupplyPolarity = typeOfWorkButton.getSpecialButtonValue(confirmationSupplyPolarityButton);

                // add fields to map
                ElectricalCertificateMaps.CertificateDEICRKeysScreen4 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen4) currentScreenMap.get("key_object");
                currentScreen.setSupplycharaOther(supplyCharaOther);
                currentScreen.setSupplycharaNominalvoltU(supplyCharaNominalVoltU);
                currentScreen.setSupplycharaNominalvoltU0(supplyCharaNominalVoltU0);
                currentScreen.setSupplycharaNominalfreq(supplyCharaNominalFreq);
                currentScreen.setSupplycharaExternalearchfault(supplyCharaExternalEarthFault);
                currentScreen.setSupplycharaProspectivefault(supplyCharaProspectiveFault);
                currentScreen.setSupplycharaBsEn(supplyCharaBsEn);
                currentScreen.setSupplycharaRatedcurrent(supplyCharaRatedCurrent);
                currentScreen.setSupplycharaShortcircuitcapacity(supplyCharaShortCircuitCapacity);
                currentScreen.setSupplycharaTnS(supplyCharaTnS);
                currentScreen.setSupplycharaTnCS(supplyCharaTnCS);
                currentScreen.setSupplycharaTt(supplyCharaTt);
                currentScreen.setSupplychara1Phase2Wire(supplyCharaOnePhaseTwoWire);
                currentScreen.setSupplychara1Phase3Wire(supplyCharaOnePhaseThreeWire);
                currentScreen.setSupplychara3Phase3Wire(supplyCharaThreePhaseThreeWire);
                currentScreen.setSupplychara3Phase4Wire(supplyCharaThreePhaseFourWire);
                currentScreen.setSupplycharaConfimationSupplypolarity(supplyCharaConfirmationSupplyPolarity);

                // Same converter as screen 2. A null map leaves this screen's keys out of
                // screenValues.
                Map<String, Object> fieldMap = AbstractCertificates.objectToMap(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 5 data
            if (viewFlipper8.getDisplayedChild() == 5) {

                // get screen views into memory
                particularsInstallationType = typeComments.getText().toString().trim();
                // TextViews and EditTexts are read the same way through getText, so a TextView
                // showing a picked value is stored as its displayed text.
                particularsInstallationLocation = location.getText().toString().trim();
                particularsResistanceEarth = resistance.getText().toString().trim();
                particularsMeasurement = methodOfMeasurement.getText().toString().trim();
                particularsProtectiveMeasures = protectiveMeasuresShock.getText().toString().trim();
                particularsMaximumDemand = maximumDemandLoadValue.getText().toString().trim();
                // The unit is stored as its own value, not appended to the demand. The demand key
                // therefore holds only the text typed into maximumDemandLoadValue.
                particularsMaximumDemandUnit = maximumDemandUnits.getText().toString().trim();
                particularsTypeBsEn = typeBaValue.getText().toString().trim();
                particularsPoles = numberPolesValue.getText().toString().trim();
                currentRating = currentRatingValue.getText().toString().trim();
                fusedDeviceRating = fuseRatingSettingValue.getText().toString().trim();
                particularsVoltageRating = voltageRatingValue.getText().toString().trim();
                particularsSupplyConductorsMaterial = supplyConductorsMaterial.getText().toString().trim();
                particularsSupplyConductorCsa = supplyConductorCsa.getText().toString().trim();
                ratedResidualOperatingCurrent = ratedResidualOperatingValue.getText().toString().trim();
                ratedTimeDelay = ratedTimeDelayValue.getText().toString().trim();
                measuredOperatingTime = measuredOperatingTimeValue.getText().toString().trim();
                earthingConductorMaterial = conductorMaterialValue.getText().toString().trim();
                earthingConductorCsa = conductorCsaValue.getText().toString().trim();
                particularsMainConductorMaterial = mainConductorMaterial.getText().toString().trim();
                particularsMainConductorCsa = mainConductorCsa.getText().toString().trim();
                particularsOtherServices = otherServicesValue.getText().toString().trim();
                // The bonding and earthing confirmations come from buttons, not text. They are
                // stored as whatever getSpecialButtonValue returns for each.
                particularsDistributorsFacility = typeOfWorkButton.getSpecialButtonValue(distributorsFacility);
                particularsInstallationEarthElectrode = typeOfWorkButton.getSpecialButtonValue(installationEarthElectrodeButton);
                particularsEarthingConnectionVerified = typeOfWorkButton.getSpecialButtonValue(connectionVerifiedButton);
                particularsMainConnectionVerified = typeOfWorkButton.getSpecialButtonValue(mainConnectionVerifiedButton);
                particularsWaterInstallationPipes = typeOfWorkButton.getSpecialButtonValue(waterInstallationPipeButton);
                particularsGasInstallationPipes = typeOfWorkButton.getSpecialButtonValue(gasInstallationPipesButton);
                particularsOilInstallationPipes = typeOfWorkButton.getSpecialButtonValue(oilInstallationPipesButton);
                particularsLightningProtection = typeOfWorkButton.getSpecialButtonValue(lightningProtectionButton);
                particularsStructuralSteel = typeOfWorkButton.getSpecialButtonValue(structuralSteelButton);

                // The cast comes after all reads. A wrong key object here discards every value
                // read above for this call.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen5 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen5) currentScreenMap.get("key_object");
                currentScreen.setParticularsinstallationType(particularsInstallationType);
                currentScreen.setParticularsinstallationLocation(particularsInstallationLocation);
                currentScreen.setParticularsinstallationResistanceearth(particularsResistanceEarth);
                currentScreen.setParticularsinstallationMeasurement(particularsMeasurement);
                currentScreen.setParticularsinstallationProtectivemeasures(particularsProtectiveMeasures);
                currentScreen.setParticularsinstallationMaximumdemand(particularsMaximumDemand);
                currentScreen.setParticularsinstallationMaximumdemandUnit(particularsMaximumDemandUnit);
                currentScreen.setParticularsinstallationTypeBsEn(particularsTypeBsEn);
                currentScreen.setParticularsinstallationPoles(particularsPoles);
                currentScreen.setParticularsinstallationCurrentrating(currentRating);
                currentScreen.setParticularsinstallationFusedeviceRatingsetting(fusedDeviceRating);
                currentScreen.setParticularsinstallationVoltagerating(particularsVoltageRating);
                currentScreen.setParticularsinstallationSupplyconductorsmaterial(particularsSupplyConductorsMaterial);
                currentScreen.setParticularsinstallationSupplyconductorcsa(particularsSupplyConductorCsa);
                currentScreen.setParticularsinstallationRatedresidualOperatingcurrent(ratedResidualOperatingCurrent);
                currentScreen.setParticularsinstallationRatedtimedelay(ratedTimeDelay);
                currentScreen.setParticularsinstallationMeasuredoperatingtime(measuredOperatingTime);
                currentScreen.setParticularsinstallationEarthingConductormaterial(earthingConductorMaterial);
                currentScreen.setParticularsinstallationEarthingConductorcsa(earthingConductorCsa);
                currentScreen.setParticularsinstallationMainCondutormaterial(particularsMainConductorMaterial);
                currentScreen.setParticularsinstallationMainConductorcsa(particularsMainConductorCsa);
                currentScreen.setParticularsinstallationOtherservices(particularsOtherServices);
                currentScreen.setParticularsinstallationDistributorsfacility(particularsDistributorsFacility);
                currentScreen.setParticularsinstallationInstallationearthelectrode(particularsInstallationEarthElectrode);
                currentScreen.setParticularsinstallationEarthingConnectionverified(particularsEarthingConnectionVerified);
                currentScreen.setParticularsinstallationMainConnectionverified(particularsMainConnectionVerified);
                currentScreen.setParticularsinstallationWaterinstallationpipes(particularsWaterInstallationPipes);
                currentScreen.setParticularsinstallationGasinstallationpipes(particularsGasInstallationPipes);
                currentScreen.setParticularsinstallationOilinstallationpipes(particularsOilInstallationPipes);
                currentScreen.setParticularsinstallationLightningprotection(particularsLightningProtection);
                currentScreen.setParticularsinstallationStructuralsteel(particularsStructuralSteel);

                // From screen 5 on, conversion goes through typeOfWorkButton.getMapProperties. It
                // runs after every setter, so a setter moved below it would not reach the map.
                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 6 data
            if (viewFlipper8.getDisplayedChild() == 6) {
                // The cast sits outside any inner try. A wrong key object ends the whole method
                // through the outer catch before any screen 6 value is read.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen6 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen6) currentScreenMap.get("key_object");

                // inspection schedule
                inspectionServiceCableConditionComm = serviceCableConditionCommValue.getText().toString().trim();
                inspectionServiceHeadConditionComm = serviceHeadConditionCommValue.getText().toString().trim();
                inspectionDistributorsEarthingArrangeComm = distributorsEarthingArrangeConditionCommValue.getText().toString().trim();
                inspectionDistributorConsumerComm = distributorConsumerConditionCommValue.getText().toString().trim();
                inspectionMeteringEquipmentComm = meteringEquipmentConditionCommValue.getText().toString().trim();
                inspectionIsolatorComm = isolatorConditionCommValue.getText().toString().trim();

                // Each comment field has a matching outcome button, paired by name only. Adding an
                // item takes a view, a field, a read and a setter for both the comment and the
                // outcome.
                inspectionServiceCableConditionOutcome = typeOfWorkButton.getSpecialButtonValue(conditionServiceCableButton);
                inspectionServiceHeadConditionOutcome = typeOfWorkButton.getSpecialButtonValue(serviceHeadConditionButton);
                inspectionDistributorsEarthingArrangeOutcome = typeOfWorkButton.getSpecialButtonValue(distributorsEarthingArrangeCondition);
                inspectionDistributorConsumerOutcome = typeOfWorkButton.getSpecialButtonValue(distributorConsumerCondition);
                inspectionMeteringEquipmentOutcome = typeOfWorkButton.getSpecialButtonValue(meteringEquipmentCondition);
                inspectionIsolatorOutcome = typeOfWorkButton.getSpecialButtonValue(isolatorConditionButton);

                currentScreen.setInspectionscheduleServicecableconditionComm(inspectionServiceCableConditionComm);
                currentScreen.setInspectionscheduleServiceheadconditionComm(inspectionServiceHeadConditionComm);
                currentScreen.setInspectionscheduleDistributorsearthingarrangeConditionComm(inspectionDistributorsEarthingArrangeComm);
                currentScreen.setInspectionscheduleDistributorconsumerconditionComm(inspectionDistributorConsumerComm);
                currentScreen.setInspectionscheduleMeteringequipmentconditionComm(inspectionMeteringEquipmentComm);
                currentScreen.setInspectionscheduleIsolatorconditionComm(inspectionIsolatorComm);

                currentScreen.setInspectionscheduleServicecableconditionOutcome(inspectionServiceCableConditionOutcome);
                currentScreen.setInspectionscheduleServiceheadconditionOutcome(inspectionServiceHeadConditionOutcome);
                currentScreen.setInspectionscheduleDistributorsearthingarrangeConditionOutcome(inspectionDistributorsEarthingArrangeOutcome);
                currentScreen.setInspectionscheduleDistributorconsumerconditionOutcome(inspectionDistributorConsumerOutcome);
                currentScreen.setInspectionscheduleMeteringequipmentconditionOutcome(inspectionMeteringEquipmentOutcome);
                currentScreen.setInspectionscheduleIsolatorconditionOutcome(inspectionIsolatorOutcome);

                // This item follows the same comment-plus-outcome pattern as the six above; it is
                // just read and set in its own group.
                inspectionPresenceOfAdequateComm = presenceAdequacyCommValue.getText().toString().trim();
                inspectionPresenceOfAdequateOutcome = typeOfWorkButton.getSpecialButtonValue(presenceAdequacyButton);

                currentScreen.setInspectionschedulePresenceofadequateComm(inspectionPresenceOfAdequateComm);
                currentScreen.setInspectionschedulePresenceofadequateOutcome(inspectionPresenceOfAdequateOutcome);

                // Earthing
                inspectionPresenceConditionDistributorComm = presenceConditionDistributorComm.getText().toString().trim();
                inspectionPresenceConditionEarthElectrodeComm = presenceConditionEarthElectrodeComm.getText().toString().trim();
                inspectionProvisionOfEarthingComm = provisionOfEarthingComm.getText().toString().trim();
                inspectionConfirmationOfEarthingComm = confirmationOfEarthingComm.getText().toString().trim();
                inspectionAccessibilityEarthingConductorComm = accessibilityEarthingConductorComm.getText().toString().trim();
                inspectionConfirmationOfMainProtectiveComm = confirmationOfMainProtectiveComm.getText().toString().trim();
                // conditionAccessibilityComm is the EditText for the main protective conductor
                // condition. Its name does not match the value field it fills.
                inspectionConditionAccessibilityMainProtectiveComm = conditionAccessibilityComm.getText().toString().trim();
                inspectionAccessibilityConditionOtherProtectiveComm = accessibilityConditionOtherProtectiveComm.getText().toString().trim();
                inspectionPresenceConditionDistributorOutcome = typeOfWorkButton.getSpecialButtonValue(presenceConditionDistributorButton);
                inspectionPresenceConditionEarthElectrodeOutcome = typeOfWorkButton.getSpecialButtonValue(presenceConditionEarthElectrodeButton);
                inspectionProvisionOfEarthingOutcome = typeOfWorkButton.getSpecialButtonValue(provisionOfEarthingButton);
                inspectionConfirmationOfEarthingOutcome = typeOfWorkButton.getSpecialButtonValue(confirmationOfEarthingButton);
                inspectionAccessibilityEarthingConductorOutcome = typeOfWorkButton.getSpecialButtonValue(accessibilityEarthingConductorButton);
                inspectionConfirmationOfMainProtectiveOutcome = typeOfWorkButton.getSpecialButtonValue(confirmationOfMainProtectiveButton);
                inspectionConditionAccessibilityMainProtectiveOutcome = typeOfWorkButton.getSpecialButtonValue(conditionAccessibilityButton);
                inspectionAccessConditionOtherProtectiveOutcome = typeOfWorkButton.getSpecialButtonValue(accessibilityConditionOtherProtectiveButton);

                currentScreen.setInspectionschedulePresenceConditionDistributorComm(inspectionPresenceConditionDistributorComm);
                currentScreen.setInspectionschedulePresenceConditionEarthelectrodeComm(inspectionPresenceConditionEarthElectrodeComm);
                currentScreen.setInspectionscheduleProvisionofearthingComm(inspectionProvisionOfEarthingComm);
                currentScreen.setInspectionscheduleConfirmationofearthingComm(inspectionConfirmationOfEarthingComm);
                currentScreen.setInspectionscheduleAccessibilityEarthingconductorComm(inspectionAccessibilityEarthingConductorComm);
                currentScreen.setInspectionscheduleConfirmationofmainprotectiveComm(inspectionConfirmationOfMainProtectiveComm);
                currentScreen.setInspectionscheduleConditionaccessibilityMainprotectiveComm(inspectionConditionAccessibilityMainProtectiveComm);
                currentScreen.setInspectionscheduleAccessibilityconditionOtherprotectiveComm(inspectionAccessibilityConditionOtherProtectiveComm);

                currentScreen.setInspectionschedulePresenceConditionDistributorOutcome(inspectionPresenceConditionDistributorOutcome);
                currentScreen.setInspectionschedulePresenceConditionEarthelectrodeOutcome(inspectionPresenceConditionEarthElectrodeOutcome);
                currentScreen.setInspectionscheduleProvisionofearthingOutcome(inspectionProvisionOfEarthingOutcome);
                currentScreen.setInspectionscheduleConfirmationofearthingOutcome(inspectionConfirmationOfEarthingOutcome);
                currentScreen.setInspectionscheduleAccessibilityEarthingconductorOutcome(inspectionAccessibilityEarthingConductorOutcome);
                currentScreen.setInspectionscheduleConfirmationofmainprotectiveOutcome(inspectionConfirmationOfMainProtectiveOutcome);
                currentScreen.setInspectionscheduleConditionaccessibilityMainprotectiveOutcome(inspectionConditionAccessibilityMainProtectiveOutcome);
                currentScreen.setInspectionscheduleAccessConditionOtherprotectiveOutcome(inspectionAccessConditionOtherProtectiveOutcome);

                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 7 data
            if (viewFlipper8.getDisplayedChild() == 7) {
                // get screen views into memory
                inspectionAdequacyWorkingComm = adequacyWorkingCommValue.getText().toString().trim();
                // Screen 7 is read in two halves, and both fill the same key object.
                // getMapProperties runs once after both, so every setter must come before it.
                inspectionSecurityFixingComm = securityFixingCommValue.getText().toString().trim();
                inspectionConditionEnclosureIpRatingComm = conditionEnclosureIpRatingCommValue.getText().toString().trim();
                inspectionConditionEnclosureFireRatingComm = conditionEnclosureFireRatingCommValue.getText().toString().trim();
                inspectionEnclosureNotDamagedSafetyComm = enclosureNotDamagedSafetyCommValue.getText().toString().trim();
                inspectionPresenceOfMainSwitchComm = presenceOfMainSwitchCommValue.getText().toString().trim();
                inspectionOperationOfMainSwitchComm = operationOfMainSwitchCommValue.getText().toString().trim();
                inspectionManualOpCircuitBreakersComm = manualOpCircuitBreakersCommValue.getText().toString().trim();
                inspectionCorrectIdentifyCircuitDetailsComm = correctIdentifyCircuitCommValue.getText().toString().trim();
                inspectionPresenceNonstandardComm = presenceNonstandardCommValue.getText().toString().trim();
                inspectionPresenceAlternativeSupplyComm = presenceAlternativeSupplyCommValue.getText().toString().trim();
                inspectionPresenceOtherRequiredComm = presenceOtherRequiredCommValue.getText().toString().trim();
                inspectionExamProtectiveDeviceComm = examProtectiveDeviceCommValue.getText().toString().trim();
                inspectionSinglePoleSwitchingComm = singlePoleSwitchingCommValue.getText().toString().trim();
                inspectionProtectionMechanicalDamageComm = mechanicalDamageCommValue.getText().toString().trim();
                inspectionProtectionElectromagneticEffectsComm = electromagneticEffectsCommValue.getText().toString().trim();
                inspectionRcdFaultProtectionComm = rcdFaultProtectionCommValue.getText().toString().trim();
                inspectionRcdAdditionalProtectionComm = rcdAdditionalProtectionCommValue.getText().toString().trim();
                inspectionConfirmIndicationSpdComm = confirmIndicationSpdCommValue.getText().toString().trim();
                inspectionConfirmConductorConnectionComm = confirmConductorConnectionCommValue.getText().toString().trim();
                inspectionAdequateArrangeAlternativeComm = adequateArrangeAlternativeCommValue.getText().toString().trim();
                inspectionAdequateArrangeParallelComm = adequateArrangeParallelCommValue.getText().toString().trim();
                inspectionPresenceRcdQuarterlyTestComm = presenceRcdQuarterlyCommValue.getText().toString().trim();

                // The outcome reads are not in the same order as the comment reads. Order does not
                // matter here because each value goes to its own field and its own setter.
                inspectionAdequacyWorkingOutcome = typeOfWorkButton.getSpecialButtonValue(adequacyWorkingButton);
                inspectionSecurityFixingOutcome = typeOfWorkButton.getSpecialButtonValue(securityFixingButton);
                inspectionConditionEnclosureIpRatingOutcome = typeOfWorkButton.getSpecialButtonValue(conditionEnclosureIpRatingButton);
                inspectionConditionEnclosureFireRatingOutcome = typeOfWorkButton.getSpecialButtonValue(conditionEnclosureFireRatingButton);
                inspectionEnclosureNotDamagedSafetyOutcome = typeOfWorkButton.getSpecialButtonValue(enclosureNotDamagedSafetyButton);
                inspectionPresenceOfMainSwitchOutcome = typeOfWorkButton.getSpecialButtonValue(presenceOfMainSwitchButton);
                inspectionManualOpCircuitBreakersOutcome = typeOfWorkButton.getSpecialButtonValue(manualOpCircuitBreakersButton);
                inspectionCorrectIdentifyCircuitDetailsOutcome = typeOfWorkButton.getSpecialButtonValue(correctIdentifyCircuitButton);
                inspectionOperationOfMainSwitchOutcome = typeOfWorkButton.getSpecialButtonValue(operationOfMainSwitchButton);
                inspectionPresenceRcdQuarterlyTestOutcome = typeOfWorkButton.getSpecialButtonValue(presenceRcdQuarterlyButton);
                inspectionPresenceNonstandardOutcome = typeOfWorkButton.getSpecialButtonValue(presenceNonstandardButton);
                inspectionPresenceAlternativeSupplyOutcome = typeOfWorkButton.getSpecialButtonValue(presenceAlternativeSupplyButton);
                inspectionPresenceOtherRequiredOutcome = typeOfWorkButton.getSpecialButtonValue(presenceOtherRequiredButton);
                // examProtectiveDeviceOutcome, confirmIndicationSpdOutcome and
                // confirmConductorConnectionOutcome are int fields of this class without the
                // inspection prefix. They still feed the matching Inspectionschedule setters.
                examProtectiveDeviceOutcome = typeOfWorkButton.getSpecialButtonValue(examProtectiveDeviceButton);
                inspectionSinglePoleSwitchingOutcome = typeOfWorkButton.getSpecialButtonValue(singlePoleSwitchingButton);
                inspectionProtectionMechanicalDamageOutcome = typeOfWorkButton.getSpecialButtonValue(mechanicalDamageButton);
                inspectionProtectionElectromagneticEffectsOutcome = typeOfWorkButton.getSpecialButtonValue(electromagneticEffectsButton);
                inspectionRcdFaultProtectionOutcome = typeOfWorkButton.getSpecialButtonValue(rcdFaultProtectionButton);
                inspectionRcdAdditionalProtectionOutcome = typeOfWorkButton.getSpecialButtonValue(rcdAdditionalProtectionButton);
                confirmIndicationSpdOutcome = typeOfWorkButton.getSpecialButtonValue(confirmIndicationSpdButton);
                confirmConductorConnectionOutcome = typeOfWorkButton.getSpecialButtonValue(confirmConductorConnectionButton);
                inspectionAdequateArrangeAlternativeOutcome = typeOfWorkButton.getSpecialButtonValue(adequateArrangeAlternativeButton);
                inspectionAdequateArrangeParallelOutcome = typeOfWorkButton.getSpecialButtonValue(adequateArrangeParallelButton);

                // The cast comes after the first group of reads. A ClassCastException here drops
                // everything read so far in this block.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen7 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen7) currentScreenMap.get("key_object");

                currentScreen.setInspectionscheduleAdequacyworkingComm(inspectionAdequacyWorkingComm);
                currentScreen.setInspectionscheduleSecurityfixingComm(inspectionSecurityFixingComm);
                currentScreen.setInspectionscheduleConditionenclosureIpRatingComm(inspectionConditionEnclosureIpRatingComm);
                currentScreen.setInspectionscheduleConditionenclosureFireRatingComm(inspectionConditionEnclosureFireRatingComm);
                currentScreen.setInspectionscheduleEnclosurenotdamagedSafetyComm(inspectionEnclosureNotDamagedSafetyComm);
                currentScreen.setInspectionschedulePresenceofmainswitchComm(inspectionPresenceOfMainSwitchComm);
                currentScreen.setInspectionscheduleOperationofmainswitchComm(inspectionOperationOfMainSwitchComm);
                currentScreen.setInspectionschedulePresenceRcdQuarterlytestComm(inspectionPresenceRcdQuarterlyTestComm);
                currentScreen.setInspectionscheduleManualOpCircuitbreakersComm(inspectionManualOpCircuitBreakersComm);
                currentScreen.setInspectionscheduleCorrectidentifyCircuitdetailsComm(inspectionCorrectIdentifyCircuitDetailsComm);
                currentScreen.setInspectionschedulePresenceNonstandardComm(inspectionPresenceNonstandardComm);
                currentScreen.setInspectionschedulePresencealternativesupplyComm(inspectionPresenceAlternativeSupplyComm);
                currentScreen.setInspectionschedulePresenceotherrequiredComm(inspectionPresenceOtherRequiredComm);
                currentScreen.setInspectionscheduleExamProtectivedeviceComm(inspectionExamProtectiveDeviceComm);
                currentScreen.setInspectionscheduleSinglepoleswitchingComm(inspectionSinglePoleSwitchingComm);
                currentScreen.setInspectionscheduleProtectionMechanicaldamageComm(inspectionProtectionMechanicalDamageComm);
                currentScreen.setInspectionscheduleProtectionElectromagneticeffectsComm(inspectionProtectionElectromagneticEffectsComm);
                currentScreen.setInspectionscheduleRcdFaultprotectionComm(inspectionRcdFaultProtectionComm);
                currentScreen.setInspectionscheduleRcdAdditionalprotectionComm(inspectionRcdAdditionalProtectionComm);
                currentScreen.setInspectionscheduleConfirmIndicationSpdComm(inspectionConfirmIndicationSpdComm);
                currentScreen.setInspectionscheduleConfirmConductorconnectionComm(inspectionConfirmConductorConnectionComm);
                currentScreen.setInspectionscheduleAdequatearrangeAlternativeComm(inspectionAdequateArrangeAlternativeComm);
                currentScreen.setInspectionscheduleAdequatearrangeParallelComm(inspectionAdequateArrangeParallelComm);

                currentScreen.setInspectionscheduleAdequacyworkingOutcome(inspectionAdequacyWorkingOutcome);
                currentScreen.setInspectionscheduleSecurityfixingOutcome(inspectionSecurityFixingOutcome);
                currentScreen.setInspectionscheduleConditionenclosureIpRatingOutcome(inspectionConditionEnclosureIpRatingOutcome);
                currentScreen.setInspectionscheduleConditionenclosureFireRatingOutcome(inspectionConditionEnclosureFireRatingOutcome);
                currentScreen.setInspectionscheduleEnclosurenotdamagedSafetyOutcome(inspectionEnclosureNotDamagedSafetyOutcome);
                currentScreen.setInspectionschedulePresenceofmainswitchOutcome(inspectionPresenceOfMainSwitchOutcome);
                currentScreen.setInspectionscheduleManualOpCircuitbreakersOutcome(inspectionManualOpCircuitBreakersOutcome);
                currentScreen.setInspectionscheduleCorrectidentifyCircuitdetailsOutcome(inspectionCorrectIdentifyCircuitDetailsOutcome);
                currentScreen.setInspectionscheduleOperationofmainswitchOutcome(inspectionOperationOfMainSwitchOutcome);
                currentScreen.setInspectionschedulePresenceRcdQuarterlytestOutcome(inspectionPresenceRcdQuarterlyTestOutcome);
                currentScreen.setInspectionschedulePresenceNonstandardOutcome(inspectionPresenceNonstandardOutcome);
                currentScreen.setInspectionschedulePresencealternativesupplyOutcome(inspectionPresenceAlternativeSupplyOutcome);
                currentScreen.setInspectionschedulePresenceotherrequiredOutcome(inspectionPresenceOtherRequiredOutcome);
                currentScreen.setInspectionscheduleExamProtectivedeviceOutcome(examProtectiveDeviceOutcome);
                currentScreen.setInspectionscheduleSinglepoleswitchingOutcome(inspectionSinglePoleSwitchingOutcome);
                currentScreen.setInspectionscheduleProtectionMechanicaldamageOutcome(inspectionProtectionMechanicalDamageOutcome);
                currentScreen.setInspectionscheduleProtectionElectromagneticeffectsOutcome(inspectionProtectionElectromagneticEffectsOutcome);
                currentScreen.setInspectionscheduleRcdFaultprotectionOutcome(inspectionRcdFaultProtectionOutcome);
                currentScreen.setInspectionscheduleRcdAdditionalprotectionOutcome(inspectionRcdAdditionalProtectionOutcome);
                currentScreen.setInspectionscheduleConfirmIndicationSpdOutcome(confirmIndicationSpdOutcome);
                currentScreen.setInspectionscheduleConfirmConductorconnectionOutcome(confirmConductorConnectionOutcome);
                currentScreen.setInspectionscheduleAdequatearrangeAlternativeOutcome(inspectionAdequateArrangeAlternativeOutcome);
                currentScreen.setInspectionscheduleAdequatearrangeParallelOutcome(inspectionAdequateArrangeParallelOutcome);

                // Second half of screen 7, written into the same currentScreen as the first half.
                inspectionIdentifyConductorComm = identifyConductorCommValue.getText().toString().trim();
                inspectionCablesCorrectlySupportComm = cablesCorrectlySupportCommValue.getText().toString().trim();
                inspectionConditionInsulationComm = conditionInsulationCommValue.getText().toString().trim();
                inspectionNonSheathedCablesProtectComm = nonSheathedCablesProtectCommValue.getText().toString().trim();
                inspectionAdequacyCablesNaInstallComm = adequacyCablesNaInstallCommValue.getText().toString().trim();
                inspectionConductorProtectiveDeviceComm = conductorProtectiveDeviceCommValue.getText().toString().trim();
                inspectionAdequacyProtectiveDevFaultComm = adequacyProtectiveDevFaultCommValue.getText().toString().trim();
                inspectionPresenceAdequacyCondComm = presenceAdequacyCondCommValue.getText().toString().trim();
                inspectionWiringSysExeInflComm = wiringSysExeInflCommValue.getText().toString().trim();
                inspectionConcealCabInstallComm = concealCabInstallCommValue.getText().toString().trim();
                inspectionCabConcealFloorsComm = cabConcealFloorCommValue.getText().toString().trim();
                inspectionSocketOutletRatingComm = socketOutletRatingCommValue.getText().toString().trim();
                inspectionSupMobEquComm = supMobEquCommValue.getText().toString().trim();
                inspectionCabConcealedWallComm = cabConcealedWallValue.getText().toString().trim();
                inspectionCabConcealedWallMetalComm = cabConcealedWallMetalValue.getText().toString().trim();
                inspectionProvisionFireBarrierComm = provisionFireBarrierValue.getText().toString().trim();
                inspectionBandCableComm = bandCableValue.getText().toString().trim();
                inspectionCablesSegregateComComm = cablesSegregateComValue.getText().toString().trim();
                inspectionCablesSegregateNoneLeComm = segregateNoneLeCommValue.getText().toString().trim();
                inspectionConnectionsSoundlyComm = connectionsSoundlyComValue.getText().toString().trim();
                inspectionNoBasicInsulationComm = noBasicInsulationValue.getText().toString().trim();
                inspectionConnLiveCondComm = connLiveCondValue.getText().toString().trim();
                inspectionAdequatelyConnComm = adequatelyConnValue.getText().toString().trim();
                inspectionCondAccessoriesComm = condAccessoriesValue.getText().toString().trim();
                inspectionSuitAccessoriesComm = suitAccessoriesValue.getText().toString().trim();
                inspectionAdequacyWorkSpacComm = adequacyWorkSpacValue.getText().toString().trim();
                inspectionSinglePoleSwitchComm = singlePoleSwitchValue.getText().toString().trim();

                inspectionIdentifyConductorOutcome = typeOfWorkButton.getSpecialButtonValue(identifyConductorButton);
                inspectionCablesCorrectlySupportOutcome = typeOfWorkButton.getSpecialButtonValue(cablesCorrectlySupportButton);
                inspectionConditionInsulationOutcome = typeOfWorkButton.getSpecialButtonValue(conditionInsulationButton);
                inspectionNonSheathedCablesProtectOutcome = typeOfWorkButton.getSpecialButtonValue(nonSheathedCablesProtectButton);
                inspectionAdequacyCablesNaInstallOutcome = typeOfWorkButton.getSpecialButtonValue(adequacyCablesNaInstallButton);
                inspectionConductorProtectiveDeviceOutcome = typeOfWorkButton.getSpecialButtonValue(conductorProtectiveDeviceButton);
                inspectionAdequacyProtectiveDevFaultOutcome = typeOfWorkButton.getSpecialButtonValue(adequacyProtectiveDevFaultButton);
                inspectionPresenceAdequacyCondOutcome = typeOfWorkButton.getSpecialButtonValue(presenceAdequacyCondButton);
                inspectionWiringSysExeInflOutcome = typeOfWorkButton.getSpecialButtonValue(wiringSysExeInflButton);
                inspectionConcealCabInstallOutcome = typeOfWorkButton.getSpecialButtonValue(concealCabInstallButton);
                inspectionCabConcealFloorsOutcome = typeOfWorkButton.getSpecialButtonValue(cabConcealFloorButton);
                inspectionSocketOutletRatingOutcome = typeOfWorkButton.getSpecialButtonValue(socketOutletRatingButton);
                inspectionSupMobEquOutcome = typeOfWorkButton.getSpecialButtonValue(supMobEquButton);
                inspectionCabConcealedWallOutcome = typeOfWorkButton.getSpecialButtonValue(cabConcealedWallButton);
                inspectionCabConcealedWallMetalOutcome = typeOfWorkButton.getSpecialButtonValue(cabConcealedWallMetalButton);
                inspectionProvisionFireBarrierOutcome = typeOfWorkButton.getSpecialButtonValue(provisionFireBarrierButton);
                inspectionBandCableOutcome = typeOfWorkButton.getSpecialButtonValue(bandCableButton);
                inspectionCablesSegregateComOutcome = typeOfWorkButton.getSpecialButtonValue(cablesSegregateComButton);
                inspectionCablesSegregateNoneLeOutcome = typeOfWorkButton.getSpecialButtonValue(segregateNoneLeComButton);
                inspectionConnectionsSoundlyOutcome = typeOfWorkButton.getSpecialButtonValue(connectionsSoundlyComButton);
                inspectionNoBasicInsulationOutcome = typeOfWorkButton.getSpecialButtonValue(noBasicInsulationComButton);
                inspectionConnLiveCondOutcome = typeOfWorkButton.getSpecialButtonValue(connLiveCondButton);
                inspectionAdequatelyConnOutcome = typeOfWorkButton.getSpecialButtonValue(adequatelyConnButton);
                inspectionCondAccessoriesOutcome = typeOfWorkButton.getSpecialButtonValue(condAccessoriesButton);
                inspectionSuitAccessoriesOutcome = typeOfWorkButton.getSpecialButtonValue(suitAccessoriesButton);
                inspectionAdequacyWorkSpacOutcome = typeOfWorkButton.getSpecialButtonValue(adequacyWorkSpacButton);
                inspectionSinglePoleSwitchOutcome = typeOfWorkButton.getSpecialButtonValue(singlePoleSwitchButton);

                currentScreen.setInspectionscheduleIdentifyConductorComm(inspectionIdentifyConductorComm);
                currentScreen.setInspectionscheduleCablescorrectlysupportComm(inspectionCablesCorrectlySupportComm);
                currentScreen.setInspectionscheduleConditionInsulationComm(inspectionConditionInsulationComm);
                currentScreen.setInspectionscheduleNonsheathedcablesprotectComm(inspectionNonSheathedCablesProtectComm);
                currentScreen.setInspectionscheduleAdequacycablesNaInstallComm(inspectionAdequacyCablesNaInstallComm);
                currentScreen.setInspectionscheduleConductorProtectiveDeviceComm(inspectionConductorProtectiveDeviceComm);
                currentScreen.setInspectionscheduleAdequacyprotectivedevFaultComm(inspectionAdequacyProtectiveDevFaultComm);
                currentScreen.setInspectionschedulePresenceadequacyCondComm(inspectionPresenceAdequacyCondComm);
                currentScreen.setInspectionscheduleWiringsysExeInflComm(inspectionWiringSysExeInflComm);
                currentScreen.setInspectionscheduleConcealCabInstallComm(inspectionConcealCabInstallComm);
                currentScreen.setInspectionscheduleCabConcealFloorsComm(inspectionCabConcealFloorsComm);
                currentScreen.setInspectionscheduleSocketoutletratingComm(inspectionSocketOutletRatingComm);
                currentScreen.setInspectionscheduleSupMobEquComm(inspectionSupMobEquComm);
                currentScreen.setInspectionscheduleCabConcealedWallComm(inspectionCabConcealedWallComm);
                currentScreen.setInspectionscheduleCabConcealedWallMetalComm(inspectionCabConcealedWallMetalComm);
                currentScreen.setInspectionscheduleProvisionfirebarrierComm(inspectionProvisionFireBarrierComm);
                currentScreen.setInspectionscheduleBandcableComm(inspectionBandCableComm);
                currentScreen.setInspectionscheduleCablessegregateComComm(inspectionCablesSegregateComComm);
                currentScreen.setInspectionscheduleCablessegregateNoneleComm(inspectionCablesSegregateNoneLeComm);
                currentScreen.setInspectionscheduleConnectionssoundlyComm(inspectionConnectionsSoundlyComm);
                currentScreen.setInspectionscheduleNobasicinsulationComm(inspectionNoBasicInsulationComm);
                currentScreen.setInspectionscheduleConnLiveCondComm(inspectionConnLiveCondComm);
                currentScreen.setInspectionscheduleAdequatelyconnComm(inspectionAdequatelyConnComm);
                currentScreen.setInspectionscheduleCondAccessoriesComm(inspectionCondAccessoriesComm);
                currentScreen.setInspectionscheduleSuitAccessoriesComm(inspectionSuitAccessoriesComm);
                currentScreen.setInspectionscheduleAdequacyWorkSpacComm(inspectionAdequacyWorkSpacComm);
                currentScreen.setInspectionscheduleSinglepoleswitchComm(inspectionSinglePoleSwitchComm);

                currentScreen.setInspectionscheduleIdentifyConductorOutcome(inspectionIdentifyConductorOutcome);
                currentScreen.setInspectionscheduleCablescorrectlysupportOutcome(inspectionCablesCorrectlySupportOutcome);
                currentScreen.setInspectionscheduleConditionInsulationOutcome(inspectionConditionInsulationOutcome);
                currentScreen.setInspectionscheduleNonsheathedcablesprotectOutcome(inspectionNonSheathedCablesProtectOutcome);
                currentScreen.setInspectionscheduleAdequacycablesNaInstallOutcome(inspectionAdequacyCablesNaInstallOutcome);
                currentScreen.setInspectionscheduleConductorProtectiveDeviceOutcome(inspectionConductorProtectiveDeviceOutcome);
                currentScreen.setInspectionscheduleAdequacyprotectivedevFaultOutcome(inspectionAdequacyProtectiveDevFaultOutcome);
                currentScreen.setInspectionschedulePresenceadequacyCondOutcome(inspectionPresenceAdequacyCondOutcome);
                currentScreen.setInspectionscheduleWiringsysExeInflOutcome(inspectionWiringSysExeInflOutcome);
                currentScreen.setInspectionscheduleConcealCabInstallOutcome(inspectionConcealCabInstallOutcome);
                currentScreen.setInspectionscheduleCabConcealFloorsOutcome(inspectionCabConcealFloorsOutcome);
                currentScreen.setInspectionscheduleSocketoutletratingOutcome(inspectionSocketOutletRatingOutcome);
                currentScreen.setInspectionscheduleSupMobEquOutcome(inspectionSupMobEquOutcome);
                currentScreen.setInspectionscheduleCabConcealedWallOutcome(inspectionCabConcealedWallOutcome);
                currentScreen.setInspectionscheduleCabConcealedWallMetalOutcome(inspectionCabConcealedWallMetalOutcome);
                currentScreen.setInspectionscheduleProvisionfirebarrierOutcome(inspectionProvisionFireBarrierOutcome);
                currentScreen.setInspectionscheduleBandcableOutcome(inspectionBandCableOutcome);
                currentScreen.setInspectionscheduleCablessegregateComOutcome(inspectionCablesSegregateComOutcome);
                currentScreen.setInspectionscheduleCablessegregateNoneleOutcome(inspectionCablesSegregateNoneLeOutcome);
                currentScreen.setInspectionscheduleConnectionssoundlyOutcome(inspectionConnectionsSoundlyOutcome);
                currentScreen.setInspectionscheduleNobasicinsulationOutcome(inspectionNoBasicInsulationOutcome);
                currentScreen.setInspectionscheduleConnLiveCondOutcome(inspectionConnLiveCondOutcome);
                currentScreen.setInspectionscheduleAdequatelyconnOutcome(inspectionAdequatelyConnOutcome);
                currentScreen.setInspectionscheduleCondAccessoriesOutcome(inspectionCondAccessoriesOutcome);
                currentScreen.setInspectionscheduleSuitAccessoriesOutcome(inspectionSuitAccessoriesOutcome);
                currentScreen.setInspectionscheduleAdequacyWorkSpacOutcome(inspectionAdequacyWorkSpacOutcome);
                currentScreen.setInspectionscheduleSinglepoleswitchOutcome(inspectionSinglePoleSwitchOutcome);

                // Built once after both halves. Moving it between the halves would leave the
                // second half out of screenValues.
                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }


            // manage screen 8 data
            if (viewFlipper8.getDisplayedChild() == 8) {
                ElectricalCertificateMaps.CertificateDEICRKeysScreen8 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen8) currentScreenMap.get("key_object");

                // Comments are set before the outcomes are read. Each setter uses only its own
                // field, so the two groups can be reordered freely as long as both precede
                // getMapProperties.
                inspectionPreConAppDeviceComm = preConAppDeviceValue.getText().toString().trim();
                inspectionOperationVerifiedComm = operationVerifiedValue.getText().toString().trim();
                inspectionCapBeingSecuredOffComm = capBeingSecuredOffValue.getText().toString().trim();
                inspectionAcceptLocationComm = acceptLocationValue.getText().toString().trim();
                inspectionClearlyIdentifyPosComm = clearlyIdentifyValue.getText().toString().trim();
                inspectionWarnSingleDevComm = warnSingleDevValue.getText().toString().trim();
                inspectionReadilyAccessComm = readilyAccessValue.getText().toString().trim();
                inspectionCondEquipmentIpRatingComm = equipmentIpRatingValue.getText().toString().trim();
                inspectionEquipmentFireHazardComm = equipmentFireHazardValue.getText().toString().trim();
                inspectionEnclosureNotDamagedComm = enclosureNotDamagedValue.getText().toString().trim();
                inspectionSuitEnvironmentComm = suitEnvironmentValue.getText().toString().trim();
                inspectionCurrentSecurityFixingComm = currentSecurityFixingValue.getText().toString().trim();
                inspectionCableEntryHolesComm = cableEntryHolesValue.getText().toString().trim();
                inspectionCorrectTypeLampComm = correctTypeLampValue.getText().toString().trim();
                inspectionInstalledMiniComm = installedMiniValue.getText().toString().trim();
                inspectionNoSignFabricComm = noSignFabricValue.getText().toString().trim();
                inspectionNoSignCondComm = noSignCondValue.getText().toString().trim();
                inspectionAddProtLowVoltComm = addProtLowVoltValue.getText().toString().trim();
                inspectionWhereUsedProMeasComm = whereUsedProMeasValue.getText().toString().trim();
                inspectionShaverSocketComm = shaverSocketValue.getText().toString().trim();
                inspectionPresenceSupplementComm = presenceSupplementValue.getText().toString().trim();
                inspectionLowVoltSocComm = lowVoltValue.getText().toString().trim();
                inspectionSuitEquipmentComm = suitEquipmentValue.getText().toString().trim();
                inspectionSuitControlGearComm = controlGearValue.getText().toString().trim();
                inspectionSuitCurrentUsingComm = suitCurrentUsingValue.getText().toString().trim();
                // Items 91 and 92 are user-described, so each carries a free-text description as
                // well as a comment and an outcome.
                inspectionOtherInsp91Desc = otherInsp91DescValue.getText().toString().trim();
                inspectionOtherInsp91Comm = otherInsp91Value.getText().toString().trim();
                inspectionOtherInsp92Desc = otherInsp92DescValue.getText().toString().trim();
                inspectionOtherInsp92Comm = otherInsp92Value.getText().toString().trim();

                currentScreen.setInspectionschedulePreConAppDeviceComm(inspectionPreConAppDeviceComm);
                currentScreen.setInspectionscheduleOperationverifiedComm(inspectionOperationVerifiedComm);
                currentScreen.setInspectionscheduleCapBeingSecuredOffComm(inspectionCapBeingSecuredOffComm);
                currentScreen.setInspectionscheduleAcceptLocationComm(inspectionAcceptLocationComm);
                currentScreen.setInspectionscheduleClearlyidentifyPosComm(inspectionClearlyIdentifyPosComm);
                currentScreen.setInspectionscheduleWarnSingleDevComm(inspectionWarnSingleDevComm);
                currentScreen.setInspectionscheduleReadilyaccessComm(inspectionReadilyAccessComm);
                currentScreen.setInspectionscheduleCondEquipmentIpratingComm(inspectionCondEquipmentIpRatingComm);
                currentScreen.setInspectionscheduleEquipmentFireHazardComm(inspectionEquipmentFireHazardComm);
                currentScreen.setInspectionscheduleEnclosurenotdamagedComm(inspectionEnclosureNotDamagedComm);
                currentScreen.setInspectionscheduleSuitEnvironmentComm(inspectionSuitEnvironmentComm);
                currentScreen.setInspectionscheduleCurrentSecurityFixingComm(inspectionCurrentSecurityFixingComm);
                currentScreen.setInspectionscheduleCableentryholesComm(inspectionCableEntryHolesComm);
                currentScreen.setInspectionscheduleCorrecttypelampComm(inspectionCorrectTypeLampComm);
                currentScreen.setInspectionscheduleInstalledMiniComm(inspectionInstalledMiniComm);
                currentScreen.setInspectionscheduleNosignFabricComm(inspectionNoSignFabricComm);
                currentScreen.setInspectionscheduleNosignCondComm(inspectionNoSignCondComm);
                currentScreen.setInspectionscheduleAddProtLowVoltComm(inspectionAddProtLowVoltComm);
                currentScreen.setInspectionscheduleWhereusedProMeasComm(inspectionWhereUsedProMeasComm);
                currentScreen.setInspectionscheduleShaversocketComm(inspectionShaverSocketComm);
                currentScreen.setInspectionschedulePresencesupplementComm(inspectionPresenceSupplementComm);
                currentScreen.setInspectionscheduleLowvoltSocComm(inspectionLowVoltSocComm);
                currentScreen.setInspectionscheduleSuitEquipmentComm(inspectionSuitEquipmentComm);
                currentScreen.setInspectionscheduleSuitControlGearComm(inspectionSuitControlGearComm);
                currentScreen.setInspectionscheduleSuitCurrentusingComm(inspectionSuitCurrentUsingComm);
                currentScreen.setInspectionscheduleOtherInsp91Desc(inspectionOtherInsp91Desc);
                currentScreen.setInspectionscheduleOtherInsp91Comm(inspectionOtherInsp91Comm);
                currentScreen.setInspectionscheduleOtherInsp92Desc(inspectionOtherInsp92Desc);
                currentScreen.setInspectionscheduleOtherInsp92Comm(inspectionOtherInsp92Comm);

                inspectionPreConAppDeviceOutcome = typeOfWorkButton.getSpecialButtonValue(preConAppDeviceButton);
                inspectionOperationVerifiedOutcome = typeOfWorkButton.getSpecialButtonValue(operationVerifiedButton);
                inspectionCapBeingSecuredOffOutcome = typeOfWorkButton.getSpecialButtonValue(capBeingSecuredOffButton);
                inspectionAcceptLocationOutcome = typeOfWorkButton.getSpecialButtonValue(acceptLocationButton);
                inspectionClearlyIdentifyPosOutcome = typeOfWorkButton.getSpecialButtonValue(clearlyIdentifyButton);
                inspectionWarnSingleDevOutcome = typeOfWorkButton.getSpecialButtonValue(warnSingleDevButton);
                inspectionReadilyAccessOutcome = typeOfWorkButton.getSpecialButtonValue(readilyAccessButton);
                inspectionCondEquipmentIpRatingOutcome = typeOfWorkButton.getSpecialButtonValue(equipmentIpRatingButton);
                inspectionEquipmentFireHazardOutcome = typeOfWorkButton.getSpecialButtonValue(equipmentFireHazardButton);
                inspectionEnclosureNotDamagedOutcome = typeOfWorkButton.getSpecialButtonValue(enclosureNotDamagedButton);
                inspectionSuitEnvironmentOutcome = typeOfWorkButton.getSpecialButtonValue(suitEnvironmentButton);
                inspectionCurrentSecurityFixingOutcome = typeOfWorkButton.getSpecialButtonValue(currentSecurityFixingButton);
                inspectionCableEntryHolesOutcome = typeOfWorkButton.getSpecialButtonValue(cableEntryHolesButton);
                inspectionCorrectTypeLampOutcome = typeOfWorkButton.getSpecialButtonValue(correctTypeLampButton);
                inspectionInstalledMiniOutcome = typeOfWorkButton.getSpecialButtonValue(installedMiniButton);
                inspectionNoSignFabricOutcome = typeOfWorkButton.getSpecialButtonValue(noSignFabricButton);
                inspectionNoSignCondOutcome = typeOfWorkButton.getSpecialButtonValue(noSignCondButton);
                inspectionAddProtLowVoltOutcome = typeOfWorkButton.getSpecialButtonValue(addProtLowVoltButton);
                inspectionWhereUsedProMeasOutcome = typeOfWorkButton.getSpecialButtonValue(whereUsedProMeasButton);
                inspectionShaverSocketOutcome = typeOfWorkButton.getSpecialButtonValue(shaverSocketsButton);
                inspectionLowVoltSocOutcome = typeOfWorkButton.getSpecialButtonValue(lowVoltButton);
                inspectionSuitEquipmentOutcome = typeOfWorkButton.getSpecialButtonValue(suitEquipmentButton);
                inspectionPresenceSupplementOutcome = typeOfWorkButton.getSpecialButtonValue(presenceSupplementButton);
                inspectionSuitCurrentUsingOutcome = typeOfWorkButton.getSpecialButtonValue(suitCurrentUsingButton);
                inspectionSuitControlGearOutcome = typeOfWorkButton.getSpecialButtonValue(controlGearButton);
                // The outcome buttons for items 91 and 92 are stored even when their descriptions
                // are empty.
                inspectionOtherInsp91Outcome = typeOfWorkButton.getSpecialButtonValue(otherInsp91Button);
                inspectionOtherInsp92Outcome = typeOfWorkButton.getSpecialButtonValue(otherInsp92Button);

                currentScreen.setInspectionschedulePreConAppDeviceOutcome(inspectionPreConAppDeviceOutcome);
                currentScreen.setInspectionscheduleOperationverifiedOutcome(inspectionOperationVerifiedOutcome);
                currentScreen.setInspectionscheduleCapBeingSecuredOffOutcome(inspectionCapBeingSecuredOffOutcome);
                currentScreen.setInspectionscheduleAcceptLocationOutcome(inspectionAcceptLocationOutcome);
                currentScreen.setInspectionscheduleClearlyidentifyPosOutcome(inspectionClearlyIdentifyPosOutcome);
                currentScreen.setInspectionscheduleWarnSingleDevOutcome(inspectionWarnSingleDevOutcome);
                currentScreen.setInspectionscheduleReadilyaccessOutcome(inspectionReadilyAccessOutcome);
                currentScreen.setInspectionscheduleCondEquipmentIpratingOutcome(inspectionCondEquipmentIpRatingOutcome);
                currentScreen.setInspectionscheduleEquipmentFireHazardOutcome(inspectionEquipmentFireHazardOutcome);
                currentScreen.setInspectionscheduleEnclosurenotdamagedOutcome(inspectionEnclosureNotDamagedOutcome);
                currentScreen.setInspectionscheduleSuitEnvironmentOutcome(inspectionSuitEnvironmentOutcome);
                currentScreen.setInspectionscheduleCurrentSecurityFixingOutcome(inspectionCurrentSecurityFixingOutcome);
                currentScreen.setInspectionscheduleCableentryholesOutcome(inspectionCableEntryHolesOutcome);
                currentScreen.setInspectionscheduleCorrecttypelampOutcome(inspectionCorrectTypeLampOutcome);
                currentScreen.setInspectionscheduleInstalledMiniOutcome(inspectionInstalledMiniOutcome);
                currentScreen.setInspectionscheduleNosignFabricOutcome(inspectionNoSignFabricOutcome);
                currentScreen.setInspectionscheduleNosignCondOutcome(inspectionNoSignCondOutcome);
                currentScreen.setInspectionscheduleAddProtLowVoltOutcome(inspectionAddProtLowVoltOutcome);
                currentScreen.setInspectionscheduleWhereusedProMeasOutcome(inspectionWhereUsedProMeasOutcome);
                currentScreen.setInspectionscheduleShaversocketOutcome(inspectionShaverSocketOutcome);
                currentScreen.setInspectionscheduleLowvoltSocOutcome(inspectionLowVoltSocOutcome);
                currentScreen.setInspectionscheduleSuitEquipmentOutcome(inspectionSuitEquipmentOutcome);
                currentScreen.setInspectionschedulePresencesupplementOutcome(inspectionPresenceSupplementOutcome);
                currentScreen.setInspectionscheduleSuitCurrentusingOutcome(inspectionSuitCurrentUsingOutcome);
                currentScreen.setInspectionscheduleSuitControlGearOutcome(inspectionSuitControlGearOutcome);
                currentScreen.setInspectionscheduleOtherInsp91Outcome(inspectionOtherInsp91Outcome);
                currentScreen.setInspectionscheduleOtherInsp92Outcome(inspectionOtherInsp92Outcome);

                // Runs after both setter groups, so both comments and outcomes are in the map.
                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 10 data
            if (viewFlipper8.getDisplayedChild() == 10) {
                // get screen views into memory
                ElectricalCertificateMaps.CertificateDEICRKeysScreen10 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen10) currentScreenMap.get("key_object");
                // Screen 10 holds text only; there are no outcome buttons to read.
                testInstrumentSet = instructionSetValue.getText().toString().trim();
                testMultiFunction = multiFunctionalValue.getText().toString().trim();
                insulationRes = insulationResistanceValue.getText().toString().trim();
                continuity = continuityValue.getText().toString().trim();
                earthElecRes = boardEarthElectrodeResistanceValue.getText().toString().trim();
                earthfaultLoopImp = earthFaultLoopValue.getText().toString().trim();
                rcd = rcdValue.getText().toString().trim();

                currentScreen.setTestinsInstrumentSet(testInstrumentSet);
                currentScreen.setTestinsMultiFunc(testMultiFunction);
                currentScreen.setTestinsInsulationRes(insulationRes);
                currentScreen.setTestinsContinuity(continuity);
                currentScreen.setTestinsEarthElecRes(earthElecRes);
                currentScreen.setTestinsEarthfaultloopImp(earthfaultLoopImp);
                currentScreen.setTestinsRcd(rcd);

                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 11 data
            if (viewFlipper8.getDisplayedChild() == 11) {
                // The cast comes before the signature save. A wrong key object therefore ends the
                // method before the signature is saved.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen11 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen11) currentScreenMap.get("key_object");

                // save signature
                try {

                    // The signature is saved with certificateId as it stands at this point. The
                    // fallback that fills certificateId from currentDocument runs only at the end
                    // of the method. Its own try keeps a failed save from stopping the text fields
                    // below.
                    GeneralMethods.saveDesignerSignature(DEICRCertificateAddEditActivity.this, certificateId, saveEnabled, designSignaturePad.getSignatureBitmap());

                } catch (Exception ex) {
                    // Logged at debug level only, and the screen fields are still gathered.
                    android.util.Log.d("Error", "Error to insert design signature", ex);
                }

                // get screen views into memory
                summaryConditionOverallAssessment = overallAssessmentValue.getText().toString().trim();
                // The name, position and date read here are stored as the inspection, testing and
                // assessment report details.
                inspectionTestingAssessmentReportName = designNameValue.getText().toString().trim();
                inspectionTestingAssessmentReportPosition = positionValue.getText().toString().trim();
                // Read in display form and converted just below.
                inspectionTestingAssessmentReportDate = designDateView.getText().toString().trim();
                detailsElectricalContractorTradingTitle = tradingTitleValue.getText().toString().trim();
                detailsElectricalContractorAddress = addressValue.getText().toString().trim();
                detailsElectricalContractorPostcode = postCodeValue.getText().toString().trim();
                detailsElectricalContractorTelephoneNumber = telephoneNoValue.getText().toString().trim();
                detailsElectricalContractorRegistrationNumber = registrationNoValue.getText().toString().trim();

                try {
                    // Converts from the display pattern (weekday abbreviation, two-digit day,
                    // month abbreviation, four-digit year) to year-month-day joined by hyphens,
                    // the same pattern as the issue date above. If reformatDate throws, the empty
                    // catch keeps the displayed text, so the stored date can end up in either
                    // form.
                    inspectionTestingAssessmentReportDate = GeneralMethods.reformatDate(inspectionTestingAssessmentReportDate, "EEE dd MMM yyyy", "yyyy-MM-dd");
                } catch (Exception ex) {
                }

                // Stored after conversion, so the report date setter receives the reformatted
                // value when reformatDate succeeded.
                currentScreen.setSummaryconditioninstallationOverallassessmentContinueduse(summaryConditionOverallAssessment);
                currentScreen.setInspectionTestingAssessmentReportName(inspectionTestingAssessmentReportName);
                currentScreen.setInspectionTestingAssessmentReportPosition(inspectionTestingAssessmentReportPosition);
                currentScreen.setInspectionTestingAssessmentReportDate(inspectionTestingAssessmentReportDate);
                currentScreen.setDetailsElectricalcontractorTradingtitle(detailsElectricalContractorTradingTitle);
                currentScreen.setDetailsElectricalcontractorAddress(detailsElectricalContractorAddress);
                currentScreen.setDetailsElectricalcontractorPostcode(detailsElectricalContractorPostcode);
                currentScreen.setDetailsElectricalcontractorTelephonenumber(detailsElectricalContractorTelephoneNumber);
                currentScreen.setDetailsElectricalcontractorRegistrationnumber(detailsElectricalContractorRegistrationNumber);

                // Same converter as screens 5 to 10. A null map leaves this screen's keys out.
                Map<String, Object> fieldMap = typeOfWorkButton.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // double check that we have the doc id
            if (DBHelper.nullToEmpty(certificateId).equals("")) {
                // Reached only if nothing above threw. When DBHelper.nullToEmpty(certificateId) is
                // empty, the id of currentDocument is used instead. A null currentDocument throws
                // here and is logged by the outer catch.
                certificateId = currentDocument.getId();
            }


        } catch (Exception ex) {
            // Every failure not caught earlier ends here and is logged through
            // GeneralMethods.logException. Nothing is rethrown, so the caller cannot tell whether
            // screenValues was fully overlaid.
            GeneralMethods.logException(ex, DEICRCertificateAddEditActivity.this);
        }
    }
}

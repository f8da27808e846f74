/*
 * Builds empty, serializable records that hold the values entered on electrical certificate
 * screens, plus factory methods that hand those records out. Every record type is a non-static
 * inner class, so each instance keeps a hidden link to the ElectricalCertificateMaps object that
 * created it. The factory methods here supply that link through this. Two factory methods take a
 * screen number and return a new HashMap whose only entry, under "key_object", is the record for
 * that screen; a number with no matching branch gives an empty map. The other factory methods
 * return a new record directly, and no call shares state with another.
 */
package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * Nested holders for electrical certificate data and factory methods that build the
 * key-object maps for the DEICR and domestic electrical installation screens.
 */
public class ElectricalCertificateMaps implements Serializable {

    /**
     * Record for a distribution board in the DEICR flow, with four text fields written only
     * through setters. As a non-static inner class it needs an enclosing
     * ElectricalCertificateMaps, which getDEICRDistributionBoardMap supplies. Serializing an
     * instance also writes that enclosing object, and this works because the outer class is
     * Serializable and has no fields of its own.
     */
    public class CertificateDEICRDistributionBoardMaps implements Serializable{

        /**
         * The four fields have package access and start as null. The class declares no getters, so
         * outside this package no method reads the values back. Code in this package can read the
         * fields directly.
         */
        String cirDetailstestresultConsUnit;

        String cirDetailstestresultLocation;

        /**
         * Kept as a String, not a number, so a value such as "1.5" is stored exactly as passed. No
         * parsing, unit handling or range check happens at this level.
         */
        String cirDetailstestresultProspFaultCur;

        /**
         * The wiring type is free text, so the shown code has no list of allowed values and
         * accepts any string, including an empty one.
         */
        String cirDetailstestresultWiringtype;

        /**
         * The four setters all copy the argument into the field unchanged. They do not check, trim
         * or default the value, and null is accepted and stored, which returns the field to its
         * starting state.
         */
        public void setCirDetailstestresultConsUnit(String cirDetailstestresultConsUnit) {
            this.cirDetailstestresultConsUnit = cirDetailstestresultConsUnit;
        }

        /**
         * Calling this setter more than once keeps only the last value; nothing records earlier
         * values or whether the field was ever set.
         */
        public void setCirDetailstestresultLocation(String cirDetailstestresultLocation) {
            this.cirDetailstestresultLocation = cirDetailstestresultLocation;
        }

        public void setCirDetailstestresultProspFaultCur(String cirDetailstestresultProspFaultCur) {
            this.cirDetailstestresultProspFaultCur = cirDetailstestresultProspFaultCur;
        }

        public void setCirDetailstestresultWiringtype(String cirDetailstestresultWiringtype) {
            this.cirDetailstestresultWiringtype = cirDetailstestresultWiringtype;
        }
    }

    /**
     * Has the same four-field shape as the DEICR board record but uses its own field names. Code
     * that matches fields by name therefore treats the two as different records, and one cannot
     * stand in for the other. getDEIDistributionBoardMap returns a new instance of it.
     */
    public class CertificateDEIDistributionBoardMaps implements Serializable{

        /**
         * Each field is a String with package access and defaults to null. As in the DEICR board
         * record, values go in through setters and the class has no getters.
         */
        String designationconsumerunit;

        String locationconsumerunit;

        /**
         * The prospective fault current is plain text, so "2", "2.0" and "2 kA" all count as
         * different stored values; nothing here normalises them.
         */
        String prospectivefaultcurrentconsumer;

        String typewiringother;

        /**
         * Each setter stores its argument as given. Passing null clears the field, because the
         * class has no other reset method.
         */
        public void setDesignationconsumerunit(String designationconsumerunit) {
            this.designationconsumerunit = designationconsumerunit;
        }

        public void setLocationconsumerunit(String locationconsumerunit) {
            this.locationconsumerunit = locationconsumerunit;
        }

        /**
         * Nothing compares this value with the fault current kept on the supply screens; each
         * record holds its own copy.
         */
        public void setProspectivefaultcurrentconsumer(String prospectivefaultcurrentconsumer) {
            this.prospectivefaultcurrentconsumer = prospectivefaultcurrentconsumer;
        }

        public void setTypewiringother(String typewiringother) {
            this.typewiringother = typewiringother;
        }
    }

    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 10. It has
     * seven String fields that start as null and are set through setters only. Its fields differ
     * in name from those of CertificateDomesticElectricalInstallation10Keys, so the two records
     * are not interchangeable.
     */
    public class CertificateDEICRKeysScreen10  implements Serializable{

        /**
         * Each testins field holds free text and has package access. The shown code neither
         * validates nor formats these values.
         */
        String testinsContinuity;

        String testinsEarthElecRes;

        String testinsEarthfaultloopImp;

        /**
         * The instrument-set text is kept beside the per-test fields; no code here links it to
         * them or fills one from another.
         */
        String testinsInstrumentSet;

        String testinsInsulationRes;

        String testinsMultiFunc;

        String testinsRcd;

        /**
         * The seven setters for this record each assign one field directly. Because none checks
         * for null or blank input, a record may hold any mix of set and unset fields.
         */
        public void setTestinsContinuity(String testinsContinuity) {
            this.testinsContinuity = testinsContinuity;
        }

        public void setTestinsEarthElecRes(String testinsEarthElecRes) {
            this.testinsEarthElecRes = testinsEarthElecRes;
        }

        public void setTestinsEarthfaultloopImp(String testinsEarthfaultloopImp) {
            this.testinsEarthfaultloopImp = testinsEarthfaultloopImp;
        }

        /**
         * Overwrites any earlier value; the record keeps no history of changes.
         */
        public void setTestinsInstrumentSet(String testinsInstrumentSet) {
            this.testinsInstrumentSet = testinsInstrumentSet;
        }

        public void setTestinsInsulationRes(String testinsInsulationRes) {
            this.testinsInsulationRes = testinsInsulationRes;
        }

        public void setTestinsMultiFunc(String testinsMultiFunc) {
            this.testinsMultiFunc = testinsMultiFunc;
        }

        public void setTestinsRcd(String testinsRcd) {
            this.testinsRcd = testinsRcd;
        }
    }

    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 11. It has
     * nine String fields that start as null and are set through setters only. No field is derived
     * from another; each holds exactly what its setter received.
     */
    public class CertificateDEICRKeysScreen11  implements Serializable{

        /**
         * The contractor address, postcode, registration number, telephone number and trading
         * title are stored as separate strings. The shown code does not join them, so a full
         * address has to be put together by whatever reads the fields.
         */
        String detailsElectricalcontractorAddress;

        String detailsElectricalcontractorPostcode;

        String detailsElectricalcontractorRegistrationnumber;

        String detailsElectricalcontractorTelephonenumber;

        String detailsElectricalcontractorTradingtitle;

        /**
         * The report date is a String, so any text is accepted. No parsing or calendar check takes
         * place, and a wrong format is kept as is.
         */
        String inspectionTestingAssessmentReportDate;

        String inspectionTestingAssessmentReportName;

        String inspectionTestingAssessmentReportPosition;

        /**
         * The overall-assessment field is one free-text value; the shown code has no enum or flag
         * for it.
         */
        String summaryconditioninstallationOverallassessmentContinueduse;

        /**
         * The setters in this record assign their arguments directly and return nothing. Calling
         * them in any order leaves the same final state.
         */
        public void setDetailsElectricalcontractorAddress(String detailsElectricalcontractorAddress) {
            this.detailsElectricalcontractorAddress = detailsElectricalcontractorAddress;
        }

        public void setDetailsElectricalcontractorPostcode(String detailsElectricalcontractorPostcode) {
            this.detailsElectricalcontractorPostcode = detailsElectricalcontractorPostcode;
        }

        public void setDetailsElectricalcontractorRegistrationnumber(String detailsElectricalcontractorRegistrationnumber) {
            this.detailsElectricalcontractorRegistrationnumber = detailsElectricalcontractorRegistrationnumber;
        }

        public void setDetailsElectricalcontractorTelephonenumber(String detailsElectricalcontractorTelephonenumber) {
            this.detailsElectricalcontractorTelephonenumber = detailsElectricalcontractorTelephonenumber;
        }

        public void setDetailsElectricalcontractorTradingtitle(String detailsElectricalcontractorTradingtitle) {
            this.detailsElectricalcontractorTradingtitle = detailsElectricalcontractorTradingtitle;
        }

        /**
         * Setting the date does not touch the name or position fields; the three report fields are
         * set independently.
         */
        public void setInspectionTestingAssessmentReportDate(String inspectionTestingAssessmentReportDate) {
            this.inspectionTestingAssessmentReportDate = inspectionTestingAssessmentReportDate;
        }

        public void setInspectionTestingAssessmentReportName(String inspectionTestingAssessmentReportName) {
            this.inspectionTestingAssessmentReportName = inspectionTestingAssessmentReportName;
        }

        public void setInspectionTestingAssessmentReportPosition(String inspectionTestingAssessmentReportPosition) {
            this.inspectionTestingAssessmentReportPosition = inspectionTestingAssessmentReportPosition;
        }

        public void setSummaryconditioninstallationOverallassessmentContinueduse(String summaryconditioninstallationOverallassessmentContinueduse) {
            this.summaryconditioninstallationOverallassessmentContinueduse = summaryconditioninstallationOverallassessmentContinueduse;
        }
    }

    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 8. Each
     * inspection item here is a String comment (Comm) paired with an int outcome (Outcome). The
     * two "other" items, OtherInsp91 and OtherInsp92, also have a Desc string. Comments start as
     * null and outcomes start as 0.
     */
    public class CertificateDEICRKeysScreen8 implements Serializable {

        /**
         * Getters and setters are mixed in among the field declarations rather than kept together.
         * Java lets a member be used before it is declared in the class body, so these getters
         * compile even though their fields appear further down.
         */
        public String getInspectionscheduleAcceptLocationComm() {
            return inspectionscheduleAcceptLocationComm;
        }

        /**
         * Returns the stored int. Because an int cannot be null, 0 can mean either that the
         * outcome was never set or that 0 was set on purpose, and the record offers no way to tell
         * these apart.
         */
        public int getInspectionscheduleAcceptLocationOutcome() {
            return inspectionscheduleAcceptLocationOutcome;
        }

        /**
         * A comment getter returns null until its setter has been called with a value.
         */
        public String getInspectionscheduleAddProtLowVoltComm() {
            return inspectionscheduleAddProtLowVoltComm;
        }

        /**
         * The outcome for each item is an int, so any value a caller passes is kept. The shown
         * code does not limit it to a fixed set of codes.
         */
        public int getInspectionscheduleAddProtLowVoltOutcome() {
            return inspectionscheduleAddProtLowVoltOutcome;
        }

        /**
         * The getters in this record do not copy or transform the value; the same String reference
         * stored by the setter is handed back.
         */
        public String getInspectionscheduleCableentryholesComm() {
            return inspectionscheduleCableentryholesComm;
        }

        public int getInspectionscheduleCableentryholesOutcome() {
            return inspectionscheduleCableentryholesOutcome;
        }

        public String getInspectionscheduleCapBeingSecuredOffComm() {
            return inspectionscheduleCapBeingSecuredOffComm;
        }

        /**
         * Item outcome getter; returns whatever the matching setter last stored, or 0 if none.
         */
        public int getInspectionscheduleCapBeingSecuredOffOutcome() {
            return inspectionscheduleCapBeingSecuredOffOutcome;
        }

        public String getInspectionscheduleClearlyidentifyPosComm() {
            return inspectionscheduleClearlyidentifyPosComm;
        }

        public int getInspectionscheduleClearlyidentifyPosOutcome() {
            return inspectionscheduleClearlyidentifyPosOutcome;
        }

        /**
         * The comment and outcome for the same item are separate fields. Setting one does not set,
         * clear or check the other.
         */
        public String getInspectionscheduleCondEquipmentIpratingComm() {
            return inspectionscheduleCondEquipmentIpratingComm;
        }

        public int getInspectionscheduleCondEquipmentIpratingOutcome() {
            return inspectionscheduleCondEquipmentIpratingOutcome;
        }

        public String getInspectionscheduleCorrecttypelampComm() {
            return inspectionscheduleCorrecttypelampComm;
        }

        public int getInspectionscheduleCorrecttypelampOutcome() {
            return inspectionscheduleCorrecttypelampOutcome;
        }
        /**
         * Like every getter in this record, this one only reads a field and has no side effects,
         * so it may be called any number of times.
         */
        public String getInspectionscheduleCurrentSecurityFixingComm() {
            return inspectionscheduleCurrentSecurityFixingComm;
        }

        public int getInspectionscheduleCurrentSecurityFixingOutcome() {
            return inspectionscheduleCurrentSecurityFixingOutcome;
        }

        public String getInspectionscheduleEnclosurenotdamagedComm() {
            return inspectionscheduleEnclosurenotdamagedComm;
        }

        public int getInspectionscheduleEnclosurenotdamagedOutcome() {
            return inspectionscheduleEnclosurenotdamagedOutcome;
        }

        /**
         * The comment field for an item may stay null even when the outcome is non-zero; no code
         * here requires both to be set.
         */
        public String getInspectionscheduleEquipmentFireHazardComm() {
            return inspectionscheduleEquipmentFireHazardComm;
        }

        public int getInspectionscheduleEquipmentFireHazardOutcome() {
            return inspectionscheduleEquipmentFireHazardOutcome;
        }

        /**
         * Returns the comment text for this item exactly as stored.
         */
        public String getInspectionscheduleInstalledMiniComm() {
            return inspectionscheduleInstalledMiniComm;
        }

        public int getInspectionscheduleInstalledMiniOutcome() {
            return inspectionscheduleInstalledMiniOutcome;
        }

        public String getInspectionscheduleLowvoltSocComm() {
            return inspectionscheduleLowvoltSocComm;
        }

        public int getInspectionscheduleLowvoltSocOutcome() {
            return inspectionscheduleLowvoltSocOutcome;
        }

        /**
         * The NosignCond and NosignFabric pairs are separate items with separate fields; a value
         * set on one never appears on the other.
         */
        public String getInspectionscheduleNosignCondComm() {
            return inspectionscheduleNosignCondComm;
        }

        public int getInspectionscheduleNosignCondOutcome() {
            return inspectionscheduleNosignCondOutcome;
        }

        public String getInspectionscheduleNosignFabricComm() {
            return inspectionscheduleNosignFabricComm;
        }

        public int getInspectionscheduleNosignFabricOutcome() {
            return inspectionscheduleNosignFabricOutcome;
        }

        /**
         * The OperationVerified comment is returned unchanged, with no default applied when it is
         * null.
         */
        public String getInspectionscheduleOperationverifiedComm() {
            return inspectionscheduleOperationverifiedComm;
        }

        public int getInspectionscheduleOperationverifiedOutcome() {
            return inspectionscheduleOperationverifiedOutcome;
        }

        /**
         * OtherInsp91 has three fields: the comment, a Desc that names the item, and the outcome.
         * The getters for OtherInsp92's Desc and Outcome appear much further down in the class.
         */
        public String getInspectionscheduleOtherInsp91Comm() {
            return inspectionscheduleOtherInsp91Comm;
        }

        /**
         * Returns the free-text description of the first "other" item; it is null until set.
         */
        public String getInspectionscheduleOtherInsp91Desc() {
            return inspectionscheduleOtherInsp91Desc;
        }

        public int getInspectionscheduleOtherInsp91Outcome() {
            return inspectionscheduleOtherInsp91Outcome;
        }

        /**
         * Only the comment getter for OtherInsp92 sits here. The Desc and Outcome getters for the
         * same item come after the setters.
         */
        public String getInspectionscheduleOtherInsp92Comm() {
            return inspectionscheduleOtherInsp92Comm;
        }

        /**
         * Field declarations for the accessors above and below. They have package access, so code
         * in this package can also read or write them directly without going through the
         * accessors.
         */
        String inspectionscheduleAcceptLocationComm;

        /**
         * An int outcome starts at 0 when the record is created through the factory method.
         */
        int inspectionscheduleAcceptLocationOutcome;

        String inspectionscheduleAddProtLowVoltComm;

        int inspectionscheduleAddProtLowVoltOutcome;

        String inspectionscheduleCableentryholesComm;

        int inspectionscheduleCableentryholesOutcome;

        String inspectionscheduleCapBeingSecuredOffComm;

        int inspectionscheduleCapBeingSecuredOffOutcome;

        String inspectionscheduleClearlyidentifyPosComm;

        int inspectionscheduleClearlyidentifyPosOutcome;

        String inspectionscheduleCondEquipmentIpratingComm;

        int inspectionscheduleCondEquipmentIpratingOutcome;

        String inspectionscheduleCorrecttypelampComm;

        int inspectionscheduleCorrecttypelampOutcome;

        String inspectionscheduleCurrentSecurityFixingComm;

        int inspectionscheduleCurrentSecurityFixingOutcome;

        /**
         * The EmergSwitch, Forisolationonly and IsoMechmaintain pairs are declared in this block
         * alongside the others.
         */
        String inspectionscheduleEmergSwitchComm;

        int inspectionscheduleEmergSwitchOutcome;

        String inspectionscheduleEnclosurenotdamagedComm;

        int inspectionscheduleEnclosurenotdamagedOutcome;

        String inspectionscheduleEquipmentFireHazardComm;

        int inspectionscheduleEquipmentFireHazardOutcome;

        String inspectionscheduleForisolationonlyComm;

        int inspectionscheduleForisolationonlyOutcome;

        String inspectionscheduleInstalledMiniComm;

        int inspectionscheduleInstalledMiniOutcome;

        String inspectionscheduleIsoMechmaintainComm;

        int inspectionscheduleIsoMechmaintainOutcome;

        String inspectionscheduleLowvoltSocComm;

        int inspectionscheduleLowvoltSocOutcome;

        String inspectionscheduleNosignCondComm;

        int inspectionscheduleNosignCondOutcome;

        String inspectionscheduleNosignFabricComm;

        int inspectionscheduleNosignFabricOutcome;

        String inspectionscheduleOperationverifiedComm;

        int inspectionscheduleOperationverifiedOutcome;

        /**
         * The first "other" item has a comment, a free-text description and an int outcome. The
         * description names the extra item, which the fixed items do not need.
         */
        String inspectionscheduleOtherInsp91Comm;

        String inspectionscheduleOtherInsp91Desc;

        int inspectionscheduleOtherInsp91Outcome;

        /**
         * The second "other" item follows the same three-field pattern as the first, under its own
         * names.
         */
        String inspectionscheduleOtherInsp92Comm;

        String inspectionscheduleOtherInsp92Desc;

        int inspectionscheduleOtherInsp92Outcome;

        /**
         * The fields from PreConAppDevice to WhereusedProMeas continue the same pattern: a String
         * comment followed by an int outcome.
         */
        String inspectionschedulePreConAppDeviceComm;

        int inspectionschedulePreConAppDeviceOutcome;

        String inspectionschedulePresencesupplementComm;

        int inspectionschedulePresencesupplementOutcome;

        String inspectionscheduleReadilyaccessComm;

        int inspectionscheduleReadilyaccessOutcome;

        String inspectionscheduleShaversocketComm;

        int inspectionscheduleShaversocketOutcome;

        String inspectionscheduleSuitControlGearComm;

        int inspectionscheduleSuitControlGearOutcome;

        String inspectionscheduleSuitCurrentusingComm;

        int inspectionscheduleSuitCurrentusingOutcome;

        String inspectionscheduleSuitEnvironmentComm;

        int inspectionscheduleSuitEnvironmentOutcome;

        /**
         * SuitEquipment's comment and outcome are declared on adjacent lines with no blank line
         * between them; their layout has no other meaning.
         */
        String inspectionscheduleSuitEquipmentComm;
        int inspectionscheduleSuitEquipmentOutcome;

        String inspectionscheduleWarnSingleDevComm;

        int inspectionscheduleWarnSingleDevOutcome;

        String inspectionscheduleWhereusedProMeasComm;

        int inspectionscheduleWhereusedProMeasOutcome;

        /**
         * These four getters read the last two items; the getters for the remaining items appear
         * after the setter block.
         */
        public String getInspectionscheduleWarnSingleDevComm() {
            return inspectionscheduleWarnSingleDevComm;
        }

        /**
         * Returns 0 for an outcome that was never assigned.
         */
        public int getInspectionscheduleWarnSingleDevOutcome() {
            return inspectionscheduleWarnSingleDevOutcome;
        }

        public String getInspectionscheduleWhereusedProMeasComm() {
            return inspectionscheduleWhereusedProMeasComm;
        }

        public int getInspectionscheduleWhereusedProMeasOutcome() {
            return inspectionscheduleWhereusedProMeasOutcome;
        }

        /**
         * Start of the setter block for this record. Each setter assigns one field with no
         * validation; outcome setters accept any int, negative values included.
         */
        public void setInspectionscheduleAcceptLocationComm(String inspectionscheduleAcceptLocationComm) {
            this.inspectionscheduleAcceptLocationComm = inspectionscheduleAcceptLocationComm;
        }

        /**
         * Storing an outcome does not change the comment for the same item.
         */
        public void setInspectionscheduleAcceptLocationOutcome(int inspectionscheduleAcceptLocationOutcome) {
            this.inspectionscheduleAcceptLocationOutcome = inspectionscheduleAcceptLocationOutcome;
        }

        public void setInspectionscheduleAddProtLowVoltComm(String inspectionscheduleAddProtLowVoltComm) {
            this.inspectionscheduleAddProtLowVoltComm = inspectionscheduleAddProtLowVoltComm;
        }

        public void setInspectionscheduleAddProtLowVoltOutcome(int inspectionscheduleAddProtLowVoltOutcome) {
            this.inspectionscheduleAddProtLowVoltOutcome = inspectionscheduleAddProtLowVoltOutcome;
        }

        /**
         * Comment setters accept null and an empty string alike, and store whichever is passed.
         */
        public void setInspectionscheduleCableentryholesComm(String inspectionscheduleCableentryholesComm) {
            this.inspectionscheduleCableentryholesComm = inspectionscheduleCableentryholesComm;
        }

        public void setInspectionscheduleCableentryholesOutcome(int inspectionscheduleCableentryholesOutcome) {
            this.inspectionscheduleCableentryholesOutcome = inspectionscheduleCableentryholesOutcome;
        }

        public void setInspectionscheduleCapBeingSecuredOffComm(String inspectionscheduleCapBeingSecuredOffComm) {
            this.inspectionscheduleCapBeingSecuredOffComm = inspectionscheduleCapBeingSecuredOffComm;
        }

        /**
         * A later call replaces the earlier value; the record keeps no previous values.
         */
        public void setInspectionscheduleCapBeingSecuredOffOutcome(int inspectionscheduleCapBeingSecuredOffOutcome) {
            this.inspectionscheduleCapBeingSecuredOffOutcome = inspectionscheduleCapBeingSecuredOffOutcome;
        }

        public void setInspectionscheduleClearlyidentifyPosComm(String inspectionscheduleClearlyidentifyPosComm) {
            this.inspectionscheduleClearlyidentifyPosComm = inspectionscheduleClearlyidentifyPosComm;
        }

        public void setInspectionscheduleClearlyidentifyPosOutcome(int inspectionscheduleClearlyidentifyPosOutcome) {
            this.inspectionscheduleClearlyidentifyPosOutcome = inspectionscheduleClearlyidentifyPosOutcome;
        }

        /**
         * The CondEquipmentIprating pair is set through two separate calls; setting only one
         * leaves the other at its default.
         */
        public void setInspectionscheduleCondEquipmentIpratingComm(String inspectionscheduleCondEquipmentIpratingComm) {
            this.inspectionscheduleCondEquipmentIpratingComm = inspectionscheduleCondEquipmentIpratingComm;
        }

        public void setInspectionscheduleCondEquipmentIpratingOutcome(int inspectionscheduleCondEquipmentIpratingOutcome) {
            this.inspectionscheduleCondEquipmentIpratingOutcome = inspectionscheduleCondEquipmentIpratingOutcome;
        }

        public void setInspectionscheduleCorrecttypelampComm(String inspectionscheduleCorrecttypelampComm) {
            this.inspectionscheduleCorrecttypelampComm = inspectionscheduleCorrecttypelampComm;
        }

        public void setInspectionscheduleCorrecttypelampOutcome(int inspectionscheduleCorrecttypelampOutcome) {
            this.inspectionscheduleCorrecttypelampOutcome = inspectionscheduleCorrecttypelampOutcome;
        }

        public void setInspectionscheduleCurrentSecurityFixingComm(String inspectionscheduleCurrentSecurityFixingComm) {
            this.inspectionscheduleCurrentSecurityFixingComm = inspectionscheduleCurrentSecurityFixingComm;
        }

        /**
         * Stores the outcome as given. For example, setting 2 and then 0 leaves 0, and the earlier
         * 2 is lost.
         */
        public void setInspectionscheduleCurrentSecurityFixingOutcome(int inspectionscheduleCurrentSecurityFixingOutcome) {
            this.inspectionscheduleCurrentSecurityFixingOutcome = inspectionscheduleCurrentSecurityFixingOutcome;
        }

        public void setInspectionscheduleEnclosurenotdamagedComm(String inspectionscheduleEnclosurenotdamagedComm) {
            this.inspectionscheduleEnclosurenotdamagedComm = inspectionscheduleEnclosurenotdamagedComm;
        }

        public void setInspectionscheduleEnclosurenotdamagedOutcome(int inspectionscheduleEnclosurenotdamagedOutcome) {
            this.inspectionscheduleEnclosurenotdamagedOutcome = inspectionscheduleEnclosurenotdamagedOutcome;
        }

        public void setInspectionscheduleEquipmentFireHazardComm(String inspectionscheduleEquipmentFireHazardComm) {
            this.inspectionscheduleEquipmentFireHazardComm = inspectionscheduleEquipmentFireHazardComm;
        }

        public void setInspectionscheduleEquipmentFireHazardOutcome(int inspectionscheduleEquipmentFireHazardOutcome) {
            this.inspectionscheduleEquipmentFireHazardOutcome = inspectionscheduleEquipmentFireHazardOutcome;
        }

        /**
         * The InstalledMini comment setter copies the reference; the record does not copy the
         * string.
         */
        public void setInspectionscheduleInstalledMiniComm(String inspectionscheduleInstalledMiniComm) {
            this.inspectionscheduleInstalledMiniComm = inspectionscheduleInstalledMiniComm;
        }

        public void setInspectionscheduleInstalledMiniOutcome(int inspectionscheduleInstalledMiniOutcome) {
            this.inspectionscheduleInstalledMiniOutcome = inspectionscheduleInstalledMiniOutcome;
        }

        public void setInspectionscheduleLowvoltSocComm(String inspectionscheduleLowvoltSocComm) {
            this.inspectionscheduleLowvoltSocComm = inspectionscheduleLowvoltSocComm;
        }

        public void setInspectionscheduleLowvoltSocOutcome(int inspectionscheduleLowvoltSocOutcome) {
            this.inspectionscheduleLowvoltSocOutcome = inspectionscheduleLowvoltSocOutcome;
        }

        public void setInspectionscheduleNosignCondComm(String inspectionscheduleNosignCondComm) {
            this.inspectionscheduleNosignCondComm = inspectionscheduleNosignCondComm;
        }

        /**
         * Outcome setter for the NosignCond item; any int is kept.
         */
        public void setInspectionscheduleNosignCondOutcome(int inspectionscheduleNosignCondOutcome) {
            this.inspectionscheduleNosignCondOutcome = inspectionscheduleNosignCondOutcome;
        }

        public void setInspectionscheduleNosignFabricComm(String inspectionscheduleNosignFabricComm) {
            this.inspectionscheduleNosignFabricComm = inspectionscheduleNosignFabricComm;
        }

        public void setInspectionscheduleNosignFabricOutcome(int inspectionscheduleNosignFabricOutcome) {
            this.inspectionscheduleNosignFabricOutcome = inspectionscheduleNosignFabricOutcome;
        }

        public void setInspectionscheduleOperationverifiedComm(String inspectionscheduleOperationverifiedComm) {
            this.inspectionscheduleOperationverifiedComm = inspectionscheduleOperationverifiedComm;
        }

        public void setInspectionscheduleOperationverifiedOutcome(int inspectionscheduleOperationverifiedOutcome) {
            this.inspectionscheduleOperationverifiedOutcome = inspectionscheduleOperationverifiedOutcome;
        }

        /**
         * Setters for the first "other" item. The description, comment and outcome are three
         * independent fields.
         */
        public void setInspectionscheduleOtherInsp91Comm(String inspectionscheduleOtherInsp91Comm) {
            this.inspectionscheduleOtherInsp91Comm = inspectionscheduleOtherInsp91Comm;
        }

        /**
         * The description is stored exactly as passed. Nothing requires it to be set before the
         * comment or outcome.
         */
        public void setInspectionscheduleOtherInsp91Desc(String inspectionscheduleOtherInsp91Desc) {
            this.inspectionscheduleOtherInsp91Desc = inspectionscheduleOtherInsp91Desc;
        }

        public void setInspectionscheduleOtherInsp91Outcome(int inspectionscheduleOtherInsp91Outcome) {
            this.inspectionscheduleOtherInsp91Outcome = inspectionscheduleOtherInsp91Outcome;
        }

        public void setInspectionscheduleOtherInsp92Comm(String inspectionscheduleOtherInsp92Comm) {
            this.inspectionscheduleOtherInsp92Comm = inspectionscheduleOtherInsp92Comm;
        }

        /**
         * The second "other" item's description, comment and outcome setters sit together here,
         * while their getters are split around the class.
         */
        public void setInspectionscheduleOtherInsp92Desc(String inspectionscheduleOtherInsp92Desc) {
            this.inspectionscheduleOtherInsp92Desc = inspectionscheduleOtherInsp92Desc;
        }

        public void setInspectionscheduleOtherInsp92Outcome(int inspectionscheduleOtherInsp92Outcome) {
            this.inspectionscheduleOtherInsp92Outcome = inspectionscheduleOtherInsp92Outcome;
        }

        /**
         * Setters from PreConAppDevice onward follow the same plain-assignment pattern as those
         * above.
         */
        public void setInspectionschedulePreConAppDeviceComm(String inspectionschedulePreConAppDeviceComm) {
            this.inspectionschedulePreConAppDeviceComm = inspectionschedulePreConAppDeviceComm;
        }

        public void setInspectionschedulePreConAppDeviceOutcome(int inspectionschedulePreConAppDeviceOutcome) {
            this.inspectionschedulePreConAppDeviceOutcome = inspectionschedulePreConAppDeviceOutcome;
        }

        public void setInspectionschedulePresencesupplementComm(String inspectionschedulePresencesupplementComm) {
            this.inspectionschedulePresencesupplementComm = inspectionschedulePresencesupplementComm;
        }

        public void setInspectionschedulePresencesupplementOutcome(int inspectionschedulePresencesupplementOutcome) {
            this.inspectionschedulePresencesupplementOutcome = inspectionschedulePresencesupplementOutcome;
        }

        public void setInspectionscheduleReadilyaccessComm(String inspectionscheduleReadilyaccessComm) {
            this.inspectionscheduleReadilyaccessComm = inspectionscheduleReadilyaccessComm;
        }

        public void setInspectionscheduleReadilyaccessOutcome(int inspectionscheduleReadilyaccessOutcome) {
            this.inspectionscheduleReadilyaccessOutcome = inspectionscheduleReadilyaccessOutcome;
        }

        /**
         * The ShaverSocket comment is kept separately from its outcome.
         */
        public void setInspectionscheduleShaversocketComm(String inspectionscheduleShaversocketComm) {
            this.inspectionscheduleShaversocketComm = inspectionscheduleShaversocketComm;
        }

        public void setInspectionscheduleShaversocketOutcome(int inspectionscheduleShaversocketOutcome) {
            this.inspectionscheduleShaversocketOutcome = inspectionscheduleShaversocketOutcome;
        }

        public void setInspectionscheduleSuitControlGearComm(String inspectionscheduleSuitControlGearComm) {
            this.inspectionscheduleSuitControlGearComm = inspectionscheduleSuitControlGearComm;
        }

        public void setInspectionscheduleSuitControlGearOutcome(int inspectionscheduleSuitControlGearOutcome) {
            this.inspectionscheduleSuitControlGearOutcome = inspectionscheduleSuitControlGearOutcome;
        }

        public void setInspectionscheduleSuitCurrentusingComm(String inspectionscheduleSuitCurrentusingComm) {
            this.inspectionscheduleSuitCurrentusingComm = inspectionscheduleSuitCurrentusingComm;
        }

        public void setInspectionscheduleSuitCurrentusingOutcome(int inspectionscheduleSuitCurrentusingOutcome) {
            this.inspectionscheduleSuitCurrentusingOutcome = inspectionscheduleSuitCurrentusingOutcome;
        }

        /**
         * Suitability items (SuitControlGear, SuitCurrentusing, SuitEnvironment, SuitEquipment)
         * each have their own comment and outcome setters.
         */
        public void setInspectionscheduleSuitEnvironmentComm(String inspectionscheduleSuitEnvironmentComm) {
            this.inspectionscheduleSuitEnvironmentComm = inspectionscheduleSuitEnvironmentComm;
        }

        public void setInspectionscheduleSuitEnvironmentOutcome(int inspectionscheduleSuitEnvironmentOutcome) {
            this.inspectionscheduleSuitEnvironmentOutcome = inspectionscheduleSuitEnvironmentOutcome;
        }

        public void setInspectionscheduleSuitEquipmentComm(String inspectionscheduleSuitEquipmentComm) {
            this.inspectionscheduleSuitEquipmentComm = inspectionscheduleSuitEquipmentComm;
        }

        public void setInspectionscheduleSuitEquipmentOutcome(int inspectionscheduleSuitEquipmentOutcome) {
            this.inspectionscheduleSuitEquipmentOutcome = inspectionscheduleSuitEquipmentOutcome;
        }

        /**
         * The last two items in this record have setters here and getters earlier in the class.
         */
        public void setInspectionscheduleWarnSingleDevComm(String inspectionscheduleWarnSingleDevComm) {
            this.inspectionscheduleWarnSingleDevComm = inspectionscheduleWarnSingleDevComm;
        }

        public void setInspectionscheduleWarnSingleDevOutcome(int inspectionscheduleWarnSingleDevOutcome) {
            this.inspectionscheduleWarnSingleDevOutcome = inspectionscheduleWarnSingleDevOutcome;
        }

        public void setInspectionscheduleWhereusedProMeasComm(String inspectionscheduleWhereusedProMeasComm) {
            this.inspectionscheduleWhereusedProMeasComm = inspectionscheduleWhereusedProMeasComm;
        }

        public void setInspectionscheduleWhereusedProMeasOutcome(int inspectionscheduleWhereusedProMeasOutcome) {
            this.inspectionscheduleWhereusedProMeasOutcome = inspectionscheduleWhereusedProMeasOutcome;
        }

        /**
         * The Desc and Outcome getters for the second "other" item; its comment getter appears
         * near the top of the record.
         */
        public String getInspectionscheduleOtherInsp92Desc() {
            return inspectionscheduleOtherInsp92Desc;
        }

        public int getInspectionscheduleOtherInsp92Outcome() {
            return inspectionscheduleOtherInsp92Outcome;
        }

        /**
         * The remaining getters, from PreConAppDevice to SuitEquipment, follow. Each returns its
         * field directly.
         */
        public String getInspectionschedulePreConAppDeviceComm() {
            return inspectionschedulePreConAppDeviceComm;
        }

        public int getInspectionschedulePreConAppDeviceOutcome() {
            return inspectionschedulePreConAppDeviceOutcome;
        }

        public String getInspectionschedulePresencesupplementComm() {
            return inspectionschedulePresencesupplementComm;
        }

        public int getInspectionschedulePresencesupplementOutcome() {
            return inspectionschedulePresencesupplementOutcome;
        }

        public String getInspectionscheduleReadilyaccessComm() {
            return inspectionscheduleReadilyaccessComm;
        }

        /**
         * Returns the ReadilyAccess outcome; 0 when never set.
         */
        public int getInspectionscheduleReadilyaccessOutcome() {
            return inspectionscheduleReadilyaccessOutcome;
        }

        public String getInspectionscheduleShaversocketComm() {
            return inspectionscheduleShaversocketComm;
        }

        public int getInspectionscheduleShaversocketOutcome() {
            return inspectionscheduleShaversocketOutcome;
        }

        /**
         * Comment getter for the SuitControlGear item; null until its setter has run.
         */
        public String getInspectionscheduleSuitControlGearComm() {
            return inspectionscheduleSuitControlGearComm;
        }

        public int getInspectionscheduleSuitControlGearOutcome() {
            return inspectionscheduleSuitControlGearOutcome;
        }

        public String getInspectionscheduleSuitCurrentusingComm() {
            return inspectionscheduleSuitCurrentusingComm;
        }

        public int getInspectionscheduleSuitCurrentusingOutcome() {
            return inspectionscheduleSuitCurrentusingOutcome;
        }

        public String getInspectionscheduleSuitEnvironmentComm() {
            return inspectionscheduleSuitEnvironmentComm;
        }

        public int getInspectionscheduleSuitEnvironmentOutcome() {
            return inspectionscheduleSuitEnvironmentOutcome;
        }

        /**
         * The final getter pair in this record reads the SuitEquipment item.
         */
        public String getInspectionscheduleSuitEquipmentComm() {
            return inspectionscheduleSuitEquipmentComm;
        }

        public int getInspectionscheduleSuitEquipmentOutcome() {
            return inspectionscheduleSuitEquipmentOutcome;
        }
    }

    /**
     * Record for one observation, holding three String fields that each have a getter and a
     * setter. getObservationMaps returns a new, empty instance every time, so each observation
     * needs its own call.
     */
    public class CertificateObservationMaps implements Serializable{

        /**
         * The getter and setter names repeat this field's spelling exactly, so the bean-style
         * property is observationClassficationCode. Renaming the field or its accessors without
         * the other would break any lookup done by that name.
         */
        String observationClassficationCode;

        String observationItemComment;

        /**
         * The item number is text, not an int. Sorting these values as strings puts "10" before
         * "9", so numeric order has to be handled by whatever reads them.
         */
        String observationItemNo;

        /**
         * Returns the classification code as stored. The shown code has no list of allowed codes.
         */
        public String getObservationClassficationCode() {
            return observationClassficationCode;
        }

        public String getObservationItemComment() {
            return observationItemComment;
        }

        public String getObservationItemNo() {
            return observationItemNo;
        }

        /**
         * The three setters assign directly. An observation can be left partly filled, for example
         * with a comment but no code.
         */
        public void setObservationClassficationCode(String observationClassficationCode) {
            this.observationClassficationCode = observationClassficationCode;
        }

        public void setObservationItemComment(String observationItemComment) {
            this.observationItemComment = observationItemComment;
        }

        public void setObservationItemNo(String observationItemNo) {
            this.observationItemNo = observationItemNo;
        }
    }

    /**
     * Per-circuit record for the DEICR flow with 25 fields: 23 Strings and two ints, polarity and
     * rcdTestButtonOperation. Every field has a setter, but getPolarity is the only getter.
     * getDEICRCircuitMap returns a new instance on every call, so each circuit needs its own
     * record.
     */
    public class DEICRCircuitMaps implements Serializable{

        /**
         * The five impedance readings are separate Strings. No value is worked out from another;
         * for example, the R1R2 field is not computed from the R1 and R2 fields.
         */
        String cirImpedancesAllcircuitsR1R2;

        String cirImpedancesAllcircuitsR2;

        String cirImpedancesFinalcircuitsM;

        String cirImpedancesFinalcircuitsR1;

        String cirImpedancesFinalcircuitsR2;

        /**
         * The circuit designation is free text with no uniqueness check, so two records may hold
         * the same value.
         */
        String circuitdesignation;

        String conductorscsaCpc;

        String conductorscsaLive;

        /**
         * The names with Bs7671 in them are kept as typed; these fields hold text and are not
         * checked against any table in the shown code.
         */
        String disconnecttimeBs7671;

        String earthFaultLoopImpedance;

        String insulationresistanceLiEM;

        /**
         * The two insulation-resistance readings are stored as text and are independent of each
         * other.
         */
        String insulationresistanceLiLiM;

        String pointsserved;

        /**
         * Polarity is an int, so an unset record reads as 0, the same as an explicit 0.
         */
        int polarity;

        String protectivedevicesBs;

        String protectivedevicesCapacity;

        String protectivedevicesRating;

        String protectivedevicesType;

        /**
         * The two RCD disconnection times are separate text fields; nothing compares them.
         */
        String rcdDisconTime1;

        String rcdDisconTime5;

        String rcdOperatingcurrent;

        /**
         * This int works like polarity: it defaults to 0 and any int is stored.
         */
        int rcdTestButtonOperation;

        String referencemethod;

        String wiringtype;

        String zsPermittedBs7671;

        /**
         * The only getter in this class. Reading any other field requires package access.
         */
        public int getPolarity() {
            return polarity;
        }

        /**
         * All 25 setters here assign their argument unchanged. Strings may be null, and int
         * setters accept any value.
         */
        public void setCirImpedancesAllcircuitsR1R2(String cirImpedancesAllcircuitsR1R2) {
            this.cirImpedancesAllcircuitsR1R2 = cirImpedancesAllcircuitsR1R2;
        }

        public void setCirImpedancesAllcircuitsR2(String cirImpedancesAllcircuitsR2) {
            this.cirImpedancesAllcircuitsR2 = cirImpedancesAllcircuitsR2;
        }

        public void setCirImpedancesFinalcircuitsM(String cirImpedancesFinalcircuitsM) {
            this.cirImpedancesFinalcircuitsM = cirImpedancesFinalcircuitsM;
        }

        public void setCirImpedancesFinalcircuitsR1(String cirImpedancesFinalcircuitsR1) {
            this.cirImpedancesFinalcircuitsR1 = cirImpedancesFinalcircuitsR1;
        }

        public void setCirImpedancesFinalcircuitsR2(String cirImpedancesFinalcircuitsR2) {
            this.cirImpedancesFinalcircuitsR2 = cirImpedancesFinalcircuitsR2;
        }

        /**
         * The designation setter does not touch any other field; the record has no derived state.
         */
        public void setCircuitdesignation(String circuitdesignation) {
            this.circuitdesignation = circuitdesignation;
        }

        public void setConductorscsaCpc(String conductorscsaCpc) {
            this.conductorscsaCpc = conductorscsaCpc;
        }

        public void setConductorscsaLive(String conductorscsaLive) {
            this.conductorscsaLive = conductorscsaLive;
        }

        public void setDisconnecttimeBs7671(String disconnecttimeBs7671) {
            this.disconnecttimeBs7671 = disconnecttimeBs7671;
        }

        public void setEarthFaultLoopImpedance(String earthFaultLoopImpedance) {
            this.earthFaultLoopImpedance = earthFaultLoopImpedance;
        }

        public void setInsulationresistanceLiEM(String insulationresistanceLiEM) {
            this.insulationresistanceLiEM = insulationresistanceLiEM;
        }

        public void setInsulationresistanceLiLiM(String insulationresistanceLiLiM) {
            this.insulationresistanceLiLiM = insulationresistanceLiLiM;
        }

        public void setPointsserved(String pointsserved) {
            this.pointsserved = pointsserved;
        }

        /**
         * Setting polarity does not affect rcdTestButtonOperation or any String field.
         */
        public void setPolarity(int polarity) {
            this.polarity = polarity;
        }

        public void setProtectivedevicesBs(String protectivedevicesBs) {
            this.protectivedevicesBs = protectivedevicesBs;
        }

        public void setProtectivedevicesCapacity(String protectivedevicesCapacity) {
            this.protectivedevicesCapacity = protectivedevicesCapacity;
        }

        public void setProtectivedevicesRating(String protectivedevicesRating) {
            this.protectivedevicesRating = protectivedevicesRating;
        }

        public void setProtectivedevicesType(String protectivedevicesType) {
            this.protectivedevicesType = protectivedevicesType;
        }

        public void setRcdDisconTime1(String rcdDisconTime1) {
            this.rcdDisconTime1 = rcdDisconTime1;
        }

        public void setRcdDisconTime5(String rcdDisconTime5) {
            this.rcdDisconTime5 = rcdDisconTime5;
        }

        public void setRcdOperatingcurrent(String rcdOperatingcurrent) {
            this.rcdOperatingcurrent = rcdOperatingcurrent;
        }

        /**
         * Stores the test-button result as an int with no range check.
         */
        public void setRcdTestButtonOperation(int rcdTestButtonOperation) {
            this.rcdTestButtonOperation = rcdTestButtonOperation;
        }

        public void setReferencemethod(String referencemethod) {
            this.referencemethod = referencemethod;
        }

        public void setWiringtype(String wiringtype) {
            this.wiringtype = wiringtype;
        }

        public void setZsPermittedBs7671(String zsPermittedBs7671) {
            this.zsPermittedBs7671 = zsPermittedBs7671;
        }
    }

    /**
     * Returns a new, empty DEICR circuit record on every call; nothing is cached, so two calls
     * give two independent objects. The record keeps a hidden reference to this
     * ElectricalCertificateMaps instance because it is an inner class.
     */
    public DEICRCircuitMaps getDEICRCircuitMap() {
        return new DEICRCircuitMaps();
    }

    /**
     * Returns a new DEICR board record each time. Changes to one board never show up in another.
     */
    public CertificateDEICRDistributionBoardMaps getDEICRDistributionBoardMap() {
        return new CertificateDEICRDistributionBoardMaps();
    }

    /**
     * Picks the record type for a DEICR screen number, puts a new instance of it under the single
     * key "key_object" and returns the map. Handled screens are 2, 4, 5, 6, 7, 8, 10 and 11; for
     * example, 8 gives a map holding a new CertificateDEICRKeysScreen8. Any other number, such as
     * 3 or 9, gives an empty map, so map.get("key_object") returns null and callers must allow for
     * that.
     */
    public Map<String,Object> getDEICRKeysMap(int screen) {
        // A new HashMap is made on every call, so a caller may add or remove entries without
        // affecting any other call's result.
        Map<String, Object> map = new HashMap<>();
        // The chain tests for exact equality, and the branches exclude each other, so at most one
        // put runs and the map has no more than one entry.
        if(screen==2) {
            // Screen 2 is the lowest number handled; 0, 1 and negative values match no branch.
            map.put("key_object",new CertificateDEICRKeysScreen2());
        }
        else if(screen==4) {
            // Screen 3 has no branch, so 3 falls through to the empty-map return.
            map.put("key_object", new CertificateDEICRKeysScreen4());
        }
        else if(screen==5) {
            map.put("key_object", new CertificateDEICRKeysScreen5());
        }
        else if(screen==6) {
            map.put("key_object", new CertificateDEICRKeysScreen6());
        }
        else if(screen==7) {
            map.put("key_object", new CertificateDEICRKeysScreen7());
        }
        else if(screen==8) {
            // The chain jumps from 8 to 10. Screen 9 matches nothing and returns an empty map, as
            // does any number above 11.
            map.put("key_object", new CertificateDEICRKeysScreen8());
        }
        else if(screen==10) {
            map.put("key_object", new CertificateDEICRKeysScreen10());
        }
        else if(screen==11) {
            map.put("key_object", new CertificateDEICRKeysScreen11());
        }
        // The same map reference is returned in every case; for an unmatched screen it is simply
        // empty and never null.
        return map;
    }

    /**
     * Returns a new domestic circuit record each time. Unlike the DEICR circuit record, this one
     * has a getter for every field.
     */
    public CertificateCircuitDEIMaps getDEICircuitMap() {
        return new CertificateCircuitDEIMaps();
    }

    /**
     * Returns a new domestic board record each time, with no shared state.
     */
    public CertificateDEIDistributionBoardMaps getDEIDistributionBoardMap() {
        return new CertificateDEIDistributionBoardMaps();
    }

    /**
     * Domestic counterpart of getDEICRKeysMap. It puts a new record under "key_object" for screens
     * 1 to 8 and 10. For example, 4 gives a map holding a new
     * CertificateDomesticElectricalInstallation4Keys. Screen 9, 0, negative values and numbers
     * above 10 give an empty map.
     */
    public Map<String,Object> getDomesticElectricalInstallationKeysMap(int screen) {
        // A new map per call, so results never share entries.
        Map<String,Object> map = new HashMap<>();
        // The branches test for exact equality and exclude each other, so the map holds at most
        // one entry.
        if (screen == 1) {
            map.put("key_object", new CertificateDomesticElectricalInstallation1Keys());
        } else if (screen == 2) {
            map.put("key_object", new CertificateDomesticElectricalInstallation2Keys());
        } else if (screen == 3) {
            map.put("key_object", new CertificateDomesticElectricalInstallation3Keys());
        } else if (screen == 4) {
            map.put("key_object", new CertificateDomesticElectricalInstallation4Keys());
        } else if (screen == 5) {
            map.put("key_object", new CertificateDomesticElectricalInstallation5Keys());
        } else if (screen == 6) {
            map.put("key_object", new CertificateDomesticElectricalInstallation6Keys());
        } else if (screen == 7) {
            map.put("key_object", new CertificateDomesticElectricalInstallation7Keys());
        } else if (screen == 8) {
            map.put("key_object", new CertificateDomesticElectricalInstallation8Keys());
        } else if (screen == 10) {
            // After 8 the chain goes straight to 10; 9 has no branch.
            map.put("key_object", new CertificateDomesticElectricalInstallation10Keys());
        }
        // Returns the map even when no branch matched, so the result is never null, though it may
        // be empty.
        return map;
    }

    /**
     * Returns the minor works record directly, without a map wrapper or screen number. Its String
     * fields already hold "" when it is returned.
     */
    public CertificateMinorelectricalWorksKeys getMinorElectricalWorksMap() {
        return new CertificateMinorelectricalWorksKeys();
    }

    /**
     * Returns a new, empty observation record each time; each observation needs its own call.
     */
    public CertificateObservationMaps getObservationMaps() {
        return new CertificateObservationMaps();
    }

    /**
     * Returns a new, empty PAT appliance record per call.
     */
    public PATApplianceMaps getPATApplianceMaps() {
        return new PATApplianceMaps();
    }

    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 7. Like
     * screen 8, it pairs a String comment with an int outcome for each inspection item. It
     * declares setters only and no getters, so its values can be read only through the fields,
     * which have package access.
     */
    public class CertificateDEICRKeysScreen7 implements Serializable {

        /**
         * Comment fields start as null and outcome fields start as 0 until the matching setter
         * runs.
         */
        String inspectionscheduleConfirmIndicationSpdComm;
        int inspectionscheduleConfirmIndicationSpdOutcome;

        /**
         * Fields are declared in roughly reverse alphabetical order here, while the setters below
         * run in forward order; the order has no effect on behaviour.
         */
        String inspectionscheduleConfirmConductorconnectionComm;
        int inspectionscheduleConfirmConductorconnectionOutcome;
        String inspectionscheduleConductorProtectiveDeviceComm;

        int inspectionscheduleConductorProtectiveDeviceOutcome;
        String inspectionscheduleConditionenclosureIpRatingComm;
        int inspectionscheduleConditionenclosureIpRatingOutcome;
        String inspectionscheduleConditionenclosureFireRatingComm;
        int inspectionscheduleConditionenclosureFireRatingOutcome;
        String inspectionscheduleConditionInsulationComm;
        int inspectionscheduleConditionInsulationOutcome;
        String inspectionscheduleCondAccessoriesComm;
        int inspectionscheduleCondAccessoriesOutcome;
        String inspectionscheduleConcealCabInstallComm;
        int inspectionscheduleConcealCabInstallOutcome;
        String inspectionscheduleCablessegregateNoneleComm;
        int inspectionscheduleCablessegregateNoneleOutcome;
        String inspectionscheduleCablessegregateComComm;
        int inspectionscheduleCablessegregateComOutcome;
        String inspectionscheduleCablescorrectlysupportComm;
        int inspectionscheduleCablescorrectlysupportOutcome;
        String inspectionscheduleCabConcealedWallMetalComm;
        int inspectionscheduleCabConcealedWallMetalOutcome;
        String inspectionscheduleCabConcealedWallComm;
        int inspectionscheduleCabConcealedWallOutcome;
        String inspectionscheduleCabConcealFloorsComm;
        int inspectionscheduleCabConcealFloorsOutcome;
        /**
         * The Bandcable pair, like every pair in this record, is set through two independent
         * setters.
         */
        String inspectionscheduleBandcableComm;
        int inspectionscheduleBandcableOutcome;
        String inspectionscheduleAdequatelyconnComm;
        int inspectionscheduleAdequatelyconnOutcome;
        String inspectionscheduleAdequatearrangeParallelComm;
        int inspectionscheduleAdequatearrangeParallelOutcome;
        String inspectionscheduleAdequatearrangeAlternativeComm;
        int inspectionscheduleAdequatearrangeAlternativeOutcome;
        String inspectionscheduleAdequacyworkingComm;
        int inspectionscheduleAdequacyworkingOutcome;
        String inspectionscheduleAdequacyprotectivedevFaultComm;
        int inspectionscheduleAdequacyprotectivedevFaultOutcome;
        String inspectionscheduleAdequacycablesNaInstallComm;
        int inspectionscheduleAdequacycablesNaInstallOutcome;
        String inspectionscheduleAdequacyWorkSpacComm;
        int inspectionscheduleAdequacyWorkSpacOutcome;

        /**
         * Several pairs are declared two to a line, a String declaration and an int declaration
         * separated by a semicolon. They are separate declarations that happen to share a line.
         */
        String inspectionschedulePresenceofmainswitchComm;int inspectionschedulePresenceofmainswitchOutcome;
        String inspectionschedulePresencealternativesupplyComm; int inspectionschedulePresencealternativesupplyOutcome;
        String inspectionschedulePresenceadequacyCondComm; int inspectionschedulePresenceadequacyCondOutcome;
        String inspectionschedulePresenceRcdQuarterlytestComm; int inspectionschedulePresenceRcdQuarterlytestOutcome;
        String inspectionschedulePresenceNonstandardComm; int inspectionschedulePresenceNonstandardOutcome;
        String inspectionschedulePresenceotherrequiredComm; int inspectionschedulePresenceotherrequiredOutcome;
        /**
         * The OperationOfMainSwitch pair and the PresenceOfMainSwitch pair are different items
         * with different fields.
         */
        String inspectionscheduleOperationofmainswitchComm; int inspectionscheduleOperationofmainswitchOutcome;
        String inspectionscheduleNobasicinsulationComm; int inspectionscheduleNobasicinsulationOutcome;
        String inspectionscheduleCorrectidentifyCircuitdetailsComm; int inspectionscheduleCorrectidentifyCircuitdetailsOutcome;
        String inspectionscheduleNonsheathedcablesprotectComm; int inspectionscheduleNonsheathedcablesprotectOutcome;
        String inspectionscheduleIdentifyConductorComm; int inspectionscheduleIdentifyConductorOutcome;
        /**
         * EnclosurenotdamagedSafety belongs to this record and is separate from the
         * Enclosurenotdamaged pair in the screen 8 record, which has its own fields.
         */
        String inspectionscheduleEnclosurenotdamagedSafetyComm; int inspectionscheduleEnclosurenotdamagedSafetyOutcome;
        String inspectionscheduleConnectionssoundlyComm; int inspectionscheduleConnectionssoundlyOutcome;
        String inspectionscheduleExamProtectivedeviceComm; int inspectionscheduleExamProtectivedeviceOutcome;
        String inspectionscheduleConnLiveCondComm; int inspectionscheduleConnLiveCondOutcome;
        String inspectionscheduleManualOpCircuitbreakersComm; int inspectionscheduleManualOpCircuitbreakersOutcome;


        /**
         * Start of the first setter block for this record. Each setter copies its argument into
         * one field; outcome setters accept any int.
         */
        public void setInspectionscheduleAdequacyworkingComm(String inspectionscheduleAdequacyworkingComm) {
            this.inspectionscheduleAdequacyworkingComm = inspectionscheduleAdequacyworkingComm;
        }

        public void setInspectionscheduleAdequacyworkingOutcome(int inspectionscheduleAdequacyworkingOutcome) {
            this.inspectionscheduleAdequacyworkingOutcome = inspectionscheduleAdequacyworkingOutcome;
        }

        /**
         * The fault-protection adequacy comment is stored as given; null is allowed.
         */
        public void setInspectionscheduleAdequacyprotectivedevFaultComm(String inspectionscheduleAdequacyprotectivedevFaultComm) {
            this.inspectionscheduleAdequacyprotectivedevFaultComm = inspectionscheduleAdequacyprotectivedevFaultComm;
        }

        public void setInspectionscheduleAdequacyprotectivedevFaultOutcome(int inspectionscheduleAdequacyprotectivedevFaultOutcome) {
            this.inspectionscheduleAdequacyprotectivedevFaultOutcome = inspectionscheduleAdequacyprotectivedevFaultOutcome;
        }

        public void setInspectionscheduleAdequacycablesNaInstallComm(String inspectionscheduleAdequacycablesNaInstallComm) {
            this.inspectionscheduleAdequacycablesNaInstallComm = inspectionscheduleAdequacycablesNaInstallComm;
        }

        public void setInspectionscheduleAdequacycablesNaInstallOutcome(int inspectionscheduleAdequacycablesNaInstallOutcome) {
            this.inspectionscheduleAdequacycablesNaInstallOutcome = inspectionscheduleAdequacycablesNaInstallOutcome;
        }

        public void setInspectionscheduleAdequacyWorkSpacComm(String inspectionscheduleAdequacyWorkSpacComm) {
            this.inspectionscheduleAdequacyWorkSpacComm = inspectionscheduleAdequacyWorkSpacComm;
        }

        public void setInspectionscheduleAdequacyWorkSpacOutcome(int inspectionscheduleAdequacyWorkSpacOutcome) {
            this.inspectionscheduleAdequacyWorkSpacOutcome = inspectionscheduleAdequacyWorkSpacOutcome;
        }

        /**
         * The Alternative and Parallel arrangement items are separate pairs with separate setters.
         */
        public void setInspectionscheduleAdequatearrangeAlternativeComm(String inspectionscheduleAdequatearrangeAlternativeComm) {
            this.inspectionscheduleAdequatearrangeAlternativeComm = inspectionscheduleAdequatearrangeAlternativeComm;
        }

        public void setInspectionscheduleAdequatearrangeAlternativeOutcome(int inspectionscheduleAdequatearrangeAlternativeOutcome) {
            this.inspectionscheduleAdequatearrangeAlternativeOutcome = inspectionscheduleAdequatearrangeAlternativeOutcome;
        }

        public void setInspectionscheduleAdequatearrangeParallelComm(String inspectionscheduleAdequatearrangeParallelComm) {
            this.inspectionscheduleAdequatearrangeParallelComm = inspectionscheduleAdequatearrangeParallelComm;
        }

        public void setInspectionscheduleAdequatearrangeParallelOutcome(int inspectionscheduleAdequatearrangeParallelOutcome) {
            this.inspectionscheduleAdequatearrangeParallelOutcome = inspectionscheduleAdequatearrangeParallelOutcome;
        }

        public void setInspectionscheduleAdequatelyconnComm(String inspectionscheduleAdequatelyconnComm) {
            this.inspectionscheduleAdequatelyconnComm = inspectionscheduleAdequatelyconnComm;
        }

        public void setInspectionscheduleAdequatelyconnOutcome(int inspectionscheduleAdequatelyconnOutcome) {
            this.inspectionscheduleAdequatelyconnOutcome = inspectionscheduleAdequatelyconnOutcome;
        }

        /**
         * Sets the Bandcable comment; the outcome is left unchanged.
         */
        public void setInspectionscheduleBandcableComm(String inspectionscheduleBandcableComm) {
            this.inspectionscheduleBandcableComm = inspectionscheduleBandcableComm;
        }

        public void setInspectionscheduleBandcableOutcome(int inspectionscheduleBandcableOutcome) {
            this.inspectionscheduleBandcableOutcome = inspectionscheduleBandcableOutcome;
        }

        public void setInspectionscheduleCabConcealFloorsComm(String inspectionscheduleCabConcealFloorsComm) {
            this.inspectionscheduleCabConcealFloorsComm = inspectionscheduleCabConcealFloorsComm;
        }

        public void setInspectionscheduleCabConcealFloorsOutcome(int inspectionscheduleCabConcealFloorsOutcome) {
            this.inspectionscheduleCabConcealFloorsOutcome = inspectionscheduleCabConcealFloorsOutcome;
        }

        /**
         * The setters for the CabConcealedWall and CabConcealedWallMetal pairs are interleaved, so
         * match them by name rather than by position.
         */
        public void setInspectionscheduleCabConcealedWallComm(String inspectionscheduleCabConcealedWallComm) {
            this.inspectionscheduleCabConcealedWallComm = inspectionscheduleCabConcealedWallComm;
        }

        public void setInspectionscheduleCabConcealedWallMetalComm(String inspectionscheduleCabConcealedWallMetalComm) {
            this.inspectionscheduleCabConcealedWallMetalComm = inspectionscheduleCabConcealedWallMetalComm;
        }

        public void setInspectionscheduleCabConcealedWallMetalOutcome(int inspectionscheduleCabConcealedWallMetalOutcome) {
            this.inspectionscheduleCabConcealedWallMetalOutcome = inspectionscheduleCabConcealedWallMetalOutcome;
        }

        public void setInspectionscheduleCabConcealedWallOutcome(int inspectionscheduleCabConcealedWallOutcome) {
            this.inspectionscheduleCabConcealedWallOutcome = inspectionscheduleCabConcealedWallOutcome;
        }

        /**
         * Setters for the support and segregation items follow. Each changes exactly one field.
         */
        public void setInspectionscheduleCablescorrectlysupportComm(String inspectionscheduleCablescorrectlysupportComm) {
            this.inspectionscheduleCablescorrectlysupportComm = inspectionscheduleCablescorrectlysupportComm;
        }

        public void setInspectionscheduleCablescorrectlysupportOutcome(int inspectionscheduleCablescorrectlysupportOutcome) {
            this.inspectionscheduleCablescorrectlysupportOutcome = inspectionscheduleCablescorrectlysupportOutcome;
        }

        public void setInspectionscheduleCablessegregateComComm(String inspectionscheduleCablessegregateComComm) {
            this.inspectionscheduleCablessegregateComComm = inspectionscheduleCablessegregateComComm;
        }

        public void setInspectionscheduleCablessegregateComOutcome(int inspectionscheduleCablessegregateComOutcome) {
            this.inspectionscheduleCablessegregateComOutcome = inspectionscheduleCablessegregateComOutcome;
        }

        public void setInspectionscheduleCablessegregateNoneleComm(String inspectionscheduleCablessegregateNoneleComm) {
            this.inspectionscheduleCablessegregateNoneleComm = inspectionscheduleCablessegregateNoneleComm;
        }

        public void setInspectionscheduleCablessegregateNoneleOutcome(int inspectionscheduleCablessegregateNoneleOutcome) {
            this.inspectionscheduleCablessegregateNoneleOutcome = inspectionscheduleCablessegregateNoneleOutcome;
        }

        public void setInspectionscheduleConcealCabInstallComm(String inspectionscheduleConcealCabInstallComm) {
            this.inspectionscheduleConcealCabInstallComm = inspectionscheduleConcealCabInstallComm;
        }

        public void setInspectionscheduleConcealCabInstallOutcome(int inspectionscheduleConcealCabInstallOutcome) {
            this.inspectionscheduleConcealCabInstallOutcome = inspectionscheduleConcealCabInstallOutcome;
        }

        /**
         * The CondAccessories pair is set here; other items are unaffected.
         */
        public void setInspectionscheduleCondAccessoriesComm(String inspectionscheduleCondAccessoriesComm) {
            this.inspectionscheduleCondAccessoriesComm = inspectionscheduleCondAccessoriesComm;
        }

        public void setInspectionscheduleCondAccessoriesOutcome(int inspectionscheduleCondAccessoriesOutcome) {
            this.inspectionscheduleCondAccessoriesOutcome = inspectionscheduleCondAccessoriesOutcome;
        }

        public void setInspectionscheduleConditionInsulationComm(String inspectionscheduleConditionInsulationComm) {
            this.inspectionscheduleConditionInsulationComm = inspectionscheduleConditionInsulationComm;
        }

        public void setInspectionscheduleConditionInsulationOutcome(int inspectionscheduleConditionInsulationOutcome) {
            this.inspectionscheduleConditionInsulationOutcome = inspectionscheduleConditionInsulationOutcome;
        }

        public void setInspectionscheduleConditionenclosureFireRatingComm(String inspectionscheduleConditionenclosureFireRatingComm) {
            this.inspectionscheduleConditionenclosureFireRatingComm = inspectionscheduleConditionenclosureFireRatingComm;
        }

        public void setInspectionscheduleConditionenclosureFireRatingOutcome(int inspectionscheduleConditionenclosureFireRatingOutcome) {
            this.inspectionscheduleConditionenclosureFireRatingOutcome = inspectionscheduleConditionenclosureFireRatingOutcome;
        }

        public void setInspectionscheduleConditionenclosureIpRatingComm(String inspectionscheduleConditionenclosureIpRatingComm) {
            this.inspectionscheduleConditionenclosureIpRatingComm = inspectionscheduleConditionenclosureIpRatingComm;
        }

        public void setInspectionscheduleConditionenclosureIpRatingOutcome(int inspectionscheduleConditionenclosureIpRatingOutcome) {
            this.inspectionscheduleConditionenclosureIpRatingOutcome = inspectionscheduleConditionenclosureIpRatingOutcome;
        }

        /**
         * Each Conductor and Confirm setter writes only its own field; no two items share storage.
         */
        public void setInspectionscheduleConductorProtectiveDeviceComm(String inspectionscheduleConductorProtectiveDeviceComm) {
            this.inspectionscheduleConductorProtectiveDeviceComm = inspectionscheduleConductorProtectiveDeviceComm;
        }

        public void setInspectionscheduleConductorProtectiveDeviceOutcome(int inspectionscheduleConductorProtectiveDeviceOutcome) {
            this.inspectionscheduleConductorProtectiveDeviceOutcome = inspectionscheduleConductorProtectiveDeviceOutcome;
        }

        public void setInspectionscheduleConfirmConductorconnectionComm(String inspectionscheduleConfirmConductorconnectionComm) {
            this.inspectionscheduleConfirmConductorconnectionComm = inspectionscheduleConfirmConductorconnectionComm;
        }

        public void setInspectionscheduleConfirmConductorconnectionOutcome(int inspectionscheduleConfirmConductorconnectionOutcome) {
            this.inspectionscheduleConfirmConductorconnectionOutcome = inspectionscheduleConfirmConductorconnectionOutcome;
        }

        public void setInspectionscheduleConfirmIndicationSpdComm(String inspectionscheduleConfirmIndicationSpdComm) {
            this.inspectionscheduleConfirmIndicationSpdComm = inspectionscheduleConfirmIndicationSpdComm;
        }

        public void setInspectionscheduleConfirmIndicationSpdOutcome(int inspectionscheduleConfirmIndicationSpdOutcome) {
            this.inspectionscheduleConfirmIndicationSpdOutcome = inspectionscheduleConfirmIndicationSpdOutcome;
        }

        /**
         * The ConnLiveCond and Connectionssoundly pairs are independent of each other.
         */
        public void setInspectionscheduleConnLiveCondComm(String inspectionscheduleConnLiveCondComm) {
            this.inspectionscheduleConnLiveCondComm = inspectionscheduleConnLiveCondComm;
        }

        public void setInspectionscheduleConnLiveCondOutcome(int inspectionscheduleConnLiveCondOutcome) {
            this.inspectionscheduleConnLiveCondOutcome = inspectionscheduleConnLiveCondOutcome;
        }

        public void setInspectionscheduleConnectionssoundlyComm(String inspectionscheduleConnectionssoundlyComm) {
            this.inspectionscheduleConnectionssoundlyComm = inspectionscheduleConnectionssoundlyComm;
        }

        public void setInspectionscheduleConnectionssoundlyOutcome(int inspectionscheduleConnectionssoundlyOutcome) {
            this.inspectionscheduleConnectionssoundlyOutcome = inspectionscheduleConnectionssoundlyOutcome;
        }

        public void setInspectionscheduleCorrectidentifyCircuitdetailsComm(String inspectionscheduleCorrectidentifyCircuitdetailsComm) {
            this.inspectionscheduleCorrectidentifyCircuitdetailsComm = inspectionscheduleCorrectidentifyCircuitdetailsComm;
        }

        public void setInspectionscheduleCorrectidentifyCircuitdetailsOutcome(int inspectionscheduleCorrectidentifyCircuitdetailsOutcome) {
            this.inspectionscheduleCorrectidentifyCircuitdetailsOutcome = inspectionscheduleCorrectidentifyCircuitdetailsOutcome;
        }

        /**
         * Stores the comment for the safety-enclosure item; earlier values are overwritten.
         */
        public void setInspectionscheduleEnclosurenotdamagedSafetyComm(String inspectionscheduleEnclosurenotdamagedSafetyComm) {
            this.inspectionscheduleEnclosurenotdamagedSafetyComm = inspectionscheduleEnclosurenotdamagedSafetyComm;
        }

        public void setInspectionscheduleEnclosurenotdamagedSafetyOutcome(int inspectionscheduleEnclosurenotdamagedSafetyOutcome) {
            this.inspectionscheduleEnclosurenotdamagedSafetyOutcome = inspectionscheduleEnclosurenotdamagedSafetyOutcome;
        }

        public void setInspectionscheduleExamProtectivedeviceComm(String inspectionscheduleExamProtectivedeviceComm) {
            this.inspectionscheduleExamProtectivedeviceComm = inspectionscheduleExamProtectivedeviceComm;
        }

        public void setInspectionscheduleExamProtectivedeviceOutcome(int inspectionscheduleExamProtectivedeviceOutcome) {
            this.inspectionscheduleExamProtectivedeviceOutcome = inspectionscheduleExamProtectivedeviceOutcome;
        }

        public void setInspectionscheduleIdentifyConductorComm(String inspectionscheduleIdentifyConductorComm) {
            this.inspectionscheduleIdentifyConductorComm = inspectionscheduleIdentifyConductorComm;
        }

        public void setInspectionscheduleIdentifyConductorOutcome(int inspectionscheduleIdentifyConductorOutcome) {
            this.inspectionscheduleIdentifyConductorOutcome = inspectionscheduleIdentifyConductorOutcome;
        }

        /**
         * The manual-operation comment and outcome for circuit breakers are two separate calls.
         */
        public void setInspectionscheduleManualOpCircuitbreakersComm(String inspectionscheduleManualOpCircuitbreakersComm) {
            this.inspectionscheduleManualOpCircuitbreakersComm = inspectionscheduleManualOpCircuitbreakersComm;
        }

        public void setInspectionscheduleManualOpCircuitbreakersOutcome(int inspectionscheduleManualOpCircuitbreakersOutcome) {
            this.inspectionscheduleManualOpCircuitbreakersOutcome = inspectionscheduleManualOpCircuitbreakersOutcome;
        }

        public void setInspectionscheduleNobasicinsulationComm(String inspectionscheduleNobasicinsulationComm) {
            this.inspectionscheduleNobasicinsulationComm = inspectionscheduleNobasicinsulationComm;
        }

        public void setInspectionscheduleNobasicinsulationOutcome(int inspectionscheduleNobasicinsulationOutcome) {
            this.inspectionscheduleNobasicinsulationOutcome = inspectionscheduleNobasicinsulationOutcome;
        }

        public void setInspectionscheduleNonsheathedcablesprotectComm(String inspectionscheduleNonsheathedcablesprotectComm) {
            this.inspectionscheduleNonsheathedcablesprotectComm = inspectionscheduleNonsheathedcablesprotectComm;
        }

        public void setInspectionscheduleNonsheathedcablesprotectOutcome(int inspectionscheduleNonsheathedcablesprotectOutcome) {
            this.inspectionscheduleNonsheathedcablesprotectOutcome = inspectionscheduleNonsheathedcablesprotectOutcome;
        }

        public void setInspectionscheduleOperationofmainswitchComm(String inspectionscheduleOperationofmainswitchComm) {
            this.inspectionscheduleOperationofmainswitchComm = inspectionscheduleOperationofmainswitchComm;
        }

        public void setInspectionscheduleOperationofmainswitchOutcome(int inspectionscheduleOperationofmainswitchOutcome) {
            this.inspectionscheduleOperationofmainswitchOutcome = inspectionscheduleOperationofmainswitchOutcome;
        }

        /**
         * The Presence setters cover several items; each one writes just its own Comm or Outcome
         * field.
         */
        public void setInspectionschedulePresenceNonstandardComm(String inspectionschedulePresenceNonstandardComm) {
            this.inspectionschedulePresenceNonstandardComm = inspectionschedulePresenceNonstandardComm;
        }

        public void setInspectionschedulePresenceNonstandardOutcome(int inspectionschedulePresenceNonstandardOutcome) {
            this.inspectionschedulePresenceNonstandardOutcome = inspectionschedulePresenceNonstandardOutcome;
        }

        public void setInspectionschedulePresenceRcdQuarterlytestComm(String inspectionschedulePresenceRcdQuarterlytestComm) {
            this.inspectionschedulePresenceRcdQuarterlytestComm = inspectionschedulePresenceRcdQuarterlytestComm;
        }

        public void setInspectionschedulePresenceRcdQuarterlytestOutcome(int inspectionschedulePresenceRcdQuarterlytestOutcome) {
            this.inspectionschedulePresenceRcdQuarterlytestOutcome = inspectionschedulePresenceRcdQuarterlytestOutcome;
        }

        public void setInspectionschedulePresenceadequacyCondComm(String inspectionschedulePresenceadequacyCondComm) {
            this.inspectionschedulePresenceadequacyCondComm = inspectionschedulePresenceadequacyCondComm;
        }

        public void setInspectionschedulePresenceadequacyCondOutcome(int inspectionschedulePresenceadequacyCondOutcome) {
            this.inspectionschedulePresenceadequacyCondOutcome = inspectionschedulePresenceadequacyCondOutcome;
        }

        public void setInspectionschedulePresencealternativesupplyComm(String inspectionschedulePresencealternativesupplyComm) {
            this.inspectionschedulePresencealternativesupplyComm = inspectionschedulePresencealternativesupplyComm;
        }

        public void setInspectionschedulePresencealternativesupplyOutcome(int inspectionschedulePresencealternativesupplyOutcome) {
            this.inspectionschedulePresencealternativesupplyOutcome = inspectionschedulePresencealternativesupplyOutcome;
        }

        /**
         * Sets the main-switch presence comment; the separate OperationOfMainSwitch fields are not
         * touched.
         */
        public void setInspectionschedulePresenceofmainswitchComm(String inspectionschedulePresenceofmainswitchComm) {
            this.inspectionschedulePresenceofmainswitchComm = inspectionschedulePresenceofmainswitchComm;
        }

        public void setInspectionschedulePresenceofmainswitchOutcome(int inspectionschedulePresenceofmainswitchOutcome) {
            this.inspectionschedulePresenceofmainswitchOutcome = inspectionschedulePresenceofmainswitchOutcome;
        }

        public void setInspectionschedulePresenceotherrequiredComm(String inspectionschedulePresenceotherrequiredComm) {
            this.inspectionschedulePresenceotherrequiredComm = inspectionschedulePresenceotherrequiredComm;
        }

        public void setInspectionschedulePresenceotherrequiredOutcome(int inspectionschedulePresenceotherrequiredOutcome) {
            this.inspectionschedulePresenceotherrequiredOutcome = inspectionschedulePresenceotherrequiredOutcome;
        }
        /**
         * A second field block begins after the first run of setters. Its position in the class
         * body does not change how the fields behave, and the setters below write to them.
         */
        String inspectionscheduleProtectionElectromagneticeffectsComm;
        int inspectionscheduleProtectionElectromagneticeffectsOutcome;
        String inspectionscheduleProtectionMechanicaldamageComm;
        int inspectionscheduleProtectionMechanicaldamageOutcome;
        String inspectionscheduleProvisionfirebarrierComm;
        int inspectionscheduleProvisionfirebarrierOutcome;
        String inspectionscheduleRcdAdditionalprotectionComm;
        int inspectionscheduleRcdAdditionalprotectionOutcome;
        String inspectionscheduleRcdFaultprotectionComm;
        int inspectionscheduleRcdFaultprotectionOutcome;
        String inspectionscheduleSecurityfixingComm;
        int inspectionscheduleSecurityfixingOutcome;
        /**
         * Singlepoleswitch and Singlepoleswitching are two separate items with separate fields, so
         * a value set on one does not appear on the other.
         */
        String inspectionscheduleSinglepoleswitchComm;
        int inspectionscheduleSinglepoleswitchOutcome;
        String inspectionscheduleSinglepoleswitchingComm;
        int inspectionscheduleSinglepoleswitchingOutcome;
        String inspectionscheduleSocketoutletratingComm;
        int inspectionscheduleSocketoutletratingOutcome;
        String inspectionscheduleSuitAccessoriesComm;
        int inspectionscheduleSuitAccessoriesOutcome;
        /**
         * The SupMobEqu pair is stored like the rest, a comment String and an int outcome.
         */
        String inspectionscheduleSupMobEquComm;
        int inspectionscheduleSupMobEquOutcome;
        String inspectionscheduleWiringsysExeInflComm;
        int inspectionscheduleWiringsysExeInflOutcome;

        /**
         * Setters for the second field block; like the first group, they assign directly without
         * validation.
         */
        public void setInspectionscheduleProtectionElectromagneticeffectsComm(String inspectionscheduleProtectionElectromagneticeffectsComm) {
            this.inspectionscheduleProtectionElectromagneticeffectsComm = inspectionscheduleProtectionElectromagneticeffectsComm;
        }

        public void setInspectionscheduleProtectionElectromagneticeffectsOutcome(int inspectionscheduleProtectionElectromagneticeffectsOutcome) {
            this.inspectionscheduleProtectionElectromagneticeffectsOutcome = inspectionscheduleProtectionElectromagneticeffectsOutcome;
        }

        public void setInspectionscheduleProtectionMechanicaldamageComm(String inspectionscheduleProtectionMechanicaldamageComm) {
            this.inspectionscheduleProtectionMechanicaldamageComm = inspectionscheduleProtectionMechanicaldamageComm;
        }

        public void setInspectionscheduleProtectionMechanicaldamageOutcome(int inspectionscheduleProtectionMechanicaldamageOutcome) {
            this.inspectionscheduleProtectionMechanicaldamageOutcome = inspectionscheduleProtectionMechanicaldamageOutcome;
        }

        public void setInspectionscheduleProvisionfirebarrierComm(String inspectionscheduleProvisionfirebarrierComm) {
            this.inspectionscheduleProvisionfirebarrierComm = inspectionscheduleProvisionfirebarrierComm;
        }

        public void setInspectionscheduleProvisionfirebarrierOutcome(int inspectionscheduleProvisionfirebarrierOutcome) {
            this.inspectionscheduleProvisionfirebarrierOutcome = inspectionscheduleProvisionfirebarrierOutcome;
        }

        public void setInspectionscheduleRcdAdditionalprotectionComm(String inspectionscheduleRcdAdditionalprotectionComm) {
            this.inspectionscheduleRcdAdditionalprotectionComm = inspectionscheduleRcdAdditionalprotectionComm;
        }

        public void setInspectionscheduleRcdAdditionalprotectionOutcome(int inspectionscheduleRcdAdditionalprotectionOutcome) {
            this.inspectionscheduleRcdAdditionalprotectionOutcome = inspectionscheduleRcdAdditionalprotectionOutcome;
        }

        /**
         * The two RCD items, Additionalprotection and Faultprotection, each have their own comment
         * and outcome.
         */
        public void setInspectionscheduleRcdFaultprotectionComm(String inspectionscheduleRcdFaultprotectionComm) {
            this.inspectionscheduleRcdFaultprotectionComm = inspectionscheduleRcdFaultprotectionComm;
        }

        public void setInspectionscheduleRcdFaultprotectionOutcome(int inspectionscheduleRcdFaultprotectionOutcome) {
            this.inspectionscheduleRcdFaultprotectionOutcome = inspectionscheduleRcdFaultprotectionOutcome;
        }

        public void setInspectionscheduleSecurityfixingComm(String inspectionscheduleSecurityfixingComm) {
            this.inspectionscheduleSecurityfixingComm = inspectionscheduleSecurityfixingComm;
        }

        public void setInspectionscheduleSecurityfixingOutcome(int inspectionscheduleSecurityfixingOutcome) {
            this.inspectionscheduleSecurityfixingOutcome = inspectionscheduleSecurityfixingOutcome;
        }

        /**
         * Sets the Singlepoleswitch comment only; the Singlepoleswitching fields are separate.
         */
        public void setInspectionscheduleSinglepoleswitchComm(String inspectionscheduleSinglepoleswitchComm) {
            this.inspectionscheduleSinglepoleswitchComm = inspectionscheduleSinglepoleswitchComm;
        }

        public void setInspectionscheduleSinglepoleswitchOutcome(int inspectionscheduleSinglepoleswitchOutcome) {
            this.inspectionscheduleSinglepoleswitchOutcome = inspectionscheduleSinglepoleswitchOutcome;
        }

        public void setInspectionscheduleSinglepoleswitchingComm(String inspectionscheduleSinglepoleswitchingComm) {
            this.inspectionscheduleSinglepoleswitchingComm = inspectionscheduleSinglepoleswitchingComm;
        }

        public void setInspectionscheduleSinglepoleswitchingOutcome(int inspectionscheduleSinglepoleswitchingOutcome) {
            this.inspectionscheduleSinglepoleswitchingOutcome = inspectionscheduleSinglepoleswitchingOutcome;
        }

        public void setInspectionscheduleSocketoutletratingComm(String inspectionscheduleSocketoutletratingComm) {
            this.inspectionscheduleSocketoutletratingComm = inspectionscheduleSocketoutletratingComm;
        }

        public void setInspectionscheduleSocketoutletratingOutcome(int inspectionscheduleSocketoutletratingOutcome) {
            this.inspectionscheduleSocketoutletratingOutcome = inspectionscheduleSocketoutletratingOutcome;
        }

        public void setInspectionscheduleSuitAccessoriesComm(String inspectionscheduleSuitAccessoriesComm) {
            this.inspectionscheduleSuitAccessoriesComm = inspectionscheduleSuitAccessoriesComm;
        }

        public void setInspectionscheduleSuitAccessoriesOutcome(int inspectionscheduleSuitAccessoriesOutcome) {
            this.inspectionscheduleSuitAccessoriesOutcome = inspectionscheduleSuitAccessoriesOutcome;
        }

        public void setInspectionscheduleSupMobEquComm(String inspectionscheduleSupMobEquComm) {
            this.inspectionscheduleSupMobEquComm = inspectionscheduleSupMobEquComm;
        }

        public void setInspectionscheduleSupMobEquOutcome(int inspectionscheduleSupMobEquOutcome) {
            this.inspectionscheduleSupMobEquOutcome = inspectionscheduleSupMobEquOutcome;
        }

        /**
         * The last setter pair in this record; after it, no member reads these values back.
         */
        public void setInspectionscheduleWiringsysExeInflComm(String inspectionscheduleWiringsysExeInflComm) {
            this.inspectionscheduleWiringsysExeInflComm = inspectionscheduleWiringsysExeInflComm;
        }

        public void setInspectionscheduleWiringsysExeInflOutcome(int inspectionscheduleWiringsysExeInflOutcome) {
            this.inspectionscheduleWiringsysExeInflOutcome = inspectionscheduleWiringsysExeInflOutcome;
        }
    }

    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 6. It holds
     * comment and outcome pairs for inspection items and, unlike screen 7, has a getter and a
     * setter for each field. Outcomes start as 0 and comments start as null.
     */
    public class CertificateDEICRKeysScreen6 implements Serializable {
        /**
         * This outcome field and its comment partner use different stems,
         * AccessConditionOtherprotective and AccessibilityconditionOtherprotective. A search by
         * one name does not find the other half of the pair.
         */
        int inspectionscheduleAccessConditionOtherprotectiveOutcome;
        String inspectionscheduleAccessibilityEarthingconductorComm;
        int inspectionscheduleAccessibilityEarthingconductorOutcome;
        String inspectionscheduleAccessibilityconditionOtherprotectiveComm;
        /**
         * Each remaining item follows the same Comm and Outcome naming, declared on consecutive
         * lines.
         */
        String inspectionscheduleConditionaccessibilityMainprotectiveComm;
        int inspectionscheduleConditionaccessibilityMainprotectiveOutcome;
        String inspectionscheduleConfirmationofearthingComm;
        int inspectionscheduleConfirmationofearthingOutcome;
        String inspectionscheduleConfirmationofmainprotectiveComm;
        int inspectionscheduleConfirmationofmainprotectiveOutcome;
        /**
         * The Distributorconsumercondition and Distributorsearthingarrange pairs are separate
         * items.
         */
        String inspectionscheduleDistributorconsumerconditionComm;
        int inspectionscheduleDistributorconsumerconditionOutcome;
        String inspectionscheduleDistributorsearthingarrangeConditionComm;
        int inspectionscheduleDistributorsearthingarrangeConditionOutcome;
        String inspectionscheduleIsolatorconditionComm;
        int inspectionscheduleIsolatorconditionOutcome;
        String inspectionscheduleMeteringequipmentconditionComm;
        int inspectionscheduleMeteringequipmentconditionOutcome;
        String inspectionschedulePresenceConditionDistributorComm;
        int inspectionschedulePresenceConditionDistributorOutcome;
        String inspectionschedulePresenceConditionEarthelectrodeComm;
        int inspectionschedulePresenceConditionEarthelectrodeOutcome;
        /**
         * The Presenceofadequate pair holds one comment and one outcome, like the others.
         */
        String inspectionschedulePresenceofadequateComm;
        int inspectionschedulePresenceofadequateOutcome;
        String inspectionscheduleProvisionofearthingComm;
        int inspectionscheduleProvisionofearthingOutcome;
        String inspectionscheduleServicecableconditionComm;
        int inspectionscheduleServicecableconditionOutcome;
        String inspectionscheduleServiceheadconditionComm;
        int inspectionscheduleServiceheadconditionOutcome;

        /**
         * Start of the getter block. Each getter returns its field unchanged.
         */
        public int getInspectionscheduleAccessConditionOtherprotectiveOutcome() {
            return inspectionscheduleAccessConditionOtherprotectiveOutcome;
        }

        public String getInspectionscheduleAccessibilityEarthingconductorComm() {
            return inspectionscheduleAccessibilityEarthingconductorComm;
        }

        public int getInspectionscheduleAccessibilityEarthingconductorOutcome() {
            return inspectionscheduleAccessibilityEarthingconductorOutcome;
        }

        /**
         * Returns the comment that goes with the AccessConditionOtherprotective outcome despite
         * the different stem.
         */
        public String getInspectionscheduleAccessibilityconditionOtherprotectiveComm() {
            return inspectionscheduleAccessibilityconditionOtherprotectiveComm;
        }

        public String getInspectionscheduleConditionaccessibilityMainprotectiveComm() {
            return inspectionscheduleConditionaccessibilityMainprotectiveComm;
        }

        public int getInspectionscheduleConditionaccessibilityMainprotectiveOutcome() {
            return inspectionscheduleConditionaccessibilityMainprotectiveOutcome;
        }

        public String getInspectionscheduleConfirmationofearthingComm() {
            return inspectionscheduleConfirmationofearthingComm;
        }

        /**
         * Returns 0 if no outcome was set, with no separate flag for unset.
         */
        public int getInspectionscheduleConfirmationofearthingOutcome() {
            return inspectionscheduleConfirmationofearthingOutcome;
        }

        public String getInspectionscheduleConfirmationofmainprotectiveComm() {
            return inspectionscheduleConfirmationofmainprotectiveComm;
        }

        public int getInspectionscheduleConfirmationofmainprotectiveOutcome() {
            return inspectionscheduleConfirmationofmainprotectiveOutcome;
        }

        public String getInspectionscheduleDistributorconsumerconditionComm() {
            return inspectionscheduleDistributorconsumerconditionComm;
        }

        public int getInspectionscheduleDistributorconsumerconditionOutcome() {
            return inspectionscheduleDistributorconsumerconditionOutcome;
        }

        public String getInspectionscheduleDistributorsearthingarrangeConditionComm() {
            return inspectionscheduleDistributorsearthingarrangeConditionComm;
        }

        public int getInspectionscheduleDistributorsearthingarrangeConditionOutcome() {
            return inspectionscheduleDistributorsearthingarrangeConditionOutcome;
        }

        /**
         * The Isolatorcondition getters read fields that are independent of the metering and
         * service-cable items.
         */
        public String getInspectionscheduleIsolatorconditionComm() {
            return inspectionscheduleIsolatorconditionComm;
        }

        public int getInspectionscheduleIsolatorconditionOutcome() {
            return inspectionscheduleIsolatorconditionOutcome;
        }

        public String getInspectionscheduleMeteringequipmentconditionComm() {
            return inspectionscheduleMeteringequipmentconditionComm;
        }

        public int getInspectionscheduleMeteringequipmentconditionOutcome() {
            return inspectionscheduleMeteringequipmentconditionOutcome;
        }

        public String getInspectionschedulePresenceConditionDistributorComm() {
            return inspectionschedulePresenceConditionDistributorComm;
        }

        public int getInspectionschedulePresenceConditionDistributorOutcome() {
            return inspectionschedulePresenceConditionDistributorOutcome;
        }

        /**
         * Returns null until the earth-electrode comment has been set.
         */
        public String getInspectionschedulePresenceConditionEarthelectrodeComm() {
            return inspectionschedulePresenceConditionEarthelectrodeComm;
        }

        public int getInspectionschedulePresenceConditionEarthelectrodeOutcome() {
            return inspectionschedulePresenceConditionEarthelectrodeOutcome;
        }

        public String getInspectionschedulePresenceofadequateComm() {
            return inspectionschedulePresenceofadequateComm;
        }

        public int getInspectionschedulePresenceofadequateOutcome() {
            return inspectionschedulePresenceofadequateOutcome;
        }

        public String getInspectionscheduleProvisionofearthingComm() {
            return inspectionscheduleProvisionofearthingComm;
        }

        public int getInspectionscheduleProvisionofearthingOutcome() {
            return inspectionscheduleProvisionofearthingOutcome;
        }

        /**
         * The service cable and service head items each have their own comment and outcome.
         */
        public String getInspectionscheduleServicecableconditionComm() {
            return inspectionscheduleServicecableconditionComm;
        }

        public int getInspectionscheduleServicecableconditionOutcome() {
            return inspectionscheduleServicecableconditionOutcome;
        }

        public String getInspectionscheduleServiceheadconditionComm() {
            return inspectionscheduleServiceheadconditionComm;
        }

        public int getInspectionscheduleServiceheadconditionOutcome() {
            return inspectionscheduleServiceheadconditionOutcome;
        }

        /**
         * Start of the setter block. Each setter writes one field; outcome setters accept any int.
         */
        public void setInspectionscheduleAccessConditionOtherprotectiveOutcome(int inspectionscheduleAccessConditionOtherprotectiveOutcome) {
            this.inspectionscheduleAccessConditionOtherprotectiveOutcome = inspectionscheduleAccessConditionOtherprotectiveOutcome;
        }

        public void setInspectionscheduleAccessibilityEarthingconductorComm(String inspectionscheduleAccessibilityEarthingconductorComm) {
            this.inspectionscheduleAccessibilityEarthingconductorComm = inspectionscheduleAccessibilityEarthingconductorComm;
        }

        public void setInspectionscheduleAccessibilityEarthingconductorOutcome(int inspectionscheduleAccessibilityEarthingconductorOutcome) {
            this.inspectionscheduleAccessibilityEarthingconductorOutcome = inspectionscheduleAccessibilityEarthingconductorOutcome;
        }

        /**
         * Writes the comment half of the pair whose outcome setter is
         * setInspectionscheduleAccessConditionOtherprotectiveOutcome.
         */
        public void setInspectionscheduleAccessibilityconditionOtherprotectiveComm(String inspectionscheduleAccessibilityconditionOtherprotectiveComm) {
            this.inspectionscheduleAccessibilityconditionOtherprotectiveComm = inspectionscheduleAccessibilityconditionOtherprotectiveComm;
        }

        public void setInspectionscheduleConditionaccessibilityMainprotectiveComm(String inspectionscheduleConditionaccessibilityMainprotectiveComm) {
            this.inspectionscheduleConditionaccessibilityMainprotectiveComm = inspectionscheduleConditionaccessibilityMainprotectiveComm;
        }

        public void setInspectionscheduleConditionaccessibilityMainprotectiveOutcome(int inspectionscheduleConditionaccessibilityMainprotectiveOutcome) {
            this.inspectionscheduleConditionaccessibilityMainprotectiveOutcome = inspectionscheduleConditionaccessibilityMainprotectiveOutcome;
        }

        public void setInspectionscheduleConfirmationofearthingComm(String inspectionscheduleConfirmationofearthingComm) {
            this.inspectionscheduleConfirmationofearthingComm = inspectionscheduleConfirmationofearthingComm;
        }

        public void setInspectionscheduleConfirmationofearthingOutcome(int inspectionscheduleConfirmationofearthingOutcome) {
            this.inspectionscheduleConfirmationofearthingOutcome = inspectionscheduleConfirmationofearthingOutcome;
        }

        public void setInspectionscheduleConfirmationofmainprotectiveComm(String inspectionscheduleConfirmationofmainprotectiveComm) {
            this.inspectionscheduleConfirmationofmainprotectiveComm = inspectionscheduleConfirmationofmainprotectiveComm;
        }

        public void setInspectionscheduleConfirmationofmainprotectiveOutcome(int inspectionscheduleConfirmationofmainprotectiveOutcome) {
            this.inspectionscheduleConfirmationofmainprotectiveOutcome = inspectionscheduleConfirmationofmainprotectiveOutcome;
        }

        /**
         * The distributor setters write only their own fields.
         */
        public void setInspectionscheduleDistributorconsumerconditionComm(String inspectionscheduleDistributorconsumerconditionComm) {
            this.inspectionscheduleDistributorconsumerconditionComm = inspectionscheduleDistributorconsumerconditionComm;
        }

        public void setInspectionscheduleDistributorconsumerconditionOutcome(int inspectionscheduleDistributorconsumerconditionOutcome) {
            this.inspectionscheduleDistributorconsumerconditionOutcome = inspectionscheduleDistributorconsumerconditionOutcome;
        }

        public void setInspectionscheduleDistributorsearthingarrangeConditionComm(String inspectionscheduleDistributorsearthingarrangeConditionComm) {
            this.inspectionscheduleDistributorsearthingarrangeConditionComm = inspectionscheduleDistributorsearthingarrangeConditionComm;
        }

        public void setInspectionscheduleDistributorsearthingarrangeConditionOutcome(int inspectionscheduleDistributorsearthingarrangeConditionOutcome) {
            this.inspectionscheduleDistributorsearthingarrangeConditionOutcome = inspectionscheduleDistributorsearthingarrangeConditionOutcome;
        }

        public void setInspectionscheduleIsolatorconditionComm(String inspectionscheduleIsolatorconditionComm) {
            this.inspectionscheduleIsolatorconditionComm = inspectionscheduleIsolatorconditionComm;
        }

        public void setInspectionscheduleIsolatorconditionOutcome(int inspectionscheduleIsolatorconditionOutcome) {
            this.inspectionscheduleIsolatorconditionOutcome = inspectionscheduleIsolatorconditionOutcome;
        }

        public void setInspectionscheduleMeteringequipmentconditionComm(String inspectionscheduleMeteringequipmentconditionComm) {
            this.inspectionscheduleMeteringequipmentconditionComm = inspectionscheduleMeteringequipmentconditionComm;
        }

        public void setInspectionscheduleMeteringequipmentconditionOutcome(int inspectionscheduleMeteringequipmentconditionOutcome) {
            this.inspectionscheduleMeteringequipmentconditionOutcome = inspectionscheduleMeteringequipmentconditionOutcome;
        }

        public void setInspectionschedulePresenceConditionDistributorComm(String inspectionschedulePresenceConditionDistributorComm) {
            this.inspectionschedulePresenceConditionDistributorComm = inspectionschedulePresenceConditionDistributorComm;
        }

        public void setInspectionschedulePresenceConditionDistributorOutcome(int inspectionschedulePresenceConditionDistributorOutcome) {
            this.inspectionschedulePresenceConditionDistributorOutcome = inspectionschedulePresenceConditionDistributorOutcome;
        }

        /**
         * Setting the earth-electrode comment leaves its outcome as it was.
         */
        public void setInspectionschedulePresenceConditionEarthelectrodeComm(String inspectionschedulePresenceConditionEarthelectrodeComm) {
            this.inspectionschedulePresenceConditionEarthelectrodeComm = inspectionschedulePresenceConditionEarthelectrodeComm;
        }

        public void setInspectionschedulePresenceConditionEarthelectrodeOutcome(int inspectionschedulePresenceConditionEarthelectrodeOutcome) {
            this.inspectionschedulePresenceConditionEarthelectrodeOutcome = inspectionschedulePresenceConditionEarthelectrodeOutcome;
        }

        public void setInspectionschedulePresenceofadequateComm(String inspectionschedulePresenceofadequateComm) {
            this.inspectionschedulePresenceofadequateComm = inspectionschedulePresenceofadequateComm;
        }

        public void setInspectionschedulePresenceofadequateOutcome(int inspectionschedulePresenceofadequateOutcome) {
            this.inspectionschedulePresenceofadequateOutcome = inspectionschedulePresenceofadequateOutcome;
        }

        public void setInspectionscheduleProvisionofearthingComm(String inspectionscheduleProvisionofearthingComm) {
            this.inspectionscheduleProvisionofearthingComm = inspectionscheduleProvisionofearthingComm;
        }

        public void setInspectionscheduleProvisionofearthingOutcome(int inspectionscheduleProvisionofearthingOutcome) {
            this.inspectionscheduleProvisionofearthingOutcome = inspectionscheduleProvisionofearthingOutcome;
        }

        public void setInspectionscheduleServicecableconditionComm(String inspectionscheduleServicecableconditionComm) {
            this.inspectionscheduleServicecableconditionComm = inspectionscheduleServicecableconditionComm;
        }

        public void setInspectionscheduleServicecableconditionOutcome(int inspectionscheduleServicecableconditionOutcome) {
            this.inspectionscheduleServicecableconditionOutcome = inspectionscheduleServicecableconditionOutcome;
        }

        /**
         * The last setter for this record; nothing runs after a field is set.
         */
        public void setInspectionscheduleServiceheadconditionComm(String inspectionscheduleServiceheadconditionComm) {
            this.inspectionscheduleServiceheadconditionComm = inspectionscheduleServiceheadconditionComm;
        }

        public void setInspectionscheduleServiceheadconditionOutcome(int inspectionscheduleServiceheadconditionOutcome) {
            this.inspectionscheduleServiceheadconditionOutcome = inspectionscheduleServiceheadconditionOutcome;
        }
    }



    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 2. It has 12
     * String fields with setters only, all null until set, and no getters.
     */
    public class CertificateDEICRKeysScreen2 implements Serializable {
        String agreedOperatinalLimitationsInspectiontesting;
        /**
         * Two separate estimated-age fields are kept; they are set independently and neither is
         * filled from the other.
         */
        String estimatedage;
        String estimatedageElectricalinstallation;
        String evidenceAlterationsAdditions;
        String extentElectricalInstallationReport;
        String generalconditionInstallationElectricalsafety;
        /**
         * The certificate number is text, so leading zeros and letters are kept as typed.
         */
        String installationCertNumber;
        String installationRecords;
        /**
         * The next-inspection interval is free text; no code here turns it into a date or number.
         */
        String nextinspectionintervel;
        /**
         * The previous-inspection date is a String; no format is enforced.
         */
        String previousinspectionDate;
        String recordsheldby;
        String reportPerpose;

        /**
         * Each setter stores its argument unchanged, null included.
         */
        public void setAgreedOperatinalLimitationsInspectiontesting(String agreedOperatinalLimitationsInspectiontesting) {
            this.agreedOperatinalLimitationsInspectiontesting = agreedOperatinalLimitationsInspectiontesting;
        }

        public void setEstimatedage(String estimatedage) {
            this.estimatedage = estimatedage;
        }

        public void setEstimatedageElectricalinstallation(String estimatedageElectricalinstallation) {
            this.estimatedageElectricalinstallation = estimatedageElectricalinstallation;
        }

        public void setEvidenceAlterationsAdditions(String evidenceAlterationsAdditions) {
            this.evidenceAlterationsAdditions = evidenceAlterationsAdditions;
        }

        public void setExtentElectricalInstallationReport(String extentElectricalInstallationReport) {
            this.extentElectricalInstallationReport = extentElectricalInstallationReport;
        }

        public void setGeneralconditionInstallationElectricalsafety(String generalconditionInstallationElectricalsafety) {
            this.generalconditionInstallationElectricalsafety = generalconditionInstallationElectricalsafety;
        }

        /**
         * The installation certificate number is set independently of the records fields.
         */
        public void setInstallationCertNumber(String installationCertNumber) {
            this.installationCertNumber = installationCertNumber;
        }

        public void setInstallationRecords(String installationRecords) {
            this.installationRecords = installationRecords;
        }

        public void setNextinspectionintervel(String nextinspectionintervel) {
            this.nextinspectionintervel = nextinspectionintervel;
        }

        public void setPreviousinspectionDate(String previousinspectionDate) {
            this.previousinspectionDate = previousinspectionDate;
        }

        /**
         * Sets the records-held-by text only; the installation records field is unaffected.
         */
        public void setRecordsheldby(String recordsheldby) {
            this.recordsheldby = recordsheldby;
        }

        public void setReportPerpose(String reportPerpose) {
            this.reportPerpose = reportPerpose;
        }
    }



    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 4. It holds
     * supply values: int fields for the phase-and-wire and earthing-type options and the polarity
     * confirmation, and String fields for measured or rated values. Getters come first, then
     * setters, then the fields.
     */
    public class CertificateDEICRKeysScreen4 implements Serializable {

        /**
         * Each phase-and-wire option is its own int, so several can be non-zero at once. Nothing
         * here enforces that only one is chosen.
         */
        public int getSupplychara1Phase2Wire() {
            return supplychara1Phase2Wire;
        }

        public int getSupplychara1Phase3Wire() {
            return supplychara1Phase3Wire;
        }

        public int getSupplychara3Phase3Wire() {
            return supplychara3Phase3Wire;
        }

        public int getSupplychara3Phase4Wire() {
            return supplychara3Phase4Wire;
        }

        /**
         * Returns the BsEn text as stored.
         */
        public String getSupplycharaBsEn() {
            return supplycharaBsEn;
        }

        /**
         * The polarity confirmation is an int that defaults to 0, like the option flags.
         */
        public int getSupplycharaConfimationSupplypolarity() {
            return supplycharaConfimationSupplypolarity;
        }

        public String getSupplycharaExternalearchfault() {
            return supplycharaExternalearchfault;
        }

        public String getSupplycharaNominalfreq() {
            return supplycharaNominalfreq;
        }

        /**
         * The two nominal voltages, U and U0, are separate Strings. Neither is checked against the
         * other or against the frequency.
         */
        public String getSupplycharaNominalvoltU() {
            return supplycharaNominalvoltU;
        }

        public String getSupplycharaNominalvoltU0() {
            return supplycharaNominalvoltU0;
        }

        public String getSupplycharaOther() {
            return supplycharaOther;
        }

        /**
         * The prospective fault and short-circuit capacity values are text and are not compared.
         */
        public String getSupplycharaProspectivefault() {
            return supplycharaProspectivefault;
        }

        public String getSupplycharaRatedcurrent() {
            return supplycharaRatedcurrent;
        }

        public String getSupplycharaShortcircuitcapacity() {
            return supplycharaShortcircuitcapacity;
        }

        /**
         * TnCS, TnS and Tt are three independent int fields, so more than one may be non-zero; the
         * shown code does not make them exclusive.
         */
        public int getSupplycharaTnCS() {
            return supplycharaTnCS;
        }

        public int getSupplycharaTnS() {
            return supplycharaTnS;
        }

        public int getSupplycharaTt() {
            return supplycharaTt;
        }

        public String getSupplycharaType() {
            return supplycharaType;
        }

        /**
         * Setters start here. Each writes its field directly, so setting one option to 1 leaves
         * the others unchanged rather than clearing them.
         */
        public void setSupplychara1Phase2Wire(int supplychara1Phase2Wire) {
            this.supplychara1Phase2Wire = supplychara1Phase2Wire;
        }

        public void setSupplychara1Phase3Wire(int supplychara1Phase3Wire) {
            this.supplychara1Phase3Wire = supplychara1Phase3Wire;
        }

        public void setSupplychara3Phase3Wire(int supplychara3Phase3Wire) {
            this.supplychara3Phase3Wire = supplychara3Phase3Wire;
        }

        public void setSupplychara3Phase4Wire(int supplychara3Phase4Wire) {
            this.supplychara3Phase4Wire = supplychara3Phase4Wire;
        }

        public void setSupplycharaBsEn(String supplycharaBsEn) {
            this.supplycharaBsEn = supplycharaBsEn;
        }

        public void setSupplycharaConfimationSupplypolarity(int supplycharaConfimationSupplypolarity) {
            this.supplycharaConfimationSupplypolarity = supplycharaConfimationSupplypolarity;
        }

        /**
         * Stores the external earth fault text unchanged.
         */
        public void setSupplycharaExternalearchfault(String supplycharaExternalearchfault) {
            this.supplycharaExternalearchfault = supplycharaExternalearchfault;
        }

        public void setSupplycharaNominalfreq(String supplycharaNominalfreq) {
            this.supplycharaNominalfreq = supplycharaNominalfreq;
        }

        public void setSupplycharaNominalvoltU(String supplycharaNominalvoltU) {
            this.supplycharaNominalvoltU = supplycharaNominalvoltU;
        }

        public void setSupplycharaNominalvoltU0(String supplycharaNominalvoltU0) {
            this.supplycharaNominalvoltU0 = supplycharaNominalvoltU0;
        }

        public void setSupplycharaOther(String supplycharaOther) {
            this.supplycharaOther = supplycharaOther;
        }

        public void setSupplycharaProspectivefault(String supplycharaProspectivefault) {
            this.supplycharaProspectivefault = supplycharaProspectivefault;
        }

        public void setSupplycharaRatedcurrent(String supplycharaRatedcurrent) {
            this.supplycharaRatedcurrent = supplycharaRatedcurrent;
        }

        public void setSupplycharaShortcircuitcapacity(String supplycharaShortcircuitcapacity) {
            this.supplycharaShortcircuitcapacity = supplycharaShortcircuitcapacity;
        }

        /**
         * Setting TnCS does not reset TnS or Tt.
         */
        public void setSupplycharaTnCS(int supplycharaTnCS) {
            this.supplycharaTnCS = supplycharaTnCS;
        }

        public void setSupplycharaTnS(int supplycharaTnS) {
            this.supplycharaTnS = supplycharaTnS;
        }

        public void setSupplycharaTt(int supplycharaTt) {
            this.supplycharaTt = supplycharaTt;
        }

        public void setSupplycharaType(String supplycharaType) {
            this.supplycharaType = supplycharaType;
        }

        /**
         * Fields declared after the methods that use them, which Java allows within a class body.
         * All have package access.
         */
        int supplychara1Phase2Wire;
        int supplychara1Phase3Wire;
        int supplychara3Phase3Wire;
        int supplychara3Phase4Wire;
        /**
         * Among the Strings, Type and Other are free text with no fixed options in the shown code.
         */
        String supplycharaBsEn;
        int supplycharaConfimationSupplypolarity;
        String supplycharaExternalearchfault;
        String supplycharaNominalfreq;
        String supplycharaNominalvoltU;
        String supplycharaNominalvoltU0;
        String supplycharaOther;
        String supplycharaProspectivefault;
        String supplycharaRatedcurrent;
        String supplycharaShortcircuitcapacity;
        int supplycharaTnCS;
        int supplycharaTnS;
        int supplycharaTt;
        String supplycharaType;

    }



    /**
     * Record placed under "key_object" by getDEICRKeysMap when the screen argument is 5. It holds
     * installation particulars: int fields for yes/no style items such as the pipe, steel and
     * lightning entries and the verification flags, and String fields for sizes, materials,
     * ratings and measurements. Getters come first, then setters, then fields.
     */
    public class CertificateDEICRKeysScreen5 implements Serializable {

        public String getParticularsinstallationCurrentrating() {
            return particularsinstallationCurrentrating;
        }

        /**
         * Returns the distributor's facility flag as an int; 0 when unset.
         */
        public int getParticularsinstallationDistributorsfacility() {
            return particularsinstallationDistributorsfacility;
        }

        /**
         * The earthing conductor's csa and material are separate Strings and are not validated
         * against each other.
         */
        public String getParticularsinstallationEarthingConductorcsa() {
            return particularsinstallationEarthingConductorcsa;
        }

        public String getParticularsinstallationEarthingConductormaterial() {
            return particularsinstallationEarthingConductormaterial;
        }

        /**
         * Earthing and main connection verification are two independent ints.
         */
        public int getParticularsinstallationEarthingConnectionverified() {
            return particularsinstallationEarthingConnectionverified;
        }

        public String getParticularsinstallationFusedeviceRatingsetting() {
            return particularsinstallationFusedeviceRatingsetting;
        }

        /**
         * The gas, oil and water pipe entries are separate ints, and any combination may be set.
         */
        public int getParticularsinstallationGasinstallationpipes() {
            return particularsinstallationGasinstallationpipes;
        }

        public int getParticularsinstallationInstallationearthelectrode() {
            return particularsinstallationInstallationearthelectrode;
        }

        public int getParticularsinstallationLightningprotection() {
            return particularsinstallationLightningprotection;
        }

        public String getParticularsinstallationLocation() {
            return particularsinstallationLocation;
        }

        public String getParticularsinstallationMainConductorcsa() {
            return particularsinstallationMainConductorcsa;
        }

        public String getParticularsinstallationMainCondutormaterial() {
            return particularsinstallationMainCondutormaterial;
        }

        public int getParticularsinstallationMainConnectionverified() {
            return particularsinstallationMainConnectionverified;
        }

        /**
         * The maximum demand value and its unit are kept in separate Strings. Neither is checked
         * against the other, so a reader must combine them.
         */
        public String getParticularsinstallationMaximumdemand() {
            return particularsinstallationMaximumdemand;
        }

        public String getParticularsinstallationMaximumdemandUnit() {
            return particularsinstallationMaximumdemandUnit;
        }

        /**
         * The measured operating time is text; no units are attached or checked.
         */
        public String getParticularsinstallationMeasuredoperatingtime() {
            return particularsinstallationMeasuredoperatingtime;
        }

        public String getParticularsinstallationMeasurement() {
            return particularsinstallationMeasurement;
        }

        public int getParticularsinstallationOilinstallationpipes() {
            return particularsinstallationOilinstallationpipes;
        }

        public String getParticularsinstallationOtherservices() {
            return particularsinstallationOtherservices;
        }

        /**
         * The number of poles is a String, not an int, so it is kept exactly as entered.
         */
        public String getParticularsinstallationPoles() {
            return particularsinstallationPoles;
        }

        public String getParticularsinstallationProtectivemeasures() {
            return particularsinstallationProtectivemeasures;
        }

        /**
         * The rated residual operating current and rated time delay are independent text fields.
         */
        public String getParticularsinstallationRatedresidualOperatingcurrent() {
            return particularsinstallationRatedresidualOperatingcurrent;
        }

        public String getParticularsinstallationRatedtimedelay() {
            return particularsinstallationRatedtimedelay;
        }

        public String getParticularsinstallationResistanceearth() {
            return particularsinstallationResistanceearth;
        }

        /**
         * The structural steel flag follows the same int pattern as the pipe flags.
         */
        public int getParticularsinstallationStructuralsteel() {
            return particularsinstallationStructuralsteel;
        }

        public String getParticularsinstallationSupplyconductorcsa() {
            return particularsinstallationSupplyconductorcsa;
        }

        public String getParticularsinstallationSupplyconductorsmaterial() {
            return particularsinstallationSupplyconductorsmaterial;
        }

        public String getParticularsinstallationType() {
            return particularsinstallationType;
        }

        public String getParticularsinstallationTypeBsEn() {
            return particularsinstallationTypeBsEn;
        }

        public String getParticularsinstallationVoltagerating() {
            return particularsinstallationVoltagerating;
        }

        public int getParticularsinstallationWaterinstallationpipes() {
            return particularsinstallationWaterinstallationpipes;
        }

        /**
         * Start of the setters. Each assigns directly without validation, and ints accept any
         * value.
         */
        public void setParticularsinstallationCurrentrating(String particularsinstallationCurrentrating) {
            this.particularsinstallationCurrentrating = particularsinstallationCurrentrating;
        }

        public void setParticularsinstallationDistributorsfacility(int particularsinstallationDistributorsfacility) {
            this.particularsinstallationDistributorsfacility = particularsinstallationDistributorsfacility;
        }

        public void setParticularsinstallationEarthingConductorcsa(String particularsinstallationEarthingConductorcsa) {
            this.particularsinstallationEarthingConductorcsa = particularsinstallationEarthingConductorcsa;
        }

        public void setParticularsinstallationEarthingConductormaterial(String particularsinstallationEarthingConductormaterial) {
            this.particularsinstallationEarthingConductormaterial = particularsinstallationEarthingConductormaterial;
        }

        public void setParticularsinstallationEarthingConnectionverified(int particularsinstallationEarthingConnectionverified) {
            this.particularsinstallationEarthingConnectionverified = particularsinstallationEarthingConnectionverified;
        }

        public void setParticularsinstallationFusedeviceRatingsetting(String particularsinstallationFusedeviceRatingsetting) {
            this.particularsinstallationFusedeviceRatingsetting = particularsinstallationFusedeviceRatingsetting;
        }

        /**
         * Setting the gas flag leaves the oil and water flags unchanged.
         */
        public void setParticularsinstallationGasinstallationpipes(int particularsinstallationGasinstallationpipes) {
            this.particularsinstallationGasinstallationpipes = particularsinstallationGasinstallationpipes;
        }

        public void setParticularsinstallationInstallationearthelectrode(int particularsinstallationInstallationearthelectrode) {
            this.particularsinstallationInstallationearthelectrode = particularsinstallationInstallationearthelectrode;
        }

        public void setParticularsinstallationLightningprotection(int particularsinstallationLightningprotection) {
            this.particularsinstallationLightningprotection = particularsinstallationLightningprotection;
        }

        public void setParticularsinstallationLocation(String particularsinstallationLocation) {
            this.particularsinstallationLocation = particularsinstallationLocation;
        }

        public void setParticularsinstallationMainConductorcsa(String particularsinstallationMainConductorcsa) {
            this.particularsinstallationMainConductorcsa = particularsinstallationMainConductorcsa;
        }

        public void setParticularsinstallationMainCondutormaterial(String particularsinstallationMainCondutormaterial) {
            this.particularsinstallationMainCondutormaterial = particularsinstallationMainCondutormaterial;
        }

        public void setParticularsinstallationMainConnectionverified(int particularsinstallationMainConnectionverified) {
            this.particularsinstallationMainConnectionverified = particularsinstallationMainConnectionverified;
        }

        /**
         * The maximum demand value is set separately from its unit.
         */
        public void setParticularsinstallationMaximumdemand(String particularsinstallationMaximumdemand) {
            this.particularsinstallationMaximumdemand = particularsinstallationMaximumdemand;
        }

        public void setParticularsinstallationMaximumdemandUnit(String particularsinstallationMaximumdemandUnit) {
            this.particularsinstallationMaximumdemandUnit = particularsinstallationMaximumdemandUnit;
        }

        public void setParticularsinstallationMeasuredoperatingtime(String particularsinstallationMeasuredoperatingtime) {
            this.particularsinstallationMeasuredoperatingtime = particularsinstallationMeasuredoperatingtime;
        }

        public void setParticularsinstallationMeasurement(String particularsinstallationMeasurement) {
            this.particularsinstallationMeasurement = particularsinstallationMeasurement;
        }

        public void setParticularsinstallationOilinstallationpipes(int particularsinstallationOilinstallationpipes) {
            this.particularsinstallationOilinstallationpipes = particularsinstallationOilinstallationpipes;
        }

        public void setParticularsinstallationOtherservices(String particularsinstallationOtherservices) {
            this.particularsinstallationOtherservices = particularsinstallationOtherservices;
        }

        public void setParticularsinstallationPoles(String particularsinstallationPoles) {
            this.particularsinstallationPoles = particularsinstallationPoles;
        }

        public void setParticularsinstallationProtectivemeasures(String particularsinstallationProtectivemeasures) {
            this.particularsinstallationProtectivemeasures = particularsinstallationProtectivemeasures;
        }

        public void setParticularsinstallationRatedresidualOperatingcurrent(String particularsinstallationRatedresidualOperatingcurrent) {
            this.particularsinstallationRatedresidualOperatingcurrent = particularsinstallationRatedresidualOperatingcurrent;
        }

        public void setParticularsinstallationRatedtimedelay(String particularsinstallationRatedtimedelay) {
            this.particularsinstallationRatedtimedelay = particularsinstallationRatedtimedelay;
        }

        public void setParticularsinstallationResistanceearth(String particularsinstallationResistanceearth) {
            this.particularsinstallationResistanceearth = particularsinstallationResistanceearth;
        }

        /**
         * Stores the structural steel flag as an int; 0 when never called.
         */
        public void setParticularsinstallationStructuralsteel(int particularsinstallationStructuralsteel) {
            this.particularsinstallationStructuralsteel = particularsinstallationStructuralsteel;
        }

        public void setParticularsinstallationSupplyconductorcsa(String particularsinstallationSupplyconductorcsa) {
            this.particularsinstallationSupplyconductorcsa = particularsinstallationSupplyconductorcsa;
        }

        public void setParticularsinstallationSupplyconductorsmaterial(String particularsinstallationSupplyconductorsmaterial) {
            this.particularsinstallationSupplyconductorsmaterial = particularsinstallationSupplyconductorsmaterial;
        }

        public void setParticularsinstallationType(String particularsinstallationType) {
            this.particularsinstallationType = particularsinstallationType;
        }

        public void setParticularsinstallationTypeBsEn(String particularsinstallationTypeBsEn) {
            this.particularsinstallationTypeBsEn = particularsinstallationTypeBsEn;
        }

        public void setParticularsinstallationVoltagerating(String particularsinstallationVoltagerating) {
            this.particularsinstallationVoltagerating = particularsinstallationVoltagerating;
        }

        public void setParticularsinstallationWaterinstallationpipes(int particularsinstallationWaterinstallationpipes) {
            this.particularsinstallationWaterinstallationpipes = particularsinstallationWaterinstallationpipes;
        }

        /**
         * Fields for the accessors above, all with package access. Strings start as null and ints
         * start as 0.
         */
        String particularsinstallationCurrentrating;
        int particularsinstallationDistributorsfacility;
        String particularsinstallationEarthingConductorcsa;
        String particularsinstallationEarthingConductormaterial;
        int particularsinstallationEarthingConnectionverified;
        String particularsinstallationFusedeviceRatingsetting;
        int particularsinstallationGasinstallationpipes;
        int particularsinstallationInstallationearthelectrode;
        int particularsinstallationLightningprotection;
        String particularsinstallationLocation;
        String particularsinstallationMainConductorcsa;
        String particularsinstallationMainCondutormaterial;
        int particularsinstallationMainConnectionverified;
        String particularsinstallationMaximumdemand;
        String particularsinstallationMaximumdemandUnit;
        String particularsinstallationMeasuredoperatingtime;
        String particularsinstallationMeasurement;
        int particularsinstallationOilinstallationpipes;
        String particularsinstallationOtherservices;
        String particularsinstallationPoles;
        String particularsinstallationProtectivemeasures;
        String particularsinstallationRatedresidualOperatingcurrent;
        String particularsinstallationRatedtimedelay;
        String particularsinstallationResistanceearth;
        int particularsinstallationStructuralsteel;
        String particularsinstallationSupplyconductorcsa;
        String particularsinstallationSupplyconductorsmaterial;
        String particularsinstallationType;
        String particularsinstallationTypeBsEn;
        String particularsinstallationVoltagerating;
        int particularsinstallationWaterinstallationpipes;

    }

    /**
     * Record for one appliance with 11 String fields and setters only. getPATApplianceMaps returns
     * a new, empty instance every time, so each appliance needs its own call.
     */
    public class PATApplianceMaps implements Serializable {
        String applianceid;
        /**
         * The underscore in this field name is repeated in its setter, setAppliance_class. Any
         * lookup by name must use that exact spelling.
         */
        String appliance_class;
        String descriptionText;
        String fuserating;
        String location;
        /**
         * The tester field is free text; no identity check happens here.
         */
        String pattester;
        /**
         * Retest date, retest period and test date are stored independently. Nothing computes the
         * retest date from the other two.
         */
        String retestdate;
        String retestperiod;
        /**
         * Serial numbers are text, so leading zeros and letters are kept.
         */
        String serialnumber;
        String site;
        String testdate;

        /**
         * Each setter assigns its argument unchanged; null clears the field.
         */
        public void setAppliance_class(String appliance_class) {
            this.appliance_class = appliance_class;
        }

        public void setApplianceid(String applianceid) {
            this.applianceid = applianceid;
        }

        public void setDescriptionText(String descriptionText) {
            this.descriptionText = descriptionText;
        }

        public void setFuserating(String fuserating) {
            this.fuserating = fuserating;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setPattester(String pattester) {
            this.pattester = pattester;
        }

        /**
         * Setting the retest date does not change the retest period or the test date.
         */
        public void setRetestdate(String retestdate) {
            this.retestdate = retestdate;
        }

        public void setRetestperiod(String retestperiod) {
            this.retestperiod = retestperiod;
        }

        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }

        public void setSite(String site) {
            this.site = site;
        }

        /**
         * The test date is text and is not parsed.
         */
        public void setTestdate(String testdate) {
            this.testdate = testdate;
        }
    }

    /**
     * Per-circuit record for the domestic flow with 25 fields: 23 Strings and the ints polarity
     * and testbuttonoperation. Each field has a matching getter and setter. getDEICircuitMap
     * returns a new instance on every call.
     */
    public class CertificateCircuitDEIMaps implements Serializable {

        /**
         * The two int fields start as 0; as an int cannot be null, an unset value and an explicit
         * 0 cannot be told apart.
         */
        int polarity;
        int testbuttonoperation;
        /**
         * The String fields are free text. Readings such as r1r2, r2 and rnneutral are stored as
         * given and never computed from one another.
         */
        String bsen;
        String circuitcpc;
        String circuitdescription;
        String circuitlive;
        String circuittype;
        String circuitzspermitted;
        /**
         * Disconnection time, disconnection time at 5 and maximum disconnection time are three
         * independent Strings.
         */
        String disconnectiontime;
        String disconnectiontimeat5;
        String liveearth;
        String livelive;
        String maximumdisconnectiontime;
        String maximummeasuredearthfault;
        /**
         * The number of points served is a String, so any text is accepted, not just digits.
         */
        String numberpointsserved;
        String operatingcurrent;
        String r1line;
        String r1r2;
        String r2;
        String r2cpc;
        String rating;
        String referencemethod;
        String rnneutral;
        String capacity;
        String typeofwiring;

        /**
         * Start of the getter block, listed in roughly alphabetical order. Each returns its field
         * directly.
         */
        public String getBsen() {
            return bsen;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getCircuitcpc() {
            return circuitcpc;
        }

        public String getCircuitdescription() {
            return circuitdescription;
        }

        public String getCircuitlive() {
            return circuitlive;
        }

        public String getCircuittype() {
            return circuittype;
        }

        public String getCircuitzspermitted() {
            return circuitzspermitted;
        }

        public String getDisconnectiontime() {
            return disconnectiontime;
        }

        public String getDisconnectiontimeat5() {
            return disconnectiontimeat5;
        }

        public String getLiveearth() {
            return liveearth;
        }

        public String getLivelive() {
            return livelive;
        }

        public String getMaximumdisconnectiontime() {
            return maximumdisconnectiontime;
        }

        public String getMaximummeasuredearthfault() {
            return maximummeasuredearthfault;
        }

        public String getNumberpointsserved() {
            return numberpointsserved;
        }

        public String getOperatingcurrent() {
            return operatingcurrent;
        }

        /**
         * Returns the int polarity, 0 when never set.
         */
        public int getPolarity() {
            return polarity;
        }

        public String getR1line() {
            return r1line;
        }

        /**
         * Returns the r1r2 text as stored; it is not worked out from r1line or r2.
         */
        public String getR1r2() {
            return r1r2;
        }

        public String getR2() {
            return r2;
        }

        public String getR2cpc() {
            return r2cpc;
        }

        public String getRating() {
            return rating;
        }

        public String getReferencemethod() {
            return referencemethod;
        }

        public String getRnneutral() {
            return rnneutral;
        }

        /**
         * Returns the test-button int, 0 when unset.
         */
        public int getTestbuttonoperation() {
            return testbuttonoperation;
        }

        public String getTypeofwiring() {
            return typeofwiring;
        }

        /**
         * Start of the setter block. Setters assign without validation; Strings may be null.
         */
        public void setBsen(String bsen) {
            this.bsen = bsen;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }

        public void setCircuitcpc(String circuitcpc) {
            this.circuitcpc = circuitcpc;
        }

        public void setCircuitdescription(String circuitdescription) {
            this.circuitdescription = circuitdescription;
        }

        public void setCircuitlive(String circuitlive) {
            this.circuitlive = circuitlive;
        }

        public void setCircuittype(String circuittype) {
            this.circuittype = circuittype;
        }

        public void setCircuitzspermitted(String circuitzspermitted) {
            this.circuitzspermitted = circuitzspermitted;
        }

        public void setDisconnectiontime(String disconnectiontime) {
            this.disconnectiontime = disconnectiontime;
        }

        public void setDisconnectiontimeat5(String disconnectiontimeat5) {
            this.disconnectiontimeat5 = disconnectiontimeat5;
        }

        public void setLiveearth(String liveearth) {
            this.liveearth = liveearth;
        }

        public void setLivelive(String livelive) {
            this.livelive = livelive;
        }

        public void setMaximumdisconnectiontime(String maximumdisconnectiontime) {
            this.maximumdisconnectiontime = maximumdisconnectiontime;
        }

        public void setMaximummeasuredearthfault(String maximummeasuredearthfault) {
            this.maximummeasuredearthfault = maximummeasuredearthfault;
        }

        public void setNumberpointsserved(String numberpointsserved) {
            this.numberpointsserved = numberpointsserved;
        }

        public void setOperatingcurrent(String operatingcurrent) {
            this.operatingcurrent = operatingcurrent;
        }

        /**
         * Stores any int for polarity with no range check.
         */
        public void setPolarity(int polarity) {
            this.polarity = polarity;
        }

        public void setR1line(String r1line) {
            this.r1line = r1line;
        }

        /**
         * Setting r1r2 does not change r1line, r2 or r2cpc.
         */
        public void setR1r2(String r1r2) {
            this.r1r2 = r1r2;
        }

        public void setR2(String r2) {
            this.r2 = r2;
        }

        public void setR2cpc(String r2cpc) {
            this.r2cpc = r2cpc;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setReferencemethod(String referencemethod) {
            this.referencemethod = referencemethod;
        }

        public void setRnneutral(String rnneutral) {
            this.rnneutral = rnneutral;
        }

        /**
         * Stores the test-button result; any int is accepted.
         */
        public void setTestbuttonoperation(int testbuttonoperation) {
            this.testbuttonoperation = testbuttonoperation;
        }

        public void setTypeofwiring(String typeofwiring) {
            this.typeofwiring = typeofwiring;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 6. It holds 21 int outcomes, each with a getter and a setter. Unlike the DEICR
     * inspection records, it has no comment Strings, only one int per item.
     */
    public class CertificateDomesticElectricalInstallation6Keys implements Serializable {

        /**
         * All 21 fields start at 0, so a new record reads 0 for every item until its setters run.
         */
        int accessoriesnotdamagedsecurelyfixed;
        int adequacyconductorcurrent;
        int adequacycorrecttermination;
        int cableinstallationmethods;
        /**
         * The three concealed-cable items (under floors, in walls, in walls with metal) are
         * separate ints.
         */
        int cablesconcealedunderfloors;
        int cablesconcealedwalls;
        int cablesconcealedwallsmetal;
        int cablescorrectlyerected;
        int conductorscorrectlyconnected;
        int conductorsidentifiedbycolour;
        /**
         * The emergency, firefighter and functional switch items each have their own int.
         */
        int emergencyswitches;
        int firefighterswitches;
        int functionalswitchescontrolparts;
        int insulationconductorvisibleoutside;
        int mobileequipmentcurrentrating;
        int nonsheathedcablesenclosed;
        int provisionfirebarriers;
        int segregationcircuits;
        int singlepoledevicesswitching;
        int socketoutletsrated;
        int switchingoffmechanicalmaintenance;

        /**
         * The getters return each int unchanged, with no default substituted for 0.
         */
        public int getAccessoriesnotdamagedsecurelyfixed() {
            return accessoriesnotdamagedsecurelyfixed;
        }

        public int getAdequacyconductorcurrent() {
            return adequacyconductorcurrent;
        }

        public int getAdequacycorrecttermination() {
            return adequacycorrecttermination;
        }

        public int getCableinstallationmethods() {
            return cableinstallationmethods;
        }

        public int getCablesconcealedunderfloors() {
            return cablesconcealedunderfloors;
        }

        public int getCablesconcealedwalls() {
            return cablesconcealedwalls;
        }

        public int getCablesconcealedwallsmetal() {
            return cablesconcealedwallsmetal;
        }

        public int getCablescorrectlyerected() {
            return cablescorrectlyerected;
        }

        public int getConductorscorrectlyconnected() {
            return conductorscorrectlyconnected;
        }

        public int getConductorsidentifiedbycolour() {
            return conductorsidentifiedbycolour;
        }

        /**
         * Returns the emergency switch outcome; 0 when unset.
         */
        public int getEmergencyswitches() {
            return emergencyswitches;
        }

        public int getFirefighterswitches() {
            return firefighterswitches;
        }

        public int getFunctionalswitchescontrolparts() {
            return functionalswitchescontrolparts;
        }

        public int getInsulationconductorvisibleoutside() {
            return insulationconductorvisibleoutside;
        }

        public int getMobileequipmentcurrentrating() {
            return mobileequipmentcurrentrating;
        }

        public int getNonsheathedcablesenclosed() {
            return nonsheathedcablesenclosed;
        }

        public int getProvisionfirebarriers() {
            return provisionfirebarriers;
        }

        public int getSegregationcircuits() {
            return segregationcircuits;
        }

        public int getSinglepoledevicesswitching() {
            return singlepoledevicesswitching;
        }

        public int getSocketoutletsrated() {
            return socketoutletsrated;
        }

        public int getSwitchingoffmechanicalmaintenance() {
            return switchingoffmechanicalmaintenance;
        }

        /**
         * Setters assign any int without validation. For example, setting 3 and then 1 leaves 1.
         */
        public void setAccessoriesnotdamagedsecurelyfixed(int accessoriesnotdamagedsecurelyfixed) {
            this.accessoriesnotdamagedsecurelyfixed = accessoriesnotdamagedsecurelyfixed;
        }

        public void setAdequacyconductorcurrent(int adequacyconductorcurrent) {
            this.adequacyconductorcurrent = adequacyconductorcurrent;
        }

        public void setAdequacycorrecttermination(int adequacycorrecttermination) {
            this.adequacycorrecttermination = adequacycorrecttermination;
        }

        public void setCableinstallationmethods(int cableinstallationmethods) {
            this.cableinstallationmethods = cableinstallationmethods;
        }

        public void setCablesconcealedunderfloors(int cablesconcealedunderfloors) {
            this.cablesconcealedunderfloors = cablesconcealedunderfloors;
        }

        public void setCablesconcealedwalls(int cablesconcealedwalls) {
            this.cablesconcealedwalls = cablesconcealedwalls;
        }

        public void setCablesconcealedwallsmetal(int cablesconcealedwallsmetal) {
            this.cablesconcealedwallsmetal = cablesconcealedwallsmetal;
        }

        public void setCablescorrectlyerected(int cablescorrectlyerected) {
            this.cablescorrectlyerected = cablescorrectlyerected;
        }

        public void setConductorscorrectlyconnected(int conductorscorrectlyconnected) {
            this.conductorscorrectlyconnected = conductorscorrectlyconnected;
        }

        public void setConductorsidentifiedbycolour(int conductorsidentifiedbycolour) {
            this.conductorsidentifiedbycolour = conductorsidentifiedbycolour;
        }

        public void setEmergencyswitches(int emergencyswitches) {
            this.emergencyswitches = emergencyswitches;
        }

        /**
         * Sets the firefighter switch outcome only.
         */
        public void setFirefighterswitches(int firefighterswitches) {
            this.firefighterswitches = firefighterswitches;
        }

        public void setFunctionalswitchescontrolparts(int functionalswitchescontrolparts) {
            this.functionalswitchescontrolparts = functionalswitchescontrolparts;
        }

        public void setInsulationconductorvisibleoutside(int insulationconductorvisibleoutside) {
            this.insulationconductorvisibleoutside = insulationconductorvisibleoutside;
        }

        public void setMobileequipmentcurrentrating(int mobileequipmentcurrentrating) {
            this.mobileequipmentcurrentrating = mobileequipmentcurrentrating;
        }

        public void setNonsheathedcablesenclosed(int nonsheathedcablesenclosed) {
            this.nonsheathedcablesenclosed = nonsheathedcablesenclosed;
        }

        public void setProvisionfirebarriers(int provisionfirebarriers) {
            this.provisionfirebarriers = provisionfirebarriers;
        }

        public void setSegregationcircuits(int segregationcircuits) {
            this.segregationcircuits = segregationcircuits;
        }

        public void setSinglepoledevicesswitching(int singlepoledevicesswitching) {
            this.singlepoledevicesswitching = singlepoledevicesswitching;
        }

        public void setSocketoutletsrated(int socketoutletsrated) {
            this.socketoutletsrated = socketoutletsrated;
        }

        /**
         * The last setter in this record.
         */
        public void setSwitchingoffmechanicalmaintenance(int switchingoffmechanicalmaintenance) {
            this.switchingoffmechanicalmaintenance = switchingoffmechanicalmaintenance;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 7. It has 14 int outcomes and two Strings. Each field has a getter and a setter.
     */
    public class CertificateDomesticElectricalInstallation7Keys implements Serializable {

        /**
         * The first 12 ints are single-item outcomes, and each defaults to 0.
         */
        int accessoriescontrolgear;
        int adequacyworkingspace;
        int currentusingequipmentposition;
        int equipmentexternalinfluences;
        int equipmentnotdamagedsecurelyfixed;
        int installedminimisebuildup;
        int lowvoltagesocketoutlets;
        int provisionoverloadundervoltageprotection;
        int rcdprotectionlvcircuits;
        int shaversocketscomplybsen;
        int supplementarybondingconductors;
        int usedprotectivemeasure;
        /**
         * These two ints are outcomes for the two special-installation entries named by the
         * Strings below.
         */
        int specialinstallation1outcome;
        int specialinstallation2outcome;

        /**
         * The names of the two special-installation items are free text; they start as null and
         * are stored apart from their outcomes.
         */
        String specialinstallation1;
        String specialinstallation2;

        /**
         * Getters return each field directly.
         */
        public int getAccessoriescontrolgear() {
            return accessoriescontrolgear;
        }

        public int getAdequacyworkingspace() {
            return adequacyworkingspace;
        }

        public int getCurrentusingequipmentposition() {
            return currentusingequipmentposition;
        }

        public int getEquipmentexternalinfluences() {
            return equipmentexternalinfluences;
        }

        public int getEquipmentnotdamagedsecurelyfixed() {
            return equipmentnotdamagedsecurelyfixed;
        }

        public int getInstalledminimisebuildup() {
            return installedminimisebuildup;
        }

        public int getLowvoltagesocketoutlets() {
            return lowvoltagesocketoutlets;
        }

        public int getProvisionoverloadundervoltageprotection() {
            return provisionoverloadundervoltageprotection;
        }

        public int getRcdprotectionlvcircuits() {
            return rcdprotectionlvcircuits;
        }

        public int getShaversocketscomplybsen() {
            return shaversocketscomplybsen;
        }

        /**
         * Returns the first special-installation name, null until set. Its outcome comes from
         * getSpecialinstallation1outcome.
         */
        public String getSpecialinstallation1() {
            return specialinstallation1;
        }

        public int getSpecialinstallation1outcome() {
            return specialinstallation1outcome;
        }

        public String getSpecialinstallation2() {
            return specialinstallation2;
        }

        /**
         * Returns the second special-installation outcome, 0 if never set.
         */
        public int getSpecialinstallation2outcome() {
            return specialinstallation2outcome;
        }

        public int getSupplementarybondingconductors() {
            return supplementarybondingconductors;
        }

        public int getUsedprotectivemeasure() {
            return usedprotectivemeasure;
        }

        /**
         * Setters start here; each writes one field with no validation.
         */
        public void setAccessoriescontrolgear(int accessoriescontrolgear) {
            this.accessoriescontrolgear = accessoriescontrolgear;
        }

        public void setAdequacyworkingspace(int adequacyworkingspace) {
            this.adequacyworkingspace = adequacyworkingspace;
        }

        public void setCurrentusingequipmentposition(int currentusingequipmentposition) {
            this.currentusingequipmentposition = currentusingequipmentposition;
        }

        public void setEquipmentexternalinfluences(int equipmentexternalinfluences) {
            this.equipmentexternalinfluences = equipmentexternalinfluences;
        }

        public void setEquipmentnotdamagedsecurelyfixed(int equipmentnotdamagedsecurelyfixed) {
            this.equipmentnotdamagedsecurelyfixed = equipmentnotdamagedsecurelyfixed;
        }

        public void setInstalledminimisebuildup(int installedminimisebuildup) {
            this.installedminimisebuildup = installedminimisebuildup;
        }

        public void setLowvoltagesocketoutlets(int lowvoltagesocketoutlets) {
            this.lowvoltagesocketoutlets = lowvoltagesocketoutlets;
        }

        public void setProvisionoverloadundervoltageprotection(int provisionoverloadundervoltageprotection) {
            this.provisionoverloadundervoltageprotection = provisionoverloadundervoltageprotection;
        }

        public void setRcdprotectionlvcircuits(int rcdprotectionlvcircuits) {
            this.rcdprotectionlvcircuits = rcdprotectionlvcircuits;
        }

        public void setShaversocketscomplybsen(int shaversocketscomplybsen) {
            this.shaversocketscomplybsen = shaversocketscomplybsen;
        }

        /**
         * Setting the special-installation name does not set its outcome; each needs its own call.
         */
        public void setSpecialinstallation1(String specialinstallation1) {
            this.specialinstallation1 = specialinstallation1;
        }

        public void setSpecialinstallation1outcome(int specialinstallation1outcome) {
            this.specialinstallation1outcome = specialinstallation1outcome;
        }

        public void setSpecialinstallation2(String specialinstallation2) {
            this.specialinstallation2 = specialinstallation2;
        }

        public void setSpecialinstallation2outcome(int specialinstallation2outcome) {
            this.specialinstallation2outcome = specialinstallation2outcome;
        }

        public void setSupplementarybondingconductors(int supplementarybondingconductors) {
            this.supplementarybondingconductors = supplementarybondingconductors;
        }

        public void setUsedprotectivemeasure(int usedprotectivemeasure) {
            this.usedprotectivemeasure = usedprotectivemeasure;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 8. It has 12 int outcomes, each with a getter and a setter.
     */
    public class CertificateDomesticElectricalInstallation8Keys implements Serializable {

        /**
         * All outcomes start at 0, and any int is accepted by the setters.
         */
        int continuityprotectiveconductors;
        /**
         * The polarity outcome here is named deipolarity; its getter and setter use the same
         * spelling.
         */
        int deipolarity;
        int earthelectrodresistance;
        int earthfaultloopimpedance;
        int externalearthfaultloop;
        int finalcircuitconductors;
        int functionaltestingassemblies;
        int insulationresistanceliveconductors;
        int operationresidualcurrentdevice;
        int resistanceliveconductorsearth;
        int verificationphasesequence;
        int verificationvoltagedrop;

        /**
         * Getters return the stored int directly.
         */
        public int getContinuityprotectiveconductors() {
            return continuityprotectiveconductors;
        }

        public int getDeipolarity() {
            return deipolarity;
        }

        public int getEarthelectrodresistance() {
            return earthelectrodresistance;
        }

        public int getEarthfaultloopimpedance() {
            return earthfaultloopimpedance;
        }

        public int getExternalearthfaultloop() {
            return externalearthfaultloop;
        }

        public int getFinalcircuitconductors() {
            return finalcircuitconductors;
        }

        public int getFunctionaltestingassemblies() {
            return functionaltestingassemblies;
        }

        public int getInsulationresistanceliveconductors() {
            return insulationresistanceliveconductors;
        }

        /**
         * Returns the RCD operation outcome, 0 when unset.
         */
        public int getOperationresidualcurrentdevice() {
            return operationresidualcurrentdevice;
        }

        public int getResistanceliveconductorsearth() {
            return resistanceliveconductorsearth;
        }

        public int getVerificationphasesequence() {
            return verificationphasesequence;
        }

        public int getVerificationvoltagedrop() {
            return verificationvoltagedrop;
        }

        /**
         * Setters assign directly; setting one outcome leaves the others unchanged.
         */
        public void setContinuityprotectiveconductors(int continuityprotectiveconductors) {
            this.continuityprotectiveconductors = continuityprotectiveconductors;
        }

        public void setDeipolarity(int deipolarity) {
            this.deipolarity = deipolarity;
        }

        public void setEarthelectrodresistance(int earthelectrodresistance) {
            this.earthelectrodresistance = earthelectrodresistance;
        }

        public void setEarthfaultloopimpedance(int earthfaultloopimpedance) {
            this.earthfaultloopimpedance = earthfaultloopimpedance;
        }

        public void setExternalearthfaultloop(int externalearthfaultloop) {
            this.externalearthfaultloop = externalearthfaultloop;
        }

        public void setFinalcircuitconductors(int finalcircuitconductors) {
            this.finalcircuitconductors = finalcircuitconductors;
        }

        public void setFunctionaltestingassemblies(int functionaltestingassemblies) {
            this.functionaltestingassemblies = functionaltestingassemblies;
        }

        public void setInsulationresistanceliveconductors(int insulationresistanceliveconductors) {
            this.insulationresistanceliveconductors = insulationresistanceliveconductors;
        }

        public void setOperationresidualcurrentdevice(int operationresidualcurrentdevice) {
            this.operationresidualcurrentdevice = operationresidualcurrentdevice;
        }

        public void setResistanceliveconductorsearth(int resistanceliveconductorsearth) {
            this.resistanceliveconductorsearth = resistanceliveconductorsearth;
        }

        public void setVerificationphasesequence(int verificationphasesequence) {
            this.verificationphasesequence = verificationphasesequence;
        }

        /**
         * The last setter in this record.
         */
        public void setVerificationvoltagedrop(int verificationvoltagedrop) {
            this.verificationvoltagedrop = verificationvoltagedrop;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 10. It has seven String fields with setters only and no getters, so the values
     * are read through the package-access fields.
     */
    public class CertificateDomesticElectricalInstallation10Keys implements Serializable {

        /**
         * Each field is free text that starts as null. The names differ from the DEICR screen 10
         * record, so the two records cannot be mapped onto each other by field name.
         */
        String boardearthelectroderesistance;
        String continuity;
        String earthfaultloop;
        String instructionset;
        String multifunctional;
        String rcd;
        String testinstrumentsIr;

        /**
         * Each setter copies its argument unchanged; null is accepted.
         */
        public void setBoardearthelectroderesistance(String boardearthelectroderesistance) {
            this.boardearthelectroderesistance = boardearthelectroderesistance;
        }

        public void setContinuity(String continuity) {
            this.continuity = continuity;
        }

        public void setEarthfaultloop(String earthfaultloop) {
            this.earthfaultloop = earthfaultloop;
        }

        /**
         * Stores the instruction-set text exactly as given.
         */
        public void setInstructionset(String instructionset) {
            this.instructionset = instructionset;
        }

        public void setMultifunctional(String multifunctional) {
            this.multifunctional = multifunctional;
        }

        public void setRcd(String rcd) {
            this.rcd = rcd;
        }

        public void setTestinstrumentsIr(String testinstrumentsIr) {
            this.testinstrumentsIr = testinstrumentsIr;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 2. It mixes String values with int option fields, and every field has a getter
     * and a setter.
     */
    public class CertificateDomesticElectricalInstallation2Keys implements Serializable {
        /**
         * The nominal frequency and the two nominal voltages are separate Strings and are not
         * parsed.
         */
        String nominalfrequency;
        String nominalvoltageuo;
        String nominalvoltageu;
        String externalloopimpedance;
        String methodofmeasurement;
        /**
         * The four phase-and-wire options are independent ints, so more than one can be non-zero
         * at once.
         */
        int onephasethreewire;
        int onephasetwowire;
        int threephasefourwire;
        int threephasethreewire;

        /**
         * These three int fields default to 0 and are independent of one another; setting one does
         * not clear the others.
         */
        int tt;
        int tncs;
        int tns;
        /**
         * Type comments and the type BS value are free-text Strings.
         */
        String typecomments;
        String typebsvalue;

        /**
         * The distributor's facility and installation earth electrode are int fields and may both
         * be set.
         */
        int distributorsfacility;
        int installationearthelectrode;
        String location;
        String othervalue;
        /**
         * The prospective fault, resistance, short-circuit capacity and rated current values are
         * Strings and are not compared or parsed.
         */
        String prospectivefault;
        String resistance;
        String shortcircuitcapacity;
        String ratedcurrentvalue;
        /**
         * The supply polarity confirmation is an int that starts at 0.
         */
        int confirmationsupplypolarity;

        /**
         * Getters return each field directly without transformation.
         */
        public String getNominalfrequency() {
            return nominalfrequency;
        }

        public String getNominalvoltageuo() {
            return nominalvoltageuo;
        }

        public String getNominalvoltageu() {
            return nominalvoltageu;
        }

        public String getExternalloopimpedance() {
            return externalloopimpedance;
        }

        public String getMethodofmeasurement() {
            return methodofmeasurement;
        }

        public int getOnephasethreewire() {
            return onephasethreewire;
        }

        public int getOnephasetwowire() {
            return onephasetwowire;
        }

        public int getThreephasefourwire() {
            return threephasefourwire;
        }

        public int getThreephasethreewire() {
            return threephasethreewire;
        }

        /**
         * Returns the int as stored.
         */
        public int getTt() {
            return tt;
        }

        public int getTncs() {
            return tncs;
        }

        public int getTns() {
            return tns;
        }

        public String getTypecomments() {
            return typecomments;
        }

        public String getTypebsvalue() {
            return typebsvalue;
        }

        public int getDistributorsfacility() {
            return distributorsfacility;
        }

        public int getInstallationearthelectrode() {
            return installationearthelectrode;
        }

        public String getLocation() {
            return location;
        }

        public String getOthervalue() {
            return othervalue;
        }

        public String getProspectivefault() {
            return prospectivefault;
        }

        public String getResistance() {
            return resistance;
        }

        public String getShortcircuitcapacity() {
            return shortcircuitcapacity;
        }

        public String getRatedcurrentvalue() {
            return ratedcurrentvalue;
        }

        /**
         * Returns the polarity confirmation, 0 when unset.
         */
        public int getConfirmationsupplypolarity() {
            return confirmationsupplypolarity;
        }

        /**
         * Start of the setters. Each assigns one field without validation.
         */
        public void setNominalfrequency(String nominalfrequency) {
            this.nominalfrequency = nominalfrequency;
        }

        public void setNominalvoltageuo(String nominalvoltageuo) {
            this.nominalvoltageuo = nominalvoltageuo;
        }

        public void setNominalvoltageu(String nominalvoltageu) {
            this.nominalvoltageu = nominalvoltageu;
        }

        public void setExternalloopimpedance(String externalloopimpedance) {
            this.externalloopimpedance = externalloopimpedance;
        }

        public void setMethodofmeasurement(String methodofmeasurement) {
            this.methodofmeasurement = methodofmeasurement;
        }

        /**
         * Setting one phase-and-wire option does not reset the others.
         */
        public void setOnephasethreewire(int onephasethreewire) {
            this.onephasethreewire = onephasethreewire;
        }

        public void setOnephasetwowire(int onephasetwowire) {
            this.onephasetwowire = onephasetwowire;
        }

        public void setThreephasefourwire(int threephasefourwire) {
            this.threephasefourwire = threephasefourwire;
        }

        public void setThreephasethreewire(int threephasethreewire) {
            this.threephasethreewire = threephasethreewire;
        }

        public void setTt(int tt) {
            this.tt = tt;
        }

        public void setTncs(int tncs) {
            this.tncs = tncs;
        }

        public void setTns(int tns) {
            this.tns = tns;
        }

        public void setTypecomments(String typecomments) {
            this.typecomments = typecomments;
        }

        public void setTypebsvalue(String typebsvalue) {
            this.typebsvalue = typebsvalue;
        }

        /**
         * Stores the distributor's facility flag; the earth electrode flag is unaffected.
         */
        public void setDistributorsfacility(int distributorsfacility) {
            this.distributorsfacility = distributorsfacility;
        }

        public void setInstallationearthelectrode(int installationearthelectrode) {
            this.installationearthelectrode = installationearthelectrode;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setOthervalue(String othervalue) {
            this.othervalue = othervalue;
        }

        public void setProspectivefault(String prospectivefault) {
            this.prospectivefault = prospectivefault;
        }

        public void setResistance(String resistance) {
            this.resistance = resistance;
        }

        public void setShortcircuitcapacity(String shortcircuitcapacity) {
            this.shortcircuitcapacity = shortcircuitcapacity;
        }

        public void setRatedcurrentvalue(String ratedcurrentvalue) {
            this.ratedcurrentvalue = ratedcurrentvalue;
        }

        /**
         * The last setter in this record.
         */
        public void setConfirmationsupplypolarity(int confirmationsupplypolarity) {
            this.confirmationsupplypolarity = confirmationsupplypolarity;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 3. It holds String values and int flags, each with a getter and a setter.
     */
    public class CertificateDomesticElectricalInstallation3Keys implements Serializable {
        /**
         * The first ten Strings are device ratings, measurements and counts, all kept as text and
         * not parsed.
         */
        String fuseratingsettingvalue;
        String typebavalue;
        String voltageratingvalue;
        String currentratingvalue;
        String protectivemeasuresshock;
        /**
         * The measured value here is a String, so any text, including units, is stored.
         */
        String measuredze;
        String measuredoperatingtime;
        String ratedresidualoperating;
        String ratedtimedelay;
        /**
         * The number of poles is text, not an int.
         */
        String numberpoles;

        String conductorcsa;
        String conductormaterial;
        /**
         * The maximum demand value and its units are separate Strings and are not checked against
         * each other.
         */
        String maximumdemandloadvalue;
        String maximumdemandunits;
        String supplyconductorcsa;
        String supplyconductorsmaterial;
        /**
         * The lightning, gas, oil, water and structural steel entries are five independent ints
         * that start at 0.
         */
        int lightningprotection;
        int gasinstallationpipes;
        int oilinstallationpipes;
        int waterinstallationpipe;
        int structuralsteel;
        String otherservices;
        /**
         * connectionverified and mainconnectionverified are separate ints, each with its own
         * conductor csa and material Strings.
         */
        int connectionverified;
        String mainconductorcsa;
        String mainconductormaterial;
        int mainconnectionverified;

        /**
         * Getters return each field as stored.
         */
        public String getFuseratingsettingvalue() {
            return fuseratingsettingvalue;
        }

        public String getTypebavalue() {
            return typebavalue;
        }

        public String getVoltageratingvalue() {
            return voltageratingvalue;
        }

        public String getCurrentratingvalue() {
            return currentratingvalue;
        }

        public String getProtectivemeasuresshock() {
            return protectivemeasuresshock;
        }

        public String getMeasuredze() {
            return measuredze;
        }

        public String getMeasuredoperatingtime() {
            return measuredoperatingtime;
        }

        public String getRatedresidualoperating() {
            return ratedresidualoperating;
        }

        public String getRatedtimedelay() {
            return ratedtimedelay;
        }

        public String getNumberpoles() {
            return numberpoles;
        }

        public String getConductorcsa() {
            return conductorcsa;
        }

        public String getConductormaterial() {
            return conductormaterial;
        }

        public String getMaximumdemandloadvalue() {
            return maximumdemandloadvalue;
        }

        public String getMaximumdemandunits() {
            return maximumdemandunits;
        }

        public String getSupplyconductorcsa() {
            return supplyconductorcsa;
        }

        public String getSupplyconductorsmaterial() {
            return supplyconductorsmaterial;
        }

        /**
         * Returns the lightning protection flag, 0 when unset.
         */
        public int getLightningprotection() {
            return lightningprotection;
        }

        public int getGasinstallationpipes() {
            return gasinstallationpipes;
        }

        public int getOilinstallationpipes() {
            return oilinstallationpipes;
        }

        public int getWaterinstallationpipe() {
            return waterinstallationpipe;
        }

        public int getStructuralsteel() {
            return structuralsteel;
        }

        public String getOtherservices() {
            return otherservices;
        }

        /**
         * Returns the general connection-verified flag; the main one has its own getter.
         */
        public int getConnectionverified() {
            return connectionverified;
        }

        public String getMainconductorcsa() {
            return mainconductorcsa;
        }

        public String getMainconductormaterial() {
            return mainconductormaterial;
        }

        public int getMainconnectionverified() {
            return mainconnectionverified;
        }


        /**
         * Setters start here; each assigns directly.
         */
        public void setFuseratingsettingvalue(String fuseratingsettingvalue) {
            this.fuseratingsettingvalue = fuseratingsettingvalue;
        }

        public void setTypebavalue(String typebavalue) {
            this.typebavalue = typebavalue;
        }

        public void setVoltageratingvalue(String voltageratingvalue) {
            this.voltageratingvalue = voltageratingvalue;
        }

        public void setCurrentratingvalue(String currentratingvalue) {
            this.currentratingvalue = currentratingvalue;
        }

        public void setProtectivemeasuresshock(String protectivemeasuresshock) {
            this.protectivemeasuresshock = protectivemeasuresshock;
        }

        public void setMeasuredze(String measuredze) {
            this.measuredze = measuredze;
        }

        public void setMeasuredoperatingtime(String measuredoperatingtime) {
            this.measuredoperatingtime = measuredoperatingtime;
        }

        public void setRatedresidualoperating(String ratedresidualoperating) {
            this.ratedresidualoperating = ratedresidualoperating;
        }

        public void setRatedtimedelay(String ratedtimedelay) {
            this.ratedtimedelay = ratedtimedelay;
        }

        public void setNumberpoles(String numberpoles) {
            this.numberpoles = numberpoles;
        }

        public void setConductorcsa(String conductorcsa) {
            this.conductorcsa = conductorcsa;
        }

        public void setConductormaterial(String conductormaterial) {
            this.conductormaterial = conductormaterial;
        }

        public void setMaximumdemandloadvalue(String maximumdemandloadvalue) {
            this.maximumdemandloadvalue = maximumdemandloadvalue;
        }

        public void setMaximumdemandunits(String maximumdemandunits) {
            this.maximumdemandunits = maximumdemandunits;
        }

        public void setSupplyconductorcsa(String supplyconductorcsa) {
            this.supplyconductorcsa = supplyconductorcsa;
        }

        public void setSupplyconductorsmaterial(String supplyconductorsmaterial) {
            this.supplyconductorsmaterial = supplyconductorsmaterial;
        }

        /**
         * Setting one service flag leaves the other four as they were.
         */
        public void setLightningprotection(int lightningprotection) {
            this.lightningprotection = lightningprotection;
        }

        public void setGasinstallationpipes(int gasinstallationpipes) {
            this.gasinstallationpipes = gasinstallationpipes;
        }

        public void setOilinstallationpipes(int oilinstallationpipes) {
            this.oilinstallationpipes = oilinstallationpipes;
        }

        public void setWaterinstallationpipe(int waterinstallationpipe) {
            this.waterinstallationpipe = waterinstallationpipe;
        }

        public void setStructuralsteel(int structuralsteel) {
            this.structuralsteel = structuralsteel;
        }

        public void setOtherservices(String otherservices) {
            this.otherservices = otherservices;
        }

        public void setConnectionverified(int connectionverified) {
            this.connectionverified = connectionverified;
        }

        public void setMainconductorcsa(String mainconductorcsa) {
            this.mainconductorcsa = mainconductorcsa;
        }

        public void setMainconductormaterial(String mainconductormaterial) {
            this.mainconductormaterial = mainconductormaterial;
        }

        /**
         * The last setter in this record.
         */
        public void setMainconnectionverified(int mainconnectionverified) {
            this.mainconnectionverified = mainconnectionverified;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 4. It holds 17 int outcomes, each with a getter and a setter.
     */
    public class CertificateDomesticElectricalInstallation4Keys implements Serializable {

        /**
         * The first 13 ints and the 4 after the blank line follow the same pattern: each defaults
         * to 0 and accepts any int.
         */
        int providedfaultprotection;
        int adequateswitchedsupply;
        int adequateparallelsupply;
        int earthingconductorconnection;
        int protectivebondingconductor;
        int supplementarybonding;
        int conditiondistributorearthing;
        int conditionmetering;
        int conditionisolater;
        int rcdnotexceeding;
        /**
         * The service cable, service head and tails conditions are separate outcomes.
         */
        int conditionservicecable;
        int conditionserviceahead;
        int conditiontails;

        /**
         * These four ints continue the same outcome pattern; the blank line above only separates
         * groups visually.
         */
        int installationelectrode;
        int safetyelectricalearthing;
        int insulationliveparts;
        int barriersiprating;

        /**
         * Getters return each int directly.
         */
        public int getProvidedfaultprotection() {
            return providedfaultprotection;
        }

        public int getAdequateswitchedsupply() {
            return adequateswitchedsupply;
        }

        public int getAdequateparallelsupply() {
            return adequateparallelsupply;
        }

        public int getEarthingconductorconnection() {
            return earthingconductorconnection;
        }

        public int getProtectivebondingconductor() {
            return protectivebondingconductor;
        }

        public int getSupplementarybonding() {
            return supplementarybonding;
        }

        public int getConditiondistributorearthing() {
            return conditiondistributorearthing;
        }

        public int getConditionmetering() {
            return conditionmetering;
        }

        public int getConditionisolater() {
            return conditionisolater;
        }

        public int getRcdnotexceeding() {
            return rcdnotexceeding;
        }

        public int getConditionservicecable() {
            return conditionservicecable;
        }

        /**
         * Returns the service-head outcome under the field's own spelling.
         */
        public int getConditionserviceahead() {
            return conditionserviceahead;
        }

        public int getConditiontails() {
            return conditiontails;
        }

        public int getInstallationelectrode() {
            return installationelectrode;
        }

        public int getSafetyelectricalearthing() {
            return safetyelectricalearthing;
        }

        public int getInsulationliveparts() {
            return insulationliveparts;
        }

        public int getBarriersiprating() {
            return barriersiprating;
        }

        /**
         * Setters assign without validation, and each one changes only its own field.
         */
        public void setProvidedfaultprotection(int providedfaultprotection) {
            this.providedfaultprotection = providedfaultprotection;
        }

        public void setAdequateswitchedsupply(int adequateswitchedsupply) {
            this.adequateswitchedsupply = adequateswitchedsupply;
        }

        public void setAdequateparallelsupply(int adequateparallelsupply) {
            this.adequateparallelsupply = adequateparallelsupply;
        }

        public void setEarthingconductorconnection(int earthingconductorconnection) {
            this.earthingconductorconnection = earthingconductorconnection;
        }

        public void setProtectivebondingconductor(int protectivebondingconductor) {
            this.protectivebondingconductor = protectivebondingconductor;
        }

        public void setSupplementarybonding(int supplementarybonding) {
            this.supplementarybonding = supplementarybonding;
        }

        public void setConditiondistributorearthing(int conditiondistributorearthing) {
            this.conditiondistributorearthing = conditiondistributorearthing;
        }

        public void setConditionmetering(int conditionmetering) {
            this.conditionmetering = conditionmetering;
        }

        public void setConditionisolater(int conditionisolater) {
            this.conditionisolater = conditionisolater;
        }

        public void setRcdnotexceeding(int rcdnotexceeding) {
            this.rcdnotexceeding = rcdnotexceeding;
        }

        public void setConditionservicecable(int conditionservicecable) {
            this.conditionservicecable = conditionservicecable;
        }

        public void setConditionserviceahead(int conditionserviceahead) {
            this.conditionserviceahead = conditionserviceahead;
        }

        public void setConditiontails(int conditiontails) {
            this.conditiontails = conditiontails;
        }

        public void setInstallationelectrode(int installationelectrode) {
            this.installationelectrode = installationelectrode;
        }

        public void setSafetyelectricalearthing(int safetyelectricalearthing) {
            this.safetyelectricalearthing = safetyelectricalearthing;
        }

        public void setInsulationliveparts(int insulationliveparts) {
            this.insulationliveparts = insulationliveparts;
        }

        /**
         * The last setter in this record.
         */
        public void setBarriersiprating(int barriersiprating) {
            this.barriersiprating = barriersiprating;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 5. It has 18 int outcomes with getters and setters.
     */
    public class CertificateDomesticElectricalInstallation5Keys implements Serializable {

        /**
         * Each outcome starts at 0. Accessor names follow the field spelling exactly, including
         * adeqaucyaccessworking.
         */
        int periodicinspectiontesting;
        int avoidanceheatingaffects;
        int protectionagainstmechanical;
        int presencelabelsindicate;
        int selectioncorrecttype;
        int provisioncircuitcharts;
        int adeqaucyaccessworking;
        int warningnoticenonstandard;
        int suitabilityenclosure;
        int presencelinkedmain;
        int rcdquarterlytestnotice;
        int doublereinforcedinsulation;
        int warningnoticemethod;

        /**
         * The separation, SELV, PELV, isolator and connection-confirmation outcomes are declared
         * after the blank line; they behave like the others.
         */
        int electricalseparation;
        int selvsystemsource;
        int pelvsystemsource;
        int isolatorscircuits;
        int confirmationconductorconnections;

        /**
         * Getters return the stored value.
         */
        public int getPeriodicinspectiontesting() {
            return periodicinspectiontesting;
        }

        public int getAvoidanceheatingaffects() {
            return avoidanceheatingaffects;
        }

        public int getProtectionagainstmechanical() {
            return protectionagainstmechanical;
        }

        public int getPresencelabelsindicate() {
            return presencelabelsindicate;
        }

        public int getSelectioncorrecttype() {
            return selectioncorrecttype;
        }

        public int getProvisioncircuitcharts() {
            return provisioncircuitcharts;
        }

        /**
         * The getter keeps the field's spelling, so name-based lookups must use
         * getAdeqaucyaccessworking.
         */
        public int getAdeqaucyaccessworking() {
            return adeqaucyaccessworking;
        }

        public int getWarningnoticenonstandard() {
            return warningnoticenonstandard;
        }

        public int getSuitabilityenclosure() {
            return suitabilityenclosure;
        }

        public int getPresencelinkedmain() {
            return presencelinkedmain;
        }

        public int getRcdquarterlytestnotice() {
            return rcdquarterlytestnotice;
        }

        public int getDoublereinforcedinsulation() {
            return doublereinforcedinsulation;
        }

        public int getWarningnoticemethod() {
            return warningnoticemethod;
        }

        public int getElectricalseparation() {
            return electricalseparation;
        }

        public int getSelvsystemsource() {
            return selvsystemsource;
        }

        public int getPelvsystemsource() {
            return pelvsystemsource;
        }

        public int getIsolatorscircuits() {
            return isolatorscircuits;
        }

        public int getConfirmationconductorconnections() {
            return confirmationconductorconnections;
        }

        /**
         * Setters assign any int directly.
         */
        public void setPeriodicinspectiontesting(int periodicinspectiontesting) {
            this.periodicinspectiontesting = periodicinspectiontesting;
        }

        public void setAvoidanceheatingaffects(int avoidanceheatingaffects) {
            this.avoidanceheatingaffects = avoidanceheatingaffects;
        }

        public void setProtectionagainstmechanical(int protectionagainstmechanical) {
            this.protectionagainstmechanical = protectionagainstmechanical;
        }

        public void setPresencelabelsindicate(int presencelabelsindicate) {
            this.presencelabelsindicate = presencelabelsindicate;
        }

        public void setSelectioncorrecttype(int selectioncorrecttype) {
            this.selectioncorrecttype = selectioncorrecttype;
        }

        public void setProvisioncircuitcharts(int provisioncircuitcharts) {
            this.provisioncircuitcharts = provisioncircuitcharts;
        }

        public void setAdeqaucyaccessworking(int adeqaucyaccessworking) {
            this.adeqaucyaccessworking = adeqaucyaccessworking;
        }

        public void setWarningnoticenonstandard(int warningnoticenonstandard) {
            this.warningnoticenonstandard = warningnoticenonstandard;
        }

        public void setSuitabilityenclosure(int suitabilityenclosure) {
            this.suitabilityenclosure = suitabilityenclosure;
        }

        public void setPresencelinkedmain(int presencelinkedmain) {
            this.presencelinkedmain = presencelinkedmain;
        }

        public void setRcdquarterlytestnotice(int rcdquarterlytestnotice) {
            this.rcdquarterlytestnotice = rcdquarterlytestnotice;
        }

        public void setDoublereinforcedinsulation(int doublereinforcedinsulation) {
            this.doublereinforcedinsulation = doublereinforcedinsulation;
        }

        public void setWarningnoticemethod(int warningnoticemethod) {
            this.warningnoticemethod = warningnoticemethod;
        }

        public void setElectricalseparation(int electricalseparation) {
            this.electricalseparation = electricalseparation;
        }

        public void setSelvsystemsource(int selvsystemsource) {
            this.selvsystemsource = selvsystemsource;
        }

        public void setPelvsystemsource(int pelvsystemsource) {
            this.pelvsystemsource = pelvsystemsource;
        }

        public void setIsolatorscircuits(int isolatorscircuits) {
            this.isolatorscircuits = isolatorscircuits;
        }

        /**
         * The last setter in this record.
         */
        public void setConfirmationconductorconnections(int confirmationconductorconnections) {
            this.confirmationconductorconnections = confirmationconductorconnections;
        }
    }

    /**
     * Record placed under "key_object" by getDomesticElectricalInstallationKeysMap when the screen
     * argument is 1. It has four int fields and nine String fields, each with a getter and a
     * setter.
     */
    public class CertificateDomesticElectricalInstallation1Keys implements Serializable {
        /**
         * One declaration declares two int fields; both start at 0 and are set independently.
         */
        int additioninstallation,
            alterationinstallation;
        /**
         * One declaration spread over three lines declares seven String fields, all starting as
         * null.
         */
        String designedsigndate,
                designname,detailsofdepartures ,detailsofpermittedexception
                ,existingcomments,extentinstallationwork,installationfurtherinspected;
        /**
         * The new, addition and alteration entries are three separate ints, so more than one can
         * be non-zero at once.
         */
        int newinstallation;
        String position ;
        /**
         * The risk-assessment flag is an int that starts at 0.
         */
        int riskassessmentattached;

        String scheduleadditionalrecords;

        /**
         * Getters return each field directly.
         */
        public int getAdditioninstallation() {
            return additioninstallation;
        }

        public int getAlterationinstallation() {
            return alterationinstallation;
        }

        /**
         * The designer's sign date is a String and is not parsed.
         */
        public String getDesignedsigndate() {
            return designedsigndate;
        }

        public String getDesignname() {
            return designname;
        }

        public String getDetailsofdepartures() {
            return detailsofdepartures;
        }

        public String getDetailsofpermittedexception() {
            return detailsofpermittedexception;
        }

        public String getExistingcomments() {
            return existingcomments;
        }

        public String getExtentinstallationwork() {
            return extentinstallationwork;
        }

        public String getInstallationfurtherinspected() {
            return installationfurtherinspected;
        }

        public int getNewinstallation() {
            return newinstallation;
        }

        public String getPosition() {
            return position;
        }

        public int getRiskassessmentattached() {
            return riskassessmentattached;
        }

        public String getScheduleadditionalrecords() {
            return scheduleadditionalrecords;
        }

        /**
         * Setters start here; each assigns one field without validation.
         */
        public void setAdditioninstallation(int additioninstallation) {
            this.additioninstallation = additioninstallation;
        }

        public void setAlterationinstallation(int alterationinstallation) {
            this.alterationinstallation = alterationinstallation;
        }

        public void setDesignedsigndate(String designedsigndate) {
            this.designedsigndate = designedsigndate;
        }

        public void setDesignname(String designname) {
            this.designname = designname;
        }

        public void setDetailsofdepartures(String detailsofdepartures) {
            this.detailsofdepartures = detailsofdepartures;
        }

        public void setDetailsofpermittedexception(String detailsofpermittedexception) {
            this.detailsofpermittedexception = detailsofpermittedexception;
        }

        public void setExistingcomments(String existingcomments) {
            this.existingcomments = existingcomments;
        }

        public void setExtentinstallationwork(String extentinstallationwork) {
            this.extentinstallationwork = extentinstallationwork;
        }

        public void setInstallationfurtherinspected(String installationfurtherinspected) {
            this.installationfurtherinspected = installationfurtherinspected;
        }

        public void setNewinstallation(int newinstallation) {
            this.newinstallation = newinstallation;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRiskassessmentattached(int riskassessmentattached) {
            this.riskassessmentattached = riskassessmentattached;
        }

        /**
         * The last setter in this record.
         */
        public void setScheduleadditionalrecords(String scheduleadditionalrecords) {
            this.scheduleadditionalrecords = scheduleadditionalrecords;
        }
    }

    /**
     * Record returned directly by getMinorElectricalWorksMap, with no map wrapper and no screen
     * number. Its String fields start as "" rather than null, and its five int flags start at 0.
     * Every field has a getter and a setter.
     */
    public class CertificateMinorelectricalWorksKeys implements Serializable {
        /**
         * One declaration declares two int flags, both starting at 0.
         */
        int earthcontinuitysatisfactory,
            necessaryinspectionundertaken;
        /**
         * Initialising to "" means a new record's getters return empty strings, not null. A setter
         * that is passed null still stores null, after which the getter returns null.
         */
        String minorworkcompletiondate = "";
        String nextservicedue = "";
        String contractreference = "";
        String descriptionTextofminorworks = "";
        String detailsofdepartures = "";
        String permittedexceptions = "";
        /**
         * Three int flags share one declaration, and each starts at 0.
         */
        int polaritysatisfactory,protectivebondingsatisfactory,riskassessmentattached;
        String systemtypeearthingarrangements = "";
        String methodoffaultprotection = "";
        String modifiedcircuitprotectivedevice = "";
        /**
         * Some initialisers have no space before "=", which changes nothing in behaviour.
         */
        String modifiedcircuitprotectivedevicetype= "";
        String modifiedcircuitprotectivedevicerating= "";
        String residualcurrentdevice= "";
        String residualcurrentdevicetype= "";
        String residualcurrentdevicerating= "";
        String circuitwiringtype= "";
        String circuitwiringreferencemethod= "";
        String circuitwiringlivecsa= "";
        String circuitwiringcsaofcpc= "";
        String maximumdisconnectiontimepermitted= "";
        String maximumzspermitted= "";
        String commentsonexistinginstallation= "";
        /**
         * One declaration covers 20 String fields, each set to "" when the record is created.
         */
        String  circuitresistancer1r2= "",
                circuitresistancer2= "",
                insulationresistancelineline = "",
                insulationresistancelineneutral = "",
                insulationresistancelineearth = "",
                insulationresistanceneutralearth = "",
                maximummeasuredearthfaultloopz = "",
                rcdoperatingtimeln = "",
                rcdoperatingtime5ln = "",
                instrumentset = "",
                multifunctional = "",
                continuity = "",
                insulationresistance = "",
                earthfaultloopimpedence = "" ,
                rcd = "",
                agreedlimitations = "",
                testinstrumentmake = "",
                testinstrumentmodel = "",
                testinstrumentserialreferencenumber = "",
                declaration = "";


        /**
         * Getters are listed alphabetically and return each field directly.
         */
        public String getAgreedlimitations() {
            return agreedlimitations;
        }

        public String getCircuitresistancer1r2() {
            return circuitresistancer1r2;
        }

        public String getCircuitresistancer2() {
            return circuitresistancer2;
        }

        public String getCircuitwiringcsaofcpc() {
            return circuitwiringcsaofcpc;
        }

        public String getCircuitwiringlivecsa() {
            return circuitwiringlivecsa;
        }

        public String getCircuitwiringreferencemethod() {
            return circuitwiringreferencemethod;
        }

        public String getCircuitwiringtype() {
            return circuitwiringtype;
        }

        public String getCommentsonexistinginstallation() {
            return commentsonexistinginstallation;
        }

        public String getContinuity() {
            return continuity;
        }

        public String getContractreference() {
            return contractreference;
        }

        public String getDeclaration() {
            return declaration;
        }

        public String getDescriptionTextofminorworks() {
            return descriptionTextofminorworks;
        }

        public String getDetailsofdepartures() {
            return detailsofdepartures;
        }

        /**
         * Returns the earth-continuity flag, 0 when unset.
         */
        public int getEarthcontinuitysatisfactory() {
            return earthcontinuitysatisfactory;
        }

        public String getEarthfaultloopimpedence() {
            return earthfaultloopimpedence;
        }

        public String getInstrumentset() {
            return instrumentset;
        }

        public String getInsulationresistance() {
            return insulationresistance;
        }

        public String getInsulationresistancelineearth() {
            return insulationresistancelineearth;
        }

        public String getInsulationresistancelineline() {
            return insulationresistancelineline;
        }

        public String getInsulationresistancelineneutral() {
            return insulationresistancelineneutral;
        }

        public String getInsulationresistanceneutralearth() {
            return insulationresistanceneutralearth;
        }

        public String getMaximumdisconnectiontimepermitted() {
            return maximumdisconnectiontimepermitted;
        }

        public String getMaximummeasuredearthfaultloopz() {
            return maximummeasuredearthfaultloopz;
        }

        public String getMaximumzspermitted() {
            return maximumzspermitted;
        }

        public String getMethodoffaultprotection() {
            return methodoffaultprotection;
        }

        /**
         * Returns "" for a new record until a completion date is set.
         */
        public String getMinorworkcompletiondate() {
            return minorworkcompletiondate;
        }

        public String getModifiedcircuitprotectivedevice() {
            return modifiedcircuitprotectivedevice;
        }

        public String getModifiedcircuitprotectivedevicerating() {
            return modifiedcircuitprotectivedevicerating;
        }

        public String getModifiedcircuitprotectivedevicetype() {
            return modifiedcircuitprotectivedevicetype;
        }

        public String getMultifunctional() {
            return multifunctional;
        }

        public int getNecessaryinspectionundertaken() {
            return necessaryinspectionundertaken;
        }

        public String getNextservicedue() {
            return nextservicedue;
        }

        public String getPermittedexceptions() {
            return permittedexceptions;
        }

        public int getPolaritysatisfactory() {
            return polaritysatisfactory;
        }

        public int getProtectivebondingsatisfactory() {
            return protectivebondingsatisfactory;
        }

        /**
         * Returns the stored rcd text, which is "" on a new record.
         */
        public String getRcd() {
            return rcd;
        }

        public String getRcdoperatingtime5ln() {
            return rcdoperatingtime5ln;
        }

        public String getRcdoperatingtimeln() {
            return rcdoperatingtimeln;
        }

        public String getResidualcurrentdevice() {
            return residualcurrentdevice;
        }

        public String getResidualcurrentdevicerating() {
            return residualcurrentdevicerating;
        }

        public String getResidualcurrentdevicetype() {
            return residualcurrentdevicetype;
        }

        public int getRiskassessmentattached() {
            return riskassessmentattached;
        }

        public String getSystemtypeearthingarrangements() {
            return systemtypeearthingarrangements;
        }

        public String getTestinstrumentmake() {
            return testinstrumentmake;
        }

        public String getTestinstrumentmodel() {
            return testinstrumentmodel;
        }

        public String getTestinstrumentserialreferencenumber() {
            return testinstrumentserialreferencenumber;
        }

        /**
         * Start of the setters. Each assigns its argument directly, so passing null replaces the
         * "" default with null.
         */
        public void setAgreedlimitations(String agreedlimitations) {
            this.agreedlimitations = agreedlimitations;
        }

        public void setCircuitresistancer1r2(String circuitresistancer1r2) {
            this.circuitresistancer1r2 = circuitresistancer1r2;
        }

        public void setCircuitresistancer2(String circuitresistancer2) {
            this.circuitresistancer2 = circuitresistancer2;
        }

        public void setCircuitwiringcsaofcpc(String circuitwiringcsaofcpc) {
            this.circuitwiringcsaofcpc = circuitwiringcsaofcpc;
        }

        public void setCircuitwiringlivecsa(String circuitwiringlivecsa) {
            this.circuitwiringlivecsa = circuitwiringlivecsa;
        }

        public void setCircuitwiringreferencemethod(String circuitwiringreferencemethod) {
            this.circuitwiringreferencemethod = circuitwiringreferencemethod;
        }

        public void setCircuitwiringtype(String circuitwiringtype) {
            this.circuitwiringtype = circuitwiringtype;
        }

        public void setCommentsonexistinginstallation(String commentsonexistinginstallation) {
            this.commentsonexistinginstallation = commentsonexistinginstallation;
        }

        public void setContinuity(String continuity) {
            this.continuity = continuity;
        }

        public void setContractreference(String contractreference) {
            this.contractreference = contractreference;
        }

        public void setDeclaration(String declaration) {
            this.declaration = declaration;
        }

        public void setDescriptionTextofminorworks(String descriptionTextofminorworks) {
            this.descriptionTextofminorworks = descriptionTextofminorworks;
        }

        public void setDetailsofdepartures(String detailsofdepartures) {
            this.detailsofdepartures = detailsofdepartures;
        }

        /**
         * Stores any int for this flag.
         */
        public void setEarthcontinuitysatisfactory(int earthcontinuitysatisfactory) {
            this.earthcontinuitysatisfactory = earthcontinuitysatisfactory;
        }

        public void setEarthfaultloopimpedence(String earthfaultloopimpedence) {
            this.earthfaultloopimpedence = earthfaultloopimpedence;
        }

        public void setInstrumentset(String instrumentset) {
            this.instrumentset = instrumentset;
        }

        public void setInsulationresistance(String insulationresistance) {
            this.insulationresistance = insulationresistance;
        }

        public void setInsulationresistancelineearth(String insulationresistancelineearth) {
            this.insulationresistancelineearth = insulationresistancelineearth;
        }

        public void setInsulationresistancelineline(String insulationresistancelineline) {
            this.insulationresistancelineline = insulationresistancelineline;
        }

        public void setInsulationresistancelineneutral(String insulationresistancelineneutral) {
            this.insulationresistancelineneutral = insulationresistancelineneutral;
        }

        public void setInsulationresistanceneutralearth(String insulationresistanceneutralearth) {
            this.insulationresistanceneutralearth = insulationresistanceneutralearth;
        }

        public void setMaximumdisconnectiontimepermitted(String maximumdisconnectiontimepermitted) {
            this.maximumdisconnectiontimepermitted = maximumdisconnectiontimepermitted;
        }

        public void setMaximummeasuredearthfaultloopz(String maximummeasuredearthfaultloopz) {
            this.maximummeasuredearthfaultloopz = maximummeasuredearthfaultloopz;
        }

        public void setMaximumzspermitted(String maximumzspermitted) {
            this.maximumzspermitted = maximumzspermitted;
        }

        public void setMethodoffaultprotection(String methodoffaultprotection) {
            this.methodoffaultprotection = methodoffaultprotection;
        }

        /**
         * The completion date is text and is not checked or formatted.
         */
        public void setMinorworkcompletiondate(String minorworkcompletiondate) {
            this.minorworkcompletiondate = minorworkcompletiondate;
        }

        public void setModifiedcircuitprotectivedevice(String modifiedcircuitprotectivedevice) {
            this.modifiedcircuitprotectivedevice = modifiedcircuitprotectivedevice;
        }

        public void setModifiedcircuitprotectivedevicerating(String modifiedcircuitprotectivedevicerating) {
            this.modifiedcircuitprotectivedevicerating = modifiedcircuitprotectivedevicerating;
        }

        public void setModifiedcircuitprotectivedevicetype(String modifiedcircuitprotectivedevicetype) {
            this.modifiedcircuitprotectivedevicetype = modifiedcircuitprotectivedevicetype;
        }

        public void setMultifunctional(String multifunctional) {
            this.multifunctional = multifunctional;
        }

        public void setNecessaryinspectionundertaken(int necessaryinspectionundertaken) {
            this.necessaryinspectionundertaken = necessaryinspectionundertaken;
        }

        public void setNextservicedue(String nextservicedue) {
            this.nextservicedue = nextservicedue;
        }

        public void setPermittedexceptions(String permittedexceptions) {
            this.permittedexceptions = permittedexceptions;
        }

        public void setPolaritysatisfactory(int polaritysatisfactory) {
            this.polaritysatisfactory = polaritysatisfactory;
        }

        public void setProtectivebondingsatisfactory(int protectivebondingsatisfactory) {
            this.protectivebondingsatisfactory = protectivebondingsatisfactory;
        }

        public void setRcd(String rcd) {
            this.rcd = rcd;
        }

        public void setRcdoperatingtime5ln(String rcdoperatingtime5ln) {
            this.rcdoperatingtime5ln = rcdoperatingtime5ln;
        }

        public void setRcdoperatingtimeln(String rcdoperatingtimeln) {
            this.rcdoperatingtimeln = rcdoperatingtimeln;
        }

        public void setResidualcurrentdevice(String residualcurrentdevice) {
            this.residualcurrentdevice = residualcurrentdevice;
        }

        public void setResidualcurrentdevicerating(String residualcurrentdevicerating) {
            this.residualcurrentdevicerating = residualcurrentdevicerating;
        }

        public void setResidualcurrentdevicetype(String residualcurrentdevicetype) {
            this.residualcurrentdevicetype = residualcurrentdevicetype;
        }

        public void setRiskassessmentattached(int riskassessmentattached) {
            this.riskassessmentattached = riskassessmentattached;
        }

        public void setSystemtypeearthingarrangements(String systemtypeearthingarrangements) {
            this.systemtypeearthingarrangements = systemtypeearthingarrangements;
        }

        public void setTestinstrumentmake(String testinstrumentmake) {
            this.testinstrumentmake = testinstrumentmake;
        }

        public void setTestinstrumentmodel(String testinstrumentmodel) {
            this.testinstrumentmodel = testinstrumentmodel;
        }

        /**
         * The last setter in this record and in the file.
         */
        public void setTestinstrumentserialreferencenumber(String testinstrumentserialreferencenumber) {
            this.testinstrumentserialreferencenumber = testinstrumentserialreferencenumber;
        }
    }
}

package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * Nested holders for electrical certificate data and factory methods that build the
 * key-object maps for the DEICR and domestic electrical installation screens.
 */
public class ElectricalCertificateMaps {

    /**
     * This is an inner class, not a static nested one. An instance can only be made through an
     * ElectricalCertificateMaps instance and keeps a reference to it. That reference is part of
     * the object's serialized state. It has setters only, and its fields have package access.
     */
    public class CertificateDEICRDistributionBoardMaps implements Serializable{

        String cirDetailstestresultConsUnit;

        String cirDetailstestresultLocation;

        String cirDetailstestresultProspFaultCur;

        String cirDetailstestresultWiringtype;

        public void setCirDetailstestresultConsUnit(String cirDetailstestresultConsUnit) {
            this.cirDetailstestresultConsUnit = cirDetailstestresultConsUnit;
        }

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
     * Inner class holding the domestic installation counterparts of the DEICR board fields. Only
     * setters are declared, and the values are stored as given, with no trimming or checks.
     */
    public class CertificateDEIDistributionBoardMaps implements Serializable{

        String designationconsumerunit;

        String locationconsumerunit;

        String prospectivefaultcurrentconsumer;

        String typewiringother;

        public void setDesignationconsumerunit(String designationconsumerunit) {
            this.designationconsumerunit = designationconsumerunit;
        }

        public void setLocationconsumerunit(String locationconsumerunit) {
            this.locationconsumerunit = locationconsumerunit;
        }

        public void setProspectivefaultcurrentconsumer(String prospectivefaultcurrentconsumer) {
            this.prospectivefaultcurrentconsumer = prospectivefaultcurrentconsumer;
        }

        public void setTypewiringother(String typewiringother) {
            this.typewiringother = typewiringother;
        }
    }

    /**
     * Inner class for the test instrument fields of DEICR screen 10. Every value is a plain String
     * that stays null until its setter is called. No getters are declared.
     */
    public class CertificateDEICRKeysScreen10  implements Serializable{

        String testinsContinuity;

        String testinsEarthElecRes;

        String testinsEarthfaultloopImp;

        String testinsInstrumentSet;

        String testinsInsulationRes;

        String testinsMultiFunc;

        String testinsRcd;

        public void setTestinsContinuity(String testinsContinuity) {
            this.testinsContinuity = testinsContinuity;
        }

        public void setTestinsEarthElecRes(String testinsEarthElecRes) {
            this.testinsEarthElecRes = testinsEarthElecRes;
        }

        public void setTestinsEarthfaultloopImp(String testinsEarthfaultloopImp) {
            this.testinsEarthfaultloopImp = testinsEarthfaultloopImp;
        }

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
     * Inner class for DEICR screen 11, holding contractor details and the report sign-off. Every
     * value is a String stored exactly as passed in, including null or empty text.
     */
    public class CertificateDEICRKeysScreen11  implements Serializable{

        String detailsElectricalcontractorAddress;

        String detailsElectricalcontractorPostcode;

        String detailsElectricalcontractorRegistrationnumber;

        String detailsElectricalcontractorTelephonenumber;

        String detailsElectricalcontractorTradingtitle;

        /**
         * The report date is kept as free text. No format or range is enforced here, so any
         * parsing has to happen where the value is used.
         */
        String inspectionTestingAssessmentReportDate;

        String inspectionTestingAssessmentReportName;

        String inspectionTestingAssessmentReportPosition;

        String summaryconditioninstallationOverallassessmentContinueduse;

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
     * Inner class for the DEICR screen 8 inspection schedule. Each item pairs a String comment
     * with an int outcome. It declares getters only, so values are assigned through the
     * package-access fields. Getters are not declared for every field.
     */
    public class CertificateDEICRKeysScreen8 implements Serializable {

        public String getInspectionscheduleAcceptLocationComm() {
            return inspectionscheduleAcceptLocationComm;
        }

        public int getInspectionscheduleAcceptLocationOutcome() {
            return inspectionscheduleAcceptLocationOutcome;
        }

        public String getInspectionscheduleAddProtLowVoltComm() {
            return inspectionscheduleAddProtLowVoltComm;
        }

        public int getInspectionscheduleAddProtLowVoltOutcome() {
            return inspectionscheduleAddProtLowVoltOutcome;
        }

        public String getInspectionscheduleCableentryholesComm() {
            return inspectionscheduleCableentryholesComm;
        }

        public int getInspectionscheduleCableentryholesOutcome() {
            return inspectionscheduleCableentryholesOutcome;
        }

        public String getInspectionscheduleCapBeingSecuredOffComm() {
            return inspectionscheduleCapBeingSecuredOffComm;
        }

        public int getInspectionscheduleCapBeingSecuredOffOutcome() {
            return inspectionscheduleCapBeingSecuredOffOutcome;
        }

        public String getInspectionscheduleClearlyidentifyPosComm() {
            return inspectionscheduleClearlyidentifyPosComm;
        }

        public int getInspectionscheduleClearlyidentifyPosOutcome() {
            return inspectionscheduleClearlyidentifyPosOutcome;
        }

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

        public String getInspectionscheduleEquipmentFireHazardComm() {
            return inspectionscheduleEquipmentFireHazardComm;
        }

        public int getInspectionscheduleEquipmentFireHazardOutcome() {
            return inspectionscheduleEquipmentFireHazardOutcome;
        }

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

        public String getInspectionscheduleOperationverifiedComm() {
            return inspectionscheduleOperationverifiedComm;
        }

        public int getInspectionscheduleOperationverifiedOutcome() {
            return inspectionscheduleOperationverifiedOutcome;
        }

        public String getInspectionscheduleOtherInsp91Comm() {
            return inspectionscheduleOtherInsp91Comm;
        }

        public String getInspectionscheduleOtherInsp91Desc() {
            return inspectionscheduleOtherInsp91Desc;
        }

        public int getInspectionscheduleOtherInsp91Outcome() {
            return inspectionscheduleOtherInsp91Outcome;
        }

        public String getInspectionscheduleOtherInsp92Comm() {
            return inspectionscheduleOtherInsp92Comm;
        }

        /**
         * The outcome fields are primitive ints that default to 0. An item that was never set
         * therefore reads the same as one explicitly set to 0, while the comment fields read null.
         */
        String inspectionscheduleAcceptLocationComm;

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

        String inspectionscheduleOtherInsp91Comm;

        String inspectionscheduleOtherInsp91Desc;

        int inspectionscheduleOtherInsp91Outcome;

        String inspectionscheduleOtherInsp92Comm;

        String inspectionscheduleOtherInsp92Desc;

        int inspectionscheduleOtherInsp92Outcome;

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

        String inspectionscheduleSuitEquipmentComm;

        int inspectionscheduleSuitEquipmentOutcome;

        String inspectionscheduleWarnSingleDevComm;

        int inspectionscheduleWarnSingleDevOutcome;

        String inspectionscheduleWhereusedProMeasComm;

        int inspectionscheduleWhereusedProMeasOutcome;

    }

    /**
     * Inner class for a single observation row. The item number and classification code are
     * Strings, so any ordering or matching on them is textual. For example, "10" sorts before "9".
     */
    public class CertificateObservationMaps implements Serializable{

        String observationClassficationCode;

        String observationItemComment;

        String observationItemNo;

        public String getObservationClassficationCode() {
            return observationClassficationCode;
        }

        public String getObservationItemComment() {
            return observationItemComment;
        }

        public String getObservationItemNo() {
            return observationItemNo;
        }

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
     * Inner class for the values of one DEICR circuit row. Most readings, including impedances,
     * resistances, ratings and times, are kept as Strings. Entered text such as "0.45" or "N/A" is
     * stored without being parsed.
     */
    public class DEICRCircuitMaps implements Serializable{

        String cirImpedancesAllcircuitsR1R2;

        String cirImpedancesAllcircuitsR2;

        String cirImpedancesFinalcircuitsM;

        String cirImpedancesFinalcircuitsR1;

        String cirImpedancesFinalcircuitsR2;

        String circuitdesignation;

        String conductorscsaCpc;

        String conductorscsaLive;

        String disconnecttimeBs7671;

        String earthFaultLoopImpedance;

        String insulationresistanceLiEM;

        String insulationresistanceLiLiM;

        String pointsserved;

        /**
         * Polarity is an int and defaults to 0 when unset, unlike the String fields, which default
         * to null.
         */
        int polarity;

        String protectivedevicesBs;

        String protectivedevicesCapacity;

        String protectivedevicesRating;

        String protectivedevicesType;

        String rcdDisconTime1;

        String rcdDisconTime5;

        String rcdOperatingcurrent;

        /**
         * The RCD test button result is an int, so an unset value also reads as 0.
         */
        int rcdTestButtonOperation;

        String referencemethod;

        String wiringtype;

        String zsPermittedBs7671;

        public int getPolarity() {
            return polarity;
        }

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
     * Returns a new, empty circuit holder on each call. Nothing is cached, so every circuit row
     * needs its own call.
     */
    public DEICRCircuitMaps getDEICRCircuitMap() {
        return new DEICRCircuitMaps();
    }

    /**
     * Returns a new, empty DEICR board holder whose fields are all null.
     */
    public CertificateDEICRDistributionBoardMaps getDEICRDistributionBoardMap() {
        return new CertificateDEICRDistributionBoardMaps();
    }

    /**
     * Builds a new map for one DEICR screen, holding a fresh keys object under "key_object". Only
     * screens 2, 4, 5, 6, 7, 8, 10 and 11 are handled. Any other value, including 1, 3, 9, zero or
     * a negative number, returns an empty map, so callers must handle a missing "key_object" entry
     * rather than expect a null value.
     */
    public Map<String,Object> getDEICRKeysMap(int screen) {
        Map<String, Object> map = new HashMap<>();
        // The checks are exclusive and each match puts exactly one entry, so a returned map never
        // holds more than one key.
        if(screen==2) {
            map.put("key_object",new CertificateDEICRKeysScreen2());
        }
        else if(screen==4) {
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
            map.put("key_object", new CertificateDEICRKeysScreen8());
        }
        else if(screen==10) {
            map.put("key_object", new CertificateDEICRKeysScreen10());
        }
        else if(screen==11) {
            map.put("key_object", new CertificateDEICRKeysScreen11());
        }
        // The map is a new HashMap on every call, so callers may change it without affecting other
        // calls.
        return map;
    }

    /**
     * Returns a new instance on every call. Nothing is reused between calls.
     */
    public CertificateCircuitDEIMaps getDEICircuitMap() {
        return new CertificateCircuitDEIMaps();
    }

    /**
     * Returns a new, empty domestic installation board holder on each call.
     */
    public CertificateDEIDistributionBoardMaps getDEIDistributionBoardMap() {
        return new CertificateDEIDistributionBoardMaps();
    }

    /**
     * Builds a new map for one domestic electrical installation screen, holding a fresh keys
     * object under "key_object". Screens 1 to 8 and 10 are handled. Screen 9 and any other value
     * return an empty map, so callers must check for the key before using it.
     */
    public Map<String,Object> getDomesticElectricalInstallationKeysMap(int screen) {
        Map<String,Object> map = new HashMap<>();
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
            map.put("key_object", new CertificateDomesticElectricalInstallation10Keys());
        }
        // Each call returns a separate mutable map with a newly built keys object, so nothing is
        // shared between screens or calls.
        return map;
    }

    /**
     * Returns a new instance on every call, with no values preset.
     */
    public CertificateMinorelectricalWorksKeys getMinorElectricalWorksMap() {
        return new CertificateMinorelectricalWorksKeys();
    }

    /**
     * Returns a new, empty observation holder. Callers fill it through the setters for each
     * observation row.
     */
    public CertificateObservationMaps getObservationMaps() {
        return new CertificateObservationMaps();
    }

    /**
     * Returns a new instance on every call. Nothing is cached.
     */
    public PATApplianceMaps getPATApplianceMaps() {
        return new PATApplianceMaps();
    }
}

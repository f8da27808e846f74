package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/*
 * Nested serializable holder classes for electrical certificate data:
 * installation particulars, supply characteristics, general report fields,
 * PAT appliance details and observation items.
 */
public class ElectricalCertificateMaps {



    /**
     * Declared without static, so each instance is bound to an enclosing ElectricalCertificateMaps
     * and has to be created as outer.new CertificateDEICRKeysScreen2(). The same holds for every
     * holder in this file. No serialVersionUID is declared here or in the sibling holders, so the
     * serialization runtime computes one from the class shape. Adding, removing or renaming a
     * field changes that value, and instances serialized before the change can no longer be read
     * back.
     */
    public class CertificateDEICRKeysScreen2 implements Serializable {
        /**
         * Only setters exist and the fields are package-private, so code outside this package can
         * read these values only by reflection. Each setter name repeats its field name letter for
         * letter, misspellings included, so rename both together or neither.
         */
        String agreedOperatinalLimitationsInspectiontesting;
        /**
         * estimatedage and estimatedageElectricalinstallation are separate fields, and setting one
         * never updates the other.
         */
        String estimatedage;
        String estimatedageElectricalinstallation;
        String evidenceAlterationsAdditions;
        String extentElectricalInstallationReport;
        String generalconditionInstallationElectricalsafety;
        String installationCertNumber;
        String installationRecords;
        /**
         * Stored as free text, not as a count of months or years. Nothing here derives a next
         * inspection date from this value and previousinspectionDate.
         */
        String nextinspectionintervel;
        /**
         * Held as a String with no date parsing or format check, so any text, including an empty
         * string, is stored as given. It stays null until the setter runs.
         */
        String previousinspectionDate;
        String recordsheldby;
        String reportPerpose;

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

        public void setRecordsheldby(String recordsheldby) {
            this.recordsheldby = recordsheldby;
        }

        public void setReportPerpose(String reportPerpose) {
            this.reportPerpose = reportPerpose;
        }
    }



    /**
     * Mixes int and String fields. Each int field starts at 0 and stays 0 until set, so an unset
     * value cannot be told apart from an explicit 0. Each String field stays null until set.
     */
    public class CertificateDEICRKeysScreen4 implements Serializable {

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

        public String getSupplycharaBsEn() {
            return supplycharaBsEn;
        }

        public int getSupplycharaConfimationSupplypolarity() {
            return supplycharaConfimationSupplypolarity;
        }

        public String getSupplycharaExternalearchfault() {
            return supplycharaExternalearchfault;
        }

        public String getSupplycharaNominalfreq() {
            return supplycharaNominalfreq;
        }

        public String getSupplycharaNominalvoltU() {
            return supplycharaNominalvoltU;
        }

        public String getSupplycharaNominalvoltU0() {
            return supplycharaNominalvoltU0;
        }

        public String getSupplycharaOther() {
            return supplycharaOther;
        }

        public String getSupplycharaProspectivefault() {
            return supplycharaProspectivefault;
        }

        public String getSupplycharaRatedcurrent() {
            return supplycharaRatedcurrent;
        }

        public String getSupplycharaShortcircuitcapacity() {
            return supplycharaShortcircuitcapacity;
        }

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
         * One int per supply layout. Nothing keeps them exclusive, so several can be non-zero at
         * once or all can stay 0. Setting one leaves the other three unchanged.
         */
        int supplychara1Phase2Wire;
        int supplychara1Phase3Wire;
        int supplychara3Phase3Wire;
        int supplychara3Phase4Wire;
        String supplycharaBsEn;
        /**
         * Polarity confirmation is an int, so it reads 0 both when never set and when set to 0.
         */
        int supplycharaConfimationSupplypolarity;
        String supplycharaExternalearchfault;
        String supplycharaNominalfreq;
        /**
         * U and U0 are separate Strings. Nothing here checks one against the other or attaches a
         * unit.
         */
        String supplycharaNominalvoltU;
        String supplycharaNominalvoltU0;
        String supplycharaOther;
        /**
         * Measured and rated values are Strings, so this class does no parsing, range check or
         * unit conversion. A value such as "1.5" and one such as "1.5 kA" are both stored
         * unchanged.
         */
        String supplycharaProspectivefault;
        String supplycharaRatedcurrent;
        String supplycharaShortcircuitcapacity;
        /**
         * One int per earthing arrangement, under the same rule as the supply layout flags.
         * Setting one leaves the other two as they were, so more than one can read non-zero.
         */
        int supplycharaTnCS;
        int supplycharaTnS;
        int supplycharaTt;
        String supplycharaType;

    }



    /**
     * Every field has a plain getter and setter with no validation. Each int field reads 0 and
     * each String field reads null until its setter runs.
     */
    public class CertificateDEICRKeysScreen5 implements Serializable {

        public String getParticularsinstallationCurrentrating() {
            return particularsinstallationCurrentrating;
        }

        public int getParticularsinstallationDistributorsfacility() {
            return particularsinstallationDistributorsfacility;
        }

        public String getParticularsinstallationEarthingConductorcsa() {
            return particularsinstallationEarthingConductorcsa;
        }

        public String getParticularsinstallationEarthingConductormaterial() {
            return particularsinstallationEarthingConductormaterial;
        }

        public int getParticularsinstallationEarthingConnectionverified() {
            return particularsinstallationEarthingConnectionverified;
        }

        public String getParticularsinstallationFusedeviceRatingsetting() {
            return particularsinstallationFusedeviceRatingsetting;
        }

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

        public String getParticularsinstallationMaximumdemand() {
            return particularsinstallationMaximumdemand;
        }

        public String getParticularsinstallationMaximumdemandUnit() {
            return particularsinstallationMaximumdemandUnit;
        }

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

        public String getParticularsinstallationPoles() {
            return particularsinstallationPoles;
        }

        public String getParticularsinstallationProtectivemeasures() {
            return particularsinstallationProtectivemeasures;
        }

        public String getParticularsinstallationRatedresidualOperatingcurrent() {
            return particularsinstallationRatedresidualOperatingcurrent;
        }

        public String getParticularsinstallationRatedtimedelay() {
            return particularsinstallationRatedtimedelay;
        }

        public String getParticularsinstallationResistanceearth() {
            return particularsinstallationResistanceearth;
        }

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

        String particularsinstallationCurrentrating;
        /**
         * Each int here is independent, and any combination of values can be stored, including all
         * 0.
         */
        int particularsinstallationDistributorsfacility;
        /**
         * Conductor size and material are kept in separate fields for the earthing, main and
         * supply conductors. Setting one half of a pair leaves the other half unchanged, so a size
         * can exist with a null material.
         */
        String particularsinstallationEarthingConductorcsa;
        String particularsinstallationEarthingConductormaterial;
        /**
         * Verification is an int, so an unset flag and an explicit 0 read back the same.
         */
        int particularsinstallationEarthingConnectionverified;
        String particularsinstallationFusedeviceRatingsetting;
        /**
         * The bonding flags for gas, oil and water pipes, structural steel and lightning
         * protection are separate ints. Nothing ties them to the earthing conductor fields or to
         * each other.
         */
        int particularsinstallationGasinstallationpipes;
        int particularsinstallationInstallationearthelectrode;
        int particularsinstallationLightningprotection;
        String particularsinstallationLocation;
        String particularsinstallationMainConductorcsa;
        String particularsinstallationMainCondutormaterial;
        int particularsinstallationMainConnectionverified;
        /**
         * The demand value and its unit are separate fields. The unit is never inferred from the
         * value, so a value set on its own reads back with a null unit.
         */
        String particularsinstallationMaximumdemand;
        String particularsinstallationMaximumdemandUnit;
        /**
         * The measured operating time, the rated residual operating current and the rated time
         * delay are separate Strings. Nothing here compares a measurement with its rating.
         */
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
        /**
         * The device type and its standard reference are separate fields, and neither is checked
         * against the other.
         */
        String particularsinstallationTypeBsEn;
        String particularsinstallationVoltagerating;
        int particularsinstallationWaterinstallationpipes;

    }

    /**
     * Setters only, with package-private fields, so reads outside this package need reflection.
     * Every field is a String and starts null.
     */
    public class PATApplianceMaps implements Serializable {
        /**
         * The identifier is free text. Nothing in this class enforces uniqueness across
         * appliances.
         */
        String applianceid;
        /**
         * appliance_class keeps its underscore, and its setter is setAppliance_class, so any
         * bean-style property name derived from it keeps the underscore as well.
         */
        String appliance_class;
        String descriptionText;
        String fuserating;
        String location;
        String pattester;
        /**
         * testdate, retestperiod and retestdate are independent Strings. Nothing here computes
         * retestdate from the other two, so a test date of one year with a period of 12 can sit
         * next to any retest date at all.
         */
        String retestdate;
        String retestperiod;
        String serialnumber;
        String site;
        String testdate;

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

        public void setTestdate(String testdate) {
            this.testdate = testdate;
        }
    }



    /**
     * Holds one observation row. All three fields are Strings with a plain getter and setter each,
     * and they read null until set.
     */
    public class CertificateObservationMaps implements Serializable {
        /**
         * The classification code is free text. Nothing here checks it against a fixed set of
         * codes or makes it upper case.
         */
        String observationClassficationCode;
        String observationItemComment;
        /**
         * The item number is text, so ordering by it with String.compareTo is lexicographic, not
         * numeric. For example, "10" sorts before "2", and "2.1" sorts after "10".
         */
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
}

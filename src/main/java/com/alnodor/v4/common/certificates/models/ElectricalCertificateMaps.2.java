package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * This class holds only the nested screen classes and has no state of its own. Each nested class
 * below is an inner (non-static) class, so every screen object must be created from an instance of
 * this class, as outer.new CertificateDEICRKeysScreen8(). That object keeps a hidden reference to
 * the enclosing instance for its whole life.
 */
public class ElectricalCertificateMaps {
    /**
     * One screen's checklist items, each stored as a String comment (...Comm) paired with an int
     * result (...Outcome). The two OtherInsp items also carry a ...Desc string. No
     * serialVersionUID is declared, so the Java runtime derives one from the class's fields and
     * methods. Adding, removing or renaming any of them changes that value, and forms serialized
     * before the change no longer read back.
     */
    public class CertificateDEICRKeysScreen8 implements Serializable {

        /**
         * Fields have no initializer, so every ...Comm and ...Desc starts as null and every
         * ...Outcome as 0. A getter on a fresh object returns null or 0, and an Outcome of 0 looks
         * the same whether it was set to 0 or never set.
         */
        String inspectionscheduleSuitEnvironmentComm;

        /**
         * Returns the stored value exactly as it is, with no defaulting, so callers must handle
         * null text themselves.
         */
        public String getInspectionscheduleWarnSingleDevComm() {
            return inspectionscheduleWarnSingleDevComm;
        }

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
         * Setters store what they are given without checks. Null and empty strings are kept, and
         * any int, negative included, is accepted as an outcome. Calling a setter again replaces
         * the earlier value.
         */
        public void setInspectionscheduleAcceptLocationComm(String inspectionscheduleAcceptLocationComm) {
            this.inspectionscheduleAcceptLocationComm = inspectionscheduleAcceptLocationComm;
        }

        public void setInspectionscheduleAcceptLocationOutcome(int inspectionscheduleAcceptLocationOutcome) {
            this.inspectionscheduleAcceptLocationOutcome = inspectionscheduleAcceptLocationOutcome;
        }

        public void setInspectionscheduleAddProtLowVoltComm(String inspectionscheduleAddProtLowVoltComm) {
            this.inspectionscheduleAddProtLowVoltComm = inspectionscheduleAddProtLowVoltComm;
        }

        public void setInspectionscheduleAddProtLowVoltOutcome(int inspectionscheduleAddProtLowVoltOutcome) {
            this.inspectionscheduleAddProtLowVoltOutcome = inspectionscheduleAddProtLowVoltOutcome;
        }

        public void setInspectionscheduleCableentryholesComm(String inspectionscheduleCableentryholesComm) {
            this.inspectionscheduleCableentryholesComm = inspectionscheduleCableentryholesComm;
        }

        public void setInspectionscheduleCableentryholesOutcome(int inspectionscheduleCableentryholesOutcome) {
            this.inspectionscheduleCableentryholesOutcome = inspectionscheduleCableentryholesOutcome;
        }

        public void setInspectionscheduleCapBeingSecuredOffComm(String inspectionscheduleCapBeingSecuredOffComm) {
            this.inspectionscheduleCapBeingSecuredOffComm = inspectionscheduleCapBeingSecuredOffComm;
        }

        public void setInspectionscheduleCapBeingSecuredOffOutcome(int inspectionscheduleCapBeingSecuredOffOutcome) {
            this.inspectionscheduleCapBeingSecuredOffOutcome = inspectionscheduleCapBeingSecuredOffOutcome;
        }

        public void setInspectionscheduleClearlyidentifyPosComm(String inspectionscheduleClearlyidentifyPosComm) {
            this.inspectionscheduleClearlyidentifyPosComm = inspectionscheduleClearlyidentifyPosComm;
        }

        public void setInspectionscheduleClearlyidentifyPosOutcome(int inspectionscheduleClearlyidentifyPosOutcome) {
            this.inspectionscheduleClearlyidentifyPosOutcome = inspectionscheduleClearlyidentifyPosOutcome;
        }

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
         * Items 91 and 92 are the only ones here with a ...Desc field next to Comm and Outcome.
         * Setting one of the three leaves the other two unchanged.
         */
        public void setInspectionscheduleOtherInsp91Comm(String inspectionscheduleOtherInsp91Comm) {
            this.inspectionscheduleOtherInsp91Comm = inspectionscheduleOtherInsp91Comm;
        }

        /**
         * The description is stored on its own. Nothing requires it to be set before or together
         * with the matching Comm or Outcome.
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

        public void setInspectionscheduleOtherInsp92Desc(String inspectionscheduleOtherInsp92Desc) {
            this.inspectionscheduleOtherInsp92Desc = inspectionscheduleOtherInsp92Desc;
        }

        public void setInspectionscheduleOtherInsp92Outcome(int inspectionscheduleOtherInsp92Outcome) {
            this.inspectionscheduleOtherInsp92Outcome = inspectionscheduleOtherInsp92Outcome;
        }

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

        public String getInspectionscheduleOtherInsp92Desc() {
            return inspectionscheduleOtherInsp92Desc;
        }

        public int getInspectionscheduleOtherInsp92Outcome() {
            return inspectionscheduleOtherInsp92Outcome;
        }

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

        public int getInspectionscheduleReadilyaccessOutcome() {
            return inspectionscheduleReadilyaccessOutcome;
        }

        public String getInspectionscheduleShaversocketComm() {
            return inspectionscheduleShaversocketComm;
        }

        public int getInspectionscheduleShaversocketOutcome() {
            return inspectionscheduleShaversocketOutcome;
        }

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

        public String getInspectionscheduleSuitEquipmentComm() {
            return inspectionscheduleSuitEquipmentComm;
        }

        public int getInspectionscheduleSuitEquipmentOutcome() {
            return inspectionscheduleSuitEquipmentOutcome;
        }

        /**
         * Declaration order carries no meaning here. Default Java serialization writes primitive
         * fields before object fields and sorts each group by name. The derived serial version
         * also sorts members by name. Moving these lines changes neither the stream nor that
         * version, but renaming a field changes both.
         */
        String inspectionscheduleSuitEquipmentComm;
        /**
         * These fields are package-private, so any class in this package can read or write them
         * directly and bypass the setters. Nothing in this class can therefore enforce a rule on
         * the stored values.
         */
        int inspectionscheduleSuitEquipmentOutcome;
        String inspectionscheduleWarnSingleDevComm;
        int inspectionscheduleWarnSingleDevOutcome;
        String inspectionscheduleWhereusedProMeasComm;
        int inspectionscheduleWhereusedProMeasOutcome;

        int inspectionscheduleSuitEnvironmentOutcome;
        String inspectionscheduleSuitCurrentusingComm;

        int inspectionscheduleSuitCurrentusingOutcome;

        String inspectionscheduleSuitControlGearComm;
        int inspectionscheduleSuitControlGearOutcome;

        String inspectionscheduleShaversocketComm;
        int inspectionscheduleShaversocketOutcome;
        String inspectionscheduleReadilyaccessComm;
        int inspectionscheduleReadilyaccessOutcome;
        String inspectionschedulePresencesupplementComm;
        int inspectionschedulePresencesupplementOutcome;
        String inspectionschedulePreConAppDeviceComm;
        int inspectionschedulePreConAppDeviceOutcome;
        String inspectionscheduleOtherInsp92Desc;
        int inspectionscheduleOtherInsp92Outcome;
        String inspectionscheduleOtherInsp92Comm;
        int inspectionscheduleOtherInsp91Outcome;
        String inspectionscheduleOtherInsp91Comm;
        String inspectionscheduleOtherInsp91Desc;
        int inspectionscheduleOperationverifiedOutcome;
        String inspectionscheduleOperationverifiedComm;
        int inspectionscheduleNosignFabricOutcome;
        String inspectionscheduleNosignFabricComm;
        int inspectionscheduleNosignCondOutcome;
        String inspectionscheduleNosignCondComm;
        int inspectionscheduleLowvoltSocOutcome;
        String inspectionscheduleLowvoltSocComm;
        int inspectionscheduleInstalledMiniOutcome;
        String inspectionscheduleInstalledMiniComm;
        int inspectionscheduleEquipmentFireHazardOutcome;
        String inspectionscheduleEquipmentFireHazardComm;
        int inspectionscheduleEnclosurenotdamagedOutcome;
        String inspectionscheduleEnclosurenotdamagedComm;
        int inspectionscheduleCurrentSecurityFixingOutcome;
        String inspectionscheduleCurrentSecurityFixingComm;
        int inspectionscheduleCorrecttypelampOutcome;
        String inspectionscheduleCorrecttypelampComm;
        int inspectionscheduleCondEquipmentIpratingOutcome;
        String inspectionscheduleCondEquipmentIpratingComm;
        int inspectionscheduleClearlyidentifyPosOutcome;
        String inspectionscheduleClearlyidentifyPosComm;
        int inspectionscheduleCapBeingSecuredOffOutcome;
        String inspectionscheduleCapBeingSecuredOffComm;
        int inspectionscheduleCableentryholesOutcome;
        String inspectionscheduleCableentryholesComm;
        int inspectionscheduleAddProtLowVoltOutcome;
        String inspectionscheduleAddProtLowVoltComm;
        int inspectionscheduleAcceptLocationOutcome;
        String inspectionscheduleAcceptLocationComm;
    }

    /**
     * Same Comm/Outcome pairing as Screen8, but with no accessors at all. The fields are
     * package-private, so only code in this package, or reflection, can read or write them. Like
     * Screen8, it is an inner class that needs an enclosing ElectricalCertificateMaps instance and
     * has no declared serialVersionUID.
     */
    public class CertificateDEICRKeysScreen7 implements Serializable {

        /**
         * Unset fields stay null for comments and 0 for outcomes. Nothing here tells an untouched
         * item from one explicitly given those values.
         */
        String inspectionscheduleConfirmIndicationSpdComm;
        int inspectionscheduleConfirmIndicationSpdOutcome;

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
    }

}

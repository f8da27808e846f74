package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

// Nested holder classes for inspection schedule comment and outcome values.
public class ElectricalCertificateMaps {

    /**
     * A non-static inner class, so every instance is tied to an enclosing
     * ElectricalCertificateMaps. It can only be created as outer.new CertificateDEICRKeysScreen6()
     * or from code inside ElectricalCertificateMaps, never with a bare new from another class.
     */
    public class CertificateDEICRKeysScreen6 implements Serializable {
        /**
         * Each inspection item has a String ...Comm field and an int ...Outcome field. An Outcome
         * that was never set reads as 0 and a Comm that was never set reads as null. A stored 0
         * therefore looks the same as "never set" unless 0 is kept out of the valid outcome codes.
         * The fields are package-private, so code in this package can read or write them directly
         * without going through the accessors.
         */
        int inspectionscheduleAccessConditionOtherprotectiveOutcome;
        String inspectionscheduleAccessibilityEarthingconductorComm;
        int inspectionscheduleAccessibilityEarthingconductorOutcome;
        String inspectionscheduleAccessibilityconditionOtherprotectiveComm;
        String inspectionscheduleConditionaccessibilityMainprotectiveComm;
        int inspectionscheduleConditionaccessibilityMainprotectiveOutcome;
        String inspectionscheduleConfirmationofearthingComm;
        int inspectionscheduleConfirmationofearthingOutcome;
        String inspectionscheduleConfirmationofmainprotectiveComm;
        int inspectionscheduleConfirmationofmainprotectiveOutcome;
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
        String inspectionschedulePresenceofadequateComm;
        int inspectionschedulePresenceofadequateOutcome;
        String inspectionscheduleProvisionofearthingComm;
        int inspectionscheduleProvisionofearthingOutcome;
        String inspectionscheduleServicecableconditionComm;
        int inspectionscheduleServicecableconditionOutcome;
        String inspectionscheduleServiceheadconditionComm;
        int inspectionscheduleServiceheadconditionOutcome;

        /**
         * Getters return the stored value unchanged. A Comm getter returns null when its setter
         * was never called or was passed null, so callers must check for null before using string
         * methods on the result.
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
         * Setters accept any int, including negative or out-of-range codes, and any String,
         * including null and empty. Nothing is validated or normalised here, so range checks
         * belong to the code that fills or reads these holders.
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

        public void setInspectionscheduleServiceheadconditionComm(String inspectionscheduleServiceheadconditionComm) {
            this.inspectionscheduleServiceheadconditionComm = inspectionscheduleServiceheadconditionComm;
        }

        public void setInspectionscheduleServiceheadconditionOutcome(int inspectionscheduleServiceheadconditionOutcome) {
            this.inspectionscheduleServiceheadconditionOutcome = inspectionscheduleServiceheadconditionOutcome;
        }
    }

    /**
     * A non-static inner class like Screen6, so it needs an enclosing ElectricalCertificateMaps
     * instance to be constructed. Its fields have no getters, so outside this package they can be
     * read only through reflection or serialization.
     */
    public class CertificateDEICRKeysScreen7 implements Serializable {
        /**
         * Same Comm/Outcome pairing and defaults as in Screen6: an unset Outcome is 0 and an unset
         * Comm is null. Renaming a field or accessor changes the property name seen by any
         * reflection-based mapping of this class.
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
        String inspectionscheduleSinglepoleswitchComm;
        int inspectionscheduleSinglepoleswitchOutcome;
        /**
         * This Singlepoleswitching pair is separate from the Singlepoleswitch pair above it.
         * Setting one pair leaves the other at 0 and null.
         */
        String inspectionscheduleSinglepoleswitchingComm;
        int inspectionscheduleSinglepoleswitchingOutcome;
        String inspectionscheduleSocketoutletratingComm;
        int inspectionscheduleSocketoutletratingOutcome;
        String inspectionscheduleSuitAccessoriesComm;
        int inspectionscheduleSuitAccessoriesOutcome;
        String inspectionscheduleSupMobEquComm;
        int inspectionscheduleSupMobEquOutcome;
        String inspectionscheduleWiringsysExeInflComm;
        int inspectionscheduleWiringsysExeInflOutcome;

        /**
         * Setters store the argument as given, with no range check on outcome codes and no null or
         * empty check on comments.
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

        public void setInspectionscheduleWiringsysExeInflComm(String inspectionscheduleWiringsysExeInflComm) {
            this.inspectionscheduleWiringsysExeInflComm = inspectionscheduleWiringsysExeInflComm;
        }

        public void setInspectionscheduleWiringsysExeInflOutcome(int inspectionscheduleWiringsysExeInflOutcome) {
            this.inspectionscheduleWiringsysExeInflOutcome = inspectionscheduleWiringsysExeInflOutcome;
        }
    }

}

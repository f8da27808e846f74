package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * Container for the attribute classes. It declares no state of its own and does not implement
 * Serializable. CertificateDEICRKeysScreen7 is a non-static inner class, so every instance is
 * bound to an enclosing ElectricalCertificateMaps. It can only be created through one, as in
 * maps.new CertificateDEICRKeysScreen7(), and it keeps a hidden reference to that enclosing object
 * for its whole life.
 */
public class ElectricalCertificateMaps {

    //Attribute Classes
    public class CertificateDEICRKeysScreen7 implements Serializable {

        /**
         * Each line declares one inspection item as a pair: a free-text Comm string and an int
         * Outcome. The two halves share a stem, so both must be renamed together. Until a setter
         * runs, a Comm is null and an Outcome is 0. An Outcome of 0 therefore cannot be told apart
         * from one that was never set. Nothing in this class gives the int values a meaning.
         */
        String inspectionschedulePresenceofmainswitchComm;int inspectionschedulePresenceofmainswitchOutcome;
        String inspectionschedulePresencealternativesupplyComm; int inspectionschedulePresencealternativesupplyOutcome;
        String inspectionschedulePresenceadequacyCondComm; int inspectionschedulePresenceadequacyCondOutcome;
        String inspectionschedulePresenceRcdQuarterlytestComm; int inspectionschedulePresenceRcdQuarterlytestOutcome;
        String inspectionschedulePresenceNonstandardComm; int inspectionschedulePresenceNonstandardOutcome;
        String inspectionschedulePresenceotherrequiredComm; int inspectionschedulePresenceotherrequiredOutcome;
        String inspectionscheduleOperationofmainswitchComm; int inspectionscheduleOperationofmainswitchOutcome;
        String inspectionscheduleNobasicinsulationComm; int inspectionscheduleNobasicinsulationOutcome;
        String inspectionscheduleBandcableComm; int inspectionscheduleBandcableOutcome;
        String inspectionscheduleCorrectidentifyCircuitdetailsComm; int inspectionscheduleCorrectidentifyCircuitdetailsOutcome;
        String inspectionscheduleAdequatelyconnComm; int inspectionscheduleAdequatelyconnOutcome;
        String inspectionscheduleAdequatearrangeParallelComm; int inspectionscheduleAdequatearrangeParallelOutcome;
        String inspectionscheduleAdequatearrangeAlternativeComm; int inspectionscheduleAdequatearrangeAlternativeOutcome;
        String inspectionscheduleCablessegregateNoneleComm; int inspectionscheduleCablessegregateNoneleOutcome;
        String inspectionscheduleCablessegregateComComm; int inspectionscheduleCablessegregateComOutcome;
        String inspectionscheduleCablescorrectlysupportComm; int inspectionscheduleCablescorrectlysupportOutcome;
        String inspectionscheduleNonsheathedcablesprotectComm; int inspectionscheduleNonsheathedcablesprotectOutcome;
        String inspectionscheduleCabConcealedWallComm; int inspectionscheduleCabConcealedWallOutcome;
        String inspectionscheduleCabConcealFloorsComm; int inspectionscheduleCabConcealFloorsOutcome;
        String inspectionscheduleCabConcealedWallMetalComm; int inspectionscheduleCabConcealedWallMetalOutcome;
        String inspectionscheduleConcealCabInstallComm; int inspectionscheduleConcealCabInstallOutcome;
        String inspectionscheduleAdequacyworkingComm; int inspectionscheduleAdequacyworkingOutcome;
        String inspectionscheduleIdentifyConductorComm; int inspectionscheduleIdentifyConductorOutcome;
        String inspectionscheduleCondAccessoriesComm; int inspectionscheduleCondAccessoriesOutcome;
        String inspectionscheduleConditionInsulationComm; int inspectionscheduleConditionInsulationOutcome;
        String inspectionscheduleConditionenclosureFireRatingComm; int inspectionscheduleConditionenclosureFireRatingOutcome;
        String inspectionscheduleConditionenclosureIpRatingComm; int inspectionscheduleConditionenclosureIpRatingOutcome;
        String inspectionscheduleEnclosurenotdamagedSafetyComm; int inspectionscheduleEnclosurenotdamagedSafetyOutcome;
        String inspectionscheduleConnectionssoundlyComm; int inspectionscheduleConnectionssoundlyOutcome;
        String inspectionscheduleConfirmConductorconnectionComm; int inspectionscheduleConfirmConductorconnectionOutcome;
        String inspectionscheduleConductorProtectiveDeviceComm; int inspectionscheduleConductorProtectiveDeviceOutcome;
        String inspectionscheduleExamProtectivedeviceComm; int inspectionscheduleExamProtectivedeviceOutcome;
        String inspectionscheduleConfirmIndicationSpdComm; int inspectionscheduleConfirmIndicationSpdOutcome;
        String inspectionscheduleConnLiveCondComm; int inspectionscheduleConnLiveCondOutcome;
        /**
         * To add an inspection item, add a Comm/Outcome pair here plus one setter for each half.
         * The declaration order of the fields is independent of the setter order below, so neither
         * order carries meaning.
         */
        String inspectionscheduleManualOpCircuitbreakersComm; int inspectionscheduleManualOpCircuitbreakersOutcome;


        /**
         * All setters below follow the same rule. They store the argument exactly as given, with
         * no check and no side effect. A Comm setter accepts null or an empty string, and that
         * value replaces the previous comment. Calling a setter twice keeps only the last value.
         */
        public void setInspectionscheduleAdequacyworkingComm(String inspectionscheduleAdequacyworkingComm) {
            this.inspectionscheduleAdequacyworkingComm = inspectionscheduleAdequacyworkingComm;
        }

        /**
         * Outcome setters accept any int, including negatives and values that no caller may
         * expect. Passing 0 resets the item to the same state as a fresh instance.
         */
        public void setInspectionscheduleAdequacyworkingOutcome(int inspectionscheduleAdequacyworkingOutcome) {
            this.inspectionscheduleAdequacyworkingOutcome = inspectionscheduleAdequacyworkingOutcome;
        }

        /**
         * The setters are sorted alphabetically by field name, not in the field declaration order.
         * A new pair's setters can go at their alphabetical place without affecting behaviour.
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

        public void setInspectionscheduleCabConcealedWallComm(String inspectionscheduleCabConcealedWallComm) {
            this.inspectionscheduleCabConcealedWallComm = inspectionscheduleCabConcealedWallComm;
        }

        /**
         * This Comm setter for the ...WallMetal item sits between the Comm and Outcome setters of
         * the plain ...Wall item. The two items are separate fields, so this setter writes only
         * the WallMetal comment.
         */
        public void setInspectionscheduleCabConcealedWallMetalComm(String inspectionscheduleCabConcealedWallMetalComm) {
            this.inspectionscheduleCabConcealedWallMetalComm = inspectionscheduleCabConcealedWallMetalComm;
        }

        public void setInspectionscheduleCabConcealedWallMetalOutcome(int inspectionscheduleCabConcealedWallMetalOutcome) {
            this.inspectionscheduleCabConcealedWallMetalOutcome = inspectionscheduleCabConcealedWallMetalOutcome;
        }

        /**
         * This setter writes only the plain CabConcealedWall outcome, not the WallMetal one set
         * just above.
         */
        public void setInspectionscheduleCabConcealedWallOutcome(int inspectionscheduleCabConcealedWallOutcome) {
            this.inspectionscheduleCabConcealedWallOutcome = inspectionscheduleCabConcealedWallOutcome;
        }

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
         * The Presence... items are set through their own setters like every other pair. There is
         * no setter that fills several items at once, so a caller filling the whole screen makes
         * one call per field, seventy calls in total for the thirty-five items.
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
    }

}

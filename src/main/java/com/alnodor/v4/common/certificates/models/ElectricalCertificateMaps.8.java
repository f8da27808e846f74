package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * Has no state or behaviour of its own and only encloses the two record types. Because they are
 * inner classes, creating one needs an instance of this class first, as in maps.new
 * CertificateMinorelectricalWorksKeys().
 */
public class ElectricalCertificateMaps {

    /**
     * Mutable holder for one form's values, with no constructor, checks or equals of its own, so
     * two instances with the same field values are still unequal. As an inner (non-static) class,
     * every instance keeps a hidden reference to the ElectricalCertificateMaps it was created
     * from. No serialVersionUID is declared, so the serialization identifier is computed from the
     * class shape and changes whenever a field is added, removed, renamed or retyped.
     */
    public class CertificateDomesticElectricalInstallation1Keys implements Serializable {
        /**
         * These int fields start at 0 and accept any int value. Nothing in this class limits them
         * to a fixed set, and a getter cannot tell "never set" from an explicit 0.
         */
        int additioninstallation,
            alterationinstallation;
        /**
         * Unlike the other nested class, these String fields have no initializer. Each one, like
         * position and scheduleadditionalrecords below, reads as null until its setter is called.
         */
        String designedsigndate,
                designname,detailsofdepartures ,detailsofpermittedexception
                ,existingcomments,extentinstallationwork,installationfurtherinspected;
        int newinstallation;
        String position ;
        int riskassessmentattached;

        String scheduleadditionalrecords;

        /**
         * Accessor names are the field name with its first letter raised to upper case, so each
         * JavaBeans property name equals its field name. Renaming a field without renaming both
         * accessors breaks that match.
         */
        public int getAdditioninstallation() {
            return additioninstallation;
        }

        public int getAlterationinstallation() {
            return alterationinstallation;
        }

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
         * Setters in both classes store the argument as given, with no null check, trimming or
         * range check. A null passed here is returned unchanged by the matching getter.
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

        public void setScheduleadditionalrecords(String scheduleadditionalrecords) {
            this.scheduleadditionalrecords = scheduleadditionalrecords;
        }
    }

    /**
     * Same pattern as the class above, including the hidden reference to the enclosing instance
     * and the computed serialization identifier. The difference is that every String field here
     * starts as "", so any getter returns "" rather than null for a value that was never set.
     */
    public class CertificateMinorelectricalWorksKeys implements Serializable {
        /**
         * Without an initializer these ints start at 0, the same as the int fields in the class
         * above. Any int value is stored as given.
         */
        int earthcontinuitysatisfactory,
            necessaryinspectionundertaken;
        /**
         * From here on every String field is initialized to "". A value never set and a value set
         * to "" therefore look the same, and null appears only if a setter is handed null.
         */
        String minorworkcompletiondate = "";
        String nextservicedue = "";
        String contractreference = "";
        /**
         * This field name has an upper-case T in the middle, and its accessors keep it. The bean
         * property is therefore descriptionTextofminorworks, unlike the all-lower-case names
         * around it.
         */
        String descriptionTextofminorworks = "";
        String detailsofdepartures = "";
        String permittedexceptions = "";
        /**
         * These three flags also default to 0. The "" initializers on the surrounding String
         * fields do not affect them.
         */
        int polaritysatisfactory,protectivebondingsatisfactory,riskassessmentattached;
        String systemtypeearthingarrangements = "";
        String methodoffaultprotection = "";
        String modifiedcircuitprotectivedevice = "";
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
         * Test readings are held as text exactly as supplied. Nothing in this class parses
         * numbers, units or ranges, so comparing a reading such as maximummeasuredearthfaultloopz
         * with maximumzspermitted means parsing both strings first.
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

        public void setTestinstrumentserialreferencenumber(String testinstrumentserialreferencenumber) {
            this.testinstrumentserialreferencenumber = testinstrumentserialreferencenumber;
        }
    }
}

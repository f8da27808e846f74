package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * This class holds no state of its own and only groups the four key classes. They are non-static
 * inner classes, so every instance is bound to an ElectricalCertificateMaps instance. Outside this
 * class one is created as outer.new CertificateDomesticElectricalInstallation2Keys(), not with a
 * plain new.
 */
public class ElectricalCertificateMaps {

    /**
     * This is a mutable holder for one group of certificate values. The fields are
     * package-private, so code in this package can read and write them without going through the
     * accessors. Nothing here validates input or synchronizes access, so share an instance between
     * threads only under outside coordination.
     */
    public class CertificateDomesticElectricalInstallation2Keys implements Serializable {
        /**
         * Measured and rated values are kept as strings exactly as supplied. "50" and "50.0" stay
         * distinct, and no parsing, unit conversion, trimming or range check happens here. An
         * unset string reads back as null, not as an empty string.
         */
        String nominalfrequency;
        String nominalvoltageuo;
        String nominalvoltageu;
        String externalloopimpedance;
        String methodofmeasurement;
        /**
         * Int fields start at 0 and nothing here limits their range. A field whose setter was
         * never called cannot be told apart from one explicitly set to 0.
         */
        int onephasethreewire;
        int onephasetwowire;
        int threephasefourwire;
        int threephasethreewire;

        /**
         * These three ints are independent of each other and of the wire-arrangement fields above.
         * Nothing here stops several of them being non-zero at once, so any one-of rule has to be
         * kept by the caller.
         */
        int tt;
        int tncs;
        int tns;
        String typecomments;
        String typebsvalue;

        int distributorsfacility;
        int installationearthelectrode;
        String location;
        String othervalue;
        String prospectivefault;
        String resistance;
        String shortcircuitcapacity;
        String ratedcurrentvalue;
        int confirmationsupplypolarity;

        /**
         * The bean property name is the accessor name without its prefix and with the first letter
         * lowercased. For example, getNominalfrequency gives "nominalfrequency", which is also the
         * field name. Rename field, getter and setter together so the three stay in step.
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

        public int getConfirmationsupplypolarity() {
            return confirmationsupplypolarity;
        }

        /**
         * Each setter stores its argument unchanged and the last call wins. String setters accept
         * null, and int setters accept any value, including negatives.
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

        public void setConfirmationsupplypolarity(int confirmationsupplypolarity) {
            this.confirmationsupplypolarity = confirmationsupplypolarity;
        }
    }

    /**
     * This class follows the same rules as the one above. Strings are null until set and ints are
     * 0 until set. Nothing is validated. Creating an instance needs an enclosing
     * ElectricalCertificateMaps instance.
     */
    public class CertificateDomesticElectricalInstallation3Keys implements Serializable {
        String fuseratingsettingvalue;
        String typebavalue;
        String voltageratingvalue;
        String currentratingvalue;
        String protectivemeasuresshock;
        String measuredze;
        String measuredoperatingtime;
        String ratedresidualoperating;
        String ratedtimedelay;
        String numberpoles;

        String conductorcsa;
        String conductormaterial;
        /**
         * The load value and its units are separate fields with nothing linking them. Setting one
         * without the other leaves the pair inconsistent, so write and read them together.
         */
        String maximumdemandloadvalue;
        String maximumdemandunits;
        String supplyconductorcsa;
        String supplyconductorsmaterial;
        /**
         * These ints store whatever number the caller supplies. This class gives them no meaning
         * beyond that number, and changing one never affects another.
         */
        int lightningprotection;
        int gasinstallationpipes;
        int oilinstallationpipes;
        int waterinstallationpipe;
        int structuralsteel;
        String otherservices;
        int connectionverified;
        /**
         * The main conductor fields are independent of the supply conductor fields above. Setting
         * one group never copies into or clears the other.
         */
        String mainconductorcsa;
        String mainconductormaterial;
        int mainconnectionverified;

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

        public void setMainconnectionverified(int mainconnectionverified) {
            this.mainconnectionverified = mainconnectionverified;
        }
    }

    /**
     * This class holds only ints, so a freshly created instance returns 0 from every getter. A
     * caller that must tell "never recorded" from a stored 0 has to track that outside this class.
     */
    public class CertificateDomesticElectricalInstallation4Keys implements Serializable {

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
        int conditionservicecable;
        int conditionserviceahead;
        int conditiontails;

        int installationelectrode;
        int safetyelectricalearthing;
        int insulationliveparts;
        int barriersiprating;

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

        public void setBarriersiprating(int barriersiprating) {
            this.barriersiprating = barriersiprating;
        }
    }

    /**
     * This class has the same layout as the previous one. Every field is an int defaulting to 0,
     * and there is no constraint between fields.
     */
    public class CertificateDomesticElectricalInstallation5Keys implements Serializable {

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

        int electricalseparation;
        int selvsystemsource;
        int pelvsystemsource;
        int isolatorscircuits;
        int confirmationconductorconnections;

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
         * JavaBeans introspection pairs getAdeqaucyaccessworking with setAdeqaucyaccessworking as
         * one read-write property named "adeqaucyaccessworking" only because both use this exact
         * spelling. Renaming one accessor without the other splits it into a read-only and a
         * write-only property.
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

        public void setConfirmationconductorconnections(int confirmationconductorconnections) {
            this.confirmationconductorconnections = confirmationconductorconnections;
        }
    }
}

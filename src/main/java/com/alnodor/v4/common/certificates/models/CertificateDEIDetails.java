/*
 * Holds the answers of an electrical installation certificate as a mutable set of strings. These
 * cover the kind of work, supply and earthing details, inspection checklist outcomes, test
 * results, narrative remarks, and the designer's name, date, signed flag and signature Bitmap.
 * Each value is reached through a get/set pair that stores or returns the field directly, with no
 * parsing, validation or cross-field checks, so callers decide what text each entry may hold.
 * Checklist entries start as "N/A", while measurements, names and free text start as null, so an
 * unanswered entry reads differently depending on the field. The class implements Parcelable:
 * CREATOR rebuilds an instance through the Parcel constructor, which reads a fixed sequence of
 * strings and leaves every other field at its initial value.
 */
package com.alnodor.v4.common.certificates.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances are plain mutable holders whose only setup logic is the field initializers and the
 * Parcel reads, so two objects built with the no-arg constructor start with identical values.
 */
public class CertificateDEIDetails implements Parcelable {

    /**
     * Public and also wrapped by accessors, so code may assign newinstallation directly or through
     * setNewinstallation; both write the same field, and the getter returns whichever value was
     * written last.
     */
    public String newinstallation = "N/A";
    public String additioninstallation = "N/A";
    public String alterationinstallation = "N/A";
    /**
     * Defaults to "N/A" like the flags above it; the setter does not check the string, so any
     * answer text, or null, can replace it.
     */
    public String riskassessmentattached = "N/A";
    /**
     * Package-private from here on: code outside this package reaches this field and the ones that
     * follow only through their accessors.
     */
    String distributorsfacility = "N/A";
    String installationearthelectrode = "N/A";
    /**
     * tns, tncs and tt are separate strings, so setting one leaves the others unchanged; this
     * class does not keep them mutually exclusive, and a reader wanting a single choice must
     * inspect all three.
     */
    String tns = "N/A";
    String tncs = "N/A";
    String tt = "N/A";
    /**
     * The phase and wire arrangement follows the same pattern: each option has its own field and
     * "N/A" default, and setting one does not clear the others.
     */
    String onephasetwowire = "N/A";
    String onephasethreewire = "N/A";
    String threephasethreewire = "N/A";
    String threephasefourwire = "N/A";
    /**
     * No initializer from here: nominalfrequency and the values below it stay null until a setter
     * runs, so display code gets null rather than "N/A" when nothing was entered.
     */
    String nominalfrequency;
    String nominalvoltageu;
    String nominalvoltageuo;
    /**
     * Measured and rated quantities are kept as text. A value entered as "1.5" comes back as
     * "1.5", including any unit or decimal separator the caller typed, and arithmetic on it needs
     * the caller to parse it first.
     */
    String prospectivefault;
    String supplyconductorsmaterial;
    String mainconductormaterial;
    /**
     * The csa values for the supply and main conductors are separate fields with separate
     * accessors, matching the two material fields above.
     */
    String supplyconductorcsa;
    String mainconductorcsa;
    String shortcircuitcapacity;
    String earthfaultloop;
    /**
     * ratedcurrentvalue and currentratingvalue are distinct fields despite similar names; their
     * accessors appear further down, beside the fuse rating accessors.
     */
    String ratedcurrentvalue;
    String currentratingvalue;
    String measuredze;
    /**
     * Maximum demand is split into a number and its units, for example "100" here and the unit
     * text in maximumdemandunits; joining the two for output is left to the caller.
     */
    String maximumdemandloadvalue;
    String maximumdemandunits;
    /**
     * These two return to "N/A" defaults because they hold confirmation answers rather than
     * measured values.
     */
    String confirmationsupplypolarity = "N/A";
    String connectionverified = "N/A";
    String methodofmeasurement;
    /**
     * Bonding checklist answers per service, each defaulting to "N/A"; otherservices below is free
     * text and starts null instead.
     */
    String waterinstallationpipe = "N/A";
    String gasinstallationpipes = "N/A";
    String oilinstallationpipes = "N/A";
    String lightningprotection = "N/A";
    String structuralsteel = "N/A";
    String otherservices;
    String mainconnectionverified = "N/A";
    /**
     * Condition answers for the incoming supply parts; each is an independent string, so a screen
     * showing them together must read each getter in turn.
     */
    String conditionservicecable = "N/A";
    String conditionserviceahead = "N/A";
    String conditiondistributorearthing = "N/A";
    String conditiontails = "N/A";
    String conditionmetering = "N/A";
    String conditionisolater = "N/A";
    /**
     * The switched and parallel supply answers are kept apart, so one can be answered while the
     * other keeps its default.
     */
    String adequateswitchedsupply = "N/A";
    String adequateparallelsupply = "N/A";
    String installationelectrode = "N/A";
    String earthingconductorconnection = "N/A";
    String protectivebondingconductor = "N/A";
    String safetyelectricalearthing = "N/A";
    /**
     * Location and the board values after it have no default. The electrode resistance here is a
     * different field from earthelectrodresistance further down, which defaults to "N/A".
     */
    String location;
    String boardearthelectroderesistance;
    String continuity;
    String conductormaterial;
    String conductorcsa;
    /**
     * protectivemeasuresshock starts null while the checklist answers after it start as "N/A", so
     * a test for an unanswered entry must check null or "N/A" depending on which field it reads.
     */
    String protectivemeasuresshock;
    String providedfaultprotection = "N/A";
    String insulationliveparts = "N/A";
    String barriersiprating = "N/A";
    String rcdnotexceeding = "N/A";
    String supplementarybonding = "N/A";
    String selvsystemsource = "N/A";
    String pelvsystemsource = "N/A";
    String doublereinforcedinsulation = "N/A";
    String electricalseparation = "N/A";
    /**
     * getAdeqaucyaccessworking and setAdeqaucyaccessworking use this same spelling, so renaming
     * the field means changing all three together, along with their callers.
     */
    String adeqaucyaccessworking = "N/A";
    String presencelinkedmain = "N/A";
    String isolatorscircuits = "N/A";
    String suitabilityenclosure = "N/A";
    String protectionagainstmechanical = "N/A";
    /**
     * Connection, heating and device selection answers; each accessor pair reads or writes only
     * its own field, so filling one never touches another.
     */
    String confirmationconductorconnections = "N/A";
    String avoidanceheatingaffects = "N/A";
    String selectioncorrecttype = "N/A";
    String provisioncircuitcharts = "N/A";
    String warningnoticemethod = "N/A";
    String periodicinspectiontesting = "N/A";
    String rcdquarterlytestnotice = "N/A";
    String warningnoticenonstandard = "N/A";
    String presencelabelsindicate = "N/A";
    /**
     * Cable and wiring checklist entries. All of them default to "N/A", so a certificate produced
     * before the user visits this section still shows a value for each.
     */
    String adequacyconductorcurrent = "N/A";
    String cableinstallationmethods = "N/A";
    String segregationcircuits = "N/A";
    String cablescorrectlyerected = "N/A";
    String provisionfirebarriers = "N/A";
    String nonsheathedcablesenclosed = "N/A";
    String cablesconcealedunderfloors = "N/A";
    String conductorsidentifiedbycolour = "N/A";
    String adequacycorrecttermination = "N/A";
    String conductorscorrectlyconnected = "N/A";
    String insulationconductorvisibleoutside = "N/A";
    /**
     * Switching, accessory and outlet answers follow the same independent-string pattern, with no
     * grouping or ordering enforced by this class.
     */
    String singlepoledevicesswitching = "N/A";
    String accessoriesnotdamagedsecurelyfixed = "N/A";
    String socketoutletsrated = "N/A";
    String mobileequipmentcurrentrating = "N/A";
    String cablesconcealedwalls = "N/A";
    String cablesconcealedwallsmetal = "N/A";
    String switchingoffmechanicalmaintenance = "N/A";
    String emergencyswitches = "N/A";
    String functionalswitchescontrolparts = "N/A";
    String firefighterswitches = "N/A";
    String equipmentnotdamagedsecurelyfixed = "N/A";
    String provisionoverloadundervoltageprotection = "N/A";
    String installedminimisebuildup = "N/A";
    String adequacyworkingspace = "N/A";
    /**
     * Answers for protection measures and location-specific equipment, stored verbatim as the
     * caller supplies them.
     */
    String rcdprotectionlvcircuits = "N/A";
    String usedprotectivemeasure = "N/A";
    String shaversocketscomplybsen = "N/A";
    String supplementarybondingconductors = "N/A";
    String lowvoltagesocketoutlets = "N/A";
    String equipmentexternalinfluences = "N/A";
    String accessoriescontrolgear = "N/A";
    String currentusingequipmentposition = "N/A";
    /**
     * Outcome strings for the two special installations default to "N/A"; the matching names,
     * specialinstallation1 and specialinstallation2, are declared near the end of the class and
     * start null.
     */
    String specialinstallation1outcome = "N/A";
    String specialinstallation2outcome = "N/A";
    /**
     * Test result outcomes. externalearthfaultloop defaults to "N/A", while externalloopimpedance
     * a few lines down starts null; they have separate accessors, so setting one does not affect
     * the other.
     */
    String externalearthfaultloop = "N/A";
    String earthelectrodresistance = "N/A";
    String continuityprotectiveconductors = "N/A";
    String finalcircuitconductors = "N/A";
    String insulationresistanceliveconductors = "N/A";
    String resistanceliveconductorsearth = "N/A";
    String deipolarity = "N/A";
    /**
     * earthfaultloopimpedance, defaulting to "N/A", is distinct from earthfaultloop in the supply
     * block, which defaults to null; getEarthfaultloopimpedance and getEarthfaultloop return
     * different fields.
     */
    String earthfaultloopimpedance = "N/A";
    String externalloopimpedance;
    String verificationphasesequence = "N/A";
    String operationresidualcurrentdevice = "N/A";
    String functionaltestingassemblies = "N/A";
    String verificationvoltagedrop = "N/A";
    /**
     * Stored by reference with no default, so it is null until setDesign_signature_bitmap runs.
     * The Parcel constructor does not read it, so an instance rebuilt from a Parcel has no
     * signature image.
     */
    Bitmap design_signature_bitmap;

    /**
     * Instrument detail, null until its setter runs; its accessors follow directly below.
     */
    String testinstrumentsIr;

    /**
     * Typical accessor in this class: the getter returns the stored reference and the setter
     * overwrites it, accepting null or any string without checks.
     */
    public String getTestinstrumentsIr() {
        return testinstrumentsIr;
    }

    public void setTestinstrumentsIr(String testinstrumentsIr) {
        this.testinstrumentsIr = testinstrumentsIr;
    }

    public String getExternalloopimpedance() {
        return externalloopimpedance;
    }

    public void setExternalloopimpedance(String externalloopimpedance) {
        this.externalloopimpedance = externalloopimpedance;
    }

    /**
     * Declared among the accessors. Position in the class body does not change access, and with no
     * initializer the value is null until set.
     */
    String fuseratingsettingvalue;

    public String getFuseratingsettingvalue() {
        return fuseratingsettingvalue;
    }

    public void setFuseratingsettingvalue(String fuseratingsettingvalue) {
        this.fuseratingsettingvalue = fuseratingsettingvalue;
    }

    /**
     * Returns the field declared in the supply block; the setter below overwrites it with whatever
     * string it receives, including null.
     */
    public String getRatedcurrentvalue() {
        return ratedcurrentvalue;
    }

    public void setRatedcurrentvalue(String ratedcurrentvalue) {
        this.ratedcurrentvalue = ratedcurrentvalue;
    }

    public String getCurrentratingvalue() {
        return currentratingvalue;
    }

    public void setCurrentratingvalue(String currentratingvalue) {
        this.currentratingvalue = currentratingvalue;
    }

    public String getInstallationearthelectrode() {
        return installationearthelectrode;
    }

    public void setInstallationearthelectrode(String installationearthelectrode) {
        this.installationearthelectrode = installationearthelectrode;
    }

    /**
     * These accessors refer to fields declared after them. Java lets methods use fields declared
     * anywhere in the class, so moving the declarations does not change behaviour.
     */
    public String getTypebavalue() {
        return typebavalue;
    }

    public void setTypebavalue(String typebavalue) {
        this.typebavalue = typebavalue;
    }

    public String getTypebsvalue() {
        return typebsvalue;
    }

    public void setTypebsvalue(String typebsvalue) {
        this.typebsvalue = typebsvalue;
    }

    public String getVoltageratingvalue() {
        return voltageratingvalue;
    }

    public void setVoltageratingvalue(String voltageratingvalue) {
        this.voltageratingvalue = voltageratingvalue;
    }

    public String getRatedresidualoperating() {
        return ratedresidualoperating;
    }

    public void setRatedresidualoperating(String ratedresidualoperating) {
        this.ratedresidualoperating = ratedresidualoperating;
    }

    public String getRatedtimedelay() {
        return ratedtimedelay;
    }

    public void setRatedtimedelay(String ratedtimedelay) {
        this.ratedtimedelay = ratedtimedelay;
    }

    public String getMeasuredoperatingtime() {
        return measuredoperatingtime;
    }

    public void setMeasuredoperatingtime(String measuredoperatingtime) {
        this.measuredoperatingtime = measuredoperatingtime;
    }

    public String getTypecomments() {
        return typecomments;
    }

    public void setTypecomments(String typecomments) {
        this.typecomments = typecomments;
    }

    /**
     * Device detail fields with no initializer; each starts null and changes only when its setter
     * is called.
     */
    String measuredoperatingtime;
    String ratedresidualoperating;
    String ratedtimedelay;
    String voltageratingvalue;
    String typebsvalue;
    String typebavalue;
    String typecomments;
    /**
     * othervalue is also null until set, and is declared just above its accessors.
     */
    String othervalue;

    public String getOthervalue() {
        return othervalue;
    }

    public void setOthervalue(String othervalue) {
        this.othervalue = othervalue;
    }

    /**
     * Boxed Boolean starting at false. Because setDesignsigned accepts null, getDesignsigned may
     * return null, and a caller unboxing that result into a boolean would then throw
     * NullPointerException.
     */
    Boolean isDesignsigned = false;

    /**
     * The sign date is a plain string: no date parsing or formatting happens here, so the text
     * comes back exactly as stored.
     */
    public String getDesignedsigndate() {
        return designedsigndate;
    }

    public void setDesignedsigndate(String designedsigndate) {
        this.designedsigndate = designedsigndate;
    }

    /**
     * Both fields are public and also wrapped by accessors; the Parcel constructor restores
     * designname but not designedsigndate.
     */
    public String designname, designedsigndate;

    public Boolean getDesignsigned() {
        return isDesignsigned;
    }

    /**
     * Stores the argument as given, including null, replacing the false default.
     */
    public void setDesignsigned(Boolean designsigned) {
        isDesignsigned = designsigned;
    }

    /**
     * Returns the same Bitmap object that was stored, not a copy, so changes made to it through
     * another reference are visible here too.
     */
    public Bitmap getDesign_signature_bitmap() {
        return design_signature_bitmap;
    }

    public void setDesign_signature_bitmap(Bitmap design_signature_bitmap) {
        this.design_signature_bitmap = design_signature_bitmap;
    }

    public String getDesignname() {
        return designname;
    }

    public void setDesignname(String designname) {
        this.designname = designname;
    }



    /**
     * position is also a public field, so direct assignments and setPosition write the same
     * storage.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Narrative text fields, all public and null until set; declaring several names together has
     * no effect on their behaviour.
     */
    public String position , extentinstallationwork, installationfurtherinspected, detailsofdepartures;
    /**
     * Both start null; of these two, only scheduleadditionalrecords is among the values the Parcel
     * constructor reads back.
     */
    public String
            detailsofpermittedexception,
            scheduleadditionalrecords;

    /**
     * extentinstallationwork is not read by the Parcel constructor, so it is null on an instance
     * rebuilt from a Parcel.
     */
    public String getExtentinstallationwork() {
        return extentinstallationwork;
    }

    public void setExtentinstallationwork(String extentinstallationwork) {
        this.extentinstallationwork = extentinstallationwork;
    }

    public String getScheduleadditionalrecords() {
        return scheduleadditionalrecords;
    }

    public void setScheduleadditionalrecords(String scheduleadditionalrecords) {
        this.scheduleadditionalrecords = scheduleadditionalrecords;
    }

    public String getExistingcomments() {
        return existingcomments;
    }

    public void setExistingcomments(String existingcomments) {
        this.existingcomments = existingcomments;
    }

    public String getInstallationfurtherinspected() {
        return installationfurtherinspected;
    }

    public void setInstallationfurtherinspected(String installationfurtherinspected) {
        this.installationfurtherinspected = installationfurtherinspected;
    }

    public String getDetailsofdepartures() {
        return detailsofdepartures;
    }

    public void setDetailsofdepartures(String detailsofdepartures) {
        this.detailsofdepartures = detailsofdepartures;
    }

    public String getDetailsofpermittedexception() {
        return detailsofpermittedexception;
    }

    public void setDetailsofpermittedexception(String detailsofpermittedexception) {
        this.detailsofpermittedexception = detailsofpermittedexception;
    }

    /**
     * Declared after its accessors, public and null by default; the Parcel constructor does assign
     * it.
     */
    public String existingcomments;

    /**
     * Reads the same public field that callers may also assign directly, so the result reflects
     * whichever path wrote last.
     */
    public String getNewinstallation() {
        return newinstallation;
    }

    public void setNewinstallation(String newinstallation) {
        this.newinstallation = newinstallation;
    }

    public String getAdditioninstallation() {
        return additioninstallation;
    }

    public void setAdditioninstallation(String additioninstallation) {
        this.additioninstallation = additioninstallation;
    }

    public String getAlterationinstallation() {
        return alterationinstallation;
    }

    public void setAlterationinstallation(String alterationinstallation) {
        this.alterationinstallation = alterationinstallation;
    }

    public String getRiskassessmentattached() {
        return riskassessmentattached;
    }

    public void setRiskassessmentattached(String riskassessmentattached) {
        this.riskassessmentattached = riskassessmentattached;
    }

    public String getDistributorsfacility() {
        return distributorsfacility;
    }

    public void setDistributorsfacility(String distributorsfacility) {
        this.distributorsfacility = distributorsfacility;
    }

    /**
     * Returns the tns string as stored; reading it tells nothing about tncs or tt, which must be
     * fetched separately.
     */
    public String getTns() {
        return tns;
    }

    public void setTns(String tns) {
        this.tns = tns;
    }

    public String getTncs() {
        return tncs;
    }

    public void setTncs(String tncs) {
        this.tncs = tncs;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    public String getOnephasetwowire() {
        return onephasetwowire;
    }

    public void setOnephasetwowire(String onephasetwowire) {
        this.onephasetwowire = onephasetwowire;
    }

    public String getOnephasethreewire() {
        return onephasethreewire;
    }

    public void setOnephasethreewire(String onephasethreewire) {
        this.onephasethreewire = onephasethreewire;
    }

    public String getThreephasethreewire() {
        return threephasethreewire;
    }

    public void setThreephasethreewire(String threephasethreewire) {
        this.threephasethreewire = threephasethreewire;
    }

    public String getThreephasefourwire() {
        return threephasefourwire;
    }

    public void setThreephasefourwire(String threephasefourwire) {
        this.threephasefourwire = threephasefourwire;
    }

    /**
     * Frequency is kept as text, so "50" stays "50" and no unit is appended here.
     */
    public String getNominalfrequency() {
        return nominalfrequency;
    }

    public void setNominalfrequency(String nominalfrequency) {
        this.nominalfrequency = nominalfrequency;
    }

    public String getNominalvoltageu() {
        return nominalvoltageu;
    }

    public void setNominalvoltageu(String nominalvoltageu) {
        this.nominalvoltageu = nominalvoltageu;
    }

    public String getNominalvoltageuo() {
        return nominalvoltageuo;
    }

    public void setNominalvoltageuo(String nominalvoltageuo) {
        this.nominalvoltageuo = nominalvoltageuo;
    }

    public String getProspectivefault() {
        return prospectivefault;
    }

    public void setProspectivefault(String prospectivefault) {
        this.prospectivefault = prospectivefault;
    }

    public String getSupplyconductorsmaterial() {
        return supplyconductorsmaterial;
    }

    public void setSupplyconductorsmaterial(String supplyconductorsmaterial) {
        this.supplyconductorsmaterial = supplyconductorsmaterial;
    }

    public String getMainconductormaterial() {
        return mainconductormaterial;
    }

    public void setMainconductormaterial(String mainconductormaterial) {
        this.mainconductormaterial = mainconductormaterial;
    }

    public String getSupplyconductorcsa() {
        return supplyconductorcsa;
    }

    public void setSupplyconductorcsa(String supplyconductorcsa) {
        this.supplyconductorcsa = supplyconductorcsa;
    }

    public String getMainconductorcsa() {
        return mainconductorcsa;
    }

    public void setMainconductorcsa(String mainconductorcsa) {
        this.mainconductorcsa = mainconductorcsa;
    }

    public String getShortcircuitcapacity() {
        return shortcircuitcapacity;
    }

    public void setShortcircuitcapacity(String shortcircuitcapacity) {
        this.shortcircuitcapacity = shortcircuitcapacity;
    }

    public String getEarthfaultloop() {
        return earthfaultloop;
    }

    public void setEarthfaultloop(String earthfaultloop) {
        this.earthfaultloop = earthfaultloop;
    }

    /**
     * Returns the measured value exactly as entered, or null if nothing was set, since this field
     * has no default.
     */
    public String getMeasuredze() {
        return measuredze;
    }

    public void setMeasuredze(String measuredze) {
        this.measuredze = measuredze;
    }

    /**
     * Gives only the numeric part of the demand; pair it with getMaximumdemandunits to present the
     * value with its unit.
     */
    public String getMaximumdemandloadvalue() {
        return maximumdemandloadvalue;
    }

    public void setMaximumdemandloadvalue(String maximumdemandloadvalue) {
        this.maximumdemandloadvalue = maximumdemandloadvalue;
    }

    public String getMaximumdemandunits() {
        return maximumdemandunits;
    }

    public void setMaximumdemandunits(String maximumdemandunits) {
        this.maximumdemandunits = maximumdemandunits;
    }

    public String getConfirmationsupplypolarity() {
        return confirmationsupplypolarity;
    }

    public void setConfirmationsupplypolarity(String confirmationsupplypolarity) {
        this.confirmationsupplypolarity = confirmationsupplypolarity;
    }

    public String getConnectionverified() {
        return connectionverified;
    }

    public void setConnectionverified(String connectionverified) {
        this.connectionverified = connectionverified;
    }

    public String getMethodofmeasurement() {
        return methodofmeasurement;
    }

    public void setMethodofmeasurement(String methodofmeasurement) {
        this.methodofmeasurement = methodofmeasurement;
    }

    /**
     * Returns the test-result field that defaults to "N/A", not the supply-block earthfaultloop
     * value.
     */
    public String getEarthfaultloopimpedance() {
        return earthfaultloopimpedance;
    }

    public void setEarthfaultloopimpedance(String earthfaultloopimpedance) {
        this.earthfaultloopimpedance = earthfaultloopimpedance;
    }

    public String getWaterinstallationpipe() {
        return waterinstallationpipe;
    }

    public void setWaterinstallationpipe(String waterinstallationpipe) {
        this.waterinstallationpipe = waterinstallationpipe;
    }

    public String getGasinstallationpipes() {
        return gasinstallationpipes;
    }

    public void setGasinstallationpipes(String gasinstallationpipes) {
        this.gasinstallationpipes = gasinstallationpipes;
    }

    public String getOilinstallationpipes() {
        return oilinstallationpipes;
    }

    public void setOilinstallationpipes(String oilinstallationpipes) {
        this.oilinstallationpipes = oilinstallationpipes;
    }

    public String getLightningprotection() {
        return lightningprotection;
    }

    public void setLightningprotection(String lightningprotection) {
        this.lightningprotection = lightningprotection;
    }

    public String getStructuralsteel() {
        return structuralsteel;
    }

    public void setStructuralsteel(String structuralsteel) {
        this.structuralsteel = structuralsteel;
    }

    public String getOtherservices() {
        return otherservices;
    }

    public void setOtherservices(String otherservices) {
        this.otherservices = otherservices;
    }

    public String getMainconnectionverified() {
        return mainconnectionverified;
    }

    public void setMainconnectionverified(String mainconnectionverified) {
        this.mainconnectionverified = mainconnectionverified;
    }

    public String getConditionservicecable() {
        return conditionservicecable;
    }

    public void setConditionservicecable(String conditionservicecable) {
        this.conditionservicecable = conditionservicecable;
    }

    public String getConditionserviceahead() {
        return conditionserviceahead;
    }

    public void setConditionserviceahead(String conditionserviceahead) {
        this.conditionserviceahead = conditionserviceahead;
    }

    public String getConditiondistributorearthing() {
        return conditiondistributorearthing;
    }

    public void setConditiondistributorearthing(String conditiondistributorearthing) {
        this.conditiondistributorearthing = conditiondistributorearthing;
    }

    public String getConditiontails() {
        return conditiontails;
    }

    public void setConditiontails(String conditiontails) {
        this.conditiontails = conditiontails;
    }

    public String getConditionmetering() {
        return conditionmetering;
    }

    public void setConditionmetering(String conditionmetering) {
        this.conditionmetering = conditionmetering;
    }

    public String getConditionisolater() {
        return conditionisolater;
    }

    public void setConditionisolater(String conditionisolater) {
        this.conditionisolater = conditionisolater;
    }

    public String getAdequateswitchedsupply() {
        return adequateswitchedsupply;
    }

    public void setAdequateswitchedsupply(String adequateswitchedsupply) {
        this.adequateswitchedsupply = adequateswitchedsupply;
    }

    public String getAdequateparallelsupply() {
        return adequateparallelsupply;
    }

    public void setAdequateparallelsupply(String adequateparallelsupply) {
        this.adequateparallelsupply = adequateparallelsupply;
    }

    public String getInstallationelectrode() {
        return installationelectrode;
    }

    public void setInstallationelectrode(String installationelectrode) {
        this.installationelectrode = installationelectrode;
    }

    public String getEarthingconductorconnection() {
        return earthingconductorconnection;
    }

    public void setEarthingconductorconnection(String earthingconductorconnection) {
        this.earthingconductorconnection = earthingconductorconnection;
    }

    public String getProtectivebondingconductor() {
        return protectivebondingconductor;
    }

    public void setProtectivebondingconductor(String protectivebondingconductor) {
        this.protectivebondingconductor = protectivebondingconductor;
    }

    public String getSafetyelectricalearthing() {
        return safetyelectricalearthing;
    }

    public void setSafetyelectricalearthing(String safetyelectricalearthing) {
        this.safetyelectricalearthing = safetyelectricalearthing;
    }

    /**
     * Null until set; the board values read alongside it share the same null default.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBoardearthelectroderesistance() {
        return boardearthelectroderesistance;
    }

    public void setBoardearthelectroderesistance(String boardearthelectroderesistance) {
        this.boardearthelectroderesistance = boardearthelectroderesistance;
    }

    public String getContinuity() {
        return continuity;
    }

    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }

    public String getConductormaterial() {
        return conductormaterial;
    }

    public void setConductormaterial(String conductormaterial) {
        this.conductormaterial = conductormaterial;
    }

    public String getConductorcsa() {
        return conductorcsa;
    }

    public void setConductorcsa(String conductorcsa) {
        this.conductorcsa = conductorcsa;
    }

    public String getProtectivemeasuresshock() {
        return protectivemeasuresshock;
    }

    public void setProtectivemeasuresshock(String protectivemeasuresshock) {
        this.protectivemeasuresshock = protectivemeasuresshock;
    }

    public String getProvidedfaultprotection() {
        return providedfaultprotection;
    }

    public void setProvidedfaultprotection(String providedfaultprotection) {
        this.providedfaultprotection = providedfaultprotection;
    }

    public String getInsulationliveparts() {
        return insulationliveparts;
    }

    public void setInsulationliveparts(String insulationliveparts) {
        this.insulationliveparts = insulationliveparts;
    }

    public String getBarriersiprating() {
        return barriersiprating;
    }

    public void setBarriersiprating(String barriersiprating) {
        this.barriersiprating = barriersiprating;
    }

    public String getRcdnotexceeding() {
        return rcdnotexceeding;
    }

    public void setRcdnotexceeding(String rcdnotexceeding) {
        this.rcdnotexceeding = rcdnotexceeding;
    }

    public String getSupplementarybonding() {
        return supplementarybonding;
    }

    public void setSupplementarybonding(String supplementarybonding) {
        this.supplementarybonding = supplementarybonding;
    }

    public String getSelvsystemsource() {
        return selvsystemsource;
    }

    public void setSelvsystemsource(String selvsystemsource) {
        this.selvsystemsource = selvsystemsource;
    }

    public String getPelvsystemsource() {
        return pelvsystemsource;
    }

    public void setPelvsystemsource(String pelvsystemsource) {
        this.pelvsystemsource = pelvsystemsource;
    }

    public String getDoublereinforcedinsulation() {
        return doublereinforcedinsulation;
    }

    public void setDoublereinforcedinsulation(String doublereinforcedinsulation) {
        this.doublereinforcedinsulation = doublereinforcedinsulation;
    }

    public String getElectricalseparation() {
        return electricalseparation;
    }

    public void setElectricalseparation(String electricalseparation) {
        this.electricalseparation = electricalseparation;
    }

    public String getAdeqaucyaccessworking() {
        return adeqaucyaccessworking;
    }

    public void setAdeqaucyaccessworking(String adeqaucyaccessworking) {
        this.adeqaucyaccessworking = adeqaucyaccessworking;
    }

    public String getPresencelinkedmain() {
        return presencelinkedmain;
    }

    public void setPresencelinkedmain(String presencelinkedmain) {
        this.presencelinkedmain = presencelinkedmain;
    }

    public String getIsolatorscircuits() {
        return isolatorscircuits;
    }

    public void setIsolatorscircuits(String isolatorscircuits) {
        this.isolatorscircuits = isolatorscircuits;
    }

    public String getSuitabilityenclosure() {
        return suitabilityenclosure;
    }

    public void setSuitabilityenclosure(String suitabilityenclosure) {
        this.suitabilityenclosure = suitabilityenclosure;
    }

    public String getProtectionagainstmechanical() {
        return protectionagainstmechanical;
    }

    public void setProtectionagainstmechanical(String protectionagainstmechanical) {
        this.protectionagainstmechanical = protectionagainstmechanical;
    }

    public String getConfirmationconductorconnections() {
        return confirmationconductorconnections;
    }

    public void setConfirmationconductorconnections(String confirmationconductorconnections) {
        this.confirmationconductorconnections = confirmationconductorconnections;
    }

    public String getAvoidanceheatingaffects() {
        return avoidanceheatingaffects;
    }

    public void setAvoidanceheatingaffects(String avoidanceheatingaffects) {
        this.avoidanceheatingaffects = avoidanceheatingaffects;
    }

    public String getSelectioncorrecttype() {
        return selectioncorrecttype;
    }

    public void setSelectioncorrecttype(String selectioncorrecttype) {
        this.selectioncorrecttype = selectioncorrecttype;
    }

    public String getProvisioncircuitcharts() {
        return provisioncircuitcharts;
    }

    public void setProvisioncircuitcharts(String provisioncircuitcharts) {
        this.provisioncircuitcharts = provisioncircuitcharts;
    }

    public String getWarningnoticemethod() {
        return warningnoticemethod;
    }

    public void setWarningnoticemethod(String warningnoticemethod) {
        this.warningnoticemethod = warningnoticemethod;
    }

    public String getPeriodicinspectiontesting() {
        return periodicinspectiontesting;
    }

    public void setPeriodicinspectiontesting(String periodicinspectiontesting) {
        this.periodicinspectiontesting = periodicinspectiontesting;
    }

    public String getRcdquarterlytestnotice() {
        return rcdquarterlytestnotice;
    }

    public void setRcdquarterlytestnotice(String rcdquarterlytestnotice) {
        this.rcdquarterlytestnotice = rcdquarterlytestnotice;
    }

    public String getWarningnoticenonstandard() {
        return warningnoticenonstandard;
    }

    public void setWarningnoticenonstandard(String warningnoticenonstandard) {
        this.warningnoticenonstandard = warningnoticenonstandard;
    }

    public String getPresencelabelsindicate() {
        return presencelabelsindicate;
    }

    public void setPresencelabelsindicate(String presencelabelsindicate) {
        this.presencelabelsindicate = presencelabelsindicate;
    }

    public String getAdequacyconductorcurrent() {
        return adequacyconductorcurrent;
    }

    public void setAdequacyconductorcurrent(String adequacyconductorcurrent) {
        this.adequacyconductorcurrent = adequacyconductorcurrent;
    }

    public String getCableinstallationmethods() {
        return cableinstallationmethods;
    }

    public void setCableinstallationmethods(String cableinstallationmethods) {
        this.cableinstallationmethods = cableinstallationmethods;
    }

    public String getSegregationcircuits() {
        return segregationcircuits;
    }

    public void setSegregationcircuits(String segregationcircuits) {
        this.segregationcircuits = segregationcircuits;
    }

    public String getCablescorrectlyerected() {
        return cablescorrectlyerected;
    }

    public void setCablescorrectlyerected(String cablescorrectlyerected) {
        this.cablescorrectlyerected = cablescorrectlyerected;
    }

    public String getProvisionfirebarriers() {
        return provisionfirebarriers;
    }

    public void setProvisionfirebarriers(String provisionfirebarriers) {
        this.provisionfirebarriers = provisionfirebarriers;
    }

    public String getNonsheathedcablesenclosed() {
        return nonsheathedcablesenclosed;
    }

    public void setNonsheathedcablesenclosed(String nonsheathedcablesenclosed) {
        this.nonsheathedcablesenclosed = nonsheathedcablesenclosed;
    }

    public String getCablesconcealedunderfloors() {
        return cablesconcealedunderfloors;
    }

    public void setCablesconcealedunderfloors(String cablesconcealedunderfloors) {
        this.cablesconcealedunderfloors = cablesconcealedunderfloors;
    }

    public String getConductorsidentifiedbycolour() {
        return conductorsidentifiedbycolour;
    }

    public void setConductorsidentifiedbycolour(String conductorsidentifiedbycolour) {
        this.conductorsidentifiedbycolour = conductorsidentifiedbycolour;
    }

    public String getAdequacycorrecttermination() {
        return adequacycorrecttermination;
    }

    public void setAdequacycorrecttermination(String adequacycorrecttermination) {
        this.adequacycorrecttermination = adequacycorrecttermination;
    }

    public String getConductorscorrectlyconnected() {
        return conductorscorrectlyconnected;
    }

    public void setConductorscorrectlyconnected(String conductorscorrectlyconnected) {
        this.conductorscorrectlyconnected = conductorscorrectlyconnected;
    }

    public String getInsulationconductorvisibleoutside() {
        return insulationconductorvisibleoutside;
    }

    public void setInsulationconductorvisibleoutside(String insulationconductorvisibleoutside) {
        this.insulationconductorvisibleoutside = insulationconductorvisibleoutside;
    }

    public String getSinglepoledevicesswitching() {
        return singlepoledevicesswitching;
    }

    public void setSinglepoledevicesswitching(String singlepoledevicesswitching) {
        this.singlepoledevicesswitching = singlepoledevicesswitching;
    }

    public String getAccessoriesnotdamagedsecurelyfixed() {
        return accessoriesnotdamagedsecurelyfixed;
    }

    public void setAccessoriesnotdamagedsecurelyfixed(String accessoriesnotdamagedsecurelyfixed) {
        this.accessoriesnotdamagedsecurelyfixed = accessoriesnotdamagedsecurelyfixed;
    }

    public String getSocketoutletsrated() {
        return socketoutletsrated;
    }

    public void setSocketoutletsrated(String socketoutletsrated) {
        this.socketoutletsrated = socketoutletsrated;
    }

    public String getMobileequipmentcurrentrating() {
        return mobileequipmentcurrentrating;
    }

    public void setMobileequipmentcurrentrating(String mobileequipmentcurrentrating) {
        this.mobileequipmentcurrentrating = mobileequipmentcurrentrating;
    }

    public String getCablesconcealedwalls() {
        return cablesconcealedwalls;
    }

    public void setCablesconcealedwalls(String cablesconcealedwalls) {
        this.cablesconcealedwalls = cablesconcealedwalls;
    }

    public String getCablesconcealedwallsmetal() {
        return cablesconcealedwallsmetal;
    }

    public void setCablesconcealedwallsmetal(String cablesconcealedwallsmetal) {
        this.cablesconcealedwallsmetal = cablesconcealedwallsmetal;
    }

    public String getSwitchingoffmechanicalmaintenance() {
        return switchingoffmechanicalmaintenance;
    }

    public void setSwitchingoffmechanicalmaintenance(String switchingoffmechanicalmaintenance) {
        this.switchingoffmechanicalmaintenance = switchingoffmechanicalmaintenance;
    }

    public String getEmergencyswitches() {
        return emergencyswitches;
    }

    public void setEmergencyswitches(String emergencyswitches) {
        this.emergencyswitches = emergencyswitches;
    }

    public String getFunctionalswitchescontrolparts() {
        return functionalswitchescontrolparts;
    }

    public void setFunctionalswitchescontrolparts(String functionalswitchescontrolparts) {
        this.functionalswitchescontrolparts = functionalswitchescontrolparts;
    }

    public String getFirefighterswitches() {
        return firefighterswitches;
    }

    public void setFirefighterswitches(String firefighterswitches) {
        this.firefighterswitches = firefighterswitches;
    }

    public String getEquipmentnotdamagedsecurelyfixed() {
        return equipmentnotdamagedsecurelyfixed;
    }

    public void setEquipmentnotdamagedsecurelyfixed(String equipmentnotdamagedsecurelyfixed) {
        this.equipmentnotdamagedsecurelyfixed = equipmentnotdamagedsecurelyfixed;
    }

    public String getProvisionoverloadundervoltageprotection() {
        return provisionoverloadundervoltageprotection;
    }

    public void setProvisionoverloadundervoltageprotection(String provisionoverloadundervoltageprotection) {
        this.provisionoverloadundervoltageprotection = provisionoverloadundervoltageprotection;
    }

    public String getInstalledminimisebuildup() {
        return installedminimisebuildup;
    }

    public void setInstalledminimisebuildup(String installedminimisebuildup) {
        this.installedminimisebuildup = installedminimisebuildup;
    }

    public String getAdequacyworkingspace() {
        return adequacyworkingspace;
    }

    public void setAdequacyworkingspace(String adequacyworkingspace) {
        this.adequacyworkingspace = adequacyworkingspace;
    }

    public String getRcdprotectionlvcircuits() {
        return rcdprotectionlvcircuits;
    }

    public void setRcdprotectionlvcircuits(String rcdprotectionlvcircuits) {
        this.rcdprotectionlvcircuits = rcdprotectionlvcircuits;
    }

    public String getUsedprotectivemeasure() {
        return usedprotectivemeasure;
    }

    public void setUsedprotectivemeasure(String usedprotectivemeasure) {
        this.usedprotectivemeasure = usedprotectivemeasure;
    }

    public String getShaversocketscomplybsen() {
        return shaversocketscomplybsen;
    }

    public void setShaversocketscomplybsen(String shaversocketscomplybsen) {
        this.shaversocketscomplybsen = shaversocketscomplybsen;
    }

    public String getSupplementarybondingconductors() {
        return supplementarybondingconductors;
    }

    public void setSupplementarybondingconductors(String supplementarybondingconductors) {
        this.supplementarybondingconductors = supplementarybondingconductors;
    }

    public String getLowvoltagesocketoutlets() {
        return lowvoltagesocketoutlets;
    }

    public void setLowvoltagesocketoutlets(String lowvoltagesocketoutlets) {
        this.lowvoltagesocketoutlets = lowvoltagesocketoutlets;
    }

    public String getEquipmentexternalinfluences() {
        return equipmentexternalinfluences;
    }

    public void setEquipmentexternalinfluences(String equipmentexternalinfluences) {
        this.equipmentexternalinfluences = equipmentexternalinfluences;
    }

    public String getAccessoriescontrolgear() {
        return accessoriescontrolgear;
    }

    public void setAccessoriescontrolgear(String accessoriescontrolgear) {
        this.accessoriescontrolgear = accessoriescontrolgear;
    }

    public String getCurrentusingequipmentposition() {
        return currentusingequipmentposition;
    }

    public void setCurrentusingequipmentposition(String currentusingequipmentposition) {
        this.currentusingequipmentposition = currentusingequipmentposition;
    }

    /**
     * Returns the outcome for the first special installation; the installation's name comes from
     * getSpecialinstallation1.
     */
    public String getSpecialinstallation1outcome() {
        return specialinstallation1outcome;
    }

    public void setSpecialinstallation1outcome(String specialinstallation1outcome) {
        this.specialinstallation1outcome = specialinstallation1outcome;
    }

    public String getSpecialinstallation2outcome() {
        return specialinstallation2outcome;
    }

    public void setSpecialinstallation2outcome(String specialinstallation2outcome) {
        this.specialinstallation2outcome = specialinstallation2outcome;
    }

    /**
     * Returns the "N/A"-defaulted external loop result; getExternalloopimpedance returns a
     * separate field that starts null.
     */
    public String getExternalearthfaultloop() {
        return externalearthfaultloop;
    }

    public void setExternalearthfaultloop(String externalearthfaultloop) {
        this.externalearthfaultloop = externalearthfaultloop;
    }

    /**
     * Returns the test-result electrode field, which is separate from
     * boardearthelectroderesistance.
     */
    public String getEarthelectrodresistance() {
        return earthelectrodresistance;
    }

    public void setEarthelectrodresistance(String earthelectrodresistance) {
        this.earthelectrodresistance = earthelectrodresistance;
    }

    public String getContinuityprotectiveconductors() {
        return continuityprotectiveconductors;
    }

    public void setContinuityprotectiveconductors(String continuityprotectiveconductors) {
        this.continuityprotectiveconductors = continuityprotectiveconductors;
    }

    public String getFinalcircuitconductors() {
        return finalcircuitconductors;
    }

    public void setFinalcircuitconductors(String finalcircuitconductors) {
        this.finalcircuitconductors = finalcircuitconductors;
    }

    public String getInsulationresistanceliveconductors() {
        return insulationresistanceliveconductors;
    }

    public void setInsulationresistanceliveconductors(String insulationresistanceliveconductors) {
        this.insulationresistanceliveconductors = insulationresistanceliveconductors;
    }

    public String getResistanceliveconductorsearth() {
        return resistanceliveconductorsearth;
    }

    public void setResistanceliveconductorsearth(String resistanceliveconductorsearth) {
        this.resistanceliveconductorsearth = resistanceliveconductorsearth;
    }

    public String getDeipolarity() {
        return deipolarity;
    }

    public void setDeipolarity(String deipolarity) {
        this.deipolarity = deipolarity;
    }

    public String getVerificationphasesequence() {
        return verificationphasesequence;
    }

    public void setVerificationphasesequence(String verificationphasesequence) {
        this.verificationphasesequence = verificationphasesequence;
    }

    public String getOperationresidualcurrentdevice() {
        return operationresidualcurrentdevice;
    }

    public void setOperationresidualcurrentdevice(String operationresidualcurrentdevice) {
        this.operationresidualcurrentdevice = operationresidualcurrentdevice;
    }

    public String getFunctionaltestingassemblies() {
        return functionaltestingassemblies;
    }

    public void setFunctionaltestingassemblies(String functionaltestingassemblies) {
        this.functionaltestingassemblies = functionaltestingassemblies;
    }

    public String getVerificationvoltagedrop() {
        return verificationvoltagedrop;
    }

    public void setVerificationvoltagedrop(String verificationvoltagedrop) {
        this.verificationvoltagedrop = verificationvoltagedrop;
    }

    /**
     * instructionset starts null, and its accessors follow directly below.
     */
    String instructionset;

    public String getInstructionset() {
        return instructionset;
    }

    public void setInstructionset(String instructionset) {
        this.instructionset = instructionset;
    }

    /**
     * Does nothing beyond the field initializers, so every "N/A" default and the false signed flag
     * are in place and the remaining fields are null.
     */
    public CertificateDEIDetails() {

    }

    /**
     * Two independent strings declared together, both null until set.
     */
    String multifunctional, rcd;

    public String getMultifunctional() {
        return multifunctional;
    }

    public void setMultifunctional(String multifunctional) {
        this.multifunctional = multifunctional;
    }

    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }

    /**
     * numberpoles and resistance are likewise null by default; outside this package they are
     * reached only through the accessors below.
     */
    String numberpoles, resistance;

    public String getNumberpoles() {
        return numberpoles;
    }

    public void setNumberpoles(String numberpoles) {
        this.numberpoles = numberpoles;
    }

    public String getResistance() {
        return resistance;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    /**
     * Names of the special installations, null by default; their results live in
     * specialinstallation1outcome and specialinstallation2outcome, which start as "N/A".
     */
    String specialinstallation1, specialinstallation2;

    public String getSpecialinstallation1() {
        return specialinstallation1;
    }

    public void setSpecialinstallation1(String specialinstallation1) {
        this.specialinstallation1 = specialinstallation1;
    }

    public String getSpecialinstallation2() {
        return specialinstallation2;
    }

    public void setSpecialinstallation2(String specialinstallation2) {
        this.specialinstallation2 = specialinstallation2;
    }



    /**
     * Called by CREATOR. Field initializers run before this body, so any field not assigned here
     * keeps its default of "N/A", false or null. Each readString consumes the next string in the
     * Parcel, so the order of these reads fixes which stored string lands in which field, and
     * reordering them changes that mapping.
     */
    protected CertificateDEIDetails(Parcel in) {
        newinstallation = in.readString();
        additioninstallation = in.readString();
        alterationinstallation = in.readString();
        // The fourth string read goes to detailsofdepartures, after the three installation-type
        // flags.
        detailsofdepartures = in.readString();
        existingcomments = in.readString();
        installationfurtherinspected = in.readString();
        // position is assigned here and again at the end of this constructor, so the field keeps
        // the later string; this read still advances the Parcel by one string.
        position = in.readString();
        scheduleadditionalrecords = in.readString();
        // designname is the ninth string read; designedsigndate and the signed flag keep their
        // defaults.
        designname = in.readString();
        position = in.readString();

    }

    /**
     * Android needs a public static final field named CREATOR of type Parcelable.Creator to
     * rebuild a Parcelable; createFromParcel passes the Parcel to the protected constructor.
     */
    public static final Creator<CertificateDEIDetails> CREATOR = new Creator<CertificateDEIDetails>() {
        @Override
        public CertificateDEIDetails createFromParcel(Parcel in) {
            return new CertificateDEIDetails(in);
        }

        @Override
        public CertificateDEIDetails[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new CertificateDEIDetails[size];
        }
    };


    /**
     * Returning 0 declares that the parcelled content holds no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}

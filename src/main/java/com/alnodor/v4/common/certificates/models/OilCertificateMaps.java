/*
 * Plain serializable value holders for three certificate field sets, reached through an enclosing
 * object whose only job is to create them. Each accessor on the outer object builds a fresh, empty
 * inner instance, so state lives only in the instance a caller keeps and is never shared between
 * calls. Every inner class pairs each field with a getter and a setter that store and return the
 * value as given, with no checks, conversion or derived values. Accessor names, not field names,
 * set the property keys that JavaBeans-style tools see, and several of those names differ from
 * their fields by added underscores.
 */
package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * Carries no fields of its own; it supplies the enclosing instance that each inner class needs,
 * because the inner classes are not static and cannot be built without one. It must stay
 * Serializable, because serializing any inner instance also writes this enclosing object through
 * the inner class's hidden reference to it.
 */
public class OilCertificateMaps implements Serializable {

    /**
     * Returns a new TI133D holder on every call, with all int fields at 0 and the due-date text at
     * the empty string. Two calls give two independent objects, so a caller must keep the returned
     * instance to see its own writes.
     */
    public CertificateTi133dOilKeys getTi133DMap() {
        return new CertificateTi133dOilKeys();
    }

    /**
     * Builds a new CD10 holder each time, tied to this outer object, and caches nothing. Filling
     * one result and then calling this again yields a second object whose fields are back at their
     * defaults.
     */
    public CertificateCD10Keys getCD10Map() {
        return new CertificateCD10Keys();
    }

    /**
     * Follows the same pattern as the other two factory methods: a fresh CD11 holder per call,
     * with 0 for ints and empty strings for text. Successive results share nothing beyond this
     * enclosing instance.
     */
    public CertificateCD11Keys getCD11Map() {
        return new CertificateCD11Keys();
    }

    /*
    * TI133D CERT MAP
    * */
    public class CertificateTi133dOilKeys implements Serializable {
        /**
         * Sixteen int slots, each 0 until its setter runs, so a fresh holder's 0 cannot be told
         * apart from an explicit 0. No setter limits the range, so any int, including a negative
         * one, is stored as passed. The fields are package-private, so code in this package can
         * read or write them directly and skip the accessors.
         */
        int anyotherpotentialhazard, exposedtohighwind, oiltankaroundallsides, oiltankconstructionbuilding,
                oiltankfluetermination, oiltankratedboundary, oiltankratedbuilding, oiltankratedeaves,
                tankboreholeorspring, tankcapacityinexcesslitres,
                tankcontrolledwater, tankfittingmanholecover, tanklocatedposition,
                tanklocatedwithinengland, tankoverhardground, tanksupplyingheatingoil;
        /**
         * Starts as the empty string rather than null, so a holder that was never filled in still
         * returns a non-null value here. The setter does not check its argument, so it can still
         * replace this value with null.
         */
        String nextservicedue = "";

        /**
         * The accessor names insert underscores that the field lacks. A tool that maps JavaBeans
         * properties by method name therefore sees the key anyother_potential_hazard, not the
         * field name. Renaming this getter and setter changes that key for every reader and writer
         * that uses it.
         */
        public int getAnyother_potential_hazard() {
            return anyotherpotentialhazard;
        }

        public int getExposed_tohigh_wind() {
            return exposedtohighwind;
        }

        /**
         * Returns whatever text was last set, with no date parsing or format check; a new holder
         * gives the empty string.
         */
        public String getNextservicedue() {
            return nextservicedue;
        }

        public int getOiltank_around_allsides() {
            return oiltankaroundallsides;
        }

        public int getOiltank_construction_building() {
            return oiltankconstructionbuilding;
        }

        public int getOiltank_fluetermination() {
            return oiltankfluetermination;
        }

        public int getOiltank_rated_building() {
            return oiltankratedbuilding;
        }

        /**
         * Underscore placement is not uniform in this group. This pair yields the key
         * oiltank_ratedboundary, while the building pair yields oiltank_rated_building. Accessor
         * names for a new field must therefore match the exact key in use rather than follow a
         * pattern.
         */
        public int getOiltank_ratedboundary() {
            return oiltankratedboundary;
        }

        public int getOiltank_ratedeaves() {
            return oiltankratedeaves;
        }

        public int getTank_boreholeor_spring() {
            return tankboreholeorspring;
        }

        /**
         * Stored as an int with no unit conversion or bound check, so the largest storable value
         * is Integer.MAX_VALUE. A caller holding a long must narrow it before calling the setter,
         * whereas the CD10 holder keeps its capacity as a long.
         */
        public int getTank_capacity_inexcess_litres() {
            return tankcapacityinexcesslitres;
        }

        public int getTank_controlled_water() {
            return tankcontrolledwater;
        }

        public int getTank_fitting_manholecover() {
            return tankfittingmanholecover;
        }

        public int getTank_located_position() {
            return tanklocatedposition;
        }

        public int getTank_located_withinengland() {
            return tanklocatedwithinengland;
        }

        public int getTank_overhard_ground() {
            return tankoverhardground;
        }

        public int getTank_supplying_heatingoil() {
            return tanksupplyingheatingoil;
        }

        /**
         * Each setter below writes its argument straight into the matching field with no
         * validation, so the last write wins and earlier values are lost. For property-based tools
         * to pair a getter with its setter, the two names must be identical apart from the get or
         * set prefix.
         */
        public void setAnyother_potential_hazard(int anyotherpotentialhazard) {
            this.anyotherpotentialhazard = anyotherpotentialhazard;
        }

        public void setExposed_tohigh_wind(int exposedtohighwind) {
            this.exposedtohighwind = exposedtohighwind;
        }

        /**
         * Accepts null, which overrides the empty-string default; after setNextservicedue(null)
         * the getter returns null.
         */
        public void setNextservicedue(String nextservicedue) {
            this.nextservicedue = nextservicedue;
        }

        public void setOiltank_around_allsides(int oiltankaroundallsides) {
            this.oiltankaroundallsides = oiltankaroundallsides;
        }

        public void setOiltank_construction_building(int oiltankconstructionbuilding) {
            this.oiltankconstructionbuilding = oiltankconstructionbuilding;
        }

        public void setOiltank_fluetermination(int oiltankfluetermination) {
            this.oiltankfluetermination = oiltankfluetermination;
        }

        public void setOiltank_rated_building(int oiltankratedbuilding) {
            this.oiltankratedbuilding = oiltankratedbuilding;
        }

        public void setOiltank_ratedboundary(int oiltankratedboundary) {
            this.oiltankratedboundary = oiltankratedboundary;
        }

        public void setOiltank_ratedeaves(int oiltankratedeaves) {
            this.oiltankratedeaves = oiltankratedeaves;
        }

        public void setTank_boreholeor_spring(int tankboreholeorspring) {
            this.tankboreholeorspring = tankboreholeorspring;
        }

        public void setTank_capacity_inexcess_litres(int tankcapacityinexcesslitres) {
            this.tankcapacityinexcesslitres = tankcapacityinexcesslitres;
        }

        public void setTank_controlled_water(int tankcontrolledwater) {
            this.tankcontrolledwater = tankcontrolledwater;
        }

        public void setTank_fitting_manholecover(int tankfittingmanholecover) {
            this.tankfittingmanholecover = tankfittingmanholecover;
        }

        public void setTank_located_position(int tanklocatedposition) {
            this.tanklocatedposition = tanklocatedposition;
        }

        public void setTank_located_withinengland(int tanklocatedwithinengland) {
            this.tanklocatedwithinengland = tanklocatedwithinengland;
        }

        public void setTank_overhard_ground(int tankoverhardground) {
            this.tankoverhardground = tankoverhardground;
        }

        public void setTank_supplying_heatingoil(int tanksupplyingheatingoil) {
            this.tanksupplyingheatingoil = tanksupplyingheatingoil;
        }
    }

    /*
    * CD10 CERT MAP
    * */
    public class CertificateCD10Keys implements Serializable {
        /**
         * Has the same empty-string default as the due-date fields in the other holders, but
         * belongs only to this CD10 instance. Nothing copies it to or from the TI133D or CD11
         * holders.
         */
        String nextservicedue = "";
        /**
         * Ten int slots, 0 until set, with no bound check, so any int is accepted.
         */
        int systemdetailscombiboilercoldwatertreatmentfitted, systemdetailssuitableinhibitor, systemdetailspreparation, systemdetailscompletion, cylinderthermostat, independenttimetempcontrol, programmer, remotesensingfirefitted, roomthermostat, trvs;
        /**
         * Ten text fields that start as the empty string, with no format check on any of them. The
         * two names with underscores keep those underscores in both the field and accessor names,
         * so their property keys are burner_uuid and nozzle_uuid.
         */
        String burner_uuid = "", nozzle_uuid = "", tanktype = "", appliancetanktype = "", ofcertlicensenumber = "", oilstoragemake = "", oilstorageserialnumber = "", oilsupplylineod = "", oilsupplylinematerialtype = "", boilertype = "";
        /**
         * These two are long, unlike the int fields around them, so their accessors take and
         * return long. A caller passing an int is widened automatically, but reading the value
         * into an int needs an explicit cast.
         */
        long capacity, sedbukefficiency;
        String fluetype = "";
        /**
         * Counts kept as int with no lower bound, so a negative number is stored unchanged; each
         * defaults to 0.
         */
        int numberofbendsat45degrees, numberofaccessdoors, oftecoilpipeinstallationguidancecompiledwith;
        String stainlesssteellinedfitterdia = "", locationofapprovednotice = "", flueingarrangementsforoil = "", airsupplycombustion = "", airsupplyventilation = "", differentialacrossapplianceflowandreturn = "";
        int overfillalarmfacilityprovided, oilsupplypressuretested, remotefillingsystempressuretested;
        /**
         * These four are text, not numbers, so nothing is parsed here and any unit or format the
         * caller writes is returned unchanged.
         */
        String systemdetailssealedsystempressure = "", systemdetailscoldwatertemp = "", systemdetailsdhwtemp = "", systemdetailsflowrate = "";
        int stainlesssteellinedfitter, riskassessmentcompleted, electricalminorworkcertificateissued, electricalinstallationcertificateissued;
        /**
         * Unlike every other String field in this class, this one has no initializer and starts as
         * null. getCommissioningarrangedtoinstaller therefore returns null on a fresh holder, and
         * callers must handle that case. The similarly named int field on the next line is a
         * separate value.
         */
        String commissioningarrangedtoinstaller;
        int commissioningarrangedbyinstaller, terminationandmanufacturesinstallation, airsupplyoftecguidance;
        /**
         * Four zone counts, each 0 until set. The class never checks them against each other, so a
         * DHW count larger than the heating count is kept as given.
         */
        int noofzonesheating, noofzonesdhw, noofzonesautomaticbypass, noofzonesboilerwiredtopreventshortcycling;

        /**
         * Getters in this class return the stored field directly. For String fields this hands
         * back the same immutable String reference, so callers cannot alter the holder through it.
         */
        public String getAirsupplycombustion() {
            return airsupplycombustion;
        }

        public int getAirsupplyoftecguidance() {
            return airsupplyoftecguidance;
        }

        public String getAirsupplyventilation() {
            return airsupplyventilation;
        }

        public String getAppliancetanktype() {
            return appliancetanktype;
        }

        public String getBoilertype() {
            return boilertype;
        }

        public String getBurner_uuid() {
            return burner_uuid;
        }

        /**
         * Returns the long exactly as set; 0 means either never set or set to 0, because the
         * holder keeps no flag to tell them apart.
         */
        public long getCapacity() {
            return capacity;
        }

        public int getCommissioningarrangedbyinstaller() {
            return commissioningarrangedbyinstaller;
        }

        /**
         * May return null, because the backing field is the only String in this class without an
         * empty-string default.
         */
        public String getCommissioningarrangedtoinstaller() {
            return commissioningarrangedtoinstaller;
        }

        public int getCylinderthermostat() {
            return cylinderthermostat;
        }

        public String getDifferentialacrossapplianceflowandreturn() {
            return differentialacrossapplianceflowandreturn;
        }

        public int getElectricalinstallationcertificateissued() {
            return electricalinstallationcertificateissued;
        }

        public int getElectricalminorworkcertificateissued() {
            return electricalminorworkcertificateissued;
        }

        public String getFlueingarrangementsforoil() {
            return flueingarrangementsforoil;
        }

        public String getFluetype() {
            return fluetype;
        }

        public int getIndependenttimetempcontrol() {
            return independenttimetempcontrol;
        }

        public String getLocationofapprovednotice() {
            return locationofapprovednotice;
        }

        public String getNextservicedue() {
            return nextservicedue;
        }

        public int getNoofzonesautomaticbypass() {
            return noofzonesautomaticbypass;
        }

        public int getNoofzonesboilerwiredtopreventshortcycling() {
            return noofzonesboilerwiredtopreventshortcycling;
        }

        public int getNoofzonesdhw() {
            return noofzonesdhw;
        }

        public int getNoofzonesheating() {
            return noofzonesheating;
        }

        public String getNozzle_uuid() {
            return nozzle_uuid;
        }

        public int getNumberofaccessdoors() {
            return numberofaccessdoors;
        }

        public int getNumberofbendsat45degrees() {
            return numberofbendsat45degrees;
        }

        public String getOfcertlicensenumber() {
            return ofcertlicensenumber;
        }

        public int getOftecoilpipeinstallationguidancecompiledwith() {
            return oftecoilpipeinstallationguidancecompiledwith;
        }

        public String getOilstoragemake() {
            return oilstoragemake;
        }

        public String getOilstorageserialnumber() {
            return oilstorageserialnumber;
        }

        public String getOilsupplylinematerialtype() {
            return oilsupplylinematerialtype;
        }

        public String getOilsupplylineod() {
            return oilsupplylineod;
        }

        public int getOilsupplypressuretested() {
            return oilsupplypressuretested;
        }

        public int getOverfillalarmfacilityprovided() {
            return overfillalarmfacilityprovided;
        }

        public int getProgrammer() {
            return programmer;
        }

        public int getRemotefillingsystempressuretested() {
            return remotefillingsystempressuretested;
        }

        public int getRemotesensingfirefitted() {
            return remotesensingfirefitted;
        }

        public int getRiskassessmentcompleted() {
            return riskassessmentcompleted;
        }

        public int getRoomthermostat() {
            return roomthermostat;
        }

        /**
         * Reads back exactly the long last passed to setSedbukefficiency, or 0 on a fresh holder.
         */
        public long getSedbukefficiency() {
            return sedbukefficiency;
        }

        public int getStainlesssteellinedfitter() {
            return stainlesssteellinedfitter;
        }

        public String getStainlesssteellinedfitterdia() {
            return stainlesssteellinedfitterdia;
        }

        public String getSystemdetailscoldwatertemp() {
            return systemdetailscoldwatertemp;
        }

        public int getSystemdetailscombiboilercoldwatertreatmentfitted() {
            return systemdetailscombiboilercoldwatertreatmentfitted;
        }

        public int getSystemdetailscompletion() {
            return systemdetailscompletion;
        }

        public String getSystemdetailsdhwtemp() {
            return systemdetailsdhwtemp;
        }

        public String getSystemdetailsflowrate() {
            return systemdetailsflowrate;
        }

        public int getSystemdetailspreparation() {
            return systemdetailspreparation;
        }

        public String getSystemdetailssealedsystempressure() {
            return systemdetailssealedsystempressure;
        }

        public int getSystemdetailssuitableinhibitor() {
            return systemdetailssuitableinhibitor;
        }

        public String getTanktype() {
            return tanktype;
        }

        public int getTerminationandmanufacturesinstallation() {
            return terminationandmanufacturesinstallation;
        }

        public int getTrvs() {
            return trvs;
        }

        /**
         * Setters here, like those in the TI133D holder, assign without validation. Null is
         * therefore accepted for every String field and replaces its empty-string default.
         */
        public void setAirsupplycombustion(String airsupplycombustion) {
            this.airsupplycombustion = airsupplycombustion;
        }

        public void setAirsupplyoftecguidance(int airsupplyoftecguidance) {
            this.airsupplyoftecguidance = airsupplyoftecguidance;
        }

        public void setAirsupplyventilation(String airsupplyventilation) {
            this.airsupplyventilation = airsupplyventilation;
        }

        public void setAppliancetanktype(String appliancetanktype) {
            this.appliancetanktype = appliancetanktype;
        }

        public void setBoilertype(String boilertype) {
            this.boilertype = boilertype;
        }

        public void setBurner_uuid(String burner_uuid) {
            this.burner_uuid = burner_uuid;
        }

        /**
         * Accepts any long: setCapacity(2500) followed by getCapacity() returns 2500, with no unit
         * conversion on the way.
         */
        public void setCapacity(long capacity) {
            this.capacity = capacity;
        }

        public void setCommissioningarrangedbyinstaller(int commissioningarrangedbyinstaller) {
            this.commissioningarrangedbyinstaller = commissioningarrangedbyinstaller;
        }

        /**
         * Passing null here restores the field's initial state, since it starts as null rather
         * than the empty string.
         */
        public void setCommissioningarrangedtoinstaller(String commissioningarrangedtoinstaller) {
            this.commissioningarrangedtoinstaller = commissioningarrangedtoinstaller;
        }

        public void setCylinderthermostat(int cylinderthermostat) {
            this.cylinderthermostat = cylinderthermostat;
        }

        public void setDifferentialacrossapplianceflowandreturn(String differentialacrossapplianceflowandreturn) {
            this.differentialacrossapplianceflowandreturn = differentialacrossapplianceflowandreturn;
        }

        public void setElectricalinstallationcertificateissued(int electricalinstallationcertificateissued) {
            this.electricalinstallationcertificateissued = electricalinstallationcertificateissued;
        }

        public void setElectricalminorworkcertificateissued(int electricalminorworkcertificateissued) {
            this.electricalminorworkcertificateissued = electricalminorworkcertificateissued;
        }

        public void setFlueingarrangementsforoil(String flueingarrangementsforoil) {
            this.flueingarrangementsforoil = flueingarrangementsforoil;
        }

        public void setFluetype(String fluetype) {
            this.fluetype = fluetype;
        }

        public void setIndependenttimetempcontrol(int independenttimetempcontrol) {
            this.independenttimetempcontrol = independenttimetempcontrol;
        }

        public void setLocationofapprovednotice(String locationofapprovednotice) {
            this.locationofapprovednotice = locationofapprovednotice;
        }

        public void setNextservicedue(String nextservicedue) {
            this.nextservicedue = nextservicedue;
        }

        public void setNoofzonesautomaticbypass(int noofzonesautomaticbypass) {
            this.noofzonesautomaticbypass = noofzonesautomaticbypass;
        }

        public void setNoofzonesboilerwiredtopreventshortcycling(int noofzonesboilerwiredtopreventshortcycling) {
            this.noofzonesboilerwiredtopreventshortcycling = noofzonesboilerwiredtopreventshortcycling;
        }

        public void setNoofzonesdhw(int noofzonesdhw) {
            this.noofzonesdhw = noofzonesdhw;
        }

        public void setNoofzonesheating(int noofzonesheating) {
            this.noofzonesheating = noofzonesheating;
        }

        public void setNozzle_uuid(String nozzle_uuid) {
            this.nozzle_uuid = nozzle_uuid;
        }

        public void setNumberofaccessdoors(int numberofaccessdoors) {
            this.numberofaccessdoors = numberofaccessdoors;
        }

        public void setNumberofbendsat45degrees(int numberofbendsat45degrees) {
            this.numberofbendsat45degrees = numberofbendsat45degrees;
        }

        public void setOfcertlicensenumber(String ofcertlicensenumber) {
            this.ofcertlicensenumber = ofcertlicensenumber;
        }

        public void setOftecoilpipeinstallationguidancecompiledwith(int oftecoilpipeinstallationguidancecompiledwith) {
            this.oftecoilpipeinstallationguidancecompiledwith = oftecoilpipeinstallationguidancecompiledwith;
        }

        public void setOilstoragemake(String oilstoragemake) {
            this.oilstoragemake = oilstoragemake;
        }

        public void setOilstorageserialnumber(String oilstorageserialnumber) {
            this.oilstorageserialnumber = oilstorageserialnumber;
        }

        public void setOilsupplylinematerialtype(String oilsupplylinematerialtype) {
            this.oilsupplylinematerialtype = oilsupplylinematerialtype;
        }

        public void setOilsupplylineod(String oilsupplylineod) {
            this.oilsupplylineod = oilsupplylineod;
        }

        public void setOilsupplypressuretested(int oilsupplypressuretested) {
            this.oilsupplypressuretested = oilsupplypressuretested;
        }

        public void setOverfillalarmfacilityprovided(int overfillalarmfacilityprovided) {
            this.overfillalarmfacilityprovided = overfillalarmfacilityprovided;
        }

        public void setProgrammer(int programmer) {
            this.programmer = programmer;
        }

        public void setRemotefillingsystempressuretested(int remotefillingsystempressuretested) {
            this.remotefillingsystempressuretested = remotefillingsystempressuretested;
        }

        public void setRemotesensingfirefitted(int remotesensingfirefitted) {
            this.remotesensingfirefitted = remotesensingfirefitted;
        }

        public void setRiskassessmentcompleted(int riskassessmentcompleted) {
            this.riskassessmentcompleted = riskassessmentcompleted;
        }

        public void setRoomthermostat(int roomthermostat) {
            this.roomthermostat = roomthermostat;
        }

        /**
         * Takes whole numbers only, because a long parameter cannot carry a fraction. A caller
         * holding 89.6 must round or truncate before calling, and that choice is theirs.
         */
        public void setSedbukefficiency(long sedbukefficiency) {
            this.sedbukefficiency = sedbukefficiency;
        }

        public void setStainlesssteellinedfitter(int stainlesssteellinedfitter) {
            this.stainlesssteellinedfitter = stainlesssteellinedfitter;
        }

        public void setStainlesssteellinedfitterdia(String stainlesssteellinedfitterdia) {
            this.stainlesssteellinedfitterdia = stainlesssteellinedfitterdia;
        }

        public void setSystemdetailscoldwatertemp(String systemdetailscoldwatertemp) {
            this.systemdetailscoldwatertemp = systemdetailscoldwatertemp;
        }

        public void setSystemdetailscombiboilercoldwatertreatmentfitted(int systemdetailscombiboilercoldwatertreatmentfitted) {
            this.systemdetailscombiboilercoldwatertreatmentfitted = systemdetailscombiboilercoldwatertreatmentfitted;
        }

        public void setSystemdetailscompletion(int systemdetailscompletion) {
            this.systemdetailscompletion = systemdetailscompletion;
        }

        public void setSystemdetailsdhwtemp(String systemdetailsdhwtemp) {
            this.systemdetailsdhwtemp = systemdetailsdhwtemp;
        }

        public void setSystemdetailsflowrate(String systemdetailsflowrate) {
            this.systemdetailsflowrate = systemdetailsflowrate;
        }

        public void setSystemdetailspreparation(int systemdetailspreparation) {
            this.systemdetailspreparation = systemdetailspreparation;
        }

        public void setSystemdetailssealedsystempressure(String systemdetailssealedsystempressure) {
            this.systemdetailssealedsystempressure = systemdetailssealedsystempressure;
        }

        public void setSystemdetailssuitableinhibitor(int systemdetailssuitableinhibitor) {
            this.systemdetailssuitableinhibitor = systemdetailssuitableinhibitor;
        }

        public void setTanktype(String tanktype) {
            this.tanktype = tanktype;
        }

        public void setTerminationandmanufacturesinstallation(int terminationandmanufacturesinstallation) {
            this.terminationandmanufacturesinstallation = terminationandmanufacturesinstallation;
        }

        /**
         * The CD10 holder, like the others, defines no equals, hashCode or toString. Two holders
         * with identical values therefore compare unequal, and printing one shows only the default
         * object identity.
         */
        public void setTrvs(int trvs) {
            this.trvs = trvs;
        }
    }
    /**
     * Built like the other two holders as a non-static inner class. Creating one outside
     * getCD11Map needs an explicit outer instance, as in maps.new CertificateCD11Keys(), and
     * serializing it also writes that outer object.
     */
    public class CertificateCD11Keys implements Serializable {
        String nextservicedue = "";
        /**
         * Two int slots that default to 0 and accept any int.
         */
        int buildingcontrolnoticeavailable, completedcd10equivalientavailable;
        String buildingcontrolreferencenumber = "";
        /**
         * Text fields, empty until set. burner_uuid, nozzle_uuid and tanktype repeat names used in
         * the CD10 holder but are stored separately, so setting one on a CD10 instance does not
         * affect a CD11 instance.
         */
        String burner_uuid = "", nozzle_uuid = "", tanktype = "", calltype = "";
        /**
         * Fifteen int results, one per checked area, each paired by name prefix with an
         * observation string on the following lines. All start at 0 and accept any int.
         */
        int oilstoragepassed, oilsupplysystempassed, airsupplypassed,
                chimneyfluepassed, electricalsafetypassed, heatexchangerpassed,
                combustionchamberpassed, pressurejetburnerpassed, vaporisingwallflamepassed,
                wallflameburnerpassed, appliancesafetycontrolpassed, heatingsystempassed,
                controlpassed, systemcheckhotwaterpassed, systemcheckwarmairpassed;
        /**
         * Fifteen observation texts that match the fifteen int results above by prefix, for
         * example oilstorageobservations with oilstoragepassed. The pairing exists only in the
         * names; nothing ties or checks the two together.
         */
        String oilstorageobservations = "", oilsupplysystemobservations = "", airsupplyobservations = "",
                chimneyflueobservations = "", electricalsafetyobservations = "", heatexchangerobservations = "",
                combustionchamberobservations = "", pressurejetburnerobservations = "",
                vaporisingwallflameobservations = "", wallflameburnerobservations = "", appliancesafetycontrolobservations = "", heatingsystemobservations = "",
                controlobservations = "", systemcheckhotwaterobservations = "", systemcheckwarmairobservations = "";

        /**
         * Free text with an empty default, and its length is not limited here.
         */
        String importantcomments = "";

        /**
         * Fifteen values kept as Strings rather than numbers, so each is returned exactly as
         * written, with no parsing, rounding or unit handling. Any arithmetic on them must parse
         * first and cope with the empty default.
         */
        String pumppressure = "", pumpvacuum = "",draught="",co2percentage="", fluegastempincelcius="",
                efficiencynettpercentage="", grosspercentage="", smokenumber="", coppm="", excessairpercentage="",
                nozzlepattern="", flowrateoillow="", flowrateoilhigh="", flowratedhwcold="", flowratedhwhot="";

        /**
         * Getters in this holder are listed alphabetically rather than in field order. Each
         * returns its field unchanged, so an unset observation comes back as the empty string, and
         * null only if null was set.
         */
        public String getAirsupplyobservations() {
            return airsupplyobservations;
        }

        public int getAirsupplypassed() {
            return airsupplypassed;
        }

        public String getAppliancesafetycontrolobservations() {
            return appliancesafetycontrolobservations;
        }

        public int getAppliancesafetycontrolpassed() {
            return appliancesafetycontrolpassed;
        }

        public int getBuildingcontrolnoticeavailable() {
            return buildingcontrolnoticeavailable;
        }

        public String getBuildingcontrolreferencenumber() {
            return buildingcontrolreferencenumber;
        }

        public String getBurner_uuid() {
            return burner_uuid;
        }

        public String getCalltype() {
            return calltype;
        }

        public String getChimneyflueobservations() {
            return chimneyflueobservations;
        }

        public int getChimneyfluepassed() {
            return chimneyfluepassed;
        }

        /**
         * Returns text, not a number: a reading set as the string 11.5 comes back as that same
         * string, and an unset one comes back empty, so parse before comparing.
         */
        public String getCo2percentage() {
            return co2percentage;
        }

        public String getCombustionchamberobservations() {
            return combustionchamberobservations;
        }

        public int getCombustionchamberpassed() {
            return combustionchamberpassed;
        }

        /**
         * The property key follows the field's spelling exactly, so any code reading it by name
         * must use completedcd10equivalientavailable.
         */
        public int getCompletedcd10equivalientavailable() {
            return completedcd10equivalientavailable;
        }

        public String getControlobservations() {
            return controlobservations;
        }

        public int getControlpassed() {
            return controlpassed;
        }

        public String getCoppm() {
            return coppm;
        }

        public String getDraught() {
            return draught;
        }

        public String getEfficiencynettpercentage() {
            return efficiencynettpercentage;
        }

        public String getElectricalsafetyobservations() {
            return electricalsafetyobservations;
        }

        public int getElectricalsafetypassed() {
            return electricalsafetypassed;
        }

        public String getExcessairpercentage() {
            return excessairpercentage;
        }

        public String getFlowratedhwcold() {
            return flowratedhwcold;
        }

        public String getFlowratedhwhot() {
            return flowratedhwhot;
        }

        public String getFlowrateoilhigh() {
            return flowrateoilhigh;
        }

        public String getFlowrateoillow() {
            return flowrateoillow;
        }

        public String getFluegastempincelcius() {
            return fluegastempincelcius;
        }

        public String getGrosspercentage() {
            return grosspercentage;
        }

        public String getHeatexchangerobservations() {
            return heatexchangerobservations;
        }

        public int getHeatexchangerpassed() {
            return heatexchangerpassed;
        }

        public String getHeatingsystemobservations() {
            return heatingsystemobservations;
        }

        public int getHeatingsystempassed() {
            return heatingsystempassed;
        }

        /**
         * Returns the free-text comment as stored; because of the empty default, a new holder
         * never returns null here.
         */
        public String getImportantcomments() {
            return importantcomments;
        }

        public String getNextservicedue() {
            return nextservicedue;
        }

        public String getNozzle_uuid() {
            return nozzle_uuid;
        }

        public String getNozzlepattern() {
            return nozzlepattern;
        }

        public String getOilstorageobservations() {
            return oilstorageobservations;
        }

        public int getOilstoragepassed() {
            return oilstoragepassed;
        }

        public String getOilsupplysystemobservations() {
            return oilsupplysystemobservations;
        }

        public int getOilsupplysystempassed() {
            return oilsupplysystempassed;
        }

        public String getPressurejetburnerobservations() {
            return pressurejetburnerobservations;
        }

        public int getPressurejetburnerpassed() {
            return pressurejetburnerpassed;
        }

        public String getPumppressure() {
            return pumppressure;
        }

        public String getPumpvacuum() {
            return pumpvacuum;
        }

        public String getSmokenumber() {
            return smokenumber;
        }

        public String getSystemcheckhotwaterobservations() {
            return systemcheckhotwaterobservations;
        }

        public int getSystemcheckhotwaterpassed() {
            return systemcheckhotwaterpassed;
        }

        public String getSystemcheckwarmairobservations() {
            return systemcheckwarmairobservations;
        }

        public int getSystemcheckwarmairpassed() {
            return systemcheckwarmairpassed;
        }

        public String getTanktype() {
            return tanktype;
        }

        public String getVaporisingwallflameobservations() {
            return vaporisingwallflameobservations;
        }

        public int getVaporisingwallflamepassed() {
            return vaporisingwallflamepassed;
        }

        public String getWallflameburnerobservations() {
            return wallflameburnerobservations;
        }

        public int getWallflameburnerpassed() {
            return wallflameburnerpassed;
        }

        /**
         * Setters in this holder overwrite their field without checks. Writing a result value
         * neither clears nor requires the matching observation, so callers must keep each pair
         * consistent themselves.
         */
        public void setAirsupplyobservations(String airsupplyobservations) {
            this.airsupplyobservations = airsupplyobservations;
        }

        public void setAirsupplypassed(int airsupplypassed) {
            this.airsupplypassed = airsupplypassed;
        }

        public void setAppliancesafetycontrolobservations(String appliancesafetycontrolobservations) {
            this.appliancesafetycontrolobservations = appliancesafetycontrolobservations;
        }

        public void setAppliancesafetycontrolpassed(int appliancesafetycontrolpassed) {
            this.appliancesafetycontrolpassed = appliancesafetycontrolpassed;
        }

        public void setBuildingcontrolnoticeavailable(int buildingcontrolnoticeavailable) {
            this.buildingcontrolnoticeavailable = buildingcontrolnoticeavailable;
        }

        public void setBuildingcontrolreferencenumber(String buildingcontrolreferencenumber) {
            this.buildingcontrolreferencenumber = buildingcontrolreferencenumber;
        }

        public void setBurner_uuid(String burner_uuid) {
            this.burner_uuid = burner_uuid;
        }

        public void setCalltype(String calltype) {
            this.calltype = calltype;
        }

        public void setChimneyflueobservations(String chimneyflueobservations) {
            this.chimneyflueobservations = chimneyflueobservations;
        }

        public void setChimneyfluepassed(int chimneyfluepassed) {
            this.chimneyfluepassed = chimneyfluepassed;
        }

        /**
         * Stores the text as given, and a null argument replaces the empty default, after which
         * getCo2percentage returns null.
         */
        public void setCo2percentage(String co2percentage) {
            this.co2percentage = co2percentage;
        }

        public void setCombustionchamberobservations(String combustionchamberobservations) {
            this.combustionchamberobservations = combustionchamberobservations;
        }

        public void setCombustionchamberpassed(int combustionchamberpassed) {
            this.combustionchamberpassed = combustionchamberpassed;
        }

        public void setCompletedcd10equivalientavailable(int completedcd10equivalientavailable) {
            this.completedcd10equivalientavailable = completedcd10equivalientavailable;
        }

        public void setControlobservations(String controlobservations) {
            this.controlobservations = controlobservations;
        }

        public void setControlpassed(int controlpassed) {
            this.controlpassed = controlpassed;
        }

        public void setCoppm(String coppm) {
            this.coppm = coppm;
        }

        public void setDraught(String draught) {
            this.draught = draught;
        }

        public void setEfficiencynettpercentage(String efficiencynettpercentage) {
            this.efficiencynettpercentage = efficiencynettpercentage;
        }

        public void setElectricalsafetyobservations(String electricalsafetyobservations) {
            this.electricalsafetyobservations = electricalsafetyobservations;
        }

        public void setElectricalsafetypassed(int electricalsafetypassed) {
            this.electricalsafetypassed = electricalsafetypassed;
        }

        public void setExcessairpercentage(String excessairpercentage) {
            this.excessairpercentage = excessairpercentage;
        }

        public void setFlowratedhwcold(String flowratedhwcold) {
            this.flowratedhwcold = flowratedhwcold;
        }

        public void setFlowratedhwhot(String flowratedhwhot) {
            this.flowratedhwhot = flowratedhwhot;
        }

        public void setFlowrateoilhigh(String flowrateoilhigh) {
            this.flowrateoilhigh = flowrateoilhigh;
        }

        public void setFlowrateoillow(String flowrateoillow) {
            this.flowrateoillow = flowrateoillow;
        }

        public void setFluegastempincelcius(String fluegastempincelcius) {
            this.fluegastempincelcius = fluegastempincelcius;
        }

        public void setGrosspercentage(String grosspercentage) {
            this.grosspercentage = grosspercentage;
        }

        public void setHeatexchangerobservations(String heatexchangerobservations) {
            this.heatexchangerobservations = heatexchangerobservations;
        }

        public void setHeatexchangerpassed(int heatexchangerpassed) {
            this.heatexchangerpassed = heatexchangerpassed;
        }

        public void setHeatingsystemobservations(String heatingsystemobservations) {
            this.heatingsystemobservations = heatingsystemobservations;
        }

        public void setHeatingsystempassed(int heatingsystempassed) {
            this.heatingsystempassed = heatingsystempassed;
        }

        public void setImportantcomments(String importantcomments) {
            this.importantcomments = importantcomments;
        }

        public void setNextservicedue(String nextservicedue) {
            this.nextservicedue = nextservicedue;
        }

        public void setNozzle_uuid(String nozzle_uuid) {
            this.nozzle_uuid = nozzle_uuid;
        }

        public void setNozzlepattern(String nozzlepattern) {
            this.nozzlepattern = nozzlepattern;
        }

        public void setOilstorageobservations(String oilstorageobservations) {
            this.oilstorageobservations = oilstorageobservations;
        }

        public void setOilstoragepassed(int oilstoragepassed) {
            this.oilstoragepassed = oilstoragepassed;
        }

        public void setOilsupplysystemobservations(String oilsupplysystemobservations) {
            this.oilsupplysystemobservations = oilsupplysystemobservations;
        }

        public void setOilsupplysystempassed(int oilsupplysystempassed) {
            this.oilsupplysystempassed = oilsupplysystempassed;
        }

        public void setPressurejetburnerobservations(String pressurejetburnerobservations) {
            this.pressurejetburnerobservations = pressurejetburnerobservations;
        }

        public void setPressurejetburnerpassed(int pressurejetburnerpassed) {
            this.pressurejetburnerpassed = pressurejetburnerpassed;
        }

        /**
         * Kept as text with no sign or unit check, so a negative value or one with a unit suffix
         * is stored as written.
         */
        public void setPumppressure(String pumppressure) {
            this.pumppressure = pumppressure;
        }

        public void setPumpvacuum(String pumpvacuum) {
            this.pumpvacuum = pumpvacuum;
        }

        public void setSmokenumber(String smokenumber) {
            this.smokenumber = smokenumber;
        }

        public void setSystemcheckhotwaterobservations(String systemcheckhotwaterobservations) {
            this.systemcheckhotwaterobservations = systemcheckhotwaterobservations;
        }

        public void setSystemcheckhotwaterpassed(int systemcheckhotwaterpassed) {
            this.systemcheckhotwaterpassed = systemcheckhotwaterpassed;
        }

        public void setSystemcheckwarmairobservations(String systemcheckwarmairobservations) {
            this.systemcheckwarmairobservations = systemcheckwarmairobservations;
        }

        public void setSystemcheckwarmairpassed(int systemcheckwarmairpassed) {
            this.systemcheckwarmairpassed = systemcheckwarmairpassed;
        }

        public void setTanktype(String tanktype) {
            this.tanktype = tanktype;
        }

        public void setVaporisingwallflameobservations(String vaporisingwallflameobservations) {
            this.vaporisingwallflameobservations = vaporisingwallflameobservations;
        }

        public void setVaporisingwallflamepassed(int vaporisingwallflamepassed) {
            this.vaporisingwallflamepassed = vaporisingwallflamepassed;
        }

        public void setWallflameburnerobservations(String wallflameburnerobservations) {
            this.wallflameburnerobservations = wallflameburnerobservations;
        }

        /**
         * Last of the fifteen int result setters. Nothing derives an overall outcome from these
         * results, so any summary, such as whether every area passed, must be computed by the
         * caller.
         */
        public void setWallflameburnerpassed(int wallflameburnerpassed) {
            this.wallflameburnerpassed = wallflameburnerpassed;
        }
    }
}

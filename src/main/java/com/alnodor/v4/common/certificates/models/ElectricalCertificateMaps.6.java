package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

/**
 * Serializable holders for electrical certificate circuit readings and for domestic
 * installation check results, each with plain getters and setters.
 */
public class ElectricalCertificateMaps {

    /**
     * Inner class without static, so every instance holds a reference to an enclosing
     * ElectricalCertificateMaps and has to be created through one, as maps.new
     * CertificateCircuitDEIMaps(); a plain new from outside the outer class does not compile.
     */
    public class CertificateCircuitDEIMaps implements Serializable {

        /**
         * Polarity and test-button operation are the only numeric fields here; an unset int reads
         * back as 0, so a stored 0 and a field that was never set look the same.
         */
        int polarity;
        int testbuttonoperation;
        /**
         * Every reading from here down is kept as the entered text, with no parsing, units or
         * range check, so null, empty or non-numeric values pass through the accessors unchanged.
         */
        String bsen;
        /**
         * Fields have no access modifier, so any class in this package can read or write them
         * directly, bypassing the setters.
         */
        String circuitcpc;
        String circuitdescription;
        String circuitlive;
        String circuittype;
        String circuitzspermitted;
        String disconnectiontime;
        String disconnectiontimeat5;
        String liveearth;
        String livelive;
        String maximumdisconnectiontime;
        String maximummeasuredearthfault;
        String numberpointsserved;
        String operatingcurrent;
        String r1line;
        /**
         * The accessors follow bean naming, so renaming a field or method renames the property
         * that name-based tools see; getR1r2, for example, gives the property "r1r2".
         */
        String r1r2;
        String r2;
        String r2cpc;
        String rating;
        String referencemethod;
        String rnneutral;
        String capacity;
        String typeofwiring;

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

        /**
         * The digit stays as written in the property name: getDisconnectiontimeat5 maps to
         * "disconnectiontimeat5".
         */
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
         * Returns 0 when setPolarity was never called, since int fields start at 0.
         */
        public int getPolarity() {
            return polarity;
        }

        public String getR1line() {
            return r1line;
        }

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

        public int getTestbuttonoperation() {
            return testbuttonoperation;
        }

        public String getTypeofwiring() {
            return typeofwiring;
        }

        /**
         * Setters store the value as given, without trimming or validation; a null argument clears
         * the field.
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

        public void setPolarity(int polarity) {
            this.polarity = polarity;
        }

        public void setR1line(String r1line) {
            this.r1line = r1line;
        }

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

        public void setTestbuttonoperation(int testbuttonoperation) {
            this.testbuttonoperation = testbuttonoperation;
        }

        public void setTypeofwiring(String typeofwiring) {
            this.typeofwiring = typeofwiring;
        }
    }

    /**
     * Check results for one group of installation items, each held as an int outcome; like the
     * other holders it is non-static and needs an enclosing ElectricalCertificateMaps instance.
     */
    public class CertificateDomesticElectricalInstallation6Keys implements Serializable {

        /**
         * All fields start at 0, so an item never recorded cannot be told apart from one recorded
         * as 0 without a separate flag.
         */
        int accessoriesnotdamagedsecurelyfixed;
        int adequacyconductorcurrent;
        int adequacycorrecttermination;
        int cableinstallationmethods;
        int cablesconcealedunderfloors;
        int cablesconcealedwalls;
        int cablesconcealedwallsmetal;
        int cablescorrectlyerected;
        int conductorscorrectlyconnected;
        int conductorsidentifiedbycolour;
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
         * Plain accessors with no side effects; the order of calls between them does not matter.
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

        public void setSwitchingoffmechanicalmaintenance(int switchingoffmechanicalmaintenance) {
            this.switchingoffmechanicalmaintenance = switchingoffmechanicalmaintenance;
        }
    }

    /**
     * Check results for a further group of installation items, plus two free-text special
     * installations, each with its own outcome.
     */
    public class CertificateDomesticElectricalInstallation7Keys implements Serializable {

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
         * Each special installation outcome pairs with the String field of the same number;
         * nothing in this class keeps a pair consistent, so an outcome can be set while its
         * description stays null.
         */
        int specialinstallation1outcome;
        int specialinstallation2outcome;

        /**
         * The descriptions start as null, unlike the outcome ints, which start at 0.
         */
        String specialinstallation1;
        String specialinstallation2;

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
         * Returns null when no description was set; callers need to allow for that before using
         * the text.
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

        public int getSpecialinstallation2outcome() {
            return specialinstallation2outcome;
        }

        public int getSupplementarybondingconductors() {
            return supplementarybondingconductors;
        }

        public int getUsedprotectivemeasure() {
            return usedprotectivemeasure;
        }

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
         * Setting the description leaves specialinstallation1outcome untouched, and the reverse
         * holds for the outcome setter.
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
     * Test results for the installation, each held as an int outcome with a default of 0.
     */
    public class CertificateDomesticElectricalInstallation8Keys implements Serializable {

        int continuityprotectiveconductors;
        /**
         * Separate from the polarity field in CertificateCircuitDEIMaps: the two hold values on
         * different objects and are set independently.
         */
        int deipolarity;
        /**
         * The field and property name is earthelectrodresistance as written; a bean-style lookup
         * under any other spelling finds nothing.
         */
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

        public void setVerificationvoltagedrop(int verificationvoltagedrop) {
            this.verificationvoltagedrop = verificationvoltagedrop;
        }
    }

    /**
     * Test instrument details, held as text. Only setters are declared, so outside this package
     * the values can be written through this class but not read back through it.
     */
    public class CertificateDomesticElectricalInstallation10Keys implements Serializable {

        /**
         * Package-private fields: within this package they are readable directly, which is the
         * only read path the class offers.
         */
        String boardearthelectroderesistance;
        String continuity;
        String earthfaultloop;
        String instructionset;
        String multifunctional;
        String rcd;
        String testinstrumentsIr;

        public void setBoardearthelectroderesistance(String boardearthelectroderesistance) {
            this.boardearthelectroderesistance = boardearthelectroderesistance;
        }

        public void setContinuity(String continuity) {
            this.continuity = continuity;
        }

        public void setEarthfaultloop(String earthfaultloop) {
            this.earthfaultloop = earthfaultloop;
        }

        public void setInstructionset(String instructionset) {
            this.instructionset = instructionset;
        }

        public void setMultifunctional(String multifunctional) {
            this.multifunctional = multifunctional;
        }

        public void setRcd(String rcd) {
            this.rcd = rcd;
        }

        /**
         * Stores the argument as given; passing null clears any earlier value.
         */
        public void setTestinstrumentsIr(String testinstrumentsIr) {
            this.testinstrumentsIr = testinstrumentsIr;
        }
    }
}

/*
 * Holds a test record as plain mutable strings: twelve test-status fields that start as "Skip",
 * matching result fields, identifying and pricing details, and status and failure-reason text.
 * Callers fill it through the setters in any order and read it back through the getters. No method
 * reads any field but its own, so no call order is required and nothing links a status to its
 * result. No value is parsed, checked or converted, so every field holds exactly the last string
 * stored in it.
 */
package com.alnodor.v4.common.certificates.models;

/**
 * The class declares no constructor, so the implicit no-argument one gives the status fields their
 * "Skip" defaults and leaves every other field null. Fields have package access, so classes in
 * this package can read or assign them directly without going through the accessors.
 */
public class CertificatePATDetails {
    /**
     * Each of these twelve statuses starts as "Skip" and stays so until a setter or direct
     * assignment replaces it. Only visualtest and polaritytest have no matching result field
     * below.
     */
    String visualtest = "Skip";
    String polaritytest = "Skip";
    String earthcontinuetest = "Skip";
    String insulationtest = "Skip";
    String leakagetest = "Skip";
    String touchleakagetest = "Skip";
    String subleakagetest = "Skip";
    String flashtest = "Skip";
    String loadtest = "Skip";
    String clamptest = "Skip";
    String microwaveleakage = "Skip";
    String rcdtriptime = "Skip";

    /**
     * Charges, like the price further down, are kept as strings, so any arithmetic or formatting
     * is left to callers. All of these start as null.
     */
    String repaircharge1;
    String repaircharge2;
    String repaircharge3;
    String serialnumber;
    /**
     * The underscore in this name carries into the accessor names getAppliance_class and
     * setAppliance_class, so code that looks up properties by name must use that exact spelling.
     */
    String appliance_class;
    String location;
    String fuserating;
    String resetperiod;

    /**
     * Each result field pairs by name with a status above and starts as null. Storing a result
     * does not change its status, so a record can hold a result while its status still reads
     * "Skip".
     */
    String earthcontinuetestresult;
    String insulationtestresult;
    String leakagetestresult;
    String touchleakagetestresult;
    String subleakagetestresult;
    String flashtestresult;
    String loadtestresult;
    String clamptestresult;
    String microwaveleakageresult;
    String rcdtriptimeresult;

    /**
     * testequipmentused here and testequipment below are separate fields with separate accessors,
     * so setting one leaves the other unchanged.
     */
    String testprice;
    String testequipmentused;
    String status;
    String failedreason;
    String additionalcomments;
    String pattester;
    String patserialnumber;
    String testequipment;

    /**
     * Every getter returns its field's current reference unchanged. A status getter returns "Skip"
     * until set, and the others return null until set.
     */
    public String getAdditionalcomments() {
        return additionalcomments;
    }

    public String getAppliance_class() {
        return appliance_class;
    }

    public String getClamptest() {
        return clamptest;
    }

    public String getClamptestresult() {
        return clamptestresult;
    }

    public String getEarthcontinuetest() {
        return earthcontinuetest;
    }

    public String getEarthcontinuetestresult() {
        return earthcontinuetestresult;
    }

    public String getFailedreason() {
        return failedreason;
    }

    public String getFlashtest() {
        return flashtest;
    }

    public String getFlashtestresult() {
        return flashtestresult;
    }

    public String getFuserating() {
        return fuserating;
    }

    public String getInsulationtest() {
        return insulationtest;
    }

    public String getInsulationtestresult() {
        return insulationtestresult;
    }

    public String getLeakagetest() {
        return leakagetest;
    }

    public String getLeakagetestresult() {
        return leakagetestresult;
    }

    public String getLoadtest() {
        return loadtest;
    }

    public String getLoadtestresult() {
        return loadtestresult;
    }

    public String getLocation() {
        return location;
    }

    public String getMicrowaveleakage() {
        return microwaveleakage;
    }

    public String getMicrowaveleakageresult() {
        return microwaveleakageresult;
    }

    public String getPatserialnumber() {
        return patserialnumber;
    }

    public String getPattester() {
        return pattester;
    }

    public String getPolaritytest() {
        return polaritytest;
    }

    public String getRcdtriptime() {
        return rcdtriptime;
    }

    public String getRcdtriptimeresult() {
        return rcdtriptimeresult;
    }

    public String getRepaircharge1() {
        return repaircharge1;
    }

    public String getRepaircharge2() {
        return repaircharge2;
    }

    public String getRepaircharge3() {
        return repaircharge3;
    }

    public String getResetperiod() {
        return resetperiod;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getStatus() {
        return status;
    }

    public String getSubleakagetest() {
        return subleakagetest;
    }

    public String getSubleakagetestresult() {
        return subleakagetestresult;
    }

    public String getTestequipment() {
        return testequipment;
    }

    public String getTestequipmentused() {
        return testequipmentused;
    }

    public String getTestprice() {
        return testprice;
    }

    public String getTouchleakagetest() {
        return touchleakagetest;
    }

    public String getTouchleakagetestresult() {
        return touchleakagetestresult;
    }

    /**
     * Returns "Skip" for a new instance, since visualtest is initialised at its declaration.
     */
    public String getVisualtest() {
        return visualtest;
    }

    /**
     * Every setter stores its argument as given, with no check for null or empty text.
     */
    public void setAdditionalcomments(String additionalcomments) {
        this.additionalcomments = additionalcomments;
    }

    public void setAppliance_class(String appliance_class) {
        this.appliance_class = appliance_class;
    }

    public void setClamptest(String clamptest) {
        this.clamptest = clamptest;
    }

    public void setClamptestresult(String clamptestresult) {
        this.clamptestresult = clamptestresult;
    }

    public void setEarthcontinuetest(String earthcontinuetest) {
        this.earthcontinuetest = earthcontinuetest;
    }

    public void setEarthcontinuetestresult(String earthcontinuetestresult) {
        this.earthcontinuetestresult = earthcontinuetestresult;
    }

    public void setFailedreason(String failedreason) {
        this.failedreason = failedreason;
    }

    public void setFlashtest(String flashtest) {
        this.flashtest = flashtest;
    }

    public void setFlashtestresult(String flashtestresult) {
        this.flashtestresult = flashtestresult;
    }

    public void setFuserating(String fuserating) {
        this.fuserating = fuserating;
    }

    public void setInsulationtest(String insulationtest) {
        this.insulationtest = insulationtest;
    }

    public void setInsulationtestresult(String insulationtestresult) {
        this.insulationtestresult = insulationtestresult;
    }

    public void setLeakagetest(String leakagetest) {
        this.leakagetest = leakagetest;
    }

    public void setLeakagetestresult(String leakagetestresult) {
        this.leakagetestresult = leakagetestresult;
    }

    public void setLoadtest(String loadtest) {
        this.loadtest = loadtest;
    }

    public void setLoadtestresult(String loadtestresult) {
        this.loadtestresult = loadtestresult;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMicrowaveleakage(String microwaveleakage) {
        this.microwaveleakage = microwaveleakage;
    }

    public void setMicrowaveleakageresult(String microwaveleakageresult) {
        this.microwaveleakageresult = microwaveleakageresult;
    }

    public void setPatserialnumber(String patserialnumber) {
        this.patserialnumber = patserialnumber;
    }

    public void setPattester(String pattester) {
        this.pattester = pattester;
    }

    /**
     * Passing null here replaces the "Skip" default, after which getPolaritytest returns null. The
     * same holds for each status setter.
     */
    public void setPolaritytest(String polaritytest) {
        this.polaritytest = polaritytest;
    }

    public void setRcdtriptime(String rcdtriptime) {
        this.rcdtriptime = rcdtriptime;
    }

    public void setRcdtriptimeresult(String rcdtriptimeresult) {
        this.rcdtriptimeresult = rcdtriptimeresult;
    }

    public void setRepaircharge1(String repaircharge1) {
        this.repaircharge1 = repaircharge1;
    }

    public void setRepaircharge2(String repaircharge2) {
        this.repaircharge2 = repaircharge2;
    }

    public void setRepaircharge3(String repaircharge3) {
        this.repaircharge3 = repaircharge3;
    }

    public void setResetperiod(String resetperiod) {
        this.resetperiod = resetperiod;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubleakagetest(String subleakagetest) {
        this.subleakagetest = subleakagetest;
    }

    public void setSubleakagetestresult(String subleakagetestresult) {
        this.subleakagetestresult = subleakagetestresult;
    }

    public void setTestequipment(String testequipment) {
        this.testequipment = testequipment;
    }

    public void setTestequipmentused(String testequipmentused) {
        this.testequipmentused = testequipmentused;
    }

    public void setTestprice(String testprice) {
        this.testprice = testprice;
    }

    public void setTouchleakagetest(String touchleakagetest) {
        this.touchleakagetest = touchleakagetest;
    }

    public void setTouchleakagetestresult(String touchleakagetestresult) {
        this.touchleakagetestresult = touchleakagetestresult;
    }

    /**
     * Like the other setters, this overwrites the previous value, so calling it twice keeps only
     * the second string.
     */
    public void setVisualtest(String visualtest) {
        this.visualtest = visualtest;
    }
}

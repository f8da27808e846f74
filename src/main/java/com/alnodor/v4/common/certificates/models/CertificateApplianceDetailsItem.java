/*
 * Carries one appliance's inspection data for a certificate: text readings with their units, four
 * int answers and tick-box values held as untyped Objects. An instance is filled by the long
 * public constructor or by setters, read back through matching getters, and passed between Android
 * components as a Parcelable. writeToParcel and the protected Parcel constructor handle the same
 * fields in the same order. Only the sixteen strings and four ints they list cross a parcel, so in
 * a copy rebuilt by CREATOR every other field is null, or 0 for dateTime.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificateApplianceDetailsItem implements Parcelable {
    /**
     * Not a constructor parameter and not parcelled; only setDateTime changes it, so it reads 0
     * otherwise, including after a parcel round trip.
     */
    long dateTime;
    private String location;
    /**
     * Reached by no getter, setter or constructor parameter; its only use is as the second string
     * written to and read from a parcel.
     */
    private String appliancegastightness;
    private String make;
    private String model;
    private String combustionreading;
    private String supplypressure;
    /**
     * Each pressure reading has its own unit string, and both the reading and its unit travel
     * through the parcel.
     */
    private String workingressuremeter;
    private String workingressuremeterunit;
    private String workingappliancepressure;
    private String workingappliancepressureunit;
    private String copart;
    private String percentageco2;
    private String percentageoxygen;
    private String coco2ratio;
    private String grossfluegastemp;
    private String gasrate;
    /**
     * Boxed Integers, but each constructor assigns all four from int values, so the int getters
     * and writeInt unbox a non-null value unless code in the same package assigns null to the
     * field directly.
     */
    Integer landlordsappliance;
    Integer approvedcoalarmfitted;
    Integer iscoalarmindate;
    Integer coalarmtestingsatisfactory;

    //check tick box value
    Object gastightness;
    Object electricalisolation;
    Object satetouse;
    Object safetydevice;
    Object ventilationprovision;
    Object flutermination;
    Object flueperformance;
    Object applianceinspected;
    /**
     * Not a constructor parameter; only setApplianceserviced assigns it, so it is null after
     * construction and after unparcelling.
     */
    Object applianceserviced;
    /**
     * This and the following strings, from appliance type through test date, are set by the
     * constructor and the setters but are not written to the parcel.
     */
    private String appliancetype;
    private String fluetype;
    private String operatingpressure;
    private String site;
    private String description;
    private String serialnumber;
    private String retest_period;
    private String retest_date;
    private String classvalue;
    private String fuserating;
    private String pat_location;
    private String pattester;
    private String testdate;


    /**
     * All forty arguments are positional and most are Strings, so two swapped arguments still
     * compile; their order differs from both the field order and the parcel order. flutermination
     * arrives as a String but is stored in an Object field, and the four int answers are autoboxed
     * on assignment. applianceserviced, dateTime and appliancegastightness are not set here.
     */
    public CertificateApplianceDetailsItem(String appliancetype, String make, String model, String location,
                                           String fluetype, String operatingpressure, String combustionreading, Object safetydevice,
                                           Object ventilationprovision, String flutermination, Object flueperformance, Object applianceinspected,
                                           String supplypressure, Object gastightness, Object electricalisolation, Object satetouse,
                                           String workingressuremeter, String workingappliancepressure, String copart, String percentageco2,
                                           String percentageoxygen, String coco2ratio, String grossfluegastemp, String gasrate,
                                           int landlordsappliance, int approvedcoalarmfitted, int iscoalarmindate, int coalarmtestingsatisfactory
            , String site, String description, String serialnumber, String retest_period,
                                           String retest_date, String classvalue, String fuserating, String workingressuremeterunit,
                                           String workingappliancepressureunit, String pat_location, String pattester, String testdate

    ) {

        this.location = location;
        this.appliancetype = appliancetype;
        this.fluetype = fluetype;
        this.operatingpressure = operatingpressure;
        this.make = make;
        this.model = model;
        this.combustionreading = combustionreading;
        this.supplypressure = supplypressure;

        // The tick-box values are stored as given, with no conversion, so their runtime type is
        // whatever the caller passed.
        this.gastightness = gastightness;
        this.electricalisolation = electricalisolation;
        this.satetouse = satetouse;

        this.safetydevice = safetydevice;
        this.ventilationprovision = ventilationprovision;
        this.flutermination = flutermination;

        this.flueperformance = flueperformance;
        this.applianceinspected = applianceinspected;

        this.workingressuremeter = workingressuremeter;
        this.workingappliancepressure = workingappliancepressure;
        this.copart = copart;
        this.percentageco2 = percentageco2;
        this.percentageoxygen = percentageoxygen;
        this.coco2ratio = coco2ratio;
        this.grossfluegastemp = grossfluegastemp;
        this.gasrate = gasrate;
        this.landlordsappliance = landlordsappliance;
        this.approvedcoalarmfitted = approvedcoalarmfitted;
        this.iscoalarmindate = iscoalarmindate;
        this.coalarmtestingsatisfactory = coalarmtestingsatisfactory;

        this.site = site;
        this.description = description;
        this.serialnumber = serialnumber;
        this.retest_period = retest_period;
        this.retest_date = retest_date;
        this.classvalue = classvalue;
        this.fuserating = fuserating;
        // The two unit strings come near the end of the argument list, far from the readings they
        // qualify, which are passed much earlier.
        this.workingressuremeterunit=workingressuremeterunit;
        this.workingappliancepressureunit=workingappliancepressureunit;

        this.pat_location = pat_location;
        this.pattester = pattester;
        this.testdate = testdate;
    }

    /**
     * The tick-box getters return the stored Object unchanged, so callers must cast it or compare
     * it against whatever type was put in.
     */
    public Object getApplianceinspected() {
        return applianceinspected;
    }

    public Object getApplianceserviced() {
        return applianceserviced;
    }

    public String getAppliancetype() {
        return appliancetype;
    }

    /**
     * Unboxes the Integer field and returns the value last given to a constructor or to
     * setApprovedcoalarmfitted.
     */
    public int getApprovedcoalarmfitted() {
        return approvedcoalarmfitted;

    }

    public String getClassvalue() {
        return classvalue;
    }

    public int getCoalarmtestingsatisfactory() {
        return coalarmtestingsatisfactory;

    }

    public String getCoco2ratio() {
        return coco2ratio;
    }

    public String getCombustionreading() {
        return combustionreading;
    }

    public String getCopart() {
        return copart;
    }

    /**
     * Returns 0 unless setDateTime was called on this instance.
     */
    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public Object getElectricalisolation() {
        return electricalisolation;
    }

    public Object getFlueperformance() {
        return flueperformance;
    }

    /**
     * Its name differs from the field flutermination; it returns the constructor's String argument
     * or the Object last passed to setFluetermination.
     */
    public Object getFluetermination() {
        return flutermination;
    }

    public String getFluetype() {
        return fluetype;
    }

    public String getFuserating() {
        return fuserating;
    }

    public String getGasrate() {
        return gasrate;
    }

    public Object getGastightness() {
        return gastightness;
    }

    public String getGrossfluegastemp() {
        return grossfluegastemp;
    }

    public int getIscoalarmindate() {
        return iscoalarmindate;
    }

    public int getLandlordsappliance() {
        return landlordsappliance;
    }

    public String getLocation() {
        return location;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getOperatingpressure() {
        return operatingpressure;
    }

    public String getPat_location() {
        return pat_location;
    }

    public String getPattester() {
        return pattester;
    }

    public String getPercentageco2() {
        return percentageco2;
    }

    public String getPercentageoxygen() {
        return percentageoxygen;
    }

    /**
     * Returns retest_period and pairs with setRetestperiod, whose name differs from this getter's.
     */
    public String getResetperiod() {
        return retest_period;
    }

    public String getRetestdate() {
        return retest_date;
    }

    public Object getSafetydevice() {
        return safetydevice;
    }

    /**
     * Pairs with setSafetouse, whose name differs from this getter's.
     */
    public Object getSatetouse() {
        return satetouse;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getSite() {
        return site;
    }

    public String getSupplypressure() {
        return supplypressure;
    }

    public String getTestdate() {
        return testdate;
    }

    public Object getVentilationprovision() {
        return ventilationprovision;
    }

    public String getWorkingappliancepressure() {
        return workingappliancepressure;
    }

    public String getWorkingappliancepressureunit() {
        return workingappliancepressureunit;
    }

    public String getWorkingressuremeter() {
        return workingressuremeter;
    }

    public String getWorkingressuremeterunit() {
        return workingressuremeterunit;
    }

    /**
     * The setters only replace the field: none validates its argument, any reference setter
     * accepts null, and the int setters box their value.
     */
    public void setApplianceinspected(Object applianceinspected) {
        this.applianceinspected = applianceinspected;
    }

    public void setApplianceserviced(Object applianceserviced) {
        this.applianceserviced = applianceserviced;
    }

    public void setAppliancetype(String appliancetype) {
        this.appliancetype = appliancetype;
    }

    public void setApprovedcoalarmfitted(int approvedcoalarmfitted) {
        this.approvedcoalarmfitted = approvedcoalarmfitted;
    }

    public void setClassvalue(String classvalue) {
        this.classvalue = classvalue;
    }

    /**
     * Writes coco2ratio, which getCoco2ratio returns despite the different capitalisation.
     */
    public void setCoCo2ratio(String coco2ratio) {
        this.coco2ratio = coco2ratio;
    }

    public void setCoalarmtestingsatisfactory(int coalarmtestingsatisfactory) {
        this.coalarmtestingsatisfactory = coalarmtestingsatisfactory;
    }

    public void setCombustionreading(String combustionreading) {
        this.combustionreading = combustionreading;
    }

    public void setCopart(String copart) {
        this.copart = copart;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElectricalisolation(Object electricalisolation) {
        this.electricalisolation = electricalisolation;
    }

    public void setFlueperformance(Object flueperformance) {
        this.flueperformance = flueperformance;
    }

    public void setFluetermination(Object flutermination) {
        this.flutermination = flutermination;
    }

    public void setFluetype(String fluetype) {
        this.fluetype = fluetype;
    }

    public void setFuserating(String fuserating) {
        this.fuserating = fuserating;
    }

    public void setGasrate(String gasrate) {
        this.gasrate = gasrate;
    }

    public void setGastightness(Object gastightness) {
        this.gastightness = gastightness;
    }

    public void setGrossfluegastemp(String grossfluegastemp) {
        this.grossfluegastemp = grossfluegastemp;
    }

    public void setIscoalarmindate(int iscoalarmindate) {
        this.iscoalarmindate = iscoalarmindate;
    }

    public void setLandlordsappliance(int landlordsappliance) {
        this.landlordsappliance = landlordsappliance;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperatingpressure(String operatingpressure) {
        this.operatingpressure = operatingpressure;
    }

    public void setPat_location(String pat_location) {
        this.pat_location = pat_location;
    }

    public void setPattester(String pattester) {
        this.pattester = pattester;
    }

    /**
     * Writes percentageco2, which getPercentageco2 returns.
     */
    public void setPercentageCo2(String percentageco2) {
        this.percentageco2 = percentageco2;
    }

    public void setPercentageoxygen(String percentageoxygen) {
        this.percentageoxygen = percentageoxygen;
    }

    public void setRetestdate(String retest_date) {
        this.retest_date = retest_date;
    }

    public void setRetestperiod(String retest_period) {
        this.retest_period = retest_period;
    }

    /**
     * Writes satetouse, which getSatetouse returns.
     */
    public void setSafetouse(Object satetouse) {
        this.satetouse = satetouse;
    }

    public void setSafetydevice(Object safetydevice) {
        this.safetydevice = safetydevice;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSupplypressure(String supplypressure) {
        this.supplypressure = supplypressure;
    }

    public void setTestdate(String testdate) {
        this.testdate = testdate;
    }

    /**
     * Writes ventilationprovision, which getVentilationprovision returns.
     */
    public void setVentilationProvision(Object ventilationprovision) {
        this.ventilationprovision = ventilationprovision;
    }

    public void setWorkingappliancepressure(String workingappliancepressure) {
        this.workingappliancepressure = workingappliancepressure;
    }

    public void setWorkingappliancepressureunit(String workingappliancepressureunit) {
        this.workingappliancepressureunit = workingappliancepressureunit;
    }

    /**
     * Writes workingressuremeter, which getWorkingressuremeter returns; the unit setter below
     * pairs with getWorkingressuremeterunit in the same way.
     */
    public void setWorkingpressuremeter(String workingressuremeter) {
        this.workingressuremeter = workingressuremeter;
    }

    public void setWorkingpressuremeterunit(String workingressuremeterunit) {
        this.workingressuremeterunit = workingressuremeterunit;
    }

    /**
     * 0 means the written contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here is the read order of the protected constructor below. Adding,
        // removing or moving a line here needs the same change there, or every later value is read
        // into the wrong field.
        dest.writeString(this.location);
        dest.writeString(this.appliancegastightness);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeString(this.combustionreading);
        dest.writeString(this.supplypressure);
        dest.writeString(this.workingressuremeter);
        dest.writeString(this.workingressuremeterunit);
        dest.writeString(this.workingappliancepressure);
        dest.writeString(this.workingappliancepressureunit);
        dest.writeString(this.copart);
        dest.writeString(this.percentageco2);
        dest.writeString(this.percentageoxygen);
        dest.writeString(this.coco2ratio);
        dest.writeString(this.grossfluegastemp);
        dest.writeString(this.gasrate);
        // The four ints follow all sixteen strings; writeInt unboxes each Integer field.
        dest.writeInt(this.landlordsappliance);
        dest.writeInt(this.approvedcoalarmfitted);
        dest.writeInt(this.iscoalarmindate);
        dest.writeInt(this.coalarmtestingsatisfactory);


    }

    /**
     * Called only through CREATOR. It reads the values back in exactly the order writeToParcel
     * wrote them, and any field not read here keeps its default.
     */
    protected CertificateApplianceDetailsItem(Parcel in) {
        this.location = in.readString();
        this.appliancegastightness = in.readString();
        this.make = in.readString();
        this.model = in.readString();
        this.combustionreading = in.readString();
        this.supplypressure = in.readString();
        this.workingressuremeter = in.readString();
        this.workingressuremeterunit = in.readString();
        this.workingappliancepressure = in.readString();
        this.workingappliancepressureunit = in.readString();
        this.copart = in.readString();
        this.percentageco2 = in.readString();
        this.percentageoxygen = in.readString();
        this.coco2ratio = in.readString();
        this.grossfluegastemp = in.readString();
        this.gasrate = in.readString();
        this.landlordsappliance = in.readInt();
        this.approvedcoalarmfitted = in.readInt();
        this.iscoalarmindate = in.readInt();
        this.coalarmtestingsatisfactory = in.readInt();

    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<CertificateApplianceDetailsItem> CREATOR = new Parcelable.Creator<CertificateApplianceDetailsItem>() {
        @Override
        public CertificateApplianceDetailsItem createFromParcel(Parcel source) {
            return new CertificateApplianceDetailsItem(source);
        }

        @Override
        public CertificateApplianceDetailsItem[] newArray(int size) {
            // Returns an array of the requested size, all null, for the framework to fill.
            return new CertificateApplianceDetailsItem[size];
        }
    };
}

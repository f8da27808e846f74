/*
 * Holds the details of one PAT appliance entry in fifteen fields: a long timestamp and fourteen
 * strings. Callers build it either with the all-fields constructor or with the empty constructor
 * followed by setters, then read values through the getters. As a Parcelable it is flattened by
 * writeToParcel and rebuilt through CREATOR and the protected Parcel constructor, which read the
 * slots in the order they were written. PATApplianceList sorts these items by getDateTime, so this
 * timestamp decides their order in that list.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PATApplianceDetails  implements Parcelable {

    /**
     * Starts at 0, so an item built with the no-argument constructor still has a timestamp. Such
     * an item sorts before any item with a positive timestamp in PATApplianceList.
     */
    long dateTime = 0;
    String uuid;
    String site;
    /**
     * The test date, retest date and retest period are kept as plain strings; nothing here parses
     * or checks them, so they hold whatever format the caller supplies.
     */
    String testdate;
    String appliance_location;
    String appliance_serialnumber;
    String appliance_fuserating;
    String retestdate;
    String retestperiod;
    String appliance_class;
    String appliance_pattester;
    String descriptionText;
    String applianceid;
    String pattestresult;
    String patappliancedesc;

    /**
     * The parameter order matches neither the field order nor the parcel slot order (applianceid
     * is second, dateTime thirteenth), so positional calls must follow this signature exactly.
     * With so many adjacent String parameters, a swapped pair such as retestperiod and retestdate
     * still compiles.
     */
    public PATApplianceDetails(String uuid, String applianceid, String testdate, String site,
                               String descriptionText, String appliance_location,
                               String appliance_serialnumber, String retestperiod,
                               String retestdate, String appliance_fuserating,
                               String appliance_class, String appliance_pattester,
                               long dateTime, String pattestresult,
                               String patappliancedesc
    ) {


        this.uuid = uuid;
        this.applianceid = applianceid;
        this.testdate = testdate;
        this.site = site;
        this.dateTime = dateTime;
        this.descriptionText = descriptionText;
        this.appliance_serialnumber = appliance_serialnumber;
        this.retestperiod = retestperiod;
        this.retestdate = retestdate;
        this.appliance_fuserating = appliance_fuserating;
        this.appliance_location = appliance_location;
        this.appliance_pattester = appliance_pattester;
        this.appliance_class = appliance_class;
        this.pattestresult = pattestresult;
        this.patappliancedesc = patappliancedesc;

    }

    /**
     * Leaves every string null and dateTime at 0 until the setters fill them.
     */
    public PATApplianceDetails() {

    }

    //Getter Methods

    public String getAppliance_class() {
        return appliance_class;
    }

    public String getAppliance_fuserating() {
        return appliance_fuserating;
    }

    public String getAppliance_location() {
        return appliance_location;
    }

    public String getAppliance_pattester() {
        return appliance_pattester;
    }

    public String getAppliance_serialnumber() {
        return appliance_serialnumber;
    }

    public String getApplianceid() {
        return applianceid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getPatappliancedesc() {
        return patappliancedesc;
    }

    public String getPattestresult() {
        return pattestresult;
    }

    public String getRetestdate() {
        return retestdate;
    }

    public String getRetestperiod() {
        return retestperiod;
    }

    public String getSite() {
        return site;
    }

    public String getTestdate() {
        return testdate;
    }

    public String getUuid() {
        return uuid;
    }

    //Setter Methods

    public void setAppliance_class(String appliance_class) {
        this.appliance_class = appliance_class;
    }

    public void setAppliance_fuserating(String appliance_fuserating) {
        this.appliance_fuserating = appliance_fuserating;
    }

    public void setAppliance_location(String appliance_location) {
        this.appliance_location = appliance_location;
    }

    public void setAppliance_pattester(String appliance_pattester) {
        this.appliance_pattester = appliance_pattester;
    }

    public void setAppliance_serialnumber(String appliance_serialnumber) {
        this.appliance_serialnumber = appliance_serialnumber;
    }

    public void setApplianceid(String applianceid) {
        this.applianceid = applianceid;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setPatappliancedesc(String patappliancedesc) {
        this.patappliancedesc = patappliancedesc;
    }

    public void setPattestresult(String pattestresult) {
        this.pattestresult = pattestresult;
    }

    public void setRetestdate(String retestdate) {
        this.retestdate = retestdate;
    }

    public void setRetestperiod(String retestperiod) {
        this.retestperiod = retestperiod;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTestdate(String testdate) {
        this.testdate = testdate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Android finds this public static field by name when unparcelling; createFromParcel delegates
     * to the protected constructor, and newArray returns an array of the requested size with every
     * element null.
     */
    public static final Creator<PATApplianceDetails> CREATOR = new Creator<PATApplianceDetails>() {
        @Override
        public PATApplianceDetails createFromParcel(Parcel in) {
            return new PATApplianceDetails(in);
        }

        @Override
        public PATApplianceDetails[] newArray(int size) {
            return new PATApplianceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, since only strings and a long
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads these back in exactly this order, so any change here needs
        // the same change there. Every slot but dateTime is a String; writeString accepts null and
        // readString returns it as null.
        parcel.writeString(uuid);
        parcel.writeString(site);
        parcel.writeString(testdate);
        parcel.writeString(appliance_location);
        parcel.writeString(appliance_serialnumber);
        parcel.writeString(appliance_fuserating);
        parcel.writeString(retestdate);
        parcel.writeString(retestperiod);
        parcel.writeString(appliance_class);
        parcel.writeString(appliance_pattester);
        parcel.writeString(descriptionText);
        parcel.writeString(applianceid);
        parcel.writeString(pattestresult);
        parcel.writeString(patappliancedesc);
        // dateTime takes the last slot, after all fourteen strings, and the Parcel constructor
        // reads it last with readLong.
        parcel.writeLong(dateTime);
    }

    /**
     * Mirrors writeToParcel slot for slot.
     */
    protected PATApplianceDetails(Parcel parcel) {
        uuid = parcel.readString();
        site = parcel.readString();
        testdate = parcel.readString();
        appliance_location = parcel.readString();
        appliance_serialnumber =  parcel.readString();
        appliance_fuserating =  parcel.readString();
        retestdate =  parcel.readString();
        retestperiod =  parcel.readString();
        appliance_class =  parcel.readString();
        appliance_pattester =  parcel.readString();
        descriptionText =  parcel.readString();
        applianceid =  parcel.readString();
        pattestresult = parcel.readString();
        patappliancedesc = parcel.readString();
        // Read last to match its final position in writeToParcel; reading it any earlier would
        // take bytes from a string slot and misalign every read after it.
        dateTime = parcel.readLong();

    }
}

/*
 * Holds one test instrument's name, uuid and measurement values as strings, with a getter and
 * setter for each, and lets instances pass between Android components as a Parcel. The
 * ten-argument constructor and the Parcel constructor fill the same ten fields, so serialnumber
 * and instrumentdefault stay null until their setters run. writeToParcel and the Parcel
 * constructor must keep one field order, because Parcel values are read back by position.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificateInstrumentDetails implements Parcelable {

    String name;
    String uuid;
    /**
     * Filled only by setSerialnumber; CertificateInstrumentViewModel stores a comma-joined summary
     * of the measurement values here, not a device serial.
     */
    String serialnumber;
    String multifunctional;
    String insulationresistance;
    /**
     * Holds whatever string a caller sets; no constructor assigns it.
     */
    String instrumentdefault;
    String continuity;
    String earthelelectroderesistance;
    String earthfaultloopimpedance;
    String rcd;
    String other1;
    String other2;

    /**
     * Parameters are stored in the order they appear; serialnumber and instrumentdefault are
     * set only through their setters or the Parcel constructor.
     */
    public CertificateInstrumentDetails(String uiid, String name,String multifunctional,String insulationresistance, String continuity, String earthelelectroderesistance, String earthFaultLoopImpedance, String rcd, String other1, String other2){
        // The first parameter goes to uuid and the second to name, so callers pass the uuid first
        // even though the fields list name first.
        this.uuid = uiid;
        this.name= name;
        this.multifunctional = multifunctional;
        this.insulationresistance=insulationresistance;
        this.continuity=continuity;
        this.earthelelectroderesistance=earthelelectroderesistance;
        this.earthfaultloopimpedance=earthFaultLoopImpedance;
        this.rcd=rcd;
        this.other1=other1;
        this.other2=other2;

    }

    public String getContinuity() {
        return continuity;
    }

    public String getEarthelelectroderesistance() {
        return earthelelectroderesistance;
    }

    public String getEarthfaultloopimpedance() {
        return earthfaultloopimpedance;
    }

    public String getInstrumentdefault() {
        return instrumentdefault;
    }

    public String getInsulationresistance() {
        return insulationresistance;
    }

    public String getMultifunctional() {
        return multifunctional;
    }

    public String getName() {
        return name;
    }

    public String getOther1() {
        return other1;
    }

    public String getOther2() {
        return other2;
    }

    public String getRcd() {
        return rcd;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }

    public void setEarthelelectroderesistance(String earthelelectroderesistance) {
        this.earthelelectroderesistance = earthelelectroderesistance;
    }

    public void setEarthfaultloopimpedance(String earthfaultloopimpedance) {
        this.earthfaultloopimpedance = earthfaultloopimpedance;
    }

    public void setInstrumentdefault(String instrumentdefault) {
        this.instrumentdefault = instrumentdefault;
    }

    public void setInsulationresistance(String insulationresistance) {
        this.insulationresistance = insulationresistance;
    }

    public void setMultifunctional(String multifunctional) {
        this.multifunctional = multifunctional;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOther1(String other1) {
        this.other1 = other1;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes ten strings in a fixed order that the Parcel constructor reads back one by one;
        // adding, removing or reordering a field here without the same change there shifts every
        // later value into the wrong field. serialnumber and instrumentdefault are not written, so
        // a copy rebuilt from a Parcel has both null.
        parcel.writeString(this.uuid);
        parcel.writeString(this.name);
        parcel.writeString(this.multifunctional);
        parcel.writeString(this.insulationresistance);
        parcel.writeString(this.continuity);
        parcel.writeString(this.earthelelectroderesistance);
        parcel.writeString(this.earthfaultloopimpedance);
        parcel.writeString(this.rcd);
        parcel.writeString(this.other1);
        parcel.writeString(this.other2);

    }

    /**
     * Framework entry point for rebuilding instances: createFromParcel delegates to the Parcel
     * constructor, and newArray makes a typed array of the requested size filled with nulls.
     */
    public static final Creator<CertificateInstrumentDetails> CREATOR = new Creator<CertificateInstrumentDetails>() {
        @Override
        public CertificateInstrumentDetails createFromParcel(Parcel in) {
            return new CertificateInstrumentDetails(in);
        }

        @Override
        public CertificateInstrumentDetails[] newArray(int size) {
            return new CertificateInstrumentDetails[size];
        }
    };

    protected CertificateInstrumentDetails(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: uuid, name, multifunctional,
        // insulationresistance, continuity, earth electrode, earth fault loop, rcd, other1,
        // other2.
        this.uuid = in.readString();
        this.name = in.readString();
        this.multifunctional = in.readString();
        this.insulationresistance = in.readString();
        this.continuity = in.readString();
        this.earthelelectroderesistance = in.readString();
        this.earthfaultloopimpedance = in.readString();
        this.rcd = in.readString();
        this.other1 = in.readString();
        this.other2 = in.readString();

    }
}

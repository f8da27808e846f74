/*
 * Holds one burner's descriptive fields (type, make, model, serial number, code, a count, a UUID
 * and a nozzle map) and passes them between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor agree on a fixed sequence of one int and five strings. The UUID and the
 * nozzle map are not in that sequence, so a copy rebuilt through CREATOR has both set to null.
 */
package com.alnodor.v4.common.appliances.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ApplianceBurnerDetails implements Parcelable{


    private String burnerUuid;
    private String burnerCode;
    private String burnerMake;
    int count;
    private String burnerModel;
    private String burnerSerialNumber;
    private String burnerType;
    HashMap<Integer, Object> nozzlesMap;


    /**
     * Parameter order differs from the field order: count first, then type, make, model, serial
     * number and code, then the nozzle map and lastly the UUID. Positional callers must follow
     * this list, since swapped String arguments still compile.
     */
    public ApplianceBurnerDetails(int count, String burnerType, String burnerMake,
            String burnerModel, String burnerSerialNumber, String burnerCode,
            HashMap<Integer, Object> nozzlesMap, String burnerUuid) {
        this.burnerCode = burnerCode;
        this.burnerMake = burnerMake;
        this.burnerModel = burnerModel;
        this.burnerSerialNumber = burnerSerialNumber;
        this.burnerType = burnerType;
        this.nozzlesMap = nozzlesMap;
        this.count = count;
        this.burnerUuid = burnerUuid;
    }

    /**
     * Returns the value just stored, because a Java assignment expression yields the assigned
     * value; passing null stores null and returns null.
     */
    public String setBurnerUuid(String burnerUuid) {
        return this.burnerUuid = burnerUuid;
    }

    public String getBurnerUuid() {
        return burnerUuid;
    }

    public String getBurnercode() {
        return burnerCode;
    }

    public String getBurnermake() {
        return burnerMake;
    }

    public String getBurnermodel() {
        return burnerModel;
    }

    public String getBurnerserialnumber() {
        return burnerSerialNumber;
    }

    public String getBurnertype() {
        return burnerType;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored map itself, not a copy, so changes the caller makes to it show up in this
     * object.
     */
    public HashMap<Integer, Object> getNozzlesmap() {
        return nozzlesMap;
    }

    public void setBurnercode(String burnercode) {
        this.burnerCode = burnercode;
    }

    public void setBurnermake(String burnermake) {
        this.burnerMake = burnermake;
    }

    public void setBurnermodel(String burnermodel) {
        this.burnerModel = burnermodel;
    }

    public void setBurnerserialnumber(String burnerserialnumber) {
        this.burnerSerialNumber = burnerserialnumber;
    }

    public void setBurnertype(String burnertype) {
        this.burnerType = burnertype;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNozzlesmap(HashMap<Integer, Object> nozzlesmap) {
        this.nozzlesMap = nozzlesmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the order count, type, make, model, serial number, code. The Parcel
        // constructor reads the same sequence, so any change here must be mirrored there, or
        // values land in the wrong fields.
        parcel.writeInt(count);
        parcel.writeString(burnerType);
        parcel.writeString(burnerMake);
        parcel.writeString(burnerModel);
        parcel.writeString(burnerSerialNumber);
        parcel.writeString(burnerCode);
    }

    public static final Creator<ApplianceBurnerDetails> CREATOR = new Creator<ApplianceBurnerDetails>() {
        @Override
        public ApplianceBurnerDetails createFromParcel(Parcel in) {
            return new ApplianceBurnerDetails(in);
        }

        @Override
        public ApplianceBurnerDetails[] newArray(int size) {
            return new ApplianceBurnerDetails[size];
        }
    };

    /**
     * Called by CREATOR. burnerUuid and nozzlesMap stay null here because they were never written
     * to the parcel.
     */
    protected ApplianceBurnerDetails(Parcel in) {
        count = in.readInt();
        burnerType = in.readString();
        burnerMake = in.readString();
        burnerModel = in.readString();
        burnerSerialNumber = in.readString();
        burnerCode = in.readString();
    }
}

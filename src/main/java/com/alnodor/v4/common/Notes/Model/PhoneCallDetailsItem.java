/*
 * Carries one phone-call entry between Android components as a Parcelable: a display date, a
 * numeric dateTime, call type, contact, note, type and engineer name. The public constructor fills
 * every field, and getters and setters expose them. writeToParcel and the Parcel constructor move
 * all eight fields in the constructor's own order, so every field comes back from a parcel round
 * trip.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneCallDetailsItem implements Parcelable {

    private String uuid;
    private String date;
    private String callType;
    private String contact;
    private String note;
    private String type;
    private String engineerName;
    /**
     * Written to the parcel as a long after the seven strings.
     */
    private long dateTime;


    /**
     * Argument order matches the parcel order. A new field therefore goes in the same position in
     * this constructor, writeToParcel and the Parcel constructor.
     */
    public PhoneCallDetailsItem(String uuid, String date,String callType,
            String contact,String note,String type,String engineerName,long dateTime) {
        this.uuid = uuid;
        this.date = date;
        this.callType = callType;
        this.contact = contact;
        this.note = note;
        this.type = type;
        this.engineerName = engineerName;
        this.dateTime = dateTime;
    }


    public String getCallType() {
        return callType;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings followed by dateTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so null values survive
        // the round trip.
        dest.writeString(this.uuid);
        dest.writeString(this.date);
        dest.writeString(this.callType);
        dest.writeString(this.contact);
        dest.writeString(this.note);
        dest.writeString(this.type);
        dest.writeString(this.engineerName);
        dest.writeLong(this.dateTime);

    }

    /**
     * Must read in the write order: uuid, date, callType, contact, note, type, engineerName,
     * dateTime.
     * Changing one side alone shifts every later field.
     */
    protected PhoneCallDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.date = in.readString();
        this.callType = in.readString();
        this.contact = in.readString();
        this.note = in.readString();
        this.type = in.readString();
        this.engineerName = in.readString();
        this.dateTime = in.readLong();

    }

    /**
     * Must stay public, static and named CREATOR for the framework to find it; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<PhoneCallDetailsItem> CREATOR = new Parcelable.Creator<PhoneCallDetailsItem>() {
        @Override
        public PhoneCallDetailsItem createFromParcel(Parcel source) {
            return new PhoneCallDetailsItem(source);
        }

        @Override
        public PhoneCallDetailsItem[] newArray(int size) {
            return new PhoneCallDetailsItem[size];
        }
    };
}

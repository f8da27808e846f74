/*
 * Carries one record's text fields and an alert flag between Android components as a Parcelable.
 * No public constructor is declared, so instances come from CREATOR or from code in this package
 * or a subclass, and the setters fill fields afterward. writeToParcel and the Parcel constructor
 * exchange ten strings and one byte in the same order. date has accessors but is neither written
 * nor read, so it is null on any item rebuilt from a parcel.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesDetailsItem implements Parcelable {


    private String uuid;
    private String user;
    private String title;

    private String description;

    private String type;

    /**
     * Boxed and set through a Boolean setter, so it may hold null.
     */
    private Boolean alert;

    private String calltype;

    private String contact;

    private String note;

    private String number;

    private String message;

    private String date;

    public Boolean getAlert() {
        return alert;
    }

    public String getCalltype() {
        return calltype;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public String getNote() {
        return note;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAlert(Boolean alert) {
        this.alert = alert;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below
        dest.writeString(this.uuid);
        dest.writeString(this.user);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // contact comes before calltype here and in the reader. The parcel carries no field names,
        // so both sides must change together when a field is added.
        dest.writeString(this.contact);
        dest.writeString(this.calltype);
        dest.writeString(this.note);
        dest.writeString(this.number);
        dest.writeString(this.message);
        // true is written as 1 and false as 0; since date is not written, nothing follows this
        // byte.
        dest.writeByte(this.alert ? (byte) 1 : (byte) 0);

    }

    /**
     * Reads ten strings and then the flag byte in writeToParcel's order; any non-zero byte gives
     * true, and date is left null.
     */
    protected NotesDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.user = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.contact = in.readString();
        this.calltype = in.readString();
        this.note = in.readString();
        this.number = in.readString();
        this.message = in.readString();


        this.alert = in.readByte() != 0;

    }

    /**
     * Must stay public, static and named CREATOR for the framework to find it; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<NotesDetailsItem> CREATOR = new Parcelable.Creator<NotesDetailsItem>() {
        @Override
        public NotesDetailsItem createFromParcel(Parcel source) {
            return new NotesDetailsItem(source);
        }

        @Override
        public NotesDetailsItem[] newArray(int size) {
            return new NotesDetailsItem[size];
        }
    };
}

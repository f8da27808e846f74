/*
 * Holds a message entry (uuid, subject, body text and numeric id) with a selection flag and a
 * timestamp, and carries it between Android components as a Parcelable. Its parcel layout is
 * message, subject, id, tc_uuid, which differs from the constructor's argument order. The layout
 * leaves out selected and dateTime, so a rebuilt copy is unselected and has a timestamp of 0.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SendToCustomerDetails implements Parcelable {
    boolean selected = false;
    /**
     * These are public, so other code can change them directly without going through the setters.
     */
    public String message, subject, tc_uuid;
    public int id;
     long dateTime;

    public SendToCustomerDetails(String tc_uuid, String subject, String message, int id, long dateTime) {
        this.tc_uuid = tc_uuid;
        this.subject = subject;
        this.message = message;
        this.id = id;
        this.dateTime = dateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public String getTc_uuid() {
        return tc_uuid;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        try {
            this.id = id;
        } catch ( Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setMessage(String message) {
        try {
            this.message = message;
        } catch ( Exception e) {
            Log.d("setDateValue", "Error on set TodosList");
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubject(String subject) {
        try {
            this.subject = subject;
        } catch ( Exception e) {
            Log.d("setEstimateOptionsUuid", "Error on set TodosList");
        }
    }

    public void setTc_uuid(String tc_uuid) {
        try {
            this.tc_uuid = tc_uuid;
        } catch ( Exception e) {
            Log.d("setDateValue", "Error on set TodosList");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is message, subject, id, tc_uuid, and the Parcel constructor must read in this
     * same order. Strings are read by position, so swapping message and subject would go
     * unnoticed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(subject);
        dest.writeInt(id);
        dest.writeString(tc_uuid);
    }

    public static final Creator<SendToCustomerDetails> CREATOR = new Creator<SendToCustomerDetails>() {
        @Override
        public SendToCustomerDetails createFromParcel(Parcel source) {
            return new SendToCustomerDetails(source);
        }

        @Override
        public SendToCustomerDetails[] newArray(int size) {
            return new SendToCustomerDetails[size];
        }
    };

    /**
     * Mirrors writeToParcel's order. dateTime is not read and stays 0, and selected keeps its
     * field default of false.
     */
    protected SendToCustomerDetails(Parcel in) {
        this.message= in.readString();
        this.subject = in.readString();
        this.id = in.readInt();
        this.tc_uuid = in.readString();
    }
}

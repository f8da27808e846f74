/*
 * Holds one row of a remedial action plan: a long timestamp, a uuid and five strings for
 * component, location, risk, action and rating. It is filled through the constructor or setters,
 * flattened by writeToParcel, and rebuilt by the protected Parcel constructor through CREATOR.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RemedialActionPlanDetailsItem implements Parcelable {

    long dateTime;
    String uuid;
    String component;
    String location;
    String risk;
    String remedial_action;
    String rating;

    public RemedialActionPlanDetailsItem(long dateTime, String uuid, String component, String location, String risk, String remedial_action, String rating) {

        this.dateTime = dateTime;
        this.uuid = uuid;
        this.component = component;
        this.location = location;
        this.risk = risk;
        this.remedial_action = remedial_action;
        this.rating = rating;
    }

    public String getComponent() {
        return component;
    }

    /**
     * Same result as getDateTime, because both read one field. After construction, setDate is the
     * only way to change that field.
     */
    public long getDate() {
        return dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getLocation() {
        return location;
    }

    public String getRating() {
        return rating;
    }

    public String getRemedial_action() {
        return remedial_action;
    }

    public String getRisk() {
        return risk;
    }

    public String getUuid() {
        return uuid;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setDate(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRemedial_action(String remedial_action) {
        this.remedial_action = remedial_action;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public static final Creator<RemedialActionPlanDetailsItem> CREATOR = new Creator<RemedialActionPlanDetailsItem>() {
        @Override
        public RemedialActionPlanDetailsItem createFromParcel(Parcel in) {
            return new RemedialActionPlanDetailsItem(in);
        }

        @Override
        public RemedialActionPlanDetailsItem[] newArray(int size) {
            return new RemedialActionPlanDetailsItem[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, since only a long and strings
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Here dateTime is the first slot, unlike in PATApplianceDetails, which writes it last.
        // Any of the six strings after it may be null.
        parcel.writeLong(dateTime);
        parcel.writeString(uuid);
        parcel.writeString(component);
        parcel.writeString(location);
        parcel.writeString(risk);
        parcel.writeString(remedial_action);
        parcel.writeString(rating);
    }
    /**
     * Reads the slots in the exact order writeToParcel writes them; reordering one side without
     * the other shifts every later value into the wrong field.
     */
    protected RemedialActionPlanDetailsItem(Parcel parcel) {
        dateTime = parcel.readLong();
        uuid = parcel.readString();
        component = parcel.readString();
        location = parcel.readString();
        risk = parcel.readString();
        remedial_action =  parcel.readString();
        rating =  parcel.readString();
    }
}

/*
 * Holds one visit's details as text (identifiers, date, start and end date-times, engineer name,
 * type, description, notes and status) and carries it between Android components as a Parcelable.
 * No field is parsed or checked, so date values are stored and returned exactly as passed in. All
 * ten fields are parcelled, so a copy rebuilt through CREATOR matches the original field for
 * field.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitsDetailsItem implements Parcelable {
    private String uuid, relatedUuid, date, type, description, notes, status, engineerName, startDateTime
        , endDateTime;

    /**
     * The argument order differs from the field order: type comes second, right after uuid, and
     * relatedUuid comes third. All ten arguments are Strings, so swapping two of them still
     * compiles and stores values in the wrong fields without any error.
     */
    public VisitsDetailsItem(String uuid, String type, String relatedUuid, String date,
                             String startDateTime, String endDateTime,
                             String engineerName, String description, String notes, String status) {
        this.uuid = uuid;
        this.relatedUuid = relatedUuid;
        this.date = date;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.engineerName = engineerName;
        this.status = status;
        this.description = description;
        this.type = type;
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getNotes() {
        return notes;
    }

    public String getRelatedUuid() {
        return relatedUuid;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRelatedUuid(String relatedUuid) {
        this.relatedUuid = relatedUuid;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all ten strings with type after endDateTime, an order that matches neither the
     * constructor nor the field declarations. The Parcel constructor must keep this same sequence,
     * because each readString returns the next string no matter which field it was written from.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(relatedUuid);
        dest.writeString(date);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(type);
        dest.writeString(engineerName);
        dest.writeString(description);
        dest.writeString(notes);
        dest.writeString(status);
    }

    public static final Creator<VisitsDetailsItem> CREATOR = new Creator<VisitsDetailsItem>() {
        @Override
        public VisitsDetailsItem createFromParcel(Parcel source) {
            return new VisitsDetailsItem(source);
        }

        @Override
        public VisitsDetailsItem[] newArray(int size) {
            return new VisitsDetailsItem[size];
        }
    };

    /**
     * Reads the ten strings in writeToParcel's order, so the sixth value read becomes type and the
     * last becomes status.
     */
    protected VisitsDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.relatedUuid = in.readString();
        this.date = in.readString();
        this.startDateTime = in.readString();
        this.endDateTime = in.readString();
        this.type = in.readString();
        this.engineerName = in.readString();
        this.description = in.readString();
        this.notes = in.readString();
        this.status = in.readString();
    }
}

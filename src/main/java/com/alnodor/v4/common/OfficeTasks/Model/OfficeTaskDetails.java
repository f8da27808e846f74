/*
 * Holds an office task record as Parcelable data: a uuid, a description, a table type, a related
 * uuid, a date as text and as a long, and a user id, name and uuid. It carries the same fields as
 * CompletedOfficeTaskDetails except completedby, but its parcel layout differs because user_uuid
 * is written before username. The two layouts are therefore not interchangeable. writeToParcel and
 * the protected Parcel constructor must be kept in step within this class.
 */
package com.alnodor.v4.common.OfficeTasks.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficeTaskDetails implements Parcelable {
    private String uuid;
    private String description;
    Integer tabletype;
    private String related_uuid;
    private long dateTime;
    private String date;
    Integer userId;
    private String username;
    private String user_uuid;

    /**
     * useId is stored in userId. Positional callers must pass the user id before the text date and
     * the long datetime.
     */
    public OfficeTaskDetails(String uuid, String description, Integer tabletype,
                             String related_uuid, Integer useId, String date, long datetime, String username, String user_uuid) {
        this.uuid = uuid;
        this.description = description;
        this.tabletype = tabletype;
        this.related_uuid = related_uuid;
        this.date = date;
        this.userId = useId;
        this.dateTime = datetime;
        this.username = username;
        this.user_uuid = user_uuid;
    }


    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getRelated_uuid() {
        return related_uuid;
    }

    public Integer getTabletype() {
        return tabletype;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRelated_uuid(String related_uuid) {
        this.related_uuid = related_uuid;
    }

    public void setTabletype(Integer tabletype) {
        this.tabletype = tabletype;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels are read by position. The Parcel constructor must read six strings, two ints and
        // a long in this same order, or every later field shifts.
        dest.writeString(this.uuid);
        dest.writeString(this.description);
        dest.writeString(this.related_uuid);
        dest.writeString(this.date);
        dest.writeString(this.user_uuid);
        dest.writeString(this.username);
        // writeInt unboxes tabletype and userId, so both must be non-null when parceling.
        dest.writeInt(this.tabletype);
        dest.writeInt(this.userId);
        dest.writeLong(this.dateTime);
    }


    /**
     * Mirrors writeToParcel exactly. The two boxed fields come back as non-null Integers.
     */
    protected OfficeTaskDetails(Parcel in) {
        this.uuid = in.readString();
        this.description = in.readString();
        this.related_uuid = in.readString();
        this.date = in.readString();
        this.user_uuid = in.readString();
        this.username = in.readString();

        this.tabletype = in.readInt();
        this.userId = in.readInt();
        this.dateTime = in.readLong();
    }

    /**
     * Android calls createFromParcel while unmarshalling, and newArray yields an array of nulls of
     * the given size.
     */
    public static final Creator<OfficeTaskDetails> CREATOR = new Creator<OfficeTaskDetails>() {
        @Override
        public OfficeTaskDetails createFromParcel(Parcel source) {
            return new OfficeTaskDetails(source);
        }

        @Override
        public OfficeTaskDetails[] newArray(int size) {
            return new OfficeTaskDetails[size];
        }
    };
}

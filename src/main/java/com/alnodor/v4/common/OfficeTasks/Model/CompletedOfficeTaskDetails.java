/*
 * Holds one completed office task record as Parcelable data: a uuid, a description, a table type,
 * a related uuid, a date as text and as a long, a user id, a username, a completedby string and a
 * user uuid. The public constructor or the setters fill the fields. writeToParcel flattens them,
 * and the protected Parcel constructor, reached through CREATOR, rebuilds the object on the
 * receiving side. Both sides must stay in step field by field.
 */
package com.alnodor.v4.common.OfficeTasks.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompletedOfficeTaskDetails implements Parcelable {
    private String uuid;
    private String description;
    Integer tabletype;
    private String related_uuid;
    private long dateTime;
    private String date;
    Integer userId;
    private String username;
    private String completedby;
    private String user_uuid;

    /**
     * The arguments do not follow the field order. The user id (parameter useId) comes before the
     * text date and the long datetime, and completedby sits between username and user_uuid.
     * Positional callers must follow this signature, not the field list.
     */
    public CompletedOfficeTaskDetails(String uuid, String description, Integer tabletype,
                                      String related_uuid, Integer useId, String date, long datetime, String username, String completedby, String user_uuid) {
        this.uuid = uuid;
        this.description = description;
        this.tabletype = tabletype;
        this.related_uuid = related_uuid;
        this.date = date;
        this.userId = useId;
        this.dateTime = datetime;
        this.username = username;
        this.completedby = completedby;
        this.user_uuid = user_uuid;
    }

    /**
     * The getter is spelled getCompeltedby and its setter setCompletedby, so callers must use
     * these exact names.
     */
    public String getCompeltedby() {
        return completedby;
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

    public void setCompletedby(String completedby) {
        this.completedby = completedby;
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
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels are read by position. The Parcel constructor must read the same types in the
        // same order: six strings, two ints, then a string and a long. Any mismatch shifts every
        // later field.
        dest.writeString(this.uuid);
        dest.writeString(this.description);
        dest.writeString(this.related_uuid);
        dest.writeString(this.date);
        dest.writeString(this.username);
        dest.writeString(this.user_uuid);
        // writeInt takes a primitive int, so tabletype and userId are unboxed here. Both must be
        // non-null when the object is parceled, or a NullPointerException is thrown.
        dest.writeInt(this.tabletype);
        dest.writeInt(this.userId);
        dest.writeString(this.completedby);
        dest.writeLong(this.dateTime);
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Because tabletype and userId
     * come back as plain ints that are then boxed, they are never null after a round trip.
     */
    protected CompletedOfficeTaskDetails(Parcel in) {
        this.uuid = in.readString();
        this.description = in.readString();
        this.related_uuid = in.readString();
        this.date = in.readString();
        this.username = in.readString();
        this.user_uuid = in.readString();

        this.tabletype = in.readInt();
        this.userId = in.readInt();
        this.completedby = in.readString();
        this.dateTime = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays while unmarshalling. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<CompletedOfficeTaskDetails> CREATOR = new Creator<CompletedOfficeTaskDetails>() {
        @Override
        public CompletedOfficeTaskDetails createFromParcel(Parcel source) {
            return new CompletedOfficeTaskDetails(source);
        }

        @Override
        public CompletedOfficeTaskDetails[] newArray(int size) {
            return new CompletedOfficeTaskDetails[size];
        }
    };
}

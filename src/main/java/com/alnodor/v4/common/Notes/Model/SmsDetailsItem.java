/*
 * Carries one SMS entry between Android components as a Parcelable: display date, numeric
 * datetime, user, number, message and type. The constructor takes uuid, date, user, type, number,
 * message and dateTime. The parcel holds them as uuid, date, number, message, type, user and
 * datetime. The two orders differ, so each must be kept consistent on its own terms.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsDetailsItem implements Parcelable {

    private String uuid;
    private String date;
    private String user;
    private String number;
    private String message;
    private String type;
    /**
     * The field is spelled datetime, while the constructor parameter, getter and setter use
     * dateTime.
     */
    private long datetime;

    /**
     * Positional: type comes before number and message here. Swapping two String arguments
     * compiles and silently stores values in the wrong fields.
     */
    public SmsDetailsItem(String uuid, String date,String user,String type,
                          String number,String message,long dateTime) {
        this.date = date;
        this.user = user;
        this.uuid = uuid;
        this.number = number;
        this.message = message;
        this.type = type;
        this.datetime = dateTime;
    }


    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return datetime;
    }

    public String getMessage() {
        return message;
    }

    public String getNumber() {
        return number;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long datetime) {
        this.datetime = datetime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumber(String number) {
        this.number = number;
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

    /**
     * Writes uuid, date, number, message, type, user and datetime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.date);
        dest.writeString(this.number);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.user);
        dest.writeLong(this.datetime);
    }

    /**
     * Reads in writeToParcel's order, which differs from the constructor's; the long is read last
     * because it was written last.
     */
    protected SmsDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.date = in.readString();
        this.number = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.user = in.readString();
        this.datetime = in.readLong();

    }

    /**
     * Must stay public, static and named CREATOR for the framework to find it; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<SmsDetailsItem> CREATOR = new Parcelable.Creator<SmsDetailsItem>() {
        @Override
        public SmsDetailsItem createFromParcel(Parcel source) {
            return new SmsDetailsItem(source);
        }

        @Override
        public SmsDetailsItem[] newArray(int size) {
            return new SmsDetailsItem[size];
        }
    };
}

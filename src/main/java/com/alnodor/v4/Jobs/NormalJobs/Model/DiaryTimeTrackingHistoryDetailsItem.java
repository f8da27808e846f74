/*
 * Holds one entry of a time-tracking history: a date string, an int status with its text and icon
 * text, and boxed latitude and longitude. It is built through the constructor, can be changed
 * through setters, and is Parcelable so it can be passed between Android components.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class DiaryTimeTrackingHistoryDetailsItem implements Parcelable {

    private String date, statustext,statustexticon;
    /**
     * Boxed Doubles, so unlike status they can hold null, for example when the constructor is
     * given null coordinates.
     */
    Double latitude,longitude;
    int status;

    /**
     * The Integer status is unboxed into the int field, so passing null throws
     * NullPointerException; longitude comes before latitude in the argument list.
     */
    public DiaryTimeTrackingHistoryDetailsItem(String date,Integer status,Double longitude,Double latitude,String statustexticon,String statustext) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.status = status;
        this.statustexticon = statustexticon;
        this.statustext = statustext;
    }

    public String getDate() {
        return date;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getStatus() {
        return status;
    }

    public String getStatustext() {
        return statustext;
    }

    public String getStatustexticon() {
        return statustexticon;
    }

    public void setDate(String dateadded) {
        try{
            this.date = dateadded;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }


    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

    public void setStatustexticon(String statustexticon) {
        this.statustexticon = statustexticon;
    }


    /**
     * Parcelling part
     */
    protected DiaryTimeTrackingHistoryDetailsItem(Parcel in){
        // Reads back exactly what writeToParcel writes: two Strings, then the int status, in that
        // order.
        this.date = in.readString();
        this.statustext = in.readString();
        this.status = in.readInt();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(statustext);
        dest.writeInt(status);
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem> CREATOR = new Parcelable.Creator<com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem>()
    {
        public com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem createFromParcel(Parcel in)
        {
            return new com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem(in);
        }

        public com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem[] newArray(int size)
        {
            return new com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem[size];
        }
    };

}

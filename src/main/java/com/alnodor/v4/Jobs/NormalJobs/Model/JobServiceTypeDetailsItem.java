/*
 * Holds one service type row for a job screen: a service type name and UUID, a list of Couchbase
 * Lite QueryRow results, a raw list of UUIDs, a screen name, two service reminder UUIDs, a
 * timestamp and a checkbox flag. Values go in through the constructor or plain setters and come
 * out through getters. Only serviceType is written to and read from a Parcel, so an instance
 * recreated by CREATOR has null in every other reference field, 0 in dateTime and false in
 * boxChecked.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;

public class JobServiceTypeDetailsItem implements Parcelable {
    private String serviceType;
    private String servicetypeUuidValue;
    private String screenName;
    private String box_checked_servicereminder_uuid;
    List<QueryRow> queryRows;
    ArrayList disableuuidlist;
    private String propertyServiceReminderUuid;
    long dateTime;
    /**
     * Boxed Boolean that starts at false. setBoxchecked can store null, and getBoxChecked returns
     * it unchanged, so callers that unbox it must allow for null.
     */
    Boolean boxChecked = false;

    /**
     * Stores every argument as given; the list arguments are kept as the caller's objects.
     * boxChecked is not a parameter, so each new instance starts unchecked.
     */
    public JobServiceTypeDetailsItem(String serviceType,
                                     List<QueryRow> queryRows,
                                     String servicetype_uuid_value,
                                     ArrayList disableuuidlist,
                                     String screenName,
                                     String propertyServiceReminderUuid,
                                     String box_checked_servicereminder_uuid,
                                     long dateTime) {

        this.serviceType = serviceType;
        this.queryRows = queryRows;
        this.servicetypeUuidValue = servicetype_uuid_value;
        this.disableuuidlist = disableuuidlist;
        this.screenName = screenName;
        this.propertyServiceReminderUuid = propertyServiceReminderUuid;
        this.box_checked_servicereminder_uuid = box_checked_servicereminder_uuid;
        this.dateTime = dateTime;


    }

    public Boolean getBoxChecked() {
        return boxChecked;
    }

    public String getBox_checked_servicereminder_uuid() {
        return box_checked_servicereminder_uuid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public ArrayList getDisableuuidlist() {
        return disableuuidlist;
    }

    public String getPropertyServiceReminderUuid() {
        return propertyServiceReminderUuid;
    }

    public List<QueryRow> getQueryRows() {
        return queryRows;
    }

    public String getScreenname() {
        return screenName;
    }

    public String getServicetype_uuid_value() {
        return servicetypeUuidValue;
    }

    public String getServieType() {
        return serviceType;
    }

    public void setBox_checked_servicereminder_uuid(String box_checked_servicereminder_uuid) {
        this.box_checked_servicereminder_uuid = box_checked_servicereminder_uuid;
    }

    public void setBoxchecked(Boolean boxchecked) {
        this.boxChecked = boxchecked;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDisableuuidlist(ArrayList disableuuidlist) {
        this.disableuuidlist = disableuuidlist;
    }

    public void setPropertyServiceReminderUuid(String propertyServiceReminderUuid) {
        this.propertyServiceReminderUuid = propertyServiceReminderUuid;
    }

    public void setQueryRows(List<QueryRow> queryRows) {
        this.queryRows = queryRows;
    }

    public void setScreenname(String screenname) {
        this.screenName = screenname;
    }

    public void setServicetype_uuid_value(String servicetype_uuid_value) {
        this.servicetypeUuidValue = servicetype_uuid_value;
    }

    public void setServieType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string. The Parcel constructor reads exactly one string back, so any
        // field added here needs a matching read in the same position there.
        dest.writeString(this.serviceType);
    }

    public static final Parcelable.Creator<JobServiceTypeDetailsItem> CREATOR = new Parcelable.Creator<JobServiceTypeDetailsItem>() {
        @Override
        public JobServiceTypeDetailsItem createFromParcel(Parcel source) {
            return new JobServiceTypeDetailsItem(source);
        }

        @Override
        public JobServiceTypeDetailsItem[] newArray(int size) {
            return new JobServiceTypeDetailsItem[size];
        }
    };

    /**
     * Field initializers still run before this body, which is how boxChecked gets false for a
     * recreated instance.
     */
    protected JobServiceTypeDetailsItem(Parcel in) {
        this.serviceType = in.readString();
    }
}

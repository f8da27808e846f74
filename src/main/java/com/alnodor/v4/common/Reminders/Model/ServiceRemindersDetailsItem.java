/*
 * Holds one service reminder as seven strings with getters and setters, and makes it Parcelable so
 * it can be passed between Android components. writeToParcel writes uuid, dueDate, serviceType and
 * sendTo, and the Parcel constructor reads those four in the same order. CREATOR builds instances
 * through that constructor.
 */
package com.alnodor.v4.common.Reminders.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceRemindersDetailsItem implements Parcelable {
    
    private String uuid;
    private String serviceType;
    private String dueDate;
    private String sendTo;
    private String sendBy;
    private String servicePeriod;
    private String lasttimeremindersent;
    
    /**
     * Stores all seven values as given, in parameter order, with no null checks. Dates and the
     * service period are kept as strings, so any parsing or formatting is left to the callers.
     */
    public ServiceRemindersDetailsItem(String uuid, String serviceType, String dueDate, String sendTo, String sendBy, String servicePeriod, String lasttimeremindersent) {
        this.uuid = uuid;
        this.serviceType = serviceType;
        this.dueDate = dueDate;
        this.sendTo = sendTo;
        this.sendBy = sendBy;
        this.servicePeriod = servicePeriod;
        this.lasttimeremindersent = lasttimeremindersent;
    }
    
    
    public String getDueDate() {
        return dueDate;
    }
    
    public String getLasttimeremindersent() {
        return lasttimeremindersent;
    }
    
    public String getSendBy() {
        return sendBy;
    }
    
    public String getSendTo() {
        return sendTo;
    }
    
    public String getServicePeriod() {
        return servicePeriod;
    }
    
    public String getServiceType() {
        return serviceType;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
    
    public void setLasttimeremindersent(String lasttimeremindersent) {
        this.lasttimeremindersent = lasttimeremindersent;
    }
    
    public void setSendBy(String sendBy) {
        this.sendBy = sendBy;
    }
    
    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }
    
    public void setServicePeriod(String servicePeriod) {
        this.servicePeriod = servicePeriod;
    }
    
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. Reordering it without changing the Parcel
        // constructor swaps values; for example, the written dueDate would then be read back into
        // serviceType.
        dest.writeString(this.uuid);
        dest.writeString(this.dueDate);
        dest.writeString(this.serviceType);
        dest.writeString(this.sendTo);
    }
    
    /**
     * Reads the same four strings in the order writeToParcel wrote them; CREATOR calls this for
     * each parcelled item.
     */
    protected ServiceRemindersDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.dueDate = in.readString();
        this.serviceType = in.readString();
        this.sendTo = in.readString();
    }
    
    /**
     * CREATOR is the static field Android looks up to unparcel this type. newArray only allocates
     * an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<ServiceRemindersDetailsItem> CREATOR = new Parcelable.Creator<ServiceRemindersDetailsItem>() {
        @Override
        public ServiceRemindersDetailsItem createFromParcel(Parcel source) {
            return new ServiceRemindersDetailsItem(source);
        }
        
        @Override
        public ServiceRemindersDetailsItem[] newArray(int size) {
            return new ServiceRemindersDetailsItem[size];
        }
    };
}

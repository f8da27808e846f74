/*
 * Records one fault found on an appliance: its own uuid, the parent appliance's uuid, a timestamp,
 * a make name, the defects and remedial text, and whether a warning notice was issued. Instances
 * are built by the public constructor or by setters and passed between components as a Parcelable;
 * all seven fields are written and then read back in the same order.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificateApplianceFaultDetailsItem implements Parcelable {
    private String uuid;
    private String appliance_uuid;
    long dateTime;
    private String applianceMakeName;
    private String defects;
    private String remedialAction;

    /**
     * Returns the uuid field under the name fault_uuid; setFault_uuid writes the same field.
     */
    public String getFault_uuid() {
        return uuid;
    }

    public String getAppliance_uuid() {
        return appliance_uuid;
    }

    public String getApplianceMakeName() {
        return applianceMakeName;
    }

    public String getDefects() {
        return defects;
    }

    public String getRemedialAction() {
        return remedialAction;
    }

    public void setFault_uuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppliance_uuid(String appliance_uuid) {
        this.appliance_uuid = appliance_uuid;
    }

    public void setApplianceMakeName(String applianceMakeName) {
        this.applianceMakeName = applianceMakeName;
    }

    public void setRemedialAction(String remedialAction) {
        this.remedialAction = remedialAction;
    }

    public void setDefects(String defects) {
        this.defects = defects;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
    /**
     * The false default holds only for an instance whose constructor does not assign it. The
     * public constructor overwrites it with its argument, which may be null.
     */
    Boolean warningNoticeIssued = false;

    /**
     * Takes dateTime second, whereas the parcel carries it sixth, after the five strings.
     */
    public CertificateApplianceFaultDetailsItem(
            String uuid,
            long dateTime,
            String appliance_uuid,
            String applianceMakeName,
            String defects,
            String remedialAction,
            Boolean warningNoticeIssued

    ) {
        this.uuid = uuid;
        this.dateTime = dateTime;
        this.appliance_uuid = appliance_uuid;
        this.applianceMakeName = applianceMakeName;
        this.defects = defects;
        this.remedialAction = remedialAction;
        this.warningNoticeIssued = warningNoticeIssued;


    }
    public long getDateTime() {
        return dateTime;
    }

    public Boolean getWarningNoticeIssued() {
        return warningNoticeIssued;
    }

    public void setWarningNoticeIssued(Boolean warningNoticeIssued) {
        this.warningNoticeIssued = warningNoticeIssued;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.appliance_uuid);
        dest.writeString(this.applianceMakeName);
        dest.writeString(this.defects);
        dest.writeString(this.remedialAction);
        // dateTime comes after the strings here rather than in constructor order, and the Parcel
        // constructor reads it at the same position.
        dest.writeLong(this.dateTime);
        // writeValue tags the value with its type and also accepts null, so a null Boolean
        // survives a round trip as null, which a primitive write could not carry.
        dest.writeValue(this.warningNoticeIssued);


    }

    protected CertificateApplianceFaultDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.appliance_uuid = in.readString();
        this.applianceMakeName = in.readString();
        this.defects = in.readString();
        this.remedialAction = in.readString();
        this.dateTime = in.readLong();
        // readValue returns Object, so the result is cast back to Boolean; a null written earlier
        // comes back as null.
        this.warningNoticeIssued = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android uses this to recreate instances from a parcel; each createFromParcel call goes
     * through the protected constructor above.
     */
    public static final Parcelable.Creator<CertificateApplianceFaultDetailsItem> CREATOR = new Parcelable.Creator<CertificateApplianceFaultDetailsItem>() {
        @Override
        public CertificateApplianceFaultDetailsItem createFromParcel(Parcel source) {
            return new CertificateApplianceFaultDetailsItem(source);
        }

        @Override
        public CertificateApplianceFaultDetailsItem[] newArray(int size) {
            return new CertificateApplianceFaultDetailsItem[size];
        }
    };
}

/*
 * Carries a technical reference record: its UUID, the reference text, and a location given both as
 * a UUID and as a name, all as strings that may be null. It is Parcelable, and writeToParcel and
 * the Parcel constructor use the same order: uuid, reference, locationUuid, location.
 */
package com.alnodor.v4.common.appliances.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TechnicalReferenceDetails implements Parcelable {

    private String uuid;
    private String reference;
    private String locationUuid;
    private String location;

    /**
     * Argument order matches the parcel order, with locationUuid before location. Both are
     * Strings, so swapping them at a call site still compiles.
     */
    public TechnicalReferenceDetails(String uuid, String reference, String locationUuid, String location) {
        this.uuid = uuid;
        this.reference = reference;
        this.locationUuid = locationUuid;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationUuid() {
        return locationUuid;
    }

    public String getReference() {
        return reference;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationUuid(String locationUuid) {
        this.locationUuid = locationUuid;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uuid);
        parcel.writeString(reference);
        parcel.writeString(locationUuid);
        parcel.writeString(location);
    }
    public static final Creator<TechnicalReferenceDetails> CREATOR = new Creator<TechnicalReferenceDetails>() {
        @Override
        public TechnicalReferenceDetails createFromParcel(Parcel in) {
            return new TechnicalReferenceDetails(in);
        }

        @Override
        public TechnicalReferenceDetails[] newArray(int size) {
            return new TechnicalReferenceDetails[size];
        }
    };

    /**
     * Reads the four strings in the order writeToParcel writes them. Reordering either side
     * silently swaps values between fields, since all four share one type.
     */
    protected TechnicalReferenceDetails(Parcel in) {
        uuid = in.readString();
        reference = in.readString();
        locationUuid = in.readString();
        location = in.readString();
    }
}

/*
 * Holds the text fields describing one distribution board together with a creation timestamp, a
 * uuid and a circuits flag, all plain get/set properties with no validation.
 * DistributionBoardList.addList sorts boards by getDateTime, so dateTime is the ordering key. As a
 * Parcelable it round-trips only the uuid, so a board rebuilt from a Parcel has every other field
 * at its default.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributionBoardDetails implements Parcelable {
    String designationconsumerunit;
    String locationconsumerunit;
    String prospectivefaultcurrentconsumer;
    String typewiringother;
    /**
     * Boxed, so setHasCircuits(null) is accepted and getHasCircuits then returns null; unboxing
     * that result would throw NullPointerException.
     */
    Boolean hasCircuits = false;
    String numberofways;
    /**
     * Compared with Long.compare when boards are sorted; boards with equal values keep their
     * insertion order because Collections.sort is stable.
     */
    long dateTime;
    String uuid;

    /**
     * Leaves every String null, dateTime 0 and hasCircuits false.
     */
    public DistributionBoardDetails() {}

    /**
     * hasCircuits is not a parameter, so it stays false until its
     * setter is called.
     */
    public DistributionBoardDetails (String uuid, String designationconsumerunit, String locationconsumerunit, String prospectivefaultcurrentconsumer, String typewiringother, String numberofways, long dateTime)
    {
        this.designationconsumerunit = designationconsumerunit;
        this.locationconsumerunit = locationconsumerunit;
        this.prospectivefaultcurrentconsumer = prospectivefaultcurrentconsumer;
        this.typewiringother = typewiringother;
        this.numberofways = numberofways;
        this.uuid = uuid;
        this.dateTime = dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDesignationconsumerunit()
    {
        return designationconsumerunit;
    }

    public Boolean getHasCircuits()
    {
        return hasCircuits;
    }

    public String getLocationconsumerunit()
    {
        return locationconsumerunit;
    }

    public String getNumberofways()
    {
        return numberofways;
    }

    public String getProspectivefaultcurrentconsumer()
    {
        return prospectivefaultcurrentconsumer;
    }

    public String getTypewiringother()
    {
        return typewiringother;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setDateTime(long dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setDesignationconsumerunit(String designationconsumerunit)
    {
        this.designationconsumerunit = designationconsumerunit;
    }

    public void setHasCircuits(Boolean hasCircuits)
    {
        this.hasCircuits = hasCircuits;
    }

    public void setLocationconsumerunit(String locationconsumerunit)
    {
        this.locationconsumerunit = locationconsumerunit;
    }

    public void setNumberofways(String numberofways)
    {
        this.numberofways = numberofways;
    }

    public void setProspectivefaultcurrentconsumer(String prospectivefaultcurrentconsumer)
    {
        this.prospectivefaultcurrentconsumer = prospectivefaultcurrentconsumer;
    }

    public void setTypewiringother(String typewiringother)
    {
        this.typewiringother = typewiringother;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the uuid is parcelled
    protected DistributionBoardDetails(Parcel in) {
        // The field initializer still runs here, so hasCircuits is false while the other Strings
        // are null and dateTime is 0; a board sent with dateTime 500 arrives with 0.
        uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the single readString in the Parcel constructor; parcelling
        // another field means adding its read there in the same position.
        dest.writeString(uuid);
    }

    public static final Creator<DistributionBoardDetails> CREATOR = new Creator<DistributionBoardDetails>() {
        @Override
        public DistributionBoardDetails createFromParcel(Parcel in) {
            return new DistributionBoardDetails(in);
        }

        @Override
        public DistributionBoardDetails[] newArray(int size) {
            return new DistributionBoardDetails[size];
        }
    };
}

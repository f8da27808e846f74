/*
 * Value object for one distribution board's test details, number of ways, uuid, time and a
 * has-circuits flag. It is Parcelable so it can be passed in a Bundle. Only uuid is written to and
 * read from the parcel, so writeToParcel and the Parcel constructor must stay in step if more
 * fields are added. The full constructor sets everything except numberOfWays and hasCircuits.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DEICRDistributionBoarddetails implements Parcelable {

    /**
     * hasCircuits starts false, not null, and no constructor changes it.
     */
    Boolean hasCircuits = false;

    String cirDetailsTestresultConsUnit, cirDetailsTestresultLocation, uuid,
            cirDetailsTestresultProspFaultCur, cirDetailsTestresultWiringtype, numberOfWays;

    /**
     * dateTime is 0 until set.
     */
    long dateTime;

    public DEICRDistributionBoarddetails() {

    }

    public String getCirDetailstestresultConsUnit() {

        return cirDetailsTestresultConsUnit;

    }

    public String getCirDetailstestresultLocation() {

        return cirDetailsTestresultLocation;

    }

    public String getCirDetailstestresultProspFaultCur() {

        return cirDetailsTestresultProspFaultCur;

    }

    public String getCirDetailstestresultWiringtype() {

        return cirDetailsTestresultWiringtype;

    }

    public long getDateTime() {

        return dateTime;

    }

    public Boolean getHasCircuits() {

        return hasCircuits;

    }

    /**
     * numberOfWays is set only through setNumberofways; the full constructor leaves it null.
     */
    public String getNumberofways() {

        return numberOfWays;

    }

    public String getUuid() {

        return uuid;

    }

    public void setCirDetailstestresultConsUnit(String cirDetailsTestresultConsUnit) {

        this.cirDetailsTestresultConsUnit = cirDetailsTestresultConsUnit;

    }

    public void setCirDetailstestresultLocation(String cirDetailsTestresultLocation) {

       this.cirDetailsTestresultLocation = cirDetailsTestresultLocation;

    }

    public void setCirDetailstestresultProspFaultCur(String cirDetailsTestresultProspFaultCur) {

        this.cirDetailsTestresultProspFaultCur = cirDetailsTestresultProspFaultCur;

    }

    public void setCirDetailstestresultWiringtype(String cirDetailsTestresultWiringtype) {

        this.cirDetailsTestresultWiringtype = cirDetailsTestresultWiringtype;

    }

    public void setDateTime(long dateTime) {

        this.dateTime = dateTime;

    }

    public void setHasCircuits(Boolean hasCircuits) {

        this.hasCircuits = hasCircuits;

    }

    public void setNumberofways(String numberOfWays) {

        this.numberOfWays = numberOfWays;

    }

    public void setUuid(String uuid) {

        this.uuid = uuid;

    }

    // PARCEL IMPLEMENTATIONS!!

    @Override
    public int describeContents() {

        return 0;

    }

    @Override
    public void writeToParcel( Parcel parcel, int i) {

        // Writes uuid only; the flag argument i is unused.
        parcel.writeString(uuid);

    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a board from a parcel.
     */
    public static final Creator<DEICRDistributionBoarddetails> CREATOR = new Creator<DEICRDistributionBoarddetails>() {

        @Override
        public DEICRDistributionBoarddetails createFromParcel(Parcel parcel) {

            return new DEICRDistributionBoarddetails(parcel);

        }

        @Override
        public DEICRDistributionBoarddetails[] newArray(int size) {

            return new DEICRDistributionBoarddetails[size];

        }

    };

    /**
     * Reads back the single string writeToParcel wrote.
     */
    protected DEICRDistributionBoarddetails( Parcel parcel) {

        uuid = parcel.readString();

    }

    //Using all details to add a distribution board
    public DEICRDistributionBoarddetails(String uuid, String cirDetailsTestresultConsUnit, String cirDetailsTestresultLocation, String cirDetailsTestresultProspFaultCur, String cirDetailsTestresultWiringtype, long dateTime) {

        // Parameter order differs from the field order: uuid comes first and dateTime last.
        this.cirDetailsTestresultConsUnit = cirDetailsTestresultConsUnit;

        this.cirDetailsTestresultLocation = cirDetailsTestresultLocation;

        this.cirDetailsTestresultProspFaultCur = cirDetailsTestresultProspFaultCur;

        this.cirDetailsTestresultWiringtype = cirDetailsTestresultWiringtype;

        this.uuid = uuid;

        this.dateTime = dateTime;

    }

}

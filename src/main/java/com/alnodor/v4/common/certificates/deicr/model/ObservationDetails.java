/*
 * Value object for one observation: item number, comment, classification code, uuid and a time.
 * NewObservationAddFragment passes it through its arguments as a Parcelable and binds it to the
 * form. When none is given, the fragment creates an empty one with the no-argument constructor.
 * Its parcel form holds the three text fields, written and read in the same order.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class used in data-binding
 */

public class ObservationDetails implements Parcelable {

    String observationItemNo, observationItemComment, observationClassficationCode, uuid;

    long dateTime;

    /**
     * Leaves every string null and dateTime 0, which gives an empty form when bound.
     */
    public ObservationDetails() {

    }

    /**
     * Parameters start with uuid, unlike the field declaration order.
     */
    public ObservationDetails(String uuid, String observationItemNo, String observationItemComment, String observationClassficationCode, long dateTime) {

        this.observationClassficationCode = observationClassficationCode;

        this.observationItemComment = observationItemComment;

        this.observationItemNo = observationItemNo;

        this.uuid = uuid;

        this.dateTime = dateTime;

    }

    public long getDateTime() {

        return dateTime;

    }

    public String getObservationClassficationCode() {

        return observationClassficationCode;

    }

    public String getObservationItemComment() {

        return observationItemComment;

    }

    public String getObservationItemNo() {

        return observationItemNo;

    }

    public String getUuid() {

        return uuid;

    }

    public void setDateTime(long dateTime) {

        this.dateTime = dateTime;

    }

    public void setObservationClassficationCode(String observationClassficationCode) {

        this.observationClassficationCode = observationClassficationCode;

    }

    public void setObservationItemComment(String observationItemComment) {

        this.observationItemComment = observationItemComment;

    }

    public void setObservationItemNo(String observationItemNo) {

        this.observationItemNo = observationItemNo;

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
    public void writeToParcel(Parcel parcel, int flags) {

        // The order here must match the Parcel constructor: item number, comment, then
        // classification code; flags is unused.
        parcel.writeString(observationItemNo);

        parcel.writeString(observationItemComment);

        parcel.writeString(observationClassficationCode);

    }

    /**
     * getParcelable in NewObservationAddFragment.onCreate uses this CREATOR to rebuild the object
     * from the arguments.
     */
    public static final Creator<ObservationDetails> CREATOR = new Creator<ObservationDetails>() {

        @Override

        public ObservationDetails createFromParcel(Parcel parcel) {

            return new ObservationDetails(parcel);

        }

        @Override
        public ObservationDetails[] newArray(int size) {

            return new ObservationDetails[size];

        }

    };

    protected ObservationDetails(Parcel parcel) {

        // Reads the three strings in the order writeToParcel wrote them; reordering either side
        // would swap values between fields.
        observationItemNo = parcel.readString();

        observationItemComment = parcel.readString();

        observationClassficationCode = parcel.readString();

    }

}

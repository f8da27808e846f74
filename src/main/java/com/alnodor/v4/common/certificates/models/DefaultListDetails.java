/*
 * Holds one list entry made of a display value, a uuid and a serial number, and lets it cross
 * Android component boundaries as a Parcelable. cloneList builds a separate list by running each
 * element through the copy constructor, and the Parcel constructor reads the fields back in the
 * same order writeToParcel writes them.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DefaultListDetails implements Parcelable {
    String value = "";
    String uuid;
    Integer serialnumber;

    /**
     * Leaves uuid and serialnumber null.
     */
    public DefaultListDetails(String value) {
        this.value = value;
    }

    public DefaultListDetails (String uuid, String name, Integer serialnumber)
    {
        this.uuid = uuid;
        this.value = name;
        this.serialnumber = serialnumber;
    }

    // Copies value and serial number only; the uuid is not carried over
    public DefaultListDetails(DefaultListDetails defaultListDetails)
    {
        this.value = defaultListDetails.value;
        this.serialnumber = defaultListDetails.serialnumber;
    }

    public Integer getSerialnumber() {
        return serialnumber;
    }

    public String getUuid() {
        return uuid;
    }

    public String getValue() {
        return value;
    }

    public void setSerialnumber(Integer serialnumber) {
        this.serialnumber = serialnumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns a new list of new objects, so later setters on a clone do not touch the original;
     * every clone has a null uuid, and a null list or null element throws NullPointerException.
     */
    public static ArrayList<DefaultListDetails> cloneList(List<DefaultListDetails> defaultListDetails) {
        ArrayList<DefaultListDetails> clonedCopy = new ArrayList<>(defaultListDetails.size());
        for (DefaultListDetails defaultListDetailsData : defaultListDetails) clonedCopy.add(new DefaultListDetails(defaultListDetailsData));
        return clonedCopy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must mirror writeToParcel (value, uuid, serialnumber); readValue lets a null
     * serialnumber come back as null.
     */
    protected DefaultListDetails(Parcel in) {
        value = in.readString();
        uuid = in.readString();
        serialnumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(uuid);
        dest.writeValue(serialnumber);
    }

    public static final Creator<DefaultListDetails> CREATOR = new Creator<DefaultListDetails>() {
        @Override
        public DefaultListDetails createFromParcel(Parcel in) {
            return new DefaultListDetails(in);
        }

        @Override
        public DefaultListDetails[] newArray(int size) {
            return new DefaultListDetails[size];
        }
    };
}

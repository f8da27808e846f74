/*
 * Pairs a uuid with a description string and makes the pair Parcelable. The two-argument
 * constructor stores its hashTag argument as uuid and its label as description. copyList builds a
 * new list of new objects through the copy constructor, so changing a copy's fields leaves the
 * source items untouched. Parceling writes and reads the two strings in the same order.
 */
package com.alnodor.v4.common.OfficeTasks.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OfficeHashTagDetails implements Parcelable {

    private String uuid;
    private String description;


    public OfficeHashTagDetails(String hashTag, String label) {
        this.uuid = hashTag;
        this.description = label;

    }

    /**
     * Sizes the ArrayList to the source up front. An empty source gives an empty list. A null
     * source throws NullPointerException, and so would a null element, when the copy constructor
     * reads its fields.
     */
    public static ArrayList<OfficeHashTagDetails> copyList(List<OfficeHashTagDetails> source) {
        final ArrayList<OfficeHashTagDetails> copy = new ArrayList<>(source.size());
        for (OfficeHashTagDetails item : source)
            copy.add(new OfficeHashTagDetails(item));
        return copy;
    }

    public String getDescription() {
        return description;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.description);

    }


    protected OfficeHashTagDetails(Parcel in) {
        this.uuid = in.readString();
        this.description = in.readString();

    }

    public static final Creator<OfficeHashTagDetails> CREATOR = new Creator<OfficeHashTagDetails>() {
        @Override
        public OfficeHashTagDetails createFromParcel(Parcel source) {
            return new OfficeHashTagDetails(source);
        }

        @Override
        public OfficeHashTagDetails[] newArray(int size) {
            return new OfficeHashTagDetails[size];
        }
    };

    /**
     * Copies both string references, so the strings are shared between the two objects. Since
     * String is immutable, only the fields themselves can diverge.
     */
    public OfficeHashTagDetails(OfficeHashTagDetails details) {
        this.uuid = details.uuid;
        this.description = details.description;
    }
}

/*
 * Describes one recently viewed item: its uuid, display name, a type code from the TYPE_ constants
 * and an optional Event. It can be passed through Parcels, which carry uuid, name and type in that
 * order; the event is not written, so a copy read back from a Parcel has a null event. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.alnodor.v4.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.v4.Diary.Google.Event;

public class RecentlyViewed implements Parcelable {
    public static String TAG = "RecentlyViewed";
    /**
     * Type codes stored in type; they are not final, so any code could reassign them.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_EVENT = 1;
    public static int TYPE_CUSTOMER = 2;
    public static int TYPE_SUPPLIER = 3;
    public String uuid;
    public String name;
    public int type;
    /**
     * Not parcelled, so it is lost whenever the object goes through a Parcel.
     */
    public Event event;

    public RecentlyViewed() {
    }

    public Event getEvent() {
        return event;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in the Parcel constructor.
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeInt(this.type);
    }

    /**
     * Reads back in the write order; event stays null.
     */
    protected RecentlyViewed(Parcel in) {
        this.uuid = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from Parcels.
     */
    public static final Creator<RecentlyViewed> CREATOR = new Creator<RecentlyViewed>() {
        @Override
        public RecentlyViewed createFromParcel(Parcel source) {
            return new RecentlyViewed(source);
        }

        @Override
        public RecentlyViewed[] newArray(int size) {
            return new RecentlyViewed[size];
        }
    };
}

/*
 * Holds one reminder entry as four strings plus a list of string-keyed maps, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor share one
 * fixed field order: uuid, date, user, notes. CREATOR rebuilds items through that constructor.
 */
package com.alnodor.v4.common.Reminders.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class RemindersDetailsItem implements Parcelable {
    private String uuid;
    private String user;
    private String date;
    private String notes;
    /**
     * Package-private list of key/value maps; the constructor and setter store the caller's list
     * itself, so later changes to that list show through getUserList.
     */
    ArrayList<HashMap<String, String>> userList;


    /**
     * Builds an item directly from the given values, none of which is checked for null.
     */
    public RemindersDetailsItem(String uuid, String user, String date, String notes, ArrayList<HashMap<String, String>> userList) {
        this.uuid = uuid;
        this.user = user;
        this.date = date;
        this.notes = notes;
        this.userList = userList;
    }


    public String getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public String getUser() {
        return user;
    }

    public ArrayList<HashMap<String, String>> getUserList() {
        return userList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserList(ArrayList<HashMap<String, String>> userList) {
        this.userList = userList;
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
        // The write order uuid, date, user, notes is the wire format; the Parcel constructor must
        // read in this same order, or values land in the wrong fields.
        dest.writeString(this.uuid);
        dest.writeString(this.date);
        dest.writeString(this.user);
        dest.writeString(this.notes);
    }

    /**
     * Reads the four strings back in write order; CREATOR.createFromParcel calls it for each
     * parcelled item.
     */
    protected RemindersDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.date = in.readString();
        this.user = in.readString();
        this.notes = in.readString();
    }

    public static final Creator<RemindersDetailsItem> CREATOR = new Creator<RemindersDetailsItem>() {
        @Override
        public RemindersDetailsItem createFromParcel(Parcel source) {
            return new RemindersDetailsItem(source);
        }

        @Override
        public RemindersDetailsItem[] newArray(int size) {
            return new RemindersDetailsItem[size];
        }
    };
}

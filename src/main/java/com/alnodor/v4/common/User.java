/*
 * Holds one user's identity, diary display settings and list-row UI flags, and passes them between
 * components as a Parcelable. writeToParcel and the Parcel constructor move the same eleven fields
 * in the same order. The usergroup fields, profilePictureUrl, diary_position and the three flags
 * are not parceled; they come back as null, 0 or false, except dragHandle, which comes back true.
 * copyUsers builds a new list of new Users through the copy constructor, which keeps identity,
 * contact and dragHandle but resets the diary fields.
 */
package com.alnodor.v4.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {
    private String uuid;
    /**
     * Carried through parceling only; no constructor or setter here assigns it.
     */
    private String extraText;
    private String username;
    private String surname;
    private String firstname;
    private int user_id;
    private int diarycolor;
    private String diarycolorhex;
    /**
     * Neither parceled nor copied, so it must be set again after either.
     */
    private int diary_position;
    private int days_past;
    private int days_future;
    public String usergroup_uuid;
    public String usergroup_id;
    public String email;
    public String profilePictureUrl;

    /**
     * UI state only: parceling and the copy constructor both reset selected and boxchecked to
     * false.
     */
    private boolean selected = false;
    private boolean boxchecked = false;
    /**
     * Starts true, so users from the no-arg, diary or Parcel constructor show a drag handle unless
     * it is set otherwise.
     */
    private boolean dragHandle = true;

    public User(String uuid, String username, String surname, String firstName, int user_id, boolean dragHandle) {
        this.uuid = uuid;
        this.username = username;
        this.surname = surname;
        this.firstname = firstName;
        this.user_id = user_id;
        this.dragHandle = dragHandle;
    }

    public User(String uuid, String username, String surname, String firstname, String email, String profilePictureUrl, int user_id, boolean dragHandle) {
        this.uuid = uuid;
        this.username = username;
        this.surname = surname;
        this.firstname = firstname;
        this.user_id = user_id;
        this.dragHandle = dragHandle;
        this.email = email;
        this.profilePictureUrl = profilePictureUrl;
    }


    /**
     * Diary constructor: email and picture stay null and dragHandle keeps its default of true.
     */
    public User(String uuid, String username, String surname, String firstname, int user_id, int diarycolor, String diarycolorhex, int days_future, int days_past) {
        this.uuid = uuid;
        this.username = username;
        this.surname = surname;
        this.firstname = firstname;
        this.user_id = user_id;
        this.diarycolor = diarycolor;
        this.days_future = days_future;
        this.days_past = days_past;
        this.diarycolorhex = diarycolorhex;
    }

    public User() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // moving a field in one without the other shifts every later read.
        dest.writeString(this.uuid);
        dest.writeString(this.extraText);
        dest.writeString(this.username);
        dest.writeString(this.surname);
        dest.writeString(this.firstname);
        dest.writeString(this.email);
        dest.writeInt(this.user_id);
        dest.writeInt(this.diarycolor);
        dest.writeString(this.diarycolorhex);
        dest.writeInt(this.days_past);
        dest.writeInt(this.days_future);
    }


    public String getDiarycolorhex() {
        return diarycolorhex;
    }

    public void setDiarycolorhex(String diarycolorhex) {
        this.diarycolorhex = diarycolorhex;
    }

    public String getUsergroup_uuid() {
        return usergroup_uuid;
    }

    public String getUsergroup_id() {
        return usergroup_id;
    }
    public int getUser_id() {
        return user_id;
    }
    public String getFirstname() {
        return firstname;
    }
    public String getSurname() {
        return surname;
    }

    public String getUsername() {
        return username;
    }
    public String getUuid() {
        return uuid;
    }

    public static ArrayList<User> copyUsers(List<User> userList) {
        // Sized to the source list; an empty list gives an empty copy, and a null list throws.
        ArrayList<User> copyUserList = new ArrayList<User>(userList.size());
        for (User itm : userList) {
            // Each element is a new User, so editing a copy leaves the original unchanged, but
            // diary color, days and usergroup values are dropped.
            copyUserList.add(new User(itm));
        }
        return copyUserList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBoxchecked(boolean boxchecked) {
        this.boxchecked = boxchecked;
    }

    public void setDragHandle(boolean dragHandle) {
        this.dragHandle = dragHandle;
    }

    public boolean isDragHandle() {
        return dragHandle;
    }

    public boolean isBoxchecked() {
        return boxchecked;
    }
    public boolean isSelected() {
        return selected;
    }

    public int getDiarycolor() { return diarycolor;    }

    public void setDiarycolor(int diarycolor) {
        this.diarycolor = diarycolor;
    }

    public int getDiary_position() {
        return diary_position;
    }

    public void setDiary_position(int diary_position) {
        this.diary_position = diary_position;
    }

    public void setDays_past(int days_past) {
        this.days_past = days_past;
    }

    public void setDays_future(int days_future) {
        this.days_future = days_future;
    }

    public int getDays_future() {
        return days_future;
    }

    public int getDays_past() {
        return days_past;
    }

    public User(User itm) {
        // Copies only identity, email, picture and dragHandle; diary fields, usergroup ids,
        // extraText, diary_position and the selected and checked flags take their defaults.
        this.uuid = itm.uuid;
        this.username = itm.username;
        this.surname = itm.surname;
        this.firstname = itm.firstname;
        this.user_id = itm.user_id;
        this.dragHandle = itm.dragHandle;
        this.email = itm.email;
        this.profilePictureUrl =itm.profilePictureUrl;

    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSurname(String surName) {
        this.surname = surName;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUsergroup_uuid(String usergroup_uuid) {
        this.usergroup_uuid = usergroup_uuid;
    }

    public void setUsergroup_id(String usergroup_id) {
        this.usergroup_id = usergroup_id;
    }

    /**
     * Android uses CREATOR to rebuild Users from a Parcel; newArray sizes typed arrays for
     * parceled collections.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    protected User(Parcel in) {
        // Reads must mirror writeToParcel: six strings, then int, int, string, int, int.
        this.uuid = in.readString();
        this.extraText = in.readString();
        this.username = in.readString();
        this.surname = in.readString();
        this.firstname = in.readString();
        this.email = in.readString();
        this.user_id = in.readInt();
        this.diarycolor = in.readInt();
        this.diarycolorhex = in.readString();
        this.days_past = in.readInt();
        this.days_future = in.readInt();
    }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getProfilePictureUrl() {  return profilePictureUrl;  }

    public void setProfilePictureUrl(String profilePictureUrl) {  this.profilePictureUrl = profilePictureUrl; }

}

/*
 * Holds one user group (uuid, display name and numeric id) plus per-row UI flags, and can be
 * passed between components as a Parcelable. Only the uuid, name and id travel through a Parcel.
 * An object rebuilt by CREATOR therefore has its flags at their field initialisers: selected
 * false, boxchecked false, dragHandle true.
 */
package com.alnodor.v4.Diary.Fragments;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroup implements Parcelable {

 private boolean selected = false;
 /**
  * The list fragment reads this flag to decide which groups are saved and which ids go into its
  * checked set.
  */
 private boolean boxchecked = false;
 private boolean dragHandle = true;


 private String uuid;
 private String usergroupName;
 private  int usergroupId;

 public UserGroup(String uuid, String usergroupName, int usergroupId){
  this.uuid =uuid;

  this.usergroupName = usergroupName;
  this.usergroupId = usergroupId;
 }


 public boolean isBoxchecked() {
  return boxchecked;
 }

 public int getUsergroup_id() {
  return usergroupId;
 }

 public String getUsergroup_name() {
  return usergroupName;
 }


 public String getUuid() {
  return uuid;
 }



 public void setBoxchecked(boolean boxchecked) {
  this.boxchecked = boxchecked;
 }


 public void setDragHandle(boolean dragHandle) {
  this.dragHandle = dragHandle;
 }



 public void setSelected(boolean selected) {
  this.selected = selected;
 }

 public void setUsergroup_id(int user_id) {
  this.usergroupId = user_id;
 }

 public void setUsergroup_name(String username) {
  this.usergroupName = username;
 }

 public void setUuid(String uuid) {  this.uuid = uuid;  }


 public static final Creator<UserGroup> CREATOR = new Creator<UserGroup>() {
  @Override
  public UserGroup createFromParcel(Parcel in) {
   return new UserGroup(in);
  }

  @Override
  public UserGroup[] newArray(int size) {
   return new UserGroup[size];
  }
 };

 @Override
 public int describeContents() {
  // Returns 0 because the parcelled contents are only strings and an int, with no file
  // descriptors.
  return 0;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) { //writes the group's uuid, name and id
  // The write order (uuid, name, id) must match the read order in the Parcel constructor; a Parcel
  // stores no field names, so swapping two writes would mix up the values.
  dest.writeString(uuid);

  dest.writeString(usergroupName);
  dest.writeInt(usergroupId);

 }


 protected UserGroup(Parcel in) {

  uuid = in.readString();
  usergroupName = in.readString();
  usergroupId = in.readInt();

 }

}

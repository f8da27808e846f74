/*
 * Holds one contact's details as a mutable bean that Android components can pass through a Parcel:
 * name, position, email, birthdate, branch, telephone entries, custom details and a three-line
 * postal address. The Parcel constructor, reached through CREATOR, reads the values in exactly the
 * order writeToParcel writes them. No tags or field names are stored, so adding, removing or
 * reordering a field on only one side shifts every later value. Getters and setters assign and
 * return the stored references with no checks.
 */
package com.alnodor.v4.Diary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsDetails implements Parcelable {
    private String uuid;
    private String documenttype;
    private String contact_name;
    private String position;
    private String email;
    private String birthdate;
    private String branch;
    /**
     * Package-private, unlike the other fields. It is sent through Java serialization, so keys and
     * values must stay serializable Strings.
     */
    HashMap<String, String> arrayTelephonetypeValue;
    ArrayList<String> arrayCustomdetailsValue;
    private String addressline1;
    private String addressline2;
    private String addressline3;
    private String town;
    private String county;
    private String postcode;

    /**
     * Must mirror writeToParcel field for field. Reading one value too many or too few misaligns
     * every field after it.
     */
    protected ContactsDetails(Parcel in) {
        uuid = in.readString();
        documenttype = in.readString();
        contact_name = in.readString();
        position = in.readString();
        email = in.readString();
        birthdate = in.readString();
        branch = in.readString();
        // Raw cast from the deserialized object. It matches because writeToParcel only ever writes
        // this HashMap-typed field in this slot.
        arrayTelephonetypeValue = (HashMap) in.readSerializable();
        // Same pattern as the map above: the ArrayList written in this slot is read back and cast
        // to ArrayList.
        arrayCustomdetailsValue = (ArrayList) in.readSerializable();
        addressline1 = in.readString();
        addressline2 = in.readString();
        addressline3 = in.readString();
        town = in.readString();
        county = in.readString();
        postcode = in.readString();
    }

    /**
     * Android finds this static field by name when rebuilding ContactsDetails from a Parcel, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<ContactsDetails> CREATOR = new Creator<ContactsDetails>() {
        @Override
        public ContactsDetails createFromParcel(Parcel in) {
            return new ContactsDetails(in);
        }

        @Override
        public ContactsDetails[] newArray(int size) {
            // The slots start as null, to be filled by the caller.
            return new ContactsDetails[size];
        }
    };

    public String getAddressline1() {
        return addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public String getAddressline3() {
        return addressline3;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change this object's state.
     */
    public ArrayList<String> getArrayCustomdetailsValue() {
        return arrayCustomdetailsValue;
    }

    /**
     * Returns the live map, so edits by the caller write through to this object.
     */
    public HashMap<String, String> getArrayTelephonetypeValue() {
        return arrayTelephonetypeValue;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBranch() {
        return branch;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getCounty() {
        return county;
    }

    public String getDocumenttype() {
        return documenttype;
    }

    public String getEmail() {
        return email;
    }

    public String getPosition() {
        return position;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getTown() {
        return town;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAddressline1(String addressline1) {
        this.addressline1 = addressline1;
    }

    public void setAddressline2(String addressline2) {
        this.addressline2 = addressline2;
    }

    public void setAddressline3(String addressline3) {
        this.addressline3 = addressline3;
    }

    public void setArrayCustomdetailsValue(ArrayList<String> arrayCustomdetailsValue) {
        this.arrayCustomdetailsValue = arrayCustomdetailsValue;
    }

    public void setArrayTelephonetypeValue(HashMap<String, String> arrayTelephonetypeValue) {
        this.arrayTelephonetypeValue = arrayTelephonetypeValue;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDocumenttype(String documenttype) {
        this.documenttype = documenttype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Zero flags mean the contents hold no file descriptors needing special handling.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Strings go first, then both collections, then the address
     * strings, the same order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(documenttype);
        dest.writeString(contact_name);
        dest.writeString(position);
        dest.writeString(email);
        dest.writeString(birthdate);
        dest.writeString(branch);
        // The collections are written with Java serialization rather than typed Parcel lists,
        // which is why the reading side casts them back.
        dest.writeSerializable(arrayTelephonetypeValue);
        dest.writeSerializable(arrayCustomdetailsValue);
        dest.writeString(addressline1);
        dest.writeString(addressline2);
        dest.writeString(addressline3);
        dest.writeString(town);
        dest.writeString(county);
        dest.writeString(postcode);
    }
}

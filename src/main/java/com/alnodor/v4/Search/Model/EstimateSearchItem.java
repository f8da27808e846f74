/*
 * Carries one estimate row from a search: account number, property and estimate identifiers,
 * description, customer and contact names, category and two address lines. Items are built by the
 * field constructor or rebuilt by CREATOR from a Parcel. writeToParcel and the Parcel constructor
 * handle the same nine strings in the same order. A separate constructor wraps a list of items
 * instead and leaves every string null.
 */
package com.alnodor.v4.Search.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EstimateSearchItem implements Parcelable {

    private String
            acc_no,
            property_uuid,
            description,
            customer_name,
            search_category,
            addressline1,
            addressline2,
            uuid,
            contact_name;

    public String getSearch_category() {
        return search_category;
    }

    public void setSearch_category(String search_category) {
        this.search_category = search_category;
    }

    /**
     * Filled only by the list constructor and not written to a Parcel, so it is null after a round
     * trip.
     */
    private List<EstimateSearchItem> estimateSearchItemArrayList;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    /**
     * Reads nine strings in the same order writeToParcel writes them; reordering either side
     * without the other would put values into the wrong fields.
     */
    protected EstimateSearchItem(Parcel in) {
        acc_no = in.readString();
        property_uuid = in.readString();
        description = in.readString();
        customer_name = in.readString();
        search_category = in.readString();
        addressline1 = in.readString();
        addressline2 = in.readString();
        uuid = in.readString();
        contact_name = in.readString();
    }

    /**
     * Keeps the caller's list reference as given; every string field stays null.
     */
    public EstimateSearchItem(List<EstimateSearchItem> estimateSearchItemArrayList) {
        this.estimateSearchItemArrayList = estimateSearchItemArrayList;

    }

    /**
     * uuid is the third argument, not the first. c_name sets contact_name, while the final
     * customer_name argument sets customer_name, so arguments passed in field order land in the
     * wrong places.
     */
    public EstimateSearchItem(String acc_no, String property_uuid, String uuid, String description, String c_name, String addressline1, String addressline2, String search_category, String customer_name) {
        this.acc_no = acc_no;
        this.property_uuid = property_uuid;
        this.customer_name = customer_name;
        this.description = description;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.uuid = uuid;
        this.search_category = search_category;
        this.contact_name = c_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public void setAddressline1(String addressline1) {
        this.addressline1 = addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public void setAddressline2(String addressline2) {
        this.addressline2 = addressline2;
    }

    public List<EstimateSearchItem> getEstimateSearchItemArrayList() {
        return estimateSearchItemArrayList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAcc_no() {
        return acc_no;
    }

    public void setAcc_no(String acc_no) {
        this.acc_no = acc_no;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(acc_no);
        out.writeString(property_uuid);
        out.writeString(description);
        out.writeString(customer_name);
        out.writeString(search_category);
        out.writeString(addressline1);
        out.writeString(addressline2);
        out.writeString(uuid);
        out.writeString(contact_name);
    }

    /**
     * Lets Android recreate items, and arrays of them, from a Parcel or Bundle through the
     * protected Parcel constructor.
     */
    public static final Creator<EstimateSearchItem> CREATOR = new Creator<EstimateSearchItem>() {
        @Override
        public EstimateSearchItem createFromParcel(Parcel in) {
            return new EstimateSearchItem(in);
        }

        @Override
        public EstimateSearchItem[] newArray(int size) {
            return new EstimateSearchItem[size];
        }
    };


}

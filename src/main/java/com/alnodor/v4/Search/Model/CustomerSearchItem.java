/*
 * Holds one customer row from a search, with identifiers, names, a category and address fields,
 * and passes it between Android components through Parcelable. Items come from the field
 * constructor, or from CREATOR, which rebuilds an item from a Parcel written by writeToParcel.
 * Both parcel methods handle the same eleven strings in the same order. A separate constructor
 * instead wraps a list of items and leaves every string field null.
 */
package com.alnodor.v4.Search.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomerSearchItem implements Parcelable {

    private String
            uuid,
            customertype_uuid,
            parent_uuid,
            customer_name,
            search_category,
            contact_name,
            addressline1,
            addressline2,
            addressline3,
            town,
            county,
            postcode;


    /**
     * Set only by the list constructor and never written to a Parcel, so a parcelled copy always
     * has it null.
     */
    private List<CustomerSearchItem> customerSearchItemArrayList;

    /**
     * Wrapper form: stores the caller's list reference as given, and every string field, including
     * customertype_uuid, stays null.
     */
    public CustomerSearchItem(List<CustomerSearchItem> customerSearchItemArrayList) {
        this.customerSearchItemArrayList = customerSearchItemArrayList;

    }


    /**
     * Parameter order differs from field order. c_name fills contact_name while the last argument
     * fills customer_name, so the compiler will not catch the two being swapped at a call site.
     * customertype_uuid is not taken here and stays null until setCustomertype_uuid is called.
     */
    public CustomerSearchItem(String uuid, String parent_uuid, String c_name, String addressline1, String addressline2, String addressline3, String town, String county, String postcode, String search_category, String customer_name) {
        this.customer_name = customer_name;
        this.parent_uuid = parent_uuid;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.addressline3 = addressline3;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
        this.uuid = uuid;
        this.search_category = search_category;
        this.contact_name = c_name;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, with county before town in
     * both. A change to one list must be mirrored in the other, or values shift into neighbouring
     * fields. Strings written as null come back as null.
     */
    protected CustomerSearchItem(Parcel in) {
        parent_uuid = in.readString();
        customer_name = in.readString();
        search_category = in.readString();
        addressline1 = in.readString();
        addressline2 = in.readString();
        addressline3 = in.readString();
        county = in.readString();
        town = in.readString();
        postcode = in.readString();
        uuid = in.readString();
        contact_name = in.readString();
    }

    public String getSearch_category() {
        return search_category;
    }

    public void setSearch_category(String search_category) {
        this.search_category = search_category;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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

    public String getAddressline3() {
        return addressline3;
    }

    public void setAddressline3(String addressline3) {
        this.addressline3 = addressline3;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getParent_uuid() {
        return parent_uuid;
    }

    public void setParent_uuid(String parent_uuid) {
        this.parent_uuid = parent_uuid;
    }

    public String getCustomertype_uuid() {
        return customertype_uuid;
    }

    public void setCustomertype_uuid(String customertype_uuid) {
        this.customertype_uuid = customertype_uuid;
    }

    public List<CustomerSearchItem> getCustomerSearchItemArrayList() {
        return customerSearchItemArrayList;
    }

    /**
     * Used by Android to rebuild items, and arrays of items, when this class is read back from a
     * Parcel or Bundle.
     */
    public static final Creator<CustomerSearchItem> CREATOR = new Creator<CustomerSearchItem>() {
        @Override
        public CustomerSearchItem createFromParcel(Parcel in) {
            return new CustomerSearchItem(in);
        }

        @Override
        public CustomerSearchItem[] newArray(int size) {
            return new CustomerSearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // customertype_uuid and the wrapped list are not written, so both are lost on a round trip
        // through a Parcel.
        out.writeString(parent_uuid);
        out.writeString(customer_name);
        out.writeString(search_category);
        out.writeString(addressline1);
        out.writeString(addressline2);
        out.writeString(addressline3);
        out.writeString(county);
        out.writeString(town);
        out.writeString(postcode);
        out.writeString(uuid);
        out.writeString(contact_name);
    }
}

/*
 * Holds one job row from a search, with account number, property and job identifiers, description,
 * customer and contact names, category and two address lines, and carries it through Android
 * Parcels. Items come from the field constructor or from CREATOR. CREATOR goes through the Parcel
 * constructor, which reads the nine strings in the order writeToParcel writes them. A list
 * constructor wraps several items and leaves every string null.
 */
package com.alnodor.v4.Search.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobsearchItem implements Parcelable {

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
     * Only the list constructor sets this, and writeToParcel skips it, so a parcelled item comes
     * back with it null.
     */
    private List<JobsearchItem> jobsearchItemArrayList;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }


    /**
     * Read order mirrors writeToParcel exactly; a new field must be added at the same position in
     * both methods.
     */
    protected JobsearchItem(Parcel in) {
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
    public JobsearchItem(List<JobsearchItem> jobsearchItemArrayList) {
        this.jobsearchItemArrayList = jobsearchItemArrayList;
    }

    /**
     * Argument order differs from field order. uuid is third, c_name fills contact_name, and the
     * final customer_name argument fills customer_name.
     */
    public JobsearchItem(String acc_no, String property_uuid, String uuid, String description, String c_name, String addressline1, String addressline2, String search_category, String customer_name) {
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


    public List<JobsearchItem> getJobsearchItemArrayList() {
        return jobsearchItemArrayList;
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

    /**
     * Android calls this to rebuild an item, or an array of the requested size, when reading this
     * type from a Parcel or Bundle.
     */
    public static final Creator<JobsearchItem> CREATOR = new Creator<JobsearchItem>() {
        @Override
        public JobsearchItem createFromParcel(Parcel in) {
            return new JobsearchItem(in);
        }

        @Override
        public JobsearchItem[] newArray(int size) {
            return new JobsearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks the parcelled data as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // A null string is written as null and read back as null by readString.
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


}

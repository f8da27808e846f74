/*
 * Carries one invoice row from a search: account number, property, job and invoice identifiers,
 * invoice number, description, category, two address lines and a count of multiple jobs. Items
 * come from the field constructor or from CREATOR. CREATOR relies on the Parcel constructor
 * reading the nine strings and then the int in the order writeToParcel writes them. A list
 * constructor wraps several items and leaves every other field at its default.
 */
package com.alnodor.v4.Search.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InvoiceSearchItem implements Parcelable {

    private String
            acc_no,
            property_uuid,
            description,
            job_uuid,
            search_category,
            addressline1,
            addressline2,
            uuid,
            invoiceno;

    /**
     * A primitive int, so it is 0 in items built by the list constructor, where the strings are
     * null.
     */
    private int multiple_jobs_count;

    /**
     * Set only by the list constructor and left out of writeToParcel, so it does not survive
     * parcelling.
     */
    private List<InvoiceSearchItem> invoiceSearchItemArrayList;
    public String getSearch_category() {
        return search_category;
    }

    public void setSearch_category(String search_category) {
        this.search_category = search_category;
    }

    /**
     * Order must match writeToParcel field for field, with the int read last; calling readInt at
     * any other position would misalign every value that follows.
     */
    protected InvoiceSearchItem(Parcel in) {
        acc_no = in.readString();
        property_uuid = in.readString();
        description = in.readString();
        job_uuid = in.readString();
        search_category = in.readString();
        addressline1 = in.readString();
        addressline2 = in.readString();
        uuid = in.readString();
        invoiceno = in.readString();
        multiple_jobs_count = in.readInt();
    }

    /**
     * Stores the caller's list reference as given; the strings stay null and multiple_jobs_count
     * stays 0.
     */
    public InvoiceSearchItem(List<InvoiceSearchItem> invoiceSearchItemArrayList) {
        this.invoiceSearchItemArrayList = invoiceSearchItemArrayList;

    }

    /**
     * Argument order does not follow field order: uuid is third, invoiceno fifth and job_uuid
     * ninth. All ten values are stored exactly as passed.
     */
    public InvoiceSearchItem(String acc_no, String property_uuid, String uuid, String description, String invoiceno, String addressline1, String addressline2, String search_category, String job_uuid, int multiple_jobs_count) {
        this.acc_no = acc_no;
        this.property_uuid = property_uuid;
        this.invoiceno = invoiceno;
        this.description = description;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.uuid = uuid;
        this.search_category = search_category;
        this.job_uuid = job_uuid;
        this.multiple_jobs_count = multiple_jobs_count;


    }

    public int getMultiple_jobs_count() {
        return multiple_jobs_count;
    }

    public void setMultiple_jobs_count(int multiple_jobs_count) {
        this.multiple_jobs_count = multiple_jobs_count;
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

    public List<InvoiceSearchItem> getInvoiceSearchItemArrayList() {
        return invoiceSearchItemArrayList;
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

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJob_uuid() {
        return job_uuid;
    }

    public void setJob_uuid(String job_uuid) {
        this.job_uuid = job_uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(acc_no);
        out.writeString(property_uuid);
        out.writeString(description);
        out.writeString(job_uuid);
        out.writeString(search_category);
        out.writeString(addressline1);
        out.writeString(addressline2);
        out.writeString(uuid);
        out.writeString(invoiceno);
        // Written last as an int to match the final readInt in the Parcel constructor.
        out.writeInt(multiple_jobs_count);
    }

    public static final Creator<InvoiceSearchItem> CREATOR = new Creator<InvoiceSearchItem>() {
        @Override
        public InvoiceSearchItem createFromParcel(Parcel in) {
            return new InvoiceSearchItem(in);
        }

        @Override
        public InvoiceSearchItem[] newArray(int size) {
            return new InvoiceSearchItem[size];
        }
    };


}

/*
 * Carries one work address with its customer, contact and postal fields between Android components
 * through Parcelable. Fields are filled by the all-args constructor or individual setters;
 * writeToParcel and the Parcel constructor move eleven strings in one fixed order, and CREATOR
 * rebuilds instances from that stream.
 */
package com.alnodor.v4.WorkAddress.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkAddressDetails implements Parcelable {
    private String address1;
    private String address2;
    private String address3;
    private String town;
    private String postcode;
    private String county;
    /**
     * Not in the parcel or the all-args constructor; only its setter assigns it, and it is null
     * after unparcelling.
     */
    private String company_name;
    private String workaddressUuid;
    private String contactUuid;
    private String customerUuid;
    private String customer_name;
    private String workAddressName;

    public String gettown() {
        return town;
    }

    public String getcounty() {
        return county;
    }

    public String getworkaddressUuid() {
        return workaddressUuid;
    }

    public String getCustomerUuid() {
        return customerUuid;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getContactUuid() {
        return contactUuid;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getWorkAddressName() {
        return workAddressName;
    }


    /**
     * Set by the constructor and setter but never written to the parcel, so an unparcelled copy
     * has 0.
     */
    long dateTime;


    public long getDateTime() {
        return dateTime;
    }


    public void settown(String town) {
        this.town = town;
    }

    public void setworkaddressUuid(String workaddressUuid) {
        this.workaddressUuid = workaddressUuid;
    }

    public void setCustomerUuid(String customerUuid) {
        this.customerUuid = customerUuid;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setContactUuid(String contactUuid) {
        this.contactUuid = contactUuid;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setWorkAddressName(String workAddressName) {
        this.workAddressName = workAddressName;
    }


    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setcounty(String county) {
        this.county = county;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, no file descriptors.
        return 0;
    }
    /**
     * Used by the framework to rebuild instances: createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<WorkAddressDetails> CREATOR=new Parcelable.Creator<WorkAddressDetails>(){
        public WorkAddressDetails createFromParcel(Parcel in){
            return new WorkAddressDetails(in);
        }

        public WorkAddressDetails[] newArray(int size){
            return new WorkAddressDetails[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel holds values by position,
     * not by name; reordering either side silently swaps field values.
     */
    protected WorkAddressDetails(Parcel in){
        customerUuid=in.readString();
        customer_name=in.readString();
        workaddressUuid=in.readString();
        contactUuid=in.readString();
        workAddressName=in.readString();
        town = in.readString();
        county = in.readString();
        postcode=in.readString();
        address1=in.readString();
        address2=in.readString();
        address3=in.readString();

    }

    /**
     * Argument order differs from field and parcel order: the work address uuid comes first and
     * the customer uuid second, so swapped string arguments still compile.
     */
    public WorkAddressDetails(String workaddressUuid, String customerUuid, String contactUuid, String workAddressName, String customer_name,String town,String county,String postcode,String address1,String address2,String address3,long dateTime) {
        this.customerUuid=customerUuid;
        this.workaddressUuid = workaddressUuid;
        this.contactUuid = contactUuid;
        this.workAddressName = workAddressName;
        this.customer_name = customer_name;
        this.town=town;
        this.county=county;
        this.postcode=postcode;
        this.address1=address1;
        this.address2=address2;
        this.address3=address3;
        this.dateTime = dateTime;

    }

    /**
     * Leaves every string field null and dateTime 0 until setters run.
     */
    public WorkAddressDetails() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings in the order the Parcel constructor reads them; a new field has to be
        // added at the same position in both methods.
        dest.writeString(customerUuid);
        dest.writeString(customer_name);
        dest.writeString(workaddressUuid);
        dest.writeString(contactUuid);
        dest.writeString(workAddressName);
        dest.writeString(town);
        dest.writeString(county);
        dest.writeString(postcode);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);

    }
}

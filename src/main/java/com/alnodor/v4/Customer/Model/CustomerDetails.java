/*
 * Carries a customer's identity, type, two flags and postal address between Android components by
 * implementing Parcelable. Values enter through the all-fields constructor or one field at a time
 * through the setters. writeToParcel flattens them in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. That shared
 * sequence is the whole contract of the flattened form, so both sides must change together.
 */
package com.alnodor.v4.Customer.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerDetails implements Parcelable {

    /**
     * The first seven fields have no access modifier, so code in the same package can read and
     * write them directly without the setters; the six address fields are private.
     */
    String uuid;
    String customerTypeUuid;
    String customerTypeText;
    boolean hasBranches;
    boolean hasCompanyRequired;
    String customerName;
    String workAddressName;
    private String addressline1;
    private String addressline2;
    private String addressline3;
    private String town;
    private String county;
    private String postcode;

    /**
     * Arguments are stored as given, with no null checks. The parameters end in town, county,
     * postcode, while the parcel uses postcode, county, town, so reordering one does not reorder
     * the other.
     */
    public CustomerDetails(String uuid, String customerTypeUuid, String customerTypeText,
                           boolean hasBranches, boolean hasCompanyRequired, String customerName,
                           String workAddressName, String addressline1, String addressline2, String addressline3,
                           String town, String county, String postcode) {
        this.uuid = uuid;
        this.customerTypeUuid = customerTypeUuid;
        this.customerTypeText = customerTypeText;
        this.hasBranches = hasBranches;
        this.hasCompanyRequired = hasCompanyRequired;
        this.customerName = customerName;
        this.workAddressName = workAddressName;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.addressline3 = addressline3;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
    }


    public boolean getHasBranches() {
        return hasBranches;
    }

    public boolean getHasCompanyRequired() {
        return hasCompanyRequired;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public String getAddressline3() {
        return addressline3;
    }

    public String getCounty() {
        return county;
    }

    public String getCustomer_name() {
        return customerName;
    }

    public String getCustomer_type_text() {
        return customerTypeText;
    }

    public String getCustomer_type_uuid() {
        return customerTypeUuid;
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

    public String getWorkAddressName() {
        return workAddressName;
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

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCustomer_name(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomer_type_text(String customerTypeText) {
        this.customerTypeText = customerTypeText;
    }

    public void setCustomer_type_uuid(String customerTypeUuid) {
        this.customerTypeUuid = customerTypeUuid;
    }

    public void setHasBranches(boolean hasBranches) {
        this.hasBranches = hasBranches;
    }

    public void setHasCompanyRequired(boolean hasCompanyRequired) {
        this.hasCompanyRequired = hasCompanyRequired;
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

    public void setWorkAddressName(String workAddressName) {
        this.workAddressName = workAddressName;
    }

    /**
     * Zero declares that the flattened form contains no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen values in a fixed order. Parcel stores no field names, so if the reading
     * constructor consumes them in any other order, every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.customerTypeUuid);
        dest.writeString(this.customerTypeText);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.hasBranches ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasCompanyRequired ? (byte) 1 : (byte) 0);
        dest.writeString(this.customerName);
        dest.writeString(this.workAddressName);
        dest.writeString(this.addressline1);
        dest.writeString(this.addressline2);
        dest.writeString(this.addressline3);
        // Postcode, county and town go out in this order, and the Parcel constructor reads them
        // back in the same order.
        dest.writeString(this.postcode);
        dest.writeString(this.county);
        dest.writeString(this.town);
    }

    /**
     * Rebuilds an instance by reading values in the write sequence; a string written as null comes
     * back as null.
     */
    protected CustomerDetails(Parcel in) {
        this.uuid = in.readString();
        this.customerTypeUuid = in.readString();
        this.customerTypeText = in.readString();
        // Any non-zero byte reads as true, so the 1 or 0 written for each flag round-trips
        // exactly.
        this.hasBranches = in.readByte() != 0;
        this.hasCompanyRequired = in.readByte() != 0;
        this.customerName = in.readString();
        this.workAddressName = in.readString();
        this.addressline1 = in.readString();
        this.addressline2 = in.readString();
        this.addressline3 = in.readString();
        this.postcode = in.readString();
        this.county = in.readString();
        this.town = in.readString();

    }

    /**
     * Android finds this public static field by the name CREATOR when it unmarshals the type, so
     * the name must stay as it is.
     */
    public static final Parcelable.Creator<CustomerDetails> CREATOR = new Parcelable.Creator<CustomerDetails>() {
        @Override
        public CustomerDetails createFromParcel(Parcel source) {
            return new CustomerDetails(source);
        }

        @Override
        public CustomerDetails[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new CustomerDetails[size];
        }
    };
}

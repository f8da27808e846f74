/*
 * Holds one branch record (its ids, name, type, three address lines, town, county name and county
 * uuid, postcode, a related uuid and a long timestamp) so it can be passed between Android
 * components as a Parcelable. Values come in through the constructor or setters and go out through
 * getters, and only the county uuid getter replaces null. writeToParcel and the Parcel constructor
 * must use the same field order. That order differs from the public constructor's parameter order.
 * CREATOR is how the framework rebuilds an instance from a parcel.
 */
package com.alnodor.v4.common.Branches.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BranchDetailsItem implements Parcelable{

    private String uuid;
    private String branchname;
    private String addressline1;
    private String addressline2;
    private String type;
    private String addressline3;
    private String town;
    private String county; 
    private String countyUuid; 
    private String postcode;
    private String relatedUuid;
    /**
     * dateTime has package access, unlike the other fields, so classes in this package can read or
     * write it without the accessors.
     */
    long dateTime;

    /**
     * The parameter order is not the field order: type comes second and countyuuid follows county.
     * All the string parameters share one type, so a swapped argument still compiles and stores
     * the value in the wrong field.
     */
    public BranchDetailsItem(String uuid, String type, String branchname, String addressline1, String addressline2, String addressline3, String town, String county, String countyuuid, String postcode, String related_uuid, long dateTime) {
        this.uuid = uuid;
        this.branchname = branchname;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.addressline3 = addressline3;
        this.town = town;
        this.type = type;
        this.county = county;
        this.countyUuid = countyuuid;
        this.postcode = postcode;
        this.relatedUuid = related_uuid;
        this.dateTime = dateTime;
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

    public String getBranchname() {
        return branchname;
    }

    public String getCounty() {
        return county;
    }
    
    /**
     * Returns "" in place of null so callers can compare the county uuid without a null check.
     * Every other getter returns its field exactly as stored, null included.
     */
    public String getCounty_uuid() {
    	if(countyUuid == null) return "";
        return countyUuid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getRelatedUuid() {
        return relatedUuid;
    }

    public String getTown() {
        return town;
    }

    public String getType() {
        return type;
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

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public void setCounty(String county) {
        this.county = county;
    }
    
    public void setCounty_uuid(String county_uuid) {
        this.countyUuid = county_uuid;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setRelatedUuid(String relatedUuid) {
        this.relatedUuid = relatedUuid;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents carry no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in BranchDetailsItem(Parcel) line for
        // line. Parcel values carry no names, so inserting or moving one write would shift every
        // later field on read.
        dest.writeString(uuid);
        dest.writeString(branchname);
        dest.writeString(addressline1);
        dest.writeString(addressline2);
        dest.writeString(type);
        dest.writeString(addressline3);
        dest.writeString(town);
        // countyUuid is written before county, which is the reverse of the constructor's county,
        // countyuuid order.
        dest.writeString(countyUuid);
        dest.writeString(county);
        dest.writeString(postcode);
        dest.writeString(relatedUuid);
        dest.writeLong(dateTime);
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; dateTime is read last, after
     * relatedUuid.
     */
    protected BranchDetailsItem(Parcel in) {
        uuid = in.readString();
        branchname = in.readString();
        addressline1 = in.readString();
        addressline2 = in.readString();
        type = in.readString();
        addressline3 = in.readString();
        town = in.readString();
        // This read mirrors the write at the top of the county pair. Because both values are
        // strings, swapping these two reads would not fail and would silently exchange the county
        // name and uuid.
        countyUuid = in.readString();
        county = in.readString();
        postcode = in.readString();
        relatedUuid = in.readString();
        dateTime = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel the class.
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array whose slots are null.
     */
    public static final Creator<BranchDetailsItem> CREATOR = new Creator<BranchDetailsItem>() {
        @Override
        public BranchDetailsItem createFromParcel(Parcel source) {
            return new BranchDetailsItem(source);
        }

        @Override
        public BranchDetailsItem[] newArray(int size) {
            return new BranchDetailsItem[size];
        }
    };
}

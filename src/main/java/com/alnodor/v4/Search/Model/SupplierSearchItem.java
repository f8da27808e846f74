/*
 * Holds one supplier row from a search, with a numeric id, name, category, three address lines,
 * town, county, postcode, identifier and a long date/time value, and passes it through Android
 * Parcels. CREATOR rebuilds items through the Parcel constructor. That constructor reads the name,
 * then the int id, then eight more strings and finally the long, matching writeToParcel. Beside
 * the full and short constructors, a copy constructor and copyList produce partial copies that
 * keep only five fields, and a list constructor wraps several items.
 */
package com.alnodor.v4.Search.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SupplierSearchItem implements Parcelable, Cloneable {

    /**
     * Package-private and set to 0 here, so items from the list constructor report an id of 0.
     */
    int supplierId = 0;

    private String
            name,
            search_category,
            addressline1,
            addressline2,
            addressline3,
            town,
            county,
            postcode,
            uuid;

    /**
     * Package-private long that stays 0 unless set by the short constructor, the copy constructor,
     * the Parcel constructor or setDateTime.
     */
    long dateTime;

    /**
     * Set only by the list constructor; it is neither parcelled nor copied.
     */
    private List<SupplierSearchItem> supplierSearchItemList;


    /**
     * Takes no date/time, so dateTime stays 0 for items built here.
     */
    public SupplierSearchItem(int supplierId, String c_name, String search_category, String addressline1, String addressline2, String addressline3, String town, String county, String postcode, String uuid) {
        this.supplierId = supplierId;
        this.name = c_name;
        this.search_category = search_category;
        this.addressline1 = addressline1;
        this.addressline1 = addressline1;
        this.addressline2 = addressline2;
        this.addressline3 = addressline3;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
        this.uuid = uuid;
    }

    /**
     * Reads the name first and supplierId second, then the remaining strings, and the long last,
     * in the exact order writeToParcel writes them. Both methods must change together.
     */
    protected SupplierSearchItem(Parcel in) {
        name = in.readString();
        supplierId = in.readInt();
        search_category = in.readString();
        addressline1 = in.readString();
        addressline2 = in.readString();
        addressline3 = in.readString();
        county = in.readString();
        town = in.readString();
        postcode = in.readString();
        uuid = in.readString();
        dateTime = in.readLong();
    }

    public SupplierSearchItem(List<SupplierSearchItem> supplierSearchItemList) {
        this.supplierSearchItemList = supplierSearchItemList;

    }

    /**
     * Short form: search_category, addressline2, addressline3, town, county and postcode stay
     * null.
     */
    public SupplierSearchItem(int supplierId, String c_name, String addressline1, String uuid, long dateTime) {
        this.supplierId = supplierId;
        this.name = c_name;
        this.addressline1 = addressline1;
        this.uuid = uuid;
        this.dateTime = dateTime;
    }


    public String getSearch_category() {
        return search_category;
    }

    public void setSearch_category(String search_category) {
        this.search_category = search_category;
    }

    // Copies only name, first address line, uuid, date/time and supplier id.
    public SupplierSearchItem(SupplierSearchItem si) {
        // A null argument throws NullPointerException on this first getter call.
        this.name = si.getName();
        this.addressline1 = si.getAddressline1();
        this.uuid = si.getUuid();
        this.dateTime = si.getDateTime();
        this.supplierId = si.getSupplierId();



    }

    /**
     * Builds a new list sized to origList and fills it with one partial copy per element. Setters
     * on the copies do not touch the originals, but fields the copy constructor skips come out
     * null. For example, three items that each have a postcode give three new items whose
     * postcodes are all null. A null list or a null element throws NullPointerException.
     */
    public static ArrayList<SupplierSearchItem> copyList(List<SupplierSearchItem> origList) {
        ArrayList<SupplierSearchItem> newList = new ArrayList<>(origList.size());
        for (SupplierSearchItem si : origList) {
            SupplierSearchItem newSI = new SupplierSearchItem(si);
            newList.add(newSI);
        }
        return newList;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public List<SupplierSearchItem> getSupplierSearchItemList() {
        return supplierSearchItemList;
    }


    public static final Creator<SupplierSearchItem> CREATOR = new Creator<SupplierSearchItem>() {
        @Override
        public SupplierSearchItem createFromParcel(Parcel in) {
            return new SupplierSearchItem(in);
        }

        @Override
        public SupplierSearchItem[] newArray(int size) {
            return new SupplierSearchItem[size];
        }
    };

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // dateTime is written as a long at the end, matched by the final readLong in the Parcel
        // constructor.
        parcel.writeString(name);
        parcel.writeInt(supplierId);
        parcel.writeString(search_category);
        parcel.writeString(addressline1);
        parcel.writeString(addressline2);
        parcel.writeString(addressline3);
        parcel.writeString(county);
        parcel.writeString(town);
        parcel.writeString(postcode);
        parcel.writeString(uuid);
        parcel.writeLong(dateTime);
    }

}

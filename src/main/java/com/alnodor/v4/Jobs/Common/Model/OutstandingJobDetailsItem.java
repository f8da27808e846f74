/*
 * Holds one job row (integer ids, uuids and display text such as type, description, customer name,
 * address and postcode) and moves it through Android Parcels or copies it. Values enter through
 * the eleven-argument constructor and the setters. writeToParcel and the protected Parcel
 * constructor form a round trip over the same twelve fields. The copy constructor and copyList
 * make independent duplicates of items and lists. Every field starts at 0 or "" before any
 * constructor body runs.
 */
package com.alnodor.v4.Jobs.Common.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OutstandingJobDetailsItem implements Parcelable{
    /**
     * Boxed Integers: writeToParcel unboxes both, so each must be non-null when the item is
     * parcelled or a NullPointerException is thrown.
     */
    Integer id = 0,customerId = 0;
    String uuid = "",propertyUuid = "";
    /**
     * engineerName is not a constructor parameter, so it stays "" unless setEngineerName is
     * called.
     */
    String type = "",description = "",customerName = "",addressLine1 = "",postcode = "",propertyType = "",engineerName = "",customerReference = "";
    //type,description,customer name,address,postcode,Customer reference
    public OutstandingJobDetailsItem(Integer jobId,Integer customer_Id,String jobUuid,String property_uuid,
                                     String job_type,String job_description,String customer_name,String  address_line1,
                                     String    postcode,String property_type,String customer_reference) {
        // Arguments are stored as given, so a null argument replaces the field's default of 0 or
        // "" with null.
        id = jobId;
        customerId = customer_Id;
        propertyUuid = property_uuid;
        uuid = jobUuid;
        type = job_type;
        description = job_description;
        customerName = customer_name;
        addressLine1 = address_line1;
        this.postcode = postcode;
        propertyType = property_type;
        customerReference = customer_reference;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyUuid(String propertyUuid) {
        this.propertyUuid = propertyUuid;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getPostcode() {
        return postcode;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getPropertyUuid() {
        return propertyUuid;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is id, uuid, propertyUuid, type, description, customerName, addressLine1,
        // postcode, propertyType, customerId, engineerName, customerReference. customerId comes
        // after propertyType rather than beside id, and the Parcel constructor must read exactly
        // this sequence.
        dest.writeInt(this.id);//Integer
        dest.writeString(this.uuid);//String
        dest.writeString(this.propertyUuid);//String
        dest.writeString(this.type);//String
        dest.writeString(this.description);//String
        dest.writeString(this.customerName);//String
        dest.writeString(this.addressLine1);//String
        dest.writeString(this.postcode);//String
        dest.writeString(this.propertyType);//String
        dest.writeInt(this.customerId);//Integer
        dest.writeString(this.engineerName);//String
        dest.writeString(this.customerReference);//String
    }

    /**
     * Copies all twelve fields. Strings and Integers cannot change in place, so a later setter
     * call on either item leaves the other as it was. A null item throws NullPointerException.
     */
    public OutstandingJobDetailsItem(OutstandingJobDetailsItem item) {
        this.id = item.id;//Integer
        this.customerId = item.customerId;//Integer
        this.uuid = item.uuid;//String
        this.propertyUuid = item.propertyUuid;//String
        this.type = item.type;//String
        this.description = item.description;//String
        this.customerName = item.customerName;//String
        this.addressLine1 = item.addressLine1;//String
        this.postcode = item.postcode;//String
        this.propertyType = item.propertyType;//String
        this.engineerName = item.engineerName;//String
        this.customerReference = item.customerReference;//String
    }

    /**
     * Builds a new list, presized to the source size, holding one copy per element in the same
     * order, and leaves the source list and its items untouched. A null list, or a null element,
     * throws NullPointerException. Example: a three-item source gives a three-item list of new
     * objects with equal field values.
     */
    public static ArrayList<OutstandingJobDetailsItem> copyList(List<OutstandingJobDetailsItem> list) {
        ArrayList<OutstandingJobDetailsItem> dest = new ArrayList<OutstandingJobDetailsItem>(list.size());
        for (OutstandingJobDetailsItem item: list) {
            dest.add(new OutstandingJobDetailsItem(item));
        }
        return dest;
    }
    /**
     * Parcelable needs this public static CREATOR; it rebuilds items through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<OutstandingJobDetailsItem> CREATOR = new Parcelable.Creator<OutstandingJobDetailsItem>() {
        @Override
        public OutstandingJobDetailsItem createFromParcel(Parcel source) {
            return new OutstandingJobDetailsItem(source);
        }

        @Override
        public OutstandingJobDetailsItem[] newArray(int size) {
            return new OutstandingJobDetailsItem[size];
        }
    };

    /**
     * Must match writeToParcel value for value; the readInt results are boxed back into the
     * Integer fields.
     */
    protected OutstandingJobDetailsItem(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.propertyUuid = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.customerName = in.readString();
        this.addressLine1 = in.readString();
        this.postcode = in.readString();
        this.propertyType = in.readString();
        this.customerId = in.readInt();
        this.engineerName = in.readString();
        this.customerReference = in.readString();
    }
}

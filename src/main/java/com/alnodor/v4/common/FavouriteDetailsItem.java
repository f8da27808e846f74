/*
 * Holds one favourite customer or work address, with its uuid, names, type and first address
 * lines. As a Parcelable it can be carried in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, or values land in the wrong
 * fields.
 */
package com.alnodor.v4.common;

import android.os.Parcel;
import android.os.Parcelable;

public class FavouriteDetailsItem implements Parcelable {

	/**
	 * The type constants are mutable statics, compared with == against type in the favourites
	 * fragment.
	 */
	public static int TYPE_CUSTOMER = 1;
	/**
	 * Has no initializer, so it starts at the int default 0; an item whose type is never set also
	 * has type 0 and matches it.
	 */
	public static int TYPE_WORKADDRESS;
	public String uuid;

	public String customerName;
	public String workaddressName;
	public int type;
	public String addressLine1;
	public String addressLine2;
	public String postcode;


	public FavouriteDetailsItem() {

	}

    public String getAddressline1() {
        return addressLine1;
    }

    public String getAddressline2() {
        return addressLine2;
    }

    public String getCustomerName() {
		return customerName;
	}

    public String getPostcode() {
        return postcode;
    }

    public int getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	public String getWorkaddressName() {
		return workaddressName;
	}

    public void setAddressline1(String addressline1) {
        this.addressLine1 = addressline1;
    }

    public void setAddressline2(String addressline2) {
        this.addressLine2 = addressline2;
    }

    public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setType(int type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setWorkaddressName(String workaddressName) {
		this.workaddressName = workaddressName;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(uuid);
		parcel.writeString(customerName);
		parcel.writeString(workaddressName);
		parcel.writeInt(type);
        parcel.writeString(addressLine1);
        parcel.writeString(addressLine2);
        parcel.writeString(postcode);
	}

	/**
	 * Rebuilds items through the protected Parcel constructor, which reads the fields back in
	 * writeToParcel's order.
	 */
	public static final Parcelable.Creator<FavouriteDetailsItem> CREATOR = new Parcelable.Creator<FavouriteDetailsItem>() {
		public FavouriteDetailsItem createFromParcel(Parcel in) {
			return new FavouriteDetailsItem(in);
		}

		public FavouriteDetailsItem[] newArray(int size) {
			return new FavouriteDetailsItem[size];
		}
	};

	protected FavouriteDetailsItem(Parcel parcel) {
		uuid = parcel.readString();
		customerName = parcel.readString();
		workaddressName = parcel.readString();
		type = parcel.readInt();
        addressLine1 = parcel.readString();
        addressLine2 = parcel.readString();
        postcode = parcel.readString();

	}
}

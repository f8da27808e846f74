/*
 * Holds one stock allocation, a quantity taken from a stock location and optionally tied to a part
 * and job part. Gson serializes it under the id, partId, jobpartId, stockLocationId and quantity
 * keys, and it can pass between Android components as a Parcelable. The parcel carries only
 * quantity and stockLocationId.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Allocation implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("partId")
    public int partId;
    @SerializedName("jobpartId")
    public int jobpartId;
    @SerializedName("stockLocationId")
    public int stockLocationId;
    @SerializedName("quantity")
    public Double quantity;

    public Allocation(int id, int partId, int jobpartId, int stockLocationId, Double quantity) {
        this.id = id;
        this.partId = partId;
        this.jobpartId = jobpartId;
        this.stockLocationId = stockLocationId;
        this.quantity = quantity;
    }

    /**
     * Short form for a location and quantity alone, so id, partId and jobpartId stay 0.
     */
    public Allocation(int stockLocationId, Double quantity) {
        this.stockLocationId = stockLocationId;
        this.quantity = quantity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJobpartId() {
        return jobpartId;
    }

    public void setJobpartId(int jobpartId) {
        this.jobpartId = jobpartId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public int getStockLocationId() {
        return stockLocationId;
    }

    public void setStockLocationId(int stockLocationId) {
        this.stockLocationId = stockLocationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes quantity and then stockLocationId, and the Parcel constructor must read them in that
     * same order. quantity is unboxed by writeDouble, so it must be non-null when parcelled. id,
     * partId and jobpartId are not written, so an Allocation rebuilt from a parcel has all three
     * at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.quantity);
        dest.writeInt(this.stockLocationId);
    }

    protected Allocation(Parcel in) {
        this.quantity = in.readDouble();
        this.stockLocationId = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds an Allocation from a
     * parcel.
     */
    public static final Creator<Allocation> CREATOR = new Creator<Allocation>() {
        @Override
        public Allocation createFromParcel(Parcel source) {
            return new Allocation(source);
        }

        @Override
        public Allocation[] newArray(int size) {
            return new Allocation[size];
        }
    };

}

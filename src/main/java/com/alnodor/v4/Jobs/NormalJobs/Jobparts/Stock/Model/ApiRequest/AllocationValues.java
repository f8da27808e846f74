/*
 * Gson-serialized pair of a quantity and a stock location id. Both fields are boxed, so either may
 * be left null, and the constructor is the usual way to fill them.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class AllocationValues {
    public AllocationValues(Double quantity, Integer locationId) {
        this.quantity = quantity;
        this.locationId = locationId;
    }

    @SerializedName("quantity")
    Double quantity;

    @SerializedName("locationId")
    Integer locationId;

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}

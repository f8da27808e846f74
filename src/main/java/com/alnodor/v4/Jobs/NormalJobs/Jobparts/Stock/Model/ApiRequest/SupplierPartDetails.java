/*
 * Describes one delivered purchase-order line for a Gson request: the order detail id, the part
 * id, the delivered quantity and its list of allocation values.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupplierPartDetails {

    @SerializedName("podetailId")
    public Integer podetailId;
    @SerializedName("partId")
    public Integer partId;
    @SerializedName("quantityDelivered")
    public Double quantityDelivered;
    @SerializedName("allocationValues")
    public List<AllocationValues> allocationValues = null;

    /**
     * Takes partId before podetailId, the reverse of the field order, so positional arguments must
     * follow this signature.
     */
    public SupplierPartDetails(Integer partId, Integer podetailId, Double quantityDelivered, List<AllocationValues> allocationValues) {
        this.partId = partId;
        this.podetailId = podetailId;
        this.quantityDelivered = quantityDelivered;
        this.allocationValues = allocationValues;
    }

}

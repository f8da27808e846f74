/*
 * Gson request body holding a pickupFrom id and a list of SupplierPartDetails. The list is held by
 * reference as passed to the constructor.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkasAvailableRequest {
    @SerializedName("pickupFrom")
    public Integer pickupFrom;
    @SerializedName("partDetails")
    public List<SupplierPartDetails> partDetails = null;

    public MarkasAvailableRequest(Integer pickupFrom, List<SupplierPartDetails> partDetails) {
        this.pickupFrom = pickupFrom;
        this.partDetails = partDetails;
    }
}

/*
 * Gson request body for one fulfilment entry: a type string, a quantity, an integer reference and
 * a uuid. CreateFulfillRequest sends a list of these entries.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class FulfillmentTypeRequest {
    public FulfillmentTypeRequest(String fulfillmenttype, Double quantity, Integer reference, String uuid) {
        this.fulfillmenttype = fulfillmenttype;
        this.quantity = quantity;
        this.uuid = uuid;
        this.reference = reference;
    }
    @SerializedName("reference")
    public Integer reference;
    @SerializedName("fulfillmenttype")
    public String fulfillmenttype;
    @SerializedName("quantity")
    public Double quantity;
    @SerializedName("uuid")
    public String uuid;
}

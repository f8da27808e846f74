/*
 * Gson request body that puts a list of FulfillmentTypeRequest entries under the JSON key
 * "FulfillmentTypes". The list is stored as passed, not copied.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateFulfillRequest {
    @SerializedName("FulfillmentTypes")
    public List<FulfillmentTypeRequest> FulfillmentTypes;

    public CreateFulfillRequest(List<FulfillmentTypeRequest> fulfillmentTypes) {
        FulfillmentTypes = fulfillmentTypes;
    }
}

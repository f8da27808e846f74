/*
 * Wraps a single PartsandPrice so that Gson writes it as the object under the "partsandprices"
 * key.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class PartsandpriceRequest {

    @SerializedName("partsandprices")
    public PartsandPrice partsandprices;

    public PartsandpriceRequest(PartsandPrice partsandprices) {
        this.partsandprices = partsandprices;
    }

}

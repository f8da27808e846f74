/*
 * Gson request body that wraps a single Part under the JSON key "part".
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class JobpartRequest {
    @SerializedName("part")
    public Part part;

    public JobpartRequest(Part part) {
        this.part = part;
    }
}

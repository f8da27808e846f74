/*
 * Gson-filled holder that pairs a job id with a list of fulfillment detail entries.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservedDetails {

    @SerializedName("fulfillDetails")private List<FulfillDetails> fulfillDetails;
    /**
     * An int, so an absent "jobId" key reads as 0.
     */
    @SerializedName("jobId")private int jobId;

    public List<FulfillDetails> getFulfillDetails() {
        return fulfillDetails;
    }

    public int getJobId() {
        return jobId;
    }

    public void setFulfillDetails(List<FulfillDetails> fulfillDetails) {
        this.fulfillDetails = fulfillDetails;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}

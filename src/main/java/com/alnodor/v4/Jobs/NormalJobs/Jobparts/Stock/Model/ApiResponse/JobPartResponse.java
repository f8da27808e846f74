/*
 * Holds the customer, job and job part ids that Gson parses from a response. The customer and job
 * ids are kept as strings, and jobPartId is an int that defaults to 0 when missing.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class JobPartResponse {

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("jobId")
    private String jobId;

    @SerializedName("jobPartId")
    private int jobPartId;

    public String getCustomerId() {
        return customerId;
    }

    public String getJobId() {
        return jobId;
    }

    public int getJobPartId() {
        return jobPartId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobPartId(int jobPartId) {
        this.jobPartId = jobPartId;
    }

}

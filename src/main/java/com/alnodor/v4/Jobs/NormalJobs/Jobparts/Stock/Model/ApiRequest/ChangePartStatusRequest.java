/*
 * Gson request body that names a part by uuid and gives its new status, with the allocated
 * quantity sent as a string rather than as a number.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class ChangePartStatusRequest {
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("selectedPartStatus")
    public String selectedPartStatus;
    @SerializedName("allocatedQuantity")
    public String allocatedQuantity;

    public ChangePartStatusRequest(String uuid, String selectedPartStatus, String allocatedQuantity) {
        this.uuid = uuid;
        this.selectedPartStatus = selectedPartStatus;
        this.allocatedQuantity = allocatedQuantity;
    }
}

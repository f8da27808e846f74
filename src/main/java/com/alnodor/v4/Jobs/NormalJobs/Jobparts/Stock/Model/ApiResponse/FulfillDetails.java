/*
 * Holds the id, UUID and reserved value of one fulfilment record parsed by Gson. fulfillId is a
 * primitive int that reads 0 when its key is absent, while the string fields stay null.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class FulfillDetails {

    @SerializedName("fulfillId")
    private int fulfillId;

    @SerializedName("fulfillUUID")
    private String fulfillUUID;

    @SerializedName("reserved")
    private String reserved;

    public int getFulfillId() {
        return fulfillId;
    }

    public String getFulfillUUID() {
        return fulfillUUID;
    }

    public String getReserved() {
        return reserved;
    }

    public void setFulfillId(int fulfillId) {
        this.fulfillId = fulfillId;
    }

    public void setFulfillUUID(String fulfillUUID) {
        this.fulfillUUID = fulfillUUID;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

}

/*
 * Gson request body pairing a fulfil record id with the quantity to install. Both are boxed, so
 * either key can carry null.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class ChangepartRequest {
    @SerializedName("fulfillId")
    public Integer fulfillId;
    @SerializedName("quantityInstall")
    public Double quantityInstall;

    public ChangepartRequest(Integer fulfillId, Double quantityInstall) {
        this.fulfillId = fulfillId;
        this.quantityInstall = quantityInstall;
    }
}

/*
 * Wraps an AddPurchaseOrderRequest so that Gson nests it under the "purchase_order" key of the
 * serialized request.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class PurchaseOrderRequest {

    @SerializedName("purchase_order")
    public AddPurchaseOrderRequest purchase_order;

    public PurchaseOrderRequest(AddPurchaseOrderRequest purchase_order) {
        this.purchase_order = purchase_order;
    }

}

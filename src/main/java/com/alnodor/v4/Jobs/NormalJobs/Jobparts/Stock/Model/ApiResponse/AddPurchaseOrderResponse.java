/*
 * Receives the supplier and purchase order ids from a response parsed by Gson. Both are boxed
 * Integers and stay null when the JSON leaves them out.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class AddPurchaseOrderResponse {
    @SerializedName("supplierId")
    private Integer supplierId;

    @SerializedName("purchaseOrderId")
    private Integer purchaseOrderId;

    public Integer getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setPurchaseOrderId(final Integer purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setSupplierId(final Integer supplierId) {
        this.supplierId = supplierId;
    }

}

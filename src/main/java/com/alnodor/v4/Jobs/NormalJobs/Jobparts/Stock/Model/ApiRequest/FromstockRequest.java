/*
 * Gson request body for taking a part from stock: the part id, general, purchase-order id and
 * order-from-supplier values, all as strings, plus a list of Allocation entries. Only the list's
 * JSON key, "allocation", differs from its field name.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FromstockRequest {
    @SerializedName("PartId")
    public String partId;
    @SerializedName("General")
    public String general;
    @SerializedName("PurchaseOrderId")
    public String purchaseOrderId;
    @SerializedName("OrderFromSupplier")
    public String orderFromSupplier;
    @SerializedName("allocation")
    public List<Allocation> allocationlist;

    /**
     * The allocationlist field is written under the JSON key "allocation" because of its
     * SerializedName. The list is held by reference as passed.
     */
    public FromstockRequest(String partId, String general, String purchaseOrderId, String orderFromSupplier, List<Allocation> allocationlist) {
        this.partId = partId;
        this.general = general;
        this.purchaseOrderId = purchaseOrderId;
        this.allocationlist = allocationlist;
        this.orderFromSupplier = orderFromSupplier;
    }
}

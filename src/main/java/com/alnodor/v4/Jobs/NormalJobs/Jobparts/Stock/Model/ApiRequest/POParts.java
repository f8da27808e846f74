/*
 * One purchase-order line inside AddPurchaseOrderRequest, with snake_case JSON keys for part,
 * uuid, cost, quantity, VAT rate, tax item, delivery, nominal code and branch. It has no
 * constructor, so callers set each public field directly, and any field left unset stays null.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class POParts {
    @SerializedName("id")
    public Integer id;
    @SerializedName("part_id")
    public Integer part_id;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("unit_cost")
    public Double unit_cost;
    @SerializedName("quantity")
    public Double quantity;
    @SerializedName("vat_rate")
    public Double vat_rate;
    @SerializedName("taxItemId")
    public Integer taxItemId;
    @SerializedName("delivery_method")
    public String delivery_method;
    @SerializedName("delivery_date")
    public String delivery_date;
    @SerializedName("nominal_code")
    public Integer nominal_code;
    @SerializedName("branch_id")
    public Integer branch_id;

}

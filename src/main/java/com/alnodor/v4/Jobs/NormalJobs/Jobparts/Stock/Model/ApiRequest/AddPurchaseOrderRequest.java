/*
 * Gson request body for creating a purchase order, made of a header (date, uuid, note, job id, VAT
 * type and a supplier-email flag) and a list of POParts lines.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddPurchaseOrderRequest {
    @SerializedName("parts")
    public List<POParts> parts = null;
    @SerializedName("items")
    public List<POParts> items = null;
    @SerializedName("date")
    public String date;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("note")
    public String note;
    @SerializedName("email_supplier")
    public Boolean email_supplier;
    @SerializedName("jobId")
    public Integer jobId;
    @SerializedName("vatType")
    public String vatType;

    /**
     * The constructor fills parts only, so items stays null unless it is assigned directly. The
     * primitive email_supplier argument is boxed, so that field is never null after this
     * constructor runs.
     */
    public AddPurchaseOrderRequest(String date, String note, String uuid, Integer jobId, boolean email_supplier, String vatType, List<POParts> parts) {
        this.parts = parts;
        this.date = date;
        this.uuid = uuid;
        this.note = note;
        this.email_supplier = email_supplier;
        this.jobId = jobId;
        this.vatType = vatType;
    }
}

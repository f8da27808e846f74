/*
 * Holds one part line to pick, as Gson fills it. It carries ids linking it to a purchase order
 * detail, job part, job, fulfilment and settings part, plus a name, number, quantity, shipping
 * date and work address. The same type appears under both Locations and Branch. It also carries a
 * position number and a checked flag, which the JSON may supply as well.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.BranchWorkaddress;

import com.google.gson.annotations.SerializedName;

public class Parts {
    @SerializedName("workaddress")
    private BranchWorkaddress workaddress;
    @SerializedName("podetailID")
    private String podetailId;
    @SerializedName("partname")
    private String partName;
    /**
     * Starts as the empty string. Because Parts has a no-argument constructor, Gson keeps this
     * default when the key is absent, but an explicit JSON null overwrites it with null.
     */
    @SerializedName("partnumber")
    private String partNumber = "";
    @SerializedName("purchaseorderid")
    private String purchaseOrderId;
    @SerializedName("jobpartid")
    private String jobPartId;
    @SerializedName("jobnumber")
    private String jobNumber;
    @SerializedName("fulfillmentid")
    private String fulfillmentId;
    /**
     * Same default rule as partNumber: "" when the key is missing, null only if the JSON sends
     * null.
     */
    @SerializedName("quantity")
    private String quantity = "";
    @SerializedName("settingspartid")
    private String settingsPartId;
    /**
     * Primitive int, so it reads 0 when the key is absent, and an explicit JSON null leaves it
     * unchanged.
     */
    @SerializedName("position")
    private int position;
    @SerializedName("shippingdate")
    private String shippingDate;
    /**
     * Read from the "isChecked" key and defaulting to false. As a boxed Boolean it can still
     * become null, through JSON null or setChecked(null), so unboxing getChecked() in a condition
     * may throw.
     */
    @SerializedName("isChecked")
    private Boolean checked = Boolean.valueOf(false);

    public Boolean getChecked() {
        return checked;
    }

    public String getFulfillmentid() {
        return fulfillmentId;
    }

    public String getJobnumber() {
        return jobNumber;
    }

    public String getJobpartid() {
        return jobPartId;
    }

    public String getPartname() {
        return partName;
    }

    public String getPartnumber() {
        return partNumber;
    }

    public String getPodetailID() {
        return podetailId;
    }

    public int getPosition() {
        return position;
    }

    public String getPurchaseorderid() {
        return purchaseOrderId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSettingspartid() {
        return settingsPartId;
    }

    public String getShippingdate() {
        return shippingDate;
    }

    public BranchWorkaddress getWorkaddress() {
        return workaddress;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setFulfillmentid(String fulfillmentid) {
        this.fulfillmentId = fulfillmentid;
    }

    public void setJobnumber(String jobnumber) {
        this.jobNumber = jobnumber;
    }

    public void setJobpartid(String jobpartid) {
        this.jobPartId = jobpartid;
    }

    public void setPartname(String partname) {
        this.partName = partname;
    }

    public void setPartnumber(String partnumber) {
        this.partNumber = partnumber;
    }

    public void setPodetailID(String podetailID) {
        this.podetailId = podetailID;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPurchaseorderid(String purchaseorderid) {
        this.purchaseOrderId = purchaseorderid;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSettingspartid(String settingspartid) {
        this.settingsPartId = settingspartid;
    }

    public void setShippingdate(String shippingdate) {
        this.shippingDate = shippingdate;
    }

    public void setWorkaddress(BranchWorkaddress workaddress) {
        this.workaddress = workaddress;
    }
}

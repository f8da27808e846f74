/*
 * Holds one row combining fulfillment, job, part and purchase order identifiers with a shipping
 * date, a quantity and a multi-line address, all filled by Gson from the JSON keys named on each
 * field. Most values are kept as strings. The exceptions are position, an int, and isChecked, a
 * Boolean that defaults to false. Getters and setters read and write the stored values with no
 * conversion or validation.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class Workaddress {

    /**
     * Every identifier, including podetailID and settingspartid, is kept as the string from the
     * payload, and a missing key leaves it null.
     */
    @SerializedName("fulfillmentid")
    private String fulfillmentid;
    @SerializedName("jobpartid")
    private String jobpartid;
    @SerializedName("jobnumber")
    private String jobnumber;
    @SerializedName("partname")
    private String partname;
    @SerializedName("purchaseorderid")
    private String purchaseorderid;
    @SerializedName("shippingdate")
    private String shippingdate;
    @SerializedName("partnumber")
    private String partnumber;
    @SerializedName("settingspartid")
    private String settingspartid;
    @SerializedName("podetailID")
    private String podetailID;
    @SerializedName("quantity")
    private String quantity;
    /**
     * The address is split across the name, three address lines, town, county and postcode. Each
     * is read from its own key, and any of them may be null.
     */
    @SerializedName("wname")
    private String wname;
    @SerializedName("waddressline1")
    private String waddressline1;
    @SerializedName("waddressline2")
    private String waddressline2;
    @SerializedName("waddressline3")
    private String waddressline3;
    @SerializedName("wtown")
    private String wtown;
    @SerializedName("wcounty")
    private String wcounty;
    @SerializedName("wpostcode")
    private String wpostcode;
    /**
     * An int, so an absent "position" key reads as 0.
     */
    @SerializedName("position")
    private int position;
    /**
     * Gson builds this class through its no-argument constructor, so the initializer runs. The
     * field stays false when the JSON has no "isChecked" key, and it can become null only if the
     * key is present with a null value or null is passed to setChecked.
     */
    @SerializedName("isChecked")
    private Boolean isChecked = false;


    public Boolean getChecked() {
        return isChecked;
    }

    public String getFulfillmentid() {
        return fulfillmentid;
    }

    public String getJobnumber() {
        return jobnumber;
    }

    public String getJobpartid() {
        return jobpartid;
    }

    public String getPartname() {
        return partname;
    }

    public String getPartnumber() {
        return partnumber;
    }

    public String getPodetailID() {
        return podetailID;
    }

    public int getPosition() {
        return position;
    }

    public String getPurchaseorderid() {
        return purchaseorderid;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSettingspartid() {
        return settingspartid;
    }

    public String getShippingdate() {
        return shippingdate;
    }

    public String getWaddressline1() {
        return waddressline1;
    }

    public String getWaddressline2() {
        return waddressline2;
    }

    public String getWaddressline3() {
        return waddressline3;
    }

    public String getWcounty() {
        return wcounty;
    }

    public String getWname() {
        return wname;
    }

    public String getWpostcode() {
        return wpostcode;
    }

    public String getWtown() {
        return wtown;
    }

    /**
     * Assigns the argument directly, so passing null replaces the false default, and getChecked
     * then returns null.
     */
    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public void setFulfillmentid(String fulfillmentid) {
        this.fulfillmentid = fulfillmentid;
    }

    public void setJobnumber(String jobnumber) {
        this.jobnumber = jobnumber;
    }

    public void setJobpartid(String jobpartid) {
        this.jobpartid = jobpartid;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public void setPodetailID(String podetailID) {
        this.podetailID = podetailID;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPurchaseorderid(String purchaseorderid) {
        this.purchaseorderid = purchaseorderid;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSettingspartid(String settingspartid) {
        this.settingspartid = settingspartid;
    }

    public void setShippingdate(String shippingdate) {
        this.shippingdate = shippingdate;
    }

    public void setWaddressline1(String waddressline1) {
        this.waddressline1 = waddressline1;
    }

    public void setWaddressline2(String waddressline2) {
        this.waddressline2 = waddressline2;
    }

    public void setWaddressline3(String waddressline3) {
        this.waddressline3 = waddressline3;
    }

    public void setWcounty(String wcounty) {
        this.wcounty = wcounty;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public void setWpostcode(String wpostcode) {
        this.wpostcode = wpostcode;
    }

    public void setWtown(String wtown) {
        this.wtown = wtown;
    }
}

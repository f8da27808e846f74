/*
 * Models a purchase order lookup response that Gson fills from JSON. The top level carries a list
 * of orders, each order carries header values and its own list of line details, and the getters
 * and setters give plain access to the stored values. Money, quantity and rate values stay as
 * strings, while the order id, part id and detail id are Java ints. A list whose key is missing
 * stays null, and a missing int key reads as 0.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseorderDetailsResponse {
    /**
     * Filled from the "purchaseOrder" key. It is null if the key is absent and empty if the JSON
     * array is empty, so callers must check for both.
     */
    @SerializedName("purchaseOrder")private List<PurchaseOrder> purchaseOrder;

    public List<PurchaseOrder> getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(List<PurchaseOrder> purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    /**
     * An order header with its line items nested in details. It is a non-static inner class, so
     * creating one in code needs an enclosing PurchaseorderDetailsResponse instance.
     */
    public class PurchaseOrder{
        /**
         * A primitive int, so an absent "id" key reads as 0 rather than null, and 0 cannot be told
         * apart from a real id of 0.
         */
        @SerializedName("id")private int id;
        @SerializedName("date")private String date;
        @SerializedName("description")private String description;
        @SerializedName("jobid")private String jobid;
        @SerializedName("podCount")private String podCount;
        @SerializedName("ponumber")private String ponumber;
        @SerializedName("status")private String status;
        @SerializedName("total")private String total;
        @SerializedName("vatType")private String vatType;
        /**
         * Holds the order's lines from the nested "details" array. It may be null when that key is
         * missing.
         */
        @SerializedName("details")private List<Details> details;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public List<Details> getDetails() {
            return details;
        }

        public int getId() {
            return id;
        }

        public String getJobid() {
            return jobid;
        }

        public String getPodCount() {
            return podCount;
        }

        public String getPonumber() {
            return ponumber;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal() {
            return total;
        }

        public String getVatType() {
            return vatType;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDetails(List<Details> details) {
            this.details = details;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJobid(String jobid) {
            this.jobid = jobid;
        }

        public void setPodCount(String podCount) {
            this.podCount = podCount;
        }

        public void setPonumber(String ponumber) {
            this.ponumber = ponumber;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setVatType(String vatType) {
            this.vatType = vatType;
        }
    }

    /**
     * One line of an order. It is declared at the outer class level beside PurchaseOrder, not
     * inside it, and is non-static, so it also needs an enclosing response instance when built by
     * hand.
     */
    public class Details{
        /**
         * Both ids are ints and default to 0 when their keys are absent. The part name, prices,
         * tax and shipping values remain text.
         */
        @SerializedName("partId")private int partId;
        @SerializedName("partName")private String partName;
        @SerializedName("purchaseOrderDetailId")private int purchaseOrderDetailId;
        @SerializedName("quantity")private String quantity;
        @SerializedName("settingsNominalcodeid")private String settingsNominalcodeid;
        @SerializedName("unitprice")private String unitprice;
        @SerializedName("vatrate")private String vatrate;
        @SerializedName("nominalDescription")private String nominalDescription;
        @SerializedName("shippingbranch")private String shippingbranch;
        @SerializedName("shippingdate")private String shippingdate;
        @SerializedName("shippingmethod")private String shippingmethod;
        @SerializedName("tax")private String tax;
        /**
         * This "total" belongs to one line and is separate from PurchaseOrder's "total". Nothing
         * here sums the lines into the order total.
         */
        @SerializedName("total")private String total;
        @SerializedName("saleprice")private String saleprice;


        public String getNominalDescription() {
            return nominalDescription;
        }

        public int getPartId() {
            return partId;
        }

        public String getPartName() {
            return partName;
        }

        public int getPurchaseOrderDetailId() {
            return purchaseOrderDetailId;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public String getSettingsNominalcodeid() {
            return settingsNominalcodeid;
        }

        public String getShippingbranch() {
            return shippingbranch;
        }

        public String getShippingdate() {
            return shippingdate;
        }

        public String getShippingmethod() {
            return shippingmethod;
        }

        public String getTax() {
            return tax;
        }

        public String getTotal() {
            return total;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public String getVatrate() {
            return vatrate;
        }

        public void setNominalDescription(String nominalDescription) {
            this.nominalDescription = nominalDescription;
        }

        public void setPartId(int partId) {
            this.partId = partId;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public void setPurchaseOrderDetailId(int purchaseOrderDetailId) {
            this.purchaseOrderDetailId = purchaseOrderDetailId;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setSaleprice(String saleprice) {
            this.saleprice = saleprice;
        }

        public void setSettingsNominalcodeid(String settingsNominalcodeid) {
            this.settingsNominalcodeid = settingsNominalcodeid;
        }

        public void setShippingbranch(String shippingbranch) {
            this.shippingbranch = shippingbranch;
        }

        public void setShippingdate(String shippingdate) {
            this.shippingdate = shippingdate;
        }

        public void setShippingmethod(String shippingmethod) {
            this.shippingmethod = shippingmethod;
        }

        public void setTax(String tax) {
            this.tax = tax;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public void setVatrate(String vatrate) {
            this.vatrate = vatrate;
        }
    }
}

/*
 * Holds one part line of a job as delivered in a JSON response and filled by Gson, which matches
 * each field to the JSON key named in its @SerializedName annotation. Nearly every value,
 * including quantities, prices and ids, is kept as the raw string from the payload, and no
 * arithmetic happens here. Two getters substitute defaults on read: getDelivery_method turns null
 * into 0, and getStock_location_id turns null or empty into "0". The setters store values exactly
 * as given, so those defaults apply only when the value is read back.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class Parts {

    /**
     * Gson assigns a field only when its key appears in the JSON, so any key the response omits
     * leaves that field null.
     */
    @SerializedName("created_by") private String created_by;
    @SerializedName("created_on") private String created_on;
    @SerializedName("delivery_date") private String delivery_date;
    @SerializedName("delivery_location") private String delivery_location;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON token: a string arrives as
     * String, a number as Double, and an object as a map.
     */
    @SerializedName("delivery_method") private Object delivery_method;
    @SerializedName("engineer") private String engineer;
    @SerializedName("fulfillment_type") private String fulfillment_type;
    @SerializedName("fulfillreference") private String fulfillreference;
    @SerializedName("fulfilltype") private String fulfilltype;
    @SerializedName("id") private String id;
    @SerializedName("installed_date") private String installed_date;
    @SerializedName("jobid") private String jobid;
    @SerializedName("mark_up") private String mark_up;
    @SerializedName("mpn") private String mpn;
    @SerializedName("part") private String part;
    @SerializedName("partid") private String partid;
    @SerializedName("partviewstatus") private String partviewstatus;
    /**
     * The three quantity fields come from three separate keys and are filled independently.
     * Nothing here checks that they agree, and each stays text until a caller parses it.
     */
    @SerializedName("quantity") private String quantity;
    @SerializedName("quantity_requested") private String quantity_requested;
    @SerializedName("requestquantity") private String requestquantity;
    @SerializedName("settingpart_uuid") private String settingpart_uuid;
    /**
     * Typed as Object like delivery_method, but its getter has no fallback, so a missing key
     * reaches callers as null.
     */
    @SerializedName("settingstaxitemid") private Object settingstaxitemid;
    @SerializedName("status") private String status;
    @SerializedName("stock_location") private String stock_location;
    @SerializedName("stock_location_id") private String stock_location_id;
    /**
     * Totals, profits and unit prices are each copied from their own key. This class never
     * computes a total from a unit price and a quantity, so the values can disagree if the payload
     * does.
     */
    @SerializedName("total_cost_price") private String total_cost_price;
    @SerializedName("total_profit") private String total_profit;
    @SerializedName("total_sales_price") private String total_sales_price;
    @SerializedName("unit_cost_price") private String unit_cost_price;
    @SerializedName("unit_profit") private String unit_profit;
    @SerializedName("unit_sales_price") private String unit_sales_price;
    @SerializedName("uuid") private String uuid;
    @SerializedName("vat") private String vat;

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getDelivery_location() {
        return delivery_location;
    }

    /**
     * Returns an autoboxed Integer 0 when the key was absent or null, so callers never get null
     * here. If the JSON held the number 2, Gson stored a Double, so the result is 2.0, not an
     * Integer.
     */
    public Object getDelivery_method() {
        if (delivery_method==null){
            return 0;
        }
        return delivery_method;
    }

    public String getEngineer() {
        return engineer;
    }

    public String getFulfillment_type() {
        return fulfillment_type;
    }

    public String getFulfillreference() {
        return fulfillreference;
    }

    public String getFulfilltype() {
        return fulfilltype;
    }

    public String getId() {
        return id;
    }

    public String getInstalled_date() {
        return installed_date;
    }

    public String getJobid() {
        return jobid;
    }

    public String getMark_up() {
        return mark_up;
    }

    public String getMpn() {
        return mpn;
    }

    public String getPart() {
        return part;
    }

    public String getPartid() {
        return partid;
    }

    public String getPartviewstatus() {
        return partviewstatus;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantity_requested() {
        return quantity_requested;
    }

    public String getRequestquantity() {
        return requestquantity;
    }

    public String getSettingpart_uuid() {
        return settingpart_uuid;
    }

    /**
     * Returns whatever Gson stored, with no default, so callers must handle null.
     */
    public Object getSettingstaxitemid() {
        return settingstaxitemid;
    }

    public String getStatus() {
        return status;
    }

    public String getStock_location() {
        return stock_location;
    }

    /**
     * Treats a missing and an empty id the same. With "stock_location_id": "" the result is "0",
     * with the key absent it is also "0", and with "5" it is "5". The null test comes first, so
     * equals is never called on null.
     */
    public String getStock_location_id() {
        if (stock_location_id==null || stock_location_id.equals("")){
            return "0";
        }
        return stock_location_id;
    }

    public String getTotal_cost_price() {
        return total_cost_price;
    }

    public String getTotal_profit() {
        return total_profit;
    }

    public String getTotal_sales_price() {
        return total_sales_price;
    }

    public String getUnit_cost_price() {
        return unit_cost_price;
    }

    public String getUnit_profit() {
        return unit_profit;
    }

    public String getUnit_sales_price() {
        return unit_sales_price;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVat() {
        return vat;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setDelivery_location(String delivery_location) {
        this.delivery_location = delivery_location;
    }

    /**
     * Stores the argument unchanged, including null. The fallback to 0 happens only in the getter.
     */
    public void setDelivery_method(Object delivery_method) {
        this.delivery_method = delivery_method;
    }

    public void setEngineer(String engineer) {
        this.engineer = engineer;
    }

    public void setFulfillment_type(String fulfillment_type) {
        this.fulfillment_type = fulfillment_type;
    }

    public void setFulfillreference(String fulfillreference) {
        this.fulfillreference = fulfillreference;
    }

    public void setFulfilltype(String fulfilltype) {
        this.fulfilltype = fulfilltype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstalled_date(String installed_date) {
        this.installed_date = installed_date;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public void setMark_up(String mark_up) {
        this.mark_up = mark_up;
    }

    public void setMpn(String mpn) {
        this.mpn = mpn;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public void setPartviewstatus(String partviewstatus) {
        this.partviewstatus = partviewstatus;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantity_requested(String quantity_requested) {
        this.quantity_requested = quantity_requested;
    }

    public void setRequestquantity(String requestquantity) {
        this.requestquantity = requestquantity;
    }

    public void setSettingpart_uuid(String settingpart_uuid) {
        this.settingpart_uuid = settingpart_uuid;
    }

    public void setSettingstaxitemid(Object settingstaxitemid) {
        this.settingstaxitemid = settingstaxitemid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStock_location(String stock_location) {
        this.stock_location = stock_location;
    }

    /**
     * An empty or null argument is kept as given. getStock_location_id maps it to "0" when it is
     * read.
     */
    public void setStock_location_id(String stock_location_id) {
        this.stock_location_id = stock_location_id;
    }

    public void setTotal_cost_price(String total_cost_price) {
        this.total_cost_price = total_cost_price;
    }

    public void setTotal_profit(String total_profit) {
        this.total_profit = total_profit;
    }

    public void setTotal_sales_price(String total_sales_price) {
        this.total_sales_price = total_sales_price;
    }

    public void setUnit_cost_price(String unit_cost_price) {
        this.unit_cost_price = unit_cost_price;
    }

    public void setUnit_profit(String unit_profit) {
        this.unit_profit = unit_profit;
    }

    public void setUnit_sales_price(String unit_sales_price) {
        this.unit_sales_price = unit_sales_price;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }
}

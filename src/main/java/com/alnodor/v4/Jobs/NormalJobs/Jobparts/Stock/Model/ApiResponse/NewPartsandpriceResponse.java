/*
 * Holds a part-and-price record that Gson parses from a response. Numeric values such as price,
 * markUp, vat and taxItemId arrive as strings and are returned unparsed. id and type are ints that
 * read 0 when their keys are absent. getTaxItemId is the only getter that supplies a default.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class NewPartsandpriceResponse {
    @SerializedName("defaultInstallTime")
    private String defaultInstallTime;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private int id;

    @SerializedName("manufacturePartNumber")
    private String manufacturePartNumber ;

    @SerializedName("markUp")
    private String markUp;

    @SerializedName("price")
    private String price;

    @SerializedName("taxItemId")
    private String taxItemId ;

    @SerializedName("type")
    private int type;

    @SerializedName("vat")
    private String vat;

    public String getDefaultInstallTime() {
        return defaultInstallTime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getManufacturePartNumber() {
        return manufacturePartNumber;
    }

    public String getMarkUp() {
        return markUp;
    }

    /**
     * Returned as text, so callers parse it themselves; a null or non-numeric value is passed
     * through unchanged.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Returns "1" when the response had no taxItemId, so callers always get a non-null string.
     * Calling setTaxItemId(null) brings this default back.
     */
    public String getTaxItemId() {
        return taxItemId == null ? "1" : taxItemId;
    }

    public int getType() {
        return type;
    }

    public String getVat() {
        return vat;
    }

    public void setDefaultInstallTime(String defaultInstallTime) {
        this.defaultInstallTime = defaultInstallTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setManufacturePartNumber(String manufacturePartNumber) {
        this.manufacturePartNumber = manufacturePartNumber;
    }

    public void setMarkUp(String markUp) {
        this.markUp = markUp;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTaxItemId(String taxItemId) {
        this.taxItemId = taxItemId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }
}

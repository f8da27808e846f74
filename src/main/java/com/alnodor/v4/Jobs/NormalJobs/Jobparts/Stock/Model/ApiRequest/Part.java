/*
 * Job-part payload wrapped by JobpartRequest, holding part id, quantity, unit cost, markup, either
 * a VAT rate or a tax item id, uuid and status under lowercase JSON keys. markup and vatrate are
 * strings, while quantity and unitcost are numbers.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.google.gson.annotations.SerializedName;

public class Part {
    @SerializedName("partid")
    public Integer partid;
    @SerializedName("quantity")
    public Double quantity;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("unitcost")
    public Double unitcost;
    @SerializedName("markup")
    public String markup;
    @SerializedName("vatrate")
    public String vatrate;
    @SerializedName("taxItemId")
    public Integer taxItemId;
    @SerializedName("partstatus")
    public String partstatus;

    public Part(Integer partid, Double quantity, Double unitcost, String markup, String vatrate, String uuid, String partstatus, Integer taxItemId, boolean isTaxItemUpdateAPI, boolean isOnline) {
        this.partid = partid;
        this.quantity = quantity;
        this.uuid = uuid;
        this.unitcost = unitcost;
        this.markup = markup;
        // isTaxItemUpdateAPI picks which tax field is filled. When it is false, only vatrate is
        // set and taxItemId stays null; when it is true, only taxItemId is set and vatrate stays
        // null. For example, taxItemId 3 with the flag true gives taxItemId 3 and vatrate null.
        if (!isTaxItemUpdateAPI)
            this.vatrate = vatrate;
        else
            this.taxItemId = taxItemId;
        this.partstatus = partstatus;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public Integer getPartid() {
        return partid;
    }

    public void setPartid(Integer partid) {
        this.partid = partid;
    }

    public String getPartstatus() {
        return partstatus;
    }

    public void setPartstatus(String partstatus) {
        this.partstatus = partstatus;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Integer getTaxItemId() {
        return taxItemId;
    }

    public void setTaxItemId(Integer taxItemId) {
        this.taxItemId = taxItemId;
    }

    public Double getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(Double unitcost) {
        this.unitcost = unitcost;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVatrate() {
        return vatrate;
    }

    public void setVatrate(String vatrate) {
        this.vatrate = vatrate;
    }
}

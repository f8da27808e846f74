/*
 * Carries one part-and-price record as a request body that Gson serializes, with JSON keys set by
 * the SerializedName annotations. The two constructors store tax differently. The first chooses
 * between a vat string and a taxItemId according to a flag. The second has no vat at all and sets
 * taxItemId only when it is nonzero. Under Gson's default settings, null fields are left out of
 * the JSON, so the constructor used decides which tax key the request carries. getInstalltime and
 * the settings-id getters return an empty string in place of null.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest;

import com.alnodor.v4.Database.DBHelper;

import com.google.gson.annotations.SerializedName;

public class PartsandPrice {

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public Double price;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("markup")
    public Double markup;


    /**
     * Holds the vat value as text. The first constructor stores it re-formatted through Double,
     * and the second constructor never sets it.
     */
    @SerializedName("vat")
    public String vat;

    @SerializedName("parttype")
    public Integer parttype;

    @SerializedName("manufacturepartnumber")
    public String manufacturepartnumber;

    @SerializedName("installtime")
    public String installtime;

    @SerializedName("settingsAppliancetypesid")
    public String settingsAppliancetypesid;

    @SerializedName("settingsFuelTypesid")
    public String settingsFuelTypesid;

    @SerializedName("settingsIndustryid")
    public String settingsIndustryid;

    @SerializedName("settingsMakesid")
    public String settingsMakesid;

    @SerializedName("settingsModelsid")
    public String settingsModelsid;

    @SerializedName("settingsSubcategoryid")
    public String settingsSubcategoryid;

    /**
     * The first constructor sets this only when istaxItemId is true, and the second only when the
     * value is nonzero; otherwise it stays null.
     */
    @SerializedName("taxItemId")
    public Integer taxItemId;

    /**
     * The arguments are not in field order: manufacturepartnumber comes second and price third, so
     * callers must match this signature exactly. The final flag selects which tax field is filled.
     */
    public PartsandPrice(String description, String manufacturepartnumber, Double price, Integer parttype, String uuid, Double markup, String vat, String installtime, String settingsAppliancetypesid, String settingsFuelTypesid, String settingsIndustryid, String settingsMakesid, String settingsModelsid, String settingsSubcategoryid, Integer taxItemId, boolean istaxItemId) {
        this.description = description;
        this.price = price;
        this.uuid = uuid;
        this.markup = markup;
        this.parttype = parttype;
        // With istaxItemId false and a non-empty vat, the text is parsed and printed again, so
        // "20" becomes "20.0", and non-numeric text throws NumberFormatException out of this
        // constructor. With the flag true, taxItemId is stored and vat stays null. With the flag
        // false and an empty vat, both stay null.
        if (!istaxItemId && !DBHelper.nullToEmpty(vat).equals(""))
            this.vat = String.valueOf(Double.parseDouble(vat));
        else if (istaxItemId) {
            this.taxItemId = taxItemId;
        }
        this.manufacturepartnumber = manufacturepartnumber;
        this.installtime = installtime;
        this.settingsAppliancetypesid = settingsAppliancetypesid;
        this.settingsFuelTypesid = settingsFuelTypesid;
        this.settingsIndustryid = settingsIndustryid;
        this.settingsMakesid = settingsMakesid;
        this.settingsModelsid = settingsModelsid;
        this.settingsSubcategoryid = settingsSubcategoryid;
    }

    /**
     * This constructor has no vat parameter, so objects built here never carry vat.
     */
    public PartsandPrice(String description, String manufacturepartnumber, Double price, Integer parttype, String uuid, Double markup, String installtime, String settingsAppliancetypesid, String settingsFuelTypesid, String settingsIndustryid, String settingsMakesid, String settingsModelsid, String settingsSubcategoryid, Integer taxItemId) {
        this.description = description;
        this.price = price;
        this.uuid = uuid;
        this.markup = markup;
        this.parttype = parttype;
        this.manufacturepartnumber = manufacturepartnumber;
        this.installtime = installtime;
        this.settingsAppliancetypesid = settingsAppliancetypesid;
        this.settingsFuelTypesid = settingsFuelTypesid;
        this.settingsIndustryid = settingsIndustryid;
        this.settingsMakesid = settingsMakesid;
        this.settingsModelsid = settingsModelsid;
        this.settingsSubcategoryid = settingsSubcategoryid;
        // The comparison unboxes taxItemId, so it must not be null. A value of 0 leaves the field
        // null, so the key is dropped from the JSON.
        if (taxItemId != 0)
            this.taxItemId = taxItemId;
    }

    public Integer getTaxItemId() {
        return taxItemId;
    }

    public void setTaxItemId(Integer taxItemId) {
        this.taxItemId = taxItemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns an empty string rather than null. setInstalltime still stores null as given, so the
     * field itself may be null.
     */
    public String getInstalltime() {
        return installtime == null ? "" : installtime;
    }

    public void setInstalltime(String installtime) {
        this.installtime = installtime;
    }

    public String getManufacturepartnumber() {
        return manufacturepartnumber;
    }

    public void setManufacturepartnumber(String manufacturepartnumber) {
        this.manufacturepartnumber = manufacturepartnumber;
    }

    public Double getMarkup() {
        return markup;
    }

    public void setMarkup(Double markup) {
        this.markup = markup;
    }

    public Integer getParttype() {
        return parttype;
    }

    public void setParttype(Integer parttype) {
        this.parttype = parttype;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * This getter and the other settings getters below return an empty string for a null field,
     * while their setters store null unchanged.
     */
    public String getSettingsAppliancetypesid() {
        return settingsAppliancetypesid == null ? "" : settingsAppliancetypesid;
    }

    public void setSettingsAppliancetypesid(String settingsAppliancetypesid) {
        this.settingsAppliancetypesid = settingsAppliancetypesid;
    }

    public String getSettingsFuelTypesid() {
        return settingsFuelTypesid == null ? "" : settingsFuelTypesid;
    }

    public void setSettingsFuelTypesid(String settingsFuelTypesid) {
        this.settingsFuelTypesid = settingsFuelTypesid;
    }

    public String getSettingsIndustryid() {
        return settingsIndustryid == null ? "" : settingsIndustryid;
    }

    public void setSettingsIndustryid(String settingsIndustryid) {
        this.settingsIndustryid = settingsIndustryid;
    }

    public String getSettingsMakesid() {
        return settingsMakesid == null ? "" : settingsMakesid;
    }

    public void setSettingsMakesid(String settingsMakesid) {
        this.settingsMakesid = settingsMakesid;
    }

    public String getSettingsModelsid() {
        return settingsModelsid == null ? "" : settingsModelsid;
    }

    public void setSettingsModelsid(String settingsModelsid) {
        this.settingsModelsid = settingsModelsid;
    }

    public String getSettingsSubcategoryid() {
        return settingsSubcategoryid == null ? "" : settingsSubcategoryid;
    }

    public void setSettingsSubcategoryid(String settingsSubcategoryid) {
        this.settingsSubcategoryid = settingsSubcategoryid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the raw field, which is null whenever no vat was stored.
     */
    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

}

/*
 * Holds one stock part that Gson parses from a response: identity fields, category, image,
 * barcode, location, stock figures and a list of reservation details. Stock counts arrive as
 * strings and are kept that way, so callers must parse them before doing arithmetic. Most getters
 * return the field as stored, but getPartnumber replaces null with an empty string.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentParts {

    @SerializedName("BalanceAvailable")
    private String BalanceAvailable;

    @SerializedName("description")
    private String description;

    /**
     * Bound to the lowercase "location" key. The capitalised "Location" key further down fills a
     * separate field, which getroomLocation reads.
     */
    @SerializedName("location")
    private String location;
    /**
     * A primitive int, so it reads as 0 when the key is absent.
     */
    @SerializedName("LocationId")
    private int locationId;

    /**
     * Starts as an empty string so it stays empty, not null, when the response has no partBarcode
     * key. An explicit JSON null still overwrites it.
     */
    @SerializedName("partBarcode")
    private String partBarcode = "";

    @SerializedName("PartCategory")
    private String partCategory;
    /**
     * The keys "partID" and "partId" differ only in case and fill two separate fields, a String
     * here and an Integer below, which need not agree.
     */
    @SerializedName("partID")
    private String partID;

    @SerializedName("partId")
    private Integer partId;

    @SerializedName("partImageUrl")
    private String partImageUrl;

    @SerializedName("PartSubcategory")
    private String partSubCategory;

    @SerializedName("part_uuid")
    private String part_uuid;

    @SerializedName("Partnumber")
    private String partnumber;

    /**
     * Null when the key is absent, because Gson does not create an empty list in its place.
     */
    @SerializedName("reservedDetails")
    private List<ReservedDetails> reservedDetails;


    @SerializedName("ReservedStock")
    private String ReservedStock;



    @SerializedName("TotalStock")
    private String TotalStock;

    @SerializedName("Location")
    private String Location;

    public String getBalanceAvailable() {
        return BalanceAvailable;
    }

    /**
     * Returns the field bound to "Location", not the lowercase "location" that getLocation
     * returns.
     */
    public String getroomLocation() {
        return Location;
    }

    public void setroomLocation(String Location) {
        this.Location = Location;
    }


    public String getTotalStock() {
        return TotalStock;
    }

    public void setTotalStock(String TotalStock) {
        this.TotalStock = TotalStock;
    }


    public String getReservedStock() {
        return ReservedStock;
    }

    public void setReservedStock(String ReservedStock) {
        this.ReservedStock = ReservedStock;
    }

    public String getDescription() {
        return description;
    }
    public String getLocation() {
        return location;
    }
    public int getLocationId() {
        return locationId;
    }
    public String getPartBarcode() {
        return partBarcode;
    }
    public String getPartCategory() {
        return partCategory;
    }
    public String getPartID() {
        return partID;
    }
    public Integer getPartId() {
        return partId;
    }
    public String getPartImageUrl() {
        return partImageUrl;
    }
    public String getPartSubCategory() {
        return partSubCategory;
    }
    public String getPart_uuid() {
        return part_uuid;
    }

    /**
     * Turns null into an empty string, so callers can compare or display the part number without a
     * null check.
     */
    public String getPartnumber() {
        return partnumber == null ? "" : partnumber;
    }

    public List<ReservedDetails> getReservedDetails() {
        return reservedDetails;
    }

    public void setBalanceAvailable(String balanceAvailable) {
        BalanceAvailable = balanceAvailable;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }
    public void setPartBarcode(String partBarcode) {
        this.partBarcode = partBarcode;
    }
    public void setPartCategory(String partCategory) {
        this.partCategory = partCategory;
    }
    public void setPartID(String partID) {
        this.partID = partID;
    }
    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public void setPartImageUrl(String partImageUrl) {
        this.partImageUrl = partImageUrl;
    }

    public void setPartSubCategory(String partSubCategory) {
        this.partSubCategory = partSubCategory;
    }

    public void setPart_uuid(String part_uuid) {
        this.part_uuid = part_uuid;
    }

    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public void setReservedDetails(List<ReservedDetails> reservedDetails) {
        this.reservedDetails = reservedDetails;
    }

}

/*
 * One stock location inside Stock.locations, with its id and name as strings and the Parts to pick
 * from it, all filled by Gson from the listed keys.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Locations {
    @SerializedName("locationname")
    private String locationName;
    /**
     * Null rather than empty when the JSON has no parts key, so callers iterating it must check.
     */
    @SerializedName("parts")
    private List<Parts> parts;
    @SerializedName("stocklocationid")
    private String stockLocationId;

    public String getLocationname() {
        return locationName;
    }

    public List<Parts> getParts() {
        return parts;
    }

    public String getStocklocationid() {
        return stockLocationId;
    }

    public void setLocationname(String locationname) {
        this.locationName = locationname;
    }

    public void setParts(List<Parts> parts) {
        this.parts = parts;
    }

    public void setStocklocationid(String stocklocationid) {
        this.stockLocationId = stocklocationid;
    }
}

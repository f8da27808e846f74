/*
 * Wraps the stock side of a Dates bucket as a list of Locations read from the "locations" key,
 * null when that key is absent.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stock {
    @SerializedName("locations")
    private List<Locations> locations;

    public List<Locations> getLocations() {
        return locations;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }
}

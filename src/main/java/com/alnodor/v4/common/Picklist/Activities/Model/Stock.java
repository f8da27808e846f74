package com.alnodor.v4.common.Picklist.Activities.Model;

import e.e.e.x.c_2;

import java.util.List;

/**
 * Groups part lines by stock location, as held in Dates.stock.
 */
public class Stock {
    @c_2("locations")
    private List<Locations> locations;

    public List<Locations> getLocations() {
        return locations;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }
}

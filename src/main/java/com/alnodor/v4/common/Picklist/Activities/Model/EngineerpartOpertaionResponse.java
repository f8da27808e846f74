package com.alnodor.v4.common.Picklist.Activities.Model;

import e.e.e.x.c_2;

import java.util.List;

/**
 * Top-level response: part operations grouped by date, one Dates entry each.
 */
public class EngineerpartOpertaionResponse {
    @c_2("dates")
    private List<Dates> dates;

    public List<Dates> getDates() {
        return dates;
    }

    public void setDates(List<Dates> dates) {
        this.dates = dates;
    }
}

/*
 * Top-level Gson model whose only content is the list of Dates buckets read from the "dates" key;
 * the list stays null when the key is missing.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EngineerpartOpertaionResponse {
    @SerializedName("dates")
    private List<Dates> dates;

    public List<Dates> getDates() {
        return dates;
    }

    public void setDates(List<Dates> dates) {
        this.dates = dates;
    }
}

/*
 * Gson-filled wrapper that exposes the "currentParts" JSON array as a list, which is null when
 * that key is absent.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockPartLists {
    @SerializedName("currentParts")private List<CurrentParts> currentParts;

    public List<CurrentParts> getCurrentParts() {
        return currentParts;
    }

    public void setCurrentParts(List<CurrentParts> currentParts) {
        this.currentParts = currentParts;
    }
}

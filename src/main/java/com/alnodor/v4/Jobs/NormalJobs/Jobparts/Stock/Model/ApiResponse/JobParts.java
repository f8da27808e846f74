package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The parts of a job as the server lists them (GET .../jobs/{id}/jobparts).
 */
public class JobParts {
    /**
     * Stays null when the response has no "parts" key, so callers must check before iterating.
     */
    @SerializedName("parts") private List<Parts> parts;

    public List<Parts> getParts() {
        return parts;
    }

    public void setParts(List<Parts> parts) {
        this.parts = parts;
    }
}

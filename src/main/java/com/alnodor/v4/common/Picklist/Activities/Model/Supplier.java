/*
 * Wraps the supplier side of a Dates bucket as a list of Branch entries read from the singular
 * "branch" key.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Supplier {
    @SerializedName("branch")
    private List<Branch> branch;

    public List<Branch> getBranch() {
        return branch;
    }

    public void setBranch(List<Branch> branch) {
        this.branch = branch;
    }
}

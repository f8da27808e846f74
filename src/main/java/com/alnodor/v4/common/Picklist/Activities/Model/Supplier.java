package com.alnodor.v4.common.Picklist.Activities.Model;

import e.e.e.x.c_2;

import java.util.List;

/**
 * Groups part lines by supplier branch, as held in Dates.supplier.
 */
public class Supplier {
    @c_2("branch")
    private List<Branch> branch;

    public List<Branch> getBranch() {
        return branch;
    }

    public void setBranch(List<Branch> branch) {
        this.branch = branch;
    }
}

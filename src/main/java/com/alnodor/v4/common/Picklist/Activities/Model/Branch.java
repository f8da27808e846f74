/*
 * Holds one supplier branch as Gson reads it from JSON, filling the private fields through the
 * @SerializedName keys rather than through the getters and setters. A Branch sits in
 * Supplier.branch and carries its own Parts list, so the tree runs from Dates to Supplier to
 * Branch to Parts.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Branch {
    @SerializedName("branchid")
    private String branchId;
    @SerializedName("branches_name")
    private String branchesName;
    @SerializedName("shippingbranch")
    private String shippingBranch;
    @SerializedName("supplierid")
    private String supplierId;
    @SerializedName("supplier_name")
    private String supplierName;
    @SerializedName("parts")
    private List<Parts> parts;

    /**
     * Accessor names follow the JSON keys while the fields are camelCase; only the annotation
     * value decides which key Gson reads, so renaming a getter or field leaves parsing unchanged.
     */
    public String getBranches_name() {
        return branchesName;
    }

    public String getBranchid() {
        return branchId;
    }

    public List<Parts> getParts() {
        return parts;
    }

    public String getShippingbranch() {
        return shippingBranch;
    }

    public String getSupplier_name() {
        return supplierName;
    }

    public String getSupplierid() {
        return supplierId;
    }

    public void setBranches_name(String branches_name) {
        this.branchesName = branches_name;
    }

    public void setBranchid(String branchid) {
        this.branchId = branchid;
    }

    public void setParts(List<Parts> parts) {
        this.parts = parts;
    }

    public void setShippingbranch(String shippingbranch) {
        this.shippingBranch = shippingbranch;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplierName = supplier_name;
    }

    public void setSupplierid(String supplierid) {
        this.supplierId = supplierid;
    }
}

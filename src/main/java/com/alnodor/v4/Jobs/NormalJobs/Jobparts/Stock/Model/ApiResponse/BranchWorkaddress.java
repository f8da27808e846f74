/*
 * Holds a branch work address that Gson reads from JSON, with one private string per key: three
 * address lines, county, name, postcode and town. Getters return each field exactly as stored, so
 * a key missing from the response yields null rather than an empty string. Callers must handle
 * that before they display or join the values.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class BranchWorkaddress {

    @SerializedName("waddressline1")
    private String waddressline1;

    @SerializedName("waddressline2")
    private String waddressline2;

    @SerializedName("waddressline3")
    private String waddressline3;

    @SerializedName("wcounty")
    private String wcounty;

    @SerializedName("wname")
    private String wname;

    @SerializedName("wpostcode")
    private String wpostcode;

    @SerializedName("wtown")
    private String wtown;

    /**
     * Each getter here is a plain read, and no address part is trimmed, joined or given a default
     * value.
     */
    public String getWaddressline1() {
        return waddressline1;
    }

    public String getWaddressline2() {
        return waddressline2;
    }

    public String getWaddressline3() {
        return waddressline3;
    }

    public String getWcounty() {
        return wcounty;
    }

    public String getWname() {
        return wname;
    }

    public String getWpostcode() {
        return wpostcode;
    }

    public String getWtown() {
        return wtown;
    }

    public void setWaddressline1(String waddressline1) {
        this.waddressline1 = waddressline1;
    }

    public void setWaddressline2(String waddressline2) {
        this.waddressline2 = waddressline2;
    }

    public void setWaddressline3(String waddressline3) {
        this.waddressline3 = waddressline3;
    }

    public void setWcounty(String wcounty) {
        this.wcounty = wcounty;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public void setWpostcode(String wpostcode) {
        this.wpostcode = wpostcode;
    }

    public void setWtown(String wtown) {
        this.wtown = wtown;
    }

}

/*
 * Gson model of one note-type communication: its id, title and text, three yes-or-no flags, the
 * creating user, a creation time string, and job and property ids. With no explicit constructor,
 * Gson builds it through the default one, so fields whose keys are missing keep Java defaults of
 * 0, false or null.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class Notes {
    /**
     * Free text; no set of allowed types is checked here.
     */
    @SerializedName("communicationtype")
    private String communicationtype;
    @SerializedName("communicationid")
    private int communicationid;
    @SerializedName("title")
    private String title;
    @SerializedName("note")
    private String note;
    /**
     * The flags are primitive booleans, so a missing key and an explicit false both read as false.
     */
    @SerializedName("important")
    private boolean important;
    @SerializedName("donotworkwithagain")
    private boolean donotworkwithagain;
    @SerializedName("madeavailableonmobile")
    private boolean madeavailableonmobile;
    /**
     * These ids, jobid and propertyid read 0 when absent, so 0 cannot be told apart from a real id
     * of 0; jobid's explicit initializer gives the same value.
     */
    @SerializedName("createdbyuserid")
    private int createdbyuserid;
    @SerializedName("createdbyuserfirstname")
    private String createdbyuserfirstname;
    @SerializedName("createdbyusersurname")
    private String createdbyusersurname;
    /**
     * Kept as the raw JSON string; no date parsing or time zone handling happens here.
     */
    @SerializedName("createdon")
    private String createdon;
    @SerializedName("jobid")
    private int jobid = 0;
    @SerializedName("propertyid")
    private int propertyid;

    public int getCommunicationid() {
        return communicationid;
    }

    public String getCommunicationtype() {
        return communicationtype;
    }

    public String getCreatedbyuserfirstname() {
        return createdbyuserfirstname;
    }

    public int getCreatedbyuserid() {
        return createdbyuserid;
    }

    public String getCreatedbyusersurname() {
        return createdbyusersurname;
    }

    public String getCreatedon() {
        return createdon;
    }

    public boolean getDonotworkwithagain() {
        return donotworkwithagain;
    }

    public boolean getImportant() {
        return important;
    }

    public int getJobid() {
        return jobid;
    }

    public boolean getMadeavailableonmobile() {
        return madeavailableonmobile;
    }

    public String getNote() {
        return note;
    }

    public int getPropertyid() {
        return propertyid;
    }

    public String getTitle() {
        return title;
    }

    public void setCommunicationid(int communicationid) {
        this.communicationid = communicationid;
    }

    public void setCommunicationtype(String communicationtype) {
        this.communicationtype = communicationtype;
    }

    public void setCreatedbyuserfirstname(String createdbyuserfirstname) {
        this.createdbyuserfirstname = createdbyuserfirstname;
    }

    public void setCreatedbyuserid(int createdbyuserid) {
        this.createdbyuserid = createdbyuserid;
    }

    public void setCreatedbyusersurname(String createdbyusersurname) {
        this.createdbyusersurname = createdbyusersurname;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public void setDonotworkwithagain(boolean donotworkwithagain) {
        this.donotworkwithagain = donotworkwithagain;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    /**
     * Setters store values as given, with no range check, so negative ids are accepted.
     */
    public void setJobid(int jobid) {
        this.jobid = jobid;
    }

    public void setMadeavailableonmobile(boolean madeavailableonmobile) {
        this.madeavailableonmobile = madeavailableonmobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPropertyid(int propertyid) {
        this.propertyid = propertyid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

/*
 * Holds one phone-call communication read by Gson from JSON. Each field is bound to a lowercase
 * JSON key through SerializedName, so Java names can be renamed freely but the annotation strings
 * must keep matching the response. It carries ids for the communication, contact, contact
 * telephone, creating user and a settings telephone, plus names, phone number, call type, call
 * notes and a creation time kept as text. A numeric id missing from the JSON stays 0, and a
 * missing string stays null.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class Phone {

    /**
     * Read as an int, so a JSON value with a fraction or beyond int range makes Gson fail parsing
     * rather than truncate the value.
     */
    @SerializedName("communicationid")
    private int communicationid;

    @SerializedName("communicationtype")
    private String communicationtype;

    @SerializedName("contactid")
    private int contactid;

    @SerializedName("contactsurname")
    private String contactsurname;

    @SerializedName("contacttelephoneid")
    private int contacttelephoneid;

    /**
     * The key is "createbyuserid", while the name keys below use "createdby"; each annotation
     * string must match the JSON key exactly, spelling included.
     */
    @SerializedName("createbyuserid")
    private int createbyuserid;

    @SerializedName("createdbyuserfirstname")
    private String createdbyuserfirstname;

    @SerializedName("createdbyusersurname")
    private String createdbyusersurname;


    @SerializedName("phoneno")
    private String phoneno;

    /**
     * Paired with settingstelephonetype below: an id and a type string for the same settings
     * telephone, bound to separate keys.
     */
    @SerializedName("settingstelephoneid")
    private int settingstelephoneid;

    @SerializedName("settingstelephonetype")
    private String settingstelephonetype;

    @SerializedName("calltype")
    private String calltype;

    @SerializedName("callnotes")
    private String callnotes;

    @SerializedName("contactfirstname")
    private String contactfirstname;

    /**
     * Kept as raw text; no date parsing happens here, so any ordering or formatting is left to the
     * caller.
     */
    @SerializedName("createdon")
    private String createdon;

    public String getCallnotes() {
        return callnotes;
    }

    public void setCallnotes(String callnotes) {
        this.callnotes = callnotes;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }


    public int getCommunicationid() {
        return communicationid;
    }

    public void setCommunicationid(int communicationid) {
        this.communicationid = communicationid;
    }

    public String getCommunicationtype() {
        return communicationtype;
    }

    public void setCommunicationtype(String communicationtype) {
        this.communicationtype = communicationtype;
    }

    public String getContactfirstname() {
        return contactfirstname;
    }

    public void setContactfirstname(String contactfirstname) {
        this.contactfirstname = contactfirstname;
    }

    public int getContactid() {
        return contactid;
    }

    public void setContactid(int contactid) {
        this.contactid = contactid;
    }

    public String getContactsurname() {
        return contactsurname;
    }

    public void setContactsurname(String contactsurname) {
        this.contactsurname = contactsurname;
    }

    public int getContacttelephoneid() {
        return contacttelephoneid;
    }

    public void setContacttelephoneid(int contacttelephoneid) {
        this.contacttelephoneid = contacttelephoneid;
    }

    public int getCreatebyuserid() {
        return createbyuserid;
    }

    public void setCreatebyuserid(int createbyuserid) {
        this.createbyuserid = createbyuserid;
    }

    public String getCreatedbyuserfirstname() {
        return createdbyuserfirstname;
    }

    public void setCreatedbyuserfirstname(String createdbyuserfirstname) {
        this.createdbyuserfirstname = createdbyuserfirstname;
    }

    public String getCreatedbyusersurname() {
        return createdbyusersurname;
    }

    public void setCreatedbyusersurname(String createdbyusersurname) {
        this.createdbyusersurname = createdbyusersurname;
    }

    public String getCreatedon() {
        return createdon;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public int getSettingstelephoneid() {
        return settingstelephoneid;
    }

    public void setSettingstelephoneid(int settingstelephoneid) {
        this.settingstelephoneid = settingstelephoneid;
    }

    public String getSettingstelephonetype() {
        return settingstelephonetype;
    }

    public void setSettingstelephonetype(String settingstelephonetype) {
        this.settingstelephonetype = settingstelephonetype;
    }

}

/*
 * Holds one SMS communication read by Gson from JSON, with each field bound to an exact lowercase
 * key through SerializedName. It carries ids for the communication, the SMS itself, the contact,
 * the contact telephone, the sending user and a settings telephone type. It also holds the message
 * text, destination number, a status string, contact and sender names, and a creation time as
 * text. There are only the implicit no-argument constructor and plain accessors, so an int key
 * missing from the JSON leaves 0 and a missing string leaves null.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class Sms {

    /**
     * Shared key name with Phone, so one communicationid can be read off either type.
     */
    @SerializedName("communicationid")
    private int communicationid;

    /**
     * A second id alongside communicationid; each comes from its own JSON key and they are stored
     * independently.
     */
    @SerializedName("communicationsmsid")
    private int communicationsmsid;

    @SerializedName("communicationtype")
    private String communicationtype;

    @SerializedName("contactid")
    private int contactid;

    @SerializedName("contactsurname")
    private String contactsurname;

    @SerializedName("contacttelephoneid")
    private int contacttelephoneid;

    @SerializedName("message")
    private String message;

    /**
     * The sender fields here use the keys "sentbyuser…", where Phone uses "createbyuserid" and
     * "createdbyuser…"; the two types bind to different keys.
     */
    @SerializedName("sentbyuserid")
    private int sentbyuserid;

    @SerializedName("sentbyuserfirstname")
    private String sentbyuserfirstname;

    @SerializedName("sentbyusersurname")
    private String sentbyusersurname;

    @SerializedName("tomobileno")
    private String tomobileno;


    /**
     * Kept as the raw string from the response; no value is checked or mapped here.
     */
    @SerializedName("status")
    private String status;

    /**
     * Keyed "settingstelephonetypeid", while Phone binds its matching int to
     * "settingstelephoneid"; these annotations must follow the JSON and not each other.
     */
    @SerializedName("settingstelephonetypeid")
    private int settingstelephonetypeid;

    @SerializedName("settingstelephonetype")
    private String settingstelephonetype;

    @SerializedName("contactfirstname")
    private String contactfirstname;

    /**
     * Raw text with no date parsing, as in Phone.
     */
    @SerializedName("createdon")
    private String createdon;

    public int getCommunicationid() {
        return communicationid;
    }

    public void setCommunicationid(int communicationid) {
        this.communicationid = communicationid;
    }

    public int getCommunicationsmsid() {
        return communicationsmsid;
    }

    public void setCommunicationsmsid(int communicationsmsid) {
        this.communicationsmsid = communicationsmsid;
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

    public String getCreatedon() {
        return createdon;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSentbyuserfirstname() {
        return sentbyuserfirstname;
    }

    public void setSentbyuserfirstname(String sentbyuserfirstname) {
        this.sentbyuserfirstname = sentbyuserfirstname;
    }

    public int getSentbyuserid() {
        return sentbyuserid;
    }

    public void setSentbyuserid(int sentbyuserid) {
        this.sentbyuserid = sentbyuserid;
    }

    public String getSentbyusersurname() {
        return sentbyusersurname;
    }

    public void setSentbyusersurname(String sentbyusersurname) {
        this.sentbyusersurname = sentbyusersurname;
    }

    public String getSettingstelephonetype() {
        return settingstelephonetype;
    }

    public void setSettingstelephonetype(String settingstelephonetype) {
        this.settingstelephonetype = settingstelephonetype;
    }

    public int getSettingstelephonetypeid() {
        return settingstelephonetypeid;
    }

    public void setSettingstelephonetypeid(int settingstelephonetypeid) {
        this.settingstelephonetypeid = settingstelephonetypeid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTomobileno() {
        return tomobileno;
    }

    public void setTomobileno(String tomobileno) {
        this.tomobileno = tomobileno;
    }

}

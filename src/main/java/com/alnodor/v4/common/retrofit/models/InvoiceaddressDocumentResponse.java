/*
 * Gson model for one invoice address record, binding each JSON key to a field by @SerializedName
 * and exposing each field through a plain getter and setter with no checks or conversions. Address
 * text sits in separate fields, addressline1 to addressline3, town, county and postcode, which are
 * never joined here. Several fields are declared Object while their setters take int or String, so
 * a getter may return a Double or String after parsing but an Integer or String after a setter
 * call, and callers must test the runtime type.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class InvoiceaddressDocumentResponse {
    @SerializedName("_id")
    private String _id;
    @SerializedName("_rev")
    private String _rev;
    @SerializedName("accountingsystemreference")
    private String accountingsystemreference;
    @SerializedName("addressline1")
    private String addressline1;
    @SerializedName("addressline2")
    private String addressline2;
    @SerializedName("addressline3")
    private String addressline3;
    @SerializedName("audit_deletedrecordid")
    private String audit_deletedrecordid;
    /**
     * Object field, so parsing stores a Double for a number or a String for text, yet the setter
     * accepts only a String.
     */
    @SerializedName("audit_senttoaccountingsystemid")
    private Object audit_senttoaccountingsystemid;
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("companyname")
    private String companyname;
    @SerializedName("county")
    private String county;
    @SerializedName("createdById")
    private int createdById;
    @SerializedName("createdByType")
    private int createdByType;
    /**
     * Stored as it arrives, a JSON string as a String and a nested object as a Map, with no
     * conversion to a date type.
     */
    @SerializedName("createdondatetime")
    private Object createdondatetime;
    /**
     * Object, so a JSON boolean, number or string each keeps its own type; setDeleted boxes an
     * int, so setDeleted(1) yields Integer 1 while parsing "deleted": 1 yields Double 1.0.
     */
    @SerializedName("deleted")
    private Object deleted;
    /**
     * Primitive int: an absent or null key leaves 0; createdById and createdByType behave the
     * same.
     */
    @SerializedName("id")
    private int id;
    /**
     * invoiceaddresstype, settingscreditordaysid and title are Object fields with int setters;
     * compare them as Number values, since parsing gives Double and setting gives Integer.
     */
    @SerializedName("invoiceaddresstype")
    private Object invoiceaddresstype;
    @SerializedName("name")
    private String name;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("primarycontact")
    private String primarycontact;
    @SerializedName("property_uuid")
    private String property_uuid;
    /**
     * Object here but int in the invoice document model; the setter accepts any Object and stores
     * it unchanged.
     */
    @SerializedName("propertyid")
    private Object propertyid;
    /**
     * The setter takes a String, while a parsed JSON number here becomes a Double, so the getter's
     * type depends on the source; settings_stateprovinceuuid is a separate String field and is not
     * kept in step with it.
     */
    @SerializedName("settings_stateprovinceid")
    private Object settings_stateprovinceid;
    @SerializedName("settings_stateprovinceuuid")
    private String settings_stateprovinceuuid;
    @SerializedName("settingscreditordaysid")
    private Object settingscreditordaysid;
    @SerializedName("surname")
    private String surname;
    /**
     * title and title_uuid are separate fields; setting one leaves the other unchanged.
     */
    @SerializedName("title")
    private Object title;
    @SerializedName("title_uuid")
    private String title_uuid;
    @SerializedName("town")
    private String town;
    @SerializedName("type")
    private String type;
    @SerializedName("uuid")
    private String uuid;

    public String getAccountingsystemreference() {
        return accountingsystemreference;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public String getAddressline3() {
        return addressline3;
    }

    public String getAudit_deletedrecordid() {
        return audit_deletedrecordid;
    }

    public Object getAudit_senttoaccountingsystemid() {
        return audit_senttoaccountingsystemid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCounty() {
        return county;
    }

    public int getCreatedById() {
        return createdById;
    }

    public int getCreatedByType() {
        return createdByType;
    }

    public Object getCreatedondatetime() {
        return createdondatetime;
    }

    public Object getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public Object getInvoiceaddresstype() {
        return invoiceaddresstype;
    }

    public String getName() {
        return name;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPrimarycontact() {
        return primarycontact;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public Object getPropertyid() {
        return propertyid;
    }

    public Object getSettings_stateprovinceid() {
        return settings_stateprovinceid;
    }

    public String getSettings_stateprovinceuuid() {
        return settings_stateprovinceuuid;
    }

    public Object getSettingscreditordaysid() {
        return settingscreditordaysid;
    }

    public String getSurname() {
        return surname;
    }

    public Object getTitle() {
        return title;
    }

    public String getTitle_uuid() {
        return title_uuid;
    }

    public String getTown() {
        return town;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String get_id() {
        return _id;
    }

    public String get_rev() {
        return _rev;
    }


    public void setAccountingsystemreference(String accountingsystemreference) {
        this.accountingsystemreference = accountingsystemreference;
    }

    public void setAddressline1(String addressline1) {
        this.addressline1 = addressline1;
    }

    public void setAddressline2(String addressline2) {
        this.addressline2 = addressline2;
    }

    public void setAddressline3(String addressline3) {
        this.addressline3 = addressline3;
    }

    public void setAudit_deletedrecordid(String audit_deletedrecordid) {
        this.audit_deletedrecordid = audit_deletedrecordid;
    }

    /**
     * Stores the String into the Object field, so a later get returns that String even where
     * parsing had stored a Double.
     */
    public void setAudit_senttoaccountingsystemid(String audit_senttoaccountingsystemid) {
        this.audit_senttoaccountingsystemid = audit_senttoaccountingsystemid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByType(int createdByType) {
        this.createdByType = createdByType;
    }

    public void setCreatedondatetime(Object createdondatetime) {
        this.createdondatetime = createdondatetime;
    }

    /**
     * The int is boxed to Integer; for example setDeleted(0) makes getDeleted return Integer 0,
     * which equals neither Boolean.FALSE nor Double 0.0.
     */
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Boxes to Integer, so getInvoiceaddresstype returns an Integer after this call but a Double
     * after parsing a JSON number.
     */
    public void setInvoiceaddresstype(int invoiceaddresstype) {
        this.invoiceaddresstype = invoiceaddresstype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPrimarycontact(String primarycontact) {
        this.primarycontact = primarycontact;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    public void setPropertyid(Object propertyid) {
        this.propertyid = propertyid;
    }

    public void setSettings_stateprovinceid(String settings_stateprovinceid) {
        this.settings_stateprovinceid = settings_stateprovinceid;
    }

    public void setSettings_stateprovinceuuid(String settings_stateprovinceuuid) {
        this.settings_stateprovinceuuid = settings_stateprovinceuuid;
    }

    /**
     * Boxes to Integer, as setInvoiceaddresstype does.
     */
    public void setSettingscreditordaysid(int settingscreditordaysid) {
        this.settingscreditordaysid = settingscreditordaysid;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Boxes to Integer; title_uuid is not changed.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    public void setTitle_uuid(String title_uuid) {
        this.title_uuid = title_uuid;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }
}

/*
 * Gson model for one invoice document, binding each JSON key to a field through @SerializedName,
 * so Java names can change without changing the keys read. Getters return each field as stored and
 * setters overwrite it, with no checks and no conversion between fields. Many fields are typed
 * Object, which lets one field take a number, a string, a boolean or a nested object, whichever
 * the JSON holds, so callers must test the runtime type. Some setters take int or double for an
 * Object field, so the boxed type a getter returns depends on whether the value came from parsing
 * or from a setter.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class InvoiceDocumentResponse {
    @SerializedName("_id")
    private String _id;
    @SerializedName("_rev")
    private String _rev;
    @SerializedName("audit_deletedrecordid")
    private String audit_deletedrecordid;
    @SerializedName("audit_senttoaccountingsystemid")
    private String audit_senttoaccountingsystemid;
    /**
     * With Gson's default number policy, a JSON number in an Object field is read as a Double, a
     * string as a String, true or false as a Boolean, an object as a Map and an array as a List;
     * for example "cistotal": 0 yields Double 0.0, not Integer 0.
     */
    @SerializedName("cistotal")
    private Object cistotal;
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("createdById")
    private int createdById;
    @SerializedName("createdByType")
    private int createdByType;
    /**
     * Date-time kept as Object and stored as it arrives, a JSON string as a String and a nested
     * object as a Map, with no parsing into a date type; the same holds for invoice_date,
     * lastmodifieddatetime and modifiedOnDateTime.
     */
    @SerializedName("createdondatetime")
    private Object createdondatetime;
    /**
     * Object rather than boolean, so a JSON true, 1 or "1" each lands here as a different Java
     * type (Boolean, Double 1.0, String); test it by type, not with one fixed cast.
     */
    @SerializedName("deleted")
    private Object deleted;
    @SerializedName("descriptionText")
    private String descriptionText;
    /**
     * Likewise Object, so check its runtime type before use, as for deleted.
     */
    @SerializedName("draft_invoice")
    private Object draft_invoice;
    @SerializedName("estimateid")
    private String estimateid;
    @SerializedName("finalifoneornull")
    private String finalifoneornull;
    /**
     * grandtotal, total, totalvat and cistotal are amounts held as Object, while
     * originalinvoiceamount and originalinvoicevatamount are Strings; no field is derived from
     * another, so no total is recomputed when another value changes.
     */
    @SerializedName("grandtotal")
    private Object grandtotal;
    @SerializedName("hidecolumnsforcustomer")
    private String hidecolumnsforcustomer;
    /**
     * Primitive int, like jobid, propertyid and invoicebreakdown_type: an absent key or a JSON
     * null both leave 0, so 0 cannot mark a missing value.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("invoice_category_uuid")
    private String invoice_category_uuid;
    @SerializedName("invoice_date")
    private Object invoice_date;
    @SerializedName("invoice_type")
    private String invoice_type;
    @SerializedName("invoiceaddress_property_uuid")
    private String invoiceaddress_property_uuid;
    @SerializedName("invoiceaddress_uuid")
    private String invoiceaddress_uuid;
    /**
     * Object here, while the same-named field in the customer payment model is an int; a number
     * read here is a Double, so 12 arrives as 12.0.
     */
    @SerializedName("invoiceaddressid")
    private Object invoiceaddressid;
    @SerializedName("invoicebreakdown_type")
    private int invoicebreakdown_type;
    @SerializedName("invoicecategoryid")
    private String invoicecategoryid;
    @SerializedName("invoiceno")
    private String invoiceno;
    @SerializedName("invoicevattype")
    private String invoicevattype;
    @SerializedName("job_uuid")
    private String job_uuid;
    @SerializedName("jobid")
    private int jobid;
    @SerializedName("lastmodifieddatetime")
    private Object lastmodifieddatetime;
    @SerializedName("milestoneid")
    private String milestoneid;
    @SerializedName("modifiedById")
    private int modifiedById;
    @SerializedName("modifiedByType")
    private int modifiedByType;
    @SerializedName("modifiedOnDateTime")
    private Object modifiedOnDateTime;
    @SerializedName("more_details")
    private String more_details;
    /**
     * Object, so a JSON null leaves it null and any other value keeps its JSON-derived type;
     * nothing here ties it to the deleted field.
     */
    @SerializedName("nullifdeleted")
    private Object nullifdeleted;
    /**
     * Amount kept as text: Gson stores a JSON number such as 99.5 as the String "99.5", so callers
     * must parse it before arithmetic.
     */
    @SerializedName("originalinvoiceamount")
    private String originalinvoiceamount;
    @SerializedName("originalinvoicevatamount")
    private String originalinvoicevatamount;
    @SerializedName("property_uuid")
    private String property_uuid;
    /**
     * An int here but Object in the invoice address model, so code passing the value from one
     * model to the other must convert it.
     */
    @SerializedName("propertyid")
    private int propertyid;
    @SerializedName("serviceobjects")
    private String serviceobjects;
    @SerializedName("total")
    private Object total;
    @SerializedName("totalvat")
    private Object totalvat;
    @SerializedName("type")
    private String type;
    @SerializedName("usergroup_uuid")
    private String usergroup_uuid;
    @SerializedName("usergroupsid")
    private String usergroupsid;
    @SerializedName("uuid")
    private String uuid;

    public String getAudit_deletedrecordid() {
        return audit_deletedrecordid;
    }

    public String getAudit_senttoaccountingsystemid() {
        return audit_senttoaccountingsystemid;
    }

    /**
     * Returns the raw boxed value: a Double after parsing a JSON number, an Integer after
     * setCistotal, or null when unset; casting to Number and reading doubleValue covers both
     * numeric cases.
     */
    public Object getCistotal() {
        return cistotal;
    }

    public String getClientId() {
        return clientId;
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

    public String getDescriptionText() {
        return descriptionText;
    }

    public Object getDraft_invoice() {
        return draft_invoice;
    }

    public String getEstimateid() {
        return estimateid;
    }

    public String getFinalifoneornull() {
        return finalifoneornull;
    }

    /**
     * A Double after parsing a JSON number or after setGrandtotal; a quoted amount arrives as a
     * String instead.
     */
    public Object getGrandtotal() {
        return grandtotal;
    }

    public String getHidecolumnsforcustomer() {
        return hidecolumnsforcustomer;
    }

    public int getId() {
        return id;
    }

    public String getInvoice_category_uuid() {
        return invoice_category_uuid;
    }

    public Object getInvoice_date() {
        return invoice_date;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public String getInvoiceaddress_property_uuid() {
        return invoiceaddress_property_uuid;
    }

    public String getInvoiceaddress_uuid() {
        return invoiceaddress_uuid;
    }

    public Object getInvoiceaddressid() {
        return invoiceaddressid;
    }

    public int getInvoicebreakdown_type() {
        return invoicebreakdown_type;
    }

    public String getInvoicecategoryid() {
        return invoicecategoryid;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public String getInvoicevattype() {
        return invoicevattype;
    }

    public String getJob_uuid() {
        return job_uuid;
    }

    public int getJobid() {
        return jobid;
    }

    public Object getLastmodifieddatetime() {
        return lastmodifieddatetime;
    }

    public String getMilestoneid() {
        return milestoneid;
    }

    public int getModifiedById() {
        return modifiedById;
    }

    public int getModifiedByType() {
        return modifiedByType;
    }

    public Object getModifiedOnDateTime() {
        return modifiedOnDateTime;
    }

    public String getMore_details() {
        return more_details;
    }

    public Object getNullifdeleted() {
        return nullifdeleted;
    }

    public String getOriginalinvoiceamount() {
        return originalinvoiceamount;
    }

    public String getOriginalinvoicevatamount() {
        return originalinvoicevatamount;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public int getPropertyid() {
        return propertyid;
    }

    public String getServiceobjects() {
        return serviceobjects;
    }

    public Object getTotal() {
        return total;
    }

    public Object getTotalvat() {
        return totalvat;
    }

    public String getType() {
        return type;
    }

    public String getUsergroup_uuid() {
        return usergroup_uuid;
    }

    public String getUsergroupsid() {
        return usergroupsid;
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

    public void setAudit_deletedrecordid(String audit_deletedrecordid) {
        this.audit_deletedrecordid = audit_deletedrecordid;
    }

    public void setAudit_senttoaccountingsystemid(String audit_senttoaccountingsystemid) {
        this.audit_senttoaccountingsystemid = audit_senttoaccountingsystemid;
    }

    /**
     * Takes an int though the field is Object, so the value is boxed to Integer; for example
     * setCistotal(5) makes getCistotal return Integer 5, whereas parsing "cistotal": 5 gives
     * Double 5.0.
     */
    public void setCistotal(int cistotal) {
        this.cistotal = cistotal;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByType(int createdByType) {
        this.createdByType = createdByType;
    }

    /**
     * Accepts any Object and stores it unchanged; no date format is checked.
     */
    public void setCreatedondatetime(Object createdondatetime) {
        this.createdondatetime = createdondatetime;
    }

    public void setDeleted(Object deleted) {
        this.deleted = deleted;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setDraft_invoice(Object draft_invoice) {
        this.draft_invoice = draft_invoice;
    }

    public void setEstimateid(String estimateid) {
        this.estimateid = estimateid;
    }

    public void setFinalifoneornull(String finalifoneornull) {
        this.finalifoneornull = finalifoneornull;
    }

    /**
     * The double is boxed to Double, the same type that parsing a JSON number produces.
     */
    public void setGrandtotal(double grandtotal) {
        this.grandtotal = grandtotal;
    }

    public void setHidecolumnsforcustomer(String hidecolumnsforcustomer) {
        this.hidecolumnsforcustomer = hidecolumnsforcustomer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvoice_category_uuid(String invoice_category_uuid) {
        this.invoice_category_uuid = invoice_category_uuid;
    }

    public void setInvoice_date(Object invoice_date) {
        this.invoice_date = invoice_date;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public void setInvoiceaddress_property_uuid(String invoiceaddress_property_uuid) {
        this.invoiceaddress_property_uuid = invoiceaddress_property_uuid;
    }

    public void setInvoiceaddress_uuid(String invoiceaddress_uuid) {
        this.invoiceaddress_uuid = invoiceaddress_uuid;
    }

    public void setInvoiceaddressid(Object invoiceaddressid) {
        this.invoiceaddressid = invoiceaddressid;
    }

    public void setInvoicebreakdown_type(int invoicebreakdown_type) {
        this.invoicebreakdown_type = invoicebreakdown_type;
    }

    public void setInvoicecategoryid(String invoicecategoryid) {
        this.invoicecategoryid = invoicecategoryid;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public void setInvoicevattype(String invoicevattype) {
        this.invoicevattype = invoicevattype;
    }

    public void setJob_uuid(String job_uuid) {
        this.job_uuid = job_uuid;
    }

    public void setJobid(int jobid) {
        this.jobid = jobid;
    }

    public void setLastmodifieddatetime(Object lastmodifieddatetime) {
        this.lastmodifieddatetime = lastmodifieddatetime;
    }

    public void setMilestoneid(String milestoneid) {
        this.milestoneid = milestoneid;
    }

    public void setModifiedById(int modifiedById) {
        this.modifiedById = modifiedById;
    }

    public void setModifiedByType(int modifiedByType) {
        this.modifiedByType = modifiedByType;
    }

    public void setModifiedOnDateTime(Object modifiedOnDateTime) {
        this.modifiedOnDateTime = modifiedOnDateTime;
    }

    public void setMore_details(String more_details) {
        this.more_details = more_details;
    }

    public void setNullifdeleted(Object nullifdeleted) {
        this.nullifdeleted = nullifdeleted;
    }

    public void setOriginalinvoiceamount(String originalinvoiceamount) {
        this.originalinvoiceamount = originalinvoiceamount;
    }

    public void setOriginalinvoicevatamount(String originalinvoicevatamount) {
        this.originalinvoicevatamount = originalinvoicevatamount;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    public void setPropertyid(int propertyid) {
        this.propertyid = propertyid;
    }

    public void setServiceobjects(String serviceobjects) {
        this.serviceobjects = serviceobjects;
    }

    /**
     * Boxes to Integer, so after setTotal(100) getTotal returns Integer 100, while a parsed
     * "total": 100 gives Double 100.0; an Integer cast on the parsed value throws
     * ClassCastException.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Boxes to Double, the same type a parsed numeric totalvat yields.
     */
    public void setTotalvat(double totalvat) {
        this.totalvat = totalvat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsergroup_uuid(String usergroup_uuid) {
        this.usergroup_uuid = usergroup_uuid;
    }

    public void setUsergroupsid(String usergroupsid) {
        this.usergroupsid = usergroupsid;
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

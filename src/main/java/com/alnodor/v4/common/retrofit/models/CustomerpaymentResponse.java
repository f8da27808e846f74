/*
 * Plain data holder for one customer payment record: every field is private and reachable only
 * through a matching get and set pair, with no logic, validation or defaults beyond Java's own.
 * The fields carry no @SerializedName, so when Gson reads this class with default naming, each
 * JSON key must equal the field name exactly, underscores and case included, and renaming a field
 * leaves that value at null, 0 or false. Dates come as the nested Createdondatetime, PayDate and
 * PaymentDate objects, and the allocated amount is kept as text.
 */
package com.alnodor.v4.common.retrofit.models;

public class CustomerpaymentResponse {
    private String aistatus;

    /**
     * Held as a String, not a number, so callers must parse it before arithmetic; Gson reads a
     * JSON number such as 25.5 into it as the text "25.5".
     */
    private String amountallocated;

    private String audit_deletedrecordid;

    private String audit_senttoaccountingsystemid;

    private String clientId;

    /**
     * Primitive int: when the key is absent it stays 0, so 0 cannot be told apart from a missing
     * value; the same holds for every int field in this class.
     */
    private int createdById;

    private int createdByType;

    /**
     * Nested object mapped through its own class rather than a plain string, so the date arrives
     * as whatever fields that class declares; it is null when the key is absent.
     */
    private Createdondatetime createdondatetime;

    /**
     * Expects a JSON boolean; a missing key leaves it false, and Gson rejects a numeric value such
     * as 1 for this field.
     */
    private boolean deleted;

    private String descriptionText;

    private int id;

    private String invoiceaddress_uuid;

    private int invoiceaddressid;

    private String job_uuid;

    private int modifiedById;

    private int modifiedByType;

    private String nominal_account_uuid;

    private int nominalcodeid;

    /**
     * payDate and paymentDate are two separate fields with separate types; each is filled only
     * from its own JSON key or setter, so reading one never yields the other's value.
     */
    private PayDate payDate;

    private PaymentDate paymentDate;

    private String payment_method_uuid;

    private int paymentmethod;

    /**
     * Text here, while this record's other numeric ids such as invoiceaddressid and nominalcodeid
     * are ints, so compare it as a String.
     */
    private String propertyid;

    private String reference;

    private String type;

    private String uuid;

    /**
     * _id and _rev are opaque strings never derived from uuid or id; each is set only from its own
     * key or setter.
     */
    private String _id;

    private String _rev;

    public String getAistatus ()
    {
        return aistatus;
    }



    public String getAmountallocated ()
    {
        return amountallocated;
    }



    public String getAudit_deletedrecordid ()
    {
        return audit_deletedrecordid;
    }



    public String getAudit_senttoaccountingsystemid ()
    {
        return audit_senttoaccountingsystemid;
    }



    public String getClientId ()
    {
        return clientId;
    }


    public int getCreatedById ()
    {
        return createdById;
    }

    public int getCreatedByType ()
    {
        return createdByType;
    }

    public Createdondatetime getCreatedondatetime ()
    {
        return createdondatetime;
    }

    public boolean getDeleted ()
    {
        return deleted;
    }

    public String getDescriptionText ()
    {
        return descriptionText;
    }

    public int getId ()
    {
        return id;
    }

    public String getInvoiceaddress_uuid ()
    {
        return invoiceaddress_uuid;
    }

    public int getInvoiceaddressid ()
    {
        return invoiceaddressid;
    }

    public String getJob_uuid ()
    {
        return job_uuid;
    }

    public int getModifiedById ()
    {
        return modifiedById;
    }

    public int getModifiedByType ()
    {
        return modifiedByType;
    }

    public String getNominal_account_uuid ()
    {
        return nominal_account_uuid;
    }

    public int getNominalcodeid ()
    {
        return nominalcodeid;
    }

    public PayDate getPayDate ()
    {
        return payDate;
    }

    public PaymentDate getPaymentDate ()
    {
        return paymentDate;
    }

    public String getPayment_method_uuid ()
    {
        return payment_method_uuid;
    }

    public int getPaymentmethod ()
    {
        return paymentmethod;
    }

    public String getPropertyid ()
    {
        return propertyid;
    }

    public String getReference ()
    {
        return reference;
    }

    public String getType ()
    {
        return type;
    }

    public String getUuid ()
    {
        return uuid;
    }

    public String get_id ()
    {
        return _id;
    }

    public String get_rev ()
    {
        return _rev;
    }


    public void setAistatus (String aistatus)
    {
        this.aistatus = aistatus;
    }

    public void setAmountallocated (String amountallocated)
    {
        this.amountallocated = amountallocated;
    }

    public void setAudit_deletedrecordid (String audit_deletedrecordid)
    {
        this.audit_deletedrecordid = audit_deletedrecordid;
    }

    public void setAudit_senttoaccountingsystemid (String audit_senttoaccountingsystemid)
    {
        this.audit_senttoaccountingsystemid = audit_senttoaccountingsystemid;
    }

    public void setClientId (String clientId)
    {
        this.clientId = clientId;
    }

    public void setCreatedById (int createdById)
    {
        this.createdById = createdById;
    }

    public void setCreatedByType (int createdByType)
    {
        this.createdByType = createdByType;
    }

    public void setCreatedondatetime (Createdondatetime createdondatetime)
    {
        this.createdondatetime = createdondatetime;
    }

    public void setDeleted (boolean deleted)
    {
        this.deleted = deleted;
    }

    public void setDescriptionText (String descriptionText)
    {
        this.descriptionText = descriptionText;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public void setInvoiceaddress_uuid (String invoiceaddress_uuid)
    {
        this.invoiceaddress_uuid = invoiceaddress_uuid;
    }

    public void setInvoiceaddressid (int invoiceaddressid)
    {
        this.invoiceaddressid = invoiceaddressid;
    }

    public void setJob_uuid (String job_uuid)
    {
        this.job_uuid = job_uuid;
    }

    public void setModifiedById (int modifiedById)
    {
        this.modifiedById = modifiedById;
    }

    public void setModifiedByType (int modifiedByType)
    {
        this.modifiedByType = modifiedByType;
    }

    public void setNominal_account_uuid (String nominal_account_uuid)
    {
        this.nominal_account_uuid = nominal_account_uuid;
    }

    public void setNominalcodeid (int nominalcodeid)
    {
        this.nominalcodeid = nominalcodeid;
    }

    public void setPayDate (PayDate payDate)
    {
        this.payDate = payDate;
    }

    public void setPaymentDate (PaymentDate paymentDate)
    {
        this.paymentDate = paymentDate;
    }

    public void setPayment_method_uuid (String payment_method_uuid)
    {
        this.payment_method_uuid = payment_method_uuid;
    }

    public void setPaymentmethod (int paymentmethod)
    {
        this.paymentmethod = paymentmethod;
    }

    public void setPropertyid (String propertyid)
    {
        this.propertyid = propertyid;
    }

    public void setReference (String reference)
    {
        this.reference = reference;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public void setUuid (String uuid)
    {
        this.uuid = uuid;
    }

    public void set_id (String _id)
    {
        this._id = _id;
    }

    public void set_rev (String _rev)
    {
        this._rev = _rev;
    }

}

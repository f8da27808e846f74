/*
 * Holds an invoice record: uuid, description, draft type, date text, invoice type, document type
 * and a long timestamp. The record is Parcelable, so it can be passed between Android components.
 * It is created with the seven-argument constructor or rebuilt from a Parcel through CREATOR, and
 * the setters adjust fields afterwards. Dates and types are kept as plain strings with no parsing
 * or checks.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class InvoiceDetails implements Parcelable {
    private String uuid;
    /**
     * Defaults to 0 until the constructor or setDrafttype assigns it. It is the only int field,
     * and it is parcelled between uuid and invoiceType.
     */
    int drafttype = 0;
    private String invoiceType;
    private String dateAdded;
    private String docType;
    private String description;

    /**
     * The accessor names use underscores (getDoc_type, setDate_added, getInvoice_type) while the
     * fields are camel case; callers must use the accessor names as written.
     */
    public String getDoc_type() {
        return docType;

    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDescription(String description) {
        try {
            this.description = description;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set diary event object");
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDoc_type(String doc_type) {
        this.docType = doc_type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDrafttype() {
        return drafttype;
    }

    public String getDateadded() {
        return dateAdded;
    }


    public String getInvoice_type() {
        return invoiceType;
    }

    long dateTime;

    public long getDateTime() {
        return dateTime;
    }


    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Parameter order differs from the parcel order; for example, dateAdded comes before
     * invoiceType here, so callers must follow this signature.
     */
    public InvoiceDetails(String uuid, String description, int drafttype, String dateAdded, String invoiceType, String docType, long dateTime) {
        this.uuid = uuid;
        this.drafttype = drafttype;
        this.invoiceType = invoiceType;
        this.dateTime = dateTime;
        this.dateAdded = dateAdded;
        this.description = description;
        this.docType = docType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: uuid, drafttype, invoiceType,
     * dateAdded, description, docType. A mismatch would shift strings into the wrong fields.
     */
    protected InvoiceDetails(Parcel in) {
        uuid = in.readString();
        drafttype = in.readInt();
        invoiceType = in.readString();
        dateAdded = in.readString();
        description = in.readString();
        docType = in.readString();


    }

    public void setDrafttype(int drafttype) {
        this.drafttype = drafttype;
    }

    /**
     * Stores the date as given, including null or any text format.
     */
    public void setDate_added(String date) {
        try {
            dateAdded = date;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setInvoice_type(String text) {
        this.invoiceType = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; writeString carries null values through
        // as null.
        dest.writeString(uuid);
        dest.writeInt(drafttype);
        dest.writeString(invoiceType);
        dest.writeString(dateAdded);
        dest.writeString(description);
        dest.writeString(docType);
    }

    /**
     * Android looks this field up by name to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<InvoiceDetails> CREATOR = new Creator<InvoiceDetails>() {
        public InvoiceDetails createFromParcel(Parcel in) {
            return new InvoiceDetails(in);
        }

        public InvoiceDetails[] newArray(int size) {
            return new InvoiceDetails[size];
        }
    };
}

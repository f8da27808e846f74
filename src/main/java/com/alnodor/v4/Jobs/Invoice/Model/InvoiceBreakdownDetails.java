/*
 * Holds one record of string fields (uuid, description, document type, category uuid, unit price),
 * plus a tag and a long timestamp, and makes it Parcelable. Callers build it with the six-argument
 * constructor, or rebuild it from a Parcel through CREATOR, and may change fields afterwards
 * through the setters. Values are stored exactly as given with no parsing or validation, so
 * unitprice stays text.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class InvoiceBreakdownDetails implements Parcelable {

    private String uuid;
    private String description;
    private String documenttype;
    /**
     * Neither the constructor nor any setter assigns tag, so it is null unless restored from a
     * Parcel.
     */
    private String tag;
    private String invoiceitemCategoryuuid;
    private String unitprice;

    public String getDocumenttype() {
        return documenttype;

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

    public void setDocumenttype(String documenttype) {
        this.documenttype = documenttype;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUnitprice() {
        return unitprice;
    }


    public String getInvoiceitem_categoryuuid() {
        return invoiceitemCategoryuuid;
    }

    long dateTime;

    public long getDateTime() {
        return dateTime;
    }


    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Parameters map to fields by name; the only argument of type long is the timestamp. tag stays
     * null.
     */
    public InvoiceBreakdownDetails(String uuid, String description, String documenttype, String invoiceitemCategoryuuid, String unitprice, long dateTime) {
        this.uuid = uuid;
        this.documenttype = documenttype;
        this.invoiceitemCategoryuuid = invoiceitemCategoryuuid;
        this.dateTime = dateTime;
        this.description = description;
        this.unitprice = unitprice;
    }

    /**
     * Reads six strings in exactly the order writeToParcel writes them; the two methods must
     * change together.
     */
    protected InvoiceBreakdownDetails(Parcel in) {
        uuid = in.readString();
        documenttype = in.readString();
        tag = in.readString();
        invoiceitemCategoryuuid = in.readString();
        description = in.readString();
        unitprice = in.readString();


    }

    public void setInvoiceitem_categoryuuid(String invoiceitemCategoryuuid) {
        this.invoiceitemCategoryuuid = invoiceitemCategoryuuid;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order, field for field: uuid, documenttype, tag, category uuid, description, unitprice.
        // Parcel.writeString accepts null and readString returns it as null.
        dest.writeString(uuid);
        dest.writeString(documenttype);
        dest.writeString(tag);
        dest.writeString(invoiceitemCategoryuuid);
        dest.writeString(description);
        dest.writeString(unitprice);
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<InvoiceBreakdownDetails> CREATOR = new Creator<InvoiceBreakdownDetails>() {
        public InvoiceBreakdownDetails createFromParcel(Parcel in) {
            return new InvoiceBreakdownDetails(in);
        }

        public InvoiceBreakdownDetails[] newArray(int size) {
            return new InvoiceBreakdownDetails[size];
        }
    };
}

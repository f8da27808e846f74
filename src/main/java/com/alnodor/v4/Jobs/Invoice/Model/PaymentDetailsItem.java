/*
 * Holds one payment's details, ten strings and a long timestamp, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the strings and then the long in a fixed order,
 * and the Parcel constructor reads them back in exactly that order, so any field added to one must
 * go at the same position in the other.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This class is being used to hold a payment's details.
 */
public class PaymentDetailsItem implements Parcelable {
    /**
     * The Uuid fields hold references to the payment method and nominal account, while
     * paymentMethod and nominalAccount hold their display text.
     */
    private String uuid, paymentDate, paymentMethodUuid, dateAdded, description, reference, nominalAccountUuid, payment, paymentMethod, nominalAccount;

    long dateTime;

    /**
     * The arguments are not in field order: description comes before paymentDate and dateadded
     * comes before paymentMethodUuid, so callers must follow this signature and not the field
     * list.
     */
    public PaymentDetailsItem(String uuid, String description, String paymentDate, String dateadded, String paymentMethodUuid, String reference, String nominalAccountUuid, String payment, long dateTime, String _paymentmethod, String _nominalaccount) {
        this.uuid = uuid;
        this.paymentDate = paymentDate;
        this.paymentMethodUuid = paymentMethodUuid;
        this.dateTime = dateTime;
        this.dateAdded = dateadded;
        this.description = description;
        this.reference = reference;
        this.nominalAccountUuid = nominalAccountUuid;
        this.payment = payment;
        paymentMethod = _paymentmethod;
        nominalAccount = _nominalaccount;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDateadded() {
        return dateAdded;
    }

    public String getDescription() {
        return description;
    }

    public String getNominalAccountUuid() {
        return nominalAccountUuid;
    }

    public String getNominalaccount() {
        return nominalAccount;
    }

    public String getPayment() {
        return payment;
    }

    public String getPaymentMethodUuid() {
        return paymentMethodUuid;
    }

    public String getPaymentdate() {
        return paymentDate;
    }

    public String getPaymentmethod() {
        return paymentMethod;
    }

    public String getReference() {
        return reference;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDate_added(String newDateAdded) {
        try {
            this.dateAdded = newDateAdded;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setDescription(String _description) {
        try {
            description = _description;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set diary event object");
        }
    }

    /**
     * Writes nominalAccountUuid, which is read back through getNominalAccountUuid.
     */
    public void setNominalUuid(String nominalUuid) {
        this.nominalAccountUuid = nominalUuid;
    }

    public void setNominalaccount(String nominalaccount) {
        nominalAccount = nominalaccount;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPaymentMethodUuid(String paymentmethoduuid) {
        this.paymentMethodUuid = paymentmethoduuid;
    }

    public void setPaymentdate(String paymentdate) {
        this.paymentDate = paymentdate;
    }

    public void setPaymentmethod(String paymentmethod) {
        this.paymentMethod = paymentmethod;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Android uses this creator to rebuild items from a parcel through the protected constructor.
     * newArray gives an array of the requested size with every slot null.
     */
    public static final Creator<PaymentDetailsItem> CREATOR = new Creator<PaymentDetailsItem>() {
        @Override
        public PaymentDetailsItem createFromParcel(Parcel source) {
            return new PaymentDetailsItem(source);
        }

        @Override
        public PaymentDetailsItem[] newArray(int size) {
            return new PaymentDetailsItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: uuid, paymentDate, paymentMethodUuid, dateAdded,
        // description, reference, nominalAccountUuid, payment, paymentMethod, nominalAccount, then
        // dateTime.
        dest.writeString(uuid);
        dest.writeString(paymentDate);
        dest.writeString(paymentMethodUuid);
        dest.writeString(dateAdded);
        dest.writeString(description);
        dest.writeString(reference);
        dest.writeString(nominalAccountUuid);
        dest.writeString(payment);
        dest.writeString(paymentMethod);
        dest.writeString(nominalAccount);
        // The long comes last, and the constructor reads it last with readLong to match.
        dest.writeLong(dateTime);
    }

    /**
     * Reads each field at its written position, so a shift here would put values into the wrong
     * fields without raising any error.
     */
    protected PaymentDetailsItem(Parcel in) {
        // Read in the same order as writeToParcel
        this.uuid = in.readString();
        this.paymentDate = in.readString();
        this.paymentMethodUuid = in.readString();
        this.dateAdded = in.readString();
        this.description = in.readString();
        this.reference = in.readString();
        this.nominalAccountUuid = in.readString();
        this.payment = in.readString();
        this.paymentMethod = in.readString();
        this.nominalAccount = in.readString();
        this.dateTime = in.readLong();
    }
}

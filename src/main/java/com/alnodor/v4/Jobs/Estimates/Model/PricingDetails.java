/*
 * Holds one pricing line (identifiers, description, quantity, unit price, total, VAT, category,
 * nominal code and CIS values) with checkbox and merge-tracking flags, and carries it between
 * Android components as a Parcelable. The class stores total and VAT as given and never
 * recalculates them from quantity or unit price, so callers that change one value must set the
 * others themselves. writeToParcel and the Parcel constructor share a twelve-value layout.
 * categoryCheckedItem, taxitem_uuid and newMergedItem are outside that layout, so after a round
 * trip they come back as false, null and false.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PricingDetails implements Parcelable {
    String uuid, related_uuid, description;
    double quantity, unit_price, total, VAT;
    boolean checkedItem, categoryCheckedItem;
    String invoiceitem_category_uuid, nominalcode_uuid, cisValue, taxitem_uuid;
    /**
     * Starts at 0 and stays there unless the second constructor, setMergedItemCount or the Parcel
     * constructor sets it.
     */
    int mergedItemCount = 0;
    boolean newMergedItem = false;

    /**
     * Used where nominal code and CIS values are known; checkedItem is left false and
     * mergedItemCount stays 0.
     */
    public PricingDetails(String uuid, String related_uuid, String description, double quantity, double unit_price,
           double total, double VAT, String invoiceitem_category_uuid, String nominalcode_uuid, String cisValue) {
        this.uuid = uuid;
        this.related_uuid = related_uuid;
        this.description = description;
        this.quantity = quantity;
        this.unit_price = unit_price;
        this.total = total;
        this.VAT = VAT;
        this.invoiceitem_category_uuid = invoiceitem_category_uuid;
        this.nominalcode_uuid = nominalcode_uuid;
        this.cisValue = cisValue;
    }

    /**
     * Sets checkedItem and mergedItemCount but leaves nominalcode_uuid and cisValue null, so
     * getNominalcode_uuid and getCisValue return null on objects built here.
     */
    public PricingDetails(String uuid, String related_uuid, String description, double quantity, double unit_price,
                          double total, double VAT, boolean checkedItem, int mergedItemCount, String invoiceitem_category_uuid) {
        this.uuid = uuid;
        this.related_uuid = related_uuid;
        this.description = description;
        this.quantity = quantity;
        this.unit_price = unit_price;
        this.total = total;
        this.checkedItem = checkedItem;
        this.VAT = VAT;
        this.mergedItemCount = mergedItemCount;
        this.invoiceitem_category_uuid = invoiceitem_category_uuid;
    }

    public boolean isCheckedItem() {
        return checkedItem;
    }

    public String getCisValue() {
        return cisValue;
    }

    public String getDescription() {
        return description;
    }

    public String getInvoiceitem_category_uuid() {
        return invoiceitem_category_uuid;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getMergedItemCount() {
        return mergedItemCount;
    }

    public Boolean getNewMergedItem() {
        return newMergedItem;
    }

    public String getNominalcode_uuid() {
        return nominalcode_uuid;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getRelated_uuid() {
        return related_uuid;
    }

    public String getTaxitem_uuid() {
        return taxitem_uuid;
    }

    public double getTotal() {
        return total;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public String getUuid() {
        return uuid;
    }

    public double getVAT() {
        return VAT;
    }

    public void setCategoryCheckedItem(boolean categoryCheckedItem) {
        this.categoryCheckedItem = categoryCheckedItem;
    }

    public void setCheckedItem(boolean checkedItem) {
        this.checkedItem = checkedItem;
    }

    public void setCisValue(String cisValue) {
        this.cisValue = cisValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInvoiceitem_category_uuid(String invoiceitem_category_uuid) {
        this.invoiceitem_category_uuid = invoiceitem_category_uuid;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     */
    public void setMergedItemCount(Integer mergedItemCount) {
        this.mergedItemCount = mergedItemCount;
    }

    /**
     * Unboxes the argument into the boolean field, so passing null throws NullPointerException.
     */
    public void setNewMergedItem(Boolean newMergedItem) {
        this.newMergedItem = newMergedItem;
    }

    public void setNominalcode_uuid(String nominalcode_uuid) {
        this.nominalcode_uuid = nominalcode_uuid;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRelated_uuid(String related_uuid) {
        this.related_uuid = related_uuid;
    }

    public void setTaxitem_uuid(String taxitem_uuid) {
        this.taxitem_uuid = taxitem_uuid;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVAT(double vat) {
        this.VAT = vat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * VAT is written before total even though both constructors take total first, and the Parcel
     * constructor mirrors this order. The boolean is written as one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(related_uuid);
        dest.writeString(description);
        dest.writeDouble(quantity);
        dest.writeDouble(unit_price);
        dest.writeDouble(VAT);
        dest.writeDouble(total);
        dest.writeByte((byte) (checkedItem ? 1 : 0));
        dest.writeInt(mergedItemCount);
        dest.writeString(invoiceitem_category_uuid);
        dest.writeString(nominalcode_uuid);
        dest.writeString(cisValue);
    }

    public static final Creator<PricingDetails> CREATOR = new Creator<PricingDetails>() {
        @Override
        public PricingDetails createFromParcel(Parcel source) {
            return new PricingDetails(source);
        }

        @Override
        public PricingDetails[] newArray(int size) {
            return new PricingDetails[size];
        }
    };

    /**
     * Reads the same twelve values in writeToParcel's order. Any nonzero byte becomes true, so a
     * written 1 restores checkedItem as true.
     */
    protected PricingDetails(Parcel in) {
        this.uuid = in.readString();
        this.related_uuid = in.readString();
        this.description = in.readString();
        this.quantity = in.readDouble();
        this.unit_price = in.readDouble();
        this.VAT = in.readDouble();
        this.total = in.readDouble();
        this.checkedItem = in.readByte() != 0;
        this.mergedItemCount = in.readInt();
        this.invoiceitem_category_uuid = in.readString();
        this.nominalcode_uuid = in.readString();
        this.cisValue = in.readString();
    }
}

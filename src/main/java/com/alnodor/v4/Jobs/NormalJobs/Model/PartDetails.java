/*
 * Holds one part line of a job, with its pricing strings, tax item, purchase-order and shipping
 * data, and passes it between Android components through a Parcel or copies it with copyList.
 * Getters for markup, price, tax, vatrate, shipping date, shipping method, tax item id and part
 * uuid fill in defaults for missing values, and several of them write the default back into the
 * field, so reading an object can change it. writeToParcel and the Parcel constructor must keep
 * the same field order. The copy constructor reads through those getters, so copies carry the
 * filled-in defaults.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alnodor.v4.Database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PartDetails implements Parcelable,Cloneable {
    boolean selected = false;
    String saleprice, price;
    String markup;
    String tax;
    String vatrate, taxitemUuid;
    String shippingDate;
    /**
     * Neither parcelled nor copied, so objects rebuilt from a Parcel or by the copy constructor
     * read "Requested".
     */
    String status = "Requested";
    double quantity = 1;
    private String jobpartUuid, partUuid;
    long dateTime, shippingDateMills;
    private String description;
    private String manufacturerNo;
    String supplierBranchUuid;
    String nominalcode;
    private String poSupplierUuid;
    private String poItemUuid;
    double poQuantity = 1;
    /**
     * A stored 0 is reported as 1 by getShipping_method, which matches this default.
     */
    int shippingMethod = 1;
    int partid = 0;
    int podetailId = 0;
    int taxitemId = 1;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read. selected, status and dateTime are not in the parcel, so
     * they come back at their declared defaults.
     */
    protected PartDetails(Parcel in) {
        partUuid = in.readString();
        taxitemUuid = in.readString();
        partid = in.readInt();
        taxitemId = in.readInt();
        podetailId = in.readInt();
        description = in.readString();
        jobpartUuid = in.readString();
        vatrate = in.readString();
        markup = in.readString();
        price = in.readString();
        manufacturerNo = in.readString();
        quantity = in.readDouble();
        shippingDate = in.readString();
        supplierBranchUuid = in.readString();
        nominalcode = in.readString();
        poSupplierUuid = in.readString();
        shippingMethod = in.readInt();
        poQuantity = in.readDouble();
        shippingDateMills = in.readLong();
        saleprice = in.readString();
        poItemUuid = in.readString();
        tax = in.readString();
    }

    /**
     * Builds a new list of separate PartDetails objects through the copy constructor, so changing
     * a copy's fields leaves the originals alone. An empty list gives an empty copy; a null list
     * or a null element throws NullPointerException.
     */
    public static ArrayList<PartDetails> copyList(List<PartDetails> orig) {
        ArrayList<PartDetails> copy = new ArrayList<>(orig.size());
        for (PartDetails item : orig) {
            copy.add(new PartDetails(item));
        }
        return copy;
    }

    /**
     * Copies through getters, so the copy gets normalised values: a null markup becomes "0", a
     * null or empty price or vatrate becomes "0.00", a blank shipping date becomes today's
     * formatted date, and a shipping method or tax item id of 0 becomes 1. Those getters also
     * store their defaults in the source object. tax, status and dateTime are not copied and keep
     * their declared defaults.
     */
    public PartDetails(PartDetails item) {
        this.partUuid = item.getPartUuid();
        this.partid = item.getPartid();
        this.taxitemUuid = item.getTaxitem_uuid();
        this.podetailId = item.getPodetail_id();
        this.jobpartUuid = item.getJobpart_uuid();
        this.description = item.getDescription();
        this.manufacturerNo = item.getManufacturerNo();
        this.markup = item.getMarkup();
        this.price = item.getPrice();
        this.saleprice = item.getSaleprice();
        this.vatrate = item.getVatrate();
        this.quantity = item.getQuantity();
        this.selected = item.isSelected();
        this.nominalcode = item.getNominalcode();
        this.shippingDate = item.getShipping_date();
        this.supplierBranchUuid = item.getSupplier_branch_uuid();
        this.poSupplierUuid = item.getPo_supplier_uuid();
        this.shippingMethod = item.getShipping_method();
        this.poQuantity = item.getPo_quantity();
        this.shippingDateMills = item.getShipping_date_mills();
        this.poItemUuid = item.getPo_item_uuid();
        this.saleprice = item.getSaleprice();
        this.taxitemId = item.getTaxitemID();
    }

    public boolean isSelected() {
        return selected;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getJobpart_uuid() {
        return jobpartUuid;
    }

    public String getManufacturerNo() {
        return manufacturerNo;
    }

    /**
     * Replaces a null markup with "0" and keeps it, so later reads and writeToParcel see "0"; an
     * empty string is returned unchanged.
     */
    public String getMarkup() {
        if(markup == null){
            markup = "0";
        }
        return markup;
    }

    public String getNominalcode() {
        return nominalcode;
    }

    /**
     * Returns "" when DBHelper.nullToEmpty gives an empty string for the field; the field itself
     * is not changed.
     */
    public String getPartUuid() {
        if (DBHelper.nullToEmpty(partUuid).isEmpty()){
            return "";
        }
        return partUuid;
    }

    public int getPartid() {
        return partid;
    }

    public String getPo_item_uuid() {
        return poItemUuid;
    }

    public double getPo_quantity() {
        return poQuantity;
    }

    public String getPo_supplier_uuid() {
        return poSupplierUuid;
    }

    public int getPodetail_id() {
        return podetailId;
    }

    /**
     * When price is null, price.equals throws NullPointerException and the catch applies the same
     * "0.00" default as for an empty string, e.g. null gives "0.00", "" gives "0.00", "12.50"
     * stays. The default is stored in the field.
     */
    public String getPrice() {
        try {
            if (price.equals("")){
                price = "0.00";
            }
        } catch (Exception e) {
            price = "0.00";
        }

        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getSaleprice() {
        return saleprice;
    }

    /**
     * When DBHelper.nullToEmpty gives "" for the stored date, fills it with the current date as
     * abbreviated weekday, two-digit day, abbreviated month and four-digit year in the device's
     * default locale. The date is stored, so the first read fixes it. If formatting throws, the
     * field keeps its old value.
     */
    public String getShipping_date() {
        if (DBHelper.nullToEmpty(shippingDate).equals("")) {
            try {
                Date date = new Date();
                DateTime dt = new DateTime(date);
                long millis = dt.getMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                shippingDate = dateFormat.format(date);
            } catch (Exception e) {
                Log.d("JobpartDetails", "Error getting on date format");
            }
        }
        return shippingDate;
    }

    public long getShipping_date_mills() {
        return shippingDateMills;
    }

    /**
     * Callers see 1 instead of 0, but the field keeps 0, and writeToParcel writes that 0.
     */
    public int getShipping_method() {

        if (shippingMethod == 0){
            return 1;
        }

        return shippingMethod;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplier_branch_uuid() {
        return supplierBranchUuid;
    }

    /**
     * Same null and empty handling as getPrice, storing "0.00" in the field.
     */
    public String getTax() {
        try {
            if (tax.equals("")){
                tax = "0.00";
            }
        } catch (Exception e) {
            tax = "0.00";
        }
        return tax;
    }

    /**
     * Like getShipping_method, reports a stored 0 as 1 without changing the field.
     */
    public int getTaxitemID() {

        if (taxitemId == 0){ return 1;}

        return taxitemId;
    }

    public String getTaxitem_uuid() {
        return taxitemUuid;
    }

    /**
     * Same null and empty handling as getPrice.
     */
    public String getVatrate() {
        try {
            if (vatrate.equals("")){
                vatrate = "0.00";
            }
        } catch (Exception e) {
            vatrate = "0.00";
        }
        return vatrate;
    }

    public void setDateTime(long datetime) {
        this.dateTime = datetime;
    }

    public void setDescription(String description) {
        try {
            this.description = description;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set description");
        }
    }

    public void setJobpart_uuid(String jobpart_uuid) {
        this.jobpartUuid = jobpart_uuid;
    }

    public void setManufacturerNo(String manufacturerNo) {
        try {
            this.manufacturerNo = manufacturerNo;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set manufacturer_no");
        }
    }

    public void setMarkup(String markup) {
        try {
            this.markup = markup;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set markup");
        }

    }

    public void setNominalcode(String nominalcode) {
        this.nominalcode = nominalcode;
    }

    public void setPart_uuid(String partuuid) {
        try {
            this.partUuid = partuuid;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set part_uuid");
        }

    }

    public void setPartid(int id) {
        this.partid = id;
    }

    public void setPo_item_uuid(String podetail_uuid) {
        this.poItemUuid = podetail_uuid;
    }

    public void setPo_quantity(double po_quantity) {
        this.poQuantity = po_quantity;
    }

    public void setPo_supplier_uuid(String po_supplier_uuid) {
        this.poSupplierUuid = po_supplier_uuid;
    }

    public void setPodetail_id(int podetail_id) {
        this.podetailId = podetail_id;
    }

    public void setPrice(String price) {
        try {
            this.price = price;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set price");
        }

    }

    public void setQuantity(double quantity) {
        try {
            this.quantity = quantity;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set quantity");
        }

    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShipping_date(String shipping_datetime) {
        this.shippingDate = shipping_datetime;
    }

    public void setShipping_date_mills(long date) {
        this.shippingDateMills = date;
    }

    public void setShipping_method(int id) {
        this.shippingMethod = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplier_branch_uuid(String supplier_branchuuid) {
        this.supplierBranchUuid = supplier_branchuuid;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxitemID(int id) {
        this.taxitemId = id;
    }

    public void setTaxitem_uuid(String taxitemuuid) {
        this.taxitemUuid = taxitemuuid;
    }

    public void setVatrate(String vatrate) {
        try {
            this.vatrate = vatrate;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on set vatrate");
        }
    }

    /**
     * The int parameter taxitemuuid is stored as taxitemId and the String tId as taxitemUuid.
     * Fields not passed keep their declared defaults, such as quantity 1 and shippingMethod 1.
     */
    public PartDetails(String part_uuid, String description, String vatrate, String markup, String price, String manuno, long dateTime, int taxitemuuid, String tId) {
        this.partUuid = part_uuid;
        this.description = description;
        this.vatrate = vatrate;
        this.markup = markup;
        this.price = price;
        this.manufacturerNo = manuno;
        this.dateTime = dateTime;
        this.taxitemId = taxitemuuid;
        this.taxitemUuid = tId;
    }

    /**
     * Unboxes partid, so a null Integer throws NullPointerException. partUuid stays null, which
     * getPartUuid reports as "".
     */
    public PartDetails(Integer partid, String description, String vatrate, String markup, String price, String manuno, int taxitemId) {
        this.partid = partid;
        this.description = description;
        this.vatrate = vatrate;
        this.markup = markup;
        this.price = price;
        this.manufacturerNo = manuno;
        this.taxitemId = taxitemId;
    }

    /**
     * Same fields as the nine-argument constructor plus partid, quantity and selected; unboxing a
     * null partid throws.
     */
    public PartDetails(Integer partid, String partUuid, String description, String vatrate, String markup, String price, String manuno, long dateTime, double quantity, boolean selected, int taxitemuuid, String tId) {
        this.partid = partid;
        this.partUuid = partUuid;
        this.description = description;
        this.vatrate = vatrate;
        this.markup = markup;
        this.price = price;
        this.manufacturerNo = manuno;
        this.dateTime = dateTime;
        this.quantity = quantity;
        this.selected = selected;
        this.taxitemId = taxitemuuid;
        this.taxitemUuid = tId;

    }


    /**
     * Several parameters go to fields with different names: the String shipping_date_mills to
     * shippingDate, the long shipping_date to shippingDateMills, savedquantity to poQuantity,
     * quantityinstock to quantity, supplieruuid to poSupplierUuid, branchuuid to
     * supplierBranchUuid and Id to taxitemUuid. partid and podetailId are unboxed, so a null for
     * either throws NullPointerException.
     */
    public PartDetails(Integer partid, String jobpartUuid, String partUuid, String manufacturerNo, String description, String vatrate, double savedquantity, double quantityinstock, String price, String shipping_date_mills, String nominalcode, String supplieruuid, int shipping_method, String branchuuid, long shipping_date, String saleprice, String poItemUuid, String markup, Integer podetailId, int taxitemId, String Id) {

        this.partid = partid;
        this.partUuid = partUuid;
        this.description = description;
        this.vatrate = vatrate;
        this.shippingDate = shipping_date_mills;
        this.price = price;
        this.nominalcode = nominalcode;
        this.poSupplierUuid = supplieruuid;
        this.poQuantity = savedquantity;
        this.quantity = quantityinstock;
        this.shippingMethod = shipping_method;
        this.supplierBranchUuid = branchuuid;
        this.manufacturerNo = manufacturerNo;
        this.shippingDateMills = shipping_date;
        this.jobpartUuid = jobpartUuid;
        this.saleprice = saleprice;
        this.poItemUuid = poItemUuid;
        this.markup = markup;
        this.podetailId = podetailId;
        this.taxitemUuid = Id;
        this.taxitemId = taxitemId;

    }

    /**
     * No field holds a file descriptor, so no special contents are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes raw fields, not getter results, so nulls and zeros go into the parcel as they are.
     * This order is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partUuid);
        dest.writeString(taxitemUuid);
        dest.writeInt(partid);
        dest.writeInt(taxitemId);
        dest.writeInt(podetailId);
        dest.writeString(description);
        dest.writeString(jobpartUuid);
        dest.writeString(vatrate);
        dest.writeString(markup);
        dest.writeString(price);
        dest.writeString(manufacturerNo);
        dest.writeDouble(quantity);
        dest.writeString(shippingDate);
        dest.writeString(supplierBranchUuid);
        dest.writeString(nominalcode);
        dest.writeString(poSupplierUuid);
        dest.writeInt(shippingMethod);
        dest.writeDouble(poQuantity);
        dest.writeLong(shippingDateMills);
        dest.writeString(saleprice);
        dest.writeString(poItemUuid);
        dest.writeString(tax);

    }

    /**
     * Android calls this to rebuild a PartDetails, or an array of them, from a Parcel;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PartDetails> CREATOR = new Parcelable.Creator<PartDetails>() {
        @Override
        public PartDetails createFromParcel(Parcel in) {
            return new PartDetails(in);
        }

        @Override
        public PartDetails[] newArray(int size) {
            return new PartDetails[size];
        }
    };
}

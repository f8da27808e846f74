/*
 * Holds one part line of a job (identifiers, description, VAT rate, unit cost, markup, sale price,
 * quantities, supplier and shipping details, a selection flag and a map of Allocation objects
 * keyed by integer) and carries it between Android components as a Parcelable. The first
 * constructor takes prices as strings and parses each with Double.parseDouble, using 0 when
 * parsing fails. The second takes already-typed values and fills the request, status and stock
 * location fields instead of the shipping ones. writeToParcel and the Parcel constructor must keep
 * the same field order, because CREATOR rebuilds instances by reading the values back by position.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Allocation;

import java.util.HashMap;

public class JobPartDetails implements Parcelable {
    private String jobPartUuid;
    private String taxItemUuid;
    private int settingPartId;
    private int deliveryMethod;
    private int taxItemId = 1;
    /**
     * Only the Parcel constructor assigns jobPartId, so an object built from values reports 0
     * until setJobpartid is called.
     */
    private int jobPartId = 0;
    private String partUuid;
    private String fulfillType;
    private String status;
    private String description;
    private Double vatRate;
    private String requestedBy;
    private String requestedDatetime;
    private Double quantity;
    private Double markup;
    private Double salePrice;
    private Double unitCost;
    private long dateTime;
    private Double stockQty;
    private Double remainingPoQty;
    private String manufacturerNo;
    private String supplierBranchUuid;
    private int supplierBranchId;
    private int stockLocationId;
    private String shippingDate;
    private String nominalCode;
    private int shippingMethod;
    private boolean selected = false;
    private long shippingDateMillis = 0;

    /**
     * Created here so the Parcel constructor has a map for readMap to fill. The value constructors
     * and setAllocationList replace it with the caller's map object, so later changes to that map
     * show up here, and a null argument leaves the field null.
     */
    private HashMap<Integer, Allocation> allocationList = new HashMap<>();

    /**
     * Besides the parsed prices, it stores qty, stock_qty, remaining_po_qty and tax_item_id as
     * given. It leaves requestedBy, status, fulfillType, settingPartId, stockLocationId,
     * deliveryMethod, dateTime and supplierBranchId at null or 0.
     */
    public JobPartDetails(String jp_uuid, String part_uuid, String num, String name, String vat_rate, double qty, String unit_cost, String shipping_date,
                          String nominal_code, String supp_br_uuid, int shipping_method, String supplier_uuid, long shipping_date_millis,
                          String sale_price, String markup, String t_markup, double stock_qty, double remaining_po_qty,
                          HashMap<Integer, Allocation> allocation_list, int tax_item_id) {

        // Example: unit_cost "12.5", sale_price "20", vat_rate "20" and t_markup "30" give
        // unitCost 12.5, salePrice 20, vatRate 20 and markup 30. If t_markup is null,
        // Double.parseDouble throws, so markup stays 0.
        double markup1 = 0d, unit_cost1 = 0d, t_markup1 = 0d, shippingPrice = 0d, vat = 0d;
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // text that is not a number; both are caught, so a bad unit_cost leaves unit_cost1 at 0.
        try {
            unit_cost1 = Double.parseDouble(unit_cost);
        } catch (Exception e) {
        }
        // shippingPrice holds the parsed sale_price and is stored as salePrice; it stays 0 when
        // parsing fails.
        try {
            shippingPrice = Double.parseDouble(sale_price);
        } catch (Exception e) {
            unit_cost1 = 0d;
        }
        // vat stays 0 when vat_rate is null or not numeric, so vatRate is never null after this
        // constructor.
        try {
            vat = Double.parseDouble(vat_rate);
        } catch (Exception e) {
            unit_cost1 = 0d;
        }
        // A failed markup parse leaves markup 0 and keeps the unit cost
        try {
            markup1 = Double.parseDouble(t_markup);
            t_markup1 = unit_cost1;
        } catch (Exception e) {
        }
        this.partUuid = part_uuid;
        this.description = name;
        this.vatRate = vat;
        this.shippingDate = shipping_date;
        this.unitCost = unit_cost1;
        this.nominalCode = nominal_code;
        this.supplierBranchUuid = supp_br_uuid;
        // qty, stock_qty and remaining_po_qty arrive as primitives and are boxed, so these Double
        // fields start out non-null.
        this.quantity = qty;
        this.shippingMethod = shipping_method;
        this.supplierBranchUuid = supplier_uuid;
        this.shippingDateMillis = shipping_date_millis;
        this.manufacturerNo = num;
        this.jobPartUuid = jp_uuid;
        this.salePrice = shippingPrice;
        this.markup = markup1;
        this.stockQty = stock_qty;
        this.remainingPoQty = remaining_po_qty;
        // The caller's map object is kept, not copied.
        this.allocationList = allocation_list;
        this.taxItemId = tax_item_id;

    }

    /**
     * Takes already-parsed numbers, so no fallback to 0 happens here. settingpartId is an Integer
     * unboxed into an int field, so passing null throws NullPointerException. shippingDate,
     * nominalCode, the supplier branch fields, shippingMethod and shippingDateMillis are left null
     * or 0.
     */
    public JobPartDetails(Integer settingpartId,
                          String jobpartuuid,
                          String partuuid, String description,
                          String manufacturerNo,
                          double vatrate,
                          double quantity,
                          double unitcost,
                          double markup,
                          double saleprice,
                          String requested_by,
                          String requested_datetime,
                          String status,
                          String fulfilltype,
                          long datetime,
                          double stock_qty,
                          double remainingpo_qty,
                          HashMap<Integer, Allocation> allocationList,
                          int stocklocationId,
                          int delivery_method,
                          boolean selected,
                          int tax_item_id) {
        this.settingPartId = settingpartId;
        this.jobPartUuid = jobpartuuid;
        this.partUuid = partuuid;
        this.description = description;
        this.manufacturerNo = manufacturerNo;
        this.vatRate = vatrate;
        this.quantity = quantity;
        this.unitCost = unitcost;
        this.markup = markup;
        this.salePrice = saleprice;
        this.requestedBy = requested_by;
        this.requestedDatetime = requested_datetime;
        this.status = status;
        this.fulfillType = fulfilltype;
        this.dateTime = datetime;
        this.stockQty = stock_qty;
        this.remainingPoQty = remainingpo_qty;
        this.allocationList = allocationList;
        this.selected = selected;
        this.stockLocationId = stocklocationId;
        this.deliveryMethod = delivery_method;
        this.taxItemId = tax_item_id;

    }

    public HashMap<Integer, Allocation> getAllocationList() {
        return allocationList;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getDelivery_method() {
        return deliveryMethod;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns an empty string instead of null, for example for objects from the first constructor,
     * which never sets fulfillType.
     */
    public String getFulfilltype() {
        if (fulfillType == null) {
            return "";
        } else {
            return fulfillType;
        }
    }

    public String getJobpart_uuid() {
        return jobPartUuid;
    }

    public int getJobpartid() {
        return jobPartId;
    }

    public String getManufacturer_no() {
        return manufacturerNo;
    }

    /**
     * The double getters unbox their Double fields. Every assignment to markup, quantity,
     * salePrice, unitCost and vatRate in this class comes from a primitive double, so these
     * unboxings never meet null.
     */
    public double getMarkup() {
        return markup;
    }

    public String getNominalcode() {
        return nominalCode;
    }

    public String getPartUuid() {
        return partUuid;
    }

    public double getQuantity() {
        return quantity;
    }

    public Double getRemainingpo_qty() {
        return remainingPoQty;
    }

    public String getRequested_by() {
        return requestedBy;
    }

    public String getRequested_datetime() {
        return requestedDatetime;
    }

    public double getSaleprice() {
        return salePrice;
    }

    public int getSettingpartId() {
        return settingPartId;
    }

    public String getShipping_date() {
        return shippingDate;
    }

    public long getShippingdate_millis() {
        return shippingDateMillis;
    }

    public int getShippingmethod() {
        return shippingMethod;
    }

    public String getStatus() {
        return status;
    }

    public Double getStock_qty() {
        return stockQty;
    }

    public int getStocklocationId() {
        return stockLocationId;
    }

    public int getSupplierbranchId() {
        return supplierBranchId;
    }

    public String getSupplierbranch_uuid() {
        return supplierBranchUuid;
    }

    public int getTaxItemId() {
        return taxItemId;
    }

    public String getTaxitem_uuid() {
        return taxItemUuid;
    }

    public double getUnitcost() {
        return unitCost;
    }

    public double getVatrate() {
        return vatRate;
    }

    public void setAllocationList(HashMap<Integer, Allocation> allocationList) {
        this.allocationList = allocationList;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDelivery_method(int delivery_method) {
        this.deliveryMethod = delivery_method;
    }

    public void setDescription(String description) {
        try {
            this.description = description;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setDescription");
        }
    }

    public void setFulfilltype(String fulfilltype) {
        try {
            this.fulfillType = fulfilltype;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setFulfilltype");
        }
    }

    public void setJobpart_uuid(String jobpart_uuid) {
        try {
            this.jobPartUuid = jobpart_uuid;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setJobpart_uuid");

        }
    }

    public void setJobpartid(int jobpartid) {
        jobPartId = jobpartid;
    }

    public void setManufacturer_no(String manufacturer_no) {
        this.manufacturerNo = manufacturer_no;
    }

    public void setMarkup(double markup) {
        try {
            this.markup = markup;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setMarkup");
        }
    }

    public void setNominalcode(String nominalcode) {
        this.nominalCode = nominalcode;
    }

    public void setPart_uuid(String partUuid) {
        try {
            this.partUuid = partUuid;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setPart_uuid");
        }
    }

    public void setQuantity(double quantity) {
        try {
            this.quantity = quantity;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setQuantity");
        }
    }

    /**
     * Accepts null, unlike setQuantity. getRemainingpo_qty returns that null unchanged, but
     * writeToParcel throws NullPointerException when it unboxes remainingPoQty.
     */
    public void setRemainingpo_qty(Double remainingpo_qty) {
        this.remainingPoQty = remainingpo_qty;
    }

    public void setRequested_by(String requested_by) {
        try {
            this.requestedBy = requested_by;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setRequested_by");

        }
    }

    public void setRequested_datetime(String requested_datetime) {
        try {
            this.requestedDatetime = requested_datetime;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setRequested_datetime");

        }
    }

    public void setSaleprice(double saleprice) {
        try {
            this.salePrice = saleprice;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setSaleprice");
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSettingpartId(int settingpartId) {
        this.settingPartId = settingpartId;
    }

    public void setShipping_date(String shipping_date) {
        this.shippingDate = shipping_date;
    }

    public void setShippingdate_millis(long shippingdate_millis) {
        this.shippingDateMillis = shippingdate_millis;
    }

    public void setShippingmethod(int shippingmethod) {
        this.shippingMethod = shippingmethod;
    }

    public void setStatus(String status) {
        try {
            this.status = status;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setStatusText");
        }
    }

    /**
     * Accepts null. getStock_qty returns it unchanged, but writeToParcel then throws
     * NullPointerException on the writeDouble of stockQty.
     */
    public void setStock_qty(Double stock_qty) {
        this.stockQty = stock_qty;
    }

    public void setStocklocationId(int stocklocationId) {
        this.stockLocationId = stocklocationId;
    }

    /**
     * Neither value constructor sets supplierBranchId, so it stays 0 unless set here or read from
     * a Parcel.
     */
    public void setSupplierbranchId(int supplierbranchId) {
        this.supplierBranchId = supplierbranchId;
    }

    public void setSupplierbranch_uuid(String supplierbranch_uuid) {
        this.supplierBranchUuid = supplierbranch_uuid;
    }

    public void setTaxItemId(int taxItemId) {
        this.taxItemId = taxItemId;
    }

    public void setTaxitem_uuid(String taxitem_uuid) {
        this.taxItemUuid = taxitem_uuid;
    }

    public void setUnitcost(double unitcost) {
        try {
            this.unitCost = unitcost;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setUnitcost");
        }
    }

    public void setVatrate(double vatrate) {
        try {
            this.vatRate = vatrate;
        } catch (Exception e) {
            Log.d("JobpartDetails", "Error on setVatrate");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so each value is identified only by its position in this
        // write order.
        dest.writeString(this.jobPartUuid);
        dest.writeString(this.taxItemUuid);
        dest.writeInt(this.settingPartId);
        dest.writeInt(this.deliveryMethod);
        dest.writeInt(this.taxItemId);
        dest.writeInt(this.jobPartId);
        dest.writeString(this.partUuid);
        dest.writeString(this.fulfillType);
        dest.writeString(this.status);
        dest.writeString(this.description);
        // writeDouble takes a primitive, so vatRate and the six other Double fields below are
        // unboxed here and must not be null.
        dest.writeDouble(this.vatRate);
        dest.writeString(this.requestedBy);
        dest.writeString(this.requestedDatetime);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.markup);
        dest.writeDouble(this.salePrice);
        dest.writeDouble(this.unitCost);
        dest.writeDouble(this.stockQty);
        dest.writeDouble(this.remainingPoQty);
        dest.writeString(this.manufacturerNo);
        dest.writeString(this.supplierBranchUuid);
        dest.writeString(this.shippingDate);
        dest.writeString(this.nominalCode);
        dest.writeInt(this.shippingMethod);
        dest.writeInt(this.supplierBranchId);
        dest.writeInt(this.stockLocationId);
        dest.writeLong(this.shippingDateMillis);
        dest.writeLong(this.dateTime);
        // Written as one byte, 1 for true and 0 for false; the Parcel constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // writeMap writes each Integer key and Allocation value through Parcel.writeValue, so
        // Allocation has to be a type Parcel can write.
        dest.writeMap(this.allocationList);
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<JobPartDetails> CREATOR = new Parcelable.Creator<JobPartDetails>() {
        @Override
        public JobPartDetails createFromParcel(Parcel source) {
            return new JobPartDetails(source);
        }

        @Override
        public JobPartDetails[] newArray(int size) {
            return new JobPartDetails[size];
        }
    };

    /**
     * Reads back in exactly the write order above. Adding, removing or reordering a read or write
     * without the matching change on the other side shifts every later value.
     */
    protected JobPartDetails(Parcel in) {
        this.jobPartUuid = in.readString();
        this.taxItemUuid = in.readString();
        this.settingPartId = in.readInt();
        this.deliveryMethod = in.readInt();
        this.taxItemId = in.readInt();
        this.jobPartId = in.readInt();
        this.partUuid = in.readString();
        this.fulfillType = in.readString();
        this.status = in.readString();
        this.description = in.readString();
        this.vatRate = in.readDouble();
        this.requestedBy = in.readString();
        this.requestedDatetime = in.readString();
        this.quantity = in.readDouble();
        this.markup = in.readDouble();
        this.salePrice = in.readDouble();
        this.unitCost = in.readDouble();
        this.stockQty = in.readDouble();
        this.remainingPoQty = in.readDouble();
        this.manufacturerNo = in.readString();
        this.supplierBranchUuid = in.readString();
        this.shippingDate = in.readString();
        this.nominalCode = in.readString();
        this.shippingMethod = in.readInt();
        this.supplierBranchId = in.readInt();
        this.stockLocationId = in.readInt();
        this.shippingDateMillis = in.readLong();
        this.dateTime = in.readLong();
        this.selected = in.readByte() != 0;
        // Field initializers run before this body, so allocationList is already an empty HashMap
        // that readMap fills. Allocation's class loader is passed so its values can be recreated.
        in.readMap(this.allocationList, Allocation.class.getClassLoader());
    }
}

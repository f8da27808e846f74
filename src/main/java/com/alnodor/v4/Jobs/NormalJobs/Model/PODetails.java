/*
 * Holds one purchase order line for a job part: order and part identifiers, order number, supplier
 * UUID and name, description, order date, VAT rate, quantity, unit cost and a job timestamp. The
 * constructor fills everything except supplierName, which only setSupplier_name assigns, and
 * enabled, which starts false. Only ten fields travel through a Parcel: the seven strings and the
 * three Doubles. A recreated instance therefore has supplierName null, dateTime 0 and enabled
 * false.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class PODetails implements Parcelable {
    private String poUuid;
    private String partUuid;
    private String poNumber;
    private String supplierUuid;
    private String description;
    private String jobUuid;
    private String poDate;
    private String supplierName;
    /**
     * Boxed, but inside this class these three are only assigned from primitive doubles, so the
     * double getters and writeToParcel can unbox them without meeting null.
     */
    Double vatRate;
    Double unitCost;
    Double quantity;
    /**
     * Taken from the constructor's jobdateTime argument or setDateTime; it is not written to the
     * Parcel.
     */
    long dateTime;
    /**
     * Package-visible with no accessor in this class; it starts false and is not parcelled.
     */
    boolean enabled = false;

    /**
     * Stores each argument as given. date goes to poDate as a string, while jobdateTime goes to
     * dateTime as a long. The parameter order is independent of the Parcel order.
     */
    public PODetails(String po_uuid, String job_uuid, String po_num, String part_uuid, String supplier_uuid,
                     String description, double vatrate, double qty, double unit_cost, String date, long jobdateTime) {

        this.poUuid = po_uuid;
        this.partUuid = part_uuid;
        this.poNumber = po_num;
        this.supplierUuid = supplier_uuid;
        this.description = description;
        this.vatRate = vatrate;
        this.quantity = qty;
        this.unitCost = unit_cost;
        this.jobUuid = job_uuid;
        this.poDate = date;
        this.dateTime = jobdateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getJob_uuid() {
        return jobUuid;
    }

    public String getPartUuid() {
        return partUuid;
    }

    public String getPo_date() {
        return poDate;
    }

    public String getPo_number() {
        return poNumber;
    }

    public String getPo_uuid() {
        return poUuid;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getSupplier_name() {
        return supplierName;
    }

    public String getSupplier_uuid() {
        return supplierUuid;
    }

    public double getUnitcost() {
        return unitCost;
    }

    public double getVatrate() {
        return vatRate;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        try {
            this.description = description;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setDescription");
        }
    }

    public void setJob_uuid(String job_uuid) {
        try {
            this.jobUuid = job_uuid;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setJob_uuid");
        }
    }

    public void setPart_uuid(String part_uuid) {
        try {
            this.partUuid = part_uuid;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setPart_uuid");
        }
    }

    public void setPo_date(String po_date) {
        try {
            this.poDate = po_date;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setPo_date");
        }
    }

    public void setPo_number(String po_number) {
        try {
            this.poNumber = po_number;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setPo_number");

        }
    }

    public void setPo_uuid(String po_uuid) {
        try {
            this.poUuid = po_uuid;
        } catch (Exception e) {
            Log.d("PODetails", "Error on set po_uuid");
        }
    }

    public void setQuantity(double quantity) {
        try {
            this.quantity = quantity;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setQuantity");
        }
    }

    /**
     * The only assignment of supplierName, so getSupplier_name returns null until this is called,
     * including on instances rebuilt from a Parcel.
     */
    public void setSupplier_name(String supplier_name) {
        try {
            this.supplierName = supplier_name;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setSupplier_name");

        }
    }

    public void setSupplier_uuid(String supplier_uuid) {
        try {
            this.supplierUuid = supplier_uuid;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setSupplier_uuid");

        }
    }

    public void setUnitcost(double unitcost) {
        try {
            this.unitCost = unitcost;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setUnitcost");
        }
    }

    public void setVatrate(double vatrate) {
        try {
            this.vatRate = vatrate;
        } catch (Exception e) {
            Log.d("PODetails", "Error on setVatrate");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back purely by position, so this order (strings first, then vatRate,
        // quantity and unitCost) must match the Parcel constructor exactly.
        dest.writeString(this.poUuid);
        dest.writeString(this.poNumber);
        dest.writeString(this.supplierUuid);
        dest.writeString(this.partUuid);
        dest.writeString(this.description);
        dest.writeString(this.jobUuid);
        dest.writeString(this.poDate);
        dest.writeDouble(this.vatRate);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.unitCost);
    }

    /**
     * Android uses this field to rebuild PODetails from a Parcel through the protected constructor
     * below; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<PODetails> CREATOR = new Parcelable.Creator<PODetails>() {
        @Override
        public PODetails createFromParcel(Parcel source) {
            return new PODetails(source);
        }

        @Override
        public PODetails[] newArray(int size) {
            return new PODetails[size];
        }
    };

    /**
     * Mirrors the write order above. dateTime, supplierName and enabled are never read, so they
     * keep their defaults.
     */
    protected PODetails(Parcel in) {
        this.poUuid = in.readString();
        this.poNumber = in.readString();
        this.supplierUuid = in.readString();
        this.partUuid = in.readString();
        this.description = in.readString();
        this.jobUuid = in.readString();
        this.poDate = in.readString();
        this.vatRate = in.readDouble();
        this.quantity = in.readDouble();
        this.unitCost = in.readDouble();
    }
}

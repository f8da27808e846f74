/*
 * Holds one part's stock view for a location: ids, description, manufacturer number, available,
 * reserved and total stock as strings, van and requested quantities, VAT, markup, price, a chosen
 * quantity and a selection flag. Most getters turn missing or bad values into defaults: stock
 * becomes "0", van and requested become "0.0", markup becomes "" and a tax item of 0 becomes 1.
 * The copy constructor behind cloneList reads through those getters, so a clone holds normalized
 * values rather than raw ones. Instances travel between Android components as Parcelables, using a
 * fixed field order.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.v4.Database.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class StockLocationPartDetails implements Parcelable, Cloneable {

    /**
     * taxitemId starts at 1, but the public constructor overwrites it with its argument, and
     * getTaxitemId maps a stored 0 back to 1.
     */
    private int part_id, taxitemId = 1;
    private String part_uuid;
    private String description;
    private String manufacturer_no;
    private String available_stock;
    private String totalreserved_stock;
    private String total_stock;
    private boolean isSelected = false;
    private String fromvan_opart;
    private String requested_part;
    /**
     * The chosen quantity is not a constructor argument, so a new instance starts at 1.0 until
     * setQuantity is called.
     */
    private double quantity = 1.0;
    private Double vatrate;
    private String markup;
    private Double price;


    /**
     * part_id, taxitemId and isSelected arrive boxed and are unboxed into primitive fields, so
     * passing null for any of them throws NullPointerException.
     */
    public StockLocationPartDetails(String part_uuid, Integer part_id, String description, String available_stock, String totalreserved_stock, String total_stock, String manufacturer_no, Boolean isSelected, String fromvan_opart, String requested_part, double vatrate, String markup, double price, Integer taxitemId) {
        this.part_uuid = part_uuid;
        this.part_id = part_id;
        this.description = description;
        this.available_stock = available_stock;
        this.totalreserved_stock = totalreserved_stock;
        this.total_stock = total_stock;
        this.manufacturer_no = manufacturer_no;
        this.isSelected = isSelected;
        this.fromvan_opart = fromvan_opart;
        this.requested_part = requested_part;
        this.vatrate = vatrate;
        this.markup = markup;
        this.price = price;
        this.taxitemId = taxitemId;
    }

    /**
     * Returns "0" for null, for a negative number, or for text that Double.parseDouble cannot
     * read, and otherwise returns the stored string unchanged. For example, "-3" gives "0", "abc"
     * gives "0" and "4.50" gives "4.50".
     */
    public String getAvailable_stock() {
        try {
            if (available_stock == null) {
                return "0";
            }
            if (Double.parseDouble(available_stock) < 0) {
                return "0";
            } else {
                return available_stock;
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public void setAvailable_stock(String available_stock) {
        this.available_stock = available_stock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or empty fromvan_opart reads as "0.0", so callers can parse the result as a number
     * without a null check. Any other text is returned unchanged, with no numeric check.
     */
    public String getFromvan_opart() {
        if (fromvan_opart == null) {
            return "0.0";
        } else if (DBHelper.nullToEmpty(fromvan_opart).equals("")) {
            return "0.0";
        } else {
            return fromvan_opart;
        }
    }

    public void setFromvan_opart(String fromvan_opart) {
        this.fromvan_opart = fromvan_opart;
    }

    public String getManufacturer_no() {
        return manufacturer_no;
    }

    public void setManufacturer_no(String manufacturer_no) {
        this.manufacturer_no = manufacturer_no;
    }

    /**
     * A null markup reads as "", so callers never get null from this getter.
     */
    public String getMarkup() {
        return markup == null ? "" : markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public int getPart_id() {
        return part_id;
    }

    public void setPart_id(int part_id) {
        this.part_id = part_id;
    }

    public String getPart_uuid() {
        return part_uuid;
    }

    public void setPart_uuid(String part_uuid) {
        this.part_uuid = part_uuid;
    }

    /**
     * price is a boxed Double, and null reads as 0.
     */
    public double getPrice() {
        return price == null ? 0 : price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Same rule as getFromvan_opart: null or empty reads as "0.0", and any other text passes
     * through unchecked.
     */
    public String getRequested_part() {
        if (requested_part == null) {
            return "0.0";
        } else if (DBHelper.nullToEmpty(requested_part).equals("")) {
            return "0.0";
        } else {
            return requested_part;
        }
    }

    public void setRequested_part(String requested_part) {
        this.requested_part = requested_part;
    }

    /**
     * A stored 0 is reported as 1, so setTaxitemId(0) followed by getTaxitemId() returns 1. Every
     * other value, negatives included, passes through unchanged.
     */
    public int getTaxitemId() {
        if (taxitemId == 0) {
            return 1;
        } else {
            return taxitemId;
        }
    }

    public void setTaxitemId(int taxitemId) {
        this.taxitemId = taxitemId;
    }

    /**
     * null reads as "0". Unlike getAvailable_stock, this getter does not check for negative or
     * non-numeric text.
     */
    public String getTotal_stock() {
        return total_stock == null ? "0" : total_stock;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }

    /**
     * null reads as "0", and other text is returned as stored without parsing.
     */
    public String getTotalreserved_stock() {
        return totalreserved_stock == null ? "0" : totalreserved_stock;
    }

    public void setTotalreserved_stock(String totalreserved_stock) {
        this.totalreserved_stock = totalreserved_stock;
    }

    /**
     * A null vatrate reads as 0.
     */
    public double getVatrate() {
        return vatrate == null ? 0 : vatrate;
    }

    public void setVatrate(double vatrate) {
        this.vatrate = vatrate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Integer form of the available stock. Null, negative or unparseable text gives 0. Otherwise
     * the text is parsed as a float and rounded half up by Math.round, so "7.6" gives 8, "7.5"
     * gives 8 and "7.4" gives 7.
     */
    public int gettotalAvailable_stock() {
        try {
            if (available_stock == null) {
                return 0;
            }
            if (Double.parseDouble(available_stock) < 0) {
                return 0;
            } else {
                return Math.round(Float.valueOf(available_stock));
            }
        } catch (Exception e) {
            return 0;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly. quantity and isSelected are
        // written last.
        dest.writeInt(this.part_id);
        dest.writeInt(this.taxitemId);
        dest.writeString(this.part_uuid);
        dest.writeString(this.description);
        dest.writeString(this.available_stock);
        dest.writeString(this.totalreserved_stock);
        dest.writeString(this.total_stock);
        dest.writeString(this.manufacturer_no);
        dest.writeString(this.fromvan_opart);
        dest.writeString(this.requested_part);
        // vatrate and price are unboxed here, so they must be non-null. The constructors and
        // setters shown assign them only from primitive doubles.
        dest.writeDouble(this.vatrate);
        dest.writeString(this.markup);
        dest.writeDouble(this.price);
        dest.writeDouble(this.quantity);
        // isSelected is written as one byte, 1 or 0, and the Parcel constructor reads it back with
        // readByte.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * Used by cloneList, this constructor copies every field through its getter, so the copy holds
     * normalized values. A null markup becomes "", a negative or unreadable available_stock
     * becomes "0", a null fromvan_opart becomes "0.0" and a taxitemId of 0 becomes 1. Changing a
     * getter's defaults therefore changes what cloned items contain.
     */
    private StockLocationPartDetails(StockLocationPartDetails StockLocationPartDetails) {
        this.part_id = StockLocationPartDetails.getPart_id();
        this.taxitemId = StockLocationPartDetails.getTaxitemId();
        this.part_uuid = StockLocationPartDetails.getPart_uuid();
        this.description = StockLocationPartDetails.getDescription();
        this.manufacturer_no = StockLocationPartDetails.getManufacturer_no();
        this.available_stock = StockLocationPartDetails.getAvailable_stock();
        this.totalreserved_stock = StockLocationPartDetails.getTotalreserved_stock();
        this.total_stock = StockLocationPartDetails.getTotal_stock();
        this.fromvan_opart = StockLocationPartDetails.getFromvan_opart();
        this.requested_part = StockLocationPartDetails.getRequested_part();
        this.vatrate = StockLocationPartDetails.getVatrate();
        this.markup = StockLocationPartDetails.getMarkup();
        this.price = StockLocationPartDetails.getPrice();
        this.quantity = StockLocationPartDetails.getQuantity();
        this.isSelected = StockLocationPartDetails.isSelected();
    }

    // Reads fields in the same order writeToParcel writes them
    private StockLocationPartDetails(Parcel in) {
        this.part_id = in.readInt();
        this.taxitemId = in.readInt();
        this.part_uuid = in.readString();
        this.description = in.readString();
        this.available_stock = in.readString();
        this.totalreserved_stock = in.readString();
        this.total_stock = in.readString();
        this.manufacturer_no = in.readString();
        this.fromvan_opart = in.readString();
        this.requested_part = in.readString();
        this.vatrate = in.readDouble();
        this.markup = in.readString();
        this.price = in.readDouble();
        this.quantity = in.readDouble();
        // Any non-zero byte reads back as selected.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances, and arrays of
     * instances, from a parcel.
     */
    public static final Creator<StockLocationPartDetails> CREATOR = new Creator<StockLocationPartDetails>() {
        @Override
        public StockLocationPartDetails createFromParcel(Parcel source) {
            return new StockLocationPartDetails(source);
        }

        @Override
        public StockLocationPartDetails[] newArray(int size) {
            return new StockLocationPartDetails[size];
        }
    };

    /**
     * Returns a new ArrayList with one copy per item, in the same order, so later field edits on
     * the copies do not reach the originals. An empty list gives an empty list. A null list, or a
     * null element in it, throws NullPointerException.
     */
    public static ArrayList<StockLocationPartDetails> cloneList(List<StockLocationPartDetails> partList) {
        ArrayList<StockLocationPartDetails> clonedList = new ArrayList<StockLocationPartDetails>(partList.size());

        for (StockLocationPartDetails item : partList) {
            clonedList.add(new StockLocationPartDetails(item));
        }

        return clonedList;
    }

}

/*
 * Groups, for one date, the stock locations, supplier branches and work addresses whose parts fall
 * under it. Gson fills the fields from the keys shown, and getDatetimemillis turns the raw date
 * string into epoch milliseconds.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Workaddress;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Dates {
    @SerializedName("date")
    private String date;
    @SerializedName("stock")
    private Stock stock;
    @SerializedName("supplier")
    private Supplier supplier;
    /**
     * Workaddress here is the type imported from the Jobs stock model, not the class nested in
     * PartOperationCountResponse.
     */
    @SerializedName("workaddress")
    private List<Workaddress> workaddresses;

    public String getDate() {
        return date;
    }

    /**
     * Parses the stored string as yyyy-MM-dd in the default time zone, giving midnight of that day
     * in milliseconds. A string that does not parse prints its stack trace and yields 0. Parsing
     * reads from the start of the string, so extra text after a valid date is ignored.
     */
    public long getDatetimemillis() {
        long datetimemillis = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(this.date);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            datetimemillis = instance.getTimeInMillis();
            return datetimemillis;
        } catch (ParseException e) {
            e.printStackTrace();
            return datetimemillis;
        }
    }

    public Stock getStock() {
        return stock;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public List<Workaddress> getWorkaddress() {
        return workaddresses;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public void setWorkaddress(List<Workaddress> workaddress) {
        this.workaddresses = workaddress;
    }
}

package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class EstimateOptionDetails implements Parcelable {
    private String estimateUuid, estimateOptionsUuid, optionStatusValue;
    /**
     * Defaults to false; the main constructor overwrites it, but the Parcel constructor leaves it
     * at this default.
     */
    private boolean basicEstimate = false;
    int todosCount;
    double total_vat, totalPriceValue;
    /**
     * No constructor sets this, so every new instance, including one rebuilt from a parcel, starts
     * unselected until setSelected is called.
     */
    private boolean selected = false;
    /**
     * Left at 0 when the object is rebuilt from a parcel, because writeToParcel does not include
     * it.
     */
    long dateTime;

    public EstimateOptionDetails(String estimateUuid, String estimateOptionsUuid,
                                 int todosCount, double totalPriceValue,
                                 double total_vat, String optionStatusValue,
                                 boolean basicEstimate, long dateTime) {
        this.estimateUuid = estimateUuid;
        this.estimateOptionsUuid = estimateOptionsUuid;
        this.todosCount = todosCount;
        this.totalPriceValue = totalPriceValue;
        this.total_vat = total_vat;
        this.optionStatusValue = optionStatusValue;
        this.basicEstimate = basicEstimate;
        this.dateTime = dateTime;
    }

    public boolean isBasicEstimate() {
        return basicEstimate;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getEstimateOptionsUuid() {
        return estimateOptionsUuid;
    }

    public String getEstimateUuid() {
        return estimateUuid;
    }

    public String getOptionStatusValue() {
        return optionStatusValue;
    }

    public int getTodosCount() {
        return todosCount;
    }

    public double getTotalPriceValue() {
        return totalPriceValue;
    }

    public double getTotal_vat() {
        return total_vat;
    }


    public void setBasicEstimate(boolean basicEstimate) {
        this.basicEstimate = basicEstimate;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setEstimateOptionsUuid(String estimateOptionsUuid) {
        try {
            this.estimateOptionsUuid = estimateOptionsUuid;
        } catch (Exception e) {
            Log.d("setEstimateOptionsUuid", "Error on set EstimateOptions");
        }
    }

    public void setEstimateUuid(String estimateUuid) {
        try {
            this.estimateUuid = estimateUuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set EstimateOptions");
        }
    }


    public void setOptionStatusValue(String optionStatusValue) {
        try {
            this.optionStatusValue = optionStatusValue;
        } catch (Exception e) {
            Log.d("setbodyValue", "Error on set EstimateOptions");
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTodosCount(int todosCount) {
        try {
            this.todosCount = todosCount;
        } catch (Exception e) {
            Log.d("settodoscountValue", "Error on set EstimateOptions");
        }
    }

    public void setTotalPriceValue(double totalPriceValue) {
        try {
            this.totalPriceValue = totalPriceValue;
        } catch (Exception e) {
            Log.d("settotalPriceValue", "Error on set EstimateOptions");
        }
    }

    public void setTotal_vat(double total_vat) {
        this.total_vat = total_vat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: two strings, then the int count, then price before VAT,
     * then status. Any field added here must be read at the same position in the Parcel
     * constructor, or every later value will be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimateUuid);
        dest.writeString(estimateOptionsUuid);
        dest.writeInt(todosCount);
        dest.writeDouble(totalPriceValue);
        dest.writeDouble(total_vat);
        dest.writeString(optionStatusValue);
    }

    /**
     * Android uses this to rebuild instances and typed arrays; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<EstimateOptionDetails> CREATOR = new Creator<EstimateOptionDetails>() {
        @Override
        public EstimateOptionDetails createFromParcel(Parcel source) {
            return new EstimateOptionDetails(source);
        }

        @Override
        public EstimateOptionDetails[] newArray(int size) {
            return new EstimateOptionDetails[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. For example, the first readDouble gives
     * totalPriceValue and the second gives total_vat, matching writeDouble(totalPriceValue)
     * followed by writeDouble(total_vat).
     */
    protected EstimateOptionDetails(Parcel in) {
        this.estimateUuid = in.readString();
        this.estimateOptionsUuid = in.readString();
        this.todosCount = in.readInt();
        this.totalPriceValue = in.readDouble();
        this.total_vat = in.readDouble();
        this.optionStatusValue = in.readString();
    }
}

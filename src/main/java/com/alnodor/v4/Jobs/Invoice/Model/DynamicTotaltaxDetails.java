/*
 * Holds a tax rate and a tax calculation value as two doubles, and makes the pair Parcelable so it
 * can travel between Android components.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicTotaltaxDetails implements Parcelable {
    double taxrate,taxcalculation;

    public DynamicTotaltaxDetails(double taxrate,double taxcalculation){
        this.taxrate = taxrate;
        this.taxcalculation = taxcalculation;
    }

    public double getTaxcalculation() {
        return taxcalculation;
    }

    public double getTaxrate() {
        return taxrate;
    }

    public void setTaxcalculation(double taxcalculation) {
        this.taxcalculation = taxcalculation;
    }

    public void setTaxrate(double taxrate) {
        this.taxrate = taxrate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes taxrate, then taxcalculation. The Parcel constructor reads them in the same
        // order, so changing one order without the other swaps the two values.
        dest.writeDouble(taxrate);
        dest.writeDouble(taxcalculation);
    }

    /**
     * Android finds this static field by name when rebuilding instances, including arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<DynamicTotaltaxDetails> CREATOR = new Parcelable.Creator<DynamicTotaltaxDetails>() {
        public DynamicTotaltaxDetails createFromParcel(Parcel in) {
            return new DynamicTotaltaxDetails(in);
        }

        public DynamicTotaltaxDetails[] newArray(int size) {
            return new DynamicTotaltaxDetails[size];
        }
    };
    protected DynamicTotaltaxDetails(Parcel in) {
        this.taxrate = in.readDouble();
        this.taxcalculation = in.readDouble();
    }
}

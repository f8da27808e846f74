/*
 * Wraps a list of PartsList results so it can be passed through a Parcel. The writer puts the
 * count first and then each entry in order, and CREATOR reads the count back and rebuilds that
 * many entries in the same order.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse

import android.os.Parcel
import android.os.Parcelable

data class PartSearchResults(var parts: List<PartsList>) :Parcelable{
    override fun writeToParcel(out: Parcel, flags: Int){
        out.writeInt(parts.size)
        for (partar in parts) {
            partar.writeToParcel(out, flags)
        }}

    override fun describeContents(): Int {
        return  0
    }
    companion object CREATOR : Parcelable.Creator<PartSearchResults> {
        override fun createFromParcel(parcel: Parcel): PartSearchResults {

            val partSize = parcel.readInt();
            var p = ArrayList<PartsList>(partSize)
            // With a count of 0 the range 0..-1 is empty, so an empty list comes back.
            for (i in 0..partSize - 1) {
                p.add(PartsList.CREATOR.createFromParcel(parcel))
            }

            return PartSearchResults(p)
        }

        override fun newArray(size: Int): Array<PartSearchResults?> {
            return arrayOfNulls(size)
        }
    }
}

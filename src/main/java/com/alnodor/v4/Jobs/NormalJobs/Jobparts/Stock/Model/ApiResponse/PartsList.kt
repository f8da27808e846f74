/*
 * Holds one part record, with its identifiers, categories, image link, locations and purchase
 * orders, and converts it to and from a Parcel. writeToParcel and CREATOR.createFromParcel must
 * agree field by field: seven strings, a null flag for locations, then the location count and
 * entries, then purchaseOrders. The locations field takes its JSON key from the SerializedName
 * annotation.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse

import android.os.Parcel
import android.os.Parcelable

import com.alnodor.v4.myvan.LocationsOfParts

import com.google.gson.annotations.SerializedName

data class PartsList(var id: String?,
                     var description: String?,
                     var manufacturepartnumber: String?,
                     var partCategory: String?,
                     var partSubcategory: String?,
                     var partImageUrl: String?,
                     var part_uuid: String?,
                     @SerializedName("locations")
                     var locations: ArrayList<LocationsOfParts>?,
                     var purchaseOrders: String?) :Parcelable{
    /**
     * Writes in a fixed order that createFromParcel reads back. Adding, removing or reordering a
     * field here without the same change in the reader shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id);
        out.writeString(description);
        out.writeString(manufacturepartnumber);
        out.writeString(partCategory);
        out.writeString(partSubcategory);
        out.writeString(partImageUrl);
        out.writeString(part_uuid);
        // A 0 marks a null list and a 1 marks a present one, so an empty list (1, 0) and a null
        // list (0) stay distinct after the round trip.
        if (locations == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(locations!!.size);
            for (partar in  locations!!) {
                partar.writeToParcel(out, flags);
            }
        }
        // Written after the locations block, so the reader must read that block fully before this
        // string.
        out.writeString(purchaseOrders);
    }
    override fun describeContents(): Int {
        return  0
    }

    companion object CREATOR : Parcelable.Creator<PartsList> {
        override fun createFromParcel(parcel: Parcel): PartsList {
            val id = parcel.readString()
            val description = parcel.readString()
            val manufactureNumber = parcel.readString()
            val partCategory = parcel.readString()
            val partSubCategory = parcel.readString()
            val partImage = parcel.readString()
            val part_uuid = parcel.readString()

            var p: ArrayList<LocationsOfParts>? = null

            // A leading 0 marks a null list; otherwise the size follows
            if (0 == parcel.readInt()) {
                p = null
            } else {
                // For three locations the parcel holds 1, 3 and then three LocationsOfParts
                // entries, and the loop over 0..2 reads each one in turn.
                val partSize = parcel.readInt()
                p = ArrayList<LocationsOfParts>(partSize)
                for (i in 0..partSize - 1) {
                    p.add(LocationsOfParts.CREATOR.createFromParcel(parcel))
                }
            }

            val purchaseOrder = parcel.readString()
            // The arguments are positional and follow the constructor order, which is also the
            // order the fields were written.
            return PartsList(id, description, manufactureNumber, partCategory, partSubCategory, partImage, part_uuid, p, purchaseOrder)
        }

        override fun newArray(size: Int): Array<PartsList?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one location's stock figures for a part, read from JSON through Gson's @SerializedName
 * keys, with optional per-job reservation details. Parcelable is implemented by hand.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order. The nested
 * ReservedDetails entries travel as Serializable objects rather than as parcels. equals and
 * hashCode cover all eight constructor fields in the same order.
 */
package com.alnodor.v4.myvan

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LocationsOfParts(
    @SerializedName("locationId")
    var locationId: String?,
    @SerializedName("location")
    var location: String?,
    @SerializedName("TotalStock")
    var totalStock: String?,
    @SerializedName("ReservedStock")
    var reservedStock: String?,
    @SerializedName("ReturnedStock")
    var returnedStock: String?,
    @SerializedName("SupplierReservedStock")
    var supplierReservedStock: String?,
    @SerializedName("BalanceAvailable")
    var balanceAvailable: Double,
    @SerializedName("reservedDetails")
    var reservedDetails: List<ReservedDetails>?
) : Parcelable {

    /**
     * Serializable so that writeToParcel can store each entry with writeSerializable.
     * FulfillDetails below must be Serializable too, because it is part of the same object graph.
     */
    class ReservedDetails : Serializable {
        var jobId: Int = 0
        var fulfillDetails: List<FulfillDetails>? = null

        class FulfillDetails : Serializable {
            var fulfillId: Int = 0
            var reserved: String? = null
            var fulfillUUID: String? = null
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean{
        if (this === other) {
            return true
        }
        if (other !is LocationsOfParts) {
            return false
        }
        val thatP: LocationsOfParts = other as LocationsOfParts? ?: return false
        if (this.locationId != thatP.locationId) {
            return false
        }
        if (this.location != thatP.location) {
            return false
        }
        if (this.totalStock != thatP.totalStock) {
            return false
        }
        if (this.reservedStock!= thatP.reservedStock) {
            return false
        }
        if (this.returnedStock != thatP.returnedStock) {
            return false
        }
        if (this.supplierReservedStock!= thatP.supplierReservedStock) {
            return false
        }
        // Calls equals instead of using ==, which keeps this comparison in line with the
        // Double.hashCode used in hashCode.
        if (!this.balanceAvailable.equals(thatP.balanceAvailable)) {
            return false
        }
        // List equality compares element by element. ReservedDetails defines no equals, so two
        // lists match only when they hold the same instances.
        if (this.reservedDetails!= thatP.reservedDetails) {
            return false
        }

        return true
    }


    override fun hashCode(): Int {
        // Uses a 31-multiplier combination with null fields counted as 0. For example, when every
        // nullable field is null the result is 31 times balanceAvailable.hashCode().
        var result = if (locationId != null) locationId.hashCode() else 0
        result = 31 * result + if (location != null) location.hashCode() else 0
        result = 31 * result + if (totalStock != null) totalStock.hashCode() else 0
        result = 31 * result + if (reservedStock != null) reservedStock.hashCode() else 0
        result = 31 * result + if (returnedStock != null) returnedStock.hashCode() else 0
        result = 31 * result + if (supplierReservedStock != null) supplierReservedStock.hashCode() else 0
        result = 31 * result + balanceAvailable.hashCode()
        result = 31 * result + if (reservedDetails != null) reservedDetails.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // reservedDetails prints through the default toString of ReservedDetails, which shows
        // class name and hash rather than field values.
        return "LocationsOfParts(locationId=$locationId, location=$location, totalStock=$totalStock, reservedStock=$reservedStock, returnedStock=$returnedStock, supplierReservedStock=$supplierReservedStock, balanceAvailable=$balanceAvailable, reservedDetails=$reservedDetails)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(locationId)
        out.writeString(location)
        out.writeString(totalStock)
        out.writeString(reservedStock)
        out.writeString(returnedStock)
        out.writeString(supplierReservedStock)
        out.writeDouble(balanceAvailable)
        // 0 marks a null list; 1 is followed by the size and the items
        if (reservedDetails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is required because a mutable property cannot be smart-cast after the null
            // check. The size is written before the entries so that the reader can allocate the
            // list and loop.
            out.writeInt(reservedDetails!!.size)
            for (reservedDetail in reservedDetails!!) {
                out.writeSerializable(reservedDetail)

            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsOfParts> = object : Parcelable.Creator<LocationsOfParts> {
            override fun createFromParcel(parcel: Parcel): LocationsOfParts {
                // Reads in exactly the order writeToParcel wrote: six strings, the double, then
                // the list flag.
                val locationId = parcel.readString()
                val location = parcel.readString()
                val totalStock = parcel.readString()
                val reservedStock = parcel.readString()
                val returnedStock = parcel.readString()
                val supplierReservedStock = parcel.readString()
                val balanceAvailable = parcel.readDouble()
                val reservedDetails: ArrayList<ReservedDetails>?
                if (parcel.readInt() == 0) {
                    reservedDetails = null
                } else {
                    val size = parcel.readInt()
                    reservedDetails = ArrayList(size)
                    for (index in 0 until size) {
                        // Each entry is deserialized as a new object. By the list equality rule
                        // above, the rebuilt instance will therefore not equal the original unless
                        // both lists are empty or null.
                        reservedDetails.add(parcel.readSerializable() as ReservedDetails)
                    }
                }
                return LocationsOfParts(
                    locationId,
                    location,
                    totalStock,
                    reservedStock,
                    returnedStock,
                    supplierReservedStock,
                    balanceAvailable,
                    reservedDetails
                )
            }

            override fun newArray(size: Int): Array<LocationsOfParts?> {
                return arrayOfNulls(size)
            }
        }
    }

}

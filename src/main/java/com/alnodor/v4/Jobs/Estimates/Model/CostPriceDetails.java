package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/** CostPriceDetails object to hold the cost and price details of an estimate item
 *
 */
public class CostPriceDetails implements Parcelable
{
    /**
     * Stored and parceled unchanged; nothing in this class converts or checks the value.
     */
    long dateTime;
    /**
     * profit is held as text rather than worked out from totalPrice and totalCost, so it only
     * changes when it is set explicitly.
     */
    private String uuid, relatedUuid, description, profit, todosUuid;
    /**
     * id is not a constructor parameter, so it stays 0 until setId runs or a parcel supplies it.
     */
    int id, typePosition;
    double totalCost, totalPrice;

    /**
     * The initial false is always replaced, because the constructor assigns its status argument.
     */
    boolean status = false;

    public CostPriceDetails(String uuid, String relatedUuid, String description,
                            int typePosition, String profit, double totalPrice,
                            double totalCost, boolean status, long dateTime)
    {
        this.uuid = uuid;
        this.relatedUuid = relatedUuid;
        this.description = description;

        this.typePosition = typePosition;
        this.profit = profit;
        this.totalCost = totalCost;
        this.totalPrice = totalPrice;

        this.status = status;
        this.dateTime = dateTime;
    }

    //get and set methods
    public long getDateTime() {
        return dateTime;
    }
    public String getDescription() {
        return description;
    }
    public int getId() {
        return id;
    }
    public String getProfit() {
        return profit;
    }

    public String getRelatedUuid() {
        return relatedUuid;
    }

    public boolean getStatus() {
        return status;
    }
    public String getTodosuuid() {
        return todosUuid;
    }
    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Spelled with a lowercase "cost", unlike getTotalPrice; setTotalcost follows the same
     * spelling, and callers must match it.
     */
    public double getTotalcost() {
        return totalCost;
    }
    public int getTypePosition() {
        return typePosition;
    }
    public String getUuid() {
        return uuid;
    }
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
    public void setDescription(String description)
    {
        try {
            this.description = description;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set TodosList");
        }
    }
    public void setId(int id)
    {
        try {
            this.id = id;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    public void setProfit(String profit)
    {
        try {
            this.profit = profit;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set TodosList");
        }
    }
    public void setRelatedUuid(String relatedUuid) {
        try {
            this.relatedUuid = relatedUuid;
        }
        catch (Exception e){
            Log.d("setRelatedUuid", "Error on set TodosList");
        }
    }

    public void setStatus(boolean status) {
        try {
            this.status = status;
        }
        catch (Exception e){
            Log.d("settodo_display_status", "Error on set TodosList");
        }
    }
    public void setTodosuuid(String todosUuid)
    {
        try {
            this.todosUuid = todosUuid;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    public void setTotalPrice(double totalPrice)
    {
        try {
            this.totalPrice = totalPrice;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setTotalcost(double totalCost)
    {
        try {
            this.totalCost = totalCost;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setTypePosition(int typePosition)
    {
        try {
            this.typePosition = typePosition;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    public void setUuid(String uuid)
    {
        try {
            this.uuid = uuid;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    /**
     * 0 tells the framework the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(relatedUuid);
        dest.writeString(description);

        dest.writeInt(typePosition);
        dest.writeString(profit);
        dest.writeDouble(totalCost);
        dest.writeDouble(totalPrice);
        dest.writeString(this.todosUuid);
        dest.writeInt(id);
        // status goes out as the int 1 for true and 0 for false; the reader treats any non-zero
        // int as true.
        dest.writeInt(status ? 1 : 0);
        dest.writeLong(dateTime);
    }

    /**
     * Reads each value with the same type and position used in writeToParcel; reading an int where
     * a double was written would shift every later field without any error.
     */
    protected CostPriceDetails(Parcel in) {

        uuid = in.readString();
        relatedUuid = in.readString();
        description = in.readString();

        typePosition = in.readInt();
        profit = in.readString();
        totalCost = in.readDouble();
        totalPrice = in.readDouble();
        todosUuid = in.readString();
        id = in.readInt();
        status = in.readInt() != 0;
        dateTime = in.readLong();
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild objects from a
     * Parcel; newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CostPriceDetails> CREATOR = new Parcelable.Creator<CostPriceDetails>() {
        @Override
        public CostPriceDetails createFromParcel(Parcel in) {
            return new CostPriceDetails(in);
        }

        @Override
        public CostPriceDetails[] newArray(int size) {
            return new CostPriceDetails[size];
        }
    };
}

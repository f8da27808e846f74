/*
 * Carries one job record, with its uuid, a property uuid, description, added date, status text,
 * type, an estimate option uuid, a long timestamp and an option count, and makes it Parcelable.
 * The public constructor sets everything except idValue, which starts at 0 and changes only
 * through setId_value. writeToParcel and the Parcel constructor share one field order, which lets
 * CREATOR rebuild a copy from a Parcel.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class JobDetails implements Parcelable {

    private String uuid, propertyUuid, description, dateAdded, statusText, type, estimateOptionUuid;
    long dateTime;
    /**
     * Both start at 0; optionCount is then overwritten from the constructor's optioncount
     * argument, while idValue is not a constructor argument.
     */
    int idValue = 0,optionCount =0;

    /**
     * The arguments give statustext before type, though the Parcel order puts type first; the int
     * optioncount sits between type and the last argument, estimateoptionuuid.
     */
    public JobDetails(String uuid, long datetime, String propertyuuid, String description, String dateadded, String statustext, String type,int optioncount,String estimateoptionuuid) {
        this.uuid = uuid;
        this.dateTime = datetime;
        this.propertyUuid = propertyuuid;
        this.description = description;
        this.dateAdded = dateadded;
        this.statusText = statustext;
        this.type = type;
        this.optionCount = optioncount;
        this.estimateOptionUuid = estimateoptionuuid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDateadded() {
        return dateAdded;
    }

    public String getDescription() {
        return description;
    }

    public String getEstimate_option_uuid() {
        return estimateOptionUuid;
    }

    public int getId_value() {
        return idValue;
    }

    public int getOption_count() {
        return optionCount;
    }

    public String getPropertyUuid() {
        return propertyUuid;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }


    public void setDateTime(long datetime) {
        this.dateTime = datetime;
    }

    public void setDate_added(String dateadded) {
        try{
            this.dateAdded = dateadded;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setDescription(String description) {
        try{
            this.description = description;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set diary event object");
        }
    }

    public void setEstimate_option_uuid(String estimate_option_uuid) {
        try{
            this.estimateOptionUuid = estimate_option_uuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setId_value(int idvalue) {
        this.idValue = idvalue;
    }

    public void setOption_count(int optioncount) {
        this.optionCount = optioncount;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setType(String type) {
        try{
            this.type = type;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set diary event object");
        }
    }

    public void setUuid(String uuid) {
        try{
            this.uuid = uuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    /**
     * The setter name has a doubled t and must be called as written; it stores into propertyUuid,
     * which getPropertyUuid returns.
     */
    public void settPropertyUuid(String propertyUuid) {
        try{
            this.propertyUuid = propertyUuid;
        } catch (Exception e) {
            Log.d("setRelatedUuid", "Error on set diary event object");
        }
    }

    /**
     * Parcelling part
     */
    protected JobDetails(Parcel in){
        // Reads the nine values writeToParcel writes, in its order: uuid, the long dateTime, five
        // Strings ending with type and then statusText, the int optionCount, and finally
        // estimateOptionUuid.
        this.uuid = in.readString();
        this.dateTime = in.readLong();
        this.propertyUuid = in.readString();
        this.description = in.readString();
        this.dateAdded = in.readString();
        this.type = in.readString();
        this.statusText = in.readString();
        this.optionCount = in.readInt();
        this.estimateOptionUuid = in.readString();
    }

    @Override
    public int describeContents(){
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeLong(dateTime);
        dest.writeString(propertyUuid);
        dest.writeString(description);
        dest.writeString(dateAdded);
        dest.writeString(type);
        dest.writeString(statusText);
        dest.writeInt(optionCount);
        dest.writeString(estimateOptionUuid);
    }

    /**
     * Android looks this field up by name; createFromParcel calls the protected constructor and
     * newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<JobDetails> CREATOR = new Parcelable.Creator<JobDetails>()
    {
        public JobDetails createFromParcel(Parcel in)
        {
            return new JobDetails(in);
        }

        public JobDetails[] newArray(int size)
        {
            return new JobDetails[size];
        }
    };
}

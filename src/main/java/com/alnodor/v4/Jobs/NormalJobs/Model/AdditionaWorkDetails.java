/*
 * Holds one record of additional work tied to an estimate, with its identifiers, description,
 * added date, time, status, type value and a numeric timestamp, and lets it travel between Android
 * components as a Parcelable. The public constructor fills every field except optionCountValue,
 * which stays 0 until setOptionCountValue is called. writeToParcel flattens the fields in a fixed
 * order, and CREATOR rebuilds an instance through the protected Parcel constructor, which reads
 * them back in that same order.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class AdditionaWorkDetails implements Parcelable{

    private String estimateUuid, relatedUuid, description, dateAdded,  status, estimateOptionsUuid ,typeValue, time;
    /**
     * Not a constructor argument, so it is 0 on a newly built object; it is carried through the
     * Parcel as the last value.
     */
    int optionCountValue = 0;
    /**
     * Numeric timestamp kept beside the text dateAdded and time fields; the class never derives
     * one from the others, so changing one leaves the others as they were.
     */
    long dateTime;

    /**
     * Argument order differs from the field order: time comes before status, the long datetime is
     * seventh and typeValue is last, so in new AdditionaWorkDetails(e, r, d, added, "10:30", s,
     * 0L, opt, type) the "10:30" lands in time and s in status.
     */
    public AdditionaWorkDetails(String estimate_uuid, String relatedUuid, String description, String dateadded, String time, String status, long datetime, String estimate_options_uuid, String typeValue) {
        this.estimateUuid = estimate_uuid;
        this.estimateOptionsUuid = estimate_options_uuid;
        this.typeValue = typeValue;
        this.relatedUuid = relatedUuid;
        this.description = description;
        this.time = time;
        this.dateAdded = dateadded;
        this.status = status;
        this.dateTime = datetime;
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

    public String getEstimateOptionsUuid() {
        return estimateOptionsUuid;
    }

    public String getEstimate_uuid() {
        return estimateUuid;
    }

    public int getOptionCountValue() {
        return optionCountValue;
    }

    public String getRelatedUuid() { return relatedUuid; }

    public String getStatus() {
        return status;
    }

    public String getTime() { return time; }

    public String getTypeValue() {
        return typeValue;
    }

    public void setDateTime(long datetime) {
        this.dateTime = datetime;
    }

    public void setDate_added(String dateadded) {
        try{
            this.dateAdded = dateadded;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setDescription(String description) {
        try{
            this.description = description;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setEstimateOptionsUuid(String estimateOptionsUuid) {
        try{
            this.estimateOptionsUuid = estimateOptionsUuid;
        } catch (Exception e) {
            Log.d("setEstimateOptionsUuid", "Error on set TodosList");
        }
    }

    public void setEstimate_uuid(String estimate_uuid) {
        try{
            this.estimateUuid = estimate_uuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setOptionCountValue(int optionCountValue) {
        try{
            this.optionCountValue = optionCountValue;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setRelatedUuid(String relatedUuid) {
        try{
            this.relatedUuid = relatedUuid;
        } catch (Exception e) {
            Log.d("setRelatedUuid", "Error on set TodosList");
        }
    }

    public void setStatus(String status) {
        try{
            this.status = status;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setTime(String time) {
        try{
            this.time = time;
        } catch (Exception e) {
            Log.d("setCompleted", "Error on set TodosList");
        }
    }

    public void setTypeValue(String typeValue) {
        try{
            this.typeValue = typeValue;
        } catch (Exception e) {
            Log.d("setTypeValue", "Error on set TodosList");
        }
    }

    /**
     * Parcelling part
     */
    protected AdditionaWorkDetails(Parcel in){
        // Reads must follow writeToParcel exactly, since a Parcel carries no field names and a
        // mismatch quietly puts values into the wrong fields. The eight Strings are read first,
        // then dateTime and optionCountValue.
        this.estimateUuid = in.readString();
        this.relatedUuid = in.readString();
        this.description = in.readString();
        this.dateAdded = in.readString();
        this.status = in.readString();
        this.typeValue = in.readString();
        this.estimateOptionsUuid = in.readString();
        this.time = in.readString();
        this.dateTime = in.readLong();
        this.optionCountValue = in.readInt();
    }

    /**
     * Returns 0 because the Parcel carries only strings and numbers, with no file descriptors to
     * flag.
     */
    public int describeContents(){
        return 0;
    }

    /**
     * A null String field is written as a null marker and readString returns null for it, so null
     * text survives the round trip; the long and int have no null form.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimateUuid);
        dest.writeString(relatedUuid);
        dest.writeString(description);
        dest.writeString(dateAdded);
        dest.writeString(status);
        dest.writeString(typeValue);
        dest.writeString(estimateOptionsUuid);
        dest.writeString(time);
        dest.writeLong(dateTime);
        dest.writeInt(optionCountValue);

    }

    /**
     * Android finds this public static field by its name to rebuild instances from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<AdditionaWorkDetails> CREATOR = new Parcelable.Creator<AdditionaWorkDetails>()
    {
        public AdditionaWorkDetails createFromParcel(Parcel in)
        {
            return new AdditionaWorkDetails(in);
        }

        public AdditionaWorkDetails[] newArray(int size)
        {
            return new AdditionaWorkDetails[size];
        }
    };
}

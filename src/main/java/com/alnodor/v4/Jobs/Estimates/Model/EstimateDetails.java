/*
 * Holds the summary of one job estimate: its estimate, option and job-estimate uuids, description,
 * option count, and date, type and status text. It passes between Android components as a
 * Parcelable. The fields are public, so callers can read and change them directly as well as
 * through the getters and setters. writeToParcel and the Parcel constructor carry nine values in
 * one shared order; nextVisitStatus and dateTimeValue are not among them, so after a parcel round
 * trip they come back as null and 0.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/** EstimateDetails object to hold the details of a job estimate
 *
 */
public class EstimateDetails implements Parcelable
{
    public int id;
    public int optionCountValue=0;
    /**
     * All of these values, including the date and status, are kept as plain strings; nothing in
     * this class parses or checks them.
     */
    public String estimateUuid, estimateOptionsUuid, jobEstimateUuid, description, nextVisitStatus, estimateStatusValue, typeValue, dateValue;
    /**
     * Starts at 0, and only setDateTimeValue1 or a direct write to the public field changes it;
     * the constructor does not take it.
     */
    public long dateTimeValue = 0;

    //constructor method
    public EstimateDetails(String estimateUuid, String estimateOptionsUuid, String job_estimate_uuid, String description,
                           int id, int optionCountValue, String dateValue, String typeValue, String estimateStatusValue)
    {
        // The parameter order differs from the field order: id and optionCountValue come after
        // description, followed by dateValue, typeValue and estimateStatusValue. Swapping two
        // String arguments still compiles and silently stores values in the wrong fields.
        this.estimateUuid = estimateUuid;
        this.estimateOptionsUuid = estimateOptionsUuid;
        this.jobEstimateUuid = job_estimate_uuid;
        this.description = description;

        this.dateValue = dateValue;
        this.typeValue = typeValue;
        this.id = id;
        this.optionCountValue = optionCountValue;
        this.estimateStatusValue = estimateStatusValue;
    }

    //get methods
    public long getDateTimeValue() {
        return dateTimeValue;
    }
    public String getDateValue() {
        return dateValue;
    }
    public String getDescription() {
        return description;
    }
    public String getEstimateOptionsUuid() {
        return estimateOptionsUuid;
    }
    public String getEstimateStatusValue() {
        return estimateStatusValue;
    }
    public String getEstimateUuid() {
        return estimateUuid;
    }
    public int getId() {
        return id;
    }
    /**
     * Named with underscores, unlike the other getters, but it returns the jobEstimateUuid field.
     */
    public String getJob_estimate_uuid() {
        return jobEstimateUuid;
    }
    /**
     * Returns null unless setNextVisitStatus has run, since neither constructor sets
     * nextVisitStatus.
     */
    public String getNextVisitStatus() {
        return nextVisitStatus;
    }
    public int getOptionCountValue() {
        return optionCountValue;
    }
    public String getTypeValue() {
        return typeValue;
    }

    //set methods
    public void setDateTimeValue1(long dateTimeValue)
    {
        // The name ends in 1, while the matching getter is getDateTimeValue; this is the only
        // setter for dateTimeValue.
        try {
            this.dateTimeValue = dateTimeValue;
        }
        catch (Exception e){
            Log.d("setDateValue", "Error on set date time value");
        }
    }
    public void setDateValue(String dateValue)
    {
        try {
            this.dateValue = dateValue;
        }
        catch (Exception e){
            Log.d("setDateValue", "Error on set estimateDetails");
        }
    }
    public void setDescription(String description)
    {
        try {
            this.description = description;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set estimateDetails");
        }
    }
    public void setEstimateOptionsUuid(String estimateOptionsUuid)
    {
        try {
            this.estimateOptionsUuid = estimateOptionsUuid;
        }
        catch (Exception e){
            Log.d("setEstimateOptionsUuid", "Error on set estimateDetails");
        }
    }
    public void setEstimateStatusValue(String estimateStatusValue) {
        try {
            this.estimateStatusValue = estimateStatusValue;
        }
        catch (Exception e){
            Log.d("setDateValue", "Error on set estimateDetails");
        }
    }

    public void setEstimateUuid(String estimateUuid)
    {
        try {
            this.estimateUuid = estimateUuid;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set estimateDetails");
        }
    }
    public void setId(int id)
    {
        try {
            this.id = id;
        }
        catch (Exception e){
            Log.d("SetUUID", "Error on set estimateDetails");
        }
    }
    public void setJob_estimate_uuid(String job_estimate_uuid)
    {
        try {
            this.jobEstimateUuid = job_estimate_uuid;
        }
        catch (Exception e){
            Log.d("SetEstimatejobUUID", "Error on set estimateDetails");
        }

    }
    public void setNextVisitStatus(String nextVisitStatus)
    {
        try {
            this.nextVisitStatus = nextVisitStatus;
        }
        catch (Exception e){
            Log.d("setDateValue", "Error on set estimateDetails");
        }
    }
    public void setOptionCountValue(int optionCountValue)
    {
        try {
            this.optionCountValue = optionCountValue;
        }
        catch (Exception e){
            Log.d("setDescription", "Error on set estimateDetails");
        }

    }
    public void setTypeValue(String typeValue)
    {
        try {
            this.typeValue = typeValue;
        }
        catch (Exception e){
            Log.d("setTypeValue", "Error on set estimateDetails");
        }

    }

    /**
     * 0 tells the framework the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        
        return 0;
    }

    /**
     * Writes the four uuid and description strings, then dateValue, typeValue, id,
     * optionCountValue and estimateStatusValue. A new field needs a write here and a read at the
     * same position in EstimateDetails(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimateUuid);
        dest.writeString(estimateOptionsUuid);
        dest.writeString(jobEstimateUuid);
        dest.writeString(description);

        dest.writeString(dateValue);
        dest.writeString(this.typeValue);
        dest.writeInt(id);
        dest.writeInt(optionCountValue);
        dest.writeString(estimateStatusValue);
    }

    //reads the values back in the order writeToParcel wrote them
    protected EstimateDetails(Parcel in)
    {
        estimateUuid = in.readString();
        estimateOptionsUuid = in.readString();
        jobEstimateUuid = in.readString();
        description = in.readString();

        dateValue = in.readString();
        typeValue = in.readString();
        id = in.readInt();
        // The two ints must be read exactly where they were written; reading a string here instead
        // would shift estimateStatusValue and any later value.
        optionCountValue =in.readInt();
        estimateStatusValue = in.readString();
    }

    /**
     * The framework finds this static CREATOR field by name to rebuild objects from a Parcel;
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<EstimateDetails> CREATOR = new Creator<EstimateDetails>()
    {
        @Override
        public EstimateDetails createFromParcel(Parcel in) {
            return new EstimateDetails(in);
        }

        @Override
        public EstimateDetails[] newArray(int size) {
            return new EstimateDetails[size];
        }
    };
}

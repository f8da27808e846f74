/*
 * Models a diary event that is built in several shapes: four public constructors each fill a
 * different subset of its fields, such as job address and event type, start and end times with a
 * status icon, engineer and status text, or a diary uuid with coordinates and a colour. Fields a
 * constructor leaves out keep Java defaults, null for Strings and 0 for numbers, apart from
 * boxChecked, which starts false. writeToParcel writes every field in one fixed sequence and the
 * Parcel constructor, reached through CREATOR, reads the same sequence back, so a parcelled copy
 * keeps each field whichever constructor built the original.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class DiaryEventDetails implements Parcelable {

    /**
     * time is set by the first, third and fourth constructors, while the second sets startTime and
     * endTime instead and leaves time null.
     */
    private String uuid, diaryUuid, relatedUuid, description, dateAdded,  enginnerName, time;
    /**
     * status is set only by the second and third constructors and eventType only by the first and
     * third; otherwise both stay 0, so a 0 read back may simply mean the building constructor did
     * not take that value.
     */
    int status, eventType;
    /**
     * Plain doubles, so an event built without coordinates reports 0.0 for both rather than null;
     * only the fourth constructor sets them.
     */
    double latitude,longitude;
    long dateTime;
    /**
     * These default to null; jobAddress and jobaddressName come only from the first constructor,
     * statusIcon, startTime and endTime only from the second, statusText from the second and
     * third, and propertyAddress and eventColor only from the fourth.
     */
    String statusIcon,jobAddress,jobaddressName, propertyAddress, eventColor, statusText, startTime, endTime;
    /**
     * A boxed Boolean that starts as false in every public constructor; the Parcel one reads it back.
     * setBoxchecked accepts null, after which getBoxChecked returns null and unboxing it into a
     * boolean throws NullPointerException.
     */
    Boolean boxChecked = false;

    /**
     * Fills uuid, the long timestamp, time, description, both job address fields and eventType;
     * jobAddress is the third argument and jobaddressName the sixth, with time and description
     * between them.
     */
    public DiaryEventDetails(String uuid, long datetime, String jobAddress, String time, String description, String jobaddressName, int eventType) {
        this.uuid = uuid;
        this.time = time;
        this.dateTime = datetime;
        this.description = description;
        this.jobAddress = jobAddress;
        this.jobaddressName = jobaddressName;
        this.eventType = eventType;
    }

    /**
     * Takes startTime and endTime as the sixth and seventh arguments instead of a single time, and
     * the int status comes just before the statusicon String, which is last.
     */
    public DiaryEventDetails(String uuid, long datetime, String relateduuid, String description, String dateadded, String startTime,String endTime, String enginnerName, String statusText, int status, String statusicon) {
        this.uuid = uuid;
        this.dateTime = datetime;
        this.relatedUuid = relateduuid;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dateAdded = dateadded;
        this.enginnerName = enginnerName;
        this.statusText = statusText;
        this.status = status;
        this.statusIcon = statusicon;
    }

    /**
     * Like the second constructor but with a single time value and an eventType; eventType is
     * placed before statusText and status, and no icon or start and end times are set.
     */
    public DiaryEventDetails(String uuid, long datetime, String relateduuid, String description, String dateadded, String time, String enginnerName, int eventType, String statusText, int status) {
        this.uuid = uuid;
        this.dateTime = datetime;
        this.relatedUuid = relateduuid;
        this.description = description;
        this.time = time;
        this.dateAdded = dateadded;
        this.enginnerName = enginnerName;
        this.eventType = eventType;
        this.statusText = statusText;
        this.status = status;
    }

    /**
     * The only constructor that takes the diary uuid, and it takes it first, before the event
     * uuid; since both are Strings, passing them the other way round swaps diaryUuid and uuid
     * without any error. Latitude comes before longitude at the end.
     */
    public DiaryEventDetails(String diary_uuid, String uuid, long datetime, String property_address, String time, String eventColor, double latitude, double longitude) {
        this.uuid = uuid;
        this.diaryUuid = diary_uuid;
        this.dateTime = datetime;
        this.propertyAddress = property_address;
        this.eventColor = eventColor;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Boolean getBoxChecked() {
        return boxChecked;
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

    public String getDiary_uuid() {
        return diaryUuid;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnginner_name() {
        return enginnerName;
    }

    public String getEvent_color() {
        return eventColor;
    }

    public int getEvent_type() {
        return eventType;
    }

    public String getJob_address() {
        return jobAddress;
    }

    public String getJobaddress_name() {
        return jobaddressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProperty_address() {
        return propertyAddress;
    }

    public String getRelatedUuid() {
        return relatedUuid;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTime() { return time; }

    public String getUuid() {
        return uuid;
    }

    public void setBoxchecked(Boolean boxchecked) {
        this.boxChecked = boxchecked;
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

    public void setDiary_uuid(String diary_uuid) {
        try{
            this.diaryUuid = diary_uuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnginner_name(String enginner_name) {
        try{
            this.enginnerName = enginner_name;
        } catch (Exception e) {
            Log.d("setEnginnerComments", "Error on set diary event object");
        }
    }

    public void setEvent_color(String event_color) {
        try{
            this.eventColor = event_color;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setEvent_type(int event_type) {
        this.eventType = event_type;
    }

    public void setJob_address(String job_address) {
        this.jobAddress = job_address;
    }

    public void setJobaddress_name(String jobaddress_name) {
        this.jobaddressName = jobaddress_name;
    }

    public void setLatitude(double latitude) {
        try{
            this.latitude = latitude;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setLongitude(double longitude) {
        try{
            this.longitude = longitude;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setProperty_address(String property_address) {
        try{
            this.propertyAddress = property_address;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set diary event object");
        }
    }

    public void setRelatedUuid(String relatedUuid) {
        try{
            this.relatedUuid = relatedUuid;
        } catch (Exception e) {
            Log.d("setRelatedUuid", "Error on set diary event object");
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusIcon(String statusIcon) {
        this.statusIcon = statusIcon;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTime(String time) {
        try{
            this.time = time;
        } catch (Exception e) {
            Log.d("setCompleted", "Error on set diary event object");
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
     * Parcelling part
     */
    protected DiaryEventDetails(Parcel in){
        // Mirrors writeToParcel in both order and type. dateTime is a long, status and eventType
        // are ints, and latitude and longitude are doubles. Reading one with the wrong type shifts
        // every later field.
        this.uuid = in.readString();
        this.diaryUuid = in.readString();
        this.dateTime = in.readLong();
        this.relatedUuid = in.readString();
        this.description = in.readString();
        this.dateAdded = in.readString();
        this.enginnerName = in.readString();
        this.time = in.readString();
        this.statusText = in.readString();
        this.status = in.readInt();
        this.propertyAddress = in.readString();
        this.eventColor = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.jobAddress = in.readString();
        this.jobaddressName = in.readString();
        this.eventType = in.readInt();
        this.statusIcon = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // readValue returns Object, so the result is cast back to Boolean; the class loader
        // argument is what readValue uses to resolve the stored type.
        this.boxChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents(){
        // Returns 0 because the written values are strings, numbers and a Boolean, none of them
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty-one values are written in a fixed order, and the Parcel constructor reads them
        // back one for one. Change both together.
        dest.writeString(uuid);
        dest.writeString(diaryUuid);
        dest.writeLong(dateTime);
        dest.writeString(relatedUuid);
        dest.writeString(description);
        dest.writeString(dateAdded);
        dest.writeString(enginnerName);
        dest.writeString(time);
        dest.writeString(statusText);
        dest.writeInt(status);
        dest.writeString(propertyAddress);
        dest.writeString(eventColor);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(jobAddress);
        dest.writeString(jobaddressName);
        dest.writeInt(eventType);
        dest.writeString(statusIcon);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // writeValue is used instead of a primitive write because it writes a type tag ahead of
        // the value, which lets a null boxChecked be written and read back as null.
        dest.writeValue(boxChecked);
    }

    /**
     * Android looks up this public static field by name to unparcel the class; createFromParcel
     * delegates to the protected constructor and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails> CREATOR = new Parcelable.Creator<com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails>()
    {
        public com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails createFromParcel(Parcel in)
        {
            return new com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails(in);
        }

        public com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails[] newArray(int size)
        {
            return new com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails[size];
        }
    };
}

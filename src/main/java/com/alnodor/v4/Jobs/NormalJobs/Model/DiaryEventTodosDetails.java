/*
 * Represents one to-do entry attached to a diary event, linking its own uuid to a job to-do uuid,
 * a diary uuid and a fulfillpart uuid, alongside a description, a String status, an int type and a
 * long timestamp. The single public constructor fills all eight fields, the setters change them
 * one at a time, and the Parcelable methods let the entry be passed between Android components.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class DiaryEventTodosDetails implements Parcelable {

    private String diaryeventTodoUuid, jobTodoUuid, description, diaryuuid, fulfillpartUuid,  status;
    int todosType;
    long dateTime;

    public DiaryEventTodosDetails(String todo_uuid, String relatedUuid, String diaryuuid, int todos_type, String description, String status, long datetime, String fulfillpart_uuid) {
        this.diaryeventTodoUuid = todo_uuid;
        this.jobTodoUuid = relatedUuid;
        this.description = description;
        this.diaryuuid = diaryuuid;
        this.todosType = todos_type;
        this.status = status;
        this.dateTime = datetime;
        this.fulfillpartUuid = fulfillpart_uuid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDiaryeventTodoUUid() {
        return diaryeventTodoUuid;
    }

    public String getDiaryuuid() {
        return diaryuuid;
    }

    public String getFulfillpart_uuid() {
        return fulfillpartUuid;
    }

    public String getJobTodoUuid() {
        return jobTodoUuid;
    }

    public String getStatus() {
        return status;
    }

    public int getTodosType() {
        return todosType;
    }

    public void setDateTime(long datetime) { this.dateTime = datetime; }

    public void setDescription(String description) {
        try{
            this.description = description;
        } catch (Exception e) {
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setDiaryeventTodoUuid(String diaryeventTodoUuid) {
        try{
            this.diaryeventTodoUuid = diaryeventTodoUuid;
        } catch (Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setDiaryuuid(String diaryuuid) {
        try {
            this.diaryuuid = diaryuuid;
        } catch (Exception e) {
            Log.d("setdiary_uuid", "Error on set TodosList");
        }
    }

    public void setFulfillpart_uuid(String fulfillpart_uuid) {
        try {
            this.fulfillpartUuid = fulfillpart_uuid;
        } catch (Exception e) {
            Log.d("setfulfillpart_uuid", "Error on set TodosList");
        }
    }

    public void setJobTodoUuid(String jobTodoUuid) {
        try{
            this.jobTodoUuid = jobTodoUuid;
        } catch (Exception e) {
            Log.d("setRelatedUuid", "Error on set TodosList");
        }
    }

    public void setStatus(String status) {
        try{
            this.status = status;
        } catch (Exception e) {
            Log.d("setstatus", "Error on set TodosList");
        }
    }

    public void setTodosType(int todos_type) {
        try{
            this.todosType = todos_type;
        } catch (Exception e) {
            Log.d("settodo_type", "Error on set TodosList");
        }
    }



    /**
     * Parcelling part
     */
    protected DiaryEventTodosDetails(Parcel in){
        this.diaryeventTodoUuid = in.readString();
        this.jobTodoUuid = in.readString();
        this.description = in.readString();
        this.status = in.readString();
        this.todosType = in.readInt();
        this.diaryuuid = in.readString();
        this.fulfillpartUuid = in.readString();
        this.dateTime = in.readLong();
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(diaryeventTodoUuid);
        dest.writeString(jobTodoUuid);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeInt(todosType);
        dest.writeString(diaryuuid);
        dest.writeString(fulfillpartUuid);
        dest.writeLong(dateTime);
    }

    /**
     * Android uses this field by name to recreate entries; createFromParcel calls the protected
     * constructor and newArray gives an array of null elements.
     */
    public static final Parcelable.Creator<DiaryEventTodosDetails> CREATOR = new Parcelable.Creator<DiaryEventTodosDetails>()
    {
        public DiaryEventTodosDetails createFromParcel(Parcel in)
        {
            return new DiaryEventTodosDetails(in);
        }

        public DiaryEventTodosDetails[] newArray(int size)
        {
            return new DiaryEventTodosDetails[size];
        }
    };
}

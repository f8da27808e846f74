/*
 * Value object for one listed document: identifiers, description, type, date strings, engineer
 * comments, an int id, a completed flag and a long timestamp. It is Parcelable; writeToParcel and
 * the Parcel constructor share one fixed field order, and CREATOR rebuilds instances through that
 * constructor. DocumentListFragment builds one per query row with empty strings and 0L, then fills
 * it through setters. DocumentsListAdapter reads completed and enginnerComments to pick each row's
 * status.
 */
package com.alnodor.v4.common.Resolution;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ResolutionDocument implements Parcelable {
    
    private String uuid;
    private String relatedUuid;
    private String description;
    private String enginnerComments;
    private String originalType;
    /**
     * Not a constructor parameter, so it stays null until setTodosuuid is called. id likewise
     * starts at 0 and completed at false.
     */
    private String todosuuid;
    private String dateadded;
    int id;
    boolean completed = false;
    
    /**
     * Kept as a raw long; nothing here converts it to or from dateadded.
     */
    long dateTime;
    
    public ResolutionDocument( String uuid,
             String relatedUuid,
             String description,
             String originalType,
             String dateadded,
             String enginnerComments,
            long dateTime) {
        this.uuid = uuid;
        this.relatedUuid = relatedUuid;
        this.description = description;
        this.originalType = originalType;
        this.dateadded = dateadded;
        this.enginnerComments = enginnerComments;
        this.dateTime = dateTime;
    }
    
    public boolean isCompleted() {
        return completed;
    }
    
    public long getDateTime() {
        return dateTime;
    }
    
    public String getDateadded() {
        return dateadded;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getEnginnerComments() {
        return enginnerComments;
    }
    
    public int getId() {
        return id;
    }
    
    public String getOriginalType() {
        return originalType;
    }
    
    public String getRelatedUuid() {
        return relatedUuid;
    }
    
    public String getTodosuuid() {
        return todosuuid;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setCompleted(boolean completed) {
        try {
            this.completed = completed;
        } catch (Exception x) {
            Log.d("setCompleted", "Error on set TodosList");
        }
    }
    
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
    
    public void setDateadded(String dateadded) {
        try {
            this.dateadded = dateadded;
        } catch (Exception x) {
            Log.d("setDateadded", "Error on set TodosList");
        }
    }
    
    public void setDescription(String description) {
        try {
            this.description = description;
        } catch (Exception x) {
            Log.d("setDescription", "Error on set TodosList");
        }
    }
    
    public void setEnginnerComments(String enginnerComments) {
        try {
            this.enginnerComments = enginnerComments;
        } catch (Exception x) {
            Log.d("setEnginnerComments", "Error on set TodosList");
        }
    }
    
    public void setId(int id) {
        try {
            this.id = id;
        } catch (Exception x) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    
    public void setOriginalType(String originalType) {
        try {
            this.originalType = originalType;
        } catch (Exception x) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    
    public void setRelatedUuid(String relatedUuid) {
        try {
            this.relatedUuid = relatedUuid;
        } catch (Exception x) {
            Log.d("setRelatedUuid", "Error on set TodosList");
        }
    }
    
    public void setTodosuuid(String todosuuid) {
        try {
            this.todosuuid = todosuuid;
        } catch (Exception x) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    
    public void setUuid(String uuid) {
        try {
            this.uuid = uuid;
        } catch (Exception x) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes seven strings, then id, completed and dateTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; Parcel.writeString records a null so that readString returns null
        // again.
        dest.writeString(this.uuid);
        dest.writeString(this.relatedUuid);
        dest.writeString(this.description);
        dest.writeString(this.originalType);
        dest.writeString(this.dateadded);
        dest.writeString(this.enginnerComments);
        dest.writeString(this.todosuuid);

        dest.writeInt(this.id);
        // completed is stored as a single byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.dateTime);
    }
    
    /**
     * Reads must follow writeToParcel exactly: seven strings, then id, completed and dateTime. Adding a field to one
     * method only shifts every later value.
     */
    protected ResolutionDocument(Parcel in) {
        // For example, an item with uuid "a", completed true and dateTime 5 is written as "a", six
        // more strings, the id, byte 1 and 5. Reading in the same order gives back the same
        // values.
        this.uuid = in.readString();
        this.relatedUuid = in.readString();
        this.description = in.readString();
        this.originalType = in.readString();
        this.dateadded = in.readString();
        this.enginnerComments = in.readString();
        this.todosuuid = in.readString();
        this.id = in.readInt();
        this.completed = in.readByte() != 0;
        this.dateTime = in.readLong();

    }
    
    /**
     * createFromParcel delegates to the protected Parcel constructor. newArray only allocates an
     * array of the requested size filled with nulls.
     */
    public static final Creator<ResolutionDocument> CREATOR = new Creator<ResolutionDocument>() {
        @Override
        public ResolutionDocument createFromParcel(Parcel source) {
            return new ResolutionDocument(source);
        }

        @Override
        public ResolutionDocument[] newArray(int size) {
            return new ResolutionDocument[size];
        }
    };
}

package com.alnodor.v4.Jobs.Estimates.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class TodosDetails implements Parcelable {
    private String uuid, relatedUuid, description, dateadded, enginnerComments, todosuuid;
    int typePosition, id;
    /**
     * Both start false. No constructor sets them, so only setCompleted and setSelected change
     * them.
     */
    boolean completed = false, selected = false;
    /**
     * The main constructor sets this, but it is not parcelled, so it resets to 0 after a parcel
     * round trip.
     */
    long dateTime;

    /**
     * typePosition is stored exactly as passed; no range check is done here.
     */
    public TodosDetails(String uuid, String relateduuid, String description,
                        int typePosition, String dateadded, String enginnerComments, long dateTime) {
        this.uuid = uuid;
        this.relatedUuid = relateduuid;
        this.description = description;
        this.typePosition = typePosition;
        this.dateadded = dateadded;
        this.enginnerComments = enginnerComments;
        this.dateTime = dateTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSelected() {
        return selected;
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

    public String getRelatedUuid() {
        return relatedUuid;
    }

    public String getTodosuuid() {
        return todosuuid;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCompleted(boolean completed) {
        try {
            this.completed = completed;
        } catch ( Exception e) {
            Log.d("setCompleted", "Error on set TodosList");
        }
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDateadded(String dateadded) {
        try {
            this.dateadded = dateadded;
        } catch ( Exception e) {
            Log.d("setDateadded", "Error on set TodosList");
        }
    }

    public void setDescription(String description) {
        try {
            this.description = description;
        } catch ( Exception e) {
            Log.d("setDescription", "Error on set TodosList");
        }
    }

    public void setEnginnerComments(String enginnerComments) {
        try {
            this.enginnerComments = enginnerComments;
        } catch ( Exception e) {
            Log.d("setEnginnerComments", "Error on set TodosList");
        }
    }

    public void setId(int id) {
        try {
            this.id = id;
        } catch ( Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setRelatedUuid(String relatedUuid) {
        try {
            this.relatedUuid = relatedUuid;
        } catch ( Exception e) {
            Log.d("setRelatedUuid", "Error on set TodosList");
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTodosuuid(String todosuuid) {
        try {
            this.todosuuid = todosuuid;
        } catch ( Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setTypePosition(int typePosition) {
        try {
            this.typePosition = typePosition;
        } catch ( Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

    public void setUuid(String uuid) {
        try {
            this.uuid = uuid;
        } catch ( Exception e) {
            Log.d("SetUUID", "Error on set TodosList");
        }
    }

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
        dest.writeString(dateadded);
        dest.writeString(enginnerComments);
        dest.writeString(todosuuid);
        dest.writeInt(id);
    }

    public static final Creator<TodosDetails> CREATOR = new Creator<TodosDetails>() {
        @Override
        public TodosDetails createFromParcel(Parcel source) {
            return new TodosDetails(source);
        }

        @Override
        public TodosDetails[] newArray(int size) {
            return new TodosDetails[size];
        }
    };

    /**
     * Mirrors writeToParcel exactly. completed and selected keep their field defaults of false,
     * and dateTime stays 0.
     */
    protected TodosDetails(Parcel in) {
        this.uuid = in.readString();
        this.relatedUuid = in.readString();
        this.description = in.readString();
        this.typePosition = in.readInt();
        this.dateadded = in.readString();
        this.enginnerComments = in.readString();
        this.todosuuid = in.readString();
        this.id = in.readInt();
    }
}

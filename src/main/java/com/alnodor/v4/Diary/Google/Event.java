package com.alnodor.v4.Diary.Google;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One diary event as shown on the diary and passed between screens (as a Parcelable extra, e.g.
 * "CalEvent"). The fields are public and filled by DBHelper from the event document and its
 * related job or estimate; screens read and change them directly.
 */
public class Event implements Parcelable {
    /** Uuid of the diary event document. */
    public String uuid;
    /** Uuid of the job or estimate the event belongs to. */
    public String relatedUuid;
    public String propertyUuid;
    public String contactUuid;
    public String jobUuid;
    /** Uuid of the engineer (user) document. */
    public String userUuid;
    public String objectUuid;
    public String title;
    public String description;
    public String engineerNotes;
    public String address;
    /** Colour as "#RRGGBB", or "greyed" for finished events. */
    public String colourHex;
    public String contactFullName;
    public String customerReference;
    public String estimateTemplateUuid;
    public String introduction;
    /** Start as "yyyy-MM-dd HH:mm:ss". */
    public String startDateTime;
    /** End as "yyyy-MM-dd HH:mm:ss". */
    public String endDateTime;
    public String formattedStartDate;
    public String formattedEndDate;
    /** 2 estimate, 3 job, other values normal events. */
    public int eventType;
    /** original_type of the document: 1 normal, 2 estimate, 3 job. */
    public int originalType;
    public int jobType;
    public int engineerId;
    public int colour;
    public int color;
    /** 0 for an event with a set time; 1 all day, 2 morning, 3 afternoon. */
    public int time;
    public int lengthOfEvent;
    /** Julian day of the start. */
    public int startDay;
    /** Julian day of the end. */
    public int endDay;
    public int diaryStatus;
    /** 1 shows the title on two lines and no address. */
    public int displayMode;
    /** Server id of the diary event. */
    public long id;
    public long jobId;
    public long startMillis;
    public long endMillis;
    /** Start in epoch millis. */
    public long startTime;
    /** End in epoch millis. */
    public long endTime;
    public boolean allDay;
    public boolean isSpecialEvent;
    public boolean isProject;
    /** False for events hidden from the diary. */
    public boolean visible = true;

    public Event() {
    }

    protected Event(Parcel in) {
        uuid = in.readString();
        relatedUuid = in.readString();
        propertyUuid = in.readString();
        contactUuid = in.readString();
        jobUuid = in.readString();
        userUuid = in.readString();
        objectUuid = in.readString();
        title = in.readString();
        description = in.readString();
        engineerNotes = in.readString();
        address = in.readString();
        colourHex = in.readString();
        contactFullName = in.readString();
        customerReference = in.readString();
        estimateTemplateUuid = in.readString();
        introduction = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        formattedStartDate = in.readString();
        formattedEndDate = in.readString();
        eventType = in.readInt();
        originalType = in.readInt();
        jobType = in.readInt();
        engineerId = in.readInt();
        colour = in.readInt();
        color = in.readInt();
        time = in.readInt();
        lengthOfEvent = in.readInt();
        startDay = in.readInt();
        endDay = in.readInt();
        diaryStatus = in.readInt();
        displayMode = in.readInt();
        id = in.readLong();
        jobId = in.readLong();
        startMillis = in.readLong();
        endMillis = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        allDay = in.readByte() != 0;
        isSpecialEvent = in.readByte() != 0;
        isProject = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(relatedUuid);
        dest.writeString(propertyUuid);
        dest.writeString(contactUuid);
        dest.writeString(jobUuid);
        dest.writeString(userUuid);
        dest.writeString(objectUuid);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(engineerNotes);
        dest.writeString(address);
        dest.writeString(colourHex);
        dest.writeString(contactFullName);
        dest.writeString(customerReference);
        dest.writeString(estimateTemplateUuid);
        dest.writeString(introduction);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(formattedStartDate);
        dest.writeString(formattedEndDate);
        dest.writeInt(eventType);
        dest.writeInt(originalType);
        dest.writeInt(jobType);
        dest.writeInt(engineerId);
        dest.writeInt(colour);
        dest.writeInt(color);
        dest.writeInt(time);
        dest.writeInt(lengthOfEvent);
        dest.writeInt(startDay);
        dest.writeInt(endDay);
        dest.writeInt(diaryStatus);
        dest.writeInt(displayMode);
        dest.writeLong(id);
        dest.writeLong(jobId);
        dest.writeLong(startMillis);
        dest.writeLong(endMillis);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeByte((byte) (isSpecialEvent ? 1 : 0));
        dest.writeByte((byte) (isProject ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String toString() {
        return "Event{uuid=" + uuid + ", title=" + title + ", startMillis=" + startMillis + ", endMillis=" + endMillis
                + ", engineerId=" + engineerId + ", eventType=" + eventType + "}";
    }
}

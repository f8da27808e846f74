/*
 * Parcelable holder for one email's display fields: sender, recipients, subject, body, a date
 * string with a long time value, attachment ids and a list of file-detail maps. The main
 * constructor fills everything except name, which stays null until setName is called.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, or items
 * passed between Android components come back scrambled.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class EmailDetailsItem implements Parcelable {

    private String name;
    private String uuid;
    private String date;
    private String from;
    private String to;
    private String subject;
    private String message;
    /**
     * A long kept apart from the date string; nothing here keeps the two consistent.
     */
    private long dateTime;

    private String attachedUuids;
    /**
     * Starts as an empty list. The main constructor replaces it with its argument, so passing null
     * leaves it null, while the Parcel path keeps the empty list.
     */
    ArrayList<Map<String, Object>> generatedfiles_details = new ArrayList<>();

    public EmailDetailsItem(String uuid,
                            String date,
                            String from,
                            String to,
                            String subject,
                            String message,
                            long dateTime,
                            String attachedUuids,
                            ArrayList<Map<String, Object>> generatedfiles_details) {
        this.date = date;
        this.from = from;
        this.uuid = uuid;
        this.to = to;
        this.subject = subject;
        this.message = message;
        this.dateTime = dateTime;
        this.attachedUuids = attachedUuids;
        this.generatedfiles_details = generatedfiles_details;
    }

    public String getAttached_uuids() {
        return attachedUuids;
    }

    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getFrom() {
        return from;
    }

    public ArrayList<Map<String, Object>> getGeneratedfiles_details() {
        // Returns the live list, so changes made through it show in this item.
        return generatedfiles_details;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the same field that getAttached_uuids reads.
     */
    public void setAttachedUUids(String attached_uuids) {
        this.attachedUuids = attached_uuids;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGeneratedfiles_details(ArrayList<Map<String, Object>> generatedfiles_details) {
        this.generatedfiles_details = generatedfiles_details;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild items from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<EmailDetailsItem> CREATOR = new Creator<EmailDetailsItem>() {
        @Override
        public EmailDetailsItem createFromParcel(Parcel in) {
            return new EmailDetailsItem(in);
        }

        @Override
        public EmailDetailsItem[] newArray(int size) {
            return new EmailDetailsItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name and generatedfiles_details are never written, so an item read back has name null
        // and an empty file list, even if the sender's list was full.
        dest.writeString(uuid);
        dest.writeString(date);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(subject);
        dest.writeString(message);
        dest.writeString(attachedUuids);
        dest.writeLong(dateTime);
    }

    /**
     * Reads the seven strings and dateTime in the order writeToParcel wrote them. The remaining
     * fields keep their initial values.
     */
    protected EmailDetailsItem(Parcel in) {
        uuid = in.readString();
        date = in.readString();
        from = in.readString();
        to = in.readString();
        subject = in.readString();
        message = in.readString();
        attachedUuids = in.readString();
        dateTime = in.readLong();
    }
}

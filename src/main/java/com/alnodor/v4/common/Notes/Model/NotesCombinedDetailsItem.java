/*
 * Holds one entry of a merged list that can mix notes, calls and messages, with the fields of each
 * kind side by side on one object. The long constructor fills every field except name and
 * filePath. The three-argument constructor fills only uuid, name and filePath. Getters and setters
 * expose each field. The class crosses Android component boundaries as a Parcelable: writeToParcel
 * and the Parcel constructor must use the same field order, and CREATOR is what the framework
 * calls to rebuild an item.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class NotesCombinedDetailsItem implements Parcelable {


    private String uuid;
    private String user;
    private String title;

    private String description;

    private String type;

    /**
     * Boxed, so it holds null when the constructor is given null; setAlert takes a primitive and
     * autoboxes it.
     */
    private Boolean alert;

    private String calltype;

    private String contact;

    private String note;

    private String number;

    private String message;

    private String from;

    private String to;

    /**
     * Boxed like alert, so it can be null until setStopwork is called or the constructor receives
     * a non-null value.
     */
    private Boolean stopwork;

    private String subject;

    private String relateduuid;

    private String attachedUuids;

    private String maintype;

    private  String originaltype;

    /**
     * Starts as an empty list. The long constructor replaces it with the caller's list by
     * reference, so later changes the caller makes to that list show through the getter. The
     * three-argument and Parcel constructors leave the empty list in place, because field
     * initialisers run before the constructor body.
     */
    ArrayList<Map<String, Object>> generatedfilesDetails = new ArrayList<>();

    private String date;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly;
     * it is not written to the parcel.
     */
    int id;

    private String name;

    private String filePath;


    /**
     * Numeric counterpart of the text date, kept as a long so it can be compared directly; it is
     * parcelled and date is not.
     */
    private long dateTime;


    /**
     * Parameter order differs from both field order and parcel order: date comes third, alert
     * comes before type, and calltype comes before contact. Positional callers must follow this
     * list exactly, since swapping two String arguments still compiles. name and filePath stay
     * null.
     */
    public NotesCombinedDetailsItem(int id,String uuid,String date, String user,
                                    String title, String description, Boolean alert, String type,
                                    String calltype, String contact, String note, String number, String message, Boolean stopwork,
                                    String from, String to,String subject,String relateduuid,long dateTime,
                                    String attachedUuids,String maintype,String originaltype , ArrayList<Map<String, Object>> generatedfilesDetails) {

        this.id  = id;
        this.date  = date;
        this.user  = user;
        this.uuid  = uuid;
        this.title  = title;
        this.description  = description;
        this.alert  = alert;
        this.type  = type;
        this.calltype = calltype;
        this.contact  = contact;
        this.note  = note;
        this.number  = number;
        this.message  = message;
        this.stopwork  = stopwork;
        this.from  = from;
        this.to  = to;
        this.subject  = subject;
        this.relateduuid  = relateduuid;
        this.dateTime = dateTime;
        this.attachedUuids = attachedUuids;
        this.maintype  = maintype;
        this.originaltype  = originaltype;
        this.generatedfilesDetails = generatedfilesDetails;

    }

    public Boolean getAlert() {
        return alert;
    }


    public String getAttached_uuids() {
        return attachedUuids;
    }


    public String getCalltype() {
        return calltype;
    }


    public String getContact() {
        return contact;
    }


    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }


    /**
     * Null unless the three-argument constructor or setFile_path has set it.
     */
    public String getFile_path() {
        return filePath;
    }


    public String getFrom() {
        return from;
    }

    public ArrayList<Map<String, Object>> getGeneratedfiles_details() {
        return generatedfilesDetails;
    }


    public int getId() {
        return id;
    }


    public String getMaintype() {
        return maintype;
    }


    public String getMessage() {
        return message;
    }


    /**
     * Null unless the three-argument constructor or setName has set it.
     */
    public String getName() {
        return name;
    }


    public String getNote() {
        return note;
    }


    public String getNumber() {
        return number;
    }


    public String getOriginaltype() {
        return originaltype;
    }


    public String getRelateduuid() {
        return relateduuid;
    }


    public Boolean getStopwork() {
        return stopwork;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }


    public String getUuid() {
        return uuid;
    }

    /**
     * Takes a primitive, so once this is called getAlert no longer returns null.
     */
    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public void setAttachedUUids(String attachedUuids) {
        this.attachedUuids = attachedUuids;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile_path(String filePath) {
        this.filePath = filePath;
    }


    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Stores the given reference as is; passing null makes getGeneratedfiles_details return null
     * instead of an empty list.
     */
    public void setGeneratedfiles_details(ArrayList<Map<String, Object>> generatedfilesDetails) {
        this.generatedfilesDetails = generatedfilesDetails;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setMaintype(String maintype) {
        this.maintype = maintype;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public void setNumber(String number) {
        this.number = number;
    }


    public void setOriginaltype(String originaltype) {
        this.originaltype = originaltype;
    }


    public void setRelateduuid(String relateduuid) {
        this.relateduuid = relateduuid;
    }


    /**
     * Takes a primitive, so once this is called getStopwork no longer returns null.
     */
    public void setStopwork(boolean stopwork) {
        this.stopwork = stopwork;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setTo(String to) {
        this.to = to;
    }


    public void setType(String type) {
        this.type = type;
    }


    public void setUser(String user) {
        this.user = user;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Only the seventeen strings, two flags and dateTime below are written. id, date, name,
     * filePath and generatedfilesDetails are not, so an item rebuilt from a parcel has them as 0
     * or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below
        dest.writeString(this.uuid);
        dest.writeString(this.user);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // contact is written before calltype, the reverse of the long constructor's parameter
        // order; the Parcel constructor reads them in this same order.
        dest.writeString(this.contact);
        dest.writeString(this.calltype);
        dest.writeString(this.note);
        dest.writeString(this.number);
        dest.writeString(this.message);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.subject);
        dest.writeString(this.relateduuid);
        dest.writeString(this.attachedUuids);
        dest.writeString(this.maintype);
        dest.writeString(this.originaltype);
        // Each flag goes out as one byte, 1 for true and 0 for false; the reader turns any
        // non-zero byte back into true.
        dest.writeByte(this.alert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stopwork ? (byte) 1 : (byte) 0);
        // Written last, so the reader must read its long only after both flag bytes.
        dest.writeLong(this.dateTime);

    }
    /**
     * Builds a file entry. Every other String and both Boolean flags are null, id and dateTime are
     * 0, and generatedfilesDetails keeps its empty list.
     */
    public NotesCombinedDetailsItem(String uuid, String name, String path
    ) {
        this.name = name;
        this.uuid = uuid;
        this.filePath = path;
    }


    /**
     * Reads the seventeen strings, two flag bytes and one long in exactly the order writeToParcel
     * wrote them. A mismatch does not fail; it shifts every later value into the wrong field.
     */
    protected NotesCombinedDetailsItem(Parcel in) {
        this.uuid = in.readString();
        this.user = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.contact = in.readString();
        this.calltype = in.readString();
        this.note = in.readString();
        this.number = in.readString();
        this.message = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.subject = in.readString();
        this.relateduuid = in.readString();
        this.attachedUuids = in.readString();
        this.maintype = in.readString();
        this.originaltype = in.readString();
        this.alert = in.readByte() != 0;
        this.stopwork = in.readByte() != 0;
        this.dateTime = in.readLong();
    }

    /**
     * The framework looks this field up by name when unparcelling, so it must stay public, static
     * and named CREATOR. newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<NotesCombinedDetailsItem> CREATOR = new Parcelable.Creator<NotesCombinedDetailsItem>() {
        @Override
        public NotesCombinedDetailsItem createFromParcel(Parcel source) {
            return new NotesCombinedDetailsItem(source);
        }

        @Override
        public NotesCombinedDetailsItem[] newArray(int size) {
            return new NotesCombinedDetailsItem[size];
        }
    };

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}

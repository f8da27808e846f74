/*
 * Holds one attached file's details and builds them from Couchbase Lite file documents.
 * parseEnumerator walks query rows and hands each document's properties to fromProperties, which
 * drops binned or deleted files and derives type, size and dates. isImage decides from the derived
 * type what the gallery may open. The selected, attachedFiletoEmail and uri fields are set only
 * through setters, and the Parcelable methods carry every field so the object can ride in an
 * Intent.
 */
package com.alnodor.v4.common.AttachedFiles.Model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.v4.Diary.Google.Utils;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One file attached to a record (customer, job, estimate ...), as listed and picked for emails.
 * filetype is the file's type as an extension-like word ("jpeg", "pdf", "wav"): the part after
 * "/" of its MIME type. filesize is in KB, filepath the file's URL on the server, dateadded the
 * date it was added ("yyyy-MM-dd HH:mm:ss", device time) and dateTime the same as epoch millis.
 */
public class AttachedFileDetails implements Parcelable {

    /**
     * These are compared against the lowercased filetype, so "JPG" matches "jpg".
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private String uuid;
    private String filename;
    private String filetype;
    private double filesize;
    private String filepath;
    private String dateadded;
    /**
     * This stays 0 when no date was parsed, which puts such files last in the gallery's
     * newest-first order.
     */
    private long dateTime;
    private boolean selected;
    private boolean attachedFiletoEmail;
    private Uri uri;

    /**
     * Empty instance used by fromProperties and as the receiver for parseEnumerator, which reads
     * no instance state.
     */
    public AttachedFileDetails() {
    }

    public AttachedFileDetails(String uuid, String filename, String filetype, double filesize, String filepath,
                               String dateadded, long dateTime) {
        this.uuid = uuid;
        this.filename = filename;
        this.filetype = filetype;
        this.filesize = filesize;
        this.filepath = filepath;
        this.dateadded = dateadded;
        this.dateTime = dateTime;
    }

    /**
     * The files of the rows of a query over file documents. Files moved to the recycling bin
     * (recyclingbin = 1) or deleted are left out.
     */
    public ArrayList<AttachedFileDetails> parseEnumerator(QueryEnumerator enumerator) {
        ArrayList<AttachedFileDetails> files = new ArrayList<>();
        // A null enumerator gives an empty list, never null, so callers can sort and index the
        // result without a check.
        if (enumerator == null) {
            return files;
        }
        while (enumerator.hasNext()) {
            QueryRow row = enumerator.next();
            // Rows without a document or without properties are skipped rather than failing the
            // whole parse.
            if (row == null) {
                continue;
            }
            Document document = row.getDocument();
            if (document == null || document.getProperties() == null) {
                continue;
            }
            AttachedFileDetails details = fromProperties(document.getProperties());
            if (details != null) {
                files.add(details);
            }
        }
        return files;
    }

    /**
     * A file from the properties of its document, or null for a file in the recycling bin or
     * deleted.
     */
    public static AttachedFileDetails fromProperties(Map<String, Object> properties) {
        // Either flag given as true, 1 or "1" drops the file; isSet defines the accepted forms.
        if (isSet(properties.get("recyclingbin")) || isSet(properties.get("deleted"))) {
            return null;
        }
        AttachedFileDetails details = new AttachedFileDetails();
        details.uuid = properties.get("uuid") != null ? properties.get("uuid").toString() : null;
        // Falls back to descriptionText and then to an empty string, so a parsed file's filename
        // is never null.
        Object name = properties.get("name");
        if (name == null) {
            name = properties.get("descriptionText");
        }
        details.filename = name != null ? name.toString() : "";
        Object mimeType = properties.get("mime_type");
        // Keeps the text after the first slash: "image/jpeg" gives "jpeg" and "application/pdf"
        // gives "pdf". Without a slash the type comes from MimeUtils.getExtension on the filename.
        if (mimeType != null && mimeType.toString().contains("/")) {
            details.filetype = mimeType.toString().substring(mimeType.toString().indexOf('/') + 1);
        } else {
            details.filetype = MimeUtils.getExtension(details.filename);
        }
        Object size = properties.get("size");
        // Parsing from text accepts both numbers and numeric strings: "12.5" gives 12.5.
        // Unparsable text gives 0, and a missing size leaves the default 0.
        if (size != null) {
            try {
                details.filesize = Double.parseDouble(size.toString());
            } catch (NumberFormatException e) {
                details.filesize = 0;
            }
        }
        Object location = properties.get("location");
        details.filepath = location != null ? location.toString() : null;

        // Starts empty so a record without createdondatetime.date still has a non-null dateadded.
        details.dateadded = "";
        Object created = properties.get("createdondatetime");
        if (created instanceof Map) {
            Object date = ((Map<?, ?>) created).get("date");
            if (date != null) {
                try {
                    // Only a Boolean true counts here; a string "true" takes the UTC conversion
                    // branch.
                    if (Boolean.TRUE.equals(properties.get("shouldProcess"))) {
                        // written on this device: already device time
                        details.dateadded = Utils.normalizeDate(date.toString());
                    } else {
                        details.dateadded = Utils.convertUtcToLocal(date.toString());
                    }
                    SimpleDateFormat format = new SimpleDateFormat(Utils.STORE_FORMAT, Locale.ENGLISH);
                    // dateTime is set only after the parse succeeds. On any failure dateadded
                    // falls back to the raw stored text and dateTime keeps 0.
                    details.dateTime = format.parse(details.dateadded).getTime();
                } catch (Exception e) {
                    details.dateadded = date.toString();
                }
            }
        }
        return details;
    }

    /**
     * Accepts true, any Number whose int value is 1, and the strings "1" or "true" in any case.
     * null, false, 0, "0" and any other text count as not set.
     */
    private static boolean isSet(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = value.toString();
        return text.equals("1") || text.equalsIgnoreCase("true");
    }

    /** True for a picture the gallery can show (jpeg, png, gif, bmp, webp). */
    public boolean isImage() {
        if (filetype == null) {
            return false;
        }
        String type = filetype.toLowerCase(Locale.ENGLISH);
        // The prefix check also accepts a full MIME type such as "image/png" stored as the
        // filetype.
        return IMAGE_TYPES.contains(type) || type.startsWith("image");
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDateadded() {
        return dateadded;
    }

    public void setDateadded(String dateadded) {
        this.dateadded = dateadded;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAttachedFiletoEmail() {
        return attachedFiletoEmail;
    }

    public void setAttachedFiletoEmail(boolean attachedFiletoEmail) {
        this.attachedFiletoEmail = attachedFiletoEmail;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Passed to the drawing screen as the "obj" extra. */
    protected AttachedFileDetails(Parcel in) {
        // Reads must follow writeToParcel's order exactly. Booleans travel as single bytes, and
        // uri is read with Uri's class loader.
        uuid = in.readString();
        filename = in.readString();
        filetype = in.readString();
        filesize = in.readDouble();
        filepath = in.readString();
        dateadded = in.readString();
        dateTime = in.readLong();
        selected = in.readByte() != 0;
        attachedFiletoEmail = in.readByte() != 0;
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(filename);
        dest.writeString(filetype);
        dest.writeDouble(filesize);
        dest.writeString(filepath);
        dest.writeString(dateadded);
        dest.writeLong(dateTime);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (attachedFiletoEmail ? 1 : 0));
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field; it rebuilds the object from the "obj" extra in the receiving
     * activity.
     */
    public static final Creator<AttachedFileDetails> CREATOR = new Creator<AttachedFileDetails>() {
        @Override
        public AttachedFileDetails createFromParcel(Parcel in) {
            return new AttachedFileDetails(in);
        }

        @Override
        public AttachedFileDetails[] newArray(int size) {
            return new AttachedFileDetails[size];
        }
    };
}

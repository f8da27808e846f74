/*
 * Parcelable holder that carries a part's identity between screens. The public constructor sets
 * every field, and the getters only read them back. The Parcel constructor restores the fields in
 * the order writeToParcel writes them: uuid, id, type, title, then the read-only flag. CREATOR is
 * how Android rebuilds an instance from a Parcel.
 */
package com.alnodor.v4.Settings.SystemSettings.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A part of the parts-and-prices list passed to its detail / edit screens: local uuid, server id
 * (document_id), document type and the title to show. readOnly is true for a part that cannot be
 * edited.
 */
public class SettingPartDetails implements Parcelable {

    private String document_uuid;
    private int document_id;
    private String document_type;
    private String toolbar_title;
    private boolean readOnly;

    public SettingPartDetails(String document_uuid, int document_id, String document_type, String toolbar_title, boolean readOnly) {
        this.document_uuid = document_uuid;
        this.document_id = document_id;
        this.document_type = document_type;
        this.toolbar_title = toolbar_title;
        this.readOnly = readOnly;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side only shifts every later value.
     */
    protected SettingPartDetails(Parcel in) {
        document_uuid = in.readString();
        document_id = in.readInt();
        document_type = in.readString();
        toolbar_title = in.readString();
        // Parcel has no boolean writer, so the flag travels as a byte: 1 for true and 0 for false,
        // and any non-zero byte reads back as true.
        readOnly = in.readByte() != 0;
    }

    public String getDocument_uuid() {
        return document_uuid;
    }

    public int getDocument_id() {
        return document_id;
    }

    public String getDocument_type() {
        return document_type;
    }

    public String getToolbar_title() {
        return toolbar_title;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(document_uuid);
        dest.writeInt(document_id);
        dest.writeString(document_type);
        dest.writeString(toolbar_title);
        dest.writeByte((byte) (readOnly ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to turn a Parcel back into an
     * instance and to make typed arrays.
     */
    public static final Creator<SettingPartDetails> CREATOR = new Creator<SettingPartDetails>() {
        @Override
        public SettingPartDetails createFromParcel(Parcel in) {
            return new SettingPartDetails(in);
        }

        @Override
        public SettingPartDetails[] newArray(int size) {
            return new SettingPartDetails[size];
        }
    };
}

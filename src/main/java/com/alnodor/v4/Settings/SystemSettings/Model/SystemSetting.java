package com.alnodor.v4.Settings.SystemSettings.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which settings list (document_type, with its toolbar title) or which record of it
 * (document_uuid, empty for the list itself) a settings screen shows. The flag is given by the
 * opener: for lists whether items can be dragged to reorder them / all items are shown, for a
 * record whether it is predefined (read only, default); isShowAll and isDefault read the same
 * flag.
 */
public class SystemSetting implements Parcelable {

    private String document_uuid;
    private String document_type;
    private String toolbar_title;
    private boolean candragndrop;

    public SystemSetting(String document_uuid, String document_type, String toolbar_title, boolean candragndrop) {
        this.document_uuid = document_uuid;
        this.document_type = document_type;
        this.toolbar_title = toolbar_title;
        this.candragndrop = candragndrop;
    }

    protected SystemSetting(Parcel in) {
        document_uuid = in.readString();
        document_type = in.readString();
        toolbar_title = in.readString();
        candragndrop = in.readByte() != 0;
    }

    public String getDocument_uuid() {
        return document_uuid;
    }

    public String getDocument_type() {
        return document_type;
    }

    public String getToolbar_title() {
        return toolbar_title;
    }

    public boolean isCandragndrop() {
        return candragndrop;
    }

    public boolean isShowAll() {
        return candragndrop;
    }

    public boolean isDefault() {
        return candragndrop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(document_uuid);
        dest.writeString(document_type);
        dest.writeString(toolbar_title);
        dest.writeByte((byte) (candragndrop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemSetting> CREATOR = new Creator<SystemSetting>() {
        @Override
        public SystemSetting createFromParcel(Parcel in) {
            return new SystemSetting(in);
        }

        @Override
        public SystemSetting[] newArray(int size) {
            return new SystemSetting[size];
        }
    };
}

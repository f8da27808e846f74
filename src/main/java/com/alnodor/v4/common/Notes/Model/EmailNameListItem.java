/*
 * Parcelable list row that pairs an email address with a related contact id, the Couchbase Lite
 * QueryRow results behind it and a checkbox state. Only the address and the contact id cross a
 * Parcel. After unparcelling, queryRows is null and boxChecked is false, because field
 * initializers run in the Parcel constructor too.
 */
package com.alnodor.v4.common.Notes.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.couchbase.lite.QueryRow;

import java.util.List;

public class EmailNameListItem implements Parcelable {

    private String email;
    private String relatedContactUuid;
    List<QueryRow> queryRows;
    /**
     * Boolean rather than boolean, so setBoxchecked(null) is stored as is; getBoxchecked then
     * returns null, and unboxing that throws.
     */
    Boolean boxChecked = false;

    public EmailNameListItem(String email,
                             String relatedContactUuid,
                             List<QueryRow> queryRows) {
        this.email = email;
        this.relatedContactUuid = relatedContactUuid;
        this.queryRows = queryRows;
    }

    public Boolean getBoxchecked() {
        return boxChecked;
    }

    public String getEmail() {
        return email;
    }

    public List<QueryRow> getQueryRows() {
        return queryRows;
    }

    public String getRelated_contact_uuid() {
        return relatedContactUuid;
    }

    public void setBoxchecked(Boolean boxchecked) {
        this.boxChecked = boxchecked;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQueryRows(List<QueryRow> queryRows) {
        this.queryRows = queryRows;
    }

    public void setRelated_contact_uuid(String related_contact_uuid) {
        this.relatedContactUuid = related_contact_uuid;
    }


    public static final Creator<EmailNameListItem> CREATOR = new Creator<EmailNameListItem>() {
        @Override
        public EmailNameListItem createFromParcel(Parcel in) {
            return new EmailNameListItem(in);
        }

        @Override
        public EmailNameListItem[] newArray(int size) {
            return new EmailNameListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor's two readString calls.
        dest.writeString(email);
        dest.writeString(relatedContactUuid);
    }

    protected EmailNameListItem(Parcel in) {
        email = in.readString();
        relatedContactUuid = in.readString();
    }
}

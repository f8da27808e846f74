/*
 * Describes one certificate entry, with its name, type, date, uuid and flags such as status and
 * the custom or question markers. Three constructors fill different subsets of fields, and
 * Parcelable support carries only four of them. Fields a constructor does not set keep their
 * initial values: the Boolean flags false, id, templateid and draftUUID null, and dateTime 0.
 * Callers needing id, templateid, draftUUID or dateTime must use a constructor that sets them or
 * the setters.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificateNameDetailsItem implements Parcelable {

    private String date;
    private String certificatename;
    private String type;
    /**
     * Boxed flags start false but accept null from constructors and setters; unboxing a null
     * getter result, as in an if, throws NullPointerException.
     */
    Boolean status = false;
    private String uuid;
    Integer id;
    private String templateid;
    Boolean isCustomCertificates=false;
    Boolean hasQuestion=false;
    Boolean isNaturalform=false;
    String draftUUID;
    /**
     * Numeric timestamp kept beside the date string; only setDateTime assigns it, and it is not
     * parcelled.
     */
    long dateTime;

    public CertificateNameDetailsItem(String date,String uuid, String type ,String certificateName,Boolean status) {
        this.date = date;
        this.uuid = uuid;
        this.type = type;
        this.status = status;
        this.certificatename = certificateName;

    }

    public String getCertificatename() {
        return certificatename;
    }

    public String getDate() {
        return date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDraftUUID() {
        return draftUUID;
    }

    public Boolean getHasQuestion() {
        return hasQuestion;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsCustomCertificates() {
        return isCustomCertificates;
    }

    public Boolean getNaturalform() {
        return isNaturalform;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getTemplateid() {
        return templateid;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCertificatename(String certificatename) {
        this.certificatename = certificatename;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDraftUUID(String draftUUID) {
        this.draftUUID = draftUUID;
    }

    public void setHasQuestion(Boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsCustomCertificates(Boolean isCustomCertificates) {
        this.isCustomCertificates = isCustomCertificates;
    }

    public void setNaturalform(Boolean naturalform) {
        isNaturalform = naturalform;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes date, uuid, type and certificatename in that order; status, id, templateid, the
        // other flags, draftUUID and dateTime are not written, so a copy from a Parcel has, for
        // example, status false and id null.
        parcel.writeString(this.date);
        parcel.writeString(this.uuid);
        parcel.writeString(this.type);
        parcel.writeString(this.certificatename);

    }

    /**
     * Template variant: id follows certificateName and is followed by status, templateid and
     * isNaturalform; isCustomCertificates and hasQuestion stay false.
     */
    public CertificateNameDetailsItem(String date,String uuid, String type ,String certificateName, Integer id, Boolean status, String templateid,Boolean isNaturalform) {
        this.date = date;
        this.uuid = uuid;
        this.type = type;
        this.status = status;
        this.id = id;
        this.certificatename = certificateName;
        this.templateid = templateid;
        this.isNaturalform = isNaturalform;
    }

    /**
     * Custom-certificate variant: id comes third, before type, unlike the constructor above;
     * templateid stays null and isNaturalform false.
     */
    public CertificateNameDetailsItem(String date,String uuid, Integer id ,String type,String certificateName,Boolean status,Boolean hascustomCertificates,Boolean hasQuestion) {
        this.date = date;
        this.uuid = uuid;
        this.type = type;
        this.status = status;
        this.certificatename = certificateName;
        this.id = id;
        this.isCustomCertificates = hascustomCertificates;
        this.hasQuestion = hasQuestion;

    }

    public static final Creator<CertificateNameDetailsItem> CREATOR = new Creator<CertificateNameDetailsItem>() {
        @Override
        public CertificateNameDetailsItem createFromParcel(Parcel in) {
            return new CertificateNameDetailsItem(in);
        }

        @Override
        public CertificateNameDetailsItem[] newArray(int size) {
            return new CertificateNameDetailsItem[size];
        }
    };

    protected CertificateNameDetailsItem(Parcel in) {
        // Must read in writeToParcel's order; the field initializers have already run, so the
        // flags start false here.
        this.date = in.readString();
        this.uuid = in.readString();
        this.type = in.readString();
        this.certificatename = in.readString();
    }
}

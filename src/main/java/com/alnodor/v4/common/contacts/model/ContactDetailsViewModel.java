/*
 * Holds a contact's displayable fields for data binding. Most setters call notifyPropertyChanged
 * with the same integer ids as ContactDetails: 22 for dob against setBirthdate, 41 for name, and
 * so on. Keep the two classes in step when an id changes. Unlike ContactDetails, it has no
 * Parcelable support and no blank-value replacement.
 */
package com.alnodor.v4.common.contacts.model;

import androidx.databinding.BaseObservable;

public class ContactDetailsViewModel extends BaseObservable {

    private String uuid;
    private String name;
    private String position;
    private String email;
    private String dob;
    private String branch;
    /**
     * Stored and returned, but no setter in this class reads it.
     */
    private String empty_data;
    private String facebook;
    private String twitter;
    private String linkedin;
    /**
     * Package-private; its setter does not notify binding.
     */
    String related_document_type;
    /**
     * The three show flags are written only through notifying setters; this class declares no
     * getters for them.
     */
    private boolean showBranchesView;
    private boolean showEmailPhoneCard;
    private boolean showTelephoneView;

    public String getBranch() {
        return branch;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpty_data() {
        return empty_data;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getRelated_document_type() {
        return related_document_type;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBranch(String branch) {
        this.branch = branch;
        notifyPropertyChanged(4);
    }

    /**
     * Stores the value as given, so null or empty stays as is, unlike ContactDetails.setBirthdate.
     * It shares id 22 with that setter.
     */
    public void setDob(String birthdate) {
        this.dob = birthdate;
        notifyPropertyChanged(22);
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(24);
    }

    /**
     * Does not notify binding, so a bound view does not refresh when only this value changes.
     */
    public void setEmpty_data(String empty_data) {
        this.empty_data = empty_data;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
        notifyPropertyChanged(25);
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
        notifyPropertyChanged(35);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(41);
    }

    public void setPosition(String position) {
        this.position = position;
        notifyPropertyChanged(53);
    }

    public void setRelated_document_type(String related_document_type) {
        this.related_document_type = related_document_type;
    }

    public void setShowBranchesView(boolean showBranchesView) {
        this.showBranchesView = showBranchesView;
        notifyPropertyChanged(56);
    }

    public void setShowEmailPhoneCard(boolean showEmailPhoneCard) {
        this.showEmailPhoneCard = showEmailPhoneCard;
        notifyPropertyChanged(58);
    }

    public void setShowTelephoneView(boolean showTelephoneView) {
        this.showTelephoneView = showTelephoneView;
        notifyPropertyChanged(59);
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
        notifyPropertyChanged(68);
    }

    /**
     * Does not notify binding, like setRelated_document_type.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Nested interface with no methods.
     */
    public interface IContactDetailsViewModel {
    }
}

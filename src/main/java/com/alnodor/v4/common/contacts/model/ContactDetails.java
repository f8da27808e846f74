/*
 * Holds one contact's details for data binding and for passing between components as a Parcelable.
 * Setters for displayed fields call notifyPropertyChanged with integer binding ids, and
 * ContactDetailsViewModel uses the same id for each matching setter. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Fields they leave out, namely the
 * telephone, empty-data text, social links and show flags, come back as defaults after parcelling.
 */
package com.alnodor.v4.common.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

import com.alnodor.v4.Database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseObservable supplies notifyPropertyChanged for the setters; Parcelable support is given by
 * CREATOR, writeToParcel and the Parcel constructor.
 */
public class ContactDetails extends BaseObservable implements Parcelable {
    private String contact_telephone;
    private String uuid;
    private String documenttype;
    private String contactName;
    private String position;
    private String email;
    private String birthdate;
    private String branch;
    private boolean showBranchesView;
    private boolean showEmail;
    private boolean showEmailPhoneCard;
    private boolean showTelephoneView;
    /**
     * Replacement text that setBirthdate stores when given a blank birthdate. setEmpty_data must
     * be called first, or the replacement is null.
     */
    private String emptyData;
    private String twitter;
    private String facebook;
    private String linkedin;
    boolean mainContact = false;
    long dateTime;

    public boolean isMainContact() {
        return mainContact;
    }

    public boolean isShowBranchesView() {
        return showBranchesView;
    }

    public boolean isShowEmail() {
        return showEmail;
    }

    public boolean isShowEmailPhoneCard() {
        return showEmailPhoneCard;
    }

    public boolean isShowTelephoneView() {
        return showTelephoneView;
    }

    public ArrayList<String> getArrayCustomdetailsValue() {
        return arrayCustomdetailsValue;
    }

    /**
     * Values are raw Lists; after parcelling, each one is an ArrayList read back by the Parcel
     * constructor.
     */
    public Map<String, List> getArrayTelephonetypeValue() {
        return arrayTelephonetypeValue;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBranch() {
        return branch;
    }

    /**
     * Returns the same field as getName; setContact_name does not notify binding, but setName
     * does.
     */
    public String getContact_name() {
        return contactName;
    }

    public String getContact_telephone() {
        return contact_telephone;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDocumenttype() {
        return documenttype;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpty_data() {
        return emptyData;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getName() {
        return contactName;
    }

    public String getPosition() {
        return position;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getUuid() {
        return uuid;
    }

    public void setArrayCustomdetailsValue(ArrayList<String> arrayCustomdetailsValue) {
        this.arrayCustomdetailsValue = arrayCustomdetailsValue;
    }

    public void setArrayTelephonetypeValue(Map<String, List> arrayTelephonetypeValue) {
        this.arrayTelephonetypeValue = arrayTelephonetypeValue;
    }

    public void setBirthdate(String birthdate) {
        // Null and empty birthdates are treated alike. For example, with emptyData "-", both
        // setBirthdate(null) and setBirthdate("") store "-", while "1990-01-01" is stored
        // unchanged.
        if (DBHelper.nullToEmpty(birthdate).equals((""))) {
            this.birthdate = getEmpty_data();
        } else {
            this.birthdate = birthdate;
        }
        notifyPropertyChanged(22);
    }

    public void setBranch(String branch) {
        this.branch = branch;
        notifyPropertyChanged(4);
    }

    public void setContact_name(String contact_name) {
        this.contactName = contact_name;
    }

    public void setContact_telephone(String contact_telephone) {
        this.contact_telephone = contact_telephone;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDocumenttype(String documenttype) {
        this.documenttype = documenttype;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(24);
    }

    public void setEmpty_data(String empty_data) {
        this.emptyData = empty_data;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
        notifyPropertyChanged(25);
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
        notifyPropertyChanged(35);
    }

    /**
     * The Boolean argument is unboxed into the primitive field.
     */
    public void setMainContact(Boolean mainContact) {
        this.mainContact = mainContact;
    }

    public void setName(String name) {
        this.contactName = name;
        notifyPropertyChanged(41);
    }

    public void setPosition(String position) {
        this.position = position;
        notifyPropertyChanged(53);
    }

    public void setShowBranchesView(boolean showBranchesView) {
        this.showBranchesView = showBranchesView;
        notifyPropertyChanged(56);
    }

    public void setShowEmail(boolean showEmail) {
        this.showEmail = showEmail;
        notifyPropertyChanged(57);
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Assigns fields directly, with no binding notifications and no blank-birthdate replacement;
     * emptyData and the show flags keep their defaults.
     */
    public ContactDetails(String uuid, String documenttype, String contactName, String position, String email, String birthdate, String branch, Map<String, List> arrayTelephonetypeValue, ArrayList<String> arrayCustomdetailsValue, long dateTime, boolean mainContact) {
        this.uuid = uuid;
        this.documenttype = documenttype;
        this.contactName = contactName;
        this.position = position;
        this.email = email;
        this.birthdate = birthdate;
        this.branch = branch;
        this.arrayTelephonetypeValue = arrayTelephonetypeValue;
        this.arrayCustomdetailsValue = arrayCustomdetailsValue;
        this.dateTime = dateTime;
        this.mainContact = mainContact;
    }

    /**
     * This initializer runs before every constructor body, so only the no-argument constructor
     * keeps this empty map. The other two constructors replace it.
     */
    Map<String, List> arrayTelephonetypeValue = new HashMap<>();
    /**
     * Null until set by a constructor or setter; the Parcel constructor restores whatever
     * writeSerializable wrote.
     */
    ArrayList<String> arrayCustomdetailsValue;

    public static final Creator<ContactDetails> CREATOR = new Creator<ContactDetails>() {
        @Override
        public ContactDetails createFromParcel(Parcel in) {
            return new ContactDetails(in);
        }

        @Override
        public ContactDetails[] newArray(int size) {
            return new ContactDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * The write order here is the read order in ContactDetails(Parcel): seven strings, a flag
     * byte, a long, the map and then the serialized list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(documenttype);
        dest.writeString(contactName);
        dest.writeString(position);
        dest.writeString(email);
        dest.writeString(birthdate);
        dest.writeString(branch);
        // The boolean is written as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (mainContact ? 1 : 0));
        dest.writeLong(dateTime);
        // A null map is replaced on this object itself, so a size of 0 is written and the reader
        // builds an empty map.
        if (arrayTelephonetypeValue == null) {
            arrayTelephonetypeValue = new HashMap<>();
        }

        // The count goes first so the reader knows how many key and list pairs follow. For
        // example, a map of 2 entries writes 2, then key1, list1, key2, list2.
        int size = arrayTelephonetypeValue.size();
        dest.writeInt(size);

        // write data into the parcel
        for (Map.Entry<String, List> entry : arrayTelephonetypeValue.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeList(entry.getValue());
        }
        dest.writeSerializable(arrayCustomdetailsValue);
    }

    /**
     * Leaves every string null and the telephone map empty, with mainContact false.
     */
    public ContactDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side must be
     * mirrored on the other.
     */
    protected ContactDetails(Parcel in) {
        uuid = in.readString();
        documenttype = in.readString();
        contactName = in.readString();
        position = in.readString();
        email = in.readString();
        birthdate = in.readString();
        branch = in.readString();
        mainContact = in.readByte() != 0;
        dateTime = in.readLong();
        arrayTelephonetypeValue = new HashMap<>();
        // reading in the map from the parcel
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // Each entry list is rebuilt as an ArrayList, using the String class loader to resolve
            // element classes.
            ArrayList<String> value = in.readArrayList(String.class.getClassLoader());
            arrayTelephonetypeValue.put(key, value);
        }
        // Unchecked cast of the list written by writeSerializable.
        arrayCustomdetailsValue = (ArrayList<String>) in.readSerializable();
    }
}

/*
 * Holds three flat groups of contact data, customer, work address and landlord, as plain strings
 * with getters and setters and no other behaviour. Every field starts as the empty string, so a
 * new instance reads as blank rather than null until a setter stores something else. Unlike
 * CustomerDetails, it does not implement Parcelable.
 */
package com.alnodor.v4.Customer.Model;

/**
 * Only the implicit no-argument constructor exists, so an instance is filled in one setter call at
 * a time.
 */
public class FullCustomerDetails {

    /**
     * Empty-string defaults let callers display or concatenate any field without a null check, as
     * long as no setter has been given null.
     */
    String customerName = "";
    String customerEmail = "";
    String customerAddressLine1 = "";
    String customerAddressLine2 = "";
    String customerAddressLine3 = "";
    String customerTown = "";
    String customerCounty = "";
    String customerPostcode = "";
    /**
     * Telephone numbers are kept as strings, so leading zeros and a plus sign survive unchanged.
     */
    String customerTelephone = "";
    /**
     * The work address group mirrors the customer group field for field, with its own name, email
     * and telephone.
     */
    String workAddressName = "";
    String workAddressEmail = "";
    String workAddressAddressLine1 = "";
    String workAddressAddressLine2 = "";
    String workAddressAddressLine3 = "";
    String workAddressTown = "";
    String workAddressCounty = "";
    String workAddressPostcode = "";
    String workAddressTelephone = "";
    /**
     * The landlord group has a name and postal address but no email or telephone field.
     */
    String landlordName = "";
    String landlordAddressLine1 = "";
    String landlordAddressLine2 = "";
    String landlordAddressLine3 = "";
    String landlordTown = "";
    String landlordCounty = "";
    String landlordPostcode = "";

    /**
     * Getters return the stored value with no trimming or formatting and no fallback between
     * groups. An empty work address line does not fall back to the customer's line.
     */
    public String getCustomerAddressLine1() {
        return customerAddressLine1;
    }

    public String getCustomerAddressLine2() {
        return customerAddressLine2;
    }

    public String getCustomerAddressLine3() {
        return customerAddressLine3;
    }

    public String getCustomerCounty() {
        return customerCounty;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPostcode() {
        return customerPostcode;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public String getCustomerTown() {
        return customerTown;
    }

    public String getLandlordAddressLine1() {
        return landlordAddressLine1;
    }

    public String getLandlordAddressLine2() {
        return landlordAddressLine2;
    }

    public String getLandlordAddressLine3() {
        return landlordAddressLine3;
    }

    public String getLandlordCounty() {
        return landlordCounty;
    }

    public String getLandlordName() {
        return landlordName;
    }

    public String getLandlordPostcode() {
        return landlordPostcode;
    }

    public String getLandlordTown() {
        return landlordTown;
    }

    /**
     * Work address getters carry the group prefix in front of the field name, which gives doubled
     * names such as getWorkAddressAddressLine1.
     */
    public String getWorkAddressAddressLine1() {
        return workAddressAddressLine1;
    }

    public String getWorkAddressAddressLine2() {
        return workAddressAddressLine2;
    }

    public String getWorkAddressAddressLine3() {
        return workAddressAddressLine3;
    }

    public String getWorkAddressCounty() {
        return workAddressCounty;
    }

    public String getWorkAddressEmail() {
        return workAddressEmail;
    }

    public String getWorkAddressName() {
        return workAddressName;
    }

    public String getWorkAddressPostcode() {
        return workAddressPostcode;
    }

    public String getWorkAddressTelephone() {
        return workAddressTelephone;
    }

    public String getWorkAddressTown() {
        return workAddressTown;
    }

    /**
     * Setters store the argument as given. Passing null replaces the empty-string default, and the
     * matching getter then returns null.
     */
    public void setCustomerAddressLine1(String customerAddressLine1) {
        this.customerAddressLine1 = customerAddressLine1;
    }

    public void setCustomerAddressLine2(String customerAddressLine2) {
        this.customerAddressLine2 = customerAddressLine2;
    }

    public void setCustomerAddressLine3(String customerAddressLine3) {
        this.customerAddressLine3 = customerAddressLine3;
    }

    public void setCustomerCounty(String customerCounty) {
        this.customerCounty = customerCounty;
    }

    /**
     * No format check is made on email text; the exact string set is what the getter returns.
     */
    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPostcode(String customerPostcode) {
        this.customerPostcode = customerPostcode;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public void setCustomerTown(String customerTown) {
        this.customerTown = customerTown;
    }

    public void setLandlordAddressLine1(String landlordAddressLine1) {
        this.landlordAddressLine1 = landlordAddressLine1;
    }

    public void setLandlordAddressLine2(String landlordAddressLine2) {
        this.landlordAddressLine2 = landlordAddressLine2;
    }

    public void setLandlordAddressLine3(String landlordAddressLine3) {
        this.landlordAddressLine3 = landlordAddressLine3;
    }

    public void setLandlordCounty(String landlordCounty) {
        this.landlordCounty = landlordCounty;
    }

    /**
     * Landlord setters are independent of the customer setters, so copying a customer's address
     * into the landlord group needs each field set separately.
     */
    public void setLandlordName(String landlordName) {
        this.landlordName = landlordName;
    }

    public void setLandlordPostcode(String landlordPostcode) {
        this.landlordPostcode = landlordPostcode;
    }

    public void setLandlordTown(String landlordTown) {
        this.landlordTown = landlordTown;
    }

    public void setWorkAddressAddressLine1(String workAddressAddressLine1) {
        this.workAddressAddressLine1 = workAddressAddressLine1;
    }

    public void setWorkAddressAddressLine2(String workAddressAddressLine2) {
        this.workAddressAddressLine2 = workAddressAddressLine2;
    }

    public void setWorkAddressAddressLine3(String workAddressAddressLine3) {
        this.workAddressAddressLine3 = workAddressAddressLine3;
    }

    public void setWorkAddressCounty(String workAddressCounty) {
        this.workAddressCounty = workAddressCounty;
    }

    public void setWorkAddressEmail(String workAddressEmail) {
        this.workAddressEmail = workAddressEmail;
    }

    public void setWorkAddressName(String workAddressName) {
        this.workAddressName = workAddressName;
    }

    public void setWorkAddressPostcode(String workAddressPostcode) {
        this.workAddressPostcode = workAddressPostcode;
    }

    public void setWorkAddressTelephone(String workAddressTelephone) {
        this.workAddressTelephone = workAddressTelephone;
    }

    public void setWorkAddressTown(String workAddressTown) {
        this.workAddressTown = workAddressTown;
    }
}

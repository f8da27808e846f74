package com.alnodor.v4.Diary.OttoEvents;

/**
 * A customer / work address chosen in a search or just created, sent to the screen that asked
 * for it. source is the tag of that screen (e.g. "fromaddestimate", "fromworkaddress"); a
 * receiver only takes records carrying its own tag. The third value is the parent of the chosen
 * property, i.e. the customer of a work address; customerUuid is that parent, or the chosen
 * property itself when it has none (a customer, such as one the new-customer forms just made).
 * replicationRequired is true when the records came from the server and still need to be
 * replicated to the device.
 */
public class PropertySearchRecord {

    public String type;
    public String propertyUuid;
    public String parentPropertyUuid;
    public String customerUuid;
    public String contactUuid;
    public String customerName;
    public String source;
    public String address;
    public boolean replicationRequired;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String town;
    public String county;
    public String postcode;

    public PropertySearchRecord(String type, String propertyUuid, String parentPropertyUuid, String contactUuid,
                                String customerName, String source, String address, boolean replicationRequired) {
        this.type = type;
        this.propertyUuid = propertyUuid;
        this.parentPropertyUuid = parentPropertyUuid;
        this.customerUuid = parentPropertyUuid == null || parentPropertyUuid.isEmpty() ? propertyUuid : parentPropertyUuid;
        this.contactUuid = contactUuid;
        this.customerName = customerName;
        this.source = source;
        this.address = address;
        this.replicationRequired = replicationRequired;
    }

    public PropertySearchRecord(String type, String propertyUuid, String parentPropertyUuid, String contactUuid,
                                String customerName, String source, String address, boolean replicationRequired,
                                String addressLine1, String addressLine2, String addressLine3, String town,
                                String county, String postcode) {
        this(type, propertyUuid, parentPropertyUuid, contactUuid, customerName, source, address, replicationRequired);
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine3 = addressLine3;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
    }
}

/*
 * Holds one appliance record: UUIDs of its type, make, model, location and fuel with their display
 * names, a serial number, a reference and other text fields, and install, commission and warranty
 * dates kept as plain strings. It also holds a user id, three Boolean flags, a timestamp and a
 * list of burner records. Parcelable support lets it travel between Android components.
 * writeToParcel fills a Parcel in a fixed order, and CREATOR rebuilds an object through the
 * protected Parcel constructor, which reads that same order, so the two must change together. Only
 * part of the state takes part in that exchange.
 */
package com.alnodor.v4.common.appliances.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ApplianceDetails implements Parcelable{

    private String uuid;
    private String type;
    private String flue;
    private String applianceTypeUuid;
    private String applianceModelUuid;
    private String applianceMakeUuid;
    private String applianceLocationUuid;
    private String fuelUuid;
    private String serialNumber;
    private String reference;
    private String usedFor;
    private String status;
    private String ventilation;
    /**
     * Primitive, so it is 0 whenever neither the long constructor nor setUserid has set it, as
     * with the four-argument constructor.
     */
    int userId;
    private String installDate;
    private String commissionDate;
    private String warrantyStartDate;
    private String warrantyExpireDate;
    private String applianceMakeName;
    private String applianceModelName;
    private String applianceTypeName;
    private String fuelName;
    private String groupName;
    /**
     * Boxed Booleans that may be null: the four-argument constructor and the Parcel constructor
     * leave them unset. Unboxing a null one, for example in an if condition, throws
     * NullPointerException.
     */
    Boolean notifyManufacture;
    Boolean didInstall;
    Boolean haveWarranty;
    /**
     * Stored by reference as handed in, so a caller that keeps the list and edits it changes this
     * object too.
     */
    List<ApplianceBurnerDetails> burnerList;

    /**
     * Reads fourteen strings, then the userId int, then eight more strings, exactly as
     * writeToParcel writes them. If one side is reordered, every later value shifts into the wrong
     * field. A readInt at any other position would consume bytes meant for a string.
     */
    protected ApplianceDetails(Parcel in) {
        uuid = in.readString();
        applianceTypeUuid = in.readString();
        fuelUuid = in.readString();
        applianceMakeUuid = in.readString();
        type = in.readString();
        applianceModelUuid = in.readString();
        applianceLocationUuid = in.readString();
        flue = in.readString();
        serialNumber = in.readString();
        reference = in.readString();
        ventilation = in.readString();
        status = in.readString();
        usedFor = in.readString();
        commissionDate = in.readString();
        userId = in.readInt();
        installDate = in.readString();
        warrantyExpireDate = in.readString();
        warrantyStartDate = in.readString();
        applianceTypeName = in.readString();
        fuelName = in.readString();
        applianceMakeName = in.readString();
        applianceModelName = in.readString();
        groupName = in.readString();
    }

    public static final Creator<ApplianceDetails> CREATOR = new Creator<ApplianceDetails>() {
        @Override
        public ApplianceDetails createFromParcel(Parcel in) {
            return new ApplianceDetails(in);
        }

        @Override
        public ApplianceDetails[] newArray(int size) {
            return new ApplianceDetails[size];
        }
    };

    /**
     * Sets only the UUID, type string, type UUID and make name. All other String and Boolean
     * fields stay null, and userId and dateTime stay 0.
     */
    public ApplianceDetails(String uuid, String type, String applianceTypeUuid, String applianceMakeName){
        this.uuid = uuid;
        this.type = type;
        this.applianceTypeUuid = applianceTypeUuid;
        this.applianceMakeName = applianceMakeName;
    }

    /**
     * Takes twenty-eight positional arguments, most of them Strings, so the compiler cannot catch
     * two swapped string arguments. Note that fuelUuid comes fourth, before the make UUID, the two
     * flags come before userid, and dateTime and haveWarranty come last, after groupName.
     */
    public ApplianceDetails(String uuid, String type, String applianceTypeUuid, String fuelUuid,
            String applianceMakeUuid, String applianceModelUuid, String applianceLocationUuid,
            String flue, String serialNumber, String reference, String ventilation, String status,
            String usedFor, Boolean didInstall, Boolean notifyManufacture, int userid, String installDate,
            String commissionDate, String warrantyExpireDate, String warrantyStartDate,
            String applianceTypeName, String fuelName,
            String applianceMakeName, String applianceModelName,
            List<ApplianceBurnerDetails> burnerDetailsList, String groupName, long dateTime, Boolean haveWarranty) {
        this.uuid = uuid;
        this.type = type;
        this.applianceTypeUuid = applianceTypeUuid;
        this.fuelUuid = fuelUuid;
        this.applianceMakeUuid = applianceMakeUuid;
        this.applianceModelUuid = applianceModelUuid;
        this.applianceLocationUuid = applianceLocationUuid;
        this.flue = flue;
        this.serialNumber = serialNumber;
        this.reference = reference;
        this.ventilation = ventilation;
        this.status = status;
        this.usedFor = usedFor;
        this.didInstall = didInstall;
        this.notifyManufacture = notifyManufacture;
        this.userId = userid;
        this.installDate = installDate;
        this.commissionDate = commissionDate;
        this.warrantyExpireDate = warrantyExpireDate;
        this.warrantyStartDate = warrantyStartDate;
        this.applianceTypeName = applianceTypeName;
        this.fuelName = fuelName;
        this.applianceMakeName = applianceMakeName;
        this.applianceModelName = applianceModelName;
        // Keeps the caller's list object itself; the burners inside carry their own Parcelable
        // code.
        this.burnerList = burnerDetailsList;
        this.groupName =  groupName;
        this.dateTime =  dateTime;
        this.haveWarranty =  haveWarranty;
    }




    public String getAppliancelocationUuid() {
        return applianceLocationUuid;
    }

    public String getAppliancemakeUuid() {
        return applianceMakeUuid;
    }

    public String getAppliancemodelUuid() {
        return applianceModelUuid;
    }

    public String getAppliancetypeUuid() {
        return applianceTypeUuid;
    }

    public String getAppliancetypename(){
        return applianceTypeName;
    }

    public String getAppmakename(){
        return applianceMakeName;
    }

    public String getAppmodelname(){
        return applianceModelName;
    }

    public List<ApplianceBurnerDetails> getBurnerList() {
        return burnerList;
    }

    public String getCommissiondate() {
        return commissionDate;
    }

    /**
     * Returns 0 for objects built by the four-argument constructor or by CREATOR, since only the
     * long constructor and setDateTime assign it.
     */
    public long getDateTime() {
        return dateTime;
    }

    public Boolean getDidinstall() {
        return didInstall;
    }

    public String getFlue() {
        return flue;
    }

    public String getFuelUuid() {
        return fuelUuid;
    }

    public String getFuelname() {
        return fuelName;
    }

    public String getGroupname() {
        return groupName;
    }

    public Boolean getHavewarranty() {
        return haveWarranty;
    }

    public String getInstalldate() {
        return installDate;
    }

    public Boolean getNotifymanufacture() {
        return notifyManufacture;
    }

    public String getReference() {
        return reference;
    }

    public String getSerialnumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUsedfor() {
        return usedFor;
    }

    public int getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVentilation() {
        return ventilation;
    }

    /**
     * Returns the date exactly as stored; this class does no parsing or validation of any of its
     * date strings.
     */
    public String getWarantyexpiredate() {
        return warrantyExpireDate;
    }

    public String getWarrantystartdate() {
        return warrantyStartDate;
    }

    /**
     * An ordinary package-private field even though it is declared among the methods; it is left
     * out of the parcel.
     */
    long dateTime;

    /**
     * Writes groupName, the field getGroupname returns, even though the two method names differ.
     */
    public void setApplianceGroupName(String applianceGroupName) {
        this.groupName = applianceGroupName;
    }

    public void setApplianceMakeName(String applianceMakeName) {
        this.applianceMakeName = applianceMakeName;
    }

    public void setApplianceModelName(String applianceModelName) {
        this.applianceModelName = applianceModelName;
    }

    public void setApplianceTypeName(String applianceTypeName) {
        this.applianceTypeName = applianceTypeName;
    }

    /**
     * Writes uuid, the same field getUuid returns.
     */
    public void setApplianceUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppliancelocationUuid(String applianceLocationUuid) {
        this.applianceLocationUuid = applianceLocationUuid;
    }

    public void setAppliancemakeUuid(String applianceMakeUuid) {
        this.applianceMakeUuid = applianceMakeUuid;
    }

    public void setAppliancemodelUuid(String applianceModelUuid) {
        this.applianceModelUuid = applianceModelUuid;
    }

    public void setAppliancetypeUuid(String applianceTypeUuid) {
        this.applianceTypeUuid = applianceTypeUuid;
    }

    public void setBurnerList(List<ApplianceBurnerDetails> burnerList) {
        this.burnerList = burnerList;
    }

    /**
     * Writes commissionDate, which getCommissiondate returns.
     */
    public void setCommissioneddate(String commissionDate) {
        this.commissionDate = commissionDate;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDidinstall(Boolean didinstall) {
        this.didInstall = didinstall;
    }

    public void setFlue(String flue) {
        this.flue = flue;
    }

    public void setFuelName(String fuelName) {
        this.fuelName = fuelName;
    }

    public void setFuelUuid(String fuelUuid) {
        this.fuelUuid = fuelUuid;
    }

    public void setHavewarranty(Boolean havewarranty) {
        this.haveWarranty = havewarranty;
    }

    public void setInstalldate(String installdate) {
        this.installDate = installdate;
    }

    public void setNotifymanufacture(Boolean notifymanufacture) {
        this.notifyManufacture = notifymanufacture;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialNumber = serialnumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsedfor(String usedfor) {
        this.usedFor = usedfor;
    }

    public void setUserid(int userId) {
        this.userId = userId;
    }

    public void setVentilation(String ventilation) {
        this.ventilation = ventilation;
    }

    public void setWarrantyexpiredate(String warrantyexpiredate) {
        this.warrantyExpireDate = warrantyexpiredate;
    }

    public void setWarrantyStartdate(String warrantyStartdate) {
        this.warrantyStartDate = warrantyStartdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor
        parcel.writeString(uuid);
        parcel.writeString(applianceTypeUuid);
        parcel.writeString(fuelUuid);
        parcel.writeString(applianceMakeUuid);
        parcel.writeString(type);
        parcel.writeString(applianceModelUuid);
        parcel.writeString(applianceLocationUuid);
        parcel.writeString(flue);
        parcel.writeString(serialNumber);
        parcel.writeString(reference);
        parcel.writeString(ventilation);
        parcel.writeString(status);
        parcel.writeString(usedFor);
        parcel.writeString(commissionDate);
        parcel.writeInt(userId);
        parcel.writeString(installDate);
        parcel.writeString(warrantyExpireDate);
        parcel.writeString(warrantyStartDate);
        parcel.writeString(applianceTypeName);
        parcel.writeString(fuelName);
        parcel.writeString(applianceMakeName);
        parcel.writeString(applianceModelName);
        // groupName is the last value written. didInstall, notifyManufacture, haveWarranty,
        // dateTime and burnerList are never written, so the receiving side sees null for the flags
        // and list and 0 for dateTime.
        parcel.writeString(groupName);
    }
}

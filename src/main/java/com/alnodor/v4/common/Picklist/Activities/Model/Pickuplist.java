/*
 * Describes one pickup list as sent in a reply: its numeric id and UUID, status and description
 * text, the stock location id and name it picks from, and its parts. Gson fills the fields by the
 * camelCase keys shown, whatever the getter and setter names.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Pickuplist {

    @SerializedName("pickListStockLocation")
    private String pickListStockLocation;
    @SerializedName("pickListStockLocationName")
    private String pickListStockLocationName;
    @SerializedName("pickupListDescriptionText")
    private String pickupListDescriptionText;
    /**
     * Primitive int, so a missing pickupListID reads as 0 rather than null.
     */
    @SerializedName("pickupListID")
    private int pickupListId;
    @SerializedName("pickupListStatus")
    private String pickupListStatus;
    @SerializedName("pickupListUUID")
    private String pickupListUuid;

    /**
     * Elements are untyped, so Gson fills the list with generic maps, lists, strings, booleans or
     * Double values as the JSON dictates, not with Parts. Callers must convert or cast each
     * element.
     */
    @SerializedName("parts")
    private ArrayList<Object> parts;

    public ArrayList<Object> getParts() {
        return parts;
    }

    public String getPickListStockLocation() {
        return pickListStockLocation;
    }

    public String getPickListStockLocationName() {
        return pickListStockLocationName;
    }

    public String getPickupListDescriptionText() {
        return pickupListDescriptionText;
    }

    public int getPickupListID() {
        return pickupListId;
    }

    public String getPickupListStatus() {
        return pickupListStatus;
    }

    public String getPickupListUUID() {
        return pickupListUuid;
    }

    public void setParts(ArrayList<Object> parts) {
        this.parts = parts;
    }

    public void setPickListStockLocation(String pickListStockLocation) {
        this.pickListStockLocation = pickListStockLocation;
    }

    public void setPickListStockLocationName(String pickListStockLocationName) {
        this.pickListStockLocationName = pickListStockLocationName;
    }

    public void setPickupListDescriptionText(String pickupListDescriptionText) {
        this.pickupListDescriptionText = pickupListDescriptionText;
    }

    public void setPickupListID(int pickupListID) {
        this.pickupListId = pickupListID;
    }

    public void setPickupListStatus(String pickupListStatus) {
        this.pickupListStatus = pickupListStatus;
    }

    public void setPickupListUUID(String pickupListUUID) {
        this.pickupListUuid = pickupListUUID;
    }
}

/*
 * Holds one dated record of ten Integer answers about a water storage tank, keyed by a uuid
 * string, and passes it between Android components as a Parcelable. The constructor or setters
 * fill it, and the getters read it. writeToParcel and the protected Parcel constructor must stay
 * in step field by field, and CREATOR calls that constructor to rebuild an instance.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterStorageDetailsItem implements Parcelable{
    String uuid;
    /**
     * A primitive long, so it defaults to 0 and cannot be null.
     */
    long dateTime;
    /**
     * The answers are boxed and may be null in memory, but writeToParcel unboxes each one.
     */
    Integer tank_pipework_rust;
    Integer tank_made_approved;
    Integer tight_fitting;
    Integer tank_pipework_insulated;
    Integer tank_clean_water;
    Integer tank_free_debris;
    Integer good_Water_movement;
    Integer insect_screens;
    Integer vent_pop_discharge;
    Integer tank_right_size;

    /**
     * dateTime comes before uuid here, while the parcel stores uuid first. The ten Integer
     * arguments are positional, so passing two of them in the wrong order compiles and swaps their
     * stored values.
     */
    public WaterStorageDetailsItem(long dateTime, String uuid, Integer tank_pipework_rust, Integer tank_made_approved,
                                   Integer tight_fitting, Integer tank_pipework_insulated, Integer tank_clean_water,
                                   Integer tank_free_debris, Integer good_Water_movement, Integer insect_screens,
                                   Integer vent_pop_discharge, Integer tank_right_size) {
        this.dateTime = dateTime;
        this.uuid = uuid;
        this.tank_pipework_rust = tank_pipework_rust;
        this.tank_made_approved = tank_made_approved;
        this.tight_fitting = tight_fitting;
        this.tank_pipework_insulated = tank_pipework_insulated;
        this.tank_clean_water = tank_clean_water;
        this.tank_free_debris = tank_free_debris;
        this.good_Water_movement = good_Water_movement;
        this.insect_screens = insect_screens;
        this.vent_pop_discharge = vent_pop_discharge;
        this.tank_right_size = tank_right_size;
    }

    /**
     * Same value as getDateTime. Both read the field that setDate writes.
     */
    public long getDate() {
        return dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDate(long datetime) {
        this.dateTime = datetime;
    }

    /**
     * Accessor names drop the underscores and most capitals of the fields. For example,
     * tank_pipework_rust is read by getTankpipeworkrust and good_Water_movement by
     * getGoodWatermovement.
     */
    public Integer getGoodWatermovement() {
        return good_Water_movement;
    }

    public Integer getInsectscreens() {
        return insect_screens;
    }

    public Integer getTankcleanwater() {
        return tank_clean_water;
    }

    public Integer getTankfreedebris() {
        return tank_free_debris;
    }

    public Integer getTankmadeapproved() {
        return tank_made_approved;
    }

    public Integer getTankpipeworkinsulated() {
        return tank_pipework_insulated;
    }

    public Integer getTankpipeworkrust() {
        return tank_pipework_rust;
    }

    public Integer getTankrightsize() {
        return tank_right_size;
    }

    public Integer getTightfitting() {
        return tight_fitting;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getVentpopdischarge() {
        return vent_pop_discharge;
    }

    public void setGoodWatermovement(Integer goodWatermovement) {
        this.good_Water_movement = goodWatermovement;
    }

    public void setInsectscreens(Integer insectscreens) {
        this.insect_screens = insectscreens;
    }

    public void setTankcleanwater(Integer tankcleanwater) {
        this.tank_clean_water = tankcleanwater;
    }

    public void setTankfreedebris(Integer tankfreedebris) {
        this.tank_free_debris = tankfreedebris;
    }

    public void setTankmadeapproved(Integer tankmadeapproved) {
        this.tank_made_approved = tankmadeapproved;
    }

    public void setTankpipeworkinsulated(Integer tankpipeworkinsulated) {
        this.tank_pipework_insulated = tankpipeworkinsulated;
    }

    public void setTankpipeworkrust(Integer tankpipeworkrust) {
        this.tank_pipework_rust = tankpipeworkrust;
    }

    public void setTankrightsize(Integer tankrightsize) {
        this.tank_right_size = tankrightsize;
    }

    public void setTightfitting(Integer tightfitting) {
        this.tight_fitting = tightfitting;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVentpopdischarge(Integer ventpopdischarge) {
        this.vent_pop_discharge = ventpopdischarge;
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uuid, dateTime, then the ten answers in field declaration order. The protected
     * constructor reads them back one to one, so a change to either method must be made in both.
     * writeInt unboxes each answer, so a null answer throws NullPointerException here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeLong(dateTime);
        dest.writeInt(tank_pipework_rust);
        dest.writeInt(tank_made_approved);
        dest.writeInt(tight_fitting);
        dest.writeInt(tank_pipework_insulated);
        dest.writeInt(tank_clean_water);
        dest.writeInt(tank_free_debris);
        dest.writeInt(good_Water_movement);
        dest.writeInt(insect_screens);
        dest.writeInt(vent_pop_discharge);
        dest.writeInt(tank_right_size);
    }

    /**
     * Android looks this field up by name to unparcel. createFromParcel forwards to the protected
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<WaterStorageDetailsItem> CREATOR = new Parcelable.Creator<WaterStorageDetailsItem>() {
        public WaterStorageDetailsItem createFromParcel(Parcel in) {
            return new WaterStorageDetailsItem(in);
        }

        public WaterStorageDetailsItem[] newArray(int size) {
            return new WaterStorageDetailsItem[size];
        }
    };
    /**
     * Reads uuid, dateTime and the ten answers in the same sequence writeToParcel used. Values come back as
     * non-null Integers.
     */
    protected WaterStorageDetailsItem(Parcel in) {
        // readString gives null back only when null was written.
        uuid = in.readString();
        dateTime = in.readLong();
        tank_pipework_rust = in.readInt();
        tank_made_approved = in.readInt();
        tight_fitting = in.readInt();
        tank_pipework_insulated = in.readInt();
        tank_clean_water = in.readInt();
        tank_free_debris = in.readInt();
        good_Water_movement = in.readInt();
        insect_screens = in.readInt();
        vent_pop_discharge = in.readInt();
        tank_right_size = in.readInt();
    }
}

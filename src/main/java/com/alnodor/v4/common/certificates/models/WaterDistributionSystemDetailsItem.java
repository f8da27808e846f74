/*
 * Holds one dated record of ten Integer answers about a water distribution system, keyed by a uuid
 * string, and lets it move between Android components as a Parcelable. Values come in through the
 * public constructor or the setters and go out through the getters. writeToParcel and the
 * protected Parcel constructor form a matched pair, and CREATOR calls the constructor to rebuild
 * an instance. No value is checked or validated anywhere in the class.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterDistributionSystemDetailsItem implements Parcelable{
    String uuid;
    /**
     * A primitive long, so unlike the answers it can never be null. An unset record therefore
     * reads as 0 rather than null.
     */
    long dateTime;
    /**
     * The ten answers are boxed Integers, so they may hold null while in memory. Such a record
     * cannot be parcelled until every answer is set.
     */
    Integer all_showers_spray_taps;
    Integer all_outlets_appear;
    Integer system_free_excessively;
    Integer system_free_dead;
    Integer close_running_pipes;
    Integer pipework_free_areas;
    Integer outdoor_pipework;
    Integer tmv_sited_close;
    Integer tmv_operating_correctly;
    Integer expansion_vessels_mounted;

    /**
     * The argument order (dateTime, then uuid) differs from the parcel order (uuid, then
     * dateTime). The ten Integer arguments share one type, so swapping two of them still compiles
     * and silently stores each answer under the other's field.
     */
    public WaterDistributionSystemDetailsItem(long dateTime , String uuid, Integer all_showers_spray_taps, Integer all_outlets_appear, Integer system_free_excessively,
                                              Integer system_free_dead, Integer close_running_pipes, Integer pipework_free_areas, Integer outdoor_pipework,
                                              Integer tmv_sited_close, Integer tmv_operating_correctly, Integer expansion_vessels_mounted) {
        this.dateTime = dateTime;
        this.uuid = uuid;
        this.all_showers_spray_taps = all_showers_spray_taps;
        this.all_outlets_appear = all_outlets_appear;
        this.system_free_excessively = system_free_excessively;
        this.system_free_dead = system_free_dead;
        this.close_running_pipes = close_running_pipes;
        this.pipework_free_areas = pipework_free_areas;
        this.outdoor_pipework = outdoor_pipework;
        this.tmv_sited_close = tmv_sited_close;
        this.tmv_operating_correctly = tmv_operating_correctly;
        this.expansion_vessels_mounted = expansion_vessels_mounted;
    }

    /**
     * getDate and getDateTime return the same field, so either name reads the value that setDate
     * last stored or the constructor set.
     */
    public long getDate() {
        return dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    /**
     * The only way to change dateTime after construction. It does not touch uuid or any answer.
     */
    public void setDate(long datetime) {
        this.dateTime = datetime;
    }

    public Integer getAll_outlets_appear() {
        return all_outlets_appear;
    }

    public Integer getAll_showers_spray_taps() {
        return all_showers_spray_taps;
    }

    public Integer getClose_running_pipes() {
        return close_running_pipes;
    }

    public Integer getExpansion_vessels_mounted() {
        return expansion_vessels_mounted;
    }

    public Integer getOutdoor_pipework() {
        return outdoor_pipework;
    }

    public Integer getPipework_free_areas() {
        return pipework_free_areas;
    }

    public Integer getSystem_free_dead() {
        return system_free_dead;
    }

    public Integer getSystem_free_excessively() {
        return system_free_excessively;
    }

    public Integer getTmv_operating_correctly() {
        return tmv_operating_correctly;
    }

    public Integer getTmv_sited_close() {
        return tmv_sited_close;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAll_outlets_appear(Integer all_outlets_appear) {
        this.all_outlets_appear = all_outlets_appear;
    }

    public void setAll_showers_spray_taps(Integer all_showers_spray_taps) {
        this.all_showers_spray_taps = all_showers_spray_taps;
    }

    public void setClose_running_pipes(Integer close_running_pipes) {
        this.close_running_pipes = close_running_pipes;
    }

    public void setExpansion_vessels_mounted(Integer expansion_vessels_mounted) {
        this.expansion_vessels_mounted = expansion_vessels_mounted;
    }

    public void setOutdoor_pipework(Integer outdoor_pipework) {
        this.outdoor_pipework = outdoor_pipework;
    }

    public void setPipework_free_areas(Integer pipework_free_areas) {
        this.pipework_free_areas = pipework_free_areas;
    }

    public void setSystem_free_dead(Integer system_free_dead) {
        this.system_free_dead = system_free_dead;
    }

    public void setSystem_free_excessively(Integer system_free_excessively) {
        this.system_free_excessively = system_free_excessively;
    }

    public void setTmv_operating_correctly(Integer tmv_operating_correctly) {
        this.tmv_operating_correctly = tmv_operating_correctly;
    }

    public void setTmv_sited_close(Integer tmv_sited_close) {
        this.tmv_sited_close = tmv_sited_close;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns 0 because the parcel holds only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uuid, then dateTime, then the ten answers in a fixed order that the Parcel constructor reads back
     * one to one. To add, remove or reorder a field, change both methods together. writeInt
     * unboxes each Integer, so every answer must be non-null here or a NullPointerException is
     * thrown.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so uuid may be null when parcelled, while the answers below
        // may not.
        dest.writeString(uuid);
        dest.writeLong(dateTime);
        dest.writeInt(all_showers_spray_taps);
        dest.writeInt(all_outlets_appear);
        dest.writeInt(system_free_excessively);
        dest.writeInt(system_free_dead);
        dest.writeInt(close_running_pipes);
        dest.writeInt(pipework_free_areas);
        dest.writeInt(outdoor_pipework);
        dest.writeInt(tmv_sited_close);
        dest.writeInt(tmv_operating_correctly);
        dest.writeInt(expansion_vessels_mounted);
    }

    /**
     * Android finds this static field by name when unparcelling. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of the requested length whose slots are
     * all null.
     */
    public static final Parcelable.Creator<WaterDistributionSystemDetailsItem> CREATOR = new Parcelable.Creator<WaterDistributionSystemDetailsItem>() {
        public WaterDistributionSystemDetailsItem createFromParcel(Parcel in) {
            return new WaterDistributionSystemDetailsItem(in);
        }

        public WaterDistributionSystemDetailsItem[] newArray(int size) {
            return new WaterDistributionSystemDetailsItem[size];
        }
    };
    /**
     * Reads back in exactly the order writeToParcel wrote. readInt yields primitives that autobox,
     * so every rebuilt item has ten non-null answers even if they were null before a setter was
     * skipped. uuid comes back null only if null was written.
     */
    protected WaterDistributionSystemDetailsItem(Parcel in) {
        uuid = in.readString();
        dateTime = in.readLong();
        all_showers_spray_taps = in.readInt();
        all_outlets_appear = in.readInt();
        system_free_excessively = in.readInt();
        system_free_dead = in.readInt();
        close_running_pipes = in.readInt();
        pipework_free_areas = in.readInt();
        outdoor_pipework = in.readInt();
        tmv_sited_close = in.readInt();
        tmv_operating_correctly = in.readInt();
        expansion_vessels_mounted = in.readInt();
    }
}

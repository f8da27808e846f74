/*
 * Holds one set of hot water cylinder answers as a mutable record that Android can flatten into a
 * Parcel and rebuild, so it can be passed between components. Callers fill it through the
 * all-fields constructor or the setters, and read it back through the getters. writeToParcel
 * writes the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Ten answers are Integer and eight are free-text
 * String, alongside a long timestamp and a uuid string. Nothing is checked on the way in: any
 * value, including null, is stored as given.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HotWaterCylinderDetailsItem implements Parcelable {

    /**
     * The code never interprets this timestamp, so its unit is whatever callers pass in. Both
     * getDate and getDateTime read it, and setDate is the only setter that writes it.
     */
    long dateTime;
    String uuid;
    /**
     * Declared as Integer rather than int, so an answer can be absent as null. Only the first
     * three of these ten keep a null through parcelling, because the other seven are written with
     * writeInt.
     */
    Integer cylinder_pipework;
    Integer cylinder_approved_materials;
    Integer cylinder_pipework_adequately;
    Integer cylinder_rightsize;
    Integer cylinder_drainvalve;
    Integer draw_off_water;
    Integer cylinder_located;
    Integer temperature_guage;
    Integer timed_stunt;
    Integer multiple_cylinders;
    String cw_storage_tank_to_ballvalve;
    String cw_storage_tank_from_ballvalve;
    String hw_cylinder_flow_pipe;
    String hw_cylinder_return_pipe;
    String nearest_hw_sentinel;
    String furthest_hw_sentinel;
    String nearest_cw_sentinel;
    String furthest_cw_sentinel;

    /**
     * Stores each argument as given, with no checks. Here dateTime comes before uuid, while
     * writeToParcel writes uuid first, so when adding a field keep the two orders apart.
     */
    public HotWaterCylinderDetailsItem(long dateTime, String uuid, Integer cylinder_pipework, Integer cylinder_approved_materials,
                                       Integer cylinder_pipework_adequately, Integer cylinder_rightsize, Integer cylinder_drainvalve, Integer draw_off_water,
                                       Integer cylinder_located, Integer temperature_guage, Integer timed_stunt, Integer multiple_cylinders,
                                       String cw_storage_tank_to_ballvalve, String cw_storage_tank_from_ballvalve, String hw_cylinder_flow_pipe,
                                       String hw_cylinder_return_pipe, String nearest_hw_sentinel, String furthest_hw_sentinel, String nearest_cw_sentinel, String furthest_cw_sentinel
                                       ) {

        this.dateTime = dateTime;
        this.uuid = uuid;
        this.cylinder_pipework = cylinder_pipework;
        this.cylinder_approved_materials = cylinder_approved_materials;
        this.cylinder_pipework_adequately = cylinder_pipework_adequately;
        this.cylinder_rightsize = cylinder_rightsize;
        this.cylinder_drainvalve = cylinder_drainvalve;
        this.draw_off_water = draw_off_water;
        this.cylinder_located = cylinder_located;
        this.temperature_guage = temperature_guage;
        this.timed_stunt = timed_stunt;
        this.multiple_cylinders = multiple_cylinders;
        this.cw_storage_tank_to_ballvalve = cw_storage_tank_to_ballvalve;
        this.cw_storage_tank_from_ballvalve = cw_storage_tank_from_ballvalve;
        this.hw_cylinder_flow_pipe = hw_cylinder_flow_pipe;
        this.hw_cylinder_return_pipe = hw_cylinder_return_pipe;
        this.nearest_hw_sentinel = nearest_hw_sentinel;
        this.furthest_hw_sentinel = furthest_hw_sentinel;
        this.nearest_cw_sentinel = nearest_cw_sentinel;
        this.furthest_cw_sentinel = furthest_cw_sentinel;
    }

    //Getter Methods

    public String getCw_storage_tank_from_ballvalve ()
    {
        return cw_storage_tank_from_ballvalve;
    }

    public String getCw_storage_tank_to_ballvalve ()
    {
        return cw_storage_tank_to_ballvalve;
    }

    public Integer getCylinder_approved_materials ()
    {
        return cylinder_approved_materials;
    }

    public Integer getCylinder_drainvalve ()
    {
        return cylinder_drainvalve;
    }

    public Integer getCylinder_located ()
    {
        return cylinder_located;
    }

    public Integer getCylinder_pipework ()
    {
        return cylinder_pipework;
    }

    public Integer getCylinder_pipework_adequately ()
    {
        return cylinder_pipework_adequately;
    }

    public Integer getCylinder_rightsize ()
    {
        return cylinder_rightsize;
    }

    /**
     * Same result as getDateTime, because both return the one dateTime field.
     */
    public long getDate ()
    {
        return dateTime;
    }

    public long getDateTime () {
        return dateTime;
    }

    public Integer getDraw_off_water ()
    {
        return draw_off_water;
    }

    public String getFurthest_cw_sentinel ()
    {
        return furthest_cw_sentinel;
    }

    public String getFurthest_hw_sentinel ()
    {
        return furthest_hw_sentinel;
    }

    public String getHw_cylinder_flow_pipe ()
    {
        return hw_cylinder_flow_pipe;
    }

    public String getHw_cylinder_return_pipe ()
    {
        return hw_cylinder_return_pipe;
    }

    public Integer getMultiple_cylinders ()
    {
        return multiple_cylinders;
    }

    public String getNearest_cw_sentinel ()
    {
        return nearest_cw_sentinel;
    }

    public String getNearest_hw_sentinel ()
    {
        return nearest_hw_sentinel;
    }

    public Integer getTemperature_guage ()
    {
        return temperature_guage;
    }

    public Integer getTimed_stunt ()
    {
        return timed_stunt;
    }

    public String getUuid ()
    {
        return uuid;
    }

    //Setter Methods

    public void setCw_storage_tank_from_ballvalve(String cw_storage_tank_from_ballvalve)
    {
        this.cw_storage_tank_from_ballvalve = cw_storage_tank_from_ballvalve;
    }

    public void setCw_storage_tank_to_ballvalve(String cw_storage_tank_to_ballvalve)
    {
        this.cw_storage_tank_to_ballvalve = cw_storage_tank_to_ballvalve;
    }

    public void setCylinder_approved_materials(Integer cylinder_approved_materials)
    {
        this.cylinder_approved_materials = cylinder_approved_materials;
    }

    public void setCylinder_drainvalve(Integer cylinder_drainvalve)
    {
        this.cylinder_drainvalve = cylinder_drainvalve;
    }

    public void setCylinder_located(Integer cylinder_located)
    {
        this.cylinder_located = cylinder_located;
    }

    public void setCylinder_pipework(Integer cylinder_pipework)
    {
        this.cylinder_pipework = cylinder_pipework;
    }

    public void setCylinder_pipework_adequately(Integer cylinder_pipework_adequately)
    {
        this.cylinder_pipework_adequately = cylinder_pipework_adequately;
    }

    public void setCylinder_rightsize(Integer cylinder_rightsize)
    {
        this.cylinder_rightsize = cylinder_rightsize;
    }

    /**
     * Writes the field that both getDate and getDateTime return. There is no setDateTime to pair
     * with getDateTime.
     */
    public void setDate (long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDraw_off_water(Integer draw_off_water)
    {
        this.draw_off_water = draw_off_water;
    }

    public void setFurthest_cw_sentinel(String furthest_cw_sentinel)
    {
        this.furthest_cw_sentinel = furthest_cw_sentinel;
    }

    public void setFurthest_hw_sentinel(String furthest_hw_sentinel)
    {
        this.furthest_hw_sentinel = furthest_hw_sentinel;
    }

    public void setHw_cylinder_flow_pipe(String hw_cylinder_flow_pipe)
    {
        this.hw_cylinder_flow_pipe = hw_cylinder_flow_pipe;
    }

    public void setHw_cylinder_return_pipe(String hw_cylinder_return_pipe)
    {
        this.hw_cylinder_return_pipe = hw_cylinder_return_pipe;
    }

    public void setMultiple_cylinders(Integer multiple_cylinders)
    {
        this.multiple_cylinders = multiple_cylinders;
    }

    public void setNearest_cw_sentinel(String nearest_cw_sentinel)
    {
        this.nearest_cw_sentinel = nearest_cw_sentinel;
    }

    public void setNearest_hw_sentinel(String nearest_hw_sentinel)
    {
        this.nearest_hw_sentinel = nearest_hw_sentinel;
    }

    public void setTemperature_guage(Integer temperature_guage)
    {
        this.temperature_guage = temperature_guage;
    }

    public void setTimed_stunt(Integer timed_stunt)
    {
        this.timed_stunt = timed_stunt;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }


    /**
     * Android looks up this public static field by name to rebuild objects from a Parcel.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size with every element null.
     */
    public static final Creator<HotWaterCylinderDetailsItem> CREATOR = new Creator<HotWaterCylinderDetailsItem>() {
        @Override
        public HotWaterCylinderDetailsItem createFromParcel(Parcel in) {
            return new HotWaterCylinderDetailsItem(in);
        }

        @Override
        public HotWaterCylinderDetailsItem[] newArray(int size) {
            return new HotWaterCylinderDetailsItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; only strings, numbers and boxed
        // Integers are written here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The slot order is the wire format: uuid, then dateTime, then the ten Integer answers,
        // then the eight strings. The Parcel constructor reads in this order, so inserting or
        // moving one write shifts every later read into the wrong field.
        parcel.writeString(uuid);
        parcel.writeLong(dateTime);
        // writeValue tags the value with its type, so a null Integer is written as null and
        // readValue returns null for it.
        parcel.writeValue(cylinder_pipework);
        parcel.writeValue(cylinder_approved_materials);
        parcel.writeValue(cylinder_pipework_adequately);
        // writeInt takes a primitive int, so this field and the six after it are auto-unboxed. A
        // null in any of them throws NullPointerException and stops the write, so each must be set
        // before the item is parcelled.
        parcel.writeInt(cylinder_rightsize);
        parcel.writeInt(cylinder_drainvalve);
        parcel.writeInt(draw_off_water);
        parcel.writeInt(cylinder_located);
        parcel.writeInt(temperature_guage);
        parcel.writeInt(timed_stunt);
        parcel.writeInt(multiple_cylinders);
        parcel.writeString(cw_storage_tank_to_ballvalve);
        parcel.writeString(cw_storage_tank_from_ballvalve);
        parcel.writeString(hw_cylinder_flow_pipe);
        parcel.writeString(hw_cylinder_return_pipe);
        parcel.writeString(nearest_hw_sentinel);
        parcel.writeString(furthest_hw_sentinel);
        parcel.writeString(nearest_cw_sentinel);
        parcel.writeString(furthest_cw_sentinel);
    }
    /**
     * Mirrors writeToParcel slot for slot.
     */
    protected HotWaterCylinderDetailsItem(Parcel parcel) {
        uuid = parcel.readString();
        dateTime = parcel.readLong();
        // readValue returns Object, so this cast restores the Integer; a slot written from null
        // comes back as null.
        cylinder_pipework = (Integer) parcel.readValue(Integer.class.getClassLoader());
        cylinder_approved_materials = (Integer) parcel.readValue(Integer.class.getClassLoader());
        cylinder_pipework_adequately = (Integer) parcel.readValue(Integer.class.getClassLoader());
        // readInt returns a primitive that is boxed on assignment, so after a round trip these
        // seven fields are never null. For example, Integer 3 written at this slot reads back as
        // Integer 3.
        cylinder_rightsize = parcel.readInt();
        cylinder_drainvalve = parcel.readInt();
        draw_off_water = parcel.readInt();
        cylinder_located =  parcel.readInt();
        temperature_guage =  parcel.readInt();
        timed_stunt =  parcel.readInt();
        multiple_cylinders =  parcel.readInt();
        // The eight strings follow in the order they were written; readString returns null for any
        // slot written from a null String.
        cw_storage_tank_to_ballvalve = parcel.readString();
        cw_storage_tank_from_ballvalve = parcel.readString();
        hw_cylinder_flow_pipe = parcel.readString();
        hw_cylinder_return_pipe = parcel.readString();
        nearest_hw_sentinel = parcel.readString();
        furthest_hw_sentinel = parcel.readString();
        nearest_cw_sentinel = parcel.readString();
        furthest_cw_sentinel = parcel.readString();

    }
}

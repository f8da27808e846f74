package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A flue gas log: when and for which fuel it was taken, with its readings (V3_Readings, and
 * V5_Readings for NO/NOx) and any user defined values. Every part is optional, so any getter may
 * return null.
 */
@Root(name = "Flue_log_i200", strict = false)
public class Flue_log_i200
{
    @Attribute(required = false)
    private String log_id;

    @Attribute(required = false)
    private String date;

    @Attribute(required = false)
    private String time;

    @Attribute(required = false)
    private String fuel_type;

    @Element(required = false)
    private V3_Readings V3_Readings;

    @Element(required = false)
    private V5_Readings V5_Readings;

    @ElementList(entry = "User_defined", inline = true, required = false)
    private List<User_defined> User_defined;

    public String getLog_id ()
    {
        return log_id;
    }

    public String getDate ()
    {
        return date;
    }

    public String getTime ()
    {
        return time;
    }

    public String getFuel_type ()
    {
        return fuel_type;
    }

    public V3_Readings getV3_Readings ()
    {
        return V3_Readings;
    }

    public V5_Readings getV5_Readings ()
    {
        return V5_Readings;
    }

    public List<User_defined> getUser_defined ()
    {
        return User_defined;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [log_id = "+log_id+", date = "+date+", time = "+time+", fuel_type = "+fuel_type+"]";
    }
}

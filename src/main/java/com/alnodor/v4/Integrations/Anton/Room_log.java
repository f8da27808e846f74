/*
 * Holds one room-test record bound from XML. The result, time, duration, date, log_id and
 * appliance attributes are all optional and kept as raw strings. The nested Room_CO element
 * carries the CO peak details and readings. An absent attribute or element leaves its field null.
 * The accessors only pass values through with no parsing, so any date, time or number format is
 * whatever the XML supplied.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Room_log
{
    @Attribute(required = false)
    private String result;

    @Attribute(required = false)
    private String time;

    @Attribute(required = false)
    private String duration;

    /**
     * Null when the XML has no Room_CO element, and getRoom_CO then returns null rather than an
     * empty object.
     */
    @Element(required = false)
    private Room_CO Room_CO;

    @Attribute(required = false)
    private String date;

    @Attribute(required = false)
    private String log_id;

    @Attribute(required = false)
    private String appliance;

    public String getAppliance ()
    {
        return appliance;
    }

    public String getDate ()
    {
        return date;
    }

    public String getDuration ()
    {
        return duration;
    }

    public String getLog_id ()
    {
        return log_id;
    }

    public String getResult ()
    {
        return result;
    }

    public Room_CO getRoom_CO ()
    {
        return Room_CO;
    }

    public String getTime ()
    {
        return time;
    }

    public void setAppliance (String appliance)
    {
        this.appliance = appliance;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public void setLog_id (String log_id)
    {
        this.log_id = log_id;
    }

    public void setResult (String result)
    {
        this.result = result;
    }

    public void setRoom_CO (Room_CO Room_CO)
    {
        this.Room_CO = Room_CO;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    @Override
    public String toString()
    {
        // Includes Room_CO through its own toString, so its peak values appear inline.
        return "ClassPojo [result = "+result+", time = "+time+", duration = "+duration+", Room_CO = "+Room_CO+", date = "+date+", log_id = "+log_id+", appliance = "+appliance+"]";
    }
}

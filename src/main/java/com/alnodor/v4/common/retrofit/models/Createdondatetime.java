package com.alnodor.v4.common.retrofit.models;

/**
 * A date as the server writes it: {"date": "yyyy-MM-dd HH:mm:ss.SSSSSS", "timezone_type": 3,
 * "timezone": "UTC"}. Field names match the JSON keys, as for the other models of this package.
 */
public class Createdondatetime {
    private String date;

    private int timezone_type;

    private String timezone;

    public String getDate ()
    {
        return date;
    }

    public int getTimezone_type ()
    {
        return timezone_type;
    }

    public String getTimezone ()
    {
        return timezone;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public void setTimezone_type (int timezone_type)
    {
        this.timezone_type = timezone_type;
    }

    public void setTimezone (String timezone)
    {
        this.timezone = timezone;
    }
}

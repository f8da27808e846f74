/*
 * Holds one temperature record bound from XML attributes: flow and return temperatures, their
 * difference, and date, time and log_id. All six are optional strings taken verbatim, so a missing
 * attribute yields null and no units or formats are applied.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class Temperature_log
{
    @Attribute(required = false)
    private String time;

    @Attribute(required = false)
    private String temperature_return;

    @Attribute(required = false)
    private String temperature_flow;

    @Attribute(required = false)
    private String date;

    /**
     * Read as supplied rather than computed from flow and return, and this class never checks it
     * against them.
     */
    @Attribute(required = false)
    private String temperature_difference;

    /**
     * Held as a plain string, so ids compare as text, and nothing here makes them unique across
     * records.
     */
    @Attribute(required = false)
    private String log_id;

    public String getDate ()
    {
        return date;
    }

    public String getLog_id ()
    {
        return log_id;
    }

    public String getTemperature_difference ()
    {
        return temperature_difference;
    }

    public String getTemperature_flow ()
    {
        return temperature_flow;
    }

    public String getTemperature_return ()
    {
        return temperature_return;
    }

    public String getTime ()
    {
        return time;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public void setLog_id (String log_id)
    {
        this.log_id = log_id;
    }

    public void setTemperature_difference (String temperature_difference)
    {
        this.temperature_difference = temperature_difference;
    }

    public void setTemperature_flow (String temperature_flow)
    {
        this.temperature_flow = temperature_flow;
    }

    public void setTemperature_return (String temperature_return)
    {
        this.temperature_return = temperature_return;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [time = "+time+", temperature_return = "+temperature_return+", temperature_flow = "+temperature_flow+", date = "+date+", temperature_difference = "+temperature_difference+", log_id = "+log_id+"]";
    }
}

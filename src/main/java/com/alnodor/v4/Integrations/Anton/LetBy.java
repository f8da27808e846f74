package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Maps the "Let-by" element of a pressure log (see Pressure_log). Like Tightness and
 * Stabilisation, every value is an optional raw string and is null when the attribute is missing.
 */
@Root(name = "Let-by", strict = false)
public class LetBy
{
    @Attribute(required = false)
    private String result;

    @Attribute(required = false)
    private String pressure_start;

    @Attribute(required = false)
    private String duration;

    @Attribute(required = false)
    private String pressure_end;

    @Attribute(required = false)
    private String pressure_diff;

    public String getDuration ()
    {
        return duration;
    }

    public String getPressure_end ()
    {
        return pressure_end;
    }

    public String getPressure_start ()
    {
        return pressure_start;
    }

    public String getPressure_diff ()
    {
        return pressure_diff;
    }

    public String getResult ()
    {
        return result;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public void setPressure_end (String pressure_end)
    {
        this.pressure_end = pressure_end;
    }

    public void setPressure_start (String pressure_start)
    {
        this.pressure_start = pressure_start;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [pressure_start = "+pressure_start+", duration = "+duration+", pressure_end = "+pressure_end+"]";
    }
}

/*
 * Binds the stabilisation stage of a pressure test from XML attributes: start and end pressures,
 * duration, result and difference. All are kept as strings exactly as read, with no arithmetic
 * between them. Each attribute is optional, and a missing one stays null.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class Stabilisation
{
    @Attribute(required = false)
    private String result;

    @Attribute(required = false)
    private String pressure_start;

    @Attribute(required = false)
    private String duration;

    @Attribute(required = false)
    private String pressure_end;

    /**
     * The difference is taken as read from XML, not computed from pressure_start and pressure_end.
     */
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

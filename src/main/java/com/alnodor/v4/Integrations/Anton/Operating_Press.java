package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Operating pressure of a pressure log, like Working_Press: duration and pressure are optional
 * raw strings, each null when its attribute is missing.
 */
@Root(name = "Operating_Press", strict = false)
public class Operating_Press
{
    @Attribute(required = false)
    private String duration;

    @Attribute(required = false)
    private String pressure;

    public String getDuration ()
    {
        return duration;
    }

    public String getPressure ()
    {
        return pressure;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public void setPressure (String pressure)
    {
        this.pressure = pressure;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [duration = "+duration+", pressure = "+pressure+"]";
    }
}

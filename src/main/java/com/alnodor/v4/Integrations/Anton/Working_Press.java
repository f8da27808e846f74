/*
 * Binds the working-pressure stage of a pressure test from two optional XML attributes, duration
 * and pressure. Both are kept as unparsed strings that stay null when absent.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class Working_Press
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
        // Shows both values, with null for any missing attribute.
        return "ClassPojo [duration = "+duration+", pressure = "+pressure+"]";
    }
}

/*
 * Holds room carbon-monoxide data read from XML. Three optional attributes about the peak stay as
 * unparsed strings. The Reading child binds to an array of Reading objects, each carrying one CO
 * value.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Room_CO
{
    @Attribute(required = false)
    private String allowed_peak;

    @Attribute(required = false)
    private String peak;

    @Attribute(required = false)
    private String peak_duration;

    /**
     * Stays null when no Reading element is present, so callers must check for null before
     * iterating.
     */
    @Element(required = false)
    private Reading[] Reading;

    public String getAllowed_peak ()
    {
        return allowed_peak;
    }

    public String getPeak ()
    {
        return peak;
    }

    public String getPeak_duration ()
    {
        return peak_duration;
    }

    /**
     * Returns the stored array itself, so changes made to its elements show up in this object.
     */
    public Reading[] getReading ()
    {
        return Reading;
    }

    public void setAllowed_peak (String allowed_peak)
    {
        this.allowed_peak = allowed_peak;
    }

    public void setPeak (String peak)
    {
        this.peak = peak;
    }

    public void setPeak_duration (String peak_duration)
    {
        this.peak_duration = peak_duration;
    }

    public void setReading (Reading[] Reading)
    {
        this.Reading = Reading;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Reading = "+Reading+", peak = "+peak+", allowed_peak = "+allowed_peak+", peak_duration = "+peak_duration+"]";
    }
}

/*
 * Binds a single CO attribute of an XML element to a string field, which stays null when the
 * attribute is absent.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class Reading
{
    @Attribute(required = false)
    private String CO;

    public String getCO ()
    {
        return CO;
    }

    public void setCO (String CO)
    {
        this.CO = CO;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [CO = "+CO+"]";
    }
}

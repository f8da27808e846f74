/*
 * Binds one free-form name and value pair from XML attributes. Both are kept as strings and stay
 * null when absent.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class User_defined
{
    /**
     * Only the shared object ties the name to its value, so each further pair needs another
     * instance.
     */
    @Attribute(required = false)
    private String user_field_name;

    @Attribute(required = false)
    private String user_field_value;

    public String getUser_field_name ()
    {
        return user_field_name;
    }

    public String getUser_field_value ()
    {
        return user_field_value;
    }

    public void setUser_field_name (String user_field_name)
    {
        this.user_field_name = user_field_name;
    }

    public void setUser_field_value (String user_field_value)
    {
        this.user_field_value = user_field_value;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [user_field_name = "+user_field_name+", user_field_value = "+user_field_value+"]";
    }
}

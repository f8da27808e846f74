package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The analyser that sent an FGA message. serial_number is echoed back in the acknowledgement
 * (AntonMethods.buildAckResponse). Values are optional raw strings.
 */
@Root(name = "Device_descriptor", strict = false)
public class Device_descriptor
{
    @Attribute(required = false)
    private String serial_number;

    @Attribute(required = false)
    private String model;

    @Attribute(required = false)
    private String version;

    public String getSerial_number ()
    {
        return serial_number;
    }

    public String getModel ()
    {
        return model;
    }

    public String getVersion ()
    {
        return version;
    }

    public void setSerial_number (String serial_number)
    {
        this.serial_number = serial_number;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [serial_number = "+serial_number+", model = "+model+", version = "+version+"]";
    }
}

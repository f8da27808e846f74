package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root of a message sent by a flue gas analyser over Bluetooth (read with Simple XML's
 * Persister). It names the sending device and carries any of the logs; absent logs are null.
 * Unknown elements are ignored.
 */
@Root(name = "FGA_Message", strict = false)
public class FGA_Message
{
    @Element(required = false)
    private Device_descriptor Device_descriptor;

    @Element(required = false)
    private Flue_log_i200 Flue_log_i200;

    @Element(required = false)
    private Pressure_log Pressure_log;

    @Element(required = false)
    private Room_log Room_log;

    @Element(required = false)
    private Temperature_log Temperature_log;

    public Device_descriptor getDevice_descriptor ()
    {
        return Device_descriptor;
    }

    public Flue_log_i200 getFlue_log_i200 ()
    {
        return Flue_log_i200;
    }

    public Pressure_log getPressure_log ()
    {
        return Pressure_log;
    }

    public Room_log getRoom_log ()
    {
        return Room_log;
    }

    public Temperature_log getTemperature_log ()
    {
        return Temperature_log;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Device_descriptor = "+Device_descriptor+", Flue_log_i200 = "+Flue_log_i200+", Pressure_log = "+Pressure_log+", Room_log = "+Room_log+", Temperature_log = "+Temperature_log+"]";
    }
}

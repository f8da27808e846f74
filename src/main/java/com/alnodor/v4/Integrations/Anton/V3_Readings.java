/*
 * Binds one set of combustion-analyser readings from the attributes of an XML element:
 * temperatures, pressure, CO, CO2, O2, their ratio, excess air, and efficiency with its units.
 * Every value is an optional attribute held as a raw string. Nothing is parsed, converted or
 * range-checked here, and an absent attribute leaves null.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class V3_Readings {

    @Attribute(required = false)
    private String temperature_net;

    @Attribute(required = false)
    private String pressure;

    @Attribute(required = false)
    private String temperature_inlet;

    /**
     * The ratio is taken as supplied rather than derived from the CO and CO2 fields, and nothing
     * checks it against them.
     */
    @Attribute(required = false)
    private String CO_CO2_ratio;

    @Attribute(required = false)
    private String CO2;

    @Attribute(required = false)
    private String excess_air;

    @Attribute(required = false)
    private String CO;

    @Attribute(required = false)
    private String efficiency;

    @Attribute(required = false)
    private String O2;

    /**
     * Kept apart from efficiency so callers can tell which scale the efficiency string uses;
     * neither field is checked against the other.
     */
    @Attribute(required = false)
    private String efficiency_units;

    @Attribute(required = false)
    private String temperature_flue;

    public String getCO ()
    {
        return CO;
    }

    public String getCO2 ()
    {
        return CO2;
    }

    public String getCO_CO2_ratio ()
    {
        return CO_CO2_ratio;
    }

    public String getEfficiency ()
    {
        return efficiency;
    }

    public String getEfficiency_units ()
    {
        return efficiency_units;
    }

    public String getExcess_air ()
    {
        return excess_air;
    }

    public String getO2 ()
    {
        return O2;
    }

    public String getPressure ()
    {
        return pressure;
    }

    public String getTemperature_flue ()
    {
        return temperature_flue;
    }

    public String getTemperature_net ()
    {
        return temperature_net;
    }

    public void setCO (String CO)
    {
        this.CO = CO;
    }

    public void setCO2 (String CO2)
    {
        this.CO2 = CO2;
    }

    public void setCO_CO2_ratio (String CO_CO2_ratio)
    {
        this.CO_CO2_ratio = CO_CO2_ratio;
    }

    public void setEfficiency (String efficiency)
    {
        this.efficiency = efficiency;
    }

    public void setEfficiency_units (String efficiency_units)
    {
        this.efficiency_units = efficiency_units;
    }

    public void setExcess_air (String excess_air)
    {
        this.excess_air = excess_air;
    }

    public void setO2 (String O2)
    {
        this.O2 = O2;
    }

    public void setPressure (String pressure)
    {
        this.pressure = pressure;
    }

    public void setTemperature_flue (String temperature_flue)
    {
        this.temperature_flue = temperature_flue;
    }

    public void setTemperature_net (String temperature_net)
    {
        this.temperature_net = temperature_net;
    }

    @Override
    public String toString()
    {
        // Prints each of the ten readings; a missing attribute shows as null.
        return "ClassPojo [temperature_net = "+temperature_net+", pressure = "+pressure+", CO_CO2_ratio = "+CO_CO2_ratio+", CO2 = "+CO2+", excess_air = "+excess_air+", CO = "+CO+", efficiency = "+efficiency+", O2 = "+O2+", efficiency_units = "+efficiency_units+", temperature_flue = "+temperature_flue+"]";
    }
}

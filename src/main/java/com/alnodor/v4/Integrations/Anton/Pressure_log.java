/*
 * Holds one pressure-test record read from XML with the Simple XML framework. The result, time,
 * date and log_id attributes are kept as raw strings. The Tightness, Stabilisation, Let-by,
 * Operating_Press and Working_Press child elements each bind to their own object. Every binding is
 * optional, so a missing attribute or element leaves its field null instead of failing the read,
 * and callers must check for null before using any part. The getters and setters only read and
 * write the fields, with no parsing or checks.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Pressure_log
{
    @Attribute(required = false)
    private String result;

    @Attribute(required = false)
    private String time;

    @Element(required = false)
    private Tightness Tightness;

    @Element(required = false)
    private Stabilisation Stabilisation;

    @Attribute(required = false)
    private String date;

    /**
     * The XML element name contains a hyphen, which a Java field name cannot, so the name is given
     * here; the other fields use Simple's default of the field name itself as the XML name,
     * matched case for case.
     */
    @Element(name = "Let-by", required = false)
    private LetBy Letby;

    @Attribute(required = false)
    private String log_id;

    @Element(required = false)
    private Operating_Press Operating_Press;

    @Element(required = false)
    private Working_Press Working_Press;

    public String getDate ()
    {
        return date;
    }

    public LetBy getLetby()
    {
        return Letby;
    }

    public String getLog_id ()
    {
        return log_id;
    }

    public Operating_Press getOperating_Press ()
    {
        return Operating_Press;
    }

    public String getResult ()
    {
        return result;
    }

    public Stabilisation getStabilisation ()
    {
        return Stabilisation;
    }

    public Tightness getTightness ()
    {
        return Tightness;
    }

    public String getTime ()
    {
        return time;
    }

    public Working_Press getWorking_Press ()
    {
        return Working_Press;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public void setLetby(LetBy a_letby)
    {
        this.Letby = a_letby;
    }

    public void setLog_id (String log_id)
    {
        this.log_id = log_id;
    }

    public void setOperating_Press (Operating_Press Operating_Press)
    {
        this.Operating_Press = Operating_Press;
    }

    public void setResult (String result)
    {
        this.result = result;
    }

    public void setStabilisation (Stabilisation Stabilisation)
    {
        this.Stabilisation = Stabilisation;
    }

    public void setTightness (Tightness Tightness)
    {
        this.Tightness = Tightness;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public void setWorking_Press (Working_Press Working_Press)
    {
        this.Working_Press = Working_Press;
    }

    @Override
    public String toString()
    {
        // Nested parts appear through their own toString, and a null field prints as the word
        // null.
        return "ClassPojo [result = "+result+", time = "+time+", Tightness = "+Tightness+", Stabilisation = "+Stabilisation+", date = "+date+", Let-by = "+Letby+"]";
    }
}

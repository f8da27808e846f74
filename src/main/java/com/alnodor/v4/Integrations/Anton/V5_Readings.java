/*
 * Binds nitrogen-oxide readings from XML attributes: NO and NOx, each also as a per-cubic-metre
 * figure. All four are optional raw strings. The class has no toString override, so printing an
 * instance gives Object's class name and hash code.
 */
package com.alnodor.v4.Integrations.Anton;

import org.simpleframework.xml.Attribute;

public class V5_Readings {

    @Attribute(required = false)
    private String NOx_mgperm3;

    @Attribute(required = false)
    private String NO_mgperm3;

    @Attribute(required = false)
    private String NOx;

    @Attribute(required = false)
    private String NO;

    public String getNO ()
    {
        return NO;
    }

    public String getNO_mgperm3 ()
    {
        return NO_mgperm3;
    }

    public String getNOx ()
    {
        return NOx;
    }

    public String getNOx_mgperm3 ()
    {
        return NOx_mgperm3;
    }

    public void setNO (String NO)
    {
        this.NO = NO;
    }

    public void setNO_mgperm3 (String NO_mgperm3)
    {
        this.NO_mgperm3 = NO_mgperm3;
    }

    public void setNOx (String NOx)
    {
        this.NOx = NOx;
    }

    public void setNOx_mgperm3 (String NOx_mgperm3)
    {
        this.NOx_mgperm3 = NOx_mgperm3;
    }
}

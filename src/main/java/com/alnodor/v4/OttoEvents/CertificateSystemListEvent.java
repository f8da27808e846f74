/*
 * Event built either from a system id alone or from a system name with an instrument. The string
 * that is not given stays empty, and the instrument stays null when it is absent.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;

public class CertificateSystemListEvent {

    public String systemId = "";
    public String systemName = "";
    public CertificateInstrumentDetails instrument;

    public CertificateSystemListEvent(String systemId) {
        this.systemId = systemId;
    }
    public CertificateSystemListEvent(String systemName, CertificateInstrumentDetails instrument) {
        this.systemName = systemName;
        this.instrument = instrument;
    }
}

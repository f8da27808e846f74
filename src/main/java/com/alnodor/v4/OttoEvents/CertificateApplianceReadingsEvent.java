/*
 * Marker event with no fields; posting it is the whole message.
 */
package com.alnodor.v4.OttoEvents;

public class CertificateApplianceReadingsEvent {
    public CertificateApplianceReadingsEvent() {
    }
}

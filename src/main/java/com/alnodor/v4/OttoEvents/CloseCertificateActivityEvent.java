/*
 * Event carrying a certificate id, a reason string and a saved flag, all set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class CloseCertificateActivityEvent {
    public String certificateId, reason;
    public Boolean saved;


    public CloseCertificateActivityEvent(String certificateId, String reason, Boolean saved) {
        this.certificateId = certificateId;
        this.reason = reason;
        this.saved = saved;
    }
}

/*
 * Event carrying a single default id string, set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class CertificateDefaultListEvent {

    public String defaultId;

    public CertificateDefaultListEvent(String defaultId) {
        this.defaultId = defaultId;
    }
}

/*
 * Event pairing an observation id with a note; the constructor always replaces the note's empty
 * default.
 */
package com.alnodor.v4.OttoEvents;

public class CertificateObservationEvent {

    public String observationId;
    public String note = "";

    public CertificateObservationEvent(String observationId, String note) {
        this.note = note;
        this.observationId = observationId;
    }
}

package com.alnodor.v4.OttoEvents;

/**
 * Asks for a certificate to be emailed. attachmentPath is the uuid of the certificate to attach
 * and attachmentName the download mode chosen for it (0 when there is none, e.g. for dynamic
 * certificates).
 */
public class CertificateEmailEvent {

    public boolean shouldEmail;
    public String attachmentPath;
    public int attachmentName;

    public CertificateEmailEvent(boolean shouldEmail, String certificateUuid) {
        this(shouldEmail, 0, certificateUuid);
    }

    public CertificateEmailEvent(boolean shouldEmail, int downloadMode, String certificateUuid) {
        this.shouldEmail = shouldEmail;
        this.attachmentName = downloadMode;
        this.attachmentPath = certificateUuid;
    }
}

/*
 * Event holder whose constructor copies its five arguments into public fields that receivers read
 * directly.
 */
package com.alnodor.v4.OttoEvents;

/**
 * The server found the certificate (certificateLookupId) and it can be downloaded now.
 */
public class CertificateDownloadEvent {

    public boolean shouldDownload;
    /**
     * The constructor applies no checks, so any mix of the two flags with the id, name and uuid
     * can be posted.
     */
    public boolean isDynamicCertificate;
    public int certificateLookupId;
    public String certificateName;
    public String certificateUuid;

    public CertificateDownloadEvent(boolean shouldDownload, boolean isDynamicCertificate, int certificateLookupId,
                                    String certificateName, String certificateUuid) {
        this.shouldDownload = shouldDownload;
        this.isDynamicCertificate = isDynamicCertificate;
        this.certificateLookupId = certificateLookupId;
        this.certificateName = certificateName;
        this.certificateUuid = certificateUuid;
    }
}

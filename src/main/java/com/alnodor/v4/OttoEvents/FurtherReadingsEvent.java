/*
 * Event wrapping a single CertificateApplianceDetailsItem, set at construction and handed to
 * subscribers.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;

public class FurtherReadingsEvent {
    public CertificateApplianceDetailsItem item;

    public FurtherReadingsEvent(CertificateApplianceDetailsItem item) {
        this.item = item;
    }
}

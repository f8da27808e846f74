/*
 * Event built in one of three shapes: critical and minor flags with a description, an appliance
 * with a resolved flag, or a defect id with a resolved flag. Strings that are not given stay empty
 * rather than null, and the appliance stays null unless one is passed.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.appliances.model.ApplianceDetails;

public class CertificateDefectsEvent {

    public Boolean isCritical = false;
    public Boolean isMinor = false;
    public Boolean isResolved = false;
    public Boolean isPhotographed = false;
    public String description = "";
    public String defectId = "";
    public ApplianceDetails appliance;

    public CertificateDefectsEvent(Boolean isCritical, Boolean isMinor, String description) {
        this.description = description;
        this.isCritical = isCritical;
        this.isMinor = isMinor;
    }

    public CertificateDefectsEvent(ApplianceDetails appliance, Boolean isResolved) {
        this.appliance = appliance;
        this.isResolved = isResolved;
    }

    public CertificateDefectsEvent(String defectId, Boolean isResolved) {
        this.defectId = defectId;
        this.isResolved = isResolved;
    }
}

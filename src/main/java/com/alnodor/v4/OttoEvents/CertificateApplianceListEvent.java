/*
 * Event with three construction shapes: an appliance with enable and select flags, a serial number
 * with an enable flag, or disable and hide flags with a filter string. Any field a constructor
 * does not take keeps its default, false for flags and null for objects.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.appliances.model.ApplianceDetails;

public class CertificateApplianceListEvent {


    public Boolean isEnabled = false;
    public Boolean isSelected = false;
    public Boolean isDisabled = false;
    public Boolean isHidden = false;
    public ApplianceDetails appliance;
    public String serialNumber;
    public String filter;

    public CertificateApplianceListEvent(ApplianceDetails appliance, Boolean isEnabled, Boolean isSelected) {
        this.appliance = appliance;
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
    }

    public CertificateApplianceListEvent(String serialNumber, Boolean isEnabled) {
        this.serialNumber = serialNumber;
        this.isEnabled = isEnabled;
    }

    public CertificateApplianceListEvent(Boolean isDisabled, Boolean isHidden, String filter) {
        this.isDisabled = isDisabled;
        this.isHidden = isHidden;
        this.filter = filter;
    }
}

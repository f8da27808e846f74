package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel;

/**
 * Base binding for the circuit add/edit dialog. It holds the circuit details and view model
 * variables and the views the layout exposes, including the included dialog toolbar binding.
 */
public abstract class DeicrCircuitAddeditLayoutBinding extends ViewDataBinding {
    protected DEICRCircuitDetails mDeicrCircuitObject;
    protected DEICRCircuitViewmodel mDeicrCircuitViewModel;
    public final TextView RemarkTopTV;
    public final EditText circuitDescription;
    public final EditText circuitNumber;
    public final TextView circuitProtectionTV;
    public final TextView circuitInfoTV;
    public final EditText circuitidentification;
    public final EditText csa;
    public final EditText noOfPoints;
    public final TextView polarityEndtoendLineOfCurrentCarryingWiring;
    public final TextView polarityPhasetoEarthLoop2TP;
    public final TextView protectiveDeviceVoltage;
    public final EditText protectiveDevicevoltage1;
    public final TextView remarks;
    public final TextView rfc;
    public final Button
            rfcTestCaptureButton;
    public final EditText thermalInsulationANDJunctionBox;
    public final EditText thermalInsulationANDJunctionBoxNumber;
    public final EditText typeOfWiring;
    public final EditText typeofwiringDesigrationOther;
    public final TextView volMeasuredPhaseToEarth;
    public final TextView volMeasuredPhaseToNeat;
    public final EditText volMeasuredPhasetoEarth;
    public final ScrollView
            scrollView;
    public final Button
            saveButton;
    public final ToolbarDialogBinding
            toolbar;
    public final TextView
            titleText;
    public final TextView
            subtitleText;
    /**
     * Parameter order differs from field declaration order. For example, circuitProtectionTV is
     * second, and the polarity and circuit info text views come before circuitDescription. Callers
     * must follow this parameter order, because a mix-up between views of the same type compiles
     * without error.
     */
    protected DeicrCircuitAddeditLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView RemarkTopTV, TextView circuitProtectionTV, TextView polarityEndtoendLineOfCurrentCarryingWiring, TextView polarityPhasetoEarthLoop2TP, TextView circuitInfoTV, EditText circuitDescription, EditText circuitNumber, EditText circuitidentification, EditText csa, EditText noOfPoints, TextView protectiveDeviceVoltage, EditText protectiveDevicevoltage1, TextView remarks, TextView rfc, Button rfcTestCaptureButton, EditText thermalInsulationANDJunctionBox, EditText thermalInsulationANDJunctionBoxNumber, EditText typeOfWiring, EditText typeofwiringDesigrationOther, TextView volMeasuredPhaseToEarth, TextView volMeasuredPhaseToNeat, EditText volMeasuredPhasetoEarth, ScrollView scrollView, Button saveButton, ToolbarDialogBinding toolbar, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.RemarkTopTV = RemarkTopTV;
        this.circuitProtectionTV = circuitProtectionTV;
        this.polarityEndtoendLineOfCurrentCarryingWiring = polarityEndtoendLineOfCurrentCarryingWiring;
        this.polarityPhasetoEarthLoop2TP = polarityPhasetoEarthLoop2TP;
        this.circuitInfoTV = circuitInfoTV;
        this.circuitDescription = circuitDescription;
        this.circuitNumber = circuitNumber;
        this.circuitidentification = circuitidentification;
        this.csa = csa;
        this.noOfPoints = noOfPoints;
        this.protectiveDeviceVoltage = protectiveDeviceVoltage;
        this.protectiveDevicevoltage1 = protectiveDevicevoltage1;
        this.remarks = remarks;
        this.rfc = rfc;
        this.rfcTestCaptureButton = rfcTestCaptureButton;
        this.thermalInsulationANDJunctionBox = thermalInsulationANDJunctionBox;
        this.thermalInsulationANDJunctionBoxNumber = thermalInsulationANDJunctionBoxNumber;
        this.typeOfWiring = typeOfWiring;
        this.typeofwiringDesigrationOther = typeofwiringDesigrationOther;
        this.volMeasuredPhaseToEarth = volMeasuredPhaseToEarth;
        this.volMeasuredPhaseToNeat = volMeasuredPhaseToNeat;
        this.volMeasuredPhasetoEarth = volMeasuredPhasetoEarth;
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * The getter below reads only mDeicrCircuitObject. An implementation that does not store the
     * argument there leaves the getter returning null.
     */
    public abstract void setDeicrcircuitobject(DEICRCircuitDetails deicrCircuitObject);

    public DEICRCircuitDetails getDeicrcircuitobject() {
        return mDeicrCircuitObject;
    }

    /**
     * The getter below reads only mDeicrCircuitViewModel. An implementation that does not store
     * the argument there leaves the getter returning null.
     */
    public abstract void setDeicrcircuitviewmodel(DEICRCircuitViewmodel deicrCircuitViewModel);

    public DEICRCircuitViewmodel getDeicrcircuitviewmodel() {
        return mDeicrCircuitViewModel;
    }
}

/*
 * Declares the views and two bound variables of a circuit add/edit form: a circuit-details object
 * and a view model. The constructor stores each view it is given and passes the binding component,
 * root and observed-field count on to ViewDataBinding. A subclass locates the views and implements
 * the two abstract setters. The getters read the protected fields, so they return null until the
 * subclass setter has assigned them. The toolbar is a nested ToolbarDialogBinding rather than a
 * view, so it carries its own bindings.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel;

public abstract class DeicrCircuitAddeditLayoutBinding extends ViewDataBinding {
    /**
     * Protected so the subclass setter can store the circuit; getDeicrcircuitobject returns this
     * same reference.
     */
    protected DEICRCircuitDetails mDeicrCircuitObject;
    /**
     * Stored by the subclass setter and read back unchanged by getDeicrcircuitviewmodel.
     */
    protected DEICRCircuitViewmodel mDeicrCircuitViewModel;
    /**
     * Fields are public final: each is set once in the constructor, and holders of the binding
     * read the views straight from them.
     */
    public final TextView circuitDesignationInput;
    public final EditText allCircuitsR1R2Input;
    public final EditText allCircuitsR2Input;
    public final TextView conductorsCsaCpcInput;
    public final TextView pointsServedInput;
    public final EditText earthFaultLoopImpedanceInput;
    public final EditText finalCircuitsMInput;
    public final EditText finalCircuitsR1Input;
    public final TextView conductorsCsaLiveInput;
    public final TextView disconnectTimeInput;
    public final TextView protectiveDevicesBsInput;
    public final EditText finalCircuitsR2Input;
    public final TextView protectiveDevicesCapacityInput;
    public final TextView protectiveDevicesRatingInput;
    /**
     * Polarity is held by a Button, not a text input like the measured values declared around it.
     */
    public final Button
            polarityButton;
    public final EditText insulationLiEInput;
    public final EditText insulationLiLiInput;
    public final EditText rcdDisconTime1Input;
    public final EditText rcdDisconTime5Input;
    public final TextView rcdOperatingCurrentInput;
    public final TextView referenceMethodInput;
    public final EditText zsPermittedInput;
    public final ScrollView
            scrollView;
    public final Button
            saveButton;
    /**
     * Nested binding for the included dialog toolbar; its views are reached through this object,
     * not through this class.
     */
    public final ToolbarDialogBinding
            toolbar;
    public final TextView
            titleText;
    public final TextView
            subtitleText;
    /**
     * Parameter order differs from field declaration order: the picked-from-list text views come
     * before the typed-in edit texts they are declared among. Callers must follow this parameter order, because a mix-up between views of the same type compiles
     * without error.
     */
    protected DeicrCircuitAddeditLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView circuitDesignationInput, TextView conductorsCsaCpcInput, TextView conductorsCsaLiveInput, TextView disconnectTimeInput, TextView pointsServedInput, EditText allCircuitsR1R2Input, EditText allCircuitsR2Input, EditText earthFaultLoopImpedanceInput, EditText finalCircuitsMInput, EditText finalCircuitsR1Input, TextView protectiveDevicesBsInput, EditText finalCircuitsR2Input, TextView protectiveDevicesCapacityInput, TextView protectiveDevicesRatingInput, Button polarityButton, EditText insulationLiEInput, EditText insulationLiLiInput, EditText rcdDisconTime1Input, EditText rcdDisconTime5Input, TextView rcdOperatingCurrentInput, TextView referenceMethodInput, EditText zsPermittedInput, ScrollView scrollView, Button saveButton, ToolbarDialogBinding toolbar, TextView titleText, TextView subtitleText) {
        // Receives the observed-field count unchanged; this class registers nothing itself.
        super(_bindingComponent, _root, _localFieldCount);
        this.circuitDesignationInput = circuitDesignationInput;
        this.conductorsCsaCpcInput = conductorsCsaCpcInput;
        this.conductorsCsaLiveInput = conductorsCsaLiveInput;
        this.disconnectTimeInput = disconnectTimeInput;
        this.pointsServedInput = pointsServedInput;
        this.allCircuitsR1R2Input = allCircuitsR1R2Input;
        this.allCircuitsR2Input = allCircuitsR2Input;
        this.earthFaultLoopImpedanceInput = earthFaultLoopImpedanceInput;
        this.finalCircuitsMInput = finalCircuitsMInput;
        this.finalCircuitsR1Input = finalCircuitsR1Input;
        this.protectiveDevicesBsInput = protectiveDevicesBsInput;
        this.finalCircuitsR2Input = finalCircuitsR2Input;
        this.protectiveDevicesCapacityInput = protectiveDevicesCapacityInput;
        this.protectiveDevicesRatingInput = protectiveDevicesRatingInput;
        this.polarityButton = polarityButton;
        this.insulationLiEInput = insulationLiEInput;
        this.insulationLiLiInput = insulationLiLiInput;
        this.rcdDisconTime1Input = rcdDisconTime1Input;
        this.rcdDisconTime5Input = rcdDisconTime5Input;
        this.rcdOperatingCurrentInput = rcdOperatingCurrentInput;
        this.referenceMethodInput = referenceMethodInput;
        this.zsPermittedInput = zsPermittedInput;
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Abstract so the implementation can store the value together with any rebind it needs; the
     * getter below only reads the field.
     */
    public abstract void setDeicrcircuitobject(DEICRCircuitDetails deicrCircuitObject);

    public DEICRCircuitDetails getDeicrcircuitobject() {
        return mDeicrCircuitObject;
    }

    public abstract void setDeicrcircuitviewmodel(DEICRCircuitViewmodel deicrCircuitViewModel);

    /**
     * Returns null until setDeicrcircuitviewmodel has stored a model.
     */
    public DEICRCircuitViewmodel getDeicrcircuitviewmodel() {
        return mDeicrCircuitViewModel;
    }
}

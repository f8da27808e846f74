/*
 * Declares the views of the circuit add/edit form and the two variables that drive it: a circuit
 * record and its view model. The constructor only stores view references that a subclass has
 * already found in the inflated layout. The setters are abstract, so the subclass decides how a
 * new value marks work and schedules a rebind. The getters return the protected fields that the
 * subclass writes.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateDEICircuitViewModel;
import com.alnodor.v4.common.certificates.models.DEICircuitDetails;

/**
 * The public final view fields let callers read what the user entered, or change a view directly,
 * without searching the layout again.
 */
public abstract class CircuiteAddEditLayoutBinding extends ViewDataBinding {
    public final TextView bsenText;
    public final TextView capacityText;
    public final TextView circuitCpcText;
    public final TextView circuitDescriptionText;
    public final TextView circuitLiveText;
    public final EditText circuitZsPermittedEdit;
    public final EditText disconnectionTimeAt5Edit;
    public final EditText disconnectionTimeEdit;
    public final EditText liveEarthEdit;
    public final EditText liveLiveEdit;
    public final TextView maxDisconnectionTimeText;
    public final EditText maxMeasuredEarthFaultEdit;
    public final TextView numberPointsServedText;
    public final TextView operatingCurrentText;
    public final Button polarityButton;
    public final EditText r1LineEdit;
    public final EditText r1R2Edit;
    public final EditText r2CpcEdit;
    public final EditText r2Edit;
    public final TextView ratingText;
    public final TextView referenceMethodText;
    public final EditText rnNeutralEdit;
    public final ScrollView scrollView;
    public final Button testButtonOperationButton;
    /**
     * This is the binding of the included toolbar layout, not a plain view. The subclass keeps it
     * in step through its own invalidate, rebind and lifecycle calls.
     */
    public final ToolbarDialogBinding toolbarDialog;
    public final TextView typeOfWiringText;
    public final TextView circuitTypeText;
    /**
     * Backing field for the circuitobject variable. It is null until the setter runs, and the
     * subclass reads it when it fills the form.
     */
    protected DEICircuitDetails mCircuitobject;
    /**
     * Backing field for the view model. The subclass reads it when a click arrives, not when the
     * form is bound.
     */
    protected CertificateDEICircuitViewModel mCircuitviewmodel;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass tracks. Each
     * view argument is stored unchanged in the field of the same name, so a subclass must pass
     * views in exactly this parameter order.
     */
    protected CircuiteAddEditLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           TextView bsenText, TextView capacityText, TextView circuitCpcText,
                                           TextView circuitDescriptionText,
                                           TextView circuitLiveText, EditText circuitZsPermittedEdit,
                                           EditText disconnectionTimeAt5Edit,
                                           EditText disconnectionTimeEdit,
                                           EditText liveEarthEdit,
                                           EditText liveLiveEdit, TextView maxDisconnectionTimeText,
                                           EditText maxMeasuredEarthFaultEdit,
                                           TextView numberPointsServedText, TextView operatingCurrentText,
                                           Button polarityButton,
                                           EditText r1LineEdit, EditText r1R2Edit, EditText r2CpcEdit,
                                           EditText r2Edit,
                                           TextView ratingText, TextView referenceMethodText,
                                           EditText rnNeutralEdit,
                                           ScrollView scrollView,
                                           Button testButtonOperationButton, ToolbarDialogBinding toolbarDialog,
                                           TextView typeOfWiringText,
                                           TextView circuitTypeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bsenText = bsenText;
        this.capacityText = capacityText;
        this.circuitCpcText = circuitCpcText;
        this.circuitDescriptionText = circuitDescriptionText;
        this.circuitLiveText = circuitLiveText;
        this.circuitZsPermittedEdit = circuitZsPermittedEdit;
        this.disconnectionTimeAt5Edit = disconnectionTimeAt5Edit;
        this.disconnectionTimeEdit = disconnectionTimeEdit;
        this.liveEarthEdit = liveEarthEdit;
        this.liveLiveEdit = liveLiveEdit;
        this.maxDisconnectionTimeText = maxDisconnectionTimeText;
        this.maxMeasuredEarthFaultEdit = maxMeasuredEarthFaultEdit;
        this.numberPointsServedText = numberPointsServedText;
        this.operatingCurrentText = operatingCurrentText;
        this.polarityButton = polarityButton;
        this.r1LineEdit = r1LineEdit;
        this.r1R2Edit = r1R2Edit;
        this.r2CpcEdit = r2CpcEdit;
        this.r2Edit = r2Edit;
        this.ratingText = ratingText;
        this.referenceMethodText = referenceMethodText;
        this.rnNeutralEdit = rnNeutralEdit;
        this.scrollView = scrollView;
        this.testButtonOperationButton = testButtonOperationButton;
        this.toolbarDialog = toolbarDialog;
        this.typeOfWiringText = typeOfWiringText;
        this.circuitTypeText = circuitTypeText;
    }

    /**
     * Left abstract so the implementation can flag the change and request a rebind. Assigning
     * mCircuitobject directly would skip both steps and leave the form showing old values.
     */
    public abstract void setCircuitobject(DEICircuitDetails circuitobject);

    /**
     * Returns whatever was last passed to setCircuitobject, or null if nothing has been set yet.
     */
    public DEICircuitDetails getCircuitobject() {
        return mCircuitobject;
    }

    /**
     * Left abstract for the same reason as setCircuitobject: the subclass decides what, if
     * anything, a new view model marks dirty.
     */
    public abstract void setCircuitviewmodel(CertificateDEICircuitViewModel circuitviewmodel);

    public CertificateDEICircuitViewModel getCircuitviewmodel() {
        return mCircuitviewmodel;
    }
}

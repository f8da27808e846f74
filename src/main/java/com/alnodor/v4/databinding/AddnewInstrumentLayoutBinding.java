/*
 * Holds references to the views of an instrument entry form and to two bound variables: an
 * instrument view model and an instrument details object. The views are a name field, several
 * reading text fields, an on/off switch, a toolbar and a scroll view. They arrive once through the
 * constructor and stay fixed for the object's life. The variables are read through plain getters,
 * and a concrete subclass supplies the setters that decide what a change marks dirty and when the
 * views are refreshed.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentViewModel;

public abstract class AddnewInstrumentLayoutBinding extends ViewDataBinding {
    public final EditText continuityText;
    public final Toolbar toolbar;
    public final EditText earthElectrodeResistanceText;
    public final EditText earthFaultLoopImpedanceText;
    public final SwitchCompat instrumentSwitch;
    public final EditText insulationResistanceText;
    public final EditText multifunctionalText;
    public final EditText nameText;
    public final TextView nameTextView;
    public final EditText other1Text;
    public final EditText other2Text;
    public final EditText rcdText;
    public final ScrollView scrollView;
    /**
     * Both variable fields start null and are assigned only by subclass setters, so the getters
     * below return whatever was stored last, null included.
     */
    protected CertificateInstrumentViewModel mInstrumentmodel;
    protected CertificateInstrumentDetails mInstrumentdetails;

    /**
     * Each view is passed by position, so a subclass must hand the arguments over in exactly this
     * order. Many neighbours are EditText, so swapping two of them still compiles but binds the
     * wrong field.
     */
    protected AddnewInstrumentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText continuityText, Toolbar toolbar, EditText earthElectrodeResistanceText,
        EditText earthFaultLoopImpedanceText, SwitchCompat instrumentSwitch,
        EditText insulationResistanceText, EditText multifunctionalText, EditText nameText,
        TextView nameTextView, EditText other1Text, EditText other2Text, EditText rcdText,
        ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continuityText = continuityText;
        this.toolbar = toolbar;
        this.earthElectrodeResistanceText = earthElectrodeResistanceText;
        this.earthFaultLoopImpedanceText = earthFaultLoopImpedanceText;
        this.instrumentSwitch = instrumentSwitch;
        this.insulationResistanceText = insulationResistanceText;
        this.multifunctionalText = multifunctionalText;
        this.nameText = nameText;
        this.nameTextView = nameTextView;
        this.other1Text = other1Text;
        this.other2Text = other2Text;
        this.rcdText = rcdText;
        this.scrollView = scrollView;
    }

    public abstract void setInstrumentmodel(CertificateInstrumentViewModel instrumentmodel);

    public CertificateInstrumentViewModel getInstrumentmodel() {
        return mInstrumentmodel;
    }

    public abstract void setInstrumentdetails(CertificateInstrumentDetails instrumentdetails);

    public CertificateInstrumentDetails getInstrumentdetails() {
        return mInstrumentdetails;
    }
}

/*
 * Declares the views and bound variables of the distribution-board add/edit screen. It leaves the
 * three variable setters abstract, so a subclass can store each value and schedule a rebind. The
 * constructor only stores the views it is given, and each getter reads back a protected model
 * field, returning null until the matching setter has run. The toolbar is held as a nested
 * binding, not as a plain view.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CircuitList;
import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardViewModel;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

public abstract class DeiDistributionboardAddeditBinding extends ViewDataBinding {
    /**
     * Protected so the subclass setter can assign it; getCircuitobject returns this same
     * reference, not a copy.
     */
    protected CircuitList mCircuitObject;
    protected DistributionBoardViewModel mDbDetailsViewModel;
    protected DistributionBoardDetails mDbObject;
    public final AddFloatingActionButton addcircuitbutton;
    public final TextView circuiteErrorMessage;
    public final LinearLayout circuitsLayout;
    public final ListView circuitsList;
    public final LinearLayout hasCircuitsLayout;
    public final TextView consumerunitView;
    public final EditText designationOfConsumerUnit;
    public final TextView noCircuitsMessage;
    public final TextView locationOfConsumerUnit;
    public final EditText prospectivefaultcurrent;
    public final ScrollView scrollView;
    public final ToolbarCertificateBinding toolbar;
    public final EditText typewiringother;
    public final ViewFlipper viewFlipper;
    /**
     * Each argument goes to the same-named field, one to one. A caller that passes two views of
     * the same type in swapped places still compiles, and the wrong view gets bound. The int count
     * is handed straight to ViewDataBinding.
     */
    protected DeiDistributionboardAddeditBinding(Object _bindingComponent, View _root, int _localFieldCount, AddFloatingActionButton addcircuitbutton, TextView circuiteErrorMessage, LinearLayout circuitsLayout, ListView circuitsList, LinearLayout hasCircuitsLayout, TextView consumerunitView, EditText designationOfConsumerUnit, TextView noCircuitsMessage, TextView locationOfConsumerUnit, EditText prospectivefaultcurrent, ScrollView scrollView, ToolbarCertificateBinding toolbar, EditText typewiringother, ViewFlipper viewFlipper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addcircuitbutton = addcircuitbutton;
        this.circuiteErrorMessage = circuiteErrorMessage;
        this.circuitsLayout = circuitsLayout;
        this.circuitsList = circuitsList;
        this.hasCircuitsLayout = hasCircuitsLayout;
        this.consumerunitView = consumerunitView;
        this.designationOfConsumerUnit = designationOfConsumerUnit;
        this.noCircuitsMessage = noCircuitsMessage;
        this.locationOfConsumerUnit = locationOfConsumerUnit;
        this.prospectivefaultcurrent = prospectivefaultcurrent;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.typewiringother = typewiringother;
        this.viewFlipper = viewFlipper;
    }

    /**
     * Abstract so the implementation can store the value, mark it dirty and request a rebind in
     * one call; assigning the field directly would skip the rebind.
     */
    public abstract void setCircuitobject(CircuitList circuitObject);

    public CircuitList getCircuitobject() {
        return mCircuitObject;
    }

    public abstract void setDbdetailsviewmodel(DistributionBoardViewModel dbDetailsViewModel);

    public DistributionBoardViewModel getDbdetailsviewmodel() {
        return mDbDetailsViewModel;
    }

    public abstract void setDbobject(DistributionBoardDetails dbObject);

    public DistributionBoardDetails getDbobject() {
        return mDbObject;
    }
}

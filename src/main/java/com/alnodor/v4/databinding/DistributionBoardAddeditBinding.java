/*
 * Declares the view handles and bound variables for a distribution board add/edit screen. It has
 * fourteen view fields assigned once in the constructor, one of them an included certificate
 * toolbar binding. It also has three variables, a circuit list, a distribution board view model
 * and the board details, each with a getter here and an abstract setter. A subclass supplies the
 * views in the order the constructor lists them.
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

import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitList;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardViewModel;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

public abstract class DistributionBoardAddeditBinding extends ViewDataBinding {
    /**
     * Public final fields, so callers read the views directly; they cannot be reassigned once
     * construction finishes.
     */
    public final AddFloatingActionButton addButton;
    public final TextView headingText;
    public final LinearLayout headerLayout;
    public final ListView circuitList;
    public final LinearLayout footerLayout;
    public final TextView subtitleText;
    public final EditText nameEdit;
    public final TextView labelText;
    public final TextView valueText;
    public final EditText valueEdit;
    public final ScrollView scrollView;
    /**
     * The toolbar is a nested binding rather than a view, so its own views are reached through it.
     */
    public final ToolbarCertificateBinding toolbar;
    public final EditText noteEdit;
    public final ViewFlipper flipper;
    /**
     * The three variables are protected so that subclass setters can store them; each getter
     * returns the last stored value, or null if none has been set.
     */
    protected DEICRCircuitList mCircuitobject;
    protected DistributionBoardViewModel mDbdetailsviewmodel;
    protected DEICRDistributionBoarddetails mDbobject;

    /**
     * _localFieldCount tells the base class how many observed fields the subclass uses; each view
     * argument is stored in the field of the same name.
     */
    protected DistributionBoardAddeditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AddFloatingActionButton addButton, TextView headingText, LinearLayout headerLayout
        , ListView circuitList, LinearLayout footerLayout, TextView subtitleText
        , EditText nameEdit, TextView labelText, TextView valueText
        , EditText valueEdit, ScrollView scrollView, ToolbarCertificateBinding toolbar
        , EditText noteEdit, ViewFlipper flipper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.headingText = headingText;
        this.headerLayout = headerLayout;
        this.circuitList = circuitList;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.nameEdit = nameEdit;
        this.labelText = labelText;
        this.valueText = valueText;
        this.valueEdit = valueEdit;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.noteEdit = noteEdit;
        this.flipper = flipper;
    }
    /**
     * Each abstract setter is expected to store its value in the matching protected field, since
     * the getter below only returns that field.
     */
    public abstract void setCircuitobject(DEICRCircuitList circuitobject);
    public DEICRCircuitList getCircuitobject() {
        return mCircuitobject;
    }
    public abstract void setDbdetailsviewmodel(DistributionBoardViewModel dbdetailsviewmodel);
    public DistributionBoardViewModel getDbdetailsviewmodel() {
        return mDbdetailsviewmodel;
    }
    public abstract void setDbobject(DEICRDistributionBoarddetails dbobject);
    public DEICRDistributionBoarddetails getDbobject() {
        return mDbobject;
    }

}

package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

/**
 * Binds the add/edit fragment's view fields from an inflated layout. Every field assigned here
 * must exist in SuperJobAddEditFragment with a type that accepts the bound view.
 */
public class SuperJobAddEditFragment_ViewBinding implements Unbinder {
    private SuperJobAddEditFragment target;

    /**
     * The quoted string passed with each id names the field being bound. Keep it matching the
     * field name when a field is renamed.
     */
    public SuperJobAddEditFragment_ViewBinding(SuperJobAddEditFragment target, View source) {
        this.target = target;

        // All fields are set inside this constructor, so they are populated as soon as the binding
        // object is built.
        target.descriptionView = a.c(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
        target.mDescription = a.c(source, R.id.descriptionValue, "field 'mDescription'", EditText.class);
        target.mEngineernotes = a.c(source, R.id.enginerrnotesValue, "field 'mEngineernotes'", EditText.class);
        target.mQuoteamount = a.c(source, R.id.quoteamountValue, "field 'mQuoteamount'", EditText.class);
        target.mPurchaseorder = a.c(source, R.id.purchaseorderValue, "field 'mPurchaseorder'", EditText.class);
        target.spinnercontactView = a.c(source, R.id.contactspinnerView, "field 'spinnercontactView'", Spinner.class);
        target.spinnerpriorityView = a.c(source, R.id.priorityspinnerView, "field 'spinnerpriorityView'", Spinner.class);
        // The layout widget under this id must be the androidx SwitchCompat, not the framework
        // Switch.
        target.jobserviceswitchbutton = a.c(source, R.id.isjobservice, "field 'jobserviceswitchbutton'", SwitchCompat.class);
        target.newContactLayout = a.c(source, R.id.newContactLayout, "field 'newContactLayout'", LinearLayout.class);
        target.servicetypelayout = a.c(source, R.id.servicetypelayout, "field 'servicetypelayout'", LinearLayout.class);
        target.spinnerdescriptionValue = a.c(source, R.id.spinnerdescriptionValue, "field 'spinnerdescriptionValue'", Spinner.class);
        target.spinnerinvoicecategory = a.c(source, R.id.invoicecategoryspinner, "field 'spinnerinvoicecategory'", Spinner.class);
        // This is the appcompat Toolbar, not android.widget.Toolbar; the layout element must
        // match.
        target.dialogtoolbarView = a.c(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        // Unlike the other lines, no view class is passed here, so the field's declared type must
        // accept a plain View.
        target.descriptionvaluelineView = a.b(source, R.id.descriptionvaluelineView, "field 'descriptionvaluelineView'");
        target.servicetypetextView = a.c(source, R.id.servicetypetextView, "field 'servicetypetextView'", TextView.class);
        target.quotedamountLayout = a.c(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
        target.usergroupsSpinnerView = a.c(source, R.id.spinnerusergroupValue, "field 'usergroupsSpinnerView'", Spinner.class);
        target.usergroupLayout = a.c(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
        target.spineradditionalcontatView = a.c(source, R.id.additionalcontactspinnerView, "field 'spineradditionalcontatView'", Spinner.class);
        target.bookdiaryEventView = a.c(source, R.id.bookdiaryeventView, "field 'bookdiaryEventView'", CheckBox.class);
        target.spinneraccessmethodView = a.c(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'", Spinner.class);
        target.mAccessNote = a.c(source, R.id.accessnoteValue, "field 'mAccessNote'", EditText.class);
        target.workaddressmethodLayout = a.c(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
        target.servicehelptextView = a.c(source, R.id.servicehelptextView, "field 'servicehelptextView'", TextView.class);
        target.manageassetLinktextView = a.c(source, R.id.manageasset_link, "field 'manageassetLinktextView'", TextView.class);
        target.jobassetListview = a.c(source, R.id.jobassetlists, "field 'jobassetListview'", ListView.class);
        target.assetListLayout = a.c(source, R.id.assetListLayout, "field 'assetListLayout'", LinearLayout.class);
    }
}

/*
 * Binds a SuperJobAddEditFragment's view fields to the views of its inflated layout and later
 * clears them. The constructor looks up each id in the given root view, checks it against the
 * field's declared type and stores it on the fragment. unbind drops the fragment reference and
 * nulls the same fields in the same order. The constructor must run after the layout is inflated
 * and before the fragment touches any of these fields, and unbind may be called only once per
 * binding.
 */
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
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SuperJobAddEditFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields were filled; it stays set until unbind, which treats null here as a
     * sign that the bindings were already cleared.
     */
    private SuperJobAddEditFragment target;

    /**
     * Each lookup goes through ButterKnife's Utils, which throws IllegalStateException naming the
     * quoted field if the id is absent from source or its view has a different type, so the layout
     * must contain every id below. If a later lookup throws, the fields assigned before it stay
     * set on the fragment.
     */
    public SuperJobAddEditFragment_ViewBinding(SuperJobAddEditFragment target, View source) {
        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'mDescription'", EditText.class);
        // Field names and ids are spelled differently in several places, such as
        // enginerrnotesValue for mEngineernotes, so any layout change must keep the ids exactly as
        // written here.
        target.mEngineernotes = Utils.findRequiredViewAsType(source, R.id.enginerrnotesValue, "field 'mEngineernotes'", EditText.class);
        target.mQuoteamount = Utils.findRequiredViewAsType(source, R.id.quoteamountValue, "field 'mQuoteamount'", EditText.class);
        target.mPurchaseorder = Utils.findRequiredViewAsType(source, R.id.purchaseorderValue, "field 'mPurchaseorder'", EditText.class);
        target.spinnercontactView = Utils.findRequiredViewAsType(source, R.id.contactspinnerView, "field 'spinnercontactView'", Spinner.class);
        target.spinnerpriorityView = Utils.findRequiredViewAsType(source, R.id.priorityspinnerView, "field 'spinnerpriorityView'", Spinner.class);
        target.jobserviceswitchbutton = Utils.findRequiredViewAsType(source, R.id.isjobservice, "field 'jobserviceswitchbutton'", SwitchCompat.class);
        target.newContactLayout = Utils.findRequiredViewAsType(source, R.id.newContactLayout, "field 'newContactLayout'", LinearLayout.class);
        target.servicetypelayout = Utils.findRequiredViewAsType(source, R.id.servicetypelayout, "field 'servicetypelayout'", LinearLayout.class);
        target.spinnerdescriptionValue = Utils.findRequiredViewAsType(source, R.id.spinnerdescriptionValue, "field 'spinnerdescriptionValue'", Spinner.class);
        target.spinnerinvoicecategory = Utils.findRequiredViewAsType(source, R.id.invoicecategoryspinner, "field 'spinnerinvoicecategory'", Spinner.class);
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        // Looked up without a type, so this field receives a plain View and no class check is
        // made.
        target.descriptionvaluelineView = Utils.findRequiredView(source, R.id.descriptionvaluelineView, "field 'descriptionvaluelineView'");
        target.servicetypetextView = Utils.findRequiredViewAsType(source, R.id.servicetypetextView, "field 'servicetypetextView'", TextView.class);
        target.quotedamountLayout = Utils.findRequiredViewAsType(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
        target.usergroupsSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinnerusergroupValue, "field 'usergroupsSpinnerView'", Spinner.class);
        target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
        target.spineradditionalcontatView = Utils.findRequiredViewAsType(source, R.id.additionalcontactspinnerView, "field 'spineradditionalcontatView'", Spinner.class);
        target.bookdiaryEventView = Utils.findRequiredViewAsType(source, R.id.bookdiaryeventView, "field 'bookdiaryEventView'", CheckBox.class);
        target.spinneraccessmethodView = Utils.findRequiredViewAsType(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'", Spinner.class);
        target.mAccessNote = Utils.findRequiredViewAsType(source, R.id.accessnoteValue, "field 'mAccessNote'", EditText.class);
        target.workaddressmethodLayout = Utils.findRequiredViewAsType(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
        target.servicehelptextView = Utils.findRequiredViewAsType(source, R.id.servicehelptextView, "field 'servicehelptextView'", TextView.class);
        target.manageassetLinktextView = Utils.findRequiredViewAsType(source, R.id.manageasset_link, "field 'manageassetLinktextView'", TextView.class);
        target.jobassetListview = Utils.findRequiredViewAsType(source, R.id.jobassetlists, "field 'jobassetListview'", ListView.class);
        target.assetListLayout = Utils.findRequiredViewAsType(source, R.id.assetListLayout, "field 'assetListLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The reference is read into a local and cleared first, so a second unbind finds null and
        // throws instead of nulling the fields again.
        SuperJobAddEditFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the fragment keeps no reference to
        // views of this layout after unbinding; a field added to one list must also be added to
        // the other.
        target.descriptionView = null;
        target.mDescription = null;
        target.mEngineernotes = null;
        target.mQuoteamount = null;
        target.mPurchaseorder = null;
        target.spinnercontactView = null;
        target.spinnerpriorityView = null;
        target.jobserviceswitchbutton = null;
        target.newContactLayout = null;
        target.servicetypelayout = null;
        target.spinnerdescriptionValue = null;
        target.spinnerinvoicecategory = null;
        target.dialogtoolbarView = null;
        target.descriptionvaluelineView = null;
        target.servicetypetextView = null;
        target.quotedamountLayout = null;
        target.usergroupsSpinnerView = null;
        target.usergroupLayout = null;
        target.spineradditionalcontatView = null;
        target.bookdiaryEventView = null;
        target.spinneraccessmethodView = null;
        target.mAccessNote = null;
        target.workaddressmethodLayout = null;
        target.servicehelptextView = null;
        target.manageassetLinktextView = null;
        target.jobassetListview = null;
        target.assetListLayout = null;
    }
}

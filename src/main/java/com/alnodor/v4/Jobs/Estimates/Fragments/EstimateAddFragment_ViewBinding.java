/*
 * Connects sixteen views of an EstimateAddFragment's layout to the fragment's fields, then clears
 * them when unbound. Construction looks up each view by resource id in source, checks its class
 * and assigns it. unbind nulls the same sixteen fields in the same order and clears its own
 * reference to the fragment. A binding serves one inflation: after unbind it cannot be reused.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EstimateAddFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value is the already-unbound signal.
   */
  private EstimateAddFragment target;

  public EstimateAddFragment_ViewBinding(EstimateAddFragment target, View source) {
    this.target = target;

    // A missing id or a wrong class makes the lookup throw IllegalStateException naming the quoted
    // field, so layout edits must keep every id here.
    target.contactSpinnerView = Utils.findRequiredViewAsType(source, R.id.contactspinnerView, "field 'contactSpinnerView'", Spinner.class);
    target.templatespinnerView = Utils.findRequiredViewAsType(source, R.id.templatespinnerView, "field 'templatespinnerView'", Spinner.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.enginnernotesValue = Utils.findRequiredViewAsType(source, R.id.enginnernotesValue, "field 'enginnernotesValue'", EditText.class);
    target.customerReferenceValue = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'customerReferenceValue'", EditText.class);
    target.templateView = Utils.findRequiredViewAsType(source, R.id.templateView, "field 'templateView'", TextView.class);
    // newContactButton is typed LinearLayout and read from id newContactLayout, so the layout
    // element must stay a LinearLayout, not a Button.
    target.newContactButton = Utils.findRequiredViewAsType(source, R.id.newContactLayout, "field 'newContactButton'", LinearLayout.class);
    target.workaddressmethodLayout = Utils.findRequiredViewAsType(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
    target.spinneraccessmethodView = Utils.findRequiredViewAsType(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'", Spinner.class);
    target.mAccessNote = Utils.findRequiredViewAsType(source, R.id.accessnoteValue, "field 'mAccessNote'", EditText.class);
    // Field names and ids do not always match: usergroupsSpinnerView reads spinnerusergroupValue,
    // and bookdiaryEventView reads bookdiaryeventView, which must be a CheckBox.
    target.usergroupsSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinnerusergroupValue, "field 'usergroupsSpinnerView'", Spinner.class);
    target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
    target.bookdiaryEventView = Utils.findRequiredViewAsType(source, R.id.bookdiaryeventView, "field 'bookdiaryEventView'", CheckBox.class);
    target.templateLayout = Utils.findRequiredViewAsType(source, R.id.templateLayout, "field 'templateLayout'", LinearLayout.class);
    target.accessmethodLayout = Utils.findRequiredViewAsType(source, R.id.accessmethodLayout, "field 'accessmethodLayout'", LinearLayout.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then nulling this.target before the fields are cleared makes a second unbind
    // throw.
    EstimateAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactSpinnerView = null;
    target.templatespinnerView = null;
    target.dialogtoolbarView = null;
    target.enginnernotesValue = null;
    target.customerReferenceValue = null;
    target.templateView = null;
    target.newContactButton = null;
    target.workaddressmethodLayout = null;
    target.spinneraccessmethodView = null;
    target.mAccessNote = null;
    target.usergroupsSpinnerView = null;
    target.usergroupLayout = null;
    target.bookdiaryEventView = null;
    target.templateLayout = null;
    target.accessmethodLayout = null;
    target.mDescription = null;
  }
}

/*
 * Assigns the nozzle dialog's five input and label views to ApplianceAddNewNozzleFragment fields
 * by view id, and unbind sets them back to null. A binding instance can be unbound only once.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceAddNewNozzleFragment_ViewBinding implements Unbinder {
  private ApplianceAddNewNozzleFragment target;

  @UiThread
  public ApplianceAddNewNozzleFragment_ViewBinding(ApplianceAddNewNozzleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the quoted field if the id is
    // absent from source or the view has the wrong type.
    target.mNozzlesizevalue = Utils.findRequiredViewAsType(source, R.id.nozzlesizevalue, "field 'mNozzlesizevalue'", EditText.class);
    target.nozzletypeview = Utils.findRequiredViewAsType(source, R.id.nozzletypeview, "field 'nozzletypeview'", TextView.class);
    target.mNozzletypevalue = Utils.findRequiredViewAsType(source, R.id.nozzletypevalue, "field 'mNozzletypevalue'", EditText.class);
    target.mNozzleanglevalue = Utils.findRequiredViewAsType(source, R.id.nozzleanglevalue, "field 'mNozzleanglevalue'", EditText.class);
    target.spinnerSpraypattern = Utils.findRequiredViewAsType(source, R.id.spraypatternSpinner, "field 'spinnerSpraypattern'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplianceAddNewNozzleFragment target = this.target;
    // target is cleared before the fields, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNozzlesizevalue = null;
    target.nozzletypeview = null;
    target.mNozzletypevalue = null;
    target.mNozzleanglevalue = null;
    target.spinnerSpraypattern = null;
  }
}

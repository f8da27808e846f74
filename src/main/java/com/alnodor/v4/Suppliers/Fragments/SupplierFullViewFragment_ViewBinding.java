/*
 * Binds SupplierFullViewFragment's six TextView fields to views in a given root view and clears
 * them again. The constructor looks up each view by id and fails if one is missing or has the
 * wrong type; unbind sets the fields to null and can run only once.
 */
package com.alnodor.v4.Suppliers.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SupplierFullViewFragment_ViewBinding implements Unbinder {
  private SupplierFullViewFragment target;

  public SupplierFullViewFragment_ViewBinding(SupplierFullViewFragment target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.supplier_name, "field 'nameView'", TextView.class);
    target.telephoneView = Utils.findRequiredViewAsType(source, R.id.supplier_lanline, "field 'telephoneView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.supplier_address, "field 'addressView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.supplier_email, "field 'emailView'", TextView.class);
    target.vatView = Utils.findRequiredViewAsType(source, R.id.supplier_vat, "field 'vatView'", TextView.class);
    target.credittermsView = Utils.findRequiredViewAsType(source, R.id.supplier_credit, "field 'credittermsView'", TextView.class);
  }

  @Override
  public void unbind() {
    SupplierFullViewFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.telephoneView = null;
    target.addressView = null;
    target.emailView = null;
    target.vatView = null;
    target.credittermsView = null;
  }
}

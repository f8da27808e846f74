/*
 * Connects CustomerTypeEditFragment's annotated view fields to views in an inflated layout and
 * clears them again. The constructor looks each field up by id in the given root view, and unbind
 * sets every field back to null; unbind can run only once per binding.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CustomerTypeEditFragment_ViewBinding implements Unbinder {
  private CustomerTypeEditFragment target;

  /**
   * findRequiredViewAsType fails when an id is absent from source or the view has another type,
   * and uses the quoted field name in its message, so the layout must hold all eight ids.
   */
  public CustomerTypeEditFragment_ViewBinding(CustomerTypeEditFragment target, View source) {
    this.target = target;

    target.mCustomerTypeValue = Utils.findRequiredViewAsType(source, R.id.customerTypeValue, "field 'mCustomerTypeValue'", EditText.class);
    target.mCustomerDescriptionValue = Utils.findRequiredViewAsType(source, R.id.customerTypeDescriptionValue, "field 'mCustomerDescriptionValue'", EditText.class);
    target.mWorkAddressValue = Utils.findRequiredViewAsType(source, R.id.customerTypeWorkAddressValue, "field 'mWorkAddressValue'", EditText.class);
    target.customertypeView = Utils.findRequiredViewAsType(source, R.id.customerTypeText, "field 'customertypeView'", TextView.class);
    target.customerdescriptionView = Utils.findRequiredViewAsType(source, R.id.customerDescriptionView, "field 'customerdescriptionView'", TextView.class);
    target.workaddressView = Utils.findRequiredViewAsType(source, R.id.workaddressView, "field 'workaddressView'", TextView.class);
    target.companynameLayoutView = Utils.findRequiredViewAsType(source, R.id.companynameLayout, "field 'companynameLayoutView'", LinearLayout.class);
    target.allowbranchLayoutView = Utils.findRequiredViewAsType(source, R.id.allowbranchLayout, "field 'allowbranchLayoutView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomerTypeEditFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing them
    // twice; nulling the views lets the retained fragment release the old view hierarchy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomerTypeValue = null;
    target.mCustomerDescriptionValue = null;
    target.mWorkAddressValue = null;
    target.customertypeView = null;
    target.customerdescriptionView = null;
    target.workaddressView = null;
    target.companynameLayoutView = null;
    target.allowbranchLayoutView = null;
  }
}

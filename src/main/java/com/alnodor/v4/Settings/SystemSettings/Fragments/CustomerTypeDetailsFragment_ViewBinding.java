/*
 * Connects CustomerTypeDetailsFragment to its layout by looking up seven views by id in the given
 * root view and assigning them to the fragment's fields. unbind later clears those same fields, so
 * the fragment must not touch them after unbinding.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class CustomerTypeDetailsFragment_ViewBinding implements Unbinder {
  private CustomerTypeDetailsFragment target;

  public CustomerTypeDetailsFragment_ViewBinding(CustomerTypeDetailsFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its id is missing from the inflated layout or the view has
    // another type, and the message names the field.
    target.deletemodelview = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelview'", LinearLayout.class);
    target.customertypeView = Utils.findRequiredViewAsType(source, R.id.viewcustomerTypeValue, "field 'customertypeView'", TextView.class);
    target.customerdescriptionView = Utils.findRequiredViewAsType(source, R.id.viewcustomerDescriptionValue, "field 'customerdescriptionView'", TextView.class);
    target.workaddressView = Utils.findRequiredViewAsType(source, R.id.viewworkaddressValueValue, "field 'workaddressView'", TextView.class);
    target.companynamerequiredIconView = Utils.findRequiredViewAsType(source, R.id.viewcompanyNameValue, "field 'companynamerequiredIconView'", IconTextView.class);
    target.allowbranchIconView = Utils.findRequiredViewAsType(source, R.id.viewallowbranchValue, "field 'allowbranchIconView'", IconTextView.class);
    target.customertypeText = Utils.findRequiredViewAsType(source, R.id.customertypeView, "field 'customertypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerTypeDetailsFragment target = this.target;
    // unbind is idempotent: the first call drops the target, and later calls return here.
    if (target == null) {
      return;
    }
    this.target = null;

    // Every field set in the constructor is cleared, so the fragment no longer holds views from
    // the released layout.
    target.deletemodelview = null;
    target.customertypeView = null;
    target.customerdescriptionView = null;
    target.workaddressView = null;
    target.companynamerequiredIconView = null;
    target.allowbranchIconView = null;
    target.customertypeText = null;
  }
}

/*
 * Connects PricingItemEditFragment's view fields to the views of an inflated layout by resource
 * id, and clears them again on unbind.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PricingItemEditFragment_ViewBinding implements Unbinder {
  private PricingItemEditFragment target;

  public PricingItemEditFragment_ViewBinding(PricingItemEditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each id in source and casts the view to the given class. The
    // quoted field name is used in the error raised when the view is missing or has the wrong
    // type.
    target.mItemDescriptionname = Utils.findRequiredViewAsType(source, R.id.ItemDescriptionValue, "field 'mItemDescriptionname'", EditText.class);
    target.itemdescriptionView = Utils.findRequiredViewAsType(source, R.id.ItemDescriptionText, "field 'itemdescriptionView'", TextView.class);
    target.mUnitPricename = Utils.findRequiredViewAsType(source, R.id.UnitpriceValue, "field 'mUnitPricename'", EditText.class);
    target.unitpriceView = Utils.findRequiredViewAsType(source, R.id.UnitpriceText, "field 'unitpriceView'", TextView.class);
    target.spinnerVatrateView = Utils.findRequiredViewAsType(source, R.id.VatRateValue, "field 'spinnerVatrateView'", Spinner.class);
    target.spinnerTaxrateView = Utils.findRequiredViewAsType(source, R.id.taxRateValue, "field 'spinnerTaxrateView'", Spinner.class);
    target.vatLayout = Utils.findRequiredViewAsType(source, R.id.vatLayout, "field 'vatLayout'", LinearLayout.class);
    target.taxLayout = Utils.findRequiredViewAsType(source, R.id.taxLayout, "field 'taxLayout'", LinearLayout.class);
    target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
    target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PricingItemEditFragment target = this.target;
    // unbind may run only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so no later unbind can reach the fragment
    // again.
    this.target = null;

    target.mItemDescriptionname = null;
    target.itemdescriptionView = null;
    target.mUnitPricename = null;
    target.unitpriceView = null;
    target.spinnerVatrateView = null;
    target.spinnerTaxrateView = null;
    target.vatLayout = null;
    target.taxLayout = null;
    target.spinnerTaxItemsValue = null;
    target.taxitemDescriptionText = null;
    target.taxprovinceLayout = null;
  }
}

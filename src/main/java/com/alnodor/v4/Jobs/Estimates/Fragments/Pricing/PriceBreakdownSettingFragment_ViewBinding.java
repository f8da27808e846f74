/*
 * Connects a PriceBreakdownSettingFragment to its inflated settings layout. The constructor
 * assigns the dialog toolbar and the five column switches from the source view. unbind clears
 * those six fields and forgets the fragment, and it can run only once per binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PriceBreakdownSettingFragment_ViewBinding implements Unbinder {
  private PriceBreakdownSettingFragment target;

  public PriceBreakdownSettingFragment_ViewBinding(PriceBreakdownSettingFragment target,
      View source) {
    this.target = target;

    // Every lookup is required, so the layout must hold all six ids. A missing or wrongly typed
    // view fails with a message naming the field.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_generic, "field 'dialogtoolbarView'", Toolbar.class);
    target.unitPriceButton = Utils.findRequiredViewAsType(source, R.id.unitpriceValue, "field 'unitPriceButton'", SwitchCompat.class);
    target.quantityButton = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'quantityButton'", SwitchCompat.class);
    target.vatrateButton = Utils.findRequiredViewAsType(source, R.id.vatrateValue, "field 'vatrateButton'", SwitchCompat.class);
    target.totalPriceButton = Utils.findRequiredViewAsType(source, R.id.totalValue, "field 'totalPriceButton'", SwitchCompat.class);
    target.grandtotalPriceButton = Utils.findRequiredViewAsType(source, R.id.grandtotalValue, "field 'grandtotalPriceButton'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    PriceBreakdownSettingFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogtoolbarView = null;
    target.unitPriceButton = null;
    target.quantityButton = null;
    target.vatrateButton = null;
    target.totalPriceButton = null;
    target.grandtotalPriceButton = null;
  }
}

/*
 * Binds the read-only breakdown dialog's widgets. The constructor finds each view in the inflated
 * root by id, casts it to the declared type and stores it in the matching fragment field, and
 * unbind() nulls those fields again. A missing id or a view of another type makes the lookup
 * throw. unbind may run only once because it clears target first and throws when target is already
 * null.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class InvoiceBreakdwonDetailsFragment_ViewBinding implements Unbinder {
  private InvoiceBreakdwonDetailsFragment target;

  public InvoiceBreakdwonDetailsFragment_ViewBinding(InvoiceBreakdwonDetailsFragment target,
      View source) {
    this.target = target;

    // mDescription holds the itemdescriptionView label here, not an editable value.
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.itemdescriptionView, "field 'mDescription'", TextView.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'quantityView'", TextView.class);
    // Uses lowercase unitpriceValue, a separate id from UnitpriceValue in the add/edit binding.
    target.unitpriceView = Utils.findRequiredViewAsType(source, R.id.unitpriceValue, "field 'unitpriceView'", TextView.class);
    target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceValue, "field 'totalpriceView'", TextView.class);
    target.vatrateView = Utils.findRequiredViewAsType(source, R.id.vatrateValue, "field 'vatrateView'", TextView.class);
    target.cisValue = Utils.findRequiredViewAsType(source, R.id.cisValue, "field 'cisValue'", TextView.class);
    target.nominalcodeView = Utils.findRequiredViewAsType(source, R.id.nominalcodeValue, "field 'nominalcodeView'", TextView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", LinearLayout.class);
    target.cisLayout = Utils.findRequiredViewAsType(source, R.id.cisLayout, "field 'cisLayout'", LinearLayout.class);
    target.taxProvinceValue = Utils.findRequiredViewAsType(source, R.id.taxProvinceValue, "field 'taxProvinceValue'", TextView.class);
    target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
    target.taxItemsValue = Utils.findRequiredViewAsType(source, R.id.taxItemsValue, "field 'taxItemsValue'", TextView.class);
    target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InvoiceBreakdwonDetailsFragment target = this.target;
    // Target is the only state that records whether this binding is still live, so a second
    // release is refused here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Must list the same fields the constructor sets, so no bound view outlives the dialog.
    target.mDescription = null;
    target.quantityView = null;
    target.unitpriceView = null;
    target.totalpriceView = null;
    target.vatrateView = null;
    target.cisValue = null;
    target.nominalcodeView = null;
    target.dialogtoolbarView = null;
    target.vatrateLayout = null;
    target.cisLayout = null;
    target.taxProvinceValue = null;
    target.totaltaxprovinceLayout = null;
    target.taxItemsValue = null;
    target.taxitemDescriptionText = null;
    target.taxprovinceLayout = null;
  }
}

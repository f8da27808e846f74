/*
 * Binds the views of a PurchaseOrderItemUpdateFragment layout to that fragment's fields and clears
 * them again. The constructor looks up each required view by id, checks its type and assigns it,
 * so it must run on the inflated view before any of these fields are read. unbind drops the
 * fragment reference and nulls every field, and it may be called only once.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class PurchaseOrderItemUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind checks it to detect a repeated call.
   */
  private PurchaseOrderItemUpdateFragment target;

  public PurchaseOrderItemUpdateFragment_ViewBinding(PurchaseOrderItemUpdateFragment target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the quoted field
    // name identifies which binding failed.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.vatView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatView'", TextView.class);
    target.shippingmethodtextView = Utils.findRequiredViewAsType(source, R.id.shippingmethodtextView, "field 'shippingmethodtextView'", TextView.class);
    target.nominalcodeView = Utils.findRequiredViewAsType(source, R.id.nominalcodeView, "field 'nominalcodeView'", TextView.class);
    target.shippingDateTextview = Utils.findRequiredViewAsType(source, R.id.shippingDateTextview, "field 'shippingDateTextview'", TextView.class);
    target.shippingdateView = Utils.findRequiredViewAsType(source, R.id.shippingdateView, "field 'shippingdateView'", TextView.class);
    // Here the field name and the id differ: shippingdateiconView is bound from
    // R.id.spinnerShippingDateIcon as an IconTextView, so renaming either one means changing this
    // line.
    target.shippingdateiconView = Utils.findRequiredViewAsType(source, R.id.spinnershippingDateIcon, "field 'shippingdateiconView'", IconTextView.class);
    target.supplierbranchSpinnerView = Utils.findRequiredViewAsType(source, R.id.supplierbranchSpinnerView, "field 'supplierbranchSpinnerView'", Spinner.class);
    target.spinnerNominalcodeView = Utils.findRequiredViewAsType(source, R.id.spinnerNominalcodeView, "field 'spinnerNominalcodeView'", Spinner.class);
    target.spinnerShippingmethodView = Utils.findRequiredViewAsType(source, R.id.spinnerShippingmethodView, "field 'spinnerShippingmethodView'", Spinner.class);
    target.spinnerVatrateView = Utils.findRequiredViewAsType(source, R.id.spinnerVatrateView, "field 'spinnerVatrateView'", Spinner.class);
    target.choosebranchLayout = Utils.findRequiredViewAsType(source, R.id.choosebranchLayout, "field 'choosebranchLayout'", LinearLayout.class);
    // The field is shippingdatelayout, but the id has a capital L, R.id.shippingdateLayout.
    target.shippingdatelayout = Utils.findRequiredViewAsType(source, R.id.shippingdateLayout, "field 'shippingdatelayout'", LinearLayout.class);
    target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", LinearLayout.class);
    // Despite its name, parent_linear is typed as a ScrollView and bound from R.id.scrollview.
    target.parent_linear = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'parent_linear'", ScrollView.class);
    // spinning_loader is bound from R.id.spinner_loading and is a ContentLoadingProgressBar, not a
    // Spinner.
    target.spinning_loader = Utils.findRequiredViewAsType(source, R.id.spinner_loading, "field 'spinning_loader'", ContentLoadingProgressBar.class);
    // The tax province spinner, its two layouts, the tax items spinner and the description text
    // are all required, so the layout must contain every one of them even when the fragment does
    // not show them.
    target.spinnerTaxProvinceView = Utils.findRequiredViewAsType(source, R.id.spinnerTaxProvinceView, "field 'spinnerTaxProvinceView'", Spinner.class);
    target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
    target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
    target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseOrderItemUpdateFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException because target was cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding counts as unbound even if
    // clearing the fields is interrupted.
    this.target = null;

    // Nulling every field releases the views, so the fragment must not touch any of them after
    // unbinding.
    target.dialogtoolbarView = null;
    target.vatView = null;
    target.shippingmethodtextView = null;
    target.nominalcodeView = null;
    target.shippingDateTextview = null;
    target.shippingdateView = null;
    target.shippingdateiconView = null;
    target.supplierbranchSpinnerView = null;
    target.spinnerNominalcodeView = null;
    target.spinnerShippingmethodView = null;
    target.spinnerVatrateView = null;
    target.choosebranchLayout = null;
    target.shippingdatelayout = null;
    target.vatrateLayout = null;
    target.parent_linear = null;
    target.spinning_loader = null;
    target.spinnerTaxProvinceView = null;
    target.totaltaxprovinceLayout = null;
    target.taxprovinceLayout = null;
    target.spinnerTaxItemsValue = null;
    target.taxitemDescriptionText = null;
  }
}

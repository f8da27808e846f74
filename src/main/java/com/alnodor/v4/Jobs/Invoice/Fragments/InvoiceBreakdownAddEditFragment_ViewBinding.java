/*
 * Binds the add/edit breakdown fragment's widgets. The constructor looks up each view in the
 * inflated root by resource id, casts it to the widget type the fragment declares, and writes it
 * into that fragment field. unbind() later sets every one of those fields back to null. Each
 * lookup throws if its id is absent from the layout or its view has another type, so the
 * constructor can only run on a root that already holds the whole breakdown layout. The target
 * field links the two steps and allows exactly one unbind per instance.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

/**
 * Implements ButterKnife's Unbinder so the owner can release every bound view with a single call
 * once the fragment's view is gone.
 */
public class InvoiceBreakdownAddEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it stays set from construction until the first unbind, and
   * null afterwards marks this binding as spent.
   */
  private InvoiceBreakdownAddEditFragment target;

  /**
   * Fields are assigned in the order listed, so if one lookup throws, the fields before it are
   * already set and the rest stay untouched.
   */
  public InvoiceBreakdownAddEditFragment_ViewBinding(InvoiceBreakdownAddEditFragment target,
      View source) {
    this.target = target;

    // The quoted text names the field and is used in the exception message when this lookup fails,
    // which tells a maintainer which view is missing.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.spinnerCategoryView = Utils.findRequiredViewAsType(source, R.id.spinnerCategoryView, "field 'spinnerCategoryView'", Spinner.class);
    target.spinnerVatrateView = Utils.findRequiredViewAsType(source, R.id.spinnerVatrateView, "field 'spinnerVatrateView'", Spinner.class);
    target.totalpricetextView = Utils.findRequiredViewAsType(source, R.id.totalpricetextView, "field 'totalpricetextView'", TextView.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", TextView.class);
    target.unitpriceView = Utils.findRequiredViewAsType(source, R.id.unitpriceView, "field 'unitpriceView'", TextView.class);
    target.pricetotalView = Utils.findRequiredViewAsType(source, R.id.pricetotalView, "field 'pricetotalView'", TextView.class);
    target.categoryView = Utils.findRequiredViewAsType(source, R.id.categoryView, "field 'categoryView'", TextView.class);
    // Field name and id differ here: vatrateView comes from R.id.vatView, so renaming either side
    // must keep this pairing.
    target.vatrateView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatrateView'", TextView.class);
    // descriptionView is the label from itemdescriptionView, while mDescription below holds the
    // editable itemdescriptionValue.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.itemdescriptionView, "field 'descriptionView'", TextView.class);
    // The id starts with a capital U (UnitpriceValue); resource ids are case-sensitive, so it is a
    // different id from any unitpriceValue.
    target.mUnitPrice = Utils.findRequiredViewAsType(source, R.id.UnitpriceValue, "field 'mUnitPrice'", EditText.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'mQuantity'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.itemdescriptionValue, "field 'mDescription'", EditText.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", LinearLayout.class);
    target.fullbreakdownLayout = Utils.findRequiredViewAsType(source, R.id.fullbreakdownLayout, "field 'fullbreakdownLayout'", LinearLayout.class);
    target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", LinearLayout.class);
    target.categorynameLayout = Utils.findRequiredViewAsType(source, R.id.categorynameLayout, "field 'categorynameLayout'", LinearLayout.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.nominalcodeView = Utils.findRequiredViewAsType(source, R.id.nominalcodeView, "field 'nominalcodeView'", TextView.class);
    target.categorynameView = Utils.findRequiredViewAsType(source, R.id.categorynameView, "field 'categorynameView'", TextView.class);
    target.spinnerNominalcodeView = Utils.findRequiredViewAsType(source, R.id.spinnerNominalcodeView, "field 'spinnerNominalcodeView'", Spinner.class);
    target.cisLayout = Utils.findRequiredViewAsType(source, R.id.cisLayout, "field 'cisLayout'", LinearLayout.class);
    target.cisView = Utils.findRequiredViewAsType(source, R.id.cisView, "field 'cisView'", TextView.class);
    target.spinnerCISView = Utils.findRequiredViewAsType(source, R.id.spinnerCISView, "field 'spinnerCISView'", Spinner.class);
    // Cast to the app's own IconTextView, so the layout element with this id must be that class or
    // a subclass of it.
    target.searchPricingItemButton = Utils.findRequiredViewAsType(source, R.id.searchpricingitemButtonView, "field 'searchPricingItemButton'", IconTextView.class);
    target.grandtotalView = Utils.findRequiredViewAsType(source, R.id.grandtotalView, "field 'grandtotalView'", TextView.class);
    target.totalcisView = Utils.findRequiredViewAsType(source, R.id.totalcisView, "field 'totalcisView'", TextView.class);
    target.totalvatView = Utils.findRequiredViewAsType(source, R.id.totalvatView, "field 'totalvatView'", TextView.class);
    // These three totals rows are cast to RelativeLayout, unlike the other layouts here; changing
    // their element type in the layout makes this cast fail.
    target.totalcisLayout = Utils.findRequiredViewAsType(source, R.id.totalcisLayout, "field 'totalcisLayout'", RelativeLayout.class);
    target.totalvatrateLayout = Utils.findRequiredViewAsType(source, R.id.totalvatrateLayout, "field 'totalvatrateLayout'", RelativeLayout.class);
    target.totalpriceLayout = Utils.findRequiredViewAsType(source, R.id.totalpriceLayout, "field 'totalpriceLayout'", RelativeLayout.class);
    target.subtotalpriceView = Utils.findRequiredViewAsType(source, R.id.subtotalpriceView, "field 'subtotalpriceView'", TextView.class);
    target.ciscalculationLayout = Utils.findRequiredViewAsType(source, R.id.ciscalculationLayout, "field 'ciscalculationLayout'", LinearLayout.class);
    target.spinnerTaxProvinceView = Utils.findRequiredViewAsType(source, R.id.spinnerTaxProvinceView, "field 'spinnerTaxProvinceView'", Spinner.class);
    target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
    target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
    target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
    target.taxprovinceView = Utils.findRequiredViewAsType(source, R.id.taxprovinceView, "field 'taxprovinceView'", TextView.class);
    target.totalvat_label = Utils.findRequiredViewAsType(source, R.id.totalvat_label, "field 'totalvat_label'", TextView.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
  }

  /**
   * Clears the references taken in the constructor so the fragment no longer holds on to a
   * destroyed view hierarchy.
   */
  @Override
  public void unbind() {
    InvoiceBreakdownAddEditFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so this binding drops its own reference while the
    // clearing below works on the local copy.
    this.target = null;

    // Each field set in the constructor is nulled here; a newly bound field needs a matching line
    // in both places, or the fragment keeps a stale view.
    target.dialogtoolbarView = null;
    target.spinnerCategoryView = null;
    target.spinnerVatrateView = null;
    target.totalpricetextView = null;
    target.quantityView = null;
    target.unitpriceView = null;
    target.pricetotalView = null;
    target.categoryView = null;
    target.vatrateView = null;
    target.descriptionView = null;
    target.mUnitPrice = null;
    target.mQuantity = null;
    target.mDescription = null;
    target.categoryLayout = null;
    target.fullbreakdownLayout = null;
    target.vatrateLayout = null;
    target.categorynameLayout = null;
    target.quantityLayout = null;
    target.nominalcodeView = null;
    target.categorynameView = null;
    target.spinnerNominalcodeView = null;
    target.cisLayout = null;
    target.cisView = null;
    target.spinnerCISView = null;
    target.searchPricingItemButton = null;
    target.grandtotalView = null;
    target.totalcisView = null;
    target.totalvatView = null;
    target.totalcisLayout = null;
    target.totalvatrateLayout = null;
    target.totalpriceLayout = null;
    target.subtotalpriceView = null;
    target.ciscalculationLayout = null;
    target.spinnerTaxProvinceView = null;
    target.totaltaxprovinceLayout = null;
    target.spinnerTaxItemsValue = null;
    target.taxitemDescriptionText = null;
    target.taxprovinceView = null;
    target.totalvat_label = null;
    target.taxprovinceLayout = null;
  }
}

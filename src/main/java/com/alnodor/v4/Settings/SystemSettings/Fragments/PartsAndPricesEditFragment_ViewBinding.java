/*
 * Connects the edit fragment's fields to the views in its layout and clears them again. The
 * constructor looks up 31 views by id, covering spinners, text inputs, labels, layouts and a
 * scroll view, and casts each to its field's type. unbind nulls the same 31 fields in the same
 * order. The edit fragment itself is not in this document, so only the field names and types used
 * here are known.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PartsAndPricesEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; set to null on unbind so that a second call can be detected.
   */
  private PartsAndPricesEditFragment target;

  /**
   * source is the edit layout's root. Any missing id or type mismatch fails with an exception
   * naming the field, so the layout must contain every id listed here.
   */
  public PartsAndPricesEditFragment_ViewBinding(PartsAndPricesEditFragment target, View source) {
    this.target = target;

    // The spinners for industry, category, subcategory, type, make, VAT and model are bound first.
    target.spinnerindustryView = Utils.findRequiredViewAsType(source, R.id.industrySpinner, "field 'spinnerindustryView'", Spinner.class);
    target.spinnercategoryView = Utils.findRequiredViewAsType(source, R.id.categorySpinner, "field 'spinnercategoryView'", Spinner.class);
    target.spinnersubcategoryView = Utils.findRequiredViewAsType(source, R.id.subCategorySpinner, "field 'spinnersubcategoryView'", Spinner.class);
    target.spinnertypeView = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'spinnertypeView'", Spinner.class);
    target.spinnermakeView = Utils.findRequiredViewAsType(source, R.id.makeSpinner, "field 'spinnermakeView'", Spinner.class);
    target.spinnervatView = Utils.findRequiredViewAsType(source, R.id.VATSpinner, "field 'spinnervatView'", Spinner.class);
    target.spinnermodelView = Utils.findRequiredViewAsType(source, R.id.modelSpinner, "field 'spinnermodelView'", Spinner.class);
    // The text inputs for manufacturer number, install time, price and markup follow.
    target.mManufacture = Utils.findRequiredViewAsType(source, R.id.manufatureET, "field 'mManufacture'", EditText.class);
    target.mInstalltime = Utils.findRequiredViewAsType(source, R.id.installTimeET, "field 'mInstalltime'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.priceET, "field 'mPrice'", EditText.class);
    target.mMarkup = Utils.findRequiredViewAsType(source, R.id.markUpET, "field 'mMarkup'", EditText.class);
    // The appliance group, appliance type and fuel type spinners are bound by their "Value" ids,
    // while the matching TextView fields use separate ids.
    target.spinnerappliancegroupView = Utils.findRequiredViewAsType(source, R.id.applianceGroupValue, "field 'spinnerappliancegroupView'", Spinner.class);
    target.spinnerappliancetypeView = Utils.findRequiredViewAsType(source, R.id.applianceTypeValue, "field 'spinnerappliancetypeView'", Spinner.class);
    target.spinnerfueltypeView = Utils.findRequiredViewAsType(source, R.id.fuelTypeValue, "field 'spinnerfueltypeView'", Spinner.class);
    target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.appliancetypeView, "field 'appliancetypeView'", TextView.class);
    target.fueltypeView = Utils.findRequiredViewAsType(source, R.id.fueltypeView, "field 'fueltypeView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
    target.makeView = Utils.findRequiredViewAsType(source, R.id.makeText, "field 'makeView'", TextView.class);
    target.modelView = Utils.findRequiredViewAsType(source, R.id.modelText, "field 'modelView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeText, "field 'typeView'", TextView.class);
    // The part description input is stored in mPartsandprices, while descriptionView holds a
    // TextView with id descriptionText.
    target.mPartsandprices = Utils.findRequiredViewAsType(source, R.id.partsandPriceDescET, "field 'mPartsandprices'", EditText.class);
    target.applianceLayout = Utils.findRequiredViewAsType(source, R.id.applianceLayout, "field 'applianceLayout'", LinearLayout.class);
    target.vatLayout = Utils.findRequiredViewAsType(source, R.id.vatLayout, "field 'vatLayout'", LinearLayout.class);
    // Tax rate and tax item spinners, with the layouts and description text that belong to them.
    target.spinnerTaxrateView = Utils.findRequiredViewAsType(source, R.id.taxratevalue, "field 'spinnerTaxrateView'", Spinner.class);
    target.taxLayout = Utils.findRequiredViewAsType(source, R.id.taxLayout, "field 'taxLayout'", LinearLayout.class);
    target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
    target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
    // The error icon is bound as a TextView rather than an image view.
    target.errorIconView = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIconView'", TextView.class);
    // Written with the fully qualified R, which is the same class as the imported one.
    target.scrollView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PartsAndPricesEditFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; keep the two lists in step when a view is
    // added or removed.
    target.spinnerindustryView = null;
    target.spinnercategoryView = null;
    target.spinnersubcategoryView = null;
    target.spinnertypeView = null;
    target.spinnermakeView = null;
    target.spinnervatView = null;
    target.spinnermodelView = null;
    target.mManufacture = null;
    target.mInstalltime = null;
    target.mPrice = null;
    target.mMarkup = null;
    target.spinnerappliancegroupView = null;
    target.spinnerappliancetypeView = null;
    target.spinnerfueltypeView = null;
    target.appliancetypeView = null;
    target.fueltypeView = null;
    target.descriptionView = null;
    target.makeView = null;
    target.modelView = null;
    target.typeView = null;
    target.mPartsandprices = null;
    target.applianceLayout = null;
    target.vatLayout = null;
    target.spinnerTaxrateView = null;
    target.taxLayout = null;
    target.spinnerTaxItemsValue = null;
    target.taxitemDescriptionText = null;
    target.errorView = null;
    target.errorIconView = null;
    target.scrollView = null;
    target.taxprovinceLayout = null;
  }
}

/*
 * Connects the detail fragment's annotated fields to the views in its inflated layout, and clears
 * them again. The constructor looks up each view by id and casts it to the field's type; unbind
 * nulls every field that the constructor set. Both lists cover the same 24 fields, so a field
 * added to one must be added to the other.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PartsAndPricesDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind to mark the bindings as cleared.
   */
  private PartsAndPricesDetailsFragment target;

  /**
   * source is the root view inflated by the fragment. Each lookup fails with an exception naming
   * the field when the id is missing from the layout or the view has another type.
   */
  public PartsAndPricesDetailsFragment_ViewBinding(PartsAndPricesDetailsFragment target,
      View source) {
    this.target = target;

    target.industryView = Utils.findRequiredViewAsType(source, R.id.industryValue, "field 'industryView'", TextView.class);
    target.subCategoryView = Utils.findRequiredViewAsType(source, R.id.subCategoryValue, "field 'subCategoryView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeValue, "field 'typeView'", TextView.class);
    target.makeView = Utils.findRequiredViewAsType(source, R.id.makeValue, "field 'makeView'", TextView.class);
    target.modelView = Utils.findRequiredViewAsType(source, R.id.modelValue, "field 'modelView'", TextView.class);
    target.manufatureView = Utils.findRequiredViewAsType(source, R.id.manufatureValue, "field 'manufatureView'", TextView.class);
    target.installtimeView = Utils.findRequiredViewAsType(source, R.id.installTimeValue, "field 'installtimeView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.priceValue, "field 'priceView'", TextView.class);
    target.markUpView = Utils.findRequiredViewAsType(source, R.id.markUpValue, "field 'markUpView'", TextView.class);
    target.vatView = Utils.findRequiredViewAsType(source, R.id.VATValue, "field 'vatView'", TextView.class);
    target.industryText = Utils.findRequiredViewAsType(source, R.id.industryText, "field 'industryText'", TextView.class);
    target.appliancegroupView = Utils.findRequiredViewAsType(source, R.id.appGroupValue, "field 'appliancegroupView'", TextView.class);
    target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.appTypeValue, "field 'appliancetypeView'", TextView.class);
    target.fueltypeView = Utils.findRequiredViewAsType(source, R.id.fuelTypesValue, "field 'fueltypeView'", TextView.class);
    target.applianceLayout = Utils.findRequiredViewAsType(source, R.id.applianceLayout, "field 'applianceLayout'", LinearLayout.class);
    target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
    target.markupLayout = Utils.findRequiredViewAsType(source, R.id.markupLayout, "field 'markupLayout'", LinearLayout.class);
    target.vatLayout = Utils.findRequiredViewAsType(source, R.id.vatLayout, "field 'vatLayout'", LinearLayout.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
    // The scroll view with id scrollview is stored in parent_linear, and the fragment toggles that
    // field while loading.
    target.parent_linear = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'parent_linear'", ScrollView.class);
    target.spinning_loader = Utils.findRequiredViewAsType(source, R.id.spinner_loading, "field 'spinning_loader'", ContentLoadingProgressBar.class);
    target.vatLabel = Utils.findRequiredViewAsType(source, R.id.vatLabel, "field 'vatLabel'", TextView.class);
    target.taxprovinceValue = Utils.findRequiredViewAsType(source, R.id.taxprovinceValue, "field 'taxprovinceValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PartsAndPricesDetailsFragment target = this.target;
    // A second unbind call throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view lets the fragment drop its references to the old view tree.
    target.industryView = null;
    target.subCategoryView = null;
    target.descriptionView = null;
    target.typeView = null;
    target.makeView = null;
    target.modelView = null;
    target.manufatureView = null;
    target.installtimeView = null;
    target.priceView = null;
    target.markUpView = null;
    target.vatView = null;
    target.industryText = null;
    target.appliancegroupView = null;
    target.appliancetypeView = null;
    target.fueltypeView = null;
    target.applianceLayout = null;
    target.deletemodelView = null;
    target.markupLayout = null;
    target.vatLayout = null;
    target.taxprovinceLayout = null;
    target.parent_linear = null;
    target.spinning_loader = null;
    target.vatLabel = null;
    target.taxprovinceValue = null;
  }
}

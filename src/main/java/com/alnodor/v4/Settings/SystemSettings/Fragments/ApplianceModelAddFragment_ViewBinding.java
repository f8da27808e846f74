/*
 * Connects the add fragment's view fields to the views inside the given root view, looked up by
 * ID, and clears those fields again on unbind. The constructor fills each field with
 * Utils.findRequiredViewAsType, which throws if the ID is not found or the view has another type;
 * the quoted field name is used only in that error message. The instance keeps the fragment in
 * target until unbind, so unbind can run once per binding and a second call throws.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceModelAddFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is set to null by unbind, and that null is what marks the
   * bindings as cleared.
   */
  private ApplianceModelAddFragment target;

  public ApplianceModelAddFragment_ViewBinding(ApplianceModelAddFragment target, View source) {
    this.target = target;

    target.mApplianceModelValue = Utils.findRequiredViewAsType(source, R.id.applianceModelValue, "field 'mApplianceModelValue'", EditText.class);
    target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.appliancetypeView, "field 'appliancetypeView'", TextView.class);
    target.appliancemakeView = Utils.findRequiredViewAsType(source, R.id.applinaceMakeText, "field 'appliancemakeView'", TextView.class);
    target.fueltypeView = Utils.findRequiredViewAsType(source, R.id.fueltypeView, "field 'fueltypeView'", TextView.class);
    target.appliancegroupView = Utils.findRequiredViewAsType(source, R.id.applinaceGroupText, "field 'appliancegroupView'", TextView.class);
    target.appliancemodelView = Utils.findRequiredViewAsType(source, R.id.applinaceModelText, "field 'appliancemodelView'", TextView.class);
    target.spinnerappliancegroupView = Utils.findRequiredViewAsType(source, R.id.applianceGroupValue, "field 'spinnerappliancegroupView'", Spinner.class);
    target.spinnerappliancetypeView = Utils.findRequiredViewAsType(source, R.id.applianceTypeValue, "field 'spinnerappliancetypeView'", Spinner.class);
    target.spinnerappliancemakeView = Utils.findRequiredViewAsType(source, R.id.applianceMakeValue, "field 'spinnerappliancemakeView'", Spinner.class);
    target.spinnerfueltypeView = Utils.findRequiredViewAsType(source, R.id.fuelTypeValue, "field 'spinnerfueltypeView'", Spinner.class);
    // The fully qualified R here is the same class as the imported R, so this lookup works like
    // the others.
    target.scrollView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
    target.errorIconView = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIconView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplianceModelAddFragment target = this.target;
    // Guards against a second unbind, since target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the guard instead of
    // running the clearing twice.
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy, so it
    // is not kept alive after the views are gone.
    target.mApplianceModelValue = null;
    target.appliancetypeView = null;
    target.appliancemakeView = null;
    target.fueltypeView = null;
    target.appliancegroupView = null;
    target.appliancemodelView = null;
    target.spinnerappliancegroupView = null;
    target.spinnerappliancetypeView = null;
    target.spinnerappliancemakeView = null;
    target.spinnerfueltypeView = null;
    target.scrollView = null;
    target.errorView = null;
    target.errorIconView = null;
  }
}

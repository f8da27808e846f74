/*
 * Connects the details fragment's eight view fields to views found by ID in the given root view,
 * and sets them back to null on unbind. Each lookup uses Utils.findRequiredViewAsType, which
 * throws naming the field if the ID is absent or the view is not of the expected class. unbind
 * works once per binding; target is cleared first, so a repeat call throws IllegalStateException.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceModelDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; it is null after unbind, and unbind checks for that.
   */
  private ApplianceModelDetailsFragment target;

  public ApplianceModelDetailsFragment_ViewBinding(ApplianceModelDetailsFragment target,
      View source) {
    this.target = target;

    target.appliancegroupView = Utils.findRequiredViewAsType(source, R.id.appGroupValue, "field 'appliancegroupView'", TextView.class);
    target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.appTypeValue, "field 'appliancetypeView'", TextView.class);
    target.fureltypesView = Utils.findRequiredViewAsType(source, R.id.fuelTypesValue, "field 'fureltypesView'", TextView.class);
    target.appliancemakeView = Utils.findRequiredViewAsType(source, R.id.appMakesValue, "field 'appliancemakeView'", TextView.class);
    target.appliancegroupText = Utils.findRequiredViewAsType(source, R.id.appliance_group, "field 'appliancegroupText'", TextView.class);
    target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
    target.appliancemodelView = Utils.findRequiredViewAsType(source, R.id.appModelValue, "field 'appliancemodelView'", TextView.class);
    // The card view field is bound here even though the details fragment does not read it.
    target.appliancemodelCardView = Utils.findRequiredViewAsType(source, R.id.applianceModelCardView, "field 'appliancemodelCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplianceModelDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind stops at the guard above.
    this.target = null;

    // Releasing the views lets the old layout be collected while the fragment instance, which is
    // retained, lives on.
    target.appliancegroupView = null;
    target.appliancetypeView = null;
    target.fureltypesView = null;
    target.appliancemakeView = null;
    target.appliancegroupText = null;
    target.deletemodelView = null;
    target.appliancemodelView = null;
    target.appliancemodelCardView = null;
  }
}

/*
 * Connects the ten answer TextViews of the cold water storage details dialog to an inflated
 * layout, and clears them again. The constructor finds each view by resource id, checks that it is
 * a TextView and stores it in the matching field. unbind sets every field and the stored target to
 * null, and throws if it is called a second time.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ColdWaterStorageDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind. A null value here marks the binding as already cleared.
   */
  private ColdWaterStorageDetailsFragment target;

  @UiThread
  public ColdWaterStorageDetailsFragment_ViewBinding(
      ColdWaterStorageDetailsFragment target, View source) {
    this.target = target;

    // If a view is missing, or its type differs from TextView, this lookup throws and names the
    // field in the message.
    target.tankpipeworkfreerustView = Utils.findRequiredViewAsType(source, R.id.tankpipeworkfreerust, "field 'tankpipeworkfreerustView'", TextView.class);
    target.tankmadeapprovedView = Utils.findRequiredViewAsType(source, R.id.tankmadeapproved, "field 'tankmadeapprovedView'", TextView.class);
    target.tightfittingtankcoverView = Utils.findRequiredViewAsType(source, R.id.tightfittingtankcover, "field 'tightfittingtankcoverView'", TextView.class);
    target.tankpipeworkadequatelyView = Utils.findRequiredViewAsType(source, R.id.tankpipeworkadequately, "field 'tankpipeworkadequatelyView'", TextView.class);
    target.tankcleanView = Utils.findRequiredViewAsType(source, R.id.tankclean, "field 'tankcleanView'", TextView.class);
    target.tankfreedebrisView = Utils.findRequiredViewAsType(source, R.id.tankfreedebris, "field 'tankfreedebrisView'", TextView.class);
    target.inspectscreenView = Utils.findRequiredViewAsType(source, R.id.inspectscreen, "field 'inspectscreenView'", TextView.class);
    target.ventpopdischargesView = Utils.findRequiredViewAsType(source, R.id.ventpopdischarges, "field 'ventpopdischargesView'", TextView.class);
    // This field has no View suffix, unlike the others, and the name must match the fragment's
    // field exactly.
    target.goodwatermovement = Utils.findRequiredViewAsType(source, R.id.goodwatermovement, "field 'goodwatermovement'", TextView.class);
    target.tankrightsizeView = Utils.findRequiredViewAsType(source, R.id.tankrightsize, "field 'tankrightsizeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColdWaterStorageDetailsFragment target = this.target;
    // A second unbind fails here, so callers must call it only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind throws.
    this.target = null;

    // Clearing the fields lets the fragment release its views once its own view is destroyed.
    target.tankpipeworkfreerustView = null;
    target.tankmadeapprovedView = null;
    target.tightfittingtankcoverView = null;
    target.tankpipeworkadequatelyView = null;
    target.tankcleanView = null;
    target.tankfreedebrisView = null;
    target.inspectscreenView = null;
    target.ventpopdischargesView = null;
    target.goodwatermovement = null;
    target.tankrightsizeView = null;
  }
}

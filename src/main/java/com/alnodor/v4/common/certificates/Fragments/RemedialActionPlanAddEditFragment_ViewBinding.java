/*
 * Binds the five EditText fields of RemedialActionPlanAddEditFragment by id from the inflated
 * view, throwing if any view is missing or not an EditText, and unbind sets them back to null.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class RemedialActionPlanAddEditFragment_ViewBinding implements Unbinder {
  private RemedialActionPlanAddEditFragment target;

  public RemedialActionPlanAddEditFragment_ViewBinding(RemedialActionPlanAddEditFragment target,
      View source) {
    this.target = target;

    target.mComponent = Utils.findRequiredViewAsType(source, R.id.component, "field 'mComponent'", EditText.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", EditText.class);
    target.mRisk = Utils.findRequiredViewAsType(source, R.id.risk, "field 'mRisk'", EditText.class);
    target.mRecommendedaction = Utils.findRequiredViewAsType(source, R.id.recommendedaction, "field 'mRecommendedaction'", EditText.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", EditText.class);
  }

  @Override
  public void unbind() {
    RemedialActionPlanAddEditFragment target = this.target;
    // Target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mComponent = null;
    target.mLocation = null;
    target.mRisk = null;
    target.mRecommendedaction = null;
    target.mRating = null;
  }
}

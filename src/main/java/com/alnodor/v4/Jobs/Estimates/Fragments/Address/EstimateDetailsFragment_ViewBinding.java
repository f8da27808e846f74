/*
 * Connects the fragment's view fields to the views with matching ids in an inflated layout, and
 * clears them again on unbind. Each lookup is required, so a missing view or a view of the wrong
 * type fails at bind time and names the field in its message.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Address;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Holds the fragment until unbind, which then makes the binding unusable.
 */
public class EstimateDetailsFragment_ViewBinding implements Unbinder {
  private EstimateDetailsFragment target;

  /**
   * Each findRequiredViewAsType looks up a view by id under source and casts it to the given
   * class, failing with the quoted field description when it cannot.
   */
  public EstimateDetailsFragment_ViewBinding(EstimateDetailsFragment target, View source) {
    this.target = target;

    target.estimatedescriptionView = Utils.findRequiredViewAsType(source, R.id.estimatedescriptionView, "field 'estimatedescriptionView'", TextView.class);
    target.estimatecontactnameView = Utils.findRequiredViewAsType(source, R.id.estimatecontactnameView, "field 'estimatecontactnameView'", TextView.class);
    target.estimatenumberview = Utils.findRequiredViewAsType(source, R.id.estimatenumberview, "field 'estimatenumberview'", TextView.class);
    target.estimateaddressValue = Utils.findRequiredViewAsType(source, R.id.estimateaddressValue, "field 'estimateaddressValue'", TextView.class);
    target.engineernotesValue = Utils.findRequiredViewAsType(source, R.id.engineernotesValue, "field 'engineernotesValue'", TextView.class);
    target.noteslayout = Utils.findRequiredViewAsType(source, R.id.noteslayout, "field 'noteslayout'", LinearLayout.class);
    target.referenceValue = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'referenceValue'", TextView.class);
    target.fromestimatejobView = Utils.findRequiredViewAsType(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
    target.jobView = Utils.findRequiredViewAsType(source, R.id.viewjoblink, "field 'jobView'", TextView.class);
    target.referenceLayout = Utils.findRequiredViewAsType(source, R.id.referenceLayout, "field 'referenceLayout'", LinearLayout.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
    target.estimateeditIconView = Utils.findRequiredViewAsType(source, R.id.estimateeditIcon, "field 'estimateeditIconView'", IconTextView.class);
  }

  /**
   * Nulls every bound field so the fragment no longer refers to views that have been destroyed.
   */
  @Override
  public void unbind() {
    EstimateDetailsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.estimatedescriptionView = null;
    target.estimatecontactnameView = null;
    target.estimatenumberview = null;
    target.estimateaddressValue = null;
    target.engineernotesValue = null;
    target.noteslayout = null;
    target.referenceValue = null;
    target.fromestimatejobView = null;
    target.jobView = null;
    target.referenceLayout = null;
    target.progress_wheel = null;
    target.progress_linear = null;
    target.scrollView = null;
    target.estimateeditIconView = null;
  }
}

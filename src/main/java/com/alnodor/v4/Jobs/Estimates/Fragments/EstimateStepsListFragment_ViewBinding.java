/*
 * Binds the single divider view of an EstimateStepsListFragment by id and nulls it on unbind,
 * which throws if repeated.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EstimateStepsListFragment_ViewBinding implements Unbinder {
  private EstimateStepsListFragment target;

  public EstimateStepsListFragment_ViewBinding(EstimateStepsListFragment target, View source) {
    this.target = target;

    // findRequiredView returns a plain View with no cast, so any view class at id divider is
    // accepted; only a missing id throws.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EstimateStepsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
  }
}

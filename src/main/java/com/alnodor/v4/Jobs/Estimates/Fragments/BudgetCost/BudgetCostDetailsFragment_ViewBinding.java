/*
 * Connects three views of a BudgetCostDetailsFragment layout to its fields: the toolbar, the
 * category container, and descriptionView, which is read from R.id.descriptionValue. Each lookup
 * throws if its view is missing or has a different type. unbind sets the three fields to null.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class BudgetCostDetailsFragment_ViewBinding implements Unbinder {
  private BudgetCostDetailsFragment target;

  public BudgetCostDetailsFragment_ViewBinding(BudgetCostDetailsFragment target, View source) {
    this.target = target;

    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.parentitemCategoryLayout = Utils.findRequiredViewAsType(source, R.id.parentitemCategoryLayout, "field 'parentitemCategoryLayout'", LinearLayout.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'descriptionView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BudgetCostDetailsFragment target = this.target;
    // Calling unbind a second time throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogtoolbarView = null;
    target.parentitemCategoryLayout = null;
    target.descriptionView = null;
  }
}

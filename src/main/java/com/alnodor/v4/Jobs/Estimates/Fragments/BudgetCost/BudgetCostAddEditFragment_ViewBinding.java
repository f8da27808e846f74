/*
 * Connects the views in a BudgetCostAddEditFragment layout to the fragment's fields and later
 * clears them again. The constructor finds each of the seven views by id inside the given root
 * view and casts it to the type of its field. unbind then sets the same seven fields to null and
 * can be called once for each binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class BudgetCostAddEditFragment_ViewBinding implements Unbinder {
  private BudgetCostAddEditFragment target;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing or the view has a different type, so
   * the layout passed as source must contain all seven ids with matching view classes.
   */
  public BudgetCostAddEditFragment_ViewBinding(BudgetCostAddEditFragment target, View source) {
    this.target = target;

    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.mDescriptionValue = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'mDescriptionValue'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
    target.parentitemCategoryLayout = Utils.findRequiredViewAsType(source, R.id.parentitemCategoryLayout, "field 'parentitemCategoryLayout'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BudgetCostAddEditFragment target = this.target;
    // A second call finds target already null and throws, so each binding has to be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, and the local copy is then used to null each field.
    this.target = null;

    target.dialogtoolbarView = null;
    target.mDescriptionValue = null;
    target.descriptionView = null;
    target.parentitemCategoryLayout = null;
    target.scrollview = null;
    target.progress_wheel = null;
    target.progress_linear = null;
  }
}

/*
 * Connects BudgetCostListFragment's view fields to the views of an inflated layout by id, and
 * clears them again. The constructor looks up each id under source and assigns the matching field,
 * failing when a view is absent or of the wrong type. unbind nulls the same fields and can run
 * only once per binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class BudgetCostListFragment_ViewBinding implements Unbinder {
  private BudgetCostListFragment target;

  /**
   * Must run after the layout is inflated, since every lookup is required and onViewCreated uses
   * these fields.
   */
  public BudgetCostListFragment_ViewBinding(BudgetCostListFragment target, View source) {
    this.target = target;

    target.budgetcostListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'budgetcostListView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceView, "field 'totalpriceView'", TextView.class);
    target.totalcostView = Utils.findRequiredViewAsType(source, R.id.totalcostView, "field 'totalcostView'", TextView.class);
    target.profitmarginView = Utils.findRequiredViewAsType(source, R.id.profitmarginView, "field 'profitmarginView'", TextView.class);
    target.addcostButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addcostButton'", FloatingActionButton.class);
    // dividerView is used only as a plain View, so no type check is made.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BudgetCostListFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.budgetcostListView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.totalpriceView = null;
    target.totalcostView = null;
    target.profitmarginView = null;
    target.addcostButton = null;
    target.dividerView = null;
    target.dialogtoolbarView = null;
  }
}

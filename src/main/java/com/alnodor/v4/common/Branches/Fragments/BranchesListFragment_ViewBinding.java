/*
 * Binds the fragment's annotated view fields to views in an inflated layout and clears them again.
 * The constructor looks up each id in source and assigns it, failing if a view is absent or of the
 * wrong type. unbind nulls the same fields, and it can run only once per binding.
 */
package com.alnodor.v4.common.Branches.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class BranchesListFragment_ViewBinding implements Unbinder {
  private BranchesListFragment target;

  public BranchesListFragment_ViewBinding(BranchesListFragment target, View source) {
    this.target = target;

    // Each lookup passes the field's name for its error message, so an id missing from either
    // fragment layout is reported at bind time.
    target.listItemsView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listItemsView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.addBranchButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addBranchButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BranchesListFragment target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listItemsView = null;
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progresswheel = null;
    target.dividerView = null;
    target.addBranchButton = null;
  }
}

/*
 * Looks up eight views of a job parts list screen, including its RecyclerView, swipe refresh
 * layout and floating action menu, and stores them in fields of a JobPartsListFragment; unbind
 * nulls them all again. All lookups happen once in the constructor against the inflated root, and
 * a second unbind throws.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class JobPartsListFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks bindings already released.
   */
  private JobPartsListFragment target;

  public JobPartsListFragment_ViewBinding(JobPartsListFragment target, View source) {
    this.target = target;

    // The divider is kept as a plain View, so no class check is made for it; every other lookup
    // also checks the view class.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.jobpartlistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'jobpartlistView'", RecyclerView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The id add must resolve to a FloatingActionButton and multiple_actions to a
    // FloatingActionsMenu; a layout with other classes at these ids fails here with an exception
    // naming the field.
    target.addjobpartButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addjobpartButton'", FloatingActionButton.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.multiple_options = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'multiple_options'", FloatingActionsMenu.class);
  }

  @Override
  public void unbind() {
    JobPartsListFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise pass silently on a fragment that was
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so none keeps a reference to the released
    // views.
    target.dividerView = null;
    target.jobpartlistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.addjobpartButton = null;
    target.mSwipeRefreshLayout = null;
    target.multiple_options = null;
  }
}

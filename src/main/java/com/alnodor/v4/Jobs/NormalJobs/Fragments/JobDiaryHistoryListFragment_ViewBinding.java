/*
 * Binds the fragment's annotated view fields to the views of its inflated layout, in the
 * ButterKnife style. The constructor looks up each field's view by id and casts it to the field's
 * type, and unbind clears every field again.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class JobDiaryHistoryListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null on unbind so that a second unbind can be detected.
   */
  private JobDiaryHistoryListFragment target;

  /**
   * ButterKnife's findRequired helpers throw IllegalStateException when a view is missing from the
   * layout or has the wrong type, so binding fails early.
   */
  public JobDiaryHistoryListFragment_ViewBinding(JobDiaryHistoryListFragment target, View source) {
    this.target = target;

    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.jobhistoryListview = Utils.findRequiredViewAsType(source, R.id.jobhistorylistview, "field 'jobhistoryListview'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    target.addnewjobdiaryevent = Utils.findRequiredViewAsType(source, R.id.addnewjobdiaryevent, "field 'addnewjobdiaryevent'", FloatingActionButton.class);
    target.addnewestimatediaryevent = Utils.findRequiredViewAsType(source, R.id.addnewestimatediaryevent, "field 'addnewestimatediaryevent'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    JobDiaryHistoryListFragment target = this.target;
    // A second unbind fails instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
    target.jobhistoryListview = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.floatingActionsMenu = null;
    target.addnewjobdiaryevent = null;
    target.addnewestimatediaryevent = null;
  }
}

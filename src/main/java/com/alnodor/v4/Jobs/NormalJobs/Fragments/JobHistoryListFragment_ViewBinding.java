/*
 * Binds the history fragment's view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class JobHistoryListFragment_ViewBinding implements Unbinder {
  private JobHistoryListFragment target;

  /**
   * Each lookup uses findRequiredView or findRequiredViewAsType, which throw when the id is
   * missing, naming the field in the message, and the typed variants also check the view's class.
   */
  public JobHistoryListFragment_ViewBinding(JobHistoryListFragment target, View source) {
    this.target = target;

    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.jobhistoryListview = Utils.findRequiredViewAsType(source, R.id.jobhistorylistview, "field 'jobhistoryListview'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessagetext, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'addButton'", FloatingActionsMenu.class);
  }

  @Override
  public void unbind() {
    JobHistoryListFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.dividerView = null;
    target.jobhistoryListview = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.addButton = null;
  }
}

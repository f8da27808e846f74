/*
 * Assigns six view fields of OngoingWorkListFragment from its inflated layout on construction and
 * sets them back to null on unbind, with the same required-lookup and single-unbind rules as the
 * invoice schedule binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

public class OngoingWorkListFragment_ViewBinding implements Unbinder {
  private OngoingWorkListFragment target;

  public OngoingWorkListFragment_ViewBinding(OngoingWorkListFragment target, View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage_textview, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    // Looked up without a type check, because this field holds a plain View.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    OngoingWorkListFragment target = this.target;
    // Rejects a second unbind, since the first one left no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progress_wheel = null;
    target.floatingActionsMenu = null;
    target.dividerView = null;
  }
}

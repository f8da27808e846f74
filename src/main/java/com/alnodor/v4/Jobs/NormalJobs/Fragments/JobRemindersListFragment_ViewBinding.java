/*
 * Fills the fragment's view fields from an inflated layout by resource id, and clears them again
 * on unbind. The constructor needs the layout to exist, because each required lookup fails for an
 * id that is absent or a view of another type. Unbind works once; afterwards the fragment's view
 * fields are null.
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
import com.pnikosis.materialishprogress.ProgressWheel;

public class JobRemindersListFragment_ViewBinding implements Unbinder {
  private JobRemindersListFragment target;

  public JobRemindersListFragment_ViewBinding(JobRemindersListFragment target, View source) {
    this.target = target;

    // Each lookup passes the field's description, so a missing or mistyped view fails with a
    // message naming that field. The divider is taken as a plain View.
    target.remindersListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'remindersListView'", ListView.class);
    target.addReminderButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addReminderButton'", FloatingActionButton.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progresswheel'", ProgressWheel.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    JobRemindersListFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remindersListView = null;
    target.addReminderButton = null;
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progresswheel = null;
    target.dividerView = null;
  }
}

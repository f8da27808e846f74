/*
 * Connects the office-task list fragment's views to its fields. These are an error text, a
 * progress container and wheel, a results icon, two list views for open and completed tasks, and
 * an add button. The constructor looks up and casts each view by id. `unbind` nulls the same seven
 * fields and clears the target, so a second `unbind` throws.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class OfficeTaskListFragment_ViewBinding implements Unbinder {
  private OfficeTaskListFragment target;

  @UiThread
  public OfficeTaskListFragment_ViewBinding(OfficeTaskListFragment target, View source) {
    this.target = target;

    // Every lookup requires the view to exist with the named type. One missing id stops the
    // binding, and its quoted field name appears in the error.
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    // The open-task list is bound through the shared id `generic_listview`, while completed tasks
    // use their own id `completed_task_listview`.
    target.officetasklistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'officetasklistView'", ListView.class);
    target.completedtasklistview = Utils.findRequiredViewAsType(source, R.id.completed_task_listview, "field 'completedtasklistview'", ListView.class);
    // The add button is a floating action button from the getbase library, and the cast is checked
    // against that class.
    target.addOfficeTaskButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addOfficeTaskButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeTaskListFragment target = this.target;
    // The target is nulled right after this check, so only the first `unbind` call clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progress_wheel = null;
    target.officetasklistView = null;
    target.completedtasklistview = null;
    target.addOfficeTaskButton = null;
  }
}

/*
 * Binds the fragment's six annotated view fields by finding each id in the given root view. A
 * missing view or wrong type fails at once with the field's name in the message. unbind nulls
 * every field and may run only once per binding object.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class JobDiaryEventListFragment_ViewBinding implements Unbinder {
  private JobDiaryEventListFragment target;

  public JobDiaryEventListFragment_ViewBinding(JobDiaryEventListFragment target, View source) {
    this.target = target;

    target.diaryeventlistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'diaryeventlistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // Looked up without a type cast because the field is a plain View.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    JobDiaryEventListFragment target = this.target;
    // A second unbind call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call is caught by the check above.
    this.target = null;

    target.diaryeventlistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.dividerView = null;
    target.dialogtoolbarView = null;
  }
}

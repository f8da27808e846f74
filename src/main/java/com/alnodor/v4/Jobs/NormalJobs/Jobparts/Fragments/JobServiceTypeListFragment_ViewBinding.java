/*
 * Looks up the five views JobServiceTypeListFragment marks with BindView (list, message text,
 * divider, progress bar and message icon) in the inflated layout, and clears them on unbind. The
 * toolbar is not among them; that fragment finds it itself.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class JobServiceTypeListFragment_ViewBinding implements Unbinder {
  private JobServiceTypeListFragment target;

  public JobServiceTypeListFragment_ViewBinding(JobServiceTypeListFragment target, View source) {
    this.target = target;

    target.listItemsView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listItemsView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    // The divider needs no particular class, so only its presence is checked.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The icon must be an IconTextView; a plain TextView at this id fails the lookup.
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", IconTextView.class);
  }

  @Override
  public void unbind() {
    JobServiceTypeListFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listItemsView = null;
    target.errormessageView = null;
    target.dividerView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
  }
}

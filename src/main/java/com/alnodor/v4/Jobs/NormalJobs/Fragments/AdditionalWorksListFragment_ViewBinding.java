/*
 * Looks up five views by resource id in an inflated layout and stores them in the target
 * fragment's fields; unbind later clears those fields. The constructor needs a layout that holds
 * every id, because a missing id or a view of the wrong class makes the lookup throw, with the
 * quoted field text naming the field in the error.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class AdditionalWorksListFragment_ViewBinding implements Unbinder {
  private AdditionalWorksListFragment target;

  public AdditionalWorksListFragment_ViewBinding(AdditionalWorksListFragment target, View source) {
    this.target = target;

    // findRequiredView does no cast, so dividerView holds whatever View class the layout declares.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.additionalworklistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'additionalworklistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AdditionalWorksListFragment target = this.target;
    // Clearing this.target before the field writes makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
    target.additionalworklistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
  }
}

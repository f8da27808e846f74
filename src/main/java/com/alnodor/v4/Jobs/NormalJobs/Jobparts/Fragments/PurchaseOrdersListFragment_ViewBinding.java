/*
 * Fills the fragment's annotated view fields from a root view, and clears them again on unbind.
 * The constructor looks up each view by id, and unbind nulls the same fields.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PurchaseOrdersListFragment_ViewBinding implements Unbinder {
  private PurchaseOrdersListFragment target;

  public PurchaseOrdersListFragment_ViewBinding(PurchaseOrdersListFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, with the field
    // name in the message.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.polistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'polistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage_title, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PurchaseOrdersListFragment target = this.target;
    // target is cleared after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
    target.polistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
  }
}

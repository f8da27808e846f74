/*
 * Connects TechnicalReferenceListFragment to its layout. The constructor looks up the list, its
 * container, the divider, and the progress and message views in source and stores them in the
 * fragment's fields. unbind sets those fields and the target back to null.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TechnicalReferenceListFragment_ViewBinding implements Unbinder {
  private TechnicalReferenceListFragment target;

  public TechnicalReferenceListFragment_ViewBinding(TechnicalReferenceListFragment target,
      View source) {
    this.target = target;

    target.technicalreferencelistView = Utils.findRequiredViewAsType(source, R.id.technicalreferencelist, "field 'technicalreferencelistView'", ListView.class);
    target.techincalreferenceLayout = Utils.findRequiredViewAsType(source, R.id.techincalreferencelayout, "field 'techincalreferenceLayout'", LinearLayout.class);
    // The divider is used as a plain View, so no type cast is checked for it.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage_icon, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Repeated unbind calls do nothing after the first, because the first call cleared target.
    if (target == null) {
      return;
    }
    target.technicalreferencelistView = null;
    target.techincalreferenceLayout = null;
    target.dividerView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target = null;
  }
}

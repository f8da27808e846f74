/*
 * Connects EngineerPartOperationFragment's five annotated view fields to views in the inflated
 * layout, and clears them again on unbind. The constructor finds each id in the given root view,
 * requiring it to exist and match the field's type, and assigns it to the fragment.
 */
package com.alnodor.v4.common.Picklist.Activities.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class EngineerPartOperationFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private EngineerPartOperationFragment target;

  /**
   * partListView is not bound here, because the fragment looks it up itself in onCreateView.
   */
  public EngineerPartOperationFragment_ViewBinding(EngineerPartOperationFragment target,
      View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'resultsmessage_icon'", TextView.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EngineerPartOperationFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the old view tree.
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progresswheel = null;
    target.mSwipeRefreshLayout = null;
  }
}

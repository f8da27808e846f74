/*
 * Copies ten views from an inflated layout into fields of an OutstandingJobsFragment, then clears
 * them again. The constructor looks up each view by resource id under the given source view. A
 * lookup that finds no view, or finds a view of the wrong class, fails with an exception naming
 * the field. unbind drops the target reference and nulls the same ten fields, and it can succeed
 * only once per binding.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.paging.listview.PagingListView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class OutstandingJobsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private OutstandingJobsFragment target;

  @UiThread
  public OutstandingJobsFragment_ViewBinding(OutstandingJobsFragment target, View source) {
    this.target = target;

    // The id and the field name differ here (resultsmessage into errormessageView), as with
    // generic_listview below, so search the layout by id rather than by field name.
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    // This lookup is untyped, so a view of any class with this id satisfies it.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.searchlayoutView = Utils.findRequiredViewAsType(source, R.id.searchlayout, "field 'searchlayoutView'", LinearLayout.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    target.outstandingJobListview = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'outstandingJobListview'", PagingListView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.searchfield, "field 'mSearchText'", EditText.class);
    target.searchbutton = Utils.findRequiredViewAsType(source, R.id.searchbutton, "field 'searchbutton'", IconTextView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addButton'", AddFloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutstandingJobsFragment target = this.target;
    // A second unbind throws here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means the guard above trips on any later call.
    this.target = null;

    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.dividerView = null;
    target.searchlayoutView = null;
    target.progresswheel = null;
    target.outstandingJobListview = null;
    target.mSearchText = null;
    target.searchbutton = null;
    target.addButton = null;
  }
}

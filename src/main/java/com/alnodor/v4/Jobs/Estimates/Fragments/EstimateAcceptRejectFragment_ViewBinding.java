/*
 * Binds six views of an EstimateAcceptRejectFragment's layout to its fields and clears them on
 * unbind. The constructor finds each view in source by id and casts it; unbind nulls the same six
 * fields and forgets the fragment, throwing if called a second time.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EstimateAcceptRejectFragment_ViewBinding implements Unbinder {
  private EstimateAcceptRejectFragment target;

  public EstimateAcceptRejectFragment_ViewBinding(EstimateAcceptRejectFragment target,
      View source) {
    this.target = target;

    // Each id must be present in source with the listed type, or the lookup throws
    // IllegalStateException naming the quoted field; note that optionsList feeds optionListView
    // and acceptButton feeds acceptButtonView.
    target.optionListView = Utils.findRequiredViewAsType(source, R.id.optionsList, "field 'optionListView'", ListView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.acceptButtonView = Utils.findRequiredViewAsType(source, R.id.acceptButton, "field 'acceptButtonView'", Button.class);
    target.rejectButtonView = Utils.findRequiredViewAsType(source, R.id.rejectButton, "field 'rejectButtonView'", Button.class);
    target.todosView = Utils.findRequiredViewAsType(source, R.id.todosView, "field 'todosView'", TextView.class);
    target.fromestimatejobView = Utils.findRequiredViewAsType(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EstimateAcceptRejectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionListView = null;
    target.dialogtoolbarView = null;
    target.acceptButtonView = null;
    target.rejectButtonView = null;
    target.todosView = null;
    target.fromestimatejobView = null;
  }
}

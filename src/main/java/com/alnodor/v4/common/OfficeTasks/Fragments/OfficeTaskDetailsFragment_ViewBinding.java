/*
 * Connects the details fragment's five text fields to views in its layout by id, and `unbind`
 * nulls them again. Each lookup requires the view to be present with the expected type. `unbind`
 * may run only once per binding, since the target reference is cleared on the first call and a
 * second call throws.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class OfficeTaskDetailsFragment_ViewBinding implements Unbinder {
  private OfficeTaskDetailsFragment target;

  @UiThread
  public OfficeTaskDetailsFragment_ViewBinding(OfficeTaskDetailsFragment target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here; the quoted field name shows up in
    // that error.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.assigneeView = Utils.findRequiredViewAsType(source, R.id.assignee, "field 'assigneeView'", TextView.class);
    target.compltedtextView = Utils.findRequiredViewAsType(source, R.id.compltedtextView, "field 'compltedtextView'", TextView.class);
    target.completedbyvalueView = Utils.findRequiredViewAsType(source, R.id.completedbyvalue, "field 'completedbyvalueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeTaskDetailsFragment target = this.target;
    // Because the target is cleared just below, this check turns a repeated `unbind` into an
    // `IllegalStateException` instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.descriptionView = null;
    target.assigneeView = null;
    target.compltedtextView = null;
    target.completedbyvalueView = null;
  }
}

/*
 * Assigns the fragment's twelve view fields from the views with the matching ids in the inflated
 * layout, and sets them back to null on unbind. The constructor must run after the layout is
 * inflated, and unbind may be called only once for each binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class InvoiceScheduleEditFragment_ViewBinding implements Unbinder {
  private InvoiceScheduleEditFragment target;

  /**
   * Every lookup is required: Butterknife's Utils throws when the id is missing from source or the
   * view has the wrong type, and names the field in the message.
   */
  public InvoiceScheduleEditFragment_ViewBinding(InvoiceScheduleEditFragment target,
      View source) {
    this.target = target;

    target.estimatetotalView = Utils.findRequiredViewAsType(source, R.id.estimatetotalView, "field 'estimatetotalView'", TextView.class);
    target.diffView = Utils.findRequiredViewAsType(source, R.id.diffView, "field 'diffView'", TextView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.totalView, "field 'totalView'", TextView.class);
    target.initialValue = Utils.findRequiredViewAsType(source, R.id.initialValue, "field 'initialValue'", EditText.class);
    target.retentionValue = Utils.findRequiredViewAsType(source, R.id.retentionValue, "field 'retentionValue'", EditText.class);
    target.completionValue = Utils.findRequiredViewAsType(source, R.id.completionValue, "field 'completionValue'", EditText.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.initialamountView = Utils.findRequiredViewAsType(source, R.id.initialamountView, "field 'initialamountView'", TextView.class);
    target.completionamountView = Utils.findRequiredViewAsType(source, R.id.completionamountView, "field 'completionamountView'", TextView.class);
    target.retentionamountView = Utils.findRequiredViewAsType(source, R.id.retentionamountView, "field 'retentionamountView'", TextView.class);
    target.retentionmonthView = Utils.findRequiredViewAsType(source, R.id.retentionmonthView, "field 'retentionmonthView'", TextView.class);
    target.mRetentionmonthcompletionValue = Utils.findRequiredViewAsType(source, R.id.retentionmonthcompletionValue, "field 'mRetentionmonthcompletionValue'", EditText.class);
  }

  @Override
  public void unbind() {
    InvoiceScheduleEditFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields lets the fragment and its views be
    // released.
    this.target = null;

    // All twelve fields are set to null here, so the fragment must not use these views after
    // unbind.
    target.estimatetotalView = null;
    target.diffView = null;
    target.totalView = null;
    target.initialValue = null;
    target.retentionValue = null;
    target.completionValue = null;
    target.dialogtoolbarView = null;
    target.initialamountView = null;
    target.completionamountView = null;
    target.retentionamountView = null;
    target.retentionmonthView = null;
    target.mRetentionmonthcompletionValue = null;
  }
}

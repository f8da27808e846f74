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

  public InvoiceScheduleEditFragment_ViewBinding(InvoiceScheduleEditFragment target,
      View source) {
    this.target = target;

    // The assignment order does not matter; each line sets only its own field.
    target.estimatetotalView = Utils.c(source, R.id.estimatetotalView, "field 'estimatetotalView'", TextView.class);
    target.diffView = Utils.c(source, R.id.diffView, "field 'diffView'", TextView.class);
    target.totalView = Utils.c(source, R.id.totalView, "field 'totalView'", TextView.class);
    target.initialValue = Utils.c(source, R.id.initialValue, "field 'initialValue'", EditText.class);
    target.retentionValue = Utils.c(source, R.id.retentionValue, "field 'retentionValue'", EditText.class);
    target.completionValue = Utils.c(source, R.id.completionValue, "field 'completionValue'", EditText.class);
    target.dialogtoolbarView = Utils.c(source, 2131297357, "field 'dialogtoolbarView'", Toolbar.class);
    target.initialamountView = Utils.c(source, R.id.initialamountView, "field 'initialamountView'", TextView.class);
    target.completionamountView = Utils.c(source, R.id.completionamountView, "field 'completionamountView'", TextView.class);
    target.retentionamountView = Utils.c(source, R.id.retentionamountView, "field 'retentionamountView'", TextView.class);
    target.retentionmonthView = Utils.c(source, R.id.retentionmonthView, "field 'retentionmonthView'", TextView.class);
    target.mRetentionmonthcompletionValue = Utils.c(source, R.id.retentionmonthcompletionValue, "field 'mRetentionmonthcompletionValue'", EditText.class);
  }
}

/*
 * Connects ReminderDetailsFragment's three text view fields to the views with ids dateValue,
 * userName and description, and sets them back to null on unbind. Each lookup fails if its view is
 * absent or is not a TextView.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ReminderDetailsFragment_ViewBinding implements Unbinder {
  private ReminderDetailsFragment target;

  @UiThread
  public ReminderDetailsFragment_ViewBinding(ReminderDetailsFragment target, View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
    target.userView = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReminderDetailsFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.userView = null;
    target.descriptionView = null;
  }
}

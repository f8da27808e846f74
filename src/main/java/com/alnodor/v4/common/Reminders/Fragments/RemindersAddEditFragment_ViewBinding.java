/*
 * Binds the six annotated views of RemindersAddEditFragment to its package fields from the
 * inflated layout, and clears them again on unbind.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class RemindersAddEditFragment_ViewBinding implements Unbinder {
  private RemindersAddEditFragment target;

  /**
   * Each lookup throws if the id is missing from the layout or the view has a different type,
   * naming the field in the message.
   */
  public RemindersAddEditFragment_ViewBinding(RemindersAddEditFragment target, View source) {
    this.target = target;

    target.spinnerdatelayout = Utils.findRequiredViewAsType(source, R.id.spinnerDateLayout, "field 'spinnerdatelayout'", LinearLayout.class);
    target.datetextView = Utils.findRequiredViewAsType(source, R.id.spinnerDateText, "field 'datetextView'", TextView.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'mNote'", EditText.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateText, "field 'dateView'", TextView.class);
    target.noteView = Utils.findRequiredViewAsType(source, R.id.noteText, "field 'noteView'", TextView.class);
    target.userView = Utils.findRequiredViewAsType(source, R.id.userText, "field 'userView'", TextView.class);
  }

  /**
   * Clears the target reference first, so a second unbind throws instead of nulling the fields
   * again.
   */
  @Override
  public void unbind() {
    RemindersAddEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerdatelayout = null;
    target.datetextView = null;
    target.mNote = null;
    target.dateView = null;
    target.noteView = null;
    target.userView = null;
  }
}

package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TodosGenericViewFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are bound; unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private TodosGenericViewFragment target;

  public TodosGenericViewFragment_ViewBinding(TodosGenericViewFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here with a message
    // naming the field, instead of leaving the field null.
    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", TextView.class);
    target.descriptionValue = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionValue'", TextView.class);
    target.todostypeView = Utils.findRequiredViewAsType(source, R.id.todostypeView, "field 'todostypeView'", TextView.class);
    target.todostypeValue = Utils.findRequiredViewAsType(source, R.id.todostypeValue, "field 'todostypeValue'", TextView.class);
    target.diary_eventValue = Utils.findRequiredViewAsType(source, R.id.diary_eventValue, "field 'diary_eventValue'", TextView.class);
    target.engineerValue = Utils.findRequiredViewAsType(source, R.id.engineerValue, "field 'engineerValue'", TextView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done, "field 'doneButton'", Button.class);
    target.notabletodoButton = Utils.findRequiredViewAsType(source, R.id.notabletodo, "field 'notabletodoButton'", Button.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.todostypeLayout = Utils.findRequiredViewAsType(source, R.id.todostypeLayout, "field 'todostypeLayout'", LinearLayout.class);
    target.jobtodostatusLayout = Utils.findRequiredViewAsType(source, R.id.jobtodostatusLayout, "field 'jobtodostatusLayout'", LinearLayout.class);
    target.doneLayout = Utils.findRequiredViewAsType(source, R.id.doneLayout, "field 'doneLayout'", RelativeLayout.class);
    target.backtoavailableLayout = Utils.findRequiredViewAsType(source, R.id.backtoavailableLayout, "field 'backtoavailableLayout'", RelativeLayout.class);
    target.backtoavailableTodoButton = Utils.findRequiredViewAsType(source, R.id.backtoavailableTodoButton, "field 'backtoavailableTodoButton'", Button.class);
    target.diaryeventLayout = Utils.findRequiredViewAsType(source, R.id.diaryeventLayout, "field 'diaryeventLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TodosGenericViewFragment target = this.target;
    // A second call finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy; any code that
    // reads these fields after unbind gets null.
    target.typeView = null;
    target.descriptionValue = null;
    target.todostypeView = null;
    target.todostypeValue = null;
    target.diary_eventValue = null;
    target.engineerValue = null;
    target.dialogtoolbarView = null;
    target.doneButton = null;
    target.notabletodoButton = null;
    target.quantityLayout = null;
    target.todostypeLayout = null;
    target.jobtodostatusLayout = null;
    target.doneLayout = null;
    target.backtoavailableLayout = null;
    target.backtoavailableTodoButton = null;
    target.diaryeventLayout = null;
  }
}

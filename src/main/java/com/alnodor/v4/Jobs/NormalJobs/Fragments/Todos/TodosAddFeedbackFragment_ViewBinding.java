package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TodosAddFeedbackFragment_ViewBinding implements Unbinder {
  private TodosAddFeedbackFragment target;

  /**
   * Each lookup is required, so a layout that lacks any of the three ids, or holds a view of
   * another class there, throws.
   */
  public TodosAddFeedbackFragment_ViewBinding(TodosAddFeedbackFragment target, View source) {
    this.target = target;

    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.engineerFeedbackView = Utils.findRequiredViewAsType(source, R.id.engineer_feedback, "field 'engineerFeedbackView'", TextView.class);
    target.mEngineerFeedback = Utils.findRequiredViewAsType(source, R.id.enginneerFeedbackValue, "field 'mEngineerFeedback'", EditText.class);
  }

  /**
   * The target is nulled before the fields, so a second unbind throws IllegalStateException
   * instead of running again.
   */
  @Override
  public void unbind() {
    TodosAddFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogtoolbarView = null;
    target.engineerFeedbackView = null;
    target.mEngineerFeedback = null;
  }
}

/*
 * Links the fragment's five view fields to their views by id in the inflated layout, and
 * findRequiredViewAsType fails when a view is missing or of the wrong type. unbind sets every
 * field back to null and clears the stored target. A second unbind call throws
 * IllegalStateException because the target is already null.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class DiaryFeedBackReasonsFragment_ViewBinding implements Unbinder {
  private DiaryFeedBackReasonsFragment target;

  public DiaryFeedBackReasonsFragment_ViewBinding(DiaryFeedBackReasonsFragment target,
      View source) {
    this.target = target;

    target.feedbackquestionView = Utils.findRequiredViewAsType(source, R.id.feedbackquestion, "field 'feedbackquestionView'", TextView.class);
    target.cencelHelptextView = Utils.findRequiredViewAsType(source, R.id.cencelHelptext, "field 'cencelHelptextView'", TextView.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'mFeedback'", EditText.class);
    target.tekephotoButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'tekephotoButton'", FloatingActionButton.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiaryFeedBackReasonsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackquestionView = null;
    target.cencelHelptextView = null;
    target.mFeedback = null;
    target.tekephotoButton = null;
    target.photoView = null;
  }
}

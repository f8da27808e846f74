package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

/**
 * Binds the no-access dialog's feedback text. The toolbar is not bound here; the fragment finds it
 * itself in onCreateView.
 */
public class NoAccessDetailsFragment_ViewBinding implements Unbinder {
  private NoAccessDetailsFragment target;

  public NoAccessDetailsFragment_ViewBinding(NoAccessDetailsFragment target, View source) {
    this.target = target;

    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedbackText, "field 'feedbackView'", TextView.class);
  }

  @Override
  public void unbind() {
    NoAccessDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackView = null;
  }
}

/*
 * Attaches the reason label, details field and reason spinner of the abort layout to
 * AbortJobFragment fields, and clears them again in unbind.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class AbortJobFragment_ViewBinding implements Unbinder {
  private AbortJobFragment target;

  /**
   * Each lookup fails if its id is missing or the view has another type.
   */
  public AbortJobFragment_ViewBinding(AbortJobFragment target, View source) {
    this.target = target;

    target.reasontextview = Utils.findRequiredViewAsType(source, R.id.reasonText, "field 'reasontextview'", TextView.class);
    target.mMoredetails = Utils.findRequiredViewAsType(source, R.id.moredetails, "field 'mMoredetails'", TextView.class);
    target.reasonListview = Utils.findRequiredViewAsType(source, R.id.reasonspinner, "field 'reasonListview'", Spinner.class);
  }

  @Override
  public void unbind() {
    AbortJobFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasontextview = null;
    target.mMoredetails = null;
    target.reasonListview = null;
  }
}

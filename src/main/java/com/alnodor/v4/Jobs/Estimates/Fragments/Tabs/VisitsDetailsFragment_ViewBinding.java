/*
 * Fills and later clears the four TextView fields of a VisitsDetailsFragment from its root view,
 * using ButterKnife lookups that throw if an id is missing or is not a TextView.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class VisitsDetailsFragment_ViewBinding implements Unbinder {
  private VisitsDetailsFragment target;

  public VisitsDetailsFragment_ViewBinding(VisitsDetailsFragment target, View source) {
    this.target = target;

    target.visitdateView = Utils.findRequiredViewAsType(source, R.id.datevalue, "field 'visitdateView'", TextView.class);
    target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineervalue, "field 'engineernameView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionvalue, "field 'descriptionView'", TextView.class);
    target.notesView = Utils.findRequiredViewAsType(source, R.id.notesvalue, "field 'notesView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of running again.
    VisitsDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitdateView = null;
    target.engineernameView = null;
    target.descriptionView = null;
    target.notesView = null;
  }
}

/*
 * Connects the details fragment's six text view fields to the matching views under a given root,
 * and later clears them. The constructor looks up each id and casts it to TextView. unbind drops
 * the fragment reference and nulls every field, so the views can be released.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ServiceRemindersDetailsFragment_ViewBinding implements Unbinder {
  private ServiceRemindersDetailsFragment target;

  public ServiceRemindersDetailsFragment_ViewBinding(ServiceRemindersDetailsFragment target,
      View source) {
    this.target = target;

    // Throws if an id is missing from the layout or is not a TextView; the quoted text names the
    // field in that error.
    target.duedateView = Utils.findRequiredViewAsType(source, R.id.dueDateView, "field 'duedateView'", TextView.class);
    target.servicetypeView = Utils.findRequiredViewAsType(source, R.id.serviceTypeView, "field 'servicetypeView'", TextView.class);
    target.sendtoView = Utils.findRequiredViewAsType(source, R.id.sendToView, "field 'sendtoView'", TextView.class);
    target.sendbyView = Utils.findRequiredViewAsType(source, R.id.sendByView, "field 'sendbyView'", TextView.class);
    target.serviceperiodView = Utils.findRequiredViewAsType(source, R.id.servicePeriod, "field 'serviceperiodView'", TextView.class);
    target.lastremindersentView = Utils.findRequiredViewAsType(source, R.id.lastremindersent, "field 'lastremindersentView'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceRemindersDetailsFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duedateView = null;
    target.servicetypeView = null;
    target.sendtoView = null;
    target.sendbyView = null;
    target.serviceperiodView = null;
    target.lastremindersentView = null;
  }
}

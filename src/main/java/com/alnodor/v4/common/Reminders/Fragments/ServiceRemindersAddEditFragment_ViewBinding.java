/*
 * Binds the fragment's annotated view fields to views in its inflated layout, and clears them
 * again later. The constructor looks up each id in source and assigns the view, cast to the
 * field's type, to the matching field. unbind drops the target and sets every bound field back to
 * null.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ServiceRemindersAddEditFragment_ViewBinding implements Unbinder {
  private ServiceRemindersAddEditFragment target;

  /**
   * Every lookup is required, so the layout must contain all seven ids with matching view types.
   * The quoted field name labels the failure message when one is missing.
   */
  public ServiceRemindersAddEditFragment_ViewBinding(ServiceRemindersAddEditFragment target,
      View source) {
    this.target = target;

    target.spinnerdatelayout = Utils.findRequiredViewAsType(source,
        R.id.spinnerDateLayout, "field 'spinnerdatelayout'", LinearLayout.class);
    target.datetextView = Utils.findRequiredViewAsType(source,
        R.id.spinnerDateText, "field 'datetextView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source,
        R.id.dateText, "field 'dateView'", TextView.class);
    target.serviceTypeView = Utils.findRequiredViewAsType(source,
        R.id.serviceTypeView, "field 'serviceTypeView'", TextView.class);
    target.sendToView = Utils.findRequiredViewAsType(source,
        R.id.sendToView, "field 'sendToView'", TextView.class);
    target.spinnerservicetypeView = Utils.findRequiredViewAsType(source,
        R.id.spinnerserviceTypeView, "field 'spinnerservicetypeView'", Spinner.class);
    target.spinnersendtoView = Utils.findRequiredViewAsType(source,
        R.id.spinnersendToView, "field 'spinnersendtoView'", Spinner.class);
  }

  /**
   * A second call finds target already null and returns at once, so unbinding twice does nothing.
   * The toolbar is not bound here, because the fragment finds it itself in onCreateView.
   */
  @Override
  public void unbind() {
    ServiceRemindersAddEditFragment target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.spinnerdatelayout = null;
    target.datetextView = null;
    target.dateView = null;
    target.serviceTypeView = null;
    target.sendToView = null;
    target.spinnerservicetypeView = null;
    target.spinnersendtoView = null;
  }
}

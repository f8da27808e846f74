/*
 * Links each view field of AddSendToCustomerEstimateTCFragment to its view in the inflated layout
 * and clears those fields again on unbind. The constructor fills the fields, and unbind later
 * nulls them.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class AddSendToCustomerEstimateTCFragment_ViewBinding implements Unbinder {
  private AddSendToCustomerEstimateTCFragment target;

  public AddSendToCustomerEstimateTCFragment_ViewBinding(
      AddSendToCustomerEstimateTCFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. It throws if the view is
    // absent, and the description string names the field in that error.
    target.estimateTClistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'estimateTClistView'", ListView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    // Uses the untyped lookup because dividerView is declared as a plain View.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.tchintView = Utils.findRequiredViewAsType(source, R.id.tchintView, "field 'tchintView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddSendToCustomerEstimateTCFragment target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.estimateTClistView = null;
    target.dialogtoolbarView = null;
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.dividerView = null;
    target.tchintView = null;
  }
}

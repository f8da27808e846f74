/*
 * Binds each @BindView field of SendToCustomerOptionViewFragment to its view in the inflated
 * layout and clears them all again in unbind.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SendToCustomerOptionViewFragment_ViewBinding implements Unbinder {
  private SendToCustomerOptionViewFragment target;

  /**
   * Each lookup requires the view and checks its type, so a missing id or wrong widget fails when
   * binding rather than later on first use.
   */
  public SendToCustomerOptionViewFragment_ViewBinding(SendToCustomerOptionViewFragment target, View source) {
    this.target = target;

    target.sendtocustomerListView = Utils.findRequiredViewAsType(source, R.id.sendtocustomerlist, "field 'sendtocustomerListView'", ListView.class);
    target.emailButtonView = Utils.findRequiredViewAsType(source, R.id.emailButtonView, "field 'emailButtonView'", Button.class);
    target.printButtonView = Utils.findRequiredViewAsType(source, R.id.printButtonView, "field 'printButtonView'", Button.class);
    target.previewButtonView = Utils.findRequiredViewAsType(source, R.id.previewButtonView, "field 'previewButtonView'", Button.class);
    target.printpostButtonView = Utils.findRequiredViewAsType(source, R.id.printpostButtonView, "field 'printpostButtonView'", Button.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SendToCustomerOptionViewFragment target = this.target;
    // Nulling target after the check makes a second unbind throw, so unbind works only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendtocustomerListView = null;
    target.emailButtonView = null;
    target.printButtonView = null;
    target.previewButtonView = null;
    target.printpostButtonView = null;
    target.dialogtoolbarView = null;
  }
}

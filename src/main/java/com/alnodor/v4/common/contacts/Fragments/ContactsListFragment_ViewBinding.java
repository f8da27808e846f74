/*
 * Connects ContactsListFragment to its layout by assigning the error message, progress, result
 * icon and divider views to its fields, and clears them again in unbind.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ContactsListFragment_ViewBinding implements Unbinder {
  private ContactsListFragment target;

  public ContactsListFragment_ViewBinding(ContactsListFragment target, View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    // The divider is taken as a plain View, so its type is not checked, only that the id exists.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  /**
   * A second unbind throws, because target has already been cleared.
   */
  @Override
  public void unbind() {
    ContactsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.dividerView = null;
  }
}

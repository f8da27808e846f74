/*
 * Connects the fragment's annotated view fields to views in the inflated layout, and clears them
 * again. The constructor looks up each id in the source view; a required lookup fails, naming the
 * quoted field, if the view is missing or has the wrong type. unbind sets every field back to
 * null.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class EmailListFragment_ViewBinding implements Unbinder {
  private EmailListFragment target;

  public EmailListFragment_ViewBinding(EmailListFragment target, View source) {
    this.target = target;

    target.listItemsView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listItemsView'", ListView.class);
    target.mEmailValue = Utils.findRequiredViewAsType(source, R.id.emaileditbox, "field 'mEmailValue'", EditText.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errormessageView'", TextView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.results_message_icon, "field 'resultsmessage_icon'", IconTextView.class);
  }

  @Override
  public void unbind() {
    EmailListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.listItemsView = null;
    target.mEmailValue = null;
    target.errormessageView = null;
    target.dividerView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
  }
}

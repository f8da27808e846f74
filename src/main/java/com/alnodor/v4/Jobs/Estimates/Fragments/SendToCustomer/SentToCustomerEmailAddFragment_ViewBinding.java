/*
 * Binds the views of a send-to-customer email fragment's layout to that fragment's fields, and
 * clears them again, in ButterKnife's generated Unbinder pattern. The constructor looks up each
 * view by resource id inside the given root view and assigns it to the matching field. unbind
 * nulls the same fields. The constructor must run after the layout is inflated, and unbind can
 * succeed only once per binding object.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

import jp.wasabeef.richeditor.RichEditor;

public class SentToCustomerEmailAddFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a second unbind then sees null and throws.
   */
  private SentToCustomerEmailAddFragment target;

  /**
   * Each required lookup throws an IllegalStateException naming the field when the id is absent
   * from the root or the view has another type, so a layout missing any of these ids fails here
   * rather than on later use.
   */
  public SentToCustomerEmailAddFragment_ViewBinding(SentToCustomerEmailAddFragment target, View source) {
    this.target = target;

    target.toAddressView = Utils.findRequiredViewAsType(source, R.id.to, "field 'toAddressView'", TextView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", EditText.class);
    target.ccView = Utils.findRequiredViewAsType(source, R.id.cc, "field 'ccView'", TextView.class);
    target.spinnerfromlView = Utils.findRequiredViewAsType(source, R.id.spinnerfromlView, "field 'spinnerfromlView'", Spinner.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", RichEditor.class);
    target.toView = Utils.findRequiredViewAsType(source, R.id.toView, "field 'toView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.attachmentListLayout = Utils.findRequiredViewAsType(source, R.id.attachmentListLayout, "field 'attachmentListLayout'", LinearLayout.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessageView, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.subjectView, "field 'subjectView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target before nulling the fields makes a repeated call
    // throw instead of clearing twice.
    SentToCustomerEmailAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fourteen fields the constructor set, dropping the fragment's references into
    // the view tree.
    target.toAddressView = null;
    target.mSubject = null;
    target.ccView = null;
    target.spinnerfromlView = null;
    target.mMessage = null;
    target.toView = null;
    target.scrollView = null;
    target.dialogtoolbarView = null;
    target.attachmentListLayout = null;
    target.progress_linear = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.dividerView = null;
    target.subjectView = null;
  }
}

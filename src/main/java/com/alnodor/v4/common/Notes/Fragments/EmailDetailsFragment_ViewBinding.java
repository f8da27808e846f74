/*
 * Connects the seven view fields of EmailDetailsFragment to views in an inflated layout, and
 * clears them again on unbind.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

import jp.wasabeef.richeditor.RichEditor;

public class EmailDetailsFragment_ViewBinding implements Unbinder {
  private EmailDetailsFragment target;

  /**
   * Each lookup finds the id inside source and casts it to the given class; the quoted field text
   * names the field in the exception thrown when the view is missing or of another type.
   */
  public EmailDetailsFragment_ViewBinding(EmailDetailsFragment target, View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
    target.fromView = Utils.findRequiredViewAsType(source, R.id.fromaddress, "field 'fromView'", TextView.class);
    target.toView = Utils.findRequiredViewAsType(source, R.id.toaddress, "field 'toView'", TextView.class);
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.subjectvalue, "field 'subjectView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageValue, "field 'messageView'", RichEditor.class);
    target.attachmentlistView = Utils.findRequiredViewAsType(source, R.id.attachmentlist, "field 'attachmentlistView'", ListView.class);
    target.attachmentListLayout = Utils.findRequiredViewAsType(source, R.id.attachmentListLayout, "field 'attachmentListLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmailDetailsFragment target = this.target;
    // A second unbind throws; target is cleared before the fields, so the binding drops its
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.fromView = null;
    target.toView = null;
    target.subjectView = null;
    target.messageView = null;
    target.attachmentlistView = null;
    target.attachmentListLayout = null;
  }
}

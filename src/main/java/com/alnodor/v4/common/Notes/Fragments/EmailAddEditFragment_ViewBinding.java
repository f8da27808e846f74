/*
 * Connects an EmailAddEditFragment to its layout by assigning the divider view, found by id, to
 * the fragment's field, and clears that field again in unbind.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EmailAddEditFragment_ViewBinding implements Unbinder {
  private EmailAddEditFragment target;

  public EmailAddEditFragment_ViewBinding(EmailAddEditFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the source has no view with this id.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    EmailAddEditFragment target = this.target;
    // Unbinding works once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
  }
}

/*
 * Binds the five text views of PhoneCallsDetailsFragment from the inflated layout by id, and
 * clears them on unbind. Each lookup fails if its view is missing or has another type, and unbind
 * throws when called twice. After unbinding, the fragment's view fields are null.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PhoneCallsDetailsFragment_ViewBinding implements Unbinder {
  private PhoneCallsDetailsFragment target;

  public PhoneCallsDetailsFragment_ViewBinding(PhoneCallsDetailsFragment target, View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
    target.careatedbyView = Utils.findRequiredViewAsType(source, R.id.createdbyValue, "field 'careatedbyView'", TextView.class);
    target.calltypeView = Utils.findRequiredViewAsType(source, R.id.calltypeValue, "field 'calltypeView'", TextView.class);
    target.contactView = Utils.findRequiredViewAsType(source, R.id.contactValue, "field 'contactView'", TextView.class);
    target.noteView = Utils.findRequiredViewAsType(source, R.id.noteValue, "field 'noteView'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneCallsDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind finds null and
    // throws.
    this.target = null;

    target.dateView = null;
    target.careatedbyView = null;
    target.calltypeView = null;
    target.contactView = null;
    target.noteView = null;
  }
}

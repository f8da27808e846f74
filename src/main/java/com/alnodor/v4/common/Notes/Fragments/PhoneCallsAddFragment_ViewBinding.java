/*
 * Connects the seven view fields of PhoneCallsAddFragment to views in the inflated layout by id,
 * and clears them again on unbind. The constructor needs the layout to exist already, since each
 * lookup requires its view and fails when the id is missing or has another type. unbind then nulls
 * every field and drops the target.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PhoneCallsAddFragment_ViewBinding implements Unbinder {
  private PhoneCallsAddFragment target;

  public PhoneCallsAddFragment_ViewBinding(PhoneCallsAddFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when this view cannot be found or
    // cast.
    target.calltypeView = Utils.findRequiredViewAsType(source, R.id.callTypeView, "field 'calltypeView'", TextView.class);
    target.contactView = Utils.findRequiredViewAsType(source, R.id.contactNumberView, "field 'contactView'", TextView.class);
    target.contactNameView = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactNameView'", TextView.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.noteEdittext, "field 'mNote'", EditText.class);
    target.spinnercalltypeView = Utils.findRequiredViewAsType(source, R.id.callTypeSpinner, "field 'spinnercalltypeView'", Spinner.class);
    target.spinnercontactnameView = Utils.findRequiredViewAsType(source, R.id.contactNameSpinner, "field 'spinnercontactnameView'", Spinner.class);
    target.spinnercontactnumberView = Utils.findRequiredViewAsType(source, R.id.contactNumberSpinner, "field 'spinnercontactnumberView'", Spinner.class);
  }

  @Override
  public void unbind() {
    PhoneCallsAddFragment target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calltypeView = null;
    target.contactView = null;
    target.contactNameView = null;
    target.mNote = null;
    target.spinnercalltypeView = null;
    target.spinnercontactnameView = null;
    target.spinnercontactnumberView = null;
  }
}

/*
 * Connects CreditorDaysEditFragment to its layout: the constructor looks up the four views by id
 * in the given root and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CreditorDaysEditFragment_ViewBinding implements Unbinder {
  private CreditorDaysEditFragment target;

  public CreditorDaysEditFragment_ViewBinding(CreditorDaysEditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an id is missing or has the wrong type, naming
    // the field in its message.
    target.mCreditodays = Utils.findRequiredViewAsType(source, R.id.numberofdaysField, "field 'mCreditodays'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultText, "field 'defaultView'", TextView.class);
    target.defaultswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.defaultswitchButton, "field 'defaultswitchbuttonView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    CreditorDaysEditFragment target = this.target;
    // A second unbind call returns at once because target was nulled the first time.
    if (target == null) {
      return;
    }
    this.target = null;

    target.mCreditodays = null;
    target.descriptionView = null;
    target.defaultView = null;
    target.defaultswitchbuttonView = null;
  }
}

/*
 * Connects TechnicalReferenceEditFragment to its layout. The constructor finds the label and input
 * views in source and assigns them to the fragment's fields, and unbind clears those fields and
 * the target.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TechnicalReferenceEditFragment_ViewBinding implements Unbinder {
  private TechnicalReferenceEditFragment target;

  public TechnicalReferenceEditFragment_ViewBinding(TechnicalReferenceEditFragment target,
      View source) {
    this.target = target;

    target.locationView = Utils.findRequiredViewAsType(source, R.id.locationtext, "field 'locationView'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.locationValue, "field 'mLocation'", EditText.class);
  }

  @Override
  public void unbind() {
    // Calling unbind a second time returns here, because the first call already cleared target.
    if (target == null) {
      return;
    }
    target.locationView = null;
    target.mLocation = null;
    target = null;
  }
}

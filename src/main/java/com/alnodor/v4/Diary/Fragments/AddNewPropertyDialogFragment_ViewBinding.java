/*
 * Looks up the four layout and spinner fields of AddNewPropertyDialogFragment by id in the
 * inflated view and assigns them. Utils.findRequiredViewAsType throws if a view is missing or has
 * the wrong type. unbind clears the target fields and its own reference.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class AddNewPropertyDialogFragment_ViewBinding implements Unbinder {
  private AddNewPropertyDialogFragment target;

  public AddNewPropertyDialogFragment_ViewBinding(AddNewPropertyDialogFragment target,
      View source) {
    this.target = target;

    target.customertypeLayout = Utils.findRequiredViewAsType(source, R.id.customertypeLayout, "field 'customertypeLayout'", LinearLayout.class);
    target.propertyspinnerView = Utils.findRequiredViewAsType(source, R.id.propertyspinner, "field 'propertyspinnerView'", Spinner.class);
    target.customertypespinnerView = Utils.findRequiredViewAsType(source, R.id.customertypespinnerView, "field 'customertypespinnerView'", Spinner.class);
    target.propertyLayout = Utils.findRequiredViewAsType(source, R.id.propertyLayout, "field 'propertyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddNewPropertyDialogFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customertypeLayout = null;
    target.propertyspinnerView = null;
    target.customertypespinnerView = null;
    target.propertyLayout = null;
  }
}

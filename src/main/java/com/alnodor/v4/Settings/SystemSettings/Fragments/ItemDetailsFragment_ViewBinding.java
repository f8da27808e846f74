/*
 * Wires the views with ids value and field into the fragment's two fields when constructed,
 * failing if either is absent or of the wrong type, and clears both fields on unbind.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ItemDetailsFragment_ViewBinding implements Unbinder {
  private ItemDetailsFragment target;

  public ItemDetailsFragment_ViewBinding(ItemDetailsFragment target, View source) {
    this.target = target;

    target.mDescriptionValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'mDescriptionValue'", EditText.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.field, "field 'mDescriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemDetailsFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionValue = null;
    target.mDescriptionView = null;
  }
}

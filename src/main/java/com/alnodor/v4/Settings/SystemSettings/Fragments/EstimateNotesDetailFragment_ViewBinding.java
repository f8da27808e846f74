/*
 * Connects EstimateNotesDetailFragment's three annotated view fields to views in an inflated
 * layout by id, and clears them again on unbind.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EstimateNotesDetailFragment_ViewBinding implements Unbinder {
  private EstimateNotesDetailFragment target;

  public EstimateNotesDetailFragment_ViewBinding(EstimateNotesDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another type, and names
    // the field in its message.
    target.mDescriptionValue = Utils.findRequiredViewAsType(source, R.id.itemDescriptionValue_nomaxchars, "field 'mDescriptionValue'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.itemDescriptionText_nomaxchars, "field 'descriptionView'", TextView.class);
    target.setupestimate_textView = Utils.findRequiredViewAsType(source, R.id.setup_estimate_helpText, "field 'setupestimate_textView'", TextView.class);
  }

  @Override
  public void unbind() {
    EstimateNotesDetailFragment target = this.target;
    // Clearing the target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionValue = null;
    target.descriptionView = null;
    target.setupestimate_textView = null;
  }
}

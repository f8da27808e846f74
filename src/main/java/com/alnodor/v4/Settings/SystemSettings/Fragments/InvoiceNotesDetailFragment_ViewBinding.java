/*
 * Fills InvoiceNotesDetailFragment's two view fields from the given layout and clears them again
 * on unbind. The constructor looks up each id in source and fails, naming the field, if a view is
 * missing or has the wrong type; a second unbind throws IllegalStateException.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class InvoiceNotesDetailFragment_ViewBinding implements Unbinder {
  private InvoiceNotesDetailFragment target;

  public InvoiceNotesDetailFragment_ViewBinding(InvoiceNotesDetailFragment target, View source) {
    this.target = target;

    target.mDescriptionValue = Utils.findRequiredViewAsType(source, R.id.notes_desc, "field 'mDescriptionValue'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.generic_item_note_description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    InvoiceNotesDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionValue = null;
    target.descriptionView = null;
  }
}

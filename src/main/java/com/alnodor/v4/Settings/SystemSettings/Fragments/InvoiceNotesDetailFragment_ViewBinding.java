package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

/**
 * Assigns the target's two view fields from views under source, found by the notes_desc and
 * generic_item_note_description ids.
 */
public class InvoiceNotesDetailFragment_ViewBinding implements Unbinder {
  private InvoiceNotesDetailFragment target;

  public InvoiceNotesDetailFragment_ViewBinding(InvoiceNotesDetailFragment target, View source) {
    this.target = target;

    target.mDescriptionValue = a.c(source, R.id.notes_desc, "field 'mDescriptionValue'", EditText.class);
    target.descriptionView = a.c(source, R.id.generic_item_note_description, "field 'descriptionView'", TextView.class);
  }
}

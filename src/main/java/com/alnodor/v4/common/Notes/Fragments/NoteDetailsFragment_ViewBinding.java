/*
 * Connects the note dialog's annotated view fields to views in the inflated layout, and clears
 * them again. Each required lookup fails, naming the quoted field, if its id is missing or has the
 * wrong type. unbind nulls every field.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class NoteDetailsFragment_ViewBinding implements Unbinder {
  private NoteDetailsFragment target;

  public NoteDetailsFragment_ViewBinding(NoteDetailsFragment target, View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.notetitle, "field 'titleView'", TextView.class);
    target.noteView = Utils.findRequiredViewAsType(source, R.id.notedescription, "field 'noteView'", TextView.class);
    target.alertView = Utils.findRequiredViewAsType(source, R.id.impIcon, "field 'alertView'", TextView.class);
    target.stopworkView = Utils.findRequiredViewAsType(source, R.id.stopwork, "field 'stopworkView'", TextView.class);
    target.stopworkiconView = Utils.findRequiredViewAsType(source, R.id.stopworkIcon, "field 'stopworkiconView'", TextView.class);
    target.stopworkLayout = Utils.findRequiredViewAsType(source, R.id.stopworkLayout, "field 'stopworkLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NoteDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so calling unbind a second time throws at the check
    // above.
    this.target = null;

    target.dateView = null;
    target.titleView = null;
    target.noteView = null;
    target.alertView = null;
    target.stopworkView = null;
    target.stopworkiconView = null;
    target.stopworkLayout = null;
  }
}

/*
 * Binds the note editor's six views from the inflated layout to the fragment's fields, failing at
 * once when a required view is missing. unbind nulls the same fields and may run only once per
 * binding.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class NoteGeneralAddEditFragment_ViewBinding implements Unbinder {
    private NoteGeneralAddEditFragment target;

    public NoteGeneralAddEditFragment_ViewBinding(NoteGeneralAddEditFragment target, android.view.View source) {
        this.target = target;

        // Each lookup throws if the view is absent or of the wrong type; the quoted field name
        // appears in that error.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleView'", TextView.class);
        target.noteView = Utils.findRequiredViewAsType(source, R.id.noteText, "field 'noteView'", TextView.class);

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleEdittext, "field 'mTitle'", EditText.class);
        target.mNote = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'mNote'", EditText.class);

        target.importantswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.notesImportantSwitch, "field 'importantswitchbuttonView'", SwitchCompat.class);
        target.donotworkswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.doNotWorkSwitch, "field 'donotworkswitchbuttonView'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        NoteGeneralAddEditFragment target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.titleView = null;
        target.noteView = null;
        target.mTitle = null;
        target.mNote = null;
        target.importantswitchbuttonView = null;
        target.donotworkswitchbuttonView = null;
    }
}

/*
 * Connects the five value text views of the SMS details dialog to its fields by layout id, and
 * nulls those fields again when the binding is released.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

@SuppressWarnings("all")
public class SmsDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first `unbind`.
     */
    private SmsDetailsFragment target;

    public SmsDetailsFragment_ViewBinding(SmsDetailsFragment target, View source) {
        this.target = target;

        target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
        target.createdbyView = Utils.findRequiredViewAsType(source, R.id.createdbyValue, "field 'createdbyView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.statusValue, "field 'statusView'", TextView.class);
        target.contactView = Utils.findRequiredViewAsType(source, R.id.contactValue, "field 'contactView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.messageValue, "field 'messageView'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second `unbind` throws because `target` was already cleared on the first call.
        SmsDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateView = null;
        target.createdbyView = null;
        target.statusView = null;
        target.contactView = null;
        target.messageView = null;
    }
}

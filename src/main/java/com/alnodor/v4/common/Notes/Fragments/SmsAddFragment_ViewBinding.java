/*
 * Wires six views of an SMS-composing fragment to its fields. The constructor looks up each view
 * in the given layout by id and stores it in the fragment's package-visible field. `unbind` sets
 * those same fields back to null. Each lookup goes through `findRequiredViewAsType`, so a missing
 * id or a view of another class fails with an exception naming the field.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

@SuppressWarnings("all")
public class SmsAddFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between binding and unbinding. It is null once `unbind` has run, which is
     * how a second `unbind` call is detected.
     */
    private SmsAddFragment target;

    public SmsAddFragment_ViewBinding(SmsAddFragment target, View source) {
        this.target = target;

        target.contactnumberView = Utils.findRequiredViewAsType(source, R.id.contactNumberView, "field 'contactnumberView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", TextView.class);
        target.spinnercontactnameView = Utils.findRequiredViewAsType(source, R.id.contactNameSpinner, "field 'spinnercontactnameView'", Spinner.class);
        target.spinnercontactnumberView = Utils.findRequiredViewAsType(source, R.id.contactNumberSpinner, "field 'spinnercontactnumberView'", Spinner.class);
        // `mMessage` is the only field bound as an `EditText`, and it reads from the `template` id
        // rather than a message id.
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.template, "field 'mMessage'", EditText.class);
        target.templatebuttonView = Utils.findRequiredViewAsType(source, R.id.templatebutton, "field 'templatebuttonView'", Button.class);
    }

    @Override
    public void unbind() {
        SmsAddFragment target = this.target;
        // Clearing `target` before clearing the fields means a repeated `unbind` throws at once
        // instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactnumberView = null;
        target.messageView = null;
        target.spinnercontactnameView = null;
        target.spinnercontactnumberView = null;
        target.mMessage = null;
        target.templatebuttonView = null;
    }
}

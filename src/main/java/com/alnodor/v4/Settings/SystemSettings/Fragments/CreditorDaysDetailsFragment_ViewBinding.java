/*
 * Binds and releases the four views of CreditorDaysDetailsFragment by resource id, writing them
 * straight into its package-visible fields. The constructor runs once the view exists, and unbind
 * clears the same fields so the fragment keeps no view after it is destroyed.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CreditorDaysDetailsFragment_ViewBinding implements Unbinder {
    private CreditorDaysDetailsFragment target;

    /**
     * Every lookup is required: a missing id, or a view of another type, makes
     * Utils.findRequiredViewAsType throw, and the quoted field name appears in that error.
     */
    public CreditorDaysDetailsFragment_ViewBinding(CreditorDaysDetailsFragment target, View source) {
        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.parentDescriptionValue, "field 'descriptionView'", TextView.class);
        target.defaultView = Utils.findRequiredViewAsType(source, R.id.viewDefaultValue, "field 'defaultView'", TextView.class);
        target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
        target.creditordaysView = Utils.findRequiredViewAsType(source, R.id.viewParentDescriptionText, "field 'creditordaysView'", TextView.class);

    }

    @Override
    public void unbind() {
        CreditorDaysDetailsFragment target = this.target;
        // Unbinding twice throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.descriptionView = null;
        target.defaultView = null;
        target.deletemodelView = null;
        target.creditordaysView = null;
    }
}

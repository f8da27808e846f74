/*
 * Binds and releases the four views of ApplianceTypeEditFragment by resource id, assigning them
 * straight into its package-visible fields. The constructor runs once the view exists, and unbind
 * clears the same fields so the fragment holds no view after it is destroyed.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceTypeEditFragment_ViewBinding implements Unbinder {
    private ApplianceTypeEditFragment target;

    /**
     * Each lookup requires the view to exist in the source view with the stated type;
     * Utils.findRequiredViewAsType throws otherwise, and the quoted field name appears in that
     * error.
     */
    public ApplianceTypeEditFragment_ViewBinding(ApplianceTypeEditFragment target, View source) {
        this.target = target;

        target.mAppliancetypeDescriptionname = Utils.findRequiredViewAsType(source, R.id.editdescription, "field 'mAppliancetypeDescriptionname'", EditText.class);
        target.spinnerappliancegroupView = Utils.findRequiredViewAsType(source, R.id.parentDescriptionValue, "field 'spinnerappliancegroupView'", Spinner.class);
        target.appliancegroupdescriptionView = Utils.findRequiredViewAsType(source, R.id.ParentDescriptionView, "field 'appliancegroupdescriptionView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.addParentDescrptionText, "field 'descriptionView'", TextView.class);
    }

    @Override
    public void unbind() {
        ApplianceTypeEditFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first makes any later unbind call fail at the check above.
        this.target = null;

        target.mAppliancetypeDescriptionname = null;
        target.spinnerappliancegroupView = null;
        target.appliancegroupdescriptionView = null;
        target.descriptionView = null;
    }
}

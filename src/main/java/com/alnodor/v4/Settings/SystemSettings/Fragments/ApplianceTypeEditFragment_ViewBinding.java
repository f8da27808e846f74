package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

/**
 * Assigns the fragment's four view fields from the given root view by id. Every id must exist in
 * the layout that was inflated, and each field's type must match its view.
 */
public class ApplianceTypeEditFragment_ViewBinding implements Unbinder {
    private ApplianceTypeEditFragment target;

    public ApplianceTypeEditFragment_ViewBinding(ApplianceTypeEditFragment target, View source) {
        this.target = target;

        target.mAppliancetypeDescriptionname = a.c(source, R.id.editdescription, "field 'mAppliancetypeDescriptionname'", EditText.class);
        target.spinnerappliancegroupView = a.c(source, R.id.parentDescriptionValue, "field 'spinnerappliancegroupView'", Spinner.class);
        target.appliancegroupdescriptionView = a.c(source, R.id.ParentDescriptionView, "field 'appliancegroupdescriptionView'", TextView.class);
        target.descriptionView = a.c(source, R.id.addParentDescrptionText, "field 'descriptionView'", TextView.class);
    }
}

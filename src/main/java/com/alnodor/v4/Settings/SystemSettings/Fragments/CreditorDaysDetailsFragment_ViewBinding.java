package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

public class CreditorDaysDetailsFragment_ViewBinding implements Unbinder {
    private CreditorDaysDetailsFragment target;

    /**
     * Assigns the fragment's four view fields from the root view by id. descriptionView takes
     * parentDescriptionValue and creditordaysView takes viewParentDescriptionText.
     */
    public CreditorDaysDetailsFragment_ViewBinding(CreditorDaysDetailsFragment target, View source) {
        this.target = target;

        target.descriptionView = a.c(source, R.id.parentDescriptionValue, "field 'descriptionView'", TextView.class);
        target.defaultView = a.c(source, R.id.viewDefaultValue, "field 'defaultView'", TextView.class);
        target.deletemodelView = a.c(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
        target.creditordaysView = a.c(source, R.id.viewParentDescriptionText, "field 'creditordaysView'", TextView.class);

    }

}

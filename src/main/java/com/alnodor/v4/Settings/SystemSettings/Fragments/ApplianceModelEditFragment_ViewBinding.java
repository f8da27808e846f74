/*
 * Connects an ApplianceModelEditFragment's widget fields to the views of an inflated layout, and
 * later detaches them. The constructor looks up each widget by resource id inside the source view,
 * checks that it has the expected class, and stores it on the fragment. unbind clears the stored
 * fragment and then nulls each of the ten fields, so views from a discarded layout are not kept. A
 * second unbind on the same instance throws instead of running again.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceModelEditFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it stays set until unbind, and null afterwards means
     * the bindings were already cleared.
     */
    private ApplianceModelEditFragment target;

    public ApplianceModelEditFragment_ViewBinding(ApplianceModelEditFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent from the source view or
        // the view has another class, and the quoted field description goes into that error
        // message.
        target.spinnerappliancegroupView = Utils.findRequiredViewAsType(source, R.id.applianceGroupValue, "field 'spinnerappliancegroupView'", Spinner.class);
        target.spinnerappliancetypeView = Utils.findRequiredViewAsType(source, R.id.applianceTypeValue, "field 'spinnerappliancetypeView'", Spinner.class);
        target.spinnerappliancemakeView = Utils.findRequiredViewAsType(source, R.id.applianceMakeValue, "field 'spinnerappliancemakeView'", Spinner.class);
        target.spinnerfueltypeView = Utils.findRequiredViewAsType(source, R.id.fuelTypeValue, "field 'spinnerfueltypeView'", Spinner.class);

        target.mAppliancemodelname = Utils.findRequiredViewAsType(source, R.id.applianceModelValue, "field 'mAppliancemodelname'", EditText.class);
        target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.appliancetypeView, "field 'appliancetypeView'", TextView.class);
        target.appliancemakeView = Utils.findRequiredViewAsType(source, R.id.applinaceMakeText, "field 'appliancemakeView'", TextView.class);
        target.fueltypeView = Utils.findRequiredViewAsType(source, R.id.fueltypeView, "field 'fueltypeView'", TextView.class);
        target.appliancemodelView = Utils.findRequiredViewAsType(source, R.id.applinaceModelText, "field 'appliancemodelView'", TextView.class);
        target.appliancegroupView = Utils.findRequiredViewAsType(source, R.id.applinaceGroupText, "field 'appliancegroupView'", TextView.class);
    }

    public void unbind() {
        // The local copy keeps the fragment at hand for the field resets below after the instance
        // field is nulled.
        ApplianceModelEditFragment target = this.target;
        // A repeated unbind fails fast here rather than nulling fields on a fragment that may have
        // been bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerappliancegroupView = null;
        target.spinnerappliancetypeView = null;
        target.spinnerappliancemakeView = null;
        target.spinnerfueltypeView = null;
        target.mAppliancemodelname = null;
        target.appliancetypeView = null;
        target.appliancemakeView = null;
        target.fueltypeView = null;
        target.appliancemodelView = null;
        target.appliancegroupView = null;
    }

}

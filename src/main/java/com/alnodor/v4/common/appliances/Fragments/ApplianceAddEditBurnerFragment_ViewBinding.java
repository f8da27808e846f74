/*
 * Connects the fragment's eight annotated view fields to the inflated layout and releases them
 * later. The constructor looks up each view by id and expected type and fails if one is missing or
 * of the wrong type; unbind sets the same eight fields to null and drops the target.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceAddEditBurnerFragment_ViewBinding implements Unbinder {
    private ApplianceAddEditBurnerFragment target;

    /**
     * source is the root view that holds every id looked up below.
     */
    public ApplianceAddEditBurnerFragment_ViewBinding(ApplianceAddEditBurnerFragment target, View source) {
        this.target = target;

        target.nozzlelayout = Utils.findRequiredViewAsType(source, R.id.nozzlelayout, "field 'nozzlelayout'", LinearLayout.class);
        target.burnertypetextview = Utils.findRequiredViewAsType(source, R.id.burnertypeText, "field 'burnertypetextview'", TextView.class);
        target.burnermodeltextview = Utils.findRequiredViewAsType(source, R.id.burnermodeltextview, "field 'burnermodeltextview'", TextView.class);
        target.spinnerburnertypeView = Utils.findRequiredViewAsType(source, R.id.burnertypelistview, "field 'spinnerburnertypeView'", Spinner.class);

        target.mBurnermake = Utils.findRequiredViewAsType(source, R.id.burnermake, "field 'mBurnermake'", EditText.class);
        target.mBurnermodel = Utils.findRequiredViewAsType(source, R.id.burnermodel, "field 'mBurnermodel'", EditText.class);
        target.mBurnerserialnumber = Utils.findRequiredViewAsType(source, R.id.burnerserialnumber, "field 'mBurnerserialnumber'", EditText.class);
        target.mBurercode = Utils.findRequiredViewAsType(source, R.id.burnercode, "field 'mBurercode'", EditText.class);
    }

    @Override
    public void unbind() {
        ApplianceAddEditBurnerFragment target = this.target;
        // After the first call target is null, so a second call throws and each binding can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nozzlelayout = null;
        target.burnertypetextview = null;
        target.burnermodeltextview = null;
        target.spinnerburnertypeView = null;
        target.mBurnermake = null;
        target.mBurnermodel = null;
        target.mBurnerserialnumber = null;
        target.mBurercode = null;
    }
}

package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

public class ApplianceAddEditBurnerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose view fields are assigned in the constructor.
     */
    private ApplianceAddEditBurnerFragment target;

    public ApplianceAddEditBurnerFragment_ViewBinding(ApplianceAddEditBurnerFragment target, View source) {
        this.target = target;

        target.nozzlelayout = a.c(source, R.id.nozzlelayout, "field 'nozzlelayout'", LinearLayout.class);
        target.burnertypetextview = a.c(source, R.id.burnertypeText, "field 'burnertypetextview'", TextView.class);
        target.burnermodeltextview = a.c(source, R.id.burnermodeltextview, "field 'burnermodeltextview'", TextView.class);
        target.spinnerburnertypeView = a.c(source, R.id.burnertypelistview, "field 'spinnerburnertypeView'", Spinner.class);

        target.mBurnermake = a.c(source, R.id.burnermake, "field 'mBurnermake'", EditText.class);
        target.mBurnermodel = a.c(source, R.id.burnermodel, "field 'mBurnermodel'", EditText.class);
        target.mBurnerserialnumber = a.c(source, R.id.burnerserialnumber, "field 'mBurnerserialnumber'", EditText.class);
        target.mBurercode = a.c(source, R.id.burnercode, "field 'mBurercode'", EditText.class);
    }
}

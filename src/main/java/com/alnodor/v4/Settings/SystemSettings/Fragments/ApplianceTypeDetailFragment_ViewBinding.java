/*
 * Connects an ApplianceTypeDetailFragment's @BindView fields to the views of its inflated layout,
 * and detaches them again. The constructor finds each of the six views by id in the source view,
 * checks its class, and stores it on the fragment. unbind clears the stored fragment first and
 * then nulls each field, throwing if it was already called.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceTypeDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
     */
    private ApplianceTypeDetailFragment target;

    public ApplianceTypeDetailFragment_ViewBinding(ApplianceTypeDetailFragment target, View source) {
        this.target = target;

        // A missing id or wrong view class makes this lookup throw, naming the quoted field.
        target.appliancetypeCardView = Utils.findRequiredViewAsType(source, R.id.dependentCardView, "field 'appliancetypeCardView'", CardView.class);
        target.appliancegroupView = Utils.findRequiredViewAsType(source, R.id.viewParentDescriptionValue, "field 'appliancegroupView'", TextView.class);
        target.appliancetypeView = Utils.findRequiredViewAsType(source, R.id.viewDescriptionValue, "field 'appliancetypeView'", TextView.class);
        target.appliancegroupDescriptionView = Utils.findRequiredViewAsType(source, R.id.viewParentDescriptionText, "field 'appliancegroupDescriptionView'", TextView.class);
        target.appliancetypeTextView = Utils.findRequiredViewAsType(source, R.id.viewDescriptionText, "field 'appliancetypeTextView'", TextView.class);
        target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
    }

    public void unbind() {
        ApplianceTypeDetailFragment target = this.target;
        // Guards against a second unbind on the same instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appliancetypeCardView = null;
        target.appliancegroupView = null;
        target.appliancetypeView = null;
        target.appliancegroupDescriptionView = null;
        target.appliancetypeTextView = null;
        target.deletemodelView = null;
    }
}

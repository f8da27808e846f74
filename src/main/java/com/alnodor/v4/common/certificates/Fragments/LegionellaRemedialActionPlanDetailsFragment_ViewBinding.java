/*
 * Assigns the fragment's five bound TextView fields from an inflated layout and clears them again
 * on unbind.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class LegionellaRemedialActionPlanDetailsFragment_ViewBinding implements Unbinder {
    private LegionellaRemedialActionPlanDetailsFragment target;

    /**
     * Each lookup throws IllegalStateException if its id is absent from source or the view found
     * is not a TextView.
     */
    public LegionellaRemedialActionPlanDetailsFragment_ViewBinding(LegionellaRemedialActionPlanDetailsFragment target, View source) {
        this.target = target;

        target.componentView = Utils.findRequiredViewAsType(source, R.id.component, "field 'componentView'", TextView.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
        target.riskView = Utils.findRequiredViewAsType(source, R.id.risk, "field 'riskView'", TextView.class);
        target.recommendedactionView = Utils.findRequiredViewAsType(source, R.id.recommendedaction, "field 'recommendedactionView'", TextView.class);
        target.ratingView = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingView'", TextView.class);
    }

    @Override
    public void unbind() {
        LegionellaRemedialActionPlanDetailsFragment target = this.target;
        // target is nulled before the fields, so a repeated unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's references to these views.
        target.componentView = null;
        target.locationView = null;
        target.riskView = null;
        target.recommendedactionView = null;
        target.ratingView = null;
    }
}

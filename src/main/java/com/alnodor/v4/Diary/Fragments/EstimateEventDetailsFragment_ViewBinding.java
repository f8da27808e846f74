/*
 * Assigns the nine TextViews of the estimate event view to EstimateEventDetailsFragment's fields,
 * and clears them on unbind, following ButterKnife's Unbinder contract. target is non-null only
 * between construction and the first unbind.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class EstimateEventDetailsFragment_ViewBinding implements Unbinder {
    private EstimateEventDetailsFragment target;

    /**
     * Each id must exist under view as a TextView, or ButterKnife throws and the remaining lookups
     * are skipped. The toolbar is not bound here, because the fragment finds it with findViewById
     * in onCreateView.
     */
    public EstimateEventDetailsFragment_ViewBinding(EstimateEventDetailsFragment estimateEventDetailsFragment, View view) {
        this.target = estimateEventDetailsFragment;
        estimateEventDetailsFragment.dateView = Utils.findRequiredViewAsType(view, R.id.datevalue, "field 'dateView'", TextView.class);
        estimateEventDetailsFragment.starttimeValue = Utils.findRequiredViewAsType(view, R.id.starttimevalue, "field 'starttimeValue'", TextView.class);
        estimateEventDetailsFragment.endtimeValue = Utils.findRequiredViewAsType(view, R.id.endtimevalue, "field 'endtimeValue'", TextView.class);
        estimateEventDetailsFragment.durationView = Utils.findRequiredViewAsType(view, R.id.durationView, "field 'durationView'", TextView.class);
        estimateEventDetailsFragment.durationValue = Utils.findRequiredViewAsType(view, R.id.durationValue, "field 'durationValue'", TextView.class);
        estimateEventDetailsFragment.engineernameValue = Utils.findRequiredViewAsType(view, R.id.engineernameValue, "field 'engineernameValue'", TextView.class);
        estimateEventDetailsFragment.engineernameView = Utils.findRequiredViewAsType(view, R.id.engineernameView, "field 'engineernameView'", TextView.class);
        estimateEventDetailsFragment.starttimeView = Utils.findRequiredViewAsType(view, R.id.starttimeView, "field 'starttimeView'", TextView.class);
        estimateEventDetailsFragment.endtimeView = Utils.findRequiredViewAsType(view, R.id.endtimeView, "field 'endtimeView'", TextView.class);
    }

    /**
     * Nulls the same nine fields that the constructor set, so keep both lists in step when adding
     * a bound view.
     */
    public void unbind() {
        EstimateEventDetailsFragment estimateEventDetailsFragment = this.target;
        if (estimateEventDetailsFragment != null) {
            this.target = null;
            estimateEventDetailsFragment.dateView = null;
            estimateEventDetailsFragment.starttimeValue = null;
            estimateEventDetailsFragment.endtimeValue = null;
            estimateEventDetailsFragment.durationView = null;
            estimateEventDetailsFragment.durationValue = null;
            estimateEventDetailsFragment.engineernameValue = null;
            estimateEventDetailsFragment.engineernameView = null;
            estimateEventDetailsFragment.starttimeView = null;
            estimateEventDetailsFragment.endtimeView = null;
            return;
        }
        // Reached only when target is already null, so a second unbind throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}

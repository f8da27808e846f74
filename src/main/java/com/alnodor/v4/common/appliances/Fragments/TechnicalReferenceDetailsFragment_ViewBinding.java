/*
 * Binds the header and location TextViews of TechnicalReferenceDetailsFragment by id, which fills
 * the fields its @BindView annotations declare, and clears them again in unbind. A missing id or a
 * view of another type throws IllegalStateException, and so does a second unbind.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TechnicalReferenceDetailsFragment_ViewBinding implements Unbinder {
    private TechnicalReferenceDetailsFragment target;

    /**
     * Fields are assigned directly, so they must stay non-private in the fragment. Lookup order
     * here does not follow the field order there.
     */
    public TechnicalReferenceDetailsFragment_ViewBinding(TechnicalReferenceDetailsFragment technicalReferenceDetailsFragment, View view) {
        this.target = technicalReferenceDetailsFragment;
        technicalReferenceDetailsFragment.locationtextView = Utils.findRequiredViewAsType(view, R.id.locationValue, "field 'locationtextView'", TextView.class);
        technicalReferenceDetailsFragment.headertextView = Utils.findRequiredViewAsType(view, R.id.headertextview, "field 'headertextView'", TextView.class);
    }

    @Override
    public void unbind() {
        TechnicalReferenceDetailsFragment technicalReferenceDetailsFragment = this.target;
        // A null target means this binding was already unbound, so the throw below runs.
        if (technicalReferenceDetailsFragment != null) {
            this.target = null;
            technicalReferenceDetailsFragment.locationtextView = null;
            technicalReferenceDetailsFragment.headertextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Connects the fragment's five view fields to views looked up by id in the given root view, and
 * clears them again. The constructor uses findRequiredViewAsType for each id, which fails, naming
 * the field, if a view is missing or has the wrong type. unbind nulls the fields and the stored
 * target, so only the first call succeeds.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ClashingDiaryEventFragment_ViewBinding implements Unbinder {
    private ClashingDiaryEventFragment target;

    public ClashingDiaryEventFragment_ViewBinding(ClashingDiaryEventFragment target, View source) {
        this.target = target;

        // The ids here must match the @BindView ids on the fragment's fields.
        target.gotoeventbutton = Utils.findRequiredViewAsType(source, R.id.gotoeventbutton, "field 'gotoeventbutton'", Button.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.timeValue, "field 'timeView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'descriptionView'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(source, R.id.addressValue, "field 'addressView'", TextView.class);
    }

    @Override
    public void unbind() {
        ClashingDiaryEventFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so that a repeated unbind is caught by the
        // check above.
        this.target = null;

        target.gotoeventbutton = null;
        target.dateView = null;
        target.timeView = null;
        target.descriptionView = null;
        target.addressView = null;
    }
}

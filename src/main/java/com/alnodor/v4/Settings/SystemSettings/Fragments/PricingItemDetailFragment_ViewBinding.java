/*
 * Binds the detail fragment's nine view fields to views found by id in the inflated layout, and
 * clears them again on unbind. ButterKnife's findRequiredViewAsType fails in the constructor if a
 * view is missing or of the wrong type, naming the field from the description string passed in.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PricingItemDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null afterward marks the bindings as already cleared.
     */
    private PricingItemDetailFragment target;

    public PricingItemDetailFragment_ViewBinding(PricingItemDetailFragment target, View source) {
        this.target = target;

        target.itemdescriptionText = Utils.findRequiredViewAsType(source, R.id.itemdescriptionView, "field 'itemdescriptionText'", TextView.class);
        target.itemDescriptionView = Utils.findRequiredViewAsType(source, R.id.itemdescriptionValue, "field 'itemDescriptionView'", TextView.class);
        target.unitPriceView = Utils.findRequiredViewAsType(source, R.id.UnitpriceValue, "field 'unitPriceView'", TextView.class);
        target.vatValue = Utils.findRequiredViewAsType(source, R.id.vatValue, "field 'vatValue'", TextView.class);
        target.vatView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatView'", TextView.class);
        target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemoelView, "field 'deletemodelView'", LinearLayout.class);
        target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
        target.vatLayout = Utils.findRequiredViewAsType(source, R.id.vatLayout, "field 'vatLayout'", LinearLayout.class);
        target.taxprovinceValue = Utils.findRequiredViewAsType(source, R.id.taxprovinceValue, "field 'taxprovinceValue'", TextView.class);
    }

    @Override
    public void unbind() {
        PricingItemDetailFragment target = this.target;
        // Unbinding a second time throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field leaves the fragment holding no references to views of a layout
        // that has been torn down.
        target.itemdescriptionText = null;
        target.itemDescriptionView = null;
        target.unitPriceView = null;
        target.vatValue = null;
        target.vatView = null;
        target.deletemodelView = null;
        target.taxprovinceLayout = null;
        target.vatLayout = null;
        target.taxprovinceValue = null;
    }
}

/*
 * Links PricingItemDetailsFragment's view fields to views in an inflated layout and clears them
 * again later. The constructor looks up each id in source and assigns it to the matching field;
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and the quoted field
 * name goes into that error. unbind nulls the same twelve fields and may only be called once per
 * binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PricingItemDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null means the bindings were already cleared.
     */
    private PricingItemDetailsFragment target;

    public PricingItemDetailsFragment_ViewBinding(PricingItemDetailsFragment target, View source) {
        this.target = target;

        target.mDescription = Utils.findRequiredViewAsType(source, R.id.mDescription, "field 'mDescription'", EditText.class);
        target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'quantityView'", TextView.class);
        target.unitpriceView = Utils.findRequiredViewAsType(source, R.id.unitpriceValue, "field 'unitpriceView'", TextView.class);
        target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceValue, "field 'totalpriceView'", TextView.class);
        target.vatrateView = Utils.findRequiredViewAsType(source, R.id.vatrateValue, "field 'vatrateView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
        // The layout's generic toolbar id is bound to dialogtoolbarView, so the layout must
        // provide a Toolbar with that id.
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
        target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", LinearLayout.class);
        target.taxItemsValue = Utils.findRequiredViewAsType(source, R.id.taxItemsValue, "field 'taxItemsValue'", TextView.class);
        target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
        target.taxProvinceValue = Utils.findRequiredViewAsType(source, R.id.taxProvinceValue, "field 'taxProvinceValue'", TextView.class);
        target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
    }

    /**
     * target is cleared before the fields, so a second call fails with IllegalStateException
     * instead of touching the fragment again.
     */
    @Override
    public void unbind() {
        PricingItemDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDescription = null;
        target.quantityView = null;
        target.unitpriceView = null;
        target.totalpriceView = null;
        target.vatrateView = null;
        target.descriptionView = null;
        target.dialogtoolbarView = null;
        target.vatrateLayout = null;
        target.taxItemsValue = null;
        target.totaltaxprovinceLayout = null;
        target.taxProvinceValue = null;
        target.taxprovinceLayout = null;
    }
}

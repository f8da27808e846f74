package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

public class PricingItemDetailFragment_ViewBinding implements Unbinder {
    private PricingItemDetailFragment target;

    public PricingItemDetailFragment_ViewBinding(PricingItemDetailFragment target, View source) {
        this.target = target;

        target.itemdescriptionText = a.c(source, R.id.itemdescriptionView, "field 'itemdescriptionText'", TextView.class);
        target.itemDescriptionView = a.c(source, R.id.itemdescriptionValue, "field 'itemDescriptionView'", TextView.class);
        target.unitPriceView = a.c(source, R.id.UnitpriceValue, "field 'unitPriceView'", TextView.class);
        target.vatValue = a.c(source, R.id.vatValue, "field 'vatValue'", TextView.class);
        target.vatView = a.c(source, R.id.vatView, "field 'vatView'", TextView.class);
        target.deletemodelView = a.c(source, R.id.deletemoelView, "field 'deletemodelView'", LinearLayout.class);
        target.taxprovinceLayout = a.c(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
        target.vatLayout = a.c(source, R.id.vatLayout, "field 'vatLayout'", LinearLayout.class);
        target.taxprovinceValue = a.c(source, R.id.taxprovinceValue, "field 'taxprovinceValue'", TextView.class);
    }

    @Override
    public void unbind() {
        PricingItemDetailFragment target = this.target;
        // unbind may run only once per binding; a second call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the view references keeps the fragment from holding onto views once it has been
        // unbound.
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

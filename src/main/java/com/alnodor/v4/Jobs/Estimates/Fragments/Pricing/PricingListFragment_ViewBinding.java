/*
 * Links PricingListFragment's seven view fields to views in source by id and nulls them in unbind.
 * Several ids differ from their field names, for example spinner_pricingbreakdown for
 * pricebreakdownSpinnerView; a missing or wrongly typed view makes the constructor throw with the
 * quoted field name.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PricingListFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null means the bindings were already cleared.
     */
    private PricingListFragment target;

    public PricingListFragment_ViewBinding(PricingListFragment target, View source) {
        this.target = target;

        target.pricing_listView = Utils.findRequiredViewAsType(source, R.id.pricing_listview, "field 'pricing_listView'", ListView.class);
        target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceView, "field 'totalpriceView'", TextView.class);
        target.vatView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatView'", TextView.class);
        target.grandtotalView = Utils.findRequiredViewAsType(source, R.id.grandtotalView, "field 'grandtotalView'", TextView.class);
        target.breakdowncategoryView = Utils.findRequiredViewAsType(source, R.id.breakdowncategoryView, "field 'breakdowncategoryView'", LinearLayout.class);
        target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbarView'", Toolbar.class);
        target.pricebreakdownSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinner_pricingbreakdown, "field 'pricebreakdownSpinnerView'", Spinner.class);
    }

    /**
     * A second call throws IllegalStateException because target was nulled on the first.
     */
    @Override
    public void unbind() {
        PricingListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pricing_listView = null;
        target.totalpriceView = null;
        target.vatView = null;
        target.grandtotalView = null;
        target.breakdowncategoryView = null;
        target.mToolbarView = null;
        target.pricebreakdownSpinnerView = null;
    }
}

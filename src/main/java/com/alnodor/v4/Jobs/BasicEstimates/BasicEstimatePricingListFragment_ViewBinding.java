/*
 * Connects a BasicEstimatePricingListFragment to the views of its inflated layout: the pricing
 * list, the total and tax text views, the spinners, the layouts and a RecyclerView. The
 * constructor resolves each view by resource id and writes it into the fragment's field. unbind
 * nulls the same fields and the stored target, and refuses to run a second time. The fragment may
 * use these fields only between construction and unbind.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class BasicEstimatePricingListFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks a binding that has already
     * been released.
     */
    private BasicEstimatePricingListFragment target;

    public BasicEstimatePricingListFragment_ViewBinding(BasicEstimatePricingListFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes the ButterKnife lookup throw
        // IllegalStateException, naming the quoted field. Every id below must therefore exist in
        // this fragment's layout with a compatible view class.
        target.pricing_listView = Utils.findRequiredViewAsType(source, R.id.pricing_listview, "field 'pricing_listView'", ListView.class);
        target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceView, "field 'totalpriceView'", TextView.class);
        target.vatView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatView'", TextView.class);
        target.grandtotalView = Utils.findRequiredViewAsType(source, R.id.grandtotalView, "field 'grandtotalView'", TextView.class);
        target.totalView = Utils.findRequiredViewAsType(source, R.id.totalView, "field 'totalView'", TextView.class);
        target.totalvatView = Utils.findRequiredViewAsType(source, R.id.totalvatView, "field 'totalvatView'", TextView.class);
        target.incvatview = Utils.findRequiredViewAsType(source, R.id.incvatview, "field 'incvatview'", TextView.class);
        target.breakdownLayout = Utils.findRequiredViewAsType(source, R.id.breakdownLayout, "field 'breakdownLayout'", LinearLayout.class);
        target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'mToolbarView'", Toolbar.class);
        // mTotalPrice comes from R.id.totalValue, not from an id named after the field, so the two
        // must be kept in step by hand.
        target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.totalValue, "field 'mTotalPrice'", EditText.class);
        target.spinnerVatrateView = Utils.findRequiredViewAsType(source, R.id.spinnerVatrateView, "field 'spinnerVatrateView'", Spinner.class);
        // Here the view at R.id.vatrateLayout must be a RelativeLayout, while the add/edit binding
        // reads the same id as a LinearLayout. The view class behind this id has to suit whichever
        // fragment's layout is inflated, or the cast fails.
        target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", RelativeLayout.class);
        target.totalvatrateLayout = Utils.findRequiredViewAsType(source, R.id.totalvatrateLayout, "field 'totalvatrateLayout'", LinearLayout.class);
        target.totalpricetextView = Utils.findRequiredViewAsType(source, R.id.totalpricetextView, "field 'totalpricetextView'", TextView.class);
        // The breakdown spinner is looked up under R.id.spinner_pricingbreakdown.
        target.pricebreakdownSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinner_pricingbreakdown, "field 'pricebreakdownSpinnerView'", Spinner.class);
        target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
        // Despite the field name, this is a RecyclerView, read from R.id.dynamictotalVatlayout.
        target.dynamictotalVatListview = Utils.findRequiredViewAsType(source, R.id.dynamictotalVatlayout, "field 'dynamictotalVatListview'", RecyclerView.class);
        target.spinnerTaxProvinceView = Utils.findRequiredViewAsType(source, R.id.spinnerTaxProvinceView, "field 'spinnerTaxProvinceView'", Spinner.class);
        target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
        target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
        target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
        target.taxprovinceView = Utils.findRequiredViewAsType(source, R.id.taxprovinceView, "field 'taxprovinceView'", TextView.class);
    }

    @Override
    public void unbind() {
        BasicEstimatePricingListFragment target = this.target;
        // Calling unbind twice throws, because the first call leaves the target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target before the fields stops this binding from keeping the
        // fragment alive.
        this.target = null;

        // Each field assigned in the constructor is reset here. A field added to the constructor
        // needs a matching line in this list.
        target.pricing_listView = null;
        target.totalpriceView = null;
        target.vatView = null;
        target.grandtotalView = null;
        target.totalView = null;
        target.totalvatView = null;
        target.incvatview = null;
        target.breakdownLayout = null;
        target.mToolbarView = null;
        target.mTotalPrice = null;
        target.spinnerVatrateView = null;
        target.vatrateLayout = null;
        target.totalvatrateLayout = null;
        target.totalpricetextView = null;
        target.pricebreakdownSpinnerView = null;
        target.taxprovinceLayout = null;
        target.dynamictotalVatListview = null;
        target.spinnerTaxProvinceView = null;
        target.totaltaxprovinceLayout = null;
        target.spinnerTaxItemsValue = null;
        target.taxitemDescriptionText = null;
        target.taxprovinceView = null;
    }
}

/*
 * Connects a BasicEstimatePriceAddEditFragment to the views of an inflated layout, and later lets
 * those views go. The constructor looks up each view in source by resource id and stores it in a
 * field of the fragment. unbind clears those same fields and drops the held target. The
 * constructor must run before the fragment reads any of these fields, and unbind works only once
 * for each binding.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class BasicEstimatePriceAddEditFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private BasicEstimatePriceAddEditFragment target;

    public BasicEstimatePriceAddEditFragment_ViewBinding(BasicEstimatePriceAddEditFragment target, View source) {
        this.target = target;

        // Each ButterKnife lookup throws IllegalStateException, naming the quoted field, if the id
        // is not in source. It also fails if the view is not of the given class. So the layout
        // must hold every id listed here, or the constructor stops part way with the earlier
        // fields already set.
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        target.spinnerCategoryView = Utils.findRequiredViewAsType(source, R.id.spinnerCategoryView, "field 'spinnerCategoryView'", Spinner.class);
        target.spinnerVatrateView = Utils.findRequiredViewAsType(source, R.id.spinnerVatrateView, "field 'spinnerVatrateView'", Spinner.class);
        target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", TextView.class);
        target.unitpriceView = Utils.findRequiredViewAsType(source, R.id.unitpriceView, "field 'unitpriceView'", TextView.class);
        target.pricetotalView = Utils.findRequiredViewAsType(source, R.id.pricetotalView, "field 'pricetotalView'", TextView.class);
        target.categoryView = Utils.findRequiredViewAsType(source, R.id.categoryView, "field 'categoryView'", TextView.class);
        // Field names and ids do not always match: vatrateView is read from R.id.vatView and
        // descriptionView from R.id.itemdescriptionView. Changing a layout id therefore means
        // editing the id argument, not the field name.
        target.vatrateView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatrateView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.itemdescriptionView, "field 'descriptionView'", TextView.class);
        target.mUnitPrice = Utils.findRequiredViewAsType(source, R.id.UnitpriceValue, "field 'mUnitPrice'", EditText.class);
        target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'mQuantity'", EditText.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.itemdescriptionValue, "field 'mDescription'", EditText.class);
        target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", LinearLayout.class);
        target.fullbreakdownLayout = Utils.findRequiredViewAsType(source, R.id.fullbreakdownLayout, "field 'fullbreakdownLayout'", LinearLayout.class);
        target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", LinearLayout.class);
        // The view with this id must be the app's IconTextView or a subclass of it, or the typed
        // lookup fails.
        target.searchPricingItemButton = Utils.findRequiredViewAsType(source, R.id.searchpricingitemButtonView, "field 'searchPricingItemButton'", IconTextView.class);
        target.spinnerTaxProvinceView = Utils.findRequiredViewAsType(source, R.id.spinnerTaxProvinceView, "field 'spinnerTaxProvinceView'", Spinner.class);
        target.totaltaxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxprovinceLayout'", LinearLayout.class);
        target.spinnerTaxItemsValue = Utils.findRequiredViewAsType(source, R.id.spinnerTaxItemsValue, "field 'spinnerTaxItemsValue'", Spinner.class);
        target.taxitemDescriptionText = Utils.findRequiredViewAsType(source, R.id.taxitemDescriptionText, "field 'taxitemDescriptionText'", TextView.class);
        target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BasicEstimatePriceAddEditFragment target = this.target;
        // The target is cleared just below, so a second call to unbind throws here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binding no longer keeps the fragment reachable,
        // even while its fields are being cleared.
        this.target = null;

        // Every field set in the constructor is nulled here. After unbind the fragment must not
        // touch these views until a new binding is made. A field added to the constructor needs a
        // matching line in this list.
        target.dialogtoolbarView = null;
        target.spinnerCategoryView = null;
        target.spinnerVatrateView = null;
        target.quantityView = null;
        target.unitpriceView = null;
        target.pricetotalView = null;
        target.categoryView = null;
        target.vatrateView = null;
        target.descriptionView = null;
        target.mUnitPrice = null;
        target.mQuantity = null;
        target.mDescription = null;
        target.categoryLayout = null;
        target.fullbreakdownLayout = null;
        target.vatrateLayout = null;
        target.searchPricingItemButton = null;
        target.spinnerTaxProvinceView = null;
        target.totaltaxprovinceLayout = null;
        target.spinnerTaxItemsValue = null;
        target.taxitemDescriptionText = null;
        target.taxprovinceLayout = null;
    }
}

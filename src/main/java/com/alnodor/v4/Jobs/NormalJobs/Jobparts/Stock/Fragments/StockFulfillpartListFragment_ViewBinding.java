/*
 * Assigns the fragment's six @BindView fields from its inflated view and later clears them. The
 * constructor needs a view that contains every bound id with the matching type, and unbind works
 * once per binding.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class StockFulfillpartListFragment_ViewBinding implements Unbinder {
    private StockFulfillpartListFragment target;

    /**
     * Each lookup searches source by id and casts to the given class; the description string names
     * the field in the error ButterKnife raises when the view is missing or of another type.
     */
    public StockFulfillpartListFragment_ViewBinding(StockFulfillpartListFragment target, View source) {
        this.target = target;

        target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
        target.fulfillpartListview = Utils.findRequiredViewAsType(source, R.id.fulfillpart_listview, "field 'fulfillpartListview'", RecyclerView.class);
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Clears the view fields assigned on the fragment and drops the reference to it.
        StockFulfillpartListFragment target = this.target;
        // A second call finds target already null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errormessageView = null;
        target.progress_linear = null;
        target.resultsmessage_icon = null;
        target.progresswheel = null;
        target.fulfillpartListview = null;
        target.dialogtoolbarView = null;
    }
}

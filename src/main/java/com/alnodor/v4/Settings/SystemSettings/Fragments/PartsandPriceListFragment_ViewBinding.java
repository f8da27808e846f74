/*
 * Binds the fragment's six view fields to views found by id under the given root, and nulls them
 * again in unbind. Each lookup is required, so the constructor fails if an id is missing from the
 * layout or its view has another type.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PartsandPriceListFragment_ViewBinding implements Unbinder {
    private PartsandPriceListFragment target;

    public PartsandPriceListFragment_ViewBinding(PartsandPriceListFragment target, View source) {
        this.target = target;

        target.searchTextView = Utils.findRequiredViewAsType(source, R.id.searchPartx, "field 'searchTextView'", EditText.class);
        target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBarView'", ProgressBar.class);
        target.searchPartbutton = Utils.findRequiredViewAsType(source, R.id.searchPartbutton, "field 'searchPartbutton'", Button.class);
        target.parent_linear = Utils.findRequiredViewAsType(source, R.id.parent_linear, "field 'parent_linear'", LinearLayout.class);
        target.spinning_loader = Utils.findRequiredViewAsType(source, R.id.spinner_loading, "field 'spinning_loader'", ContentLoadingProgressBar.class);
        target.partsListView = Utils.findRequiredViewAsType(source, R.id.parts_listview, "field 'partsListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PartsandPriceListFragment target = this.target;
        // Clearing target first makes unbind single-use: a second call throws rather than clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchTextView = null;
        target.progressBarView = null;
        target.searchPartbutton = null;
        target.parent_linear = null;
        target.spinning_loader = null;
        target.partsListView = null;
    }
}

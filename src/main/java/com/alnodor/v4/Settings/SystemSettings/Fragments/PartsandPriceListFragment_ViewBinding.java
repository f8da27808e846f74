package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

/**
 * Sets the fragment's bound views from the layout by their resource ids.
 */
public class PartsandPriceListFragment_ViewBinding implements Unbinder {
    private PartsandPriceListFragment target;

    public PartsandPriceListFragment_ViewBinding(PartsandPriceListFragment target, View source) {
        this.target = target;

        target.searchTextView = a.c(source, R.id.searchPartx, "field 'searchTextView'", EditText.class);
        target.progressBarView = a.c(source, R.id.progressbar, "field 'progressBarView'", ProgressBar.class);
        target.searchPartbutton = a.c(source, R.id.searchPartbutton, "field 'searchPartbutton'", Button.class);
        target.parent_linear = a.c(source, R.id.parent_linear, "field 'parent_linear'", LinearLayout.class);
        target.spinning_loader = a.c(source, R.id.spinner_loading, "field 'spinning_loader'", ContentLoadingProgressBar.class);
        target.partsListView = a.c(source, R.id.parts_listview, "field 'partsListView'", RecyclerView.class);
    }
}

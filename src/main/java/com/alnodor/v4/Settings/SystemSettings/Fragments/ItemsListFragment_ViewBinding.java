/*
 * Binds the fragment's list view, error text and results icon from the inflated layout by id, and
 * fails if any of them is missing or has the wrong type; unbind sets those three fields back to
 * null and may run only once.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ItemsListFragment_ViewBinding implements Unbinder {
    private ItemsListFragment fragment;

    public ItemsListFragment_ViewBinding(ItemsListFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mItemListView = Utils.findRequiredViewAsType(source, R.id.listRecords, "field 'mItemListView'", ListView.class);
        fragment.error_view = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'error_view'", TextView.class);
        fragment.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemsListFragment target = this.fragment;
        // The first unbind clears fragment, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.mItemListView = null;
        target.error_view = null;
        target.resultsmessage_icon = null;
    }
}

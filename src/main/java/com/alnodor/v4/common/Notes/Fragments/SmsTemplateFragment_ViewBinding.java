/*
 * Binds the template dialog's list view to its `listItemsView` field by layout id, and nulls that
 * field on `unbind`.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

@SuppressWarnings("all")
public class SmsTemplateFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first `unbind`, so a later call fails fast.
     */
    private SmsTemplateFragment target;

    public SmsTemplateFragment_ViewBinding(SmsTemplateFragment target, View source) {
        this.target = target;

        target.listItemsView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listItemsView'", ListView.class);
    }

    @Override
    public void unbind() {
        SmsTemplateFragment target = this.target;
        // Throws when bindings were already cleared instead of nulling the field twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listItemsView = null;
    }
}

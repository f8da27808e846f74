/*
 * Binds DocumentListFragment's six view fields to views found by id in its inflated layout, and
 * clears them again on unbind. The constructor fills all six fields at once, and unbind may be
 * called once per binding.
 */
package com.alnodor.v4.common.Resolution;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class DocumentListFragment_ViewBinding implements Unbinder {
    private DocumentListFragment target;
    
    public DocumentListFragment_ViewBinding(DocumentListFragment target, View source) {
        this.target = target;
        
        // The findRequiredView helpers throw IllegalStateException naming the field when the id is
        // missing from source, so a layout lacking any of these views fails at bind time.
        target.documentsListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'documentsListView'", ListView.class);
        target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
        target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
        target.addtodosButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addtodosButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds it null and throws.
        DocumentListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.documentsListView = null;
        target.errormessageView = null;
        target.resultsmessage_icon = null;
        target.progress_linear = null;
        target.dividerView = null;
        target.addtodosButton = null;
    }
}

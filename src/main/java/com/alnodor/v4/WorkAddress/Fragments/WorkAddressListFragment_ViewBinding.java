/*
 * Connects the four annotated views of WorkAddressListFragment to their layout ids and clears them
 * again. The constructor looks up each view in the given root, failing if a required id is missing
 * or has the wrong type, and unbind sets the same fields back to null.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class WorkAddressListFragment_ViewBinding implements Unbinder {
    private WorkAddressListFragment target;

    public WorkAddressListFragment_ViewBinding(WorkAddressListFragment target, View source) {
        this.target = target;

        target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
        target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsMessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.addWorkAddressButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addWorkAddressButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        WorkAddressListFragment target = this.target;
        // Calling unbind a second time throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dividerView = null;
        target.resultsmessage_icon = null;
        target.progress_linear = null;
        target.addWorkAddressButton = null;
    }

}

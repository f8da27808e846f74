/*
 * Butter Knife binding for EmailContactListFragment: the constructor finds six views by id in the
 * given root view and stores them in the fragment's fields, and unbind clears those fields so the
 * views can be released. unbind may be called only once.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class EmailContactListFragment_ViewBinding implements Unbinder {
    private EmailContactListFragment target;

    public EmailContactListFragment_ViewBinding(EmailContactListFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is absent or the
        // view has the wrong type.
        target.errormessageView = Utils.findRequiredViewAsType(source, R.id.generic_search_errormessage, "field 'errormessageView'", TextView.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.generic_search_resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
        target.addContactButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addContactButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        EmailContactListFragment target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are nulled so it no longer holds its destroyed views.
        target.errormessageView = null;
        target.progress_linear = null;
        target.resultsmessage_icon = null;
        target.dialogtoolbarView = null;
        target.dividerView = null;
        target.addContactButton = null;
    }
}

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

        target.errormessageView = Utils.c(source, R.id.generic_search_errormessage, "field 'errormessageView'", TextView.class);
        target.progress_linear = Utils.c(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.resultsmessage_icon = Utils.c(source, R.id.generic_search_resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.dialogtoolbarView = Utils.c(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        // dividerView is bound as a plain View, with no type check.
        target.dividerView = Utils.b(source, R.id.divider, "field 'dividerView'");
        target.addContactButton = Utils.c(source, R.id.add, "field 'addContactButton'", FloatingActionButton.class);
    }
}

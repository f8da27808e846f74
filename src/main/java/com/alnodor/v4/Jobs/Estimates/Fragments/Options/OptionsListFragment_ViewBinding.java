/*
 * Binds the options list dialog's list view, progress wheel, toolbar and show-total check box from
 * the inflated layout into OptionsListFragment's fields, and unbind sets them back to null. Each
 * lookup throws if its id is missing or the view has another type.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Options;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class OptionsListFragment_ViewBinding implements Unbinder {
    private OptionsListFragment target;

    public OptionsListFragment_ViewBinding(OptionsListFragment target, View source) {
        this.target = target;

        target.optionsListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'optionsListView'", ListView.class);
        target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        target.showtotalboxView = Utils.findRequiredViewAsType(source, R.id.showtotalbox, "field 'showtotalboxView'", CheckBox.class);
    }

    public void unbind() {
        OptionsListFragment target = this.target;
        // The target is cleared on the first unbind, so a second call reaches this check and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.optionsListView = null;
            target.progress_wheel = null;
            target.dialogtoolbarView = null;
            target.showtotalboxView = null;
        }
    }
}

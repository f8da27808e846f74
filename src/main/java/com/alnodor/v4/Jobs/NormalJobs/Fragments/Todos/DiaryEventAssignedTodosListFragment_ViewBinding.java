/*
 * ButterKnife view binding for DiaryEventAssignedTodosListFragment. The constructor looks up each
 * annotated view in the inflated layout and assigns it to the fragment's field, and unbind clears
 * these fields again once the view is gone.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DiaryEventAssignedTodosListFragment_ViewBinding implements Unbinder {
    private DiaryEventAssignedTodosListFragment target;

    /**
     * Every lookup is required, so a layout that lacks one of these ids, or holds a view of
     * another type under it, throws instead of leaving the field null.
     */
    public DiaryEventAssignedTodosListFragment_ViewBinding(DiaryEventAssignedTodosListFragment target, View source) {
        this.target = target;
        target.todoslistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'todoslistView'", ListView.class);

        target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
        target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        // The divider is bound as a plain View, so no type check applies to it.
        target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");


    }

    @Override
    public void unbind() {
        DiaryEventAssignedTodosListFragment target = this.target;
        // A second unbind throws. The target reference and the bound fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.todoslistView = null;
        target.errormessageView = null;
        target.resultsmessage_icon = null;
        target.progress_linear = null;
        target.dialogtoolbarView = null;
        target.dividerView = null;
    }
}

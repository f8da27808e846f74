package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class TodosListFragment_ViewBinding implements Unbinder {
  private TodosListFragment target;

  /**
   * Each lookup is required: Butter Knife throws if an id is missing, and the message names the
   * field. The divider uses the untyped lookup because it is a plain View.
   */
  public TodosListFragment_ViewBinding(TodosListFragment target, View source) {
    this.target = target;

    target.todoslistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'todoslistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.addtodosButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addtodosButton'", FloatingActionButton.class);
  }

  /**
   * The target is cleared first, so a second call throws IllegalStateException; clearing the
   * fields drops the fragment's references to the views.
   */
  @Override
  public void unbind() {
    TodosListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.todoslistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.dividerView = null;
    target.dialogtoolbarView = null;
    target.addtodosButton = null;
  }
}

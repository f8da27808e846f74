/*
 * Binds the seven view fields of DiaryEventTodosListFragment from an inflated layout and clears
 * them again on unbind, following the Butter Knife binding pattern. The constructor looks up each
 * view by resource id through Utils. Its required lookups fail when a view is missing or has the
 * wrong type, and the quoted field name identifies the field in that failure. unbind clears the
 * stored target before nulling the fields, so a second call throws IllegalStateException instead
 * of touching the fragment again.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class DiaryEventTodosListFragment_ViewBinding implements Unbinder {
  private DiaryEventTodosListFragment target;

  public DiaryEventTodosListFragment_ViewBinding(DiaryEventTodosListFragment target,
      View source) {
    this.target = target;

    target.todoslistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'todoslistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // dividerView is declared as a plain View, so it uses the lookup without a type check.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.restofjobtodosButtonView = Utils.findRequiredViewAsType(source, R.id.restofjobtodosButtonView, "field 'restofjobtodosButtonView'", LinearLayout.class);
    target.addtodosButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addtodosButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    DiaryEventTodosListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.todoslistView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.dividerView = null;
    target.restofjobtodosButtonView = null;
    target.addtodosButton = null;
  }
}

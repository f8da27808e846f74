/*
 * Fills and later clears the seven view fields of a VisitsListFragment from its root view. Each
 * lookup throws if its id is absent or if the view has the wrong class, so the layout must contain
 * every id listed here.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class VisitsListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind has run; unbind uses that to reject a second call.
   */
  private VisitsListFragment target;

  public VisitsListFragment_ViewBinding(VisitsListFragment target, View source) {
    this.target = target;

    target.listItemsView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listItemsView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progresswheel'", ProgressWheel.class);
    // The divider is taken as a plain View, so the only check is that the id is present.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.addvisitButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addvisitButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    VisitsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a repeated unbind throws before touching any field.
    this.target = null;

    // Nulls each field set in the constructor, so the fragment keeps no views after unbind.
    target.listItemsView = null;
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progresswheel = null;
    target.dividerView = null;
    target.addvisitButton = null;
  }
}

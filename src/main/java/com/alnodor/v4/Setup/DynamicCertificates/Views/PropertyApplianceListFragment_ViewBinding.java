/*
 * Connects the views of a PropertyApplianceListFragment's layout to that fragment's fields and
 * later releases them. The constructor finds each view by id inside the given source view and
 * assigns it to the matching field. unbind sets those same fields to null, so the fragment keeps
 * no view references after its view is gone. Binding must happen first, and unbind can succeed
 * only once per binding object.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class PropertyApplianceListFragment_ViewBinding implements Unbinder {
  private PropertyApplianceListFragment target;

  /**
   * Each lookup throws if the id is not found in source. The typed lookups also throw if the view
   * is not of the requested class. The quoted text names the field in that error.
   */
  public PropertyApplianceListFragment_ViewBinding(PropertyApplianceListFragment target,
      View source) {
    this.target = target;

    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage_text, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progresswheel_layout, "field 'progress_linear'", LinearLayout.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'progresswheel'", ProgressWheel.class);
    target.appliancelistView = Utils.findRequiredViewAsType(source, R.id.applianceslistview, "field 'appliancelistView'", ListView.class);
    target.appliancelayout = Utils.findRequiredViewAsType(source, R.id.applianceslistlayout, "field 'appliancelayout'", LinearLayout.class);
    target.addApplianceButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addApplianceButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    PropertyApplianceListFragment target = this.target;
    // A second call to unbind finds target already null and throws, rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progresswheel = null;
    target.appliancelistView = null;
    target.appliancelayout = null;
    target.addApplianceButton = null;
  }
}

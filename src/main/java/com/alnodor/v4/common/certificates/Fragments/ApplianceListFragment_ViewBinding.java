/*
 * Assigns nine ApplianceListFragment fields from the inflated layout by id, among them the
 * appliance list, search box, progress indicators and add button. unbind sets the same nine fields
 * back to null. Each step fails if a view is missing, and a second unbind throws.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ApplianceListFragment_ViewBinding implements Unbinder {
  private ApplianceListFragment target;

  @UiThread
  public ApplianceListFragment_ViewBinding(ApplianceListFragment target, View source) {
    this.target = target;

    // The divider is bound as a plain View, so only its presence is checked, not its type.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The progress wheel and the add button use third-party widget classes. Their ids must refer
    // to those exact types, or the typed lookup fails.
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    // Several field names differ from their ids, such as appliancelayout and applianceslistlayout,
    // msearchText and search_box_edittext, and addApplianceButton and add. Rename ids here and in
    // the layout together.
    target.appliancelistView = Utils.findRequiredViewAsType(source, R.id.applianceslistview, "field 'appliancelistView'", ListView.class);
    target.appliancelayout = Utils.findRequiredViewAsType(source, R.id.applianceslistlayout, "field 'appliancelayout'", LinearLayout.class);
    target.msearchText = Utils.findRequiredViewAsType(source, R.id.search_box_edittext, "field 'msearchText'", EditText.class);
    target.addApplianceButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addApplianceButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplianceListFragment target = this.target;
    // Clearing target before the fields means a repeated unbind call throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, these fragment fields are null, so fragment code that runs later must not use
    // them.
    target.dividerView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progresswheel = null;
    target.appliancelistView = null;
    target.appliancelayout = null;
    target.msearchText = null;
    target.addApplianceButton = null;
  }
}

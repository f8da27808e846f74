/*
 * Connects each view field of SuppliersSearchListFragment to the view with the matching id under a
 * given root, and clears those fields again on unbind.
 */
package com.alnodor.v4.Suppliers.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SuppliersSearchListFragment_ViewBinding implements Unbinder {
  private SuppliersSearchListFragment target;

  /**
   * Each lookup fails at once if its id is missing or the view has the wrong type, so the layout
   * must contain all eight views.
   */
  public SuppliersSearchListFragment_ViewBinding(SuppliersSearchListFragment target, View source) {
    this.target = target;

    target.suppliersListView = Utils.findRequiredViewAsType(source, R.id.suppliers_listview, "field 'suppliersListView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.error_message_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progresslinearlayout, "field 'progress_linear'", LinearLayout.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    target.closeDialog = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeDialog'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchText'", EditText.class);
    target.addSupplierButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addSupplierButton'", FloatingActionButton.class);
  }

  /**
   * Can be called only once: the target is cleared first, so a second call throws
   * IllegalStateException. Nulling the fields leaves the fragment without references to the old
   * views.
   */
  @Override
  public void unbind() {
    SuppliersSearchListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suppliersListView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progresswheel = null;
    target.closeDialog = null;
    target.searchText = null;
    target.addSupplierButton = null;
  }
}

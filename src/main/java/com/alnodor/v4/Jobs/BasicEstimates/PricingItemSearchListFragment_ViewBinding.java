/*
 * Connects the views of a PricingItemSearchListFragment layout to that fragment's fields, and
 * later clears them. The constructor must run once, with the inflated root as source, before the
 * fragment touches any of these fields. unbind reverses it once; after that the fields are null
 * and a second unbind throws.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class PricingItemSearchListFragment_ViewBinding implements Unbinder {
  private PricingItemSearchListFragment target;

  public PricingItemSearchListFragment_ViewBinding(PricingItemSearchListFragment target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under source and checks its type; a missing view or a wrong
    // type throws an exception that names the field, so a layout change shows up at bind time, not
    // later.
    target.pricingitemListView = Utils.findRequiredViewAsType(source, R.id.parts_listview, "field 'pricingitemListView'", RecyclerView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage_textview, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progresswheel'", ProgressWheel.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.closeDialog = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeDialog'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", EditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.texthintLayout = Utils.findRequiredViewAsType(source, R.id.texthintLayout, "field 'texthintLayout'", LinearLayout.class);
    // This id comes from the appintro library's R class, not the app's R, so the button is found
    // only if the inflated layout carries a view with that library id.
    target.addpricingitemButton = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.add, "field 'addpricingitemButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    PricingItemSearchListFragment target = this.target;
    // A null target means unbind already ran; failing loudly stops a second call from silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding itself no longer keeps
    // the fragment reachable.
    this.target = null;

    target.pricingitemListView = null;
    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progresswheel = null;
    target.dialogtoolbarView = null;
    target.closeDialog = null;
    target.searchText = null;
    target.textView = null;
    target.texthintLayout = null;
    target.addpricingitemButton = null;
  }
}

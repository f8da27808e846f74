/*
 * Binds the invoice list screen's error text, progress views, divider, list and add button into
 * the fragment's fields by id, then nulls them all in unbind(). Each lookup throws if its id is
 * missing or the view has another type. A second unbind throws because the first one clears
 * target.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class InvoiceListFragment_ViewBinding implements Unbinder {
  private InvoiceListFragment target;

  public InvoiceListFragment_ViewBinding(InvoiceListFragment target, View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    // The divider is taken as a plain View, without a type check.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    // The list comes from the shared generic_listview id, so the layout must use that id for its
    // ListView.
    target.invoicelistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'invoicelistView'", ListView.class);
    // This id comes from the appintro library's R class, not the app's, so the layout must give
    // the button that same id.
    target.addInvoiceButton = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.add, "field 'addInvoiceButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    InvoiceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.progress_wheel = null;
    target.dividerView = null;
    target.invoicelistView = null;
    target.addInvoiceButton = null;
  }
}

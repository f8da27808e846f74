/*
 * Binds the views of the payment list screen to PaymentListFragment and releases them. The
 * constructor resolves each id under source and stores the view in the fragment. unbind then nulls
 * the stored target and each field, and throws if it is called twice.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

public class PaymentListFragment_ViewBinding implements Unbinder {
  private PaymentListFragment target;

  public PaymentListFragment_ViewBinding(PaymentListFragment target, View source) {
    this.target = target;

    // The list and the message text use shared ids (generic_listview, resultsmessage_textview), so
    // the layout is expected to contain views under those common ids.
    target.paymentlistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'paymentlistView'", ListView.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.resultsmessage_textview, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    // Fetched as a plain View with no cast, so any view class at the id divider is accepted.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.mainscreenlayoutView = Utils.findRequiredViewAsType(source, R.id.mainscreenlayout, "field 'mainscreenlayoutView'", LinearLayout.class);
    target.totalamountview = Utils.findRequiredViewAsType(source, R.id.totalamountview, "field 'totalamountview'", TextView.class);
    target.amountpaidview = Utils.findRequiredViewAsType(source, R.id.amountpaidview, "field 'amountpaidview'", TextView.class);
    target.remainderamountview = Utils.findRequiredViewAsType(source, R.id.remainderamountview, "field 'remainderamountview'", TextView.class);
    // The id is taken from the appintro library's R class instead of the app's own. The view found
    // under it must be an AddFloatingActionButton or the cast fails.
    target.addPaymentButton = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.add, "field 'addPaymentButton'", AddFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Nulls the stored target before clearing the fields, so a repeated unbind throws
    // IllegalStateException.
    PaymentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentlistView = null;
    target.errormessageView = null;
    target.progress_linear = null;
    target.resultsmessage_icon = null;
    target.dividerView = null;
    target.mainscreenlayoutView = null;
    target.totalamountview = null;
    target.amountpaidview = null;
    target.remainderamountview = null;
    target.addPaymentButton = null;
  }
}

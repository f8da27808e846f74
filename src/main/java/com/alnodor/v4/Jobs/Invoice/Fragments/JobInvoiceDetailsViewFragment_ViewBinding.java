/*
 * Binds the views of the job invoice details screen to JobInvoiceDetailsViewFragment and releases
 * them again. The constructor finds each view under the inflated root by id, checks its class and
 * stores it in the fragment field, so every id must exist in the layout given as source. unbind
 * detaches the fragment and nulls those fields, after which the binding cannot be used again.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class JobInvoiceDetailsViewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is set to null by unbind, and that null is what makes a second unbind
   * throw.
   */
  private JobInvoiceDetailsViewFragment target;

  /**
   * Lookups run in order. The first missing or wrongly typed view throws IllegalStateException, so
   * the fields before it are set and those after it stay unset. The field text passed in names the
   * field in that message.
   */
  public JobInvoiceDetailsViewFragment_ViewBinding(JobInvoiceDetailsViewFragment target,
      View source) {
    this.target = target;

    target.totalpricetextView = Utils.findRequiredViewAsType(source, R.id.totalpricetextView, "field 'totalpricetextView'", TextView.class);
    // Several fields take views from differently named ids: descriptionView from descriptionvalue,
    // address1View from customer_address and usergroupView from usergroupValue. Searching the
    // layout by field name will not find these entries.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionvalue, "field 'descriptionView'", TextView.class);
    target.address1View = Utils.findRequiredViewAsType(source, R.id.customer_address, "field 'address1View'", TextView.class);
    target.invoicedateView = Utils.findRequiredViewAsType(source, R.id.invoicedateView, "field 'invoicedateView'", TextView.class);
    target.moredetailsValue = Utils.findRequiredViewAsType(source, R.id.moredetailsValue, "field 'moredetailsValue'", TextView.class);
    target.invoicenumberValue = Utils.findRequiredViewAsType(source, R.id.invoicenumberValue, "field 'invoicenumberValue'", TextView.class);
    // ListView holding the invoice breakdown lines, found under the id breakdown_listview.
    target.breakdownListview = Utils.findRequiredViewAsType(source, R.id.breakdown_listview, "field 'breakdownListview'", ListView.class);
    target.totalpriceView = Utils.findRequiredViewAsType(source, R.id.totalpriceView, "field 'totalpriceView'", TextView.class);
    target.vattextView = Utils.findRequiredViewAsType(source, R.id.vattextView, "field 'vattextView'", TextView.class);
    target.grandtotalView = Utils.findRequiredViewAsType(source, R.id.grandtotalView, "field 'grandtotalView'", TextView.class);
    target.totalcisView = Utils.findRequiredViewAsType(source, R.id.totalcisView, "field 'totalcisView'", TextView.class);
    target.totalvatView = Utils.findRequiredViewAsType(source, R.id.totalvatView, "field 'totalvatView'", TextView.class);
    // ProgressWheel comes from the materialish progress library, and the cast requires the layout
    // to use that class at progress_wheel.
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The id here is ScrollView with a capital S, taken from the layout rather than from the
    // lowercase field name.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
    target.breakdowntypeView = Utils.findRequiredViewAsType(source, R.id.breakdowntypeView, "field 'breakdowntypeView'", TextView.class);
    target.nobreakdownRippleView = Utils.findRequiredViewAsType(source, R.id.nobreakdownRippleView, "field 'nobreakdownRippleView'", LinearLayout.class);
    target.subtotalValue = Utils.findRequiredViewAsType(source, R.id.subtotalValue, "field 'subtotalValue'", TextView.class);
    target.nominalcodeValue = Utils.findRequiredViewAsType(source, R.id.nominalcodeValue, "field 'nominalcodeValue'", TextView.class);
    target.invoicecategoryValue = Utils.findRequiredViewAsType(source, R.id.invoicecategoryValue, "field 'invoicecategoryValue'", TextView.class);
    target.usergroupView = Utils.findRequiredViewAsType(source, R.id.usergroupValue, "field 'usergroupView'", TextView.class);
    target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
    // These three containers are typed RelativeLayout, unlike the LinearLayout containers around
    // them. Declaring another container type at any of these ids makes the cast fail when binding.
    target.totalcisLayout = Utils.findRequiredViewAsType(source, R.id.totalcisLayout, "field 'totalcisLayout'", RelativeLayout.class);
    target.totalpriceLayout = Utils.findRequiredViewAsType(source, R.id.totalpriceLayout, "field 'totalpriceLayout'", RelativeLayout.class);
    target.vatrateLayout = Utils.findRequiredViewAsType(source, R.id.vatrateLayout, "field 'vatrateLayout'", RelativeLayout.class);
    target.invoicecategoryLayout = Utils.findRequiredViewAsType(source, R.id.invoicecategoryLayout, "field 'invoicecategoryLayout'", LinearLayout.class);
    target.fromestimatejobView = Utils.findRequiredViewAsType(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
    target.draftinvoiceView = Utils.findRequiredViewAsType(source, R.id.draftinvoiceView, "field 'draftinvoiceView'", TextView.class);
    // IconTextView is the app's own view class, so the view at invoiceeditIcon must be declared as
    // that class.
    target.invoiceeditIconView = Utils.findRequiredViewAsType(source, R.id.invoiceeditIcon, "field 'invoiceeditIconView'", IconTextView.class);
    target.subtotalpriceView = Utils.findRequiredViewAsType(source, R.id.subtotalpriceView, "field 'subtotalpriceView'", TextView.class);
    target.ciscalculationLayout = Utils.findRequiredViewAsType(source, R.id.ciscalculationLayout, "field 'ciscalculationLayout'", LinearLayout.class);
    target.initialretentionLayout = Utils.findRequiredViewAsType(source, R.id.initialretentionLayout, "field 'initialretentionLayout'", LinearLayout.class);
    target.initialTextview = Utils.findRequiredViewAsType(source, R.id.initialTextview, "field 'initialTextview'", TextView.class);
    target.initialretentionpriceView = Utils.findRequiredViewAsType(source, R.id.initialretentionpriceView, "field 'initialretentionpriceView'", TextView.class);
    target.inc_invoice_error_txtview = Utils.findRequiredViewAsType(source, R.id.inc_invoice_error_txtview, "field 'inc_invoice_error_txtview'", TextView.class);
    // The name ends in Listview and the id in layout, but the field is typed as an androidx
    // RecyclerView, and the layout must declare one at this id.
    target.dynamictotalVatListview = Utils.findRequiredViewAsType(source, R.id.dynamictotalVatlayout, "field 'dynamictotalVatListview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Takes the target into a local and nulls the stored reference first, so a repeated call sees
    // null and throws IllegalStateException.
    JobInvoiceDetailsViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields the constructor set, in the same order. A field added there without
    // being cleared here would keep its old view after unbind.
    target.totalpricetextView = null;
    target.descriptionView = null;
    target.address1View = null;
    target.invoicedateView = null;
    target.moredetailsValue = null;
    target.invoicenumberValue = null;
    target.breakdownListview = null;
    target.totalpriceView = null;
    target.vattextView = null;
    target.grandtotalView = null;
    target.totalcisView = null;
    target.totalvatView = null;
    target.progress_wheel = null;
    target.progress_linear = null;
    target.scrollView = null;
    target.breakdowntypeView = null;
    target.nobreakdownRippleView = null;
    target.subtotalValue = null;
    target.nominalcodeValue = null;
    target.invoicecategoryValue = null;
    target.usergroupView = null;
    target.usergroupLayout = null;
    target.totalcisLayout = null;
    target.totalpriceLayout = null;
    target.vatrateLayout = null;
    target.invoicecategoryLayout = null;
    target.fromestimatejobView = null;
    target.draftinvoiceView = null;
    target.invoiceeditIconView = null;
    target.subtotalpriceView = null;
    target.ciscalculationLayout = null;
    target.initialretentionLayout = null;
    target.initialTextview = null;
    target.initialretentionpriceView = null;
    target.inc_invoice_error_txtview = null;
    target.dynamictotalVatListview = null;
  }
}

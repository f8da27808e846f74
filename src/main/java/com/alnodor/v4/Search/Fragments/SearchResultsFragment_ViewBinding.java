/*
 * Binds the SearchResultsFragment views: five result sections (customers, suppliers, jobs,
 * estimates, invoices), each with a list, progress wheel, show-more container and show-more text,
 * plus the shared progress, message, layout and scroll views. The constructor fills every field
 * from the inflated root, and unbind nulls exactly the same fields.
 */
package com.alnodor.v4.Search.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SearchResultsFragment_ViewBinding implements Unbinder {
  private SearchResultsFragment target;

  /**
   * Every lookup is required, so the layout passed as source must contain all of these ids with
   * matching view classes; the first failing one throws and stops binding.
   */
  public SearchResultsFragment_ViewBinding(SearchResultsFragment target, View source) {
    this.target = target;

    // Customer and supplier result lists, each paired below with its own progress wheel and
    // show-more views.
    target.customerSearchListView = Utils.findRequiredViewAsType(source, R.id.list_customersearchresults, "field 'customerSearchListView'", ListView.class);
    target.supplierSearchListView = Utils.findRequiredViewAsType(source, R.id.list_suppliersearchresults, "field 'supplierSearchListView'", ListView.class);
    // One shared progress wheel, separate from the per-section wheels bound after it.
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.customer_progress_wheel = Utils.findRequiredViewAsType(source, R.id.customer_progress_wheel, "field 'customer_progress_wheel'", ProgressWheel.class);
    target.supplier_progress_wheel = Utils.findRequiredViewAsType(source, R.id.supplier_progress_wheel, "field 'supplier_progress_wheel'", ProgressWheel.class);
    // Each section's show-more views are a LinearLayout container plus the TextView inside it.
    target.customer_showmore_linear = Utils.findRequiredViewAsType(source, R.id.customer_showmore_linear, "field 'customer_showmore_linear'", LinearLayout.class);
    target.customer_show_moreView = Utils.findRequiredViewAsType(source, R.id.customer_show_more, "field 'customer_show_moreView'", TextView.class);
    target.supplier_showmore_linear = Utils.findRequiredViewAsType(source, R.id.supplier_showmore_linear, "field 'supplier_showmore_linear'", LinearLayout.class);
    // Outer containers: main content and the progress area.
    target.main_linearlayout = Utils.findRequiredViewAsType(source, R.id.main_linearlayout, "field 'main_linearlayout'", LinearLayout.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.supplier_show_moreView = Utils.findRequiredViewAsType(source, R.id.supplier_show_more, "field 'supplier_show_moreView'", TextView.class);
    // Message text and icon; the icon uses the same resultsmessage_icon id as
    // SearchMoreResultsFragment, but is bound to a field with a different name.
    target.resultsmessage_view = Utils.findRequiredViewAsType(source, R.id.resultsmessage_view, "field 'resultsmessage_view'", TextView.class);
    target.resultsmessage_iconView = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_iconView'", IconTextView.class);
    // The ScrollView that wraps the sections.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    // Job section: list, wheel, show-more container and text.
    target.jobSearchListView = Utils.findRequiredViewAsType(source, R.id.list_jobsearchresults, "field 'jobSearchListView'", ListView.class);
    target.job_progress_wheel = Utils.findRequiredViewAsType(source, R.id.job_progress_wheel, "field 'job_progress_wheel'", ProgressWheel.class);
    target.job_showmore_linear = Utils.findRequiredViewAsType(source, R.id.job_showmore_linear, "field 'job_showmore_linear'", LinearLayout.class);
    target.job_show_moreView = Utils.findRequiredViewAsType(source, R.id.job_show_more, "field 'job_show_moreView'", TextView.class);
    // Estimate section, with the same four-view pattern.
    target.estimateSearchListView = Utils.findRequiredViewAsType(source, R.id.list_estimatesearchresults, "field 'estimateSearchListView'", ListView.class);
    target.estimate_progress_wheel = Utils.findRequiredViewAsType(source, R.id.estimate_progress_wheel, "field 'estimate_progress_wheel'", ProgressWheel.class);
    target.estimate_showmore_linear = Utils.findRequiredViewAsType(source, R.id.estimate_showmore_linear, "field 'estimate_showmore_linear'", LinearLayout.class);
    target.estimate_show_moreView = Utils.findRequiredViewAsType(source, R.id.estimate_show_more, "field 'estimate_show_moreView'", TextView.class);
    // Invoice section, with the same four-view pattern.
    target.invoiceSearchListView = Utils.findRequiredViewAsType(source, R.id.list_invoicesearchresults, "field 'invoiceSearchListView'", ListView.class);
    target.invoice_progress_wheel = Utils.findRequiredViewAsType(source, R.id.invoice_progress_wheel, "field 'invoice_progress_wheel'", ProgressWheel.class);
    target.invoice_showmore_linear = Utils.findRequiredViewAsType(source, R.id.invoice_showmore_linear, "field 'invoice_showmore_linear'", LinearLayout.class);
    target.invoice_show_moreView = Utils.findRequiredViewAsType(source, R.id.invoice_show_more, "field 'invoice_show_moreView'", TextView.class);
  }

  /**
   * Nulls every field the constructor set, so the fragment holds no view references after its view
   * is torn down.
   */
  @Override
  public void unbind() {
    SearchResultsFragment target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerSearchListView = null;
    target.supplierSearchListView = null;
    target.progress_wheel = null;
    target.customer_progress_wheel = null;
    target.supplier_progress_wheel = null;
    target.customer_showmore_linear = null;
    target.customer_show_moreView = null;
    target.supplier_showmore_linear = null;
    target.main_linearlayout = null;
    target.progress_linear = null;
    target.supplier_show_moreView = null;
    target.resultsmessage_view = null;
    target.resultsmessage_iconView = null;
    target.scrollview = null;
    target.jobSearchListView = null;
    target.job_progress_wheel = null;
    target.job_showmore_linear = null;
    target.job_show_moreView = null;
    target.estimateSearchListView = null;
    target.estimate_progress_wheel = null;
    target.estimate_showmore_linear = null;
    target.estimate_show_moreView = null;
    target.invoiceSearchListView = null;
    target.invoice_progress_wheel = null;
    target.invoice_showmore_linear = null;
    target.invoice_show_moreView = null;
  }
}

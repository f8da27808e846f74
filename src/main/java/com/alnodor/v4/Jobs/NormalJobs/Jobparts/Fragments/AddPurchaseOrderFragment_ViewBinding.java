/*
 * Connects twenty-nine views of the purchase order layout to fields of an
 * AddPurchaseOrderFragment, and unbind sets each of those fields back to null. The constructor
 * needs the layout to exist under source already. unbind releases the fragment's hold on the
 * views, and a binding can be cleared only once.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AddPurchaseOrderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private AddPurchaseOrderFragment target;

  /**
   * Every lookup is required: a missing id or a view of another type stops binding with an error
   * whose text names the field in quotes.
   */
  public AddPurchaseOrderFragment_ViewBinding(AddPurchaseOrderFragment target, View source) {
    this.target = target;

    // The id dialogtoolbar is the same one the other dialogs in these files use for their toolbar.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.suppliernameAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.suppliernameValue, "field 'suppliernameAutoCompleteView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
    target.ponumberValue = Utils.findRequiredViewAsType(source, R.id.ponumberValue, "field 'ponumberValue'", TextView.class);
    target.purchaseorderValue = Utils.findRequiredViewAsType(source, R.id.purchaseorderValue, "field 'purchaseorderValue'", TextView.class);
    target.datetextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'datetextView'", TextView.class);
    target.datelayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'datelayout'", LinearLayout.class);
    target.dateiconView = Utils.findRequiredViewAsType(source, R.id.dateIcon, "field 'dateiconView'", IconTextView.class);
    target.supplierView = Utils.findRequiredViewAsType(source, R.id.supplierView, "field 'supplierView'", TextView.class);
    target.subtotalValue = Utils.findRequiredViewAsType(source, R.id.subtotalValue, "field 'subtotalValue'", TextView.class);
    target.taxesValue = Utils.findRequiredViewAsType(source, R.id.taxesValue, "field 'taxesValue'", TextView.class);
    target.grandtotalValue = Utils.findRequiredViewAsType(source, R.id.grandtotalValue, "field 'grandtotalValue'", TextView.class);
    // The notes field is the only EditText in this binding; the other text fields are TextViews.
    target.mNotes = Utils.findRequiredViewAsType(source, R.id.notesValue, "field 'mNotes'", EditText.class);
    target.emailsupplierLayout = Utils.findRequiredViewAsType(source, R.id.emailsupplierLayout, "field 'emailsupplierLayout'", LinearLayout.class);
    target.emailSupplier = Utils.findRequiredViewAsType(source, R.id.emailSupplier, "field 'emailSupplier'", SwitchCompat.class);
    target.emailsupplierhintValue = Utils.findRequiredViewAsType(source, R.id.emailsupplierhintValue, "field 'emailsupplierhintValue'", TextView.class);
    // Two separate RecyclerViews are bound, one for parts and one for items.
    target.part_listView = Utils.findRequiredViewAsType(source, R.id.parts_listview, "field 'part_listView'", RecyclerView.class);
    target.items_listview = Utils.findRequiredViewAsType(source, R.id.items_listview, "field 'items_listview'", RecyclerView.class);
    target.editIconView = Utils.findRequiredViewAsType(source, R.id.editIconView, "field 'editIconView'", IconTextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
    target.partLayout = Utils.findRequiredViewAsType(source, R.id.partLayout, "field 'partLayout'", LinearLayout.class);
    target.totaltaxLayout = Utils.findRequiredViewAsType(source, R.id.totaltaxprovinceLayout, "field 'totaltaxLayout'", LinearLayout.class);
    target.grandtotalLayout = Utils.findRequiredViewAsType(source, R.id.grandtotalLayout, "field 'grandtotalLayout'", LinearLayout.class);
    target.parent_linear = Utils.findRequiredViewAsType(source, R.id.parent_linear, "field 'parent_linear'", LinearLayout.class);
    // Three loading views are bound: a ContentLoadingProgressBar, a ProgressWheel and the
    // progress_linear layout.
    target.spinning_loader = Utils.findRequiredViewAsType(source, R.id.spinner_loading, "field 'spinning_loader'", ContentLoadingProgressBar.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.taxtextview = Utils.findRequiredViewAsType(source, R.id.taxtextview, "field 'taxtextview'", TextView.class);
  }

  /**
   * Clears the target reference before the fields, so any later call fails the null check.
   */
  @Override
  public void unbind() {
    AddPurchaseOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty-nine fields the constructor set, in the same order. A field added to
    // the constructor needs a matching line here.
    target.dialogtoolbarView = null;
    target.suppliernameAutoCompleteView = null;
    target.dateView = null;
    target.ponumberValue = null;
    target.purchaseorderValue = null;
    target.datetextView = null;
    target.datelayout = null;
    target.dateiconView = null;
    target.supplierView = null;
    target.subtotalValue = null;
    target.taxesValue = null;
    target.grandtotalValue = null;
    target.mNotes = null;
    target.emailsupplierLayout = null;
    target.emailSupplier = null;
    target.emailsupplierhintValue = null;
    target.part_listView = null;
    target.items_listview = null;
    target.editIconView = null;
    target.itemLayout = null;
    target.partLayout = null;
    target.totaltaxLayout = null;
    target.grandtotalLayout = null;
    target.parent_linear = null;
    target.spinning_loader = null;
    target.progress_wheel = null;
    target.progress_linear = null;
    target.scrollView = null;
    target.taxtextview = null;
  }
}

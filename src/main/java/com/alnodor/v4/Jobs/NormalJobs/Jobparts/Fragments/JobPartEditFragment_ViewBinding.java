/*
 * Looks up ten views of a job part edit layout by id and stores them in fields of a
 * JobPartEditFragment, then sets those fields back to null on unbind. The constructor needs the
 * inflated root view, and unbind may be called only once per instance.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class JobPartEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private JobPartEditFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has another class, and the
   * quoted field name appears in that error message.
   */
  public JobPartEditFragment_ViewBinding(JobPartEditFragment target, View source) {
    this.target = target;

    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", TextView.class);
    target.unitcostView = Utils.findRequiredViewAsType(source, R.id.unitcostView, "field 'unitcostView'", TextView.class);
    target.salepriceView = Utils.findRequiredViewAsType(source, R.id.salepriceView, "field 'salepriceView'", TextView.class);
    // The three EditText inputs use the ...Value ids, while the matching TextView labels use the
    // ...View ids.
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'mQuantity'", EditText.class);
    target.mUnitcost = Utils.findRequiredViewAsType(source, R.id.unitcostValue, "field 'mUnitcost'", EditText.class);
    target.mSaleprice = Utils.findRequiredViewAsType(source, R.id.salepriceValue, "field 'mSaleprice'", EditText.class);
    target.salepriceLayout = Utils.findRequiredViewAsType(source, R.id.salepriceLayout, "field 'salepriceLayout'", LinearLayout.class);
    target.costpriceLayout = Utils.findRequiredViewAsType(source, R.id.costpriceLayout, "field 'costpriceLayout'", LinearLayout.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialog_toolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    JobPartEditFragment target = this.target;
    // A repeated call fails with an exception instead of clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the old view hierarchy be released once the fragment no longer
    // shows it.
    target.quantityLayout = null;
    target.quantityView = null;
    target.unitcostView = null;
    target.salepriceView = null;
    target.mQuantity = null;
    target.mUnitcost = null;
    target.mSaleprice = null;
    target.salepriceLayout = null;
    target.costpriceLayout = null;
    target.dialogtoolbarView = null;
  }
}

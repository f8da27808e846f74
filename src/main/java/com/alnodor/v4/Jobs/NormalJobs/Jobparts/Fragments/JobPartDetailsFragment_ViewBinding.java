/*
 * Connects each view field of JobPartDetailsFragment to its view in the inflated layout and later
 * releases them. The constructor looks up every id in the source view and casts it to the field's
 * type, and unbind sets the same fields back to null so the fragment no longer holds the views.
 * One instance serves one binding, and unbinding it twice is an error.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Holds the fragment until unbind, so calls must come in order: construct once the view exists,
 * unbind when it is torn down.
 */
public class JobPartDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is what marks the binding as cleared.
   */
  private JobPartDetailsFragment target;

  /**
   * Each findRequiredViewAsType call throws if the id is absent from source or the view is not of
   * the given class, and the quoted field text is used in that error. requestedontextView is the
   * one field bound to an id that differs from its name, requestedontext.
   */
  public JobPartDetailsFragment_ViewBinding(JobPartDetailsFragment target, View source) {
    this.target = target;

    target.requestedbyView = Utils.findRequiredViewAsType(source, R.id.requestedbyView, "field 'requestedbyView'", TextView.class);
    target.requestedontextView = Utils.findRequiredViewAsType(source, R.id.requestedontext, "field 'requestedontextView'", TextView.class);
    target.requestedonView = Utils.findRequiredViewAsType(source, R.id.requestedonView, "field 'requestedonView'", TextView.class);
    target.unitcostView = Utils.findRequiredViewAsType(source, R.id.unitcostView, "field 'unitcostView'", TextView.class);
    target.unitsalesPriceView = Utils.findRequiredViewAsType(source, R.id.unitsalesPriceView, "field 'unitsalesPriceView'", TextView.class);
    target.totalsalePriceView = Utils.findRequiredViewAsType(source, R.id.totalsalePriceView, "field 'totalsalePriceView'", TextView.class);
    target.totalcostView = Utils.findRequiredViewAsType(source, R.id.totalcostView, "field 'totalcostView'", TextView.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", TextView.class);
    target.unitProfitView = Utils.findRequiredViewAsType(source, R.id.unitProfitView, "field 'unitProfitView'", TextView.class);
    target.totalprofitView = Utils.findRequiredViewAsType(source, R.id.totalprofitView, "field 'totalprofitView'", TextView.class);
    target.vatrateView = Utils.findRequiredViewAsType(source, R.id.vatrateView, "field 'vatrateView'", TextView.class);
    target.markupView = Utils.findRequiredViewAsType(source, R.id.markupView, "field 'markupView'", TextView.class);
    target.partView = Utils.findRequiredViewAsType(source, R.id.partView, "field 'partView'", TextView.class);
    target.vatratetextView = Utils.findRequiredViewAsType(source, R.id.vatratetextView, "field 'vatratetextView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'statusView'", TextView.class);
    target.fulfilltypeView = Utils.findRequiredViewAsType(source, R.id.fulfilltypeView, "field 'fulfilltypeView'", TextView.class);
    target.fulfillLayout = Utils.findRequiredViewAsType(source, R.id.fulfillLayout, "field 'fulfillLayout'", LinearLayout.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progrss_linear = Utils.findRequiredViewAsType(source, R.id.progrss_linear, "field 'progrss_linear'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.markupLayout = Utils.findRequiredViewAsType(source, R.id.markupLayout, "field 'markupLayout'", LinearLayout.class);
    target.costLayout = Utils.findRequiredViewAsType(source, R.id.costLayout, "field 'costLayout'", LinearLayout.class);
    target.profitLayout = Utils.findRequiredViewAsType(source, R.id.profitLayout, "field 'profitLayout'", LinearLayout.class);
    target.taxprovinceLayout = Utils.findRequiredViewAsType(source, R.id.taxprovinceLayout, "field 'taxprovinceLayout'", LinearLayout.class);
    target.taxprovinceValue = Utils.findRequiredViewAsType(source, R.id.taxprovinceValue, "field 'taxprovinceValue'", TextView.class);
    target.salepriceLayout = Utils.findRequiredViewAsType(source, R.id.salepriceLayout, "field 'salepriceLayout'", LinearLayout.class);
  }

  /**
   * Clears the same set of fields the constructor fills, so a field added to one must be added to
   * the other.
   */
  @Override
  public void unbind() {
    JobPartDetailsFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment is held in a local so this.target can be cleared first, marking the binding
    // done before the fields are nulled.
    this.target = null;

    // From here on the fragment must not use these fields until it is bound again.
    target.requestedbyView = null;
    target.requestedontextView = null;
    target.requestedonView = null;
    target.unitcostView = null;
    target.unitsalesPriceView = null;
    target.totalsalePriceView = null;
    target.totalcostView = null;
    target.quantityView = null;
    target.unitProfitView = null;
    target.totalprofitView = null;
    target.vatrateView = null;
    target.markupView = null;
    target.partView = null;
    target.vatratetextView = null;
    target.statusView = null;
    target.fulfilltypeView = null;
    target.fulfillLayout = null;
    target.progress_wheel = null;
    target.progrss_linear = null;
    target.mToolbar = null;
    target.contentLayout = null;
    target.markupLayout = null;
    target.costLayout = null;
    target.profitLayout = null;
    target.taxprovinceLayout = null;
    target.taxprovinceValue = null;
    target.salepriceLayout = null;
  }
}

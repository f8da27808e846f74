/*
 * Connects twelve view fields of a ServiceJobFinalInvoiceViewFragment to views found under a given
 * root view, and later releases them. The constructor looks up each view by resource id and casts
 * it to the field's type. unbind() sets the same fields back to null and drops the target. The two
 * calls must happen in that order, and unbind() may be called only once.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ServiceJobFinalInvoiceViewFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(); null afterwards marks the bindings as cleared.
   */
  private ServiceJobFinalInvoiceViewFragment target;

  public ServiceJobFinalInvoiceViewFragment_ViewBinding(ServiceJobFinalInvoiceViewFragment target,
      View source) {
    this.target = target;

    // ButterKnife's required-view helper throws an exception naming the quoted field in two cases:
    // the id is absent from source, or the view has another type. A layout missing any of these
    // twelve ids therefore cannot be bound.
    target.serviceTypeOneTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeOneTextView, "field 'serviceTypeOneTextView'", TextView.class);
    target.serviceTypeTwoTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeTwoTextView, "field 'serviceTypeTwoTextView'", TextView.class);
    target.serviceTypeThreeTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeThreeTextView, "field 'serviceTypeThreeTextView'", TextView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    target.serviceFirstgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupfirstservice, "field 'serviceFirstgroup'", RadioGroup.class);
    target.serviceSecondgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupsecondservice, "field 'serviceSecondgroup'", RadioGroup.class);
    target.serviceThirdgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupthirdservice, "field 'serviceThirdgroup'", RadioGroup.class);
    target.serviceSecondLayout = Utils.findRequiredViewAsType(source, R.id.serviceSecondLayout, "field 'serviceSecondLayout'", LinearLayout.class);
    target.serviceThirdLayout = Utils.findRequiredViewAsType(source, R.id.serviceThirdLayout, "field 'serviceThirdLayout'", LinearLayout.class);
    target.serviceoneyesbutton = Utils.findRequiredViewAsType(source, R.id.serviceoneyesbutton, "field 'serviceoneyesbutton'", RadioButton.class);
    target.servicetwoyesbutton = Utils.findRequiredViewAsType(source, R.id.servicetwoyesbutton, "field 'servicetwoyesbutton'", RadioButton.class);
    target.servicethirdyesbutton = Utils.findRequiredViewAsType(source, R.id.servicethirdyesbutton, "field 'servicethirdyesbutton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    ServiceJobFinalInvoiceViewFragment target = this.target;
    // Copying to a local first lets a repeated call fail here with a clear message, instead of
    // dereferencing null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer references the view hierarchy, and any
    // fragment code reading these fields sees null.
    target.serviceTypeOneTextView = null;
    target.serviceTypeTwoTextView = null;
    target.serviceTypeThreeTextView = null;
    target.viewFlipper = null;
    target.serviceFirstgroup = null;
    target.serviceSecondgroup = null;
    target.serviceThirdgroup = null;
    target.serviceSecondLayout = null;
    target.serviceThirdLayout = null;
    target.serviceoneyesbutton = null;
    target.servicetwoyesbutton = null;
    target.servicethirdyesbutton = null;
  }
}

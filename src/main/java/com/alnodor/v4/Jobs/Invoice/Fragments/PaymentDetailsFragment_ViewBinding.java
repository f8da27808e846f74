/*
 * Assigns the six text views of the payment details layout to PaymentDetailsFragment's BindView
 * fields and clears them again on unbind. Each lookup fails with IllegalStateException when its id
 * is missing or the view is not a TextView.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PaymentDetailsFragment_ViewBinding implements Unbinder {
  private PaymentDetailsFragment target;

  public PaymentDetailsFragment_ViewBinding(PaymentDetailsFragment target, View source) {
    this.target = target;

    target.paymentdateView = Utils.findRequiredViewAsType(source, R.id.paymentdateView, "field 'paymentdateView'", TextView.class);
    target.descriptionValue = Utils.findRequiredViewAsType(source, R.id.descriptionvalue, "field 'descriptionValue'", TextView.class);
    target.referencevalue = Utils.findRequiredViewAsType(source, R.id.referencevalue, "field 'referencevalue'", TextView.class);
    target.methodtextview = Utils.findRequiredViewAsType(source, R.id.methodtextview, "field 'methodtextview'", TextView.class);
    target.nominaltextview = Utils.findRequiredViewAsType(source, R.id.nominaltextview, "field 'nominaltextview'", TextView.class);
    target.paymenttextview = Utils.findRequiredViewAsType(source, R.id.paymenttextview, "field 'paymenttextview'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw rather than repeat the work.
    PaymentDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentdateView = null;
    target.descriptionValue = null;
    target.referencevalue = null;
    target.methodtextview = null;
    target.nominaltextview = null;
    target.paymenttextview = null;
  }
}

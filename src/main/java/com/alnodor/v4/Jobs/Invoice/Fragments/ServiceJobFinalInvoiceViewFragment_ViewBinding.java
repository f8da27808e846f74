package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;

/**
 * Fills the fragment's view fields from the inflated layout, one resource id per field; the quoted
 * string names the field that each lookup fills.
 */
public class ServiceJobFinalInvoiceViewFragment_ViewBinding implements Unbinder {
  private ServiceJobFinalInvoiceViewFragment target;

  /**
   * source must be the root view holding every id below, and target is the fragment that receives
   * them; the binding keeps target.
   */
  public ServiceJobFinalInvoiceViewFragment_ViewBinding(ServiceJobFinalInvoiceViewFragment target,
      View source) {
    this.target = target;

    target.serviceTypeOneTextView = a.c(source, R.id.serviceTypeOneTextView, "field 'serviceTypeOneTextView'", TextView.class);
    target.serviceTypeTwoTextView = a.c(source, R.id.serviceTypeTwoTextView, "field 'serviceTypeTwoTextView'", TextView.class);
    target.serviceTypeThreeTextView = a.c(source, R.id.serviceTypeThreeTextView, "field 'serviceTypeThreeTextView'", TextView.class);
    // The three radio groups, the two extra service layouts and the three "yes" buttons below are
    // taken from the same source, so all of their ids must be in one layout.
    target.viewFlipper = a.c(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    target.serviceFirstgroup = a.c(source, R.id.radiogroupfirstservice, "field 'serviceFirstgroup'", RadioGroup.class);
    target.serviceSecondgroup = a.c(source, R.id.radiogroupsecondservice, "field 'serviceSecondgroup'", RadioGroup.class);
    target.serviceThirdgroup = a.c(source, R.id.radiogroupthirdservice, "field 'serviceThirdgroup'", RadioGroup.class);
    target.serviceSecondLayout = a.c(source, R.id.serviceSecondLayout, "field 'serviceSecondLayout'", LinearLayout.class);
    target.serviceThirdLayout = a.c(source, R.id.serviceThirdLayout, "field 'serviceThirdLayout'", LinearLayout.class);
    target.serviceoneyesbutton = a.c(source, R.id.serviceoneyesbutton, "field 'serviceoneyesbutton'", RadioButton.class);
    target.servicetwoyesbutton = a.c(source, R.id.servicetwoyesbutton, "field 'servicetwoyesbutton'", RadioButton.class);
    target.servicethirdyesbutton = a.c(source, R.id.servicethirdyesbutton, "field 'servicethirdyesbutton'", RadioButton.class);
  }
}

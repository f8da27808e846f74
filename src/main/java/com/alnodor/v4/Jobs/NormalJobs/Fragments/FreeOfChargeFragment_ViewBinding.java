/*
 * Looks up eighteen views of a form by id, checking each one's class, and assigns them to the
 * fragment. They are four TextViews, an EditText, a Spinner, a ViewFlipper, three RadioGroups, two
 * LinearLayouts and six RadioButtons. unbind nulls the same eighteen fields and clears its own
 * target, so it can succeed only once per binding. A missing id or a view of the wrong class makes
 * the constructor throw, with the quoted field text naming the field.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class FreeOfChargeFragment_ViewBinding implements Unbinder {
  private FreeOfChargeFragment target;

  public FreeOfChargeFragment_ViewBinding(FreeOfChargeFragment target, View source) {
    this.target = target;

    target.reasontextview = Utils.findRequiredViewAsType(source, R.id.reasonText, "field 'reasontextview'", TextView.class);
    target.serviceTypeOneTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeOneTextView, "field 'serviceTypeOneTextView'", TextView.class);
    target.serviceTypeTwoTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeTwoTextView, "field 'serviceTypeTwoTextView'", TextView.class);
    target.serviceTypeThreeTextView = Utils.findRequiredViewAsType(source, R.id.serviceTypeThreeTextView, "field 'serviceTypeThreeTextView'", TextView.class);
    // mMoreDetails must be an EditText in the layout; it is the only editable text view bound
    // here.
    target.mMoreDetails = Utils.findRequiredViewAsType(source, R.id.moredetails, "field 'mMoreDetails'", EditText.class);
    // The field named reasonListview is bound to R.id.reasonspinner and cast to Spinner, so code
    // using it gets a Spinner, not a ListView.
    target.reasonListview = Utils.findRequiredViewAsType(source, R.id.reasonspinner, "field 'reasonListview'", Spinner.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    // Three radio groups are bound, but only the second and third get a LinearLayout binding
    // below.
    target.serviceFirstgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupfirstservice, "field 'serviceFirstgroup'", RadioGroup.class);
    target.serviceSecondgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupsecondservice, "field 'serviceSecondgroup'", RadioGroup.class);
    target.serviceThirdgroup = Utils.findRequiredViewAsType(source, R.id.radiogroupthirdservice, "field 'serviceThirdgroup'", RadioGroup.class);
    target.serviceSecondLayout = Utils.findRequiredViewAsType(source, R.id.serviceSecondLayout, "field 'serviceSecondLayout'", LinearLayout.class);
    target.serviceThirdLayout = Utils.findRequiredViewAsType(source, R.id.serviceThirdLayout, "field 'serviceThirdLayout'", LinearLayout.class);
    // Buttons are bound in yes and no pairs, one pair per service group, and each id must exist as
    // a RadioButton or subclass.
    target.serviceoneyesbutton = Utils.findRequiredViewAsType(source, R.id.serviceoneyesbutton, "field 'serviceoneyesbutton'", RadioButton.class);
    target.serviceonenobutton = Utils.findRequiredViewAsType(source, R.id.serviceonenobutton, "field 'serviceonenobutton'", RadioButton.class);
    target.servicetwoyesbutton = Utils.findRequiredViewAsType(source, R.id.servicetwoyesbutton, "field 'servicetwoyesbutton'", RadioButton.class);
    target.servicetwonobutton = Utils.findRequiredViewAsType(source, R.id.servicetwonobutton, "field 'servicetwonobutton'", RadioButton.class);
    target.servicethirdyesbutton = Utils.findRequiredViewAsType(source, R.id.servicethirdyesbutton, "field 'servicethirdyesbutton'", RadioButton.class);
    target.servicethirdnobutton = Utils.findRequiredViewAsType(source, R.id.servicethirdnobutton, "field 'servicethirdnobutton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    FreeOfChargeFragment target = this.target;
    // Clearing this.target before the field writes makes a repeated unbind throw here rather than
    // touch the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls follow the same order as the bindings above, and each new binding needs its own line
    // here.
    target.reasontextview = null;
    target.serviceTypeOneTextView = null;
    target.serviceTypeTwoTextView = null;
    target.serviceTypeThreeTextView = null;
    target.mMoreDetails = null;
    target.reasonListview = null;
    target.viewFlipper = null;
    target.serviceFirstgroup = null;
    target.serviceSecondgroup = null;
    target.serviceThirdgroup = null;
    target.serviceSecondLayout = null;
    target.serviceThirdLayout = null;
    target.serviceoneyesbutton = null;
    target.serviceonenobutton = null;
    target.servicetwoyesbutton = null;
    target.servicetwonobutton = null;
    target.servicethirdyesbutton = null;
    target.servicethirdnobutton = null;
  }
}

/*
 * Connects the views of the invoice payment entry screen to fields of InvoicePaymentAddFragment
 * and later releases them. The constructor looks up each view by its layout id under the given
 * root and stores it in the matching field. It must therefore run after the layout is inflated and
 * before the fragment reads any of those fields. unbind clears the same fields and the stored
 * target, and a second unbind throws.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.github.gcacace.signaturepad.views.SignaturePad;

import jp.wasabeef.richeditor.RichEditor;

public class InvoicePaymentAddFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private InvoicePaymentAddFragment target;

  /**
   * Each lookup throws IllegalStateException if the id is missing under source or the view is not
   * of the requested class, so the layout must contain every id below. The quoted field text only
   * labels that error. Field names and ids differ in places (paymentDateLayoutView uses
   * paymentDateLayout, mDescriptionvalue uses descriptionvalue), so renaming either side means
   * changing both.
   */
  public InvoicePaymentAddFragment_ViewBinding(InvoicePaymentAddFragment target, View source) {
    this.target = target;

    target.paymentDateLayoutView = Utils.findRequiredViewAsType(source, R.id.paymentDateLayout, "field 'paymentDateLayoutView'", LinearLayout.class);
    target.amounthelptextView = Utils.findRequiredViewAsType(source, R.id.amounthelptext, "field 'amounthelptextView'", TextView.class);
    target.paymentdateView = Utils.findRequiredViewAsType(source, R.id.paymentdateView, "field 'paymentdateView'", TextView.class);
    target.paymentdatetextView = Utils.findRequiredViewAsType(source, R.id.paymentdatetext, "field 'paymentdatetextView'", TextView.class);
    target.methodtextview = Utils.findRequiredViewAsType(source, R.id.methodtextview, "field 'methodtextview'", TextView.class);
    target.nominaltextview = Utils.findRequiredViewAsType(source, R.id.nominaltextview, "field 'nominaltextview'", TextView.class);
    target.paymenttextview = Utils.findRequiredViewAsType(source, R.id.paymenttextview, "field 'paymenttextview'", TextView.class);
    target.paymentDateIconView = Utils.findRequiredViewAsType(source, R.id.paymentDateIcon, "field 'paymentDateIconView'", IconTextView.class);
    target.mDescriptionvalue = Utils.findRequiredViewAsType(source, R.id.descriptionvalue, "field 'mDescriptionvalue'", EditText.class);
    target.mReferencevalue = Utils.findRequiredViewAsType(source, R.id.referencevalue, "field 'mReferencevalue'", EditText.class);
    target.mPaymentvalue = Utils.findRequiredViewAsType(source, R.id.paymentvalue, "field 'mPaymentvalue'", EditText.class);
    target.spinnermethodValue = Utils.findRequiredViewAsType(source, R.id.spinnermethodValue, "field 'spinnermethodValue'", Spinner.class);
    target.spinnernominalaccountvalue = Utils.findRequiredViewAsType(source, R.id.spinnernominalaccountvalue, "field 'spinnernominalaccountvalue'", Spinner.class);
    target.customersignature = Utils.findRequiredViewAsType(source, R.id.customersignature_pad, "field 'customersignature'", SignaturePad.class);
    target.customersignatureclear = Utils.findRequiredViewAsType(source, R.id.customersignatureclear, "field 'customersignatureclear'", TextView.class);
    target.customersignatureView = Utils.findRequiredViewAsType(source, R.id.customersignaturetext, "field 'customersignatureView'", TextView.class);
    // The name reads like a text view, but the field is typed RichEditor, so the layout must
    // declare a RichEditor at paymenthelptext.
    target.paymenthelptextView = Utils.findRequiredViewAsType(source, R.id.paymenthelptext, "field 'paymenthelptextView'", RichEditor.class);
    target.storedcardLayout = Utils.findRequiredViewAsType(source, R.id.storedcardLayout, "field 'storedcardLayout'", LinearLayout.class);
    target.paymentmessageLayout = Utils.findRequiredViewAsType(source, R.id.paymentmessageLayout, "field 'paymentmessageLayout'", LinearLayout.class);
    target.paymenttypeLayout = Utils.findRequiredViewAsType(source, R.id.paymenttypeLayout, "field 'paymenttypeLayout'", LinearLayout.class);
    target.spinnerstoredcardValue = Utils.findRequiredViewAsType(source, R.id.spinnerstoredcardValue, "field 'spinnerstoredcardValue'", Spinner.class);
    target.mCardnamevalue = Utils.findRequiredViewAsType(source, R.id.cardnamevalue, "field 'mCardnamevalue'", EditText.class);
    // The ViewFlipper is bound as a whole. Lookups search the full tree under source, so views
    // inside the flipper are found the same way as any other.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    target.cardnameview = Utils.findRequiredViewAsType(source, R.id.cardnameview, "field 'cardnameview'", TextView.class);
    target.paymenttypeTextview = Utils.findRequiredViewAsType(source, R.id.paymenttypeTextview, "field 'paymenttypeTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    InvoicePaymentAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields keeps the fragment from holding on to an old view hierarchy. A field
    // added to the constructor has to be cleared here too.
    target.paymentDateLayoutView = null;
    target.amounthelptextView = null;
    target.paymentdateView = null;
    target.paymentdatetextView = null;
    target.methodtextview = null;
    target.nominaltextview = null;
    target.paymenttextview = null;
    target.paymentDateIconView = null;
    target.mDescriptionvalue = null;
    target.mReferencevalue = null;
    target.mPaymentvalue = null;
    target.spinnermethodValue = null;
    target.spinnernominalaccountvalue = null;
    target.customersignature = null;
    target.customersignatureclear = null;
    target.customersignatureView = null;
    target.paymenthelptextView = null;
    target.storedcardLayout = null;
    target.paymentmessageLayout = null;
    target.paymenttypeLayout = null;
    target.spinnerstoredcardValue = null;
    target.mCardnamevalue = null;
    target.viewFlipper = null;
    target.cardnameview = null;
    target.paymenttypeTextview = null;
  }
}

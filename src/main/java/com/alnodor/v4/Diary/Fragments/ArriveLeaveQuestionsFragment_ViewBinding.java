/*
 * Fills the view fields of ArriveLeaveQuestionsFragment by looking up each id in the inflated view
 * and checking its type. These cover the view flipper, the scroll views, the toolbar next, back
 * and title text views, and the Bluetooth button. The rest are the received-by spinner and text,
 * the name field, and the customer signature pad with its clear control, message, header, date and
 * layout. Utils.findRequiredViewAsType throws if a view is missing or of another type, so the
 * layout must contain all seventeen. unbind nulls each field and then the target, so the fragment
 * holds no views after its view is destroyed.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class ArriveLeaveQuestionsFragment_ViewBinding implements Unbinder {
  private ArriveLeaveQuestionsFragment target;

  public ArriveLeaveQuestionsFragment_ViewBinding(ArriveLeaveQuestionsFragment target,
      View source) {
    this.target = target;

    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    // This id comes from the appintro library's R class rather than the app's, so the layout must
    // use that library's scrollView id.
    target.scrollView = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The next and back controls of the toolbar are bound as TextView, not Button, so the fragment
    // can only treat them as text views.
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.toolbar_next, "field 'nextButton'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'backButton'", TextView.class);
    target.bluetoothButton = Utils.findRequiredViewAsType(source, R.id.bluetooth_button, "field 'bluetoothButton'", ImageButton.class);
    target.receivedbyView = Utils.findRequiredViewAsType(source, R.id.customerreceivedbytext, "field 'receivedbyView'", TextView.class);
    target.customersigndateView = Utils.findRequiredViewAsType(source, R.id.customersigndateview, "field 'customersigndateView'", TextView.class);
    target.nametextView = Utils.findRequiredViewAsType(source, R.id.nametext, "field 'nametextView'", TextView.class);
    target.mNamevalue = Utils.findRequiredViewAsType(source, R.id.namevalue, "field 'mNamevalue'", EditText.class);
    target.customersignaturemessageView = Utils.findRequiredViewAsType(source, R.id.customersignaturemessage, "field 'customersignaturemessageView'", TextView.class);
    target.customer_signature_headerView = Utils.findRequiredViewAsType(source, R.id.customer_signature_header, "field 'customer_signature_headerView'", TextView.class);
    target.spinnerreceivedbyView = Utils.findRequiredViewAsType(source, R.id.receivedbyspinner, "field 'spinnerreceivedbyView'", Spinner.class);
    target.customersignatureclear = Utils.findRequiredViewAsType(source, R.id.customersignatureclear, "field 'customersignatureclear'", TextView.class);
    // Bound as the SignaturePad type from the signature pad library, so the view with this id must
    // be that widget.
    target.customersignature = Utils.findRequiredViewAsType(source, R.id.customersignature_pad, "field 'customersignature'", SignaturePad.class);
    target.customersignaturelayout = Utils.findRequiredViewAsType(source, R.id.customer_signaturelayout, "field 'customersignaturelayout'", LinearLayout.class);
    target.customerSignScrollview = Utils.findRequiredViewAsType(source, R.id.customerSignScrollview, "field 'customerSignScrollview'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ArriveLeaveQuestionsFragment target = this.target;
    // Guards against a second unbind, which would otherwise null fields of a target it no longer
    // holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFlipper = null;
    target.scrollView = null;
    target.nextButton = null;
    target.toolbarTitle = null;
    target.backButton = null;
    target.bluetoothButton = null;
    target.receivedbyView = null;
    target.customersigndateView = null;
    target.nametextView = null;
    target.mNamevalue = null;
    target.customersignaturemessageView = null;
    target.customer_signature_headerView = null;
    target.spinnerreceivedbyView = null;
    target.customersignatureclear = null;
    target.customersignature = null;
    target.customersignaturelayout = null;
    target.customerSignScrollview = null;
  }
}

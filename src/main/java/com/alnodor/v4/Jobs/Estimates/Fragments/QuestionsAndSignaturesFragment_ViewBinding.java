/*
 * Binds the views of the questions-and-signatures screen to fields of a
 * QuestionsAndSignaturesFragment and later clears them. The constructor looks up each view by
 * layout id inside the given root view, checks its type and stores it straight into the fragment's
 * field. unbind() reverses this once, nulling the same set of fields so the fragment holds no view
 * references after its layout is gone. The two methods must be called in that order, and unbind()
 * only once per binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class QuestionsAndSignaturesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null by unbind(), which is how a second unbind()
   * call is detected.
   */
  private QuestionsAndSignaturesFragment target;

  /**
   * Must run on the UI thread and after the fragment's layout has been inflated into source, since
   * every lookup searches source's view tree.
   */
  @UiThread
  public QuestionsAndSignaturesFragment_ViewBinding(QuestionsAndSignaturesFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has another type, ButterKnife
    // throws, and the quoted field name is used in that error message.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    target.questionsLayoutView = Utils.findRequiredViewAsType(source, R.id.questionsLayout, "field 'questionsLayoutView'", LinearLayout.class);
    target.answerslayoutView = Utils.findRequiredViewAsType(source, R.id.answersLayout, "field 'answerslayoutView'", LinearLayout.class);
    target.mainanswerlayoutView = Utils.findRequiredViewAsType(source, R.id.mainanswerlayout, "field 'mainanswerlayoutView'", LinearLayout.class);
    target.receivedbyView = Utils.findRequiredViewAsType(source, R.id.customerreceivedbytext, "field 'receivedbyView'", TextView.class);
    target.eng_receivedbyView = Utils.findRequiredViewAsType(source, R.id.engineerreceivedbytext, "field 'eng_receivedbyView'", TextView.class);
    target.engineersigndateView = Utils.findRequiredViewAsType(source, R.id.engineersigndateview, "field 'engineersigndateView'", TextView.class);
    target.customersigndateView = Utils.findRequiredViewAsType(source, R.id.customersigndateview, "field 'customersigndateView'", TextView.class);
    target.engineername = Utils.findRequiredViewAsType(source, R.id.engineername, "field 'engineername'", TextView.class);
    target.nametextView = Utils.findRequiredViewAsType(source, R.id.nametext, "field 'nametextView'", TextView.class);
    target.mNamevalue = Utils.findRequiredViewAsType(source, R.id.namevalue, "field 'mNamevalue'", EditText.class);
    target.customersignaturemessageView = Utils.findRequiredViewAsType(source, R.id.customersignaturemessage, "field 'customersignaturemessageView'", TextView.class);
    target.customer_signature_headerView = Utils.findRequiredViewAsType(source, R.id.customer_signature_header, "field 'customer_signature_headerView'", TextView.class);
    target.engineer_signature_headerView = Utils.findRequiredViewAsType(source, R.id.engineer_signature_header, "field 'engineer_signature_headerView'", TextView.class);
    target.spinnerreceivedbyView = Utils.findRequiredViewAsType(source, R.id.receivedbyspinner, "field 'spinnerreceivedbyView'", Spinner.class);
    target.customersignatureclear = Utils.findRequiredViewAsType(source, R.id.customersignatureclear, "field 'customersignatureclear'", TextView.class);
    target.engineersignatureclear = Utils.findRequiredViewAsType(source, R.id.engineersignatureclear, "field 'engineersignatureclear'", TextView.class);
    // Both signature pads use the SignaturePad view from the signaturepad library, so the layout
    // must declare that class at these ids.
    target.customersignature = Utils.findRequiredViewAsType(source, R.id.customersignature_pad, "field 'customersignature'", SignaturePad.class);
    target.engineersignature = Utils.findRequiredViewAsType(source, R.id.engineersignature_pad, "field 'engineersignature'", SignaturePad.class);
    target.customersignaturelayout = Utils.findRequiredViewAsType(source, R.id.customer_signaturelayout, "field 'customersignaturelayout'", LinearLayout.class);
    target.viewjobreportButton = Utils.findRequiredViewAsType(source, R.id.viewjobreportButton, "field 'viewjobreportButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the instance field can be cleared before the fragment's fields
    // are nulled.
    QuestionsAndSignaturesFragment target = this.target;
    // Guards against a double unbind; the second call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set, so a field added to one list must also be
    // added to the other.
    target.viewFlipper = null;
    target.questionsLayoutView = null;
    target.answerslayoutView = null;
    target.mainanswerlayoutView = null;
    target.receivedbyView = null;
    target.eng_receivedbyView = null;
    target.engineersigndateView = null;
    target.customersigndateView = null;
    target.engineername = null;
    target.nametextView = null;
    target.mNamevalue = null;
    target.customersignaturemessageView = null;
    target.customer_signature_headerView = null;
    target.engineer_signature_headerView = null;
    target.spinnerreceivedbyView = null;
    target.customersignatureclear = null;
    target.engineersignatureclear = null;
    target.customersignature = null;
    target.engineersignature = null;
    target.customersignaturelayout = null;
    target.viewjobreportButton = null;
  }
}

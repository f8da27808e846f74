/*
 * Wires the views of an AcceptRejectAddFeedbackFragment's layout into that fragment's fields and
 * clears them again. The constructor looks up eighteen views in the given root view by resource
 * id, casts each to its declared type and stores it straight into the fragment. unbind later sets
 * the same eighteen fields to null and drops the reference to the fragment. The constructor needs
 * the layout already inflated, and unbind may run only once per binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class AcceptRejectAddFeedbackFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private AcceptRejectAddFeedbackFragment target;

  public AcceptRejectAddFeedbackFragment_ViewBinding(AcceptRejectAddFeedbackFragment target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // source or the view is not of the given class, so every id here must exist in the inflated
    // layout. Several ids differ from the field names, for example customersigndateview feeds
    // customersigndateView and rejectButton feeds rejectButtonView, so renaming a field does not
    // change which id it reads.
    target.rejectreasonSpinnerView = Utils.findRequiredViewAsType(source, R.id.rejectreasonSpinnerView, "field 'rejectreasonSpinnerView'", Spinner.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.rejectreasonLayout = Utils.findRequiredViewAsType(source, R.id.rejectreasonLayout, "field 'rejectreasonLayout'", LinearLayout.class);
    target.acceptLayout = Utils.findRequiredViewAsType(source, R.id.acceptLayout, "field 'acceptLayout'", LinearLayout.class);
    target.customersigndateView = Utils.findRequiredViewAsType(source, R.id.customersigndateview, "field 'customersigndateView'", TextView.class);
    target.customernameView = Utils.findRequiredViewAsType(source, R.id.customernameView, "field 'customernameView'", TextView.class);
    target.customerpresentOnLayout = Utils.findRequiredViewAsType(source, R.id.customerPresentOnLayout, "field 'customerpresentOnLayout'", LinearLayout.class);
    target.customersignatureclear = Utils.findRequiredViewAsType(source, R.id.customersignatureclear, "field 'customersignatureclear'", TextView.class);
    target.mCustomername = Utils.findRequiredViewAsType(source, R.id.customernameValue, "field 'mCustomername'", EditText.class);
    target.rejectButtonView = Utils.findRequiredViewAsType(source, R.id.rejectButton, "field 'rejectButtonView'", Button.class);
    target.customersignatureView = Utils.findRequiredViewAsType(source, R.id.customersignaturetext, "field 'customersignatureView'", TextView.class);
    target.rejectreasonView = Utils.findRequiredViewAsType(source, R.id.rejectreasonView, "field 'rejectreasonView'", TextView.class);
    target.mAdditionalcommentValue = Utils.findRequiredViewAsType(source, R.id.additionalcommentValue, "field 'mAdditionalcommentValue'", EditText.class);
    target.mRejectcommentValue = Utils.findRequiredViewAsType(source, R.id.rejectadditionalcommentValue, "field 'mRejectcommentValue'", EditText.class);
    // The signature pad is a third-party SignaturePad view, so the layout element must be that
    // class or a subclass for the cast to succeed.
    target.customersignature = Utils.findRequiredViewAsType(source, R.id.customersignature_pad, "field 'customersignature'", SignaturePad.class);
    target.receivedbyView = Utils.findRequiredViewAsType(source, R.id.customerreceivedbytext, "field 'receivedbyView'", TextView.class);
    target.spinnerreceivedbyView = Utils.findRequiredViewAsType(source, R.id.receivedbyspinner, "field 'spinnerreceivedbyView'", Spinner.class);
    target.acceptancemessageText = Utils.findRequiredViewAsType(source, R.id.acceptancemessageText, "field 'acceptancemessageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before clearing means a second call finds null and
    // throws instead of silently clearing nothing.
    AcceptRejectAddFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing releases the fragment's hold on the view tree so the views can be collected after
    // the fragment's view is gone; the fragment must not touch these fields afterwards.
    target.rejectreasonSpinnerView = null;
    target.dialogtoolbarView = null;
    target.rejectreasonLayout = null;
    target.acceptLayout = null;
    target.customersigndateView = null;
    target.customernameView = null;
    target.customerpresentOnLayout = null;
    target.customersignatureclear = null;
    target.mCustomername = null;
    target.rejectButtonView = null;
    target.customersignatureView = null;
    target.rejectreasonView = null;
    target.mAdditionalcommentValue = null;
    target.mRejectcommentValue = null;
    target.customersignature = null;
    target.receivedbyView = null;
    target.spinnerreceivedbyView = null;
    target.acceptancemessageText = null;
  }
}

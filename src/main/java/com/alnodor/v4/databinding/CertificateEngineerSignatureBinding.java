/*
 * Holds typed, final references to the views of the engineer-signature section, so code can reach
 * them without looking them up by id. The class is abstract: a subclass finds each view and passes
 * it to the protected constructor, which stores it once. No data variables are declared, so
 * nothing here is bound from a model.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.views.IconTextView;
import com.github.gcacace.signaturepad.views.SignaturePad;

public abstract class CertificateEngineerSignatureBinding extends ViewDataBinding {
  public final LinearLayout certificateIssueDateLayout;

  public final LinearLayout certificateNextServiceDateLayout;

  public final TextView engineerSignatureHeader;

  public final TextView engineerName;

  public final TextView engineerReceivedByText;

  /**
   * Drawing surface from the signature-pad library. The clearSignatureButton field next to it is a
   * plain TextView, not a Button.
   */
  public final SignaturePad signaturePad;

  public final TextView clearSignatureButton;

  public final LinearLayout rootLayout;

  public final TextView engineerSignatureText;

  public final TextView engineerSignDateView;

  /**
   * The issue-date and next-service-date rows each pair an IconTextView field with a TextView
   * field and a LinearLayout field.
   */
  public final IconTextView issueDateIcon;

  public final LinearLayout issueDateLayout;

  public final TextView issueDateText;

  public final IconTextView nextServiceDateIcon;

  public final LinearLayout nextServiceDateLayout;

  public final TextView nextServiceDateText;

  public final LinearLayout serviceDueLayout;

  public final LinearLayout serviceJobDateLayout;

  public final TextView serviceLink;

  public final Spinner serviceTypeSpinner;

  /**
   * Arguments are assigned by position. A caller that swaps two parameters of the same type, such
   * as two of the many TextView ones, gets mismatched fields with no compile error.
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed objects from it.
   */
  protected CertificateEngineerSignatureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout certificateIssueDateLayout,
      LinearLayout certificateNextServiceDateLayout, TextView engineerSignatureHeader,
      TextView engineerName, TextView engineerReceivedByText, SignaturePad signaturePad,
      TextView clearSignatureButton, LinearLayout rootLayout, TextView engineerSignatureText,
      TextView engineerSignDateView, IconTextView issueDateIcon, LinearLayout issueDateLayout,
      TextView issueDateText, IconTextView nextServiceDateIcon,
      LinearLayout nextServiceDateLayout, TextView nextServiceDateText,
      LinearLayout serviceDueLayout, LinearLayout serviceJobDateLayout, TextView serviceLink,
      Spinner serviceTypeSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.certificateIssueDateLayout = certificateIssueDateLayout;
    this.certificateNextServiceDateLayout = certificateNextServiceDateLayout;
    this.engineerSignatureHeader = engineerSignatureHeader;
    this.engineerName = engineerName;
    this.engineerReceivedByText = engineerReceivedByText;
    this.signaturePad = signaturePad;
    this.clearSignatureButton = clearSignatureButton;
    this.rootLayout = rootLayout;
    this.engineerSignatureText = engineerSignatureText;
    this.engineerSignDateView = engineerSignDateView;
    this.issueDateIcon = issueDateIcon;
    this.issueDateLayout = issueDateLayout;
    this.issueDateText = issueDateText;
    this.nextServiceDateIcon = nextServiceDateIcon;
    this.nextServiceDateLayout = nextServiceDateLayout;
    this.nextServiceDateText = nextServiceDateText;
    this.serviceDueLayout = serviceDueLayout;
    this.serviceJobDateLayout = serviceJobDateLayout;
    this.serviceLink = serviceLink;
    this.serviceTypeSpinner = serviceTypeSpinner;
  }
}

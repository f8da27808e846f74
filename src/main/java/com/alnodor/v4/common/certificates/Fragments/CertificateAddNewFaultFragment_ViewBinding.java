/*
 * Sets each annotated view field of the fault dialog from the view with its id under the given
 * root, and sets them all back to null on unbind.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

/**
 * Holds the target dialog only until unbind, so the binding can be cleared once.
 */
public class CertificateAddNewFaultFragment_ViewBinding implements Unbinder {
  private CertificateAddNewFaultFragment target;

  public CertificateAddNewFaultFragment_ViewBinding(CertificateAddNewFaultFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, naming the field in the message.
    target.labelwarningButton = Utils.findRequiredViewAsType(source, R.id.labelwarningbutton, "field 'labelwarningButton'", Button.class);
    target.appliancetextView = Utils.findRequiredViewAsType(source, R.id.appliancetext, "field 'appliancetextView'", TextView.class);
    target.detailsdefectView = Utils.findRequiredViewAsType(source, R.id.detailsdefect, "field 'detailsdefectView'", TextView.class);
    target.appliancevalue = Utils.findRequiredViewAsType(source, R.id.appliancevalue, "field 'appliancevalue'", TextView.class);
    target.remedialactionView = Utils.findRequiredViewAsType(source, R.id.remedialactionText, "field 'remedialactionView'", TextView.class);
    target.remedialactiontakenView = Utils.findRequiredViewAsType(source, R.id.remedialactionvalue, "field 'remedialactiontakenView'", EditText.class);
    target.detailsdefectvalueView = Utils.findRequiredViewAsType(source, R.id.detailsdefectvalue, "field 'detailsdefectvalueView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateAddNewFaultFragment target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog no longer holds any views, so it must not touch these fields until
    // they are bound again.
    target.labelwarningButton = null;
    target.appliancetextView = null;
    target.detailsdefectView = null;
    target.appliancevalue = null;
    target.remedialactionView = null;
    target.remedialactiontakenView = null;
    target.detailsdefectvalueView = null;
  }
}

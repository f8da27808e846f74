/*
 * Connects the views of an inflated supplier form layout to fields of a NewSupplierForm, and later
 * disconnects them. The constructor looks up each view by resource id inside the source view and
 * assigns it directly to a package-visible field of the target. unbind nulls those fields and the
 * stored target. The fields are usable only between construction and unbind, and unbind may be
 * called once.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.paolorotolo.appintro.R;

/**
 * The form keeps this Unbinder and calls unbind to release the bound views.
 */
public class NewSupplierForm_ViewBinding implements Unbinder {
  /**
   * Holds the form until the first unbind. The null it then holds makes any further unbind call
   * fail.
   */
  private NewSupplierForm target;

  /**
   * source must hold a view of the requested class for every id. Otherwise findRequiredViewAsType
   * throws IllegalStateException, and fields already assigned stay set on the target.
   */
  public NewSupplierForm_ViewBinding(NewSupplierForm target, View source) {
    this.target = target;

    // This id comes from the imported R class, while every other lookup below names
    // com.alnodor.v4.R in full. Changing that import changes which constant is used here.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", ScrollView.class);
    // The quoted description only names the field in the failure message and does not affect which
    // view is found.
    target.nameView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.name, "field 'nameView'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.nameValue, "field 'mName'", EditText.class);
    target.mTelephone = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.telephoneValue, "field 'mTelephone'", EditText.class);
    target.mAddress1 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.formaddressLine1View = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine1View, "field 'formaddressLine1View'", TextView.class);
    target.mAddress2 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.mVatValue = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.vatValue, "field 'mVatValue'", EditText.class);
    target.mEmailAddress = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.emailValue, "field 'mEmailAddress'", EditText.class);
    target.emailView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.emailView, "field 'emailView'", TextView.class);
    // Spinners are stored as found. Adapters and selection handling are set up by the target after
    // binding.
    target.spinnerCreditTerms = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.spinnerCreditTerms, "field 'spinnerCreditTerms'", Spinner.class);
    target.landline_countries_spinner = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.telephone_countries_spinner, "field 'landline_countries_spinner'", Spinner.class);
    target.mLandlineCode = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.telephone_code, "field 'mLandlineCode'", EditText.class);
    target.nominalaccountsSpinnerView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.nominalcodeSpinnerView, "field 'nominalaccountsSpinnerView'", Spinner.class);
    target.mThirdpartyAccoutValue = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.thirdpartyaccountValue, "field 'mThirdpartyAccoutValue'", EditText.class);
    // The container is bound as a plain view. Its visibility and children are not touched here.
    target.otherDetailsLayout = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.otherDetailsLayout, "field 'otherDetailsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewSupplierForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The member is cleared before the fields, and the local copy keeps the target reachable for
    // the assignments below.
    this.target = null;

    // Dropping these references lets the old views be collected while the form lives on. The
    // target must not assume the fields are set after this call.
    target.scrollview = null;
    target.nameView = null;
    target.mName = null;
    target.mTelephone = null;
    target.mAddress1 = null;
    target.formaddressLine1View = null;
    target.mAddress2 = null;
    target.mAddress3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
    target.mPostcode = null;
    target.mVatValue = null;
    target.mEmailAddress = null;
    target.emailView = null;
    target.spinnerCreditTerms = null;
    target.landline_countries_spinner = null;
    target.mLandlineCode = null;
    target.nominalaccountsSpinnerView = null;
    target.mThirdpartyAccoutValue = null;
    // Mirrors the constructor field for field. A binding added there but not here would outlive
    // unbind.
    target.otherDetailsLayout = null;
  }
}

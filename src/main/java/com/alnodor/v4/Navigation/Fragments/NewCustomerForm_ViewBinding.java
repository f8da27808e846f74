/*
 * Binds the views of an inflated customer form layout into fields of a NewCustomerForm, and clears
 * them again on unbind. The constructor resolves each view by resource id under the source view
 * and assigns it straight to a package-visible field of the target. unbind nulls the same fields
 * and forgets the target. The target may use these fields only between those two calls, and unbind
 * works once.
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

import com.alnodor.v4.R;

/**
 * The form holds this Unbinder and calls unbind when it gives up its layout.
 */
public class NewCustomerForm_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind. That null is what rejects a repeated
   * unbind.
   */
  private NewCustomerForm target;

  /**
   * Every id below must exist under source with a compatible view class. Otherwise
   * findRequiredViewAsType throws, and the fields assigned before the failing line stay set on the
   * target.
   */
  public NewCustomerForm_ViewBinding(NewCustomerForm target, View source) {
    this.target = target;

    // Ids such as scrollview, telephoneValue and the address ids also appear in the company form
    // binder. Each binder resolves them only within its own source view.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mFirstname = Utils.findRequiredViewAsType(source, R.id.firstNameValue, "field 'mFirstname'", EditText.class);
    target.mTelephone = Utils.findRequiredViewAsType(source, R.id.telephoneValue, "field 'mTelephone'", EditText.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobileValue, "field 'mMobile'", EditText.class);
    target.mAddress2 = Utils.findRequiredViewAsType(source, R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.findRequiredViewAsType(source, R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.findRequiredViewAsType(source, R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.spinnertitleView = Utils.findRequiredViewAsType(source, R.id.spinnerTitle, "field 'spinnertitleView'", Spinner.class);
    // Only the spinner reference is stored. Adapters, selections and listeners remain the target's
    // job after binding.
    target.spinnerAdvertisingTypesView = Utils.findRequiredViewAsType(source, R.id.spinnerDetailsView, "field 'spinnerAdvertisingTypesView'", Spinner.class);
    target.contactusView = Utils.findRequiredViewAsType(source, R.id.contactus, "field 'contactusView'", TextView.class);
    target.detailsView = Utils.findRequiredViewAsType(source, R.id.detailsView, "field 'detailsView'", TextView.class);
    target.otheroptionlayout = Utils.findRequiredViewAsType(source, R.id.otheroptionlayout, "field 'otheroptionlayout'", LinearLayout.class);
    target.surnameView = Utils.findRequiredViewAsType(source, R.id.surname, "field 'surnameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.emailText, "field 'emailView'", TextView.class);
    target.address1View = Utils.findRequiredViewAsType(source, R.id.addrTextview, "field 'address1View'", TextView.class);
    target.mAddress1 = Utils.findRequiredViewAsType(source, R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.mEmailaddress = Utils.findRequiredViewAsType(source, R.id.emailAddress, "field 'mEmailaddress'", EditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, R.id.surnameValue, "field 'mSurname'", EditText.class);
    // errorView and errorIconView are both requested as TextView. A layout that declares either as
    // another view class makes the cast fail at bind time.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
    target.errorIconView = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIconView'", TextView.class);
    // The two country spinners and the two code fields are bound independently. Any relation
    // between them is kept by the target, not here.
    target.landline_countries_spinner = Utils.findRequiredViewAsType(source, R.id.telephone_countries_spinner, "field 'landline_countries_spinner'", Spinner.class);
    target.mobile_countries_spinner = Utils.findRequiredViewAsType(source, R.id.mobile_countries_spinner, "field 'mobile_countries_spinner'", Spinner.class);
    target.mMobileCode = Utils.findRequiredViewAsType(source, R.id.mobile_code, "field 'mMobileCode'", EditText.class);
    target.mLandlineCode = Utils.findRequiredViewAsType(source, R.id.telephone_code, "field 'mLandlineCode'", EditText.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", LinearLayout.class);
    target.buildingtypeSpinnerView = Utils.findRequiredViewAsType(source, R.id.buildingtypeSpinnerView, "field 'buildingtypeSpinnerView'", Spinner.class);
    target.vacantpropertySpinnerView = Utils.findRequiredViewAsType(source, R.id.vacantpropertySpinnerView, "field 'vacantpropertySpinnerView'", Spinner.class);
    target.spinnerStatusView = Utils.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatusView'", Spinner.class);
  }

  @Override
  public void unbind() {
    // Working through a local copy allows this.target to be cleared first while the fields are
    // still reachable.
    NewCustomerForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references lets the old views be garbage collected even if the form outlives
    // them. Later code in the target must treat the fields as possibly null.
    target.scrollView = null;
    target.mFirstname = null;
    target.mTelephone = null;
    target.mMobile = null;
    target.mAddress2 = null;
    target.mAddress3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
    target.mPostcode = null;
    target.spinnertitleView = null;
    target.spinnerAdvertisingTypesView = null;
    target.contactusView = null;
    target.detailsView = null;
    target.otheroptionlayout = null;
    target.surnameView = null;
    target.emailView = null;
    target.address1View = null;
    target.mAddress1 = null;
    target.mEmailaddress = null;
    target.mSurname = null;
    target.errorView = null;
    target.errorIconView = null;
    target.landline_countries_spinner = null;
    target.mobile_countries_spinner = null;
    target.mMobileCode = null;
    target.mLandlineCode = null;
    target.statusLayout = null;
    target.buildingtypeSpinnerView = null;
    target.vacantpropertySpinnerView = null;
    // Kept in step with the constructor. A field bound there but missing here would keep its view
    // alive after unbind.
    target.spinnerStatusView = null;
  }
}

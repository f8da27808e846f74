/*
 * Attaches the views of an inflated company form layout to fields of a NewCompanyForm, and later
 * detaches them. The constructor finds each view by resource id inside the given source view and
 * writes it directly into the target's fields, so those fields cannot be private. unbind later
 * sets the same fields back to null and drops the target. The constructor must run before the
 * target reads any of these fields, and unbind may run only once per binding object.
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
 * The binder obtained here is what the form keeps and later calls unbind on to release its views.
 */
public class NewCompanyForm_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. The null left behind is how a second
   * unbind call is detected.
   */
  private NewCompanyForm target;

  /**
   * Precondition: source must contain every id listed below. A missing id makes
   * findRequiredViewAsType throw IllegalStateException, naming the quoted field description in its
   * message. A view of another class fails the cast to the requested type. The lookups run one at
   * a time, so a failure partway through leaves earlier fields of the target already assigned, and
   * no binder is returned to undo them.
   */
  public NewCompanyForm_ViewBinding(NewCompanyForm target, View source) {
    this.target = target;

    // Each lookup searches the whole hierarchy under source. If an id appears more than once, the
    // first match found by the view search is the one stored.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mAddress2 = Utils.findRequiredViewAsType(source, R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.findRequiredViewAsType(source, R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, R.id.townValue, "field 'mTown'", EditText.class);
    // Spinners are only located here. No adapter, selection or listener is set by this class, so
    // the target must do that after binding.
    target.spinnercountyView = Utils.findRequiredViewAsType(source, R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mCompanyTelephoneValue = Utils.findRequiredViewAsType(source, R.id.telephoneValue, "field 'mCompanyTelephoneValue'", EditText.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.spinnerAdvertisingTypesView = Utils.findRequiredViewAsType(source, R.id.spinnerDetailsView, "field 'spinnerAdvertisingTypesView'", Spinner.class);
    target.mContactname = Utils.findRequiredViewAsType(source, R.id.contactNameValue, "field 'mContactname'", EditText.class);
    target.mContactsurname = Utils.findRequiredViewAsType(source, R.id.contactSurNameValue, "field 'mContactsurname'", EditText.class);
    target.mContactemaiaddress = Utils.findRequiredViewAsType(source, R.id.contactEmailValue, "field 'mContactemaiaddress'", EditText.class);
    // The quoted third argument only labels the field in the failure message. Renaming a field
    // without updating it leaves the message stale, but binding still works.
    target.contactEmailView = Utils.findRequiredViewAsType(source, R.id.contactEmailView, "field 'contactEmailView'", TextView.class);
    target.mContactPosition = Utils.findRequiredViewAsType(source, R.id.contactPositionValue, "field 'mContactPosition'", EditText.class);
    target.mContactTelephone = Utils.findRequiredViewAsType(source, R.id.contactTelephoneValue, "field 'mContactTelephone'", EditText.class);
    target.mContactMobile = Utils.findRequiredViewAsType(source, R.id.contactMobileValue, "field 'mContactMobile'", EditText.class);
    target.companynameView = Utils.findRequiredViewAsType(source, R.id.companyname, "field 'companynameView'", TextView.class);
    target.address1View = Utils.findRequiredViewAsType(source, R.id.addrTextview, "field 'address1View'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.emailText, "field 'emailView'", TextView.class);
    // Layout containers are bound as plain views. This class changes no visibility or content;
    // that is left to the target.
    target.optionalContactLayout = Utils.findRequiredViewAsType(source, R.id.optionalContactLayout, "field 'optionalContactLayout'", LinearLayout.class);
    target.mCompanyname = Utils.findRequiredViewAsType(source, R.id.companyNameValue, "field 'mCompanyname'", EditText.class);
    target.mAddress1 = Utils.findRequiredViewAsType(source, R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.mEmailaddress = Utils.findRequiredViewAsType(source, R.id.emailAddress, "field 'mEmailaddress'", EditText.class);
    target.spinnertitleView = Utils.findRequiredViewAsType(source, R.id.spinnerTitle, "field 'spinnertitleView'", Spinner.class);
    target.spinnerStatusView = Utils.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatusView'", Spinner.class);
    // The three country spinners and the three code fields below are each found by their own id.
    // No link between a spinner and a code field is made here.
    target.company_landline_countries_spinner = Utils.findRequiredViewAsType(source, R.id.telephone_countries_spinner, "field 'company_landline_countries_spinner'", Spinner.class);
    target.contact_landline_countries_spinner = Utils.findRequiredViewAsType(source, R.id.contact_telephone_countries_spinner, "field 'contact_landline_countries_spinner'", Spinner.class);
    target.contact_mobile_countries_spinner = Utils.findRequiredViewAsType(source, R.id.contact_mobile_countries_spinner, "field 'contact_mobile_countries_spinner'", Spinner.class);
    target.mCompanyLandlineCode = Utils.findRequiredViewAsType(source, R.id.telephone_code, "field 'mCompanyLandlineCode'", EditText.class);
    target.mContactMobileCode = Utils.findRequiredViewAsType(source, R.id.contact_telephone_code, "field 'mContactMobileCode'", EditText.class);
    target.mContactLandlineCode = Utils.findRequiredViewAsType(source, R.id.contact_mobile_telephone_code, "field 'mContactLandlineCode'", EditText.class);
    target.buildingtypeSpinnerView = Utils.findRequiredViewAsType(source, R.id.buildingtypeSpinnerView, "field 'buildingtypeSpinnerView'", Spinner.class);
    target.vacantpropertySpinnerView = Utils.findRequiredViewAsType(source, R.id.vacantpropertySpinnerView, "field 'vacantpropertySpinnerView'", Spinner.class);
    target.contactusView = Utils.findRequiredViewAsType(source, R.id.contactus, "field 'contactusView'", TextView.class);
    target.detailsView = Utils.findRequiredViewAsType(source, R.id.detailsView, "field 'detailsView'", TextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", LinearLayout.class);
    target.otheroptionlayout = Utils.findRequiredViewAsType(source, R.id.otheroptionlayout, "field 'otheroptionlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the method keep clearing fields after the member reference has been
    // dropped.
    NewCompanyForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the form drop its references to the old view hierarchy, so those
    // views can be collected while the form object itself lives on. After this point the target
    // must not use these fields without a null check.
    target.scrollView = null;
    target.mAddress2 = null;
    target.mAddress3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
    target.mCompanyTelephoneValue = null;
    target.mPostcode = null;
    target.spinnerAdvertisingTypesView = null;
    target.mContactname = null;
    target.mContactsurname = null;
    target.mContactemaiaddress = null;
    target.contactEmailView = null;
    target.mContactPosition = null;
    target.mContactTelephone = null;
    target.mContactMobile = null;
    target.companynameView = null;
    target.address1View = null;
    target.emailView = null;
    target.optionalContactLayout = null;
    target.mCompanyname = null;
    target.mAddress1 = null;
    target.mEmailaddress = null;
    target.spinnertitleView = null;
    target.spinnerStatusView = null;
    target.company_landline_countries_spinner = null;
    target.contact_landline_countries_spinner = null;
    target.contact_mobile_countries_spinner = null;
    target.mCompanyLandlineCode = null;
    target.mContactMobileCode = null;
    target.mContactLandlineCode = null;
    target.buildingtypeSpinnerView = null;
    target.vacantpropertySpinnerView = null;
    target.contactusView = null;
    target.detailsView = null;
    target.statusLayout = null;
    // This list mirrors the constructor one for one. A field added there but not here would keep
    // its view reachable after unbind.
    target.otheroptionlayout = null;
  }
}

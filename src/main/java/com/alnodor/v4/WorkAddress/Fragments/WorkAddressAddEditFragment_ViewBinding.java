/*
 * Connects a work-address form fragment to its inflated layout: the constructor finds 41 views by
 * id in the source view, checks each one's class and assigns it to a package-visible field of the
 * fragment, and unbind sets those same fields back to null. The two lists must match, so a field
 * added to one needs adding to the other. Each lookup uses Butter Knife's
 * Utils.findRequiredViewAsType, so a missing id or a view of the wrong class stops binding with an
 * exception that names the field.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class WorkAddressAddEditFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; once nulled it marks the bindings as cleared.
   */
  private WorkAddressAddEditFragment target;

  /**
   * Every id here resolves through the app's own R class.
   */
  public WorkAddressAddEditFragment_ViewBinding(WorkAddressAddEditFragment target, View source) {
    this.target = target;

    // The string argument only names the field in the error raised when a lookup fails.
    target.emailView = Utils.findRequiredViewAsType(source, R.id.emailText, "field 'emailView'", TextView.class);
    target.spinnerBranchView = Utils.findRequiredViewAsType(source, R.id.spinnerBranchView, "field 'spinnerBranchView'", Spinner.class);
    target.spinnerTitleView = Utils.findRequiredViewAsType(source, R.id.spinnerTitle, "field 'spinnerTitleView'", Spinner.class);
    target.spinnerlanlordView = Utils.findRequiredViewAsType(source, R.id.spinnerLandlordView, "field 'spinnerlanlordView'", Spinner.class);
    // The id is the lower-case scrollview while the field is scrollView, so the layout must use
    // that exact id.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mFirstname = Utils.findRequiredViewAsType(source, R.id.firstNameValue, "field 'mFirstname'", EditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, R.id.surnameValue, "field 'mSurname'", EditText.class);
    target.mCompanyname = Utils.findRequiredViewAsType(source, R.id.companyNameValue, "field 'mCompanyname'", EditText.class);
    target.surnameView = Utils.findRequiredViewAsType(source, R.id.surnameView, "field 'surnameView'", TextView.class);
    // The telephone and mobile numbers are bound here, and their country spinners and code fields
    // further down.
    target.mTelephone = Utils.findRequiredViewAsType(source, R.id.telephoneValue, "field 'mTelephone'", EditText.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobileValue, "field 'mMobile'", EditText.class);
    target.mAddress2 = Utils.findRequiredViewAsType(source, R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.findRequiredViewAsType(source, R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.findRequiredViewAsType(source, R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.mAddress1 = Utils.findRequiredViewAsType(source, R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.mEmailaddress = Utils.findRequiredViewAsType(source, R.id.emailAddress, "field 'mEmailaddress'", EditText.class);
    // Each country spinner is paired with a code EditText: telephone with mLandlineCode and mobile
    // with mMobileCode.
    target.landline_countries_spinner = Utils.findRequiredViewAsType(source, R.id.telephone_countries_spinner, "field 'landline_countries_spinner'", Spinner.class);
    target.mobile_countries_spinner = Utils.findRequiredViewAsType(source, R.id.mobile_countries_spinner, "field 'mobile_countries_spinner'", Spinner.class);
    target.mMobileCode = Utils.findRequiredViewAsType(source, R.id.mobile_code, "field 'mMobileCode'", EditText.class);
    target.mLandlineCode = Utils.findRequiredViewAsType(source, R.id.telephone_code, "field 'mLandlineCode'", EditText.class);
    // Labels for the first address line and the company name, bound as TextView.
    target.address1View = Utils.findRequiredViewAsType(source, R.id.formaddressView1, "field 'address1View'", TextView.class);
    target.companynameView = Utils.findRequiredViewAsType(source, R.id.companyname, "field 'companynameView'", TextView.class);
    // The cast needs a Button in the layout for the new landlord id.
    target.landlordaddView = Utils.findRequiredViewAsType(source, R.id.newlandlord, "field 'landlordaddView'", Button.class);
    // Section containers are bound as LinearLayout, so the layout must declare them as that class
    // or a subclass.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.buildingtypeSpinnerView = Utils.findRequiredViewAsType(source, R.id.buildingtypeSpinnerView, "field 'buildingtypeSpinnerView'", Spinner.class);
    target.vacantpropertySpinnerView = Utils.findRequiredViewAsType(source, R.id.vacantpropertySpinnerView, "field 'vacantpropertySpinnerView'", Spinner.class);
    target.otherDetailsLayout = Utils.findRequiredViewAsType(source, R.id.otherDetailsLayout, "field 'otherDetailsLayout'", LinearLayout.class);
    // The search button and its text field are bound as a pair.
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", Button.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
    target.propertyViewLayout = Utils.findRequiredViewAsType(source, R.id.propertyViewLayout, "field 'propertyViewLayout'", LinearLayout.class);
    target.searchlayout = Utils.findRequiredViewAsType(source, R.id.searchlayout, "field 'searchlayout'", LinearLayout.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.addressView, "field 'addressView'", TextView.class);
    target.propertyLayout = Utils.findRequiredViewAsType(source, R.id.propertyLayout, "field 'propertyLayout'", LinearLayout.class);
    target.companyLayout = Utils.findRequiredViewAsType(source, R.id.companyLayout, "field 'companyLayout'", LinearLayout.class);
    target.branchLayout = Utils.findRequiredViewAsType(source, R.id.branchLayout, "field 'branchLayout'", LinearLayout.class);
    target.newCustomerLayout = Utils.findRequiredViewAsType(source, R.id.newCustomerLayout, "field 'newCustomerLayout'", LinearLayout.class);
    // Status spinner and its container come last, matching the order in unbind.
    target.spinnerStatusView = Utils.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatusView'", Spinner.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the views can still be
    // released.
    WorkAddressAddEditFragment target = this.target;
    // Calling unbind twice throws rather than failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets views from a destroyed layout be released instead of staying
    // reachable through the fragment.
    target.emailView = null;
    target.spinnerBranchView = null;
    target.spinnerTitleView = null;
    target.spinnerlanlordView = null;
    target.scrollView = null;
    target.mFirstname = null;
    target.mSurname = null;
    target.mCompanyname = null;
    target.surnameView = null;
    target.mTelephone = null;
    target.mMobile = null;
    target.mAddress2 = null;
    target.mAddress3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
    target.mPostcode = null;
    target.mAddress1 = null;
    target.mEmailaddress = null;
    target.landline_countries_spinner = null;
    target.mobile_countries_spinner = null;
    target.mMobileCode = null;
    target.mLandlineCode = null;
    target.address1View = null;
    target.companynameView = null;
    target.landlordaddView = null;
    target.titleLayout = null;
    target.buildingtypeSpinnerView = null;
    target.vacantpropertySpinnerView = null;
    target.otherDetailsLayout = null;
    target.searchButton = null;
    target.mSearchText = null;
    target.nameView = null;
    target.propertyViewLayout = null;
    target.searchlayout = null;
    target.addressView = null;
    target.propertyLayout = null;
    target.companyLayout = null;
    target.branchLayout = null;
    target.newCustomerLayout = null;
    target.spinnerStatusView = null;
    // The last field cleared, matching the last one bound in the constructor.
    target.statusLayout = null;
  }
}

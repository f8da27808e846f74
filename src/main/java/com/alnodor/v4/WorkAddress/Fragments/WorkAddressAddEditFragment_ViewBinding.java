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

/**
 * Fills the bound fields of WorkAddressAddEditFragment from its layout; each line must match a
 * field of that name and type, so renaming either side means editing both.
 */
public class WorkAddressAddEditFragment_ViewBinding implements Unbinder {
  private WorkAddressAddEditFragment target;

  public WorkAddressAddEditFragment_ViewBinding(WorkAddressAddEditFragment target, View source) {
    this.target = target;

    target.emailView = Utils.c(source, R.id.emailText, "field 'emailView'", TextView.class);
    target.spinnerBranchView = Utils.c(source, R.id.spinnerBranchView, "field 'spinnerBranchView'", Spinner.class);
    // This layout's title spinner id is spinnerTitle, unlike spinnerTitleView in the landlord
    // dialog.
    target.spinnerTitleView = Utils.c(source, R.id.spinnerTitle, "field 'spinnerTitleView'", Spinner.class);
    target.spinnerlanlordView = Utils.c(source, R.id.spinnerLandlordView, "field 'spinnerlanlordView'", Spinner.class);
    // The id here is lowercase "scrollview", a different resource from the landlord dialog's
    // "scrollView".
    target.scrollView = Utils.c(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mFirstname = Utils.c(source, R.id.firstNameValue, "field 'mFirstname'", EditText.class);
    target.mSurname = Utils.c(source, R.id.surnameValue, "field 'mSurname'", EditText.class);
    target.mCompanyname = Utils.c(source, R.id.companyNameValue, "field 'mCompanyname'", EditText.class);
    target.surnameView = Utils.c(source, R.id.surnameView, "field 'surnameView'", TextView.class);
    target.mTelephone = Utils.c(source, R.id.telephoneValue, "field 'mTelephone'", EditText.class);
    target.mMobile = Utils.c(source, R.id.mobileValue, "field 'mMobile'", EditText.class);
    target.mAddress2 = Utils.c(source, R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.c(source, R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.c(source, R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.c(source, R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mPostcode = Utils.c(source, R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.mAddress1 = Utils.c(source, R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.mEmailaddress = Utils.c(source, R.id.emailAddress, "field 'mEmailaddress'", EditText.class);
    // The country pickers are spinners while the dialling codes are EditTexts; the landline pair
    // uses the telephone_ ids.
    target.landline_countries_spinner = Utils.c(source, R.id.telephone_countries_spinner, "field 'landline_countries_spinner'", Spinner.class);
    target.mobile_countries_spinner = Utils.c(source, R.id.mobile_countries_spinner, "field 'mobile_countries_spinner'", Spinner.class);
    target.mMobileCode = Utils.c(source, R.id.mobile_code, "field 'mMobileCode'", EditText.class);
    target.mLandlineCode = Utils.c(source, R.id.telephone_code, "field 'mLandlineCode'", EditText.class);
    target.address1View = Utils.c(source, R.id.formaddressView1, "field 'address1View'", TextView.class);
    target.companynameView = Utils.c(source, R.id.companyname, "field 'companynameView'", TextView.class);
    // landlordaddView is a Button bound to the newlandlord id.
    target.landlordaddView = Utils.c(source, R.id.newlandlord, "field 'landlordaddView'", Button.class);
    target.titleLayout = Utils.c(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.buildingtypeSpinnerView = Utils.c(source, R.id.buildingtypeSpinnerView, "field 'buildingtypeSpinnerView'", Spinner.class);
    target.vacantpropertySpinnerView = Utils.c(source, R.id.vacantpropertySpinnerView, "field 'vacantpropertySpinnerView'", Spinner.class);
    target.otherDetailsLayout = Utils.c(source, R.id.otherDetailsLayout, "field 'otherDetailsLayout'", LinearLayout.class);
    target.searchButton = Utils.c(source, R.id.search_button, "field 'searchButton'", Button.class);
    target.mSearchText = Utils.c(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    // nameView and addressView are the fragment's own TextViews, separate from the list adapters'
    // row holders.
    target.nameView = Utils.c(source, R.id.nameView, "field 'nameView'", TextView.class);
    target.propertyViewLayout = Utils.c(source, R.id.propertyViewLayout, "field 'propertyViewLayout'", LinearLayout.class);
    target.searchlayout = Utils.c(source, R.id.searchlayout, "field 'searchlayout'", LinearLayout.class);
    target.addressView = Utils.c(source, R.id.addressView, "field 'addressView'", TextView.class);
    target.propertyLayout = Utils.c(source, R.id.propertyLayout, "field 'propertyLayout'", LinearLayout.class);
    target.companyLayout = Utils.c(source, R.id.companyLayout, "field 'companyLayout'", LinearLayout.class);
    target.branchLayout = Utils.c(source, R.id.branchLayout, "field 'branchLayout'", LinearLayout.class);
    target.newCustomerLayout = Utils.c(source, R.id.newCustomerLayout, "field 'newCustomerLayout'", LinearLayout.class);
    target.spinnerStatusView = Utils.c(source, R.id.spinnerStatus, "field 'spinnerStatusView'", Spinner.class);
    target.statusLayout = Utils.c(source, R.id.statusLayout, "field 'statusLayout'", LinearLayout.class);
  }
}

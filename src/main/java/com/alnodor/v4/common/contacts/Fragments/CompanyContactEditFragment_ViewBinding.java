/*
 * Connects CompanyContactEditFragment to its layout. The constructor finds each bound view in the
 * inflated layout and assigns it to the matching fragment field, and unbind clears those fields
 * again. The fragment's views can be used only between these two calls.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CompanyContactEditFragment_ViewBinding implements Unbinder {
  private CompanyContactEditFragment target;

  /**
   * Each lookup checks that the id exists and that the view has the expected type, and fails with
   * an exception naming the field if either check fails, so a layout missing one of these ids
   * stops the binding.
   */
  public CompanyContactEditFragment_ViewBinding(CompanyContactEditFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.companynameView = Utils.findRequiredViewAsType(source, R.id.companyname, "field 'companynameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.emailText, "field 'emailView'", TextView.class);
    target.mCompanyname = Utils.findRequiredViewAsType(source, R.id.companyNameValue, "field 'mCompanyname'", EditText.class);
    target.mEmailaddress = Utils.findRequiredViewAsType(source, R.id.emailAddress, "field 'mEmailaddress'", EditText.class);
    target.mCompanyTelephoneValue = Utils.findRequiredViewAsType(source, R.id.telephoneValue, "field 'mCompanyTelephoneValue'", EditText.class);
    target.company_landline_countries_spinner = Utils.findRequiredViewAsType(source, R.id.telephone_countries_spinner, "field 'company_landline_countries_spinner'", Spinner.class);
    target.mCompanyLandlineCode = Utils.findRequiredViewAsType(source, R.id.telephone_code, "field 'mCompanyLandlineCode'", EditText.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  /**
   * Clearing target first makes a second call fail with the "Bindings already cleared." exception
   * instead of passing silently.
   */
  @Override
  public void unbind() {
    CompanyContactEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.companynameView = null;
    target.emailView = null;
    target.mCompanyname = null;
    target.mEmailaddress = null;
    target.mCompanyTelephoneValue = null;
    target.company_landline_countries_spinner = null;
    target.mCompanyLandlineCode = null;
    target.dialogtoolbarView = null;
  }
}

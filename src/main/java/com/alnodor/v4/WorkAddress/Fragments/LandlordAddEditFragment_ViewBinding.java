/*
 * Binds the landlord dialog's 13 annotated view fields in the way Butter Knife bindings do: the
 * constructor finds each view by id in the inflated layout, checks its class and assigns it to the
 * fragment's package-visible field, and unbind sets the same fields back to null. Lookups use
 * Utils.findRequiredViewAsType, so a missing id or wrong view class stops binding with an
 * exception that names the field.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.paolorotolo.appintro.R;

public class LandlordAddEditFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private LandlordAddEditFragment target;

  public LandlordAddEditFragment_ViewBinding(LandlordAddEditFragment target, View source) {
    this.target = target;

    // The scrollView id comes from the imported R class of the appintro package, while every other
    // id here uses the app's own R.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The string argument only names the field in the error raised when the lookup fails.
    target.spinnertitleView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.spinnerTitleView, "field 'spinnertitleView'", Spinner.class);
    target.mFirstname = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.NameValue, "field 'mFirstname'", EditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.SurNameValue, "field 'mSurname'", EditText.class);
    target.mCompnayname = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.companynameValue, "field 'mCompnayname'", EditText.class);
    target.mAddress1 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine1, "field 'mAddress1'", EditText.class);
    target.mAddress2 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine2, "field 'mAddress2'", EditText.class);
    target.mAddress3 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.formaddressLine3, "field 'mAddress3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    // These labels are bound like the inputs, so the layout must hold a TextView for each id.
    target.surnameView = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.surnameText, "field 'surnameView'", TextView.class);
    target.addressView1 = Utils.findRequiredViewAsType(source, com.alnodor.v4.R.id.address1View, "field 'addressView1'", TextView.class);
  }

  @Override
  public void unbind() {
    LandlordAddEditFragment target = this.target;
    // A second unbind call throws instead of clearing a fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment keeping views from a layout that has been torn down.
    target.scrollView = null;
    target.spinnertitleView = null;
    target.mFirstname = null;
    target.mSurname = null;
    target.mCompnayname = null;
    target.mAddress1 = null;
    target.mAddress2 = null;
    target.mAddress3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
    target.mPostcode = null;
    target.surnameView = null;
    target.addressView1 = null;
  }
}

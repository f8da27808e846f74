/*
 * Binds the annotated view fields of BranchesAddEditFragment to views looked up by id in a source
 * view, and sets them back to null in unbind. Each lookup is required, so a missing view fails at
 * bind time.
 */
package com.alnodor.v4.common.Branches.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class BranchesAddEditFragment_ViewBinding implements Unbinder {
  private BranchesAddEditFragment target;

  public BranchesAddEditFragment_ViewBinding(BranchesAddEditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the message names the field.
    target.branchnameView = Utils.findRequiredViewAsType(source, R.id.branchNameView, "field 'branchnameView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.addrTextview, "field 'addressView'", TextView.class);
    target.mBranchname = Utils.findRequiredViewAsType(source, R.id.branchNameValue, "field 'mBranchname'", EditText.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, R.id.postcodeValue, "field 'mPostcode'", EditText.class);
    target.mAddressline1 = Utils.findRequiredViewAsType(source, R.id.formaddressLine1, "field 'mAddressline1'", EditText.class);
    target.mAddressline2 = Utils.findRequiredViewAsType(source, R.id.formaddressLine2, "field 'mAddressline2'", EditText.class);
    target.mAddressline3 = Utils.findRequiredViewAsType(source, R.id.formaddressLine3, "field 'mAddressline3'", EditText.class);
    target.mTown = Utils.findRequiredViewAsType(source, R.id.townValue, "field 'mTown'", EditText.class);
    target.spinnercountyView = Utils.findRequiredViewAsType(source, R.id.spinnercounty, "field 'spinnercountyView'", Spinner.class);
  }

  @Override
  public void unbind() {
    BranchesAddEditFragment target = this.target;
    // target doubles as a one-shot flag: it is cleared on the first unbind, so any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.branchnameView = null;
    target.addressView = null;
    target.mBranchname = null;
    target.mPostcode = null;
    target.mAddressline1 = null;
    target.mAddressline2 = null;
    target.mAddressline3 = null;
    target.mTown = null;
    target.spinnercountyView = null;
  }
}

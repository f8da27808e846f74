/*
 * Binds and releases the fragment's three views.
 */
package com.alnodor.v4.common.Branches.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class BranchDetailsFragment_ViewBinding implements Unbinder {
  private BranchDetailsFragment target;

  public BranchDetailsFragment_ViewBinding(BranchDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or has a different view type.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.branchnameView = Utils.findRequiredViewAsType(source, R.id.branchNameValue, "field 'branchnameView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.addressValue, "field 'addressView'", TextView.class);
  }

  @Override
  public void unbind() {
    BranchDetailsFragment target = this.target;
    // A second unbind call throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view is gone.
    target.dialogtoolbarView = null;
    target.branchnameView = null;
    target.addressView = null;
  }
}

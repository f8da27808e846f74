/*
 * Connects the fragment's view fields to the inflated layout for ButterKnife: the constructor
 * finds each required view by id, casts it to the field's type and assigns it directly to the
 * target's fields, which therefore cannot be private. unbind clears the same fields and the target
 * reference.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CreateFulfillPartFragment_ViewBinding implements Unbinder {
  private CreateFulfillPartFragment target;

  public CreateFulfillPartFragment_ViewBinding(CreateFulfillPartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the layout
    // or the view has another type.
    target.parthintView = Utils.findRequiredViewAsType(source, R.id.parthintView, "field 'parthintView'", TextView.class);
    target.partDescriptionView = Utils.findRequiredViewAsType(source, R.id.partDescriptionView, "field 'partDescriptionView'", TextView.class);
    target.POfromsupplierButton = Utils.findRequiredViewAsType(source, R.id.POfromsupplierButton, "field 'POfromsupplierButton'", TextView.class);
    target.mGeneralQuantity = Utils.findRequiredViewAsType(source, R.id.generalQuantityValue, "field 'mGeneralQuantity'", EditText.class);
    target.mPOQuantityValue = Utils.findRequiredViewAsType(source, R.id.POQuantityValue, "field 'mPOQuantityValue'", EditText.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.parentitemStockavailableLayout = Utils.findRequiredViewAsType(source, R.id.stockavailable_parent_layout, "field 'parentitemStockavailableLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CreateFulfillPartFragment target = this.target;
    // A second unbind finds the target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parthintView = null;
    target.partDescriptionView = null;
    target.POfromsupplierButton = null;
    target.mGeneralQuantity = null;
    target.mPOQuantityValue = null;
    target.dialogtoolbarView = null;
    target.parentitemStockavailableLayout = null;
  }
}

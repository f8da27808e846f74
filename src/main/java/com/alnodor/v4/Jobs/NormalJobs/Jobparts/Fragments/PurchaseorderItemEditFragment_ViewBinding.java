/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, using Butter
 * Knife's findRequiredViewAsType, which throws when a view is missing or has another type. unbind
 * clears only the fragment reference.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class PurchaseorderItemEditFragment_ViewBinding implements Unbinder {
  private PurchaseorderItemEditFragment target;

  public PurchaseorderItemEditFragment_ViewBinding(PurchaseorderItemEditFragment target,
      View source) {
    this.target = target;

    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.parentitemCategoryLayout = Utils.findRequiredViewAsType(source, R.id.parentitemCategoryLayout, "field 'parentitemCategoryLayout'", LinearLayout.class);
    // The field parent_linear is bound to the view with id scrollview, so the field name and the
    // id differ.
    target.parent_linear = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'parent_linear'", ScrollView.class);
    target.spinning_loader = Utils.findRequiredViewAsType(source, R.id.spinner_loading, "field 'spinning_loader'", androidx.core.widget.ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    // The views already assigned to the fragment's fields stay set after this.
    this.target = null;
  }
}

/*
 * Binds the toolbar and the tag container of a SetupDynamicTagsFragment from its inflated layout
 * and clears them again. The constructor fills both fields from the root view; unbind() nulls them
 * and may be called only once.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SetupDynamicTagsFragment_ViewBinding implements Unbinder {
  private SetupDynamicTagsFragment target;

  @UiThread
  public SetupDynamicTagsFragment_ViewBinding(SetupDynamicTagsFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or wrong view type throws here.
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.dynamictagLayout = Utils.findRequiredViewAsType(source, R.id.parentdynamictagLayout, "field 'dynamictagLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taken into a local and cleared first so a second unbind() fails with IllegalStateException.
    SetupDynamicTagsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogtoolbarView = null;
    target.dynamictagLayout = null;
  }
}

/*
 * Exposes the dialog toolbar layout, whose only view is its root Toolbar, stored once by the
 * constructor; there are no bound variables.
 */
package com.alnodor.v4.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarDialogBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected ToolbarDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}

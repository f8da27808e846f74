/*
 * Binds the email files list fragment's divider in the constructor and clears it in unbind(),
 * which throws if called a second time.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class InvoiceEmailFilesListFragment_ViewBinding implements Unbinder {
  private InvoiceEmailFilesListFragment target;

  public InvoiceEmailFilesListFragment_ViewBinding(InvoiceEmailFilesListFragment target,
      View source) {
    this.target = target;

    // Untyped lookup, so dividerView is a plain View and any widget with this id fits.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    InvoiceEmailFilesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
  }
}

/*
 * Connects a PurchaseOrderDetailsFragment to its inflated layout. The constructor looks up each
 * required view by id, checks that it has the field's type and assigns it to the fragment. unbind
 * releases the fragment and sets every bound field back to null. The constructor must run before
 * the fragment touches any of these views, and unbind may run only once per binding.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class PurchaseOrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value means the bindings have already been
   * cleared.
   */
  private PurchaseOrderDetailsFragment target;

  public PurchaseOrderDetailsFragment_ViewBinding(PurchaseOrderDetailsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type, and the quoted field name identifies which binding failed.
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The ScrollView is looked up under the id R.id.ScrollView, so renaming that id in the layout
    // requires changing it here too.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.podateView = Utils.findRequiredViewAsType(source, R.id.podateView, "field 'podateView'", TextView.class);
    target.ponumberValue = Utils.findRequiredViewAsType(source, R.id.ponumberValue, "field 'ponumberValue'", TextView.class);
    target.jobnumberValue = Utils.findRequiredViewAsType(source, R.id.jobnumberValue, "field 'jobnumberValue'", TextView.class);
    target.jobdescriptionValue = Utils.findRequiredViewAsType(source, R.id.jobdescriptionValue, "field 'jobdescriptionValue'", TextView.class);
    target.statusValue = Utils.findRequiredViewAsType(source, R.id.statusValue, "field 'statusValue'", TextView.class);
    target.subtotalView = Utils.findRequiredViewAsType(source, R.id.subtotalView, "field 'subtotalView'", TextView.class);
    target.totalvatView = Utils.findRequiredViewAsType(source, R.id.totalvatView, "field 'totalvatView'", TextView.class);
    target.grandtotalView = Utils.findRequiredViewAsType(source, R.id.grandtotalView, "field 'grandtotalView'", TextView.class);
    target.parentitemCategoryLayout = Utils.findRequiredViewAsType(source, R.id.parentitemCategoryLayout, "field 'parentitemCategoryLayout'", LinearLayout.class);
    target.taxView = Utils.findRequiredViewAsType(source, R.id.taxView, "field 'taxView'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseOrderDetailsFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a failure below leaves this
    // binding marked as unbound.
    this.target = null;

    // After this point every bound field on the fragment is null, so fragment code that reaches
    // these views later would dereference null.
    target.progress_wheel = null;
    target.progress_linear = null;
    target.scrollView = null;
    target.dialogtoolbarView = null;
    target.podateView = null;
    target.ponumberValue = null;
    target.jobnumberValue = null;
    target.jobdescriptionValue = null;
    target.statusValue = null;
    target.subtotalView = null;
    target.totalvatView = null;
    target.grandtotalView = null;
    target.parentitemCategoryLayout = null;
    target.taxView = null;
  }
}

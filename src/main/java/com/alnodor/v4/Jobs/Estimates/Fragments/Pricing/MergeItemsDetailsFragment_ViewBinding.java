/*
 * Connects a MergeItemsDetailsFragment to the views of an inflated layout. The constructor fills
 * the fragment's toolbar, list, progress wheel and error-text fields from the source view. unbind
 * sets those four fields back to null and drops the fragment.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class MergeItemsDetailsFragment_ViewBinding implements Unbinder {
  private MergeItemsDetailsFragment target;

  public MergeItemsDetailsFragment_ViewBinding(MergeItemsDetailsFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type. A missing
    // view fails with a message naming the field, so the layout must contain all four ids.
    target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_generic, "field 'mToolbarView'", Toolbar.class);
    target.mergedItemListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'mergedItemListView'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressWheel'", ProgressWheel.class);
    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
  }

  @Override
  public void unbind() {
    MergeItemsDetailsFragment target = this.target;
    // Because target is cleared on the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarView = null;
    target.mergedItemListView = null;
    target.progressWheel = null;
    target.errormessageView = null;
  }
}

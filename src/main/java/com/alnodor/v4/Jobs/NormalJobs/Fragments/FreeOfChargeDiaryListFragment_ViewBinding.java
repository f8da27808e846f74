/*
 * Binds the dialog's single ListView field from R.id.generic_listview in the inflated layout and
 * nulls it on unbind; a missing id or a non-ListView there makes the lookup throw.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class FreeOfChargeDiaryListFragment_ViewBinding implements Unbinder {
  private FreeOfChargeDiaryListFragment target;

  public FreeOfChargeDiaryListFragment_ViewBinding(FreeOfChargeDiaryListFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    FreeOfChargeDiaryListFragment target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}

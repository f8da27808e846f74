/*
 * Generated ButterKnife binding: the constructor sets the fragment's list view from the
 * generic_listview id, failing if that view is missing, and unbind clears it again.
 */
package com.alnodor.v4.common;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class FavouriteCustomersFragment_ViewBinding implements Unbinder {
  private FavouriteCustomersFragment target;

  public FavouriteCustomersFragment_ViewBinding(FavouriteCustomersFragment target, View source) {
    this.target = target;

    target.favouriteListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'favouriteListView'", ListView.class);
  }

  @Override
  public void unbind() {
    FavouriteCustomersFragment target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favouriteListView = null;
  }
}

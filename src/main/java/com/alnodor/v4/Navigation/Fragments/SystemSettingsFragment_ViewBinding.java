/*
 * Binds the fragment's list view and add button by id from the inflated view, and clears them
 * again on unbind. findRequiredViewAsType fails if either view is missing or has another type.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class SystemSettingsFragment_ViewBinding implements Unbinder {
  private SystemSettingsFragment target;

  public SystemSettingsFragment_ViewBinding(SystemSettingsFragment target, View source) {
    this.target = target;

    target.mItemListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'mItemListView'", ListView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemSettingsFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemListView = null;
    target.addButton = null;
  }
}

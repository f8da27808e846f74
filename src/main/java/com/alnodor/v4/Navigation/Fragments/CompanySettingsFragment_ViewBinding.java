/*
 * Binds the fragment's list view and floating button from the inflated view, and nulls them again
 * on unbind, which may run only once per binding.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class CompanySettingsFragment_ViewBinding implements Unbinder {
  private CompanySettingsFragment target;

  public CompanySettingsFragment_ViewBinding(CompanySettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of the wrong type, so the layout
    // must contain both ids.
    target.mItemListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'mItemListView'", ListView.class);
    target.addButton = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.add, "field 'addButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CompanySettingsFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemListView = null;
    target.addButton = null;
  }
}

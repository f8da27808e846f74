/*
 * Connects GeneralRemindersListFragment's remindersListView field to the list view with id
 * generic_listview inside the given view tree, and clears the field on unbind. The lookup fails if
 * that view is missing or is not a ListView.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class GeneralRemindersListFragment_ViewBinding implements Unbinder {
  private GeneralRemindersListFragment target;

  @UiThread
  public GeneralRemindersListFragment_ViewBinding(GeneralRemindersListFragment target,
      View source) {
    this.target = target;

    target.remindersListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'remindersListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralRemindersListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remindersListView = null;
  }
}

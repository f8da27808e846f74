/*
 * Connects the list fragment's one list view field to the generic_listview view under a given
 * root, and clears it again in unbind. unbind works only once; a second call throws
 * IllegalStateException.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ServiceRemindersListFragment_ViewBinding implements Unbinder {
  private ServiceRemindersListFragment target;

  public ServiceRemindersListFragment_ViewBinding(ServiceRemindersListFragment target, View source) {
    this.target = target;

    target.serviceremindersListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'serviceremindersListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ServiceRemindersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceremindersListView = null;
  }
}

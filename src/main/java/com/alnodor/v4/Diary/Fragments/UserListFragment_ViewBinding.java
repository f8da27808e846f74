/*
 * Sets the three view fields of UserListFragment from a layout root and fails if any of those
 * views is missing or of the wrong type. unbind clears them so the fragment stops holding the
 * views.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class UserListFragment_ViewBinding implements Unbinder {
  private UserListFragment target;

  public UserListFragment_ViewBinding(UserListFragment target, View source) {
    this.target = target;

    target.userslistView = Utils.findRequiredViewAsType(source, R.id.listRecords, "field 'userslistView'", ListView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbarView, "field 'dialogtoolbarView'", Toolbar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second call returns at once, because target is cleared at the end.
    if (target == null) {
      return;
    }
    target.userslistView = null;
    target.dialogtoolbarView = null;
    target.errorView = null;
    target = null;
  }

}

/*
 * Binds the five view fields of UserGroupListFragment from a view tree, and clears them again. The
 * constructor looks up each id in source and casts the view to the field's type. It fails with an
 * error that names the field when a view is missing or has the wrong type. unbind sets the fields
 * back to null and can succeed only once per binding.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class UserGroupListFragment_ViewBinding implements Unbinder {
  private UserGroupListFragment target;

  @UiThread
  public UserGroupListFragment_ViewBinding(UserGroupListFragment target, View source) {
    this.target = target;

    target.usergroup_listview = Utils.findRequiredViewAsType(source, R.id.listRecords, "field 'usergroup_listview'", ListView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progrss_linear = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progrss_linear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserGroupListFragment target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usergroup_listview = null;
    target.dialogtoolbarView = null;
    target.errorView = null;
    target.progress_wheel = null;
    target.progrss_linear = null;
  }
}

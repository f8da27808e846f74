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

  /**
   * Marked for the main thread. Each id must match the view type of its field.
   */
  @UiThread
  public UserGroupListFragment_ViewBinding(UserGroupListFragment target, View source) {
    this.target = target;

    target.usergroup_listview = Utils.c(source, R.id.listRecords, "field 'usergroup_listview'", ListView.class);
    target.dialogtoolbarView = Utils.c(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.errorView = Utils.c(source, R.id.errorView, "field 'errorView'", TextView.class);
    target.progress_wheel = Utils.c(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.progrss_linear = Utils.c(source, R.id.progress_layout, "field 'progrss_linear'", LinearLayout.class);
  }
}

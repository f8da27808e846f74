/*
 * Connects the add/edit fragment's fields to views in its inflated layout: the constructor looks
 * up each view by id, casts it, and assigns it to the fragment. `unbind` drops the fragment
 * reference and nulls those fields. A second call to `unbind` throws because the reference is
 * already gone.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class OfficeTaskAddEditFragment_ViewBinding implements Unbinder {
  private OfficeTaskAddEditFragment target;

  @UiThread
  public OfficeTaskAddEditFragment_ViewBinding(OfficeTaskAddEditFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; otherwise it fails, and the
    // quoted field name appears in the error.
    target.mOfficetaskValue = Utils.findRequiredViewAsType(source, R.id.officetaskValue, "field 'mOfficetaskValue'", EditText.class);
    target.hashtalistView = Utils.findRequiredViewAsType(source, R.id.hashtalist, "field 'hashtalistView'", ListView.class);
    target.userlistView = Utils.findRequiredViewAsType(source, R.id.userlist, "field 'userlistView'", ListView.class);
    target.atsigntextView = Utils.findRequiredViewAsType(source, R.id.atsigntextView, "field 'atsigntextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeTaskAddEditFragment target = this.target;
    // Clearing `this.target` first makes any later `unbind` call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOfficetaskValue = null;
    target.hashtalistView = null;
    target.userlistView = null;
    target.atsigntextView = null;
  }
}

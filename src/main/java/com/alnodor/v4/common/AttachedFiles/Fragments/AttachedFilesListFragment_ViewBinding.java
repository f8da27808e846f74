/*
 * Looks up three views of AttachedFilesListFragment by id and assigns them to its fields when
 * constructed, then nulls them on unbind. A missing id throws from findRequiredView with the field
 * name in the message.
 */
package com.alnodor.v4.common.AttachedFiles.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class AttachedFilesListFragment_ViewBinding implements Unbinder {
  private AttachedFilesListFragment target;

  public AttachedFilesListFragment_ViewBinding(AttachedFilesListFragment target, View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errormessageView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    AttachedFilesListFragment target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.progress_linear = null;
    target.dividerView = null;
  }
}

/*
 * Connects ApplianceMakeAddFragment's label and input fields to widgets found in the source view,
 * and clears them on unbind, which throws if called twice.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class ApplianceMakeAddFragment_ViewBinding implements Unbinder {
  private ApplianceMakeAddFragment target;

  public ApplianceMakeAddFragment_ViewBinding(ApplianceMakeAddFragment target, View source) {
    this.target = target;

    // The label field is looked up by the descriptionView id. Both lookups throw an
    // IllegalStateException if the layout lacks the id or holds the wrong widget type.
    target.appliancenameView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'appliancenameView'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
  }

  @Override
  public void unbind() {
    ApplianceMakeAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appliancenameView = null;
    target.mDescription = null;
  }
}

/*
 * Connects the option list, value edit box and list layout of the default options dialog to an
 * inflated layout, and clears them again. The constructor finds each view by id, checks its type
 * and assigns it. unbind sets the three fields and the target back to null, and throws on a second
 * call.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DefaultOptionsFragment_ViewBinding implements Unbinder {
  private DefaultOptionsFragment target;

  @UiThread
  public DefaultOptionsFragment_ViewBinding(DefaultOptionsFragment target, View source) {
    this.target = target;

    target.optionlistView = Utils.findRequiredViewAsType(source, R.id.optionlist, "field 'optionlistView'", ListView.class);
    target.mValueeditbox = Utils.findRequiredViewAsType(source, R.id.valueeditbox, "field 'mValueeditbox'", EditText.class);
    target.defaultlistlayout = Utils.findRequiredViewAsType(source, R.id.defaultlistlayout, "field 'defaultlistlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultOptionsFragment target = this.target;
    // Throws if unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionlistView = null;
    target.mValueeditbox = null;
    target.defaultlistlayout = null;
  }
}

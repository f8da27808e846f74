/*
 * Fills BurnerDetailsFragment's five text fields and its nozzle container from the source view,
 * and clears them again on unbind. Each lookup throws an IllegalStateException naming the field if
 * the id is absent or holds another widget type.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class BurnerDetailsFragment_ViewBinding implements Unbinder {
  private BurnerDetailsFragment target;

  public BurnerDetailsFragment_ViewBinding(BurnerDetailsFragment target, View source) {
    this.target = target;

    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeValue, "field 'typeView'", TextView.class);
    target.makeView = Utils.findRequiredViewAsType(source, R.id.makeValue, "field 'makeView'", TextView.class);
    target.modelView = Utils.findRequiredViewAsType(source, R.id.modelvalue, "field 'modelView'", TextView.class);
    target.serialnumberView = Utils.findRequiredViewAsType(source, R.id.serialnumberValue, "field 'serialnumberView'", TextView.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.codeValue, "field 'codeView'", TextView.class);
    target.nozzlelayout = Utils.findRequiredViewAsType(source, R.id.nozzlelayout, "field 'nozzlelayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target and nulling the stored reference before clearing the fields makes a second
    // unbind throw rather than run twice. Afterwards the fragment no longer points at views of the
    // old layout.
    BurnerDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeView = null;
    target.makeView = null;
    target.modelView = null;
    target.serialnumberView = null;
    target.codeView = null;
    target.nozzlelayout = null;
  }
}

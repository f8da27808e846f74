/*
 * Binds the view fields of SystemDiagnostics: the constructor looks up each one by its ID in the
 * given root view, and unbind sets all of them back to null.
 */
package com.alnodor.v4.Settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SystemDiagnostics_ViewBinding implements Unbinder {
  private SystemDiagnostics target;

  /**
   * Each lookup throws, naming the field, when the ID is absent or the view's class does not
   * match, so a layout change shows up at bind time.
   */
  public SystemDiagnostics_ViewBinding(SystemDiagnostics target, View source) {
    this.target = target;

    target.appversion = Utils.findRequiredViewAsType(source, R.id.appversion, "field 'appversion'", TextView.class);
    target.syncstatus = Utils.findRequiredViewAsType(source, R.id.syncstatus, "field 'syncstatus'", TextView.class);
    target.syncsequence = Utils.findRequiredViewAsType(source, R.id.syncsequence, "field 'syncsequence'", TextView.class);
    target.serversyncsequence = Utils.findRequiredViewAsType(source, R.id.serversyncsequence, "field 'serversyncsequence'", TextView.class);
    target.syncbutton = Utils.findRequiredViewAsType(source, R.id.sync, "field 'syncbutton'", Button.class);
    target.sendreportButton = Utils.findRequiredViewAsType(source, R.id.sendreport, "field 'sendreportButton'", Button.class);
    target.diagnosticswitchview = Utils.findRequiredViewAsType(source, R.id.switchview, "field 'diagnosticswitchview'", SwitchCompat.class);
    target.backgroundsyncswitchview = Utils.findRequiredViewAsType(source, R.id.backgroundsyncswitchview, "field 'backgroundsyncswitchview'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SystemDiagnostics target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call throw instead of running again.
    this.target = null;

    target.appversion = null;
    target.syncstatus = null;
    target.syncsequence = null;
    target.serversyncsequence = null;
    target.syncbutton = null;
    target.sendreportButton = null;
    target.diagnosticswitchview = null;
    target.backgroundsyncswitchview = null;
  }
}

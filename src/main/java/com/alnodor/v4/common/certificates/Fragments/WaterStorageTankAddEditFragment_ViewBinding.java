/*
 * Binds the fragment's ten answer buttons to their views in the layout and clears them again on
 * unbind. The constructor looks up each id in the given view and casts it to Button, and unbind
 * sets the fields back to null so the fragment keeps no button references once the bindings are
 * cleared.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class WaterStorageTankAddEditFragment_ViewBinding implements Unbinder {
  private WaterStorageTankAddEditFragment target;

  /**
   * Every lookup is required: a missing id, or a view that is not a Button, makes
   * findRequiredViewAsType throw, with the quoted field name in the message.
   */
  public WaterStorageTankAddEditFragment_ViewBinding(WaterStorageTankAddEditFragment target,
      View source) {
    this.target = target;

    target.tankpipeworkfreerustbutton = Utils.findRequiredViewAsType(source, R.id.tankpipeworkfreerustbutton, "field 'tankpipeworkfreerustbutton'", Button.class);
    target.tankmadeapprovedbutton = Utils.findRequiredViewAsType(source, R.id.tankmadeapprovedbutton, "field 'tankmadeapprovedbutton'", Button.class);
    target.tightfittingtankcoverbutton = Utils.findRequiredViewAsType(source, R.id.tightfittingtankcoverbutton, "field 'tightfittingtankcoverbutton'", Button.class);
    target.tankpipeworkadequatelybutton = Utils.findRequiredViewAsType(source, R.id.tankpipeworkadequatelybutton, "field 'tankpipeworkadequatelybutton'", Button.class);
    target.tankcleanbutton = Utils.findRequiredViewAsType(source, R.id.tankcleanbutton, "field 'tankcleanbutton'", Button.class);
    target.tankfreedebrisbutton = Utils.findRequiredViewAsType(source, R.id.tankfreedebrisbutton, "field 'tankfreedebrisbutton'", Button.class);
    target.goodwatermovementbutton = Utils.findRequiredViewAsType(source, R.id.goodwatermovementbutton, "field 'goodwatermovementbutton'", Button.class);
    target.inspectscreenbutton = Utils.findRequiredViewAsType(source, R.id.inspectscreenbutton, "field 'inspectscreenbutton'", Button.class);
    target.ventpopdischargesbutton = Utils.findRequiredViewAsType(source, R.id.ventpopdischargesbutton, "field 'ventpopdischargesbutton'", Button.class);
    target.tankrightsizebutton = Utils.findRequiredViewAsType(source, R.id.tankrightsizebutton, "field 'tankrightsizebutton'", Button.class);
  }

  @Override
  public void unbind() {
    WaterStorageTankAddEditFragment target = this.target;
    // unbind may be called only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the button references after clearing target lets the fragment outlive its view
    // without holding on to the view tree.
    target.tankpipeworkfreerustbutton = null;
    target.tankmadeapprovedbutton = null;
    target.tightfittingtankcoverbutton = null;
    target.tankpipeworkadequatelybutton = null;
    target.tankcleanbutton = null;
    target.tankfreedebrisbutton = null;
    target.goodwatermovementbutton = null;
    target.inspectscreenbutton = null;
    target.ventpopdischargesbutton = null;
    target.tankrightsizebutton = null;
  }
}

/*
 * Binds the dialog's ten yes/no Button fields and eight EditText fields to views found by resource
 * id under a given root, and clears them again. The constructor stores the fragment and assigns
 * each field with Utils.findRequiredViewAsType, which fails if a view is missing or has the wrong
 * type and names the field in its message. unbind works once: it drops the target reference first
 * and then nulls every bound field, so a second call throws.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class HotWaterCylinderAddEditFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks the bindings as cleared.
   */
  private HotWaterCylinderAddEditFragment target;

  /**
   * source must contain every id below. The quoted field names are used only in error messages.
   */
  public HotWaterCylinderAddEditFragment_ViewBinding(HotWaterCylinderAddEditFragment target,
      View source) {
    this.target = target;

    target.cylinderpipeworkButton = Utils.findRequiredViewAsType(source, R.id.cylinderpipeworkbutton, "field 'cylinderpipeworkButton'", Button.class);
    target.cylinderapprovedmaterialsButton = Utils.findRequiredViewAsType(source, R.id.cylinderapprovedmaterialsbutton, "field 'cylinderapprovedmaterialsButton'", Button.class);
    target.cylinderpipeworkadequatelyButton = Utils.findRequiredViewAsType(source, R.id.cylinderpipeworkadequatelybutton, "field 'cylinderpipeworkadequatelyButton'", Button.class);
    target.cylinderrightsizeButton = Utils.findRequiredViewAsType(source, R.id.cylinderrightsizebutton, "field 'cylinderrightsizeButton'", Button.class);
    target.cylinderdrainvalveButton = Utils.findRequiredViewAsType(source, R.id.cylinderdrainvalvebutton, "field 'cylinderdrainvalveButton'", Button.class);
    target.drawoffwaterButton = Utils.findRequiredViewAsType(source, R.id.drawoffwaterbutton, "field 'drawoffwaterButton'", Button.class);
    target.cylinderlocatedButton = Utils.findRequiredViewAsType(source, R.id.cylinderlocatedbutton, "field 'cylinderlocatedButton'", Button.class);
    target.temperatureguageButton = Utils.findRequiredViewAsType(source, R.id.temperatureguagebutton, "field 'temperatureguageButton'", Button.class);
    target.timedstuntButton = Utils.findRequiredViewAsType(source, R.id.timedstuntbutton, "field 'timedstuntButton'", Button.class);
    target.multiplecylindersButton = Utils.findRequiredViewAsType(source, R.id.multiplecylindersbutton, "field 'multiplecylindersButton'", Button.class);
    // This id ends in View, unlike the other ids, so the layout must keep exactly
    // cwstoragetanktoballvalveView for this lookup to succeed.
    target.mCwstoragetanktoballvalve = Utils.findRequiredViewAsType(source, R.id.cwstoragetanktoballvalveView, "field 'mCwstoragetanktoballvalve'", EditText.class);
    target.mCwstoragetankfromballvalve = Utils.findRequiredViewAsType(source, R.id.cwstoragetankfromballvalve, "field 'mCwstoragetankfromballvalve'", EditText.class);
    target.mHwcylinderflowpipevalue = Utils.findRequiredViewAsType(source, R.id.hwcylinderflowpipevalue, "field 'mHwcylinderflowpipevalue'", EditText.class);
    target.mHwcylinderreturnpipe = Utils.findRequiredViewAsType(source, R.id.hwcylinderreturnpipe, "field 'mHwcylinderreturnpipe'", EditText.class);
    target.mNearesthwsentinel = Utils.findRequiredViewAsType(source, R.id.nearesthwsentinel, "field 'mNearesthwsentinel'", EditText.class);
    target.mFurthesthwsentinel = Utils.findRequiredViewAsType(source, R.id.furthesthwsentinel, "field 'mFurthesthwsentinel'", EditText.class);
    target.mNearestcwsentinel = Utils.findRequiredViewAsType(source, R.id.nearestcwsentinel, "field 'mNearestcwsentinel'", EditText.class);
    target.mFurthestcwsentinel = Utils.findRequiredViewAsType(source, R.id.furthestcwsentinel, "field 'mFurthestcwsentinel'", EditText.class);
  }

  @Override
  public void unbind() {
    HotWaterCylinderAddEditFragment target = this.target;
    // A second unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so no fragment code may touch them until
    // binding runs again.
    target.cylinderpipeworkButton = null;
    target.cylinderapprovedmaterialsButton = null;
    target.cylinderpipeworkadequatelyButton = null;
    target.cylinderrightsizeButton = null;
    target.cylinderdrainvalveButton = null;
    target.drawoffwaterButton = null;
    target.cylinderlocatedButton = null;
    target.temperatureguageButton = null;
    target.timedstuntButton = null;
    target.multiplecylindersButton = null;
    target.mCwstoragetanktoballvalve = null;
    target.mCwstoragetankfromballvalve = null;
    target.mHwcylinderflowpipevalue = null;
    target.mHwcylinderreturnpipe = null;
    target.mNearesthwsentinel = null;
    target.mFurthesthwsentinel = null;
    target.mNearestcwsentinel = null;
    target.mFurthestcwsentinel = null;
  }
}

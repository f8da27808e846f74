/*
 * Binds the ten answer TextViews of WaterDistributionSystemDetailsFragment by id from the inflated
 * view and clears them on unbind. Each lookup uses findRequiredViewAsType, which throws an
 * exception naming the field when the id is absent or the view is not a TextView, so the layout
 * must contain all ten ids. After unbind the fragment's fields are null, and a second unbind
 * throws IllegalStateException.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class WaterDistributionSystemDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as already cleared.
   */
  private WaterDistributionSystemDetailsFragment target;

  public WaterDistributionSystemDetailsFragment_ViewBinding(
      WaterDistributionSystemDetailsFragment target, View source) {
    this.target = target;

    target.allshowersspraytapsView = Utils.findRequiredViewAsType(source, R.id.allshowersspraytaps, "field 'allshowersspraytapsView'", TextView.class);
    target.alloutletsappearView = Utils.findRequiredViewAsType(source, R.id.alloutletsappear, "field 'alloutletsappearView'", TextView.class);
    target.systemfreeexcessivelyView = Utils.findRequiredViewAsType(source, R.id.systemfreeexcessively, "field 'systemfreeexcessivelyView'", TextView.class);
    target.systemfreedeadView = Utils.findRequiredViewAsType(source, R.id.systemfreedead, "field 'systemfreedeadView'", TextView.class);
    target.closerunningpipesView = Utils.findRequiredViewAsType(source, R.id.closerunningpipes, "field 'closerunningpipesView'", TextView.class);
    target.pipeworkfreeareasView = Utils.findRequiredViewAsType(source, R.id.pipeworkfreeareas, "field 'pipeworkfreeareasView'", TextView.class);
    target.outdoorpipeworkView = Utils.findRequiredViewAsType(source, R.id.outdoorpipework, "field 'outdoorpipeworkView'", TextView.class);
    target.tmvsitedcloseView = Utils.findRequiredViewAsType(source, R.id.tmvsitedclose, "field 'tmvsitedcloseView'", TextView.class);
    target.tmvoperatingcorrectlyView = Utils.findRequiredViewAsType(source, R.id.tmvoperatingcorrectly, "field 'tmvoperatingcorrectlyView'", TextView.class);
    target.expansionvesselsmountedView = Utils.findRequiredViewAsType(source, R.id.expansionvesselsmounted, "field 'expansionvesselsmountedView'", TextView.class);
  }

  @Override
  public void unbind() {
    WaterDistributionSystemDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy, so those views
    // are not held in memory through these fields.
    target.allshowersspraytapsView = null;
    target.alloutletsappearView = null;
    target.systemfreeexcessivelyView = null;
    target.systemfreedeadView = null;
    target.closerunningpipesView = null;
    target.pipeworkfreeareasView = null;
    target.outdoorpipeworkView = null;
    target.tmvsitedcloseView = null;
    target.tmvoperatingcorrectlyView = null;
    target.expansionvesselsmountedView = null;
  }
}

/*
 * Connects each view field of ApplianceDetailsFragment to its widget in an inflated layout, and
 * clears those links again later. The constructor looks up thirty TextViews and four LinearLayouts
 * by resource id in the given source view. It writes each one straight into the fragment's fields,
 * so those fields must be reachable from this package. unbind drops every one of those references
 * and the link to the fragment, and it can succeed only once per binding.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

/**
 * Holds the fragment whose fields were filled so unbind can reach it; it is set to null when
 * unbind runs, which marks the binding as spent.
 */
public class ApplianceDetailsFragment_ViewBinding implements Unbinder {
  private ApplianceDetailsFragment target;

  /**
   * Every lookup is required. If source has no view with the id, or the view is not of the given
   * class, Butter Knife's Utils throws an IllegalStateException whose message includes the quoted
   * field description. A layout missing any of these ids therefore fails here rather than later
   * with a null field.
   */
  public ApplianceDetailsFragment_ViewBinding(ApplianceDetailsFragment target, View source) {
    this.target = target;

    // Id names and field names do not always match: warrantyenddatevalue, for example, feeds
    // warrantyenddatevalueView. A rename in the layout or in the fragment must be mirrored on the
    // matching line here.
    target.groupView = Utils.findRequiredViewAsType(source, R.id.groupValue, "field 'groupView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeValue, "field 'typeView'", TextView.class);
    target.fueltypeView = Utils.findRequiredViewAsType(source, R.id.fueltypeValue, "field 'fueltypeView'", TextView.class);
    target.makeView = Utils.findRequiredViewAsType(source, R.id.makeValue, "field 'makeView'", TextView.class);
    target.modelView = Utils.findRequiredViewAsType(source, R.id.modelValue, "field 'modelView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.locationValue, "field 'locationView'", TextView.class);
    target.gcnumberView = Utils.findRequiredViewAsType(source, R.id.gcnumberValue, "field 'gcnumberView'", TextView.class);
    target.referenceView = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'referenceView'", TextView.class);
    target.serialnumberView = Utils.findRequiredViewAsType(source, R.id.serialnumberValue, "field 'serialnumberView'", TextView.class);
    target.usedforValue = Utils.findRequiredViewAsType(source, R.id.usedforValue, "field 'usedforValue'", TextView.class);
    target.installonvalue = Utils.findRequiredViewAsType(source, R.id.installonvalue, "field 'installonvalue'", TextView.class);
    target.commissionedonvalue = Utils.findRequiredViewAsType(source, R.id.commissionedonvalue, "field 'commissionedonvalue'", TextView.class);
    target.warrantyenddatevalueView = Utils.findRequiredViewAsType(source, R.id.warrantyenddatevalue, "field 'warrantyenddatevalueView'", TextView.class);
    target.warrantystartdatevalueView = Utils.findRequiredViewAsType(source, R.id.warrantystartdatevalue, "field 'warrantystartdatevalueView'", TextView.class);
    target.combustionanalyser = Utils.findRequiredViewAsType(source, R.id.combustionanalyser, "field 'combustionanalyser'", TextView.class);
    target.operatingpressure = Utils.findRequiredViewAsType(source, R.id.operatingpressure, "field 'operatingpressure'", TextView.class);
    target.safetydevicevalue = Utils.findRequiredViewAsType(source, R.id.safetydevicevalue, "field 'safetydevicevalue'", TextView.class);
    target.ventilationprovisionvalue = Utils.findRequiredViewAsType(source, R.id.ventilationprovisionvalue, "field 'ventilationprovisionvalue'", TextView.class);
    target.visualcondition = Utils.findRequiredViewAsType(source, R.id.visualcondition, "field 'visualcondition'", TextView.class);
    target.flueperformance = Utils.findRequiredViewAsType(source, R.id.flueperformance, "field 'flueperformance'", TextView.class);
    target.applianceinspected = Utils.findRequiredViewAsType(source, R.id.applianceinspected, "field 'applianceinspected'", TextView.class);
    target.applianceserviced = Utils.findRequiredViewAsType(source, R.id.applianceserviced, "field 'applianceserviced'", TextView.class);
    target.supplypressure = Utils.findRequiredViewAsType(source, R.id.supplypressure, "field 'supplypressure'", TextView.class);
    target.gas_tightness = Utils.findRequiredViewAsType(source, R.id.gas_tightness, "field 'gas_tightness'", TextView.class);
    target.electrical_isolation = Utils.findRequiredViewAsType(source, R.id.electrical_isolation, "field 'electrical_isolation'", TextView.class);
    target.safetouse = Utils.findRequiredViewAsType(source, R.id.safetouse, "field 'safetouse'", TextView.class);
    target.landlorappliance = Utils.findRequiredViewAsType(source, R.id.landlorappliance, "field 'landlorappliance'", TextView.class);
    target.approvecoalarm = Utils.findRequiredViewAsType(source, R.id.approvecoalarm, "field 'approvecoalarm'", TextView.class);
    target.coalarmdate = Utils.findRequiredViewAsType(source, R.id.coalarmdate, "field 'coalarmdate'", TextView.class);
    target.testcoalarm = Utils.findRequiredViewAsType(source, R.id.testcoalarm, "field 'testcoalarm'", TextView.class);
    // The last four lookups expect containers rather than text, so a view under any of these ids
    // that is not a LinearLayout makes the cast inside Utils throw.
    target.analyserreadingslayout = Utils.findRequiredViewAsType(source, R.id.analyserreadingslayout, "field 'analyserreadingslayout'", LinearLayout.class);
    target.cp17readinslayout = Utils.findRequiredViewAsType(source, R.id.cp17readinslayout, "field 'cp17readinslayout'", LinearLayout.class);
    target.cp12readinslayout = Utils.findRequiredViewAsType(source, R.id.cp12readinslayout, "field 'cp12readinslayout'", LinearLayout.class);
    target.installlayout = Utils.findRequiredViewAsType(source, R.id.installlayout, "field 'installlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // null out the fragment's views. A second call finds null and throws instead of silently doing
    // nothing.
    ApplianceDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment drop its references to the old view hierarchy. Every
    // field set in the constructor is cleared here, so a field added above needs a matching line
    // below.
    target.groupView = null;
    target.typeView = null;
    target.fueltypeView = null;
    target.makeView = null;
    target.modelView = null;
    target.locationView = null;
    target.gcnumberView = null;
    target.referenceView = null;
    target.serialnumberView = null;
    target.usedforValue = null;
    target.installonvalue = null;
    target.commissionedonvalue = null;
    target.warrantyenddatevalueView = null;
    target.warrantystartdatevalueView = null;
    target.combustionanalyser = null;
    target.operatingpressure = null;
    target.safetydevicevalue = null;
    target.ventilationprovisionvalue = null;
    target.visualcondition = null;
    target.flueperformance = null;
    target.applianceinspected = null;
    target.applianceserviced = null;
    target.supplypressure = null;
    target.gas_tightness = null;
    target.electrical_isolation = null;
    target.safetouse = null;
    target.landlorappliance = null;
    target.approvecoalarm = null;
    target.coalarmdate = null;
    target.testcoalarm = null;
    target.analyserreadingslayout = null;
    target.cp17readinslayout = null;
    target.cp12readinslayout = null;
    target.installlayout = null;
  }
}

/*
 * Connects DiaryEventEstimateEditFragment's view fields to the views of a source layout, and
 * clears them again. The constructor assigns thirty-four fields, each found by id and checked
 * against its expected class, such as RelativeLayout, SwitchCompat, Spinner or IconTextView. A
 * view missing from the layout or of another type makes Utils.findRequiredViewAsType throw with
 * the field name in its message. The binding keeps the fragment as target until unbind, which
 * nulls the same fields and refuses a second call.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class DiaryEventEstimateEditFragment_ViewBinding implements Unbinder {
  private DiaryEventEstimateEditFragment target;

  /**
   * source must hold every listed id. One missing id stops the binding partway, leaving the
   * earlier fields set and the later ones unassigned.
   */
  public DiaryEventEstimateEditFragment_ViewBinding(DiaryEventEstimateEditFragment target,
      View source) {
    // target is stored first so unbind can later find the fragment whose fields it clears.
    this.target = target;

    target.spinnerdatelayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'spinnerdatelayout'", RelativeLayout.class);
    target.starttimelayoutView = Utils.findRequiredViewAsType(source, R.id.starttimelayout, "field 'starttimelayoutView'", LinearLayout.class);
    target.endtimelayoutView = Utils.findRequiredViewAsType(source, R.id.endtimelayout, "field 'endtimelayoutView'", LinearLayout.class);
    target.specialeventlayout = Utils.findRequiredViewAsType(source, R.id.specialeventlayout, "field 'specialeventlayout'", LinearLayout.class);
    target.intervallayout = Utils.findRequiredViewAsType(source, R.id.intervallayout, "field 'intervallayout'", LinearLayout.class);
    target.rebooklayout = Utils.findRequiredViewAsType(source, R.id.rebooklayout, "field 'rebooklayout'", LinearLayout.class);
    target.datetextView = Utils.findRequiredViewAsType(source, R.id.spinnerDateText, "field 'datetextView'", TextView.class);
    target.starttimeView = Utils.findRequiredViewAsType(source, R.id.starttimevalue, "field 'starttimeView'", TextView.class);
    target.endtimeView = Utils.findRequiredViewAsType(source, R.id.endtimevalue, "field 'endtimeView'", TextView.class);
    target.decriptiontextView = Utils.findRequiredViewAsType(source, R.id.decriptiontextView, "field 'decriptiontextView'", TextView.class);
    target.starttimeIconview = Utils.findRequiredViewAsType(source, R.id.starttimeIconview, "field 'starttimeIconview'", IconTextView.class);
    // The views under exacttimeSwitch and specialevent must be SwitchCompat or a subclass of it,
    // or the cast check fails.
    target.exacttimeswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.exacttimeSwitch, "field 'exacttimeswitchbuttonView'", SwitchCompat.class);
    target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineernametext, "field 'engineernameView'", TextView.class);
    target.spinner_engineernameView = Utils.findRequiredViewAsType(source, R.id.engineerNameSpinner, "field 'spinner_engineernameView'", Spinner.class);
    target.durationSpinnerView = Utils.findRequiredViewAsType(source, R.id.durationSpinner, "field 'durationSpinnerView'", Spinner.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.durationtext, "field 'durationView'", TextView.class);
    target.copyfromjobView = Utils.findRequiredViewAsType(source, R.id.copyfromjobview, "field 'copyfromjobView'", TextView.class);
    target.copyfromestimateView = Utils.findRequiredViewAsType(source, R.id.copyfromestimateview, "field 'copyfromestimateView'", TextView.class);
    target.spinnerintervalView = Utils.findRequiredViewAsType(source, R.id.intervalSpinner, "field 'spinnerintervalView'", Spinner.class);
    target.startlayoutView = Utils.findRequiredViewAsType(source, R.id.startlayout, "field 'startlayoutView'", LinearLayout.class);
    target.endlayoutView = Utils.findRequiredViewAsType(source, R.id.endlayout, "field 'endlayoutView'", LinearLayout.class);
    target.durationlayout = Utils.findRequiredViewAsType(source, R.id.durationlayout, "field 'durationlayout'", LinearLayout.class);
    target.specialeventbox = Utils.findRequiredViewAsType(source, R.id.specialevent, "field 'specialeventbox'", SwitchCompat.class);
    target.engineerLinearView = Utils.findRequiredViewAsType(source, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
    target.estimatedesclayout = Utils.findRequiredViewAsType(source, R.id.estimatedesclayout, "field 'estimatedesclayout'", LinearLayout.class);
    target.jobdescriptionlayout = Utils.findRequiredViewAsType(source, R.id.jobdescriptionlayout, "field 'jobdescriptionlayout'", LinearLayout.class);
    target.parentScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'parentScrollView'", ScrollView.class);
    // This layout reuses the engineernotesValue id, bound here to mEngineernotesValue.
    target.mEngineernotesValue = Utils.findRequiredViewAsType(source, R.id.engineernotesValue, "field 'mEngineernotesValue'", EditText.class);
    target.mJobdescriptionValue = Utils.findRequiredViewAsType(source, R.id.jobdescription, "field 'mJobdescriptionValue'", EditText.class);
    target.descriptionspinnerView = Utils.findRequiredViewAsType(source, R.id.descriptionspinnerView, "field 'descriptionspinnerView'", Spinner.class);
    target.lockstatustext = Utils.findRequiredViewAsType(source, R.id.lockstatustext, "field 'lockstatustext'", TextView.class);
    target.copyfromjobnotesview = Utils.findRequiredViewAsType(source, R.id.copyfromjobnotesview, "field 'copyfromjobnotesview'", TextView.class);
    target.estimatedescriptionlayout = Utils.findRequiredViewAsType(source, R.id.estimatedescriptionlayout, "field 'estimatedescriptionlayout'", LinearLayout.class);
    target.mEstimatedescription = Utils.findRequiredViewAsType(source, R.id.estimatedescription, "field 'mEstimatedescription'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the instance field can be cleared before the fragment's fields are.
    DiaryEventEstimateEditFragment target = this.target;
    // Guards against a double unbind: after the first call target is null, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment must not use these views
    // after unbind.
    target.spinnerdatelayout = null;
    target.starttimelayoutView = null;
    target.endtimelayoutView = null;
    target.specialeventlayout = null;
    target.intervallayout = null;
    target.rebooklayout = null;
    target.datetextView = null;
    target.starttimeView = null;
    target.endtimeView = null;
    target.decriptiontextView = null;
    target.starttimeIconview = null;
    target.exacttimeswitchbuttonView = null;
    target.engineernameView = null;
    target.spinner_engineernameView = null;
    target.durationSpinnerView = null;
    target.durationView = null;
    target.copyfromjobView = null;
    target.copyfromestimateView = null;
    target.spinnerintervalView = null;
    target.startlayoutView = null;
    target.endlayoutView = null;
    target.durationlayout = null;
    target.specialeventbox = null;
    target.engineerLinearView = null;
    target.estimatedesclayout = null;
    target.jobdescriptionlayout = null;
    target.parentScrollView = null;
    target.mEngineernotesValue = null;
    target.mJobdescriptionValue = null;
    target.descriptionspinnerView = null;
    target.lockstatustext = null;
    target.copyfromjobnotesview = null;
    target.estimatedescriptionlayout = null;
    target.mEstimatedescription = null;
  }
}

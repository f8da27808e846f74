/*
 * Connects the eighteen widget fields of a VisitsAddFragment to views found under a given root
 * view, and later clears them again. The constructor looks up each id with ButterKnife's Utils,
 * which checks both that the view exists and that it has the expected class, so a layout lacking
 * an id or holding the wrong widget fails when binding happens rather than at first use. unbind
 * then nulls the same fields so the fragment no longer holds the views, and it may run only once
 * per binding.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class VisitsAddFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private VisitsAddFragment target;

  /**
   * source is the inflated root view. Each description string names the target field, so a lookup
   * failure reports which field it was. A lookup that throws stops the constructor, so the fields
   * before it stay set and those after it stay unset. The date, time, duration and engineer rows
   * are bound as plain LinearLayouts apart from their value TextViews and spinners.
   */
  public VisitsAddFragment_ViewBinding(VisitsAddFragment target, View source) {
    this.target = target;

    target.spinnerdatelayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'spinnerdatelayout'", LinearLayout.class);
    target.starttimelayoutView = Utils.findRequiredViewAsType(source, R.id.starttimelayout, "field 'starttimelayoutView'", LinearLayout.class);
    target.endtimelayoutView = Utils.findRequiredViewAsType(source, R.id.endtimelayout, "field 'endtimelayoutView'", LinearLayout.class);
    target.datetextView = Utils.findRequiredViewAsType(source, R.id.spinnerDateText, "field 'datetextView'", TextView.class);
    target.starttimeView = Utils.findRequiredViewAsType(source, R.id.starttimevalue, "field 'starttimeView'", TextView.class);
    target.endtimeView = Utils.findRequiredViewAsType(source, R.id.endtimevalue, "field 'endtimeView'", TextView.class);
    target.exacttimeswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.exacttimeSwitch, "field 'exacttimeswitchbuttonView'", SwitchCompat.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
    target.mNotes = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'mNotes'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
    target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineernametext, "field 'engineernameView'", TextView.class);
    target.spinner_engineernameView = Utils.findRequiredViewAsType(source, R.id.engineerNameSpinner, "field 'spinner_engineernameView'", Spinner.class);
    target.durationSpinnerView = Utils.findRequiredViewAsType(source, R.id.durationSpinner, "field 'durationSpinnerView'", Spinner.class);
    target.startlayoutView = Utils.findRequiredViewAsType(source, R.id.startlayout, "field 'startlayoutView'", LinearLayout.class);
    target.endlayoutView = Utils.findRequiredViewAsType(source, R.id.endlayout, "field 'endlayoutView'", LinearLayout.class);
    target.durationlayout = Utils.findRequiredViewAsType(source, R.id.durationlayout, "field 'durationlayout'", LinearLayout.class);
    target.specialeventbox = Utils.findRequiredViewAsType(source, R.id.specialevent, "field 'specialeventbox'", CheckBox.class);
    target.engineerLinearView = Utils.findRequiredViewAsType(source, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read and cleared before any field is touched, so a repeated call hits the
    // exception instead of running a second time.
    VisitsAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference set in the constructor, field for field, so the views can be released
    // along with the fragment's layout.
    target.spinnerdatelayout = null;
    target.starttimelayoutView = null;
    target.endtimelayoutView = null;
    target.datetextView = null;
    target.starttimeView = null;
    target.endtimeView = null;
    target.exacttimeswitchbuttonView = null;
    target.mDescription = null;
    target.mNotes = null;
    target.descriptionView = null;
    target.engineernameView = null;
    target.spinner_engineernameView = null;
    target.durationSpinnerView = null;
    target.startlayoutView = null;
    target.endlayoutView = null;
    target.durationlayout = null;
    target.specialeventbox = null;
    target.engineerLinearView = null;
  }
}

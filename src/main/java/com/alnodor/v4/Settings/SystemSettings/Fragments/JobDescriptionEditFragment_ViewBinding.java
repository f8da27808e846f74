/*
 * Binds the fragment's seven view fields to views in its inflated layout and clears them again.
 * The ids match the @BindView annotations on the fragment fields.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class JobDescriptionEditFragment_ViewBinding implements Unbinder {
  private JobDescriptionEditFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which fails with a message naming the field when the
   * view is absent or of another type, so every bound field is non-null once construction
   * completes.
   */
  public JobDescriptionEditFragment_ViewBinding(JobDescriptionEditFragment target, View source) {
    this.target = target;

    target.jobdescriptionView = Utils.findRequiredViewAsType(source, R.id.jobDescriptionText, "field 'jobdescriptionView'", TextView.class);
    target.mJobDescription = Utils.findRequiredViewAsType(source, R.id.jobDescriptionValue, "field 'mJobDescription'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.priceValue, "field 'mPrice'", EditText.class);
    target.spinnercompletionView = Utils.findRequiredViewAsType(source, R.id.timeToCompletion, "field 'spinnercompletionView'", Spinner.class);
    target.spinnercolorpickView = Utils.findRequiredViewAsType(source, R.id.colorPick, "field 'spinnercolorpickView'", Spinner.class);
    target.checkboxcustomerloginView = Utils.findRequiredViewAsType(source, R.id.customerLoginPortalValue, "field 'checkboxcustomerloginView'", CheckBox.class);
    target.checkboxwebbookingView = Utils.findRequiredViewAsType(source, R.id.websiteIntegrationValue, "field 'checkboxwebbookingView'", CheckBox.class);
  }

  /**
   * Runs once: the target is cleared first, so a second call throws IllegalStateException, and the
   * fragment's view fields are set to null so it no longer holds the views.
   */
  @Override
  public void unbind() {
    JobDescriptionEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobdescriptionView = null;
    target.mJobDescription = null;
    target.mPrice = null;
    target.spinnercompletionView = null;
    target.spinnercolorpickView = null;
    target.checkboxcustomerloginView = null;
    target.checkboxwebbookingView = null;
  }
}

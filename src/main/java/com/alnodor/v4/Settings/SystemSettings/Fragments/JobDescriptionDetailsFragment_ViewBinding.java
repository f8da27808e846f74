/*
 * Connects the eight view fields of JobDescriptionDetailsFragment to the views in its layout and
 * later disconnects them. The constructor looks up each id in the source view with
 * Utils.findRequiredViewAsType, which fails if the view is absent or of the wrong class, and
 * writes the result straight into the fragment's package-visible fields. unbind clears the same
 * fields once and refuses a second call.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class JobDescriptionDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are active; null marks them as cleared.
   */
  private JobDescriptionDetailsFragment target;

  public JobDescriptionDetailsFragment_ViewBinding(JobDescriptionDetailsFragment target,
      View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.viewjob_descriptionValue, "field 'descriptionView'", TextView.class);
    target.timecompleteView = Utils.findRequiredViewAsType(source, R.id.viewtime_to_completeValue, "field 'timecompleteView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.viewpriceValue, "field 'priceView'", TextView.class);
    target.customerloginView = Utils.findRequiredViewAsType(source, R.id.viewcustomerLoginValue, "field 'customerloginView'", TextView.class);
    target.websiteView = Utils.findRequiredViewAsType(source, R.id.viewwebsiteIntegrationValue, "field 'websiteView'", TextView.class);
    target.colorView = Utils.findRequiredViewAsType(source, R.id.viewColorondiaryValue, "field 'colorView'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'descriptionText'", TextView.class);
    target.deletemodelView = Utils.findRequiredViewAsType(source, R.id.deletemodelView, "field 'deletemodelView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JobDescriptionDetailsFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binder no longer references the fragment.
    this.target = null;

    // Nulling each field leaves the fragment with no references into the old view hierarchy.
    target.descriptionView = null;
    target.timecompleteView = null;
    target.priceView = null;
    target.customerloginView = null;
    target.websiteView = null;
    target.colorView = null;
    target.descriptionText = null;
    target.deletemodelView = null;
  }
}

/*
 * Binds fifteen views of JobTodosAddEditFragment's layout to its fields and releases them in
 * unbind, following the Butter Knife binding pattern. Each lookup goes through
 * Utils.findRequiredViewAsType, which requires the view with the given id to exist and to be of
 * the listed class. The quoted field name identifies the field when that requirement fails. The
 * binding keeps the target until unbind, which clears that reference before nulling each field, so
 * a repeated unbind throws IllegalStateException rather than touching the fragment again.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class JobTodosAddEditFragment_ViewBinding implements Unbinder {
  private JobTodosAddEditFragment target;

  public JobTodosAddEditFragment_ViewBinding(JobTodosAddEditFragment target, View source) {
    this.target = target;

    target.spinnerTypeView = Utils.findRequiredViewAsType(source, R.id.todostypeSpinner, "field 'spinnerTypeView'", Spinner.class);
    target.todotypeSpinner = Utils.findRequiredViewAsType(source, R.id.todostypeValueSpinner, "field 'todotypeSpinner'", Spinner.class);
    target.mInstalltime = Utils.findRequiredViewAsType(source, R.id.installtimeValue, "field 'mInstalltime'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'mDescription'", EditText.class);
    target.todosTypeLayout = Utils.findRequiredViewAsType(source, R.id.todotypeLyout, "field 'todosTypeLayout'", LinearLayout.class);
    target.installtimeView = Utils.findRequiredViewAsType(source, R.id.installtimeView, "field 'installtimeView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", TextView.class);
    target.descriptionview = Utils.findRequiredViewAsType(source, R.id.descriptionview, "field 'descriptionview'", TextView.class);
    target.todospositiontypeView = Utils.findRequiredViewAsType(source, R.id.todotypeView, "field 'todospositiontypeView'", TextView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'mQuantity'", EditText.class);
    target.mPartvalue = Utils.findRequiredViewAsType(source, R.id.partValue, "field 'mPartvalue'", EditText.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.typeLayout, "field 'typeLayout'", LinearLayout.class);
    target.jobtodostypeLayout = Utils.findRequiredViewAsType(source, R.id.todostypeLayout, "field 'jobtodostypeLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JobTodosAddEditFragment target = this.target;
    // A second unbind fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerTypeView = null;
    target.todotypeSpinner = null;
    target.mInstalltime = null;
    target.mDescription = null;
    target.todosTypeLayout = null;
    target.installtimeView = null;
    target.typeView = null;
    target.descriptionview = null;
    target.todospositiontypeView = null;
    target.dialogtoolbarView = null;
    target.quantityLayout = null;
    target.mQuantity = null;
    target.mPartvalue = null;
    target.typeLayout = null;
    target.jobtodostypeLayout = null;
  }
}

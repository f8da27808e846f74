package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TodosAddFragment_ViewBinding implements Unbinder {
  /**
   * Set only from construction until unbind. After unbind it is null, which marks this binding as
   * used up.
   */
  private TodosAddFragment target;

  public TodosAddFragment_ViewBinding(TodosAddFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in source or the view is not of the given
    // class. The quoted field name appears in that error, so a layout missing any one of these ids
    // stops the binding at that line.
    target.spinnerTypeView = Utils.findRequiredViewAsType(source, R.id.todostypeSpinner, "field 'spinnerTypeView'", Spinner.class);
    target.todotypeSpinner = Utils.findRequiredViewAsType(source, R.id.todostypeValueSpinner, "field 'todotypeSpinner'", Spinner.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'mDescription'", EditText.class);
    target.todosTypeLayout = Utils.findRequiredViewAsType(source, R.id.todotypeLyout, "field 'todosTypeLayout'", LinearLayout.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.mInstalltime = Utils.findRequiredViewAsType(source, R.id.installtimeValue, "field 'mInstalltime'", EditText.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'mQuantity'", EditText.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", TextView.class);
    target.installtimeView = Utils.findRequiredViewAsType(source, R.id.installtimeView, "field 'installtimeView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", TextView.class);
    target.descriptionview = Utils.findRequiredViewAsType(source, R.id.descriptionview, "field 'descriptionview'", TextView.class);
    target.todospositiontypeView = Utils.findRequiredViewAsType(source, R.id.todotypeView, "field 'todospositiontypeView'", TextView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TodosAddFragment target = this.target;
    // Stops a second unbind. The target is copied to a local and the field is cleared before the
    // views are released, so any later call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references means the fragment no longer holds the old views after its view
    // hierarchy is gone.
    target.spinnerTypeView = null;
    target.todotypeSpinner = null;
    target.mDescription = null;
    target.todosTypeLayout = null;
    target.quantityLayout = null;
    target.mInstalltime = null;
    target.mQuantity = null;
    target.quantityView = null;
    target.installtimeView = null;
    target.typeView = null;
    target.descriptionview = null;
    target.todospositiontypeView = null;
    target.dialogtoolbarView = null;
  }
}

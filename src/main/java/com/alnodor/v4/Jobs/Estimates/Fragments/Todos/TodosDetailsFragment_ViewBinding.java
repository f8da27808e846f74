package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TodosDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only until unbind. The null value afterwards is what the double-unbind check tests.
   */
  private TodosDetailsFragment target;

  public TodosDetailsFragment_ViewBinding(TodosDetailsFragment target, View source) {
    this.target = target;

    // If any id is absent from source or has the wrong view class, findRequiredViewAsType throws
    // and names the quoted field.
    target.descriptionValue = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'descriptionValue'", TextView.class);
    target.todostypeValue = Utils.findRequiredViewAsType(source, R.id.todostypeValue, "field 'todostypeValue'", TextView.class);
    target.todostypeView = Utils.findRequiredViewAsType(source, R.id.todostypeView, "field 'todostypeView'", TextView.class);
    target.quantityValue = Utils.findRequiredViewAsType(source, R.id.quantityValue, "field 'quantityValue'", TextView.class);
    target.installtimeValue = Utils.findRequiredViewAsType(source, R.id.installtimeValue, "field 'installtimeValue'", TextView.class);
    target.todospositiontypeView = Utils.findRequiredViewAsType(source, R.id.todotypeView, "field 'todospositiontypeView'", TextView.class);
    target.todotypeLayout = Utils.findRequiredViewAsType(source, R.id.todotypeLayout, "field 'todotypeLayout'", LinearLayout.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.installtimeLayout = Utils.findRequiredViewAsType(source, R.id.installtimeLayout, "field 'installtimeLayout'", LinearLayout.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TodosDetailsFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing an
    // already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the fragment no longer holds views from a destroyed
    // hierarchy.
    target.descriptionValue = null;
    target.todostypeValue = null;
    target.todostypeView = null;
    target.quantityValue = null;
    target.installtimeValue = null;
    target.todospositiontypeView = null;
    target.todotypeLayout = null;
    target.quantityLayout = null;
    target.installtimeLayout = null;
    target.dialogtoolbarView = null;
  }
}

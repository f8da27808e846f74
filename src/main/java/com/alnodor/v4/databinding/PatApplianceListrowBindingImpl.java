/*
 * Fills an appliance list row from PATApplianceDetails. Setting the object or invalidating raises
 * a dirty bit and requests a rebind, and executeBindings later takes and clears the bits under the
 * lock. The description view gets the appliance description, and the result view gets a resource
 * string followed by the test result. Nothing is observed, so only setter calls or invalidateAll
 * trigger updates.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;

public class PatApplianceListrowBindingImpl extends PatApplianceListrowBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * All bits are set until the constructor's invalidateAll stores 0x2.
   */
  private long dirtyFlags = -1L;

  public PatApplianceListrowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: 0 is the root layout, 1 the description and 2 the result.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PatApplianceListrowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.descriptionView.setTag(null);
    this.resultView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 means a full refresh and 0x1 comes from the setter; both pass the same 0x3 mask in
      // executeBindings.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Clearing inside the lock keeps any bits set by a concurrent setter for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String patapplianceobjectPattestresult = null;
    java.lang.String androidDatabindingAdapterTextViewTextPatapplianceobjectPatappliancedesc = null;
    java.lang.String androidResourcesGetStringPatapplianceobjectPat = null;
    com.alnodor.v4.common.certificates.models.PATApplianceDetails patapplianceobject = this.patapplianceobject;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null object both locals stay null, so the description text is set to null.
        if (patapplianceobject != null) {
          // read patapplianceobject.pattestresult
          patapplianceobjectPattestresult = patapplianceobject.getPattestresult();
          // read patapplianceobject.patappliancedesc
          androidDatabindingAdapterTextViewTextPatapplianceobjectPatappliancedesc = patapplianceobject.getPatappliancedesc();
        }
        // A null object or result is appended as the text "null"; for example, a result of "Pass"
        // gives the result label followed by "Pass".
        androidResourcesGetStringPatapplianceobjectPat = resultView.getResources().getString(R.string.result_appliance) + patapplianceobjectPattestresult;
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, androidDatabindingAdapterTextViewTextPatapplianceobjectPatappliancedesc);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultView, androidResourcesGetStringPatapplianceobjectPat);
    }
  }

  @Override
  public void setPatapplianceobject(@Nullable com.alnodor.v4.common.certificates.models.PATApplianceDetails Patapplianceobject) {
    this.patapplianceobject = Patapplianceobject;
    synchronized(this) {
      // This only marks the row dirty; the views change when the requested rebind runs.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(47);
    super.requestRebind();
  }
  @NonNull
  private final LinearLayout rootLayout;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false without changing anything.
    if (com.alnodor.v4.BR.patapplianceobject == variableId) {
      setPatapplianceobject((com.alnodor.v4.common.certificates.models.PATApplianceDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

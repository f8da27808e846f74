/*
 * Holds the two TextViews of an appliance list row, description and result, which the constructor
 * assigns once. The PATApplianceDetails variable is stored by a subclass through the abstract
 * setter and returned by the getter.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.PATApplianceDetails;

public abstract class PatApplianceListrowBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView resultView;

  protected PATApplianceDetails patapplianceobject;

  /**
   * The views arrive already found and cast by the subclass, in this order.
   */
  protected PatApplianceListrowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descriptionView, TextView resultView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionView = descriptionView;
    this.resultView = resultView;
  }

  public abstract void setPatapplianceobject(@Nullable PATApplianceDetails patapplianceobject);

  @Nullable
  public PATApplianceDetails getPatapplianceobject() {
    return patapplianceobject;
  }
}

/*
 * Declares the binding contract for an observation list row: the current ObservationDetails sits
 * in a protected field that a subclass fills through the abstract setter, and the getter just
 * returns that field.
 */
package com.alnodor.v4.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;

public abstract class ObservationListRowBinding extends ViewDataBinding {
  protected ObservationDetails observationdetails;

  protected ObservationListRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setObservationdetails(@Nullable ObservationDetails observationdetails);

  @Nullable
  public ObservationDetails getObservationdetails() {
    return observationdetails;
  }
}

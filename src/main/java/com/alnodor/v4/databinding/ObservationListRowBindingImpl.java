/*
 * Fills one observation row from an ObservationDetails. Setting the object or invalidating raises
 * a dirty bit and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock and writes two TextViews. The comment view shows the item number and comment joined
 * by " - ", and the classification view shows a resource string followed by the classification
 * code. No observable field is registered, so only setter calls or invalidateAll trigger an
 * update.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;

public class ObservationListRowBindingImpl extends ObservationListRowBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2 before any
   * binding pass runs.
   */
  private long dirtyFlags = -1L;

  public ObservationListRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three binding slots, as cast below: 0 is the root LinearLayout, 1 the comment TextView and 2
    // the classification TextView.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ObservationListRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields are observed, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.commentView = (android.widget.TextView) bindings[1];
    this.commentView.setTag(null);
    this.classificationView = (android.widget.TextView) bindings[2];
    this.classificationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 marks a full refresh; assigning rather than OR-ing drops earlier bits, since a full
      // refresh covers them.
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
      // Copying and then clearing under the lock means a setter running during this pass sets
      // fresh bits for the next pass instead of losing them.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String androidDatabindingAdapterTextViewTextObservationdetailsObservationItemComment = null;
    java.lang.String androidResourcesGetStringObservationdetailsOb = null;
    java.lang.String androidDatabindingAdapterTextViewTextObservationdetailsObservationItemNo = null;
    com.alnodor.v4.common.certificates.deicr.model.ObservationDetails observationdetails = this.observationdetails;
    java.lang.String observationdetailsObservationClassficationCode = null;

    // Mask 0x3 accepts either bit: 0x1 from setObservationdetails or 0x2 from invalidateAll, and
    // both refresh the whole row.
    if ((dirtyFlags & 0x3L) != 0) {



      if (observationdetails != null) {
        // read observationdetails.observationItemComment
        androidDatabindingAdapterTextViewTextObservationdetailsObservationItemComment = observationdetails.getObservationItemComment();
        // read observationdetails.observationClassficationCode
        observationdetailsObservationClassficationCode = observationdetails.getObservationClassficationCode();
        // read observationdetails.observationItemNo
        androidDatabindingAdapterTextViewTextObservationdetailsObservationItemNo = observationdetails.getObservationItemNo();
      }
      // Java string concatenation turns a null code into the text "null", so a missing object or
      // code still shows the label followed by "null".
      androidResourcesGetStringObservationdetailsOb = classificationView.getResources().getString(R.string.classification_code) + observationdetailsObservationClassficationCode;
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Example: item number "3" and comment "Loose socket" give "3 - Loose socket"; with a null
      // object, both parts print as "null".
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentView, androidDatabindingAdapterTextViewTextObservationdetailsObservationItemNo + " - " + androidDatabindingAdapterTextViewTextObservationdetailsObservationItemComment);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.classificationView, androidResourcesGetStringObservationdetailsOb);
    }
  }

  @Override
  public void setObservationdetails(@Nullable com.alnodor.v4.common.certificates.deicr.model.ObservationDetails Observationdetails) {
    this.observationdetails = Observationdetails;
    synchronized(this) {
      // Only the field and the bit change here; the views are written later, when the requested
      // rebind runs executeBindings.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }
  @NonNull
  private final LinearLayout rootLayout;
  @NonNull
  private final TextView commentView;
  @NonNull
  private final TextView classificationView;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other variable id is ignored and reported as not set by returning false.
    if (com.alnodor.v4.BR.observationdetails == variableId) {
      setObservationdetails((com.alnodor.v4.common.certificates.deicr.model.ObservationDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

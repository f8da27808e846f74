/*
 * Connects DiaryEventEditFragment's view fields to the views of an inflated layout, and clears
 * them again. The constructor finds each view by id and assigns it to the matching field.
 * Utils.findRequiredViewAsType throws with the field name when a view is missing or of another
 * type. unbind nulls every field and may be called only once.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DiaryEventEditFragment_ViewBinding implements Unbinder {
  private DiaryEventEditFragment target;

  /**
   * source must contain all thirteen ids, and the fragment fields must not be private, since they
   * are assigned from here.
   */
  public DiaryEventEditFragment_ViewBinding(DiaryEventEditFragment target, View source) {
    this.target = target;

    target.mDescription = Utils.findRequiredViewAsType(source, R.id.eventDescriptionValue, "field 'mDescription'", EditText.class);
    target.mEngineernotes = Utils.findRequiredViewAsType(source, R.id.engineernotesValue, "field 'mEngineernotes'", EditText.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'descriptionView'", TextView.class);
    target.jobeditLayout = Utils.findRequiredViewAsType(source, R.id.jobeditLayout, "field 'jobeditLayout'", LinearLayout.class);
    target.spinnerpriorityView = Utils.findRequiredViewAsType(source, R.id.priorityspinnerView, "field 'spinnerpriorityView'", Spinner.class);
    target.mQuoteamount = Utils.findRequiredViewAsType(source, R.id.quoteamountValue, "field 'mQuoteamount'", EditText.class);
    target.mPurchaseorder = Utils.findRequiredViewAsType(source, R.id.purchaseorderValue, "field 'mPurchaseorder'", EditText.class);
    target.workaddressmethodLayout = Utils.findRequiredViewAsType(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
    target.spinneraccessmethodView = Utils.findRequiredViewAsType(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'", Spinner.class);
    target.mAccessnotesValue = Utils.findRequiredViewAsType(source, R.id.accessnoteValue, "field 'mAccessnotesValue'", EditText.class);
    target.quotedamountLayout = Utils.findRequiredViewAsType(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
    target.engineerNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'engineerNotes'", TextView.class);
  }

  @Override
  public void unbind() {
    DiaryEventEditFragment target = this.target;
    // After the first call target is null, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views once the view is torn down.
    target.mDescription = null;
    target.mEngineernotes = null;
    target.dialogtoolbarView = null;
    target.descriptionView = null;
    target.jobeditLayout = null;
    target.spinnerpriorityView = null;
    target.mQuoteamount = null;
    target.mPurchaseorder = null;
    target.workaddressmethodLayout = null;
    target.spinneraccessmethodView = null;
    target.mAccessnotesValue = null;
    target.quotedamountLayout = null;
    target.engineerNotes = null;
  }
}

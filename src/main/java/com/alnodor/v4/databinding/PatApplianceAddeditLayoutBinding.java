/*
 * Defines the views and variables for the appliance add/edit screen. Each view reached from the
 * layout is exposed as a public final field that the constructor sets once. Two bindable
 * variables, an appliance details object and a PAT view model, are kept in protected fields.
 * Subclasses implement the abstract setters, which store into these fields so the getters and the
 * binding pass see the same values. The included dialog toolbar is exposed as its own nested
 * binding rather than as a plain view.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;
import com.alnodor.v4.views.IconTextView;

public abstract class PatApplianceAddeditLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button addNewTestResultButton;

  @NonNull
  public final EditText applianceIdText;

  @NonNull
  public final TextView classLabel;

  @NonNull
  public final TextView applianceClassText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView fuseRatingText;

  @NonNull
  public final TextView fuseRatingLabel;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView pattesterText;

  @NonNull
  public final TextView pattesterLabel;

  @NonNull
  public final IconTextView resetDateIcon;

  @NonNull
  public final LinearLayout resetDateLayout;

  @NonNull
  public final TextView retestDateText;

  @NonNull
  public final TextView retestDateLabel;

  @NonNull
  public final TextView retestPeriodLabel;

  @NonNull
  public final TextView retestPeriodText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText serialNumberText;

  @NonNull
  public final TextView siteLabel;

  @NonNull
  public final TextView siteText;

  @NonNull
  public final IconTextView testDateIcon;

  @NonNull
  public final LinearLayout testDateLayout;

  @NonNull
  public final TextView testDateValueText;

  @NonNull
  public final TextView testDateLabel;

  /**
   * Binding of the included toolbar layout; it keeps its own dirty state, and the enclosing
   * binding invalidates it and runs its pass.
   */
  @NonNull
  public final ToolbarDialogBinding toolbarDialog;

  /**
   * Source of the ten appliance text fields, which the subclass reads during its binding pass.
   */
  protected PATApplianceDetails patapplianceobject;

  /**
   * View model that supplies the test date and receives the click events from the list fields.
   */
  protected CertificatePATViewModel pattestviewmodel;

  /**
   * Parameters arrive in a fixed order matching the field list; the subclass casts each one from a
   * binding slot, so swapping two arguments of the same type would wire the wrong view without any
   * error.
   */
  protected PatApplianceAddeditLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addNewTestResultButton, EditText applianceIdText,
      TextView classLabel, TextView applianceClassText, TextView descriptionText,
      TextView descriptionLabel, TextView fuseRatingText, TextView fuseRatingLabel,
      TextView locationText, TextView pattesterText, TextView pattesterLabel,
      IconTextView resetDateIcon, LinearLayout resetDateLayout, TextView retestDateText,
      TextView retestDateLabel, TextView retestPeriodLabel, TextView retestPeriodText,
      ScrollView scrollView, EditText serialNumberText, TextView siteLabel, TextView siteText,
      IconTextView testDateIcon, LinearLayout testDateLayout, TextView testDateValueText,
      TextView testDateLabel, ToolbarDialogBinding toolbarDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewTestResultButton = addNewTestResultButton;
    this.applianceIdText = applianceIdText;
    this.classLabel = classLabel;
    this.applianceClassText = applianceClassText;
    this.descriptionText = descriptionText;
    this.descriptionLabel = descriptionLabel;
    this.fuseRatingText = fuseRatingText;
    this.fuseRatingLabel = fuseRatingLabel;
    this.locationText = locationText;
    this.pattesterText = pattesterText;
    this.pattesterLabel = pattesterLabel;
    this.resetDateIcon = resetDateIcon;
    this.resetDateLayout = resetDateLayout;
    this.retestDateText = retestDateText;
    this.retestDateLabel = retestDateLabel;
    this.retestPeriodLabel = retestPeriodLabel;
    this.retestPeriodText = retestPeriodText;
    this.scrollView = scrollView;
    this.serialNumberText = serialNumberText;
    this.siteLabel = siteLabel;
    this.siteText = siteText;
    this.testDateIcon = testDateIcon;
    this.testDateLayout = testDateLayout;
    this.testDateValueText = testDateValueText;
    this.testDateLabel = testDateLabel;
    this.toolbarDialog = toolbarDialog;
  }

  /**
   * The subclass stores the value and flags the appliance fields for a rebind; the getter below
   * only returns the field.
   */
  public abstract void setPatapplianceobject(@Nullable PATApplianceDetails patapplianceobject);

  @Nullable
  public PATApplianceDetails getPatapplianceobject() {
    return patapplianceobject;
  }

  /**
   * The subclass also registers this model for change notifications, so its property changes reach
   * the binding.
   */
  public abstract void setPattestviewmodel(@Nullable CertificatePATViewModel pattestviewmodel);

  @Nullable
  public CertificatePATViewModel getPattestviewmodel() {
    return pattestviewmodel;
  }
}

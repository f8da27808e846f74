/*
 * Binds the appliance add/edit screen to two variables: PATApplianceDetails fills ten text fields,
 * and CertificatePATViewModel supplies the test date and handles taps on seven fields. Setters and
 * change notifications set bits in dirtyFlags and request a rebind. executeBindings takes and
 * clears those bits under the lock, then refreshes only the groups whose bits are set. The view
 * model is observed as local field 0 and the included toolbar binding as local field 1, and both
 * feed onFieldChange. Taps go through numbered callback objects into onViewClick, which forwards
 * them to the view model with a constant naming the field.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;

public class PatApplianceAddeditLayoutBindingImpl extends PatApplianceAddeditLayoutBinding implements com.alnodor.v4.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 27 binding slots; index 0, the root, includes the toolbar_dialog layout, whose binding is
    // stored in slot 12.
    sIncludes = new ViewDataBinding.IncludedLayouts(27);
    sIncludes.setIncludes(
        0, new String[] {"toolbar_dialog"}, new int[] {12}, new int[] {com.alnodor.v4.R.layout.toolbar_dialog});
    // Views that only need to be found, not bound, are listed by id with slots 13 to 26; slots 1
    // to 11 hold the views that carry bound expressions.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 13);
    sViewsWithIds.put(com.alnodor.v4.R.id.testdatetext, 14);
    sViewsWithIds.put(com.alnodor.v4.R.id.testDateLayout, 15);
    sViewsWithIds.put(com.alnodor.v4.R.id.testDateIcon, 16);
    sViewsWithIds.put(com.alnodor.v4.R.id.sitetext, 17);
    sViewsWithIds.put(com.alnodor.v4.R.id.descriptiontextView, 18);
    sViewsWithIds.put(com.alnodor.v4.R.id.retestperiodtext, 19);
    sViewsWithIds.put(com.alnodor.v4.R.id.retestdatetext, 20);
    sViewsWithIds.put(com.alnodor.v4.R.id.resetDateLayout, 21);
    sViewsWithIds.put(com.alnodor.v4.R.id.resetDateIcon, 22);
    sViewsWithIds.put(com.alnodor.v4.R.id.fuseratingtext, 23);
    sViewsWithIds.put(com.alnodor.v4.R.id.classtext, 24);
    sViewsWithIds.put(com.alnodor.v4.R.id.pattesterview, 25);
    sViewsWithIds.put(com.alnodor.v4.R.id.addnewtestresult, 26);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;
  /**
   * Seven click callbacks, each carrying its own source id from 1 to 7 for onViewClick to switch
   * on; they are created once and attached only on a full refresh.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback6;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback7;
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public PatApplianceAddeditLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root view and fills a 27-entry array by slot, which the private
    // constructor then casts to each view type.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }
  private PatApplianceAddeditLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: 0 is the view model and 1 is the toolbar binding, matching the cases in
    // onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[26]
        , (android.widget.EditText) bindings[1]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[25]
        , (com.alnodor.v4.views.IconTextView) bindings[22]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ScrollView) bindings[13]
        , (android.widget.EditText) bindings[6]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[3]
        , (com.alnodor.v4.views.IconTextView) bindings[16]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[14]
        , (com.alnodor.v4.databinding.ToolbarDialogBinding) bindings[12]
        );
    // Clearing the tags on the bound views removes the markers used to find them while the slots
    // were mapped.
    this.applianceIdText.setTag(null);
    this.applianceClassText.setTag(null);
    this.descriptionText.setTag(null);
    this.fuseRatingText.setTag(null);
    this.locationText.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.pattesterText.setTag(null);
    this.retestDateText.setTag(null);
    this.retestPeriodText.setTag(null);
    this.serialNumberText.setTag(null);
    this.siteText.setTag(null);
    this.testDateValueText.setTag(null);
    // Registers the included toolbar binding as a child; its pending work is also checked in
    // hasPendingBindings and run at the end of executeBindings.
    setContainedBinding(toolbarDialog);
    setRootTag(root);
    // listeners
    mCallback6 = new com.alnodor.v4.generated.callback.OnClickListener(this, 6);
    mCallback2 = new com.alnodor.v4.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.alnodor.v4.generated.callback.OnClickListener(this, 3);
    mCallback4 = new com.alnodor.v4.generated.callback.OnClickListener(this, 4);
    mCallback7 = new com.alnodor.v4.generated.callback.OnClickListener(this, 7);
    mCallback5 = new com.alnodor.v4.generated.callback.OnClickListener(this, 5);
    mCallback1 = new com.alnodor.v4.generated.callback.OnClickListener(this, 1);
    // Sets the full-refresh bit so the first pass fills every field and attaches the listeners.
    invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included toolbar receives the same lifecycle owner, so both bindings follow the same
    // lifecycle.
    this.toolbarDialog.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setPatapplianceobject(@Nullable PATApplianceDetails Patapplianceobject) {
    this.patapplianceobject = Patapplianceobject;
    synchronized(this) {
      // Bit 0x4 selects only the appliance text group in executeBindings; the test date and the
      // listeners are left as they are.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(47);
    super.requestRebind();
  }

  @Override
  public void setPattestviewmodel(@Nullable CertificatePATViewModel Pattestviewmodel) {
    // Registering in local field 0 moves change tracking from any earlier model to this one, so
    // later notifications arrive through onChangePattestviewmodel.
    updateRegistration(0, Pattestviewmodel);
    this.pattestviewmodel = Pattestviewmodel;
    synchronized(this) {
      // Bit 0x1 refreshes only the test date, because the appliance fields come from the other
      // variable.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is the full-refresh bit; all three groups test it, so one pass rewrites every text
      // field and the click listeners.
      dirtyFlags = 0x10L;
    }
    // The child toolbar is invalidated too, so both bindings rebuild together.
    toolbarDialog.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included toolbar counts as pending here, because this binding runs that
    // work at the end of its own pass.
    if (toolbarDialog.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // localFieldId follows the registrations, 0 for the view model and 1 for the toolbar; any
    // other id is not handled and returns false.
    switch (localFieldId) {
      case 0 :
        return onChangePattestviewmodel((com.alnodor.v4.common.certificates.models.CertificatePATViewModel) variable, fieldId);
      case 1 :
        return onChangeToolbarDialog((com.alnodor.v4.databinding.ToolbarDialogBinding) variable, fieldId);
    }
    return false;
  }
  private boolean onChangePattestviewmodel(CertificatePATViewModel Pattestviewmodel, int fieldId) {
    // fieldId 0 signals that the whole model changed, so the model bit 0x1 is set; 61 is recorded
    // as 0x8, the bit for the test date alone. Returning true tells the caller that a rebind is
    // needed, and any other id is ignored.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 61) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeToolbarDialog(ToolbarDialogBinding ToolbarDialog, int fieldId) {
    // A whole-object change in the toolbar sets 0x2 and reports true, so hasPendingBindings stays
    // true until the next pass clears the flags.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock: a setter that runs during this pass sets fresh bits for
      // the next pass instead of losing them.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Both variables are read once into locals, so every view in this pass sees the same objects
    // even if a setter runs meanwhile.
    com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
    java.lang.String patappliancedescriptionText = null;
    java.lang.String patapplianceAppliance_class = null;
    java.lang.String pattestviewmodelTestdate = null;
    java.lang.String patapplianceAppliance_pattester = null;
    java.lang.String patapplianceApplianceid = null;
    java.lang.String patapplianceAppliance_location = null;
    java.lang.String patapplianceAppliance_fuserating = null;
    java.lang.String patapplianceSite = null;
    java.lang.String patapplianceRetestperiod = null;
    com.alnodor.v4.common.certificates.models.PATApplianceDetails patappliance = this.patapplianceobject;
    java.lang.String patapplianceAppliance_serialnumber = null;
    java.lang.String patapplianceRetestdate = null;

    // 0x19 combines 0x1 (model replaced), 0x8 (test date changed) and 0x10 (full refresh).
    // Example: after setPatapplianceobject alone the flags are 0x4, this test fails, and the test
    // date is left untouched.
    if ((dirtyFlags & 0x19L) != 0) {



        // With a null model the local stays null, so the test date text is set to null.
        if (pattestviewmodel != null) {
          // read pattestviewmodel.testdate
          pattestviewmodelTestdate = pattestviewmodel.getTestdate();
        }
    }
    // 0x14 combines 0x4 (appliance replaced) with 0x10 (full refresh); a test date change alone
    // never reaches the appliance fields.
    if ((dirtyFlags & 0x14L) != 0) {



        // With no appliance object every local stays null, and the ten fields below are all set to
        // null text.
        if (patappliance != null) {
          // read patappliance.descriptionText
          patappliancedescriptionText = patappliance.getDescriptionText();
          // read patappliance.appliance_class
          patapplianceAppliance_class = patappliance.getAppliance_class();
          // read patappliance.appliance_pattester
          patapplianceAppliance_pattester = patappliance.getAppliance_pattester();
          // read patappliance.applianceid
          patapplianceApplianceid = patappliance.getApplianceid();
          // read patappliance.appliance_location
          patapplianceAppliance_location = patappliance.getAppliance_location();
          // read patappliance.appliance_fuserating
          patapplianceAppliance_fuserating = patappliance.getAppliance_fuserating();
          // read patappliance.site
          patapplianceSite = patappliance.getSite();
          // read patappliance.retestperiod
          patapplianceRetestperiod = patappliance.getRetestperiod();
          // read patappliance.appliance_serialnumber
          patapplianceAppliance_serialnumber = patappliance.getAppliance_serialnumber();
          // read patappliance.retestdate
          patapplianceRetestdate = patappliance.getRetestdate();
        }
    }
    if ((dirtyFlags & 0x14L) != 0) {

      // The two EditTexts, for id and serial number, are written here too, so whenever this group
      // runs with a different value, anything typed into them is replaced.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.applianceIdText, patapplianceApplianceid);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.applianceClassText, patapplianceAppliance_class);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, patappliancedescriptionText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fuseRatingText, patapplianceAppliance_fuserating);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, patapplianceAppliance_location);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pattesterText, patapplianceAppliance_pattester);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retestDateText, patapplianceRetestdate);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retestPeriodText, patapplianceRetestperiod);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serialNumberText, patapplianceAppliance_serialnumber);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteText, patapplianceSite);
    }
    // Listeners are attached only on a full refresh, because the callback objects never change and
    // later passes have nothing new to attach.
    if ((dirtyFlags & 0x10L) != 0) {

      // Source ids by view: site 1, description 2, location 3, retest period 4, fuse rating 5,
      // appliance class 6, tester 7; onViewClick maps each one back to its field constant.
      this.applianceClassText.setOnClickListener(mCallback6);
      this.descriptionText.setOnClickListener(mCallback2);
      this.fuseRatingText.setOnClickListener(mCallback5);
      this.locationText.setOnClickListener(mCallback3);
      this.pattesterText.setOnClickListener(mCallback7);
      this.retestPeriodText.setOnClickListener(mCallback4);
      this.siteText.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.testDateValueText, pattestviewmodelTestdate);
    }
    // The toolbar's own binding pass runs at the end of every pass, whatever bits were set here.
    ViewDataBinding.executeBindingsOn(toolbarDialog);
  }

  @Override
  public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
    // Each case reads the current view model at tap time, not the one bound when the listener was
    // attached, and ignores the tap if it is null. Otherwise it forwards the tapped view with the
    // constant for that field. Example: a tap on the site field arrives as source 1 and becomes
    // defaultListScreenOnClick(appliance_site, view).
    switch(sourceId) {
      case 4: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        // The null test is made afresh on every tap, so taps before a model is set, or after it is
        // set to null, do nothing.
        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.retest_period, callbackArg_0);
        }
        break;
      }
      case 7: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.pattester, callbackArg_0);
        }
        break;
      }
      case 5: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.fuserating, callbackArg_0);
        }
        break;
      }
      case 2: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.description, callbackArg_0);
        }
        break;
      }
      case 3: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.location, callbackArg_0);
        }
        break;
      }
      case 6: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.applianceclass, callbackArg_0);
        }
        break;
      }
      case 1: {
        com.alnodor.v4.common.certificates.models.CertificatePATViewModel pattestviewmodel = this.pattestviewmodel;
        boolean androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = false;
        // pattestviewmodel != null
        androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull = (pattestviewmodel) != (null);

        if (androidxDatabindingViewDataBindingSafeUnboxPattestviewmodelNull) {

            pattestviewmodel.defaultListScreenOnClick(CertificatePATViewModel.appliance_site, callbackArg_0);
        }
        break;
      }
    }
  }
    // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): pattestviewmodel
      flag 1 (0x2L): toolbarDialog
      flag 2 (0x4L): patapplianceobject
      flag 3 (0x8L): pattestviewmodel.testdate
      flag 4 (0x10L): invalidateAll
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only the two declared variable ids are routed to their setters, where a value of the wrong
    // type fails the cast with ClassCastException; unknown ids return false.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.patapplianceobject == variableId) {
      setPatapplianceobject((com.alnodor.v4.common.certificates.models.PATApplianceDetails) variable);
    }
    else if (com.alnodor.v4.BR.pattestviewmodel == variableId) {
      setPattestviewmodel((com.alnodor.v4.common.certificates.models.CertificatePATViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

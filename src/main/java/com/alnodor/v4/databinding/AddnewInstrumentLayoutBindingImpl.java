/*
 * Binds a CertificateInstrumentDetails object into the nine text fields of the instrument form and
 * tracks what needs refreshing in a bit mask. The constructor fills a fourteen-slot view array
 * from the root, clears the tags of the bound views and schedules a full bind. Setters set dirty
 * bits and request a rebind. executeBindings later takes and clears the mask under a lock, reads
 * the details getters once and writes each string into its field. setVariable routes variables by
 * BR id to the two setters.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentViewModel;

public class AddnewInstrumentLayoutBindingImpl extends AddnewInstrumentLayoutBinding  {

    /**
     * sIncludes is null because no layout is included. sViewsWithIds maps the ids of views that
     * receive no bound value to slots 10 to 13 of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 10);
        // The scroll view's id constant is taken from the appintro library's R class rather than
        // the app's own R.
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 11);
        sViewsWithIds.put(R.id.nametextView, 12);
        // The view with id instrumentdefaultView fills slot 13, which the constructor casts to
        // SwitchCompat and stores as instrumentSwitch.
        sViewsWithIds.put(R.id.instrumentdefaultView, 13);
    }
    // views
    private final LinearLayout rootLayout;

    public AddnewInstrumentLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 is the size of the bindings array: slot 0 holds the root layout, slots 1 to 9 the
        // bound text fields, and slots 10 to 13 the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AddnewInstrumentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, giving one observable slot. Slot indices must line up
        // with the parent constructor's parameter order; for example, bindings[4] becomes
        // continuityText and bindings[1] becomes nameText.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ScrollView) bindings[11]
            );
        // Tags are cleared on the root layout and on the nine text fields from slots 1 to 9. The
        // id-mapped views in slots 10 to 13 keep theirs.
        this.continuityText.setTag(null);
        this.earthElectrodeResistanceText.setTag(null);
        this.earthFaultLoopImpedanceText.setTag(null);
        this.insulationResistanceText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.multifunctionalText.setTag(null);
        this.nameText.setTag(null);
        this.other1Text.setTag(null);
        this.other2Text.setTag(null);
        this.rcdText.setTag(null);
        setRootTag(root);
        // This runs after every field is assigned. It replaces the all-ones initial mask with 0x4,
        // so the first executeBindings pass writes every field.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still owed. The lock is the same one every writer of
            // dirtyFlags takes.
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so pending 0x1 or 0x2 bits are dropped. 0x4 alone
            // still passes the 0x6 test in executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((CertificateInstrumentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(CertificateInstrumentViewModel Model, int fieldId) {
        // Only field id 0 from local slot 0 sets bit 0x1, and any other slot or id reports no
        // change. Because executeBindings tests 0x6, this bit alone writes no view.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setInstrumentmodel(CertificateInstrumentViewModel Instrumentmodel) {
        // Stores the reference only: no dirty bit is set, no listener is notified and no rebind is
        // requested.
        this.mInstrumentmodel = Instrumentmodel;
    }

    @Override
    public void setInstrumentdetails(CertificateInstrumentDetails Instrumentdetails) {
        this.mInstrumentdetails = Instrumentdetails;
        // Sets bit 0x2, notifies property listeners for id 29 and then requests a rebind. The text
        // fields are refreshed on the next executeBindings pass, not here.
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is taken and cleared under one lock. A setter running during the bind then
            // sets fresh bits that a later pass handles, instead of having them wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CertificateInstrumentDetails instrumentdetails = mInstrumentdetails;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsContinuity = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsEarthelelectroderesistance = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsOther2 = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsOther1 = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsEarthfaultloopimpedance = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsName = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsInsulationresistance = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsMultifunctional = null;
        java.lang.String androidXDatabindingViewDataBindingInstrumentdetailsRcd = null;

        // 0x6 covers the details bit and the full-invalidate bit. For example, a mask of 0x2 after
        // setInstrumentdetails gives 0x2 & 0x6 = 2, so the getters are read.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null details all nine strings stay null and are still passed to the text
                // fields below.
                if (instrumentdetails != null) {
                    // read Instrumentdetails.continuity
                    androidXDatabindingViewDataBindingInstrumentdetailsContinuity = instrumentdetails.getContinuity();
                    // read Instrumentdetails.earthelelectroderesistance
                    androidXDatabindingViewDataBindingInstrumentdetailsEarthelelectroderesistance = instrumentdetails.getEarthelelectroderesistance();
                    // read Instrumentdetails.other2
                    androidXDatabindingViewDataBindingInstrumentdetailsOther2 = instrumentdetails.getOther2();
                    // read Instrumentdetails.other1
                    androidXDatabindingViewDataBindingInstrumentdetailsOther1 = instrumentdetails.getOther1();
                    // read Instrumentdetails.earthfaultloopimpedance
                    androidXDatabindingViewDataBindingInstrumentdetailsEarthfaultloopimpedance = instrumentdetails.getEarthfaultloopimpedance();
                    // read Instrumentdetails.name
                    androidXDatabindingViewDataBindingInstrumentdetailsName = instrumentdetails.getName();
                    // read Instrumentdetails.insulationresistance
                    androidXDatabindingViewDataBindingInstrumentdetailsInsulationresistance = instrumentdetails.getInsulationresistance();
                    // read Instrumentdetails.multifunctional
                    androidXDatabindingViewDataBindingInstrumentdetailsMultifunctional = instrumentdetails.getMultifunctional();
                    // read Instrumentdetails.rcd
                    androidXDatabindingViewDataBindingInstrumentdetailsRcd = instrumentdetails.getRcd();
                }
        }
        // This is the same mask as the read step, so every value written here was read earlier in
        // this pass.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.continuityText, androidXDatabindingViewDataBindingInstrumentdetailsContinuity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.earthElectrodeResistanceText, androidXDatabindingViewDataBindingInstrumentdetailsEarthelelectroderesistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.earthFaultLoopImpedanceText, androidXDatabindingViewDataBindingInstrumentdetailsEarthfaultloopimpedance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.insulationResistanceText, androidXDatabindingViewDataBindingInstrumentdetailsInsulationresistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.multifunctionalText, androidXDatabindingViewDataBindingInstrumentdetailsMultifunctional);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, androidXDatabindingViewDataBindingInstrumentdetailsName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.other1Text, androidXDatabindingViewDataBindingInstrumentdetailsOther1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.other2Text, androidXDatabindingViewDataBindingInstrumentdetailsOther2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rcdText, androidXDatabindingViewDataBindingInstrumentdetailsRcd);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Instrumentmodel
        flag 1 (0x2L): Instrumentdetails
        flag 2 (0x4L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true only for the two ids handled. Any other id leaves variableSet false, so the
    // caller knows this binding ignored it. A wrong object type fails at the cast with
    // ClassCastException.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.instrumentmodel == variableId) {
      setInstrumentmodel((com.alnodor.v4.common.certificates.models.CertificateInstrumentViewModel) variable);
    }
    else if (com.alnodor.v4.BR.instrumentdetails == variableId) {
      setInstrumentdetails((com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

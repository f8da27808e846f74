/*
 * Binds an ApplianceDetails object's make and model names into the two text views of a list row.
 * No id map is used; the slots come from the root and its bound views. setApplianceobject sets bit
 * 0x1 and requests a rebind. executeBindings then snapshots the mask, reads both getters once and
 * writes them into the views.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.appliances.model.ApplianceDetails;

public class CertificateApplianceListrowBindingImpl extends CertificateApplianceListrowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null, so no view is looked up by id; every slot is either a bound view or the root.
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout rootLayout;

    public CertificateApplianceListrowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: root layout at 0, make name at 1, model name at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CertificateApplianceListrowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appMakeNameText.setTag(null);
        this.appModelNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones initial mask with 0x2, which the 0x3 test in executeBindings
            // accepts. The row is therefore written once even before an appliance is set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void setApplianceobject(ApplianceDetails Applianceobject) {
        this.mApplianceobject = Applianceobject;
        synchronized(this) {
            // Bit 0x1 records the appliance change. Property id 2 is then announced and a rebind
            // requested, so the text is written on the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under one lock keeps a concurrent setter's new bit for
            // a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ApplianceDetails applianceobject = mApplianceobject;
        java.lang.String androidXDatabindingViewDataBindingApplianceobjectAppmakename = null;
        java.lang.String androidXDatabindingViewDataBindingApplianceobjectAppmodelname = null;

        // 0x3 matches either the appliance bit or the full-invalidate bit. With a null appliance
        // both strings stay null, and null is passed to both views.
        if ((dirtyFlags & 0x3L) != 0) {



                if (applianceobject != null) {
                    // read Applianceobject.appmakename
                    androidXDatabindingViewDataBindingApplianceobjectAppmakename = applianceobject.getAppmakename();
                    // read Applianceobject.appmodelname
                    androidXDatabindingViewDataBindingApplianceobjectAppmodelname = applianceobject.getAppmodelname();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appMakeNameText, androidXDatabindingViewDataBindingApplianceobjectAppmakename);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appModelNameText, androidXDatabindingViewDataBindingApplianceobjectAppmodelname);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Applianceobject
        flag 1 (0x2L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the applianceobject id is accepted. A wrong object type fails at the cast with
    // ClassCastException.
    if (com.alnodor.v4.BR.applianceobject == variableId) {
      setApplianceobject((com.alnodor.v4.common.appliances.model.ApplianceDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

/*
 * Shows one circuit's static name in a list row. setCircuitobject stores the object, sets bit 0x1
 * and requests a rebind; executeBindings then writes getCircuit_static_name() into the row's
 * TextView. The root LinearLayout sits in slot 0 and the TextView in slot 1, both located by tag,
 * since there are no includes and no id table.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.view.View;

public class DeicrCircuitListrowBindingImpl extends DeicrCircuitListrowBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;

    public DeicrCircuitListrowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots, 0 and 1; both tables are null, so mapBindings finds each view by its tag
        // alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DeicrCircuitListrowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-invalidate bit; assigning it replaces the all-ones start value of
            // the dirty field.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String circuitobjectCircuitStaticName = null;
        com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails circuitobject = mCircuitobject;

        // 0x3 covers both the object bit 0x1 and the full-invalidate bit 0x2, so a
        // setCircuitobject call and the first pass each reach the read and the setText. A null
        // object writes null, which leaves the TextView empty.
        if ((dirtyFlags & 0x3L) != 0) {
                if (circuitobject != null) {
                    // read circuitobject.circuit_static_name
                    circuitobjectCircuitStaticName = circuitobject.getCircuit_static_name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, circuitobjectCircuitStaticName);
        }
    }

    @Override
    public void setCircuitobject(com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails Circuitobject) {
        // The object is stored before its bit is set, so the scheduled pass reads the new value.
        this.mCircuitobject = Circuitobject;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): circuitobject
        flag 1 (0x2L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.circuitobject is accepted; any other id returns false and leaves the binding
    // unchanged.
    if (com.alnodor.v4.BR.circuitobject == variableId) {
      setCircuitobject((com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

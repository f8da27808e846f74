/*
 * Shows one instrument's name and serial number in a list row. Setting the instrument details
 * marks the row dirty and requests a rebind, and executeBindings copies both values into their
 * text views. Nothing is observed, so later edits to the same details object appear only after it
 * is set again or the row is invalidated.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class InstrumentListRowBindingImpl extends InstrumentListRowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // All three views come from binding tags into slots 0 to 2.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 marks new details and bit 0x2 full invalidation; -1 is replaced by 0x2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final TextView name;
    private final TextView serialnumber;

    public InstrumentListRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private InstrumentListRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, and both text views are kept here instead of being passed to
        // the base type.
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        
        this.serialnumber = (TextView) bindings[2];
        this.serialnumber.setTag(null);
        
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public void setInstrumentlistobject(CertificateInstrumentDetails Instrumentlistobject) {
        this.mInstrumentlistobject = Instrumentlistobject;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CertificateInstrumentDetails instrumentlistobject = mInstrumentlistobject;
        String instrumentlistobjectName = null;
        String instrumentlistobjectSerialnumber = null;

        // Either bit causes the same refresh; with null details both text views are bound as null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (instrumentlistobject != null) {
                    // read instrumentlistobject.name
                    instrumentlistobjectName = instrumentlistobject.getName();
                    // read instrumentlistobject.serialnumber
                    instrumentlistobjectSerialnumber = instrumentlistobject.getSerialnumber();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.name, instrumentlistobjectName);
            TextViewBindingAdapter.setText(this.serialnumber, instrumentlistobjectSerialnumber);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.instrumentlistobject == variableId) {
      setInstrumentlistobject((com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

/*
 * Connects the instrument-list layout to a static observable list. On each rebind it reads
 * CertificateInstrumentList.instrument_list, registers a listener on it and passes it to bindList
 * for the ListView. Changes to that list or to the nested toolbar binding come back through
 * onFieldChange, set a dirty bit and trigger another pass. The dirty bits are 0x1 for the toolbar,
 * 0x2 for list content and 0x8 for full invalidation.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.alnodor.v4.BR;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentList;

public class CertificateInstrumentListlayoutBindingImpl extends CertificateInstrumentListlayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are four slots: 0 root, 1 ListView, 2 the included toolbar_dialog binding, 3 the
        // add button. The include entry places toolbar_dialog under the root view (index 0).
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_dialog"},
            new int[] {2},
            new int[] {R.layout.toolbar_dialog});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.addnewinstrument, 3);
    }
    private final RelativeLayout rootLayout;

    public CertificateInstrumentListlayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CertificateInstrumentListlayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, matching the two cases of onFieldChange: 0 for the toolbar binding and
        // 1 for the instrument list.
        super(bindingComponent, root, 2
            , (com.getbase.floatingactionbutton.AddFloatingActionButton) bindings[3]
            , (android.widget.ListView) bindings[1]
            , (com.alnodor.v4.databinding.ToolbarDialogBinding) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The ListView has no entry in sViewsWithIds; it was located through its tag, which is
        // cleared once mapped.
        this.instrumentListView.setTag(null);
        setContainedBinding(this.toolbarDialogBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside the 0xa mask of executeBindings, so the next pass rebinds the
                // list.
                mDirtyFlags = 0x8L;
        }
        toolbarDialogBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarDialogBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.instrumentobject == variableId) {
            setInstrumentobject((CertificateInstrumentList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference: no dirty bit is set and no rebind is requested. executeBindings
     * reads the static list rather than this object.
     */
    public void setInstrumentobject(CertificateInstrumentList Instrumentobject) {
        this.mInstrumentobject = Instrumentobject;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarDialogBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.alnodor.v4.databinding.ToolbarDialogBinding) object, fieldId);
            case 1 :
                return onChangeInstrumentList((androidx.databinding.ObservableList<CertificateInstrumentDetails>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.alnodor.v4.databinding.ToolbarDialogBinding Toolbar, int fieldId) {
        // Only a whole-object change (BR._all) counts. Its bit 0x1 lies outside the 0xa mask, so
        // it requests a pass without rebinding the list.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInstrumentList(androidx.databinding.ObservableList<CertificateInstrumentDetails> instrumentList, int fieldId) {
        // Example: adding an item to instrument_list fires this with BR._all and sets 0x2. Since
        // 0x2 & 0xa is non-zero, the next executeBindings calls bindList again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that arrives during
            // binding sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableArrayList<CertificateInstrumentDetails> instrumentobjectInstrumentList = null;

        if ((dirtyFlags & 0xaL) != 0) {
            // the instrument list is a static field of CertificateInstrumentList
            instrumentobjectInstrumentList = CertificateInstrumentList.instrument_list;
            // Registers the list in local slot 1, so its changes reach onChangeInstrumentList.
            updateRegistration(1, instrumentobjectInstrumentList);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            com.alnodor.v4.common.certificates.models.CertificateInstrumentList.bindList(this.instrumentListView, instrumentobjectInstrumentList);
        }
        executeBindingsOn(toolbarDialogBinding);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills the address-block binding from its root view by resource id and keeps no bound values.
 * Every child view is found through sViewsWithIds, the root layout sits in slot 0, and
 * executeBindings does nothing but clear the dirty mask.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;

public class CertificateAddressviewBindingImpl extends CertificateAddressviewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Eight ids map to slots 1 to 8. The constructor casts each slot to the type the parent
        // constructor expects, so a changed widget type in the layout fails there with
        // ClassCastException.
        sViewsWithIds.put(R.id.nameheadertext, 1);
        sViewsWithIds.put(R.id.customerchkbox, 2);
        sViewsWithIds.put(R.id.nametextView, 3);
        sViewsWithIds.put(R.id.namevalueText, 4);
        sViewsWithIds.put(R.id.landlordlayout, 5);
        sViewsWithIds.put(R.id.landlordchkbox, 6);
        sViewsWithIds.put(R.id.landlordnameText, 7);
        sViewsWithIds.put(R.id.customer_address, 8);
    }
    // views
    private final LinearLayout rootLayout;

    public CertificateAddressviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CertificateAddressviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so nothing observable is registered; that is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // Sets the mask to 0x1, which the next executeBindings pass simply clears.
            dirtyFlags = 0x1L;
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
    protected void executeBindings() {
        synchronized(this) {
            // No view reads a bound value, so a bind pass only resets the mask to zero. After
            // that, hasPendingBindings returns false.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // There are no variables, so every id is rejected and false is returned.
    variableSet = false;
    return variableSet;
  }
}

/*
 * Concrete binding for the engineer-signature layout. It finds the twenty views in the inflated
 * tree, hands them to the abstract parent, and runs the data-binding dirty-flag cycle with a
 * single flag. No variable or observable is involved, so a rebind only clears that flag and
 * updates no view.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;

public class CertificateEngineerSignatureBindingImpl extends CertificateEngineerSignatureBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.engineer_signature_header, 1);
        sViewsWithIds.put(R.id.engineerreceivedbytext, 2);
        sViewsWithIds.put(R.id.engineername, 3);
        sViewsWithIds.put(R.id.certificateissuedatelayout, 4);
        sViewsWithIds.put(R.id.issuedateLayout, 5);
        sViewsWithIds.put(R.id.issuedatetextview, 6);
        sViewsWithIds.put(R.id.issuedateIcon, 7);
        sViewsWithIds.put(R.id.certificatenextservicedatelayout, 8);
        sViewsWithIds.put(R.id.nextservicedateLayout, 9);
        sViewsWithIds.put(R.id.nextservicedatetextview, 10);
        sViewsWithIds.put(R.id.nextservicedateIcon, 11);
        sViewsWithIds.put(R.id.servicejobdateLayout, 12);
        sViewsWithIds.put(R.id.servicelink, 13);
        sViewsWithIds.put(R.id.servicedueLayout, 14);
        sViewsWithIds.put(R.id.spinnerservicetypeValue, 15);
        sViewsWithIds.put(R.id.engineersignaturetext, 16);
        sViewsWithIds.put(R.id.engineersignatureclear, 17);
        sViewsWithIds.put(R.id.engineersignature_pad, 18);
        sViewsWithIds.put(R.id.engineersigndateview, 19);
    }

    public CertificateEngineerSignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count must be at least the highest slot plus one (19 + 1 = 20), or the array is too
        // short for the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CertificateEngineerSignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is registered for observation, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (com.github.gcacace.signaturepad.views.SignaturePad) bindings[18]
            , (TextView) bindings[17]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (com.alnodor.v4.views.IconTextView) bindings[7]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (com.alnodor.v4.views.IconTextView) bindings[11]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[13]
            , (android.widget.Spinner) bindings[15]
            );
        // Once mapBindings has found the views, the root's layout tag is no longer needed, so it
        // is cleared. setRootTag then stores this binding on the root view so it can be retrieved
        // from there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first executeBindings pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class uses. It replaces the all-ones start value of
                // mDirtyFlags.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // No variables exist: any id is reported as set and the value is dropped.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag that hasPendingBindings reads; there is no view to update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}

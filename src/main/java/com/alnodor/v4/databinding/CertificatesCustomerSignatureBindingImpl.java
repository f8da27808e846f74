/*
 * Looks up every view of the customer signature layout by id and hands them to
 * CertificatesCustomerSignatureBinding; the layout has no bound variables or observed fields.
 * executeBindings only clears the dirty flag, setVariable accepts nothing, and the root scroll
 * view gets a string resource as its tag.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class CertificatesCustomerSignatureBindingImpl extends CertificatesCustomerSignatureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Only bit 0x1, set by invalidateAll, is ever used.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // Ids map to slots 1 to 12; slot 0 is the root, which mapBindings fills from root itself.
        final SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(R.id.customer_signature_header, 1);
        viewsWithIds.put(R.id.customersignaturemessage, 2);
        viewsWithIds.put(R.id.customerreceivedbytext, 3);
        viewsWithIds.put(R.id.receivedbyspinner, 4);
        viewsWithIds.put(R.id.customer_signaturelayout, 5);
        viewsWithIds.put(R.id.nametext, 6);
        viewsWithIds.put(R.id.namevalue, 7);
        viewsWithIds.put(R.id.viewjobreportButton, 8);
        viewsWithIds.put(R.id.customersignaturetext, 9);
        viewsWithIds.put(R.id.customersignatureclear, 10);
        viewsWithIds.put(R.id.customersignature_pad, 11);
        viewsWithIds.put(R.id.customersigndateview, 12);
    }

    public CertificatesCustomerSignatureBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Thirteen slots: the root at 0 plus the twelve views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, CertificatesCustomerSignatureBindingImpl.sIncludes, CertificatesCustomerSignatureBindingImpl.sViewsWithIds));
    }

    private CertificatesCustomerSignatureBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        // The 0 means no observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0, (ScrollView) bindings[0], (TextView) bindings[1], (LinearLayout) bindings[5], (TextView) bindings[3], (SignaturePad) bindings[11], (TextView) bindings[10], (TextView) bindings[2], (TextView) bindings[9], (TextView) bindings[12], (TextView) bindings[6], (EditText) bindings[7], (Spinner) bindings[4], (TextView) bindings[8]);
        // All bits are set during construction; invalidateAll below leaves only bit 0x1.
        this.dirtyFlags = -1L;
        // Gives the root scroll view the customersignature string resource as its tag.
        this.scrollView.setTag(this.scrollView.getResources().getString(R.string.customersignature));
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a pass only clears the pending flag under the
        // lock.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; it makes hasPendingBindings true until the next pass.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object obj, final int fieldId) {
        return false;
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Always false because the layout declares no variables, so every id is rejected.
    variableSet = false;
    return variableSet;
  }
}

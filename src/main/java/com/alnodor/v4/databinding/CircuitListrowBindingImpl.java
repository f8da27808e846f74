/*
 * Binds a circuit list row: it shows the circuit object's static name in the row's one text view.
 * setCircuitobject stores the object, marks the binding dirty and requests a rebind, and
 * executeBindings then reads and clears the flags and writes the name. No fields are observed, so
 * later changes inside the same object are only shown after setCircuitobject or invalidateAll runs
 * again.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alnodor.v4.common.certificates.models.DEICircuitDetails;

public class CircuitListrowBindingImpl extends CircuitListrowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView circuitNameText;
    /**
     * Bit 0x1 means the circuit object was set and bit 0x2 means a full rebind; both are read and
     * written under synchronized(this).
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // With no id map, mapBindings fills both slots only from the views' binding tags.
        sViewsWithIds = null;
    }

    public CircuitListrowBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Two slots: the root LinearLayout at 0 and the name TextView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, CircuitListrowBindingImpl.sIncludes, CircuitListrowBindingImpl.sViewsWithIds));
    }

    private CircuitListrowBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        super(bindingComponent, root, 0);
        // All bits are set during construction; invalidateAll below replaces them with 2.
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.circuitNameText = (TextView) bindings[1];
        this.circuitNameText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object obj, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final DEICircuitDetails circuitObject = this.circuitObject;
        String circuitObjectCircuitStaticName = null;
        // The 0x3 mask covers both bits, so either a new circuit object (0x1) or invalidateAll
        // (0x2) rewrites the text.
        final long dirtyFlagsAndROne = dirtyFlags & 0x3L;
        // A null circuit object leaves the name null, and the text view is then cleared.
        if (dirtyFlagsAndROne != 0L && circuitObject != null) {
            circuitObjectCircuitStaticName = circuitObject.getCircuit_static_name();
        }
        if (dirtyFlagsAndROne != 0L) {
            TextViewBindingAdapter.setText(this.circuitNameText, circuitObjectCircuitStaticName);
        }
    }

    @Override
    public void setCircuitobject(@Nullable final DEICircuitDetails circuitObject) {
        // The field is assigned before the bit is set, so the scheduled pass reads the new object.
        this.circuitObject = circuitObject;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the circuit object property changed before the
        // rebind is scheduled.
        this.notifyPropertyChanged(5);
        super.requestRebind();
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
            // Assigns 2, dropping any pending 0x1, because 2 & 0x3 already makes the next pass
            // rewrite the text.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the circuitobject variable id is accepted; any other id returns false, and a value of
    // another type fails the cast with ClassCastException.
    if (com.alnodor.v4.BR.circuitobject == variableId) {
      setCircuitobject((com.alnodor.v4.common.certificates.models.DEICircuitDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

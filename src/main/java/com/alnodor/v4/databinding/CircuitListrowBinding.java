/*
 * Declares the circuit list row binding's single variable, a DEICircuitDetails held in
 * circuitObject, and leaves its setter to the subclass so the subclass can mark itself dirty.
 */
package com.alnodor.v4.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.DEICircuitDetails;

public abstract class CircuitListrowBinding extends ViewDataBinding{




    protected CircuitListrowBinding(final Object bindingComponent, final View root, final int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Nullable
    public DEICircuitDetails getCircuitobject() {
        return this.circuitObject;
    }

    /**
     * Implementations must store the value and request a rebind so the row's text follows it.
     */
    public abstract void setCircuitobject(@Nullable DEICircuitDetails circuitObject);

    protected DEICircuitDetails circuitObject;
}

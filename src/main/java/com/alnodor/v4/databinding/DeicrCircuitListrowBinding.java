/*
 * Declares a row binding that holds one DEICRCircuitDetails in mCircuitobject and returns it from
 * the getter. Storing the object and scheduling a rebind is left to a subclass's setter, which
 * starts out null.
 */
package com.alnodor.v4.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;

public abstract class DeicrCircuitListrowBinding extends ViewDataBinding {
    protected DEICRCircuitDetails mCircuitobject;

    protected DeicrCircuitListrowBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setCircuitobject(DEICRCircuitDetails circuitobject);
    public DEICRCircuitDetails getCircuitobject() {
        return mCircuitobject;
    }

}

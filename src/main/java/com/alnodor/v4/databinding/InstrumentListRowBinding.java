/*
 * Declares the instrument list-row binding type, which holds only the instrument details variable;
 * the views stay private to the subclass, which also provides the setter.
 */
package com.alnodor.v4.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;

public abstract class InstrumentListRowBinding extends ViewDataBinding {
    protected CertificateInstrumentDetails mInstrumentlistobject;

    protected InstrumentListRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setInstrumentlistobject(CertificateInstrumentDetails Instrumentlistobject);

    public CertificateInstrumentDetails getInstrumentlistobject() {
        return mInstrumentlistobject;
    }

}

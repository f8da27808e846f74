/*
 * Holds the make and model text views of one appliance list row and an ApplianceDetails variable
 * whose setter is supplied by a concrete subclass.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.appliances.model.ApplianceDetails;

public abstract class CertificateApplianceListrowBinding extends ViewDataBinding {
    public final TextView appMakeNameText;
    public final TextView appModelNameText;
    protected ApplianceDetails mApplianceobject;

    protected CertificateApplianceListrowBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView appMakeNameText, TextView appModelNameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appMakeNameText = appMakeNameText;
        this.appModelNameText = appModelNameText;
    }

    /**
     * Abstract, so the subclass decides how storing a new appliance marks the row for refresh. The
     * getter only returns the stored field.
     */
    public abstract void setApplianceobject(ApplianceDetails applianceobject);

    public ApplianceDetails getApplianceobject() {
        return mApplianceobject;
    }
}

/*
 * Declares the two text views and the board-details variable of a distribution-board list row. The
 * setter is abstract, so a subclass can store the value and schedule a rebind, and the getter
 * returns that stored value, which is null before any set.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;

public abstract class DeiDistributionboardListrowBinding extends ViewDataBinding {
    protected DistributionBoardDetails mDbDetails;
    public final TextView locationText;
    public final TextView numberOfWaysText;
    protected DeiDistributionboardListrowBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView locationText, TextView numberOfWaysText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.locationText = locationText;
        this.numberOfWaysText = numberOfWaysText;
    }

    public abstract void setDeidistributionboarddetails(DistributionBoardDetails dbDetails);

    public DistributionBoardDetails getDeidistributionboarddetails() {
        return mDbDetails;
    }
}

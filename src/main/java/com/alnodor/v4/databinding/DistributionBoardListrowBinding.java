/*
 * Declares the list-row binding type for a distribution board: two public text views for the
 * consumer unit and the location, plus the board details variable, which a subclass stores when
 * its abstract setter is called.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;

public abstract class DistributionBoardListrowBinding extends ViewDataBinding {
    public final TextView consUnitView;
    public final TextView locationView;
    /**
     * Written by the subclass setter and returned as is by the getter.
     */
    protected DEICRDistributionBoarddetails mDistributionboarddetails;

    protected DistributionBoardListrowBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView consUnitView
            , TextView locationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.consUnitView = consUnitView;
        this.locationView = locationView;
    }
    public abstract void setDistributionboarddetails(DEICRDistributionBoarddetails Distributionboarddetails);

    public DEICRDistributionBoarddetails getDistributionboarddetails() {
        return mDistributionboarddetails;
    }

}

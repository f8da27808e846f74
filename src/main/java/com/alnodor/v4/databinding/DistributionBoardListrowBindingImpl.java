/*
 * Fills one distribution board list row from a board details object. The consumer unit text is
 * shown as given, the location and the number of ways are each prefixed with a string resource,
 * and the number-of-ways view is hidden when the board has no circuits. Nothing is observed, so
 * the row refreshes only when setDistributionboarddetails or invalidateAll marks it dirty.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DistributionBoardListrowBindingImpl extends DistributionBoardListrowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no ID map, so all four views are found through binding
        // tags into slots 0 to 3.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 marks new details and bit 0x2 full invalidation; the starting value of -1 is
     * replaced by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final TextView noofways;

    public DistributionBoardListrowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DistributionBoardListrowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.consUnitView.setTag(null);
        this.locationView.setTag(null);
        
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        // The number-of-ways view is kept private, unlike the two text views exposed by the base
        // type.
        this.noofways = (TextView) bindings[3];
        this.noofways.setTag(null);
        
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public void setDistributionboarddetails(DEICRDistributionBoarddetails Distributionboarddetails) {
        this.mDistributionboarddetails = Distributionboarddetails;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DEICRDistributionBoarddetails distributionboarddetails = mDistributionboarddetails;
        int noofwaysVisibility = 0;
        String locationText = null;
        String numberOfWaysText = null;
        String dbobjectCirDetailstestresultConsUnit = null;
        Boolean dbobjectHasCircuits = null;
        String dbobjectCirDetailstestresultLocation = null;
        String dbobjectNumberofways = null;

        // Mask 0x3 matches either bit, and both lead to the same refresh of all four row
        // properties.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null details every value read here stays null.
                if (distributionboarddetails != null) {
                    // read distributionboarddetails.cirDetails.testresult.location
                    dbobjectCirDetailstestresultLocation = distributionboarddetails.getCirDetailstestresultLocation();
                    // read distributionboarddetails.cirDetails.testresult.consUnit
                    dbobjectCirDetailstestresultConsUnit = distributionboarddetails.getCirDetailstestresultConsUnit();
                    // read distributionboarddetails.hasCircuits
                    dbobjectHasCircuits = distributionboarddetails.getHasCircuits();
                    // read distributionboarddetails.numberofways
                    dbobjectNumberofways = distributionboarddetails.getNumberofways();
                }

                // String concatenation turns a null location into the text null, so a row without
                // details shows the label followed by null. A location of Kitchen gives the
                // db_location string followed directly by Kitchen, with no separator added here.
                locationText = locationView.getResources().getString(R.string.db_location) + dbobjectCirDetailstestresultLocation;
                // A null hasCircuits unboxes to false.
                boolean hasCircuits = safeUnbox(dbobjectHasCircuits);
                numberOfWaysText = noofways.getResources().getString(R.string.number_ways) + dbobjectNumberofways;
            if((dirtyFlags & 0x3L) != 0) {
                if(hasCircuits) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // the number of ways is hidden when the board has no circuits
                noofwaysVisibility = hasCircuits ? 0 : 8;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.consUnitView, dbobjectCirDetailstestresultConsUnit);
            TextViewBindingAdapter.setText(this.locationView, locationText);
            // Visibility 0 shows the view and 8 hides it. A board whose hasCircuits is true and
            // whose numberofways is 6 shows the number_ways string followed by 6.
            this.noofways.setVisibility(noofwaysVisibility);
            TextViewBindingAdapter.setText(this.noofways, numberOfWaysText);
        }
    }
    /**
     * Always false because the row registers no observables.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.distributionboarddetails == variableId) {
      setDistributionboarddetails((com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

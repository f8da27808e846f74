/*
 * Fills one distribution-board list row from a board-details object. The setter stores the object,
 * sets bit 1 and requests a rebind. executeBindings then reads four getters, builds two prefixed
 * strings from string resources, and writes three texts plus the visibility of one view. Nothing
 * inside the object is observed, so a change to it after binding shows only once the setter or
 * invalidateAll runs again.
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
import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DeiDistributionboardListrowBindingImpl extends DeiDistributionboardListrowBinding {
    /**
     * No included layouts and no id-only views; all four views are found by binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means a new board was set and bit 2 a full invalidation; starting at -1 keeps every
     * bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final TextView hasCircuitsText;
    private final LinearLayout rowLayout;
    public DeiDistributionboardListrowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DeiDistributionboardListrowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which matches onFieldChange below returning false in every case.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.locationText.setTag(null);
        this.numberOfWaysText.setTag(null);
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        // hasCircuitsText and rowLayout are private views that this subclass adds beyond the two
        // declared in the parent.
        this.hasCircuitsText = (TextView) bindings[3];
        this.hasCircuitsText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a setter running during binding
            // schedules a fresh pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String stringValueOfModelDbDetailsNumberofwaysModelDbDetailsHasCircuitsStringBuilderText = null;
        int modelDbDetailshasCircuitshasCircuitstextVISIBLEGONE = 0;
        String stringValueOfModelDbDetailsDesignationconsumerunitModelDbDetailsHasCircuitsStringBuilderText = null;
        String modelDbDetailsnumberofwaysJavaLangString = null;
        DistributionBoardDetails dbDetails = this.mDbDetails;


        String modelDbDetailsDesignationconsumerunitJavaLangString = null;
        String stringValueOfModelDbDetailsLocationconsumerunitStringBuilderText = null;
        boolean hasCircuitsModelDbDetailsHasCircuitsJavaLangBoolean = false;
        Boolean modelDbDetailsHasCircuitsJavaLangBoolean = null;

        // Mask 3 covers both bits, so either a setter call or invalidateAll reruns the whole row.
        // With a null board every getter is skipped and the strings stay null.
        if ((dirtyFlags & 3) != 0) {
            if (dbDetails != null) {

                // The local names do not match their contents, so go by the getter each is
                // assigned from: location here, number of ways next, then designation.
                modelDbDetailsDesignationconsumerunitJavaLangString = dbDetails.getLocationconsumerunit();


                modelDbDetailsnumberofwaysJavaLangString = dbDetails.getNumberofways();


                stringValueOfModelDbDetailsDesignationconsumerunitModelDbDetailsHasCircuitsStringBuilderText = dbDetails.getDesignationconsumerunit();


                modelDbDetailsHasCircuitsJavaLangBoolean = dbDetails.getHasCircuits();
            }


            // numberOfWaysText gets the db_location resource followed directly by the location,
            // with no separator added here.
            stringValueOfModelDbDetailsLocationconsumerunitStringBuilderText = this.numberOfWaysText.getResources().getString(R.string.db_location) + modelDbDetailsDesignationconsumerunitJavaLangString;


            // hasCircuitsText gets the number_ways resource followed by the number of ways. Both
            // strings are read through a target view's resources.
            stringValueOfModelDbDetailsNumberofwaysModelDbDetailsHasCircuitsStringBuilderText = this.hasCircuitsText.getResources().getString(R.string.number_ways) + modelDbDetailsnumberofwaysJavaLangString;


            // A null hasCircuits, or a null board, unboxes to false and hides hasCircuitsText.
            hasCircuitsModelDbDetailsHasCircuitsJavaLangBoolean = safeUnbox(modelDbDetailsHasCircuitsJavaLangBoolean);
            if ((dirtyFlags & 3) != 0) {
                if (hasCircuitsModelDbDetailsHasCircuitsJavaLangBoolean) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }


            modelDbDetailshasCircuitshasCircuitstextVISIBLEGONE = hasCircuitsModelDbDetailsHasCircuitsJavaLangBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 3) != 0) {

            // locationText receives the designation string as is, with no prefix.
            TextViewBindingAdapter.setText(this.locationText, stringValueOfModelDbDetailsDesignationconsumerunitModelDbDetailsHasCircuitsStringBuilderText);
            TextViewBindingAdapter.setText(this.numberOfWaysText, stringValueOfModelDbDetailsLocationconsumerunitStringBuilderText);

            // Visibility is set before the text; when hasCircuits is false, the text is still
            // written but the view is GONE.
            this.hasCircuitsText.setVisibility(modelDbDetailshasCircuitshasCircuitstextVISIBLEGONE);
            TextViewBindingAdapter.setText(this.hasCircuitsText, stringValueOfModelDbDetailsNumberofwaysModelDbDetailsHasCircuitsStringBuilderText);
        }
    }

    @Override
    public void setDeidistributionboarddetails(DistributionBoardDetails DbDetails) {
        this.mDbDetails = DbDetails;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells observers of this binding that the variable with this generated id changed.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2, which mask 3 already matches, so a full rebind runs even when no
            // variable has been set.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only one variable id is accepted; any other returns false and leaves the row unchanged.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.deidistributionboarddetails == variableId) {
      setDeidistributionboarddetails((com.alnodor.v4.common.certificates.models.DistributionBoardDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

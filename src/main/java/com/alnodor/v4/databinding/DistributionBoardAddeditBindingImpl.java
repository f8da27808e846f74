/*
 * Binds the distribution board add/edit screen. A board details object fills four text fields, a
 * circuit list object supplies the list adapter and decides which layout sections show, and a view
 * model receives clicks on the location field. Each setter records a bit in mDirtyFlags and
 * requests a rebind; executeBindings later takes and clears those bits under the lock and updates
 * only the views whose bits are set. The included certificate toolbar is a nested binding whose
 * pending work is checked, invalidated and executed along with this one. Changes inside the
 * observed circuit list also set a bit through onFieldChange, so adding or removing circuits
 * rebinds the adapter.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitList;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardViewModel;
import com.alnodor.v4.generated.callback.OnClickListener;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DistributionBoardAddeditBindingImpl extends DistributionBoardAddeditBinding implements OnClickListener.Listener{

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Layout slot 1 includes the certificate toolbar layout, and its binding is stored in slot
        // 10 of the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar_certificate"},
            new int[] {10},
            new int[] {com.alnodor.v4.R.layout.toolbar_certificate});
        // Views found by ID rather than by binding tag go into slots 11 to 15, which the private
        // constructor casts and passes to the base type.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 11);
        sViewsWithIds.put(com.alnodor.v4.R.id.viewflipper, 12);
        sViewsWithIds.put(com.alnodor.v4.R.id.consumerunitView, 13);
        sViewsWithIds.put(com.alnodor.v4.R.id.circuite_error_message, 14);
        sViewsWithIds.put(com.alnodor.v4.R.id.addcircuitbutton, 15);
    }
    /**
     * Bit set of pending updates: 0x1 circuit list contents changed, 0x2 toolbar changed, 0x4
     * circuit list object set, 0x8 board details set, 0x10 view model set, 0x20 full invalidation.
     * It starts as all ones until the constructor's invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    // listeners
    private final View.OnClickListener mCallback1;

    public DistributionBoardAddeditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    /**
     * Only field id 0 counts as a change; it sets bit 0x1 so the next pass rebinds the adapter,
     * and any other id returns false.
     */
    private boolean onChangeCircuitlistCircuits(ObservableArrayList<DEICRCircuitDetails> CircuitlistCircuits, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x2, which executeBindings never tests; the toolbar's own bindings run
     * through executeBindingsOn on every pass instead.
     */
    private boolean onChangeToolbar(ToolbarCertificateBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCircuitlistCircuits((ObservableArrayList) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarCertificateBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        DistributionBoardViewModel dbdetailsviewmodel = mDbdetailsviewmodel;
        boolean dbdetailsviewmodelNotNull = (dbdetailsviewmodel) != (null);
        if (dbdetailsviewmodelNotNull) {
            dbdetailsviewmodel.defaultListScreenOnClick(dbdetailsviewmodel.deicr_locationofconsumerunit, callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DEICRCircuitList circuitobject = mCircuitobject;
        DEICRDistributionBoarddetails dbobject = mDbobject;
        int circuitsVisibility = 0;
        String dbobjectCirDetailstestresultConsUnit = null;
        ObservableArrayList<DEICRCircuitDetails> circuitlistCircuits;
        int emptyCircuitsVisibility;

        // Mask 0x25 covers a new circuit list object, a change inside its list, or full
        // invalidation. Any of these re-reads the list and moves the slot 0 observer onto it, or
        // onto null when there is no circuit object.
        if ((dirtyFlags & 0x25L) != 0) {
                if (circuitobject != null) {
                    // read circuitobject.circuits
                    circuitlistCircuits = circuitobject.circuits;
                } else {
                    circuitlistCircuits = null;
                }
                updateRegistration(0, circuitlistCircuits);

            // Visibility is recomputed only under mask 0x24, meaning a new circuit object or full
            // invalidation. A change inside the list alone (0x1) rebinds the adapter but keeps the
            // current visibilities.
            long hasCircuitsDirty = dirtyFlags & 0x24L;
            if (hasCircuitsDirty != 0) {
                // A null circuit object or a null flag unboxes to false, so the screen then shows
                // the empty state.
                boolean hasCircuits = safeUnbox(circuitobject != null ? circuitobject.getHasCircuits() : null);
                if (hasCircuitsDirty != 0) {
                    if(hasCircuits) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }
                // the list parts are shown only when there are circuits, the empty part only when there are none
                circuitsVisibility = hasCircuits ? 0 : 8;
                // With hasCircuits true the header gets 8 (gone) while footer and label get 0
                // (visible); false gives the reverse.
                emptyCircuitsVisibility = hasCircuits ? 8 : 0;
            } else {
                // These defaults are never applied, because the visibility block below runs only
                // under mask 0x24.
                emptyCircuitsVisibility = 0;
            }
        } else {
            circuitlistCircuits = null;
            emptyCircuitsVisibility = 0;
        }
        // Mask 0x28 means new board details or full invalidation. If the details object is null,
        // all four texts are bound as null.
        long dbobjectDirty = 0x28L & dirtyFlags;
        String dbobjectCirDetailstestresultWiringtype;
        String dbobjectCirDetailstestresultProspFaultCur;
        String dbobjectCirDetailstestresultLocation;
        if (dbobjectDirty != 0 && dbobject != null) {
            dbobjectCirDetailstestresultLocation = dbobject.getCirDetailstestresultLocation();
            dbobjectCirDetailstestresultWiringtype = dbobject.getCirDetailstestresultWiringtype();
            dbobjectCirDetailstestresultConsUnit = dbobject.getCirDetailstestresultConsUnit();
            dbobjectCirDetailstestresultProspFaultCur = dbobject.getCirDetailstestresultProspFaultCur();
        } else {
            dbobjectCirDetailstestresultLocation = null;
            dbobjectCirDetailstestresultProspFaultCur = null;
            dbobjectCirDetailstestresultWiringtype = null;
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.headerLayout.setVisibility(emptyCircuitsVisibility);
            this.footerLayout.setVisibility(circuitsVisibility);
            this.labelText.setVisibility(circuitsVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Passes the current list, possibly null, to DEICRCircuitList.bindAdapter for the
            // circuit list view.
            DEICRCircuitList.bindAdapter(this.circuitList, circuitlistCircuits);
        }
        if (dbobjectDirty != 0) {
            TextViewBindingAdapter.setText(this.nameEdit, dbobjectCirDetailstestresultConsUnit);
            TextViewBindingAdapter.setText(this.valueText, dbobjectCirDetailstestresultLocation);
            TextViewBindingAdapter.setText(this.valueEdit, dbobjectCirDetailstestresultProspFaultCur);
            TextViewBindingAdapter.setText(this.noteEdit, dbobjectCirDetailstestresultWiringtype);
        }
        // The listener is attached only on full invalidation, which the constructor triggers. It
        // does not need reattaching when the view model changes, because the view model is read on
        // each click.
        if ((dirtyFlags & 0x20L) != 0) {
            this.valueText.setOnClickListener(mCallback1);
        }
        // Runs the included toolbar's pending bindings after this layout's own, on every pass.
        executeBindingsOn(toolbar);
    }

    @Override
    public void setCircuitobject(DEICRCircuitList Circuitobject) {
        this.mCircuitobject = Circuitobject;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setDbobject(DEICRDistributionBoarddetails Dbobject) {
        this.mDbobject = Dbobject;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setDbdetailsviewmodel(DistributionBoardViewModel Dbdetailsviewmodel) {
        this.mDbdetailsviewmodel = Dbdetailsviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Receives the views located by mapBindings; 2 is the number of observed local fields, the
     * circuit list and the toolbar. The view tags are reset to null once the views have been
     * located.
     */
    private DistributionBoardAddeditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (AddFloatingActionButton) bindings[15]
            , (TextView) bindings[14]
            , (LinearLayout) bindings[9]
            , (ListView) bindings[8]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[13]
            , (EditText) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (EditText) bindings[4]
            , (ScrollView) bindings[11]
            , (ToolbarCertificateBinding) bindings[10]
            , (EditText) bindings[5]
            , (ViewFlipper) bindings[12]
            );
        this.headerLayout.setTag(null);
        this.circuitList.setTag(null);
        this.footerLayout.setTag(null);
        this.nameEdit.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.valueEdit.setTag(null);
        setContainedBinding(this.toolbar);
        this.noteEdit.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.circuitobject == variableId) {
      setCircuitobject((com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitList) variable);
    }
    else if (com.alnodor.v4.BR.dbdetailsviewmodel == variableId) {
      setDbdetailsviewmodel((com.alnodor.v4.common.certificates.models.DistributionBoardViewModel) variable);
    }
    else if (com.alnodor.v4.BR.dbobject == variableId) {
      setDbobject((com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

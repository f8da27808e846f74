/*
 * Binds a circuit add/edit form in which a circuit details object supplies the text of twenty-five
 * views, and fourteen clickable views pass their clicks to a circuit view model. The two setters
 * store their value, set a bit in mDirtyFlags and ask for a rebind. executeBindings later copies
 * and clears those bits and updates only what the bits cover. Each click listener carries a
 * numeric id, and onViewClick turns that id into a view-model call, reading the view model at
 * click time. An included toolbar binding is invalidated, checked for pending work, given the
 * lifecycle owner and rebound along with this one.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.view.View;

/**
 * Implements the callback Listener so that the fourteen OnClickListener objects built in the
 * constructor can send each click back to onViewClick along with their own id.
 */
public class DeicrCircuitAddeditLayoutBindingImpl extends DeicrCircuitAddeditLayoutBinding implements com.alnodor.v4.generated.callback.OnClickListener.Listener {

    /**
     * Table of included layouts, sized for the 28 binding slots that mapBindings fills in the
     * public constructor.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Table of views found by id rather than by tag; it holds a single entry, the scroll view.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 28 is the length of the bindings array, so every slot index used in this class, from 0
        // to 27, must stay below it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(28);
        // The toolbar_dialog layout is included inside the view in slot 0, and its binding lands
        // in slot 26, which the constructor casts to ToolbarDialogBinding.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_dialog"},
            new int[] {26},
            new int[] {com.alnodor.v4.R.layout.toolbar_dialog});
        sViewsWithIds = new android.util.SparseIntArray();
        // The scroll view is stored in slot 27, the last slot of the array, and is passed to the
        // base class as scrollView.
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 27);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each of these listener fields holds one OnClickListener created with a distinct id from 1 to
     * 14. The id, not the field name, decides what onViewClick does; for example, mCallback5
     * carries id 5.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Locates all 28 views through mapBindings, using the include table and the id table, then
     * hands the filled array to the private constructor.
     */
    public DeicrCircuitAddeditLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * The private constructor receives the mapped array, so the slot positions it reads must match
     * those recorded by mapBindings for this layout.
     */
    private DeicrCircuitAddeditLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; the toolbar binding is the only one, and
        // it appears as local field 0 in onFieldChange. Each cast below must match the view type
        // in that slot, or construction fails with a ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[23]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[21]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ScrollView) bindings[27]
            , (android.widget.Button) bindings[25]
            , (ToolbarDialogBinding) bindings[26]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tag that mapBindings read to locate each bound view, which leaves the tag
        // free once the view has been found.
        this.circuitDesignationInput.setTag(null);
        this.conductorsCsaCpcInput.setTag(null);
        this.conductorsCsaLiveInput.setTag(null);
        this.allCircuitsR1R2Input.setTag(null);
        this.allCircuitsR2Input.setTag(null);
        this.finalCircuitsMInput.setTag(null);
        this.finalCircuitsR1Input.setTag(null);
        this.finalCircuitsR2Input.setTag(null);
        this.disconnectTimeInput.setTag(null);
        this.earthFaultLoopImpedanceInput.setTag(null);
        this.insulationLiEInput.setTag(null);
        this.insulationLiLiInput.setTag(null);
        // The root LinearLayout sits in slot 0 and is kept privately, because the base class
        // receives no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.polarityButton.setTag(null);
        this.pointsServedInput.setTag(null);
        this.protectiveDevicesBsInput.setTag(null);
        this.protectiveDevicesCapacityInput.setTag(null);
        this.protectiveDevicesRatingInput.setTag(null);
        this.rcdDisconTime1Input.setTag(null);
        this.rcdDisconTime5Input.setTag(null);
        this.rcdOperatingCurrentInput.setTag(null);
        this.referenceMethodInput.setTag(null);
        this.saveButton.setTag(null);
        // Registers the included toolbar binding as a child of this binding instead of clearing a
        // tag, since it is a binding rather than a view.
        setContainedBinding(this.toolbar);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.zsPermittedInput.setTag(null);
        // Stores this binding as the root view's tag, so the binding can later be looked up from
        // the root.
        setRootTag(root);
        // listeners
        mCallback6 = new com.alnodor.v4.generated.callback.OnClickListener(this, 6);
        mCallback2 = new com.alnodor.v4.generated.callback.OnClickListener(this, 2);
        mCallback14 = new com.alnodor.v4.generated.callback.OnClickListener(this, 14);
        mCallback9 = new com.alnodor.v4.generated.callback.OnClickListener(this, 9);
        mCallback7 = new com.alnodor.v4.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.alnodor.v4.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.alnodor.v4.generated.callback.OnClickListener(this, 11);
        mCallback10 = new com.alnodor.v4.generated.callback.OnClickListener(this, 10);
        mCallback4 = new com.alnodor.v4.generated.callback.OnClickListener(this, 4);
        mCallback12 = new com.alnodor.v4.generated.callback.OnClickListener(this, 12);
        mCallback8 = new com.alnodor.v4.generated.callback.OnClickListener(this, 8);
        mCallback5 = new com.alnodor.v4.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.alnodor.v4.generated.callback.OnClickListener(this, 13);
        mCallback1 = new com.alnodor.v4.generated.callback.OnClickListener(this, 1);
        // Runs last, once every view and listener exists. The dirty field starts as all ones, but
        // invalidateAll replaces it with 0x8, so the first executeBindings attaches every listener
        // and sets every text.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x8, the full-invalidate bit. It also invalidates the toolbar
     * binding so that binding refreshes in the same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing loses nothing: 0x8 falls inside both masks that
            // executeBindings tests, so it already selects every update this binding performs.
            mDirtyFlags = 0x8L;
        }
        this.toolbar.invalidateAll();
        // Schedules executeBindings instead of running it here, so several invalidations in a row
        // lead to a single pass.
        requestRebind();
    }

    /**
     * Reports pending work when any bit of this binding is set or when the toolbar binding has its
     * own work; it returns false only when both are clear.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, because the toolbar binding guards its own flags.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Stores the circuit details first and then sets bit 0x2 under the lock, so the scheduled pass
     * reads the new object. Bit 0x2 lies inside the 0xa mask that governs every getter read and
     * every setText call.
     */
    @Override
    public void setDeicrcircuitobject(com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails Deicrcircuitobject) {
        this.mDeicrCircuitObject = Deicrcircuitobject;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        // Asks for a pass that re-reads all twenty-five getters, even if only one value of the
        // object changed.
        super.requestRebind();
    }

    /**
     * Sets bit 0x4, which neither mask tested in executeBindings covers (0x4 & 0xa is 0 and 0x4 &
     * 0x8 is 0), so no view is redrawn. The new view model still takes effect, because onViewClick
     * reads mDeicrCircuitViewModel on each click.
     */
    @Override
    public void setDeicrcircuitviewmodel(com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel Deicrcircuitviewmodel) {
        this.mDeicrCircuitViewModel = Deicrcircuitviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Passes the same owner to the included toolbar, so both bindings follow one lifecycle.
     */
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the toolbar binding, is observed; any other id is reported as unchanged
     * by returning false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarDialogBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 means all of the toolbar's properties changed: it sets bit 0x1 and returns
     * true to report the change. Any other fieldId returns false and sets nothing.
     */
    private boolean onChangeToolbar(ToolbarDialogBinding Toolbar, int fieldId) {
        // 0: change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, so a setter that runs during this pass sets a
     * fresh bit for the next pass instead of having it wiped. It then loads the needed getter
     * values into locals before touching any view, and applies listeners and texts according to
     * the copied bits.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deicrCircuitObjectCirImpedancesAllcircuitsR2 = null;
        java.lang.String deicrCircuitObjectProtectivedevicesRating = null;
        java.lang.String deicrCircuitObjectEarthFaultLoopImpedance = null;
        java.lang.String deicrCircuitObjectProtectivedevicesCapacity = null;
        java.lang.String deicrCircuitObjectPolarity = null;
        java.lang.String deicrCircuitObjectProtectivedevicesBs = null;
        java.lang.String deicrCircuitObjectCirImpedancesFinalcircuitsR1 = null;
        java.lang.String deicrCircuitObjectConductorscsaCpc = null;
        java.lang.String deicrCircuitObjectReferencemethod = null;
        java.lang.String deicrCircuitObjectRcdOperatingcurrent = null;
        java.lang.String deicrCircuitObjectRcdTestButtonOperation = null;
        java.lang.String deicrCircuitObjectDisconnecttimeBs7671 = null;
        java.lang.String deicrCircuitObjectConductorscsaLive = null;
        java.lang.String deicrCircuitObjectCirImpedancesFinalcircuitsM = null;
        java.lang.String deicrCircuitObjectRcdDisconTime1 = null;
        java.lang.String deicrCircuitObjectRcdDisconTime5 = null;
        java.lang.String deicrCircuitObjectProtectivedevicesType = null;
        java.lang.String deicrCircuitObjectCirImpedancesFinalcircuitsR2 = null;
        java.lang.String deicrCircuitObjectCircuitdesignation = null;
        // Reads the field once into a local, so every getter below uses the same object even if
        // the setter replaces it during the pass.
        com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails deicrCircuitObject = mDeicrCircuitObject;
        java.lang.String deicrCircuitObjectInsulationresistanceLiEM = null;
        java.lang.String deicrCircuitObjectCirImpedancesAllcircuitsR1R2 = null;
        java.lang.String deicrCircuitObjectWiringtype = null;
        java.lang.String deicrCircuitObjectPointsserved = null;
        java.lang.String deicrCircuitObjectInsulationresistanceLiLiM = null;
        java.lang.String deicrCircuitObjectZsPermittedBs7671 = null;

        // 0xa is 0x2 | 0x8, so the getters run when the object was set or on a full invalidation.
        // Flags of 0x4 alone (a new view model) or 0x1 alone (a toolbar change) skip this block.
        if ((dirtyFlags & 0xaL) != 0) {
                // With a null object the block is skipped, and all twenty-five locals stay null.
                if (deicrCircuitObject != null) {
                    // read deicrCircuitObject.cirImpedancesAllcircuitsR2
                    deicrCircuitObjectCirImpedancesAllcircuitsR2 = deicrCircuitObject.getCirImpedancesAllcircuitsR2();
                    // read deicrCircuitObject.protectivedevicesRating
                    deicrCircuitObjectProtectivedevicesRating = deicrCircuitObject.getProtectivedevicesRating();
                    // read deicrCircuitObject.earthFaultLoopImpedance
                    deicrCircuitObjectEarthFaultLoopImpedance = deicrCircuitObject.getEarthFaultLoopImpedance();
                    // read deicrCircuitObject.protectivedevicesCapacity
                    deicrCircuitObjectProtectivedevicesCapacity = deicrCircuitObject.getProtectivedevicesCapacity();
                    // read deicrCircuitObject.polarity
                    deicrCircuitObjectPolarity = deicrCircuitObject.getPolarity();
                    // read deicrCircuitObject.protectivedevicesBs
                    deicrCircuitObjectProtectivedevicesBs = deicrCircuitObject.getProtectivedevicesBs();
                    // read deicrCircuitObject.cirImpedancesFinalcircuitsR1
                    deicrCircuitObjectCirImpedancesFinalcircuitsR1 = deicrCircuitObject.getCirImpedancesFinalcircuitsR1();
                    // read deicrCircuitObject.conductorscsaCpc
                    deicrCircuitObjectConductorscsaCpc = deicrCircuitObject.getConductorscsaCpc();
                    // read deicrCircuitObject.referencemethod
                    deicrCircuitObjectReferencemethod = deicrCircuitObject.getReferencemethod();
                    // read deicrCircuitObject.rcdOperatingcurrent
                    deicrCircuitObjectRcdOperatingcurrent = deicrCircuitObject.getRcdOperatingcurrent();
                    // read deicrCircuitObject.rcdTestButtonOperation
                    deicrCircuitObjectRcdTestButtonOperation = deicrCircuitObject.getRcdTestButtonOperation();
                    // read deicrCircuitObject.disconnecttimeBs7671
                    deicrCircuitObjectDisconnecttimeBs7671 = deicrCircuitObject.getDisconnecttimeBs7671();
                    // read deicrCircuitObject.conductorscsaLive
                    deicrCircuitObjectConductorscsaLive = deicrCircuitObject.getConductorscsaLive();
                    // read deicrCircuitObject.cirImpedancesFinalcircuitsM
                    deicrCircuitObjectCirImpedancesFinalcircuitsM = deicrCircuitObject.getCirImpedancesFinalcircuitsM();
                    // read deicrCircuitObject.rcdDisconTime1
                    deicrCircuitObjectRcdDisconTime1 = deicrCircuitObject.getRcdDisconTime1();
                    // read deicrCircuitObject.rcdDisconTime5
                    deicrCircuitObjectRcdDisconTime5 = deicrCircuitObject.getRcdDisconTime5();
                    // read deicrCircuitObject.protectivedevicesType
                    deicrCircuitObjectProtectivedevicesType = deicrCircuitObject.getProtectivedevicesType();
                    // read deicrCircuitObject.cirImpedancesFinalcircuitsR2
                    deicrCircuitObjectCirImpedancesFinalcircuitsR2 = deicrCircuitObject.getCirImpedancesFinalcircuitsR2();
                    // read deicrCircuitObject.circuitdesignation
                    deicrCircuitObjectCircuitdesignation = deicrCircuitObject.getCircuitdesignation();
                    // read deicrCircuitObject.insulationresistanceLiEM
                    deicrCircuitObjectInsulationresistanceLiEM = deicrCircuitObject.getInsulationresistanceLiEM();
                    // read deicrCircuitObject.cirImpedancesAllcircuitsR1R2
                    deicrCircuitObjectCirImpedancesAllcircuitsR1R2 = deicrCircuitObject.getCirImpedancesAllcircuitsR1R2();
                    // read deicrCircuitObject.wiringtype
                    deicrCircuitObjectWiringtype = deicrCircuitObject.getWiringtype();
                    // read deicrCircuitObject.pointsserved
                    deicrCircuitObjectPointsserved = deicrCircuitObject.getPointsserved();
                    // read deicrCircuitObject.insulationresistanceLiLiM
                    deicrCircuitObjectInsulationresistanceLiLiM = deicrCircuitObject.getInsulationresistanceLiLiM();
                    // read deicrCircuitObject.zsPermittedBs7671
                    deicrCircuitObjectZsPermittedBs7671 = deicrCircuitObject.getZsPermittedBs7671();
                }
        }
        // Listeners are attached only when bit 0x8 is set, which the constructor's invalidateAll
        // guarantees for the first pass. Views not listed here, such as the impedance and
        // insulation inputs, get text but no click listener.
        if ((dirtyFlags & 0x8L) != 0) {
            this.circuitDesignationInput.setOnClickListener(mCallback1);
            this.conductorsCsaCpcInput.setOnClickListener(mCallback6);
            this.conductorsCsaLiveInput.setOnClickListener(mCallback5);
            this.disconnectTimeInput.setOnClickListener(mCallback7);
            this.polarityButton.setOnClickListener(mCallback13);
            this.pointsServedInput.setOnClickListener(mCallback4);
            this.protectiveDevicesBsInput.setOnClickListener(mCallback8);
            this.protectiveDevicesCapacityInput.setOnClickListener(mCallback11);
            this.protectiveDevicesRatingInput.setOnClickListener(mCallback10);
            this.rcdOperatingCurrentInput.setOnClickListener(mCallback12);
            this.referenceMethodInput.setOnClickListener(mCallback3);
            this.saveButton.setOnClickListener(mCallback14);
            this.titleText.setOnClickListener(mCallback2);
            this.subtitleText.setOnClickListener(mCallback9);
        }
        // Uses the same 0xa mask as the reads above, so texts are written exactly when the locals
        // were loaded. When the object is null, each view receives null, which a TextView shows as
        // empty text.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitDesignationInput, deicrCircuitObjectCircuitdesignation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.conductorsCsaCpcInput, deicrCircuitObjectConductorscsaCpc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.conductorsCsaLiveInput, deicrCircuitObjectConductorscsaLive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.allCircuitsR1R2Input, deicrCircuitObjectCirImpedancesAllcircuitsR1R2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.allCircuitsR2Input, deicrCircuitObjectCirImpedancesAllcircuitsR2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finalCircuitsMInput, deicrCircuitObjectCirImpedancesFinalcircuitsM);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finalCircuitsR1Input, deicrCircuitObjectCirImpedancesFinalcircuitsR1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finalCircuitsR2Input, deicrCircuitObjectCirImpedancesFinalcircuitsR2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.disconnectTimeInput, deicrCircuitObjectDisconnecttimeBs7671);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.earthFaultLoopImpedanceInput, deicrCircuitObjectEarthFaultLoopImpedance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.insulationLiEInput, deicrCircuitObjectInsulationresistanceLiEM);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.insulationLiLiInput, deicrCircuitObjectInsulationresistanceLiLiM);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.polarityButton, deicrCircuitObjectPolarity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pointsServedInput, deicrCircuitObjectPointsserved);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.protectiveDevicesBsInput, deicrCircuitObjectProtectivedevicesBs);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.protectiveDevicesCapacityInput, deicrCircuitObjectProtectivedevicesCapacity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.protectiveDevicesRatingInput, deicrCircuitObjectProtectivedevicesRating);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rcdDisconTime1Input, deicrCircuitObjectRcdDisconTime1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rcdDisconTime5Input, deicrCircuitObjectRcdDisconTime5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rcdOperatingCurrentInput, deicrCircuitObjectRcdOperatingcurrent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referenceMethodInput, deicrCircuitObjectReferencemethod);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.saveButton, deicrCircuitObjectRcdTestButtonOperation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, deicrCircuitObjectWiringtype);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, deicrCircuitObjectProtectivedevicesType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zsPermittedInput, deicrCircuitObjectZsPermittedBs7671);
        }
        // Runs the toolbar's own pending bindings on every pass, whatever the copied bits, which
        // is how a toolbar-only change (bit 0x1) gets applied.
        androidx.databinding.ViewDataBinding.executeBindingsOn(toolbar);
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Ids 1 to 12 call showDefaultOptions with the option code numbered id plus 16; for
        // example, id 1 gives optionCode17 and id 12 gives optionCode28. Ids 13 and 14 call
        // genericButtonClick instead. Every branch reads the view model into a local and does
        // nothing when it is null.
        switch(sourceId) {
            // Id 1 comes from circuitDesignationInput.
            case 1: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                // The null test is made on the local copy, so a setter that clears the field after
                // the read cannot cause a NullPointerException on the call below.
                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode17, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode17, callbackArg_0);
                }
                break;
            }
            // Id 14 comes from saveButton, which passes the clicked view to genericButtonClick
            // with no option code.
            case 14: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    deicrCircuitViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from conductorsCsaLiveInput: 5 plus 16 gives optionCode21.
            case 5: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode21, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode21, callbackArg_0);
                }
                break;
            }
            // Id 6 comes from conductorsCsaCpcInput.
            case 6: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode22, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode22, callbackArg_0);
                }
                break;
            }
            // Id 7 comes from disconnectTimeInput.
            case 7: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode23, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode23, callbackArg_0);
                }
                break;
            }
            // Id 2 comes from titleText, so a click on that text also opens an option list.
            case 2: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode18, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode18, callbackArg_0);
                }
                break;
            }
            // Id 9 comes from subtitleText.
            case 9: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode25, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode25, callbackArg_0);
                }
                break;
            }
            // Id 10 comes from protectiveDevicesRatingInput.
            case 10: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode26, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode26, callbackArg_0);
                }
                break;
            }
            // Id 11 comes from protectiveDevicesCapacityInput.
            case 11: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode27, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode27, callbackArg_0);
                }
                break;
            }
            // Id 12 comes from rcdOperatingCurrentInput, the highest id that opens an option list.
            case 12: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode28, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode28, callbackArg_0);
                }
                break;
            }
            // Id 13 comes from polarityButton and, like id 14, calls genericButtonClick.
            case 13: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    deicrCircuitViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            // Id 8 comes from protectiveDevicesBsInput.
            case 8: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode24, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode24, callbackArg_0);
                }
                break;
            }
            // Id 3 comes from referenceMethodInput.
            case 3: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode19, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode19, callbackArg_0);
                }
                break;
            }
            // Id 4 comes from pointsServedInput.
            case 4: {
                // localize variables for thread safety
                // deicrCircuitViewModel
                com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel deicrCircuitViewModel = mDeicrCircuitViewModel;
                // deicrCircuitViewModel != null
                boolean deicrCircuitViewModelJavaLangObjectNull = false;

                deicrCircuitViewModelJavaLangObjectNull = (deicrCircuitViewModel) != (null);
                if (deicrCircuitViewModelJavaLangObjectNull) {
                    // deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode20, callbackArg_0)
                    deicrCircuitViewModel.showDefaultOptions(deicrCircuitViewModel.optionCode20, callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): deicrCircuitObject
        flag 2 (0x4L): deicrCircuitViewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Dispatches by variable id to the matching typed setter and returns true. An unknown id
    // returns false and changes nothing, and a value of the wrong type for a known id fails the
    // cast with a ClassCastException.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.deicrcircuitobject == variableId) {
      setDeicrcircuitobject((com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails) variable);
    }
    else if (com.alnodor.v4.BR.deicrcircuitviewmodel == variableId) {
      setDeicrcircuitviewmodel((com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitViewmodel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

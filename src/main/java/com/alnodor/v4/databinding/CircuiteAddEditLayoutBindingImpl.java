/*
 * Binds a circuit record and its view model to the circuit add/edit form. The constructor finds
 * the form's views and the included toolbar binding through mapBindings. Setting either variable,
 * or calling invalidateAll, marks bits in dirtyFlags and asks for a rebind. executeBindings later
 * takes and clears those bits and copies each string property of the circuit object into its
 * TextView, EditText or Button. On a full refresh it also attaches the fourteen click listeners,
 * and it always finishes by running the toolbar's pending bindings. Each listener carries a source
 * id, which onViewClick turns into a call on whichever view model is set at click time.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.alnodor.v4.common.certificates.models.CertificateDEICircuitViewModel;
import com.alnodor.v4.common.certificates.models.DEICircuitDetails;

/**
 * Implementing the click Listener lets every OnClickListener created in the constructor route back
 * to onViewClick with its own source id.
 */
public class CircuiteAddEditLayoutBindingImpl extends CircuiteAddEditLayoutBinding implements com.alnodor.v4.generated.callback.OnClickListener.Listener {

    /**
     * The include table and the id table are shared by all instances and describe how mapBindings
     * fills its slot array.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The table has 28 slots, matching the count passed to mapBindings. The root view at index
        // 0 includes toolbar_dialog, whose binding fills slot 26.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(0, new String[]{"toolbar_dialog"}, new int[]{26},
                new int[]{com.alnodor.v4.R.layout.toolbar_dialog});
        // The scroll view carries no binding tag, so it is found by id and placed in slot 27. This
        // is why the constructor never clears its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 27);
    }

    /**
     * dirtyFlags is a bit set of pending work: 0x1 means the toolbar binding changed, 0x2 the view
     * model was set, 0x4 the circuit object was set, and 0x8 a full refresh was requested. The
     * initial -1L sets every bit, but the constructor's invalidateAll replaces it with 0x8 before
     * any binding pass.
     */
    private long dirtyFlags = -1L;
    /**
     * The root LinearLayout from slot 0 is used only to clear its tag in the constructor.
     */
    private final LinearLayout rootLayout;
    /**
     * There is one listener per clickable view. Each is created once in the constructor with a
     * fixed source id and attached only when bit 0x8 is set.
     */
    private final View.OnClickListener referenceMethodClickListener;
    private final View.OnClickListener ratingClickListener;
    private final View.OnClickListener circuitCpcClickListener;
    private final View.OnClickListener circuitLiveClickListener;
    private final View.OnClickListener testButtonOperationClickListener;
    private final View.OnClickListener capacityClickListener;
    private final View.OnClickListener maxDisconnectionTimeClickListener;
    private final View.OnClickListener operatingCurrentClickListener;
    private final View.OnClickListener circuitDescriptionClickListener;
    private final View.OnClickListener bsenClickListener;
    private final View.OnClickListener numberPointsServedClickListener;
    private final View.OnClickListener typeOfWiringClickListener;
    private final View.OnClickListener circuitTypeClickListener;
    private final View.OnClickListener polarityClickListener;

    /**
     * mapBindings walks the root and fills a 28-slot array by binding tag, include and id. The
     * private constructor then unpacks that array.
     */
    public CircuiteAddEditLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 1 as the local field count because the toolbar binding is the only observed field,
     * handled as id 0 in onFieldChange. The casts must follow the base constructor's parameter
     * order exactly. Swapping two indexes would bind the wrong view or throw ClassCastException.
     */
    private CircuiteAddEditLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (android.widget.TextView) bindings[11],
                (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[1],
                (android.widget.TextView) bindings[8],
                (android.widget.EditText) bindings[5],
                (android.widget.EditText) bindings[24],
                (android.widget.EditText) bindings[23],
                (android.widget.EditText) bindings[22],
                (android.widget.EditText) bindings[21],
                (android.widget.TextView) bindings[10],
                (android.widget.EditText) bindings[7],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[15],
                (android.widget.Button) bindings[6],
                (android.widget.EditText) bindings[16],
                (android.widget.EditText) bindings[19],
                (android.widget.EditText) bindings[18],
                (android.widget.EditText) bindings[20],
                (android.widget.TextView) bindings[13],
                (android.widget.TextView) bindings[3],
                (android.widget.EditText) bindings[17],
                (android.widget.ScrollView) bindings[27],
                (android.widget.Button) bindings[25],
                (ToolbarDialogBinding) bindings[26],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[12]);
        // Clears the tag each view carried so mapBindings could find it. The scroll view is
        // skipped because it was found by id.
        this.bsenText.setTag(null);
        this.capacityText.setTag(null);
        this.circuitCpcText.setTag(null);
        this.circuitDescriptionText.setTag(null);
        this.circuitLiveText.setTag(null);
        this.circuitZsPermittedEdit.setTag(null);
        this.disconnectionTimeAt5Edit.setTag(null);
        this.disconnectionTimeEdit.setTag(null);
        this.liveEarthEdit.setTag(null);
        this.liveLiveEdit.setTag(null);
        this.maxDisconnectionTimeText.setTag(null);
        this.maxMeasuredEarthFaultEdit.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.numberPointsServedText.setTag(null);
        this.operatingCurrentText.setTag(null);
        this.polarityButton.setTag(null);
        this.r1LineEdit.setTag(null);
        this.r1R2Edit.setTag(null);
        this.r2CpcEdit.setTag(null);
        this.r2Edit.setTag(null);
        this.ratingText.setTag(null);
        this.referenceMethodText.setTag(null);
        this.rnNeutralEdit.setTag(null);
        this.testButtonOperationButton.setTag(null);
        // Links the included toolbar binding to this one, so rebind requests from the toolbar go
        // through this binding.
        setContainedBinding(this.toolbarDialog);
        this.typeOfWiringText.setTag(null);
        this.circuitTypeText.setTag(null);
        // Tags the root view with this binding, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Source ids 1 to 14 must match the cases in onViewClick. For example, id 3 sends
        // referenceMethodText clicks to case 3.
        this.referenceMethodClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 3);
        this.ratingClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 11);
        this.circuitCpcClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 7);
        this.circuitLiveClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 6);
        this.testButtonOperationClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 14);
        this.capacityClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 12);
        this.maxDisconnectionTimeClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 8);
        this.operatingCurrentClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 13);
        this.circuitDescriptionClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 1);
        this.bsenClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 9);
        this.numberPointsServedClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 4);
        this.typeOfWiringClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 2);
        this.circuitTypeClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 10);
        this.polarityClickListener = new com.alnodor.v4.generated.callback.OnClickListener(this, 5);
        // Sets bit 0x8 and schedules the first pass, which fills all text and attaches every
        // listener.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x8 instead of ORing, because that bit alone makes executeBindings
     * refresh both text and listeners. For example, 0x8 & 0xc is non-zero, and so is 0x8 & 0x8.
     * The toolbar is invalidated too, so its views refresh in the same cycle.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8l;
        }
        toolbarDialog.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any local bit is set, even 0x2, which executeBindings never acts on.
     * It also reports pending work when the included toolbar has pending bindings of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarDialog.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the owner to the included toolbar binding as well, so that binding observes with
     * the same lifecycle owner.
     */
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarDialog.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the toolbar binding, is observed. Any other id returns false and
     * triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onToolbarDialogChanged((ToolbarDialogBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarDialogChanged(ToolbarDialogBinding ToolbarDialog, int fieldId) {
        // field id 0 means any property of the included binding changed
        if (fieldId == 0) {
            // Bit 0x1 records the change, but executeBindings tests no mask that contains it. The
            // toolbar's views refresh through executeBindingsOn, not through this binding's
            // setText calls.
            synchronized (this) {
                dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the object, sets bit 0x4 so the next pass rewrites every text field from it, notifies
     * observers and schedules a rebind. Later changes inside the object are not observed. Only
     * another call to this setter, or invalidateAll, refreshes the views.
     */
    @Override
    public void setCircuitobject(DEICircuitDetails circuitobject) {
        this.mCircuitobject = circuitobject;
        synchronized (this) {
            dirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Sets bit 0x2, which no branch of executeBindings tests, so the rebind it requests changes no
     * view. onViewClick reads mCircuitviewmodel at click time, so a new model takes effect from
     * the next click.
     */
    @Override
    public void setCircuitviewmodel(CertificateDEICircuitViewModel circuitviewmodel) {
        this.mCircuitviewmodel = circuitviewmodel;
        synchronized (this) {
            dirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setter running during this pass then sets
        // fresh bits and schedules another pass, instead of having its change wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every value starts as null. When circuitobject is null, the setText calls below
        // therefore give each view null text, which blanks the form.
        java.lang.String circuitobjectBsen = null;
        java.lang.String circuitobjectCapacity = null;
        java.lang.String circuitobjectNumberpointsserved = null;
        java.lang.String circuitobjectOperatingcurrent = null;
        java.lang.String circuitobjectMaximumdisconnectiontime = null;
        java.lang.String circuitobjectMaximummeasuredearthfault = null;
        java.lang.String circuitobjectCircuitdescription = null;
        java.lang.String circuitobjectDisconnectiontimeat5 = null;
        java.lang.String circuitobjectCircuitlive = null;
        java.lang.String circuitobjectDisconnectiontime = null;
        java.lang.String circuitobjectCircuitcpc = null;
        java.lang.String circuitobjectLiveearth = null;
        java.lang.String circuitobjectLivelive = null;
        java.lang.String circuitobjectCircuitzspermitted = null;
        java.lang.String circuitobjectPolarity = null;
        java.lang.String circuitobjectR1line = null;
        java.lang.String circuitobjectR1r2 = null;
        java.lang.String circuitobjectR2cpc = null;
        java.lang.String circuitobjectR2 = null;
        java.lang.String circuitobjectRating = null;
        java.lang.String circuitobjectReferencemethod = null;
        java.lang.String circuitobjectRnneutral = null;
        java.lang.String circuitobjectTestbuttonoperation = null;
        java.lang.String circuitobjectTypeofwiring = null;
        java.lang.String circuitobjectCircuittype = null;
        // The object is read once into a local, so a setter on another thread cannot swap it
        // between the null check and the getter calls.
        com.alnodor.v4.common.certificates.models.DEICircuitDetails circuitobject = this.mCircuitobject;

        // Mask 0xc combines 0x4 (object set) and 0x8 (full refresh). Flags of 0x2 alone skip both
        // reading and writing text, while 0x4 or 0x8 trigger both.
        if ((dirtyFlags & 0xcl) != 0) {


            if (circuitobject != null) {
                // read circuitobject.bsen
                circuitobjectBsen = circuitobject.getBsen();
                // read circuitobject.capacity
                circuitobjectCapacity = circuitobject.getCapacity();
                // read circuitobject.numberpointsserved
                circuitobjectNumberpointsserved = circuitobject.getNumberpointsserved();
                // read circuitobject.operatingcurrent
                circuitobjectOperatingcurrent = circuitobject.getOperatingcurrent();
                // read circuitobject.maximumdisconnectiontime
                circuitobjectMaximumdisconnectiontime = circuitobject.getMaximumdisconnectiontime();
                // read circuitobject.maximummeasuredearthfault
                circuitobjectMaximummeasuredearthfault = circuitobject.getMaximummeasuredearthfault();
                // read circuitobject.circuitdescription
                circuitobjectCircuitdescription = circuitobject.getCircuitdescription();
                // read circuitobject.disconnectiontimeat5
                circuitobjectDisconnectiontimeat5 = circuitobject.getDisconnectiontimeat5();
                // read circuitobject.circuitlive
                circuitobjectCircuitlive = circuitobject.getCircuitlive();
                // read circuitobject.disconnectiontime
                circuitobjectDisconnectiontime = circuitobject.getDisconnectiontime();
                // read circuitobject.circuitcpc
                circuitobjectCircuitcpc = circuitobject.getCircuitcpc();
                // read circuitobject.liveearth
                circuitobjectLiveearth = circuitobject.getLiveearth();
                // read circuitobject.livelive
                circuitobjectLivelive = circuitobject.getLivelive();
                // read circuitobject.circuitzspermitted
                circuitobjectCircuitzspermitted = circuitobject.getCircuitzspermitted();
                // read circuitobject.polarity
                circuitobjectPolarity = circuitobject.getPolarity();
                // read circuitobject.r1line
                circuitobjectR1line = circuitobject.getR1line();
                // read circuitobject.r1r2
                circuitobjectR1r2 = circuitobject.getR1r2();
                // read circuitobject.r2cpc
                circuitobjectR2cpc = circuitobject.getR2cpc();
                // read circuitobject.r2
                circuitobjectR2 = circuitobject.getR2();
                // read circuitobject.rating
                circuitobjectRating = circuitobject.getRating();
                // read circuitobject.referencemethod
                circuitobjectReferencemethod = circuitobject.getReferencemethod();
                // read circuitobject.rnneutral
                circuitobjectRnneutral = circuitobject.getRnneutral();
                // read circuitobject.testbuttonoperation
                circuitobjectTestbuttonoperation = circuitobject.getTestbuttonoperation();
                // read circuitobject.typeofwiring
                circuitobjectTypeofwiring = circuitobject.getTypeofwiring();
                // read circuitobject.circuittype
                circuitobjectCircuittype = circuitobject.getCircuittype();
            }
        }

        // Uses the same mask as the read block, so views are written only in a pass that just read
        // values. Each EditText is overwritten with the object's value, replacing any different
        // text the user typed.
        if ((dirtyFlags & 0xcl) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bsenText, circuitobjectBsen);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.capacityText, circuitobjectCapacity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitCpcText, circuitobjectCircuitcpc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitDescriptionText, circuitobjectCircuitdescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitLiveText, circuitobjectCircuitlive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitZsPermittedEdit, circuitobjectCircuitzspermitted);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.disconnectionTimeAt5Edit, circuitobjectDisconnectiontimeat5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.disconnectionTimeEdit, circuitobjectDisconnectiontime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveEarthEdit, circuitobjectLiveearth);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveLiveEdit, circuitobjectLivelive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxDisconnectionTimeText, circuitobjectMaximumdisconnectiontime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxMeasuredEarthFaultEdit, circuitobjectMaximummeasuredearthfault);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberPointsServedText, circuitobjectNumberpointsserved);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.operatingCurrentText, circuitobjectOperatingcurrent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.polarityButton, circuitobjectPolarity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.r1LineEdit, circuitobjectR1line);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.r1R2Edit, circuitobjectR1r2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.r2CpcEdit, circuitobjectR2cpc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.r2Edit, circuitobjectR2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ratingText, circuitobjectRating);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referenceMethodText, circuitobjectReferencemethod);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rnNeutralEdit, circuitobjectRnneutral);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.testButtonOperationButton, circuitobjectTestbuttonoperation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeOfWiringText, circuitobjectTypeofwiring);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circuitTypeText, circuitobjectCircuittype);
        }
        // Listeners are final objects, so attaching them once on a full refresh is enough. The
        // EditTexts get no listener at all, so typed values are not written back to the circuit
        // object by this binding.
        if ((dirtyFlags & 0x8l) != 0) {

            this.bsenText.setOnClickListener(this.bsenClickListener);
            this.capacityText.setOnClickListener(this.capacityClickListener);
            this.circuitCpcText.setOnClickListener(this.circuitCpcClickListener);
            this.circuitDescriptionText.setOnClickListener(this.circuitDescriptionClickListener);
            this.circuitLiveText.setOnClickListener(this.circuitLiveClickListener);
            this.maxDisconnectionTimeText.setOnClickListener(this.maxDisconnectionTimeClickListener);
            this.numberPointsServedText.setOnClickListener(this.numberPointsServedClickListener);
            this.operatingCurrentText.setOnClickListener(this.operatingCurrentClickListener);
            this.polarityButton.setOnClickListener(this.polarityClickListener);
            this.ratingText.setOnClickListener(this.ratingClickListener);
            this.referenceMethodText.setOnClickListener(this.referenceMethodClickListener);
            this.testButtonOperationButton.setOnClickListener(this.testButtonOperationClickListener);
            this.typeOfWiringText.setOnClickListener(this.typeOfWiringClickListener);
            this.circuitTypeText.setOnClickListener(this.circuitTypeClickListener);
        }

        // Runs the included toolbar's pending bindings at the end of every pass, whatever the
        // local flags hold.
        executeBindingsOn(this.toolbarDialog);
    }

    // sourceId is the id given to each click listener in the constructor
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Each case reads mCircuitviewmodel fresh and does nothing when it is null, so clicks
        // before a view model is set are ignored. Cases 5 (polarityButton) and 14
        // (testButtonOperationButton) call genericButtonClick. The other cases pass one of the
        // view model's fields together with the clicked view.
        switch (sourceId) {
            // Comes from circuitDescriptionText and passes circuitdesignation.
            case 1: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.circuitdesignation, callbackArg_0);
                }
                break;
            }
            case 2: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.typeofwiring, callbackArg_0);
                }
                break;
            }
            case 3: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.referencemethod, callbackArg_0);
                }
                break;
            }
            // Comes from numberPointsServedText and passes pointserved.
            case 4: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.pointserved, callbackArg_0);
                }
                break;
            }
            case 5: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            // Cases 6 and 7 come from circuitLiveText and circuitCpcText, passing csalive and
            // csacpc.
            case 6: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.csalive, callbackArg_0);
                }
                break;
            }
            case 7: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.csacpc, callbackArg_0);
                }
                break;
            }
            case 8: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.disconnectiontime, callbackArg_0);
                }
                break;
            }
            // Cases 9 to 13 come from bsenText, circuitTypeText, ratingText, capacityText and
            // operatingCurrentText, in that order.
            case 9: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.devicebs, callbackArg_0);
                }
                break;
            }
            case 10: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.devicetypeno, callbackArg_0);
                }
                break;
            }
            case 11: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.devicerating, callbackArg_0);
                }
                break;
            }
            case 12: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.devicecapacity, callbackArg_0);
                }
                break;
            }
            case 13: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.defaultListScreenOnClick(circuitviewmodel.opeatingcurrnet, callbackArg_0);
                }
                break;
            }
            case 14: {
                CertificateDEICircuitViewModel circuitviewmodel = mCircuitviewmodel;
                if (circuitviewmodel != null) {
                    circuitviewmodel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            default:
                break;
        }
    }

  /**
   * Sets a variable by its BR id. An unknown id returns false so the caller can tell this layout
   * lacks that variable. A value of the wrong type throws ClassCastException at the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.circuitobject == variableId) {
      setCircuitobject((com.alnodor.v4.common.certificates.models.DEICircuitDetails) variable);
    }
    else if (com.alnodor.v4.BR.circuitviewmodel == variableId) {
      setCircuitviewmodel((com.alnodor.v4.common.certificates.models.CertificateDEICircuitViewModel) variable);
    }
    else {
      // Any other id leaves both fields and the dirty flags untouched.
      variableSet = false;
    }
    return variableSet;
  }
}

/*
 * Binds the distribution-board add/edit layout to three variables: a circuit holder, board details
 * and a view model. Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and refreshes only the views whose mask
 * matches. The circuit holder's observable list is watched through local field 0, so adding or
 * removing circuits rebinds the list without a setter call. Clicks on the location text pass
 * through one generated callback to onViewClick and on to the view model, and the included toolbar
 * binding is invalidated, rebound and queried alongside this one.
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
import androidx.lifecycle.LifecycleOwner;

import com.alnodor.v4.common.certificates.models.CircuitList;
import com.alnodor.v4.common.certificates.models.DEICircuitDetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardViewModel;
import com.alnodor.v4.generated.callback.OnClickListener;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DeiDistributionboardAddeditBindingImpl extends DeiDistributionboardAddeditBinding implements OnClickListener.Listener {
    /**
     * Sixteen binding slots; the included toolbar layout sits inside the view at slot 1, and its
     * binding is stored at slot 10.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 11 to 15, for views that are located by id rather than by binding
     * tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mCallback;
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    /**
     * Bit meanings: 1 circuit list changed, 2 toolbar changed, 4 circuit holder set, 8 board
     * details set, 16 view model set, 32 full invalidation. Starting at -1 keeps every bit set
     * until the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, new String[]{"toolbar_certificate"}, new int[]{10}, new int[]{com.alnodor.v4.R.layout.toolbar_certificate});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 11);
        sViewsWithIds.put(com.alnodor.v4.R.id.viewflipper, 12);
        sViewsWithIds.put(com.alnodor.v4.R.id.consumerunitView, 13);
        sViewsWithIds.put(com.alnodor.v4.R.id.circuite_error_message, 14);
        sViewsWithIds.put(com.alnodor.v4.R.id.addcircuitbutton, 15);
    }

    public DeiDistributionboardAddeditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills a 16-slot array using the two static
        // tables; the private constructor then casts each slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private DeiDistributionboardAddeditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: 0 for the circuit list and 1 for the
        // toolbar, matching onFieldChange. Slot indices must line up with the layout; a wrong
        // index only fails with a ClassCastException when the view types differ.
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
        // Clears the tags that mapBindings used to find these views.
        this.circuitsLayout.setTag(null);
        this.circuitsList.setTag(null);
        this.hasCircuitsLayout.setTag(null);
        this.designationOfConsumerUnit.setTag(null);
        this.noCircuitsMessage.setTag(null);
        this.locationOfConsumerUnit.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.prospectivefaultcurrent.setTag(null);
        setContainedBinding(this.toolbar);
        this.typewiringother.setTag(null);
        setRootTag(root);
        // Source id 1 is the only callback created, so onViewClick does not need to check
        // sourceId.
        this.mCallback = new OnClickListener(this, 1);
        // Schedules the first full bind with flag 32, the only flag that attaches the click
        // listener.
        invalidateAll();
    }

    /**
     * Runs when the observed list reports a change. fieldId 0 means the whole object changed and
     * sets bit 1, so the next pass rebinds the ListView. Any other id returns false and causes no
     * rebind.
     */
    private boolean onChangeCircuitList(ObservableArrayList<DEICircuitDetails> circuitList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for the toolbar, using bit 2. No mask in executeBindings tests bit 2; the
     * toolbar is refreshed through executeBindingsOn instead.
     */
    private boolean onChangeToolbar(ToolbarCertificateBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; an index that was never
        // registered returns false, so nothing is marked dirty.
        switch (localFieldId) {
            case 0:
                return onChangeCircuitList((ObservableArrayList) object, fieldId);
            case 1:
                return onChangeToolbar((ToolbarCertificateBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_1) {
        // Reads the view model at click time, so a model set after the last bind still receives
        // the click, and with no model the click is dropped. For this reason bit 16 is not needed
        // in any binding mask.
        DistributionBoardViewModel distributionBoardViewModel = this.mDbDetailsViewModel;
        boolean viewModelNull = (distributionBoardViewModel != null);
        if (viewModelNull) {
            distributionBoardViewModel.defaultListDEIScreenOnClick(distributionBoardViewModel.dei_locationofconsumerunit, callbackArg_1);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for another pass instead of having them lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String typewiringotherDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = null;
        CircuitList circuitObject = this.mCircuitObject;
        int noCircuitsMessageVISIBLECircuitsLayoutHasCircuitsLayout = 0;
        ObservableArrayList<DEICircuitDetails> circuitListCircuitListCertificatesModel = null;
        int circuitsLayoutNoCircuitsMessageHasCircuitsLayout = 0;
        String prospectivefaultcurrentDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = null;
        DistributionBoardDetails dbObject = this.mDbObject;
        boolean hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean = false;
        String designationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = null;
        String locationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangStringInLocationOfConsumerUnit = null;
        Boolean hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean1 = null;

        // Mask 37 is bits 32, 4 and 1: a full invalidation, a new circuit holder, or a change
        // inside its list. Example: setCircuitobject sets 4; 4 & 37 = 4, so this block runs, while
        // 4 & 40 = 0 skips the board-details block.
        if ((dirtyFlags & 37) != 0) {
            if (circuitObject != null) {
                circuitListCircuitListCertificatesModel = circuitObject.circuit_list;
            }
            // Moves the list observer to the current list, so later edits to it reach
            // onChangeCircuitList; with a null holder the list is null and the observer is
            // removed.
            updateRegistration(0, circuitListCircuitListCertificatesModel);


            // Mask 36 leaves out bit 1, so a list change alone rebinds the ListView without
            // calling getHasCircuits again.
            if ((dirtyFlags & 36) != 0) {
                if (circuitObject != null) {

                    hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean1 = circuitObject.getHasCircuits();
                }


                // safeUnbox turns a null Boolean, which includes the null-holder case, into false.
                hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean = safeUnbox(hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean1);
                if ((dirtyFlags & 36) != 0) {
                    if (hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean) {
                        dirtyFlags |= 128;
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 64;
                        dirtyFlags |= 256;
                    }
                }


                // When hasCircuits is true, circuitsLayout and noCircuitsMessage become GONE and
                // hasCircuitsLayout VISIBLE; when false, all three flip. GONE also removes a view
                // from layout, not just from sight.
                circuitsLayoutNoCircuitsMessageHasCircuitsLayout = hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean ? View.GONE : View.VISIBLE;
                noCircuitsMessageVISIBLECircuitsLayoutHasCircuitsLayout = hasCircuitsModelIntermediatesCircuitListCertificatesModelsJavaLangBoolean ? View.VISIBLE : View.GONE;
            }
        }
        // Mask 40 is bits 32 and 8. With a null board the four strings stay null, and the text
        // fields are cleared.
        if ((dirtyFlags & 40) != 0) {


            if (dbObject != null) {

                prospectivefaultcurrentDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = dbObject.getProspectivefaultcurrentconsumer();


                typewiringotherDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = dbObject.getTypewiringother();


                locationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangStringInLocationOfConsumerUnit = dbObject.getLocationconsumerunit();


                designationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString = dbObject.getDesignationconsumerunit();
            }
        }
        if ((dirtyFlags & 36) != 0) {




            this.circuitsLayout.setVisibility(circuitsLayoutNoCircuitsMessageHasCircuitsLayout);
            this.hasCircuitsLayout.setVisibility(noCircuitsMessageVISIBLECircuitsLayoutHasCircuitsLayout);
            this.noCircuitsMessage.setVisibility(circuitsLayoutNoCircuitsMessageHasCircuitsLayout);
        }
        if ((dirtyFlags & 37) != 0) {

            // CircuitList.bindList fills the ListView from the list. It also runs on list changes
            // alone, because mask 37 includes bit 1.
            CircuitList.bindList(this.circuitsList, circuitListCircuitListCertificatesModel);
        }
        if ((dirtyFlags & 40) != 0) {




            TextViewBindingAdapter.setText(this.designationOfConsumerUnit, designationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString);


            TextViewBindingAdapter.setText(this.locationOfConsumerUnit, locationofconsumerunitDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangStringInLocationOfConsumerUnit);


            TextViewBindingAdapter.setText(this.prospectivefaultcurrent, prospectivefaultcurrentDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString);


            TextViewBindingAdapter.setText(this.typewiringother, typewiringotherDEIScreenDistributionBoardDetailsCircuitListCertificatesModelsJavaLangString);
        }
        if ((dirtyFlags & 32) != 0) {

            // Only bit 32 attaches the listener, so it is set once per invalidateAll rather than
            // on every setter call.
            this.locationOfConsumerUnit.setOnClickListener(this.mCallback);
        }
        // Runs the included toolbar's own pending bindings in the same pass, after this layout's
        // views.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public void setCircuitobject(CircuitList CircuitObject) {
        this.mCircuitObject = CircuitObject;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Notifies observers of this binding that the variable with this generated id changed,
        // before the rebind request.
        notifyPropertyChanged(5);
        // requestRebind schedules executeBindings rather than running it, so several setters
        // called in a row are handled in one pass.
        super.requestRebind();
    }

    @Override
    public void setDbdetailsviewmodel(DistributionBoardViewModel DbDetailsViewModel) {
        this.mDbDetailsViewModel = DbDetailsViewModel;
        synchronized (this) {
            // Bit 16 is in no mask; the model is only read when the location text is clicked.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setDbobject(DistributionBoardDetails DbObject) {
        this.mDbObject = DbObject;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner LifecycleOwner) {
        super.setLifecycleOwner(LifecycleOwner);
        // The toolbar gets the same owner, so both bindings share one lifecycle.
        this.toolbar.setLifecycleOwner(LifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Counts the toolbar's pending work too, so callers see pending bindings even when this
        // binding's own flags are clear.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 32 alone matches masks 36, 37, 40 and 32, so every block
            // runs and the click listener is attached.
            this.mDirtyFlags = 32;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for an id this layout does not declare, which tells generic callers the value
    // was ignored; a value of the wrong type fails in the cast.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.circuitobject == variableId) {
      setCircuitobject((com.alnodor.v4.common.certificates.models.CircuitList) variable);
    }
    else if (com.alnodor.v4.BR.dbdetailsviewmodel == variableId) {
      setDbdetailsviewmodel((com.alnodor.v4.common.certificates.models.DistributionBoardViewModel) variable);
    }
    else if (com.alnodor.v4.BR.dbobject == variableId) {
      setDbobject((com.alnodor.v4.common.certificates.models.DistributionBoardDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

/*
 * Binds the PAT certificate layout to its variables. The appliance list drives the ListView and
 * the visibility of the list and empty-state layouts, the details object fills two text fields,
 * and the view model receives clicks from the add button and the test-equipment text. Setters and
 * observed changes OR bits into mDirtyFlags and request a rebind; executeBindings takes the bits
 * and updates only the views whose mask matches. The four included bindings are invalidated,
 * checked and executed together with this one, and executed after its own views.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.alnodor.v4.BR;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;
import com.alnodor.v4.common.certificates.models.PATApplianceList;

public class CertificatePatBindingImpl extends CertificatePatBinding implements com.alnodor.v4.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are fifteen slots: 0 root, 1 ViewFlipper, 2 to 8 views found through tags, 9 the
        // toolbar, 10 to 12 the other includes, and 13 and 14 views found by id. The first include
        // list sits under the root view (index 0), the second under the ViewFlipper (index 1).
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_certificate"},
            new int[] {9},
            new int[] {R.layout.toolbar_certificate});
        sIncludes.setIncludes(1, 
            new String[] {"certificate_addressview", "certificates_customer_signature", "certificate_engineer_signature"},
            new int[] {10, 11, 12},
            new int[] {R.layout.certificate_addressview, R.layout.certificates_customer_signature, R.layout.certificate_engineer_signature});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 13);
        sViewsWithIds.put(R.id.appliance_error_message, 14);
    }
    private final android.widget.LinearLayout rootLayout;
    /**
     * Click listeners created once with source ids 2 and 1. onViewClick dispatches on those ids,
     * so mCallback14 leads to testequipmentClick and mCallback15 to addApplianceButtonClick.
     */
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback15;

    public CertificatePatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CertificatePatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields, one per case of onFieldChange: 0 engineer signature, 1 customer
        // signature, 2 toolbar, 3 appliance list, 4 view model, 5 address.
        super(bindingComponent, root, 6
            , (com.getbase.floatingactionbutton.AddFloatingActionButton) bindings[6]
            , (com.alnodor.v4.databinding.CertificateAddressviewBinding) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ListView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.alnodor.v4.databinding.CertificatesCustomerSignatureBinding) bindings[11]
            , (com.alnodor.v4.databinding.CertificateEngineerSignatureBinding) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ScrollView) bindings[13]
            , (com.alnodor.v4.databinding.ToolbarCertificateBinding) bindings[9]
            , (android.widget.ViewFlipper) bindings[1]
            );
        this.addApplianceButton.setTag(null);
        setContainedBinding(this.addressBinding);
        this.applianceLayout.setTag(null);
        this.applianceListView.setTag(null);
        this.noApplianceLayout.setTag(null);
        this.serialNumberText.setTag(null);
        this.testEquipmentUsedText.setTag(null);
        setContainedBinding(this.customerSignatureBinding);
        setContainedBinding(this.engineerSignatureBinding);
        this.applianceLabel.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolbarBinding);
        this.viewFlipper.setTag(null);
        setRootTag(root);
        // These are attached to views only when the full-invalidation bit 0x200 is set, as it is
        // after the invalidateAll call below.
        mCallback14 = new com.alnodor.v4.generated.callback.OnClickListener(this, 2);
        mCallback15 = new com.alnodor.v4.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1 engineer signature, 0x2 customer signature, 0x4 toolbar, 0x8
                // appliance list content, 0x10 view model, 0x20 address, 0x80 patappliancelist,
                // 0x100 patobject, 0x200 everything. Setting 0x200 alone is enough because every
                // mask in executeBindings includes it.
                mDirtyFlags = 0x200L;
        }
        toolbarBinding.invalidateAll();
        addressBinding.invalidateAll();
        customerSignatureBinding.invalidateAll();
        engineerSignatureBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if this binding or any of the four nested ones still has unprocessed flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (addressBinding.hasPendingBindings()) {
            return true;
        }
        if (customerSignatureBinding.hasPendingBindings()) {
            return true;
        }
        if (engineerSignatureBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for ids this layout does not declare, so the caller can tell the value was
        // not used.
        boolean variableSet = true;
        if (BR.patappliancelist == variableId) {
            setPatappliancelist((com.alnodor.v4.common.certificates.models.PATApplianceList) variable);
        }
        else if (BR.patviewmodel == variableId) {
            setPatviewmodel((com.alnodor.v4.common.certificates.models.CertificatePATViewModel) variable);
        }
        else if (BR.abstractcertificate == variableId) {
            setAbstractcertificate((com.alnodor.v4.common.certificates.AbstractCertificates) variable);
        }
        else if (BR.patobject == variableId) {
            setPatobject((com.alnodor.v4.common.certificates.models.CertificatePATDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAbstractcertificate(AbstractCertificates Abstractcertificate) {
        // Stored only: no bit is set, and executeBindings never reads this field.
        this.mAbstractcertificate = Abstractcertificate;
    }

    public void setPatappliancelist(PATApplianceList Patappliancelist) {
        // The list object itself is not observed, so a later change to its hasAppliance value
        // shows only after this setter or invalidateAll runs again. Its appliance_list is observed
        // separately, in slot 3.
        this.mPatappliancelist = Patappliancelist;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    public void setPatobject(CertificatePATDetails Patobject) {
        this.mPatobject = Patobject;
        synchronized(this) {
            // 0x100 selects the serial-number and test-equipment texts through the 0x300 mask.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    public void setPatviewmodel(CertificatePATViewModel Patviewmodel) {
        // Registering in slot 4 routes the view model's change events to onChangePatViewModel. The
        // 0x10 bit they set is in no mask of executeBindings, so they cause a pass that updates no
        // view.
        updateRegistration(4, Patviewmodel);
        this.mPatviewmodel = Patviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Nested bindings receive the same owner, so their own observers follow this lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        addressBinding.setLifecycleOwner(lifecycleOwner);
        customerSignatureBinding.setLifecycleOwner(lifecycleOwner);
        engineerSignatureBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler acts only on BR._all; any other field id returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEngineerSignatureBinding((com.alnodor.v4.databinding.CertificateEngineerSignatureBinding) object, fieldId);
            case 1 :
                return onChangeCustomerSignatureBinding((com.alnodor.v4.databinding.CertificatesCustomerSignatureBinding) object, fieldId);
            case 2 :
                return onChangeToolbarBinding((com.alnodor.v4.databinding.ToolbarCertificateBinding) object, fieldId);
            case 3 :
                return onChangeAppliances((androidx.databinding.ObservableList<PATApplianceDetails>) object, fieldId);
            case 4 :
                return onChangePatViewModel((com.alnodor.v4.common.certificates.models.CertificatePATViewModel) object, fieldId);
            case 5 :
                return onChangeAddressBinding((com.alnodor.v4.databinding.CertificateAddressviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEngineerSignatureBinding(com.alnodor.v4.databinding.CertificateEngineerSignatureBinding EngineerSignatureBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCustomerSignatureBinding(com.alnodor.v4.databinding.CertificatesCustomerSignatureBinding CustomerSignatureBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarBinding(com.alnodor.v4.databinding.ToolbarCertificateBinding ToolbarBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppliances(androidx.databinding.ObservableList<PATApplianceDetails> appliances, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Example: an appliance added to appliance_list sets 0x8. Since 0x8 & 0x288 is
                    // non-zero, the next pass rebinds the ListView. Since 0x8 & 0x280 is zero, the
                    // visibility of the list and empty-state layouts is left as it was.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatViewModel(com.alnodor.v4.common.certificates.models.CertificatePATViewModel PatViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAddressBinding(com.alnodor.v4.databinding.CertificateAddressviewBinding AddressBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that arrives during
            // this pass sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read into locals once, so every view in this pass sees the same
        // objects.
        PATApplianceList patappliancelist = mPatappliancelist;
        androidx.databinding.ObservableArrayList<PATApplianceDetails> patappliancelistAppliances = null;
        boolean patappliancelistHasAppliance = false;
        int patappliancelistHasApplianceViewVISIBLEViewGONE = 0;
        int patappliancelistHasApplianceViewGONEViewVISIBLE = 0;
        java.lang.Boolean patappliancelistHasAppliance1 = null;
        CertificatePATDetails patobject = mPatobject;
        java.lang.String patobjectPatserialnumber = null;
        java.lang.String patobjectTestequipmentused = null;

        // 0x288 covers full invalidation, a new patappliancelist, or a change inside its
        // appliance_list.
        if ((dirtyFlags & 0x288L) != 0) {



                if (patappliancelist != null) {
                    // read patappliancelist.appliance_list
                    patappliancelistAppliances = patappliancelist.appliance_list;
                }
            // Registers the current appliance_list in slot 3. When patappliancelist is null the
            // registration is for null, so no list is observed.
            updateRegistration(3, patappliancelistAppliances);


            // safeUnbox maps a null list or a null hasAppliance to false. With no list,
            // applianceLayout and applianceLabel become GONE and noApplianceLayout becomes
            // VISIBLE.
            if ((dirtyFlags & 0x280L) != 0) {

                    if (patappliancelist != null) {
                        // read patappliancelist.hasAppliance
                        patappliancelistHasAppliance1 = patappliancelist.getHasAppliance();
                    }


                    // read patappliancelist.hasAppliance, null as false
                    patappliancelistHasAppliance = androidx.databinding.ViewDataBinding.safeUnbox(patappliancelistHasAppliance1);
                if((dirtyFlags & 0x280L) != 0) {
                    if(patappliancelistHasAppliance) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read patappliancelist.hasAppliance ? View.VISIBLE : View.GONE
                    patappliancelistHasApplianceViewVISIBLEViewGONE = (patappliancelistHasAppliance) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read patappliancelist.hasAppliance ? View.GONE : View.VISIBLE
                    patappliancelistHasApplianceViewGONEViewVISIBLE = (patappliancelistHasAppliance) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        java.lang.String patobject2Patserialnumber = null;
        java.lang.String patobject2Testequipmentused = null;

        // 0x300 covers full invalidation or a new patobject. A null patobject leaves both strings
        // null for setText.
        if ((dirtyFlags & 0x300L) != 0) {



                if (patobject != null) {
                    // read patobject.patserialnumber
                    patobjectPatserialnumber = patobject.getPatserialnumber();
                    // read patobject.testequipmentused
                    patobjectTestequipmentused = patobject.getTestequipmentused();
                }
            patobject2Patserialnumber = patobjectPatserialnumber;
            patobject2Testequipmentused = patobjectTestequipmentused;
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Listeners are set only on full invalidation, since the callback objects never
            // change.
            this.addApplianceButton.setOnClickListener(mCallback15);
            this.testEquipmentUsedText.setOnClickListener(mCallback14);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            this.applianceLayout.setVisibility(patappliancelistHasApplianceViewVISIBLEViewGONE);
            this.noApplianceLayout.setVisibility(patappliancelistHasApplianceViewGONEViewVISIBLE);
            this.applianceLabel.setVisibility(patappliancelistHasApplianceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x288L) != 0) {
            // bindList receives null when no patappliancelist is set.
            com.alnodor.v4.common.certificates.models.PATApplianceList.bindList(this.applianceListView, patappliancelistAppliances);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serialNumberText, patobject2Patserialnumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.testEquipmentUsedText, patobject2Testequipmentused);
        }
        // Nested bindings run after this layout's own views.
        executeBindingsOn(toolbarBinding);
        executeBindingsOn(addressBinding);
        executeBindingsOn(customerSignatureBinding);
        executeBindingsOn(engineerSignatureBinding);
    }
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // The field is copied into a local so a concurrent setPatviewmodel cannot null it
            // between the check and the call. With no view model the click is ignored.
            case 2: {
                // localize variables for thread safety
                com.alnodor.v4.common.certificates.models.CertificatePATViewModel patViewModel = mPatviewmodel;
                // patViewModel != null
                boolean patViewModelJavaLangObjectNull = false;



                patViewModelJavaLangObjectNull = (patViewModel) != (null);
                if (patViewModelJavaLangObjectNull) {




                    // The clicked view is passed on here, while the add-button case calls a method
                    // with no arguments.
                    patViewModel.testequipmentClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.alnodor.v4.common.certificates.models.CertificatePATViewModel patViewModel = mPatviewmodel;
                // patViewModel != null
                boolean patViewModelJavaLangObjectNull = false;



                patViewModelJavaLangObjectNull = (patViewModel) != (null);
                if (patViewModelJavaLangObjectNull) {




                    patViewModel.addApplianceButtonClick();
                }
                break;
            }
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x200.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

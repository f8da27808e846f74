/*
 * Binds a certificate list dialog. The list object's value goes into the edit field, while the
 * list view is bound to the static default list shared through CertificateDefaultList, which is
 * observed for changes. Setters and observer callbacks set dirty bits and request a rebind.
 * executeBindings applies only the parts whose bits are set and then runs the included toolbar
 * binding.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateDefaultList;
import com.alnodor.v4.common.certificates.models.DefaultListDetails;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class GenericCertificateListlayoutBindingImpl extends GenericCertificateListlayoutBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root layout (slot 0) includes the dialog toolbar, which is stored in slot 3; the
        // other views come from binding tags.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_dialog"},
            new int[] {3},
            new int[] {R.layout.toolbar_dialog});
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 toolbar changed, 0x2 shared default list changed, 0x4 list object set, 0x8 full
     * invalidation; -1 is replaced by 0x8 in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public GenericCertificateListlayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GenericCertificateListlayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 is the toolbar and slot 1 the shared default list.
        super(bindingComponent, root, 2
            , (ListView) bindings[2]
            , (ToolbarDialogBinding) bindings[3]
            , (EditText) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.listView.setTag(null);
        
        setContainedBinding(this.toolbarBinding);
        
        this.valueText.setTag(null);
        
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks used by executeBindings, so a full invalidation refreshes
                // the value text and the list; the toolbar is invalidated as well.
                mDirtyFlags = 0x8L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setListobject(CertificateDefaultList Listobject) {
        this.mListobject = Listobject;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner on to the included toolbar binding.
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarBinding((ToolbarDialogBinding) object, fieldId);
            case 1 :
                return onChangeListobjectDefaultList((ObservableArrayList) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarBinding(ToolbarDialogBinding ToolbarBinding, int fieldId) {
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
     * A change with field id 0 on the shared list sets 0x2, which causes a list rebind on the next
     * pass.
     */
    private boolean onChangeListobjectDefaultList(ObservableArrayList<DefaultListDetails> ListobjectDefaultList, int fieldId) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CertificateDefaultList listobject = mListobject;
        ObservableArrayList<DefaultListDetails> listobjectDefaultList = null;
        String listobjectValue = null;

        // Mask 0xc is 0x8 | 0x4. For example, after setListobject the flags are 0x4: 0x4 & 0xc is
        // nonzero, so the text is re-read, while 0x4 & 0xa is zero, so the list is left alone. A
        // null list object clears the text.
        if ((dirtyFlags & 0xcL) != 0) {



                if (listobject != null) {
                    // read listobject.value
                    listobjectValue = listobject.getValue();
                }
        }
        // Mask 0xa is 0x8 | 0x2. A change inside the shared list re-reads the static field and
        // moves the slot 1 observer onto it, so a replaced static reference is picked up only on
        // one of these passes.
        if ((dirtyFlags & 0xaL) != 0) {



                // read the shared CertificateDefaultList.dafault_list
                listobjectDefaultList = CertificateDefaultList.dafault_list;
                updateRegistration(1, listobjectDefaultList);
        }
        // Passes the list to CertificateDefaultList.bindList for the list view under the same
        // mask.
        if ((dirtyFlags & 0xaL) != 0) {
                    CertificateDefaultList.
                            bindList(listView, listobjectDefaultList);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.valueText, listobjectValue);
        }
        // Runs the toolbar's pending bindings after this layout's own, on every pass.
        executeBindingsOn(toolbarBinding);
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.listobject == variableId) {
      setListobject((com.alnodor.v4.common.certificates.models.CertificateDefaultList) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

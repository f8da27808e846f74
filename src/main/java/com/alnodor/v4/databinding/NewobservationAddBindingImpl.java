/*
 * Binds the add-observation dialog. Observation details supply the classification code, item
 * number and comment texts, and clicks on the comment and classification views are forwarded to
 * the observation view model with its first or second option id. Setters and the toolbar observer
 * set dirty bits and request a rebind. executeBindings applies text updates under mask 0xc,
 * attaches the two click listeners only on full invalidation, and then runs the included toolbar
 * binding. The view model is read when a click happens, so replacing it needs no view update.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationViewmodel;
import com.alnodor.v4.generated.callback.OnClickListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class NewobservationAddBindingImpl extends NewobservationAddBinding implements OnClickListener.Listener{

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Root slot 0 includes the dialog toolbar, which is stored in slot 4; the other views come
        // from binding tags.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_dialog"},
            new int[] {4},
            new int[] {R.layout.toolbar_dialog});
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 toolbar changed, 0x2 view model set, 0x4 observation details set, 0x8 full
     * invalidation; -1 is replaced by 0x8 in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;

    public NewobservationAddBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NewobservationAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, which is the toolbar.
        super(bindingComponent, root, 1
            , (TextView) bindings[3]
            , (EditText) bindings[1]
            , (TextView) bindings[2]
            , (ToolbarDialogBinding) bindings[4]
            );
        this.classificationView.setTag(null);
        this.itemNoView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.commentView.setTag(null);
        
        setContainedBinding(this.toolbarBinding);
        
        
        setRootTag(root);
        // listeners
        this.mCallback2 = new OnClickListener(this, 2);
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of the text mask 0xc and is the only bit that attaches listeners, so
                // after invalidation both texts and listeners are set; the toolbar is invalidated
                // too.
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
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarBinding((ToolbarDialogBinding) object, fieldId);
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the dirty bits under the lock, so setters called during the pass
        // schedule a new one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservationDetails observationdetails = mObservationdetails;
        String observationdetailsObservationClassficationCode = null;
        String observationdetailsObservationItemComment = null;
        String observationdetailsObservationItemNo = null;

        // For example, setObservationdetails gives flags 0x4: 0x4 & 0xc is nonzero, so all three
        // texts are re-read, while 0x4 & 0x8 is zero, so the listeners are left as they are.
        // Setting only the view model gives 0x2, which matches neither mask, and null details
        // clear all three texts.
        if ((dirtyFlags & 0xcL) != 0) {



                if (observationdetails != null) {
                    // read observationdetails.ObservationItemComment
                    observationdetailsObservationItemComment = observationdetails.getObservationItemComment();
                    // read observationdetails.ObservationClassficationCode
                    observationdetailsObservationClassficationCode = observationdetails.getObservationClassficationCode();
                    // read observationdetails.ObservationItemNo
                    observationdetailsObservationItemNo = observationdetails.getObservationItemNo();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.classificationView, observationdetailsObservationClassficationCode);
            TextViewBindingAdapter.setText(this.itemNoView, observationdetailsObservationItemNo);
            TextViewBindingAdapter.setText(this.commentView, observationdetailsObservationItemComment);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.classificationView.setOnClickListener(mCallback2);
            this.commentView.setOnClickListener(mCallback1);
        }
        // Runs the toolbar's pending bindings on every pass.
        executeBindingsOn(toolbarBinding);
    }
    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                ObservationViewmodel observationviewmodel = mObservationviewmodel;
                boolean observationviewmodelNotNull = (observationviewmodel) != (null);
                if (observationviewmodelNotNull) {
                    observationviewmodel.defaultListScreenOnClick(observationviewmodel.firstOptionId, callbackArg_0);
                }
                break;
            }
            case 2: {
                ObservationViewmodel observationviewmodel2 = mObservationviewmodel;
                boolean observationviewmodelNotNull2 = (observationviewmodel2) != (null);
                if (observationviewmodelNotNull2) {
                    observationviewmodel2.defaultListScreenOnClick(observationviewmodel2.secondOptionId, callbackArg_0);
                }
                break;
            }
        }
    }
    @Override
    public void setObservationdetails(ObservationDetails Observationdetails) {
        this.mObservationdetails = Observationdetails;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setObservationviewmodel(ObservationViewmodel Observationviewmodel) {
        this.mObservationviewmodel = Observationviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.observationdetails == variableId) {
      setObservationdetails((com.alnodor.v4.common.certificates.deicr.model.ObservationDetails) variable);
    }
    else if (com.alnodor.v4.BR.observationviewmodel == variableId) {
      setObservationviewmodel((com.alnodor.v4.common.certificates.deicr.model.ObservationViewmodel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

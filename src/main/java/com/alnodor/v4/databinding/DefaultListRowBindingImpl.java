/*
 * Binds the value string of one list-details object into the row's TextView. setDefaultobject
 * stores the object and sets bit 0x1, and invalidateAll sets bit 0x2. executeBindings clears the
 * flags and writes the text whenever either bit is present. The object itself is not observed, so
 * later changes inside it show only after another set or invalidation.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DefaultListRowBindingImpl extends DefaultListRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view here is located through an id table; the two slots are the root (0) and
     * valueText (1).
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mContainer;
    private long mDirtyFlags = -1L;

    public DefaultListRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: index 0 holds the root LinearLayout and index 1 the value text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DefaultListRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.mContainer = (LinearLayout) bindings[0];
        this.mContainer.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Called after the view fields are assigned, so the first pass finds valueText in place.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 2 is bit 0x2, which is included in the 0x3 mask, so the text is rewritten even
                // when no object has been set.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so updates made during the pass request
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String defaultobjectValue = null;
        com.alnodor.v4.common.certificates.models.DefaultListDetails defaultobject = mDefaultobject;

        // Mask 0x3 joins the object bit 0x1 and the full-refresh bit 0x2. With a null object the
        // read is skipped and valueText receives null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (defaultobject != null) {
                    // read defaultobject.value
                    defaultobjectValue = defaultobject.getValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, defaultobjectValue);
        }
    }
    @Override
    public void setDefaultobject(com.alnodor.v4.common.certificates.models.DefaultListDetails Defaultobject) {
        this.mDefaultobject = Defaultobject;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false; a matching id with an object of another type fails at the cast.
    if (com.alnodor.v4.BR.defaultobject == variableId) {
      setDefaultobject((com.alnodor.v4.common.certificates.models.DefaultListDetails) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}

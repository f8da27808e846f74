/*
 * Abstract base for a single-value list row binding: it holds the row's value TextView and the
 * bound list-details object, and leaves the setter and the view updates to a subclass.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DefaultListRowBinding extends ViewDataBinding {

    public final TextView valueText;
    protected com.alnodor.v4.common.certificates.models.DefaultListDetails mDefaultobject;

    protected DefaultListRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView valueText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.valueText = valueText;
    }
    /**
     * A subclass stores the object and schedules the text update; the getter below only returns
     * what was stored.
     */
    public abstract void setDefaultobject(com.alnodor.v4.common.certificates.models.DefaultListDetails Defaultobject);
    public com.alnodor.v4.common.certificates.models.DefaultListDetails getDefaultobject() {
        return mDefaultobject;
    }
}

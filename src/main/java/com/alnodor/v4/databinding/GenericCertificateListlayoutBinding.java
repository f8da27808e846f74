/*
 * Declares the binding type for a generic certificate list dialog: a list view, the included
 * dialog toolbar's binding, a value edit field, and the list object variable whose setter a
 * subclass provides.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateDefaultList;

public abstract class GenericCertificateListlayoutBinding extends ViewDataBinding {
    public final ListView listView;
    public final ToolbarDialogBinding toolbarBinding;
    public final EditText valueText;
    /**
     * Stored by the subclass setter and returned unchanged by getListobject.
     */
    protected CertificateDefaultList mListobject;

    protected GenericCertificateListlayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView
            , ToolbarDialogBinding toolbarBinding
            , EditText valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.toolbarBinding = toolbarBinding;
        this.valueText = valueText;
    }
    public abstract void setListobject(CertificateDefaultList Listobject);

    public CertificateDefaultList getListobject() {
        return mListobject;
    }

}

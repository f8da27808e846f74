/*
 * Declares the typed view references and the single data variable of the instrument-list screen:
 * an add button, a ListView and the binding of an included toolbar dialog. The subclass supplies
 * the views and decides what setInstrumentobject does; the getter returns the stored field.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateInstrumentList;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

public abstract class CertificateInstrumentListlayoutBinding extends ViewDataBinding {
  public final AddFloatingActionButton addInstrumentButton;

  public final ListView instrumentListView;

  /**
   * This is a nested binding, not a view. The subclass invalidates it, executes it and passes its
   * lifecycle owner to it.
   */
  public final ToolbarDialogBinding toolbarDialogBinding;

  protected CertificateInstrumentList mInstrumentobject;

  protected CertificateInstrumentListlayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AddFloatingActionButton addInstrumentButton,
      ListView instrumentListView, ToolbarDialogBinding toolbarDialogBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addInstrumentButton = addInstrumentButton;
    this.instrumentListView = instrumentListView;
    this.toolbarDialogBinding = toolbarDialogBinding;
  }

  public abstract void setInstrumentobject(CertificateInstrumentList instrumentobject);

  public CertificateInstrumentList getInstrumentobject() {
    return mInstrumentobject;
  }
}

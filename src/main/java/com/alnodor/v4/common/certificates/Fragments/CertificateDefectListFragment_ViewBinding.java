/*
 * Connects CertificateDefectListFragment to its layout: the constructor looks up the label, the
 * description text view and the list view by id and stores them in the fragment fields, failing if
 * one is missing or has the wrong type, and unbind nulls them again.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CertificateDefectListFragment_ViewBinding implements Unbinder {
  private CertificateDefectListFragment target;

  public CertificateDefectListFragment_ViewBinding(CertificateDefectListFragment target,
      View source) {
    this.target = target;

    target.detailsdefectsView = Utils.findRequiredViewAsType(source, R.id.detailsdefectsText, "field 'detailsdefectsView'", TextView.class);
    target.mDefectsTextvalue = Utils.findRequiredViewAsType(source, R.id.defectsTextvalue, "field 'mDefectsTextvalue'", TextView.class);
    target.defectslistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'defectslistView'", ListView.class);
  }

  @Override
  public void unbind() {
    CertificateDefectListFragment target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsdefectsView = null;
    target.mDefectsTextvalue = null;
    target.defectslistView = null;
  }
}

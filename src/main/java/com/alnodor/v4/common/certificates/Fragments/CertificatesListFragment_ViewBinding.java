/*
 * Binds the certificates list fragment's ListView and its no_certificate_textview TextView from a
 * root view by id and type, and nulls both on unbind. A second unbind throws IllegalStateException
 * because the target is already cleared.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CertificatesListFragment_ViewBinding implements Unbinder {

    private CertificatesListFragment target;

	public CertificatesListFragment_ViewBinding(CertificatesListFragment target, View source) {
        this.target = target;

        target.mItemListView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'mItemListView'", ListView.class);
        target.nocertificate_textview = Utils.findRequiredViewAsType(source, R.id.no_certificate_textview, "field 'nocertificate_textview'", TextView.class);

	}

    public void unbind() {
        CertificatesListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemListView = null;
        target.nocertificate_textview = null;

	}
}

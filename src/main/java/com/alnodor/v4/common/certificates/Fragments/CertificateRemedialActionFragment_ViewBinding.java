/*
 * Assigns the remedial action fragment's label, text field and list view from a root view by id,
 * casting each one to the field's type, and clears them on unbind. A missing view fails the lookup
 * with an error naming the quoted field. After unbind the target reference is dropped, so a second
 * call to unbind throws IllegalStateException.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CertificateRemedialActionFragment_ViewBinding implements Unbinder {

    private CertificateRemedialActionFragment target;

	public CertificateRemedialActionFragment_ViewBinding(CertificateRemedialActionFragment target, View source) {
        this.target = target;

        target.remedialactionView = Utils.findRequiredViewAsType(source, R.id.remedialactionText, "field 'remedialactionView'", TextView.class);
        target.mRemedialaction = Utils.findRequiredViewAsType(source, R.id.remedialactionTextvalue, "field 'mRemedialaction'", EditText.class);
        target.remedialactionlistView = Utils.findRequiredViewAsType(source, R.id.generic_listview, "field 'remedialactionlistView'", ListView.class);

	}

    public void unbind() {
        CertificateRemedialActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.remedialactionView = null;
        target.mRemedialaction = null;
        target.remedialactionlistView = null;

	}
}

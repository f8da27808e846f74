/*
 * Assigns the fragment's three annotated view fields from a root view and clears them again on
 * unbind. The constructor looks up each view by id and casts it to the field's type. The quoted
 * field name appears in the error raised when a required view is missing. unbind nulls the fields
 * and drops the target, so a second call throws IllegalStateException.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CertificateObservationAddFragment_ViewBinding implements Unbinder {

    private CertificateObservationAddFragment target;

	public CertificateObservationAddFragment_ViewBinding(CertificateObservationAddFragment target, View source) {
        this.target = target;

        target.addobservationView = Utils.findRequiredViewAsType(source, R.id.addobservation, "field 'addobservationView'", TextView.class);
        target.editobservationView = Utils.findRequiredViewAsType(source, R.id.editobservationtext, "field 'editobservationView'", TextView.class);
        target.mDescriptionValue = Utils.findRequiredViewAsType(source, R.id.certificate_observation_description_value, "field 'mDescriptionValue'", EditText.class);

	}

    public void unbind() {
        CertificateObservationAddFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addobservationView = null;
        target.editobservationView = null;
        target.mDescriptionValue = null;

	}
}

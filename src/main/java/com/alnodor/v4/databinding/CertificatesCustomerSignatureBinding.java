/*
 * Holds public final references to the views of the customer signature layout, such as the
 * signature pad, name input and received-by spinner, assigned once by the constructor from views
 * its subclass looks up.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Has no bound variables; the fields below are the only state it holds.
 */
public abstract class CertificatesCustomerSignatureBinding extends ViewDataBinding {


    public final TextView receivedByText;
    public final SignaturePad signaturePad;
    public final TextView clearButton;
    public final TextView signatureMessage;
    public final TextView signatureText;
    public final TextView signDateView;
    public final TextView nameLabel;
    public final EditText nameValue;
    public final Spinner receivedBySpinner;
    public final TextView viewJobReportButton;
    public final LinearLayout signatureLayout;
    public final ScrollView scrollView;
    public final TextView header;

    /**
     * The parameter order (scrollView, header, signatureLayout, ...) differs from the field order
     * above, and the subclass passes slots from its bindings array in exactly this order, so both
     * must be changed together.
     */
    protected CertificatesCustomerSignatureBinding(final Object bindingComponent, final View root, final int localFieldCount, final ScrollView scrollView,
                                                   final TextView header, final LinearLayout signatureLayout, final TextView receivedByText,
                                                   final SignaturePad signaturePad, final TextView clearButton, final TextView signatureMessage,
                                                   final TextView signatureText, final TextView signDateView, final TextView nameLabel, final EditText nameValue,
                                                   final Spinner receivedBySpinner, final TextView viewJobReportButton) {
        // localFieldCount is the number of observed fields the subclass tracks;
        // CertificatesCustomerSignatureBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.scrollView = scrollView;
        this.header = header;
        this.signatureLayout = signatureLayout;
        this.receivedByText = receivedByText;
        this.signaturePad = signaturePad;
        this.clearButton = clearButton;
        this.signatureMessage = signatureMessage;
        this.signatureText = signatureText;
        this.signDateView = signDateView;
        this.nameLabel = nameLabel;
        this.nameValue = nameValue;
        this.receivedBySpinner = receivedBySpinner;
        this.viewJobReportButton = viewJobReportButton;
    }

}

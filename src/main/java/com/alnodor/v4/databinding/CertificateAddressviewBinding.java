/*
 * Holds references to the views of a customer and landlord address block: two check boxes, a
 * landlord container and several text views. No variables are bound, and each view is passed in
 * once through the constructor and kept in a final field.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CertificateAddressviewBinding extends ViewDataBinding {
    public final TextView customerAddressText;
    public final CheckBox customerCheckBox;
    public final CheckBox landlordCheckBox;
    public final LinearLayout landlordLayout;
    public final TextView landlordNameText;
    public final TextView nameHeaderText;
    public final TextView nameTextView;
    public final TextView nameValueText;

    /**
     * Arguments are positional and most are TextView, so a subclass passing them in another order
     * would compile and bind the wrong views.
     */
    protected CertificateAddressviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView customerAddressText, CheckBox customerCheckBox, CheckBox landlordCheckBox,
        LinearLayout landlordLayout, TextView landlordNameText, TextView nameHeaderText,
        TextView nameTextView, TextView nameValueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customerAddressText = customerAddressText;
        this.customerCheckBox = customerCheckBox;
        this.landlordCheckBox = landlordCheckBox;
        this.landlordLayout = landlordLayout;
        this.landlordNameText = landlordNameText;
        this.nameHeaderText = nameHeaderText;
        this.nameTextView = nameTextView;
        this.nameValueText = nameValueText;
    }
}

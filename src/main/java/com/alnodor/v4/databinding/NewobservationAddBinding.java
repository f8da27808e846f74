/*
 * Declares the binding type for adding an observation. It has public views for classification,
 * item number and comment, the included dialog toolbar's binding, and two variables: observation
 * details that supply the texts and an observation view model that handles clicks, whose setters a
 * subclass provides.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationViewmodel;

public abstract class NewobservationAddBinding extends ViewDataBinding {
    public final TextView classificationView;
    public final EditText itemNoView;
    public final TextView commentView;
    public final ToolbarDialogBinding toolbarBinding;
    /**
     * Both variables are stored by the subclass setters and returned unchanged by the getters.
     */
    protected ObservationDetails mObservationdetails;
    protected ObservationViewmodel mObservationviewmodel;

    protected NewobservationAddBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView classificationView
            , EditText itemNoView
            , TextView commentView
            , ToolbarDialogBinding toolbarBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.classificationView = classificationView;
        this.itemNoView = itemNoView;
        this.commentView = commentView;
        this.toolbarBinding = toolbarBinding;
    }
    public abstract void setObservationdetails(ObservationDetails Observationdetails);

    public abstract void setObservationviewmodel(ObservationViewmodel Observationviewmodel);

    public ObservationDetails getObservationdetails() {
        return mObservationdetails;
    }

    public ObservationViewmodel getObservationviewmodel() {
        return mObservationviewmodel;
    }

}

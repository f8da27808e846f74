/*
 * Connects SubCategoryEditFragment's four view fields, the name box, category spinner and two
 * labels, to views in its inflated layout, and clears them on unbind under Butterknife's Unbinder
 * contract.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SubCategoryEditFragment_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, marking this binding as spent.
     */
    private SubCategoryEditFragment target;

    public SubCategoryEditFragment_ViewBinding(SubCategoryEditFragment target,
                                               View source)
    {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has another type.
        target.mSubcategoryDescriptionname = Utils.findRequiredViewAsType(source,
                                                      R.id.description,
                                                      "field 'mSubcategoryDescriptionname'",
                                                      EditText.class);

        target.spinnercategoryView = Utils.findRequiredViewAsType(source,
                                                  R.id.parentDescriptionValue,
                                                  "field 'spinnercategoryView'",
                                                  Spinner.class);

        target.categorydescriptionView = Utils.findRequiredViewAsType(source,
                                                    R.id.ParentDescriptionView,
                                                    "field 'categorydescriptionView'",
                                                    TextView.class);

        target.descriptionView = Utils.findRequiredViewAsType(source,
                                          R.id.descriptionView,
                                          "field 'descriptionView'",
                                          TextView.class);
    }

    @Override
    public void unbind()
    {
        SubCategoryEditFragment target = this.target;
        // Calling unbind twice fails instead of quietly repeating the clearing.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, then each field bound in the constructor is nulled so no
        // views are held after the fragment's view is gone.
        this.target = null;

        target.mSubcategoryDescriptionname = null;
        target.spinnercategoryView = null;
        target.categorydescriptionView = null;
        target.descriptionView = null;
    }
}

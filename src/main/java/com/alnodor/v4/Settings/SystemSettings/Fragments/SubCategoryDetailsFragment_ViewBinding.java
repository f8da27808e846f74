/*
 * Connects SubCategoryDetailsFragment's six view fields to views in its inflated layout and later
 * disconnects them, following Butterknife's Unbinder contract. The constructor looks up each id
 * and assigns the field; unbind nulls those same fields.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class SubCategoryDetailsFragment_ViewBinding implements Unbinder
{
    /**
     * Held until unbind so the same fields can be cleared; null afterwards marks the binding as
     * spent.
     */
    private SubCategoryDetailsFragment target;

    public SubCategoryDetailsFragment_ViewBinding(SubCategoryDetailsFragment target,
                                                  View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted field name appears in that error message.
        target.subcategoryCardView = Utils.findRequiredViewAsType(source,
                                                   R.id.dependentCardView,
                                                   "field 'subcategoryCardView'",
                                                   CardView.class);

        target.categoryView = Utils.findRequiredViewAsType(source,
                                         R.id.viewParentDescriptionValue,
                                         "field 'categoryView'",
                                         TextView.class);

        target.subcategoryView = Utils.findRequiredViewAsType(source,
                                          R.id.viewDescriptionValue,
                                          "field 'subcategoryView'",
                                          TextView.class);

        target.categoryDescriptionView = Utils.findRequiredViewAsType(source,
                                                    R.id.viewParentDescriptionText,
                                                    "field 'categoryDescriptionView'",
                                                    TextView.class);

        target.subcategoryTextView = Utils.findRequiredViewAsType(source,
                                         R.id.viewDescriptionText,
                                         "field 'subcategoryTextView'",
                                         TextView.class);

        target.deletemodelView = Utils.findRequiredViewAsType(source,
                                         R.id.deletemodelView,
                                         "field 'deletemodelView'",
                                         LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        SubCategoryDetailsFragment target = this.target;
        // A second unbind call fails loudly instead of silently nulling fields twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields, so the binding counts as spent from this point.
        this.target = null;

        // Every field bound in the constructor is nulled here, so views are not held after the
        // fragment's view is gone.
        target.subcategoryCardView = null;
        target.categoryView = null;
        target.subcategoryView = null;
        target.categoryDescriptionView = null;
        target.subcategoryTextView = null;
        target.deletemodelView = null;
    }
}

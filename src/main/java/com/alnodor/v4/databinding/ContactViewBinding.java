/*
 * Declares the views of a contact details screen, from the collapsing app bar and toolbar to the
 * avatar and the phone, email, website, address and notes rows. It also holds two variables: the
 * contact's details and a Handlers object from NContactDetailsActivity. The constructor only
 * stores view references. The setters are abstract, so a subclass decides how a new value reaches
 * the views, and the getters return the protected fields that subclass writes.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;
import com.alnodor.v4.views.IconTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ContactViewBinding extends ViewDataBinding {
    public final CardView cardView;
    public final AppBarLayout appBarLayout;
    public final LinearLayout headerLayout;
    public final TextView nameText;
    /**
     * Set only through setHandler. The constructor does not take it, so it stays null until then.
     */
    protected NContactDetailsActivity.Handlers mHandler;
    public final TextView addressText;
    public final LinearLayout phoneLayout;
    public final IconTextView phoneIconText;
    public final TextView phoneText;
    public final TextView emailText;
    /**
     * Also not passed to the constructor, so getContactdetails returns null until
     * setContactdetails has run.
     */
    protected ContactDetails mContactdetails;
    public final TextView mobileText;
    public final LinearLayout emailLayout;
    public final TextView websiteText;
    public final TextView notesText;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final Toolbar toolbar;
    public final CardView imageCardView;
    public final LinearLayout imageLayout;
    public final ImageView avatarImage;
    public final LinearLayout actionsLayout;
    public final LinearLayout addressLayout;
    public final LinearLayout websiteLayout;
    public final LinearLayout notesLayout;

    /**
     * Takes each public view field in parameter order and stores it unchanged. The protected
     * variable fields are not parameters and start null.
     */
    protected ContactViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 CardView cardView, AppBarLayout appBarLayout, LinearLayout headerLayout,
                                 TextView nameText,
                                 TextView addressText, LinearLayout phoneLayout,
                                 IconTextView phoneIconText,
                                 TextView phoneText, TextView emailText, TextView mobileText,
                                 LinearLayout emailLayout,
                                 TextView websiteText, TextView notesText,
                                 CollapsingToolbarLayout collapsingToolbar,
                                 Toolbar toolbar, CardView imageCardView,
                                 LinearLayout imageLayout,
                                 ImageView avatarImage, LinearLayout actionsLayout,
                                 LinearLayout addressLayout, LinearLayout websiteLayout,
                                 LinearLayout notesLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.appBarLayout = appBarLayout;
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.addressText = addressText;
        this.phoneLayout = phoneLayout;
        this.phoneIconText = phoneIconText;
        this.phoneText = phoneText;
        this.emailText = emailText;
        this.mobileText = mobileText;
        this.emailLayout = emailLayout;
        this.websiteText = websiteText;
        this.notesText = notesText;
        this.collapsingToolbar = collapsingToolbar;
        this.toolbar = toolbar;
        this.imageCardView = imageCardView;
        this.imageLayout = imageLayout;
        this.avatarImage = avatarImage;
        this.actionsLayout = actionsLayout;
        this.addressLayout = addressLayout;
        this.websiteLayout = websiteLayout;
        this.notesLayout = notesLayout;
    }

    /**
     * Abstract so the subclass can record the handler and schedule whatever rebinding it needs.
     * Writing mHandler directly would bypass that.
     */
    public abstract void setHandler(NContactDetailsActivity.Handlers handler);

    public NContactDetailsActivity.Handlers getHandler() {
        return mHandler;
    }

    /**
     * Abstract for the same reason. Assigning mContactdetails directly would not tell the subclass
     * that the views need refreshing.
     */
    public abstract void setContactdetails(ContactDetails contactdetails);

    public ContactDetails getContactdetails() {
        return mContactdetails;
    }
}

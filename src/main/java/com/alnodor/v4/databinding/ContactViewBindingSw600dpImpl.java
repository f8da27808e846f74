/*
 * Binds a contact-details object and a click handler to the views of a contact layout, keeping
 * pending work as bits in mDirtyFlags so that each pass rewrites only the views whose source
 * changed. The setters and the contact's property notifications raise bits. executeBindings takes
 * and clears them under the object's lock, calls just the getters those bits need, and sets text,
 * visibility and the toolbar title. The contact is observed as local field 0, and onViewClick
 * reads the handler only when a click happens.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.generated.callback.OnClickListener;

/**
 * Same binding as the default contact layout, but with its own slot numbers and dirty bits. The
 * toolbar is titled with the name whenever the contact is set; field id 41 is not handled.
 */
public class ContactViewBindingSw600dpImpl extends ContactViewBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 14 to 23 of the 24-slot bindings array. The toolbar is among them, at
     * slot 17, so the constructor's casts must stay matched with these pairs.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.alnodor.v4.R.id.appbar, 14);
        sViewsWithIds.put(com.alnodor.v4.R.id.detail_product_collapsing_toolbar, 15);
        sViewsWithIds.put(com.alnodor.v4.R.id.image, 16);
        sViewsWithIds.put(com.alnodor.v4.R.id.toolbar, 17);
        sViewsWithIds.put(com.alnodor.v4.R.id.parent_linear, 18);
        sViewsWithIds.put(com.alnodor.v4.R.id.about_card, 19);
        sViewsWithIds.put(com.alnodor.v4.R.id.contact_detail, 20);
        sViewsWithIds.put(com.alnodor.v4.R.id.line1, 21);
        sViewsWithIds.put(com.alnodor.v4.R.id.linear1, 22);
        sViewsWithIds.put(com.alnodor.v4.R.id.contactMobileLayout, 23);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mCoordinator;
    /**
     * Holds slot 1. Like mCoordinator in slot 0, it is kept only here and not exposed by the base
     * class.
     */
    private final android.widget.LinearLayout mContainer;
    /**
     * The single listener, with source id 1, attached to phoneIconText when the full-refresh bit
     * is set.
     */
    private final android.view.View.OnClickListener mCallback;
    // Pending-binding flags: bit 0 contactdetails, bit 1 handler, the rest single properties
    private long mDirtyFlags = -1L;

    public ContactViewBindingSw600dpImpl(DataBindingComponent bindingComponent, View view) {
        // Requests 24 slots, with the root coordinator at slot 0, and hands the array to the
        // private constructor.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 24, sIncludes, sViewsWithIds));
    }
    private ContactViewBindingSw600dpImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // One observed local field: the contact, under local id 0. The other arguments are slots
        // cast to the base class field types, in its parameter order.
        super(bindingComponent, view, 1
            , (androidx.cardview.widget.CardView) bindings[19]
            , (com.google.android.material.appbar.AppBarLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[20]
            , (com.alnodor.v4.views.IconTextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Slots 0 to 13 get their tags reset here and below. The toolbar, in id-mapped slot 17, is
        // not reset, and neither are the other slots from 14 to 23.
        this.headerLayout.setTag(null);
        this.nameText.setTag(null);
        this.addressText.setTag(null);
        this.phoneIconText.setTag(null);
        this.phoneText.setTag(null);
        this.emailText.setTag(null);
        this.mobileText.setTag(null);
        this.websiteText.setTag(null);
        this.notesText.setTag(null);
        this.imageCardView.setTag(null);
        this.imageLayout.setTag(null);
        this.mCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mCoordinator.setTag(null);
        this.mContainer = (android.widget.LinearLayout) bindings[1];
        this.mContainer.setTag(null);
        this.notesLayout.setTag(null);
        // Stores this binding on the root view for later lookup from it.
        setRootTag(view);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Comes last so that mCallback and every view field exist before the first rebind. It also
        // replaces the -1 start value with the single full-refresh bit.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, including the -1 before the constructor's
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 8192 is 0x2000, present in every view mask, so all views and the click listener
                // are refreshed. Assigning drops any other pending bits, which this bit covers.
                mDirtyFlags = 8192L;
        }
        // Schedules the pass; it does not run executeBindings itself.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the contact, is observed; other indices report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeContactdetails((com.alnodor.v4.common.contacts.model.ContactDetails) object, fieldId);
        }
        return false;
    }
    // Marks the bindings that depend on the changed property as dirty.
    private boolean onChangeContactdetails(com.alnodor.v4.common.contacts.model.ContactDetails contactdetails, int fieldId) {
        // Field id 0 sets 0x1, which is part of every mask, so all contact-derived views refresh.
        // Each other id sets a single bit that reaches one view. Example: 3 sets 0x200, which only
        // 0x2201 matches, so only the birthdate is read and only nameText is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    // 0x4 reaches mask 0x2005: imageCardView visibility from isShowEmailPhoneCard.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    // 0x8 reaches mask 0x2009: imageLayout visibility from isShowEmail.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    // 0x10 reaches mask 0x2011: email text in mobileText.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    // 0x20 reaches mask 0x2021: notesLayout visibility from isShowTelephoneView.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    // 0x40 reaches mask 0x2041: headerLayout visibility from isShowBranchesView.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    // 0x80 reaches mask 0x2081: branch text in addressText.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    // 0x100 reaches mask 0x2101: position text in websiteText.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                    // 0x400 reaches mask 0x2401: twitter text in notesText.
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    // 0x800 reaches mask 0x2801: facebook text in phoneText.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    // 0x1000 reaches mask 0x3001: linkedin text in emailText. It is the highest
                    // property bit, just below the full-refresh bit 0x2000.
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // Unlisted ids leave the flags unchanged and return false, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so changes made during the pass set
            // new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int headerLayoutVisibility = 0;
        java.lang.String contactdetailsFacebook = null;
        int imageLayoutVisibility = 0;
        java.lang.String contactdetailsBirthdate = null;
        // Read once so that one object serves the whole pass even if setContactdetails runs
        // meanwhile.
        com.alnodor.v4.common.contacts.model.ContactDetails contactdetails = mContactdetails;
        java.lang.String contactdetailsBranch = null;
        int notesLayoutVisibility = 0;
        int imageCardViewVisibility = 0;
        java.lang.String contactdetailsTwitter = null;
        java.lang.String contactdetailsPosition = null;
        java.lang.String contactdetailsEmail = null;
        java.lang.String contactdetailsLinkedin = null;
        java.lang.String contactdetailsName = null;

        // 0x3ffd is bits 0 to 13 minus 0x2, so a pass raised only by setHandler calls no getter.
        // Since no view mask holds 0x2, that pass also writes nothing.
        if ((dirtyFlags & 0x3ffdL) != 0) {
            // Each inner mask is 0x2000 | 0x1 | one property bit. Example: field 56 sets 0x40.
            // Then 0x40 & 0x2041 is non-zero while the other masks miss, so only
            // isShowBranchesView is read and headerLayout alone is updated.
            if ((dirtyFlags & 0x2041L) != 0) {
                // A null contact counts as false and hides the section with GONE, as in the other
                // visibility checks below.
                boolean contactdetailsHeaderLayoutVisible = ((contactdetails != null) ? contactdetails.isShowBranchesView() : false);
                if((dirtyFlags & 0x2041L) != 0) {
                    if(contactdetailsHeaderLayoutVisible) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                // contactdetails.isShowBranchesView() ? View.VISIBLE : View.GONE
                headerLayoutVisibility = ((contactdetailsHeaderLayoutVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // For a null contact the text getters are skipped and null is bound.
            if ((dirtyFlags & 0x2401L) != 0 && contactdetails != null) {
                contactdetailsTwitter = contactdetails.getTwitter();
            }
            if ((dirtyFlags & 0x2021L) != 0) {
                boolean contactdetailsNotesLayoutVisible = ((contactdetails != null) ? contactdetails.isShowTelephoneView() : false);
                if((dirtyFlags & 0x2021L) != 0) {
                    if(contactdetailsNotesLayoutVisible) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                // contactdetails.isShowTelephoneView() ? View.VISIBLE : View.GONE
                notesLayoutVisibility = ((contactdetailsNotesLayoutVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x3001L) != 0 && contactdetails != null) {
                contactdetailsLinkedin = contactdetails.getLinkedin();
            }
            if ((dirtyFlags & 0x2009L) != 0) {
                boolean contactdetailsImageLayoutVisible = ((contactdetails != null) ? contactdetails.isShowEmail() : false);
                if((dirtyFlags & 0x2009L) != 0) {
                    if(contactdetailsImageLayoutVisible) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // contactdetails.isShowEmail() ? View.VISIBLE : View.GONE
                imageLayoutVisibility = ((contactdetailsImageLayoutVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2011L) != 0 && contactdetails != null) {
                contactdetailsEmail = contactdetails.getEmail();
            }
            if ((dirtyFlags & 0x2005L) != 0) {
                boolean contactdetailsImageCardViewVisible = ((contactdetails != null) ? contactdetails.isShowEmailPhoneCard() : false);
                if((dirtyFlags & 0x2005L) != 0) {
                    if(contactdetailsImageCardViewVisible) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // contactdetails.isShowEmailPhoneCard() ? View.VISIBLE : View.GONE
                imageCardViewVisibility = ((contactdetailsImageCardViewVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2081L) != 0 && contactdetails != null) {
                contactdetailsBranch = contactdetails.getBranch();
            }
            // No single-property bit reaches the name, so only a new contact (0x1) or a full
            // refresh (0x2000) rereads it for the title.
            if ((dirtyFlags & 0x2001L) != 0 && contactdetails != null) {
                contactdetailsName = contactdetails.getName();
            }
            if ((dirtyFlags & 0x2101L) != 0 && contactdetails != null) {
                contactdetailsPosition = contactdetails.getPosition();
            }
            if ((dirtyFlags & 0x2801L) != 0 && contactdetails != null) {
                contactdetailsFacebook = contactdetails.getFacebook();
            }
            if ((dirtyFlags & 0x2201L) != 0) {
                if (contactdetails != null) {
                    contactdetailsBirthdate = contactdetails.getBirthdate();
                }
                // String.valueOf turns a null contact or null birthdate into the text "null",
                // unlike the other strings, which stay null.
                contactdetailsBirthdate = java.lang.String.valueOf(contactdetailsBirthdate);
            }
        }
        // The writes use the same masks as the reads, so only recomputed values reach views.
        if ((dirtyFlags & 0x2041L) != 0) {
            this.headerLayout.setVisibility(headerLayoutVisibility);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            // nameText receives the birthdate. Below, phoneText, emailText, mobileText,
            // websiteText and notesText get facebook, linkedin, email, position and twitter, and
            // the toolbar gets the name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, contactdetailsBirthdate);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, contactdetailsBranch);
        }
        // Only a full refresh attaches the listener, and it stays attached even while the handler
        // is null.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.phoneIconText.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, contactdetailsFacebook);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailText, contactdetailsLinkedin);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mobileText, contactdetailsEmail);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.websiteText, contactdetailsPosition);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notesText, contactdetailsTwitter);
        }
        if ((dirtyFlags & 0x2001L) != 0) {
            this.toolbar.setTitle(contactdetailsName);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            this.imageCardView.setVisibility(imageCardViewVisibility);
        }
        if ((dirtyFlags & 0x2009L) != 0) {
            this.imageLayout.setVisibility(imageLayoutVisibility);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            this.notesLayout.setVisibility(notesLayoutVisibility);
        }
    }
    @Override
    public final void onViewClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        boolean listenersJavaLangObjectNull = false;
        // sourceId is ignored because mCallback, id 1, is the only callback. With no handler set,
        // the click does nothing.
        com.alnodor.v4.common.ncontacts.NContactDetailsActivity.Handlers viewHandler = mHandler;
        listenersJavaLangObjectNull = (viewHandler) != (null);
        if (listenersJavaLangObjectNull) {
            viewHandler.openEmailDialog();
        }
    }
    @Override
    public void setContactdetails(com.alnodor.v4.common.contacts.model.ContactDetails Contactdetails) {
        // Moves the property observer to the new contact so that onFieldChange hears only from the
        // current object.
        updateRegistration(0, Contactdetails);
        this.mContactdetails = Contactdetails;
        synchronized(this) {
            // 0x1 is in every view mask, so a new contact rewrites every contact-derived view and
            // the toolbar title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setHandler(com.alnodor.v4.common.ncontacts.NContactDetailsActivity.Handlers Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // No mask in executeBindings holds 0x2, so this pass changes no view; the handler is
            // used at the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // A matching id with an object of another type fails at the cast.
    if (com.alnodor.v4.BR.handler == variableId) {
      setHandler((com.alnodor.v4.common.ncontacts.NContactDetailsActivity.Handlers) variable);
    }
    else if (com.alnodor.v4.BR.contactdetails == variableId) {
      setContactdetails((com.alnodor.v4.common.contacts.model.ContactDetails) variable);
    }
    else {
      // Unknown ids return false so that callers see the variable is not part of this layout.
      variableSet = false;
    }
    return variableSet;
  }
}

/*
 * Connects ContactAddEditFragment to its layout. The constructor finds each bound view in the
 * inflated layout, checks its type and stores it in the fragment field of the same name, and
 * unbind sets every one of those fields back to null. The fragment can use these views only
 * between the two calls.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class ContactAddEditFragment_ViewBinding implements Unbinder {
  private ContactAddEditFragment target;

  /**
   * Every view here is required. A missing id, or a view of another type, throws during binding,
   * and the message names the field concerned.
   */
  public ContactAddEditFragment_ViewBinding(ContactAddEditFragment target, View source) {
    this.target = target;

    target.spinnerBranchView = Utils.findRequiredViewAsType(source, R.id.spinnerBranchView, "field 'spinnerBranchView'", Spinner.class);
    target.datetextView = Utils.findRequiredViewAsType(source, R.id.spinnerDateText, "field 'datetextView'", TextView.class);
    target.datelayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'datelayout'", LinearLayout.class);
    target.branchLayout = Utils.findRequiredViewAsType(source, R.id.branchLayout, "field 'branchLayout'", LinearLayout.class);
    // The date icon is bound as the app's own IconTextView, so the layout must use that class for
    // this id.
    target.dateiconView = Utils.findRequiredViewAsType(source, R.id.spinnerDateIcon, "field 'dateiconView'", IconTextView.class);
    target.mFirstname = Utils.findRequiredViewAsType(source, R.id.contactNameValue, "field 'mFirstname'", EditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, R.id.contactSurNameValue, "field 'mSurname'", EditText.class);
    target.mPosition = Utils.findRequiredViewAsType(source, R.id.contactPositionValue, "field 'mPosition'", EditText.class);
    target.mTwitter = Utils.findRequiredViewAsType(source, R.id.contactTwitterValue, "field 'mTwitter'", EditText.class);
    target.mFacebook = Utils.findRequiredViewAsType(source, R.id.contactFacebookValue, "field 'mFacebook'", EditText.class);
    target.mLinkedin = Utils.findRequiredViewAsType(source, R.id.contactLinkedinValue, "field 'mLinkedin'", EditText.class);
    target.mEmailAddress = Utils.findRequiredViewAsType(source, R.id.contactEmailValue, "field 'mEmailAddress'", EditText.class);
    target.surnameView = Utils.findRequiredViewAsType(source, R.id.surnameText, "field 'surnameView'", TextView.class);
    target.spinnertitleView = Utils.findRequiredViewAsType(source, R.id.spinnerTitle, "field 'spinnertitleView'", Spinner.class);
    // The telephone type container is looked up by the id contLayout, which differs from its field
    // name.
    target.telephonetype_parentlinearView = Utils.findRequiredViewAsType(source, R.id.contLayout, "field 'telephonetype_parentlinearView'", LinearLayout.class);
  }

  /**
   * Can be called only once, because the cleared target makes any later call throw.
   */
  @Override
  public void unbind() {
    ContactAddEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views once the layout is gone. Any later use of a field in
    // the fragment will meet null.
    target.spinnerBranchView = null;
    target.datetextView = null;
    target.datelayout = null;
    target.branchLayout = null;
    target.dateiconView = null;
    target.mFirstname = null;
    target.mSurname = null;
    target.mPosition = null;
    target.mTwitter = null;
    target.mFacebook = null;
    target.mLinkedin = null;
    target.mEmailAddress = null;
    target.surnameView = null;
    target.spinnertitleView = null;
    target.telephonetype_parentlinearView = null;
  }
}

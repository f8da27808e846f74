/*
 * Looks up the widgets of a DiaryEstimateAddEvent screen inside an inflated view tree and stores
 * each one in a matching field of that target, then clears those same fields again when asked. The
 * constructor is the only place here where the target's view fields are filled: each call resolves
 * one resource id under source, checks the view's class and assigns it. unbind reverses this,
 * nulling the fields in the same order and dropping the held target, so each binding can be
 * unbound only once. Any widget field added to the target needs both a lookup here and a matching
 * null in unbind, or it stays unset or keeps its view referenced after unbinding.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Implements ButterKnife's Unbinder, so the owner can keep this object typed as an Unbinder and
 * later call unbind to release every view it assigned.
 */
public class DiaryEstimateAddEvent_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set back to null by the first unbind. unbind treats null here as
     * its marker that the bindings were already cleared.
     */
    private DiaryEstimateAddEvent target;

    /**
     * Binds synchronously: when the constructor returns, every listed field on target refers to a
     * view under source. source must already hold the inflated layout, because the lookups search
     * its subtree by id. If any lookup throws, construction fails, fields set before that point
     * stay assigned, and no binding object exists on which unbind could be called.
     */
    public DiaryEstimateAddEvent_ViewBinding(DiaryEstimateAddEvent target, View source) {
        // Stored first so unbind can reach the same object later. The assignments below write
        // straight into target's fields, so those fields must be visible from this package.
        this.target = target;

        // findRequiredViewAsType searches source for the id and casts the result to the given
        // class. A missing view, or one of another class, makes it throw IllegalStateException
        // naming the quoted text. For example, if no start_date exists under source, the error
        // mentions field 'dateView'. The quoted string is used only in that message, so keep it in
        // step with the field name when renaming.
        target.dateView = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'dateView'", TextView.class);
        target.mDateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'mDateLayout'", RelativeLayout.class);
        target.starttimelayout = Utils.findRequiredViewAsType(source, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
        target.endtimelayout = Utils.findRequiredViewAsType(source, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
        target.startTimeView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTimeView'", TextView.class);
        target.endTimeView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTimeView'", TextView.class);
        target.newContactLayout = Utils.findRequiredViewAsType(source, R.id.newContactLayout, "field 'newContactLayout'", LinearLayout.class);
        target.mSearchButtonView = Utils.findRequiredViewAsType(source, R.id.searchButtonView, "field 'mSearchButtonView'", TextView.class);
        // EditText fields are bound the same way as the TextViews. This class reads no text from
        // them; it only hands the live widgets to the target.
        target.mSearchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'mSearchText'", EditText.class);
        target.propertyViewLayout = Utils.findRequiredViewAsType(source, R.id.propertyViewLayout, "field 'propertyViewLayout'", LinearLayout.class);
        target.durationlayout = Utils.findRequiredViewAsType(source, R.id.durationlayout, "field 'durationlayout'", LinearLayout.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
        target.parentpropertynameView = Utils.findRequiredViewAsType(source, R.id.parentpropertynameView, "field 'parentpropertynameView'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(source, R.id.addressView, "field 'addressView'", TextView.class);
        target.templateView = Utils.findRequiredViewAsType(source, R.id.templateView, "field 'templateView'", TextView.class);
        // This class sets no adapter, selection or listener on the spinners; it only finds them
        // and casts each one to Spinner.
        target.contactSpinnerView = Utils.findRequiredViewAsType(source, R.id.contactspinnerView, "field 'contactSpinnerView'", Spinner.class);
        target.templatespinnerView = Utils.findRequiredViewAsType(source, R.id.templatespinnerView, "field 'templatespinnerView'", Spinner.class);
        // The resource id (durationSpinner) and the field name (durationSpinnerView) differ. The
        // id must match the layout and the field must match DiaryEstimateAddEvent, so renaming one
        // side means changing only the matching half of this line.
        target.durationSpinnerView = Utils.findRequiredViewAsType(source, R.id.durationSpinner, "field 'durationSpinnerView'", Spinner.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.durationtext, "field 'durationView'", TextView.class);
        target.spinnerintervalView = Utils.findRequiredViewAsType(source, R.id.intervalSpinner, "field 'spinnerintervalView'", Spinner.class);
        target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineernametext, "field 'engineernameView'", TextView.class);
        target.spinner_engineernameView = Utils.findRequiredViewAsType(source, R.id.engineerNameSpinner, "field 'spinner_engineernameView'", Spinner.class);
        // SwitchCompat is the androidx widget. The element with id specialevent must be that class
        // or a subclass; otherwise the cast inside the lookup fails here, at bind time, instead of
        // later when the switch is used.
        target.specialeventbox = Utils.findRequiredViewAsType(source, R.id.specialevent, "field 'specialeventbox'", SwitchCompat.class);
        target.specialeventlayout = Utils.findRequiredViewAsType(source, R.id.specialeventlayout, "field 'specialeventlayout'", LinearLayout.class);
        target.exacttimeswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.exacttimeSwitch, "field 'exacttimeswitchbuttonView'", SwitchCompat.class);
        target.mEnginnernotesValue = Utils.findRequiredViewAsType(source, R.id.engineernotesValue, "field 'mEnginnernotesValue'", EditText.class);
        target.mCustomerReferenceValue = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'mCustomerReferenceValue'", EditText.class);
        target.customerreferencelayout = Utils.findRequiredViewAsType(source, R.id.customerreferencelayout, "field 'customerreferencelayout'", LinearLayout.class);
        target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
        target.mainhiddenlayout = Utils.findRequiredViewAsType(source, R.id.mainhiddenlayout, "field 'mainhiddenlayout'", LinearLayout.class);
        target.exacttimelayout = Utils.findRequiredViewAsType(source, R.id.exacttimelayout, "field 'exacttimelayout'", LinearLayout.class);
        target.engineerLinearView = Utils.findRequiredViewAsType(source, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
        target.intervallayout = Utils.findRequiredViewAsType(source, R.id.intervallayout, "field 'intervallayout'", LinearLayout.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        // ProgressWheel comes from an external library. As with the platform widgets, the view at
        // progress_wheel must be this class or a subclass for the cast to pass.
        target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
        // rootView is whichever view carries the id rootView inside source, typed as ScrollView.
        // Because the search also checks source's own id, source itself may be that ScrollView.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ScrollView.class);
        target.feedbackmessageView = Utils.findRequiredViewAsType(source, R.id.feedbackmessageView, "field 'feedbackmessageView'", TextView.class);
        target.customernotificationlayout = Utils.findRequiredViewAsType(source, R.id.customernotificationlayout, "field 'customernotificationlayout'", LinearLayout.class);
        target.workaddressnotificationlayout = Utils.findRequiredViewAsType(source, R.id.workaddressnotificationlayout, "field 'workaddressnotificationlayout'", LinearLayout.class);
        // The id here is spelled enginnernotificationlayout while the field is
        // engineernotificationlayout. Keep each spelling as it stands: the id is resolved against
        // the layout resources and the field against the target class.
        target.engineernotificationlayout = Utils.findRequiredViewAsType(source, R.id.enginnernotificationlayout, "field 'engineernotificationlayout'", LinearLayout.class);
        target.customerSubjectLayout = Utils.findRequiredViewAsType(source, R.id.customersubjectlayout, "field 'customerSubjectLayout'", LinearLayout.class);
        target.workaddresssubjectlayout = Utils.findRequiredViewAsType(source, R.id.workaddresssubjectlayout, "field 'workaddresssubjectlayout'", LinearLayout.class);
        target.engineerSubjectLayout = Utils.findRequiredViewAsType(source, R.id.engineersubjectlayout, "field 'engineerSubjectLayout'", LinearLayout.class);
        target.mCustomermessageValue = Utils.findRequiredViewAsType(source, R.id.customermessageValue, "field 'mCustomermessageValue'", EditText.class);
        target.mWorkaddressmessageValue = Utils.findRequiredViewAsType(source, R.id.workaddressmessageValue, "field 'mWorkaddressmessageValue'", EditText.class);
        target.mEngineermessageValue = Utils.findRequiredViewAsType(source, R.id.engineermessageValue, "field 'mEngineermessageValue'", EditText.class);
        target.spinnercustomerrecipientView = Utils.findRequiredViewAsType(source, R.id.customerrecipientspinnerView, "field 'spinnercustomerrecipientView'", Spinner.class);
        target.spinnercustomermethodView = Utils.findRequiredViewAsType(source, R.id.customermethodspinnerView, "field 'spinnercustomermethodView'", Spinner.class);
        target.spinnerworkaddressrecipientView = Utils.findRequiredViewAsType(source, R.id.workaddressrecipientspinnerView, "field 'spinnerworkaddressrecipientView'", Spinner.class);
        target.spinnerworkaddressmethodView = Utils.findRequiredViewAsType(source, R.id.workaddressmethodspinnerView, "field 'spinnerworkaddressmethodView'", Spinner.class);
        target.spinnerengineermethodView = Utils.findRequiredViewAsType(source, R.id.engineermethodspinnerView, "field 'spinnerengineermethodView'", Spinner.class);
        target.sendnotificationspinnerView = Utils.findRequiredViewAsType(source, R.id.sendnotificationspinnerView, "field 'sendnotificationspinnerView'", Spinner.class);
        target.mEngineerSubjectValue = Utils.findRequiredViewAsType(source, R.id.engineersubjectValue, "field 'mEngineerSubjectValue'", EditText.class);
        // The three notification switches are looked up by ids that differ from their field names
        // (notifycustomerValue, notifyworkValue, notifyengineerValue). Each id must resolve to a
        // SwitchCompat.
        target.switchnotifycustomer = Utils.findRequiredViewAsType(source, R.id.notifycustomerValue, "field 'switchnotifycustomer'", SwitchCompat.class);
        target.switchnotifyworkaddress = Utils.findRequiredViewAsType(source, R.id.notifyworkValue, "field 'switchnotifyworkaddress'", SwitchCompat.class);
        target.switchnotifyengineer = Utils.findRequiredViewAsType(source, R.id.notifyengineerValue, "field 'switchnotifyengineer'", SwitchCompat.class);
        target.engineermessageLayout = Utils.findRequiredViewAsType(source, R.id.engineermessageLayout, "field 'engineermessageLayout'", LinearLayout.class);
        // findRequiredView does no cast, so sendnotificationlineView is bound as a plain View. Any
        // view class at that id is accepted, and only a missing id throws.
        target.sendnotificationlineView = Utils.findRequiredView(source, R.id.sendnotificationlineView, "field 'sendnotificationlineView'");
        target.customermessageLayout = Utils.findRequiredViewAsType(source, R.id.customermessageLayout, "field 'customermessageLayout'", LinearLayout.class);
        target.workaddressmessageLayout = Utils.findRequiredViewAsType(source, R.id.workaddressmessageLayout, "field 'workaddressmessageLayout'", LinearLayout.class);
        target.workaddressrecipientView = Utils.findRequiredViewAsType(source, R.id.workaddressrecipientView, "field 'workaddressrecipientView'", TextView.class);
        target.workaddressmethodView = Utils.findRequiredViewAsType(source, R.id.workaddressmethodView, "field 'workaddressmethodView'", TextView.class);
        target.workaddressSubjectView = Utils.findRequiredViewAsType(source, R.id.workaddressSubjectView, "field 'workaddressSubjectView'", TextView.class);
        target.workaddressMessageView = Utils.findRequiredViewAsType(source, R.id.workaddressMessageView, "field 'workaddressMessageView'", TextView.class);
        target.customerrecipientView = Utils.findRequiredViewAsType(source, R.id.customerrecipientView, "field 'customerrecipientView'", TextView.class);
        target.customermethodView = Utils.findRequiredViewAsType(source, R.id.customermethodView, "field 'customermethodView'", TextView.class);
        target.customerSubjectView = Utils.findRequiredViewAsType(source, R.id.customerSubjectView, "field 'customerSubjectView'", TextView.class);
        target.customerMessageView = Utils.findRequiredViewAsType(source, R.id.customerMessageView, "field 'customerMessageView'", TextView.class);
        target.engineermethodView = Utils.findRequiredViewAsType(source, R.id.engineermethodView, "field 'engineermethodView'", TextView.class);
        target.sendnotificationView = Utils.findRequiredViewAsType(source, R.id.sendnotificationView, "field 'sendnotificationView'", TextView.class);
        target.engineersubjectView = Utils.findRequiredViewAsType(source, R.id.engineersubjectView, "field 'engineersubjectView'", TextView.class);
        target.engineerMessageView = Utils.findRequiredViewAsType(source, R.id.engineerMessageView, "field 'engineerMessageView'", TextView.class);
        // The customer and work-address subject inputs are bound here, apart from their layouts
        // earlier in the list. The order of lookups does not matter for the result, only that each
        // id exists under source.
        target.mCustomerSubjectValue = Utils.findRequiredViewAsType(source, R.id.customersubjectValue, "field 'mCustomerSubjectValue'", EditText.class);
        target.mWorkaddressSubjectValue = Utils.findRequiredViewAsType(source, R.id.workaddresssubjectValue, "field 'mWorkaddressSubjectValue'", EditText.class);
        target.propertyDetailsLayout = Utils.findRequiredViewAsType(source, R.id.propertyDetailsLayout, "field 'propertyDetailsLayout'", LinearLayout.class);
        target.newPropertyLayout = Utils.findRequiredViewAsType(source, R.id.newPropertyLayout, "field 'newPropertyLayout'", LinearLayout.class);
        target.additionalheaderView = Utils.findRequiredViewAsType(source, R.id.additionalheader, "field 'additionalheaderView'", TextView.class);
        target.additionalheaderlayoutView = Utils.findRequiredViewAsType(source, R.id.additionalheaderlayout, "field 'additionalheaderlayoutView'", LinearLayout.class);
        target.additionallayout = Utils.findRequiredViewAsType(source, R.id.additionallayout, "field 'additionallayout'", LinearLayout.class);
        target.advancedHeaderView = Utils.findRequiredViewAsType(source, R.id.advancedheader, "field 'advancedHeaderView'", TextView.class);
        target.advancedheaderlayoutView = Utils.findRequiredViewAsType(source, R.id.advancedheaderlayout, "field 'advancedheaderlayoutView'", LinearLayout.class);
        target.workaddressmethodLayout = Utils.findRequiredViewAsType(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
        target.spinneraccessmethodView = Utils.findRequiredViewAsType(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'", Spinner.class);
        target.mAccessNote = Utils.findRequiredViewAsType(source, R.id.accessnoteValue, "field 'mAccessNote'", EditText.class);
        target.templatelayout = Utils.findRequiredViewAsType(source, R.id.templatelayout, "field 'templatelayout'", LinearLayout.class);
        target.descriptionlayout = Utils.findRequiredViewAsType(source, R.id.descriptionlayout, "field 'descriptionlayout'", LinearLayout.class);
        target.descriptionValue = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'descriptionValue'", EditText.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
        target.usergroupsSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinnerusergroupValue, "field 'usergroupsSpinnerView'", Spinner.class);
        target.additionalformationlayout = Utils.findRequiredViewAsType(source, R.id.additionalformationlayout, "field 'additionalformationlayout'", LinearLayout.class);
        // IconTextView is the app's own view class in com.alnodor.v4.views. The lookup only checks
        // that the view at advancedicon is an instance of it.
        target.adavancediconView = Utils.findRequiredViewAsType(source, R.id.advancedicon, "field 'adavancediconView'", IconTextView.class);
        target.additionalinformationiconView = Utils.findRequiredViewAsType(source, R.id.additionalinformationicon, "field 'additionalinformationiconView'", IconTextView.class);
        // Although named as buttons, both copy controls are bound as TextView. The layout may
        // therefore place a TextView or any subclass, Button included, at these ids.
        target.copyfromestimateButton = Utils.findRequiredViewAsType(source, R.id.copyfromestimateButton, "field 'copyfromestimateButton'", TextView.class);
        target.copyfromestimatenotesButton = Utils.findRequiredViewAsType(source, R.id.copyfromestimatenotesButton, "field 'copyfromestimatenotesButton'", TextView.class);
        target.nocontactView = Utils.findRequiredViewAsType(source, R.id.nocontactView, "field 'nocontactView'", TextView.class);
        // Last lookup. If this one throws, every earlier field on target is already set even
        // though construction failed.
        target.contactspinner_linear = Utils.findRequiredViewAsType(source, R.id.contactspinner_linear, "field 'contactspinner_linear'", LinearLayout.class);
    }

    /**
     * Clears every reference made by the constructor, so the target no longer holds the views from
     * source. After this call the target's view fields read as null and must not be used until a
     * new binding is constructed.
     */
    @Override
    public void unbind() {
        // Read into a local so the instance field can be cleared before the per-field nulling,
        // while the target stays reachable through the local.
        DiaryEstimateAddEvent target = this.target;
        // A second call finds target null and throws. For example, calling unbind twice in a row
        // fails on the second call with "Bindings already cleared.", so callers should drop their
        // Unbinder reference after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views are nulled, so the guard above already applies to any later
        // call, and this binding stops keeping the target reachable.
        this.target = null;

        // Each field assigned in the constructor is nulled here, in the same order. A field added
        // there but not here would keep its view referenced after unbind.
        target.dateView = null;
        target.mDateLayout = null;
        target.starttimelayout = null;
        target.endtimelayout = null;
        target.startTimeView = null;
        target.endTimeView = null;
        target.newContactLayout = null;
        target.mSearchButtonView = null;
        target.mSearchText = null;
        target.propertyViewLayout = null;
        target.durationlayout = null;
        target.nameView = null;
        target.parentpropertynameView = null;
        target.addressView = null;
        target.templateView = null;
        target.contactSpinnerView = null;
        target.templatespinnerView = null;
        target.durationSpinnerView = null;
        target.durationView = null;
        target.spinnerintervalView = null;
        target.engineernameView = null;
        target.spinner_engineernameView = null;
        target.specialeventbox = null;
        target.specialeventlayout = null;
        target.exacttimeswitchbuttonView = null;
        target.mEnginnernotesValue = null;
        target.mCustomerReferenceValue = null;
        target.customerreferencelayout = null;
        target.usergroupLayout = null;
        target.mainhiddenlayout = null;
        target.exacttimelayout = null;
        target.engineerLinearView = null;
        target.intervallayout = null;
        target.progress_linear = null;
        target.progress_wheel = null;
        target.rootView = null;
        target.feedbackmessageView = null;
        target.customernotificationlayout = null;
        target.workaddressnotificationlayout = null;
        target.engineernotificationlayout = null;
        target.customerSubjectLayout = null;
        target.workaddresssubjectlayout = null;
        target.engineerSubjectLayout = null;
        target.mCustomermessageValue = null;
        target.mWorkaddressmessageValue = null;
        target.mEngineermessageValue = null;
        target.spinnercustomerrecipientView = null;
        target.spinnercustomermethodView = null;
        target.spinnerworkaddressrecipientView = null;
        target.spinnerworkaddressmethodView = null;
        target.spinnerengineermethodView = null;
        target.sendnotificationspinnerView = null;
        target.mEngineerSubjectValue = null;
        target.switchnotifycustomer = null;
        target.switchnotifyworkaddress = null;
        target.switchnotifyengineer = null;
        target.engineermessageLayout = null;
        // sendnotificationlineView is cleared like the typed fields; nulling does not depend on
        // which lookup method bound it.
        target.sendnotificationlineView = null;
        target.customermessageLayout = null;
        target.workaddressmessageLayout = null;
        target.workaddressrecipientView = null;
        target.workaddressmethodView = null;
        target.workaddressSubjectView = null;
        target.workaddressMessageView = null;
        target.customerrecipientView = null;
        target.customermethodView = null;
        target.customerSubjectView = null;
        target.customerMessageView = null;
        target.engineermethodView = null;
        target.sendnotificationView = null;
        target.engineersubjectView = null;
        target.engineerMessageView = null;
        target.mCustomerSubjectValue = null;
        target.mWorkaddressSubjectValue = null;
        target.propertyDetailsLayout = null;
        target.newPropertyLayout = null;
        target.additionalheaderView = null;
        target.additionalheaderlayoutView = null;
        target.additionallayout = null;
        target.advancedHeaderView = null;
        target.advancedheaderlayoutView = null;
        target.workaddressmethodLayout = null;
        target.spinneraccessmethodView = null;
        target.mAccessNote = null;
        target.templatelayout = null;
        target.descriptionlayout = null;
        target.descriptionValue = null;
        target.descriptionText = null;
        target.usergroupsSpinnerView = null;
        target.additionalformationlayout = null;
        target.adavancediconView = null;
        target.additionalinformationiconView = null;
        target.copyfromestimateButton = null;
        target.copyfromestimatenotesButton = null;
        target.nocontactView = null;
        // Last clear. After it the binding holds nothing, and only a new binding built from a
        // fresh source can fill the target's fields again.
        target.contactspinner_linear = null;
    }
}

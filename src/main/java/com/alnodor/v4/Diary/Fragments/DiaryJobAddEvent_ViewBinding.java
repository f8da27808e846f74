/*
 * Finds each widget of the add-event job form inside an inflated layout and stores it in the
 * matching field of a DiaryJobAddEvent, and later releases those references. The constructor takes
 * the target and the root view, resolves each resource id with ButterKnife's Utils helpers, and
 * writes straight into the target's fields, so those fields cannot be private. unbind sets the
 * same fields back to null and works once per binding; a second call throws. Calls must go in
 * order: construct after the layout exists, then unbind at most once.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Implements ButterKnife's Unbinder so the owner can keep this object as that interface and call
 * unbind without knowing the concrete class.
 */
public class DiaryJobAddEvent_ViewBinding implements Unbinder {
  /**
   * The bound object. It is non-null from construction until unbind runs; after that, null marks
   * the binding as cleared, which is how a second unbind is detected.
   */
  private DiaryJobAddEvent target;

  /**
   * Each lookup searches source and its descendants for the id. The quoted "field '...'" text is
   * used only in the error message when a lookup fails. A missing view, or one of the wrong class,
   * throws IllegalStateException and stops the constructor partway. Fields assigned before the
   * failing line stay set on target, later fields keep whatever they held, and no binding is
   * returned to clear them.
   */
  public DiaryJobAddEvent_ViewBinding(DiaryJobAddEvent target, View source) {
    // Kept only so unbind can reach the same object. The lookups below write through the
    // parameter, not through this field.
    this.target = target;

    // The class argument must be the real widget class in the layout or a superclass of it. Here
    // the dateLayout element must be a RelativeLayout or a subclass, while most containers below
    // are checked as LinearLayout.
    target.mDateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'mDateLayout'", RelativeLayout.class);
    target.starttimelayout = Utils.findRequiredViewAsType(source, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
    target.endtimelayout = Utils.findRequiredViewAsType(source, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
    target.propertyViewLayout = Utils.findRequiredViewAsType(source, R.id.propertyViewLayout, "field 'propertyViewLayout'", LinearLayout.class);
    target.durationlayout = Utils.findRequiredViewAsType(source, R.id.durationlayout, "field 'durationlayout'", LinearLayout.class);
    // The field name and the id differ. The lookup uses only the R.id constant
    // (workaddressaccessmethodlayout), so search the layout for that id, not for the field name.
    target.workaddressmethodLayout = Utils.findRequiredViewAsType(source, R.id.workaddressaccessmethodlayout, "field 'workaddressmethodLayout'", LinearLayout.class);
    target.customernotificationlayout = Utils.findRequiredViewAsType(source, R.id.customernotificationlayout, "field 'customernotificationlayout'", LinearLayout.class);
    target.workaddressnotificationlayout = Utils.findRequiredViewAsType(source, R.id.workaddressnotificationlayout, "field 'workaddressnotificationlayout'", LinearLayout.class);
    // The resource id is spelled enginnernotificationlayout, unlike the field. Renaming the id in
    // the layout requires renaming the R.id reference here too.
    target.engineernotificationlayout = Utils.findRequiredViewAsType(source, R.id.enginnernotificationlayout, "field 'engineernotificationlayout'", LinearLayout.class);
    target.specialeventlayout = Utils.findRequiredViewAsType(source, R.id.specialeventlayout, "field 'specialeventlayout'", LinearLayout.class);
    target.contactLayout = Utils.findRequiredViewAsType(source, R.id.contactlayout, "field 'contactLayout'", LinearLayout.class);
    target.exacttimelayout = Utils.findRequiredViewAsType(source, R.id.exacttimelayout, "field 'exacttimelayout'", LinearLayout.class);
    target.customerSubjectLayout = Utils.findRequiredViewAsType(source, R.id.customersubjectlayout, "field 'customerSubjectLayout'",
        LinearLayout.class);
    target.workaddresssubjectlayout = Utils.findRequiredViewAsType(source, R.id.workaddresssubjectlayout, "field 'workaddresssubjectlayout'",
        LinearLayout.class);
    target.engineerSubjectLayout = Utils.findRequiredViewAsType(source, R.id.engineersubjectlayout, "field 'engineerSubjectLayout'", LinearLayout.class);
    target.engineerLinearView = Utils.findRequiredViewAsType(source, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
    target.servicetypelayout = Utils.findRequiredViewAsType(source, R.id.servicetypelayout, "field 'servicetypelayout'", LinearLayout.class);
    target.intervallayout = Utils.findRequiredViewAsType(source, R.id.intervallayout, "field 'intervallayout'", LinearLayout.class);
    // The ids start_date, start_time and end_time fill dateView, startTimeView and endTimeView.
    // Because the check is TextView, the layout may use an EditText, Button or any other TextView
    // subclass for these.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'dateView'", TextView.class);
    target.startTimeView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTimeView'", TextView.class);
    target.endTimeView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTimeView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'nameView'", TextView.class);
    target.propertyDetailsLayout = Utils.findRequiredViewAsType(source, R.id.propertyDetailsLayout, "field 'propertyDetailsLayout'", LinearLayout.class);
    target.parentpropertynameView = Utils.findRequiredViewAsType(source, R.id.parentpropertynameView, "field 'parentpropertynameView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.addressView, "field 'addressView'", TextView.class);
    target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineernametext, "field 'engineernameView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.durationtext, "field 'durationView'", TextView.class);
    target.newContactLayout = Utils.findRequiredViewAsType(source, R.id.newContactLayout, "field 'newContactLayout'", LinearLayout.class);
    target.newPropertyLayout = Utils.findRequiredViewAsType(source, R.id.newPropertyLayout, "field 'newPropertyLayout'", LinearLayout.class);
    // The search_button id is checked only as TextView, so a Button in the layout passes the type
    // check.
    target.mSearchButtonView = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'mSearchButtonView'", TextView.class);
    // This and the following message, subject, description, notes, quote and purchase-order fields
    // must be EditText or a subclass. A plain TextView with the same id would fail the type check.
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.etSearchText, "field 'mSearchText'", EditText.class);
    target.mCustomermessageValue = Utils.findRequiredViewAsType(source, R.id.customermessageValue, "field 'mCustomermessageValue'",
        EditText.class);
    target.mWorkaddressmessageValue = Utils.findRequiredViewAsType(source, R.id.workaddressmessageValue, "field 'mWorkaddressmessageValue'",
        EditText.class);
    target.mEngineermessageValue = Utils.findRequiredViewAsType(source, R.id.engineermessageValue, "field 'mEngineermessageValue'",
        EditText.class);
    target.mEngineerSubjectValue = Utils.findRequiredViewAsType(source, R.id.engineersubjectValue, "field 'mEngineerSubjectValue'",
        EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
    target.mEngineernotes = Utils.findRequiredViewAsType(source, R.id.enginerrnotesValue, "field 'mEngineernotes'", EditText.class);
    target.mQuoteamount = Utils.findRequiredViewAsType(source, R.id.quoteamountValue, "field 'mQuoteamount'", EditText.class);
    target.mPurchaseorder = Utils.findRequiredViewAsType(source, R.id.purchaseorderValue, "field 'mPurchaseorder'", EditText.class);
    // findRequiredView does no class check, so the layout element can be any widget. The target
    // field must still accept a plain View.
    target.div1 = Utils.findRequiredView(source, R.id.div1, "field 'div1'");
    target.div2 = Utils.findRequiredView(source, R.id.div2, "field 'div2'");
    target.contactspinner_linear = Utils.findRequiredViewAsType(source, R.id.contactspinner_linear, "field 'contactspinner_linear'",
        LinearLayout.class);
    target.jobadditionaldetailsLayout = Utils.findRequiredViewAsType(source, R.id.jobadditionaldetailsLayout, "field 'jobadditionaldetailsLayout'",
        LinearLayout.class);
    // Spinner lookups only find the widget. No adapter, selection or listener is set here, so the
    // target must set them after this constructor returns. An AppCompatSpinner in the layout
    // passes, because it extends Spinner.
    target.durationSpinnerView = Utils.findRequiredViewAsType(source, R.id.durationSpinner, "field 'durationSpinnerView'", Spinner.class);
    target.spinnercontactView = Utils.findRequiredViewAsType(source, R.id.contactspinnerView, "field 'spinnercontactView'", Spinner.class);
    target.spinneraccessmethodView = Utils.findRequiredViewAsType(source, R.id.accessmethodspinnerView, "field 'spinneraccessmethodView'",
        Spinner.class);
    target.mAccessNote = Utils.findRequiredViewAsType(source, R.id.accessnoteValue, "field 'mAccessNote'", EditText.class);
    target.spinnercustomerrecipientView = Utils.findRequiredViewAsType(source, R.id.customerrecipientspinnerView, "field 'spinnercustomerrecipientView'",
        Spinner.class);
    target.spinnercustomermethodView = Utils.findRequiredViewAsType(source, R.id.customermethodspinnerView, "field 'spinnercustomermethodView'",
        Spinner.class);
    target.spinnerworkaddressrecipientView = Utils.findRequiredViewAsType(source, R.id.workaddressrecipientspinnerView, "field 'spinnerworkaddressrecipientView'",
        Spinner.class);
    target.spinnerworkaddressmethodView = Utils.findRequiredViewAsType(source, R.id.workaddressmethodspinnerView, "field 'spinnerworkaddressmethodView'",
        Spinner.class);
    target.spinnerengineermethodView = Utils.findRequiredViewAsType(source, R.id.engineermethodspinnerView, "field 'spinnerengineermethodView'",
        Spinner.class);
    // Priority, engineer name and invoice category spinners follow the same rule: each id must
    // resolve to a Spinner or a subclass.
    target.spinnerpriorityView = Utils.findRequiredViewAsType(source, R.id.priorityspinnerView, "field 'spinnerpriorityView'", Spinner.class);
    target.spinnerengineernameView = Utils.findRequiredViewAsType(source, R.id.engineerNameSpinner, "field 'spinnerengineernameView'", Spinner.class);
    target.spinnerinvoicecategoryView = Utils.findRequiredViewAsType(source, R.id.invoicecategoryspinnerView, "field 'spinnerinvoicecategoryView'", Spinner.class);
    // Like div1 and div2, this divider is found without a type check.
    target.invoice_divider = Utils.findRequiredView(source, R.id.invoice_divider, "field 'invoice_divider'");
    // The field is spelled spineradditionalcontatView, and its id is additionalcontactspinnerView.
    // Use the field spelling when referring to it from the target.
    target.spineradditionalcontatView = Utils.findRequiredViewAsType(source, R.id.additionalcontactspinnerView, "field 'spineradditionalcontatView'", Spinner.class);
    target.spinnerintervalView = Utils.findRequiredViewAsType(source, R.id.intervalSpinner, "field 'spinnerintervalView'", Spinner.class);
    target.spinnerdescriptionValue = Utils.findRequiredViewAsType(source, R.id.spinnerdescriptionValue, "field 'spinnerdescriptionValue'", Spinner.class);
    // SwitchCompat comes from androidx appcompat. A platform Switch in the layout would fail the
    // type check, because it does not extend SwitchCompat.
    target.specialeventbox = Utils.findRequiredViewAsType(source, R.id.specialevent, "field 'specialeventbox'", SwitchCompat.class);
    target.switchnotifycustomer = Utils.findRequiredViewAsType(source, R.id.notifycustomerValue, "field 'switchnotifycustomer'", SwitchCompat.class);
    target.switchnotifyworkaddress = Utils.findRequiredViewAsType(source, R.id.notifyworkValue, "field 'switchnotifyworkaddress'",
        SwitchCompat.class);
    target.notifyengineerValue = Utils.findRequiredViewAsType(source, R.id.notifyengineerValue, "field 'notifyengineerValue'", SwitchCompat.class);
    target.exacttimeswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.exacttimeSwitch, "field 'exacttimeswitchbuttonView'", SwitchCompat.class);
    target.jobserviceswitchbutton = Utils.findRequiredViewAsType(source, R.id.isjobservice, "field 'jobserviceswitchbutton'", SwitchCompat.class);
    // The container id progress_bar_layout fills progress_linear. The next lookup checks
    // roundCornerProgressBar as a ProgressWheel from the materialishprogress library, whatever the
    // id name suggests.
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progress_linear'",
        LinearLayout.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.roundCornerProgressBar, "field 'progress_wheel'",
        ProgressWheel.class);
    // The id rootView is bound to the field scrollView and must be a ScrollView or subclass. A
    // NestedScrollView would fail, because it extends FrameLayout rather than ScrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'scrollView'", ScrollView.class);
    target.feedbackmessageView = Utils.findRequiredViewAsType(source, R.id.feedbackresponseheader, "field 'feedbackmessageView'", TextView.class);
    // This line view is found without a type check, like the dividers.
    target.descriptionvaluelineView = Utils.findRequiredView(source, R.id.descriptionvaluelineView, "field 'descriptionvaluelineView'");
    // From here to recurringeventlayout are the recurring-event controls: a switch, labels, two
    // spinners and an occurrence count field.
    target.recurringeventSwitchbutton = Utils.findRequiredViewAsType(source, R.id.recurringeventSwitch, "field 'recurringeventSwitchbutton'", SwitchCompat.class);
    target.repeatsView = Utils.findRequiredViewAsType(source, R.id.repeats, "field 'repeatsView'", TextView.class);
    target.repeatseveryView = Utils.findRequiredViewAsType(source, R.id.repeats_every, "field 'repeatseveryView'", TextView.class);
    target.occurenceView = Utils.findRequiredViewAsType(source, R.id.occurenceView, "field 'occurenceView'", TextView.class);
    target.spinnerrepeatView = Utils.findRequiredViewAsType(source, R.id.repeatSpinner, "field 'spinnerrepeatView'", Spinner.class);
    target.spinnerrepeatseveryView = Utils.findRequiredViewAsType(source, R.id.repeatseverySpinner, "field 'spinnerrepeatseveryView'", Spinner.class);
    // The id is occurenceValue, spelled as in the layout, while the field is mOccurrencesValue.
    // The TextView a few lines up uses the id occurenceView.
    target.mOccurrencesValue = Utils.findRequiredViewAsType(source, R.id.occurenceValue, "field 'mOccurrencesValue'", EditText.class);
    target.recurringeventlayout = Utils.findRequiredViewAsType(source, R.id.recurringeventlayout, "field 'recurringeventlayout'", LinearLayout.class);
    // The notification section follows. Customer, work address and engineer each have containers,
    // label TextViews, spinners and EditTexts, each bound separately by its own id.
    target.engineersendnotificationLayout = Utils.findRequiredViewAsType(source, R.id.engineersendnotificationLayout, "field 'engineersendnotificationLayout'",
        LinearLayout.class);
    target.engineermessageLayout = Utils.findRequiredViewAsType(source, R.id.engineermessageLayout, "field 'engineermessageLayout'", LinearLayout.class);
    target.customermessageLayout = Utils.findRequiredViewAsType(source, R.id.customermessageLayout, "field 'customermessageLayout'", LinearLayout.class);
    target.workaddressmessageLayout = Utils.findRequiredViewAsType(source, R.id.workaddressmessageLayout, "field 'workaddressmessageLayout'",
        LinearLayout.class);
    target.workaddressrecipientView = Utils.findRequiredViewAsType(source, R.id.workaddressrecipientView, "field 'workaddressrecipientView'",
        TextView.class);
    target.workaddressmethodView = Utils.findRequiredViewAsType(source, R.id.workaddressmethodView, "field 'workaddressmethodView'", TextView.class);
    target.workaddressSubjectView = Utils.findRequiredViewAsType(source, R.id.workaddressSubjectView, "field 'workaddressSubjectView'", TextView.class);
    target.workaddressMessageView = Utils.findRequiredViewAsType(source, R.id.workaddressMessageView, "field 'workaddressMessageView'", TextView.class);
    target.customerrecipientView = Utils.findRequiredViewAsType(source, R.id.customerrecipientView, "field 'customerrecipientView'", TextView.class);
    target.customermethodView = Utils.findRequiredViewAsType(source, R.id.customermethodView, "field 'customermethodView'", TextView.class);
    target.customerSubjectView = Utils.findRequiredViewAsType(source, R.id.customerSubjectView, "field 'customerSubjectView'", TextView.class);
    target.customerMessageView = Utils.findRequiredViewAsType(source, R.id.customerMessageView, "field 'customerMessageView'", TextView.class);
    target.engineermethodView = Utils.findRequiredViewAsType(source, R.id.engineermethodView, "field 'engineermethodView'", TextView.class);
    // sendnotificationView is the label. The matching spinner, sendnotificationspinnerView, is
    // bound further down, after the weekday checkboxes.
    target.sendnotificationView = Utils.findRequiredViewAsType(source, R.id.sendnotificationView, "field 'sendnotificationView'", TextView.class);
    target.engineersubjectView = Utils.findRequiredViewAsType(source, R.id.engineersubjectView, "field 'engineersubjectView'", TextView.class);
    target.engineerMessageView = Utils.findRequiredViewAsType(source, R.id.engineerMessageView, "field 'engineerMessageView'", TextView.class);
    target.mCustomerSubjectValue = Utils.findRequiredViewAsType(source, R.id.customersubjectValue, "field 'mCustomerSubjectValue'",
        EditText.class);
    target.mWorkaddressSubjectValue = Utils.findRequiredViewAsType(source, R.id.workaddresssubjectValue, "field 'mWorkaddressSubjectValue'",
        EditText.class);
    target.repeatsonLayout = Utils.findRequiredViewAsType(source, R.id.repeatsonLayout, "field 'repeatsonLayout'", LinearLayout.class);
    // The seven weekday CheckBoxes have their own ids and are bound as independent fields. Nothing
    // in this binding groups them or reads their checked state.
    target.mondaycheckboxView = Utils.findRequiredViewAsType(source, R.id.mondayValue, "field 'mondaycheckboxView'", CheckBox.class);
    target.tuesdaycheckboxView = Utils.findRequiredViewAsType(source, R.id.tuesdayValue, "field 'tuesdaycheckboxView'", CheckBox.class);
    target.wednesdaycheckboxView = Utils.findRequiredViewAsType(source, R.id.wednesdayValue, "field 'wednesdaycheckboxView'", CheckBox.class);
    target.thursdaycheckboxView = Utils.findRequiredViewAsType(source, R.id.thursdayValue, "field 'thursdaycheckboxView'", CheckBox.class);
    target.fridaycheckboxView = Utils.findRequiredViewAsType(source, R.id.fridayValue, "field 'fridaycheckboxView'", CheckBox.class);
    target.saturdaycheckboxView = Utils.findRequiredViewAsType(source, R.id.saturdayValue, "field 'saturdaycheckboxView'", CheckBox.class);
    target.sundaycheckboxView = Utils.findRequiredViewAsType(source, R.id.sundayValue, "field 'sundaycheckboxView'", CheckBox.class);
    target.sendnotificationspinnerView = Utils.findRequiredViewAsType(source, R.id.sendnotificationspinnerView, "field 'sendnotificationspinnerView'",
        Spinner.class);
    target.jobservicetypeLayout = Utils.findRequiredViewAsType(source, R.id.jobservicetypeLayout, "field 'jobservicetypeLayout'", LinearLayout.class);
    target.additionalcontactLayout = Utils.findRequiredViewAsType(source, R.id.additionalcontactLayout, "field 'additionalcontactLayout'",
        LinearLayout.class);
    target.repeatsonView = Utils.findRequiredViewAsType(source, R.id.repeatsonView, "field 'repeatsonView'", TextView.class);
    target.repeateventHint = Utils.findRequiredViewAsType(source, R.id.repeateventHint, "field 'repeateventHint'", TextView.class);
    target.quotedamountLayout = Utils.findRequiredViewAsType(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
    // The advanced and additional-information sections each bind a header TextView, a header
    // container, an IconTextView and a body layout.
    target.advancedHeaderView = Utils.findRequiredViewAsType(source, R.id.advancedheader, "field 'advancedHeaderView'", TextView.class);
    target.advancedheaderlayoutView = Utils.findRequiredViewAsType(source, R.id.advancedheaderlayout, "field 'advancedheaderlayoutView'",
        LinearLayout.class);
    // IconTextView is a class in the com.alnodor.v4.views package. The advancedicon element must
    // be that class or a subclass of it.
    target.advancediconView = Utils.findRequiredViewAsType(source, R.id.advancedicon, "field 'advancediconView'", IconTextView.class);
    target.advancedLayoutView = Utils.findRequiredViewAsType(source, R.id.advancedLayout, "field 'advancedLayoutView'", LinearLayout.class);
    target.additionalheaderView = Utils.findRequiredViewAsType(source, R.id.additionalheader, "field 'additionalheaderView'", TextView.class);
    target.additionheaderlayoutView = Utils.findRequiredViewAsType(source, R.id.additionheaderlayout, "field 'additionheaderlayoutView'",
        LinearLayout.class);
    // additionalinformationicon is checked against the same IconTextView class as advancedicon.
    target.additionalinformationiconView = Utils.findRequiredViewAsType(source, R.id.additionalinformationicon, "field 'additionalinformationiconView'",
        IconTextView.class);
    target.servicetypetextView = Utils.findRequiredViewAsType(source, R.id.servicetypetextView, "field 'servicetypetextView'", TextView.class);
    target.additionallayout = Utils.findRequiredViewAsType(source, R.id.additionallayout, "field 'additionallayout'", LinearLayout.class);
    // The id spinnerusergroupValue fills the field usergroupsSpinnerView.
    target.usergroupsSpinnerView = Utils.findRequiredViewAsType(source, R.id.spinnerusergroupValue, "field 'usergroupsSpinnerView'", Spinner.class);
    target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
    target.descriptionlayout = Utils.findRequiredViewAsType(source, R.id.descriptionlayout, "field 'descriptionlayout'", LinearLayout.class);
    target.additionalformationlayout = Utils.findRequiredViewAsType(source, R.id.additionalformationlayout, "field 'additionalformationlayout'",
        LinearLayout.class);
    target.servicehelptextView = Utils.findRequiredViewAsType(source, R.id.servicehelptextView, "field 'servicehelptextView'", TextView.class);
    // The id manageasset_link is bound as a TextView. Any click handling is set elsewhere, not
    // here.
    target.manageassetLinktextView = Utils.findRequiredViewAsType(source, R.id.manageasset_link, "field 'manageassetLinktextView'", TextView.class);
    // The ListView is bound with no adapter. Until the target sets one, the list shows nothing.
    target.jobassetListview = Utils.findRequiredViewAsType(source, R.id.jobassetlists, "field 'jobassetListview'", ListView.class);
    target.assetListLayout = Utils.findRequiredViewAsType(source, R.id.assetListLayout, "field 'assetListLayout'", LinearLayout.class);
    target.arriveLayout = Utils.findRequiredViewAsType(source, R.id.arriveLayout, "field 'arriveLayout'", LinearLayout.class);
    target.leaveLayout = Utils.findRequiredViewAsType(source, R.id.leaveLayout, "field 'leaveLayout'", LinearLayout.class);
    // These are the last two lookups. A failure here leaves every earlier field already assigned
    // on the target.
    target.arrivequestionSpinnerView = Utils.findRequiredViewAsType(source, R.id.arrivequestion_spinner, "field 'arrivequestionSpinnerView'",
        Spinner.class);
    target.jobreportQuestionSpinnerView = Utils.findRequiredViewAsType(source, R.id.jobreportquestion_spinner, "field 'jobreportQuestionSpinnerView'",
        Spinner.class);
  }

  /**
   * Releases every view reference the constructor stored, so the target no longer holds these
   * views. Allowed once per binding.
   */
  @Override
  public void unbind() {
    // The field is copied into a local so it can be nulled next while the local still reaches the
    // target's fields.
    DiaryJobAddEvent target = this.target;
    // A second call finds the field already null and throws, so callers that may unbind twice need
    // their own guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding also drops its own reference to the target, and so
    // the guard above trips on any later call.
    this.target = null;

    // The fields nulled below match, one for one and in the same order, the fields assigned in the
    // constructor. A new lookup added above needs a matching line here, or that view stays
    // referenced after unbind.
    target.mDateLayout = null;
    target.starttimelayout = null;
    target.endtimelayout = null;
    target.propertyViewLayout = null;
    target.durationlayout = null;
    target.workaddressmethodLayout = null;
    target.customernotificationlayout = null;
    target.workaddressnotificationlayout = null;
    target.engineernotificationlayout = null;
    target.specialeventlayout = null;
    target.contactLayout = null;
    target.exacttimelayout = null;
    target.customerSubjectLayout = null;
    target.workaddresssubjectlayout = null;
    target.engineerSubjectLayout = null;
    target.engineerLinearView = null;
    target.servicetypelayout = null;
    target.intervallayout = null;
    target.dateView = null;
    target.startTimeView = null;
    target.endTimeView = null;
    target.nameView = null;
    target.propertyDetailsLayout = null;
    target.parentpropertynameView = null;
    target.addressView = null;
    target.engineernameView = null;
    target.descriptionView = null;
    target.durationView = null;
    target.newContactLayout = null;
    target.newPropertyLayout = null;
    target.mSearchButtonView = null;
    target.mSearchText = null;
    target.mCustomermessageValue = null;
    target.mWorkaddressmessageValue = null;
    target.mEngineermessageValue = null;
    target.mEngineerSubjectValue = null;
    target.mDescription = null;
    target.mEngineernotes = null;
    target.mQuoteamount = null;
    target.mPurchaseorder = null;
    // The untyped divider fields are cleared the same way as the typed ones.
    target.div1 = null;
    target.div2 = null;
    target.contactspinner_linear = null;
    target.jobadditionaldetailsLayout = null;
    target.durationSpinnerView = null;
    target.spinnercontactView = null;
    target.spinneraccessmethodView = null;
    target.mAccessNote = null;
    target.spinnercustomerrecipientView = null;
    target.spinnercustomermethodView = null;
    target.spinnerworkaddressrecipientView = null;
    target.spinnerworkaddressmethodView = null;
    target.spinnerengineermethodView = null;
    target.spinnerpriorityView = null;
    target.spinnerengineernameView = null;
    target.spinnerinvoicecategoryView = null;
    target.invoice_divider = null;
    target.spineradditionalcontatView = null;
    target.spinnerintervalView = null;
    target.spinnerdescriptionValue = null;
    target.specialeventbox = null;
    target.switchnotifycustomer = null;
    target.switchnotifyworkaddress = null;
    target.notifyengineerValue = null;
    target.exacttimeswitchbuttonView = null;
    target.jobserviceswitchbutton = null;
    target.progress_linear = null;
    target.progress_wheel = null;
    target.scrollView = null;
    target.feedbackmessageView = null;
    target.descriptionvaluelineView = null;
    target.recurringeventSwitchbutton = null;
    target.repeatsView = null;
    target.repeatseveryView = null;
    target.occurenceView = null;
    target.spinnerrepeatView = null;
    target.spinnerrepeatseveryView = null;
    target.mOccurrencesValue = null;
    target.recurringeventlayout = null;
    target.engineersendnotificationLayout = null;
    target.engineermessageLayout = null;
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
    target.repeatsonLayout = null;
    target.mondaycheckboxView = null;
    target.tuesdaycheckboxView = null;
    target.wednesdaycheckboxView = null;
    target.thursdaycheckboxView = null;
    target.fridaycheckboxView = null;
    target.saturdaycheckboxView = null;
    target.sundaycheckboxView = null;
    // The send-notification spinner is cleared here in constructor order, after the weekday
    // checkboxes, not next to its label.
    target.sendnotificationspinnerView = null;
    target.jobservicetypeLayout = null;
    target.additionalcontactLayout = null;
    target.repeatsonView = null;
    target.repeateventHint = null;
    target.quotedamountLayout = null;
    target.advancedHeaderView = null;
    target.advancedheaderlayoutView = null;
    target.advancediconView = null;
    target.advancedLayoutView = null;
    target.additionalheaderView = null;
    target.additionheaderlayoutView = null;
    target.additionalinformationiconView = null;
    target.servicetypetextView = null;
    target.additionallayout = null;
    target.usergroupsSpinnerView = null;
    target.usergroupLayout = null;
    target.descriptionlayout = null;
    target.additionalformationlayout = null;
    target.servicehelptextView = null;
    target.manageassetLinktextView = null;
    target.jobassetListview = null;
    target.assetListLayout = null;
    target.arriveLayout = null;
    target.leaveLayout = null;
    target.arrivequestionSpinnerView = null;
    // After this line every bound field on the target is null, so target code that touches these
    // views after unbind gets a NullPointerException.
    target.jobreportQuestionSpinnerView = null;
  }
}

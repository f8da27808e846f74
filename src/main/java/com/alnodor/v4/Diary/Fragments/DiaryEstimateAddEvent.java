/*
 * Books a diary event for an estimate and saves it to the Couchbase Lite database, together with a
 * new estimate when no job uuid is given. onCreate reads the arguments and registers on the Otto
 * bus, and onViewCreated wires the form, the engineer and the date and time views. A background
 * loader reads address details, templates and user groups and starts a live contact query, whose
 * listener fills the contact and recipient spinners. Property search results and ad-hoc
 * replication updates come back through bus subscribers and reload the same loader. On save,
 * onOptionsItemSelected checks the form, turns the interval into fixed times, checks for overlaps
 * and then calls saveEstimate to write the documents.
 */
package com.alnodor.v4.Diary.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.OttoEvents.showFloatingMenuActions;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.android.datetimepicker.date.DatePickerDialog;
import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * One instance is the listener for many widgets. onItemSelected serves every spinner except the
 * engineer and user group spinners, switching on the spinner's view id. onCheckedChanged serves
 * the four switches. The loader callbacks take the background query results. Most state sits in
 * fields shared between these callbacks, so the order of user actions decides which values
 * saveEstimate and fillMessageTemplate see.
 */
public class DiaryEstimateAddEvent extends FullScreenDialogFragment implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Query> {

	@BindView(R.id.mSearchButtonView)
	TextView mSearchButtonView;
	@BindView(R.id.mSearchText)
	EditText mSearchText;
	@BindView(R.id.rootView)
	ScrollView rootView;
	@BindView(R.id.engineerMessageView)
	TextView engineerMessageView;
	@BindView(R.id.engineersubjectView)
	TextView engineersubjectView;
	@BindView(R.id.mainhiddenlayout)
	LinearLayout mainhiddenlayout;
	@BindView(R.id.mCustomerSubjectValue)
	EditText mCustomerSubjectValue;
	@BindView(R.id.mEngineerSubjectValue)
	EditText mEngineerSubjectValue;
	@BindView(R.id.sendnotificationspinnerView)
	Spinner sendnotificationspinnerView;
	@BindView(R.id.sendnotificationView)
	TextView sendnotificationView;
	@BindView(R.id.workaddressMessageView)
	TextView workaddressMessageView;
	@BindView(R.id.customerMessageView)
	TextView customerMessageView;
	@BindView(R.id.workaddressSubjectView)
	TextView workaddressSubjectView;
	@BindView(R.id.customerSubjectView)
	TextView customerSubjectView;
	@BindView(R.id.workaddressmethodView)
	TextView workaddressmethodView;
	@BindView(R.id.customermethodView)
	TextView customermethodView;
	/**
	 * Its text flips between the down and up strings, both here and in updateDurationOptions, to
	 * show whether the special event section is open.
	 */
	@BindView(R.id.advanceddiconView)
	IconTextView adavancediconView;
	@BindView(R.id.additionalinformationiconView)
	IconTextView additionalinformationiconView;
	@BindView(R.id.sendnotificationlineView)
	View sendnotificationlineView;
	@BindView(R.id.mWorkaddressSubjectValue)
	EditText mWorkaddressSubjectValue;
	@BindView(R.id.mCustomermessageValue)
	EditText mCustomermessageValue;
	@BindView(R.id.workaddressnotificationlayout)
	LinearLayout workaddressnotificationlayout;
	@BindView(R.id.customernotificationlayout)
	LinearLayout customernotificationlayout;
	@BindView(R.id.workaddressmethodspinnerView)
	Spinner spinnerworkaddressmethodView;
	@BindView(R.id.customermethodspinnerView)
	Spinner spinnercustomermethodView;
	@BindView(R.id.workaddressrecipientspinnerView)
	Spinner spinnerworkaddressrecipientView;
	@BindView(R.id.customerrecipientspinnerView)
	Spinner spinnercustomerrecipientView;
	@BindView(R.id.customermessageLayout)
	LinearLayout customermessageLayout;
	@BindView(R.id.workaddressmessageLayout)
	LinearLayout workaddressmessageLayout;
	@BindView(R.id.customerSubjectLayout)
	LinearLayout customerSubjectLayout;
	@BindView(R.id.workaddresssubjectlayout)
	LinearLayout workaddresssubjectlayout;
	@BindView(R.id.specialeventlayout)
	LinearLayout specialeventlayout;
	@BindView(R.id.additionalheaderlayoutView)
	LinearLayout additionalheaderlayoutView;
	@BindView(R.id.advancedheaderlayoutView)
	LinearLayout advancedheaderlayoutView;
	/**
	 * Lists the duration labels built by updateDurationOptions. Position 0 means no duration, and
	 * onOptionsItemSelected rejects it for a special event with exact time.
	 */
	@BindView(R.id.durationSpinner)
	Spinner durationSpinnerView;
	@BindView(R.id.durationlayout)
	LinearLayout durationlayout;
	@BindView(R.id.engineernotificationlayout)
	LinearLayout engineernotificationlayout;
	@BindView(R.id.custommessageLayout)
	LinearLayout engineermessageLayout;
	@BindView(R.id.engineerSubjectLayout)
	LinearLayout engineerSubjectLayout;
	@BindView(R.id.mEngineermessageValue)
	EditText mEngineermessageValue;
	@BindView(R.id.engineermethodspinnerView)
	Spinner spinnerengineermethodView;
	@BindView(R.id.engineermethodView)
	TextView engineermethodView;
	@BindView(R.id.additionalheaderView)
	TextView additionalheaderView;
	@BindView(R.id.advancedHeaderView)
	TextView advancedHeaderView;
	@BindView(R.id.feedbackmessageView)
	TextView feedbackmessageView;
	/**
	 * The work address switch is shown only when the property has a parent property, as set by
	 * loadPropertyDetails.
	 */
	@BindView(R.id.notifyworkValue)
	SwitchCompat switchnotifyworkaddress;
	@BindView(R.id.notifycustomerValue)
	SwitchCompat switchnotifycustomer;
	@BindView(R.id.notifyengineerValue)
	SwitchCompat switchnotifyengineer;
	@BindView(R.id.workaddressrecipientView)
	TextView workaddressrecipientView;
	@BindView(R.id.customerrecipientView)
	TextView customerrecipientView;
	@BindView(R.id.engineernameView)
	TextView engineernameView;
	@BindView(R.id.spinner_engineername)
	Spinner spinner_engineernameView;
	@BindView(R.id.engineerLinear)
	LinearLayout engineerLinearView;
	/**
	 * When checked, the chosen duration is stored in durationMinutes. When unchecked,
	 * durationMinutes goes back to 0 and the duration layout is hidden.
	 */
	@BindView(R.id.specialevent)
	SwitchCompat specialeventbox;
	/**
	 * Checked means exact start and end times, with intervalType 0. Unchecked means the interval
	 * spinner decides between a full day, morning or afternoon.
	 */
	@BindView(R.id.exacttimeSwitch)
	SwitchCompat exacttimeswitchbuttonView;
	@BindView(R.id.usergroupsSpinner)
	Spinner usergroupsSpinnerView;
	@BindView(R.id.templateView)
	TextView templateView;
	@BindView(R.id.templatespinnerView)
	Spinner templatespinnerView;
	@BindView(R.id.durationView)
	TextView durationView;

	// Main widgets
	@BindView(R.id.progress_linear)
	LinearLayout progress_linear;
	@BindView(R.id.propertyDetailsLayout)
	LinearLayout propertyDetailsLayout;
	@BindView(R.id.propertyViewLayout)
	LinearLayout propertyViewLayout;

	@BindView(R.id.address)
	TextView addressView;
	@BindView(R.id.nameView)
	TextView nameView;

	@BindView(R.id.parentpropertynameView)
	TextView parentpropertynameView;
	@BindView(R.id.progress_wheel)
	ProgressWheel progress_wheel;

	@BindView(R.id.customerReference)
	EditText mCustomerReferenceValue;
	@BindView(R.id.customernotes)
	EditText mEnginnernotesValue;
	@BindView(R.id.additionalformationlayout)
	LinearLayout additionalformationlayout;
	@BindView(R.id.descriptionText)
	TextView descriptionText;
	@BindView(R.id.descriptionlayout)
	LinearLayout descriptionlayout;
	@BindView(R.id.customerreferencelayout)
	LinearLayout customerreferencelayout;
	@BindView(R.id.descriptionValue)
	EditText descriptionValue;
	@BindView(R.id.nocontactView)
	TextView nocontactView;
	@BindView(R.id.date_layout)
	RelativeLayout mDateLayout;
	@BindView(R.id.dateView)
	TextView dateView;
	@BindView(R.id.starttimeView)
	TextView startTimeView;
	@BindView(R.id.starttimelayout)
	LinearLayout starttimelayout;
	@BindView(R.id.endtimelayout)
	LinearLayout endtimelayout;
	@BindView(R.id.endtimeView)
	TextView endTimeView;
	@BindView(R.id.workaddressmethodLayout)
	LinearLayout workaddressmethodLayout;
	@BindView(R.id.templatelayout)
	LinearLayout templatelayout;
	@BindView(R.id.exacttimelayout)
	LinearLayout exacttimelayout;
	@BindView(R.id.intervallayout)
	LinearLayout intervallayout;
	/**
	 * Filled from the spinner_interval array. Its selected label is compared with the fullday, am
	 * and pm strings both on save and when filling message templates.
	 */
	@BindView(R.id.spinnerinterval)
	Spinner spinnerintervalView;
	@BindView(R.id.mlayout)
	LinearLayout additionallayout;
	@BindView(R.id.mAccessNote)
	EditText mAccessNote;
	@BindView(R.id.accessmethodspinnerView)
	Spinner spinneraccessmethodView;
	@BindView(R.id.contactspinnerView)
	Spinner contactSpinnerView;
	@BindView(R.id.usergroupLayout)
	LinearLayout usergroupLayout;
	@BindView(R.id.newContactLayout)
	LinearLayout newContactLayout;
	@BindView(R.id.propertyDetailsLayout2)
	LinearLayout newPropertyLayout;

	@BindView(R.id.contactspinner_linear)
	LinearLayout contactspinner_linear;
	@BindView(R.id.mWorkaddressmessageValue)
	EditText mWorkaddressmessageValue;
	@BindView(R.id.copyfromestimateButton)
	TextView copyfromestimateButton;
	@BindView(R.id.copyfromestimatenotesButton)
	TextView copyfromestimatenotesButton;

	// Property address
	String addressLine1;
	String addressLine2;
	String addressLine3;
	String town;
	String county;
	String postcode;
	private String locationSearched;

	String templateEngineerNotes;
	String templateDescription;
	String mainContactFirstName;
	String mainContactSurname;
	String contactFirstName;
	String contactSurname;
	String engineerFirstName;
	String engineerSurname;
	String contactTitle;
	String mainContactTitle;
	/**
	 * Contact of an existing estimate, read in onViewCreated. When set, fillMessageTemplate takes
	 * the contact_* template fields from this contact instead of from contactUuid.
	 */
	String estimateContactUuid;

	/**
	 * Set by extractContactMethods to the uuid of the first non-empty mobile number it finds. It
	 * keeps its earlier value when a later contact has no mobile.
	 */
	public String mobileUuid;
	public String mobileTypeUuid;
	public String workAddressContactName;
	/**
	 * Remembers the selected duration label, so updateDurationOptions can select the same label
	 * again after it rebuilds the adapter.
	 */
	public String durationText;

	/**
	 * Stays null until a save attempt. onOptionsItemSelected sets it to FALSE, and to TRUE only
	 * for the full day interval, before it is written to the event.
	 */
	Boolean allDay;
	/**
	 * Mirrors the special event switch. updateDurationOptions also clears it when only one
	 * duration option remains.
	 */
	Boolean specialEvent = Boolean.FALSE;

	/**
	 * Holds the display date in the "EEE dd MMM yyyy" form. DateClickListener parses it to open
	 * the picker on the current day, and DatePickedListener replaces it.
	 */
	private String selectedDate;
	private String initialDate;
	/**
	 * Kept in "HH:mm aa" form, for example 14:30 with the PM marker. The start time listener
	 * appends it to the date text for parsing, so it must stay in a form that the parse pattern
	 * accepts.
	 */
	private String startTime24;
	private String endTime24;
	private String propertyUuid;
	private String searchedContactUuid;
	private String customerName;
	private String templateUuid;
	private String templateMessage;
	private String templateSubject;
	private String contactUuid;
	private String customerRecipientUuid;
	private String workAddressRecipientUuid;
	/**
	 * Set by the customer method spinner: email type for position 2, SMS type for position 1, and
	 * empty for other positions.
	 */
	private String customerMethodType;
	private String parentPropertyUuid;
	private String selectedContactName;
	private String userGroupUuid;
	private String accessMethod;
	/**
	 * Filled by setPrimaryContactName during the background load. fillMessageTemplate uses it as
	 * the fallback for the work contact name fields when no work contact surname is known.
	 */
	private String primaryContactName;
	private String workContactFirstName;
	private String workContactSurname;
	private String workContactTitle;
	/**
	 * Index of the selected access method. It is 0 when nothing is chosen, and loadPropertyDetails
	 * resets it when the property has no parent.
	 */
	int accessMethodPosition = 0;

	/**
	 * Result of extractContactMethods for the chosen customer recipient. It is replaced by an
	 * empty map when the "select" header row is chosen.
	 */
	Map<String, Object> customerRecipientMethods;
	Map<String, Object> workAddressRecipientMethods;
	ArrayAdapter<String> contactAdapter;
	/**
	 * Set in onAttach. The bus subscribers return early while it is null, so events that arrive
	 * before the fragment is attached are ignored.
	 */
	TopActivity topActivity;

	// Contact details
	String propertyId;
	String contactLandline;
	String contactMobile;
	String contactEmail;
	/**
	 * Set in onAttach(Context). Used for runOnUiThread in the live query listeners and for the
	 * time picker accent colour.
	 */
	private FragmentActivity hostActivity;

	// Customer (invoice) address
	String customerAddressLine1;
	String customerAddressLine2;
	String customerAddressLine3;
	String customerTown;
	String customerCounty;
	String customerPostcode;
	String advertisingType;

	// Template values
	String estimateNumber;
	String estimateDate;
	String estimateDescription;
	String estimateEngineerNotes;
	String emptyTemplateValue;
	String selectedContactText;
	String workAddressMobile;
	String workAddressLandline;
	String workAddressEmail;
	String workAddressLine1;
	String workAddressLine2;
	String workAddressLine3;
	String workAddressTown;
	String workAddressCounty;
	String workAddressPostcode;
	String workAddressId;
	String workAddressName;
	String eventDate;
	String customerNameText;
	String customerSurnameText;
	String engineerNameText;

	/**
	 * Built in step with engineerRows, so the same spinner position indexes both lists.
	 */
	ArrayList<String> engineerNames;
	ArrayAdapter<String> engineerAdapter;
	private DatePickerDialog datePickerDialog;
	ArrayAdapter<String> userGroupAdapter;
	/**
	 * Start and end of the event in epoch milliseconds. The time and date listeners,
	 * updateDurationOptions, the overlap check and the saved time strings all read these two
	 * fields.
	 */
	private long startMillis;
	MenuItem saveMenuItem;
	private long endMillis;
	/**
	 * Saves the end time before the end time picker changes it, so the old end can be restored
	 * when the new end is rejected.
	 */
	private long previousEndMillis;
	String description;
	/**
	 * Read from the estimate_invoice_schedule array in onViewCreated. saveEstimate takes indexes 0
	 * to 2 as names for the three schedule records, so the array needs at least three entries.
	 */
	String[] invoiceScheduleNames;
	ArrayList<String> userGroupNames;
	ArrayList<String> userGroupIds;
	ArrayList<String> contactNames;
	Document eventDocument;
	ArrayList<String> templateNames;
	Document estimateDocument;
	ArrayList<String> durationOptions;
	Document estimateOptionDocument;
	ArrayList<String> methodNames;
	Document invoiceScheduleDocument;
	ArrayList<String> workAddressRecipientNames;
	ArrayList<String> customerRecipientNames;
	String engineerUuid;
	/**
	 * Rows behind the user group spinner. userGroupSelectedListener treats position 0 as no group
	 * and maps any other position p to row p - 1.
	 */
	List<QueryRow> userGroupRows;
	String engineerDisplayName;
	/**
	 * Holds only contacts without a company name, in the same order as contactNames. The contact
	 * spinner has no header, so a position maps straight to a row.
	 */
	List<QueryRow> contactRows;
	/**
	 * Holds every contact row. After populateContacts reverses it and adds the header, spinner
	 * position p maps to row p - 1.
	 */
	List<QueryRow> customerRecipientRows;
	/**
	 * Before either live query is replaced, its listener is removed and it is stopped, and
	 * onDestroy does the same. This keeps old queries from calling back into the fragment.
	 */
	LiveQuery contactLiveQuery;
	List<QueryRow> templateRows;
	LiveQuery workAddressLiveQuery;
	List<QueryRow> workAddressRecipientRows;

	/**
	 * Filled by loadEngineers. Only users whose appearondiary value is truthy are added.
	 */
	ArrayList<QueryRow> engineerRows = new ArrayList<>();
	boolean notifyEngineer = false;
	boolean notifyWorkAddress = false;
	boolean notifyCustomer = false;
	/**
	 * Set when a new contact comes back through transferNewContactUUIDEvent. While it is true,
	 * populateContacts selects the name of the last row the query returns instead of the main
	 * contact.
	 */
	boolean newContactAdded = false;
	/**
	 * Parsed from the duration label only while the event is special. It is written to the event,
	 * and it switches the template time phrase to the "between ... for" form.
	 */
	int durationMinutes = 0;
	/**
	 * A field rather than a loop variable, because the anonymous DocumentUpdater reads it when
	 * update runs inside each pass of the loop in saveEstimate.
	 */
	int scheduleIndex = 0;
	/**
	 * Set on save: 0 for exact time, 1 for full day, 2 for AM and 3 for PM. Any non-zero value
	 * replaces the picked times with fixed boundaries.
	 */
	int intervalType = 0;
	/**
	 * -1 means no engineer chosen yet. onViewCreated replaces it with the device user's id in the
	 * cases where the engineer cannot be picked, or when the argument was 0.
	 */
	int engineerId = -1;
	Boolean allowForBranch = Boolean.FALSE;
	/**
	 * Read from DBHelper.isOverlapEventsEnabled in onViewCreated. When true, the overlap query is
	 * skipped on save.
	 */
	boolean overlapAllowed = false;
	boolean overlapping = false;
	boolean hasMobile = false;
	boolean hasEmail = false;
	/**
	 * Set by validateNotification. The save handler checks this field rather than the return
	 * value, so a false return without this flag lets the save go on.
	 */
	boolean validationError = false;
	// Positions of the call and email options that are disabled in the method spinners
	int disabledCallPosition = 1;
	int disabledEmailPosition = 2;
	boolean engineerHasMobile = false;
	boolean engineerHasEmail = false;
	/**
	 * Shared by the save, new contact and new property handlers. A tap within 1000 ms of the last
	 * accepted tap on any of them is ignored.
	 */
	private long lastClickTime = 0L;
	/**
	 * Number of diary events already linked to jobUuid, counted in onViewCreated. Zero means this
	 * is the first event for the estimate, so its description and notes come from the estimate
	 * document.
	 */
	int diaryEventCount = 0;
	/**
	 * Empty means no existing estimate, so saveEstimate creates a new estimate with its option and
	 * schedule records. Otherwise the event is linked to this job.
	 */
	String jobUuid = "";
	/**
	 * Loaded in the background loader. fillMessageTemplate adds it after the message for the email
	 * methods.
	 */
	String messageFooter = "";
	/**
	 * Blocks a second save while the first is handled. Each press of save posts a reset of this
	 * flag 2 seconds later.
	 */
	boolean saving = false;

	/**
	 * findEngineerId also updates engineerUuid, the engineer's contact flags and the engineer
	 * method spinner, so choosing an engineer refreshes which methods can be picked.
	 */
	AdapterView.OnItemSelectedListener engineerSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			engineerId = findEngineerId(position, engineerRows);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Toggles the additional information section and switches the arrow icon between down and up.
	 */
	View.OnClickListener additionalInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (additionallayout.getVisibility() == View.VISIBLE) {
					additionallayout.setVisibility(View.GONE);
					additionalinformationiconView.setText(getString(R.string.down));
				} else {
					additionallayout.setVisibility(View.VISIBLE);
					additionalinformationiconView.setText(getString(R.string.up));
					// The 250 ms delay gives the newly shown section time to be laid out, so
					// getTop returns the reference field's real position before the view scrolls
					// there.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							rootView.smoothScrollTo(0, mCustomerReferenceValue.getTop());
						}
					}, 250L);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Toggles the special event section and its arrow. It does not change the special event switch
	 * or its stored value.
	 */
	View.OnClickListener advancedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (specialeventlayout.getVisibility() == View.VISIBLE) {
					specialeventlayout.setVisibility(View.GONE);
					adavancediconView.setText(getString(R.string.down));
				} else {
					specialeventlayout.setVisibility(View.VISIBLE);
					adavancediconView.setText(getString(R.string.up));
				}
			} catch (Exception e) {
			}
		}
	};

	// Moves the end time along when the start time reaches it
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
			// Joins the picked hour and minute without zero padding. For example, 9 and 0 give
			// "9:0", which is then converted for storage and display.
			String time = hourOfDay + ":" + minute;
			startTime24 = GeneralMethods.toStoreTime(time);
			startTimeView.setText(GeneralMethods.formatTime(time, getActivity(), "hh:mm aa"));
			String dateTime = dateView.getText().toString() + " " + startTime24;
			// Parses the date text joined with the 24-hour start string. setupDateAndTimeViews and
			// the date picker must keep dateView in the "EEE dd MMM yyyy" form for this to
			// succeed.
			DateTime parsedTime = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa").parseDateTime(dateTime);
			startMillis = parsedTime.getMillis();
			try {
				// Runs when the new start is at or after the end, or when both times show the same
				// text. A current end of exactly midnight is left unchanged. Otherwise
				// newEndMillis (start plus one hour) is compared with the device's current date:
				// if it falls on another day the end becomes start plus 30 minutes, if not it
				// becomes start plus one hour. For example, a 14:00 start today moves the end to
				// 15:00.
				if (startMillis >= endMillis
						|| startTimeView.getText().toString().equals(endTimeView.getText().toString())) {
					long newEndMillis = startMillis + 3600000L;
					Calendar cal = Calendar.getInstance();
					String endDay = GeneralMethods.formatMillis(newEndMillis, "yyyy-MM-dd");
					String today = GeneralMethods.formatMillis(cal.getTimeInMillis(), "yyyy-MM-dd");
					if (!GeneralMethods.formatMillis(endMillis, "HH:mm").equals("00:00")) {
						if (!endDay.equals(today)) {
							endMillis = startMillis + 1800000L;
							endTime24 = GeneralMethods.shiftByHalfHour(time, "add");
							endTimeView.setText(endTime24);
						} else {
							endTime24 = GeneralMethods.shiftByHour(time, "add");
							endTimeView.setText(endTime24);
							endMillis = startMillis + 3600000L;
						}
					}
				}
			} catch (Exception e) {
			}
			// The event length has changed, so the duration list is rebuilt. The current label is
			// saved first so that updateDurationOptions can select it again.
			try {
				if (durationSpinnerView.getSelectedItem() != null) {
					durationText = durationSpinnerView.getSelectedItem().toString();
				}
				updateDurationOptions();
			} catch (Exception e) {
				Log.d("AddEvent", "Error getting on duration spinnerview selection");
			}
		}
	};

	// Moves the start time back when the end time reaches it
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
			// Stores the picked end time and parses it on the shown date, like the start time
			// listener.
			String time = hourOfDay + ":" + minute;
			endTime24 = GeneralMethods.toStoreTime(time);
			String dateTime = dateView.getText().toString() + " " + endTime24;
			DateTime parsedTime = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa").parseDateTime(dateTime);
			// Keeps the old end so that a rejected change below can put it back.
			previousEndMillis = endMillis;
			endMillis = parsedTime.getMillis();
			String timeEnd = GeneralMethods.formatMillis(endMillis, "HH:mm");
			// An end of 00:00 would fall before any start on the same date, so it is moved to the
			// next day's midnight. For example, 22:00 to 00:00 on day D becomes D 22:00 to D+1
			// 00:00.
			if (timeEnd.equals("00:00")) {
				// Midnight ends the event at the start of the next day
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(endMillis);
				cal.add(Calendar.DATE, 1);
				endMillis = cal.getTimeInMillis();
			}
			try {
				// When the end is at or before the start, the start is pulled back to one hour
				// before the new end. With a midnight end this step is skipped. If that earlier
				// start lies after the current moment, or on a day other than today, the change is
				// rejected: a toast is shown and endMillis is restored before the end view text is
				// updated.
				if (endMillis <= startMillis
						|| startTimeView.getText().toString().equals(endTimeView.getText().toString())) {
					long newStartMillis = endMillis - 3600000L;
					Calendar cal = Calendar.getInstance();
					String startDay = GeneralMethods.formatMillis(newStartMillis, "yyyy-MM-dd");
					String today = GeneralMethods.formatMillis(cal.getTimeInMillis(), "yyyy-MM-dd");
					if (!timeEnd.equals("00:00")) {
						if (cal.getTimeInMillis() < newStartMillis || !startDay.equals(today)) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.invalid_time),
									Toast.LENGTH_LONG).show();
							endMillis = previousEndMillis;
							return;
						}
						startTime24 = GeneralMethods.shiftByHour(time, "sub");
						startTimeView.setText(startTime24);
						startMillis = endMillis - 3600000L;
					}
				}
			} catch (Exception e) {
			}
			// Reached only when the new end was accepted or the start was moved, so a rejected
			// pick leaves the old end text on screen.
			endTimeView.setText(GeneralMethods.formatTime(time, getActivity(), "hh:mm aa"));
			try {
				if (durationSpinnerView.getSelectedItem() != null) {
					durationText = durationSpinnerView.getSelectedItem().toString();
				}
				updateDurationOptions();
			} catch (Exception e) {
				Log.d("AddEvent", "Error getting on duration spinnerview selection");
			}
		}
	};

	LiveQuery.ChangeListener contactChangeListener = new LiveQuery.ChangeListener() {
		@Override
		public void changed(LiveQuery.ChangeEvent event) {
			final QueryEnumerator rows = event.getRows();
			// The change listener does not run on the UI thread, so the lists are built and the
			// spinner is touched only inside runOnUiThread.
			hostActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						populateContacts(rows);
						if (contactNames != null && contactNames.size() > 0) {
							contactspinner_linear.setVisibility(View.VISIBLE);
							nocontactView.setVisibility(View.GONE);
							contactAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, contactNames);
							contactAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							contactSpinnerView.setAdapter(contactAdapter);
							try {
								// selectedContactName was just set by populateContacts to the main
								// contact, or to the newest contact after an addition, so that
								// contact is preselected.
								int position = contactAdapter.getPosition(selectedContactName);
								contactSpinnerView.setSelection(position);
							} catch (Exception e) {
								Log.d("EstimateAddFragment", "Error getting on set contact name");
							}
						} else {
							contactspinner_linear.setVisibility(View.GONE);
							nocontactView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.d("AddEvent", "Error getting on list out contacts");
					}
				}
			});
		}
	};

	/**
	 * The user group spinner is built from names that start with a non-group entry. Position 0
	 * clears the group, and any other position p reads the uuid of row p - 1.
	 */
	AdapterView.OnItemSelectedListener userGroupSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position != 0) {
				Map<String, Object> properties = userGroupRows.get(position - 1).getDocument().getProperties();
				userGroupUuid = (String) properties.get("uuid");
			} else {
				userGroupUuid = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Starts SearchActivity only for non-blank text. The "fromaddestimate" value sent as the
	 * workaddress extra is the same source value that getSearchedProperty accepts.
	 */
	View.OnClickListener mSearchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String searchText = mSearchText.getText().toString().trim();
			if (!searchText.equals("")) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("search", searchText);
				intent.putExtra("estimate_event_screen", getString(R.string.estimate));
				intent.putExtra("workaddress", "fromaddestimate");
				startActivity(intent);
			}
		}
	};

	/**
	 * Handles three views by id: copying the estimate description, copying the estimate notes, and
	 * opening the new contact dialog.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.copyfromestimateButton:
					descriptionValue.setText(estimateDescription);
					break;
				case R.id.copyfromestimatenotesButton:
					if (!DBHelper.nullToEmpty(estimateEngineerNotes).equals("")) {
						// The estimate notes are stored as HTML, so they are shown as formatted
						// text.
						mEnginnernotesValue.setText(Html.fromHtml(estimateEngineerNotes));
					}
					break;
				case R.id.newContactLayout:
					// Ignores a second tap within one second, so the contact dialog opens only
					// once.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
						return;
					}
					lastClickTime = SystemClock.elapsedRealtime();
					if (PermissionsHelper.hasPermission(getActivity(), Types.CUSTOMERCONTACTS.toString())) {
						Document existingDocument = App.getDatabase().getExistingDocument(propertyUuid);
						if (existingDocument != null) {
							try {
								Map<String, Object> properties = existingDocument.getProperties();
								if (properties != null) {
									Map<String, Object> customerType = GeneralMethods
											.getDocumentProperties((String) properties.get("customertype_uuid"));
									if (customerType != null) {
										// allowforbranch may be stored as a "true"/"false" string,
										// as the integer 1, or as a Boolean. Any other type leaves
										// the previous value of allowForBranch.
										Object allowForBranchValue = customerType.get("allowforbranch");
										if (allowForBranchValue instanceof String) {
											allowForBranch = Boolean.parseBoolean((String) allowForBranchValue);
										} else if (allowForBranchValue instanceof Integer) {
											allowForBranch = ((Integer) allowForBranchValue).equals(new Integer(1));
										} else if (allowForBranchValue instanceof Boolean) {
											allowForBranch = ((Boolean) allowForBranchValue).booleanValue();
										}
									}
								}
							} catch (Exception e) {
							}
						}
						newContactAdded = false;
						String relatedUuid = propertyUuid;
						// The new contact is attached to the parent property when there is one,
						// and otherwise to the property itself. The estimate_event label is what
						// transferNewContactUUIDEvent later matches.
						ContactAddEditFragment.newEventInstance(
								!DBHelper.nullToEmpty(parentPropertyUuid).equalsIgnoreCase("") ? parentPropertyUuid : relatedUuid,
								null, Types.CUSTOMERCONTACTS.toString(), allowForBranch, true,
								getString(R.string.estimate_event))
								.show(getActivity().getSupportFragmentManager(), "dialog");
						// Leaves the switch after opening the dialog, so the permission error
						// toast below is shown only when the permission check failed.
						break;
					}
					Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the work address recipient list from contacts of the work address property. Index 0
	 * is the "select" header, so spinner position p maps to workAddressRecipientRows p - 1. The
	 * lists are built inside the callback, and only the adapter is set inside runOnUiThread.
	 */
	LiveQuery.ChangeListener workAddressContactChangeListener = new LiveQuery.ChangeListener() {
		@Override
		public void changed(LiveQuery.ChangeEvent event) {
			QueryEnumerator rows = event.getRows();
			workAddressRecipientNames = new ArrayList<>();
			workAddressRecipientRows = new ArrayList<>();
			workAddressRecipientNames.add(getString(R.string.selectTitle));
			while (rows.hasNext()) {
				QueryRow row = rows.next();
				Map<String, Object> properties = row.getDocument().getProperties();
				boolean isMainContact = false;
				// maincontact may be a string, the integer 1 or a Boolean. The main contact's
				// first name, surname and title feed the work contact fields of the message
				// template.
				final Object main = properties.get("maincontact");
				if (main instanceof String) {
					isMainContact = Boolean.parseBoolean((String) main);
				} else if (main instanceof Integer) {
					isMainContact = ((Integer) main).equals(new Integer(1));
				} else if (main instanceof Boolean) {
					isMainContact = (Boolean) main;
				}
				String uName = (String) properties.get("surname");
				if (isMainContact) {
					workContactSurname = uName;
				}
				final String firstName = (String) properties.get("name");
				final String companyName = (String) properties.get("companyname");
				workAddressRecipientRows.add(row);
				final String uuid = (String) properties.get("uuid");
				if (isMainContact) {
					workContactFirstName = firstName;
				}
				if (!DBHelper.nullToEmpty(firstName).equals("")) {
					uName = firstName + " " + uName;
				}
				final String titleUuid = (String) properties.get("title_uuid");
				if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
					Document titleDoc = App.getDatabase().getExistingDocument(titleUuid);
					if (titleDoc != null) {
						final String titleText = (String) titleDoc.getProperties().get("descriptionText");
						if (isMainContact) {
							workContactTitle = titleText;
						}
					}
				}
				// Contacts with a company name are listed by that name. Others are listed as
				// "first surname", without the title.
				if (DBHelper.nullToEmpty(companyName).equals("")) {
					workAddressRecipientNames.add(uName);
				} else {
					workAddressRecipientNames.add(companyName);
				}
				// After the loop these two fields hold the values of the last row. Selecting the
				// header later clears the uuid through onItemSelected.
				workAddressContactName = uName;
				workAddressRecipientUuid = uuid;
			}
			hostActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item,
							workAddressRecipientNames);
					adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
					spinnerworkaddressrecipientView.setAdapter(adapter);
				}
			});
		}
	};

	/**
	 * Does the same search as the search button when the keyboard's search action is pressed. The
	 * action is consumed even when the text is blank.
	 */
	TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String searchText = mSearchText.getText().toString().trim();
				if (!searchText.equals("")) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra("search", searchText);
					intent.putExtra("estimate_event_screen", getString(R.string.estimate));
					intent.putExtra("workaddress", "fromaddestimate");
					startActivity(intent);
				}
				// Returning true keeps the keyboard from acting on the search action itself.
				return true;
			}
			return false;
		}
	};

	/**
	 * Packs the arguments into a Bundle. startTime is read by setupDateAndTimeViews, while
	 * engineerid, property_uuid, job_uuid and contact_name are read in onCreate, with contact_name
	 * becoming customerName.
	 */
	public static DiaryEstimateAddEvent newInstance(final long startTime,
			final long endTime, final boolean allDay, final String eventTitle,
			final int engineerid, String propertyuuid, String jobUuid, String contactName) {
		DiaryEstimateAddEvent f = new DiaryEstimateAddEvent();
		final Bundle args = new Bundle();
		args.putLong("startTime", startTime);
		args.putLong("endTime", endTime);
		args.putBoolean("interval", allDay);
		args.putString("eventTitle", eventTitle);
		args.putInt("engineerid", engineerid);
		args.putString("property_uuid", propertyuuid);
		args.putString("job_uuid", jobUuid);
		args.putString("contact_name", contactName);
		f.setArguments(args);
		return f;
	}

	/**
	 * Sets the initial date and times from the startTime argument, or from the current moment. The
	 * end always starts one hour after the start.
	 */
	private void setupDateAndTimeViews() {
		// Initialize the begin and end times
		final SimpleDateFormat date_format = new SimpleDateFormat("EEE dd MMM yyyy");
		final Date today = new Date();
		final DateTime jodatime;
		// Bundle.get returns null only when the key is missing, so a fragment made by newInstance
		// always uses its startTime argument.
		if (getArguments().get("startTime") != null) {
			startMillis = getArguments().getLong("startTime");
			jodatime = new DateTime(startMillis);
		} else {
			jodatime = new DateTime(today);
			startMillis = jodatime.getMillis();
		}
		// The same Date object is reused to hold the chosen start, and the texts below are
		// formatted from it.
		today.setTime(startMillis);

		selectedDate = date_format.format(today);
		initialDate = date_format.format(today);
		dateView.setText(selectedDate);

		// For example, a start of 14:30 gives an end of 15:30, shown as "02:30 PM" and "03:30 PM",
		// with 24-hour strings "14:30 PM" and "15:30 PM".
		endMillis = jodatime.withFieldAdded(DurationFieldType.hours(), 1).getMillis();
		final SimpleDateFormat time_format = new SimpleDateFormat("hh:mm aa");
		String time = time_format.format(today);
		startTimeView.setText(time);

		final SimpleDateFormat time_format_24 = new SimpleDateFormat("HH:mm aa");
		startTime24 = time_format_24.format(today);

		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.add(Calendar.HOUR_OF_DAY, 1);
		time = time_format.format(cal.getTime());
		endTimeView.setText(time);

		endTime24 = time_format_24.format(cal.getTime());

		// Both the row layouts and their text views get listeners, so a tap anywhere on a row
		// opens the picker. TimeClickListener decides between start and end from the clicked view.
		mDateLayout.setOnClickListener(new DateClickListener());
		dateView.setOnClickListener(new DateClickListener());
		starttimelayout.setOnClickListener(new TimeClickListener());
		startTimeView.setOnClickListener(new TimeClickListener());
		endTimeView.setOnClickListener(new TimeClickListener());
		endtimelayout.setOnClickListener(new TimeClickListener());
	}

	/**
	 * Shows the chosen property's name, parent and address, and sets which notification switches
	 * are offered. contactName is the display name: when it is empty, customer_name from the
	 * property document is used. contactFullName is shown as the address when the property
	 * document is missing.
	 */
	void loadPropertyDetails(String contactName, String contactFullName) {
		parentpropertynameView.setVisibility(View.GONE);
		nameView.setOnClickListener(mSearchClickListener);

		propertyViewLayout.setVisibility(View.VISIBLE);
		propertyDetailsLayout.setVisibility(View.VISIBLE);
		nameView.setText(customerName);
		try {
			if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
				final Document propertyDocument = GeneralMethods.getDatabase().getExistingDocument(propertyUuid);
				if (propertyDocument != null) {
					final Map<String, Object> propertyProperties = propertyDocument.getProperties();
					addressLine1 = (String) propertyProperties.get("addressline1");
					addressLine2 = (String) propertyProperties.get("addressline2");
					addressLine3 = (String) propertyProperties.get("addressline3");
					postcode = (String) propertyProperties.get("postcode");
					county = (String) propertyProperties.get("county");
					town = (String) propertyProperties.get("town");
					parentPropertyUuid = (String) propertyProperties.get("parentproperty_uuid");
					// Only an empty display name is replaced by the property's stored customer
					// name.
					if (DBHelper.nullToEmpty(contactName).equals("")) {
						final String uName = (String) propertyProperties.get("customer_name");
						customerName = uName;
						nameView.setText(uName);
					}

					// getDocument returns a document even for an unknown id, so the parent name is
					// shown only when that document has properties.
					if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
						final Map<String, Object> pProperties = GeneralMethods.getDatabase()
								.getDocument(parentPropertyUuid).getProperties();
						if (pProperties != null) {
							final String cName = (String) pProperties.get("customer_name");
							parentpropertynameView.setVisibility(View.VISIBLE);
							parentpropertynameView.setText(cName);
							parentpropertynameView.setOnClickListener(mSearchClickListener);
						} else {
							parentpropertynameView.setVisibility(View.GONE);
						}
					} else {
						parentpropertynameView.setVisibility(View.GONE);
					}

					locationSearched = addressLine1;
					if (!DBHelper.nullToEmpty(addressLine2).equals(""))
						locationSearched = locationSearched + ", " + addressLine2;
					if (!DBHelper.nullToEmpty(addressLine3).equals(""))
						locationSearched = locationSearched + ", " + addressLine3;
					if (!DBHelper.nullToEmpty(postcode).equals(""))
						locationSearched = locationSearched + ", " + postcode;

					addressView.setVisibility(View.VISIBLE);
					addressView.setOnClickListener(mSearchClickListener);
					addressView.setText(locationSearched);

				} else {
					addressView.setText(contactFullName);
				}

				// With a parent property the property is treated as a work address, so its
				// notification switch and access method are offered. Without a parent they are
				// hidden and the access method is cleared.
				if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
					switchnotifyworkaddress.setVisibility(View.VISIBLE);
					switchnotifycustomer.setVisibility(View.VISIBLE);
					workaddressmethodLayout.setVisibility(View.VISIBLE);
				} else {
					accessMethod = "";
					accessMethodPosition = 0;
					switchnotifyworkaddress.setVisibility(View.GONE);
					switchnotifycustomer.setVisibility(View.VISIBLE);
					workaddressmethodLayout.setVisibility(View.GONE);
				}

				// A property with no customer name and no fallback text keeps the details layout
				// open.
				if (DBHelper.nullToEmpty(customerName).equals("") && DBHelper.nullToEmpty(contactFullName).equals("")) {
					propertyDetailsLayout.setVisibility(View.VISIBLE);
				}
				newContactLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.d("Error", "Error to get property values", e);
		}
	}

	/**
	 * Called on the bus when ad-hoc replication reports progress. Events are ignored while the
	 * fragment is detached or hidden.
	 */
	@Subscribe
	public void getAdHocReplicationEvent(AdHocReplicationEvent event) {
		if (topActivity == null || !isVisible()) {
			return;
		}
		try {
			// Only the event with retryCount 2, and only after a replication has been flagged as
			// started, reloads the loader and hides the progress views. initLoader reuses loader 0
			// if it already exists, so forceLoad is what makes it run again.
			if (event.retryCount == 2 && isVisible()
					&& GeneralMethods.getPreferenceBoolean(getActivity(), "replication started")) {
				topActivity.getSupportLoaderManager().initLoader(0, null, this).forceLoad();

				// If the parent property is still missing locally after the first replication, it
				// is replicated on its own.
				if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")
						&& GeneralMethods.getDocumentProperties(parentPropertyUuid) == null) {
					List<String> replicationList = new ArrayList<>();
					replicationList.add(parentPropertyUuid);
					replicateRecords(replicationList);
				}
				progress_linear.setVisibility(View.GONE);
				progress_wheel.setVisibility(View.GONE);
				feedbackmessageView.setVisibility(View.GONE);
				rootView.setVisibility(View.VISIBLE);
				if (saveMenuItem != null)
					saveMenuItem.setVisible(true);
			}
			// Runs for every event that passes the visibility check, so the property header is
			// refreshed each time replication reports progress.
			loadPropertyDetails("", "");
		} catch (Exception e) {
			Log.d("AddEvent", e.getMessage());
		}
	}

	/**
	 * Takes the property picked through search or through the new property dialog and switches the
	 * form to it.
	 */
	@Subscribe
	public void getSearchedProperty(PropertySearchRecord event) {
		if (topActivity == null || !isVisible()) {
			return;
		}
		try {
			// Only results tagged "fromaddestimate" are handled. This is the tag that this
			// fragment's search intent and new property dialog pass on.
			if (event.source.equals("fromaddestimate") && event.propertyUuid != null) {
				mainhiddenlayout.setVisibility(View.VISIBLE);
				propertyUuid = event.propertyUuid;
				customerName = event.customerName;
				searchedContactUuid = event.contactUuid;
				parentPropertyUuid = event.parentPropertyUuid;
				mSearchButtonView.setVisibility(View.GONE);
				mSearchText.setVisibility(View.GONE);
				newPropertyLayout.setVisibility(View.GONE);
				county = event.county;
				postcode = event.postcode;
				addressLine1 = event.addressLine1;
				addressLine2 = event.addressLine2;
				addressLine3 = event.addressLine3;
				town = event.town;

				try {
					// When the property has not been replicated yet, the form is hidden behind the
					// progress views and the save item is hidden. The property, and its parent if
					// there is one, are replicated, and getAdHocReplicationEvent shows the form
					// again later.
					if (event.replicationRequired) {
						progress_linear.setVisibility(View.VISIBLE);
						progress_wheel.setVisibility(View.VISIBLE);
						feedbackmessageView.setVisibility(View.VISIBLE);
						if (saveMenuItem != null)
							saveMenuItem.setVisible(false);
						feedbackmessageView.setText(R.string.loading_contacts);
						rootView.setVisibility(View.GONE);
						new AdhocReplication();
						final List<String> replicationList = new ArrayList<>();
						replicationList.add(propertyUuid);
						if (!DBHelper.nullToEmpty(parentPropertyUuid).equals(""))
							replicationList.add(parentPropertyUuid);

						replicateRecords(replicationList);
						GeneralMethods.setBooleanPreference(getActivity(), "replication started", true);
					}
					// Runs with or without replication, using the event's customer name and
					// address as fallbacks.
					loadPropertyDetails(event.customerName, event.address);
				} catch (Exception e) {
					Log.d("AddEvent", e.getMessage());
				}
				// The notification choices belonged to the previous property, so all three
				// switches and their sections are reset.
				notifyCustomer = false;
				notifyEngineer = false;
				notifyWorkAddress = false;
				switchnotifycustomer.setChecked(false);
				switchnotifyengineer.setChecked(false);
				switchnotifyworkaddress.setChecked(false);

				customernotificationlayout.setVisibility(View.GONE);
				workaddressnotificationlayout.setVisibility(View.GONE);
				engineernotificationlayout.setVisibility(View.GONE);
				// Reruns the background load so that contacts, addresses and templates follow the
				// new property.
				topActivity.getSupportLoaderManager().initLoader(0, null, this).forceLoad();
			}
		} catch (Exception e) {
			Log.d("AddEvent", e.getMessage());
		}
	}

	/**
	 * Writes the records for the event. Without jobUuid it makes six documents: estimate, estimate
	 * option, three invoice schedule rows and the diary event. With jobUuid it writes only the
	 * event, linked to that estimate. starttime and endtime are the "yyyy-MM-dd HH:mm:ss.S"
	 * strings built on save.
	 */
	public void saveEstimate(final String starttime, final String endtime) {

		eventDocument = GeneralMethods.getDatabase().createDocument();
		// For a new estimate the description comes from the chosen template document.
		// onOptionsItemSelected checks beforehand that a template is selected.
		if (DBHelper.nullToEmpty(jobUuid).equals("")) {
			estimateDocument = GeneralMethods.getDatabase().createDocument();
			estimateOptionDocument = GeneralMethods.getDatabase().createDocument();
			description = (String) GeneralMethods.getDocumentProperties(templateUuid).get("descriptionText");
		} else {
			// For the first event of an existing estimate, the description and notes come from the
			// estimate. Later events use the description typed into the form, which the save
			// handler already stored in description.
			if (diaryEventCount == 0) {
				try {
					estimateDocument = GeneralMethods.getDatabase().getDocument(jobUuid);
					final Map<String, Object> proValues = estimateDocument.getProperties();
					description = (String) proValues.get("descriptionText");
					String mEngineerNotesText = (String) proValues.get("engineernotes");
					// The notes view is filled before the event updater reads it, so the first
					// event takes the estimate's notes.
					mEnginnernotesValue.setText(DBHelper.nullToEmpty(mEngineerNotesText));

				} catch (final Exception e) {
					Log.d("AddEvent", "Error getting on estimate values");
				}
			}
		}
		try {
			// Repeats the jobUuid check: the estimate set of records is created only on this path.
			if (DBHelper.nullToEmpty(jobUuid).equals("")) {
				// Update to the database
				estimateDocument.update(new Document.DocumentUpdater() {
					@Override
					public boolean update(UnsavedRevision newRevision) {
						HashMap<String, Object> userValues = DBHelper.createBaseRecord(getActivity(),
								Types.ESTIMATE.toString(), Boolean.TRUE, Boolean.FALSE);

						final Map<String, Object> mapValues = DBHelper.putEstimateProperties(estimateDocument.getId(),
								propertyUuid, contactUuid, templateUuid, userGroupUuid, description,
								mEnginnernotesValue.getText().toString().trim(),
								mCustomerReferenceValue.getText().toString().trim(), templateSubject, userValues);

						try {
							// Access method and notes are added after the shared estimate
							// properties. A failure while reading them is logged and the estimate
							// is saved without them.
							mapValues.put("workaddressaccessmethod", accessMethod);
							mapValues.put("accessnotes", mAccessNote.getText().toString().trim());
						} catch (Exception e) {
							Log.d("Estimateadd", "Error getting on access method values");
						}
						// A new estimate always starts with the ongoing status string.
						mapValues.put("status", getString(R.string.ongoing_status));
						newRevision.setUserProperties(mapValues);
						return true;
					}

				});

				// The option is linked to the new estimate's id, so the estimate document must be
				// updated first so that its id exists.
				estimateOptionDocument.update(new Document.DocumentUpdater() {
					@Override
					public boolean update(UnsavedRevision newRevision) {

						HashMap<String, Object> userValues = DBHelper.createBaseRecord(getActivity(),
								Types.ESTIMATEOPTIONS.toString(), Boolean.TRUE, Boolean.FALSE);

						newRevision.setUserProperties(DBHelper.putPriceOptionProperties(estimateOptionDocument.getId(),
								estimateDocument.getId(), propertyUuid, 4, null, templateMessage, userValues));

						return true;
					}
				});

				// Creates one schedule row per pass for indexes 0, 1 and 2. They are stored with
				// sequence numbers 1 to 3 and take their names from invoiceScheduleNames.
				scheduleIndex = 0;
				while (scheduleIndex <= 2) {
					invoiceScheduleDocument = GeneralMethods.getDatabase().createDocument();
					invoiceScheduleDocument.update(new Document.DocumentUpdater() {
						@Override
						public boolean update(UnsavedRevision newRevision) {
							HashMap<String, Object> userValues = DBHelper.createBaseRecord(getActivity(),
									Types.ESTIMATEINVOICESCHEDULE.toString(), Boolean.TRUE, Boolean.FALSE);
							int prepayment = 0;
							// Only the third schedule row gets the prepayment value 12. The first
							// two get 0.
							if (scheduleIndex == 2)
								prepayment = 12;

							newRevision.setUserProperties(DBHelper.putEstimateItemProperties(
									invoiceScheduleDocument.getId(), estimateDocument.getId(),
									estimateOptionDocument.getId(), propertyUuid, scheduleIndex + 1,
									invoiceScheduleNames[scheduleIndex], 0.0, prepayment, userValues));

							return true;
						}
					});
					scheduleIndex++;
				}
			} else {
				// On the existing estimate path estimateDocument may not be set yet, for example
				// when diaryEventCount is not 0. It is fetched here because the event needs its
				// id.
				if (!DBHelper.nullToEmpty(jobUuid).equals(""))
					estimateDocument = App.getDatabase().getDocument(jobUuid);
			}
			// The event document ties together the estimate id, the property and its address, the
			// engineer, the times, the interval and duration, and the notification flags.
			eventDocument.update(new Document.DocumentUpdater() {

				@Override
				public boolean update(UnsavedRevision newRevision) {

					HashMap<String, Object> userValues = DBHelper.createBaseRecord(getActivity(),
							Types.DIARYEVENTS.toString(), Boolean.TRUE, Boolean.FALSE);

					final Map<String, Object> mapValues = DBHelper.putEventProperties(eventDocument.getId(),
							estimateDocument.getId(), propertyUuid, allDay, starttime, endtime,
							"Estimate", engineerUuid, engineerId, specialEvent, durationMinutes, intervalType, description,
							mEnginnernotesValue.getText().toString().trim(), notifyCustomer, notifyWorkAddress,
							notifyEngineer, town, postcode, county, addressLine1, addressLine2, addressLine3, userValues);

					try {
						mapValues.put("accessmethod", accessMethod);
						mapValues.put("accessnotes", mAccessNote.getText().toString().trim());
					} catch (Exception e) {
						Log.d("Estimateadd", "Error getting on access method values");
					}

					// The notifications map always holds the for_customer, for_work_address and
					// for_engineer keys. Each is an empty map when its switch is off. The type is
					// the lower-cased method label, and a subject is kept only for method position
					// 2.
					Map<String, Object> rMap = new HashMap<>();
					Map<String, Object> customerNotificationValues = new HashMap<>();
					if (notifyCustomer) {
						Map<String, Object> innerCustomerNotificationValues = new HashMap<>();
						customerNotificationValues.put("recipient_uuid", customerRecipientUuid);
						customerNotificationValues.put("type",
								spinnercustomermethodView.getSelectedItem().toString().toLowerCase());
						// Only method position 2 keeps a subject, matching onItemSelected, which
						// shows subject fields only for that position.
						if (spinnercustomermethodView.getSelectedItemPosition() == 2)
							innerCustomerNotificationValues.put("subject",
									mCustomerSubjectValue.getText().toString().trim());
						else
							innerCustomerNotificationValues.put("subject", "");
						// The customer message is stored as HTML built from the styled text. The
						// work address and engineer messages below are stored as plain trimmed
						// text.
						innerCustomerNotificationValues.put("message", Html.toHtml(mCustomermessageValue.getText()));
						customerNotificationValues.put("values", innerCustomerNotificationValues);

						rMap.put("for_customer", customerNotificationValues);
					} else {
						rMap.put("for_customer", customerNotificationValues);
					}

					Map<String, Object> workAddressNotificationValues = new HashMap<>();
					if (notifyWorkAddress) {
						Map<String, Object> innerWorkaddressNotificationValues = new HashMap<>();
						workAddressNotificationValues.put("recipient_uuid", workAddressRecipientUuid);
						workAddressNotificationValues.put("type",
								spinnerworkaddressmethodView.getSelectedItem().toString().toLowerCase());
						if (spinnerworkaddressmethodView.getSelectedItemPosition() == 2)
							innerWorkaddressNotificationValues.put("subject",
									mWorkaddressSubjectValue.getText().toString().trim());
						else
							innerWorkaddressNotificationValues.put("subject", "");
						innerWorkaddressNotificationValues.put("message",
								mWorkaddressmessageValue.getText().toString().trim());
						workAddressNotificationValues.put("values", innerWorkaddressNotificationValues);

						rMap.put("for_work_address", workAddressNotificationValues);
					} else {
						rMap.put("for_work_address", workAddressNotificationValues);
					}

					// The engineer entry has no recipient uuid. Instead it records send_on, the
					// position chosen in the send notification spinner.
					Map<String, Object> engineerNotificationValues = new HashMap<>();
					if (notifyEngineer) {
						Map<String, Object> innerEngineerNotificationValues = new HashMap<>();
						engineerNotificationValues.put("type",
								spinnerengineermethodView.getSelectedItem().toString().toLowerCase());
						if (spinnerengineermethodView.getSelectedItemPosition() == 2)
							innerEngineerNotificationValues.put("subject",
									mEngineerSubjectValue.getText().toString().trim());
						else
							innerEngineerNotificationValues.put("subject", "");
						innerEngineerNotificationValues.put("message",
								mEngineermessageValue.getText().toString().trim());
						engineerNotificationValues.put("values", innerEngineerNotificationValues);

						//Send on
						engineerNotificationValues.put("send_on", sendnotificationspinnerView.getSelectedItemPosition());
						rMap.put("for_engineer", engineerNotificationValues);
					} else {
						rMap.put("for_engineer", engineerNotificationValues);
					}
					mapValues.put("notifications", rMap);
					newRevision.setUserProperties(mapValues);
					return true;
				}
			});

			// Reached only when every update succeeded. The screen is then closed and the floating
			// menu is closed and shown again through the bus.
			Toast.makeText(getActivity(),
					getString(R.string.success_item_add), Toast.LENGTH_LONG).show();

			getActivity().onBackPressed();
			AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
			AndroidBusProvider.getInstance().post(new showFloatingMenuActions());
		} catch (final Exception e) {
			// Any failure in the updates, including a failed save, shows a single error toast and
			// keeps the screen open.
			Toast.makeText(
					getActivity(),
					getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Finds the contact's mobile and email for a notification. It returns a map with mobile,
	 * telephonetype_uuid and email entries, and sets hasMobile and hasEmail, which the caller
	 * reads straight after to enable the method options. An empty uuid gives an empty map with
	 * both flags false.
	 */
	public Map<String, Object> extractContactMethods(String contactUuid) {
		Map<String, Object> methodValues = new HashMap<>();
		hasMobile = false;
		hasEmail = false;
		// The flags are cleared first, so a contact without details never keeps the previous
		// contact's flags.
		if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
			Map<String, Object> contactValues = GeneralMethods.getDocumentProperties(contactUuid);
			final Map<String, Object> telephoneValues = (Map<String, Object>) contactValues.get("telephones");
			// Get telephones
			if (telephoneValues != null) {
				// telephones maps a type key to a list of entries, each with value and uuid. For
				// example, a "mobile" key with one non-empty value sets the mobile fields, and the
				// break ends the scan of that list.
				for (final String key : telephoneValues.keySet()) {
					ArrayList<Object> telephoneDetails = (ArrayList<Object>) telephoneValues.get(key);
					for (int index = 0; index < telephoneDetails.size(); index++) {
						Map<String, Object> detailsMaps = (Map<String, Object>) telephoneDetails.get(index);
						final Object telephone = detailsMaps.get("value");
						if (telephone != null && !DBHelper.nullToEmpty(telephone.toString()).equals("")
								&& key.equalsIgnoreCase("mobile")) {
							//Set the uuid for the mobile
							mobileUuid = (String) detailsMaps.get("uuid");
							// An empty type uuid keeps the type uuid found in an earlier call.
							if (!"".equals(detailsMaps.get("telephonetype_uuid")))
								mobileTypeUuid = (String) detailsMaps.get("telephonetype_uuid");
							methodValues.put("mobile", mobileUuid);
							methodValues.put("telephonetype_uuid", mobileTypeUuid);
							hasMobile = true;
							break;
						}
					}
				}
			}
			// The email entry is always copied into the map, but hasEmail becomes true only for a
			// non-empty value.
			Map<String, Object> emailValues = (Map<String, Object>) contactValues.get("email");
			if (emailValues != null) {
				String email = (String) emailValues.get("value");
				methodValues.put("email", email);
				if (!DBHelper.nullToEmpty(email).equals("")) {
					hasEmail = true;
				}
			}
		}
		return methodValues;
	}

	/**
	 * Checks one notification section and returns true when it is complete. It sets
	 * validationError for every failure except the engineer method at position 3, which returns
	 * false with no error, so the save can still go on. The engineer caller passes an empty uuid,
	 * so the recipient check is skipped for it.
	 */
	boolean validateNotification(String recipient, String uuidRecipient, int methodPosition, String subject, String message) {
		validationError = false;
		// The first check that fails wins: recipient, then method, then subject, then message.
		// Each failure shows one message.
		if (uuidRecipient.equals("")) {
			if (!recipient.equals(getString(R.string.engineer))) {
				Toast.makeText(getActivity(),
						"Select one " + recipient.toLowerCase() + " recipient", Toast.LENGTH_LONG).show();
				validationError = true;
				return false;
			}
		}
		// Position 0 of every method spinner is the prompt, so it counts as no method.
		if (methodPosition == 0) {
			Toast.makeText(getActivity(),
					"Select one " + recipient.toLowerCase() + " method", Toast.LENGTH_LONG).show();
			validationError = true;
			return false;
		}
		// The engineer's option at position 3 needs no subject or message, so those checks are
		// skipped.
		if (recipient.equalsIgnoreCase(getString(R.string.engineer)) && spinnerengineermethodView.getSelectedItemPosition() == 3) {
			return false;
		}
		// A subject is required only for the email method at position 2, and the error is put on
		// the matching subject field.
		if (subject.equals("")) {
			if (methodPosition == 2) {
				if (recipient.equals(getString(R.string.customer_header))) {
					mCustomerSubjectValue.setError(getString(R.string.error_field_required));
				} else if (recipient.equals(getString(R.string.work_address))) {
					mWorkaddressSubjectValue.setError(getString(R.string.error_field_required));
				} else {
					mEngineerSubjectValue.setError(getString(R.string.error_field_required));
				}
				validationError = true;
				return false;
			}
		}
		// A message is required for every method that reaches this point.
		if (message.equals("")) {
			if (recipient.equals(getString(R.string.customer_header))) {
				mCustomermessageValue.setError(getString(R.string.error_field_required));
			} else if (recipient.equals(getString(R.string.work_address))) {
				mWorkaddressmessageValue.setError(getString(R.string.error_field_required));
			} else if (recipient.equals(getString(R.string.engineer))) {
				mEngineermessageValue.setError(getString(R.string.error_field_required));
			}
			validationError = true;
			return false;
		}
		return true;
	}

	/**
	 * Reads one contact into the customer template fields: customerNameText, customerSurnameText,
	 * mainContactTitle, contactMobile, contactLandline and contactEmail. It returns quietly when
	 * the contact cannot be read.
	 */
	void loadContactInfo(String contactUuid) {
		final Map<String, Object> contactValues;
		try {
			contactValues = GeneralMethods.getDocumentProperties(contactUuid);
			if (contactValues == null) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		try {
			// A company name replaces the personal name. Otherwise, for example, title T, name F
			// and surname S give "T F S" and "T S".
			String uName = (String) contactValues.get("companyname");
			if (DBHelper.nullToEmpty(uName).equals("")) {
				customerSurnameText = (String) contactValues.get("surname");
				customerNameText = (String) contactValues.get("name");
				if (customerNameText != null)
					customerNameText = customerNameText + " " + customerSurnameText;
				else
					customerNameText = customerSurnameText;

				// The title is added in front of both name forms only when the title document
				// exists and has text.
				final String titleUuid = (String) contactValues.get("title_uuid");
				if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
					final Document titleDoc = App.getDatabase().getExistingDocument(titleUuid);
					if (titleDoc != null) {
						final String titleText = (String) titleDoc.getProperties().get("descriptionText");
						if (!DBHelper.nullToEmpty(titleText).equals("")) {
							mainContactTitle = titleText;
							customerNameText = titleText + " " + customerNameText;
							customerSurnameText = titleText + " " + customerSurnameText;
						}
					}
				}
			} else {
				customerNameText = uName;
			}

			String mobileCountryCode = "";
			String landlineCountryCode = "";
			contactMobile = "";
			contactLandline = "";
			// Cleared first, so a contact without phones still overwrites the previous contact's
			// numbers.
			final Map<String, Object> telephoneValues = (Map<String, Object>) contactValues.get("telephones");
			// Get telephones
			if (telephoneValues != null) {
				// number and countryCodeText are declared outside the loops, so an entry without a
				// value or code keeps the previous entry's value.
				String number = "";
				String countryCodeText = "";
				for (final String key : telephoneValues.keySet()) {
					ArrayList<Object> telephoneDetails = (ArrayList<Object>) telephoneValues.get(key);
					for (int index = 0; index < telephoneDetails.size(); index++) {
						Map<String, Object> detailsMaps = (Map<String, Object>) telephoneDetails.get(index);
						final Object telephone = detailsMaps.get("value");
						if (telephone != null) {
							number = telephone.toString();
						}
						final Object countryCode = detailsMaps.get("countrycode");
						if (countryCode != null) {
							countryCodeText = countryCode.toString();
						}
						// Code "001" is shortened to "1", and a "+" is added if missing. For
						// example, "001" gives "+1".
						if (countryCodeText.equals("001")) {
							countryCodeText = "1";
						}
						// The break ends only the current type's list, so the first non-empty
						// mobile and the first non-empty landline are both kept.
						if (!DBHelper.nullToEmpty(number).equals("")) {
							if (key.equalsIgnoreCase("mobile")) {
								mobileCountryCode = !countryCodeText.contains("+") ? "+" + countryCodeText : countryCodeText;
								contactMobile = number;
								break;
							}
							if (key.equalsIgnoreCase("landline")) {
								landlineCountryCode = !countryCodeText.contains("+") ? "+" + countryCodeText : countryCodeText;
								contactLandline = number;
								break;
							}
						}
					}
				}
			}
			// The code and number are joined with a space. A contact without a mobile gets a
			// single space here, since both parts are empty.
			contactMobile = mobileCountryCode + " " + contactMobile;
			contactLandline = landlineCountryCode + " " + contactLandline;
		} catch (Exception e) {
		}
		try {
			// Cleared first. It stays empty when the contact has no email entry.
			contactEmail = "";
			Map<String, Object> emailValues = (Map<String, Object>) contactValues.get("email");
			// Get Emails
			if (emailValues != null) {
				contactEmail = (String) emailValues.get("value");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the contact and customer recipient lists from a query result. It is called on the UI
	 * thread from the live query listener, and it only builds lists, leaving all view changes to
	 * the runOnUiThread block in that listener.
	 */
	void populateContacts(QueryEnumerator rows) {
		// The fields are reset on each query update, so names from an earlier property do not
		// remain.
		selectedContactName = "";
		contactNames = new ArrayList<>();
		customerRecipientNames = new ArrayList<>();
		contactRows = new ArrayList<>();
		customerRecipientRows = new ArrayList<>();
		// Makes sure only the first main contact returned is preselected.
		boolean entertStartUp = true;
		while (rows.hasNext()) {
			QueryRow row = rows.next();
			Map<String, Object> properties = row.getDocument().getProperties();

			// Check if maincontact is true
			boolean isMainContact;
			// maincontact may be a string, the integer 1 or a Boolean. Any other value counts as
			// not main.
			final Object main = properties.get("maincontact");
			if (main instanceof String) {
				isMainContact = Boolean.parseBoolean((String) main);
			} else if (main instanceof Integer) {
				isMainContact = ((Integer) main).equals(new Integer(1));
			} else if (main instanceof Boolean) {
				isMainContact = (Boolean) main;
			} else {
				isMainContact = false;
			}

			String uName = (String) properties.get("surname");
			if (isMainContact) {
				mainContactSurname = uName;
			}
			String companyName = (String) properties.get("companyname");
			// Every row is a possible customer recipient. Only rows without a company name are
			// added to the contact spinner below.
			customerRecipientRows.add(row);
			final String firstName = (String) properties.get("name");
			if (isMainContact) {
				mainContactFirstName = firstName;
			}
			if (!DBHelper.nullToEmpty(firstName).equals("")) {
				uName = firstName + " " + uName;
			}
			//Property title to show in the spinner
			try {
				final String title_uuid = (String) properties.get("title_uuid");
				if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
					final Document titleDoc = App.getDatabase().getExistingDocument(title_uuid);
					if (titleDoc != null) {
						final Map<String, Object> tProperties = titleDoc.getProperties();
						final String titleText = (String) tProperties.get("descriptionText");
						if (isMainContact)
							mainContactTitle = titleText;
						if (!DBHelper.nullToEmpty(titleText).equals(""))
							uName = titleText + " " + uName;
					}
				}
			} catch (Exception ignored) {

			}

			// For a personal contact, companyName is set to the display name, so the recipient
			// list and the selection below use one label for both kinds of contact.
			if (DBHelper.nullToEmpty(companyName).equals("")) {
				contactNames.add(uName);
				contactRows.add(row);
				companyName = uName;
			}

			// Without a new contact, the first main contact becomes the selection.
			if (entertStartUp && !newContactAdded && isMainContact) {
				selectedContactName = companyName;
				entertStartUp = false;
			}

			// After a contact was added, each row overwrites the selection, so the name of the
			// last row returned is used.
			if (newContactAdded) {
				selectedContactName = companyName;
			}
			customerRecipientNames.add(companyName);
		}
		try {
			// The four lists are reversed together, so the last rows returned come first and names
			// stay aligned with their rows.
			Collections.reverse(contactNames);
			Collections.reverse(contactRows);
			Collections.reverse(customerRecipientNames);
			Collections.reverse(customerRecipientRows);
			// The header is added only to the recipient names, which is why recipient positions
			// are shifted by one and contact positions are not.
			customerRecipientNames.add(0, getString(R.string.selectTitle));

		} catch (Exception e) {
			Log.d("AddEvent", "Error getting on sort list items");
		}
	}

	/**
	 * Starts an ad-hoc replication of the given records.
	 *
	 * @param replicationList
	 *            - Uuids of the records to replicate.
	 */
	void replicateRecords(final List<String> replicationList) {
		// Starts replication of the listed uuids for the attached activity.
		try {
			new AdhocReplication().startReplication(false, replicationList, 2, topActivity);
			// Sets the "replication started" preference, which getAdHocReplicationEvent requires
			// before it reloads the form.
			GeneralMethods.setBooleanPreference(topActivity, "replication started", true);
		} catch (Exception e) {
			Log.d("AddEvent", e.getMessage());
		}
	}

	/**
	 * Passes extras returned by a started activity to the bus as a property search record with the
	 * CUSTOMERS source. It is posted for any non-null data, whatever the resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			AndroidBusProvider.getInstance()
					.post(new PropertySearchRecord(Types.CUSTOMERS.toString(), data.getStringExtra("property_uuid"), data.getStringExtra("parentproperty_uuid"), data.getStringExtra("contact_uuid"), data.getStringExtra("contact_name"), data.getStringExtra("message"), "", false));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Casts the host to TopActivity, so this fragment expects that activity type.
	 */
	@Override
	public void onAttach(final Activity activity) {
		topActivity = (TopActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Handles the exact time, special event and three notification switches. Turning a
	 * notification on shows its section, focuses its message and rebuilds its method spinner.
	 * Turning it off hides the section and clears its flag.
	 */
	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {

		switch (buttonView.getId()) {
		// Checked shows the exact time layout and rebuilds the duration options. Unchecked returns
		// to the interval spinner and clears the special event switch, which in turn resets the
		// duration through the special event case.
		case R.id.exacttimeSwitch:
			if (isChecked) {
				exacttimelayout.setVisibility(View.VISIBLE);
				intervallayout.setVisibility(View.GONE);
				final Calendar cal_temp = Calendar.getInstance();
				cal_temp.set(Calendar.HOUR_OF_DAY, 0);
				cal_temp.set(Calendar.MINUTE, 0);
				cal_temp.set(Calendar.SECOND, 0);
				cal_temp.set(Calendar.MILLISECOND, 0);
				cal_temp.getTimeInMillis();

				cal_temp.set(Calendar.HOUR_OF_DAY, 23);
				cal_temp.set(Calendar.MINUTE, 59);
				cal_temp.set(Calendar.SECOND, 59);
				cal_temp.set(Calendar.MILLISECOND, 0);
				cal_temp.getTimeInMillis();

				updateDurationOptions();
			} else {
				exacttimelayout.setVisibility(View.GONE);
				intervallayout.setVisibility(View.VISIBLE);
				specialeventbox.setChecked(false);
				adavancediconView.setText(getString(R.string.down));
				specialeventlayout.setVisibility(View.GONE);
				durationlayout.setVisibility(View.GONE);
			}
			break;
		// Unchecking also sets durationMinutes to 0, so an earlier duration is not saved.
		case R.id.specialevent:
			if (isChecked) {
				durationlayout.setVisibility(View.VISIBLE);
				specialEvent = Boolean.TRUE;
			} else {
				durationlayout.setVisibility(View.GONE);
				specialEvent = Boolean.FALSE;
				durationMinutes = 0;
			}
			break;

		case R.id.notifycustomerValue:
			if (isChecked) {
				notifyCustomer = true;
				customernotificationlayout.setVisibility(View.VISIBLE);
				mCustomermessageValue.requestFocus();
				// The recipient list comes from populateContacts, so it exists only after the
				// contact query has run once.
				if (customerRecipientNames != null) {
					contactAdapter = new ArrayAdapter<>(
							getActivity(),
							R.layout.simple_spinner_item,
							customerRecipientNames);
					contactAdapter
							.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
					spinnercustomerrecipientView.setAdapter(contactAdapter);
				}
				// Call and email start disabled until a recipient is chosen. The recipient spinner
				// then rebuilds this spinner with that contact's details.
				populateMethodSpinner(false, false, spinnercustomermethodView);
			} else {
				notifyCustomer = false;
				customernotificationlayout.setVisibility(View.GONE);
			}
			break;

		case R.id.notifyengineerValue:
			if (isChecked) {
				notifyEngineer = true;
				engineernotificationlayout.setVisibility(View.VISIBLE);
				mEngineermessageValue.requestFocus();
				// The engineer has no recipient spinner, so the flags saved from the engineer's
				// record decide the options right away.
				populateMethodSpinner(engineerHasMobile, engineerHasEmail, spinnerengineermethodView);
			} else {
				notifyEngineer = false;
				engineernotificationlayout.setVisibility(View.GONE);
			}
			break;

		case R.id.notifyworkValue:
			if (isChecked) {
				notifyWorkAddress = true;
				workaddressnotificationlayout.setVisibility(View.VISIBLE);
				mWorkaddressmessageValue.requestFocus();
				// Starts a live query of the work address's own contacts. Its listener fills the
				// recipient spinner.
				loadWorkAddressContacts();
				populateMethodSpinner(false, false, spinnerworkaddressmethodView);
			} else {
				notifyWorkAddress = false;
				workaddressnotificationlayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Registers on the bus here, and onDestroy unregisters. The arguments are read again inside
	 * the null check, which also sets engineerId, jobUuid and customerName.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		AndroidBusProvider.getInstance().register(this);

		propertyUuid = getArguments().getString("property_uuid");

		if (getArguments() != null) {
			engineerId = getArguments().getInt("engineerid");
			propertyUuid = getArguments().getString("property_uuid");
			jobUuid = getArguments().getString("job_uuid");
			customerName = getArguments().getString("contact_name");
		}
	}

	/**
	 * Unregisters from the bus and stops both live queries, so no listener touches views after the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		AndroidBusProvider.getInstance().unregister(this);
		if (contactLiveQuery != null) {
			contactLiveQuery.removeChangeListener(contactChangeListener);
			contactLiveQuery.stop();
		}
		if (workAddressLiveQuery != null) {
			workAddressLiveQuery.removeChangeListener(workAddressContactChangeListener);
			workAddressLiveQuery.stop();
		}
		super.onDestroy();
	}

	/**
	 * The loader's background work reads the message footer, then the work address and customer
	 * address, then starts the contact live query, then loads templates and user groups. It
	 * returns the contact query, while most results go into fields that onLoadFinished and
	 * fillMessageTemplate read.
	 */
	@Override
	public Loader<Query> onCreateLoader(int id, Bundle args) {
		Loader<Query> templatesLoader = new AsyncTaskLoader<Query>(getActivity()) {
			@Override
			public Query loadInBackground() {
				try {
					// Get company preference details
					HashMap<Integer, Object> preferenceMap = GeneralMethods.getSettingsMessage(
							DBHelper.getSettingsUuid(Types.SETTINGSMESSAGES.toString()), 1);

					// Entry 1 of the message settings is the footer. Newlines become "<br/>" and
					// paragraph tags are removed, so for example "a\nb" becomes "a<br/>b".
					messageFooter = (String) preferenceMap.get(1);
					if (!DBHelper.nullToEmpty(messageFooter).equals("")) {
						messageFooter = messageFooter.replace("\n", "<br/>");
						messageFooter = messageFooter.replace("<p>", "");
						messageFooter = messageFooter.replace("</p>", "");
					}
				} catch (Exception e) {

				}
				try {
					// With a parent, the parent supplies the customer address and the property
					// itself supplies the work address. Without a parent, both come from the
					// property.
					if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
						Document propertyDocument = GeneralMethods.getDatabase().getExistingDocument(propertyUuid);
						if (propertyDocument != null) {
							Map<String, Object> childProperties = propertyDocument.getProperties();
							parentPropertyUuid = (String) childProperties.get("parentproperty_uuid");
						}

						try {
							String addressUuid = propertyUuid;
							if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
								addressUuid = parentPropertyUuid;
								//Work address details
								Document workAddressDocument = GeneralMethods.getDatabase().getExistingDocument(propertyUuid);
								if (workAddressDocument != null) {
									Map<String, Object> properties = workAddressDocument.getProperties();
									try {
										workAddressLine1 = (String) properties.get("addressline1");
										workAddressLine2 = (String) properties.get("addressline2");
										workAddressLine3 = (String) properties.get("addressline3");
										workAddressTown = (String) properties.get("town");
										workAddressPostcode = (String) properties.get("postcode");
										workAddressCounty = (String) properties.get("county");
										//Get primary contact name
										final String mainContactUuid = DBHelper.getMainContactUuid(propertyUuid);
										// The property's main contact becomes primaryContactName,
										// the fallback for the work contact template fields.
										if (mainContactUuid != null) {
											Map<String, Object> contactValues = GeneralMethods.getDocumentProperties(mainContactUuid);
											setPrimaryContactName(contactValues);
										}
									} catch (Exception ignored) {

									}
								}
							}

							// These customer fields feed the customer address placeholders in
							// fillMessageTemplate.
							Document addressDocument = GeneralMethods.getDatabase().getExistingDocument(addressUuid);
							if (addressDocument != null) {
								Map<String, Object> properties = addressDocument.getProperties();

								customerAddressLine1 = (String) properties.get("addressline1");
								customerAddressLine2 = (String) properties.get("addressline2");
								customerAddressLine3 = (String) properties.get("addressline3");
								customerTown = (String) properties.get("town");
								customerPostcode = (String) properties.get("postcode");
								customerCounty = (String) properties.get("county");

								String advertisingTypeUuid = (String) properties.get("advertisingtype_uuid");
								try {
									advertisingType = DBHelper.getJobDescriptionText(advertisingTypeUuid);
								} catch (Exception ignored) {

								}
								// The property id may be stored as a String or as an Integer. Any
								// other type leaves propertyId unchanged.
								final Object docId = properties.get("id");
								if (docId instanceof String) {
									propertyId = (String) docId;
								} else if (docId instanceof Integer) {
									propertyId = ((Integer) docId).toString();
								}
								customerNameText = (String) properties.get("customer_name");
							}
						} catch (Exception ignored) {

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					List<Object> values = new ArrayList<>();
					// Contacts are looked up under the parent property when there is one, so a
					// work address shows its customer's contacts.
					if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
						values.add(parentPropertyUuid);
					} else {
						values.add(propertyUuid);
					}
					String view = CustomerViews.getContactRecordsByrelatedUUIDView();
					Query queryView = GeneralMethods.getDatabase().getExistingView(view).createQuery();
					queryView.setKeys(values);
					// An earlier query is detached and stopped before being replaced, so a reload
					// does not leave two listeners filling the spinner.
					if (contactLiveQuery != null) {
						contactLiveQuery.removeChangeListener(contactChangeListener);
						contactLiveQuery.stop();
					}
					contactLiveQuery = queryView.toLiveQuery();

					contactLiveQuery.addChangeListener(contactChangeListener);
					contactLiveQuery.start();

					// Blocks this background thread until the query has its first rows, so the
					// contact spinner is filled before templates load.
					contactLiveQuery.waitForRows();

					// Index 0 of each returned map holds the rows and index 1 the names. User
					// groups also return their ids at index 2.
					HashMap<Integer, Object> templateMap = GeneralMethods.getTemplates(getActivity());
					templateRows = (List<QueryRow>) templateMap.get(0);
					templateNames = (ArrayList<String>) templateMap.get(1);

					HashMap<Integer, Object> map = DBHelper.getSpinnerOptions(getActivity(), Types.USERGROUPS.toString());
					userGroupRows = (ArrayList<QueryRow>) map.get(0);
					userGroupNames = (ArrayList<String>) map.get(1);
					userGroupIds = (ArrayList<String>) map.get(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return contactLiveQuery;
			}
		};

		// The loader is forced to run as soon as it is created, as well as by each caller.
		templatesLoader.forceLoad();
		return templatesLoader;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.dialog_save, menu);
		// Kept so that the replication handlers can hide and show the save action.
		saveMenuItem = menu.findItem(R.id.save);
	}

	/**
	 * Inflates the layout without attaching it, as a fragment must.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.estimate_diary_events_add_layout, container, false);
		return rootView;
	}

	/**
	 * Handles the spinners that use this fragment as their listener, switching on the spinner's
	 * view id. Method spinners share one layout: 0 is the prompt, 1 uses the SMS template, 2 uses
	 * the email template with a subject, and 3 is a further option. fillMessageTemplate gets a
	 * different settings id for each recipient and method.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
							   final int position, long id) {
		switch (parent.getId()) {
			// Position 0 is the prompt, so it clears the access method.
			case R.id.accessmethodspinnerView:
				if (position != 0) {
					accessMethod = parent.getSelectedItem().toString();
					accessMethodPosition = parent.getSelectedItemPosition();
				} else {
					accessMethod = "";
					accessMethodPosition = 0;
				}
				break;
			case R.id.contactspinnerView:
				try {
					// The contact spinner has no header, so the position indexes contactRows
					// directly. Loading the contact refreshes the customer template fields.
					Map<String, Object> values = contactRows.get(position).getDocument().getProperties();
					contactUuid = (String) values.get("uuid");
					loadContactInfo(contactUuid);
				} catch (Exception e) {
					contactUuid = "";
					Log.d("EstimateEventAdd", "Error getting on contatc uuid");
				}
				break;
			// Subject and message are hidden first, then shown again only for the chosen method.
			case R.id.customermethodspinnerView:
				customerSubjectLayout.setVisibility(View.GONE);
				customermessageLayout.setVisibility(View.GONE);
				customerMethodType = "";
				// Only the email method at position 2 shows a subject field. Each method loads its
				// own template text.
				if (position == 2) {
					fillMessageTemplate(58, mCustomerSubjectValue, mCustomermessageValue);
					customerSubjectLayout.setVisibility(View.VISIBLE);
					customermessageLayout.setVisibility(View.VISIBLE);
					customerMethodType = Types.EMAIL.toString();
				} else if (position == 1) {
					fillMessageTemplate(59, mCustomerSubjectValue, mCustomermessageValue);
					customermessageLayout.setVisibility(View.VISIBLE);
					customerMethodType = Types.CUSTOMERNOTESSMSMESSAGE.toString();
				} else if (position == 3) {
					fillMessageTemplate(60, mCustomerSubjectValue, mCustomermessageValue);
					customermessageLayout.setVisibility(View.VISIBLE);
					customerMethodType = "";
				}
				break;
			case R.id.customerrecipientspinnerView:
				if (position != 0) {
					Map<String, Object> values = customerRecipientRows.get(position - 1).getDocument().getProperties();
					customerRecipientUuid = (String) values.get("uuid");
					customerRecipientMethods = extractContactMethods(customerRecipientUuid);
					populateMethodSpinner(hasMobile, hasEmail, spinnercustomermethodView);
				} else {
					customerRecipientUuid = "";
					customerRecipientMethods = new HashMap<>();
					populateMethodSpinner(false, false, spinnercustomermethodView);
				}
				break;
			// Reset first, so a non-special event or a failed parse saves 0.
			case R.id.durationSpinner:
				durationMinutes = 0;
				try {
					if (specialEvent && durationSpinnerView.getSelectedItem() != null) {
						durationMinutes = GeneralMethods.parseDurationMinutes(durationSpinnerView
								.getSelectedItem().toString().trim());
					}
				} catch (Exception e) {

				}
				break;
			// For positions 1 and 2 the send notification row is shown. Position 3 hides it,
			// matching the save handler, which skips that check for position 3.
			case R.id.engineermethodspinnerView:
				engineerSubjectLayout.setVisibility(View.GONE);
				engineermessageLayout.setVisibility(View.GONE);
				if (position == 2) {
					fillMessageTemplate(57, mEngineerSubjectValue, mEngineermessageValue);
					engineerSubjectLayout.setVisibility(View.VISIBLE);
					engineermessageLayout.setVisibility(View.VISIBLE);
					sendnotificationView.setVisibility(View.VISIBLE);
					sendnotificationspinnerView.setVisibility(View.VISIBLE);
					sendnotificationlineView.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					fillMessageTemplate(48, mEngineerSubjectValue, mEngineermessageValue);
					engineermessageLayout.setVisibility(View.VISIBLE);
					sendnotificationView.setVisibility(View.VISIBLE);
					sendnotificationspinnerView.setVisibility(View.VISIBLE);
					sendnotificationlineView.setVisibility(View.VISIBLE);
				} else if (position == 3) {
					sendnotificationView.setVisibility(View.GONE);
					sendnotificationspinnerView.setVisibility(View.GONE);
					sendnotificationlineView.setVisibility(View.GONE);
				}
				break;
			// Position 0 clears the template. Any other position p reads row p - 1, follows its
			// templatecontent_uuid to the content document, and takes subject and message from it.
			case R.id.templatespinnerView:
				if (position != 0) {
					templateSubject = "";
					templateMessage = "";
					try {
						// If the content lookup fails, templateUuid may already be set while
						// subject and message stay empty.
						templateUuid = (String) templateRows.get(position - 1).getDocument().getProperties().get("uuid");

						//Get the subject
						String templateContentUuid = (String) GeneralMethods.getDatabase().getExistingDocument(templateUuid)
								.getProperties().get("templatecontent_uuid");
						Map<String, Object> values = GeneralMethods.getDatabase().getExistingDocument(templateContentUuid)
								.getProperties();
						templateSubject = (String) values.get("subject");
						templateMessage = (String) values.get("message");
					} catch (Exception e) {
						GeneralMethods.logException(e, getActivity());
						e.printStackTrace();
					}
				} else {
					templateUuid = "";
					templateMessage = "";
					templateSubject = "";
				}
				break;
			// Same pattern as the customer method spinner, with its own template ids.
			case R.id.workaddressmethodspinnerView:
				workaddresssubjectlayout.setVisibility(View.GONE);
				workaddressmessageLayout.setVisibility(View.GONE);
				if (position == 2) {
					fillMessageTemplate(54, mWorkaddressSubjectValue, mWorkaddressmessageValue);
					workaddresssubjectlayout.setVisibility(View.VISIBLE);
					workaddressmessageLayout.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					fillMessageTemplate(55, mWorkaddressSubjectValue, mWorkaddressmessageValue);
					workaddressmessageLayout.setVisibility(View.VISIBLE);
				} else if (position == 3) {
					fillMessageTemplate(56, mWorkaddressSubjectValue, mWorkaddressmessageValue);
					workaddressmessageLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Position p maps to row p - 1, because the header takes index 0. The chosen contact's
			// phone and email decide which methods are enabled.
			case R.id.workaddressrecipientspinnerView:
				if (position != 0) {
					Map<String, Object> values = workAddressRecipientRows.get(position - 1).getDocument().getProperties();
					workAddressRecipientUuid = (String) values.get("uuid");
					workAddressRecipientMethods = extractContactMethods(workAddressRecipientUuid);
					populateMethodSpinner(hasMobile, hasEmail, spinnerworkaddressmethodView);
				} else {
					workAddressRecipientUuid = "";
					workAddressRecipientMethods = new HashMap<>();
					populateMethodSpinner(false, false, spinnerworkaddressmethodView);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Cancel closes the screen. Save runs a chain of checks, each ending the call with a toast or
	 * a field error, then fixes the times for interval events, checks for overlaps and calls
	 * saveEstimate.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// When the cancel button is pressed.
		case R.id.cancel:
			getActivity().onBackPressed();
			AndroidBusProvider.getInstance().post(new showFloatingMenuActions());
			return true;
		case R.id.save:
			// Every press schedules a reset of the saving flag two seconds later, so a blocked
			// save can be tried again after that.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					saving = false;
				}
			}, 2000L);
			if (saving)
				return false;
			else
				saving = true;

			// A second, time-based guard: presses within one second of the last accepted tap are
			// ignored.
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return false;
			} else
				lastClickTime = SystemClock.elapsedRealtime();

			// The event has to end on the same day or at midnight.
			final String start_day = GeneralMethods.formatMillis(startMillis,
					"yyyy-MM-dd");
			// For example, 22:00 on day D to 00:00 on D+1 passes, while 22:00 to 01:00 the next
			// day is refused.
			final String end_day = GeneralMethods.formatMillis(endMillis,
					"yyyy-MM-dd");

			final String timeEnd = GeneralMethods.formatMillis(endMillis,
					"HH:mm");

			//Time error
			if (start_day.equals(end_day) || timeEnd.equals("00:00")) {

			} else {
				Toast.makeText(getActivity(),
						getString(R.string.invalid_time), Toast.LENGTH_LONG)
						.show();
				return false;
			}

			// Reset on every attempt, so only a full day interval leaves it TRUE.
			allDay = Boolean.FALSE;
			//Toggle exact time button

			if (!exacttimeswitchbuttonView.isChecked()) {
				// The interval label is matched against the fullday, am and pm strings. A label
				// that matches none leaves intervalType as it was.
				final String timeinterval = spinnerintervalView.getSelectedItem().toString().trim();
				if (timeinterval.equals(getString(R.string.fullday))) {
					this.intervalType = 1;
					allDay = Boolean.TRUE;
				} else if (timeinterval.equals(getString(R.string.am))) {
					this.intervalType = 2;
				} else if (timeinterval.equals(getString(R.string.pm))) {
					this.intervalType = 3;
				}

			} else {
				this.intervalType = 0;
			}

			// For later events of an existing estimate, the description typed into the form is
			// required and becomes the saved description.
			if (diaryEventCount != 0 && !DBHelper.nullToEmpty(jobUuid).equals("")) {
				description = descriptionValue.getText().toString().trim();
				if (DBHelper.nullToEmpty(description).equals("")) {
					descriptionText.setError(getString(R.string.error_field_required));
					return true;
				}
			}

			// A property must be chosen, since every saved record refers to it.
			if (DBHelper.nullToEmpty(propertyUuid).equals("")) {
				Toast.makeText(getActivity(), getString(R.string.error_add_customer), Toast.LENGTH_LONG).show();
				return true;
			}

			// The form continues when the user cannot pick engineers and no multiple_mobile
			// preference exists, or when an engineer uuid is set. Otherwise an engineer must be
			// chosen.
			if ((!GeneralMethods.canSelectEngineer(getActivity()) && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null) || !DBHelper.nullToEmpty(engineerUuid).equals("")) {

				// A special event with exact times needs a duration, because position 0 of the
				// duration spinner means none.
				if (specialeventbox.isChecked() && exacttimeswitchbuttonView.isChecked() && durationSpinnerView.getSelectedItemPosition() == 0) {
					Toast.makeText(getActivity(), getString(R.string.error_no_duration), Toast.LENGTH_LONG).show();
					rootView.smoothScrollTo(0, durationSpinnerView.getTop());
					return false;
				}

				// A new estimate takes its description from the template, so a template is
				// required when there is no job.
				if (DBHelper.nullToEmpty(templateUuid).equals("") && DBHelper.nullToEmpty(jobUuid).equals("")) {
					Toast.makeText(getActivity(), getString(R.string.error_template), Toast.LENGTH_LONG).show();
					return true;
				}

				//Validate work address notification
				if (notifyWorkAddress) {
					// validationError, not the return value, stops the save, so the engineer
					// method 3 case returns false without blocking.
					validateNotification(getString(R.string.work_address), workAddressRecipientUuid, spinnerworkaddressmethodView.getSelectedItemPosition(), mWorkaddressSubjectValue.getText().toString().trim(), mWorkaddressmessageValue.getText().toString().trim());
					if (validationError)
						return true;
				}

				if (notifyCustomer) {
					validateNotification(getString(R.string.customer_header), customerRecipientUuid, spinnercustomermethodView.getSelectedItemPosition(), mCustomerSubjectValue.getText().toString().trim(), mCustomermessageValue.getText().toString().trim());
					if (validationError)
						return true;
				}

				// After the engineer section passes, a send notification choice is also needed
				// unless the method is the one at position 3.
				if (notifyEngineer) {
					validateNotification(getString(R.string.engineer), "", spinnerengineermethodView.getSelectedItemPosition(), mEngineerSubjectValue.getText().toString().trim(), mEngineermessageValue.getText().toString().trim());
					if (validationError)
						return true;
					if (spinnerengineermethodView.getSelectedItemPosition() != 3)
						if (sendnotificationspinnerView.getSelectedItemPosition() == 0) {
							Toast.makeText(getActivity(),
									"Select send notification type", Toast.LENGTH_LONG).show();
							return true;
						}
				}

				// Interval events replace the picked times. Full day runs from 00:00 on the start
				// day to 00:00 after the end day. Morning runs from 00:00 to 12:00. Afternoon runs
				// from 12:00 to the next midnight. For example, a full day with both times on day
				// D gives D 00:00 to D+1 00:00.
				DateTime startDateTime = new DateTime(startMillis);
				DateTime endDateTime = new DateTime(endMillis);
				// Full day, morning and afternoon events get fixed times
				if (intervalType != 0) {

					switch (intervalType) {
						case 1:
							// Fullday
							// Set the start time to 12:00 am
							startDateTime = new DateTime(startMillis)
									.withHourOfDay(0).withMinuteOfHour(0)
									.withSecondOfMinute(0);

							// Set the end time to 12:00 am of the next day
							endDateTime = new DateTime((endMillis + 86400000))
									.withHourOfDay(0)
									.withMinuteOfHour(0)
									.withSecondOfMinute(0);

							break;
						case 2:
							// Morning
							// Set the start time to 12:00 am
							startDateTime = new DateTime(startMillis)
									.withHourOfDay(0).withMinuteOfHour(0)
									.withSecondOfMinute(0);
							// Set the end time to 12:00 pm
							endDateTime = new DateTime((endMillis))
									.withHourOfDay(12)
									.withMinuteOfHour(0)
									.withSecondOfMinute(0);

							break;
						case 3:
							// Afternoon
							// Set the start time to 12:00 pm
							startDateTime = new DateTime(startMillis)
									.withHourOfDay(12).withMinuteOfHour(0)
									.withSecondOfMinute(0);

							// Set the end time to 12:00 am of the next day
							endDateTime = new DateTime((endMillis + 86400000))
									.withHourOfDay(0)
									.withMinuteOfHour(0)
									.withSecondOfMinute(0);

							break;
					}
					// The fixed times are written back to the fields, so the overlap check below
					// uses them.
					startMillis = startDateTime.getMillis();
					endMillis = endDateTime.getMillis();
				}

				// The stored format ends with a tenth of a second, for example "yyyy-MM-dd
				// HH:mm:ss.0" for a whole second.
				final String strStartTime = startDateTime.toString("yyyy-MM-dd' 'HH:mm:ss.S");
				final String strEndTime = endDateTime.toString("yyyy-MM-dd' 'HH:mm:ss.S");

				// When overlaps are not allowed, the engineer's events in the same range are
				// looked up first, and a match blocks the save.
				if (!overlapAllowed) {
					// Check if overlapping is possible
					overlapping = DBHelper.hasOverlappingEvent(startMillis, endMillis, engineerId, "");

					// Error saving the diary event.
					if (overlapping) {
						Toast.makeText(
								getActivity(),
								getString(R.string.error_overlapping_diaryevent),
								Toast.LENGTH_LONG).show();
						return false;
					} else {
						saveEstimate(strStartTime, strEndTime);
					}
				} else {
					saveEstimate(strStartTime, strEndTime);
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.error_select_engineer), Toast.LENGTH_LONG).show();
				return true;
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sets the action bar title. It relies on the host being CreateEventActivity, and a cast
	 * failure is only logged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			try {
				if (((CreateEventActivity) getActivity()).getSupportActionBar() != null) {
					((CreateEventActivity) getActivity()).getSupportActionBar()
							.setTitle(getString(R.string.new_estimate_event));
				}
			} catch (Exception e) {
				Log.d("AddEvent", e.getMessage());
			}
		}
	}

	/**
	 * Prepares the form from the arguments: the property header, the estimate copy buttons and
	 * counts, the engineer, the required markers, the listeners and the spinner adapters. The
	 * loader is started here only when a job uuid is given. Otherwise the bus handlers start it
	 * once a property is chosen.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A known property hides the search and new property controls and shows the details. The
		// template picker is hidden as well.
		if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
			mSearchButtonView.setVisibility(View.GONE);
			mSearchText.setVisibility(View.GONE);
			newPropertyLayout.setVisibility(View.GONE);
			propertyDetailsLayout.setVisibility(View.GONE);
			templatelayout.setVisibility(View.GONE);
			mainhiddenlayout.setVisibility(View.VISIBLE);
			newContactLayout.setVisibility(View.GONE);
			switchnotifycustomer.setVisibility(View.VISIBLE);
			additionalinformationiconView.setText(getString(R.string.up));
			additionallayout.setVisibility(View.VISIBLE);
			descriptionlayout.setVisibility(View.VISIBLE);
			customerreferencelayout.setVisibility(View.GONE);
			contactspinner_linear.setVisibility(View.GONE);
			try {
				mainhiddenlayout.setVisibility(View.VISIBLE);
				if (!DBHelper.nullToEmpty(customerName).equals(""))
					addressView.setVisibility(View.GONE);

				loadPropertyDetails("", "");
			} catch (Exception ignored) {

			}
		}

		try {
			// The copy buttons bring over the existing estimate's description and notes.
			if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
				copyfromestimateButton.setVisibility(View.VISIBLE);
				copyfromestimatenotesButton.setVisibility(View.VISIBLE);
				// Initialize the diary events list
				final String diaryView = DiaryViews.getDiaryViews();
				// Counts this job's diary events through a key pair of the job uuid and the by-job
				// view name.
				Query queryView = GeneralMethods.getDatabase().getExistingView(diaryView).createQuery();
				queryView.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));

				try {
					diaryEventCount = queryView.run().getCount();
					// For the first event of an estimate, the description and additional sections
					// are hidden, because saveEstimate copies those values from the estimate.
					if (diaryEventCount == 0) {
						additionalformationlayout.setVisibility(View.GONE);
						descriptionlayout.setVisibility(View.GONE);
						additionalheaderlayoutView.setVisibility(View.GONE);
						additionalinformationiconView.setText(getString(R.string.down));
						additionallayout.setVisibility(View.GONE);
					}

					try {
						// requireNonNull throws when the estimate has no id, so none of the
						// following estimate fields are read in that case.
						Map<String, Object> estimateProps = GeneralMethods.getDocumentProperties(jobUuid);
						Object docId = estimateProps.get("id");
						Objects.requireNonNull(docId);
						estimateNumber = docId.toString().trim();
						estimateDescription = (String) estimateProps.get("descriptionText");
						estimateContactUuid = (String) estimateProps.get("contact_uuid");
						estimateEngineerNotes = (String) estimateProps.get("engineernotes");

					} catch (Exception ignored) {

					}
					// Query find all contacts
					getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
				} catch (Exception ignored) {

				}
			}
		} catch (Exception e) {
			Log.d("AddEvent", "Error gettign on diaryevent records");
		}
		// When engineers cannot be picked and there is no multiple_mobile preference, the device
		// user is the engineer. Without diary permission the picker is also hidden, and the device
		// user is used only if no engineer was passed in.
		if (!GeneralMethods.canSelectEngineer(getActivity()) && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null) {
			engineerLinearView.setVisibility(View.GONE);
			engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
		} else if (!PermissionsHelper.hasPermission(getActivity(), Types.DIARY.toString())) {
			// Get the default engineer linked with this device.
			engineerLinearView.setVisibility(View.GONE);
			if (engineerId == -1)
				engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
		}

		// An engineerid argument of 0 always falls back to the device user.
		if (getArguments().getInt("engineerid") == 0)
			engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));

		// The display name is used to preselect the engineer spinner and in templates. The uuid is
		// what unlocks saving when engineers can be picked.
		engineerDisplayName = GeneralMethods
				.getEngineerName(engineerId);
		//Get engineer details
		engineerUuid = DBHelper.getEngineerUuid(engineerId);

		// The engineer's mobile may not be a string, so it is read through toString. Both flags
		// control the engineer method options.
		try {
			if (!DBHelper.nullToEmpty(engineerUuid).equals("")) {
				Map<String, Object> engineerValues = GeneralMethods.getDocumentProperties(engineerUuid);
				engineerFirstName = (String) engineerValues.get("name");
				engineerSurname = (String) engineerValues.get("surname");
				final String email = (String) engineerValues.get("email");
				engineerHasEmail = !DBHelper.nullToEmpty(email).equals("");

				final Object mobileobj = engineerValues.get("mobile");
				if (mobileobj != null) {
					String mobile = mobileobj.toString();
					engineerHasMobile = !DBHelper.nullToEmpty(mobile).equals("");
				} else {
					engineerHasMobile = false;
				}
			}
		} catch (Exception e) {
			Log.d("AddEvent", "Error getting on engineer details");
		}
		// Adds a red asterisk, after a non-breaking space, to the label of each required field.
		durationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		engineernameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		templateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		descriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		workaddressrecipientView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		workaddressmethodView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		workaddressSubjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		workaddressMessageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		customerrecipientView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		customermethodView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		customerSubjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		customerMessageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		engineermethodView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		sendnotificationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		engineersubjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		engineerMessageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

		// Initialize the views
		setupDateAndTimeViews();

		// Initialise a click listener for the search button
		mSearchButtonView.setOnClickListener(mSearchClickListener);

		// Initialise a click listener for new customer layout
		newContactLayout.setOnClickListener(buttonClickListener);

		copyfromestimateButton.setOnClickListener(buttonClickListener);
		copyfromestimatenotesButton.setOnClickListener(buttonClickListener);
		// Toggle buttons
		exacttimeswitchbuttonView.setOnCheckedChangeListener(this);

		contactSpinnerView.setOnItemSelectedListener(this);

		switchnotifycustomer.setOnCheckedChangeListener(this);
		switchnotifyworkaddress.setOnCheckedChangeListener(this);
		switchnotifyengineer.setOnCheckedChangeListener(this);

		spinnercustomerrecipientView.setOnItemSelectedListener(this);
		spinnerworkaddressrecipientView.setOnItemSelectedListener(this);
		spinnercustomermethodView.setOnItemSelectedListener(this);
		spinnerworkaddressmethodView.setOnItemSelectedListener(this);
		spinnerengineermethodView.setOnItemSelectedListener(this);
		spinneraccessmethodView.setOnItemSelectedListener(this);

		durationSpinnerView.setOnItemSelectedListener(this);
		specialeventbox.setOnCheckedChangeListener(this);

		// Loaded before any save, since saveEstimate indexes this array.
		invoiceScheduleNames = getResources().getStringArray(R.array.estimate_invoice_schedule);

		// The engineer list is loaded only under the opposite condition to the one that hid the
		// picker above.
		if (GeneralMethods.canSelectEngineer(getActivity()) || GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null) {
			loadEngineers();
		}
		updateDurationOptions();

		// Set default value
		durationSpinnerView.setSelection(0);

		// Set interval list view
		adavancediconView.setText(getString(R.string.down));
		// updateDurationOptions may have opened the advanced section, so it is collapsed again for
		// the first view of the form.
		specialeventlayout.setVisibility(View.GONE);

		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<>(getActivity(),
				R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.spinner_interval));
		spinnerAdapter2
				.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

		spinnerintervalView.setAdapter(spinnerAdapter2);

		additionalheaderView.setOnClickListener(additionalInfoClickListener);
		additionalheaderlayoutView.setOnClickListener(additionalInfoClickListener);
		additionalinformationiconView.setOnClickListener(additionalInfoClickListener);

		advancedHeaderView.setOnClickListener(advancedClickListener);
		advancedheaderlayoutView.setOnClickListener(advancedClickListener);
		adavancediconView.setOnClickListener(advancedClickListener);

		mSearchText.setOnEditorActionListener(searchActionListener);

		// Read once, so the setting applies for the life of this screen.
		overlapAllowed = DBHelper.isOverlapEventsEnabled();

		//Set the notification dropdown list
		final String[] notificationNames = getActivity().getResources().getStringArray(R.array.send_notification);
		// The array is copied into a list for the adapter. The save handler treats position 0 as
		// no choice.
		ArrayList<String> notificationList = new ArrayList<>();
		for (int index = 0; index < notificationNames.length; index++) {
			notificationList.add(notificationNames[index]);
		}

		ArrayAdapter<String> sendNotificationAdapter = new ArrayAdapter<>(
				getActivity(),
				R.layout.simple_spinner_item,
				notificationList);
		sendNotificationAdapter
				.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		sendnotificationspinnerView.setAdapter(sendNotificationAdapter);

		// Opens the new property dialog with the same "fromaddestimate" tag, so the new property
		// comes back through getSearchedProperty. It uses the same one-second tap guard.
		newPropertyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				} else
					lastClickTime = SystemClock.elapsedRealtime();

				if (PermissionsHelper.hasPermission(getActivity(), Types.CUSTOMERS.toString())) {
					AddNewPropertyDialogFragment.newInstanceWithEvent("fromaddestimate").show(getFragmentManager(), "dialog");
				} else {
					Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Rebuilds the duration options for the current start and end time.
	 */
	void updateDurationOptions() {

		// The times are formatted and parsed again at whole seconds before the period is measured,
		// so milliseconds do not affect it.
		final String diaryEventSTimeStr = new DateTime(startMillis).toString("yyyy-MM-dd' 'HH:mm:ss");
		final String diaryEventEndTimeStr = new DateTime(endMillis).toString("yyyy-MM-dd' 'HH:mm:ss");

		final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm:ss");
		final DateTime startDateTime = dtf.parseDateTime(diaryEventSTimeStr);
		final DateTime endDateTime = dtf.parseDateTime(diaryEventEndTimeStr);
		final Period elapsed = new Period(startDateTime, endDateTime);

		// Minutes are turned into quarter-hour fractions: 45 becomes .75, 15 becomes .25, 0 stays
		// 0, and any other value becomes .5. For example, 14:00 to 16:45 gives 2.75.
		double hours = elapsed.getHours();
		double minutes = elapsed.getMinutes();
		if (minutes == 45)
			minutes = .75;
		else if (minutes == 0)
			minutes = 0;
		else if (minutes == 15)
			minutes = .25;
		else
			minutes = .5;
		final double duration = hours + minutes;
		durationOptions = GeneralMethods
				.getDurationOptions(getActivity(), duration);
		// More than one option means a duration can be chosen, so the advanced section is opened
		// and the previous label is selected again.
		if (durationOptions.size() > 1) {
			// Add time
			adavancediconView.setText(getString(R.string.up));
			specialeventlayout.setVisibility(View.VISIBLE);
			final ArrayAdapter<String> durationArrayAdapter = new ArrayAdapter<>(
					getActivity(), R.layout.simple_spinner_item, durationOptions);

			durationArrayAdapter
					.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			durationSpinnerView.setAdapter(durationArrayAdapter);
			try {
				final int resource_id = ((ArrayAdapter<String>) durationSpinnerView.getAdapter()).getPosition(durationText);
				durationSpinnerView.setSelection(resource_id);
			} catch (final Exception e) {
				durationSpinnerView.setSelection(0);
				Log.d("AddEvent", "Error getting on duration spinnerview selection");
			}

		} else {
			// Remove time
			adavancediconView.setText(getString(R.string.down));
			// With one option or fewer the special event is turned off, which also hides the
			// duration row.
			specialeventlayout.setVisibility(View.GONE);
			durationlayout.setVisibility(View.GONE);
			specialeventbox.setChecked(false);
			specialEvent = Boolean.FALSE;
		}
	}

	/**
	 * Fills the engineer spinner from users whose appearondiary value is truthy. It selects the
	 * current engineer by display name and attaches the listener last.
	 */
	void loadEngineers() {
		try {
			String view = DiaryViews.getDiaryViews();
			Query queryView = App.getDatabase().getExistingView(view).createQuery();
			// The diary view is queried with the USERS type key to list user records.
			queryView.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));

			QueryEnumerator rows = queryView.run();

			engineerNames = new ArrayList<>();

			while (rows.hasNext()) {
				QueryRow row = rows.next();
				Map<String, Object> properties = row.getDocument().getProperties();
				final Object displayDiary = properties.get("appearondiary");
				if (!GeneralMethods.isTruthy(displayDiary)) {
					continue;
				}

				// Rows are added in the same order as the names, so a spinner position finds its
				// row in findEngineerId.
				engineerRows.add(row);

				// Get details
				String engineerlabel = GeneralMethods.getEngineerName((Integer) properties.get("id"));
				engineerNames.add(engineerlabel);
			}

			engineerAdapter = new ArrayAdapter<>(getActivity(),
					R.layout.simple_spinner_item,
					engineerNames);
			engineerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			spinner_engineernameView.setAdapter(engineerAdapter);

			// An engineerId of 0 leaves the spinner at its default entry.
			if (engineerId != 0) {
				int pos = ((ArrayAdapter<String>) spinner_engineernameView.getAdapter()).getPosition(engineerDisplayName);
				spinner_engineernameView.setSelection(pos);
			}

			spinner_engineernameView.setOnItemSelectedListener(engineerSelectedListener);

		} catch (Exception e) {
			Log.d("Error", "Error to get engineer name list", e);
		}
	}

	/**
	 * Reads the engineer id at the given position. The id may be stored as a String or Integer,
	 * and any other type gives 0. It also records the engineer's uuid and whether they have an
	 * email and mobile, then rebuilds the engineer method spinner. A failed lookup returns 0.
	 */
	public int findEngineerId(int position, ArrayList<QueryRow> aList) {
		final Map<String, Object> values;
		int id;
		try {
			values = aList.get(position).getDocument().getProperties();
			final Object idObject = values.get("id");
			if (idObject instanceof String) {
				id = Integer.parseInt((String) idObject);
			} else if (idObject instanceof Integer) {
				id = (Integer) values.get("id");
			} else {
				id = 0;
			}
		} catch (NumberFormatException e) {
			GeneralMethods.logException(e, getActivity());
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			GeneralMethods.logException(e, getActivity());
			return 0;
		}
		// Only reached with a valid row, so values is set here. The email and mobile flags decide
		// which engineer methods can be picked.
		try {
			engineerUuid = (String) values.get("uuid");

			engineerHasEmail = !DBHelper.nullToEmpty((String) values.get("email")).equals("");

			final Object mobileobj = values.get("mobile");
			if (mobileobj != null) {
				String mobile = mobileobj.toString();
				engineerHasMobile = !DBHelper.nullToEmpty(mobile).equals("");
			} else {
				engineerHasMobile = false;
			}
			populateMethodSpinner(engineerHasMobile, engineerHasEmail, spinnerengineermethodView);
			return id;
		} catch (NumberFormatException e) {
			GeneralMethods.logException(e, getActivity());
			e.printStackTrace();
			return id;
		} catch (Exception e) {
			GeneralMethods.logException(e, getActivity());
			return id;
		}
	}

	/**
	 * Queries contacts of the property itself, not its parent, because these are the work address
	 * contacts. waitForRows blocks the calling thread until the first results arrive.
	 */
	void loadWorkAddressContacts() {
		List<Object> values = new ArrayList<>();
		values.add(propertyUuid);
		try {
			String view = CustomerViews.getContactRecordsByrelatedUUIDView();
			Query queryView = GeneralMethods.getDatabase().getExistingView(view).createQuery();
			queryView.setKeys(values);
			if (workAddressLiveQuery != null) {
				workAddressLiveQuery.removeChangeListener(workAddressContactChangeListener);
				workAddressLiveQuery.stop();
			}
			workAddressLiveQuery = queryView.toLiveQuery();
			workAddressLiveQuery.addChangeListener(workAddressContactChangeListener);
			workAddressLiveQuery.start();
			workAddressLiveQuery.waitForRows();

		} catch (final Exception e) {
			GeneralMethods.logException(e, getActivity());
		}
	}

	/**
	 * Builds primaryContactName from the company name, or from "title name surname" with any
	 * missing parts left out. For example, surname S with no name or title gives "S".
	 */
	void setPrimaryContactName(Map<String, Object> contactValues) {
		String uName = (String) contactValues.get("companyname");
		if (DBHelper.nullToEmpty(uName).equals("")) {
			primaryContactName = (String) contactValues.get("surname");

			final String givenName = (String) contactValues.get("name");
			if (givenName != null) {
				primaryContactName = givenName + " " + primaryContactName;
			}

			final String titleUuid = (String) contactValues.get("title_uuid");
			if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
				Document tDoc = App.getDatabase().getExistingDocument(titleUuid);
				if (tDoc != null) {
					final String titleText = (String) tDoc.getProperties().get("descriptionText");
					if (!DBHelper.nullToEmpty(titleText).equals("")) {
						primaryContactName = titleText + " " + primaryContactName;
					}
				}
			}
		} else {
			primaryContactName = uName;
		}
	}

	/**
	 * Receives the uuid of a contact added for an estimate event.
	 *
	 * @param event
	 *            - Event posted by the contact screen.
	 */
	@Subscribe
	public void transferNewContactUUIDEvent(final TransferEvent event) {
		if (topActivity == null || !isVisible()) {
			return;
		}
		try {
			// Matches the label passed to ContactAddEditFragment from this screen. The flag makes
			// the next contact query update select the new contact.
			if (event.name.equals(getString(R.string.estimate_event))) {
				newContactAdded = true;
				contactUuid = event.id;
				loadContactInfo(contactUuid);
			}
		} catch (final Exception e) {
			Log.d("EstimateAddFragment", "Error getting on new contact uuid");
		}
	}

	/**
	 * Attaches the template and user group lists built in the background. The Query argument is
	 * not read, since the contact spinner is filled by the live query listener.
	 */
	@Override
	public void onLoadFinished(Loader<Query> loader,
				  Query aList) {
		try {
			// The template listener is set after the adapter, so its first selection reaches
			// onItemSelected with a populated list.
			if (templateNames != null) {
				ArrayAdapter<String> templateSpinnerAdapter = new ArrayAdapter<>(
						getActivity(),
						R.layout.simple_spinner_item,
						templateNames);
				templateSpinnerAdapter
						.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
				templatespinnerView.setAdapter(templateSpinnerAdapter);
				templatespinnerView.setOnItemSelectedListener(this);
			}
			if (userGroupNames != null) {
				userGroupAdapter = new ArrayAdapter<>(
						getActivity(),
						R.layout.simple_spinner_item,
						userGroupNames);
				userGroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
				usergroupsSpinnerView.setAdapter(userGroupAdapter);

				try {
					// The user group row is shown only when there is more than one name to choose
					// from.
					if (userGroupNames.size() > 1) {
						usergroupLayout.setVisibility(View.VISIBLE);
					} else {
						usergroupLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			} else {
				usergroupLayout.setVisibility(View.GONE);
			}
			usergroupsSpinnerView.setOnItemSelectedListener(userGroupSelectedListener);
		} catch (final Exception e) {
			Log.d("Error", "Error onPost execute", e);
		}
	}

	/**
	 * Shows the time picker for the start time or the end time
	 *
	 * @param callBack - The call back listener object for the time picker
	 * @param time - The current selected time
	 */
	void showTimePicker(TimePickerDialog.OnTimeSetListener callBack, long time) {
		// Builds a 12-hour time picker limited to quarter hours, 96 points in all, starting at the
		// given time.
		TimePickerDialog tpd = com
				.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(callBack, false);

		// Only quarter hours can be picked
		List<Timepoint> timelist = new ArrayList<>();
		for (int hour = 0; hour < 24; hour++) {
			Timepoint timepoint1 = new Timepoint(hour, 45);
			Timepoint timepoint2 = new Timepoint(hour, 30);
			Timepoint timepoint3 = new Timepoint(hour, 15);
			Timepoint timepoint4 = new Timepoint(hour, 0);
			timelist.add(timepoint1);
			timelist.add(timepoint2);
			timelist.add(timepoint3);
			timelist.add(timepoint4);
		}
		Timepoint timepointsValues[] = timelist.toArray(new Timepoint[timelist.size()]);

		// A failure to set the start time is printed and the picker opens at its default time.
		try {
			DateTime datetime = new DateTime(time);
			tpd.setStartTime(datetime.getHourOfDay(), datetime.getMinuteOfHour());
		} catch (final Exception e) {
			e.printStackTrace();
		}

		tpd.setSelectableTimes(timepointsValues);
		tpd.setAccentColor(ContextCompat.getColor(hostActivity, R.color.default_blue_darker));
		// Pending fragment transactions are run first, so isVisible reflects any picker already
		// being shown.
		getActivity().getFragmentManager().executePendingTransactions();
		if (!tpd.isVisible()) {
			tpd.show(getFragmentManager(), "Datepickerdialog");
		}
	}

	/**
	 * Rebuilds a method spinner from the methods array, or from engineer_methods for the engineer
	 * spinner. Position 1 (call) and position 2 (email) are greyed out and cannot be chosen unless
	 * their flag is true.
	 */
	public void populateMethodSpinner(boolean enableCallOption, boolean enableEmailOption, Spinner spinner) {

		// An enabled option moves its marker to position 15, away from the call and email
		// positions.
		if (!enableCallOption) {
			disabledCallPosition = 1;
		} else {
			disabledCallPosition = 15;
		}

		if (!enableEmailOption) {
			disabledEmailPosition = 2;
		} else {
			disabledEmailPosition = 15;
		}

		String[] methodValues = getActivity().getResources()
				.getStringArray(R.array.methods);
		if (spinner == spinnerengineermethodView) {
			methodValues = getActivity().getResources()
					.getStringArray(R.array.engineer_methods);
		}
		methodNames = new ArrayList<>();
		for (int index = 0; index < methodValues.length; index++) {
			methodNames.add(methodValues[index]);
		}
		ArrayAdapter<String> methodAdapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.simple_spinner_item,
				methodNames) {
			// The drop-down colour follows the same rule as isEnabled, so greyed entries are the
			// ones that cannot be picked.
			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) v;
				if (position == disabledEmailPosition || position == disabledCallPosition) {
					// Set the disable item text color
					tv.setTextColor(Color.GRAY);
				} else {
					tv.setTextColor(Color.BLACK);
				}
				return v;
			}

			@Override
			public boolean isEnabled(int position) {
				// Disable the call and email options that are not available
				return position != disabledEmailPosition && position != disabledCallPosition;
			}
		};

		methodAdapter
				.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinner.setAdapter(methodAdapter);
	}

	/**
	 * Fills a subject and message view from the message setting with the given id. Placeholders
	 * are replaced by DBHelper.fillTemplate, pairing DBModel.estimateDiaryTemplateFields with
	 * fieldValues by index, so the order of fieldValues must match that field list. Any failure
	 * while gathering values leaves both views unchanged.
	 */
	public void fillMessageTemplate(int settigsUniqueId, EditText subject, EditText message) {
		String temSubject;
		String temMessage;
		String[] fieldValues;
		String[] templateFields;
		try {
			// Get company preference details
			HashMap<Integer, Object> preferenceMap = GeneralMethods.getSettingsMessage(
					DBHelper.getSettingsUuid(Types.SETTINGSMESSAGES.toString()), settigsUniqueId);

			// Index 0 of the setting is the subject and index 1 the message body.
			temSubject = (String) preferenceMap.get(0);
			temMessage = (String) preferenceMap.get(1);

			estimateDate = dateView.getText().toString().trim();
			// These locals have the same names as the estimate fields, so values read in
			// onViewCreated are not used for these two placeholders.
			String estimateDescription = descriptionValue.getText().toString().trim();
			String estimateEngineerNotes = mEnginnernotesValue.getText().toString().trim();
			// Refreshes the customer name, phone and email fields from the chosen contact before
			// they go into the array.
			loadContactInfo(contactUuid);
			// A new estimate takes its description from the template. The first event of an
			// existing estimate takes description and notes from the estimate. Later events keep
			// the values typed into the form.
			try {
				if (DBHelper.nullToEmpty(jobUuid).equals("")) {
					estimateDescription = (String) GeneralMethods.getDocumentProperties(templateUuid).get("descriptionText");
				} else if (diaryEventCount == 0) {
					//Get estimate details to copy
					estimateDocument = GeneralMethods.getDatabase().getDocument(jobUuid);
					final Map<String, Object> proValues = estimateDocument.getProperties();
					estimateDescription = (String) proValues.get("descriptionText");
					estimateEngineerNotes = (String) proValues.get("engineernotes");
				}
			} catch (Exception e) {

			}

			//Get propertyvalues
			if (DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
				// Without a parent, the property is both customer and work address, so the work
				// address placeholders repeat the customer values.
				selectedContactText = customerName;
				workAddressName = customerNameText;
				workAddressLine1 = customerAddressLine1;
				workAddressLine2 = customerAddressLine2;
				workAddressLine3 = customerAddressLine3;
				workAddressTown = customerTown;
				workAddressPostcode = customerPostcode;
				workAddressCounty = customerCounty;
				workAddressMobile = contactMobile;
				workAddressLandline = contactLandline;
				workAddressId = propertyId;
				workAddressEmail = contactEmail;
			}

			eventDate = estimateDate;

			// The default phrase is "start to end". A special duration with exact times gives
			// "between start to end for duration". Interval events replace all three values with
			// fixed labels, for example morning to midday.
			String estimatetimefrom = "";
			String estimatetimeto = "";
			String estimatetime = "";
			try {
				estimatetimefrom = startTimeView.getText().toString().trim().toLowerCase();
				estimatetimeto = endTimeView.getText().toString().trim().toLowerCase();
				estimatetime = estimatetimefrom + " " + getString(R.string.to).toLowerCase() + " " +
						estimatetimeto;
				if (durationMinutes != 0 && exacttimeswitchbuttonView.isChecked())
					estimatetime = getString(R.string.between) + " " + estimatetimefrom
							+ " " + getString(R.string.to).toLowerCase() + " " + estimatetimeto
							+ " " + getString(R.string.string_for) + " " + durationSpinnerView.getSelectedItem().toString().trim();
				if (!exacttimeswitchbuttonView.isChecked()) {
					final String timeinterval = spinnerintervalView.getSelectedItem().toString().trim();
					if (timeinterval.equals(getString(R.string.fullday))) {
						estimatetime = getString(R.string.allday);
						estimatetimefrom = getString(R.string.allday);
						estimatetimeto = getString(R.string.allday);
					} else if (timeinterval.equals(getString(R.string.am))) {
						estimatetime = getString(R.string.morning);
						estimatetimefrom = getString(R.string.morning);
						estimatetimeto = getString(R.string.midday);
					} else if (timeinterval.equals(getString(R.string.pm))) {
						estimatetime = getString(R.string.afternoon);
						estimatetimefrom = getString(R.string.midday);
						estimatetimeto = getString(R.string.afternoon);
					}
				}

			} catch (Exception e) {

			}
			// The engineer placeholders come from onViewCreated or findEngineerId, so the engineer
			// must be resolved before this runs.
			engineerNameText = engineerDisplayName;
			//Engineernotes
			templateEngineerNotes = estimateEngineerNotes;
			templateDescription = estimateDescription;
			//Primarycontactname
			try {
				// The selected contact's spinner label fills its placeholder, and an empty string
				// is used when nothing is selected.
				if (contactSpinnerView == null || contactSpinnerView.getSelectedItem() == null) {
					selectedContactText = "";
				} else {
					selectedContactText = contactSpinnerView.getSelectedItem().toString();
				}
			} catch (Exception e) {
				selectedContactText = "";
			}
			try {
				// The literal "[estimate_no]" is used when no estimate number is known.
				if (DBHelper.nullToEmpty(estimateNumber).equals(""))
					estimateNumber = "[estimate_no]";
			} catch (Exception ignored) {

			}

			// The contact_* placeholders come from the estimate's contact when one is set, and
			// otherwise from the selected contact.
			if (!DBHelper.nullToEmpty(contactUuid).equals("") || !DBHelper.nullToEmpty(estimateContactUuid).equals("")) {
				Map<String, Object> contactValues = GeneralMethods.getDocumentProperties(contactUuid);
				if (!DBHelper.nullToEmpty(estimateContactUuid).equals(""))
					contactValues = GeneralMethods.getDocumentProperties(estimateContactUuid);
				contactSurname = (String) contactValues.get("surname");
				contactFirstName = (String) contactValues.get("name");
				final String titleUuid = (String) contactValues.get("title_uuid");
				if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
					Document tDoc = App.getDatabase().getExistingDocument(titleUuid);
					if (tDoc != null) {
						final String titleText = (String) tDoc.getProperties().get("descriptionText");
						if (!DBHelper.nullToEmpty(titleText).equals("")) {
							contactTitle = titleText;
						}
					}
				}
			}

			// When no main contact surname is known, all four main contact forms fall back to
			// customerNameText.
			String mainContactTitleFirst = customerNameText;
			String workContactFirstSurname = primaryContactName;
			String mainContactFull;
			String mainContactTitleSurname;
			String mainContactFirstSurname;
			if (!DBHelper.nullToEmpty(mainContactSurname).equals("")) {
				mainContactFull = mainContactTitle + " " + mainContactFirstName + " " + mainContactSurname;
				mainContactTitleSurname = mainContactTitle + " " + mainContactSurname;
				mainContactTitleFirst = mainContactTitle + " " + mainContactFirstName;
				mainContactFirstSurname = mainContactFirstName + " " + mainContactSurname;
			} else {
				mainContactFirstSurname = mainContactTitleFirst;
				mainContactFull = mainContactFirstSurname;
				mainContactTitleSurname = mainContactFull;
			}

			String workContactFull;
			String workContactTitleSurname;
			String workContactTitleFirst;
			// When no work contact surname is known, all work contact forms fall back to
			// primaryContactName.
			if (!DBHelper.nullToEmpty(workContactSurname).equals("")) {
				workContactFull = workContactTitle + " " + workContactFirstName + " " + workContactSurname;
				workContactTitleSurname = workContactTitle + " " + workContactSurname;
				workContactTitleFirst = workContactTitle + " " + workContactFirstName;
				workContactFirstSurname = workContactFirstName + " " + workContactSurname;
			} else {
				workContactFull = workContactFirstSurname;
				workContactTitleFirst = workContactFull;
				workContactTitleSurname = workContactTitleFirst;
			}

			// Some values appear twice, such as the landline and the engineer's full name, because
			// two placeholders in the field list use the same value.
			fieldValues = new String[] {
					propertyId,
					customerNameText,
					customerSurnameText,
					contactLandline,
					contactLandline,
					contactMobile,
					contactEmail,
					customerAddressLine1,
					customerAddressLine2,
					customerAddressLine3,
					customerTown,
					customerCounty,
					customerPostcode,
					advertisingType,
					estimateNumber,
					estimateDate,
					estimateDescription,
					estimateEngineerNotes,
					emptyTemplateValue,
					selectedContactText,
					workAddressMobile,
					workAddressLandline,
					workAddressLandline,
					workAddressEmail,
					workAddressLine1,
					workAddressLine2,
					workAddressLine3,
					workAddressTown,
					workAddressCounty,
					workAddressPostcode,
					workAddressId,
					workAddressName,
					eventDate,
					estimatetime,
					estimatetimefrom,
					estimatetimeto,
					engineerNameText,
					templateEngineerNotes,
					templateDescription,
					mainContactTitleFirst,
					mainContactFirstSurname,
					mainContactFull,
					mainContactTitleSurname,
					engineerFirstName,
					engineerFirstName + " " + engineerSurname,
					engineerFirstName + " " + engineerSurname,
					engineerSurname,
					workContactTitleFirst,
					workContactFirstSurname,
					workContactFull,
					workContactTitleSurname,
					contactTitle + " " + contactFirstName,
					contactFirstName + " " + contactSurname,
					contactTitle + " " + contactFirstName + " " + contactSurname,
					contactTitle + " " + contactSurname
			};
			templateFields = DBModel.estimateDiaryTemplateFields;
		} catch (Exception e) {
			Log.e("AddEvent", "Error Getting subject and message", e);
			return;
		}
		try {
			// The message is cleared first, so an empty template leaves no text from an earlier
			// method.
			message.setText("");
			if (!DBHelper.nullToEmpty(temMessage).equals("")) {
				String messageText = DBHelper.fillTemplate(templateFields, fieldValues,
						temMessage.replace("\n", "<br/>").replace("<p>", "").replace("</p>", ""));
				// Settings 58, 54 and 57 are the email templates chosen at method position 2, and
				// only they get the footer added with image tags removed.
				if (settigsUniqueId != 58 && settigsUniqueId != 54 && settigsUniqueId != 57) {
					message.setText(Html.fromHtml(messageText));
				} else {
					String messageWithFooter = messageText + "\n" + messageFooter;
					if (!DBHelper.nullToEmpty(messageWithFooter).equalsIgnoreCase("")) {
						//Strip out the images
						message.setText(Html.fromHtml(messageWithFooter.replaceAll("<img.+?>", "")));
					}
				}
			}
		} catch (Exception e) {
			Log.d("AddEvent", "Error getting on message");
		}
		try {
			// The subject keeps paragraph tags and only turns newlines into "<br/>". An empty
			// template leaves the subject view unchanged.
			if (!DBHelper.nullToEmpty(temSubject).equals("")) {
				subject.setText(Html.fromHtml(DBHelper.fillTemplate(templateFields, fieldValues,
						temSubject.replace("\n", "<br/>"))));
			}
		} catch (Exception e) {
			Log.d("AddEvent", "Error getting on message");
		}
	}

	/**
	 * Keeps the host as a FragmentActivity for runOnUiThread and colour lookups.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		hostActivity = (FragmentActivity) context;
	}

	@Override
	public void onLoaderReset(Loader<Query> loader) {

	}

	@Override
	public void onNothingSelected(final AdapterView<?> arg0) {

	}

	/**
	 * Opens the end time picker for any view other than the start layout or start text, which open
	 * the start picker.
	 */
	private class TimeClickListener implements View.OnClickListener {
		public TimeClickListener() {

		}

		@Override
		public void onClick(final View view) {
			if (view != starttimelayout && view != startTimeView) {
				showTimePicker(endTimeSetListener, endMillis);
			} else {
				showTimePicker(startTimeSetListener, startMillis);
			}
		}
	}

	/**
	 * Takes the picked date and rebuilds both millisecond values from the current time texts on
	 * that date.
	 */
	private class DatePickedListener implements DatePickerDialog.OnDateSetListener {
		View clickedButton;

		public DatePickedListener(View button) {
			clickedButton = button;
		}

		@Override
		public void onDateSet(DatePickerDialog view, int year, int month, int day) {

			Log.d("AddEvent", "onDateSet: " + year + " " + month + " " + day);

			// The picker's month is zero-based, so one is added. For example, year Y, month index
			// 2 and day 5 give "Y-3-5".
			final String dateString = year + "-" + (month + 1) + "-" + day;

			selectedDate = GeneralMethods.formatDisplayDate(dateString);
			dateView.setText(selectedDate);

			// The texts are used rather than the old millisecond values, so the times of day stay
			// the same while the date changes.
			startMillis = GeneralMethods
					.getStartMillis(startTimeView.getText().toString(),
							selectedDate);
			endMillis = GeneralMethods
					.getEndMillis(endTimeView.getText().toString(),
							selectedDate);
		}
	}

	/**
	 * Opens the date picker on the date in selectedDate, falling back to startMillis when it
	 * cannot be parsed.
	 */
	private class DateClickListener implements View.OnClickListener {
		public DateClickListener() {

		}

		@Override
		public void onClick(View view) {
			// Start reading the current date from the date view.
			final SimpleDateFormat date_format = new SimpleDateFormat("EEE dd MMM yyyy");
			long pickerMillis = startMillis;
			try {
				final Date date = date_format.parse(selectedDate);
				pickerMillis = date.getTime();
			} catch (final Exception e) {

			}

			final DatePickedListener myDatePickedListener = new DatePickedListener(
					view);

			// An earlier picker is dismissed first, so only one picker is open at a time.
			if (datePickerDialog != null)
				datePickerDialog.dismiss();
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(pickerMillis);
			final int year = cal.get(Calendar.YEAR);
			final int month = cal.get(Calendar.MONTH);
			final int day = cal.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = DatePickerDialog.newInstance(
					myDatePickedListener, year, month, day);
			datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
			// The selectable years run from 1970 to 2036, and the first weekday follows
			// Utils.getFirstDayOfWeek.
			datePickerDialog.setYearRange(1970, 2036);
			datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
		}
	}
}

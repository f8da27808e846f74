/*
 * Edits a diary event in a full-screen dialog, or rebooks it into a new diary document, starting
 * from an Event passed in the arguments. onCreate copies the event's times, engineer, interval
 * type and duration into fields, and onViewCreated reads diary and lock status from DBHelper,
 * fills the engineer, interval, duration and description spinners and disables whatever that
 * status or lock forbids. The date, time and switch listeners keep startMillis, endMillis and the
 * time texts in step and rebuild the duration choices. The toolbar's save item validates these
 * fields, turns full-day, AM or PM intervals into fixed bounds and hands the result to saveEvent,
 * which writes it through a Couchbase Lite document update, while deletion waits for a
 * confirmation dialog and an Otto DeleteEvent.
 */
package com.alnodor.v4.Diary.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Keeps all edit state in plain fields shared by the lifecycle methods, the listeners and
 * saveEvent; the millisecond bounds, interval type and engineer id held here are what the save
 * handler checks and stores.
 */
public class DiaryEventEstimateEditFragment extends FullScreenDialogFragment {


    @BindView(R.id.exacttimeswitchbutton)
    SwitchCompat exacttimeswitchbuttonView;
    @BindView(R.id.specialeventbox)
    SwitchCompat specialeventbox;
    @BindView(R.id.specialeventlayout)
    LinearLayout specialeventlayout;
    @BindView(R.id.intervallayout)
    LinearLayout intervallayout;
    @BindView(R.id.endtimelayout)
    LinearLayout endtimelayoutView;
    @BindView(R.id.endlayout)
    LinearLayout endlayoutView;
    @BindView(R.id.starttimelayout)
    LinearLayout starttimelayoutView;
    @BindView(R.id.startlayout)
    LinearLayout startlayoutView;
    @BindView(R.id.spinnerdatelayout)
    RelativeLayout spinnerdatelayout;
    @BindView(R.id.engineerLinear)
    LinearLayout engineerLinearView;
    @BindView(R.id.starttimeIcon)
    IconTextView starttimeIconview;
    @BindView(R.id.starttime)
    TextView starttimeView;
    @BindView(R.id.endtime)
    TextView endtimeView;
    @BindView(R.id.lockstatustext)
    TextView lockstatustext;
    @BindView(R.id.engineername)
    TextView engineernameView;
    @BindView(R.id.spinnerinterval)
    Spinner spinnerintervalView;
    @BindView(R.id.spinner_engineername)
    Spinner spinner_engineernameView;
    @BindView(R.id.date)
    TextView datetextView;
    @BindView(R.id.durationspinner)
    Spinner durationSpinnerView;
    @BindView(R.id.specialduration_value)
    TextView durationView;
    @BindView(R.id.durationlayout)
    LinearLayout durationlayout;
    @BindView(R.id.scrollView)
    ScrollView parentScrollView;
    @BindView(R.id.CustomersListForm_rebooklayout)
    LinearLayout rebooklayout;
    @BindView(R.id.estimatedesc_layout)
    LinearLayout estimatedesclayout;
    @BindView(R.id.estimatedescription_layout)
    LinearLayout estimatedescriptionlayout;
    @BindView(R.id.jobdescription_layout)
    LinearLayout jobdescriptionlayout;
    @BindView(R.id.decription_title)
    TextView decriptiontextView;

    //Rebook EditText
    @BindView(R.id.estimatedescription)
    EditText mEstimatedescription;
    @BindView(R.id.jobdescription_value)
    EditText mJobdescriptionValue;
    @BindView(R.id.engineernotes_value)
    EditText mEngineernotesValue;
    @BindView(R.id.copyfromjobview)
    TextView copyfromjobView;
    @BindView(R.id.copyfromestimateview)
    TextView copyfromestimateView;
    @BindView(R.id.copyfromjobnotesview)
    TextView copyfromjobnotesview;
    @BindView(R.id.spinnerdescription)
    Spinner descriptionspinnerView;
    /**
     * Option texts of the description spinner: for original type 2 they come from
     * GeneralMethods.getTemplates, otherwise a placeholder title followed by each job description
     * text.
     */
    ArrayList<String> descriptionOptions;
    /**
     * Template rows returned alongside the options when the original type is 2; other types leave
     * this list empty.
     */
    List<QueryRow> descriptionRows = new ArrayList<>();

    /**
     * Engineer rows in the order the view query returned them; engineerNames is filled in the same
     * loop, so one spinner position indexes both lists alike, which findEngineerId relies on.
     */
    ArrayList<QueryRow> queryRows = new ArrayList<>();
    /**
     * Tag handed to the delete confirmation dialog; processListChange deletes only when a
     * DeleteEvent carries this exact value.
     */
    public static String confirmDeleteTag = "EVENT_CONFIRM_DELETE";
    android.widget.ArrayAdapter<String> engineerAdapter;

    /**
     * Set by the save handler, true only when the full-day interval is chosen, and passed on to
     * DBHelper.putEventProperties.
     */
    Boolean fullDay;
    /**
     * Start and end of the event in epoch milliseconds; the picker listeners, the interval
     * conversion on save and the change check all read and rewrite these two fields.
     */
    long startMillis;
    long endMillis;
    /**
     * End value from before the latest end-time pick, put back when that pick is rejected.
     */
    long previousEndMillis;
    int engineerId;
    String engineerUuid;
    String selectedDate;
    /**
     * Diary status read in onViewCreated; 5 or above blocks a normal edit, any non-zero value
     * locks the engineer spinner, and the toolbar picks its visible items from it.
     */
    int status = 0; //DIARY STATUS
    int durationMinutes = 0;
    /**
     * 0 means exact start and end times; the save handler maps the interval spinner to 1 for full
     * day, 2 for AM and 3 for PM.
     */
    int intervalType = 0;
    /**
     * Interval type the event had when opened; on save, start and end are rebuilt as interval
     * bounds only when the chosen type differs from this.
     */
    int originalIntervalType = 0;
    ArrayList<String> durationOptions;
    ArrayList<String> engineerNames;
    Boolean specialEventEnabled = false;
    /**
     * Duration the event was stored with, in minutes; a non-zero value marks it as a special event
     * with a fixed length and is compared on save to detect changes.
     */
    int originalDurationMinutes = 0;
    private DatePickerDialog datePickerDialog;
    Map<String, Object> eventProperties;
    Document document;
    int originalEngineerId;
    Toolbar toolbar;
    /**
     * 0 means unlocked; the values 1 to 4 each disable a different set of controls in
     * onViewCreated.
     */
    int lockStatus = 0; //LOCK STATUS

    Event calEvent;
    Boolean isRebook = false;
    /**
     * startTimeText and endTimeText hold the "HH:mm aa" form that the time listeners append to the
     * date text before parsing; durationText is the last selected duration label, selected again
     * when the options are rebuilt.
     */
    String startTimeText, endTimeText, durationText, formattedDate;
    String engineerName;
    String eventId;
    String eventTypeName;

    /**
     * Packs the event as a Parcelable together with the rebook flag into the arguments, so
     * onCreate can read them back whenever the fragment is created.
     */
    public static DiaryEventEstimateEditFragment newInstance(Event event, Boolean isRebookevent) {

        DiaryEventEstimateEditFragment dialogFragment = new DiaryEventEstimateEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("CalEvent", event);
        args.putBoolean("isRebookevent", isRebookevent);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Override Fragment Methods
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the edit state in the
        // fields survives, for example, a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        eventTypeName = Types.DIARYEVENTS.toString();
        if (getArguments() != null) {
            calEvent = getArguments().getParcelable("CalEvent");
            isRebook = getArguments().getBoolean("isRebookevent");
            if (calEvent != null) {
                // Converts the stored "yyyy-MM-dd HH:mm:ss" start into the "EEE dd MMM yyyy"
                // display form used by the date field.
                formattedDate = GeneralMethods.reformatDate(calEvent.startDateTime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                startMillis = calEvent.startMillis;
                endMillis = calEvent.endMillis;
                engineerId = calEvent.engineerId;
                originalEngineerId = calEvent.engineerId;
                eventId = calEvent.uuid;
                engineerUuid = calEvent.userUuid;
                // Event.time carries the interval type: 0 for exact times, 1 to 3 for full day, AM
                // and PM.
                intervalType = calEvent.time;
                originalDurationMinutes = calEvent.lengthOfEvent;
            }
        }
        // Copied after the argument checks, so with no event both interval values stay 0, the
        // exact-time default.
        originalIntervalType = intervalType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_estimate_event_edit, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the Otto bus only while started, so DeleteEvent posts reach
        // processListChange then; onStop unregisters, which stops deliveries to a stopped
        // fragment.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**Check Diary Status*****************************************************************/
        status = DBHelper.getDiaryStatus(eventId);
        // Status 5 or above closes the dialog with a message naming the status, unless this is a
        // rebook, which saveEvent writes to a new document instead of the existing one.
        if (status >= 5 && !isRebook) {
            Toast.makeText(getActivity(), getString(R.string.error_canteditdiary) + " " + GeneralMethods.getStatusText(status) + " " + getString(R.string.status).toLowerCase(), Toast.LENGTH_LONG).show();
            dismiss();
        }

        // A special event keeps its fixed duration, so the switch away from exact times is
        // disabled.
        if (calEvent.isSpecialEvent) {
            exacttimeswitchbuttonView.setEnabled(false);
        }
        /**Adapt Spinner to User Permissions*****************************************************************/
        if (!GeneralMethods.isTablet(getActivity()) && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null) {
            // On a phone without the multiple_mobile preference the engineer row is hidden and the
            // event is assigned to the user id stored in the userId preference.
            engineerLinearView.setVisibility(View.GONE);
            this.engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
        } else {
            // Users without add permission on the diary get no engineer row; otherwise the current
            // engineer is recorded as the original for the offline check on save.
            if (!PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                engineerLinearView.setVisibility(View.GONE);
            } else {
                originalEngineerId = engineerId;
            }
        }

        // Lock 1 disables only the engineer spinner, locks 2 and 4 disable every date, time,
        // interval and exact-time control, and lock 3 disables both sets; 0 keeps the lock text
        // hidden.
        lockStatus = DBHelper.getDiaryEventLockStatus(eventId);
        if (lockStatus != 0)
            lockstatustext.setVisibility(View.VISIBLE);
        switch (lockStatus) {
            case 1:
                lockstatustext.setText(getString(R.string.lock_engineer));
                spinner_engineernameView.setEnabled(false);
                break;
            case 2:
            case 4:
                lockstatustext.setText(getString(R.string.lock_datetime));
                starttimelayoutView.setEnabled(false);
                starttimeView.setEnabled(false);
                starttimeIconview.setEnabled(false);
                endtimelayoutView.setEnabled(false);
                spinnerdatelayout.setEnabled(false);
                datetextView.setEnabled(false);
                spinnerintervalView.setEnabled(false);
                exacttimeswitchbuttonView.setEnabled(false);
                break;
            case 3:
                lockstatustext.setText(getString(R.string.lock_dateeng));
                spinner_engineernameView.setEnabled(false);
                starttimelayoutView.setEnabled(false);
                starttimeView.setEnabled(false);
                starttimeIconview.setEnabled(false);
                endtimelayoutView.setEnabled(false);
                spinnerdatelayout.setEnabled(false);
                datetextView.setEnabled(false);
                spinnerintervalView.setEnabled(false);
                exacttimeswitchbuttonView.setEnabled(false);
                break;
            default:
                break;
        }
        // Status 5 freezes the start time and the exact-time switch, and the engineer stays
        // editable only on a rebook.
        if (status == 5) {
            starttimeView.setEnabled(false);
            starttimeIconview.setEnabled(false);
            starttimelayoutView.setEnabled(false);
            if (!isRebook)
                spinner_engineernameView.setEnabled(false);
            exacttimeswitchbuttonView.setEnabled(false);
        }

        if (isRebook)
            rebooklayout.setVisibility(View.VISIBLE);
        else
            rebooklayout.setVisibility(View.GONE);

        /**
         * Build Form fields ************************************************************
         */
        try {

            /**Mandatory Fields*****************************************************************/
            engineernameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // Both labels get a red asterisk to mark the engineer and duration as required fields.
            durationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

            /**Build Form fields*****************************************************************/
            //Update layout when exact switch button is pressed
            exacttimeswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked means exact times: start, end and special-event rows show, the
                    // interval row hides, and the duration choices are rebuilt from the current
                    // span with the first entry selected.
                    if (isChecked) {
                        startlayoutView.setVisibility(View.VISIBLE);
                        endlayoutView.setVisibility(View.VISIBLE);
                        specialeventlayout.setVisibility(View.VISIBLE);
                        specialeventbox.setEnabled(true);
                        intervallayout.setVisibility(View.GONE);
                        updateDurationSpinner();
                        durationSpinnerView.setSelection(0);
                    } else {
                        // Unchecked means an interval is used, so the time rows hide and the
                        // special-event box is cleared, which through its own listener also hides
                        // the duration row.
                        startlayoutView.setVisibility(View.GONE);
                        endlayoutView.setVisibility(View.GONE);
                        specialeventlayout.setVisibility(View.GONE);
                        intervallayout.setVisibility(View.VISIBLE);
                        specialeventbox.setEnabled(true);
                        specialeventbox.setChecked(false);
                    }
                }
            });

            try {

                /**Engineer Details*****************************************************************/
                String uri = DiaryViews.getDiaryViews();
                // Queries the diary view with the usersondiary key and reads each returned user
                // document to build the engineer list.
                Query query = App.getDatabase().getExistingView(uri).createQuery();
                query.setKeys(GeneralMethods.makeStringKey(DiaryViews.usersondiary_nokey));
                QueryEnumerator result = query.run();
                engineerNames = new ArrayList<>();
                while (result.hasNext()) {
                    QueryRow next = result.next();
                    queryRows.add(next);
                    Map<String, Object> props = next.getDocument().getProperties();
                    String name = (String) props.get("name");
                    String surname = (String) props.get("surname");
                    String engineeName = name + " " + surname;
                    // Engineer id may come as a string or an integer.
                    Object rawId = props.get("id");
                    // Ids may be stored as text or as numbers; the name whose id matches the
                    // event's engineerId becomes engineerName for the selection below.
                    int id = rawId instanceof String ? Integer.parseInt((String) rawId) : (int) rawId;
                    if (engineerId == id) {
                        this.engineerName = engineeName;
                    }
                    engineerNames.add(engineeName);
                }

                engineerAdapter = new android.widget.ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, engineerNames);
                engineerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                // After the adapter is set the engineer is selected by name when engineerId is
                // non-zero; ArrayAdapter.getPosition returns the first equal name, so two
                // engineers sharing a name resolve to the earlier one.
                spinner_engineernameView.setAdapter(engineerAdapter);
                //Select engineer
                if (engineerId != 0)
                    spinner_engineernameView.setSelection(((android.widget.ArrayAdapter<String>) spinner_engineernameView.getAdapter()).getPosition(engineerName));

                // On a normal edit any status other than 0 locks the engineer.
                if (status != 0 && !isRebook) {
                    spinner_engineernameView.setEnabled(false);
                }
                // The selection listener is attached only where the engineer row can be shown, so
                // only there can picking a name change engineerId.
                if (GeneralMethods.isTablet(getActivity()) || GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null) {
                    spinner_engineernameView.setOnItemSelectedListener(engineerSelectListener);
                }

            } catch (Exception e) {
                Log.d("Error", "Error to get engineer name list", e);
            }
            /**Date Time Picker****************************************************************/
            //set default values
            SimpleDateFormat displayDate = new SimpleDateFormat("EEE dd MMM yyyy");
            // The shown date and times come from startMillis and endMillis for an existing event,
            // or from defaults when none was passed.
            Date date = new Date();
            if (calEvent != null) {
                durationSpinnerView.setSelection(0);
                date.setTime(startMillis);
            } else {
                // With no event the start comes from an optional "startTime" long argument or from
                // the current time, and the end is placed one hour after it.
                DateTime dt;
                if (getArguments().get("startTime") != null) {
                    startMillis = getArguments().getLong("startTime");
                    dt = new DateTime(startMillis);
                } else {
                    dt = new DateTime(date);
                    startMillis = dt.getMillis();
                }

                try {
                    long roundValue = 900000; //for 15min
                    endMillis = Math.round(endMillis / (double) roundValue) * roundValue;
                } catch (Exception e) {
                    //Do Nothing
                }
                //Set end time one hour after the start time
                dt = dt.withFieldAdded(DurationFieldType.hours(), 1);
                endMillis = dt.getMillis();
                if (startMillis != 0) {
                    date.setTime(startMillis);
                }
            }

            //Date
            selectedDate = displayDate.format(date);
            // selectedDate keeps the "EEE dd MMM yyyy" text that DateClickListener parses back
            // into milliseconds.
            datetextView.setText(selectedDate);

            //Start Time
            SimpleDateFormat displayTime = new SimpleDateFormat("hh:mm aa");
            // 12-hour display form, for example 14:30 shows as "02:30 PM".
            String defaultTime = displayTime.format(date);
            starttimeView.setText(defaultTime);

            //StartTime for database
            SimpleDateFormat partTime = new SimpleDateFormat("HH:mm aa");
            // 24-hour hour with the AM/PM marker, for example "14:30 PM"; the time listeners later
            // append this form to the date text and parse the two together.
            startTimeText = partTime.format(date);

            //Set End time based on the current date
            Calendar calendar = Calendar.getInstance();
            // An existing event takes its end from endMillis; a new event uses the start date
            // advanced one hour on the calendar.
            if (calEvent != null) {
                date.setTime(endMillis);
            }
            calendar.setTime(date);

            if (calEvent == null) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            String defaultEndTime = displayTime.format(calendar.getTime());
            endtimeView.setText(defaultEndTime);
            endTimeText = partTime.format(calendar.getTime());

            //Set layout based on options
            if (intervalType == 0) {
                // The switch listener attached above runs whenever this call changes the switch
                // state, repeating the layout work and selecting the first duration entry.
                exacttimeswitchbuttonView.setChecked(true);
                startlayoutView.setVisibility(View.VISIBLE);
                endlayoutView.setVisibility(View.VISIBLE);
                intervallayout.setVisibility(View.GONE);
                updateDurationSpinner();
            } else if (intervalType == 1) {
                // if is fullday interval hide special event
                specialeventlayout.setVisibility(View.GONE);
                // Full day, AM and PM all hide the special-event, duration and time rows, leaving
                // the interval spinner as the only time control.
                specialeventbox.setEnabled(false);
                // hide the duration spinner
                durationlayout.setVisibility(View.GONE);
                // if is fullday interval hide the start time and end time
                startlayoutView.setVisibility(View.GONE);
                endlayoutView.setVisibility(View.GONE);

                // Setting false on a switch that is already off does not run its listener, so the
                // layout work is done directly in this branch.
                exacttimeswitchbuttonView.setChecked(false);
                intervallayout.setVisibility(View.VISIBLE);
            } else if (intervalType == 2) {
                // hide special event
                specialeventlayout.setVisibility(View.GONE);
                specialeventbox.setEnabled(false);
                // hide the duration spinner
                durationlayout.setVisibility(View.GONE);
                // hide the start time and end time
                startlayoutView.setVisibility(View.GONE);
                endlayoutView.setVisibility(View.GONE);

                exacttimeswitchbuttonView.setChecked(false);
                intervallayout.setVisibility(View.VISIBLE);
            } else if (intervalType == 3) {
                // hide special event
                specialeventlayout.setVisibility(View.GONE);
                specialeventbox.setEnabled(false);
                // hide the duration spinner
                durationlayout.setVisibility(View.GONE);
                // hide the start time and end time
                startlayoutView.setVisibility(View.GONE);
                endlayoutView.setVisibility(View.GONE);

                exacttimeswitchbuttonView.setChecked(false);
                intervallayout.setVisibility(View.VISIBLE);
            } else {
                // Any other stored value still builds the duration choices but leaves the switch
                // off and the interval row shown.
                updateDurationSpinner();
                exacttimeswitchbuttonView.setChecked(false);
                intervallayout.setVisibility(View.VISIBLE);
            }

            //Start time events
            starttimelayoutView.setOnClickListener(new TimeClickListener());
            // The start row, its text and its icon all open the start picker; any other view given
            // a TimeClickListener opens the end picker.
            starttimeView.setOnClickListener(new TimeClickListener());
            starttimeIconview.setOnClickListener(new TimeClickListener());
            //EndTime event
            endtimelayoutView.setOnClickListener(new TimeClickListener());
            //date spinner
            spinnerdatelayout.setOnClickListener(new DateClickListener());
            datetextView.setOnClickListener(new DateClickListener());

            /** Special Duration event box and Duration spinner processing**********************************/
            if (originalDurationMinutes != 0) {
                // A stored duration marks a special event: the duration row shows, the box is
                // ticked and the exact-time switch is locked.
                specialeventlayout.setVisibility(View.VISIBLE);
                durationlayout.setVisibility(View.VISIBLE);
                exacttimeswitchbuttonView.setEnabled(false);
                String durationDisplay = "";
                // Builds the label the duration spinner lists; for example 90 minutes gives "1
                // hour 30 mins", 45 gives "45 mins" and 120 gives "2 hour".
                int floorHours = originalDurationMinutes / 60;
                int remainderMinutes = originalDurationMinutes % 60;
                String hoursText = "";
                String minutesText = "";
                if (floorHours != 0)
                    hoursText = String.valueOf(floorHours) + " hour";
                if (remainderMinutes != 0)
                    minutesText = String.valueOf(remainderMinutes) + " mins";

                // With no whole hours only the minutes text is used; with both parts present they
                // are joined by a space.
                if (floorHours == 0) {
                    hoursText = minutesText;
                } else if (remainderMinutes != 0) {
                    hoursText = hoursText + " " + minutesText;
                }
                durationDisplay = hoursText;
                // Matching is by label text, so the adapter that updateDurationSpinner built must
                // already hold this exact string.
                durationSpinnerView.setSelection(((android.widget.ArrayAdapter<String>) durationSpinnerView.getAdapter()).getPosition(durationDisplay));
                // Set directly because the box's change listener is attached only after this
                // setChecked call and so does not run for it.
                specialEventEnabled = true;
                specialeventbox.setChecked(true);
            } else {
                durationSpinnerView.setSelection(0); // No duration
                specialeventbox.setChecked(false);
            }

            //Set duration box to display or not
            specialeventbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // From here on, ticking the box turns the special event on and shows the
                    // duration row; the flag feeds the save handler's change check and saveEvent.
                    if (isChecked) {
                        specialEventEnabled = true;
                        durationlayout.setVisibility(View.VISIBLE);
                    } else {
                        specialEventEnabled = false;
                        durationlayout.setVisibility(View.GONE);
                    }
                }
            });


            /** Interval Spinner built****************************************************************/
            android.widget.ArrayAdapter<String> intervalAdapter = new android.widget.ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner_interval));
            // Entries come from the spinner_interval array, whose order must follow intervalType
            // 1, 2 and 3 for the selection below.
            intervalAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerintervalView.setAdapter(intervalAdapter);
            //Select interval option
            if (intervalType != 0) {
                spinnerintervalView.setSelection(intervalType - 1); //Minus 1 because when the diary event is created the "intervalType" will only take the values 1,2 or 3
            }

        } catch (Exception e) {
            // Any failure while building these form fields shows the bad-query message, and the
            // description setup below still runs.
            String badQuery = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), badQuery, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            // Original type 2 takes its description options from templates; any other type lists
            // the descriptionText of each JOBDESCRIPTIONS document.
            if (calEvent.originalType == 2) {
                decriptiontextView.setText(getString(R.string.event_description));
                HashMap<Integer, Object> result = GeneralMethods.getTemplates(getActivity());
                // getTemplates returns the rows under key 0 and the option texts under key 1.
                descriptionRows = (List<QueryRow>) result.get(0);
                descriptionOptions = (ArrayList<String>) result.get(1);
            } else {
                decriptiontextView.setText(getString(R.string.event_description));
                descriptionOptions = new ArrayList<>();
                Query descriptionQuery = DBHelper.createTypeQuery(Types.JOBDESCRIPTIONS.toString());
                QueryEnumerator rows = null;
                try {
                    // A failed query leaves rows null, and the spinner then gets an empty list of
                    // options.
                    rows = descriptionQuery.run();
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                //set spinner
                if (rows != null) {
                    // The first entry is a placeholder title, so real descriptions start at
                    // position 1.
                    descriptionOptions.add(getString(R.string.selectTitle));
                    while (rows.hasNext()) {
                        QueryRow row = rows.next();
                        Document document = row.getDocument();
                        if (document != null) {
                            try {
                                Map<String, Object> jobMap = document.getProperties();
                                String body = (String) jobMap.get("descriptionText");
                                descriptionOptions.add(body);
                            } catch (Exception e) {
                                Log.d("Error", "Error to get job description", e);
                            }
                        }
                    }
                }
            }
            decriptiontextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The description spinner shares engineerSelectListener, whose switch acts only for a
            // parent with the id R.id.engineerNameSpinner.
            if (descriptionOptions != null) {
                android.widget.ArrayAdapter<String> descriptionAdapter = new android.widget.ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, descriptionOptions);
                descriptionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                descriptionspinnerView.setAdapter(descriptionAdapter);
                descriptionspinnerView.setOnItemSelectedListener(engineerSelectListener);
            }
            //Rebook description
            if (isRebook) {
                // Rebook shows copy links; original type 3 shows the job description field, while
                // type 2 shows the estimate description field, adds the copy-from-estimate link
                // and relabels the notes link.
                copyfromjobView.setOnClickListener(copyClickListener);
                copyfromjobnotesview.setOnClickListener(copyClickListener);
                if (calEvent.originalType == 3) {
                    estimatedesclayout.setVisibility(View.GONE);
                    jobdescriptionlayout.setVisibility(View.VISIBLE);
                } else if (calEvent.originalType == 2) {
                    estimatedescriptionlayout.setVisibility(View.VISIBLE);
                    estimatedesclayout.setVisibility(View.GONE);
                    copyfromestimateView.setOnClickListener(copyClickListener);
                    copyfromjobnotesview.setText(getString(R.string.copy_fromestimatenotes));
                }
            }

        } catch (Exception e) {
            Log.d("Error", "Error onPost execute", e);
        }

        // Runs last because the toolbar chooses which items show from status and isRebook, both
        // settled above.
        setupToolbar();
    }

    /**
     * Listeners, Listener Classes and Listener Class Methods
     */

    AdapterView.OnItemSelectedListener engineerSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For the engineer spinner the position is turned into an engineer id through
            // queryRows; every other spinner is ignored.
            switch (parent.getId()) {
                case R.id.engineerNameSpinner:
                    engineerId = findEngineerId(position, queryRows);
                    // Replaces the uuid findEngineerId already stored with the one DBHelper finds
                    // for that id.
                    engineerUuid = DBHelper.getEngineerUuid(engineerId);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Opens a date picker at the date currently shown, first closing any date picker this fragment
     * opened before.
     */
    private class DateClickListener implements View.OnClickListener {

        public DateClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Parsing a date-only text yields midnight, so startMillis holds midnight of the shown
            // date until onDateSet recomputes it; a parse failure keeps the previous value.
            SimpleDateFormat displayDate = new SimpleDateFormat("EEE dd MMM yyyy");
            try {
                Date appointmentDate = displayDate.parse(selectedDate);
                startMillis = appointmentDate.getTime();
            } catch (Exception e) {
                //Do nothing
            }
            DateSetListener dateSetListener = new DateSetListener(view);
            if (datePickerDialog != null)
                datePickerDialog.dismiss();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(startMillis);
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            // The picker takes a zero-based month, the same as Calendar.MONTH.
            datePickerDialog = DatePickerDialog.newInstance(dateSetListener, year, month, day);
            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            // Limits the selectable years to 1970 through 2036.
            datePickerDialog.setYearRange(1970, 2036);
            datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }
    }

    ;

    /**
     * Applies a picked date and moves both bounds onto it while keeping the times already shown.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        View view;

        public DateSetListener(View view) {
            this.view = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            Log.d("AddEvent", "onDateSet: " + year + " " + month + " " + day);
            // The picker month is zero-based, so a pick of month 0, day 5 builds "year-1-5" before
            // GeneralMethods.formatDate turns it into the display form.
            String monthString = String.valueOf(month + 1);
            String eventDate = year + "-" + monthString + "-" + day;
            selectedDate = GeneralMethods.formatDate(eventDate);
            datetextView.setText(selectedDate);

            String stTimecompose = selectedDate + " " + startTimeText;
            // Both bounds are recomputed from the shown time labels and the new date text, so the
            // event keeps its times on the new day.
            startMillis = GeneralMethods.getStartMillis(starttimeView.getText().toString(), selectedDate);
            endMillis = GeneralMethods.getEndMillis(endtimeView.getText().toString(), selectedDate);
        }
    }

    ;

    /**
     * Copies text from the original event into the rebook fields only when the source is
     * non-empty, then places the cursor after the copied text.
     */
    View.OnClickListener copyClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.copyfromjobview:
                    try {
                        if (!DBHelper.nullToEmpty(calEvent.description).equals("")) {
                            mJobdescriptionValue.setText(calEvent.description);
                            mJobdescriptionValue.setSelection(mJobdescriptionValue.getText().length());
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                    break;

                case R.id.copyfromestimateview:
                    if (!DBHelper.nullToEmpty(calEvent.description).equals("")) {
                        mEstimatedescription.setText(calEvent.description);
                        mEstimatedescription.setSelection(mEstimatedescription.getText().length());
                    }
                    break;

                // Copies engineer notes for both rebook types; only the link's label differs for
                // estimates.
                case R.id.copyfromjobnotesview:
                    if (!DBHelper.nullToEmpty(calEvent.engineerNotes).equals("")) {
                        mEngineernotesValue.setText(calEvent.engineerNotes);
                        mEngineernotesValue.setSelection(mEngineernotesValue.getText().length());
                    }
                    break;

                default:
                    break;
            }
        }
    });

    /**
     * Routes each click to the start or the end time picker, seeding the picker with the matching
     * bound.
     */
    private class TimeClickListener implements View.OnClickListener {

        public TimeClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view == starttimelayoutView || view == starttimeView || view == starttimeIconview) {
                showTimePicker(startTimeSetListener, startMillis);
            } else {
                showTimePicker(endTimeSetListener, endMillis);
            }
        }

    }

    /**
     * Handles a picked start time: stores it, recomputes startMillis from the shown date, and
     * pushes the end forward when the start reaches or passes it.
     */
    TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

            String selectedTime = hourOfDay + ":" + minute;

            // GeneralMethods.toStoreTime gives the "HH:mm aa" form that the parse pattern below
            // expects after the date text.
            String storeTime = GeneralMethods.toStoreTime(hourOfDay + ":" + minute);
            startTimeText = storeTime;
            starttimeView.setText(GeneralMethods.formatTime(selectedTime, getActivity(), "hh:mm aa"));

            String dateTime = datetextView.getText().toString() + " " + startTimeText;
            // Parses the shown date followed by the stored time with the same day, month and year
            // order the date field displays.
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
            DateTime dateTimeMillis = dateTimeFormatter.parseDateTime(dateTime);
            startMillis = dateTimeMillis.getMillis();

            //Update end time automatically so that it can't be earlier than the start time
            try {
                // Also triggers when both shown time texts are equal, even if the millisecond
                // values differ.
                if (startMillis >= endMillis
                        || starttimeView.getText().toString().equals(endtimeView.getText().toString())) {
                    // Take start time and add 1 hour for end time
                    long newEndTime = startMillis + 3600000; //this is 1 hour in millis
                    Calendar currentDate = Calendar.getInstance();

                    // The proposed end's day is compared with today's date, not with the event's
                    // date.
                    String millisDay = GeneralMethods.formatMillis(newEndTime, "yyyy-MM-dd");
                    String currentday = GeneralMethods.formatMillis(currentDate.getTimeInMillis(), "yyyy-MM-dd");

                    String initialEnd = GeneralMethods.formatMillis(endMillis, "HH:mm");
                    // An end at midnight is left as it is, since it already closes the day.
                    if (!initialEnd.equals("00:00")) {
                        // If start plus one hour falls on a day other than today the end becomes
                        // start plus 30 minutes, otherwise start plus one hour; for example a
                        // 10:00 start on today's date gives an 11:00 end.
                        if (!millisDay.equals(currentday)) {
                            endMillis = (startMillis + 1800000);
                            endTimeText = GeneralMethods.shiftByHalfHour(selectedTime, "add");
                            endtimeView.setText(endTimeText);
                        } else {

                            endTimeText = GeneralMethods.shiftByHour(selectedTime, "add");
                            endtimeView.setText(endTimeText);
                            endMillis = (startMillis + 3600000);
                        }
                    }
                }
            } catch (Exception e) {
            }

            //Refresh duration spinner
            try {
                // Remembers the chosen duration label so updateDurationSpinner can select it again
                // in the rebuilt list.
                if (durationSpinnerView.getSelectedItem() != null) {
                    durationText = durationSpinnerView.getSelectedItem().toString();
                }
                updateDurationSpinner();

            } catch (Exception e) {
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        }
    };

    /**
     * Handles a picked end time: stores it, moves the start back when the end no longer lies after
     * it, or rejects the pick.
     */
    TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

            String storeTimeDisplay = hourOfDay + ":" + minute;

            String storeTime = GeneralMethods.toStoreTime(hourOfDay + ":" + minute);
            endTimeText = storeTime;
            String dateTime = datetextView.getText().toString() + " " + endTimeText;
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
            DateTime dateTimeMillis = dateTimeFormatter.parseDateTime(dateTime);
            //Keep the previous end time to revert in case the selected end time is invalid
            previousEndMillis = endMillis;
            endMillis = dateTimeMillis.getMillis();
            String formatTime = "HH:mm";
            String storeTimeDate = GeneralMethods.formatMillis(endMillis, formatTime);
            // A midnight end is taken as the close of the chosen day, so picking 00:00 on the
            // shown date yields midnight at the start of the following day.
            if (storeTimeDate.equals("00:00")) {
                Calendar newCal = Calendar.getInstance();
                newCal.setTimeInMillis(endMillis);
                newCal.add(Calendar.DATE, 1);
                endMillis = newCal.getTimeInMillis();
            }
            //Update start time automatically so that it can't be later than the end time
            try {
                // When the end does not lie after the start, the start moves to one hour before
                // the end only if that moment is today and not after the current time; otherwise
                // the pick is rejected.
                if (endMillis <= startMillis
                        || starttimeView.getText().toString().equals(endtimeView.getText().toString())) {
                    // Take end time and subtract 1 hour for start time
                    long newStartTime = endMillis - 3600000; //this is 1 hour in millis
                    Calendar currentDate = Calendar.getInstance();

                    String millisDay = GeneralMethods.formatMillis(newStartTime, "yyyy-MM-dd");
                    String currentday = GeneralMethods.formatMillis(currentDate.getTimeInMillis(), "yyyy-MM-dd");
                    // A midnight end skips the start adjustment and leaves the start unchanged.
                    if (storeTimeDate.equals("00:00")) { //is case 00:00am
                        //Do nothing
                    } else if (currentDate.getTimeInMillis() < newStartTime || !millisDay.equals(currentday)) {
                        // Rejecting restores the previous end and returns before the end label is
                        // updated, so the screen still shows the old end time.
                        Toast.makeText(getActivity(), getActivity().getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
                        endMillis = previousEndMillis;
                        return;
                    } else {
                        startTimeText = GeneralMethods.shiftByHour(storeTimeDisplay, "sub");
                        starttimeView.setText(startTimeText);
                        // Example: picking 13:00 moves the start to 12:00, provided 12:00 today is
                        // not later than now.
                        startMillis = endMillis - 3600000;
                    }
                }
            } catch (Exception e) {
            }
            //Update selected endTime
            endtimeView.setText(GeneralMethods.formatTime(storeTimeDisplay, getActivity(), "hh:mm aa"));
            //Refresh duration spinner
            try {
                // Keeps the current duration label before the options are rebuilt for the new
                // span.
                if (durationSpinnerView.getSelectedItem() != null) {
                    durationText = durationSpinnerView.getSelectedItem().toString();
                }
                updateDurationSpinner();

            } catch (Exception e) {
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        }
    };

    /**
     * Builds the duration choices from the start–end span, rounded to quarter steps: 45 minutes
     * count as 0.75, 15 as 0.25, 0 as 0 and any other minute value as 0.5. For example 2h15 gives
     * 2.25 and 1h45 gives 1.75. Period keeps whole days in a separate field, so a 26 hour span yields 2 hours
     * here. The format-and-parse round trip drops milliseconds.
     */
    void updateDurationSpinner() {
        // Both bounds are rendered in the default time zone and parsed back before the difference
        // is taken.
        DateTime dtStart = new DateTime(startMillis);
        DateTime dtEnd = new DateTime(endMillis);
        String startValue = dtStart.toString("yyyy-MM-dd' 'HH:mm:ss");
        String endValue = dtEnd.toString("yyyy-MM-dd' 'HH:mm:ss");
        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm:ss");
        //Get hour and minute diff
        DateTime st = timeFormat.parseDateTime(startValue);
        DateTime et = timeFormat.parseDateTime(endValue);
        Period diff = new Period(st, et);
        double hourValue = diff.getHours();
        double minuteValue = diff.getMinutes();
        if (minuteValue == 45)
            minuteValue = 0.75;
        else if (minuteValue == 0)
            minuteValue = 0;
        else if (minuteValue == 15)
            minuteValue = .25;
        else minuteValue = 0.5;
        double totalHours = hourValue + minuteValue;
        // GeneralMethods.getDurationOptions turns the total hours into the spinner labels.
        durationOptions = GeneralMethods.getDurationOptions(getActivity(), totalHours);
        // Only exact-time events with more than one option keep the special-event controls;
        // otherwise the box is unticked and the flag cleared, so a shortened span drops a chosen
        // duration.
        if (durationOptions.size() > 1 && intervalType == 0) {
            specialeventlayout.setVisibility(View.VISIBLE);
            android.widget.ArrayAdapter<String> dataAdapter = new android.widget.ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, durationOptions);
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            durationSpinnerView.setAdapter(dataAdapter);

            try {
                // Selects the label remembered in durationText by text match; an exception falls
                // back to the first entry.
                durationSpinnerView.setSelection(((android.widget.ArrayAdapter<String>) durationSpinnerView.getAdapter()).getPosition(durationText));
            } catch (Exception e) {
                durationSpinnerView.setSelection(0); // No duration
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        } else {
            specialeventlayout.setVisibility(View.GONE);
            durationlayout.setVisibility(View.GONE);
            specialeventbox.setChecked(false);
            specialEventEnabled = false;

        }


    }

    /**
     * Deletes only while attached to an activity and only for a DeleteEvent whose itemId is
     * confirmDeleteTag; other DeleteEvents on the bus are ignored.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            if (event.itemId.equals(confirmDeleteTag)) {
                deleteEvent();
            }
        }

    }

    /**
     * Class methods
     **/
    public int findEngineerId(int spinnerPosition, ArrayList<QueryRow> query) {
        // Reads the id from the query row at the spinner position, accepting text or integer ids,
        // and stores that row's uuid as a side effect; it returns 0 when the position is out of
        // range, the id is missing or of another type, or the text is not a number.
        int engineerID = 0;
        try {
            QueryRow seletedRow = query.get(spinnerPosition);
            Map<String, Object> props = seletedRow.getDocument().getProperties();
            //Engineer id may come as a string or an integer
            if (props.get("id") instanceof String) {
                String engineerstringId = (String) props.get("id");
                engineerID = Integer.parseInt(engineerstringId);
            } else if (props.get("id") instanceof Integer)
                engineerID = (int) props.get("id");

            this.engineerUuid = (String) props.get("uuid");
        } catch (NumberFormatException n) {
            // Number format failures are logged and printed, other failures only logged; both
            // leave the result at 0.
            GeneralMethods.logException(n, getActivity());
            n.printStackTrace();
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
        return engineerID;
    }

    /**
     * Offers only quarter-hour times, four per hour over 24 hours for 96 in all, with the picker
     * starting at the hour and minute of millisValue.
     */
    void showTimePicker(TimePickerDialog.OnTimeSetListener setListener, long millisValue) {
        TimePickerDialog timePicker = TimePickerDialog.newInstance(setListener, false);
        List<Timepoint> timeList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            Timepoint timepoint = new Timepoint(i, 45);
            Timepoint timepoint30 = new Timepoint(i, 30);
            Timepoint timepoint15 = new Timepoint(i, 15);
            Timepoint timepoint00 = new Timepoint(i, 0);
            timeList.add(timepoint);
            timeList.add(timepoint30);
            timeList.add(timepoint15);
            timeList.add(timepoint00);
        }
        Timepoint[] timepoints = timeList.toArray(new Timepoint[timeList.size()]);

        try {
            DateTime dateTime = new DateTime(millisValue);
            timePicker.setStartTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        } catch (Exception e) {
            e.printStackTrace();
        }
        timePicker.setSelectableTimes(timepoints);
        timePicker.setAccentColor(ContextCompat.getColor(getActivity(), R.color.default_blue_darker));
        getActivity().getFragmentManager().executePendingTransactions();
        if (!timePicker.isVisible())
            timePicker.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Runs only after the delete confirmation, through processListChange; it ends either by
     * closing the dialog and the host activity with a slide transition or by showing the delete
     * error.
     */
    public void deleteEvent() {
        if (!DBHelper.moveDocumentToRecyclingBin(eventId, getActivity())) {
            String deleteMessage = getString(R.string.success_item_delete);
            Toast.makeText(getActivity(), deleteMessage, Toast.LENGTH_LONG).show();
            dismiss();
            getActivity().finish();
            ResourceHelper.transitionSlideRight(getActivity());
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the title, inflates the save menu and routes save, cancel, delete and cancel-reason
     * actions.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.edit_event_header));
        toolbar.inflateMenu(R.menu.dialog_save);
        if (isRebook) {
            toolbar.setTitle(getString(R.string.rebook_event));
        }
        MenuItem menuItemDelete = toolbar.getMenu().findItem(R.id.delete);
        MenuItem textCancelled = toolbar.getMenu().findItem(R.id.canceltext);
        // Status 0 shows both delete and cancel items; 2, 4 and 5 hide delete but keep cancel; any
        // other status leaves the menu's own defaults.
        if (status == 0) {
            menuItemDelete.setVisible(true);
            textCancelled.setVisible(true);
        } else if (status == 2 || status == 4 || status == 5) {
            menuItemDelete.setVisible(false);
            textCancelled.setVisible(true);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Reset on each save so only a full-day choice sets it.
                        fullDay = false;
                        if (exacttimeswitchbuttonView.isChecked() == false) {
                            // The interval is matched by spinner label against the fullday, am and
                            // pm strings; an unmatched label keeps the previous intervalType.
                            String selectedInterval = spinnerintervalView.getSelectedItem().toString().trim();
                            if (selectedInterval.equalsIgnoreCase(getString(R.string.fullday))) {
                                intervalType = 1;
                                fullDay = true;
                            } else if (selectedInterval.equalsIgnoreCase(getString(R.string.am))) {
                                intervalType = 2;
                            } else if (selectedInterval.equalsIgnoreCase(getString(R.string.pm))) {
                                intervalType = 3;
                            }
                            // Interval events carry no fixed duration.
                            durationMinutes = 0;
                        } else {
                            intervalType = 0;
                        }

                        // Exact-time events must start and end on the same day, but an end at
                        // 00:00 passes since the end listener moves midnight to the next day; for
                        // example 22:00 to 00:00 is accepted, while 22:00 to 01:00 the next day is
                        // refused.
                        String startDate = GeneralMethods.formatMillis(startMillis, "yyyy-MM-dd");
                        String endDate = GeneralMethods.formatMillis(endMillis, "yyyy-MM-dd");
                        String timeEnd = GeneralMethods.formatMillis(endMillis, "HH:mm");
                        //confirm dates are the same
                        if ((!startDate.equals(endDate))
                                && (!timeEnd.equals("00:00"))
                                && intervalType == 0) {
                            Toast.makeText(getActivity(), getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        DateTime ds = new DateTime(startMillis);
                        DateTime de = new DateTime(endMillis);
                        //Maintain the same date in case the selected date has change
                        if (originalIntervalType != intervalType && intervalType != 0) {
                            if (intervalType == 1) { //FULLDAY
                                // Full day runs from midnight of the start day to midnight of the
                                // next day.
                                ds = new DateTime(startMillis).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                                de = ds.plusDays(1);
                            } else if (intervalType == 2) { //am
                                // AM runs from midnight of the start day to noon, taking the noon
                                // on the end's day.
                                ds = new DateTime(startMillis).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                                de = new DateTime(endMillis).withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);
                            } else if (intervalType == 3) { //pm
                                // PM runs from noon to the following midnight; for example a 09:15
                                // start gives 12:00 to 00:00 of the next day.
                                ds = new DateTime(startMillis).withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);
                                de = ds.withHourOfDay(0).plusDays(1);
                            }
                            startMillis = ds.getMillis();
                            endMillis = de.getMillis();
                        }
                        try {
                            //If the Event is rebook confirm the estimate description are set
                            if (isRebook) {
                                // A rebook needs a description: the estimate field for original
                                // type 2, the job description field for type 3.
                                if (calEvent.originalType == 2 && mEstimatedescription.getText().length() == 0) { // if the event type is estimate
                                    mEstimatedescription.setError(getString(R.string.error_field_required));
                                    return false;
                                } else if (calEvent.originalType == 3 && DBHelper.nullToEmpty(mJobdescriptionValue.getText().toString().trim()).equals("")) { // Case work event rebook
                                    mJobdescriptionValue.setError(getString(R.string.error_field_required));
                                    return false;
                                }
                            }
                            // Overlaps with the engineer's other events are refused unless
                            // DBHelper reports overlapping as enabled; the current eventId is
                            // passed along with the bounds.
                            if (DBHelper.isOverlapEventsEnabled() == false) {
                                if (DBHelper.hasOverlappingEvent(startMillis, endMillis, engineerId, eventId)) {
                                    Toast.makeText(getActivity(), getString(R.string.error_overlapping_diaryevent), Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            // A failure in these checks is logged and the save carries on.
                            GeneralMethods.logException(e, getActivity());
                        }
                        // ds and de equal the current bounds unless converted above; both are
                        // stored with a one-digit fraction of a second, ending in ":00.0" for
                        // whole seconds.
                        String startDatetime = ds.toString("yyyy-MM-dd' 'HH:mm:ss.S");
                        String stringEndDate = de.toString("yyyy-MM-dd' 'HH:mm:ss.S");

                        int multiple_mobile_flag = 0;
                        //Get the selected duration
                        if (specialeventbox.isChecked() && exacttimeswitchbuttonView.isChecked()) {
                            // A duration is read only for exact-time special events; position 0 is
                            // the no-duration entry and is refused with a scroll to the spinner.
                            if (durationSpinnerView.getSelectedItemPosition() == 0) {
                                Toast.makeText(getActivity(), getString(R.string.error_no_duration), Toast.LENGTH_LONG).show();
                                parentScrollView.smoothScrollTo(0, durationSpinnerView.getTop());
                                return false;
                            }
                            String duration = durationSpinnerView.getSelectedItem().toString().trim();
                            // GeneralMethods.parseDurationMinutes turns the label back into
                            // minutes for storage and for the change check below.
                            durationMinutes = GeneralMethods.parseDurationMinutes(duration);
                        }

                        int engineerChangedFlag;
                        // The flag is 0 only when multiple_mobile is set and the engineer equals
                        // the event's original one.
                        if (GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null && engineerId == calEvent.engineerId) { //if the engineer is the same stick to the original parameter
                            engineerChangedFlag = 0;
                        } else {
                            engineerChangedFlag = 1;
                        }

                        // The flag is kept only when (not a tablet or engineer changed) and (a
                        // tablet or multiple_mobile set); for example a tablet whose engineer
                        // changed gives 1, and a phone without multiple_mobile always gives 0.
                        if ((!GeneralMethods.isTablet(getActivity()) || engineerId != calEvent.engineerId) && (GeneralMethods.isTablet(getActivity()) || GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null)) {
                            multiple_mobile_flag = engineerChangedFlag;
                        }

                        // When nothing differs from the opened event and this is not a rebook, the
                        // handler returns without saving and without dismissing.
                        if (!isRebook && (startMillis == calEvent.startMillis && endMillis == calEvent.endMillis && multiple_mobile_flag == 0) && (specialEventEnabled == calEvent.isSpecialEvent && originalDurationMinutes == durationMinutes && intervalType == calEvent.time)) {
                            return true;
                        } else if (!GeneralMethods.isTablet(getActivity()) && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null) {
                            // Phones without multiple_mobile save at once, with no connection
                            // check.
                            saveEvent(engineerId, startDatetime, stringEndDate, specialEventEnabled);
                        } else {
                            // Moving the event to another engineer needs a connection; offline, a
                            // warning is shown and nothing is saved.
                            if (originalEngineerId != engineerId) {
                                if (!new ConnectionDetector(getActivity()).isConnected()) {
                                    //No connection
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle(getString(R.string.warning));
                                    alertDialog.setMessage(getString(R.string.warning_internet_msg));
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    // Returns before dismiss, so the edit dialog stays open behind
                                    // the warning.
                                    return true;
                                }
                                saveEvent(engineerId, startDatetime, stringEndDate, specialEventEnabled);
                            } else {
                                saveEvent(engineerId, startDatetime, stringEndDate, specialEventEnabled);
                            }
                        }

                        // Reached after a save attempt; a rebook also finishes the host activity
                        // with a slide transition.
                        dismiss();
                        if (isRebook) {
                            getActivity().finish();
                            ResourceHelper.transitionSlideRight(getActivity());
                        }

                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;

                    case R.id.delete:
                        // Deletion needs a connection and diary delete permission; the actual
                        // delete waits for the confirmation dialog and the DeleteEvent.
                        boolean network_enabled = new ConnectionDetector(getActivity()).isConnected();
                        if (!network_enabled) {
                            Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        if (PermissionsHelper.canDelete(getActivity(), Types.DIARY.toString())) {
                            CustomersDialogFragment.newInstance(eventId, getString(R.string.confirm_dialog_event_delete), confirmDeleteTag, eventTypeName).show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }

                        return false;
                    case R.id.canceltext: //If job was cancelled - Show reason dialog box
                        // With a connection the edit dialog closes and the reasons dialog opens
                        // with the code 9, the event id and the location map from
                        // GeneralMethods.getGpsLocation; failures there are ignored.
                        boolean network_connection = new ConnectionDetector(getActivity()).isConnected();
                        if (!network_connection) {
                            Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            dismiss();
                            try {
                                HashMap<String, Object> map = GeneralMethods.getGpsLocation(getActivity());
                                DiaryFeedBackReasonsFragment.newInstance(9, eventId, map).show(getActivity().getSupportFragmentManager(), "dialog");
                            } catch (Exception e) {
                                //Do nothing
                            }
                        }

                        return false;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Writes the event through Document.update with the given engineer and date texts; a rebook
     * builds a fresh document from a new base record, while an edit merges sync metadata into the
     * existing revision.
     */
    public void saveEvent(int changedEngineerId, String startDatetime, String stringEndDate, Boolean isSpecialEvent) {
        try {
            // An edit loads the existing document by eventId.
            if (!DBHelper.nullToEmpty(eventId).equals(""))
                document = GeneralMethods.getDatabase().getExistingDocument(eventId);

            // A rebook swaps in a new document, so this method leaves the original event
            // unchanged.
            if (isRebook)
                document = App.getDatabase().createDocument(); //new document
            try {
                // The anonymous updater reads the engineer id from this final local.
                final int engineerId = changedEngineerId;
                // Couchbase Lite may call the updater again after a conflict, so each call
                // rebuilds eventProperties from the revision it is given.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision unsavedRevision) {

                        if (isRebook) {
                            // A rebook starts from a fresh DIARYEVENTS base record instead of the
                            // existing properties.
                            eventProperties = DBHelper.createBaseRecord(getActivity(), Types.DIARYEVENTS.toString(), true, false);
                        } else {
                            //Get diary event fields to build document map
                            eventProperties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            //Append values to existing document
                            Map<String, Object> updatedProperties = unsavedRevision.getUserProperties();
                            // Keeps the revision's existing properties and overlays the new sync
                            // metadata, so fields not set below keep their stored values.
                            updatedProperties.putAll(eventProperties); // Add the new values
                            eventProperties = updatedProperties;
                        }
                        //Update event properties
                        Map<String, Object> diaryMap = DBHelper.putEventProperties(document.getId(), engineerId, fullDay, engineerUuid, startDatetime, stringEndDate, intervalType, durationMinutes, eventProperties);
                        // On top of the fields DBHelper.putEventProperties adds for this
                        // document's id, a rebook records its origin: original type, related uuid
                        // and property uuid.
                        if (isRebook) {
                            diaryMap.put("original_type", calEvent.originalType);
                            diaryMap.put("related_uuid", calEvent.relatedUuid);
                            diaryMap.put("property_uuid", calEvent.propertyUuid);
                            if (calEvent.originalType == 2) {
                                diaryMap.put("descriptionText", mEstimatedescription.getText().toString().trim());
                            } else {
                                diaryMap.put("descriptionText", mJobdescriptionValue.getText().toString().trim());

                            }
                            diaryMap.put("engineernotes", mEngineernotesValue.getText().toString().trim());
                            //Add notifications
                            Map<String, Object> notifications = new HashMap<>();
                            // A rebook starts with empty notification maps for customer, work
                            // address and engineer, and with every notify flag false.
                            Map<String, Object> customerNotification = new HashMap<>(); // for customer
                            Map<String, Object> workAddressNotification = new HashMap<>(); // for work address
                            Map<String, Object> engineerNotification = new HashMap<>(); // for engineer
                            notifications.put("for_customer", customerNotification);
                            notifications.put("for_work_address", workAddressNotification);
                            notifications.put("for_engineer", engineerNotification);
                            diaryMap.put("notifications", notifications);
                            diaryMap.put("notify_customer", false);
                            diaryMap.put("notify_work_address", false);
                            diaryMap.put("notify_engineer", false);

                        }
                        // Replaces the revision's user properties with the built map; returning
                        // true tells the update to save it.
                        unsavedRevision.setUserProperties(diaryMap);
                        return true;
                    }
                });
                // Success is shown only after update returned without throwing.
                String msg = getString(R.string.success_item_update);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // A failure inside the update shows an error message, while a failure before it,
                // such as loading the document, is only logged.
                String error = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }


}

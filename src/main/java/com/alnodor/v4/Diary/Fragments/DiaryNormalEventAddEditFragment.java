/*
 * Runs a full-screen dialog that creates a new normal diary event or edits an existing one.
 * onCreate reads either a parcelled Event or the start, end, interval, title and engineer
 * arguments into fields, and records whether the engineer has an email or mobile. onViewCreated
 * loads the diary engineers from a Couchbase view into a spinner and fills the date, time,
 * interval and duration widgets. The pickers and listeners then update startMillis, endMillis and
 * the mode flags, and updateDurationSpinner rebuilds the duration choices after each time change.
 * Save validates the form, normalises interval bounds, checks for overlaps and calls saveDocument;
 * delete is confirmed through a dialog whose answer comes back on the Otto bus.
 */
package com.alnodor.v4.Diary.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.DialogCloseEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import com.squareup.otto.Subscribe;

/**
 * The fragment is its own item-selected listener for the repeat, repeat-every and engineer-method
 * spinners, and its own checked-change listener for every switch and weekday checkbox.
 * onItemSelected and onCheckedChanged tell them apart by view id, so a new widget wired to this
 * needs its own case there.
 */
public class DiaryNormalEventAddEditFragment extends FullScreenDialogFragment
        implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.datetimeSpinnerview)
    RelativeLayout spinnerdatelayout;
    @BindView(R.id.datetextView)
    TextView datetextView;
    @BindView(R.id.starttimelayout)
    LinearLayout starttimelayout;
    @BindView(R.id.starttime)
    TextView startTimeView;
    @BindView(R.id.endtimelayout)
    LinearLayout endtimelayoutView;
    @BindView(R.id.endtime)
    TextView endTimeView;
    @BindView(R.id.engineerLinearView)
    LinearLayout engineerLinearView;
    @BindView(R.id.engineersection)
    TextView engineernameView;
    @BindView(R.id.durationsection)
    TextView durationView;
    @BindView(R.id.descriptionsection)
    TextView descriptionView;
    @BindView(R.id.repeatssection)
    TextView repeatsView;
    @BindView(R.id.recurringeventsection)
    LinearLayout isrecurringeventLayoutView;
    @BindView(R.id.sendnotificationsection)
    TextView sendnotificationView;
    @BindView(R.id.engineernotificationlayout)
    LinearLayout engineernotificationlayout;
    @BindView(R.id.engineernotificationLayout)
    LinearLayout engineernotificationLayoutView;
    @BindView(R.id.engineermessagesection)
    TextView engineerMessageView;
    @BindView(R.id.engineersubjectsection)
    TextView engineersubjectView;
    @BindView(R.id.engineerdisable)
    LinearLayout engineermessageLayout;
    @BindView(R.id.engineersubjectdisable)
    LinearLayout engineerSubjectLayout;
    @BindView(R.id.engineermethodsection)
    TextView engineermethodView;
    @BindView(R.id.spinner_engineername)
    Spinner spinner_engineernameView;
    @BindView(R.id.enginnerSubject)
    EditText mEngineerSubjectValue;
    @BindView(R.id.engineermessageMsg)
    EditText mEngineermessageValue;
    @BindView(R.id.notifyengineerValue)
    SwitchCompat notifyengineerValue;
    @BindView(R.id.spinnerView)
    Spinner spinnerintervalView;
    @BindView(R.id.durationselection)
    Spinner durationSpinnerView;
    @BindView(R.id.exacttimeSwitch)
    SwitchCompat exacttimeswitchbuttonView;
    @BindView(R.id.starttimesectionLayout)
    LinearLayout startlayoutView;
    @BindView(R.id.endtimesectionLayout)
    LinearLayout endlayoutView;
    @BindView(R.id.spinnerLayout)
    LinearLayout intervallayout;
    @BindView(R.id.scrollViewId)
    ScrollView parentScrollview;
    @BindView(R.id.recurringeventSwitch)
    SwitchCompat recurringeventSwitchbutton;
    @BindView(R.id.recurringeventLayout)
    LinearLayout recurringeventlayout;
    @BindView(R.id.repeatSpinner)
    Spinner spinnerrepeatView;
    @BindView(R.id.repeateventHint)
    TextView repeateventHint;
    @BindView(R.id.repeatseverySpinner)
    Spinner spinnerrepeatseveryView;
    @BindView(R.id.repeatseverysection)
    TextView repeatseveryView;
    @BindView(R.id.occurenceValue)
    EditText mOccurrencesValue;
    @BindView(R.id.repeatsonLayout)
    LinearLayout repeatsonLayout;
    @BindView(R.id.occurenceSection)
    TextView occurenceView;
    @BindView(R.id.mondayValue)
    CheckBox mondaycheckboxView;
    @BindView(R.id.tuesdayValue)
    CheckBox tuesdaycheckboxView;
    @BindView(R.id.wednesdayValue)
    CheckBox wednesdaycheckboxView;
    @BindView(R.id.thursdayValue)
    CheckBox thursdaycheckboxView;
    @BindView(R.id.fridayValue)
    CheckBox fridaycheckboxView;
    @BindView(R.id.saturdayValue)
    CheckBox saturdaycheckboxView;
    @BindView(R.id.sundayValue)
    CheckBox sundaycheckboxView;
    @BindView(R.id.specialevent)
    SwitchCompat specialeventbox;
    @BindView(R.id.containerLayout)
    LinearLayout specialeventlayout;
    @BindView(R.id.durationLayout)
    LinearLayout durationlayout;
    /**
     * The Saripaar annotations declare the description as required, but the save path also checks
     * for an empty trimmed description itself before saving.
     */
    @BindView(R.id.description)
    @Order(1)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mDescription;
    @BindView(R.id.engineerNotesValue)
    EditText mNotes;
    @BindView(R.id.sendNotificationSpinner)
    Spinner sendnotificationspinnerView;
    @BindView(R.id.engineermethodspinnerView)
    Spinner spinnerengineermethodView;

    /**
     * Held in a field so a picker that is still open can be dismissed before DateClickListener
     * shows a new one.
     */
    private com.android.datetimepicker.date.DatePickerDialog datePickerDialog;
    /**
     * Gives the full weekday name. The weekly repeat option compares this name with the checkbox
     * labels to pre-tick the event's own day.
     */
    SimpleDateFormat dayFormat;
    /**
     * Holds only the engineer rows whose documents have a truthy appearondiary, in the same order
     * as engineerNames. A spinner position therefore indexes this list directly in
     * resolveEngineerId.
     */
    ArrayList<QueryRow> rows = new ArrayList<QueryRow>();
    String engineerUuid;
    /**
     * Passed to CustomersDialogFragment with the delete-confirm key. processListChange acts only
     * on a DeleteEvent whose itemId equals confirmDeleteKey.
     */
    public static String normalEventType = "NORMAL_DIARYEVENT";
    public static String confirmDeleteKey = "NORMALEVENT_CONFIRM_DELETE";
    /**
     * -1 means not yet chosen. onViewCreated treats both -1 and 0 as unset and then falls back to
     * the userId preference.
     */
    int engineerId = -1;
    int repeatEvery = 0;
    String dayName;
    String repeatType;
    /**
     * Running count of ticked weekday boxes, moved up and down by onCheckedChanged.
     * updateDayCheckboxes uses it to lock the last ticked day.
     */
    int checkedDayCount = 0;
    String startTimeText;
    String endTimeText;
    String engineerName;
    String diaryType;
    ArrayAdapter<String> engineerAdapter;
    ArrayList<String> engineerNames;
    /**
     * 1 while the exact-time switch is on and 0 in interval mode. It is passed to the DBHelper
     * property builders on save.
     */
    int exactTimeType = 1;
    long startMillis;
    long endMillis;
    /**
     * Holds the end time from before the latest end-picker change, so a rejected end time can be
     * put back.
     */
    long previousEndMillis;
    Boolean fullDay;
    Boolean specialEvent = false;
    String durationText;
    Document document;
    Map<String, Object> documentProperties;
    Event event;
    String eventDateText;
    String dateText;
    String eventUuid;
    String defaultTitle = "";
    /**
     * The engineer the screen opened with. On save, a different engineerId on an existing event
     * means the event is being reassigned, and that path requires a connection.
     */
    int originalEngineerId = 0;
    /**
     * Position in the repeats spinner: 0 repeats in days, 1 in weeks and any other value in
     * months. The month-end hint uses 2.
     */
    int repeatTypeIndex = 0;
    boolean isRecurring = false;
    boolean mondayChecked = false;
    boolean tuesdayChecked = false;
    boolean wednesdayChecked = false;
    boolean thursdayChecked = false;
    boolean fridayChecked = false;
    boolean saturdayChecked = false;
    boolean sundayChecked = false;
    boolean notifyEngineer = false;
    int recurrenceMode = 0;
    int durationMinutes = 0;
    /**
     * 0 is exact time, and 1, 2 and 3 are full day, AM and PM, following the mapping the save
     * handler builds from the interval spinner text.
     */
    int intervalSelection = 0;
    int originalInterval = 0;
    /**
     * An existing event's lengthOfEvent. A non-zero value switches the special-event duration on
     * when the view is built.
     */
    int originalDurationMinutes = 0;
    /**
     * The diary status of an edited event. onCreateOptionsMenu uses it to decide whether delete
     * and cancel-text are shown.
     */
    int originalStatus = 0;
    /**
     * Elapsed-realtime time of the last accepted save tap, used to ignore a second tap within 1000
     * ms.
     */
    private long lastClickTime = 0;
    ArrayList<String> durationOptions;

    /**
     * Set by onCreate and resolveEngineerId from the engineer document. setEngineerMethodAdapter
     * turns these into the two disabled positions stored below.
     */
    boolean hasMobile = false;
    boolean hasEmail = false;
    int mobileMethodPosition;
    int emailMethodPosition;

    /**
     * Locale.US keeps the weekday names in English whatever the device locale is, so they match
     * the comparison made in onItemSelected.
     */
    public DiaryNormalEventAddEditFragment() {
        dayFormat = new SimpleDateFormat("EEEE", Locale.US);
    }


    /**
     * Builds a fragment for a new event. A true interval flag becomes intervalSelection 1 in
     * onCreate, and the title pre-fills the description.
     */
    public static DiaryNormalEventAddEditFragment newInstance(long startTime, long endTime, boolean interval, String title, int engineerid) {
        final DiaryNormalEventAddEditFragment diaryEvent = new DiaryNormalEventAddEditFragment();

        final Bundle bundle = new Bundle();
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putBoolean("interval", interval);
        bundle.putString("eventTitle", title);
        bundle.putInt("engineerid", engineerid);
        diaryEvent.setArguments(bundle);

        return diaryEvent;
    }

    /**
     * Builds a fragment for editing. onCreate finds the event under the "CalEvent" key, and its
     * non-null value puts every later step into edit mode.
     */
    public static DiaryNormalEventAddEditFragment newInstanceFromEvent(Event e) {
        final DiaryNormalEventAddEditFragment diaryEvent = new DiaryNormalEventAddEditFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CalEvent", e);
        diaryEvent.setArguments(bundle);
        return diaryEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diary_event_add_edit, container, false);
    }

    /**
     * Builds the screen from the state onCreate stored. It settles the engineer, fills the
     * engineer spinner, writes the date and time labels, applies interval and duration state,
     * wires the listeners and fills the remaining spinners. The whole body is in one try, so any
     * failure shows the bad-query toast and leaves the rest unset.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile");
        // The engineer row is made visible only when picking an engineer is allowed and the diary
        // is not restricted. In every branch, an unset id (-1 or 0) becomes the signed-in user's
        // id from the userId preference.
        if (GeneralMethods.canSelectEngineer(getActivity()) == true || GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null) {
            if (!PermissionsHelper.isRestricted(getActivity(), Types.DIARY.toString())) {
                this.engineerLinearView.setVisibility(View.VISIBLE);
                if (engineerId == -1 || engineerId == 0)
                    this.engineerId = Integer.parseInt(GeneralMethods.getPreferenceString
                            (getActivity(), "userId"));
            } else {
                if (engineerId == -1 || engineerId == 0) {
                    this.engineerId = Integer.parseInt(GeneralMethods.getPreferenceString
                            (getActivity(), "userId"));
                    // Only the restricted branch records this fallback as the original engineer,
                    // so a later save does not see it as a reassignment.
                    originalEngineerId = engineerId;
                }
            }
            // getArguments() is assumed non-null here. An engineerid argument of 0, which also
            // happens when editing since that bundle has no such key, again falls back to the
            // user's id.
            if (getArguments().getInt("engineerid") == 0) {
                if (engineerId == -1 || engineerId == 0)
                    this.engineerId = Integer.parseInt(GeneralMethods.getPreferenceString
                            (getActivity(), "userId"));
            }
        } else {
            engineerLinearView.setVisibility(View.GONE);
            this.engineerId = Integer.parseInt(GeneralMethods.getPreferenceString
                    (getActivity(), "userId"));
        }
        try {
            // The red asterisk marks required fields. &#160; is a non-breaking space, which keeps
            // the star on the same line as its label.
            durationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            engineernameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            repeatsView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            repeatseveryView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            occurenceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            engineermethodView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            sendnotificationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            engineersubjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            engineerMessageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // Every event saved from this screen carries recurrenceMode 1 into the DBHelper
            // property builders.
            recurrenceMode = 1;
            try {
                // Queries the diary view with the users-on-diary key. Rows without a truthy
                // appearondiary are skipped, and kept rows add "name surname" to engineerNames at
                // the same index as rows.
                String view = DiaryViews.getDiaryViews();
                com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(view);

                Query allQuery = diaryView.createQuery();

                List rangeList = GeneralMethods.makeStringKey(DiaryViews.usersondiary_nokey);

                allQuery.setKeys(rangeList);

                QueryEnumerator result = allQuery.run();
                engineerNames = new ArrayList<String>();
                while (result.hasNext()) {
                    QueryRow item = result.next();
                    Map<String, Object> props = item.getDocument().getProperties();
                    if (GeneralMethods.isTruthy(props.get("appearondiary"))) {
                        rows.add(item);
                        String name = (String) props.get("name") + " " + (String) props.get("surname");
                        int id = (int) props.get("id");
                        // Remembers the label of the row whose id equals the current engineer. The
                        // spinner is later selected by this label, not by id.
                        if (engineerId == id) {
                            engineerName = name;
                        }
                        engineerNames.add(name);
                    } else {
                        continue;
                    }
                }

                engineerAdapter = new ArrayAdapter<String>
                        (getActivity(), R.layout.simple_spinner_item, engineerNames);


                engineerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinner_engineernameView.setAdapter(engineerAdapter);

                if (event != null) {
                    engineerId = event.engineerId;
                    spinner_engineernameView.setSelection((((ArrayAdapter) spinner_engineernameView.getAdapter())
                            .getPosition(engineerName)));
                }

                // An existing event that has linked records keeps its engineer: the spinner is
                // disabled.
                if (DBHelper.countLinkedRecords(eventUuid) != 0 && event != null)
                    spinner_engineernameView.setEnabled(false);
                // Selecting the current engineer and calling resolveEngineerId here also sets
                // engineerUuid, the contact flags and the method adapter before the user touches
                // anything. The listener is attached afterwards, so later user picks go through
                // engineerSelectedListener.
                if (GeneralMethods.canSelectEngineer(getActivity()) == true || GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null) {
                    if (engineerId != 0) {
                        spinner_engineernameView.setSelection((((ArrayAdapter) spinner_engineernameView.getAdapter())
                                .getPosition(engineerName)));

                        resolveEngineerId((((ArrayAdapter) spinner_engineernameView.getAdapter())
                                .getPosition(engineerName)), rows);
                    }
                    spinner_engineernameView.setOnItemSelectedListener(engineerSelectedListener);
                }


            } catch (Exception ex) {
                Log.d("Error", "Error to get engineer name list", ex);
            }

            // This "EEE dd MMM yyyy" label format is the one the time pickers read back and join
            // with the stored time. Changing it also means changing the Joda patterns in both
            // picker listeners and DateClickListener.
            SimpleDateFormat sdformat = new SimpleDateFormat("EEE dd MMM yyyy");
            Date mydate = new Date();

            String notes;

            // In edit mode, newlines become <br/> so Html.fromHtml keeps the line breaks. The
            // recurring and notification sections are hidden because saveDocument writes those
            // properties only for new events.
            if (event != null) {
                mDescription.setText(Html.fromHtml(event.description.replace("\n", "<br/>")));
                mydate.setTime(startMillis);
                isrecurringeventLayoutView.setVisibility(View.GONE);
                engineernotificationLayoutView.setVisibility(View.GONE);

            } else {
                // A new event starts at the startTime argument, or now when the key is absent, and
                // its end is set one hour later.
                DateTime dt;

                if (getArguments().get("startTime") != null) {
                    this.startMillis = getArguments().getLong("startTime");
                    dt = new DateTime(startMillis);
                } else {
                    dt = new DateTime(mydate);
                    this.startMillis = dt.getMillis();
                }

                DateTime endDateTime = dt.withFieldAdded(DurationFieldType.hours(), 1);
                endMillis = endDateTime.getMillis();


                if (this.startMillis != 0) {
                    if (!DBHelper.nullToEmpty(defaultTitle).equals("")) {
                        mDescription.setText(Html.fromHtml(defaultTitle.replace("\n", "<br/>")));
                    }
                    mydate.setTime(startMillis);
                }
                try {
                    // dayName comes from the start's local date and feeds the weekly pre-tick. If
                    // parsing fails, today's weekday is used instead.
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(dt.toLocalDate().toString());
                    dayName = dayFormat.format(date1.getTime());
                } catch (Exception ex) {
                    Calendar now = Calendar.getInstance();
                    Date d = now.getTime();
                    dayName = dayFormat.format(d);
                    Log.d("Date", "Error set Date", ex);
                }
            }
            dateText = sdformat.format(mydate);
            datetextView.setText(dateText);

            // Two formats are kept for each time. The hh:mm aa label is what the user sees. The
            // HH:mm aa text, for example "14:30 PM", matches the pattern the picker listeners
            // parse.
            SimpleDateFormat startTimeformat = new SimpleDateFormat("hh:mm aa");
            String myTimeStr = startTimeformat.format(mydate);
            startTimeView.setText(myTimeStr);

            SimpleDateFormat sTimeformat = new SimpleDateFormat("HH:mm aa");
            startTimeText = sTimeformat.format(mydate);
            Calendar endTimeCal = Calendar.getInstance();

            // In edit mode the end is rounded to the nearest 15-minute step (mod is 900000 ms). In
            // a zone with a whole-quarter-hour offset, an end of 10:08 becomes 10:15 and 10:07
            // becomes 10:00. The saved notes are also shown.
            if (event != null) {
                int mod = 15 * 60 * 1000;

                try {
                    // Round the end time to the nearest quarter hour
                    endMillis = Math.round(((double) endMillis / mod)) * mod;

                } catch (Exception ex) {

                }

                mydate.setTime(endMillis);

                notes = event.engineerNotes;

                if (notes != null)
                    mNotes.setText(Html.fromHtml(notes.replace("\n", "<br/>")));
            }

            // For a new event, mydate still holds the start, so one hour is added to get the end
            // label. For an edit it already holds the rounded end.
            endTimeCal.setTime(mydate);

            //Add one hour to end time
            if (event == null) {
                endTimeCal.add(Calendar.HOUR_OF_DAY, 1);
            }

            SimpleDateFormat EndTimeformat = new SimpleDateFormat("hh:mm aa");
            String myTimeEndStr = EndTimeformat.format(endTimeCal.getTime());
            endTimeView.setText(myTimeEndStr);

            endTimeText = sTimeformat.format(endTimeCal.getTime());
            // intervalSelection 0 opens in exact-time mode. Any interval value hides the start and
            // end rows, shows the interval spinner, and hides and disables the special-event
            // switch.
            if (intervalSelection == 0) {
                exacttimeswitchbuttonView.setChecked(true);
                startlayoutView.setVisibility(View.VISIBLE);
                endlayoutView.setVisibility(View.VISIBLE);
                intervallayout.setVisibility(View.GONE);
            } else {
                exacttimeswitchbuttonView.setChecked(false);
                intervallayout.setVisibility(View.VISIBLE);
                startlayoutView.setVisibility(View.GONE);
                endlayoutView.setVisibility(View.GONE);
                specialeventlayout.setVisibility(View.GONE);
                specialeventbox.setEnabled(false);
            }
            // Both the row layouts and their text views open the pickers. TimeClickListener tells
            // start from end by which view was clicked.
            starttimelayout.setOnClickListener(new TimeClickListener());
            startTimeView.setOnClickListener(new TimeClickListener());
            endtimelayoutView.setOnClickListener(new TimeClickListener());
            endTimeView.setOnClickListener(new TimeClickListener());
            spinnerdatelayout.setOnClickListener(new DateClickListener());
            datetextView.setOnClickListener(new DateClickListener());
            // Builds the duration adapter first, so the saved duration below can be looked up in
            // it.
            updateDurationSpinner();

            // Rebuilds the label of a saved duration so it can be found in the spinner. 90 minutes
            // gives hours 1 and min 30, so "1 hour 30 mins". 120 gives "2 hour" and 45 gives "45
            // mins". The label must match an entry from getDurationOptions exactly.
            if (originalDurationMinutes != 0) {
                specialEvent = true;
                durationlayout.setVisibility(View.VISIBLE);
                specialeventbox.setChecked(true);
                exacttimeswitchbuttonView.setEnabled(false);


                double hours = Math.floor(originalDurationMinutes / 60);

                int min = originalDurationMinutes % 60;

                String text = "";

                if (hours != 0) {
                    text = String.valueOf((int) hours) + " hour";
                }

                String mins = "";
                if (min != 0) {
                    mins = String.valueOf(min) + " mins";
                }

                if (hours != 0 && min == 0) {
                    text = text;
                } else if (hours != 0 && min != 0) {
                    text = text + " " + mins;
                } else {
                    text = mins;
                }
                durationSpinnerView.setSelection((((ArrayAdapter) durationSpinnerView.getAdapter())
                        .getPosition(text)));

            } else {
                specialEvent = false;
                specialeventbox.setChecked(false);
                durationSpinnerView.setSelection(0);
            }
            // Listeners are attached only after the switches were set above, so those setChecked
            // calls do not run through onCheckedChanged.
            spinnerrepeatView.setOnItemSelectedListener(this);
            spinnerrepeatseveryView.setOnItemSelectedListener(this);
            spinnerengineermethodView.setOnItemSelectedListener(this);
            specialeventbox.setOnCheckedChangeListener(this);
            exacttimeswitchbuttonView.setOnCheckedChangeListener(this);
            recurringeventSwitchbutton.setOnCheckedChangeListener(this);
            mondaycheckboxView.setOnCheckedChangeListener(this);
            tuesdaycheckboxView.setOnCheckedChangeListener(this);
            wednesdaycheckboxView.setOnCheckedChangeListener(this);
            thursdaycheckboxView.setOnCheckedChangeListener(this);
            fridaycheckboxView.setOnCheckedChangeListener(this);
            saturdaycheckboxView.setOnCheckedChangeListener(this);
            sundaycheckboxView.setOnCheckedChangeListener(this);
            notifyengineerValue.setOnCheckedChangeListener(this);
            ArrayAdapter<String> intervaldapter = new ArrayAdapter<String>
                    (getActivity(), R.layout.simple_spinner_item,
                            getResources().getStringArray(R.array.spinner_interval));
            intervaldapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerintervalView.setAdapter(intervaldapter);

            // Spinner position is intervalSelection minus one, so this restore expects the array
            // to list full day, AM and PM in that order. Save maps back by comparing text.
            if (intervalSelection != 0) {
                spinnerintervalView.setSelection(intervalSelection - 1);
            }
            // The repeats spinner drives onItemSelected, which is the only place that fills the
            // repeat-every spinner through setRepeatEveryOptions.
            String[] repeattypeArray = getActivity().getResources().
                    getStringArray(R.array.repeats_status);

            ArrayList<String> repeatslist = new ArrayList<String>();

            for (int i = 0; i < repeattypeArray.length; i++) {
                String repeattype = repeattypeArray[i];

                repeatslist.add(repeattype);
            }

            ArrayAdapter<String> repeattypedapter = new ArrayAdapter<String>
                    (getActivity(), R.layout.simple_spinner_item, (repeatslist));
            repeattypedapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            spinnerrepeatView.setAdapter(repeattypedapter);

            // Choices for when to send the engineer notification. Position 0 is rejected on save,
            // and the selected position is stored as send_on.
            String[] sendNotificationArray = getActivity().getResources().
                    getStringArray(R.array.send_notification);

            ArrayList<String> sendnotificationlist = new ArrayList<String>();

            for (int i = 0; i < sendNotificationArray.length; i++) {
                String repeattype = sendNotificationArray[i];

                sendnotificationlist.add(repeattype);
            }

            ArrayAdapter<String> sendnotificationsdapter = new ArrayAdapter<String>
                    (getActivity(), R.layout.simple_spinner_item, (sendnotificationlist));
            sendnotificationsdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            sendnotificationspinnerView.setAdapter(sendnotificationsdapter);
        } catch (Exception ex) {
            String error = getString(R.string.error_badquery);
            Toast.makeText(getActivity(),
                    error, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Turns a picked spinner position back into a row of rows. This updates engineerId and,
     * through resolveEngineerId, the uuid, the contact flags and the allowed notification methods.
     */
    AdapterView.OnItemSelectedListener engineerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            engineerId = resolveEngineerId(position, rows);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Stores the picked time, then parses the date label plus the stored time to get startMillis.
     * If the start is not before the end, or the labels match, the end is moved unless it sits at
     * 00:00. When start plus one hour falls on today's date the end becomes start + 1 h, and
     * otherwise start + 30 min. For example, today with an end of 14:00, picking 15:00 gives an
     * end of 16:00.
     */
    TimePickerDialog.OnTimeSetListener startTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog dialog, int hour, int minute,
                                          int second) {
            String time = hour + ":" + minute;
            startTimeText = GeneralMethods.toStoreTime(time);
            startTimeView.setText(GeneralMethods.formatTime(time, getActivity(), "hh:mm aa"));

            String dateTimeString = datetextView.getText().toString() + " " +
                    startTimeText;

            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
            DateTime dt = formatter.parseDateTime(dateTimeString);
            startMillis = dt.getMillis();

            try {
                if (startMillis >= endMillis ||
                        startTimeView.getText().toString().equals(endTimeView.getText().toString())) {
                    long mEndTime = startMillis + (1 * 60 * 60 * 1000);
                    Calendar c = Calendar.getInstance();
                    String todayDate = GeneralMethods.formatMillis(mEndTime, "yyyy-MM-dd");
                    String tomorrowDate = GeneralMethods.formatMillis(c.getTimeInMillis(), "yyyy-MM-dd");
                    String convertedEndTime = GeneralMethods.formatMillis(endMillis, "HH:mm");
                    if (!convertedEndTime.equals("00:00")) {
                        if (todayDate.equals(tomorrowDate)) {
                            endTimeText = GeneralMethods.shiftByHour(time, "add");
                            endTimeView.setText(endTimeText);
                            endMillis = startMillis + (1 * 60 * 60 * 1000);
                        } else {
                            endMillis = startMillis + (30 * 60 * 1000);
                            endTimeText = GeneralMethods.shiftByHalfHour(time, "add");
                            endTimeView.setText(endTimeText);
                        }
                    }
                }
            } catch (Exception ex) {

            }

            // The chosen duration label is saved before the rebuild, so updateDurationSpinner can
            // select it again in the new adapter.
            try {
                if (durationSpinnerView.getSelectedItem() != null)
                    durationText = durationSpinnerView.getSelectedItem().toString();
                updateDurationSpinner();
            } catch (Exception ex) {
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        }
    };

    /**
     * Recomputes the event length from startMillis and endMillis and rebuilds the duration
     * spinner. The special-event section is shown only when there is more than one option and the
     * screen is in exact-time mode.
     */
    void updateDurationSpinner() {
        // Formatting to whole seconds and parsing back drops the milliseconds before the Period is
        // built.
        String startDateTime = new DateTime(startMillis).toString("yyyy-MM-dd' 'HH:mm:ss");
        String endDateTime = new DateTime(endMillis).toString("yyyy-MM-dd' 'HH:mm:ss");

        DateTimeFormatter pattern = DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm:ss");
        DateTime start = pattern.parseDateTime(startDateTime);
        DateTime end = pattern.parseDateTime(endDateTime);

        // Only the hours and minutes fields of the period are used, and the minutes are collapsed
        // into a fraction. 45 minutes becomes 0.75, 15 becomes 0.25, and any other non-zero minute
        // value becomes 0.5. So 09:00 to 11:15 gives 2.25, and 09:00 to 10:45 gives 1.75.
        Period period = new Period(start, end);
        double totalHours = period.getHours();
        double minutes = period.getMinutes();
        if (minutes == 45)
            minutes = 0.75;
        else if (minutes == 15)
            minutes = 0.25;
        else if (minutes != 0)
            minutes = 0.5;
        totalHours = totalHours + minutes;

        // With more than one option, the previous durationText is selected again. Otherwise the
        // section and duration row are hidden and the special event is cleared, so a short span
        // cannot keep a stale duration.
        durationOptions = GeneralMethods.getDurationOptions(getActivity(), totalHours);

        if (durationOptions.size() > 1 && intervalSelection == 0) {
            specialeventlayout.setVisibility(View.VISIBLE);
            ArrayAdapter<String> durationdapter = new ArrayAdapter<String>
                    (getActivity(), R.layout.simple_spinner_item,
                            durationOptions);
            durationdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            durationSpinnerView.setAdapter(durationdapter);
            try {
                durationSpinnerView.setSelection((((ArrayAdapter) durationSpinnerView.getAdapter())
                        .getPosition(durationText)));
            } catch (Exception ex) {
                durationSpinnerView.setSelection(0);
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        } else {
            specialeventlayout.setVisibility(View.GONE);
            durationlayout.setVisibility(View.GONE);
            specialeventbox.setChecked(false);
            specialEvent = false;

        }
    }

    private class TimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == starttimelayout || v == startTimeView) {
                showTimePicker(startTimePickerListener, startMillis);
            } else {
                showTimePicker(endTimePickerListener, endMillis);
            }
        }
    }

    /**
     * Opens a 12-hour picker (the false argument) set to the hour and minute of the given millis.
     * Only the 96 quarter-hour points of the day can be picked, which keeps times on 15-minute
     * steps like the edit-mode rounding.
     */
    void showTimePicker(TimePickerDialog.OnTimeSetListener timePickerListener, long time) {
        int like_material_green = ContextCompat.getColor(getActivity(), R.color.default_blue_darker);
        final TimePickerDialog tpd = TimePickerDialog.newInstance(timePickerListener, false);

        java.util.List<Timepoint> timepoints = new ArrayList<Timepoint>();

        // Only quarter-hour times can be picked
        for (int i = 0; i < 24; i++) {
            timepoints.add(new Timepoint(i, 45));
            timepoints.add(new Timepoint(i, 30));
            timepoints.add(new Timepoint(i, 15));
            timepoints.add(new Timepoint(i, 0));
        }
        Timepoint[] timepointList = timepoints.toArray(new Timepoint[timepoints.size()]);
        try {

            org.joda.time.DateTime now = new org.joda.time.DateTime(time);

            int hour = now.getHourOfDay();
            int minute = now.getMinuteOfHour();
            tpd.setStartTime(hour, minute);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        tpd.setSelectableTimes(timepointList);
        tpd.setAccentColor(like_material_green);
        getActivity().getFragmentManager().executePendingTransactions();
        if (!tpd.isVisible()) {
            tpd.show(getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Parses the picked end against the date label and keeps the old end in previousEndMillis. An
     * end of 00:00 is moved to the next day, so the event ends at the midnight after its date. If
     * the end is not after the start, the start moves back one hour only when that start is not in
     * the future and falls on today. Otherwise the toast shows, the old end is restored and the
     * label is left as it was.
     */
    TimePickerDialog.OnTimeSetListener endTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog dialog, int hour, int minute,
                                          int second) {
            String time = hour + ":" + minute;
            endTimeText = GeneralMethods.toStoreTime(time);
            String dateTimeString = datetextView.getText().toString() + " " +
                    endTimeText;

            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
            DateTime dt = formatter.parseDateTime(dateTimeString);

            previousEndMillis = endMillis;
            endMillis = dt.getMillis();

            String convertedEndTime = GeneralMethods.formatMillis(endMillis, "HH:mm");

            if (convertedEndTime.equals("00:00")) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(endMillis);
                c.add(Calendar.DATE, 1);
                endMillis = c.getTimeInMillis();
            }
            try {


                // The label comparison uses the end label from before this pick, because the end
                // label is only updated after this check passes.
                if (endMillis <= startMillis ||
                        startTimeView.getText().toString().equals(endTimeView.getText().toString())) {

                    long mStartTime = endMillis - (1 * 60 * 60 * 1000);
                    Calendar c = Calendar.getInstance();
                    String selectedDate = GeneralMethods.formatMillis(mStartTime, "yyyy-MM-dd");
                    String todayDate = GeneralMethods.formatMillis(c.getTimeInMillis(), "yyyy-MM-dd");
                    if (!convertedEndTime.equals("00:00")) {
                        if (c.getTimeInMillis() >= mStartTime && selectedDate.equals(todayDate)) {
                            startTimeText = GeneralMethods.shiftByHour(time, "sub");
                            startTimeView.setText(startTimeText);
                            startMillis = endMillis - (1 * 60 * 60 * 1000);
                        } else {

                            String invalidTime = getActivity().getString(R.string.invalid_time);
                            Toast.makeText(getActivity(), invalidTime, Toast.LENGTH_LONG).show();
                            endMillis = previousEndMillis;
                            return;
                        }
                    }
                }
            } catch (Exception ex) {

            }
            endTimeView.setText(GeneralMethods.formatTime(time, getActivity(), "hh:mm aa"));
            try {
                if (durationSpinnerView.getSelectedItem() != null)
                    durationText = durationSpinnerView.getSelectedItem().toString();
                updateDurationSpinner();
            } catch (Exception ex) {
                Log.d("AddEvent", "Error getting on duration spinnerview selection");
            }
        }
    };

    /**
     * The picker opens on the date in the label, falling back to startMillis if the label cannot
     * be parsed. Calendar months are zero-based, which matches what the picker expects, and years
     * are limited to 1970 to 2036.
     */
    private class DateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
            Date date;
            long pickerMillis = startMillis;

            try {
                // The picker opens on the date shown in the label.
                date = formatter.parse(dateText);
                pickerMillis = date.getTime();
            } catch (Exception ex) {

            }
            DateSetListener ds = new DateSetListener(v);
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pickerMillis);


            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = com.android.datetimepicker.date.DatePickerDialog.
                    newInstance(ds,
                            year,
                            month,
                            day);

            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            datePickerDialog.setYearRange(1970, 2036);
            datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }
    }

    /**
     * Applies a picked date while keeping both times. The picker month is zero-based, hence month
     * + 1 in the yyyy-M-d string. After formatDate rewrites the label, start and end are rebuilt
     * from the time labels and the new date.
     */
    private class DateSetListener implements com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener {

        View v;

        public DateSetListener(View v) {
            this.v = v;
        }

        @Override
        public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year,
                                      int month, int day) {
            Log.d("AddEvent", "onDateSet: " + year + " " + month + " " + day);
            String givenDate = year + "-" + (month + 1) + "-" + day;
            dateText = GeneralMethods.formatDate(givenDate);
            datetextView.setText(dateText);

            try {
                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(givenDate);
                dayName = dayFormat.format(date1.getTime());
            } catch (Exception ex) {
                Calendar now = Calendar.getInstance();
                Date d = now.getTime();
                dayName = dayFormat.format(d);
                Log.d("Date", "Error set Date", ex);
            }
            startMillis = GeneralMethods.getStartMillis(startTimeView.getText().toString(), dateText);
            endMillis = GeneralMethods.getEndMillis(endTimeView.getText().toString(), dateText);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);

            // For monthly repeats (index 2), starting after the 28th shows a hint, since not every
            // month has that day.
            if (calendar.get(Calendar.DAY_OF_MONTH) > 28 && repeatTypeIndex == 2)
                repeateventHint.setVisibility(View.VISIBLE);
            else
                repeateventHint.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the three spinners that point their listener at this fragment.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Method positions: 2 shows subject and message, 1 and 3 show only the message, and 0
            // hides both. Save applies the same rules, asking for a subject only at position 2.
            case R.id.engineermethodspinnerView:

                engineerSubjectLayout.setVisibility(View.GONE);
                engineermessageLayout.setVisibility(View.GONE);
                if (position == 2) {
                    engineerSubjectLayout.setVisibility(View.VISIBLE);
                    engineermessageLayout.setVisibility(View.VISIBLE);
                } else if (position == 1 || position == 3) {
                    engineermessageLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Clearing each box fires onCheckedChanged and changes checkedDayCount, so the count
            // is then forced to 0. The weekly pre-tick below also goes through that listener,
            // which raises the count to 1 and locks that box.
            case R.id.repeatSpinner:
                mondaycheckboxView.setChecked(false);
                mondayChecked = false;
                tuesdaycheckboxView.setChecked(false);
                tuesdayChecked = false;
                wednesdaycheckboxView.setChecked(false);
                wednesdayChecked = false;
                thursdaycheckboxView.setChecked(false);
                thursdayChecked = false;
                fridaycheckboxView.setChecked(false);
                fridayChecked = false;
                saturdaycheckboxView.setChecked(false);
                saturdayChecked = false;
                sundaycheckboxView.setChecked(false);
                sundayChecked = false;
                checkedDayCount = 0;

                repeateventHint.setVisibility(View.GONE);
                repeatTypeIndex = position;
                // Position 0 offers 6 day steps, 1 offers 3 week steps and shows the weekday row,
                // and any other position offers 12 month steps. The weekly branch ticks the box
                // whose label equals dayName, so the labels must match the English weekday names.
                if (position == 0) {
                    setRepeatEveryOptions(6, getString(R.string.days).toLowerCase());
                    repeatsonLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    repeatsonLayout.setVisibility(View.VISIBLE);
                    setRepeatEveryOptions(3, getString(R.string.weeks).toLowerCase());
                    if (mondaycheckboxView.getText().toString().equals(dayName)) {
                        mondaycheckboxView.setChecked(true);
                        mondayChecked = true;
                    } else if (tuesdaycheckboxView.getText().toString().equals(dayName)) {
                        tuesdaycheckboxView.setChecked(true);
                        tuesdayChecked = true;
                    } else if (wednesdaycheckboxView.getText().toString().equals(dayName)) {
                        wednesdaycheckboxView.setChecked(true);
                        wednesdayChecked = true;
                    } else if (thursdaycheckboxView.getText().toString().equals(dayName)) {
                        thursdaycheckboxView.setChecked(true);
                        thursdayChecked = true;
                    } else if (fridaycheckboxView.getText().toString().equals(dayName)) {
                        fridaycheckboxView.setChecked(true);
                        fridayChecked = true;
                    } else if (saturdaycheckboxView.getText().toString().equals(dayName)) {
                        saturdaycheckboxView.setChecked(true);
                        saturdayChecked = true;
                    } else if (sundaycheckboxView.getText().toString().equals(dayName)) {
                        sundaycheckboxView.setChecked(true);
                        sundayChecked = true;
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startMillis);
                    if (calendar.get(Calendar.DAY_OF_MONTH) > 28)
                        repeateventHint.setVisibility(View.VISIBLE);
                    else
                        repeateventHint.setVisibility(View.GONE);
                    setRepeatEveryOptions(12, getString(R.string.months).toLowerCase());
                    repeatsonLayout.setVisibility(View.GONE);
                }
                break;
            // Keeps only the digits of the label, so a label "3  weeks" gives 3. If there are no
            // digits, parseInt throws and the error is only logged.
            case R.id.repeatseverySpinner:
                try {
                    repeatEvery = Integer.parseInt((spinnerrepeatseveryView.getSelectedItem().toString()).replaceAll("[\\D]", ""));
                } catch (Exception ex) {
                    GeneralMethods.logException(ex, getActivity());
                }
                break;
        }
    }

    /**
     * Takes the first optionsCount entries of the repeats-every array and adds two spaces and the
     * unit to each. The array must have at least 12 entries for the month case. Setting a new
     * adapter replaces the previous choice.
     */
    void setRepeatEveryOptions(int optionsCount, String type) {
        ArrayList<String> repeatslist = new ArrayList<String>();
        String[] repeateverytypeArray = getActivity().getResources().
                getStringArray(R.array.repeats_every_status);

        for (int i = 0; i < optionsCount; i++) {
            String repeatEveryText = repeateverytypeArray[i] + "  " + type;
            repeatslist.add(repeatEveryText);
        }

        ArrayAdapter<String> repeatEverydapter = new ArrayAdapter<String>
                (getActivity(), R.layout.simple_spinner_item, (repeatslist));
        repeatEverydapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinnerrepeatseveryView.setAdapter(repeatEverydapter);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Keeps the mode flags read by save in line with the switches and weekday boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Turning notifications on rebuilds the method adapter from the current contact flags,
            // so it reflects the engineer selected last.
            case R.id.notifyengineerValue:
                if (isChecked) {
                    notifyEngineer = true;
                    engineernotificationlayout.setVisibility(View.VISIBLE);
                    mEngineermessageValue.requestFocus();
                    setEngineerMethodAdapter(hasMobile, hasEmail, spinnerengineermethodView);
                } else {

                    notifyEngineer = false;
                    engineernotificationlayout.setVisibility(View.GONE);
                }
                break;
            // Leaving exact time clears durationMinutes and the special event. The
            // specialeventbox.setChecked(false) call runs this method again and hides the duration
            // row.
            case R.id.exacttimeSwitch:

                if (isChecked) {
                    exactTimeType = 1;
                    startlayoutView.setVisibility(View.VISIBLE);
                    endlayoutView.setVisibility(View.VISIBLE);
                    specialeventlayout.setVisibility(View.VISIBLE);
                    intervallayout.setVisibility(View.GONE);
                } else {
                    exactTimeType = 0;
                    durationMinutes = 0;
                    specialEvent = false;
                    specialeventbox.setChecked(false);
                    startlayoutView.setVisibility(View.GONE);
                    endlayoutView.setVisibility(View.GONE);
                    specialeventlayout.setVisibility(View.GONE);
                    intervallayout.setVisibility(View.VISIBLE);
                    durationSpinnerView.setSelection(0);
                }
                break;
            // A recurring event can only be switched on while connected. Offline, the switch is
            // reset, which runs this method again with false and leaves isRecurring false.
            // Switching on resets both repeat spinners to their first option.
            case R.id.recurringeventSwitch:
                boolean status = false;
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                status = cd.isConnected();
                if (status == false && isChecked) {
                    Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                    recurringeventSwitchbutton.setChecked(false);
                } else {
                    if (isChecked) {
                        recurringeventlayout.setVisibility(View.VISIBLE);
                        isRecurring = true;
                        spinnerrepeatseveryView.setSelection(0);
                        spinnerrepeatView.setSelection(0);
                    } else {
                        recurringeventlayout.setVisibility(View.GONE);
                        isRecurring = false;
                    }
                }
                break;
            // Each weekday case moves the shared count and its own flag, then updateDayCheckboxes
            // keeps at least one day ticked.
            case R.id.mondayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    mondayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    mondayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.tuesdayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    tuesdayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    tuesdayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.wednesdayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    wednesdayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    wednesdayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.thursdayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    thursdayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    thursdayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.fridayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    fridayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    fridayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.saturdayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    saturdayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    saturdayChecked = false;
                }
                updateDayCheckboxes();
                break;
            case R.id.sundayValue:
                if (isChecked) {
                    checkedDayCount = checkedDayCount + 1;
                    sundayChecked = true;
                } else {
                    checkedDayCount = checkedDayCount - 1;
                    sundayChecked = false;
                }
                updateDayCheckboxes();
                break;
            // Only shows or hides the duration row. The minutes are read from the spinner at save
            // time.
            case R.id.specialevent:
                if (isChecked) {
                    durationlayout.setVisibility(View.VISIBLE);
                    specialEvent = true;
                } else {
                    durationlayout.setVisibility(View.GONE);
                    specialEvent = false;
                }
                break;

        }
    }


    /**
     * Returns the id of the engineer at the given spinner position and, as side effects, sets
     * engineerUuid, hasEmail and hasMobile and rebuilds the method adapter. The id may be stored
     * as a String or an Integer. Any other type, a bad number or an out-of-range position gives 0,
     * and the error is logged.
     */
    public int resolveEngineerId(int item, ArrayList<QueryRow> rows) {
        int engineerId = 0;

        try {
            Map<String, Object> props;
            props = rows.get(item).getDocument().getProperties();
            Object eI = props.get("id");

            if (eI instanceof String)
                engineerId = Integer.parseInt((String) eI);
            else if (eI instanceof Integer)
                engineerId = (int) props.get("id");

            engineerUuid = (String) props.get("uuid");

            //Check if engineer has valid mobile and/or email address
            String email = (String) props.get("email");
            // Any non-empty email or mobile, even blank spaces, counts as present. mobile may not
            // be a String, hence toString.
            email = DBHelper.nullToEmpty(email);
            hasEmail = (!(email.equals("")));
            Object mobileProp = props.get("mobile");
            String mobile;
            if (mobileProp != null) {
                mobile = mobileProp.toString();
                mobile = DBHelper.nullToEmpty(mobile);
                hasMobile = (!(mobile.equals("")));

            } else hasMobile = false;
            setEngineerMethodAdapter(hasMobile, hasEmail, spinnerengineermethodView);
        } catch (NumberFormatException e) {
            GeneralMethods.logException(e, getActivity());
            e.printStackTrace();
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getActivity());
        }


        return engineerId;
    }

    /**
     * Disables the notification methods the engineer cannot receive: position 1 when there is no
     * mobile and position 2 when there is no email. When the contact exists, the stored position
     * becomes 15, which matches neither, so nothing at 1 or 2 is disabled for it. Disabled entries
     * are drawn gray.
     */
    public void setEngineerMethodAdapter(boolean hasMobile, boolean hasEmail, Spinner spinnerEngineerMethod) {

        if (hasMobile == false) {
            mobileMethodPosition = 1;
        } else
            mobileMethodPosition = 15;
        if (hasEmail == false) {
            emailMethodPosition = 2;
        } else
            emailMethodPosition = 15;

        String[] methodsArray = getActivity().getResources().getStringArray(R.array.methods);

        ArrayList<String> methods = new ArrayList<>();
        for (int i = 0; i < methodsArray.length; i++) {
            String method = methodsArray[i];
            methods.add(method);
        }
        ArrayAdapter<String> methodDropDownAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, methods) {
            @Override
            public boolean isEnabled(int position) {
                // Methods the engineer has no email or mobile for cannot be picked
                if (position == emailMethodPosition || position == mobileMethodPosition) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == emailMethodPosition || position == mobileMethodPosition) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        methodDropDownAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerEngineerMethod.setAdapter(methodDropDownAdapter);
    }

    /**
     * With exactly one day ticked, the first ticked box in Monday-to-Sunday order is disabled so
     * it cannot be cleared. Any other count re-enables all seven.
     */
    private void updateDayCheckboxes() {
        if (checkedDayCount == 1) {
            if (mondayChecked) {
                mondaycheckboxView.setEnabled(false);
            } else if (tuesdayChecked) {
                tuesdaycheckboxView.setEnabled(false);
            } else if (wednesdayChecked) {
                wednesdaycheckboxView.setEnabled(false);
            } else if (thursdayChecked) {
                thursdaycheckboxView.setEnabled(false);
            } else if (fridayChecked) {
                fridaycheckboxView.setEnabled(false);
            } else if (saturdayChecked) {
                saturdaycheckboxView.setEnabled(false);
            } else if (sundayChecked) {
                sundaycheckboxView.setEnabled(false);
            }
        } else {
            mondaycheckboxView.setEnabled(true);
            tuesdaycheckboxView.setEnabled(true);
            wednesdaycheckboxView.setEnabled(true);
            thursdaycheckboxView.setEnabled(true);
            fridaycheckboxView.setEnabled(true);
            saturdaycheckboxView.setEnabled(true);
            sundaycheckboxView.setEnabled(true);
        }
    }

    /**
     * Writes the event to the local database: the existing document when eventUuid is set,
     * otherwise a new one. The repeat fields are read from the spinners again at this point. On
     * success it shows a toast, goes back and posts CloseFloatingMenuEvent. On failure it shows an
     * error toast or logs, and returns.
     */
    public void saveDocument(final int engineerId, final String startTime, final String endTime, final String description, final Boolean specialEvent, final String engineerNotes) {
        try {
            repeatEvery = Integer.parseInt((spinnerrepeatseveryView.getSelectedItem().toString()).replaceAll("[\\D]", ""));
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getActivity());
        }
        repeatType = spinnerrepeatView.getSelectedItem().toString();
        App application;
        try {

            application = (App) getActivity().getApplication();

            if (!DBHelper.nullToEmpty(eventUuid).equals(""))
                document = App.getDatabase().getExistingDocument(eventUuid);
            else
                document = App.getDatabase().createDocument();

            //Save the properties to the document
            try {
                // Couchbase Lite may run a DocumentUpdater more than once when a conflict occurs.
                // Every pass therefore rebuilds the properties from newRevision instead of reusing
                // an earlier result.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // An existing event keeps its current user properties with fresh sync
                        // metadata laid over them. A new one starts from a base record of
                        // diaryType.
                        if (!DBHelper.nullToEmpty(eventUuid).equals("")) {
                            documentProperties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            Map<String, Object> properties = newRevision.getUserProperties();
                            properties.putAll(documentProperties);
                            documentProperties = properties;
                        } else {
                            documentProperties = DBHelper.createBaseRecord(getActivity(), diaryType, true, false);
                        }

                        //Build the event properties for a new or an existing event.
                        Map<String, Object> eventproperties;
                        // Only new events get notification and recurrence data. Edits go through
                        // putSpecialEventProperties with the timing and engineer fields only.
                        if (DBHelper.nullToEmpty(eventUuid).equals("")) {
                            eventproperties = DBHelper.putNotifiableEventProperties(document.getId(), engineerId, fullDay, engineerUuid, startTime, endTime,
                                    recurrenceMode, intervalSelection, durationMinutes, exactTimeType, notifyEngineer, documentProperties);

                            if (isRecurring) {
                                eventproperties.put("is_recurring_event", isRecurring);

                                eventproperties.put("repeat_type", repeatType);

                                eventproperties.put("repeats_every", repeatEvery);

                                String occurences = mOccurrencesValue.getText().toString().trim();

                                eventproperties.put("occurrences", occurences);

                                // repeats_on holds seven booleans from Sunday to Saturday, and is
                                // written only when the repeat label equals the weekly string.
                                if (DBHelper.nullToEmpty(repeatType).equals(getString(R.string.weekly))) {

                                    ArrayList repeatson = new ArrayList();
                                    repeatson.add(sundayChecked);
                                    repeatson.add(mondayChecked);
                                    repeatson.add(tuesdayChecked);
                                    repeatson.add(wednesdayChecked);
                                    repeatson.add(thursdayChecked);
                                    repeatson.add(fridayChecked);
                                    repeatson.add(saturdayChecked);

                                    eventproperties.put("repeats_on", repeatson);
                                }
                            }
                            // for_engineer is always written, as an empty map when no notification
                            // is wanted. type is the lowercased method label, a subject is kept
                            // only for position 2, and send_on is the spinner position.
                            Map<String, Object> notificationFields = new HashMap<String, Object>();
                            Map<String, Object> engineerNotifications = new HashMap<String, Object>();


                            if (notifyEngineer) {
                                Map<String, Object> messageFields = new HashMap<String, Object>();

                                engineerNotifications.put("type", spinnerengineermethodView.getSelectedItem().toString().toLowerCase());

                                if (spinnerengineermethodView.getSelectedItemPosition() == 2) {
                                    String engineerSubject = mEngineerSubjectValue.getText().toString().trim();
                                    messageFields.put("subject", engineerSubject);
                                } else {
                                    messageFields.put("subject", "");
                                }

                                String engineermessage = mEngineermessageValue.getText().toString().trim();
                                messageFields.put("message", engineermessage);

                                engineerNotifications.put("values", messageFields);
                                engineerNotifications.put("send_on", sendnotificationspinnerView.getSelectedItemPosition());

                                notificationFields.put("for_engineer", engineerNotifications);

                            } else {
                                notificationFields.put("for_engineer", engineerNotifications);
                            }

                            eventproperties.put("notifications", notificationFields);

                        } else {
                            eventproperties = DBHelper.putSpecialEventProperties(document.getId(), engineerId, fullDay, engineerUuid,
                                    startTime, endTime, recurrenceMode, intervalSelection, durationMinutes, exactTimeType, documentProperties);
                        }

                        //Add the description to eventproperties
                        eventproperties.put("descriptionText", description);
                        eventproperties.put("engineernotes", engineerNotes);
                        newRevision.setUserProperties(eventproperties);

                        return true;
                    }
                });
                Map<String, Object> newrevision = App.getDatabase().getDocument(document.getId()).getUserProperties();

                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
            } catch (Exception ex) {
                String error = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(),
                        error, Toast.LENGTH_LONG).show();


                return;
            }
        } catch (Exception ex) {
            Log.e(Constants.LOG_TAG, "Error creating document.", ex);
            return;
        }
    }

    /**
     * A false result from moveDocumentToRecyclingBin counts as success. The activity is then
     * finished and resources refreshed, and a true result only shows the error toast. The event's
     * uuid comes from the field event, so this is for edit mode only.
     */
    public void deleteEvent() {
        boolean deleteFailed = DBHelper.moveDocumentToRecyclingBin(event.uuid, getActivity());
        if (!deleteFailed) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            getActivity().finish();
            ResourceHelper.refresh(getActivity());
        } else
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
    }


    /**
     * setRetainInstance keeps these fields across configuration changes. Edit mode copies the
     * event's times, engineer, duration, interval and status, and new mode copies the arguments.
     * The engineer document then sets the contact flags, and the fragment registers on the bus for
     * processListChange.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        diaryType = Types.DIARYEVENTS.toString();
        if (getArguments() != null) {

            event = getArguments().getParcelable("CalEvent");

            if (event != null) {
                eventDateText = GeneralMethods.convertDateFormat(event.startDateTime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                startMillis = event.startMillis;
                endMillis = event.endMillis;
                engineerId = event.engineerId;
                eventUuid = event.uuid;
                engineerUuid = event.userUuid;
                originalDurationMinutes = event.lengthOfEvent;
                originalEngineerId = engineerId;
                // The event's time value is the interval code, 0 for exact time. Keeping it in
                // originalInterval stops save from recomputing bounds for an unchanged interval.
                intervalSelection = event.time;
                originalStatus = event.diaryStatus;
                originalInterval = intervalSelection;
            } else {
                startMillis = getArguments().getLong("startTime", 0);
                endMillis = getArguments().getLong("endTime", 0);
                intervalSelection = getArguments().getBoolean("interval", false) ? 1 : 0;
                defaultTitle = getArguments().getString("eventTitle");
                engineerId = getArguments().getInt("engineerid", 0);
                originalEngineerId = engineerId;
                originalInterval = intervalSelection;
            }
        }
        // Without an engineer uuid, the signed-in user's uuid preference is used to check for
        // email and mobile.
        if (engineerUuid == null) {
            engineerUuid = GeneralMethods.getPreferenceString(getActivity(), "user_uuid");
        }

        try {
            if (!DBHelper.nullToEmpty(engineerUuid).equals("")) {
                Map<String, Object> engineerProperties = GeneralMethods.getDocumentProperties(engineerUuid);
                String email = (String) engineerProperties.get("email");
                email = DBHelper.nullToEmpty(email);
                hasEmail = (!(email.equals("")));
                Object mobileProp = engineerProperties.get("mobile");
                String mobile = null;
                if (mobileProp != null) {
                    mobile = mobileProp.toString();
                    mobile = DBHelper.nullToEmpty(mobile);
                    hasMobile = (!(mobile.equals("")));
                } else hasMobile = false;
            }
        } catch (Exception ex) {
            Log.d("AddEvent", "Error getting on engineer details");
        }
        AndroidBusProvider.getInstance().register(DiaryNormalEventAddEditFragment.this);
    }

    /**
     * In edit mode, status 0 shows both delete and cancel-text, while 2, 4 and 5 hide delete but
     * keep cancel-text. Other statuses leave the menu's own defaults.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dialog_save, menu);
        if (event != null) {

            MenuItem delete = menu.findItem(R.id.delete);
            MenuItem cancelTaxt = menu.findItem(R.id.canceltext);

            if (originalStatus == 0) {
                delete.setVisible(true);
                cancelTaxt.setVisible(true);
            } else if (originalStatus == 2 || originalStatus == 4 || originalStatus == 5) {
                delete.setVisible(false);
                cancelTaxt.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            case R.id.save:
                // Repeated save taps within one second are ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return false;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Maps the interval label back to 1, 2 or 3, and only full day sets fullDay. If
                // the label matches none, intervalSelection keeps its previous value.
                fullDay = false;
                if (!exacttimeswitchbuttonView.isChecked()) {
                    String interval = spinnerintervalView.getSelectedItem().toString().trim();
                    if (interval.equalsIgnoreCase(getString(R.string.fullday))) {
                        intervalSelection = 1;
                        fullDay = true;
                    } else if (interval.equalsIgnoreCase(getString(R.string.am))) {
                        intervalSelection = 2;
                    } else if (interval.equalsIgnoreCase(getString(R.string.pm))) {
                        intervalSelection = 3;
                    }
                } else {
                    intervalSelection = 0;
                }

                // An exact-time event must start and end on the same calendar day, unless it ends
                // at 00:00. So 23:00 to 00:00 passes and 23:00 to 01:00 is rejected.
                String eventSelectedStartDay = GeneralMethods.formatMillis(startMillis, "yyyy-MM-dd");
                String eventSelectedEndDay = GeneralMethods.formatMillis(endMillis, "yyyy-MM-dd");
                String convertedEndTime = GeneralMethods.formatMillis(endMillis, "HH:mm");
                if (!eventSelectedStartDay.equals(eventSelectedEndDay) && !convertedEndTime.equals("00:00") && intervalSelection == 0) {

                    Toast.makeText(getActivity(), getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
                    return false;
                }

                DateTime dtStart = new DateTime(startMillis);
                DateTime dtEnd = new DateTime(endMillis);

                // Interval bounds are rebuilt only when the interval differs from the one the
                // screen opened with and is not exact time. Full day runs from 00:00:00 to
                // 00:00:00 of the next day, AM from 00:00 to 12:00, and PM from 12:00 to the next
                // midnight. Full day and PM end at the midnight after the start's day. For
                // example, a new event from 09:00 to 10:00 on one day becomes a full day from
                // 00:00 that day to 00:00 the next.
                if (originalInterval != intervalSelection && intervalSelection != 0) {
                    if (intervalSelection == 1) {
                        dtStart = new DateTime(startMillis).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                        if (event == null)
                            endMillis = endMillis + 86400000;
                        dtEnd = new DateTime(startMillis).plusDays(1).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                    } else if (intervalSelection == 2) {
                        dtStart = new DateTime(startMillis).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                        dtEnd = new DateTime(endMillis).withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);
                    } else if (intervalSelection == 3) {
                        dtStart = new DateTime(startMillis).withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);
                        if (event == null)
                            endMillis = endMillis + 86400000;
                        dtEnd = new DateTime(startMillis).plusDays(1).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                    }
                    startMillis = dtStart.getMillis();
                    endMillis = dtEnd.getMillis();
                }

                // The overlap check applies only to exact-time events when overlapping is turned
                // off. Errors in the check are logged and saving goes on.
                try {
                    if (exacttimeswitchbuttonView.isChecked() == true && DBHelper.isOverlapEventsEnabled() == false) {
                        if (DBHelper.hasOverlappingEvent(startMillis, endMillis, engineerId, DBHelper.nullToEmpty(eventUuid)) == true) {

                            Toast.makeText(getActivity(), getString(R.string.error_overlapping_diaryevent), Toast.LENGTH_LONG).show();

                            return false;
                        }
                    }
                } catch (Exception ex) {
                    GeneralMethods.logException(ex, getActivity());
                }

                // The stored timestamps carry a tenths-of-a-second field, for example
                // "...10:00:00.0".
                final String startDateTime = dtStart.toString("yyyy-MM-dd' 'HH:mm:ss.S");
                String endDateTime = dtEnd.toString("yyyy-MM-dd' 'HH:mm:ss.S");

                final String description = mDescription.getText().toString().trim();

                // With a special event, the minutes come from the duration label through
                // parseDurationMinutes, otherwise they are 0.
                if (specialEvent == true)
                    durationMinutes = GeneralMethods.parseDurationMinutes(durationSpinnerView.getSelectedItem().toString().trim());
                else
                    durationMinutes = 0;

                final String engineerNotes = mNotes.getText().toString().trim();
                // In edit mode, if start, end, special flag, duration, description, notes and
                // interval are unchanged, and the engineer is either unchanged or cannot be
                // chosen, this returns with no save and no DialogCloseEvent.
                boolean multipleEngineersSelected = false;
                if (event != null) {
                    if (GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null) {
                        if (engineerId != event.engineerId) {
                            multipleEngineersSelected = true;
                        }
                    }
                    if (GeneralMethods.canSelectEngineer(getActivity()) == true) {
                        if (engineerId != event.engineerId) {
                            multipleEngineersSelected = true;
                        }
                    }
                    if (startMillis != event.startMillis || endMillis != event.endMillis
                            || specialEvent != event.isSpecialEvent
                            || multipleEngineersSelected == true
                            || originalDurationMinutes != durationMinutes
                            || !DBHelper.nullToEmpty(description).equals(DBHelper.nullToEmpty(event.description))
                            || !DBHelper.nullToEmpty(event.engineerNotes).equals(DBHelper.nullToEmpty(engineerNotes))
                            || intervalSelection != event.time) {
                    }
                    else
                    {
                        return true;
                    }
                }
                // A special exact-time event needs a duration other than the first spinner entry,
                // and the view scrolls to it.
                if (specialeventbox.isChecked() && exacttimeswitchbuttonView.isChecked() && durationSpinnerView.getSelectedItemPosition() == 0) {
                    String error = getString(R.string.error_no_duration);
                    Toast.makeText(getActivity(),
                            error, Toast.LENGTH_LONG).show();
                    parentScrollview.smoothScrollTo(0, durationSpinnerView.getTop());
                    return false;
                }

                // Occurrences must be a whole number from 2 to 100. Empty input gets the required
                // error and text that is not a number reaches the catch. Each failure returns true
                // without saving.
                if (isRecurring) {
                    try {
                        String string = mOccurrencesValue.getText().toString().trim();
                        if (string.equals("")) {
                            String error = getString(R.string.error_field_required);
                            mOccurrencesValue.setError(error);
                            parentScrollview.smoothScrollTo(0, mOccurrencesValue.getBottom());
                            return true;
                        } else {
                            int number = Integer.parseInt(mOccurrencesValue.getText().toString().trim());
                            if (number <= 1) {
                                mOccurrencesValue.setError("enter more than 1 occurrences");
                                parentScrollview.smoothScrollTo(0, mOccurrencesValue.getBottom());
                                return true;
                            } else if (number > 100) {
                                mOccurrencesValue.setError("enter below or equal to 100");
                                parentScrollview.smoothScrollTo(0, mOccurrencesValue.getBottom());
                                return true;
                            }
                        }

                    } catch (Exception ex) {
                        Log.d("AddEvent", "Error getting on validate occurence field");
                        mOccurrencesValue.setError("enter below or equal to 100");
                        parentScrollview.smoothScrollTo(0, mOccurrencesValue.getBottom());
                        return true;
                    }
                }

                // Description is required. With notifications on, a method other than position 0
                // is needed, a subject for position 2, a message in every case and a send-on
                // choice other than 0, checked in that order.
                if (description.equals("")) {
                    String error = getString(R.string.error_field_required);
                    mDescription.setError(error);
                    return true;
                } else {
                    if (notifyEngineer) {
                        if (spinnerengineermethodView.getSelectedItemPosition() == 0) {
                            Toast.makeText(getActivity(), "Select one " + getString(R.string.engineer).toLowerCase() + " method", Toast.LENGTH_LONG).show();
                            return true;
                        } else if (mEngineerSubjectValue.getText().toString().trim().equals("") && spinnerengineermethodView.getSelectedItemPosition() == 2) {
                            mEngineerSubjectValue.setError(getString(R.string.error_field_required));
                            return true;
                        } else if (mEngineermessageValue.getText().toString().trim().equals("")) {
                            mEngineermessageValue.setError(getString(R.string.error_field_required));
                            return true;
                        } else if (sendnotificationspinnerView.getSelectedItemPosition() == 0) {
                            Toast.makeText(getActivity(), "Select send notification type", Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                }
                try {

                    // All three paths call saveDocument. Only reassigning an existing event, when
                    // engineer choice is allowed, needs a connection; offline it shows an alert
                    // and stops.
                    if (GeneralMethods.canSelectEngineer(getActivity()) == false && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null) {
                        saveDocument(engineerId, startDateTime, endDateTime, description, specialEvent, engineerNotes);

                    } else if (event != null && originalEngineerId != engineerId) {


                        ConnectionDetector cd = new ConnectionDetector(getActivity());

                        status = cd.isConnected();
                        if (status == false) {

                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.warning));

                            // Setting Dialog Message
                            alertDialog.setMessage(getString(R.string.warning_internet_msg));

                            // Setting OK Button
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });

                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            return true;
                        }
                        saveDocument(engineerId, startDateTime, endDateTime, description, specialEvent, engineerNotes);
                    } else {
                        saveDocument(engineerId, startDateTime, endDateTime, description, specialEvent, engineerNotes);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Posted after any of the save paths ran, whether saveDocument finished or showed
                // its own error toast.
                AndroidBusProvider.getInstance().post(new DialogCloseEvent(""));

                return true;
            // Delete needs a connection and delete permission. The confirm dialog carries
            // confirmDeleteKey, and its answer arrives through processListChange.
            case R.id.delete:
                status = false;
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                status = cd.isConnected();
                if (status == false) {
                    Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                } else {

                    if (PermissionsHelper.canDelete(getActivity(), Types.DIARY.toString()) == true) {
                        String confirmDialogMessage = getString(R.string.confirm_dialog_event_delete);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        CustomersDialogFragment dialog = CustomersDialogFragment.newInstance(event.uuid, confirmDialogMessage, confirmDeleteKey, normalEventType);
                        dialog.show(fragmentManager, "dialog");

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.cancel:
                getActivity().onBackPressed();

                return true;
            // Cancelling an existing event needs a connection and opens the feedback-reasons
            // dialog with the event uuid and current GPS details. Exceptions here are swallowed.
            case R.id.canceltext:
                cd = new ConnectionDetector(getActivity());
                status = cd.isConnected();
                if (status == false) {
                    Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        HashMap<String, Object> locationDetails = GeneralMethods.getGpsLocation(getActivity());
                        DiaryFeedBackReasonsFragment feedBackReasonsFragment = DiaryFeedBackReasonsFragment.newInstance
                                (9, event.uuid, locationDetails);

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        feedBackReasonsFragment.show(fragmentManager, "dialog");

                    } catch (Exception ex) {
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title by mode. The cast means the fragment must be hosted by CreateEventActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && ((CreateEventActivity) getActivity()).getSupportActionBar() != null) {
            if (event == null)
                ((CreateEventActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.add_new_event));
           else
                ((CreateEventActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_event_header));
        }
    }

    /**
     * The DeleteEvent parameter hides the field named event. itemId comes from the bus message,
     * while deleteEvent uses the field's uuid. Only the confirm key of this screen, while
     * attached, leads to deletion.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null && event.itemId.equals(confirmDeleteKey)) {
            deleteEvent();
        }
    }
}

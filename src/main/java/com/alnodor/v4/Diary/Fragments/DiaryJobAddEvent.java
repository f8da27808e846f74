/*
 * Drives the job-visit booking form through fragment callbacks and a few fields they share.
 * onCreate turns the arguments into startMillis, endMillis, engineerId and the job and property
 * uuids. onViewCreated wires each control and loads the engineer, job-field and contact choices,
 * then the job and the property. The Otto bus, registered in onViewCreated and dropped in
 * onDestroyView, brings back the property the search found, the service types picked and the end
 * of a replication, and each is matched to this screen before use. The Save menu item runs
 * saveJobEvent, which checks the occurrences and notifications first, then writes the job document
 * when jobUuid is empty and one event document per occurrence.
 */
package com.alnodor.v4.Diary.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import android.content.Intent;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobServiceTypeListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.SuperJobAddEditFragment;
import com.alnodor.v4.Jobs.OttoEvents.JobServiceTypeEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;
import com.android.datetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen form to book a job visit in the diary: for a job given by uuid (an outstanding job)
 * or for a new job at a property found with the search. Saving writes the new job document (when
 * there is none yet) and a diary event of original_type 3 related to the job (one for each
 * occurrence of a recurring visit), for the engineer of the chosen slot or the one chosen, then
 * closes the screen. Each control does what it does on the sibling forms: SuperJobAddEditFragment
 * for the job's fields, DiaryEstimateAddEvent for the visit's, DiaryNormalEventAddEditFragment for
 * the recurrence.
 */
public class DiaryJobAddEvent extends FullScreenDialogFragment {

    /**
     * Tag that marks this screen's requests. It goes to SearchActivity as the "workaddress" extra
     * and to JobServiceTypeListFragment as its source. The bus handlers accept an event only when
     * its source or selectedId equals this tag, so answers meant for other screens are ignored.
     */
    static final String SEARCH_SOURCE = "fromaddjob";

    /**
     * Views of the diary_job_add_event layout that the methods below read, fill and show or hide.
     * onViewCreated dereferences them at once, so each must refer to the inflated view before its
     * body runs.
     */
    RelativeLayout mDateLayout;
    LinearLayout starttimelayout;
    LinearLayout endtimelayout;
    LinearLayout propertyViewLayout;
    LinearLayout durationlayout;
    LinearLayout workaddressmethodLayout;
    LinearLayout customernotificationlayout;
    LinearLayout workaddressnotificationlayout;
    LinearLayout engineernotificationlayout;
    LinearLayout specialeventlayout;
    LinearLayout contactLayout;
    LinearLayout exacttimelayout;
    LinearLayout customerSubjectLayout;
    LinearLayout workaddresssubjectlayout;
    LinearLayout engineerSubjectLayout;
    LinearLayout engineerLinearView;
    LinearLayout servicetypelayout;
    LinearLayout intervallayout;
    TextView dateView;
    TextView startTimeView;
    TextView endTimeView;
    TextView nameView;
    LinearLayout propertyDetailsLayout;
    TextView parentpropertynameView;
    TextView addressView;
    TextView engineernameView;
    TextView descriptionView;
    TextView durationView;
    LinearLayout newContactLayout;
    LinearLayout newPropertyLayout;
    TextView mSearchButtonView;
    EditText mSearchText;
    EditText mCustomermessageValue;
    EditText mWorkaddressmessageValue;
    EditText mEngineermessageValue;
    EditText mEngineerSubjectValue;
    EditText mDescription;
    EditText mEngineernotes;
    EditText mQuoteamount;
    EditText mPurchaseorder;
    View div1;
    View div2;
    LinearLayout contactspinner_linear;
    LinearLayout jobadditionaldetailsLayout;
    Spinner durationSpinnerView;
    Spinner spinnercontactView;
    Spinner spinneraccessmethodView;
    EditText mAccessNote;
    Spinner spinnercustomerrecipientView;
    Spinner spinnercustomermethodView;
    Spinner spinnerworkaddressrecipientView;
    Spinner spinnerworkaddressmethodView;
    Spinner spinnerengineermethodView;
    Spinner spinnerpriorityView;
    Spinner spinnerengineernameView;
    Spinner spinnerinvoicecategoryView;
    View invoice_divider;
    Spinner spineradditionalcontatView;
    Spinner spinnerintervalView;
    Spinner spinnerdescriptionValue;
    SwitchCompat specialeventbox;
    SwitchCompat switchnotifycustomer;
    SwitchCompat switchnotifyworkaddress;
    SwitchCompat notifyengineerValue;
    SwitchCompat exacttimeswitchbuttonView;
    SwitchCompat jobserviceswitchbutton;
    LinearLayout progress_linear;
    ProgressWheel progress_wheel;
    ScrollView scrollView;
    TextView feedbackmessageView;
    View descriptionvaluelineView;
    SwitchCompat recurringeventSwitchbutton;
    TextView repeatsView;
    TextView repeatseveryView;
    TextView occurenceView;
    Spinner spinnerrepeatView;
    Spinner spinnerrepeatseveryView;
    EditText mOccurrencesValue;
    LinearLayout recurringeventlayout;
    LinearLayout engineersendnotificationLayout;
    LinearLayout engineermessageLayout;
    LinearLayout customermessageLayout;
    LinearLayout workaddressmessageLayout;
    TextView workaddressrecipientView;
    TextView workaddressmethodView;
    TextView workaddressSubjectView;
    TextView workaddressMessageView;
    TextView customerrecipientView;
    TextView customermethodView;
    TextView customerSubjectView;
    TextView customerMessageView;
    TextView engineermethodView;
    TextView sendnotificationView;
    TextView engineersubjectView;
    TextView engineerMessageView;
    EditText mCustomerSubjectValue;
    EditText mWorkaddressSubjectValue;
    LinearLayout repeatsonLayout;
    CheckBox mondaycheckboxView;
    CheckBox tuesdaycheckboxView;
    CheckBox wednesdaycheckboxView;
    CheckBox thursdaycheckboxView;
    CheckBox fridaycheckboxView;
    CheckBox saturdaycheckboxView;
    CheckBox sundaycheckboxView;
    Spinner sendnotificationspinnerView;
    LinearLayout jobservicetypeLayout;
    LinearLayout additionalcontactLayout;
    TextView repeatsonView;
    TextView repeateventHint;
    LinearLayout quotedamountLayout;
    TextView advancedHeaderView;
    LinearLayout advancedheaderlayoutView;
    IconTextView advancediconView;
    LinearLayout advancedLayoutView;
    TextView additionalheaderView;
    LinearLayout additionheaderlayoutView;
    IconTextView additionalinformationiconView;
    TextView servicetypetextView;
    LinearLayout additionallayout;
    Spinner usergroupsSpinnerView;
    LinearLayout usergroupLayout;
    LinearLayout descriptionlayout;
    LinearLayout additionalformationlayout;
    TextView servicehelptextView;
    TextView manageassetLinktextView;
    ListView jobassetListview;
    LinearLayout assetListLayout;
    LinearLayout arriveLayout;
    LinearLayout leaveLayout;
    Spinner arrivequestionSpinnerView;
    Spinner jobreportQuestionSpinnerView;

    /**
     * The visit's start and end in epoch milliseconds. The pickers move both together, so the
     * length is kept. The length feeds the duration options and each occurrence's end.
     */
    long startMillis;
    long endMillis;
    /**
     * Read from the "interval" argument. When true, the form opens with Exact time off, so the
     * interval choice shows instead of the time rows.
     */
    boolean allDay;
    /**
     * 0 means no engineer was handed in, and onCreate then falls back to the "userId" preference.
     * The engineer spinner overwrites it, together with engineerUuid, whenever a row is selected.
     */
    int engineerId;
    String engineerUuid;
    String eventTitle;
    /**
     * Empty until a property comes from the arguments, the job or the search. saveJobEvent refuses
     * to save while it is empty.
     */
    String propertyUuid;
    /**
     * Empty for a new job. After the job document is written it holds that document's id, so every
     * event relates to it and a later Save does not create a second job.
     */
    String jobUuid;
    /**
     * The contact that loadContacts selects first when it is among the address's contacts. It is
     * set from the job or from the search record.
     */
    String contactUuid;
    String contactName;
    /**
     * The description template chosen last. It is stored on a new job; choosing a row with an
     * empty uuid leaves it unchanged.
     */
    String templateUuid;
    /**
     * Kept in step with the names in spinnercontactView, so contact position i is contactUuids[i].
     * The additional-contact and customer-recipient spinners start with a "select" entry, so their
     * position p maps to contactUuids[p - 1].
     */
    ArrayList<String> contactUuids = new ArrayList<>();
    /**
     * The sub-address's own contacts, in the order of spinnerworkaddressrecipientView after its
     * leading "select" entry. Position p maps to index p - 1. The list is empty for an address
     * without a parent.
     */
    ArrayList<String> workAddressContactUuids = new ArrayList<>();
    /**
     * Whether the chosen engineer has a mobile and an email. These decide whether SMS and Email
     * can be picked among the engineer's notification methods.
     */
    boolean engineerHasMobile;
    boolean engineerHasEmail;
    /**
     * The service types last picked in JobServiceTypeListFragment. They are stored on a new job
     * only while the Job service switch is on.
     */
    ArrayList<String> serviceTypeUuids = new ArrayList<>();
    /**
     * The query rows behind the template, user-group and invoice-category spinners.
     * SuperJobAddEditFragment.selectedRowUuid maps a spinner position back to a row's uuid through
     * them.
     */
    ArrayList<QueryRow> templateRows;
    ArrayList<QueryRow> usergroupRows;
    ArrayList<QueryRow> categoryRows;

    /**
     * The framework re-creates fragments through a public no-argument constructor. The inputs
     * therefore travel in the argument bundle that newInstance builds.
     */
    public DiaryJobAddEvent() {
    }

    public static DiaryJobAddEvent newInstance(long startTime, long endTime, boolean allDay, String title, int engineerId,
                                               String propertyUuid, String jobUuid, String contactName) {
        // Packs each input under the bundle key that onCreate reads back; allDay goes under
        // "interval". Arguments survive re-creation of the fragment, which plain fields would not.
        DiaryJobAddEvent fragment = new DiaryJobAddEvent();
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putBoolean("interval", allDay);
        bundle.putString("eventTitle", title);
        bundle.putInt("engineerid", engineerId);
        bundle.putString("property_uuid", propertyUuid);
        bundle.putString("job_uuid", jobUuid);
        bundle.putString("contact_name", contactName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The start defaults to now. A start argument of 0 counts as absent and keeps that
        // default.
        startMillis = System.currentTimeMillis();
        Bundle args = getArguments();
        if (args != null) {
            if (args.getLong("startTime", 0) != 0) {
                startMillis = args.getLong("startTime");
            }
            endMillis = args.getLong("endTime", 0);
            allDay = args.getBoolean("interval", false);
            eventTitle = args.getString("eventTitle");
            engineerId = args.getInt("engineerid", 0);
            propertyUuid = args.getString("property_uuid");
            jobUuid = args.getString("job_uuid");
            contactName = args.getString("contact_name");
        }
        // An end that is missing or not after the start becomes one hour after the start. For
        // example, start 10:00 with end 0 or 09:30 gives end 11:00.
        if (endMillis <= startMillis) {
            endMillis = new DateTime(startMillis).plusHours(1).getMillis();
        }
        // With no engineer handed in, the signed-in user is taken from the "userId" preference. A
        // missing or non-numeric preference leaves engineerId at 0.
        if (engineerId == 0) {
            try {
                engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
            } catch (Exception e) {
                engineerId = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diary_job_add_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the subscriber methods only run
        // while the view exists. Each of them also checks isAdded.
        AndroidBusProvider.getInstance().register(this);

        // The date label shows weekday, day, month name and year. The time labels use 24-hour
        // HH:mm. All are formatted in the device's default zone, as Joda's DateTime is.
        dateView.setText(new SimpleDateFormat("EEE dd MMM yyyy").format(new Date(startMillis)));
        startTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date(startMillis)));
        endTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date(endMillis)));
        starttimelayout.setOnClickListener(v -> pickTime(true));
        endtimelayout.setOnClickListener(v -> pickTime(false));
        mDateLayout.setOnClickListener(v -> pickDate());
        dateView.setOnClickListener(v -> pickDate());
        // Must run after startMillis and endMillis are final, because updateDurationOptions reads
        // the visit's length.
        setupTimeChoices();

        // engineerUuid has to be set before setupNotifications runs below, because that method
        // reads it to decide the engineer's SMS and Email methods.
        User engineer = DBHelper.getDiaryUser(engineerId);
        engineerUuid = engineer.getUuid();
        loadEngineers();

        // The priority spinner lists the spinner_priority array; saveJobEvent stores the chosen
        // text.
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.spinner_priority));
        priorityAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerpriorityView.setAdapter(priorityAdapter);
        // Position 0 of the access methods means none, and saveJobEvent then stores an empty
        // string.
        setSpinnerItems(spinneraccessmethodView, Arrays.asList(getResources().getStringArray(R.array.spinner_accessmethod)));
        // Runs before loadJob, because an existing job hides the description spinner and the
        // user-group row that this call fills and shows.
        loadJobChoices();

        mSearchButtonView.setOnClickListener(v -> search());
        // the keyboard's search key searches too, as on DiaryEstimateAddEvent
        mSearchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        // Both setup calls run before loadProperty. loadContacts, called from it, then sets the
        // work-address switch's visibility after setupNotifications has hidden it, and fills the
        // recipient spinners that setupNotifications gave listeners to.
        setupRecurrence();
        setupNotifications();

        // An existing job supplies the description, and possibly the property, before loadProperty
        // runs. Otherwise a non-empty title handed in prefills the description.
        if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
            loadJob();
        } else if (!DBHelper.nullToEmpty(eventTitle).equals("")) {
            mDescription.setText(eventTitle);
        }
        loadProperty();
    }

    /**
     * Exact time, interval, special event and duration as DiaryEstimateAddEvent has them: with
     * Exact time the time rows show, else the interval (full day, AM, PM) does; Advanced opens the
     * special event, whose duration is one of the visit's half hours.
     */
    void setupTimeChoices() {
        setSpinnerItems(spinnerintervalView, Arrays.asList(getResources().getStringArray(R.array.spinner_interval)));
        // Exact time starts on unless the slot was all-day. showTimeChoice then shows either the
        // time rows or the interval spinner to match.
        exacttimeswitchbuttonView.setChecked(!allDay);
        showTimeChoice(!allDay);
        exacttimeswitchbuttonView.setOnCheckedChangeListener((button, exact) -> showTimeChoice(exact));
        // The duration row stays hidden until the special-event switch is turned on.
        durationlayout.setVisibility(View.GONE);
        advancedLayoutView.setVisibility(View.GONE);
        specialeventbox.setOnCheckedChangeListener((button, special) -> durationlayout.setVisibility(special ? View.VISIBLE : View.GONE));
        // Header, text and arrow all share this toggle. Each tap flips the Advanced block between
        // shown and hidden and points the arrow up when it is open.
        View.OnClickListener advanced = v -> {
            boolean open = advancedLayoutView.getVisibility() != View.VISIBLE;
            advancedLayoutView.setVisibility(open ? View.VISIBLE : View.GONE);
            advancediconView.setText(getString(open ? R.string.up : R.string.down));
        };
        advancedheaderlayoutView.setOnClickListener(advanced);
        advancediconView.setOnClickListener(advanced);
        advancedHeaderView.setOnClickListener(advanced);
        // Fills the duration choices from the length set in onCreate; pickTime refreshes them
        // after each change.
        updateDurationOptions();
    }

    void showTimeChoice(boolean exact) {
        starttimelayout.setVisibility(exact ? View.VISIBLE : View.GONE);
        endtimelayout.setVisibility(exact ? View.VISIBLE : View.GONE);
        intervallayout.setVisibility(exact ? View.GONE : View.VISIBLE);
        advancedheaderlayoutView.setVisibility(exact ? View.VISIBLE : View.GONE);
        // Leaving exact time clears the special event and collapses Advanced. saveJobEvent ignores
        // a special duration for interval visits anyway.
        if (!exact) {
            specialeventbox.setChecked(false);
            advancedLayoutView.setVisibility(View.GONE);
            advancediconView.setText(getString(R.string.down));
        }
    }

    /** The durations a special event can take: half hours up to the visit's length; none for a visit of half an hour. */
    void updateDurationOptions() {
        // The length is passed in hours as a double. For example, 10:00 to 11:30 gives 5,400,000
        // ms / 3,600,000 = 1.5 hours.
        ArrayList<String> durations = GeneralMethods.getDurationOptions(getActivity(), (endMillis - startMillis) / 3600000.0);
        setSpinnerItems(durationSpinnerView, durations);
        // With at most one option there is nothing to choose, so the special-event row hides and
        // its switch is cleared.
        specialeventlayout.setVisibility(durations.size() > 1 ? View.VISIBLE : View.GONE);
        if (durations.size() <= 1) {
            specialeventbox.setChecked(false);
        }
    }

    /** The days' boxes from Sunday to Saturday, the order of Joda's day of week modulo 7. */
    CheckBox[] weekdayBoxes() {
        // getDayOfWeek runs from Monday = 1 to Sunday = 7, so modulo 7 Sunday becomes 0. For
        // example, a Wednesday gives 3 % 7 = 3, which is wednesdaycheckboxView.
        return new CheckBox[]{sundaycheckboxView, mondaycheckboxView, tuesdaycheckboxView, wednesdaycheckboxView,
                thursdaycheckboxView, fridaycheckboxView, saturdaycheckboxView};
    }

    /**
     * The recurrence block as DiaryNormalEventAddEditFragment has it: the switch shows it; Repeats
     * daily offers every 1 to 6 days, weekly every 1 to 3 weeks on the days ticked (the start's day
     * first, the last ticked day locked), monthly every 1 to 12 months with a hint past the 28th.
     */
    void setupRecurrence() {
        recurringeventlayout.setVisibility(View.GONE);
        // Turning recurrence on resets both spinners to their first choice. That selects Repeats
        // daily and so re-runs the type listener below.
        recurringeventSwitchbutton.setOnCheckedChangeListener((button, checked) -> {
            recurringeventlayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            if (checked) {
                spinnerrepeatseveryView.setSelection(0);
                spinnerrepeatView.setSelection(0);
            }
        });
        setSpinnerItems(spinnerrepeatView, Arrays.asList(getResources().getStringArray(R.array.repeats_status)));
        spinnerrepeatView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the repeat type clears every day box. The weekly branch then ticks the
                // start's own day again.
                for (CheckBox box : weekdayBoxes()) {
                    box.setChecked(false);
                }
                // The hint shows for monthly repeats from a day past the 28th, such as the 30th.
                // Joda's plusMonths, used in occurrenceStarts, moves such a day to the last day of
                // any shorter month.
                repeateventHint.setVisibility(position == 2 && new DateTime(startMillis).getDayOfMonth() > 28 ? View.VISIBLE : View.GONE);
                repeatsonLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                if (position == 0) {
                    setRepeatEveryOptions(6, getString(R.string.days).toLowerCase());
                } else if (position == 1) {
                    setRepeatEveryOptions(3, getString(R.string.weeks).toLowerCase());
                    // The start's weekday is ticked. Because it is then the only ticked box, the
                    // listener below disables it.
                    weekdayBoxes()[new DateTime(startMillis).getDayOfWeek() % 7].setChecked(true);
                } else {
                    setRepeatEveryOptions(12, getString(R.string.months).toLowerCase());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        for (CheckBox box : weekdayBoxes()) {
            // After every tick the boxes are counted again. When exactly one is ticked, that box
            // is disabled so the weekly pattern cannot lose its last day. With two or more ticked,
            // or none, all boxes stay enabled.
            box.setOnCheckedChangeListener((button, checked) -> {
                int ticked = 0;
                for (CheckBox b : weekdayBoxes()) {
                    ticked += b.isChecked() ? 1 : 0;
                }
                for (CheckBox b : weekdayBoxes()) {
                    b.setEnabled(ticked != 1 || !b.isChecked());
                }
            });
        }
    }

    /**
     * Takes the first optionsCount labels of repeats_every_status, so that array needs at least 12
     * entries. It appends the unit to each. occurrenceStarts reads the number back by stripping
     * every non-digit, so each label must carry its count in digits.
     */
    void setRepeatEveryOptions(int optionsCount, String type) {
        ArrayList<String> repeatsList = new ArrayList<>();
        String[] repeatEveryArray = getResources().getStringArray(R.array.repeats_every_status);
        for (int i = 0; i < optionsCount; i++) {
            repeatsList.add(repeatEveryArray[i] + "  " + type);
        }
        setSpinnerItems(spinnerrepeatseveryView, repeatsList);
    }

    /**
     * The visits' starts: the one chosen, or with Recurring event that many occurrences, every
     * so many days, weeks (on the ticked days, from the start on) or months. Null, with the box's
     * error, when the occurrences are not 2 to 100, as DiaryNormalEventAddEditFragment checks.
     */
    List<DateTime> occurrenceStarts(DateTime first) {
        List<DateTime> starts = new ArrayList<>();
        // Without Recurring event the list holds just the given start.
        if (!recurringeventSwitchbutton.isChecked()) {
            starts.add(first);
            return starts;
        }
        int count;
        // A blank or non-numeric occurrence count sets the required-field error and returns null.
        // saveJobEvent then stops.
        try {
            count = Integer.parseInt(mOccurrencesValue.getText().toString().trim());
        } catch (NumberFormatException e) {
            mOccurrencesValue.setError(getString(R.string.error_field_required));
            return null;
        }
        if (count <= 1 || count > 100) {
            mOccurrencesValue.setError(count <= 1 ? "enter more than 1 occurrences" : "enter below or equal to 100");
            return null;
        }
        // The interval comes from the selected label's digits. For example, a "3" label followed
        // by the unit gives 3.
        int every = Integer.parseInt(spinnerrepeatseveryView.getSelectedItem().toString().replaceAll("[\\D]", ""));
        int type = spinnerrepeatView.getSelectedItemPosition();
        if (type == 1) {
            // Steps back to the Sunday of the start's week while keeping the start's time of day.
            // For example, a Wednesday start (3 % 7 = 3) goes back 3 days.
            DateTime weekStart = first.minusDays(first.getDayOfWeek() % 7);
            CheckBox[] days = weekdayBoxes();
            // Walks weeks 0, every, 2·every and so on, checking Sunday to Saturday in each. It
            // keeps ticked days that are not before the start until count is reached. The week
            // bound of count·every ends the loop even if no box is ticked. Example: start
            // Wednesday, Monday and Wednesday ticked, every 2, count 3. Week 0 adds Wednesday
            // only, and week 2 adds Monday and Wednesday.
            for (int week = 0; starts.size() < count && week <= count * every; week += every) {
                for (int d = 0; d < 7 && starts.size() < count; d++) {
                    DateTime day = weekStart.plusWeeks(week).plusDays(d);
                    if (days[d].isChecked() && !day.isBefore(first)) {
                        starts.add(day);
                    }
                }
            }
        } else {
            // Daily and monthly starts are each counted from the first start, not chained. For
            // example, daily every 2 with count 3 gives days 0, 2 and 4. A monthly series from the
            // 31st returns to the 31st wherever a month has one.
            for (int i = 0; i < count; i++) {
                starts.add(type == 0 ? first.plusDays(i * every) : first.plusMonths(i * every));
            }
        }
        return starts;
    }

    void search() {
        // A blank search does nothing. The property chosen in SearchActivity comes back on the bus
        // as a PropertySearchRecord, which getSearchedProperty accepts by SEARCH_SOURCE.
        String searchText = mSearchText.getText().toString().trim();
        if (!searchText.equals("")) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("search", searchText);
            intent.putExtra("job_event_screen", getString(R.string.job));
            intent.putExtra("workaddress", SEARCH_SOURCE);
            startActivity(intent);
        }
    }

    /** Opens the date picker as DiaryEstimateAddEvent does: the visit moves to the day picked, keeping its times. */
    void pickDate() {
        DateTime shown = new DateTime(startMillis);
        // The picker's months run from zero, hence the -1 when opening it and the +1 here.
        DatePickerDialog picker = DatePickerDialog.newInstance((view, year, month, day) -> {
            // The end shifts by the same amount as the start, so a 10:00–11:30 visit keeps
            // 10:00–11:30 on the new day. Only the date label changes.
            long moved = new DateTime(startMillis).withDate(year, month + 1, day).getMillis();
            endMillis += moved - startMillis;
            startMillis = moved;
            dateView.setText(new SimpleDateFormat("EEE dd MMM yyyy").format(new Date(startMillis)));
        }, shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth());
        // Limits the years offered by the picker.
        picker.setYearRange(1970, 2036);
        picker.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
    }

    /** Opens the time picker on the start or the end: a new start keeps the visit's length, an end before the start is refused. */
    void pickTime(boolean start) {
        // The picker opens on the current start or end, in 24-hour mode because of the true below.
        DateTime shown = new DateTime(start ? startMillis : endMillis);
        TimePickerDialog.newInstance((view, hour, minute, second) -> {
            // The picked time is always applied to the start's day, so the end stays on the same
            // day as the start.
            long picked = new DateTime(startMillis).withTime(hour, minute, 0, 0).getMillis();
            if (start) {
                // A new start carries the end along. For example, 10:00–11:00 with a new start of
                // 13:30 becomes 13:30–14:30.
                endMillis += picked - startMillis;
                startMillis = picked;
            } else if (picked > startMillis) {
                endMillis = picked;
            } else {
                Toast.makeText(getActivity(), getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
            }
            // Both labels and the duration choices are refreshed, because either time and the
            // visit's length may have changed.
            startTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date(startMillis)));
            endTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date(endMillis)));
            updateDurationOptions();
        }, shown.getHourOfDay(), shown.getMinuteOfHour(), true).show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title only when the host has an action bar. The casts require the host activity
        // to be a CreateEventActivity.
        if (((CreateEventActivity) getActivity()).getSupportActionBar() != null) {
            ((CreateEventActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.new_job_event));
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the register in onViewCreated, so the
        // bus stops calling into a fragment without views.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * The engineer row as DiaryEstimateAddEvent has it: shown only where engineers may be chosen
     * (and the user has the diary), listing the users who appear on the diary, the slot's chosen.
     */
    void loadEngineers() {
        // The engineer row hides when the user can neither select engineers nor has the
        // "multiple_mobile" preference, or lacks diary permission. engineerId and engineerUuid
        // then stay as onCreate and onViewCreated set them.
        if ((!GeneralMethods.canSelectEngineer(getActivity()) && GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") == null)
                || !PermissionsHelper.hasPermission(getActivity(), Types.DIARY.toString())) {
            engineerLinearView.setVisibility(View.GONE);
            return;
        }
        List<Map<String, Object>> engineers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // Queries the diary view by the USERS key and keeps users marked appearondiary. It
            // adds each one's name in the same order, so a spinner position indexes engineers. On
            // an exception the error is logged and the users found so far are still listed.
            Query query = App.getDatabase().getExistingView(DiaryViews.getDiaryViews()).createQuery();
            query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
            QueryEnumerator rows = query.run();
            while (rows.hasNext()) {
                Map<String, Object> user = rows.next().getDocument().getProperties();
                if (GeneralMethods.isTruthy(user.get("appearondiary"))) {
                    engineers.add(user);
                    names.add(GeneralMethods.getEngineerName(Integer.parseInt(String.valueOf(user.get("id")))));
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
        setSpinnerItems(spinnerengineernameView, names);
        // Selects the row whose id matches engineerId. With no match the spinner stays on its
        // first row.
        for (int i = 0; i < engineers.size(); i++) {
            if (String.valueOf(engineerId).equals(String.valueOf(engineers.get(i).get("id")))) {
                spinnerengineernameView.setSelection(i);
            }
        }
        // A selection also fires once the spinner is laid out. It then sets engineerId and
        // engineerUuid from the selected user document and refreshes the mobile and email flags.
        // It rebuilds an open engineer-method spinner, which puts that choice back at its first
        // item.
        spinnerengineernameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                engineerId = Integer.parseInt(String.valueOf(engineers.get(position).get("id")));
                engineerUuid = (String) engineers.get(position).get("uuid");
                setEngineerMethods(engineers.get(position));
                if (notifyengineerValue.isChecked()) {
                    setMethods(spinnerengineermethodView, R.array.engineer_methods, engineerHasMobile, engineerHasEmail);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void setSpinnerItems(Spinner spinner, List<String> items) {
        // Every call replaces the adapter, which puts the spinner's selection back at its first
        // item.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * A new job's choices as SuperJobAddEditFragment offers them: Job service opens the service
     * types; the description templates (a chosen one fills the description), user groups (shown
     * when there are any) and invoice categories.
     */
    void loadJobChoices() {
        servicetypelayout.setVisibility(View.GONE);
        // The service-type row shows only while the Job service switch is on.
        jobserviceswitchbutton.setOnCheckedChangeListener((button, checked) -> servicetypelayout.setVisibility(checked ? View.VISIBLE : View.GONE));
        // Opens the service-type list with the uuids picked so far and SEARCH_SOURCE as its tag.
        // The choice returns through serviceTypesChosen.
        servicetypelayout.setOnClickListener(v -> JobServiceTypeListFragment.newInstance(propertyUuid, serviceTypeUuids, false,
                new ArrayList(), SEARCH_SOURCE, false, new ArrayList()).show(getFragmentManager(), "servicetype"));
        // getSpinnerOptions returns the query rows under key 0 and the spinner labels under key 1.
        // That is why each result is read and cast in two parts.
        HashMap<Integer, Object> templates = DBHelper.getSpinnerOptions(getActivity(), Types.JOBDESCRIPTIONS.toString());
        templateRows = (ArrayList<QueryRow>) templates.get(0);
        setSpinnerItems(spinnerdescriptionValue, (List<String>) templates.get(1));
        spinnerdescriptionValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the selected position to its template's uuid. A template that is found
                // replaces whatever description was typed; this also happens for the selection
                // made when the spinner is laid out.
                String uuid = SuperJobAddEditFragment.selectedRowUuid(spinnerdescriptionValue, templateRows);
                Map<String, Object> template = uuid.equals("") ? null : GeneralMethods.getDocumentUserProperties(uuid);
                if (template != null) {
                    templateUuid = uuid;
                    mDescription.setText(DBHelper.nullToEmpty((String) template.get("descriptionText")));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        HashMap<Integer, Object> usergroups = DBHelper.getSpinnerOptions(getActivity(), Types.USERGROUPS.toString());
        usergroupRows = (ArrayList<QueryRow>) usergroups.get(0);
        setSpinnerItems(usergroupsSpinnerView, (List<String>) usergroups.get(1));
        // The user-group row is hidden when there is at most one label.
        usergroupLayout.setVisibility(((List<String>) usergroups.get(1)).size() <= 1 ? View.GONE : View.VISIBLE);
        HashMap<Integer, Object> categories = DBHelper.getSpinnerOptions(getActivity(), Types.INVOICE_CATEGORIES.toString());
        categoryRows = (ArrayList<QueryRow>) categories.get(0);
        setSpinnerItems(spinnerinvoicecategoryView, (List<String>) categories.get(1));
    }

    /**
     * The chosen address's contacts (its parent's for a sub-address) in the contact and additional
     * contact spinners, the contact handed in or else the main contact chosen, and the access
     * method shown for a sub-address, as SuperJobAddEditFragment loads them.
     */
    void loadContacts(Map<String, Object> property) {
        // A sub-address carries parentproperty_uuid. A null property, one not yet on the device,
        // counts as having no parent.
        String parentUuid = property == null ? "" : DBHelper.nullToEmpty((String) property.get("parentproperty_uuid"));
        workaddressmethodLayout.setVisibility(parentUuid.equals("") ? View.GONE : View.VISIBLE);
        ArrayList<String> names = new ArrayList<>();
        contactUuids = new ArrayList<>();
        // A sub-address takes its contacts from the parent, and any other address from itself.
        // names and contactUuids are filled in step, so they stay index-aligned.
        String mainContact = contactsOf(parentUuid.equals("") ? propertyUuid : parentUuid, names, contactUuids);
        setSpinnerItems(spinnercontactView, names);
        ArrayList<String> additionalNames = new ArrayList<>();
        // The additional-contact and customer-recipient lists start with the select title, which
        // shifts every contact one place down. Position p maps to contactUuids[p - 1].
        additionalNames.add(getString(R.string.selectTitle));
        additionalNames.addAll(names);
        setSpinnerItems(spineradditionalcontatView, additionalNames);
        setSpinnerItems(spinnercustomerrecipientView, additionalNames);
        // The contact handed in wins if it is listed, then the main contact. If neither is listed,
        // the spinner stays on its first contact.
        int position = contactUuids.indexOf(DBHelper.nullToEmpty(contactUuid));
        if (position < 0) {
            position = contactUuids.indexOf(mainContact);
        }
        if (position >= 0) {
            spinnercontactView.setSelection(position);
        }
        // the work address is notified apart only for a sub-address, as DiaryEstimateAddEvent offers it
        switchnotifyworkaddress.setVisibility(parentUuid.equals("") ? View.GONE : View.VISIBLE);
        if (parentUuid.equals("")) {
            switchnotifyworkaddress.setChecked(false);
        }
        // The work-address recipients are only the sub-address's own contacts, after a select
        // title. For an address without a parent the list holds just that title.
        ArrayList<String> workAddressNames = new ArrayList<>();
        workAddressNames.add(getString(R.string.selectTitle));
        workAddressContactUuids = new ArrayList<>();
        if (!parentUuid.equals("")) {
            contactsOf(propertyUuid, workAddressNames, workAddressContactUuids);
        }
        setSpinnerItems(spinnerworkaddressrecipientView, workAddressNames);
    }

    /** Adds the people (not companies) among the contacts of owner to names and uuids; returns the main contact's uuid or "". */
    String contactsOf(String owner, List<String> names, List<String> uuids) {
        String mainContact = "";
        try {
            // Queries the contacts view with the owner's uuid as the key. An exception is logged,
            // and the names and uuids found until then are kept.
            Query query = App.getDatabase().getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView()).createQuery();
            query.setKeys(new ArrayList<Object>(Arrays.asList(owner)));
            QueryEnumerator rows = query.run();
            while (rows.hasNext()) {
                QueryRow row = rows.next();
                Map<String, Object> contact = row.getDocument().getProperties();
                String label = SuperJobAddEditFragment.contactLabel(contact);
                // Company contacts and contacts without a label are left out. If several contacts
                // are marked main, the last one read is returned.
                if (DBHelper.nullToEmpty((String) contact.get("companyname")).equals("") && !label.equals("")) {
                    names.add(label);
                    uuids.add(row.getDocumentId());
                    if (GeneralMethods.isTruthy(contact.get("maincontact"))) {
                        mainContact = row.getDocumentId();
                    }
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
        return mainContact;
    }

    /**
     * The customer, work address and engineer notifications as DiaryEstimateAddEvent has them: each
     * switch shows its block; a recipient with a mobile or an email enables SMS or Email among the
     * methods; Email asks for a subject and a message, the others a message; the engineer's
     * notification also asks when it is sent.
     */
    void setupNotifications() {
        // All three notification blocks start hidden. The work-address switch also hides until
        // loadContacts finds a sub-address.
        customernotificationlayout.setVisibility(View.GONE);
        workaddressnotificationlayout.setVisibility(View.GONE);
        engineernotificationlayout.setVisibility(View.GONE);
        switchnotifyworkaddress.setVisibility(View.GONE);
        // Each toggle puts the recipient back on the select entry and rebuilds the methods with
        // SMS and Email disabled until a recipient is chosen.
        switchnotifycustomer.setOnCheckedChangeListener((button, on) -> {
            customernotificationlayout.setVisibility(on ? View.VISIBLE : View.GONE);
            spinnercustomerrecipientView.setSelection(0);
            setMethods(spinnercustomermethodView, R.array.methods, false, false);
        });
        switchnotifyworkaddress.setOnCheckedChangeListener((button, on) -> {
            workaddressnotificationlayout.setVisibility(on ? View.VISIBLE : View.GONE);
            spinnerworkaddressrecipientView.setSelection(0);
            setMethods(spinnerworkaddressmethodView, R.array.methods, false, false);
        });
        // The engineer has no recipient spinner, so the methods follow the stored engineer flags
        // directly.
        notifyengineerValue.setOnCheckedChangeListener((button, on) -> {
            engineernotificationlayout.setVisibility(on ? View.VISIBLE : View.GONE);
            setMethods(spinnerengineermethodView, R.array.engineer_methods, engineerHasMobile, engineerHasEmail);
        });
        // The lists are read through a supplier when a recipient is chosen, because loadContacts
        // replaces contactUuids and workAddressContactUuids with new lists. A reference captured
        // here would keep the old ones.
        spinnercustomerrecipientView.setOnItemSelectedListener(recipientChosen(() -> contactUuids, spinnercustomermethodView));
        spinnerworkaddressrecipientView.setOnItemSelectedListener(recipientChosen(() -> workAddressContactUuids, spinnerworkaddressmethodView));
        // Only the engineer's listener gets a send-on row to hide or show; the customer and
        // work-address ones pass null.
        spinnercustomermethodView.setOnItemSelectedListener(methodChosen(customerSubjectLayout, customermessageLayout, null));
        spinnerworkaddressmethodView.setOnItemSelectedListener(methodChosen(workaddresssubjectlayout, workaddressmessageLayout, null));
        spinnerengineermethodView.setOnItemSelectedListener(methodChosen(engineerSubjectLayout, engineermessageLayout, engineersendnotificationLayout));
        setSpinnerItems(sendnotificationspinnerView, Arrays.asList(getResources().getStringArray(R.array.send_notification)));
        // Sets the mobile and email flags for the engineer of the slot before any engineer is
        // picked on the spinner.
        Map<String, Object> engineer = GeneralMethods.getDocumentProperties(DBHelper.nullToEmpty(engineerUuid));
        setEngineerMethods(engineer);
    }

    void setEngineerMethods(Map<String, Object> engineer) {
        // A null engineer leaves both flags false. A mobile of any type counts once its text is
        // not blank.
        engineerHasEmail = engineer != null && !DBHelper.nullToEmpty((String) engineer.get("email")).equals("");
        engineerHasMobile = engineer != null && engineer.get("mobile") != null && !engineer.get("mobile").toString().trim().equals("");
    }

    /** The methods of a notification, SMS (1) and Email (2) enabled only when the recipient has them. */
    void setMethods(Spinner spinner, int methods, boolean call, boolean email) {
        // isEnabled blocks SMS at position 1 without a mobile and Email at position 2 without an
        // email. Every other position stays selectable. For example, a recipient with only an
        // email gets SMS greyed out and Email selectable.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item,
                getResources().getStringArray(methods)) {
            @Override
            public boolean isEnabled(int position) {
                return !(position == 1 && !call) && !(position == 2 && !email);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                // Disabled entries are drawn grey in the drop-down, and the rest black.
                view.setTextColor(isEnabled(position) ? Color.BLACK : Color.GRAY);
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** A recipient chosen (after Choose one) enables the methods its contact has, as extractContactMethods finds them. */
    AdapterView.OnItemSelectedListener recipientChosen(java.util.function.Supplier<List<String>> uuids, Spinner methods) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the select entry. It, or a position past the list, gives no
                // contact, so SMS and Email both stay disabled.
                Map<String, Object> contact = position > 0 && position <= uuids.get().size()
                        ? GeneralMethods.getDocumentProperties(uuids.get().get(position - 1)) : null;
                boolean mobile = false;
                boolean email = false;
                // telephones.mobile is read as a list of maps. Any entry with a non-blank value
                // enables SMS.
                if (contact != null && contact.get("telephones") instanceof Map) {
                    Object mobiles = ((Map<?, ?>) contact.get("telephones")).get("mobile");
                    if (mobiles instanceof List) {
                        for (Object number : (List<?>) mobiles) {
                            Object value = number instanceof Map ? ((Map<?, ?>) number).get("value") : null;
                            mobile |= value != null && !value.toString().trim().equals("");
                        }
                    }
                }
                if (contact != null && contact.get("email") instanceof Map) {
                    // A non-empty value in the email map enables Email.
                    email = !DBHelper.nullToEmpty((String) ((Map<?, ?>) contact.get("email")).get("value")).equals("");
                }
                // Rebuilding the methods resets their selection to the first item, so a method
                // must be picked again after each recipient change.
                setMethods(methods, R.array.methods, mobile, email);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /** Email (2) shows the subject and the message, SMS (1) and SMS and email (3) the message; the engineer's send-on hides for 3. */
    AdapterView.OnItemSelectedListener methodChosen(View subject, View message, View sendOn) {
        // The subject and message start hidden until a method is chosen. Positions 1, 2 and 3
        // follow the order of the methods arrays used by setMethods.
        subject.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subject.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                message.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (sendOn != null) {
                    sendOn.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /**
     * The notifications map DiaryEstimateAddEvent stores (for_customer, for_work_address,
     * for_engineer, each empty when off); null, with a message, when a switched-on notification
     * lacks its recipient, method, subject (Email) or message, or the engineer's send-on.
     */
    Map<String, Object> notifications() {
        Map<String, Object> notifications = new HashMap<>();
        // Each row holds the key, switch, recipient spinner, recipient uuids, method spinner,
        // subject box, message box and label. The rows are built at call time, so they take the
        // current contact lists. The engineer row has no recipients, which marks it for the
        // send-on check below.
        Object[][] kinds = {
                {"for_customer", switchnotifycustomer, spinnercustomerrecipientView, contactUuids, spinnercustomermethodView, mCustomerSubjectValue, mCustomermessageValue, getString(R.string.customer_header)},
                {"for_work_address", switchnotifyworkaddress, spinnerworkaddressrecipientView, workAddressContactUuids, spinnerworkaddressmethodView, mWorkaddressSubjectValue, mWorkaddressmessageValue, getString(R.string.work_address)},
                {"for_engineer", notifyengineerValue, null, null, spinnerengineermethodView, mEngineerSubjectValue, mEngineermessageValue, getString(R.string.engineer)}};
        for (Object[] kind : kinds) {
            Map<String, Object> notification = new HashMap<>();
            // The empty map goes in before the switch is checked, so a notification that is off is
            // stored as an empty map under its key.
            notifications.put((String) kind[0], notification);
            if (!((SwitchCompat) kind[1]).isChecked()) {
                continue;
            }
            Spinner recipients = (Spinner) kind[2];
            Spinner methods = (Spinner) kind[4];
            EditText subject = (EditText) kind[5];
            EditText message = (EditText) kind[6];
            String who = ((String) kind[7]).toLowerCase();
            int method = methods.getSelectedItemPosition();
            // Position 0 of a recipient spinner is the select title, so it counts as no recipient.
            if (recipients != null && recipients.getSelectedItemPosition() <= 0) {
                Toast.makeText(getActivity(), "Select one " + who + " recipient", Toast.LENGTH_LONG).show();
                return null;
            }
            // Checks stop at the first gap and return null, discarding what the earlier kinds had
            // filled.
            if (method <= 0) {
                Toast.makeText(getActivity(), "Select one " + who + " method", Toast.LENGTH_LONG).show();
                return null;
            }
            if (method == 2 && subject.getText().toString().trim().equals("")) {
                subject.setError(getString(R.string.error_field_required));
                return null;
            }
            if (message.getText().toString().trim().equals("")) {
                message.setError(getString(R.string.error_field_required));
                return null;
            }
            Map<String, Object> values = new HashMap<>();
            values.put("subject", method == 2 ? subject.getText().toString().trim() : "");
            // The customer's message is stored as HTML made from the box's styled text. The other
            // messages are stored as plain trimmed text.
            values.put("message", kind[0].equals("for_customer") ? Html.toHtml(message.getText()) : message.getText().toString().trim());
            // The type stored is the chosen method's label in lower case.
            notification.put("type", methods.getSelectedItem().toString().toLowerCase());
            notification.put("values", values);
            if (recipients != null) {
                // The recipient's uuid is taken at position - 1, skipping the leading select
                // entry.
                notification.put("recipient_uuid", ((List<String>) kind[3]).get(recipients.getSelectedItemPosition() - 1));
            } else {
                // The engineer's send-on choice is required unless method 3 is chosen, and its
                // position is stored as send_on. With method 3 the stored position may be 0.
                if (method != 3 && sendnotificationspinnerView.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Select send notification type", Toast.LENGTH_LONG).show();
                    return null;
                }
                notification.put("send_on", sendnotificationspinnerView.getSelectedItemPosition());
            }
        }
        return notifications;
    }

    @Subscribe
    public void serviceTypesChosen(JobServiceTypeEvent event) {
        // Ignores answers meant for other screens, a null list and anything arriving after the
        // fragment is detached.
        if (!SEARCH_SOURCE.equals(event.selectedId) || event.serviceTypes == null || !isAdded()) {
            return;
        }
        // The header shows how many types were picked; for example, two picked types give "(2)"
        // after the label.
        serviceTypeUuids = SuperJobAddEditFragment.chosenServiceTypeUuids(event.serviceTypes);
        servicetypetextView.setText(getString(R.string.servicetype) + " (" + serviceTypeUuids.size() + ")");
    }

    /** Shows the job booked for: its description and notes, which then stay as they are. */
    void loadJob() {
        // If the job document is not found, the form stays as it is, while jobUuid stays set.
        Map<String, Object> job = GeneralMethods.getDocumentProperties(jobUuid);
        if (job == null) {
            return;
        }
        // A property handed in wins over the job's own property.
        if (DBHelper.nullToEmpty(propertyUuid).equals("")) {
            propertyUuid = (String) job.get("property_uuid");
        }
        // The job's contact is kept for loadContacts to preselect, although its row is hidden for
        // an existing job.
        contactUuid = (String) job.get("contact_uuid");
        mDescription.setText(DBHelper.nullToEmpty((String) job.get("descriptionText")));
        // The description box is locked, and the job-only rows and the template spinner are
        // hidden, because saveJobEvent writes job fields only for a new job.
        mDescription.setEnabled(false);
        mEngineernotes.setText(DBHelper.nullToEmpty((String) job.get("engineernotes")));
        jobadditionaldetailsLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
        usergroupLayout.setVisibility(View.GONE);
        spinnerdescriptionValue.setVisibility(View.GONE);
    }

    /** Shows the chosen property (name and address), or the search while there is none. */
    void loadProperty() {
        // Without a property, the details and contact rows hide and the search box and button
        // show.
        if (DBHelper.nullToEmpty(propertyUuid).equals("")) {
            propertyDetailsLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            mSearchText.setVisibility(View.VISIBLE);
            mSearchButtonView.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, Object> property = GeneralMethods.getDocumentProperties(propertyUuid);
        propertyDetailsLayout.setVisibility(View.VISIBLE);
        // The contact row shows only for a new job, since an existing job's contact is not written
        // again.
        contactLayout.setVisibility(DBHelper.nullToEmpty(jobUuid).equals("") ? View.VISIBLE : View.GONE);
        mSearchText.setVisibility(View.GONE);
        mSearchButtonView.setVisibility(View.GONE);
        // The property may be null if it has not been replicated yet. loadContacts then still
        // queries the contacts stored under propertyUuid.
        loadContacts(property);
        // a sub-address names its parent, as DiaryEstimateAddEvent shows it
        String parentUuid = property == null ? "" : DBHelper.nullToEmpty((String) property.get("parentproperty_uuid"));
        Map<String, Object> parent = parentUuid.equals("") ? null : GeneralMethods.getDocumentProperties(parentUuid);
        parentpropertynameView.setVisibility(parent == null ? View.GONE : View.VISIBLE);
        if (parent != null) {
            parentpropertynameView.setText(DBHelper.nullToEmpty((String) parent.get("customer_name")));
        }
        if (property != null) {
            nameView.setText(DBHelper.nullToEmpty((String) property.get("customer_name")));
            // Joins the non-empty address lines and postcode with commas. For example, line one,
            // an empty line two, line three and a postcode give "line one, line three, postcode".
            StringBuilder address = new StringBuilder(DBHelper.nullToEmpty((String) property.get("addressline1")));
            for (String key : new String[]{"addressline2", "addressline3", "postcode"}) {
                String value = DBHelper.nullToEmpty((String) property.get(key));
                if (!value.equals("")) {
                    address.append(", ").append(value);
                }
            }
            addressView.setText(address.toString());
        } else if (contactName != null) {
            nameView.setText(contactName);
        }
    }

    @Subscribe
    public void getSearchedProperty(PropertySearchRecord record) {
        // Accepts only records from this screen's search that carry a property uuid, and only
        // while the fragment is added.
        if (!isAdded() || record.source == null || !record.source.equals(SEARCH_SOURCE) || record.propertyUuid == null) {
            return;
        }
        propertyUuid = record.propertyUuid;
        // The record's contact is preselected by loadContacts if it is among the address's
        // contacts.
        contactUuid = record.contactUuid;
        // a customer found only on the server is fetched with its parent, as DiaryEstimateAddEvent
        // does; getAdHocReplicationEvent shows it once it is here
        if (record.replicationRequired && GeneralMethods.getDocumentProperties(propertyUuid) == null) {
            List<String> replicationList = new ArrayList<>(Arrays.asList(propertyUuid));
            if (!DBHelper.nullToEmpty(record.parentPropertyUuid).equals("")) {
                replicationList.add(record.parentPropertyUuid);
            }
            new AdhocReplication().startReplication(false, replicationList, 2, getActivity());
        }
        // Shows the property at once. If it is still replicating, the details show the name handed
        // in, or stay blank, until getAdHocReplicationEvent reloads.
        loadProperty();
    }

    @Subscribe
    public void getAdHocReplicationEvent(AdHocReplicationEvent event) {
        // Reloads only for events whose retryCount is 2, the same value this screen passes to
        // startReplication.
        if (isAdded() && event.retryCount == 2) {
            loadProperty();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The dialog_save menu provides the cancel and save items handled below.
        inflater.inflate(R.menu.dialog_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel closes the host activity without writing anything.
        if (item.getItemId() == R.id.cancel) {
            getActivity().finish();
            return true;
        }
        if (item.getItemId() == R.id.save) {
            // The screen closes only when saving succeeds. On failure the form stays open with its
            // message or field error.
            if (saveJobEvent()) {
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the job (when new) and its diary events. False, with a message, when the property,
     * the description, the occurrences or a notification's fields are missing or the save fails.
     */
    boolean saveJobEvent() {
        String description = mDescription.getText().toString().trim();
        // Saving needs a property from the arguments, the job or the search.
        if (DBHelper.nullToEmpty(propertyUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_add_customer), Toast.LENGTH_LONG).show();
            return false;
        }
        // A description is required only for a new job. An existing job's description is shown
        // locked.
        if (DBHelper.nullToEmpty(jobUuid).equals("") && description.equals("")) {
            mDescription.setError(getString(R.string.error_description));
            return false;
        }
        String engineerNotes = mEngineernotes.getText().toString().trim();
        // as DiaryEstimateAddEvent: 0 exact times, 1 full day, 2 AM (to noon), 3 PM (from noon)
        int interval = exacttimeswitchbuttonView.isChecked() ? 0 : spinnerintervalView.getSelectedItemPosition() + 1;
        boolean fullDay = interval == 1;
        long start = startMillis;
        long end = endMillis;
        // An interval replaces the picked times. Full day runs from midnight to the next midnight,
        // AM from midnight to noon, and PM from noon to the next midnight, all on the start's day.
        if (interval != 0) {
            DateTime day = new DateTime(startMillis).withTimeAtStartOfDay();
            start = (interval == 3 ? day.plusHours(12) : day).getMillis();
            end = (interval == 2 ? day.plusHours(12) : day.plusDays(1)).getMillis();
        }
        // A special duration applies only to exact-time visits with the switch on. Otherwise 0 is
        // stored.
        int durationMinutes = interval == 0 && specialeventbox.isChecked() && durationSpinnerView.getSelectedItem() != null
                ? GeneralMethods.parseDurationMinutes(durationSpinnerView.getSelectedItem().toString()) : 0;
        // null means the occurrence box already shows its error. Notifications are checked only
        // after the occurrences pass, and any failure stops the save before anything is written.
        List<DateTime> starts = occurrenceStarts(new DateTime(start));
        Map<String, Object> notifications = starts == null ? null : notifications();
        if (notifications == null) {
            return false;
        }
        try {
            Database database = App.getDatabase();
            // The job is created only when no job uuid was given. Its fields come from the form
            // through DBHelper.putJobFields.
            if (DBHelper.nullToEmpty(jobUuid).equals("")) {
                Document jobDocument = database.createDocument();
                Map<String, Object> jobProperties = DBHelper.createBaseRecord(getActivity(), Types.JOBS.toString(), true, false);
                String priority = spinnerpriorityView.getSelectedItem() != null ? spinnerpriorityView.getSelectedItem().toString() : "";
                int contactPosition = spinnercontactView.getSelectedItemPosition();
                // The contact comes from the spinner's position. If that position is outside the
                // list, the contact handed in is used.
                String contact = contactPosition >= 0 && contactPosition < contactUuids.size() ? contactUuids.get(contactPosition) : contactUuid;
                int additionalPosition = spineradditionalcontatView.getSelectedItemPosition();
                // Position 0 of the additional-contact spinner is the select title, which stores
                // an empty string.
                String additionalContact = additionalPosition > 0 && additionalPosition <= contactUuids.size() ? contactUuids.get(additionalPosition - 1) : "";
                String access = spinneraccessmethodView.getSelectedItemPosition() > 0 ? spinneraccessmethodView.getSelectedItem().toString().trim() : "";
                DBHelper.putJobFields(jobDocument.getId(), propertyUuid, contact, description, templateUuid, engineerNotes,
                        jobserviceswitchbutton.isChecked(), jobserviceswitchbutton.isChecked() ? serviceTypeUuids : new ArrayList(),
                        mQuoteamount.getText().toString().trim(), mPurchaseorder.getText().toString().trim(), priority,
                        SuperJobAddEditFragment.selectedRowUuid(spinnerinvoicecategoryView, categoryRows), additionalContact,
                        SuperJobAddEditFragment.selectedRowUuid(usergroupsSpinnerView, usergroupRows), access,
                        mAccessNote.getText().toString().trim(), jobProperties);
                jobDocument.putProperties(jobProperties);
                // From here on the events relate to the new job. A Save repeated after a later
                // failure will not create a second job.
                jobUuid = jobDocument.getId();
            }

            for (DateTime occurrence : starts) {
                // Each occurrence is written as local "yyyy-MM-dd HH:mm:ss" text. Its end is the
                // occurrence plus the visit's length, so a 1.5-hour visit ends 1.5 hours after
                // each start.
                String startDateTime = occurrence.toString("yyyy-MM-dd' 'HH:mm:ss");
                String endDateTime = occurrence.plus(end - start).toString("yyyy-MM-dd' 'HH:mm:ss");

                Document eventDocument = database.createDocument();
                Map<String, Object> eventProperties = DBHelper.createBaseRecord(getActivity(), Types.DIARYEVENTS.toString(), true, false);
                // 3 is passed as the event's type, along with the interval, the special duration
                // and a flag that is 1 for exact-time visits and 0 otherwise. The last argument is
                // whether the engineer notification switch is on.
                DBHelper.putNotifiableEventProperties(eventDocument.getId(), engineerId, fullDay, engineerUuid, startDateTime, endDateTime,
                        3, interval, durationMinutes, interval == 0 ? 1 : 0, notifyengineerValue.isChecked(), eventProperties);
                eventProperties.put("related_uuid", jobUuid);
                eventProperties.put("property_uuid", propertyUuid);
                // An existing job's empty description falls back to the title handed in, or to an
                // empty string.
                eventProperties.put("descriptionText", description.equals("") ? DBHelper.nullToEmpty(eventTitle) : description);
                eventProperties.put("engineernotes", engineerNotes);
                eventProperties.put("diary_status", 0);
                // Every occurrence stores the same notifications map.
                eventProperties.put("notifications", notifications);
                eventDocument.putProperties(eventProperties);
            }
            return true;
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
            Toast.makeText(getActivity(), getString(R.string.error_field_required), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}

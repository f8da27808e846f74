/*
 * Collects a new diary visit for the event whose uuid is handed to newInstance, and stores it as a
 * new Couchbase Lite document when Save is tapped. onViewCreated fills the engineer spinner from a
 * database view query, defaults the start to now and the end to one hour later, and wires the
 * date, time, exact-time switch and special-event listeners. Those listeners keep startMillis,
 * endMillis and the shown date and time strings in step with each other. The Save handler formats
 * the two millis values and checks the description and, on tablets, the engineer choice. It then
 * calls saveVisit, which builds the record through DBHelper, puts it, and returns to the previous
 * screen.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Hours;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Form for adding a diary visit, shown in the host screen's container with its Save and Cancel in
 * the host's toolbar. startMillis and endMillis hold the chosen start and
 * end. The engineer spinner keeps a placeholder at position 0, so spinner position p maps to
 * queryRows index p - 1.
 */
public class VisitsAddFragment extends FullScreenDialogFragment {

    /**
     * The uuid goes into the arguments under "uuid". onCreate reads it back into eventUuid, which
     * saveVisit passes to buildCalendarEventRecord next to the new document's id.
     */
    public static VisitsAddFragment newInstance(String param1) {
        VisitsAddFragment fragment = new VisitsAddFragment();
        Bundle args = new Bundle();
        args.putString("uuid", param1);
        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.specialevent)
    CheckBox specialeventbox;
    @BindView(R.id.starttimeView)
    TextView starttimeView;
    @BindView(R.id.endtimeView)
    TextView endtimeView;
    @BindView(R.id.spinner_engineernameView)
    Spinner spinner_engineernameView;
    @BindView(R.id.datetextView)
    TextView datetextView;
    @BindView(R.id.starttimelayoutView)
    LinearLayout starttimelayoutView;
    @BindView(R.id.endtimelayoutView)
    LinearLayout endtimelayoutView;
    @BindView(R.id.spinnerdatelayout)
    LinearLayout spinnerdatelayout;
    @BindView(R.id.startlayoutView)
    LinearLayout startlayoutView;
    @BindView(R.id.endlayoutView)
    LinearLayout endlayoutView;
    @BindView(R.id.exacttime_switchButtonView)
    SwitchCompat exacttimeswitchbuttonView;
    @BindView(R.id.descriptionView)
    TextView descriptionView;
    @BindView(R.id.engineernameView)
    TextView engineernameView;
    /**
     * The Saripaar annotations declare this field as required. The Save handler also rejects a
     * blank trimmed description with its own check.
     */
    @BindView(R.id.visit_descriptionView)
    @Order(1)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mDescription;
    @BindView(R.id.engineerLinearView)
    LinearLayout engineerLinearView;
    @BindView(R.id.durationlayout)
    LinearLayout durationlayout;
    @BindView(R.id.durationSpinnerView)
    Spinner durationSpinnerView;
    @BindView(R.id.visits_notes)
    EditText mNotes;

    private DatePickerDialog datePicker;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    /**
     * When set, the time-picker listener copies its start and end millis over the fields before
     * opening a picker.
     */
    Event event;
    /**
     * Epoch millis of the visit start and end. Save formats both as "yyyy-MM-dd HH:mm:ss" strings,
     * and the time listener adjusts one of them so the end stays after the start.
     */
    long startMillis;
    long endMillis;
    String dateString;
    String startTimeString;
    String endTimeString;
    /**
     * Minutes parsed from the duration spinner. It is updated on Save only while the special-event
     * box is checked; otherwise it keeps its last value, 0 at first.
     */
    int duration;
    Boolean specialEvent = false;
    Boolean exactTime = true;
    String eventType;
    ArrayList<QueryRow> queryRows = new ArrayList<QueryRow>();
    ArrayAdapter<String> engineerAdapter;
    ArrayList<String> engineerNames;
    Document document;
    /**
     * While false, Save rejects a blank description.
     */
    Boolean allowEmptyDescription = false;
    String eventUuid;
    String engineerUuid;
    /**
     * On phones this comes from the "userId" preference in onViewCreated. On tablets the spinner
     * listener sets it. saveVisit writes it as a string.
     */
    int engineerId;
    String engineerName;
    int initialized = 0;

    ArrayList<String> durations;

    public VisitsAddFragment() {
    }

    /**
     * Formats start and end with one pattern and parses them back with the same pattern, which
     * drops the milliseconds. It then counts whole hours between them and passes that count modulo
     * 24 to getDurationOptions. With the default now to now+1h this gives 1; a 26-hour span gives
     * 2.
     */
    void setupDurationSpinner() {
        String startDateString = new DateTime(startMillis).toString("yyyy-MM-dd' 'HH:mm:ss");
        String endDateString = new DateTime(endMillis).toString("yyyy-MM-dd' 'HH:mm:ss");

        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm:ss");

        DateTime startDate = dtf.parseDateTime(startDateString);
        DateTime endDate = dtf.parseDateTime(endDateString);

        // hoursBetween counts whole hours only, so a 90-minute gap gives 1.
        Hours h = Hours.hoursBetween(startDate, endDate);
        double allHours = h.getHours();
        double remainModHours = allHours % 24;
        double _decimalHours = remainModHours;
        // In this class the method is called only from onViewCreated, so later time changes do not
        // rebuild these options.
        durations = GeneralMethods.getDurationOptions(getActivity(), _decimalHours);

        ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, durations);
        // Specify the layout to use when the list of choices appears
        durationAdapter
                .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);


        durationSpinnerView.setAdapter(durationAdapter);

    }

    /**
     * Subtracts one for the placeholder at spinner position 0, so position 3 reads queryRows index
     * 2. The row's "id" may be a String or an Integer; any other type leaves 0. Any exception, a
     * bad number or an index out of range (position 0 gives -1), is logged and 0 is returned.
     */
    public int getEngineerIdAt(int index, ArrayList<QueryRow> xQueryRows) {
        index = index - 1;
        int eIndex = 0;
        try {
            Map<String, Object> mapRow = xQueryRows.get(index).getDocument().getProperties();
            Object sId = mapRow.get("id");
            if (sId instanceof String) {
                eIndex = Integer.parseInt((String) sId);
            } else if (sId instanceof Integer) {
                eIndex = (Integer) mapRow.get("id");
            }
            // Besides returning the id, this sets engineerUuid. saveVisit writes the id into the
            // record.
            engineerUuid = (String) mapRow.get("uuid");

        } catch (NumberFormatException e) {
            GeneralMethods.logException(e, getActivity());
            e.printStackTrace();
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }

        return eIndex;
    }

    /**
     * Creates a fresh document, builds a base record for eventType, merges the visit fields into
     * it with buildCalendarEventRecord, and puts the result. Any exception on the way, including a
     * failed put, shows the create-record error toast instead.
     */
    public void saveVisit(Boolean exactTimeVar, int engineerId, String startTime, String endTime, String description, Boolean specialEventVar) {
        try {
            App mApp = (App) getActivity().getApplication();

            document = App.getDatabase().createDocument();


            HashMap<String, Object> baseMap = DBHelper.createBaseRecord(getActivity(), eventType, true, false);

            // The notes are trimmed. The engineer id is passed in decimal, so 42 becomes "42".
            // duration is the field value, which Save last set.
            HashMap<String, Object> contentMap = DBHelper.buildCalendarEventRecord(document.getId(), eventUuid, exactTimeVar, startTime, endTime, String.valueOf(engineerId), description, mNotes.getText().toString().trim(), specialEventVar, duration, baseMap);

            // Save the document to the database
            document.putProperties(contentMap);

            Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_SHORT).show();

            // Leaves the form (back to the visits list) only after a successful put. On failure the
            // form stays open and shows an error toast.
            getActivity().onBackPressed();

        } catch (Exception e) {
            String ua = getString(R.string.error_unable_to_create_record);
            Toast.makeText(getActivity(), ua, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * eventType is fixed to the diary-events type name. Without arguments eventUuid stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so that onCreateOptionsMenu runs and the Save and Cancel items reach the host
        // toolbar.
        setHasOptionsMenu(true);
        eventType = Types.DIARYEVENTS.toString();
        if (getArguments() != null) {
            eventUuid = getArguments().getString("uuid");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.dialog_save, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visits_add, container, false);

    }

    /**
     * Save builds the strings, validates, then saves. Cancel and a successful save both leave
     * through onBackPressed. Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.save: {
                String startDate;
                String endDate;
                String description;

                // Both branches format start and end the same way. The switch decides only the
                // exactTime flag, which is false while the switch is checked.
                if (exacttimeswitchbuttonView.isChecked()) {
                    exactTime = false;

                    DateTime dateTime = new DateTime(startMillis);
                    startDate = dateTime.toString("yyyy-MM-dd' 'HH:mm:ss");
                    DateTime dateTime2 = new DateTime(endMillis);
                    endDate = dateTime2.toString("yyyy-MM-dd' 'HH:mm:ss");

                } else {
                    exactTime = true;

                    DateTime dateTime = new DateTime(startMillis);
                    startDate = dateTime.toString("yyyy-MM-dd' 'HH:mm:ss");
                    DateTime dateTime2 = new DateTime(endMillis);
                    endDate = dateTime2.toString("yyyy-MM-dd' 'HH:mm:ss");

                }

                // Converts the selected duration label to minutes. While the box is unchecked,
                // duration keeps its previous value.
                if (specialeventbox.isChecked()) {
                    String durationString = durationSpinnerView.getSelectedItem().toString().trim();
                    duration = GeneralMethods.parseDurationMinutes(durationString);
                }

                description = mDescription.getText().toString().trim();

                // A blank trimmed description puts an error on the field and stops. Nothing is
                // saved, but the menu event is still consumed.
                if ((description.equals("")) && (allowEmptyDescription != true)) {
                    String err = getString(R.string.error_field_required);
                    mDescription.setError(err);
                } else {

                    // On tablets, position 0 is the placeholder, so no engineer chosen gives a
                    // toast. Phones skip this check and use the preference id.
                    if (GeneralMethods.isTablet(getActivity()) && spinner_engineernameView.getSelectedItemPosition() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.error_select_engineer), Toast.LENGTH_SHORT).show();
                    } else {

                        // specialEvent is the flag the checkbox listener keeps, not a fresh read
                        // of the box.
                        saveVisit(exactTime, engineerId, startDate, endDate, description, specialEvent);
                    }
                }
                return true;
            }

            case R.id.cancel: {
                getActivity().onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On phones the engineer row is hidden and the id comes from the stored "userId"
        // preference. A non-numeric value throws here, outside the try below.
        if (!GeneralMethods.isTablet(getActivity())) {
            engineerLinearView.setVisibility(View.GONE);
            engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
        }
        try {

            // Appends a red asterisk after a non-breaking space to both labels, marking them as
            // required.
            descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            engineernameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

            // Nothing shown here reads this flag.
            initialized = 1;

            try {
                // Checked shows the start and end rows; unchecked hides them.
                exacttimeswitchbuttonView
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    startlayoutView.setVisibility(View.VISIBLE);
                                    endlayoutView.setVisibility(View.VISIBLE);

                                } else {
                                    startlayoutView.setVisibility(View.GONE);
                                    endlayoutView.setVisibility(View.GONE);
                                }

                            }
                        });
            } catch (Exception e) {
            }

            try {
                // Queries the diary view with the users type as key. Each row yields a "name
                // surname" label and a numeric id stored as a string or an integer.
                String designDocName = DiaryViews.getDiaryViews();
                Database diaryViews = App.getDatabase();

                com.couchbase.lite.View mView = diaryViews.getExistingView(designDocName);
                Query query = mView.createQuery();
                query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
                QueryEnumerator rows = query.run();
                engineerNames = new ArrayList<String>();
                // placeholder item at position 0
                engineerNames.add(getString(R.string.selectTitle));
                while (rows.hasNext()) {
                    QueryRow row = rows.next();

                    queryRows.add(row);
                    Map<String, Object> mapRow = row.getDocument().getProperties();

                    String pName = (String) mapRow.get("name") + " " + (String) mapRow.get("surname");
                    Object sId = mapRow.get("id");
                    // A missing id makes the unboxing cast throw. That ends the whole loop in the
                    // catch below, leaving the spinner without an adapter.
                    int engineerID = (sId instanceof String) ? Integer.parseInt((String) sId) : (int) sId;
                    // On phones this finds the logged-in engineer's label. On tablets engineerId
                    // is still 0 here, so only a row with id 0 would match.
                    if (engineerId == engineerID) {
                        engineerName = pName;
                    }

                    engineerNames.add(pName);

                }

                // Create an ArrayAdapter using the list.
                engineerAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, engineerNames);
                // Specify the layout to use when the list of choices appears
                engineerAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                // Apply the adapter to the spinner.
                spinner_engineernameView.setAdapter(engineerAdapter);

                // Only tablets listen for a selection. On phones the spinner is hidden and
                // engineerId keeps the preference value.
                if (GeneralMethods.isTablet(getActivity())) {
                    spinner_engineernameView.setOnItemSelectedListener(engineerSelectListener);
                }
            } catch (Exception e) {
                Log.d("Error", "Error to get engineer name list", e);
            }
            // DATE

            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
            // The start defaults to now and the end to one hour later. The shown date and time
            // strings come from the same moment.
            Date currentDate = new Date();
            dateString = sdf.format(currentDate);
            datetextView.setText(dateString);
            DateTime dateTime = new DateTime(currentDate);
            startMillis = dateTime.getMillis();
            DateTime dateTime2 = new DateTime(currentDate);
            endMillis = dateTime2.withFieldAdded(DurationFieldType.hours(), 1).getMillis();

            // TIME
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm aa");
            // The "HH:mm aa" pattern shows a 24-hour hour with a marker, for example "14:05 PM".
            // The time-picker listener reads the last two characters of these strings as that
            // marker.
            startTimeString = stf.format(currentDate);
            starttimeView.setText(startTimeString);
            // Adds one hour in a Calendar, the same step used for endMillis, so the end text
            // matches the end value.
            Calendar c = Calendar.getInstance();

            c.setTime(currentDate);
            c.add(Calendar.HOUR_OF_DAY, 1);
            endTimeString = stf.format(c.getTime());
            endtimeView.setText(endTimeString);

            // Both rows share one listener class, which tells start from end by comparing the
            // clicked view with starttimelayoutView.
            starttimelayoutView.setOnClickListener(new TimePickerClickListener());
            endtimelayoutView.setOnClickListener(new TimePickerClickListener());

            spinnerdatelayout.setOnClickListener(new DatePickerClickListener());
            datetextView.setOnClickListener(new DatePickerClickListener());

            // Must run after startMillis and endMillis are set, because it derives the duration
            // options from the gap between them.
            setupDurationSpinner();

            // Keeps specialEvent in step with the box and shows the duration row only while it is
            // checked. Save reads the duration only in that case.
            specialeventbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Is the view now checked?
                    boolean checked = ((CheckBox) v).isChecked();

                    if (checked) {
                        specialEvent = true;
                        durationlayout.setVisibility(View.VISIBLE);

                    } else {
                        specialEvent = false;
                        durationlayout.setVisibility(View.GONE);
                    }

                }
            });

        } catch (Exception e) {
            // Any failure in the setup above shows the bad-query toast. The steps after the
            // failing one are skipped, so later listeners may be left unset.
            String badquery = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), badquery, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Position 0 is the placeholder and leaves engineerId unchanged. Other positions go through
     * getEngineerIdAt, which also sets engineerUuid.
     */
    AdapterView.OnItemSelectedListener engineerSelectListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            if (pos != 0) {
                engineerId = getEngineerIdAt(pos, queryRows);
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View view;

        public DateSetListener(View view) {
            this.view = view;
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            Log.d("AddEvent", "onDateSet: " + year + " " + monthOfYear + " "
                    + dayOfMonth);
            // The picker's month is zero-based, so January arrives as 0 and is shown and built as
            // 1.
            int displayedmonth = monthOfYear + 1;
            String selectedDate = year + "-" + displayedmonth + "-" + dayOfMonth;

            dateString = GeneralMethods.formatDisplayDate(selectedDate);
            datetextView.setText(dateString);

            // Reparses the shown start and end times to keep their hour and minute on the new day.
            // For example, picking 5 March while 14:05 is shown gives a start at 14:05 on 5 March
            // in the default zone.
            DateTimeFormatter format = new DateTimeFormatterBuilder()
                    .appendPattern("HH:mm aa").toFormatter();
            DateTime startModified = DateTime.parse(starttimeView.getText().toString(), format);
            int hour = startModified.getHourOfDay();
            int minute = startModified.getMinuteOfHour();

            BaseDateTime startDate = new DateTime(year, monthOfYear + 1, dayOfMonth, hour, minute);

            DateTime endModified = DateTime.parse(endtimeView.getText().toString(), format);
            int ehour = endModified.getHourOfDay();
            int eminute = endModified.getMinuteOfHour();

            DateTime endDate = new DateTime(year, monthOfYear + 1, dayOfMonth, ehour, eminute);

            // Both ends move to the same chosen day, so their order from the time pickers carries
            // over.
            startMillis = startDate.getMillis();
            endMillis = endDate.getMillis();

        }
    }

    private class TimePickerClickListener implements View.OnClickListener {

        public TimePickerClickListener() {

        }

        @Override
        public void onClick(View v) {

            int hourOfDay;
            int minute;

            Calendar cl = Calendar.getInstance();

            TimePickerDialog tPicker = null;
            try {
                // When event is set, its start replaces the current one before the picker opens.
                if (event != null) {
                    startMillis = event.startMillis;
                }
            } catch (Exception e) {
            }
            if (v == starttimelayoutView) {
                cl.setTimeInMillis(startMillis);
                // Calendar.HOUR is the 12-hour value 0–11, and 12 is added when the stored string
                // ends in PM. For example, "14:05 PM" with a 2:05 pm start gives 2 + 12 = 14.
                hourOfDay = cl.get(Calendar.HOUR);
                String meridian;
                // A string of two characters or fewer is used whole as the marker.
                if (startTimeString.length() > 2) {
                    meridian = startTimeString.substring(startTimeString.length() - 2);
                } else {
                    meridian = startTimeString;
                }

                if (meridian.equalsIgnoreCase("PM"))
                    hourOfDay = hourOfDay + 12;

                minute = cl.get(Calendar.MINUTE);

                // Each picker is created once and reused. Later opens only reset its time, and its
                // listener keeps the view from the first click.
                if (startTimePicker == null) {
                    startTimePicker = TimePickerDialog.newInstance(
                            new TimeSetListener(v), hourOfDay, minute,
                            DateFormat.is24HourFormat(getActivity()));
                } else {
                    startTimePicker.setStartTime(hourOfDay, minute);
                }
                tPicker = startTimePicker;
            } else {
                try {
                    if (event != null) {
                        endMillis = event.endMillis;
                    }
                } catch (Exception e) {
                }
                // The end branch mirrors the start branch, reading endMillis and endTimeString.
                cl.setTimeInMillis(endMillis);
                hourOfDay = cl.get(Calendar.HOUR);

                String meridian;
                if (endTimeString.length() > 2) {
                    meridian = endTimeString.substring(endTimeString.length() - 2);
                } else {
                    meridian = endTimeString;
                }

                if (meridian.equalsIgnoreCase("PM"))
                    hourOfDay = hourOfDay + 12;

                minute = cl.get(Calendar.MINUTE);

                if (endTimePicker == null) {
                    endTimePicker = TimePickerDialog.newInstance(
                            new TimeSetListener(v), hourOfDay, minute,
                            DateFormat.is24HourFormat(getActivity()));
                } else {
                    endTimePicker.setStartTime(hourOfDay, minute);
                }
                tPicker = endTimePicker;
            }

            FragmentManager fm = getActivity().getFragmentManager();
            // Runs pending transactions so that isAdded is current, which keeps a quick second tap
            // from showing the same dialog again.
            fm.executePendingTransactions();
            if (tPicker != null) {
                if (!tPicker.isAdded()) {
                    tPicker.show(fm, "timePickerDialogFragment");
                }
            }
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private View view;

        public TimeSetListener(View view) {
            this.view = view;
        }

        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout,
                              int hourOfDay, int minute) {


            // Start branch: stores the new start and rebuilds startMillis from the shown date plus
            // the new time. If the new start is not before the end, the end moves to one hour
            // after it. For example, with the end at 10:00, a start of 10:30 makes the end 11:30.
            if (view == starttimelayoutView) {
                // Hour and minute are joined without padding, so 9:05 becomes "9:5". toStoreTime
                // produces the string that is shown.
                String withTimeStart = hourOfDay + ":" + minute;
                startTimeString = GeneralMethods.toStoreTime(withTimeStart);
                starttimeView.setText(startTimeString);

                String withDate = datetextView.getText().toString() + " "
                        + startTimeString;
                // Parses the shown date text joined with the new time. Text that does not fit the
                // pattern throws out of onTimeSet, because this parse is outside the try.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
                BaseDateTime arrivalDateTime = (BaseDateTime) formatter.parseDateTime(withDate);
                startMillis = arrivalDateTime.getMillis();

                try {
                    if (startMillis >= endMillis) {
                        endTimeString = GeneralMethods.shiftByHour(withTimeStart, "add");
                        endtimeView.setText(endTimeString);
                        // add 1 hour
                        endMillis = startMillis + 3600000;
                    }
                } catch (Exception e) {
                }
            } else {
                // End branch: if the new end is not after the start, the start moves to one hour
                // before it. For example, with the start at 10:00, an end of 9:30 makes the start
                // 8:30.
                String withTimeStart = hourOfDay + ":" + minute;
                endTimeString = GeneralMethods.toStoreTime(withTimeStart);
                endtimeView.setText(endTimeString);
                String withDate = datetextView.getText().toString() + " "
                        + endTimeString;
                DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE dd MMM YYYY HH:mm aa");
                BaseDateTime arrivalDateTime = (BaseDateTime) formatter.parseDateTime(withDate);
                endMillis = arrivalDateTime.getMillis();
                try {
                    if (endMillis <= startMillis) {
                        startTimeString = GeneralMethods.shiftByHour(withTimeStart, "sub");
                        starttimeView.setText(startTimeString);

                        // subtract 1 hour
                        startMillis = endMillis - (3600000);

                    }
                } catch (Exception e) {
                }

            }

        }

    }

    private class DatePickerClickListener implements View.OnClickListener {

        public DatePickerClickListener() {

        }

        @Override
        public void onClick(View v) {

            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
            // The current start is the fallback for where the picker opens.
            long pickerMillis = startMillis;
            try {
                // Opens the picker on the displayed day. If parsing fails, the
                // current start is used.
                Date date = sdf.parse(dateString);
                pickerMillis = date.getTime();

            } catch (Exception e) {
            }

            DateSetListener dateSetListener = new DateSetListener(v);

            // Any earlier picker is dismissed and a new one is built each time, so the picker
            // always opens on the current day.
            if (datePicker != null) {
                datePicker.dismiss();
            }
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(pickerMillis);

            int year = cl.get(Calendar.YEAR);
            int month = cl.get(Calendar.MONTH);
            int day = cl.get(Calendar.DAY_OF_MONTH);

            datePicker = DatePickerDialog.newInstance(
                    dateSetListener, year, month, day);
            // The first weekday comes from the diary Google Utils helper, the imported Utils in
            // this file.
            datePicker.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            // Limits the selectable years to 1970 through 2036.
            datePicker.setYearRange(1970, 2036);
            datePicker.show(getActivity()
                    .getFragmentManager(), "datePickerDialogFragment");

        }

    }
}

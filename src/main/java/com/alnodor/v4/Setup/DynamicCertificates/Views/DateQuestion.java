/*
 * Shows a date answer as "EEE dd MMM yyyy" text that a date picker fills in. For serviced-job
 * questions it also offers a spinner of the certificate's services, each mapped to a next due
 * date. setup wires listeners and enabled state onto the views from createView and builds the
 * service list from the database when the certificate is flagged as a job service. It then
 * restores the saved answer, which may be a day offset from today or a literal date string.
 * getAnswer returns the date view's text, so the picker, the spinner and setAnswer all report
 * through that one TextView.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.DatePickerFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DateQuestion extends MyFormView {

    View formView;

    LinearLayout dateLayout;
    FragmentActivity activity;
    View.OnClickListener dateClickListener;
    TextView dateValue, serviceLink;
    LocalDateTime defaultDate;
    /**
     * Prints defaultDate when the spinner's placeholder is chosen; defaultDate is assigned only in
     * showDatePicker.
     */
    DateTimeFormatter dateFormatter = new DateTimeFormatterBuilder()
            .appendPattern("EEE dd MMM yyyy")
            .toFormatter();

    /**
     * Epoch millis of the last date text parsed in showDatePicker; only serviced-job questions
     * open the picker from it.
     */
    private long selectedMillis;
    String documentId;
    LinearLayout jobDateLayout, dueLayout;
    Spinner serviceTypeSpinner;
    ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * Maps each spinner label (service name, a space, due date in yyyy-MM-dd) to the formatted
     * next due date.
     */
    Map<String, String> dateByLabel = new HashMap<>();

    public DateQuestion(Activity context, FormQParams formParams, String documentId) {
        super(context, formParams);
        dateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        };
        this.documentId = documentId;
        this.activity = (FragmentActivity)context;
        setup();
    }

    /**
     * Reveals the due-date section and puts the spinner back on the placeholder at position 0.
     */
    private void showDueLayout(View view){
        dueLayout.setVisibility(View.VISIBLE);
        serviceTypeSpinner.setSelection(0);
    }

    @Override
    public View createView() {
        formView = LayoutInflater.from(context).inflate(R.layout.dynamic_date_question, null);
        dateValue = formView.findViewById(R.id.datevalue);
        serviceLink = formView.findViewById(R.id.servicelink);

        serviceTypeSpinner = formView.findViewById(R.id.spinnerservicetypeValue);
        jobDateLayout = formView.findViewById(R.id.servicejobdateLayout);
        dueLayout = formView.findViewById(R.id.servicedueLayout);

        return formView;
    }

    void setup() {
        dateLayout = formView.findViewById(R.id.dateLayout);
        dateLayout.setOnClickListener(dateClickListener);
        dateValue.setOnClickListener(dateClickListener);
        dateValue.setEnabled(formParams.enabled);
        dateLayout.setEnabled(formParams.enabled);
        serviceLink.setEnabled(formParams.enabled);
        serviceTypeSpinner.setEnabled(formParams.enabled);
        serviceLink.setOnClickListener(view -> showDueLayout(view));

        if(formParams.servicedJobDT) {
            Map<String, Object> certificateProperties = GeneralMethods.getDocumentUserProperties(documentId);
            Object isjobservice = certificateProperties.get("isjobservice");
            ArrayList<String> trimmedServicetypeIDArray = new ArrayList<String>();
            // The service list is built only when the certificate's "isjobservice" property is
            // truthy.
            if (GeneralMethods.isTruthy(isjobservice)) {
                try {
                    ArrayList<String> servicetypeIDArray = (ArrayList) certificateProperties.get("servicetype_uuids");
                    for (Integer i = 0; i < servicetypeIDArray.size(); i++) {
                        String thisID = servicetypeIDArray.get(i);
                        // Null and blank IDs are dropped, e.g. ["a", "", null] gives ["a"].
                        if (!DBHelper.nullToEmpty(thisID).equals("")) {
                            trimmedServicetypeIDArray.add(thisID);
                        }
                    }
                    dateByLabel = new HashMap<>();
                    spinnerItems = new ArrayList<>();
                    // The placeholder sits at position 0, so index 0 means no service, and the
                    // listener maps it to defaultDate.
                    spinnerItems.add(context.getString(R.string.selectTitle));
                    for (Integer i = 0; i < trimmedServicetypeIDArray.size(); i++) {
                        try {
                            String thisID = trimmedServicetypeIDArray.get(i);
                            Database db = App.getDatabase();
                            Document serviceDoc = db.getExistingDocument(thisID);
                            Map<String, Object> serviceProperties = serviceDoc.getProperties();
                            // Each service document points at a service reminder document that
                            // holds the name and the period text.
                            String serviceReminderId = (String) serviceProperties.get("servicereminder_uuid");
                            Map<String, Object> serviceReminderProperties = GeneralMethods.getDocumentUserProperties(serviceReminderId);
                            if(serviceReminderProperties != null){
                                String serviceName = (String) serviceReminderProperties.get("name");
                                String servicePeriod = (String) serviceReminderProperties.get("serviceperiod_text");
                                // The due date may be a yyyy-MM-dd string, a Date, or a map whose
                                // "date" entry holds that string; any other type leaves it empty.
                                Object dueDateObject = serviceProperties.get("duedate");
                                String dueDate = "";
                                try {
                                    if (dueDateObject instanceof String) {
                                        dueDate = (String) dueDateObject;
                                    } else if (dueDateObject instanceof Date) {
                                        dueDate = new SimpleDateFormat("yyyy-MM-dd").format((Date) dueDateObject);
                                    } else if (dueDateObject instanceof Map) {
                                        dueDate = (String) ((Map) dueDateObject).get("date");
                                    }
                                } catch (Exception ex) {
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar c = Calendar.getInstance();
                                // An empty or unparsable due date throws here, and the per-service
                                // catch leaves that service out of the spinner.
                                c.setTime(sdf.parse(dueDate));
                                try {
                                    Integer servicePeriodNumber = 1;
                                    // A period other than the exact monthly or yearly text is
                                    // split into digits for the count and the rest for the unit.
                                    // For example, "3" before the monthly word adds three months
                                    // to the due date. A period with no digits makes parseInt
                                    // throw, so the due date is left unchanged.
                                    if (!servicePeriod.equalsIgnoreCase(context.getString(R.string.monthly)) && !servicePeriod.equalsIgnoreCase(context.getString(R.string.yearly_text))) {
                                        servicePeriodNumber = Integer.parseInt(servicePeriod.replaceAll("[^0-9]", ""));
                                        servicePeriod = servicePeriod.replaceAll("[0-9]", "");
                                        servicePeriod = servicePeriod.toString().trim();
                                    }
                                    if (servicePeriod.equalsIgnoreCase(context.getString(R.string.monthly))) {
                                        c.add(Calendar.MONTH, servicePeriodNumber);
                                    } else if (servicePeriod.equalsIgnoreCase(context.getString(R.string.yearly_text))) {
                                        c.add(Calendar.YEAR, servicePeriodNumber);
                                    }
                                } catch (Exception ex) {
                                }

                                String nextDueDateVal = GeneralMethods.formatDisplayDate(sdf.format(c.getTime()));

                                String prettyDate = sdf.format(sdf.parse(dueDate));
                                // Two services with the same label share one map entry, the later
                                // one winning, though both labels are added to the spinner.
                                dateByLabel.put(serviceName + " " + prettyDate, nextDueDateVal);
                                spinnerItems.add(serviceName + " " + prettyDate);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                }
                // Shown even when no service was found, in which case the spinner holds only the
                // placeholder.
                jobDateLayout.setVisibility(View.VISIBLE);
                if (spinnerItems != null) {
                    ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item, spinnerItems);
                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    serviceTypeSpinner.setAdapter(adapter);
                    serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Any position after 0 shows the mapped next due date; the
                                // placeholder shows defaultDate again.
                                if (position != 0) {
                                    String theDate = dateByLabel.get(serviceTypeSpinner.getSelectedItem().toString());
                                    dateValue.setText(theDate);
                                } else {
                                    String theDate = dateFormatter.print(defaultDate);
                                    dateValue.setText(theDate);
                                }
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        }
        // -1 marks a saved answer that is not a number.
        int dateRange = -1;
        if (getFormParams().getAnswer() != null && !getFormParams().getAnswer().equals("")) {
            try {
                // A numeric answer is a day offset from the start of today, so "7" shows the date
                // a week ahead; a non-numeric answer is shown as it stands.
                dateRange = Integer.parseInt(getFormParams().getAnswer());
            } catch (Exception ex) {
                dateValue.setText(getFormParams().getAnswer());
            }
            try {
                // A saved answer of exactly "-1" is treated as no offset and leaves the view
                // empty, while other negative numbers give past dates.
                if (dateRange != -1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                    DateTime baseDT = new DateTime().withTimeAtStartOfDay();
                    baseDT = baseDT.plusDays(dateRange);
                    dateValue.setText(sdf.format(baseDT.getMillis()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getAnswer() {
        return dateValue.getText().toString();
    }

    void showDatePicker() {
        DatePickerFragment myDatePicker = new DatePickerFragment();
        String dateValueStr = dateValue.getText().toString().trim();
        // An empty field on a serviced-job question defaults to one year from now, and that date
        // also becomes defaultDate for the spinner.
        if(DBHelper.nullToEmpty(dateValueStr).equals("")){
            if(formParams.servicedJobDT){
                DateTimeFormatter dateFormatter = new DateTimeFormatterBuilder()
                        .appendPattern("EEE dd MMM yyyy")
                        .toFormatter();
                defaultDate = new LocalDateTime().plusYears(1);
                dateValueStr = dateFormatter.print(defaultDate);
            }
        }
        // A parse failure leaves selectedMillis at its previous value.
        if(!DBHelper.nullToEmpty(dateValueStr).equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
            try {
                Date d = sdf.parse(dateValueStr);
                selectedMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        final Calendar c = Calendar.getInstance();
        // Questions that are not serviced jobs always open on today, whatever the field shows.
        if(formParams.servicedJobDT) c.setTimeInMillis(selectedMillis);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based and is passed through as it is.
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        // The "setminimumdate" flag is sent only for serviced-job questions.
        if(formParams.servicedJobDT) args.putBoolean("setminimumdate", true);
        myDatePicker.setArguments(args);
        // The picker writes its result straight into dateValue, which getAnswer reads.
        myDatePicker.setDateView(dateValue);
        myDatePicker.show(activity.getFragmentManager(), "datePicker");
    }

    @Override
    public void setAnswer(String answer) {
        // The text is set without parsing, so any string becomes the answer.
        dateValue.setText(answer);
    }
}

package com.alnodor.v4.Jobs.Invoice.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Invoice.Model.InvoiceHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import d.m.b.c_2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.a.a.a.d_2;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for adding or editing a job invoice. The loader built in onCreateLoader fills the fields
 * below from the local Couchbase Lite database.
 */
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {
    d_2 dialog;
    @InjectView(R.id.cisLayout) LinearLayout cisLayout;
    @InjectView(R.id.taxprovinceView) TextView taxProvinceView;
    public static String quotedAmountWarningKey = "CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING";
	public static String deletedWarningKey = "CUSTOMERINVOICE_DELETED_WARNING";
    Map<String, Object> jsonMap;
    boolean isDeletedDiary;
    @InjectView(R.id.breakdownLayout) LinearLayout breakdownLayout;//Warning views
    @InjectView(R.id.initial_amount_warning) TextView initialAmountWarning;
    @InjectView(R.id.retention_amount_warning) TextView retentionAmountWarning;
    @InjectView(R.id.initialretentionpriceView) TextView initialRetentionPriceView;
    @InjectView(R.id.initialTextview) TextView initialTextView;
    @InjectView(R.id.invoiceaddressLayout) LinearLayout invoiceAddressLayout;
    @InjectView(R.id.totalvatrateLayout) LinearLayout totalVatRateLayout;
    @InjectView(R.id.copyfromjobButton) TextView copyFromJobButton;

    @InjectView(R.id.copyfromfeedbackButton) TextView copyFromFeedbackButton;
    String jobText;
    String keyText;
    String jobNumber;
    String jobUuid;

    boolean hasQuote;

    LinkedHashMap<Integer, Object> arriveQuestions;
    LinkedHashMap<Integer, Object> leaveQuestions;
    @InjectView(R.id.spinnerDateText) TextView spinnerDateText;
    @InjectView(R.id.servicejobeventcountView) TextView serviceJobEventCountView;
    @InjectView(R.id.spinnerinvoicetypeValue) Spinner invoiceTypeSpinner;
    @InjectView(R.id.subtotalView) private TextView subtotalView;
    @InjectView(R.id.totalcisView) TextView totalCisView;
    int columnCount;
    int breakdownType;
    int breakdownIndex;
    int breakdownMode;

    @InjectView(R.id.jobquotedamountView) TextView jobQuotedAmountView;
    @InjectView(R.id.invoicenumberView) TextView invoiceNumberView;
    @InjectView(R.id.invoicebreakdownView) TextView invoiceBreakdownView;
    @InjectView(R.id.invoicenumberValue) EditText invoiceNumberValue;
    @InjectView(2131297304) EditText custReferenceValue;
    @InjectView(2131297305) private TextView titleView;


    String nominalCodeText;
    String invoiceCategoryUuid;
    String invoiceType2;
    boolean deferredPaymentEnabled;
    Animation fadeOutAnimation;
    String breakdownTypeValue;
    Animation fadeInAnimation;
    ArrayList<String> categories;
    ArrayList<String> categoryUuids;
    ArrayList<QueryRow> categoryRows;
    ArrayList<String> breakdownNames;
    ArrayList<QueryRow> breakdownRows;
    ArrayList<QueryRow> addressRows;
    ArrayList<String> itemTypes;
    ArrayList<QueryRow> invoiceRows;
    ArrayList<String> nominalCodeUuids;
    ArrayList<QueryRow> nominalAccountRows;
    String pendingLabelText;
    String draftDescription;
    String invoiceDescription;
    String engineerNotes;
    int diaryCount;
    String pendingEstimate;
    ConnectionDetector connectionDetector;
    Boolean isOnline;
    /**
     * Default type until the spinner, an estimate or the stored invoice sets it.
     */
    String invoiceType = "Partial";
    String invoiceCategoryId;
    ArrayList<String> ids;
    int estimateCount;
    String estimateUuid;
    String contactUuid;
    ArrayList<String> categoryNames;

    TextWatcher amountWatcher;
    String feedbackHtml;
    HashMap<String, String> addressJobUuids;
    ArrayList<String> dynamicLabels;
    String blankNoteText = "";
    int addressType;
    String addressUuidValue;
    String addressPropertyUuid;
    String propertyUuid;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    LoadAddressesTask fetchTask;
    Boolean cisFlag;
    HashMap<Integer, Object> objectMap;
    ArrayList<String> cisNames;
    private Document invoiceDocument;
    String countryCode;
    ArrayList<String> stateProvinceNames;
    String stateProvinceUuid;
    String invoiceStatus;
    Boolean deletedFlag;
    ArrayList<String> addressLabels;
    ArrayList<String> addressLabels2;
    ArrayList<String> breakdownList;


    double initialVatTotal;
    double initialVatTotalValue;
    ArrayAdapter<String> invoiceTypeAdapter;
    String currencySymbol;


    String dateText;
    double interimAmount;
    double retentionVat;
    boolean cisEnabled;
	boolean cisEnabled3;
    String companyName;
    String contactName;
	String contactSurname;
    ArrayList<String> userGroupNames;
    ArrayList<QueryRow> userGroupRows;
    ArrayList<String> userGroupUuids;
    String pendingProjectText;
    ArrayList<String> loadedAddressIds;
    int activeDiaryCount;
    AdapterView.OnItemSelectedListener addressSelectedListener;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    String draftText;
    String invoiceUuid;
    String invoiceUuid2;
    String invoiceNumber;
    String town;
    String county;
    ArrayList diaryUuids;
    String currency;
    double cisAmount;
    String postcode;



    /**
     * Builds the loader that fills this form; the id and the arguments are not read.
     */
    @Override
    public c_2<Query> onCreateLoader(int arg0, Bundle arg1) {
        c_2<Query> loader = new d.m.b.a<Query>(this) {
            // Loads the job, diary event and invoice data behind the form
            @Override
            public Query E() {
                // The whole load is wrapped so that one failure returns null instead of ending the
                // loader with an exception.
                try {
                    pendingLabelText = "";
                    // Job-based values are read only when a job uuid is set.
                    if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        Map<String, Object> stringMap = GeneralMethods.getDocumentUserProperties(jobUuid);
                        if (stringMap != null) {
                            //get job status
                            invoiceStatus = (String) stringMap.get("status");
                            //get job description
                            draftDescription = (String) stringMap.get("descriptionText");
                            engineerNotes = (String) stringMap.get("engineernotes");
                            // With cisEnabled, the user group is taken from the stored invoice
                            // further down, and invoiceCategoryId is not read.
                            if (!cisEnabled) {
                                pendingEstimate = (String) stringMap.get("usergroup_uuid");
                                invoiceCategoryId = String.valueOf(stringMap.get("invoicecategory_uuid"));
                            }
                            try {
                                // A missing flag makes the unboxing throw, which disables deferred
                                // payment. An explicit false enables it, and true leaves the field
                                // as it was.
                                if (!(Boolean) stringMap.get("deferred_payment_cancelled")) {
                                    deferredPaymentEnabled = true;
                                }
                            } catch (Exception e) {
                                deferredPaymentEnabled = false;
                            }
                        }
                        propertyUuid = (String) stringMap.get("property_uuid");
                        estimateUuid = (String) stringMap.get("estimate_uuid");
                        try {
                            // A missing or non-Integer estimateid throws and counts as 0. A
                            // non-zero id preselects spinner position 3 and makes this a Final
                            // invoice.
                            estimateCount = (Integer) stringMap.get("estimateid");
                            if (estimateCount != 0) {
                                invoiceTypeSpinner.setSelection(3);
                                invoiceType = "Final";
                            }
                        } catch (Exception e) {
                            estimateCount = 0;
                        }
                        // quotedamount may be stored as a String, Integer or Double; any other
                        // type leaves jobNumber unchanged.
                        Object quoteNumber = stringMap.get("quotedamount");
                        if (quoteNumber instanceof String) {
                            jobNumber = quoteNumber.toString();
                        } else if (quoteNumber instanceof Integer) {
                            jobNumber = String.valueOf(quoteNumber);
                        } else if (quoteNumber instanceof Double) {
                            jobNumber = String.valueOf(quoteNumber);
                        }
                        Object value = stringMap.get("isjobservice");
                        try {
                            hasQuote = GeneralMethods.toBooleanValue(value);
                        } catch (Exception e) {
                        }
                        contactUuid = (String) stringMap.get("contact_uuid");
                        if (!DBHelper.nullToEmpty(contactUuid).equalsIgnoreCase("")) {
                            Map<String, Object> contactMap = GeneralMethods.getDocumentUserProperties(contactUuid);
                            if (contactMap != null) {
                                // A missing deleted flag counts as "0". A deleted contact clears
                                // contactUuid, so the rest of the screen treats the job as having
                                // no contact.
                                Object value1 = contactMap.get("deleted");
                                if (value1 == null) {
                                    value1 = "0";
                                }
                                if (GeneralMethods.isTrueString(value1.toString())) {
                                    contactUuid = "";
                                }
                            }
                        }
                        Map<String, Object> propertyMap = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        // With addressType 2 the state/province comes from the job's property;
                        // with addressType 3 it comes from the invoice address further down.
                        if ((addressType == 2)) {
                            if (propertyMap.containsKey("settings_stateprovinceuuid")) {
                                stateProvinceUuid = (String) propertyMap.get("settings_stateprovinceuuid");
                            }
                        }
                        try {
                            // When a parent property is present, it is used in preference to the
                            // property itself when loading invoice addresses.
                            jobText = (String) propertyMap.get("parentproperty_uuid");
                        } catch (Exception e1) {
                            Log.d("InvoiceAddEditActivity", e1.getMessage());
                        }
                        try {
                            keyText = (String) propertyMap.get("landlord_uuid");
                        } catch (Exception e1) {
                            Log.d("InvoiceAddEditActivity", e1.getMessage());
                        }
                        String jobViews = JobViews.getJobViews();
                        com.couchbase.lite.View jobView = GeneralMethods.getDatabase().getExistingView(jobViews);
                        try {
                            Query jobLabourTravelRecordsQuery = jobView.createQuery();
                            jobLabourTravelRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, JobViews.jobLabourTravelRecords));
                            jobLabourTravelRecordsQuery.run().getCount();
                        } catch (Exception e) {
                        }
                        //GET ALL EVENTS ATTACHED TO THE JOB

                        try {
                            String diaryViews = DiaryViews.getDiaryViews();
                            com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(diaryViews);
                            Query diaryEventRecordsQuery = diaryView.createQuery();
                            diaryEventRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryEventByJobUuidView));
                            QueryEnumerator diaryEventRecordsQueryEnumerator = diaryEventRecordsQuery.run();
                            // The list is recreated before reading, so the loop on the UI thread
                            // only sees this job's events.
                            diaryUuids = new ArrayList<>();
                            if (diaryEventRecordsQueryEnumerator != null) {
                                while (diaryEventRecordsQueryEnumerator.hasNext()) {
                                    QueryRow diaryEventRecordsQueryRow = diaryEventRecordsQueryEnumerator.next();
                                    Map<String, Object> diaryEventProperties = diaryEventRecordsQueryRow.getDocument().getProperties();
                                    String diaryEventUuid = (String) diaryEventProperties.get("uuid");
                                    diaryUuids.add(diaryEventUuid);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // runOnUiThread runs this block at once when already on the UI thread and
                        // posts it otherwise, so pendingLabelText may still be growing after the
                        // rest of this method has returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // The question definitions are loaded once and shared by every
                                    // event. If loading fails, they keep their earlier values.
                                    arriveQuestions = InvoiceHelper.loadQuestions(DiaryViews.getDiaryViews(),Types.JOBARRIVALQUESTIONS.toString());
                                    leaveQuestions = InvoiceHelper.loadQuestions(DiaryViews.getDiaryViews(),Types.JOBLEAVEQUESTIONS.toString());
                                }catch (Exception e){

                                }
                                // The loop has no condition and ends through the return once i
                                // passes the end of diaryUuids. A failure while reading an event
                                // ends the whole loop, while a failure in the block below only
                                // skips that event.
                                for (int i = 0; ; i++) {
                                    String diaryEventUuid;
                                    Map<String, Object> diaryEventProperties;
                                    try {
                                        // stop once every event has been handled
                                        if (i >= diaryUuids.size()) {
                                            return;
                                        }
                                        diaryEventUuid = (String) diaryUuids.get(i);
                                        // Empty uuids and events without a document are skipped.
                                        if (DBHelper.nullToEmpty(diaryEventUuid).equals("")) {
                                            continue;
                                        }
                                        diaryEventProperties = GeneralMethods.getDocumentUserProperties(diaryEventUuid);
                                        if (diaryEventProperties == null) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    try {
                                            boolean arrivalFlag;
                                            boolean departureFlag;
                                            Integer status = 0;
                                            if (diaryEventProperties.get("diary_status") != null) {
                                                status = (Integer) diaryEventProperties.get("diary_status");
                                            }
                                            jsonMap = (Map<String, Object>) diaryEventProperties.get("diary_status_timetracking");
                                            // Only these statuses add anything to the label. A
                                            // missing diary_status counts as 0 and is skipped. A
                                            // non-Integer value throws, and the outer catch skips
                                            // the event.
                                            if (!(status == 3 || status == 5 || status == 6 || status == 7 || status == 8 || status == 9 || status == 10)) {
                                                continue;
                                            }
                                            arrivalFlag = false;
                                            departureFlag = false;
                                            Map<String, String> arrivalMap = InvoiceHelper.getDiaryInvoiceFields(jobUuid, diaryEventUuid, "arrive");
                                            Map<String, String> leaveMap = InvoiceHelper.getDiaryInvoiceFields(jobUuid, diaryEventUuid, "leave");
                                            // When there are no per-event invoice fields, the
                                            // question-record views decide whether the event has
                                            // arrival or leave answers.
                                            if (arrivalMap.isEmpty() && leaveMap.isEmpty()) {
                                                String diaryViews1 = DiaryViews.getDiaryViews();
                                                arrivalFlag = getJobUuid(diaryEventUuid, diaryViews1, CustomerViews.jobArriveQuestionRecordsView);
                                                String diaryViews = DiaryViews.getDiaryViews();
                                                departureFlag = getJobUuid(diaryEventUuid, diaryViews, CustomerViews.jobLeaveQuestionAnswersView);
                                            } else {
                                                if (!arrivalMap.isEmpty()) {
                                                    arrivalFlag = true;
                                                } else {
                                                    arrivalFlag = false;
                                                }
                                                if (!leaveMap.isEmpty()) {
                                                    departureFlag = true;
                                                } else {
                                                    departureFlag = false;
                                                }
                                            }
                                            // Events with neither arrival nor leave answers add
                                            // nothing, not even their date line. deletedFlag is
                                            // set once any event qualifies.
                                            if (arrivalFlag || departureFlag) {
                                                deletedFlag = true;
                                                Map<String, String> fromDateTime = (Map<String, String>) diaryEventProperties.get("fromdatetime");
                                                Map<String, String> toDateTime = (Map<String, String>) diaryEventProperties.get("todatetime");
                                                String fromDate = fromDateTime.get("date");
                                                String toDate = toDateTime.get("date");
                                                // Stored dates separate date and time with 'T'. It
                                                // is replaced by a space before conversion to local
                                                // time, and the result is then read as yyyy-MM-dd
                                                // HH:mm:ss by reformatDate.
                                                fromDate = Utils.toLocalDateTime(fromDate.replace("T", " "));
                                                toDate = Utils.toLocalDateTime(toDate.replace("T", " "));
                                                String fromTime = Utils.formatTime(fromDate);
                                                String toTime = Utils.formatTime(toDate);

                                                // This local dateText hides the field of the same
                                                // name, so the invoice date held in the field is not
                                                // touched here.
                                                String dateText = GeneralMethods.reformatDate(fromDate, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                                                try {
                                                    // A time of 0 shows the from-to range, 1 shows all
                                                    // day, 2 shows AM and 3 shows PM. Any other value
                                                    // adds no date line, and a missing value throws on
                                                    // unboxing into the empty catch.
                                                    Integer time = (Integer) diaryEventProperties.get("time");
                                                    if (time == 0) {
                                                        pendingLabelText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + fromTime + "-" + toTime + ")" + "<br/>";
                                                    } else if (time == 1) {
                                                        pendingLabelText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.allday) + ")" + "<br/>";
                                                    } else if (time == 3) {
                                                        pendingLabelText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.pm) + ")" + "<br/>";
                                                    } else if (time == 2) {
                                                        pendingLabelText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.am) + ")" + "<br/>";
                                                    }
                                                } catch (Exception e) {

                                                }
                                                //event status
                                                try {
                                                    String label = GeneralMethods.getJobStatusLabel(status, InvoiceAddEditActivity.this);
                                                    if (!DBHelper.nullToEmpty(label).equals("")) {
                                                        pendingLabelText += "<b>" + getString(R.string.event_status) + "</b>" + " : " + label + "<br/>";
                                                    }
                                                } catch (Exception e) {

                                                }
                                                    // Only statuses 9, 3, 6 and 7 collect feedback. A
                                                    // non-empty diary_status_timetracking map takes its
                                                    // feedback from DBHelper.getDiaryFeedback. Otherwise
                                                    // this event's time-tracking documents are scanned
                                                    // for ones whose status matches the event status.
                                                    if (status == 9 || (status == 3) || (status == 6) || (status == 7)) {
                                                        if (jsonMap == null) {
                                                            jsonMap = new HashMap<>();
                                                        }
                                                        if (jsonMap.size() > 0) {
                                                            try {
                                                                String feedback = DBHelper.getDiaryFeedback(diaryEventUuid, status);
                                                                if (!DBHelper.nullToEmpty(feedback).equals("")) {
                                                                    feedbackHtml += feedback + "<br/>";
                                                                }

                                                            } catch (Exception e) {

                                                            }
                                                        } else {
                                                            try {
                                                                List<String> diaryUuids = new ArrayList<String>();
                                                                diaryUuids.add(diaryEventUuid);
                                                                String diaryViews = DiaryViews.getDiaryViews();
                                                                com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(diaryViews);
                                                                Query diaryTimeTrackingQuery = diaryView.createQuery();
                                                                diaryTimeTrackingQuery.setKeys(GeneralMethods.makeStringPairKey(diaryEventUuid, DiaryViews.diaryTimeTrackingByDiaryUuidView));
                                                                QueryEnumerator diaryTimeTrackingQueryEnumerator = diaryTimeTrackingQuery.run();
                                                                while (diaryTimeTrackingQueryEnumerator.hasNext()) {
                                                                    Document document = diaryTimeTrackingQueryEnumerator.next().getDocument();
                                                                    Map<String, Object> stringObjectMap = document.getProperties();
                                                                    Integer value = GeneralMethods.toInteger(stringObjectMap.get("status"));
                                                                    if (status == value) {
                                                                        if (!DBHelper.nullToEmpty((String) stringObjectMap.get("feedback")).equals("")) {
                                                                            feedbackHtml += (String) stringObjectMap.get("feedback") + "<br/>";
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }

                                                    // The feedback is moved into the label and then
                                                    // cleared, so the next event starts without it.
                                                    if (!DBHelper.nullToEmpty(feedbackHtml).equals("")) {
                                                        pendingLabelText += feedbackHtml + "<br/>";
                                                        feedbackHtml = "";
                                                    }

                                                    // Statuses 3 and 6 stop after their feedback, so no
                                                    // arrival or leave answers are listed for them.
                                                    if (status == 3) {
                                                        continue;
                                                    }
                                                    if (status == 6) {
                                                        continue;
                                                    }

                                                try {
                                                    if (arrivalFlag) {
                                                        // When a stored arrive value exists for this event,
                                                        // each entry of the field map is listed as a bold
                                                        // key line and a value line, skipping empty values.
                                                        // Otherwise the answers are built from the arrival
                                                        // question records.
                                                        if (!DBHelper.nullToEmpty(DBHelper.lookupValueByKeys(diaryEventUuid, "arrive")).equals("")) {
                                                            for (Map.Entry<String, String> entry : arrivalMap.entrySet()) {
                                                                String key = entry.getKey();
                                                                String value1 = entry.getValue();
                                                                if (!DBHelper.nullToEmpty(value1).equals("")) {
                                                                    String sequenceQuestion = "<b>" + key + "</b>";
                                                                    pendingLabelText += sequenceQuestion + "<br/>";
                                                                    pendingLabelText += value1 + "<br/>";
                                                                }
                                                            }

                                                        } else {
                                                            HashMap<Integer, Object> arrivalAnswers = InvoiceHelper.loadAnswers(diaryEventUuid, DiaryViews.getDiaryViews(), CustomerViews.jobArriveQuestionRecordsView);
                                                            String arrivalText = InvoiceHelper.buildAnswersHtml(arriveQuestions, arrivalAnswers,InvoiceAddEditActivity.this);
                                                            if (!DBHelper.nullToEmpty(arrivalText).equals("")) {
                                                                pendingLabelText += "<br/>" + arrivalText + "<br/>";
                                                            }

                                                        }

                                                    }
                                                    if (departureFlag) {
                                                        if (!DBHelper.nullToEmpty(DBHelper.lookupValueByKeys(diaryEventUuid, "leave")).equals("")) {
                                                            for (Map.Entry<String, String> entry : leaveMap.entrySet()) {
                                                                String key = entry.getKey();
                                                                String value1 = entry.getValue();
                                                                if (!DBHelper.nullToEmpty(value1).equals("")) {
                                                                    String sequenceQuestion = "<b>" + key + "</b>";
                                                                    pendingLabelText += sequenceQuestion + "<br/>";
                                                                    pendingLabelText += value1 + "<br/>";
                                                                }
                                                            }
                                                        } else {
                                                            HashMap<Integer, Object> leaveAnswers = InvoiceHelper.loadAnswers(diaryEventUuid, DiaryViews.getDiaryViews(), CustomerViews.jobLeaveQuestionAnswersView);
                                                            String leaveText = InvoiceHelper.buildAnswersHtml(leaveQuestions, leaveAnswers,InvoiceAddEditActivity.this);
                                                            if (!DBHelper.nullToEmpty(leaveText).equals("")) {
                                                                pendingLabelText += leaveText + "<br/>";
                                                            }
                                                        }

                                                    }

                                                } catch (Exception e) {
                                                }

                                            }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                // Initial and Retention come from the stored invoice and override the spinner. Any
                // other type is read from the spinner, with Additional saved as Partial.
                // invoiceType2 is assigned further down in this method, so this check sees the
                // value it held before this run. If the spinner has no selection, the exception is
                // logged and invoiceType keeps its previous value.
                if (!(DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Initial") || DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Retention"))) {
                    try {
                        invoiceType = invoiceTypeSpinner.getSelectedItem().toString();
                        if (invoiceType.equalsIgnoreCase("Additional")) {
                            invoiceType = "Partial";
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                    }
                } else {
                    invoiceType = invoiceType2;
                }

                // For a Final invoice, earlier interim payments and their VAT are loaded. A
                // non-empty map must hold both "interim" and "totalvat", since a missing one
                // throws on unboxing and the outer catch returns null.
                if (invoiceType.equalsIgnoreCase("Final")) {
                    //check if the job has an interim amount against it
                    Map<String, Double> map = DBHelper.getInterimAndVatTotals(jobUuid,cisFlag);
                    if (map != null) {
                        if (map.size() != 0) {
                            interimAmount = map.get("interim");
                            retentionVat = map.get("totalvat");
                        }
                    }
                    //check for the interim amount
                    if (interimAmount != 0) {
                        //set initial textview
                        initialTextView.setText(getString(R.string.interim_payment));
                        // The amount is rounded to two places, so an interim of 1234.567 shows as
                        // the currency symbol followed by 1234.57.
                        initialRetentionPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(interimAmount)));
                    }
                    loadAcceptedInvoices();
                }
                // The description is copied only for Final invoices. If the estimate document is
                // missing, the first entry of breakdownList is used instead. Failures are only
                // logged.
                if(!DBHelper.nullToEmpty(estimateUuid).equals("") || !(breakdownList == null || breakdownList.size() == 0)){
                    if(DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")){
                        try{
                            Map<String,Object> estimateProperties = GeneralMethods.getDocumentUserProperties(estimateUuid);
                            if(estimateProperties==null){
                                estimateProperties = GeneralMethods.getDocumentUserProperties(breakdownList.get(0));
                            }
                            draftText = (String)estimateProperties.get("descriptionText");
                        }catch (Exception e){
                            Log.d("InvoiceAddEditActivity","error getting on estimate details");
                        }
                    }
                }

                if (hasQuote) {
                    try {
                        String diaryViews = DiaryViews.getDiaryViews();
                        com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(diaryViews);
                        Query diaryEventRecordsQuery = diaryView.createQuery();
                        diaryEventRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryEventByJobUuidView));
                        QueryEnumerator diaryEventRecordsQueryEnumerator = diaryEventRecordsQuery.run();
                        diaryCount = diaryEventRecordsQueryEnumerator.getCount();
                        // Only service jobs count their events, and the message appears only when
                        // more than one event exists.
                        if (diaryCount > 1) {
                            serviceJobEventCountView.setVisibility(View.VISIBLE);
                            serviceJobEventCountView.setText("There are " + diaryCount + " diary events scheduled in the future");
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on diaryevents");
                    }
                }
                Query invoiceNumberQuery = DBHelper.createTypeQuery(Types.INVOICENUMBERPREFERENCE.toString());
                // Defaults to 1, and only the first preference row is read. A String value is
                // parsed and an Integer is used as is. An unparseable value falls back to 1.
                columnCount = 1;
                if (invoiceNumberQuery != null) {

                    try {
                        //get the next row
                        QueryEnumerator results = invoiceNumberQuery.run();
                        QueryRow currentRow = results.next();
                        if(currentRow!=null){
                            Map<String,Object> preferenceProperties = currentRow.getDocument().getProperties();
                            try{
                                Object number = preferenceProperties.get("value");
                                if(number instanceof String){
                                    columnCount = Integer.parseInt(number.toString());
                                }else if(number instanceof Integer){
                                    columnCount = (Integer) number;
                                }
                            }catch (Exception e){
                                columnCount = 1;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (connectionDetector.isConnected()) {
                    isOnline = true;
                } else {
                    isOnline = false;
                }
                if (!cisEnabled) {
                    try {
                        addressRows = new ArrayList<>();
                        addressLabels = new ArrayList<>();
                        addressLabels2 = new ArrayList<>();
                        addressJobUuids = new HashMap<>();
                        // addressLabels2 always starts with the select prompt as its first entry.
                        addressLabels2.add(getString(R.string.selectTitle));
                        // The task runs on the thread pool, so addressLabels is usually still
                        // empty when checked below. In that case addresses are also loaded from
                        // the local database.
                        if (isOnline) {
                            fetchTask = new LoadAddressesTask(InvoiceAddEditActivity.this);
                            try {
                                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            } catch (Exception e) {

                            }

                        }

                        if ((addressLabels == null) || (addressLabels.size() == 0)) {
                            // The parent property is preferred over the job's own property.
                            if (!DBHelper.nullToEmpty(jobText).equals("")) {
                                loadAddresses(jobText);
                            } else {
                                loadAddresses(propertyUuid);
                            }
                            getInvoiceAddressView();
                            if (!cisEnabled) {
                                // The address picker is shown only when there is more than one
                                // address label to choose from.
                                if (addressLabels.size() > 1) {
                                    invoiceAddressLayout.setVisibility(View.VISIBLE);
                                } else {
                                    invoiceAddressLayout.setVisibility(View.GONE);
                                }
                            } else {
                                invoiceAddressLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // With cisEnabled, the form is filled from the stored invoice document rather than
                // from the job.
                if (cisEnabled) {
                    Map<String, Object> invoiceDocumentValues = GeneralMethods.getDocumentUserProperties(invoiceUuid2);
                    if (invoiceDocumentValues != null) {
                        try {
                            invoiceDescription = (String) invoiceDocumentValues.get("descriptionText");
                            blankNoteText = (String) invoiceDocumentValues.get("more_details");

                            pendingEstimate = (String) invoiceDocumentValues.get("usergroup_uuid");
                            Object visibleProjectType = invoiceDocumentValues.get("invoicebreakdown_type");
                            breakdownType = GeneralMethods.toInteger(visibleProjectType);
                            breakdownIndex = breakdownType;
                            invoiceCategoryUuid = (String) invoiceDocumentValues.get("invoice_category_uuid");
                            Object invoiceNo = invoiceDocumentValues.get("invoiceno");
                            Object originalPrice = invoiceDocumentValues.get("invoice_date");
                            invoiceUuid = (String) invoiceDocumentValues.get("type");
                            invoiceType2 = (String) invoiceDocumentValues.get("invoice_type");
                            currency = (String) invoiceDocumentValues.get("error");
                            addressUuidValue = (String) invoiceDocumentValues.get("invoiceaddress_uuid");
                            addressPropertyUuid = (String) invoiceDocumentValues.get("invoiceaddress_property_uuid");
                            // draft_invoice may be an Integer or a Boolean. True maps to 1 and
                            // false to 0, and any other type leaves breakdownMode unchanged.
                            Object draftValue = invoiceDocumentValues.get("draft_invoice");
                            try {
                                if (draftValue instanceof Integer) {
                                    breakdownMode = (Integer) draftValue;
                                } else if (draftValue instanceof Boolean) {
                                    if ((boolean) draftValue) {
                                        breakdownMode = 1;
                                    } else {
                                        breakdownMode = 0;
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "Error getting on draft value");
                            }

                            try {
                                if (!DBHelper.nullToEmpty(addressUuidValue).equals("")) {
                                    Map<String, Object> stringObjectMap = GeneralMethods.getDocumentUserProperties(addressUuidValue);
                                    try {
                                        // When the address document is missing, the address
                                        // property's document is read instead.
                                        if (stringObjectMap == null) {
                                            stringObjectMap = GeneralMethods.getDocumentUserProperties(addressPropertyUuid);
                                        }
                                        if ((addressType == 3)) {
                                            if (stringObjectMap.containsKey("settings_stateprovinceuuid")) {
                                                stateProvinceUuid = (String) stringObjectMap.get("settings_stateprovinceuuid");
                                            }
                                        }
                                        //get contact properties
                                        try {
                                            contactName = (String) stringObjectMap.get("name");
                                        } catch (Exception e) {

                                        }
                                        try {
                                            contactSurname = (String) stringObjectMap.get("surname");
                                        } catch (Exception e) {

                                        }

                                        try {
                                            companyName = (String) stringObjectMap.get("companyname");

                                        } catch (Exception e) {

                                        }
                                        addressLine1 = (String) stringObjectMap.get("addressline1");
                                        addressLine2 = (String) stringObjectMap.get("addressline2");
                                        addressLine3 = (String) stringObjectMap.get("addressline3");
                                        town = (String) stringObjectMap.get("town");
                                        county = (String) stringObjectMap.get("county");
                                        postcode = (String) stringObjectMap.get("postcode");
                                    } catch (Exception e) {
                                        Log.d("InvoiceAddEditActivity", e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "error getting on invoice address values");
                            }
                            try {
                                // A String, or a Map holding "date", is expected as yyyy-MM-dd
                                // HH:mm:ss and shown as EEE dd MMM yyyy in the default locale. An
                                // unparseable string is kept as stored. A Date value is written as
                                // yyyy-MM-dd HH:mm:ss instead.
                                if (originalPrice != null) {
                                    if (originalPrice instanceof String) {
                                        dateText = (String) originalPrice;
                                        // Convert dateString to string in "EEE dd MMM yyyy" format
                                        try {
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                            SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                                            dateText = outputFormat.format(inputFormat.parse(dateText));
                                        } catch (ParseException e) {
                                            Log.e("InvoiceAddEditActivity", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    } else if (originalPrice instanceof Date) {
                                        // Directly convert to string
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        dateText = outputFormat.format((Date) originalPrice);
                                    } else if (originalPrice instanceof Map) {
                                        // Use the "date" key in the map to create the string
                                        String dateString = (String) ((Map<?,?>) originalPrice).get("date");

                                        // Convert dateString to string in "EEE dd MMM yyyy" format
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                                        try {
                                            dateText = outputFormat.format(inputFormat.parse(dateString));
                                        } catch (ParseException e) {
                                            Log.e("InvoiceAddEditActivity", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "Error getting on invoice date value");
                            }

                            try {
                                // invoiceno may be a String or an Integer; any other type leaves
                                // invoiceNumber unchanged.
                                if (invoiceNo != null) {
                                    if (invoiceNo instanceof String) {
                                        invoiceNumber = (String) invoiceNo;
                                    } else if (invoiceNo instanceof Integer) {
                                        invoiceNumber = String.valueOf(invoiceNo);
                                    }
                                }
                            } catch (Exception e) {
                                invoiceNumber = "";
                                Log.d("InvoiceAddEditActivity", "error getting on invoice number values");
                            }
                        } catch (Exception e) {
                            Log.d("InvoiceAddEditActivity", "error getting on stored breadkown values");
                        }

                    }
                }
                } catch (Exception e) {
                    // Any failure in the section above returns null and skips the option lookups
                    // below.
                    return null;
                }

                try {
                    //get global user groups
                HashMap<Integer, Object> hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.USERGROUPS.toString());
                // Each options map holds rows at key 0, names at key 1 and uuids at key 2.
                userGroupRows = (ArrayList<QueryRow>) hashMap.get(0);
                userGroupNames = (ArrayList<String>) hashMap.get(1);
                userGroupUuids = (ArrayList<String>) hashMap.get(2);
                //get invoice categories
                hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.INVOICE_CATEGORIES.toString());
                categoryRows = (ArrayList<QueryRow>) hashMap.get(0);
                categories = (ArrayList<String>) hashMap.get(1);
                categoryUuids = (ArrayList<String>) hashMap.get(2);
                //get invoice item categories
                hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.INVOICE_ITEM_CATEGORIES.toString());
                invoiceRows = (ArrayList<QueryRow>) hashMap.get(0);
                itemTypes = (ArrayList<String>) hashMap.get(1);
                categoryNames = (ArrayList<String>) hashMap.get(2);
                // The first item type entry is dropped before use.
                itemTypes.remove(0);
                // Without cisFlag, the VAT rates are loaded with their first name dropped. With
                // cisFlag, GB uses the tax pick lists and other countries use the tax items for
                // stateProvinceUuid. A null countryCode throws here, and the catch below then
                // skips the nominal accounts and startJobQuery.
                if(cisEnabled3){
                    if(!cisFlag){
                        hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.VATRATE.toString());
                        breakdownRows = (ArrayList<QueryRow>) hashMap.get(0);
                        breakdownNames = (ArrayList<String>) hashMap.get(1);
                        breakdownNames.remove(0);
                    }else{

                        if(countryCode.equalsIgnoreCase("GB")){
                            objectMap = DBHelper.getPickListMaps(InvoiceAddEditActivity.this, Types.SETTINGTAXITEMS.toString());
                        }else{
                            hashMap = DBHelper.buildTaxItemOptions(false,stateProvinceUuid);
                            cisNames = (ArrayList<String>) hashMap.get(2);
                            stateProvinceNames = (ArrayList<String>) hashMap.get(1);
                        }
                    }
                }
                //get nominal accounts
                Query nominalAccountsQuery = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                nominalAccountRows = new ArrayList<>();
                nominalCodeUuids = new ArrayList<>();
                try {
                    QueryEnumerator results = nominalAccountsQuery.run();
                    while (results.hasNext()) {
                        QueryRow currentRow = results.next();
                        Map<String, Object> properties = currentRow.getDocument().getProperties();
                        // Only nominal type 1 accounts are kept, and nominalAccountRows and
                        // nominalCodeUuids stay index-aligned. Only CouchbaseLiteException is
                        // caught here; anything else reaches the outer catch and skips
                        // startJobQuery.
                        if (GeneralMethods.toInteger(properties.get("settings_nominaltypeid")) == 1) {
                            //get nominal code
                          nominalAccountRows.add(currentRow);
                          nominalCodeUuids.add((String) properties.get("descriptionText"));
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("InvoiceAddEditActivity", "Error Getting nominalaccounts types", e);
                }

                    // Runs only when every lookup above has succeeded.
                    startJobQuery();
                }catch (Exception e){
                    
                }
                // The loader always yields null; its results are left in the activity's fields.
                return null;

            }
        };
        loader.h();
        return loader;
    }

}

/*
 * Shows one diary event that is linked to a job or an estimate, reading the event, its work
 * address, the address's contacts and the linked job record from the local Couchbase Lite
 * database. onResume starts loader 12, whose background load reads the work address document,
 * decides whether it has a parent property and then calls startLiveQueries. startLiveQueries
 * builds up to five live queries, and their change listeners copy document fields into shared
 * String fields of this fragment. The listeners then post view updates through
 * activity.runOnUiThread. One click listener routes taps by view id, and calls go through
 * dialNumber with a runtime CALL_PHONE request. Otto bus events either set one-shot skip flags for
 * the listeners or restart the loader after a replication finishes.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Customer.Activities.CustomerDetailsActivity;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.DiaryEventEditFragment;
import com.alnodor.v4.Diary.Fragments.EstimateEventDetailsFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.OttoEvents.LiveQuerySkip;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkaddressDetailsActivity;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragment;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * Implementing LoaderCallbacks<LiveQuery> lets the document reads and query setup run in the
 * loader's background thread. onLoadFinished, on the main thread, then wires the click handlers;
 * the LiveQuery it receives is not used for display.
 */
public class GenericJobEventViewFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    ArrayList<Event> events = new ArrayList<>();

    /**
     * These views are found by id in onCreateView, not bound by annotation, so they stay null
     * until onCreateView has run.
     */
    TextView jobNumberView;
    TextView customerRefView;
    TextView jobNotesView;
    TextView contactNameView;
    TextView descriptionView;
    TextView postcodeView;
    TextView townView;
    TextView countyView;
    TextView contactView;
    TextView jobNumberLabelView;
    TextView mobileNumberView;
    TextView accountView;
    TextView nameView;
    TextView eventTimeView;
    TextView quotedAmountLabelView;
    TextView quotedAmountView;
    TextView purchaseOrderLabelView;
    TextView purchaseOrderView;
    TextView accessMethodLabelView;
    TextView accessMethodView;
    TextView accessNotesLabelView;
    TextView accessNotesView;
    TextView addressLine1View;
    TextView addressLine2View;
    TextView addressLine3View;
    /**
     * emailView is assigned only when isDualPhoneLayout is true; in the single-phone layout it
     * stays null, which is why the code that writes to it first checks the layout again.
     */
    TextView emailView;
    TextView serviceDueView;
    /**
     * landlineNumberView, like mobileNumberView, exists only in the dual-phone layout.
     */
    TextView landlineNumberView;

    /**
     * cardView is the work address card; it is hidden when the work address document is missing
     * and shown again when a replication event arrives with retryCount 6.
     */
    CardView cardView;
    CardView jobCardView;
    /**
     * telephoneLayout and mobileLayout are looked up only for the dual-phone layout and are null
     * otherwise.
     */
    LinearLayout telephoneLayout;
    LinearLayout mobileLayout;
    LinearLayout referenceLayout;
    LinearLayout navigationLayout;

    IconTextView emailIconView;
    /**
     * phoneIconView is looked up only in the single-phone layout, while landlineIconView and
     * mobileIconView below are looked up only in the dual-phone layout.
     */
    IconTextView phoneIconView;
    IconTextView jobEmailIconView;
    IconTextView jobPhoneIconView;
    IconTextView landlineIconView;
    IconTextView mobileIconView;
    IconTextView descriptionEditIconView;

    /**
     * Set in onAttach. The live query listeners use it to post view work to the main thread,
     * because they are called off the main thread.
     */
    private FragmentActivity activity;

    /**
     * customerDetails is filled at the end of startLiveQueries only when there is no parent
     * property; the card_view click refuses to open the customer screen while it is null.
     */
    CustomerDetails customerDetails;
    /**
     * customerDetailsFull is filled for the parent property in the loader, after a replication
     * event with retryCount 2, and again on each customer card tap.
     */
    CustomerDetails customerDetailsFull;
    /**
     * Kept from startLiveQueries so that contactsListener can run a one-off query on the same
     * view, keyed by customerUuid.
     */
    com.couchbase.lite.View contactsView;
    /**
     * The event passed in through the arguments. The diary listener writes the description, notes,
     * engineer, length and times into it, and the edit and details dialogs receive it or its
     * fields.
     */
    Event event;

    /**
     * The views below are annotated for ButterKnife binding; onViewCreated already reads them, so
     * they must be bound by then.
     */
    @BindView(R.id.customerCardView)
    CardView customerCardView;
    @BindView(R.id.customerLayout)
    LinearLayout customerLayout;
    @BindView(R.id.customerRippleView)
    LinearLayout customerRippleView;
    @BindView(R.id.customername)
    TextView customernameView;
    @BindView(R.id.customerphoneIcon)
    TextView customerphoneIconView;
    @BindView(R.id.estimatejobLink)
    LinearLayout estimatejobLink;
    @BindView(R.id.eventlinear)
    CardView eventlinearView;
    @BindView(R.id.fromestimatejob)
    TextView fromestimatejobView;
    @BindView(R.id.jobadditionaldetailsLayout)
    LinearLayout jobadditionaldetailsLayout;
    @BindView(R.id.joblink)
    TextView joblinkView;
    @BindView(R.id.notesLayout)
    LinearLayout notesLayout;
    @BindView(R.id.priority)
    TextView priorityView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.quotedamountLayout)
    LinearLayout quotedamountLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Each live query is stopped and replaced in startLiveQueries, restarted with a fresh listener
     * in onResume and stopped in onStop; a null query is skipped in all three places.
     */
    LiveQuery customerQuery;
    LiveQuery jobQuery;
    LiveQuery diaryQuery;
    LiveQuery contactQuery;
    LiveQuery contactsQuery;

    /**
     * Set equal to workAddressUuid in the loader, but only when the work address document exists;
     * otherwise it stays null and the customer-type and main-contact lookups are skipped.
     */
    String customerUuid;
    /**
     * Taken from event.propertyUuid in onCreate. It keys the contacts and customer queries and is
     * passed to every screen this fragment opens.
     */
    String workAddressUuid;
    String customerName;
    String rawPhoneNumber;
    String email;
    String accountNumber;
    String titleDescription;
    /**
     * Taken from event.uuid. When the address queries return no rows, both address listeners read
     * the diary document by this id.
     */
    String diaryEventUuid;
    String serviceDue;
    String startDate;
    String customerDisplayName;
    String endDate;
    String customerPhoneFull;
    String formattedDate;
    String contactUuid;
    String customerReference;
    String purchaseOrderNumber;
    String engineerNotes;
    String accessMethod;
    String customerType;
    String accessNotes;
    /**
     * Starts as "" because contactsListener calls equals and contains on it before any assignment.
     * A phone entry with no countrycode reuses the code left by the previous entry.
     */
    String countryCode = "";
    String landlineNumber;
    String mobileNumber;
    String landlineCountryCode;
    String mobileCountryCode;
    String addressLine1;
    String propertyUuid;
    String secondaryContactUuid;
    String jobUuid;
    String titleUuid;
    String sourceUuid;
    String contactType;
    String workAddressType;
    String eventDescription;
    String linkedJobUuid;
    String linkedEstimateUuid;
    long jobId;
    String estimateOptionsUuid;
    String jobPhoneNumber;
    String phoneNumber;
    String customerPhoneNumber;

    int estimateId;
    int estimateOptionsTotal;
    int linkedJobIdValue;

    /**
     * Holds the uuid of the last contact that is neither the main contact nor a company; it is
     * written in contactsListener only.
     */
    String secondaryContactUuidValue = "";
    /**
     * Stays null until a job contact phone is found. Tapping the job phone icon with it still null
     * makes the replace call throw, and the catch shows the telephone-number error toast.
     */
    String jobPhoneFull = null;
    String contactEmail = "";
    /**
     * Filled by contactsListener in either phone layout; the phone icon tap strips spaces from it
     * before dialling.
     */
    String phoneFullNumber = null;
    String addressLine2 = "";
    String addressLine3 = "";
    String town = "";
    String county = "";
    String postcode = "";
    String jobContactName = "";
    String contactMobileNumber = "";
    /**
     * Kept across phone entries in contactDetailsListener: an entry without a value reuses the
     * previous entry's raw number.
     */
    String contactRawPhoneNumber = "";
    String customerNameFromParent = "";
    String contactLandlineNumber = "";
    /**
     * Kept across entries in the same way: an entry without countrycode reuses the previous code.
     */
    String contactCountryCode = "";
    String contactMobileCountryCode = "";
    String contactLandlineCountryCode = "";
    /**
     * Makes only the first replication-finished event with retryCount 2 restart the loader; later
     * ones only refill customerDetailsFull.
     */
    boolean replicationHandled = false;
    /**
     * true means the work address is treated as the customer itself. The loader sets it to false
     * when the address document has a non-empty parentproperty_uuid, and that choice decides the
     * parent contact query, which detail screen opens and whether the customer section shows.
     */
    boolean noParentProperty = true;
    /**
     * Rewritten for each contact row in contactsListener, so after the loop it reflects the last
     * row read.
     */
    Boolean isCompany = Boolean.FALSE;
    /**
     * Read from the ESTIMATEDIARYEVENTS argument and passed to EstimateEventDetailsFragment when
     * the event card is tapped.
     */
    Boolean isEstimateEvent = Boolean.FALSE;
    /**
     * Derived in startLiveQueries from the customer type's allowforbranch value, which can be a
     * Boolean or the Integer 1, and passed to the work address screen and its edit dialog.
     */
    boolean allowForBranch = false;
    /**
     * The skip flags are one-shot. setLiveQueryFlag sets all five together, and each listener
     * clears its own flag on the next change it receives and drops that change.
     */
    boolean skipCustomerUpdate = false;
    boolean skipJobUpdate = false;
    boolean skipDiaryUpdate = false;
    boolean skipContactUpdate = false;
    boolean skipCustomerListUpdate = false;
    int allowForBranchFlag = -1;
    /**
     * Kept across job changes: only a non-null quotedamount overwrites it. An empty value keeps
     * the quoted amount label and value hidden.
     */
    String quotedAmountText = "";
    /**
     * Starts at 3, the job wording, and is replaced by the event's originalType in onCreate. 2
     * switches the labels to estimate wording, and only 3 turns the job number into a link.
     */
    int eventMode = 3;
    /**
     * Set in onViewCreated from GeneralMethods.canCallPhone. It gates every phone icon, so with it
     * false no call icon is shown even when a number is known.
     */
    boolean telephoneEnabledFlag = false;
    /**
     * Set by the job listener from the record's status: a match with the accepted string sets
     * true, a match with rejected sets false, and any other status leaves it as it was.
     */
    boolean estimateAcceptedFlag = false;
    /**
     * A raw list of service reminder uuids, rebuilt in startLiveQueries before customerQuery
     * starts.
     */
    ArrayList serviceReminderList = new ArrayList<>();
    /**
     * Holds the number between the permission request and its result, so
     * onRequestPermissionsResult can dial the same number that dialNumber prepared.
     */
    String callNumber = "";

    /**
     * Copies the diary event document into event and the access fields, posts the description,
     * notes and access views, then rebuilds the time line from the last row's date maps.
     */
    LiveQuery.ChangeListener diaryListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            if (skipDiaryUpdate) {
                skipDiaryUpdate = false;
                return;
            }

            // Holds the properties of the last non-null row. With no rows it stays null and the
            // time block below is skipped.
            Map<String, Object> diaryEventMap = null;
            try {
                QueryEnumerator queryEnumerator = changeEvent.getRows();
                if (queryEnumerator != null) {
                    while (queryEnumerator.hasNext()) {
                        Document doc = queryEnumerator.next().getDocument();
                        if (doc != null) {
                            diaryEventMap = doc.getProperties();
                            if (diaryEventMap != null) {
                                eventDescription = (String) diaryEventMap.get("descriptionText");
                                event.description = eventDescription;
                                event.engineerNotes = (String) diaryEventMap.get("engineernotes");
                                event.userUuid = (String) diaryEventMap.get("user_uuid");
                                // A value that is not an Integer throws here, so later fields of
                                // this row are skipped. The outer catch then logs it and shows the
                                // bad-query toast, and because diaryEventMap is already set, the
                                // time block still runs.
                                event.engineerId = (Integer) diaryEventMap.get("engineerid");
                                Object lengthOfEvent = diaryEventMap.get("lengthofevent");
                                // The try around each String cast keeps the previous value when
                                // the stored value has another type.
                                try {
                                    accessMethod = (String) diaryEventMap.get("accessmethod");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    accessNotes = (String) diaryEventMap.get("accessnotes");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A String length is parsed and an Integer is used as is. For
                                // example "90" gives 90, while a non-numeric string or any other
                                // number type falls to 0.
                                try {
                                    if (lengthOfEvent instanceof String) {
                                        event.lengthOfEvent = Integer.parseInt(lengthOfEvent.toString());
                                    } else {
                                        event.lengthOfEvent = (Integer) lengthOfEvent;
                                    }
                                } catch (Exception e) {
                                    event.lengthOfEvent = 0;
                                }
                            }
                        }
                    }
                }
                // Skips all view work when no host has been attached yet.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // All four access views are hidden first, so a value that was
                                // cleared on a later change hides them again instead of leaving
                                // old text on screen.
                                accessMethodLabelView.setVisibility(View.GONE);
                                accessNotesLabelView.setVisibility(View.GONE);
                                accessMethodView.setVisibility(View.GONE);
                                accessNotesView.setVisibility(View.GONE);
                                try {
                                    if (!DBHelper.nullToEmpty(accessMethod).equals("")) {
                                        // The field is replaced by its display label, so until the
                                        // next change it holds the label, not the stored value.
                                        // Underscores then become spaces for display, for example
                                        // "a_b" becomes "a b".
                                        accessMethod = GeneralMethods.getAccessMethodLabel(getActivity(), accessMethod);
                                        accessMethodLabelView.setVisibility(View.VISIBLE);
                                        accessMethodView.setVisibility(View.VISIBLE);
                                        accessMethodView.setText(accessMethod.replace("_", " "));
                                    }
                                    if (!DBHelper.nullToEmpty(accessNotes).equals("")) {
                                        accessNotesLabelView.setVisibility(View.VISIBLE);
                                        accessNotesView.setVisibility(View.VISIBLE);
                                        accessNotesView.setText(accessNotes);
                                    }
                                } catch (Exception e) {
                                }

                                if (!DBHelper.nullToEmpty(event.engineerNotes).equals("")) {
                                    notesLayout.setVisibility(View.VISIBLE);
                                    // Newlines become <br/> because Html.fromHtml collapses plain
                                    // newlines. The converted text is written back into
                                    // event.engineerNotes, so the edit dialog later receives the
                                    // <br/> form.
                                    event.engineerNotes = event.engineerNotes.replace("\n", "<br/>");
                                    jobNotesView.setText(Html.fromHtml(event.engineerNotes));
                                } else {
                                    notesLayout.setVisibility(View.GONE);
                                }

                                // A null description throws here. The catch just above logs it,
                                // and the access and notes views set before this line keep their
                                // new values.
                                descriptionView.setText(Html.fromHtml(event.description.replace("\n", "<br/>")));
                            } catch (Exception e) {
                                Log.d("GenericJobEventViewt", "Error gettign on set descrition values");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Reports the failure on the main thread, since Toast and logException are called
                // from this background listener.
                if (getActivity() != null) {
                    final Exception finalE = e;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GeneralMethods.logException(finalE, getActivity());
                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            if (diaryEventMap != null) {
                try {
                    // fromdatetime and todatetime are maps with a "date" entry. If either is
                    // missing, the cast or the get throws and only the log line in the catch below
                    // runs, leaving the time text unchanged.
                    Map<String, Object> checkInTime = (Map<String, Object>) diaryEventMap.get("fromdatetime");
                    Map<String, Object> checkOutTime = (Map<String, Object>) diaryEventMap.get("todatetime");
                    // The T separator of the stored value is replaced by a space, giving the
                    // "yyyy-MM-dd HH:mm:ss" form that Utils and formatDate expect below.
                    String checkInDate = ((String) checkInTime.get("date")).replace("T", " ");
                    event.startDateTime = Utils.convertUtcToLocal(checkInDate);
                    event.startTime = Utils.toMillis(checkInDate);
                    String checkOutDate = ((String) checkOutTime.get("date")).replace("T", " ");
                    event.endDateTime = Utils.convertUtcToLocal(checkOutDate);
                    event.endTime = Utils.toMillis(event.endDateTime);
                    startDate = Utils.formatTime(event.startDateTime);
                    endDate = Utils.formatTime(event.endDateTime);
                    // Reformats the local start into the weekday, day, month and year form used as
                    // the prefix of the time line.
                    formattedDate = GeneralMethods.formatDate(event.startDateTime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                    // jobId is also written by the job listener, so whichever of the two runs
                    // later decides its value.
                    jobId = event.jobId;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Timed events show "formattedDate (start-end)". All-day events
                            // replace the range with a time label: 1 gives allday, 2 gives am,
                            // 3 gives pm. Any other time leaves the text unchanged.
                            if (!event.allDay) {
                                eventTimeView.setText(formattedDate + " (" + startDate + "-" + endDate + ")");
                            } else if (getActivity() != null) {
                                switch (event.time) {
                                    case 1:
                                        eventTimeView.setText(formattedDate + " (" + getString(R.string.allday) + ")");
                                        break;
                                    case 2:
                                        eventTimeView.setText(formattedDate + " (" + getString(R.string.am) + ")");
                                        break;
                                    case 3:
                                        eventTimeView.setText(formattedDate + " (" + getString(R.string.pm) + ")");
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e2) {
                    Log.d("GenericJobEventViewt", "Error getting on event listener");
                }
            }
        }
    };

    /**
     * Reads the job or estimate record keyed by event.relatedUuid, resolves its contact and phone,
     * and finds the linked job or estimate. It posts several batches of view work and always ends
     * by revealing the content, including on failure.
     */
    LiveQuery.ChangeListener jobListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {
            if (skipJobUpdate) {
                skipJobUpdate = false;
                return;
            }
            try {
                QueryEnumerator queryEnumerator2 = changeEvent.getRows();

                if (queryEnumerator2 != null) {

                    while (queryEnumerator2.hasNext()) {
                        // A row without a document throws here, and the outer catch reveals the
                        // content and logs the error.
                        Map<String, Object> jobDocProperties = queryEnumerator2.next().getDocument().getProperties();
                        jobUuid = (String) jobDocProperties.get("uuid");
                        final String jobContactUuid = (String) jobDocProperties.get("contact_uuid");
                        final String additionalDetailsPriority = (String) jobDocProperties.get("priority");
                        String status = (String) jobDocProperties.get("status");
                        String type = (String) jobDocProperties.get("type");

                        // The comparison ignores case and uses the localised accepted and rejected
                        // strings, so it depends on the stored status matching the current
                        // language.
                        if (status != null) {
                            if (status.equalsIgnoreCase(getString(R.string.accepted))) {
                                estimateAcceptedFlag = true;
                            } else if (status.equalsIgnoreCase(getString(R.string.rejected))) {
                                estimateAcceptedFlag = false;
                            }
                        }
                        try {
                            purchaseOrderNumber = (String) jobDocProperties.get("ponumber");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // A null type throws here and ends the whole pass in the outer catch. For
                        // job records, a missing estimateid fails when it is unboxed into the int
                        // field, which sets estimateId to 0 and leaves linkedEstimateUuid unset,
                        // because the exception comes before that line.
                        if (type.equalsIgnoreCase(Types.JOBS.toString())) {
                            try {
                                estimateId = (Integer) jobDocProperties.get("estimateid");
                                linkedEstimateUuid = (String) jobDocProperties.get("estimate_uuid");
                            } catch (Exception e) {
                                estimateId = 0;
                            }
                        }

                        try {
                            Object quotedAmount = jobDocProperties.get("quotedamount");
                            if (quotedAmount != null) {
                                // String.valueOf keeps the stored form: a stored 150.5 is shown as
                                // "150.5", with no currency formatting.
                                quotedAmountText = String.valueOf(quotedAmount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        engineerNotes = (String) jobDocProperties.get("engineernotes");
                        customerReference = (String) jobDocProperties.get("customerreference");

                        try {
                            // The id must be an Integer; any other type lands in the catch below.
                            // A jobId of 0 leaves the number view untouched.
                            jobId = ((Integer) jobDocProperties.get("id")).intValue();
                            if (jobId != 0L) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        jobNumberView.setText(String.valueOf(jobId));
                                        int role = PermissionsHelper.getPermissionLevel(activity);
                                        // The job number becomes a tappable link only in job mode
                                        // and for a permission level other than 1; otherwise the
                                        // number is plain text.
                                        if (eventMode == 3 && role != 1) {
                                            jobNumberView.setTypeface(null, Typeface.BOLD);
                                            jobNumberView.setMovementMethod(LinkMovementMethod.getInstance());
                                            // The pattern is built from the id's digits, so for id
                                            // 1234 Linkify marks "1234" with the jobid: scheme.
                                            // The click listener then routes the tap to the
                                            // jobnumber case.
                                            Pattern pattern = Pattern.compile(String.valueOf(jobId));
                                            Linkify.addLinks(jobNumberView, pattern, "jobid:");
                                            jobNumberView.setOnClickListener(clickListener);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            Log.d("GenericJobEventViewt", "Error getting on account number");
                        }

                        // With no job contact the email and phone icons are hidden, and the later
                        // batch writes the "no contact" text.
                        if (DBHelper.nullToEmpty(jobContactUuid).equals("")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jobEmailIconView.setVisibility(View.GONE);
                                    jobPhoneIconView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // A contact missing from the local database triggers a replication for
                            // its uuid and one immediate re-read. If the document is still missing
                            // after that, the icons are hidden as for a missing contact.
                            Map<String, Object> contactFullDoc = GeneralMethods.getDocumentProperties(jobContactUuid);
                            if (contactFullDoc == null) {
                                try {
                                    List<String> keys2 = new ArrayList<>();
                                    keys2.add(jobContactUuid);
                                    FirebaseListener.runReplication(keys2, activity);
                                } catch (Exception e1) {
                                    Log.d("GenericJobEventViewt", e1.getMessage());
                                }
                                contactFullDoc = GeneralMethods.getDocumentProperties(jobContactUuid);
                            }

                            if (contactFullDoc == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        jobEmailIconView.setVisibility(View.GONE);
                                        jobPhoneIconView.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // An absent deleted flag counts as "0". isTruthy on its text
                                // decides whether the contact is treated as deleted.
                                Object deleted = contactFullDoc.get("deleted");
                                if (deleted == null) {
                                    deleted = "0";
                                }
                                if (GeneralMethods.isTruthy(deleted.toString())) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            jobEmailIconView.setVisibility(View.GONE);
                                            jobPhoneIconView.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // The name becomes "first surname" only when both parts are
                                    // non-empty; otherwise the surname alone is kept, which may be
                                    // null. A non-empty companyname blanks the name, and the name
                                    // view then keeps its previous text.
                                    String contactFirstName = (String) contactFullDoc.get("name");
                                    jobContactName = (String) contactFullDoc.get("surname");
                                    if (!DBHelper.nullToEmpty(contactFirstName).equals("") && !DBHelper.nullToEmpty(jobContactName).equals("")) {
                                        jobContactName = contactFirstName + " " + jobContactName;
                                    }
                                    if (!DBHelper.nullToEmpty((String) contactFullDoc.get("companyname")).equals("")) {
                                        jobContactName = "";
                                    }

                                    // Each telephones key maps to a list of entries. A non-empty
                                    // value loses one leading 0, a code of "001" becomes "1", and
                                    // a missing "+" is added. For example value "0123" with code
                                    // "44" gives jobPhoneFull "+44123" and jobPhoneNumber "123".
                                    Map<String, Object> telephoneTypeMap = (Map<String, Object>) contactFullDoc.get("telephones");
                                    if (telephoneTypeMap != null) {
                                        try {
                                            Set<String> keys = telephoneTypeMap.keySet();
                                            for (String key : keys) {
                                                ArrayList telephoneValues = (ArrayList) telephoneTypeMap.get(key);
                                                for (int i = 0; i < telephoneValues.size(); i++) {

                                                    Map<String, Object> telephoneValuesMap = (Map<String, Object>) telephoneValues.get(i);
                                                    Object rawPhoneNumberTestValue = telephoneValuesMap.get("value");
                                                    String rawPhoneNumberValue;
                                                    if (rawPhoneNumberTestValue != null) {
                                                        rawPhoneNumberValue = rawPhoneNumberTestValue.toString();
                                                    } else {
                                                        rawPhoneNumberValue = "";
                                                    }
                                                    Object countryCodeObject = telephoneValuesMap.get("countrycode");
                                                    String countryCodeTestValue;
                                                    if (countryCodeObject != null) {
                                                        countryCodeTestValue = countryCodeObject.toString();
                                                    } else {
                                                        countryCodeTestValue = "";
                                                    }
                                                    if (countryCodeTestValue.equals("001")) {
                                                        countryCodeTestValue = "1";
                                                    }
                                                    if (!countryCodeTestValue.contains("+")) {
                                                        countryCodeTestValue = "+" + countryCodeTestValue;
                                                    }

                                                    if (!DBHelper.nullToEmpty(rawPhoneNumberValue).equals("")) {
                                                        if (rawPhoneNumberValue.substring(0, 1).equals("0")) {
                                                            rawPhoneNumberValue = rawPhoneNumberValue.substring(1);
                                                        }
                                                        // A landline match stops the scan of that key's list
                                                        // only. The outer loop goes on, so a mobile key
                                                        // visited later still overwrites the number, and the
                                                        // result depends on the map's key order.
                                                        if (key.equalsIgnoreCase("landline")) {
                                                            jobPhoneFull = countryCodeTestValue + rawPhoneNumberValue;
                                                            jobPhoneNumber = rawPhoneNumberValue;
                                                            break;
                                                        }
                                                        if (key.equalsIgnoreCase("mobile")) {
                                                            jobPhoneFull = countryCodeTestValue + rawPhoneNumberValue;
                                                            jobPhoneNumber = rawPhoneNumberValue;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.d("GenericJobEventViewt", "Error getting on telephone type records");
                                        }
                                    }

                                    // contactEmail is only overwritten when an email map exists,
                                    // so an address found on an earlier change remains otherwise.
                                    Map<String, Object> emailMap = (Map<String, Object>) contactFullDoc.get("email");
                                    if (emailMap != null) {
                                        contactEmail = (String) emailMap.get("value");
                                    }
                                    // The phone icon needs both a number and telephoneEnabledFlag.
                                    // The email icon is only ever shown here, never hidden.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!DBHelper.nullToEmpty(jobContactName).equals("")) {
                                                contactNameView.setText(jobContactName);
                                            }
                                            if (!DBHelper.nullToEmpty(jobPhoneFull).equals("") && telephoneEnabledFlag) {
                                                jobPhoneIconView.setVisibility(View.VISIBLE);
                                            } else {
                                                jobPhoneIconView.setVisibility(View.GONE);
                                            }
                                            if (!DBHelper.nullToEmpty(contactEmail).equals("")) {
                                                jobEmailIconView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        // Posted once per record. Without a contact the name view gets the
                        // estimate or job "no contact" text depending on eventMode 2. An empty
                        // priority hides the whole additional-details layout, and underscores in a
                        // priority become spaces.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (DBHelper.nullToEmpty(jobContactUuid).equals("")) {
                                        if (eventMode == 2) {
                                            contactNameView.setText(activity.getString(R.string.no_estimate_contact));
                                        } else {
                                            contactNameView.setText(activity.getString(R.string.no_jobcontact));
                                        }
                                    }

                                    customerRefView.setText(DBHelper.nullToEmpty(customerReference));

                                    if (!DBHelper.nullToEmpty(additionalDetailsPriority).equals("")) {
                                        priorityView.setText(DBHelper.nullToEmpty(additionalDetailsPriority.replace("_", " ")));
                                    } else {
                                        jobadditionaldetailsLayout.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    GeneralMethods.logException(e, getActivity());
                                }
                            }
                        });
                    }
                }

                // Runs on the main thread, including a synchronous query, and does anything only
                // once an accepted status has been seen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (estimateAcceptedFlag) {

                            try {
                                String estimateViews1 = JobViews.getEstimateViews();
                                Query query1 = GeneralMethods.getDatabase().getExistingView(estimateViews1).createQuery();
                                // Looks up the job records created from this estimate, keyed by
                                // event.relatedUuid. When several match, the last row decides
                                // linkedJobUuid and linkedJobIdValue, and neither is reset before
                                // the query.
                                query1.setKeys(GeneralMethods.makeStringPairKey(event.relatedUuid, CustomerViews.jobRecordsByEstimateUuidView));

                                try {
                                    QueryEnumerator enumerator1 = query1.run();
                                    if (enumerator1 != null) {
                                        while (enumerator1.hasNext()) {
                                            Map<String, Object> jobDocProperties = enumerator1.next().getDocument().getProperties();
                                            linkedJobUuid = (String) jobDocProperties.get("uuid");
                                            try {
                                                linkedJobIdValue = (Integer) jobDocProperties.get("id");
                                            } catch (Exception e) {
                                                Log.d("GenericJobEventViewt", e.getMessage());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("GenericJobEventViewt", "Error getting on jobrecords");
                                }
                            } catch (Exception e) {
                            }

                            estimatejobLink.setVisibility(View.VISIBLE);
                            // A known job id shows "from job" text followed by the id and a
                            // closing bracket, and makes the link open the tabs screen in job mode
                            // for linkedJobUuid.
                            if (linkedJobIdValue != 0) {
                                fromestimatejobView.setText(activity.getString(R.string.from_job_estimate) + " " + String.valueOf(linkedJobIdValue) + ")");
                                joblinkView.setVisibility(View.VISIBLE);
                                joblinkView.setText(activity.getString(R.string.viewjob_link));
                                joblinkView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent jobIntent = new Intent(activity, WorkAddressTabsActivity.class);
                                        jobIntent.putExtra("type", Types.JOBS.toString());
                                        jobIntent.putExtra(Types.JOBS.toString(), linkedJobUuid);
                                        jobIntent.putExtra(Types.CUSTOMERS.toString(), workAddressUuid);
                                        startActivity(jobIntent);
                                    }
                                });
                            } else {
                                joblinkView.setVisibility(View.GONE);
                                fromestimatejobView.setText(getString(R.string.estimate_convertedjob_warning));

                                if (new ConnectionDetector(getActivity()).isConnected()) {
                                    joblinkView.setVisibility(View.VISIBLE);
                                    joblinkView.setText("Click here to refresh the screen");
                                    joblinkView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            jobQuery.start();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

                // linkedEstimateUuid is set only for job-type records that carry an estimate. The
                // options query runs synchronously on the listener thread.
                if (!DBHelper.nullToEmpty(linkedEstimateUuid).equalsIgnoreCase("")) {
                    String estimateViews = JobViews.getEstimateViews();
                    Query query2 = GeneralMethods.getDatabase().getExistingView(estimateViews).createQuery();
                    query2.setKeys(GeneralMethods.makeStringPairKey(linkedEstimateUuid, CustomerViews.estimateOptionsRecordView));
                    try {
                        QueryEnumerator enumerator2 = query2.run();
                        // The count gives the number of estimate options. estimateOptionsUuid is
                        // reset to "", so the first row always passes the empty check, and the
                        // loop reads only that first row before breaking.
                        estimateOptionsTotal = enumerator2.getCount();
                        estimateOptionsUuid = "";
                        while (enumerator2.hasNext()) {
                            Map<String, Object> estimateDocProperties = enumerator2.next().getDocument().getProperties();
                            if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                                estimateOptionsUuid = (String) estimateDocProperties.get("uuid");
                                break;
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // A non-zero estimateId shows "from estimate" text with the id and a link
                        // to the estimate tab. The link passes the estimate uuid under the JOBS
                        // key together with the first option's uuid and the option count.
                        if (estimateId != 0) {
                            fromestimatejobView.setText(activity.getString(R.string.from_estimate_job) + " " + String.valueOf(estimateId) + ")");
                            joblinkView.setVisibility(View.VISIBLE);
                            joblinkView.setText(activity.getString(R.string.viewestimate_link));
                            joblinkView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent estimateIntent = new Intent(activity, WorkAddressTabsActivity.class);
                                    estimateIntent.putExtra("type", Types.ESTIMATE.toString());
                                    estimateIntent.putExtra(Types.JOBS.toString(), linkedEstimateUuid);
                                    estimateIntent.putExtra(Types.CUSTOMERS.toString(), workAddressUuid);
                                    estimateIntent.putExtra("estimate_options_uuid", estimateOptionsUuid);
                                    estimateIntent.putExtra(Types.ESTIMATEOPTIONS.toString(), estimateOptionsTotal);
                                    startActivity(estimateIntent);
                                }
                            });
                        } else {
                            joblinkView.setVisibility(View.GONE);
                        }
                        estimatejobLink.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("Jobview", "Error getting on add estimate list items");
                    }
                }

                // Both optional rows are hidden first and shown only when they have text.
                // Revealing the scroll view and hiding the progress views here ends the loading
                // state for the job path.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        quotedAmountLabelView.setVisibility(View.GONE);
                        purchaseOrderLabelView.setVisibility(View.GONE);
                        quotedAmountView.setVisibility(View.GONE);
                        purchaseOrderView.setVisibility(View.GONE);

                        if (!DBHelper.nullToEmpty(quotedAmountText).equals("")) {
                            quotedAmountLabelView.setVisibility(View.VISIBLE);
                            quotedAmountView.setVisibility(View.VISIBLE);
                            quotedAmountView.setText(String.valueOf(quotedAmountText));
                        }
                        if (!DBHelper.nullToEmpty(purchaseOrderNumber).equals("")) {
                            purchaseOrderLabelView.setVisibility(View.VISIBLE);
                            purchaseOrderView.setVisibility(View.VISIBLE);
                            purchaseOrderView.setText(purchaseOrderNumber);
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        progress_linear.setVisibility(View.GONE);
                        progress_wheel.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // Reveals the content even when the job pass fails, so the progress wheel does not
                // stay on screen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setVisibility(View.VISIBLE);
                        progress_linear.setVisibility(View.GONE);
                        progress_wheel.setVisibility(View.GONE);
                    }
                });
                GeneralMethods.logMessage("error on job live query");
            }
        }
    };

    /**
     * Fills the address block from the work address record in the combined customer view. When
     * that query has no rows, it falls back to the property_details stored on the diary document,
     * then adds the next service due text.
     */
    LiveQuery.ChangeListener customerListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            if (skipCustomerUpdate) {
                skipCustomerUpdate = false;
                return;
            }

            try {
                QueryEnumerator queryEnumerator5 = changeEvent.getRows();

                if (queryEnumerator5 != null) {

                    // The count is taken before iteration because the zero case below needs it
                    // after the loop has consumed the enumerator.
                    int count = queryEnumerator5.getCount();
                    while (queryEnumerator5.hasNext()) {
                        Document doc5 = queryEnumerator5.next().getDocument();
                        if (doc5 != null) {
                            Map<String, Object> customerDocProperties = doc5.getProperties();
                            try {
                                // Only the row whose uuid equals workAddressUuid is used. With
                                // workAddressUuid null this throws, and the catch skips that row.
                                if (workAddressUuid.equals(customerDocProperties.get("uuid"))) {
                                    addressLine1 = (String) customerDocProperties.get("addressline1");
                                    addressLine2 = (String) customerDocProperties.get("addressline2");
                                    addressLine3 = (String) customerDocProperties.get("addressline3");
                                    town = (String) customerDocProperties.get("town");
                                    postcode = (String) customerDocProperties.get("postcode");
                                    county = (String) customerDocProperties.get("county");
                                    workAddressType = (String) customerDocProperties.get("type");
                                    customerName = (String) customerDocProperties.get("customer_name");

                                    // The account id may be stored as a String or an Integer; any
                                    // other type leaves accountNumber unchanged.
                                    Object accountCheck = customerDocProperties.get("id");
                                    if (accountCheck != null) {
                                        if (accountCheck instanceof String) {
                                            accountNumber = (String) accountCheck;
                                        } else if (accountCheck instanceof Integer) {
                                            accountNumber = accountCheck.toString();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // With no rows, a diary document without property_details throws at the next
                    // get. The outer catch then logs it, and no view update is posted for this
                    // change.
                    if (count == 0) {
                        Map<String, Object> diaryDocProperties = App.getDatabase().getDocument(diaryEventUuid).getProperties();
                        if (diaryDocProperties != null) {
                            linkedJobUuid = (String) diaryDocProperties.get("related_uuid");
                            Map<String, Object> propertyDetailsMap = (Map<String, Object>) diaryDocProperties.get("property_details");
                            Map<String, Object> addressMap = (Map<String, Object>) propertyDetailsMap.get("fulladdress");

                            // A missing fulladdress leaves the earlier address fields in place,
                            // although the name below is still replaced.
                            if (addressMap != null) {
                                town = (String) addressMap.get("town");
                                postcode = (String) addressMap.get("postcode");
                                county = (String) addressMap.get("county");
                                addressLine1 = (String) addressMap.get("addressline1");
                                addressLine2 = (String) addressMap.get("addressline2");
                                addressLine3 = (String) addressMap.get("addressline3");

                                try {
                                    Object accountNumberCheck = propertyDetailsMap.get("id");
                                    if (accountNumberCheck != null) {
                                        accountNumber = String.valueOf(accountNumberCheck.toString());
                                    }
                                } catch (Exception e) {
                                    Log.d("GenericJobEventViewt", "Error getting on customer acc number");
                                }
                            }

                            customerName = (String) propertyDetailsMap.get("fullname");
                        }
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The name is written only into an empty view, so a name that
                            // contactsListener has already shown is not replaced here.
                            if (nameView.getText().toString().equals("")) {
                                nameView.setText(customerName);
                            }

                            // addressLine1 is set even when null. The other address lines are
                            // shown or hidden according to whether they have text.
                            addressLine1View.setText(addressLine1);
                            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                                addressLine2View.setVisibility(View.VISIBLE);
                                addressLine2View.setText(addressLine2);
                            } else {
                                addressLine2View.setVisibility(View.GONE);
                            }
                            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                                addressLine3View.setVisibility(View.VISIBLE);
                                addressLine3View.setText(addressLine3);
                            } else {
                                addressLine3View.setVisibility(View.GONE);
                            }
                            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                                postcodeView.setVisibility(View.VISIBLE);
                                postcodeView.setText(postcode);
                            } else {
                                postcodeView.setVisibility(View.GONE);
                            }
                            if (!DBHelper.nullToEmpty(county).equals("")) {
                                countyView.setVisibility(View.VISIBLE);
                                countyView.setText(county);
                            } else {
                                countyView.setVisibility(View.GONE);
                            }
                            if (!DBHelper.nullToEmpty(town).equals("")) {
                                townView.setVisibility(View.VISIBLE);
                                townView.setText(town);
                            } else {
                                townView.setVisibility(View.GONE);
                            }
                            if (accountNumber != null) {
                                accountView.setText(accountNumber);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure in the address block returns before the service-due part
                            // runs.
                            return;
                        }
                        try {
                            // The helper is expected to return "serviceType" and "duedate". A type
                            // X with date D gives "X (D)", and a type with no date gives "X". With
                            // a null map only the "no service due" hint is set.
                            Map<String, String> loadedData = DBHelper.getNextServiceReminderDueDates(activity, serviceReminderList);

                            serviceDueView.setHint(getString(R.string.no_service_due));
                            if (loadedData != null) {
                                String serviceDueText = loadedData.get("serviceType");
                                String serviceduedate = loadedData.get("duedate");
                                if (!DBHelper.nullToEmpty(serviceDueText).equals("")) {
                                    serviceDue = serviceDueText;
                                    if (!DBHelper.nullToEmpty(serviceduedate).equals("")) {
                                        serviceDue = serviceDue + " (" + serviceduedate + ")";
                                    }
                                }
                                // serviceDue is a field and is not cleared between changes, so a
                                // value from an earlier change is shown again when the helper
                                // returns no type.
                                if (!DBHelper.nullToEmpty(serviceDue).equals("")) {
                                    serviceDueView.setText(serviceDue);
                                } else {
                                    serviceDueView.setHint(getString(R.string.no_service_due));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {
                GeneralMethods.logException(e, activity);
            }
        }
    };

    /**
     * Feeds the customer section for a work address that has a parent property, since its query
     * exists only in that case. It picks the company contact or the main contact, builds the
     * display name with its title, chooses a phone for the customer call icon and reveals the
     * content.
     */
    LiveQuery.ChangeListener contactDetailsListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            if (skipContactUpdate) {
                skipContactUpdate = false;
                return;
            }

            try {
                QueryEnumerator queryEnumerator7 = changeEvent.getRows();
                // An empty result returns without revealing the content, which then waits for
                // another listener to do so.
                if (queryEnumerator7 == null || queryEnumerator7.getCount() <= 0) {
                    return;
                }
                while (queryEnumerator7.hasNext()) {
                    Document doc7 = queryEnumerator7.next().getDocument();

                    if (doc7 != null) {
                        Map<String, Object> contactDocProperties = doc7.getProperties();

                        boolean isCompanyContact = !DBHelper.nullToEmpty((String) contactDocProperties.get("companyname")).equals("");

                        Object maincontactCheck = contactDocProperties.get("maincontact");
                        boolean maincontactFlag = false;

                        // maincontact can be a String, an Integer or a Boolean. Only "true"
                        // (ignoring case), the Integer 1 or true count; for example the String "1"
                        // parses to false.
                        if (maincontactCheck instanceof String) {
                            maincontactFlag = Boolean.parseBoolean((String) maincontactCheck);
                        } else if (maincontactCheck instanceof Integer) {
                            int maincontactIntegerCheck = (int) maincontactCheck;
                            if (maincontactIntegerCheck == 1) {
                                maincontactFlag = true;
                            }
                        } else if (maincontactCheck instanceof Boolean) {
                            maincontactFlag = (Boolean) maincontactCheck;
                        }

                        // The condition reduces to a main contact or any company contact. Each
                        // matching row overwrites contactUuid and the name and posts its own view
                        // update, so the last match wins.
                        if ((maincontactFlag && !isCompanyContact) || (isCompanyContact)) {
                            contactUuid = (String) contactDocProperties.get("uuid");

                            // A company shows its company name. A person shows "first surname", or
                            // the surname alone when there is no first name, and the title lookup
                            // below then prefixes its text, for example "T first surname".
                            if (isCompanyContact) {
                                customerDisplayName = (String) contactDocProperties.get("companyname");
                            } else {
                                customerDisplayName = (String) contactDocProperties.get("surname");
                                String firstName = (String) contactDocProperties.get("name");
                                if (!DBHelper.nullToEmpty(firstName).equals("")) {
                                    customerDisplayName = firstName + " " + customerDisplayName;
                                }
                            }

                            try {
                                String titleUuidValue = (String) contactDocProperties.get("title_uuid");
                                if (titleUuidValue != null) {
                                    Document titleDoc = App.getDatabase().getExistingDocument(titleUuidValue);
                                    if (titleDoc != null) {
                                        Map<String, Object> titleDocProperties = titleDoc.getProperties();
                                        titleDescription = (String) titleDocProperties.get("descriptionText");
                                        if (!DBHelper.nullToEmpty(titleDescription).equals("")) {
                                            customerDisplayName = titleDescription + " " + customerDisplayName;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("GenericJobEventViewt", "Error getting on title value");
                            }

                            /**
                             * Customer Phone Numbers
                             */
                            try {
                                Map<String, Object> telephoneTypeMap = (Map<String, Object>) contactDocProperties.get("telephones");

                                if (telephoneTypeMap != null) {
                                    Set<String> keys = telephoneTypeMap.keySet();
                                    for (String key : keys) {

                                        ArrayList telephoneValues = (ArrayList) telephoneTypeMap.get(key);
                                        for (int i = 0; i < telephoneValues.size(); i++) {

                                            Map<String, Object> telephoneValuesMap = (Map<String, Object>) telephoneValues.get(i);

                                            Object rawPhoneNumberTestValue = telephoneValuesMap.get("value");
                                            if (rawPhoneNumberTestValue != null) {
                                                contactRawPhoneNumber = rawPhoneNumberTestValue.toString();
                                            }
                                            // Raw numbers and country codes carry over from
                                            // earlier entries when an entry lacks them. A leading
                                            // 0 is removed here, and a code of "001" becomes "1".
                                            if (contactRawPhoneNumber.startsWith("0")) {
                                                contactRawPhoneNumber = contactRawPhoneNumber.substring(1);
                                            }
                                            Object countryCodeObject = telephoneValuesMap.get("countrycode");
                                            if (countryCodeObject != null) {
                                                contactCountryCode = countryCodeObject.toString();
                                            }
                                            if (contactCountryCode.equals("001")) {
                                                contactCountryCode = "1";
                                            }

                                            if (!DBHelper.nullToEmpty(contactRawPhoneNumber).equals("")) {
                                                // The first non-empty entry of a mobile or landline
                                                // key ends that key's list. Other keys are still
                                                // visited, and a later key of the same kind
                                                // overwrites the earlier number.
                                                if (key.equalsIgnoreCase("mobile")) {
                                                    if (!contactCountryCode.contains("+")) {
                                                        contactMobileCountryCode = "+" + contactCountryCode;
                                                    } else {
                                                        contactMobileCountryCode = contactCountryCode;
                                                    }
                                                    contactMobileNumber = contactRawPhoneNumber;
                                                    break;
                                                }
                                                if (key.equalsIgnoreCase("landline")) {
                                                    if (!contactCountryCode.contains("+")) {
                                                        contactLandlineCountryCode = "+" + contactCountryCode;
                                                    } else {
                                                        contactLandlineCountryCode = contactCountryCode;
                                                    }
                                                    contactLandlineNumber = contactRawPhoneNumber;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.setVisibility(View.VISIBLE);
                                    progress_linear.setVisibility(View.GONE);
                                    progress_wheel.setVisibility(View.GONE);

                                    // Runs on the main thread. The landline is preferred over the
                                    // mobile when calls are enabled, and each branch returns as
                                    // soon as it has shown the icon.
                                    customernameView.setText(DBHelper.nullToEmpty(customerDisplayName));

                                    if (DBHelper.nullToEmpty(contactMobileNumber).equals("") && DBHelper.nullToEmpty(contactLandlineNumber).equals("")) {
                                        customerPhoneFull = "";
                                        customerPhoneNumber = "";
                                        customerphoneIconView.setVisibility(View.GONE);
                                    } else {
                                        if (!DBHelper.nullToEmpty(contactLandlineNumber).equals("") && telephoneEnabledFlag) {
                                            // A second leading 0 is removed here: a stored "00123"
                                            // loses one 0 in the loop and one here, leaving "123".
                                            // With code "+44" that gives customerPhoneFull
                                            // "+44123".
                                            if (contactLandlineNumber.substring(0, 1).equals("0")) {
                                                contactLandlineNumber = contactLandlineNumber.substring(1);
                                            }
                                            customerPhoneFull = contactLandlineCountryCode + contactLandlineNumber;
                                            customerPhoneNumber = contactLandlineNumber;
                                            customerphoneIconView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        if (!DBHelper.nullToEmpty(contactMobileNumber).equals("") && telephoneEnabledFlag) {
                                            if (contactMobileNumber.substring(0, 1).equals("0")) {
                                                contactMobileNumber = contactMobileNumber.substring(1);
                                            }
                                            customerPhoneFull = contactMobileCountryCode + contactMobileNumber;
                                            customerPhoneNumber = contactMobileNumber;
                                            customerphoneIconView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        customerphoneIconView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        GeneralMethods.logMessage("contact doc is null");
                    }
                }
            } catch (Exception e) {
                final Exception finalE = e;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GeneralMethods.logException(finalE, activity);
                        Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Feeds the work address block from the contacts related to workAddressUuid. With rows, it
     * sets the name, phones and email from the main or company contact; with none, it reads them
     * from the diary document's property_details. It then re-reads the main contact by
     * customerUuid and posts the name, address, phone and account views.
     */
    LiveQuery.ChangeListener contactsListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            if (skipCustomerListUpdate) {
                skipCustomerListUpdate = false;
                return;
            }

            try {
                QueryEnumerator queryEnumerator3 = changeEvent.getRows();
                if (queryEnumerator3 != null && queryEnumerator3.getCount() > 0) {
                    while (queryEnumerator3.hasNext()) {
                        Document doc3 = queryEnumerator3.next().getDocument();
                        if (doc3 != null) {
                            Map<String, Object> contactDocProperties4 = doc3.getProperties();

                            // isCompany is a field and is rewritten for each row.
                            if (!DBHelper.nullToEmpty((String) contactDocProperties4.get("companyname")).equals("")) {
                                isCompany = Boolean.TRUE;
                            } else {
                                isCompany = Boolean.FALSE;
                            }
                            Object maincontactCheck3 = contactDocProperties4.get("maincontact");
                            boolean maincontactFlag3 = false;

                            if (maincontactCheck3 instanceof String) {
                                maincontactFlag3 = Boolean.parseBoolean((String) maincontactCheck3);
                            } else if (maincontactCheck3 instanceof Integer) {
                                int maincontactIntegerCheck3 = (int) maincontactCheck3;
                                if (maincontactIntegerCheck3 == 1) {
                                    maincontactFlag3 = true;
                                }
                            } else if (maincontactCheck3 instanceof Boolean) {
                                maincontactFlag3 = (Boolean) maincontactCheck3;
                            }

                            // A company contact or a main contact supplies the name, phones and
                            // email. Any other contact only records its uuid in
                            // secondaryContactUuidValue.
                            if ((maincontactFlag3 && !isCompany) || (isCompany)) {
                                secondaryContactUuid = (String) contactDocProperties4.get("uuid");
                                if (isCompany) {
                                    // Only a person gets the title prefix; a company shows its
                                    // company name as stored.
                                    customerName = (String) contactDocProperties4.get("companyname");
                                } else {
                                    customerName = (String) contactDocProperties4.get("surname");
                                    String firstName = (String) contactDocProperties4.get("name");
                                    if (!DBHelper.nullToEmpty(firstName).equals("")) {
                                        customerName = firstName + " " + customerName;
                                    }
                                    try {
                                        titleUuid = (String) contactDocProperties4.get("title_uuid");
                                        if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
                                            Document titleDoc3 = App.getDatabase().getExistingDocument(titleUuid);
                                            if (titleDoc3 != null) {
                                                Map<String, Object> titleDocProperties3 = titleDoc3.getProperties();
                                                titleDescription = (String) titleDocProperties3.get("descriptionText");
                                                if (!DBHelper.nullToEmpty(titleDescription).equals("")) {
                                                    customerName = titleDescription + " " + customerName;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                try {
                                    // Both numbers are reset for each matching row, so a row
                                    // without phones clears the numbers from an earlier row.
                                    mobileNumber = "";
                                    landlineNumber = "";

                                    Map<String, Object> telephoneTypeMap = (Map<String, Object>) contactDocProperties4.get("telephones");

                                    if (telephoneTypeMap != null) {
                                        Set<String> keys = telephoneTypeMap.keySet();
                                        for (String key : keys) {

                                            ArrayList telephoneValues = (ArrayList) telephoneTypeMap.get(key);
                                            for (int i = 0; i < telephoneValues.size(); i++) {

                                                Map<String, Object> telephoneValuesMap = (Map<String, Object>) telephoneValues.get(i);

                                                Object rawPhoneNumberTestValue = telephoneValuesMap.get("value");
                                                // Unlike contactDetailsListener, the raw number is
                                                // reset for each entry. The country code still
                                                // carries over when an entry has none. A leading 0
                                                // is dropped and a code of "001" becomes "1".
                                                rawPhoneNumber = "";
                                                if (rawPhoneNumberTestValue != null) {
                                                    rawPhoneNumber = rawPhoneNumberTestValue.toString();
                                                }
                                                if (rawPhoneNumber.startsWith("0")) {
                                                    rawPhoneNumber = rawPhoneNumber.substring(1);
                                                }
                                                Object countryCodeObject = telephoneValuesMap.get("countrycode");
                                                if (countryCodeObject != null) {
                                                    countryCode = countryCodeObject.toString();
                                                }
                                                if (countryCode.equals("001")) {
                                                    countryCode = "1";
                                                }

                                                if (!DBHelper.nullToEmpty(rawPhoneNumber).equals("")) {
                                                    // The first non-empty entry of a mobile or landline
                                                    // key ends that key's list, and a "+" is added to
                                                    // the code when missing. For example code "44" with
                                                    // "0123" gives mobileCountryCode "+44" and
                                                    // mobileNumber "123".
                                                    if (key.equalsIgnoreCase("mobile")) {
                                                        if (!countryCode.contains("+")) {
                                                            mobileCountryCode = "+" + countryCode;
                                                        } else {
                                                            mobileCountryCode = countryCode;
                                                        }
                                                        mobileNumber = rawPhoneNumber;
                                                        break;
                                                    }
                                                    if (key.equalsIgnoreCase("landline")) {
                                                        if (!countryCode.contains("+")) {
                                                            landlineCountryCode = "+" + countryCode;
                                                        } else {
                                                            landlineCountryCode = countryCode;
                                                        }
                                                        landlineNumber = rawPhoneNumber;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GeneralMethods.logException(e, activity);
                                }

                                // The email is replaced only when the contact has an email map;
                                // otherwise the previous address remains.
                                Map<String, Object> emailMap = (Map<String, Object>) contactDocProperties4.get("email");
                                if (emailMap != null) {
                                    email = (String) emailMap.get("value");
                                }
                            } else {
                                secondaryContactUuidValue = (String) contactDocProperties4.get("uuid");
                            }
                        } else {
                            GeneralMethods.logMessage("contact doc is null");
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                            progress_linear.setVisibility(View.GONE);
                            progress_wheel.setVisibility(View.GONE);

                            // The email icon follows whether an address is known, after the
                            // content has been revealed.
                            if (DBHelper.nullToEmpty(email).equals("")) {
                                emailIconView.setVisibility(View.GONE);
                            } else {
                                emailIconView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    /**
                     * NON PROPERTY RELATED
                     */
                    Document diaryEventDoc = App.getDatabase().getDocument(diaryEventUuid);
                    if (diaryEventDoc != null) {
                        try {
                            Map<String, Object> diaryDocProperties = diaryEventDoc.getProperties();
                            if (diaryDocProperties != null) {

                                linkedJobUuid = (String) diaryDocProperties.get("related_uuid");
                                // A diary document without property_details throws at the next
                                // get, and the catch below logs it while the fields keep their
                                // earlier values.
                                Map<String, Object> propertyDetailsMap = (Map<String, Object>) diaryDocProperties.get("property_details");
                                Map<String, Object> addressMap = (Map<String, Object>) propertyDetailsMap.get("fulladdress");

                                if (addressMap != null) {
                                    town = (String) addressMap.get("town");
                                    postcode = (String) addressMap.get("postcode");
                                    county = (String) addressMap.get("county");
                                    addressLine1 = (String) addressMap.get("addressline1");
                                    addressLine2 = (String) addressMap.get("addressline2");
                                    addressLine3 = (String) addressMap.get("addressline3");
                                }

                                customerName = (String) propertyDetailsMap.get("fullname");

                                try {
                                    mobileNumber = "";
                                    landlineNumber = "";

                                    // The diary copy stores phones under "telephone", while
                                    // contact documents use "telephones". The same number and
                                    // country-code rules as above apply.
                                    Map<String, Object> telephoneTypeMap = (Map<String, Object>) propertyDetailsMap.get("telephone");

                                    if (telephoneTypeMap != null) {
                                        Set<String> keys = telephoneTypeMap.keySet();
                                        for (String key : keys) {

                                            ArrayList telephoneValues = (ArrayList) telephoneTypeMap.get(key);
                                            for (int i = 0; i < telephoneValues.size(); i++) {

                                                Map<String, Object> telephoneValuesMap = (Map<String, Object>) telephoneValues.get(i);

                                                Object rawPhoneNumberTestValue = telephoneValuesMap.get("value");
                                                rawPhoneNumber = "";
                                                if (rawPhoneNumberTestValue != null) {
                                                    rawPhoneNumber = rawPhoneNumberTestValue.toString();
                                                }
                                                if (rawPhoneNumber.startsWith("0")) {
                                                    rawPhoneNumber = rawPhoneNumber.substring(1);
                                                }
                                                Object countryCodeObject = telephoneValuesMap.get("countrycode");
                                                if (countryCodeObject != null) {
                                                    countryCode = countryCodeObject.toString();
                                                }
                                                if (countryCode.equals("001")) {
                                                    countryCode = "1";
                                                }

                                                if (!DBHelper.nullToEmpty(rawPhoneNumber).equals("")) {
                                                    if (key.equalsIgnoreCase("mobile")) {
                                                        if (!countryCode.contains("+")) {
                                                            mobileCountryCode = "+" + countryCode;
                                                        } else {
                                                            mobileCountryCode = countryCode;
                                                        }
                                                        mobileNumber = rawPhoneNumber;
                                                        break;
                                                    }
                                                    if (key.equalsIgnoreCase("landline")) {
                                                        if (!countryCode.contains("+")) {
                                                            landlineCountryCode = "+" + countryCode;
                                                        } else {
                                                            landlineCountryCode = countryCode;
                                                        }
                                                        landlineNumber = rawPhoneNumber;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GeneralMethods.logException(e, activity);
                                }

                                // Here a missing email map clears the address, unlike the contact
                                // path above.
                                Map<String, Object> emailMap = (Map<String, Object>) propertyDetailsMap.get("email");
                                if (emailMap != null) {
                                    email = (String) emailMap.get("value");
                                } else {
                                    email = "";
                                }
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, activity);
                        }
                    }
                }

                // customerUuid equals workAddressUuid once the loader has run, so this synchronous
                // query reads the same contacts again. Any main contact, company or not,
                // overwrites customerName with "first surname", or the surname alone when there is
                // no first name. The title prefix is added only when a first name exists.
                if (!DBHelper.nullToEmpty(customerUuid).equalsIgnoreCase("")) {

                    List<Object> keys5 = new ArrayList<>();
                    keys5.add(customerUuid);
                    Query query5 = contactsView.createQuery();
                    query5.setKeys(keys5);
                    QueryEnumerator enumerator5 = query5.run();
                    while (enumerator5.hasNext()) {
                        Map<String, Object> contactDocProperties5 = enumerator5.next().getDocument().getProperties();
                        Object maincontactCheck5 = contactDocProperties5.get("maincontact");
                        boolean maincontactFlag5 = false;

                        if (maincontactCheck5 instanceof String) {
                            maincontactFlag5 = Boolean.parseBoolean((String) maincontactCheck5);
                        } else if (maincontactCheck5 instanceof Integer) {
                            int maincontactIntegerCheck5 = (int) maincontactCheck5;
                            if (maincontactIntegerCheck5 == 1) {
                                maincontactFlag5 = true;
                            }
                        } else if (maincontactCheck5 instanceof Boolean) {
                            maincontactFlag5 = (Boolean) maincontactCheck5;
                        }

                        if (maincontactFlag5) {
                            customerName = (String) contactDocProperties5.get("surname");
                            String firstName5 = (String) contactDocProperties5.get("name");
                            if (!DBHelper.nullToEmpty(firstName5).equals("")) {
                                customerName = firstName5 + " " + customerName;
                                try {
                                    String titleUuidValue2 = (String) contactDocProperties5.get("title_uuid");
                                    if (!DBHelper.nullToEmpty(titleUuidValue2).equals("")) {
                                        Document titleDoc2 = App.getDatabase().getExistingDocument(titleUuidValue2);

                                        if (titleDoc2 != null) {
                                            Map<String, Object> titleDocProperties2 = titleDoc2.getProperties();
                                            try {
                                                String titleDescription2 = (String) titleDocProperties2.get("descriptionText");
                                                if (!DBHelper.nullToEmpty(titleDescription2).equals("")) {
                                                    customerName = titleDescription2 + " " + customerName;
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Revealing the content here covers the no-row path, which has not done so
                        // yet.
                        scrollView.setVisibility(View.VISIBLE);
                        progress_linear.setVisibility(View.GONE);
                        progress_wheel.setVisibility(View.GONE);

                        // The name is set unconditionally, so this listener's name replaces
                        // whatever customerListener wrote.
                        nameView.setText(customerName);
                        addressLine1View.setText(DBHelper.nullToEmpty(addressLine1));
                        // Empty address lines are hidden here but never shown again here;
                        // customerListener is what makes a line visible.
                        if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                            addressLine2View.setText(addressLine2);
                        } else {
                            addressLine2View.setVisibility(View.GONE);
                        }
                        if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                            addressLine3View.setText(addressLine3);
                        } else {
                            addressLine3View.setVisibility(View.GONE);
                        }

                        if (GeneralMethods.isDualPhoneLayout(getActivity())) {
                            /**
                             * Dual phone number layout
                             */
                            emailView.setText(DBHelper.nullToEmpty(email));

                            // In the dual layout each number is shown with a space between code
                            // and number, for example "+44 123". Each row is hidden when its
                            // number is empty.
                            if (!DBHelper.nullToEmpty(landlineNumber).equals("")) {
                                landlineNumberView.setText(landlineCountryCode + " " + landlineNumber);
                                telephoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                telephoneLayout.setVisibility(View.GONE);
                            }
                            if (!DBHelper.nullToEmpty(mobileNumber).equals("")) {
                                mobileLayout.setVisibility(View.VISIBLE);
                                mobileNumberView.setText(mobileCountryCode + " " + mobileNumber);
                            } else {
                                mobileLayout.setVisibility(View.GONE);
                            }

                            if (DBHelper.nullToEmpty(landlineNumber).equals("") && DBHelper.nullToEmpty(mobileNumber).equals("")) {
                                mobileLayout.setVisibility(View.GONE);
                                telephoneLayout.setVisibility(View.GONE);
                                phoneFullNumber = "";
                                phoneNumber = "";
                            }
                        }

                        if (DBHelper.nullToEmpty(email).equals("")) {
                            emailIconView.setVisibility(View.GONE);
                        }
                        if (!GeneralMethods.isDualPhoneLayout(getActivity())) {
                            /**
                             * Single phone number layout
                             */
                            try {
                                // The single layout prefers the landline over the mobile, and
                                // either one needs telephoneEnabledFlag. Otherwise the icon is
                                // hidden.
                                if (DBHelper.nullToEmpty(mobileNumber).equals("") && DBHelper.nullToEmpty(landlineNumber).equals("")) {
                                    phoneFullNumber = "";
                                    phoneNumber = "";
                                    phoneIconView.setVisibility(View.GONE);
                                } else if (!DBHelper.nullToEmpty(landlineNumber).equals("") && telephoneEnabledFlag) {
                                    phoneFullNumber = landlineCountryCode + landlineNumber;
                                    phoneNumber = landlineNumber;
                                    phoneIconView.setVisibility(View.VISIBLE);
                                } else if (!DBHelper.nullToEmpty(mobileNumber).equals("") && telephoneEnabledFlag) {
                                    phoneNumber = mobileNumber;
                                    phoneFullNumber = mobileCountryCode + mobileNumber;
                                    phoneIconView.setVisibility(View.VISIBLE);
                                } else {
                                    phoneIconView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The account view is written only when an account number is known, so an
                        // earlier value stays when none is found.
                        String accountNumberValue = accountNumber;
                        if (accountNumberValue != null) {
                            accountView.setText(accountNumberValue);
                        }
                    }
                });

            } catch (Exception e) {
                GeneralMethods.logException(e, activity);
            }
        }
    };

    /**
     * Routes every tap in this screen by view id. Each call case strips spaces or joins the code
     * and number before dialling, and catches a failure with the telephone-number toast.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_view: {
                    Intent i;
                    // Without a parent property the work address is the customer and opens
                    // CustomerDetailsActivity, which needs customerDetails. With a parent property
                    // it opens WorkaddressDetailsActivity with its uuid and the branch flag.
                    if (noParentProperty) {
                        workAddressType = Types.CUSTOMERS.toString();
                        i = new Intent(getActivity(), CustomerDetailsActivity.class);
                        if (customerDetails == null) {
                            Toast.makeText(getActivity(), getString(R.string.customer_replication_error), Toast.LENGTH_SHORT).show();
                            GeneralMethods.logMessage("could not get full customer details object");
                            return;
                        }
                        i.putExtra(Types.CUSTOMERTYPE_UUID.toString(), customerDetails.getCustomer_type_text());
                    } else {
                        i = new Intent(getActivity(), WorkaddressDetailsActivity.class);
                        i.putExtra("uuid", workAddressUuid);
                        i.putExtra("allowforbranch", allowForBranch);
                    }
                    i.putExtra(Types.CONTACTS.toString(), secondaryContactUuid);
                    i.putExtra(Types.CUSTOMERS.toString(), customerUuid);
                    i.putExtra("duedate", "");
                    i.putExtra("type", workAddressType);
                    startActivity(i);
                    break;
                }
                case R.id.customerCardView:
                    // The parent customer details are refilled on the main thread for each tap. A
                    // null result or any failure while building the intent shows the customer
                    // replication error.
                    customerDetailsFull = DBHelper.fillCustomerDetails(propertyUuid, getActivity(), null);
                    if (PermissionsHelper.canRead(getActivity(), Types.CUSTOMERS.toString())) {
                        try {
                            Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                            intent.putExtra(Types.CONTACTS.toString(), contactUuid);
                            intent.putExtra(Types.CUSTOMERS.toString(), propertyUuid);
                            intent.putExtra("type", customerType);
                            intent.putExtra(Types.CUSTOMERTYPE_UUID.toString(), customerDetailsFull.getCustomer_type_text());
                            intent.putExtra("duedate", serviceDue);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), getString(R.string.customer_replication_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.customerphoneIcon:
                    try {
                        // Spaces are stripped before dialling. A null number or an empty raw
                        // number throws inside the try, and the user sees the telephone-number
                        // toast.
                        customerPhoneFull = customerPhoneFull.replace(" ", "");
                        dialPhone(customerPhoneFull, customerPhoneNumber);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_telephone_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.emailIcon:
                    EmailAddEditFragment.newNotesInstance(secondaryContactUuid, contactType, null, false)
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                case R.id.eventdescriptioneditIcon:
                    if (PermissionsHelper.canUpdate(getActivity(), Types.DIARY.toString())) {
                        // Only the statuses 2, 0 and 4 open the edit dialog; any other status
                        // shows a message naming that status's text.
                        int eventStatus = DBHelper.getDiaryStatus(event.uuid);
                        if (eventStatus != 2 && eventStatus != 0 && eventStatus != 4) {
                            Toast.makeText(getActivity(), getString(R.string.error_canteditdiary) + " " + GeneralMethods.getStatusText(eventStatus) + " " + getString(R.string.status).toLowerCase(), Toast.LENGTH_LONG).show();
                        } else {
                            DiaryEventEditFragment.newInstance(event.uuid, event.engineerNotes, event.description, event.relatedUuid, event.propertyUuid, event.originalType).show(getFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.eventlinear:
                    EstimateEventDetailsFragment.newInstance(event, isEstimateEvent).show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                case R.id.jobemailIcon:
                    // The job email dialog is opened for the event's own contact and receives the
                    // event itself.
                    EmailAddEditFragment.newNotesInstance(event.contactUuid, contactType, event, false).show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                case R.id.jobnumber:
                    if (PermissionsHelper.canRead(getActivity(), Types.JOBS.toString())) {
                        Intent intent1 = new Intent(getActivity(), WorkAddressTabsActivity.class);
                        intent1.putExtra("type", Types.JOBS.toString());
                        intent1.putExtra(Types.JOBS.toString(), jobUuid);
                        intent1.putExtra(Types.CUSTOMERS.toString(), workAddressUuid);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.jobphoneIcon:
                    try {
                        jobPhoneFull = jobPhoneFull.replace(" ", "");
                        dialPhone(jobPhoneFull, jobPhoneNumber);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_telephone_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.landlineIcon:
                    try {
                        // The dual-layout icons dial the stored code and number directly, without
                        // removing spaces.
                        dialNumber(landlineCountryCode + landlineNumber, landlineNumber);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_telephone_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.mobileIcon:
                    try {
                        dialNumber(mobileCountryCode + mobileNumber, mobileNumber);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_telephone_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.navigationlIcon:
                    try {
                        String address = addressLine1;

                        if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                            address = address + ", " + addressLine2;
                        }
                        if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                            address = address + ", " + addressLine3;
                        }
                        if (!DBHelper.nullToEmpty(town).equals("")) {
                            address = address + ", " + town;
                        }
                        if (!DBHelper.nullToEmpty(county).equals("")) {
                            address = address + ", " + county;
                        }
                        if (!DBHelper.nullToEmpty(postcode).equals("")) {
                            address = address + ", " + postcode;
                        }

                        if (!DBHelper.nullToEmpty(postcode).equals("")) {
                            GeneralMethods.openNavigation(getActivity(), postcode, address);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_postcode), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case R.id.phoneIcon:
                    try {
                        phoneFullNumber = phoneFullNumber.replace(" ", "");
                        dialPhone(phoneFullNumber, phoneNumber);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_telephone_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.workaddress_edit:
                    // Opens the work address edit dialog with the work address, customer and main
                    // contact uuids and the branch flag.
                    WorkAddressAddEditFragment.newForEdit(workAddressUuid, customerUuid, secondaryContactUuid, true, allowForBranch)
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the event as a Parcelable under "CalEvent" and the estimate flag under
     * ESTIMATEDIARYEVENTS; onCreate reads both keys back.
     */
    public static GenericJobEventViewFragment newInstance(Event calEvent, boolean isEstimate) {

        GenericJobEventViewFragment jobEventViewFragment = new GenericJobEventViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("CalEvent", calEvent);
        args.putBoolean(Types.ESTIMATEDIARYEVENTS.toString(), isEstimate);
        jobEventViewFragment.setArguments(args);
        return jobEventViewFragment;
    }

    /**
     * Dials through dialNumber unchanged; every phone icon except landline and mobile goes through
     * here.
     */
    public void dialPhone(String fullNumber, String rawNumber) {
        dialNumber(fullNumber, rawNumber);
    }

    /**
     * Dials the number, prefixed by the engineer's caller id hiding number when one is set.
     */
    public void dialNumber(String phoneFullNumber, String phoneRawNumber) {

        // Without a hide prefix the full number is dialled as given.
        callNumber = phoneFullNumber;
        String hideCallerId = DBHelper.getengineertelephonehideNumber();

        if (!DBHelper.nullToEmpty(hideCallerId).equals("")) {
            // With a caller id hiding prefix, the raw number is dialled in its national form with
            // a leading 0. For example, with prefix H, a raw "123" becomes H followed by "0123",
            // while "0123" is kept as it is. An empty raw number throws here, and the callers
            // catch that.
            callNumber = hideCallerId + (!phoneRawNumber.substring(0, 1).equals("0") ? "0" + phoneRawNumber : phoneRawNumber);
        }
        // Request code 123 is the code onRequestPermissionsResult checks. Once the user grants the
        // permission, that method dials the callNumber stored above.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    123);
        } else {
            // ACTION_CALL starts the call at once instead of opening the dialler, which is why
            // CALL_PHONE must be granted first.
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + callNumber)));
        }
    }

    /**
     * Called from the loader's background thread after the work address has been read. It needs
     * workAddressUuid, propertyUuid, noParentProperty and event to be set, and replaces each live
     * query after stopping the previous one.
     */
    public void startLiveQueries() {

        try {
            if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                Map<String, Object> customerMap = GeneralMethods.getDocumentProperties(customerUuid);
                if (customerMap != null) {
                    String customerTypeUuid = (String) customerMap.get("customertype_uuid");
                    if (!DBHelper.nullToEmpty(customerTypeUuid).equals("")) {
                        // A customer type document that cannot be read makes this line throw, and
                        // the catch below logs it while allowForBranch stays false.
                        Object allowForBranchCheck = GeneralMethods.getDocumentProperties(customerTypeUuid).get("allowforbranch");
                        if (allowForBranchCheck != null) {
                            // allowforbranch may be a Boolean or an Integer. Only true or 1
                            // enables it; for example 0 records the flag as 0 and leaves
                            // allowForBranch false.
                            if (allowForBranchCheck instanceof Boolean) {
                                allowForBranch = (Boolean) allowForBranchCheck;
                            } else if (allowForBranchCheck instanceof Integer) {
                                allowForBranchFlag = (Integer) allowForBranchCheck;
                                if (allowForBranchFlag == 1) {
                                    allowForBranch = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }

        /**
         * Service Reminders
         */
        try {
            // The list is built synchronously before customerQuery starts, because
            // customerListener passes it to DBHelper.getNextServiceReminderDueDates. A new list replaces the
            // old one on every call.
            String combinedViews = CombinedCustomerView.getCombinedCustomerViews();
            // A missing view makes this throw, and the empty catch below leaves the previous
            // reminder list in place.
            Query combinedQuery = App.getDatabase().getExistingView(combinedViews).createQuery();
            combinedQuery.setKeys(GeneralMethods.makeStringPairKey(customerUuid, Types.PROPERTYSERVICEREMINDERS.toString()));
            QueryEnumerator enumerator = combinedQuery.run();
            serviceReminderList = new ArrayList<>();
            while (enumerator.hasNext()) {
                Document doc = enumerator.next().getDocument();
                if (doc != null) {
                    Map<String, Object> documentProperties = doc.getProperties();
                    if (documentProperties != null) {
                        try {
                            serviceReminderList.add(documentProperties.get("uuid"));
                        } catch (Exception e) {
                            Log.d("GenericJobEventViewt", "Error getting on service reminder uuid relatedto customer");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Without a work address neither the contacts query nor the customer query starts, so
            // only the diary and job queries can fill the screen.
            if (workAddressUuid != null) {
                List<Object> keys = new ArrayList<>();
                keys.add(workAddressUuid);

                String contactsRelatedView = CustomerViews.getContactRecordsByrelatedUUIDView();
                contactsView = GeneralMethods.getDatabase().getExistingView(contactsRelatedView);

                Query contactQuery1 = contactsView.createQuery();
                contactQuery1.setKeys(keys);

                // The old query is stopped first so that a restarted loader does not leave a
                // previous query running with its listener still attached.
                stopLiveQuery(contactsQuery);
                contactsQuery = contactQuery1.toLiveQuery();
                contactsQuery.addChangeListener(contactsListener);
                contactsQuery.start();

                Query query = App.getDatabase().getView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
                query.setKeys(GeneralMethods.makeStringPairKey(workAddressUuid, Types.CUSTOMERS.toString()));

                stopLiveQuery(customerQuery);
                customerQuery = query.toLiveQuery();
                customerQuery.addChangeListener(customerListener);
                customerQuery.start();
            }

            // The parent's contacts feed contactDetailsListener and therefore the customer
            // section, which exists only when there is a parent property.
            if (!noParentProperty && propertyUuid != null) {

                List<Object> keys = new ArrayList<>();
                keys.add(propertyUuid);

                String contactsRelatedView = CustomerViews.getContactRecordsByrelatedUUIDView();
                contactsView = GeneralMethods.getDatabase().getExistingView(contactsRelatedView);

                Query contactQuery1 = contactsView.createQuery();
                contactQuery1.setKeys(keys);

                stopLiveQuery(contactQuery);
                contactQuery = contactQuery1.toLiveQuery();
                contactQuery.addChangeListener(contactDetailsListener);
                contactQuery.start();
            }
            try {
                List<Object> keys = new ArrayList<>();
                keys.add(event.uuid);
                String diaryViews = DiaryViews.getDiaryViews();
                Query diaryQuery1 = App.getDatabase().getView(diaryViews).createQuery();
                // The diary view is keyed by a pair of the event uuid and the view's own key name,
                // so the one-key list built above is not used.
                diaryQuery1.setKeys(GeneralMethods.makeStringPairKey(event.uuid, DiaryViews.diaryeventViewbyuuid));
                stopLiveQuery(diaryQuery);
                diaryQuery = diaryQuery1.toLiveQuery();
                diaryQuery.addChangeListener(diaryListener);
                diaryQuery.start();
            } catch (Exception e) {
                GeneralMethods.logException(e, getActivity());
            }
            // Without a related uuid there is no job query, and the job and estimate details stay
            // empty.
            if (!DBHelper.nullToEmpty(event.relatedUuid).equals("")) {
                String jobViews = JobViews.getJobViews();
                Query query1 = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
                query1.setKeys(GeneralMethods.makeStringPairKey(event.relatedUuid, CustomerViews.estimateRecordsByUuidView));
                stopLiveQuery(jobQuery);
                jobQuery = query1.toLiveQuery();
                jobQuery.addChangeListener(jobListener);
                jobQuery.start();
            }

        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }

        // Fills the details the card_view click needs when the work address is itself the
        // customer.
        if (noParentProperty) {
            customerDetails = DBHelper.fillCustomerDetails(workAddressUuid, getActivity(), null);
        }
    }

    /**
     * Stops a query only when one exists, so the first call of startLiveQueries, when every query
     * is still null, passes through.
     */
    private void stopLiveQuery(LiveQuery liveQuery) {
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    /**
     * Runs on the main thread after the background load. It shows or hides the parent customer
     * row, hides the address card when its document is missing locally, and wires the click
     * handlers that need the loaded state.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {

        if (!noParentProperty) {
            customerRippleView.setVisibility(View.VISIBLE);
            customernameView.setText(DBHelper.nullToEmpty(customerNameFromParent));
            customerLayout.setVisibility(View.VISIBLE);
        } else {
            customerRippleView.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
        }

        // A work address that is not in the local database hides its card and asks the user to
        // load more data; a later replication event with retryCount 6 shows the card again.
        if (App.getDatabase().getExistingDocument(workAddressUuid) == null) {
            cardView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.loadmoredata), Toast.LENGTH_SHORT).show();
        }

        try {
            cardView.setOnClickListener(clickListener);
            jobPhoneIconView.setOnClickListener(clickListener);
            customerphoneIconView.setOnClickListener(clickListener);
            eventlinearView.setOnClickListener(clickListener);
            customerCardView.setOnClickListener(clickListener);
            emailIconView.setOnClickListener(clickListener);
            jobEmailIconView.setOnClickListener(clickListener);
            navigationLayout.setOnClickListener(clickListener);
            descriptionEditIconView.setOnClickListener(clickListener);
            // Destroying loader 12 makes the next onResume's initLoader create a new loader and
            // run the background load again, instead of delivering this finished result.
            LoaderManager.getInstance(activity).destroyLoader(12);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws during attach.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so its fields and live queries
        // survive a rotation.
        setRetainInstance(true);

        if (getArguments() != null) {
            isEstimateEvent = getArguments().getBoolean(Types.ESTIMATEDIARYEVENTS.toString());

            Event calEvent = (Event) getArguments().getParcelable("CalEvent");
            event = calEvent;

            if (calEvent != null) {
                workAddressUuid = calEvent.propertyUuid;
                sourceUuid = calEvent.contactUuid;
                diaryEventUuid = calEvent.uuid;
                engineerNotes = calEvent.engineerNotes;
                // The original type decides the mode used throughout: 2 gives estimate wording,
                // 3 gives job wording and the job-number link. Without an event, the default 3
                // applies.
                eventMode = calEvent.originalType;
            }
        }
        // Any mode other than 2 or 3 leaves the activity title unchanged.
        if (eventMode == 2) {
            getActivity().setTitle(R.string.estimate_event);
        } else if (eventMode == 3) {
            getActivity().setTitle(R.string.job_event);
        }
    }

    /**
     * Builds an AsyncTaskLoader whose background work reads the work address, decides between the
     * parent-property and no-parent cases, and starts the live queries. It returns diaryQuery only
     * as the load result.
     */
    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {

        Loader<LiveQuery> liveQueryLoader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {
                try {
                    Document customerDoc = App.getDatabase().getExistingDocument(workAddressUuid);
                    if (customerDoc != null) {
                        Map<String, Object> customerDocProperties = customerDoc.getProperties();
                        contactType = (String) customerDocProperties.get("type");
                        propertyUuid = (String) customerDocProperties.get("parentproperty_uuid");

                        if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {

                            try {
                                // The flag is set to false before the parent is read, so a parent
                                // missing locally still counts as a parent property.
                                noParentProperty = false;
                                Map<String, Object> propertyMap = GeneralMethods.getDocumentProperties(propertyUuid);
                                if (propertyMap != null) {
                                    customerNameFromParent = (String) propertyMap.get("customer_name");
                                    customerType = (String) propertyMap.get("type");
                                    customerDetailsFull = DBHelper.fillCustomerDetails(propertyUuid, getActivity(), null);
                                } else {
                                    List<String> keys2 = new ArrayList<>();
                                    keys2.add(propertyUuid);
                                    keys2.add(workAddressUuid);
                                    if (keys2.size() > 0) {
                                        new AdhocReplication().startReplication(false, keys2, 2, getActivity());
                                    }
                                }
                            } catch (Exception e) {
                                // The toast is posted to the main thread because this runs on the
                                // loader's background thread.
                                if (getActivity() != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "Customer data not available yet", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                e.printStackTrace();
                            }

                        } else {
                            noParentProperty = true;
                        }

                        // The work address uuid doubles as the customer uuid for the service
                        // reminder, customer type and main contact lookups.
                        customerUuid = workAddressUuid;
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, getActivity());
                }

                try {
                    startLiveQueries();
                } catch (Exception e) {
                    GeneralMethods.logException(e, getActivity());
                }

                return diaryQuery;
            }
        };

        // forceLoad starts the background work straight away, without waiting for content to be
        // reported as changed.
        liveQueryLoader.forceLoad();
        return liveQueryLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.job_event_view_layout, container, false);

        // The layout decides which phone views exist: the dual layout has separate landline and
        // mobile rows with an email text, and the single layout has one phone icon.
        if (GeneralMethods.isDualPhoneLayout(getActivity())) {
            emailView = (TextView) baseView.findViewById(R.id.workaddress_email);
            landlineNumberView = (TextView) baseView.findViewById(R.id.landlineNumber);
            mobileNumberView = (TextView) baseView.findViewById(R.id.mobileNumber);
            telephoneLayout = (LinearLayout) baseView.findViewById(R.id.workaddress_telephone);
            mobileLayout = (LinearLayout) baseView.findViewById(R.id.workaddress_mobile);
            mobileIconView = (IconTextView) baseView.findViewById(R.id.mobileIcon);
            landlineIconView = (IconTextView) baseView.findViewById(R.id.landlineIcon);
        } else {
            phoneIconView = (IconTextView) baseView.findViewById(R.id.phoneIcon);
        }
        descriptionView = (TextView) baseView.findViewById(R.id.eventdescription);
        referenceLayout = (LinearLayout) baseView.findViewById(R.id.referenceLayout);
        nameView = (TextView) baseView.findViewById(R.id.workaddress_name);
        addressLine1View = (TextView) baseView.findViewById(R.id.workaddress_address1);
        addressLine2View = (TextView) baseView.findViewById(R.id.workaddress_address2);
        addressLine3View = (TextView) baseView.findViewById(R.id.workaddress_address3);
        emailIconView = (IconTextView) baseView.findViewById(R.id.emailIcon);
        jobEmailIconView = (IconTextView) baseView.findViewById(R.id.jobemailIcon);
        descriptionEditIconView = (IconTextView) baseView.findViewById(R.id.eventdescriptioneditIcon);
        postcodeView = (TextView) baseView.findViewById(R.id.postcodeValue);
        townView = (TextView) baseView.findViewById(R.id.townValue);
        countyView = (TextView) baseView.findViewById(R.id.countyValue);
        cardView = (CardView) baseView.findViewById(R.id.card_view);
        jobPhoneIconView = (IconTextView) baseView.findViewById(R.id.jobphoneIcon);
        jobCardView = (CardView) baseView.findViewById(R.id.jobCardView);
        navigationLayout = (LinearLayout) baseView.findViewById(R.id.navigationlIcon);
        accountView = (TextView) baseView.findViewById(R.id.workaddress_account);
        eventTimeView = (TextView) baseView.findViewById(R.id.diaryeventtime);
        jobNumberView = (TextView) baseView.findViewById(R.id.jobnumber);
        customerRefView = (TextView) baseView.findViewById(R.id.customerref);
        jobNotesView = (TextView) baseView.findViewById(R.id.jobnotes);
        contactNameView = (TextView) baseView.findViewById(R.id.job_contactname);
        serviceDueView = (TextView) baseView.findViewById(R.id.property_servicedue);
        contactView = (TextView) baseView.findViewById(R.id.contactView);
        jobNumberLabelView = (TextView) baseView.findViewById(R.id.jobnumberText);
        quotedAmountLabelView = (TextView) baseView.findViewById(R.id.quotedamounttext);
        quotedAmountView = (TextView) baseView.findViewById(R.id.quoteamountValue);
        purchaseOrderLabelView = (TextView) baseView.findViewById(R.id.purchaseordertext);
        purchaseOrderView = (TextView) baseView.findViewById(R.id.purchaseorderValue);
        accessMethodLabelView = (TextView) baseView.findViewById(R.id.accessmethodtext);
        accessMethodView = (TextView) baseView.findViewById(R.id.accessmethodValue);
        accessNotesLabelView = (TextView) baseView.findViewById(R.id.accessnotestext);
        accessNotesView = (TextView) baseView.findViewById(R.id.accessnotesValue);

        return baseView;
    }

    /**
     * Live queries are not stopped here; onStop does that.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // An empty result array, which is possible when the request is cancelled, counts as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + callNumber)));
            } else {
                Toast.makeText(getActivity(), getString(R.string.call_permission), Toast.LENGTH_LONG).show();
                Log.d("TAG", "Call Permission Not Granted");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loader 12 is created and started, or restarted after onLoadFinished destroyed it, so
        // each resume reloads the work address and rebuilds the queries.
        LoaderManager.getInstance(activity).initLoader(12, null, this).startLoading();

        AndroidBusProvider.getInstance().register(this);
        // Each listener is removed before it is added again so that the query holds one copy of
        // it, then the query is restarted after onStop stopped it.
        if (customerQuery != null) {
            customerQuery.removeChangeListener(customerListener);
            customerQuery.addChangeListener(customerListener);
            customerQuery.start();
        }
        if (contactsQuery != null) {
            contactsQuery.removeChangeListener(contactsListener);
            contactsQuery.addChangeListener(contactsListener);
            contactsQuery.start();
        }
        if (jobQuery != null) {
            jobQuery.removeChangeListener(jobListener);
            jobQuery.addChangeListener(jobListener);
            jobQuery.start();
        }
        if (diaryQuery != null) {
            diaryQuery.removeChangeListener(diaryListener);
            diaryQuery.addChangeListener(diaryListener);
            diaryQuery.start();
        }
        if (contactQuery != null) {
            contactQuery.removeChangeListener(contactDetailsListener);
            contactQuery.addChangeListener(contactDetailsListener);
            contactQuery.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Stops every live query so that no listener posts view work while the fragment is not
     * visible; onResume restarts them.
     */
    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
        if (customerQuery != null) {
            customerQuery.stop();
        }
        if (contactsQuery != null) {
            contactsQuery.stop();
        }
        if (jobQuery != null) {
            jobQuery.stop();
        }
        if (diaryQuery != null) {
            diaryQuery.stop();
        }
        if (contactQuery != null) {
            contactQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View baseView, Bundle savedInstanceState) {
        super.onViewCreated(baseView, savedInstanceState);

        try {
            // The content stays hidden behind the progress wheel until one of the listeners
            // reveals it.
            scrollView.setVisibility(View.GONE);
            progress_linear.setVisibility(View.VISIBLE);
            progress_wheel.setVisibility(View.VISIBLE);

            try {
                // The permission level is recorded as an analytics user property unless it is -1.
                // The quoted-amount layout is shown only for levels 3 to 7 that can also read
                // customer invoices.
                int role = PermissionsHelper.getPermissionLevel(getActivity());
                if (role != -1) {
                    FirebaseAnalytics.getInstance(activity).setUserProperty("role_id", String.valueOf(role));
                }

                if (role != 3 && role != 4 && role != 5 && role != 6 && role != 7) {
                    quotedamountLayout.setVisibility(View.GONE);
                } else if (PermissionsHelper.canRead(getActivity(), Types.CUSTOMERINVOICE.toString())) {
                    quotedamountLayout.setVisibility(View.VISIBLE);
                } else {
                    quotedamountLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("DiaryEvetnedti", "Error gettign on quoted amount permission");
            }

            // Without call ability every call icon is hidden, and the dual-layout icons and the
            // single phone icon get no click listener.
            telephoneEnabledFlag = GeneralMethods.canCallPhone(getActivity());

            if (!telephoneEnabledFlag) {
                jobPhoneIconView.setVisibility(View.GONE);
                customerphoneIconView.setVisibility(View.GONE);
            }
            if (GeneralMethods.isDualPhoneLayout(getActivity())) {
                if (!telephoneEnabledFlag) {
                    landlineIconView.setVisibility(View.GONE);
                    mobileIconView.setVisibility(View.GONE);
                } else {
                    mobileIconView.setOnClickListener(clickListener);
                    landlineIconView.setOnClickListener(clickListener);
                }
            } else {
                if (!telephoneEnabledFlag) {
                    phoneIconView.setVisibility(View.GONE);
                } else {
                    phoneIconView.setOnClickListener(clickListener);
                }
            }

            // Estimate mode changes the contact and number labels; any other mode hides the
            // reference row and shows the additional-details row.
            if (eventMode == 2) {
                contactView.setText(getString(R.string.estimate_contact));
                jobNumberLabelView.setText(getString(R.string.estimate_number));
            } else {
                referenceLayout.setVisibility(View.GONE);
                jobadditionaldetailsLayout.setVisibility(View.VISIBLE);
            }

            // The customer row stays hidden until onLoadFinished knows whether there is a parent
            // property.
            customerRippleView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("Error", "Error to get Original type", e);
            GeneralMethods.logException(e, getActivity());
        }
    }

    /**
     * Reacts only to a "replication finished" message while the fragment is visible. retryCount 6
     * shows the address and job cards again; retryCount 2 refills the parent customer details and
     * restarts the loader the first time only.
     */
    @Subscribe
    public void replicationFinished(AdHocReplicationEvent adHocReplicationEvent) {
        if (adHocReplicationEvent.message.equals("replication finished") && isVisible()) {
            int retryCount = adHocReplicationEvent.retryCount;
            if (retryCount == 6) {
                cardView.setVisibility(View.VISIBLE);
                jobCardView.setVisibility(View.VISIBLE);
            } else if (retryCount == 2) {
                if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                    noParentProperty = false;
                    customerDetailsFull = DBHelper.fillCustomerDetails(propertyUuid, getActivity(), null);
                }
                if (!replicationHandled) {
                    LoaderManager.getInstance(activity).restartLoader(12, null, this).forceLoad();
                }
                replicationHandled = true;
            }
        }
    }

    /**
     * One event sets or clears all five skip flags together, so each live query drops its next
     * change, or none do.
     */
    @Subscribe
    public void setLiveQueryFlag(LiveQuerySkip liveQuerySkip) {
        skipDiaryUpdate = liveQuerySkip.skip;
        skipJobUpdate = liveQuerySkip.skip;
        skipCustomerUpdate = liveQuerySkip.skip;
        skipContactUpdate = liveQuerySkip.skip;
        skipCustomerListUpdate = liveQuerySkip.skip;
    }

    /**
     * Nothing from the loader is held here, so a reset has nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {
    }
}

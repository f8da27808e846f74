/*
 * Shows the status controls for one estimate diary event and records each status change the
 * assigned engineer makes. A background loader reads the diary document, its time-tracking data
 * and the related estimate prices into fields, then posts UI work that shows either action
 * buttons, a read-only status line, a left summary or a red negative-status banner. Button taps go
 * through one click listener to onStatusButtonClicked. That method either saves the new status
 * through saveStatus or opens a dialog (reasons, clashing event, questions and signatures) that
 * takes the event uuid, status and GPS reading. Status changes posted on the bus while the
 * fragment is resumed redraw the same panels. The status codes drawn here are 0 just booked, 2
 * accepted, 3 rejected, 4 travel, 5 arrived, 6 no access, 7 aborted, 8 left, 9 cancelled and 10
 * completed.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.DiaryEventEstimateEditFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Common.Fragments.ClashingDiaryEventFragment;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.Jobs.Estimates.Activities.EstimatesListHostActivity;
import com.alnodor.v4.Jobs.Estimates.Fragments.QuestionsAndSignaturesFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.NoAccessDetailsFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.StatusChangeEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * The loader declared here returns null, and both loader callbacks are empty, so all results reach
 * the screen through fields written on the loader thread and Runnables posted to the UI thread.
 */
public class EstimateDiaryStatusFragment extends Fragment implements LoaderManager.LoaderCallbacks<Query> {
    TextView statusText;
    TextView statusIcon;
    TextView engineerNameView;
    TextView statusView;
    TextView nameView;
    TextView statusMessageView;
    TextView orTextView;
    com.alnodor.v4.views.IconTextView statusIconOne;
    com.alnodor.v4.views.IconTextView statusIconTwo;
    com.alnodor.v4.views.IconTextView statusIconThree;
    com.alnodor.v4.views.IconTextView eventStatusIcon;
    /**
     * Status read from the diary document's diary_status, or set by a StatusChangeEvent; it
     * selects which panel the loader and the bus handler draw.
     */
    int diaryStatus;
    /**
     * Status code the third button sends; only showTravelStatus and showArrivedStatus set it, both
     * to 7 (abort).
     */
    int button3Status;
    int engineerId;
    /**
     * Written only by getRequiredFieldsStatus, and only when its query returns at least one row,
     * so with no rows it keeps its previous value (0 at first).
     */
    int requiredQuestionCount;
    /**
     * Last GPS reading taken in onStatusButtonClicked; it is passed unchanged to the reasons and
     * questions dialogs and may be null.
     */
    HashMap<String, Object> locationMap;
    /**
     * Set from locationMap on each tap; reset to 0 if reading or parsing the map throws, but kept
     * from the previous tap when locationMap is null.
     */
    double latitude;
    double longitude;
    double accuracy;
    LinearLayout leaveStatus;
    LinearLayout statusButtonLayout, viewOnlyStatusLayout, questionsLayout;
    LinearLayout leaveStatusLayout, statusMessageLayout;
    String eventUuid;
    String timeTrackingType;
    LinearLayout rebookButtonLayout;
    /**
     * Copied from the diary document's fromdatetime by the loader and used by the travel clash
     * lookup.
     */
    Map fromDateTime;
    Map toDateTime;
    Event calEvent;
    String eventStatusLabel;
    String relatedUuid;
    /**
     * Defaults for an unprocessed or just-booked event: button 1 sends accept (2) and button 2
     * sends reject (3) until a show*Status method replaces them.
     */
    int button1Status = 2;
    int button2Status = 3;
    /**
     * Set by the loader once the status is 5 or higher; the leave branch of onStatusButtonClicked
     * declares a local of the same name that hides this field.
     */
    Boolean requiredFieldsComplete = false;
    Boolean leaveQuestionAnswered = false;
    /**
     * Set by the loader's price lookup; when true, the Leave flow opens the questions dialog even
     * if no leave answers are stored.
     */
    Boolean hasEstimatePrices = false;
    TextView statusTextOne, statusTextTwo, statusTextThree;
    LinearLayout statusButton1Layout, statusButton2Layout, statusButton3Layout, qaButtonLayout, fillInEstimateButtonLayout;
    LinearLayout rebookButtonLayoutRipple;
    LinearLayout showNoAccessLayout;
    TextView negativeStatusText;
    /**
     * From the arguments; when true the questions panel is hidden by the loader and
     * showArrivedStatus does not reveal it.
     */
    Boolean showButton = false;
    int userId = 0;
    /**
     * Status this fragment last saved or took from the document for the assigned engineer; taps
     * that request this same status are ignored, and it survives recreation through the instance
     * state.
     */
    Integer eventStatus = 0;
    /**
     * Status record created by the latest saveStatus call; its id is stored in preferences and in
     * the diary's time-tracking entry.
     */
    Document statusDocument;
    HashMap<String, Object> diaryDetails;
    String lastEngineerName;
    String engineerName;
    /**
     * Value from DBHelper.getDiaryCreatedById for the current negative status, passed to
     * GeneralMethods.getEngineerName to fill lastEngineerName.
     */
    int timeTrackingCount;
    /**
     * Entry built by saveStatus and stored in the diary document's diary_status_timetracking map
     * under the status code.
     */
    HashMap<String, Object> statusTimeTracking = new HashMap<>();
    /**
     * Set true by showArrivedStatus and cleared there for permission levels 1 and 2; when false,
     * Leave is allowed without setup questions or prices.
     */
    Boolean questionRequired = true;
    /**
     * The diary document's diary_status_timetracking as read by the loader; it may be null when
     * the key is absent, and its size chooses the clash lookup for travel.
     */
    Map<String, Object> timeTrackingMap = new HashMap<>();
    String feedback;
    String estimateType;
    long eventTimestamp;
    /**
     * Host activity cached in onAttach; the loader thread uses it to post UI work, and
     * showNegativeStatus uses it for strings.
     */
    private FragmentActivity hostActivity;
    /**
     * One listener serves every clickable layout; it dispatches on the view id, and the ids match
     * the layouts bound in onCreateView.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The three status buttons send whatever codes the last show*Status call placed in
                // button1Status to button3Status, so the same button can mean accept, travel,
                // arrive or leave.
                case R.id.statusButton1:
                    onStatusButtonClicked(button1Status);
                    break;
                case R.id.statusButton2:
                    onStatusButtonClicked(button2Status);
                    break;
                case R.id.statusButton3:
                    onStatusButtonClicked(button3Status);
                    break;
                // Toggles the questions panel. showNegativeStatus removes this listener, so the
                // toggle does nothing once a negative banner is shown.
                case R.id.leavestatuslayout:
                    if (questionsLayout.getVisibility() == View.GONE) {
                        questionsLayout.setVisibility(View.VISIBLE);
                    } else if (questionsLayout.getVisibility() == View.VISIBLE) {
                        questionsLayout.setVisibility(View.GONE);
                    }

                    break;
                case R.id.qabuttonrippleView: {
                    if (hasLeaveQuestionSetup()) {
                        // Called only to refresh requiredQuestionCount; the required flag it
                        // returns is not used here.
                        getRequiredFieldsStatus();
                        if (requiredQuestionCount != 0) {
                            FragmentManager fm = getFragmentManager();
                            // The "dialog" tag lookup stops a second dialog from opening while one
                            // is already showing; every dialog branch in this file uses the same
                            // tag.
                            Fragment dialog = fm.findFragmentByTag("dialog");
                            if (dialog == null) {
                                Boolean isSignedOff = getLeaveQuestionStatus();
                                Boolean disableButton = true;
                                Boolean qaNoNetWork = false;
                                // Checks for stored leave customer signatures for this event;
                                // qaNoNetWork becomes true when any exist or when the query
                                // throws, and false only when the query succeeds with no rows.
                                String viewName = DiaryViews.getDiaryViews();
                                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                                Query request = view.createQuery();
                                request.setKeys(GeneralMethods.makeStringPairKey(calEvent.uuid, DiaryViews.diaryLeaveCustomerSignatures));
                                try {
                                    QueryEnumerator result = request.run();
                                    if (result != null && result.getCount() != 0) {
                                        qaNoNetWork = true;
                                    }
                                } catch (Exception e) {
                                    qaNoNetWork = true;
                                }
                                // Opens the leave questions dialog with the current diaryStatus, a
                                // signed-off flag taken from whether any answers exist, and
                                // disableButton set to true.
                                DialogFragment newFragment = QuestionsAndSignaturesFragment.newEstimateLeaveInstance(calEvent
                                        .uuid, diaryStatus, locationMap, qaNoNetWork, Types.ESTIMATELEAVEQUESTIONS.toString(),
                                        isSignedOff, disableButton, false, "Estimate");
                                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                            }
                        } else {
                            // A leave-question setup exists but no leave questions were counted.
                            Toast.makeText(getActivity(), getString(R.string.no_leave_question), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_feedback_estimate_setup), Toast
                                .LENGTH_LONG).show();
                    }
                }
                break;
                // Rebooking opens the event edit dialog for calEvent with the flag true; the
                // rebook layout is shown only for negative statuses, and then only when the user
                // may add diary records.
                case R.id.rebookbuttonrippleView:
                    FragmentManager fm = getFragmentManager();
                    Fragment dialog = fm.findFragmentByTag("dialog");
                    if (dialog == null) {
                        DialogFragment newFragment = DiaryEventEstimateEditFragment.newInstance(calEvent, true);
                        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                    break;
                // This layout becomes visible only on tablets for status 6, so the details dialog
                // opens for no-access events.
                case R.id.shownoaccessrippleview:
                    FragmentManager fmNoAccess = getFragmentManager();
                    Fragment dialogNoAccess = fmNoAccess.findFragmentByTag("dialog");
                    if (dialogNoAccess == null) {
                        DialogFragment newFragment = NoAccessDetailsFragment.newInstance(eventUuid, eventStatus);
                        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                    break;
                case R.id.fillinestimatebuttonrippleView:
                    // Needs update permission on estimates. Button 2 is hidden before the
                    // estimates list opens, and button2Status is passed along as the status.
                    if (PermissionsHelper.canUpdate(getActivity(), Types.ESTIMATE.toString())) {
                        statusButton2Layout.setVisibility(View.GONE);
                        Intent i = new Intent(getActivity(), EstimatesListHostActivity.class);
                        i.putExtra("estimate_event_uuid", eventUuid);
                        i.putExtra("CalEvent", calEvent);
                        i.putExtra("status", button2Status);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

            }
        }
    };

    /**
     * The arguments are read back in onCreate, which dereferences calEvent, so calEvent must not
     * be null; uuid identifies the diary document the loader reads.
     */
    public static EstimateDiaryStatusFragment newInstance(String uuid, Event calEvent, Boolean showButton) {


        EstimateDiaryStatusFragment f = new EstimateDiaryStatusFragment();

        Bundle args = new Bundle();
        args.putParcelable("CalEvent", calEvent);
        args.putBoolean("showButton", showButton);
        args.putString("uuid", uuid);
        f.setArguments(args);

        return f;
    }

    /**
     * After accept, button 1 becomes travel (4) and button 2 becomes abort (7). Any exception,
     * such as views not yet bound, is swallowed and leaves the buttons partly updated.
     */
    void showAcceptedStatus() {
        try {

            button1Status = 4;
            statusIconOne.setText(getString(R.string.icon_navigate));
            statusTextOne.setText(getString(R.string.travel));
            statusButton1Layout.setBackground(getResources().getDrawable(R.drawable.buttongreen));

            statusButton2Layout.setBackground(getResources().getDrawable(R.drawable.buttonred));
            button2Status = 7;
            statusTextTwo.setText(getString(R.string.abort));
            statusIconTwo.setText(getString(R.string.icon_delete));
        } catch (Exception e) {

        }

    }

    /**
     * After arrive, button 1 becomes leave (8), button 2 is hidden and button 3 becomes abort (7).
     * The Q&A and fill-in-estimate layouts have their listener set again here.
     */
    void showArrivedStatus() {
        try {
            button1Status = 8;
            statusButton2Layout.setVisibility(View.GONE);
            statusButton1Layout.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            statusTextOne.setText(getString(R.string.leave));
            statusIconOne.setText(getString(R.string.icon_logout));
            statusButton3Layout.setVisibility(View.VISIBLE);
            statusButton3Layout.setBackground(getResources().getDrawable(R.drawable.buttonred));
            statusTextThree.setText(getString(R.string.abort));
            button3Status = 7;
            statusIconThree.setText(getString(R.string.icon_delete));
            if (!showButton) {
                questionsLayout.setVisibility(View.VISIBLE);
            }

            questionRequired = true;

            // Permission levels 1 and 2 hide the fill-in-estimate option and its "or" label and
            // clear questionRequired, which lets Leave proceed without answers or prices when no
            // question setup exists.
            if(PermissionsHelper.getPermissionLevel(getActivity()) == 1 || PermissionsHelper.getPermissionLevel(getActivity()) == 2){
                fillInEstimateButtonLayout.setVisibility(View.GONE);
                orTextView.setVisibility(View.GONE);
                questionRequired = false;
            }else{
                fillInEstimateButtonLayout.setVisibility(View.VISIBLE);
                orTextView.setVisibility(View.VISIBLE);
            }
            qaButtonLayout.setOnClickListener(buttonClickListener);
            fillInEstimateButtonLayout.setOnClickListener(buttonClickListener);

        } catch (Exception e) {
        }

    }

    /**
     * Replaces the action buttons with the left summary. Each step has its own catch, so a missing
     * time still leaves the engineer name shown.
     */
    void showLeftStatus() {
        try {
            leaveStatus.setVisibility(View.VISIBLE);
            statusButtonLayout.setVisibility(View.GONE);
            viewOnlyStatusLayout.setVisibility(View.GONE);
            questionsLayout.setVisibility(View.GONE);
            leaveStatusLayout.setVisibility(View.VISIBLE);
            engineerNameView.setText(engineerName);
            String date = "";
            String eventDate = "";
            String eventTime = "";
            String leftOn = "";
            try {
                // Time recorded for status 8 (left) on this event; the string is expected in
                // "yyyy-MM-dd HH:mm:ss" form.
                date = DBHelper.getDiaryEventTime(eventUuid, 8);
            } catch (Exception e) {

            }



            try {
                // A parse failure leaves eventDate empty, and an empty part is left out of the
                // summary below.
                eventDate = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
            } catch (Exception e) {

            }
            try {
                eventTime = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");
            } catch (Exception e) {

            }
            try {
                // The summary reads "on <date> at <time> by <engineer>"; for example, with no
                // parsable date but a name it becomes " by <name>" with a leading space.
                leftOn = "";
                if (!DBHelper.nullToEmpty(eventDate).equals("")) {
                    leftOn = getString(R.string.on_small) + " " + eventDate;
                }
                if (!DBHelper.nullToEmpty(eventTime).equals("00.00") && !DBHelper.nullToEmpty(eventTime).equals("")) {
                    leftOn += " " + getString(R.string.at) + " " + eventTime;
                }
                if (!DBHelper.nullToEmpty(engineerName).equals("")) {
                    leftOn += (" " + getString(R.string.by) + " " + engineerName);
                }
                engineerNameView.setText(leftOn);
            } catch (Exception e) {

            }
        } catch (Exception e) {
        }

    }

    void showTravelStatus() {
        try {
            statusIconOne.setText(getString(R.string.icon_home));
            statusTextOne.setText(getString(R.string.arrive));
            button1Status = 5;
            statusButton1Layout.setBackground(getResources().getDrawable(R.drawable.buttongreen));

            statusButton2Layout.setBackground(getResources().getDrawable(R.drawable.buttonred));
            statusTextTwo.setText(getString(R.string.noaccess));
            button2Status = 6;
            statusIconTwo.setText(getString(R.string.icon_caution));
            statusButton3Layout.setVisibility(View.VISIBLE);
            statusButton3Layout.setBackground(getResources().getDrawable(R.drawable.buttonred));
            statusTextThree.setText(getString(R.string.abort));
            button3Status = 7;
            statusIconThree.setText(getString(R.string.icon_delete));
        } catch (Exception e) {

        }

    }

    /**
     * Returns true when any document under the ESTIMATELEAVEQUESTIONSSETUP key of the diary view
     * has a truthy "value". It returns false with no rows or on any query error, and a bad row is
     * skipped without stopping the loop.
     */
    public Boolean hasLeaveQuestionSetup() {

        Boolean setup = false;
        try {
            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
            Query query = view.createQuery();

            List<Object> keys = new ArrayList<>();
            keys.add(Types.ESTIMATELEAVEQUESTIONSSETUP.toString());
            query.setKeys(keys);
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                try {
                    QueryRow row = result.next();
                    Document doc = row.getDocument();
                    Map<String, Object> map = doc.getProperties();
                    Boolean type = GeneralMethods.isTruthy(map.get("value"));
                    if (type) {
                        setup = true;
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
        return setup;
    }

    /**
     * Draws the red banner used for rejected, aborted, no access and cancelled. The message is the
     * stored feedback when there is any, otherwise defaultResponse, and the time line uses the
     * time of the current diaryStatus.
     */
    void showNegativeStatus(String statusStr, String defaultResponse) {

        statusButtonLayout.setVisibility(View.GONE);
        viewOnlyStatusLayout.setVisibility(View.GONE);
        questionsLayout.setVisibility(View.GONE);
        leaveStatusLayout.setVisibility(View.VISIBLE);
        negativeStatusText.setVisibility(View.VISIBLE);
        leaveStatusLayout.setBackgroundColor(getResources().getColor(R.color.red));
        // Removes the toggle that the leave layout shares with the left state, so tapping the
        // banner has no effect.
        leaveStatusLayout.setOnClickListener(null);
        statusView.setText(statusStr);
        String statusIcon = "";
        try {
            // The icon text for diaryStatus; if the lookup throws, the icon is set to an empty
            // string.
            statusIcon = GeneralMethods.getStatusIcon(diaryStatus, getActivity());
        } catch (Exception e) {
        }

        eventStatusIcon.setText(statusIcon);
        String statusOn = "";
        String date = "";
        String eventDate = "";
        String eventTime = "";
        try {
            date = DBHelper.getDiaryEventTime(eventUuid, diaryStatus);
        } catch (Exception e) {

        }


        try {
            try {
                eventDate = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
            } catch (Exception e) {

            }
            try {
                eventTime = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");
            } catch (Exception e) {

            }

            if (!DBHelper.nullToEmpty(eventDate).equals("")) {
                statusOn = getString(R.string.on_small) + " " + eventDate;
            }
            if (!DBHelper.nullToEmpty(eventTime).equals("00.00") && !DBHelper.nullToEmpty(eventTime).equals("")) {
                statusOn += " " + getString(R.string.at) + " " + eventTime;
            }
            // Prefers the name looked up from timeTrackingCount and falls back to the assigned
            // engineer; with neither, no "by" part is added.
            if (!DBHelper.nullToEmpty(lastEngineerName).equals("")) {
                statusOn += (" " + hostActivity.getString(R.string.by) + " " + lastEngineerName);
            } else if (!DBHelper.nullToEmpty(engineerName).equals("")) {
                statusOn += (" " + hostActivity.getString(R.string.by) + " " + engineerName);
            }

            engineerNameView.setText(statusOn);
        } catch (Exception e) {

        }

        // The no-access details button is offered only on tablets and only for status 6.
        if (GeneralMethods.isTablet(getActivity()) && diaryStatus == 6) {
            showNoAccessLayout.setVisibility(View.VISIBLE);
            showNoAccessLayout.setOnClickListener(buttonClickListener);
        }
        // A non-empty feedback from the loader replaces the default text, for example a typed
        // abort reason instead of the generic aborted message.
        String statusMessage = defaultResponse;
        if (!DBHelper.nullToEmpty(feedback).equals("")) {
            statusMessage = feedback;
        }
        negativeStatusText.setText(statusMessage);

    }

    /**
     * Reads GPS first so every branch and dialog gets a location. Nothing happens when eventUuid
     * is empty, or when the requested status equals eventStatus (an Integer unboxed and compared
     * by value), which stops a double tap from saving the same status twice.
     */
    void onStatusButtonClicked(int status) {
        try {
            locationMap = GeneralMethods.getGpsLocation(getActivity());
            if (locationMap != null) {
                // Each value is parsed from its string form; a missing key throws inside the try
                // and all three are reset to 0.
                latitude = new Double(locationMap.get("latitude").toString());
                longitude = new Double(locationMap.get("longitude").toString());
                accuracy = new Double(locationMap.get("accuracy").toString());
            }
        } catch (Exception e) {
            latitude = 0;
            longitude = 0;
            accuracy = 0;
        }

        //If diary uuid not blank
        if (!DBHelper.nullToEmpty(eventUuid).equals("")) {
            //If the requested status differs from the current one
            if (eventStatus != status) {
                // Accept is saved at once and the travel and abort buttons are then drawn.
                if (status == 2) {
                    saveStatus(status);
                    showAcceptedStatus();
                } else if (status == 3) {
                    // Reject needs a reason, so nothing is saved here; the reasons dialog receives
                    // the status, event uuid and location.
                    FragmentManager fm = getFragmentManager();
                    Fragment dialog = fm.findFragmentByTag("dialog");
                    if (dialog == null) {
                        DialogFragment newFragment = DiaryFeedBackReasonsFragment.newInstance(status, eventUuid,
                                locationMap);
                        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                } else if (status == 4) {
                    // The loader can leave this null when the diary document has no time-tracking
                    // map.
                    if (timeTrackingMap == null) {
                        timeTrackingMap = new HashMap<>();
                    }
                    // An event with status history uses findConflictingDiaryUuid with this event's
                    // uuid; otherwise findDiaryUuidForDate searches by fromDateTime alone. A
                    // non-empty result blocks travel and shows the clashing event instead of
                    // saving.
                    String clashingUuid;
                    if (timeTrackingMap.size() > 0) {
                        clashingUuid = DBHelper.findConflictingDiaryUuid(eventUuid, getActivity(), fromDateTime);
                    } else {
                        clashingUuid = DBHelper.findDiaryUuidForDate(getActivity(), fromDateTime);
                    }

                    if (!DBHelper.nullToEmpty(clashingUuid).equals("")) {
                        FragmentManager fmClashing = getFragmentManager();
                        Fragment dialogClashing = fmClashing.findFragmentByTag("dialog");

                        if (dialogClashing == null) {
                            DialogFragment newFragment = ClashingDiaryEventFragment.newInstance(clashingUuid);
                            newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                    } else {

                        saveStatus(status);
                        showTravelStatus();
                    }
                } else if (status == 5) {
                    // Arrive is saved at once and the leave and abort buttons are then drawn.
                    saveStatus(status);
                    showArrivedStatus();
                } else if (status == 6) {
                    // No access (6) and abort (7) both go through the reasons dialog without
                    // saving here.
                    FragmentManager fm = getFragmentManager();
                    Fragment dialog = fm.findFragmentByTag("dialog");
                    if (dialog == null) {
                        DialogFragment newFragment = DiaryFeedBackReasonsFragment.newInstance(status, eventUuid,
                                locationMap);
                        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                } else if (status == 7) {
                    FragmentManager fm = getFragmentManager();
                    Fragment dialog = fm.findFragmentByTag("dialog");
                    if (dialog == null) {
                        DialogFragment newFragment = DiaryFeedBackReasonsFragment.newInstance(status, eventUuid,
                                locationMap);
                        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                } else if (status == 8) {
                    // The leave flow checks answers, question setup and estimate prices before
                    // opening the leave questions dialog with status 8; any error is only logged.
                    try {
                        leaveQuestionAnswered = false;
                        leaveQuestionAnswered = getLeaveQuestionStatus();

                        if (hasLeaveQuestionSetup()) {
                            getRequiredFieldsStatus();
                            // Worked case: setup exists, requiredQuestionCount is 3, no answers
                            // and no prices gives the else branch and a toast; the same case with
                            // prices opens the dialog.
                            if ((requiredQuestionCount > 0 && leaveQuestionAnswered) || hasEstimatePrices) {
                                FragmentManager fm = getFragmentManager();
                                Fragment dialog = fm.findFragmentByTag("dialog");
                                if (dialog == null) {
                                    Boolean isSignedOff = false;
                                    Boolean requiredFieldsComplete = false;
                                    Boolean disableButton = false;
                                    // A non-empty leave signature message, loaded by the loader
                                    // into estimateType, sets the last boolean flag passed to the
                                    // dialog.
                                    if (!DBHelper.nullToEmpty(estimateType).equals("")) {
                                        disableButton = true;
                                    }
                                    DialogFragment newFragment = QuestionsAndSignaturesFragment
                                            .newEstimateLeaveInstance(calEvent.uuid, 8, locationMap, requiredFieldsComplete,
                                                    Types.ESTIMATELEAVEQUESTIONS.toString(),
                                                    isSignedOff, false, disableButton,
                                                    "Estimate");
                                    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                                }
                            } else {
                                // Because requiredQuestionCount keeps its old value when the query
                                // returns no rows, this toast shows only while no question row has
                                // ever been counted.
                                if (requiredQuestionCount == 0) {
                                    Toast.makeText(getActivity(), getString(R.string.error_noquestions), Toast
                                            .LENGTH_SHORT).show();
                                } else if (!leaveQuestionAnswered) {
                                    // The message says a required answer is missing when
                                    // questionRequired is set, and only that an answer is missing
                                    // otherwise.
                                    String toastString = getString(R.string.error_no_answer);
                                    if (questionRequired)
                                        toastString = getString(R.string.error_required_question);
                                    Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else {
                            // No setup: when questions are required and no prices exist, the user
                            // is told to fill in the estimate; otherwise the leave dialog opens,
                            // for example for permission level 1 with no prices.
                            if (questionRequired && !hasEstimatePrices)
                                Toast.makeText(getActivity(), getString(R.string.error_fill_estimate), Toast
                                        .LENGTH_SHORT).show();
                            else if (!questionRequired || hasEstimatePrices) {
                                FragmentManager fm = getFragmentManager();
                                Fragment dialog = fm.findFragmentByTag("dialog");
                                if (dialog == null) {
                                    Boolean isSignedOff = false;
                                    Boolean requiredFieldsComplete = false;
                                    Boolean disableButton = false;
                                    if (!DBHelper.nullToEmpty(estimateType).equals("")) {
                                        disableButton = true;
                                    }
                                    DialogFragment newFragment = QuestionsAndSignaturesFragment
                                            .newEstimateLeaveInstance(calEvent.uuid, 8, locationMap, requiredFieldsComplete,
                                                    Types.ESTIMATELEAVEQUESTIONS.toString(),
                                                    isSignedOff, false, disableButton,
                                                    "Estimate");
                                    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to change the LEAVE status", e);
                    }

                } else if (status == 10) {
                    // Status 10 only opens the estimates list for this event; nothing is saved.
                    Intent i = new Intent(getActivity(), EstimatesListHostActivity.class);
                    i.putExtra("estimate_event_uuid", eventUuid);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Makes two writes: first a new status record document, then the diary document's status and
     * time-tracking map. If the first write throws, a toast is shown and the diary document is
     * left unchanged.
     */
    public void saveStatus(final int status) {


        try {


            statusDocument = App.getDatabase().createDocument();


            statusDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // The base record is built with type DIARYTIMETRACKING and merged into the
                    // status data with the new document's id, event, status, engineer and GPS
                    // values.
                    diaryDetails = DBHelper.createBaseRecord(getActivity(), timeTrackingType, true, false);


                    HashMap<String, Object> statusData = DBHelper.buildDiaryEvent(
                            statusDocument.getId(), eventUuid, status, engineerId, latitude, longitude, accuracy,
                            diaryDetails);
                    // eventStatus still holds the previous status inside this callback, because it
                    // is updated only after update returns; properties are set only when the
                    // status actually changes.
                    if (eventStatus != status) {
                        newRevision.setUserProperties(statusData);
                    }

                    return true;
                }
            });
            // Updated after the first write succeeds, so later taps for this status are ignored.
            eventStatus = status;
        } catch (Exception e) {
            String errorMessage = getString(R.string.error_unable_to_create_record);

            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

            return;
        }
        try {
            // The new record's id is kept in preferences under "location_uuid"; a failure here
            // does not stop the diary update.
            GeneralMethods.savePreferenceString(getActivity(), "location_uuid", statusDocument.getId());
        } catch (Exception e) {

        }

        Document diaryDoc;
        try {


            diaryDoc = App.getDatabase().getDocument(eventUuid);

            try {


                // A new map is built on each save so the entry stored under the previous status is
                // not changed.
                statusTimeTracking = new HashMap<>();
                statusTimeTracking.put("diary_uuid", eventUuid);
                statusTimeTracking.put("status", status);
                if (statusDocument != null) {
                    statusTimeTracking.put("uuid", statusDocument.getId());
                }

                statusTimeTracking.put("latitude", latitude);
                statusTimeTracking.put("longitude", longitude);
                statusTimeTracking.put("accuracy", accuracy);
                statusTimeTracking.put("feedback", "");

                // event_time is the device's current time formatted with DBModel.dateTimeFormat.
                Calendar lastEventCalendar = GregorianCalendar.getInstance();
                String lastEventDate = DBModel.dateTimeFormat.format(lastEventCalendar.getTime());
                statusTimeTracking.put("event_time", lastEventDate);
            } catch (Exception e) {

            }

            diaryDoc.update(new Document.DocumentUpdater() {
                // Document.update may call this more than once when a revision conflicts, so the
                // map is rebuilt from newRevision each time instead of being cached.
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    // Keys are status codes as strings, so saving the same status again overwrites
                    // its earlier entry; for example travel always lands under "4".
                    Map<String, Object> timeTrackingMap = (Map<String, Object>) properties.get
                            ("diary_status_timetracking");
                    if (timeTrackingMap == null) {
                        timeTrackingMap = new HashMap<String, Object>();
                    }
                    timeTrackingMap.put(String.valueOf(status), statusTimeTracking);

                    properties.put("diary_status_timetracking", timeTrackingMap);
                    // diary_status is the value the loader reads back to choose the panel on the
                    // next load.
                    properties.put("diary_status", status);

                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Read-only line for users who are not the assigned engineer. Codes outside the listed cases,
     * such as 1, leave the text and icon as they were.
     */
    void updateStatusText() {

        switch (diaryStatus) {
            case 0:
                // Just booked has no icon, so the icon view is hidden.
                statusText.setText(" " + getResources().getString(R.string.justbooked));
                statusIcon.setVisibility(View.GONE);
                break;
            case 2:
                statusText.setText(" " + getResources().getString(R.string.accepted));
                statusIcon.setText("like");
                statusIcon.setTextColor(getResources().getColor(R.color.event_accept));
                break;
            case 3:
                statusText.setText(" " + getResources().getString(R.string.rejected));
                statusIcon.setText("dislike");
                statusIcon.setTextColor(getResources().getColor(R.color.event_reject));
                break;
            case 4:
                statusText.setText(" " + getResources().getString(R.string.travel));
                statusIcon.setText("navigate");
                statusIcon.setTextColor(getResources().getColor(R.color.event_travel));
                break;
            case 5:
                statusText.setText(" " + getResources().getString(R.string.arrived));
                statusIcon.setText("home");
                statusIcon.setTextColor(getResources().getColor(R.color.event_arrive));
                break;
            case 6:
                statusText.setText(" " + getResources().getString(R.string.noaccess));
                statusIcon.setText("ban");
                statusIcon.setTextColor(getResources().getColor(R.color.event_noaccess));
                break;
            case 9:
                statusText.setText(" " + getResources().getString(R.string.cancelled));
                statusIcon.setText("ban");
                statusIcon.setTextColor(getResources().getColor(R.color.event_cancel));
                break;
            case 7:
                statusText.setText(" " + getResources().getString(R.string.aborted));
                statusIcon.setText("caution");
                statusIcon.setTextColor(getResources().getColor(R.color.event_abort));
                break;
            case 8:
                statusText.setText(" " + getResources().getString(R.string.left));
                statusIcon.setText("check");
                statusIcon.setTextColor(getResources().getColor(R.color.event_left));
                break;
            case 10:
                statusText.setText(" " + getResources().getString(R.string.completed));
                statusIcon.setText("check");
                statusIcon.setTextColor(getResources().getColor(R.color.event_left));
                break;
        }

    }



    /**
     * True when the diary view has any row under the key pair (eventUuid, leave question answers
     * view), meaning answers are stored. Any error gives false.
     */
    public Boolean getLeaveQuestionStatus() {

        Boolean status = false;
        try {
            Query query;
            ArrayList<String> data = new ArrayList<>();
            data.add(eventUuid);
            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
            query = view.createQuery();


            query.setKeys(GeneralMethods.makeStringPairKey(eventUuid, CustomerViews
                    .estimateLeaveQuestionAnswersView));
            QueryEnumerator result = query.run();
            if (result.getCount() != 0) {
                status = true;
            }
        } catch (Exception e) {
            status = false;
        }
        return status;

    }

    /**
     * Range query over keys from [ESTIMATELEAVEQUESTIONS, -1] to [ESTIMATELEAVEQUESTIONS, 100000].
     * It returns true as soon as one question is marked required and false when none are or the
     * query fails.
     */
    public Boolean getRequiredFieldsStatus() {
        Boolean requiredFields = false;

        try {
            Query q;
            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
            q = view.createQuery();
            List<Object> sk = new ArrayList<>();
            List<Object> ek = new ArrayList<>();
            sk.add(Types.ESTIMATELEAVEQUESTIONS.toString());
            sk.add(-1);
            ek.add(Types.ESTIMATELEAVEQUESTIONS.toString());
            ek.add(100000);
            q.setStartKey(sk);
            q.setEndKey(ek);
            QueryEnumerator result = q.run();
            while (result.hasNext()) {
                // getCount is the total number of rows, not the loop position, so repeating this
                // each pass stores the same count.
                requiredQuestionCount = result.getCount();
                QueryRow row = result.next();
                Document doc = row.getDocument();
                Map<String, Object> map = doc.getProperties();
                Object required = map.get("questionrequired");
                // The flag may be stored as text, number or boolean. For example, the rows "0"
                // then 1 give false, then true from the Integer branch, and the loop stops there.
                if (required instanceof String) {

                    requiredFields = GeneralMethods.isTruthy((String) required);
                } else if (required instanceof Integer) {
                    Integer i = (Integer) required;
                    // Only the integer 1 counts as required; 2 or -1 count as not required.
                    requiredFields = (i.equals(new Integer(1)) ? true : false);
                } else if (required instanceof Boolean) {
                    requiredFields = (Boolean) required;
                }
                if (requiredFields)
                    break;
            }
        } catch (Exception e) {

        }
        return requiredFields;
    }

    /**
     * Caches the host for the loader's runOnUiThread calls; the cast fails if the host is not a
     * FragmentActivity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        hostActivity = (FragmentActivity) activity;
    }

    /**
     * Reads the arguments from newInstance. relatedUuid starts from calEvent and is later replaced
     * by the loader with the document's related_uuid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventUuid = getArguments().getString("uuid");
            calEvent = getArguments().getParcelable("CalEvent");
            showButton = getArguments().getBoolean("showButton");
            relatedUuid = calEvent.relatedUuid;

        }
        eventTimestamp = DBHelper.getOriginalType(eventUuid);

        // Type given to createBaseRecord when saveStatus builds each status record.
        timeTrackingType = Types.DIARYTIMETRACKING.toString();


    }

    /**
     * All database reads run in loadInBackground on a worker thread. They write fields that click
     * handlers read later, and every view change from this thread is posted with runOnUiThread.
     */
    @Override
    public Loader<Query> onCreateLoader(final int id, final Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Leave signature message for estimates; when non-empty it sets the dialog
                    // flag in the leave flow.
                    estimateType = DBHelper.getLeaveSignatureMessage("Estimate");

                } catch (Exception e) {

                }
                try {
                    String diaryUuid = eventUuid;

                    if (showButton) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                questionsLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                    // getExistingDocument returns null for an unknown uuid; the resulting
                    // exception is caught by the outer handler, which skips the status panels, and
                    // only the price lookup below still runs.
                    Document document = App.getDatabase().getExistingDocument(diaryUuid);
                    Map<String, Object> map = document.getProperties();
                    try {
                        if (map != null) {
                            // A missing diary_status counts as 0 (just booked), which leaves the
                            // default accept and reject buttons in place.
                            if (map.get("diary_status") != null) diaryStatus = (Integer) map.get("diary_status");
                            else diaryStatus = 0;

                            timeTrackingMap = (Map<String, Object>) map.get("diary_status_timetracking");
                            // Feedback and the last engineer are looked up only for the negative
                            // statuses 7, 3, 6 and 9, which showNegativeStatus displays.
                            if (diaryStatus == 7 ||
                                    diaryStatus == 3 ||
                                    diaryStatus == 6 ||
                                    diaryStatus == 9) {
                                if (timeTrackingMap == null) {
                                    timeTrackingMap = new HashMap<>();
                                }

                                // With no time-tracking map on the diary document, separate
                                // time-tracking records for this diary are scanned; the last one
                                // whose status matches and whose feedback is non-empty wins.
                                if (timeTrackingMap.size() <= 0) {
                                    String viewName = DiaryViews.getDiaryViews();
                                    try {
                                        com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);

                                        Query request;
                                        request = view.createQuery();
                                        request.setKeys(GeneralMethods.makeStringPairKey(eventUuid, DiaryViews
                                                .diarytimetrackingbydiaryuuid));
                                        QueryEnumerator result = request.run();
                                        while (result.hasNext()) {
                                            QueryRow row = result.next();
                                            Document doc = row.getDocument();
                                            Map<String, Object> rowProperties = doc.getProperties();
                                            int status = GeneralMethods.toInteger(rowProperties.get("status"));
                                            if (status == diaryStatus) {
                                                String note = (String) rowProperties.get("feedback");
                                                if (!DBHelper.nullToEmpty(note).equals("")) {
                                                    feedback = note;
                                                }
                                            }
                                        }


                                    } catch (Exception e) {
                                        Log.d("Error", "error to get time tracking view", e);
                                    }
                                } else {
                                    // With a map present, the DBHelper helpers supply the feedback
                                    // and the value used to find the last engineer.
                                    try {
                                        feedback = DBHelper.getDiaryFeedback(eventUuid, diaryStatus);
                                        try {
                                            timeTrackingCount = DBHelper.getDiaryCreatedById(hostActivity, eventUuid, diaryStatus);
                                        } catch (Exception e) {

                                        }
                                    } catch (Exception e) {
                                        Log.d("Error", "error to get time tracking data", e);
                                    }
                                }
                            }
                            // engineerid may be stored as text or as a number; a non-numeric
                            // string throws, and the catch below skips the UI update.
                            Object engid = map.get("engineerid");
                            try {

                                fromDateTime = (Map) map.get("fromdatetime");
                                toDateTime = (Map) map.get("todatetime");
                                relatedUuid = (String) map.get("related_uuid");
                                if (engid instanceof String) {
                                    engineerId = Integer.parseInt((String) engid);

                                } else if (engid instanceof Integer) {
                                    engineerId = (Integer) map.get("engineerid");

                                }

                                // The current user id comes from preferences; a parse failure also
                                // skips the UI Runnable, so the screen keeps its inflated
                                // defaults.
                                Object id = GeneralMethods.getPreferenceString(getActivity(), "userId");
                                if (id instanceof String) {
                                    userId = Integer.parseInt((String) id);

                                } else if (id instanceof Integer) {
                                    userId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
                                }
                                try {
                                    // Stays null for non-negative statuses, because
                                    // timeTrackingCount is then 0 or left from an earlier value.
                                    lastEngineerName = GeneralMethods.getEngineerName(timeTrackingCount);
                                } catch (Exception e) {

                                }
                                // Posted to the UI thread because views can only be touched there;
                                // the fields it reads were all set above before posting.
                                hostActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Only the assigned engineer gets action buttons; everyone
                                        // else sees the read-only status text.
                                        if (engineerId == userId) {

                                            engineerName = GeneralMethods.getEngineerName(engineerId);
                                            statusButtonLayout.setVisibility(View.VISIBLE);
                                            viewOnlyStatusLayout.setVisibility(View.GONE);
                                            // Syncing eventStatus stops the first tap from
                                            // re-saving the status already stored.
                                            eventStatus = diaryStatus;
                                            // Statuses 0 and 10 match no branch, so the default
                                            // buttons stay; for the negative statuses the rebook
                                            // button depends on permission to add diary records.
                                            if (diaryStatus == 2) {
                                                showAcceptedStatus();
                                            } else if (diaryStatus == 4) {
                                                showTravelStatus();
                                            } else if (diaryStatus == 5) {
                                                showArrivedStatus();
                                            } else if (diaryStatus == 8) {
                                                showLeftStatus();
                                            } else if (diaryStatus == 3) {
                                                showNegativeStatus(getString(R.string.rejected), getString(R.string
                                                        .event_reject_on));
                                                if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                            } else if (diaryStatus == 7) {
                                                showNegativeStatus(getString(R.string.aborted), getString(R.string
                                                        .event_abort_on));
                                                if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                            } else if (diaryStatus == 6) {
                                                if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                                showNegativeStatus(getString(R.string.noaccess), getString(R.string
                                                        .event_noaccess_on));
                                            } else if (diaryStatus == 9) {
                                                if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                                showNegativeStatus(getString(R.string.cancelled), getString(R.string
                                                        .event_cancel_on));
                                            }
                                        } else {
                                            updateStatusText();
                                            viewOnlyStatusLayout.setVisibility(View.VISIBLE);
                                            statusButtonLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // From arrived (5) upward the question state is refreshed; the required
                        // flag is kept in requiredFieldsComplete.
                        if (diaryStatus >= 5) {
                            requiredFieldsComplete = getRequiredFieldsStatus();
                            leaveQuestionAnswered = false;
                            leaveQuestionAnswered = getLeaveQuestionStatus();

                        }

                        // Posted after the status Runnable, so it runs after it and can show the
                        // questions panel that the panel methods hid; for left (8) it hides the
                        // panel again.
                        if (leaveQuestionAnswered ||
                                getString(R.string.accept).equals(eventStatusLabel)) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    questionsLayout.setVisibility(View.VISIBLE);
                                    if (diaryStatus == 8) {
                                        questionsLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.d("EstimateStatusFragemnt", "Error to get estimate Diary Time Tracking Status " +
                                "Document");
                    }

                } catch (Exception e) {

                }
                // Checks whether the related estimate has any prices. Option uuids are gathered
                // for relatedUuid, then the price view is queried with those uuids as keys.
                try {
                    String viewName = JobViews.getEstimateViews();
                    com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                    Query q = view.createQuery();
                    // relatedUuid is the document's related_uuid when the read above succeeded,
                    // otherwise the one from calEvent.
                    q.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CustomerViews.estimateOptionsRecordView));
                    try {
                        List<String> estimateOptionsIds = new ArrayList<>();
                        QueryEnumerator result = q.run();
                        while (result.hasNext()) {

                            QueryRow row = result.next();
                            Document doc = row.getDocument();
                            if (doc != null) {
                                Map<String, Object> estimateOptionsProperties = doc.getProperties();
                                // A null uuid is still added as a key; it adds no match unless a
                                // price row is keyed by null.
                                String estimateOption = (String) estimateOptionsProperties.get("uuid");

                                estimateOptionsIds.add(estimateOption);
                            }
                        }


                        List<Object> keys = new ArrayList<>();
                        keys.addAll(estimateOptionsIds);

                        String estimateViewName = CustomerViews.getBasicEstimatePriceView();
                        com.couchbase.lite.View estimateView = GeneralMethods.getDatabase().getExistingView(estimateViewName);
                        Query estimateEntryRequest = estimateView.createQuery();

                        estimateEntryRequest.setKeys(keys);
                        QueryEnumerator estimatePriceResult = estimateEntryRequest.run();
                        // One price row is enough; for example, options A and B with a price only
                        // under B gives a count of 1 and true.
                        if (estimatePriceResult.getCount() >= 1) {
                            hasEstimatePrices = true;
                        } else {
                            hasEstimatePrices = false;
                        }
                    } catch (Exception e) {
                        hasEstimatePrices = false;
                        Log.d("EstimateStatusFragemnt", "Error to get estimate option ");
                    }
                } catch (Exception e) {

                }

                // Returns no Query; the loader's work is done entirely through the fields and
                // posted Runnables above.
                return null;
            }

        };
        // The load is forced here and again by onViewCreated, so creating the loader starts
        // loadInBackground without waiting for a start signal.
        loader.forceLoad();
        return loader;
    }

    /**
     * Binds every view the status methods touch; they must be bound before the loader's Runnables
     * or a click can use them, which holds because the loader is started only in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.diary_status, parent, false);
        statusButton1Layout = (LinearLayout) root.findViewById(R.id.statusButton1);
        statusButton2Layout = (LinearLayout) root.findViewById(R.id.statusButton2);
        statusButton3Layout = (LinearLayout) root.findViewById(R.id.statusButton3);
        qaButtonLayout = (LinearLayout) root.findViewById(R.id.qabuttonrippleView);
        fillInEstimateButtonLayout = (LinearLayout) root.findViewById(R.id.fillinestimatebuttonrippleView);
        rebookButtonLayoutRipple = (LinearLayout) root.findViewById(R.id.rebookbuttonrippleView);
        showNoAccessLayout = (LinearLayout) root.findViewById(R.id.shownoaccessrippleview);
        statusIconOne = (com.alnodor.v4.views.IconTextView) root.findViewById(R.id.statusiconone);
        statusIconTwo = (com.alnodor.v4.views.IconTextView) root.findViewById(R.id.statusicontwo);
        statusIconThree = (com.alnodor.v4.views.IconTextView) root.findViewById(R.id.statusiconthree);
        eventStatusIcon = (com.alnodor.v4.views.IconTextView) root.findViewById(R.id.event_status_icon);
        statusTextOne = (TextView) root.findViewById(R.id.statustextone);
        statusTextTwo = (TextView) root.findViewById(R.id.statustexttwo);
        statusTextThree = (TextView) root.findViewById(R.id.statustextthree);
        statusText = (TextView) root.findViewById(R.id.status_text);
        statusIcon = (TextView) root.findViewById(R.id.status_icon);
        statusView = (TextView) root.findViewById(R.id.statusView);
        nameView = (TextView) root.findViewById(R.id.nameView);
        statusMessageView = (TextView) root.findViewById(R.id.statusmessageView);
        orTextView = (TextView) root.findViewById(R.id.ortextView);
        negativeStatusText = (TextView) root.findViewById(R.id.negativestatustextView);
        statusButtonLayout = (LinearLayout) root.findViewById(R.id.statusbuttonlayout);
        leaveStatus = (LinearLayout) root.findViewById(R.id.leavestatus);
        viewOnlyStatusLayout = (LinearLayout) root.findViewById(R.id.viewonlystatuslayout);
        questionsLayout = (LinearLayout) root.findViewById(R.id.questionslayout);
        leaveStatusLayout = (LinearLayout) root.findViewById(R.id.leavestatuslayout);
        statusMessageLayout = (LinearLayout) root.findViewById(R.id.statusmessagelayout);
        rebookButtonLayout = (LinearLayout) root.findViewById(R.id.rebookbuttonlayout);
        engineerNameView = (TextView) root.findViewById(R.id.engineer_nameview);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with the call on the same provider in onPause.
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Paired with the register call in onResume; StatusChangeEvents posted while the fragment is
     * paused are not delivered to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Only eventStatus is saved, so a recreated fragment keeps ignoring taps for the status it
     * last recorded until the loader sets it again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            savedInstanceState.putInt("event_status", eventStatus);
        } catch (Exception e) {

        }
    }

    /**
     * Button 3 starts hidden and appears only for travel or arrived. initLoader returns the
     * existing loader with id 0 after recreation, and forceLoad makes it read the document again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusButton1Layout.setOnClickListener(buttonClickListener);
        statusButton2Layout.setOnClickListener(buttonClickListener);
        statusButton3Layout.setOnClickListener(buttonClickListener);
        qaButtonLayout.setOnClickListener(buttonClickListener);
        statusButton3Layout.setVisibility(View.GONE);
        leaveStatusLayout.setOnClickListener(buttonClickListener);
        rebookButtonLayoutRipple.setOnClickListener(buttonClickListener);
        showNoAccessLayout.setOnClickListener(buttonClickListener);
        fillInEstimateButtonLayout.setOnClickListener(buttonClickListener);
        // Start loading the diary status in the background
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }

    /**
     * Restores eventStatus saved in onSaveInstanceState; without saved state the field keeps its
     * default of 0.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {


            try {
                eventStatus = savedInstanceState.getInt("event_status");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Redraws the panel for a status changed elsewhere. A status of 0 keeps the current
     * diaryStatus, statuses 2, 4, 9 and 10 are not redrawn, eventStatus is not changed here, and
     * nothing runs before onAttach has set hostActivity.
     */
    @Subscribe
    public void statusChangeEvent(StatusChangeEvent event) {
        try {

            if (hostActivity != null) {
                if (event.status != 0) {
                    diaryStatus = event.status;
                }


                if (diaryStatus == 5) {
                    showArrivedStatus();
                } else if (diaryStatus == 7) {
                    showNegativeStatus(getString(R.string.aborted), getString(R.string.event_abort_on));
                    if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                } else if (diaryStatus == 8) {
                    showLeftStatus();
                } else if (diaryStatus == 3) {
                    showNegativeStatus(getString(R.string.rejected), getString(R.string.event_reject_on));
                    if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                } else if (diaryStatus == 6) {
                    showNegativeStatus(getString(R.string.noaccess), getString(R.string.event_noaccess_on));
                    if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nothing is held from the loader, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * The loader returns null and has already applied its results through fields and posted UI
     * work.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

    }

}

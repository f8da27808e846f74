/*
 * Shows one diary event in a dialog and lets the engineer assigned to it move the event through
 * statuses, writing each change to the local Couchbase Lite database. When the view is created,
 * the event is read from the arguments or loaded by uuid, and its fields are written into the
 * bound views. refreshStatusView then reads diary_status from the diary document to choose between
 * the action buttons and a coloured result banner. Button taps go through onStatusButtonClicked:
 * accept and complete are saved at once by saveDiaryStatus, while reject and abort open a
 * feedback-reasons dialog instead. The fragment is registered on the Otto bus from onResume to
 * onDestroy, so close, negative-status and status-change events can dismiss it or redraw its
 * status.
 */
package com.alnodor.v4.Diary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Diary.OttoEvents.EventStatusUpdate;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.Jobs.OttoEvents.NegativeStatusEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DialogCloseEvent;
import com.alnodor.v4.OttoEvents.StatusChangeEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog fragment that is also the click listener for the two status buttons. The status codes
 * those buttons send are held in button1Status and button2Status and change at run time.
 */
public class NormalEventDetailsFragment extends BaseDialogFragment implements View.OnClickListener {
    Toolbar toolbar;
    public String headerText;
    @BindView(R.id.nameView) TextView nameView;

    @BindView(R.id.descriptionView) TextView descriptionView;
    @BindView(R.id.dateView) TextView dateView;
    @BindView(R.id.starttimeView) TextView starttimeView;
    @BindView(R.id.starttimeValueView) TextView starttimeValue;
    @BindView(R.id.endtimeView) TextView endtimeView;
    @BindView(R.id.endtimeValueView) TextView endtimeValue;
    @BindView(R.id.durationView) TextView durationView;
    @BindView(R.id.durationValueView) TextView durationValue;
    String logTag = "EventDetails";

    @BindView(R.id.statusTextView) TextView statusView;
    @BindView(R.id.statusMessageView) TextView statusmessageView;

    @BindView(R.id.engineernoteValueView) TextView engineernoteValue;

    @BindView(R.id.statusLayoutMainOnly) LinearLayout mainstatuslayout;

    @BindView(R.id.statusbuttonlayout) LinearLayout statusbuttonlayout;
    @BindView(R.id.statusButton1) LinearLayout statusButton1;


    @BindView(R.id.diarystatusone_Icon) IconTextView diarystatusoneiconView;
    @BindView(R.id.diarystatusonetext_View) TextView diarystatusonetextView;

    @BindView(R.id.diarystatustwo_Icon) IconTextView diarystatustwoiconView;
    @BindView(R.id.diarystatustwotext_View) TextView diarystatustwotextView;

    @BindView(R.id.statusButton2) LinearLayout statusButton2;
    @BindView(R.id.statusButton3) LinearLayout statusButton3;

    /**
     * Status code sent by the first button. It starts at 2 (accepted) and becomes 10 (completed)
     * once configureCompleteAbortButtons has run.
     */
    int button1Status = 2; // accepted
    /**
     * Status code sent by the second button. It starts at 3 (rejected) and becomes 7 (aborted)
     * after configureCompleteAbortButtons.
     */
    int button2Status = 3; // rejected

    /**
     * Last status read from the diary document, or 0 when the document has no diary_status. It is
     * held as a long but compared with the int codes 0, 2, 3, 7, 9 and 10.
     */
    long diaryStatus;
    public String startTimeText ;
    public String endTimeText;

    /**
     * Uuid of the diary document, copied from event.uuid in getEventDetails. Every status read and
     * write goes through it, and onStatusButtonClicked does nothing while it is null or empty.
     */
    public String diaryUuid;
    public String eventUuid;
    long eventId;
    Event event;
    /**
     * Time-tracking document created by the latest saveDiaryStatus. It is kept in a field so the
     * updater callback can read its id.
     */
    Document statusDocument;
    public String userName;
    /**
     * Set in onCreate to the diary time-tracking type name, and passed to
     * DBHelper.createBaseRecord when a status record is built.
     */
    public String timeTrackingType;
    
    /**
     * Record of the latest status change: status, GPS fix, feedback and event_time.
     * saveDiaryStatus stores it in the diary document, keyed by the status code.
     */
    HashMap<String, Object> timeTrackingStatus = new HashMap<String, Object>();
    HashMap<String, Object> userDetails;
    /**
     * Engineer assigned to the diary entry. The engineerid property may be a String or an Integer,
     * so each reader converts both forms. refreshStatusView sets 0 for any other type, while
     * onViewCreated leaves the old value.
     */
    int engineerId;
    @BindView(R.id.usernamevalueView) TextView usernamevalueView;
    @BindView(R.id.usernameView) TextView usernameView;
    @BindView(R.id.messageLayout) LinearLayout messageLayout;
    @BindView(R.id.statusicon) IconTextView status_icon;
    @BindView(R.id.statustext) TextView status_text;

    /**
     * Id of the signed-in user, read from the userId preference. When it equals engineerId, the
     * status buttons are shown instead of the read-only status line.
     */
    int currentUserId;

    @BindView(R.id.diarystatusLayout) LinearLayout viewonlystatuslayout;

    /**
     * Last GPS fix from GeneralMethods.getGpsLocation. The three doubles below keep 0 or their
     * earlier values when the fix is null or a key is missing, and saveDiaryStatus writes them as
     * they are.
     */
    HashMap<String, Object> location;
    double latitude;
    double longitude;
    double accuracy;

    /**
     * Edit entry of the toolbar menu. It is null until setupToolbarMenu runs, so the first
     * refreshStatusView in onViewCreated cannot hide it; that is why every use checks for null.
     */
    MenuItem editItem;


    /**
     * Passes the event as the CalEvent parcelable. getEventDetails reads it back and falls back to
     * a uuid argument only when the parcelable is missing.
     */
    public static NormalEventDetailsFragment newInstance(Event event) {
        NormalEventDetailsFragment frag = new NormalEventDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable("CalEvent", event);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Turns the accept/reject pair into complete/abort, so button 1 then sends 10 and button 2
     * sends 7. It runs both when the stored status is already accepted and right after the user
     * accepts.
     */
    void configureCompleteAbortButtons() {
        button1Status = 10; // completed
        diarystatusoneiconView.setText(getString(R.string.check));
        diarystatusonetextView.setText(getString(R.string.complete));
        statusButton1.setBackground(getResources().getDrawable(R.drawable.buttongreen));

        button2Status = 7; // aborted
        diarystatustwoiconView.setText(getString(R.string.icon_delete));
        diarystatustwotextView.setText(getString(R.string.abort));
        statusButton2.setBackground(getResources().getDrawable(R.drawable.buttonred));

    }

    /**
     * Rereads the diary document on every call instead of trusting the diaryStatus field, so it
     * reflects saves made by this fragment or elsewhere. Any exception is logged and leaves the
     * views as they were.
     */
    void refreshStatusView() {

        String dateTimeNowString="";
        try {

            Map<String, Object> diaryProperties =  DBHelper.getDocumentUserProperties(diaryUuid);
            if (diaryProperties != null) {
                // diary_status is cast straight to int, so it has to be stored as an integer. A
                // missing value counts as 0 (just booked).
                if (diaryProperties.get("diary_status") != null) {
                    diaryStatus = (int)diaryProperties.get("diary_status");
                }else{
                    diaryStatus = 0;  // just booked
                }
            }

            int engineerId = 0;
            // engineerid may be a numeric String or an Integer: "42" and 42 both give 42, and any
            // other type gives 0.
            Object objengineerid = diaryProperties.get("engineerid");
            if (objengineerid instanceof String) {
                engineerId = Integer.parseInt((String)objengineerid);
            }else if (objengineerid instanceof Integer) {
                engineerId = (int)diaryProperties.get("engineerid");
            }
            this.engineerId = engineerId;

            // fromdatetime is expected as a map whose date entry is in yyyy-MM-dd HH:mm:ss form.
            // It is reshaped to hh:mm dd/MM/yyyy, a 12-hour time before the day. If the entry is
            // missing or cannot be parsed, the header's second line is empty.
            Object objdateTime = diaryProperties.get("fromdatetime");
            if (objdateTime instanceof Map) {
                Map<String, Object> datetime = (Map<String, Object>)diaryProperties.get("fromdatetime");
                  String fromdate = (String)datetime.get("date");
                   try {
                      dateTimeNowString = GeneralMethods.reformatDate (fromdate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm dd/MM/yyyy");
                   }
                   catch (Exception ex) {
                      Log.e(App.logTag, "Error converting date to string: " +  ex.getMessage(), ex);
                   }
            }



            // Banner header made of the engineer's name, a newline and the formatted start. It is
            // put on nameView only in the completed, rejected, aborted and cancelled branches.
            headerText =  GeneralMethods.getEngineerName(engineerId) + "\n" + dateTimeNowString;

            String comments = "";
            // aborted, rejected or cancelled entries carry a feedback comment
            if (diaryStatus == 7 ||  diaryStatus == 3 || diaryStatus == 9 ) {
                new CustomerViews();
                String viewLocation = DiaryViews.getDiaryViews();
                try {

                    Database db = App.getDatabase();
                    // Queries the diary events view by a key pair built from diaryUuid. Only rows
                    // whose status equals the current diaryStatus supply the feedback text.
                    Query query = db.getExistingView(viewLocation).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, DiaryViews.diaryeventViewbyuuid));
                    QueryEnumerator queryEnumerator = query.run();

                    while (queryEnumerator.hasNext()) {
                        QueryRow row = queryEnumerator.next();
                        Map<String, Object> data = row.getDocument().getProperties();
                        int status = GeneralMethods.toInteger(data.get("status"));
                        // The status is normalised with toInteger before comparing. A later
                        // matching row overwrites an earlier one.
                        if (status == diaryStatus) {
                              comments = (String)data.get("feedback");
                        }
                        //there may be more than one time tracking entry with this status, the last one is used.
                    }
                } catch (Exception ex) {
                    Log.d("Error", "error to get time tracking view", ex);
                }
            }

            // Accepted keeps the button panel but switches it to complete/abort. The four end
            // states hide the panel and show a coloured banner with the status name and the
            // feedback found above.
            if (diaryStatus == 2) { // accepted

                configureCompleteAbortButtons();

            } else if (diaryStatus == 10) {

                // Completed gets a green banner. Its comments text stays empty because the
                // feedback query runs only for 3, 7 and 9.
                messageLayout.setBackgroundColor(getResources().getColor(R.color.mediumgreen));
                statusView.setText(getString(R.string.completed));
                nameView.setText(headerText);
                statusmessageView.setText(comments);
                messageLayout.setVisibility(View.VISIBLE);
                mainstatuslayout.setVisibility(View.GONE);
                if (editItem != null) {
                    editItem.setVisible(false);
                }

            }
            else if (diaryStatus == 3) {

                // Rejected, aborted and cancelled all use the red banner and differ only in the
                // status label.
                mainstatuslayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                messageLayout.setBackgroundColor(getResources().getColor(R.color.red));

                statusView.setText(getString(R.string.rejected));
                nameView.setText(headerText);
                statusmessageView.setText(comments);
                if (editItem != null) {
                    editItem.setVisible(false);
                }

            }
            else if (diaryStatus == 7) {

                mainstatuslayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                messageLayout.setBackgroundColor(getResources().getColor(R.color.red));

                statusView.setText(getString(R.string.aborted));
                nameView.setText(headerText);
                statusmessageView.setText(comments);
                if (editItem != null) {
                    editItem.setVisible(false);
                }

            }
            else if (diaryStatus == 9) {

                mainstatuslayout.setVisibility(View.GONE);

                messageLayout.setVisibility(View.VISIBLE);
                messageLayout.setBackgroundColor(getResources().getColor(R.color.red));

                statusView.setText(getString(R.string.cancelled));
                nameView.setText(headerText);
                statusmessageView.setText(comments);
                if (editItem != null) {
                    editItem.setVisible(false);
                }
            }

        }
        catch (Exception ex) {
            Log.d("Error", "Error to get Diary Time Tracking Status Document", ex);
        }

    }



    /**
     * Each button sends its current status code, not a fixed one. The same button therefore means
     * accept before acceptance and complete after it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.statusButton1:
                onStatusButtonClicked(button1Status);
                break;

            case R.id.statusButton2:
                onStatusButtonClicked(button2Status);
                break;
        }
    }

    /**
     * The GPS fix is copied into latitude, longitude and accuracy before branching, because
     * saveDiaryStatus reads those fields. A null fix or a missing key is swallowed and the earlier
     * values stay.
     */
    void onStatusButtonClicked(int status) {

        //update the diary document with the status and save an entry to the local db time tracking.

        if (!(DBHelper.nullToEmpty(diaryUuid).equals("")))   {
            location = GeneralMethods.getGpsLocation(getActivity());
            try {
               if (location != null) {
                   Object objlat = location.get("latitude");
                   latitude = new Double(objlat.toString());
                   Object objlong = location.get("longitude");
                   longitude = new Double(objlong.toString());
                   Object objacc = location.get("accuracy");
                   accuracy = new Double(objacc.toString());
               }
            }
            catch (Exception ex) {

            }

            // Accept saves at once and switches the buttons to complete/abort. Reject and abort
            // need a reason, so they only open DiaryFeedBackReasonsFragment with the uuid and
            // location map; this method saves nothing for them. Other codes are ignored.
            if (status == 2) { // accepted

                location = GeneralMethods.getGpsLocation(getActivity());
                saveDiaryStatus(status);
                configureCompleteAbortButtons();

            } else if (status == 3) { // rejected

                location = GeneralMethods.getGpsLocation(getActivity());
                DiaryFeedBackReasonsFragment feedbackdialog = DiaryFeedBackReasonsFragment.newInstance(status, diaryUuid, location);
                feedbackdialog.show(getActivity().getSupportFragmentManager(), "dialog");

            } else if (status == 7) { // aborted

                location = GeneralMethods.getGpsLocation(getActivity());
                DiaryFeedBackReasonsFragment feedbackdialog = DiaryFeedBackReasonsFragment.newInstance(status, diaryUuid, location);
                feedbackdialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
            else  if (status == 10) { // completed
                // Complete saves first and then refreshes, so refreshStatusView reads 10 back and
                // replaces the buttons with the green banner.
                location = GeneralMethods.getGpsLocation(getActivity());
                saveDiaryStatus(status);
                refreshStatusView();
            }
        }
    }


    /**
     * Runs last in onViewCreated, after refreshStatusView has set diaryStatus. Without update
     * permission, edit is hidden for statuses 10, 3 and 9 and shown otherwise. With permission it
     * is shown here, though later refreshes may hide it.
     */
    void setupToolbarMenu(){

        toolbar.setTitle(getString(R.string.view_event_header));
        toolbar.inflateMenu(R.menu.generic_edit);
        editItem = toolbar.getMenu().findItem(R.id.edit);
        if (!PermissionsHelper.canUpdate(getActivity(), Types.DIARY.toString())) {
            // completed, rejected or cancelled
            if (diaryStatus == 10 || diaryStatus == 3 || diaryStatus == 9) {
                editItem.setVisible(false);
            } else {
                editItem.setVisible(true);
            }
        } else {
            editItem.setVisible(true);
        }
        toolbar.getMenu().findItem(R.id.cancel).setVisible(true);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:

                        dismiss();

                        return true;
                    case R.id.edit:

                        Intent intent;
                        // Checks permission again and rereads the status from the database, so a
                        // status saved after the dialog opened is honoured. Only codes 2, 0, 4 and
                        // 5 allow editing: the dialog closes and CreateEventActivity opens with
                        // EventType 1 and the same event.
                        if (PermissionsHelper.canUpdate(getActivity(), Types.DIARY.toString())) {
                            //before we edit a diary event we need to ensure that the status is correct.
                            int status = DBHelper.getDiaryStatus(diaryUuid);
                            if (status == 2 || status == 0 || status == 4 || status == 5) {
                                dismiss();
                                intent = new Intent(getActivity(), CreateEventActivity.class);
                                intent.putExtra("EventType", 1);
                                intent.putExtra("CalEvent", event);
                                startActivity(intent);
                            } else {
                                // For any other status, a long toast names it through
                                // getStatusText and the click is reported as not handled.
                                Toast.makeText(getActivity(), getString(R.string.error_canteditdiary) + " " + GeneralMethods.getStatusText(status) + " " + getString(R.string.status).toLowerCase(),Toast.LENGTH_LONG).show();
                                return false;
                            }

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                        }

                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    /**
     * Builds "name surname" from the user document. It returns an empty string when the document
     * is absent or the read throws.
     */
    public static String getUserName(String userUuid) {

        String username = "";
        try {
            Database db = App.getDatabase();
            Document diaryDocument = db.getExistingDocument(userUuid);
            if (diaryDocument != null) {
                Map<String, Object> properties = diaryDocument.getProperties();
                username = (String)properties.get("name") + " " + (String)properties.get("surname");
            }

        }
        catch (Exception ex) {
            Log.d("Error", "Error to get Original type", ex);
        }

        return username;
    }

    /**
     * Makes two writes in order: a new time-tracking document built by DBHelper.buildDiaryEvent,
     * then the diary document's diary_status and its per-status history. Afterwards
     * event.diaryStatus is set and an EventStatusUpdate is posted, even when a write threw.
     */
    public void saveDiaryStatus(int statusValue) {

        //now create the document for the time tracking.
        try {
            Database db = App.getDatabase();
            statusDocument = db.createDocument();
            // The record is built inside the updater so it can use statusDocument.getId(), which
            // exists once createDocument returns. userDetails carries the base fields from
            // createBaseRecord.
            statusDocument.update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision newRevision) {
                    userDetails = DBHelper.createBaseRecord(getActivity(), timeTrackingType, true, false);
                    Map<String, Object> record = DBHelper.buildDiaryEvent(statusDocument.getId(), diaryUuid, statusValue, engineerId, latitude, longitude, accuracy, userDetails);
                    newRevision.setUserProperties(record);
                    return true;
                }
            });
            String documentId = statusDocument.getId();
            try {
                // Stores the new time-tracking document's id under the location_uuid preference; a
                // failure here is ignored and the diary update still runs.
                GeneralMethods.savePreferenceString(getActivity(), "location_uuid", documentId);
            }
            catch (Exception ex){

            }
            //now update the diary document with the latest status.
            Document diaryDocument = db.getDocument(diaryUuid);
            try {
                // A fresh map is made on each save. feedback is always empty here, and event_time
                // is the current local time formatted by DBModel.dateTimeFormat.
                timeTrackingStatus = new HashMap<String, Object>();
                timeTrackingStatus.put("diary_uuid", diaryUuid);
                timeTrackingStatus.put("status", statusValue);
                timeTrackingStatus.put("latitude", latitude);
                timeTrackingStatus.put("longitude", longitude);
                timeTrackingStatus.put("accuracy", accuracy);
                timeTrackingStatus.put("feedback", "");
                Calendar currentTime = GregorianCalendar.getInstance();
                String date = DBModel.dateTimeFormat.format(currentTime.getTime());
                timeTrackingStatus.put("event_time", date);

            }
            catch (Exception ex)
            {

            }
            try {
                diaryDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // Starts from the revision's current properties, so other diary fields are
                        // kept. The history map is keyed by the code as text: completing stores
                        // under "10", and saving the same status again replaces that entry.
                        Map<String, Object> diaryDetails = newRevision.getUserProperties();
                        Map<String, Object> timeTrackingdetails = (Map<String, Object>)diaryDetails.get("diary_status_timetracking");
                        //created if not found.
                        if (timeTrackingdetails == null) {
                            timeTrackingdetails = new HashMap<String, Object>();
                        }
                        timeTrackingdetails.put(String.valueOf(statusValue), timeTrackingStatus);
                        diaryDetails.put("diary_status", statusValue);
                        diaryDetails.put("diary_status_timetracking", timeTrackingdetails);
                        newRevision.setUserProperties(diaryDetails);
                        return true;
                    }
                });
            }
            catch (Exception ex)
            {

            }

        }
        catch (Exception ex)
        {
            String errorMessage = getString(R.string.error_unable_to_create_record);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
        event.diaryStatus = statusValue;
        //notify subscribers of the new status
        AndroidBusProvider.getInstance().post(new EventStatusUpdate(event));
    }

    /**
     * Read-only status line for users who are not the assigned engineer. It handles 10, 2, 0 and
     * 3; for codes such as 7 or 9 the line keeps what the layout already had.
     */
    void showDiaryStatusText() {

        switch ((int)diaryStatus) {
            case 10: {
                status_text.setText(getResources().getString(R.string.diary_status) + " " + getResources().getString(R.string.completed));
                status_icon.setTextColor(getResources().getColor(R.color.event_left));
                status_icon.setText("check"); //tick
                break;
            }
            case 2: {
                status_text.setText(getResources().getString(R.string.diary_status)  + " " + getResources().getString(R.string.accepted));

                status_icon.setText("like"); //thumbs up
                status_icon.setTextColor(getResources().getColor(R.color.event_accept));
                break;
            }
            case 0: {

                status_text.setText(getResources().getString(R.string.diary_status) + " " + getResources().getString(R.string.justbooked));
                // Just booked hides the icon, and no other case here makes it visible again.
                status_icon.setVisibility(View.GONE);

                break;
            }
            case 3: {
                status_text.setText(getResources().getString(R.string.diary_status)  + " " + getResources().getString(R.string.rejected));
                status_icon.setText("dislike"); //thumbs down
                status_icon.setTextColor(getResources().getColor(R.color.event_reject));
                break;
            }
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timeTrackingType = Types.DIARYTIMETRACKING.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_normalevent_view, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The dialog draws its own toolbar, so the window title bar is removed.
        // requestWindowFeature has to run before the dialog's content is set, hence its place in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back dismisses the dialog directly and consumes the key, so no other back handling runs
        // while the dialog is showing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }

        });

        // Registered on each resume and unregistered only in onDestroy, so the Subscribe handlers
        // below can fire from resume until destruction.
        AndroidBusProvider.getInstance().register(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            // Both status panels start hidden. The engineer/user comparison below decides which
            // one appears, and the third button stays hidden.
            statusbuttonlayout.setVisibility(View.GONE);
            statusButton3.setVisibility(View.GONE);

            // The order matters: getEventDetails sets event and diaryUuid, which refreshStatusView
            // and the property read below both need.
            getEventDetails();
            refreshStatusView();

            viewonlystatuslayout.setVisibility(View.VISIBLE);

            // Reads the diary document again for engineerid and engineernotes. Notes are shown as
            // HTML with newlines turned into <br/> tags, and an empty string shows the empty-data
            // text.
            Map<String, Object> diaryProperties = GeneralMethods.getDocumentUserProperties(event.uuid);
            if (diaryProperties != null) {
                Object objid = diaryProperties.get("engineerid");
                if (objid instanceof String) {
                    engineerId = Integer.parseInt((String) objid);
                } else if (objid instanceof Integer) {
                    engineerId = (int) diaryProperties.get("engineerid");
                }
                if (diaryProperties.get("engineernotes")!=null) {
                    String notes = (String)diaryProperties.get("engineernotes");
                    if (!(notes.equals(""))) {
                        notes = notes.replace("\n","<br/>");
                        engineernoteValue.setText( Html.fromHtml(notes) );
                    } else {
                        engineernoteValue.setText(getString(R.string.empty_data));
                    }
                }

                //Compare userId to engineerid.
                Object objuserId = GeneralMethods.getPreferenceString(getActivity(), "userId");
                // The preference is parsed as an int. For example, "42" gives 42, so user 42 sees
                // the action buttons on entries assigned to engineer 42.
                if (objuserId instanceof String) {
                    currentUserId = Integer.parseInt((String) objuserId);
                } else if (objuserId instanceof Integer) {
                    currentUserId = Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"));
                }

                // Only the assigned engineer gets the action buttons; everyone else sees the
                // read-only status line.
                if (engineerId == currentUserId) {
                    statusbuttonlayout.setVisibility(View.VISIBLE);
                    viewonlystatuslayout.setVisibility(View.GONE);
                } else {

                    showDiaryStatusText();
                    viewonlystatuslayout.setVisibility(View.VISIBLE);
                    statusbuttonlayout.setVisibility(View.GONE);
                }
            }

            statusButton1.setOnClickListener(this);
            statusButton2.setOnClickListener(this);

            setupToolbarMenu();


        } catch (Exception ex) {

            // Any failure while filling the view shows a bad-query toast and is logged through
            // GeneralMethods.logException. The views stay as far as they had been filled.
            String errorMessage = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            GeneralMethods.logException(ex, getActivity());
        }


    }

    /**
     * Fills event, eventId, diaryUuid and the start and end texts. It then writes the event's
     * date, times, description, owner and duration into the views.
     */
    public void getEventDetails() {
        //retrieve from the earlier passed event parcelable.

        String endTimeValue;
        if (getArguments() != null) {
            event = getArguments().getParcelable("CalEvent");
            if (event == null) {
                // With no CalEvent parcelable, the event is built from the document whose id is
                // the uuid argument.
                eventUuid = getArguments().getString("uuid");
                //if no event recieved then check to see if there's a uuid being passed.
                Database database = App.getDatabase();
                Document eventDocument = database.getDocument(eventUuid);
                event = DBHelper.createEventFromDocument(getActivity(), eventDocument);
            }

        }

        if (event != null) {

            startTimeText = Utils.formatTime(event.startDateTime);
            // An end time at 23:59:59 is shown as 00:00. Only the shown text is rewritten; the
            // Event later handed to CreateEventActivity keeps its stored end time.
            endTimeValue = event.endDateTime;
            if (event.endDateTime.contains("23:59:59")) {
                endTimeValue = endTimeValue.replace("23:59:59", "00:00:00");
            }

            endTimeText = Utils.formatTime(endTimeValue);

            eventId = event.id;
            diaryUuid = event.uuid;

            descriptionView.setText(event.description.replace("<br/", "\n"));

            dateView.setText(Utils.formatDate(event.startDateTime));
            // Any non-zero time hides the start and end times. Only 1, 2 and 3 add a label to
            // the date.
            if (event.time != 0) {
                switch (event.time) {
                    case 1:
                        dateView.append(" (" + getString(R.string.allday)+ ")");
                        break;
                    case 2:
                        dateView.append(" (" + getString(R.string.am)+ ")");
                        break;
                    case 3:
                        dateView.append(" (" + getString(R.string.pm)+ ")");
                        break;
                }
                starttimeView.setVisibility(View.GONE);
                endtimeView.setVisibility(View.GONE);
                starttimeValue.setVisibility(View.GONE);
                endtimeValue.setVisibility(View.GONE);
            } else {
                // time range
                starttimeValue.setText(startTimeText);
                endtimeValue.setText(endTimeText);
            }

            // The owner's name is looked up only on tablets; on phones both user-name views are
            // hidden.
            if (GeneralMethods.isTablet(getActivity())) {
                userName =  getUserName(event.userUuid);
                usernamevalueView.setText(userName);
            }
            else {
                usernameView.setVisibility(View.GONE);
                usernamevalueView.setVisibility(View.GONE);
            }

            // Duration is shown only when it is positive, and lengthOfEvent is printed as a bare
            // number with no unit.
            if (event.lengthOfEvent > 0) {
                durationValue.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationValue.setText(String.valueOf(event.lengthOfEvent));
            }

        }
    }


    /**
     * Closes on a DialogCloseEvent only while visible. dismissAllowingStateLoss lets it close even
     * after the activity's state has been saved.
     */
    @Subscribe
    public void dismiss(DialogCloseEvent event) {

        if (isVisible()) {
            this.dismissAllowingStateLoss();
        }
    }


    /**
     * Closes the dialog when a NegativeStatusEvent with negative set arrives while the fragment is
     * attached to an activity.
     */
    @Subscribe
    public void negativeStatusevent(NegativeStatusEvent event){

        if (getActivity() != null) {
            if (event.negative == true) {
                dismiss();
            }

        }

    }

    /**
     * Any non-zero StatusChangeEvent makes the status redraw from the database. The event's own
     * value is used only for that test, and errors are ignored.
     */
    @Subscribe
    public void statusChangeEvent(StatusChangeEvent event){
        try {
            if (getActivity() != null) {
                //this is to change the status only.
                if (event.status != 0) {
                    refreshStatusView();
                }

            }
        } catch (Exception ex) {

        }


    }

}

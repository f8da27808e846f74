/*
 * Shows the history of a single diary event through a loader whose callbacks share their state in
 * instance fields instead of passing it in the loader result. onCreate reads the arguments and
 * starts the loader. Its background work reads the event document into string fields, then posts
 * two runnables to the main thread: one builds the time-tracking list, either from a map stored on
 * the event or from a per-event view query, and the other loads the question and answer maps and
 * lays them out. onLoadFinished separately copies the string fields into the text views.
 * onViewCreated binds the list adapter and builds the event object that the go-to-event button
 * passes to the work address screen.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.DiaryTimeTrackingHistoryAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Dialog showing the history of one diary event, named by the event_uuid argument: its details,
 * its time-tracking entries sorted by status, and its arrive and leave question answers. loadInBackground reads
 * the event into fields, onLoadFinished writes them to views, and sections with nothing to show stay hidden.
 */
public class DiaryHistoryViewFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Carries no BindView annotation: onCreateView looks it up by id and must assign it before
     * setupToolbar runs.
     */
    Toolbar toolbar;
    /**
     * Host activity stored in onAttach, so the loader can post work to the main thread while it
     * runs on its background thread.
     */
    private FragmentActivity activity;

    /**
     * Shows the event date with its start and end times, in the text that onLoadFinished builds.
     */
    @BindView(R.id.dateview)
    TextView dateView;

    @BindView(R.id.engineernameview)
    TextView engineernameView;

    @BindView(R.id.descriptionview)
    TextView descriptionView;

    /**
     * Filled as HTML in onLoadFinished, and only when the event has engineer notes.
     */
    @BindView(R.id.engineernotesview)
    TextView engineernotesView;

    @BindView(R.id.accessnotesview)
    TextView accessnotesView;

    @BindView(R.id.accessmethodview)
    TextView accessmethodsView;

    @BindView(R.id.priorityview)
    TextView priorityView;

    /**
     * The priority row is hidden by onLoadFinished and shown again only when the event has a
     * non-empty priority string. The access note and access method rows below follow the same
     * rule.
     */
    @BindView(R.id.prioritylayoutview)
    LinearLayout prioritylayoutview;

    @BindView(R.id.accesslayoutview)
    LinearLayout accessnoteslayoutview;

    @BindView(R.id.accessmethodviewlayout)
    LinearLayout accessmethodlayoutview;

    /**
     * Arrive and leave headers are hidden or shown together with their layouts by
     * showQuestionSections.
     */
    @BindView(R.id.arrivequestionheaderview)
    TextView arrivequestionheaderView;

    @BindView(R.id.leavequestionheaderview)
    TextView leavequestionheaderView;

    /**
     * Container that showQuestionAnswers fills with one question TextView and one answer TextView
     * per answered question.
     */
    @BindView(R.id.arrivequestionhistorylayout)
    LinearLayout arrivequestionhistorylayout;

    @BindView(R.id.leavequestionhistorylayout)
    LinearLayout leavequestionhistorylayout;

    /**
     * Visible only when the time-tracking adapter holds at least one item.
     */
    @BindView(R.id.timetrackingheaderview)
    TextView timetrackingheaderview;

    /**
     * Wired in onViewCreated to gotoEventClickListener.
     */
    @BindView(R.id.gotoeventbutton)
    Button gotoeventbutton;

    /**
     * Row clicks open the row's stored coordinates on a map, through itemClickListener.
     */
    @BindView(R.id.timetrackinglistview)
    ListView timetrackingListView;

    /**
     * The event id comes from the arguments. The other strings are written by loadInBackground on
     * the loader thread and read by onLoadFinished. A null value leaves its optional section
     * hidden.
     */
    String eventUuid, eventDate, startTime, endTime, engineerName, description, engineerNotes, accessNotes, accessMethod, priority;
    /**
     * Backing list of the time-tracking adapter. The posted runnable replaces it with a new list.
     * Because the instance is retained, a non-null value in onViewCreated means it was kept from
     * an earlier view.
     */
    ArrayList<DiaryTimeTrackingHistoryDetailsItem> detailItems;
    /**
     * Scratch holder for the item being built inside the time-tracking loops. It is reassigned for
     * every entry or row.
     */
    DiaryTimeTrackingHistoryDetailsItem currentItem;
    DiaryTimeTrackingHistoryAdapter timeTrackingAdapter;
    /**
     * Built from the event document in onViewCreated, and passed as the CalEvent extra when the
     * go-to-event button is pressed.
     */
    Event calEvent;
    /**
     * Intent of the host activity, captured in onCreate so the go-to-event button can start the
     * host again with it.
     */
    Intent eventIntent;
    boolean eventView = true;

    /**
     * Answers keyed by question id, as built by loadAnswers. A later row with the same question id
     * replaces an earlier one.
     */
    HashMap<Integer, Object> arriveAnswers = new HashMap<Integer, Object>();
    HashMap<Integer, Object> leaveAnswers = new HashMap<Integer, Object>();

    /**
     * LinkedHashMap keeps questions in the order the view query returned them, so questions are
     * laid out in that order.
     */
    LinkedHashMap<Integer, Object> arriveQuestions = new LinkedHashMap<Integer, Object>();
    LinkedHashMap<Integer, Object> leaveQuestions = new LinkedHashMap<Integer, Object>();

    int jobType = 3; //Decides which question and answer sets are loaded
    /**
     * Maps a status key to a map holding longitude, latitude and event_time for that status. If it
     * is null or empty after the event is read, the time-tracking list is queried from a view
     * instead.
     */
    Map<String, Object> diaryStatusTimeTracking = new HashMap<String, Object>();

    /**
     * Adds a question and answer pair of TextViews to parentLayout for each question in the given
     * order whose resolved answer text is non-empty. Option answers are turned into a
     * comma-separated list of the chosen options' labels. Any other answer uses its descAnswer
     * text.
     */
    void showQuestionAnswers (final LinearLayout parentLayout, final HashMap<Integer, Object> questions, final HashMap<Integer, Object> answers) {
        try {

            // Becomes true once at least one pair has been added. Only then is the parent made
            // visible from here.
            Boolean hasAnswers = false; //Set flag for question answers
            final Iterator<Map.Entry<Integer, Object>>  it = questions.entrySet().iterator();

            while (it.hasNext()) {

                //Initialize variables
                final Map.Entry pair = (Map.Entry) it.next();
                Integer questionId = (Integer) pair.getKey();
                // Each question value is the details map built by loadQuestions, with
                // descQuestion, questiontype and options entries.
                HashMap<String, Object> questionDetails = (HashMap<String, Object>) questions.get(questionId);
                String descQuestion = (String) questionDetails.get("descQuestion");
                String answerDesc = "";

                //Compare answers with questions
                if (answers != null) {
                    // Option ids are compared as strings, through toString, so a stored id of 3
                    // matches a question option whose id is "3".
                    ArrayList<String> checkedOptionIds = new ArrayList<String>();
                    HashMap<String, Object> questionAnswerDetails = (HashMap<String, Object>) answers.get(questionId);
                    if (questionAnswerDetails != null) {
                        Integer questiontype = (Integer) questionAnswerDetails.get("questiontype");
                        // Option questions, type four or five, resolve their answer through option
                        // ids. Every other type takes the free text from descAnswer in the else
                        // branch.
                        if (questiontype == DBModel.QuestionType.typeFour || questiontype == DBModel.QuestionType.typeFive) { //Option based question

                            //Get selected ids
                            ArrayList<Map<String, Object>> checkedOptions = (ArrayList<Map<String, Object>>) questionAnswerDetails.get("options");
                            if (checkedOptions != null) {
                                for (Map<String, Object> option : checkedOptions) {
                                    for (Map.Entry<String, Object> optionPair : option.entrySet()) {
                                        Object question = optionPair.getKey();
                                        Object value = optionPair.getValue();
                                        // Only the id entry of each chosen option is kept. Other
                                        // entries of the option map are ignored.
                                        if (question.equals("id")) {
                                            checkedOptionIds.add(value.toString());
                                        }
                                    }
                                }

                                //Go through options to find selected options to show as answers
                                ArrayList<Map<String, Object>> questionOptions = (ArrayList<Map<String, Object>>) questionDetails.get("options");
                                // The question's own option list supplies the visible labels,
                                // because the answer record holds only the ids that were picked.
                                if (questionOptions != null) {
                                    for (Map<String, Object> questionOption : questionOptions) {
                                        Boolean foundOption = false;
                                        String id = "";
                                        String desc = "";
                                        // Walks one option map. id and desc are set as their
                                        // entries appear, so the match below is tested after every
                                        // entry, whatever the entry order.
                                        Iterator it2 = questionOption.entrySet().iterator();
                                        while (it2.hasNext()) {
                                            Map.Entry optionPair = (Map.Entry) it2.next();
                                            Object question = optionPair.getKey();
                                            Object value = optionPair.getValue();
                                            if (question.equals("id")) {
                                                id = value.toString();
                                            }
                                            if (question.equals("value")) {
                                                desc = value.toString();
                                            }

                                            // The test repeats on each entry, so an option is
                                            // matched once its id has been read, even if its value
                                            // entry came first.
                                            if (checkedOptionIds.contains(id)) {
                                                foundOption = true;
                                            }

                                            //Show answer to view if true
                                            if (!(DBHelper.nullToEmpty(desc).equals("")) && foundOption == true) {
                                                answerDesc = answerDesc + ", " + desc;
                                                foundOption = false;
                                                desc = "";
                                            }
                                        }
                                    }
                                }
                            }
                            // Removes the leading ", " left by the first append. For example,
                            // chosen ids 3 and 4 with labels Yes and No build ", Yes, No", which
                            // becomes "Yes, No". With nothing chosen, answerDesc stays empty and
                            // is left alone.
                            if (!(DBHelper.nullToEmpty(answerDesc).equals(""))) {
                                answerDesc = answerDesc.substring(2); //clean first ","
                            }
                        }
                        else {
                            // Non-option answers use descAnswer as stored. This is the converted
                            // display date for type three answers, and may be null.
                            answerDesc = (String) questionAnswerDetails.get("descAnswer");
                        }
                    }
                }

                // Questions without an answer, or with empty answer text, are skipped and add no
                // views at all.
                if (!(DBHelper.nullToEmpty(answerDesc).equals(""))) {

                    //Mark question as appropriate to show on view
                    hasAnswers = true;

                    //Initialize textviews
                    TextView textViewQuestion = new TextView(getActivity());
                    TextView textViewAnswer = new TextView(getActivity());

                    //Layout Mgmt Question value
                    textViewQuestion.setTextAppearance(getActivity(), R.style.FormTextView);
                    // Top padding of 15 pixels separates each question from the answer above it.
                    textViewQuestion.setPadding(0, 15, 0, 0);
                    textViewQuestion.setText(descQuestion);

                    //Layout Mgmt Answer value
                    textViewAnswer.setTextAppearance(getActivity(), R.style.BodyText);
                    textViewAnswer.setText(answerDesc);
                    textViewAnswer.setHint(getString(R.string.empty_data));

                    //Add views to layout
                    parentLayout.addView(textViewQuestion);
                    parentLayout.addView(textViewAnswer);
                }
            }

            //Load layout if question and answers related to diary - otherwise leave layout hidden in view
            if (hasAnswers) {
                // The layout is never hidden from here. When there are no answers, it keeps the
                // visibility the caller gave it.
                parentLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure, such as a cast on unexpected map contents, goes to the shared exception
            // handler, and views added before it stay in the layout.
            GeneralMethods.handleException(e, getActivity());
        }
    }

    /**
     * Builds the fragment with the event uuid, the event-view flag and the job type in its
     * arguments. The keys must match the ones onCreate reads back.
     */
    public static DiaryHistoryViewFragment newInstance(String mEventUuid, boolean iseventView, int jobtype) {
        DiaryHistoryViewFragment fragment = new DiaryHistoryViewFragment();
        Bundle args = new Bundle();
        args.putString("event_uuid", mEventUuid);
        args.putBoolean("iseventView", iseventView);
        args.putInt("job_type", jobtype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs a range query on the named view and returns the questions of one type, keyed by
     * question id, in the order of the query rows. Any failure is swallowed and the questions
     * gathered so far are returned, so the worst case is an empty map.
     */
    public LinkedHashMap<Integer, Object> loadQuestions(String viewName, String questionType) {

        LinkedHashMap<Integer, Object> questions = new LinkedHashMap<Integer, Object>();

        try {
            //Initialize Variables
            com.couchbase.lite.View arriveview = App.getDatabase().getExistingView(viewName); //Get the view
            Query query = arriveview.createQuery();
            List<Object> qryStartKey = new ArrayList<Object>();
            List<Object> qryEndKey = new ArrayList<Object>();
            qryStartKey.add(questionType);
            // Compound keys run from [questionType, -1] to [questionType, 100000], so only rows
            // whose first key element is this question type, and whose second element falls in
            // that range, are returned.
            qryStartKey.add(-1);
            qryEndKey.add(questionType);
            qryEndKey.add(100000);

            //Apply Key Query
            query.setStartKey(qryStartKey);
            query.setEndKey(qryEndKey);

            //Run Query
            QueryEnumerator result = query.run();

            //Check result rows for info
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                //Get row
                QueryRow row = it.next();

                //Get row vars
                Map<String, Object> map = row.getDocument().getProperties();

                //Initialize object vars
                Integer quid = (Integer) map.get("id");
                String qudesc = (String) map.get("questiondescription");
                Object quety = map.get("questiontype");
                Integer questiontype = 0;

                //Get options
                ArrayList<Map<String, Object>> options = (ArrayList<Map<String, Object>>) map.get("options");

                //Get questiontype based on data type
                if (quety instanceof String) {
                    questiontype = Integer.parseInt((String) quety);
                } else if (quety instanceof Integer) {
                    questiontype = (Integer) map.get("questiontype");
                }

                // Details map in the shape that showQuestionAnswers reads: descQuestion,
                // questiontype and the raw options list.
                HashMap<String, Object> questionDetails = new HashMap<String, Object>();

                //Object map
                questionDetails.put("questionid", quid);
                questionDetails.put("descQuestion", qudesc);
                questionDetails.put("questiontype", questiontype);
                questionDetails.put("options", (Object) options);

                questions.put(quid, questionDetails);
            }
        } catch (Exception ignored) {
        }

        return questions;
    }

    /**
     * Queries the named view for the answer records of this event and returns them keyed by
     * question id. It reads the eventUuid field, so it must run after onCreate has set it. Errors
     * are swallowed and the answers gathered so far are returned.
     */
    public HashMap<Integer, Object> loadAnswers(String viewName, Integer answerTypeForRecords, String recordsView) {

        HashMap<Integer, Object> answers = new HashMap<Integer, Object>();

        try {
            //get the view
            com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);

            //Get the things we need to get the records
            Query query = view.createQuery();
            // The lookup keys are built from the event uuid and the records view name, so only
            // answer records tied to this event and of this record kind match.
            List<Object> keys = GeneralMethods.makeStringPairKey(eventUuid, recordsView);
            query.setKeys(keys);
            QueryEnumerator result = query.run();

            //Iterate result set building each answer record
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                Document recordDocument = row.getDocument();
                Map<String, Object> recordProperties = recordDocument.getProperties();

                //Get questionresults props
                String uuid = (String) recordProperties.get("uuid");
                // Accepts either spelling of the question id property, trying questionId first and
                // then questionid.
                Integer questionId = recordProperties.get("questionId") != null ? (Integer) recordProperties.get("questionId") : (Integer) recordProperties.get("questionid");
                Integer questionType = (Integer) recordProperties.get("questiontype");
                String answerText = (String) recordProperties.get("descriptionText");
                ArrayList<Map<String, Object>> checkedOptions = (ArrayList<Map<String, Object>>) recordProperties.get("options");

                //Convert date answer to display format
                if (questionType == DBModel.QuestionType.typeThree) {
                    try {
                        final Map<String, Object> timeTrackingDetails = (Map<String, Object>) recordProperties.get("answersdatevalue");
                        answerText = GeneralMethods.convertDateFormat((String) timeTrackingDetails.get("date"), "yyyy-MM-dd", "EEE dd MMM yyyy");
                    } catch (Exception e) {

                    }
                }

                //Hashmap properties
                HashMap<String, Object> answerDetails = new HashMap<String, Object>();

                answerDetails.put("questionid", questionId);
                answerDetails.put("descAnswer", answerText);
                answerDetails.put("questiontype", questionType);
                answerDetails.put("options", (Object) checkedOptions);
                answerDetails.put("answers_uuid", uuid);

                answers.put(questionId, answerDetails); //Add answer details hashmap the list
            }

        } catch (Exception ignored) {
        }

        return answers;
    }

    /**
     * Adds the generic cancel menu and the history title. Only the cancel item is handled, by
     * dismissing the dialog. Other items return false so they can be handled elsewhere.
     */
    void setupToolbar()
    {
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.tab_diaryhistory));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.cancel) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // loadInBackground uses the stored activity for runOnUiThread. The host must be a FragmentActivity, or
        // this cast throws.
        activity = (FragmentActivity) context;
    }

    /**
     * Nothing is held from the loader's result, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Query> engineersLoader) {

    }

    /**
     * Writes the event fields into the views. The data argument is not used.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // All text comes from fields filled in loadInBackground. The header is the date followed by start
            // and end in HH:mm, e.g. "(09:00 - 10:30)".
            dateView.setText(eventDate + " (" + startTime + " - " + endTime + ")");
            engineernameView.setText(engineerName);
            // Description and engineer notes are set only when they are non-empty, so their views
            // otherwise keep their layout defaults.
            if (!(DBHelper.nullToEmpty(description).equals(""))) {
                descriptionView.setText(description);
            }
            if (!(DBHelper.nullToEmpty(engineerNotes).equals(""))) {
                // Engineer notes are parsed as HTML, so any markup in them is rendered instead of
                // shown as text.
                engineernotesView.setText(Html.fromHtml(engineerNotes));
            }

            //Hide optional sections by default
            accessnoteslayoutview.setVisibility(View.GONE);
            accessmethodlayoutview.setVisibility(View.GONE);
            prioritylayoutview.setVisibility(View.GONE);

            if (!(DBHelper.nullToEmpty(accessMethod).equals(""))) {
                accessmethodlayoutview.setVisibility(View.VISIBLE);
                accessmethodsView.setText(accessMethod);
            }
            if (!(DBHelper.nullToEmpty(accessNotes).equals(""))) {
                accessnoteslayoutview.setVisibility(View.VISIBLE);
                accessnotesView.setText(accessNotes);
            }
            if (!(DBHelper.nullToEmpty(priority).equals(""))) {
                prioritylayoutview.setVisibility(View.VISIBLE);
                priorityView.setText(priority);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the arguments and starts the loader. It runs before any view exists, so the loader's
     * view work relies on the runnables it posts later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, and onCreate is not
        // called again for it. onViewCreated relies on this to redraw from the kept list and
        // question maps.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // The host activity's intent is kept so the go-to-event action can start that activity
        // again.
        eventIntent = getActivity().getIntent();
        if (getArguments() != null) {
            eventUuid = getArguments().getString("event_uuid");
            eventView = getArguments().getBoolean("iseventView");
            // Without arguments, eventUuid stays null and loadInBackground loads nothing.
            jobType = getArguments().getInt("job_type");
        }
        // Loader id 12. initLoader returns the existing loader with that id if there is one, and
        // otherwise calls onCreateLoader.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    /**
     * Hides both question sections, then shows and fills each one only when its question map and
     * its answer map are both non-empty. For estimates the arrive maps stay empty, so only the
     * leave section can appear.
     */
    private void showQuestionSections() {
        //Hide sections by default - to show when relevant info gathered
        arrivequestionhistorylayout.setVisibility(View.GONE);
        leavequestionhistorylayout.setVisibility(View.GONE);
        arrivequestionheaderView.setVisibility(View.GONE);
        leavequestionheaderView.setVisibility(View.GONE);

        //Load Arrive - only show if answers and questions are available
        if (arriveAnswers.size() > 0 && arriveQuestions.size() > 0) {
            arrivequestionhistorylayout.setVisibility(View.VISIBLE);
            arrivequestionheaderView.setVisibility(View.VISIBLE);
            showQuestionAnswers(arrivequestionhistorylayout, arriveQuestions, arriveAnswers);
        }

        //Load Leave - only show if answers and questions are available
        if (leaveAnswers.size() > 0 && leaveQuestions.size() > 0) {
            leavequestionhistorylayout.setVisibility(View.VISIBLE);
            leavequestionheaderView.setVisibility(View.VISIBLE);
            showQuestionAnswers(leavequestionhistorylayout, leaveQuestions, leaveAnswers);
        }
    }

    /**
     * Binds the click listeners and the time-tracking adapter, and builds calEvent from the event
     * document for the go-to-event button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gotoeventbutton.setOnClickListener(gotoEventClickListener);
        try {
            //Set Time Tracking Adapter
            boolean restored = detailItems != null;
            if (!restored) {
                detailItems = new ArrayList<DiaryTimeTrackingHistoryDetailsItem>();
            }
            // Starts empty, or with the retained list after a configuration change. loadInBackground builds a
            // new list and adapter once the event has been read.
            timeTrackingAdapter = new DiaryTimeTrackingHistoryAdapter(getActivity(), detailItems, detailItems.size());
            timetrackingListView.setAdapter(timeTrackingAdapter);
            timetrackingListView.setOnItemClickListener(itemClickListener);
            // Sizes the list to its rows. It is called again whenever the adapter is replaced.
            GeneralMethods.setListViewHeightBasedOnChildren(timetrackingListView);
            // On a restored view the loader does not repeat its posted work, so the header and
            // question sections are redrawn here from the retained fields.
            if (restored) {
                timetrackingheaderview.setVisibility(timeTrackingAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                showQuestionSections();
            }
        } catch (Exception exceptiontt) {
            Log.d("Error", "Error to initialize DTT adapter", exceptiontt);
        }

        try {
            // Reads the event by its uuid. On failure calEvent stays null and is still passed as
            // the extra.
            Document eventDoc = App.getDatabase().getDocument(eventUuid);
            calEvent = DBHelper.createEventFromDocument(getActivity(), eventDoc);
        } catch (Exception e1) {
            Log.d("Error", "Error to get diary event object", e1);
        }
    }

    /**
     * Returns an AsyncTaskLoader that reads the event and schedules the list and question work on
     * the main thread.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, final Bundle args) {
        // Its loadInBackground runs off the main thread, so everything that touches a view is
        // wrapped in runOnUiThread.
        final Loader<Query> mainViewloader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // A null or empty uuid skips all work, and the loader returns null without
                    // touching any field.
                    if (!(DBHelper.nullToEmpty(eventUuid).equals(""))) {
                        try {
                            // fromdatetime and todatetime are maps whose date entry holds text in
                            // yyyy-MM-dd HH:mm:ss form.
                            Map<String, Object> eventDetails = GeneralMethods.getDocumentProperties(eventUuid);
                            Map<String, Object> eventFromDate = (Map<String, Object>) eventDetails.get("fromdatetime");
                            Map<String, Object> eventToDate = (Map<String, Object>) eventDetails.get("todatetime");
                            Object engineerObject = eventDetails.get("engineerid");
                            description = (String) eventDetails.get("descriptionText");
                            engineerNotes = (String) eventDetails.get("engineernotes");
                            accessNotes = (String) eventDetails.get("accessnotes");
                            accessMethod = (String) eventDetails.get("accessmethod");
                            priority = (String) eventDetails.get("priority");

                            //Convert date info from date map into dates
                            eventDate = GeneralMethods.convertDateFormat((String) eventFromDate.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                            startTime = GeneralMethods.convertDateFormat((String) eventFromDate.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");
                            endTime = GeneralMethods.convertDateFormat((String) eventToDate.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");

                            //Pull DTT if available out of Diary Events Doc
                            try {
                                // A missing entry leaves the field null. The posted runnable
                                // replaces null with an empty map and then uses the view query
                                // instead.
                                diaryStatusTimeTracking = (Map<String, Object>) eventDetails.get("diary_status_timetracking");
                            } catch (Exception ignored) {
                                Log.d("Error", "Error to get DTT map from Diary event doc", ignored);
                            }

                            Integer engineerId = 0;

                            //Convert engineerid type from any to integer equivalent
                            if (engineerObject instanceof String) {
                                engineerId = Integer.parseInt((String) engineerObject);
                            } else if (engineerObject instanceof Integer) {
                                engineerId = (Integer) eventDetails.get("engineerid");
                            }

                            //Lookup up engineer name
                            engineerName = GeneralMethods.getEngineerName(engineerId);
                        } catch (Exception e1) {
                            // Failures here are only logged. Fields set before the failure keep
                            // their values and the rest stay as they were.
                            Log.d("Error", "Error to get diary event details", e1);
                        }

                        //load Diary Time tracking
                        try {

                            //run on main function thread
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    int status = 0;

                                    try {
                                        if (diaryStatusTimeTracking == null) {
                                            diaryStatusTimeTracking = new HashMap<String, Object>();
                                        }
                                        // When the event has its own status map, each entry
                                        // becomes one list item.
                                        if (diaryStatusTimeTracking.size() > 0) {

                                            detailItems = new ArrayList<DiaryTimeTrackingHistoryDetailsItem>();

                                            Iterator it = diaryStatusTimeTracking.entrySet().iterator();
                                            while (it.hasNext()) {
                                                Map.Entry pairs = (Map.Entry)it.next();
                                                Object mstatus = pairs.getKey();
                                                Map<String, Object> mapvalue = (Map<String, Object>) pairs.getValue();

                                                // The map key is the status, converted to an int,
                                                // which also selects the icon and label text.
                                                status = GeneralMethods.toInteger(mstatus);
                                                // Starts from default values, so an entry missing a
                                                // field still yields a list item.
                                                currentItem = new DiaryTimeTrackingHistoryDetailsItem("", 0, 0.0, 0.0, "", "");
                                                Double latitude = 0.0;
                                                Double longitude = 0.0;

                                                try {
                                                    longitude = (Double) mapvalue.get("longitude");
                                                    latitude = (Double) mapvalue.get("latitude");
                                                } catch (Exception e) {
                                                    Log.d("Error", "Error to get location", e);
                                                }

                                                String eventdate = "";

                                                try {
                                                    //Get event_time
                                                    String eventtime = (String) mapvalue.get("event_time");
                                                    //Convert dates to string for display
                                                    if (!(DBHelper.nullToEmpty(eventtime).equals(""))) {
                                                        // Converted to day name, day, month, year and a
                                                        // 12-hour time with its AM/PM marker in brackets.
                                                        eventdate = GeneralMethods.convertDateFormat(eventtime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");
                                                    }

                                                } catch (Exception dte) {
                                                    Log.d("Error", "Error to convert DTT date format", dte);
                                                }

                                                //Get text status and icon
                                                String statustexticon = "";
                                                String statustext = "";
                                                try {
                                                    // Icon and label lookups fall back to empty strings
                                                    // if they throw, so one bad status does not drop the
                                                    // item.
                                                    statustexticon = GeneralMethods.getStatusIcon(status, getActivity());
                                                } catch (Exception ignored) {
                                                    statustexticon = "";
                                                    ignored.printStackTrace();
                                                }

                                                try {
                                                    statustext = GeneralMethods.getStatusText(status, getActivity());
                                                } catch (Exception ignored) {
                                                    statustext = "";
                                                    ignored.printStackTrace();
                                                }

                                                //Set detail items to list
                                                currentItem.setStatus(status);
                                                currentItem.setLongitude(longitude);
                                                currentItem.setLatitude(latitude);
                                                currentItem.setDate(eventdate);
                                                currentItem.setStatustext(statustext);
                                                currentItem.setStatustexticon(statustexticon);
                                                detailItems.add(currentItem);
                                            }


                                        } else {

                                            // Fallback: time-tracking documents for this event are
                                            // read from a view, keyed by the event uuid and the
                                            // time-tracking view name.
                                            String vName = DiaryViews.getDiaryViews();
                                            //Load View
                                            com.couchbase.lite.View view = App.getDatabase().getExistingView(vName);
                                            Query query = view.createQuery();
                                            query.setKeys((List<Object>) GeneralMethods.makeStringPairKey(eventUuid, DiaryViews.diarytimetrackingbydiaryuuid));
                                            QueryEnumerator result = query.run();
                                            detailItems = new ArrayList<DiaryTimeTrackingHistoryDetailsItem>();

                                            //Add DTT items to list
                                            for (Iterator<QueryRow> it2 = result; it2.hasNext(); ) {
                                                //Initialize details item for populate list
                                                currentItem = new DiaryTimeTrackingHistoryDetailsItem("", 0, 0.0, 0.0, "", "");

                                                //Get row results
                                                QueryRow statusRow = it2.next();
                                                Document statusDocument = statusRow.getDocument();
                                                Map<String, Object> statusproperties = statusDocument.getProperties();

                                                Object mstatus = statusproperties.get("status");
                                                // In these documents event_time is a map with a date
                                                // entry, unlike the plain string used in the status
                                                // map branch.
                                                Map<String, Object> mapvalue = (Map<String, Object>) statusproperties.get("event_time"); //Grab Value Map
                                                // Reset for each row, so a status that fails to
                                                // convert shows as 0 instead of the previous row's
                                                // status.
                                                status = 0;

                                                try {
                                                    status = GeneralMethods.toInteger(mstatus);
                                                } catch (Exception e) {
                                                    Log.d("Error", "Error to get status", e);
                                                }

                                                Double latitude = 0.0;
                                                Double longitude = 0.0;

                                                try {
                                                    longitude = (Double) statusproperties.get("longitude");
                                                    latitude = (Double) statusproperties.get("latitude");
                                                } catch (Exception e) {
                                                    Log.d("Error", "Error to get location value", e);
                                                }

                                                String eventdate = "";

                                                try {
                                                    //Get event_time
                                                    if (mapvalue.size() != 0) {
                                                        //Convert dates to string for display
                                                        eventdate = GeneralMethods.convertDateFormat((String) mapvalue.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");
                                                    }
                                                } catch (Exception dte) {
                                                    Log.d("Error", "Error to convert DTT date format", dte);
                                                }

                                                //Get text status and icon
                                                String statustexticon = "";
                                                String statustext = "";
                                                try {
                                                    statustexticon = GeneralMethods.getStatusIcon(status, getActivity());
                                                } catch (Exception ignored) {
                                                    statustexticon = "";
                                                    ignored.printStackTrace();
                                                }

                                                try {
                                                    statustext = GeneralMethods.getStatusText(status, getActivity());
                                                } catch (Exception ignored) {
                                                    statustext = "";
                                                    ignored.printStackTrace();
                                                }

                                                //Set detail items to list
                                                currentItem.setStatus(status);
                                                currentItem.setLongitude(longitude);
                                                currentItem.setLatitude(latitude);
                                                currentItem.setDate(eventdate);
                                                currentItem.setStatustext(statustext);
                                                currentItem.setStatustexticon(statustexticon);
                                                detailItems.add(currentItem);
                                            }
                                        }

                                        //Order DTT by status
                                        Collections.sort(detailItems, new Comparator<DiaryTimeTrackingHistoryDetailsItem>() {
                                            @Override
                                            public int compare(DiaryTimeTrackingHistoryDetailsItem k1, DiaryTimeTrackingHistoryDetailsItem k2) {
                                                return Integer.compare(k1.getStatus(), k2.getStatus());
                                            }
                                        });

                                        //Set DTT adapter details
                                        try {
                                            //Set Time Tracking Adapter
                                            timeTrackingAdapter = new DiaryTimeTrackingHistoryAdapter(getActivity(), detailItems, detailItems.size());
                                            timetrackingListView.setAdapter(timeTrackingAdapter);

                                            // The header is shown only when the adapter has at
                                            // least one item.
                                            timetrackingheaderview.setVisibility(View.GONE); //Set to hidden by default
                                            if (timeTrackingAdapter.getCount() > 0) {
                                                timetrackingheaderview.setVisibility(View.VISIBLE);
                                            }

                                            //Adjust the list height
                                            GeneralMethods.setListViewHeightBasedOnChildren(timetrackingListView);
                                        } catch (Exception e1) {
                                            Log.d("Error", "Error to set DTT adapter", e1);
                                        }

                                    } catch (Exception e) {
                                        Log.d("Error", "Error to set DTT list", e);
                                    }

                                }
                            });

                        } catch (Exception viewex) {
                            Log.d("Error", "error to get view", viewex);
                        }

                        // Queued on the main thread after the time-tracking runnable, this loads
                        // the questions and answers and then shows them.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                //Load question / answer list
                                try {
                                    //Load questions - estimates use a different question type
                                    if (jobType == 2 || jobType == 5) { //Estimate
                                        leaveQuestions = loadQuestions(DiaryViews.getDiaryViews(), Types.ESTIMATELEAVEQUESTIONS.toString()); //Estimates only have leave questions
                                    } else { //Job
                                        arriveQuestions = loadQuestions(DiaryViews.getDiaryViews(), Types.JOBARRIVALQUESTIONS.toString());
                                        leaveQuestions = loadQuestions(DiaryViews.getDiaryViews(), Types.JOBLEAVEQUESTIONS.toString());
                                    }

                                } catch (Exception e) {
                                    Log.d("Error", "Error to get questions", e);
                                }

                                //load question / answer list for jobs
                                try {
                                    //Load answers - estimates use a different answer view
                                    if (jobType == 2 || jobType == 5) { //Estimate

                                        // The leave answers for both job kinds pass 8 and the
                                        // arrive answers pass 5. The records view name is what
                                        // separates the answer kinds in the lookup keys.
                                        leaveAnswers = loadAnswers(DiaryViews.getDiaryViews(), 8, CustomerViews.estimateLeaveQuestionAnswersView);
                                    } else { //Job

                                        arriveAnswers = loadAnswers(DiaryViews.getDiaryViews(), 5, CustomerViews.jobArriveQuestionRecordsView);
                                        leaveAnswers = loadAnswers(DiaryViews.getDiaryViews(), 8, CustomerViews.jobLeaveQuestionAnswersView);
                                    }

                                } catch (Exception e) {
                                    Log.d("Error", "Error to get answers", e);
                                }

                                //Load question layouts if related to diary and job (- otherwise leave hidden)
                                try {
                                    // Must follow both loads, since it shows a section only when
                                    // its question and answer maps are both non-empty.
                                    showQuestionSections();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                } catch (Exception e) {
                }

                // The result is always null. onLoadFinished ignores its data argument and reads the fields
                // set above.
                return null;
            }
        };


        // Starts the first load immediately instead of waiting for the loader to decide on its
        // own.
        mainViewloader.forceLoad();
        return mainViewloader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The dialog base class adds it.
        View v = inflater.inflate(R.layout.diary_history_view, container, false);
        // The toolbar is looked up here because setupToolbar needs it before the view is returned.
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        setupToolbar();
        return v;
    }

    // On Time Tracking List Click
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the list's current adapter, so it reflects the sorted order.
            final DiaryTimeTrackingHistoryDetailsItem itemList = (DiaryTimeTrackingHistoryDetailsItem) parent.getItemAtPosition(position);
            GeneralMethods.openLocationOnMap(getActivity(), itemList.getLatitude(), itemList.getLongitude());
        }
    };

    /**
     * Handles the go-to-event button, which leads on to the work address screen for this event.
     */
    View.OnClickListener gotoEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Go to event page

            int id = v.getId();
            // Only the go-to-event button is acted on. Clicks from any other view are ignored.
            if (id == R.id.gotoeventbutton)
            {
                // In order: finish the host, start it again with its saved intent, then open the
                // work address screen with calEvent as the CalEvent extra and play the slide-right
                // transition. Failures are only logged.
                try {
                    //Finish host activity
                    getActivity().finish();
                    //Relaunch the host activity with its original intent
                    startActivity(eventIntent);

                    // WorkAddressTabsActivity receives the Event built in onViewCreated under the
                    // CalEvent key.
                    final Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                    intent.putExtra("CalEvent", calEvent);
                    startActivity(intent);
                    // Plays the slide-right transition for the activity just started.
                    ResourceHelper.transitionSlideRight(getActivity());
                }catch (Exception ex) {
                    Log.d("Error", "Error to go job event page adapter", ex);
                }

            }
        }
    };
}

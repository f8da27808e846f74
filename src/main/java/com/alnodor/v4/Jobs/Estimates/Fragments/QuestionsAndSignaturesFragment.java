/*
 * Shows a full-screen dialog where a visit's arrive or leave questions are answered and customer
 * and engineer signatures are drawn. It then writes answers, signature records with JPEG
 * attachments and a diary time-tracking entry to the local Couchbase Lite database. onCreate reads
 * the arguments set by the four factory methods. onViewCreated picks the starting ViewFlipper page
 * and starts a background loader that fills shared fields (names, messages, questionsById,
 * answersById, permission flags), and onLoadFinished turns them into views. The Save menu item
 * validates the shown page, then flips to the next page or persists everything.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.ArriveLeaveQuestionsFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Common.Adapters.SpinnerQuestionsAdapter;
import com.alnodor.v4.Jobs.Common.Model.ArriveQuestionsDetailsItem;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.FreeOfChargeFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobDiaryEventStatusFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ChangeQAButtonTextEvent;
import com.alnodor.v4.OttoEvents.StatusChangeEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.github.gcacace.signaturepad.views.SignaturePad;

import androidx.loader.content.Loader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.android.datetimepicker.date.DatePickerDialog;
import com.bugsnag.android.Bugsnag;
import uk.me.lewisdeane.ldialogs.CustomDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Serves as the item-selected listener for the received-by spinner and as the loader callbacks for
 * its own background load. The Query type argument carries nothing, because loadInBackground
 * returns null and hands its results over through fields instead.
 */
public class QuestionsAndSignaturesFragment extends FullScreenDialogFragment implements AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Query>
{
    /**
     * Root of the inflated layout; hideKeyboard takes its window token, so it has to be set by
     * onCreateView before any save runs.
     */
    View rootView;

    /**
     * Holds the editable question views built by buildQuestionViews. Each question adds a title,
     * optional help text, its input view or views and, for date and choice types, a divider.
     * saveAnswers finds the inputs here by view id, while validateAnswers walks the children by
     * position.
     */
    @BindView(R.id.questions)
     LinearLayout questionsLayoutView;

    /**
     * Receives the read-only question title and answer TextView pairs that showAnswers appends,
     * one pair per loaded question.
     */
    @BindView(R.id.answers)
     LinearLayout answerslayoutView;

    /**
     * Wraps the customer signature pad. onItemSelected hides it when the received-by choice is the
     * no-person-present string and shows it again for any other choice.
     */
    @BindView(R.id.customersignaturelayout)
     LinearLayout customersignaturelayout;

    @BindView(R.id.receivedby)
     TextView receivedbyView;

    /**
     * Name of the person signing for the customer. onItemSelected prefills it from the received-by
     * choice, the Save handler requires it on the customer page unless no person is present, and
     * saveSignatures stores it as the person present.
     */
    @BindView(R.id.name_value)
     EditText mNamevalue;

    @BindView(R.id.name)
     TextView nametextView;

    @BindView(R.id.eng_receivedby)
     TextView eng_receivedbyView;

    @BindView(R.id.customersigndate)
     TextView customersigndateView;

    @BindView(R.id.engineersigndate)
     TextView engineersigndateView;

    /**
     * Holds the received-by choices from GeneralMethods.getReceivedByOptions, attached in
     * onLoadFinished. Its selection drives the name field and the pad's visibility and is saved as
     * the signer's position. The no-person-present string produces a signature record with no
     * image.
     */
    @BindView(R.id.receivedbyspinner)
     Spinner spinnerreceivedbyView;

    /**
     * Shows engineerName once the loader has resolved it from the diary's engineer id.
     */
    @BindView(R.id.engineername)
     TextView engineername;

    /**
     * Shows arriveSignatureMessage for job arrive signatures and signMessage for everything else,
     * both set in onLoadFinished.
     */
    @BindView(R.id.signaturemessage)
     TextView customersignaturemessageView;

    /**
     * Customer drawing surface. Its onSigned callback sets customerSigned, and saveSignatures
     * turns its content into a JPEG attachment.
     */
    @BindView(R.id.signature)
     SignaturePad customersignature;

    /**
     * Clear control for the customer pad. It also drops the bitmap and the signed flag, so a
     * cleared pad fails the customer signature check again.
     */
    @BindView(R.id.signatureclear)
     TextView customersignatureclear;

    /**
     * Date text of the most recently built date question. Each date question replaces it, so the
     * picker code finds date fields by view id rather than through this field.
     */
    TextView dateTextView;

    @BindView(R.id.customer_signature_header)
     TextView customer_signature_headerView;

    @BindView(R.id.engineer_signature_header)
     TextView engineer_signature_headerView;

    /**
     * Engineer drawing surface. onSigned sets engineerSigned, which both the engineer-page check
     * and saveSignatures require.
     */
    @BindView(R.id.engineersignature)
     SignaturePad engineersignature;

    @BindView(R.id.engineersignatureclear)
     TextView engineersignatureclear;

    /**
     * Container of the read-only answer list. onViewCreated shows it instead of
     * questionsLayoutView when hasAnswers is set, and the Edit menu item swaps the two back.
     */
    @BindView(R.id.mainanswerlayout)
     LinearLayout mainanswerlayoutView;

    /**
     * Three pages drive the flow: child 0 holds the questions, child 1 the customer signature and
     * child 2 the engineer signature, matching the titles set whenever a child is chosen. Save
     * advances with showNext, and most save decisions test getDisplayedChild.
     */
    @BindView(R.id.viewflipper)
     ViewFlipper viewFlipper;

    /**
     * Shown only on the customer page of a job leave that has a signature setup; a tap opens the
     * leave questions for viewing.
     */
    @BindView(R.id.viewjobreport)
     TextView viewjobreportButton;

    //Menus
    MenuItem saveMenuItem, cancelMenuItem, editMenuItem;

    /**
     * Found in the inflated layout in onCreateView. setupToolbar inflates the generic edit menu
     * into it and installs the click handler that runs Edit, Save and Cancel.
     */
    Toolbar toolbar;

    /**
     * Number of rows the question range query returned, deleted ones included. Zero, together with
     * exactly one of jobArrivalSetup and jobLeaveExists, makes onLoadFinished hide Save and stop
     * before building views.
     */
    int questionCount;

    /**
     * Filled on the loader thread and bound to the received-by spinner on the main thread in
     * onLoadFinished.
     */
    ArrayList<String> receivedByChoices = new ArrayList<>();

    /**
     * engineerDefaultDate and customerDefaultDate hold today's date in display form and are
     * written into the two sign-date views. headerText is the leave string at status 8 and the
     * arrival string at status 5, and it goes into each signature record.
     */
    public String engineerDefaultDate, headerText, customerDefaultDate;

    /**
     * Resolved by the loader from the diary's property, its parent property and the landlord
     * record. parentCustomerName gets the parent's title description as a prefix when one exists.
     */
    public String engineerName, customerName, landlordName, parentCustomerName;

    private boolean isFirstLoad = true;

    /**
     * Read from the job document's completedreason key by the loader and from completed_reason
     * through DBHelper.getCompletionStatus in the action listener. A non-empty value locks editing
     * for non-estimate forms, and the value Invoiced blocks raising a final invoice.
     */
    public String completedReason;

    /**
     * Set by the pads' onSigned callbacks and cleared by the clear controls; only a true flag lets
     * saveSignatures attach an image for that side.
     */
    Boolean customerSigned = false, engineerSigned = false;

    long selectedDateMillis;

    /**
     * The context every method uses, including the loader thread and the background save task. It
     * is assigned in onAttach, so nothing here can run before the fragment is attached.
     */
    private FragmentActivity hostActivity;

    /**
     * diaryUuid comes from the uuid argument. The loader derives jobUuid from the diary's
     * related_uuid and propertyUuid from property_uuid, then landlordUuid and parentPropertyUuid
     * from the property. answerUuid is scratch state that buildQuestionViews resets for each
     * question.
     */
    public String propertyUuid, jobUuid, landlordUuid, parentPropertyUuid, answerUuid, diaryUuid;
    /**
     * answersDocument is replaced on every saveAnswer call. The two signature documents are
     * created on the first saveSignatures run and reused afterwards, so a second save rewrites the
     * same records. timeTrackingDoc is a new document for each updateDiaryStatus call.
     */
    Document answersDocument, receiverSignatureDoc, engineerSignatureDoc, timeTrackingDoc;

    /**
     * Coordinates parsed from locationMap. Each one keeps its previous value, 0.0 at first, when
     * its key is missing from the map. saveSignatures and updateDiaryStatus both write them while
     * holding the fragment's monitor.
     */
    double accuracy, latitude, longitude;

    /**
     * nextViewId is the running question index that becomes the view id of each question's inputs.
     * answerCount is overwritten by checkFinalInvoice with the number of invoice rows for the job,
     * and free of charge is offered only while it is zero.
     */
    int nextViewId, questionTypeCode, engineerId, answerCount = 0;

    /**
     * The type argument. It is compared with Types names to choose the question range, the
     * stored-answer view, the toolbar title and the lock rule.
     */
    String formType;
    /**
     * Display sign dates read by saveSignatures; the values stored in the records come from
     * converted locals of the same name.
     */
    public String customerSignDate, engineerSignDate;

    /**
     * diaryStatus is the diarystatus argument, or 0 when it is absent. lastSavedStatus starts at 0
     * and holds the last status updateDiaryStatus wrote, so repeating that status adds no
     * time-tracking revision.
     */
    Integer diaryStatus, lastSavedStatus = 0;

    /**
     * Bitmaps made from the pads at save time. The clear controls and the no-person-present path
     * set them back to null.
     */
    Bitmap customerSignature, engineerSignature;

    /**
     * Maps a question id to a two-element list [questionId, isRequired], of which validateAnswers
     * reads element 1. It is built only when the loader loads questions, so it stays null in
     * signature-only mode.
     */
    HashMap<Integer, Object> requiredByQuestion;

    Event calendarEvent = null;

    /**
     * locationMap starts as the location argument and is replaced by a fresh GPS reading in
     * updateDiaryStatus. timeTrackingEntry is rebuilt on each status update and stored in the
     * diary document under the status number.
     */
    HashMap<String, Object> locationMap, timeTrackingEntry = new HashMap<>();

    /**
     * Keyed by a question's view id, each value lists the tag maps of that question's checked
     * boxes. Pre-checked boxes seed it in buildQuestionViews, clicks update it, and saveAnswers
     * and validateAnswers read it. A question with no entry has nothing checked.
     */
    HashMap<Integer, ArrayList> checkedOptions = new HashMap<>();
    HashMap<String, ArrayList> optionsByUuid = new HashMap<>();

    /**
     * Adapter, current item and backing list for the most recently built dropdown question; each
     * dropdown question rebuilds all three.
     */
    SpinnerQuestionsAdapter spinnerAdapter;
    ArriveQuestionsDetailsItem currentDetailsItem;
    List<ArriveQuestionsDetailsItem> spinnerOptions;

    /**
     * checkboxTags gathers the pre-checked tags of the question being built and becomes that
     * question's checkedOptions list. selectedCheckboxTags is the list a checkbox click edits. The
     * loader resets both before views are built.
     */
    ArrayList selectedCheckboxTags = new ArrayList(), checkboxTags = new ArrayList();

    /**
     * Property map of the last answer revision built in saveAnswer's updater.
     */
    Map<String, Object> userProperties;

    /**
     * signMessage comes from DBHelper.getLeaveSignatureMessage for the screen, or from the
     * sign_message argument in signature-only mode, and is saved with each signature record.
     * arriveSignatureMessage is the message field of the first job arrive signature message row.
     */
    public String signMessage, arriveSignatureMessage;

    /**
     * Flags for saving and setup. saveValid holds the current Save's validation result. inputValid
     * lets validateAnswers scan only until Save or the loader sets it back to true. The Setup and
     * Exists flags come from the arguments and select which pages are shown, validated and saved.
     * locked, jobCompleted and hasFinalInvoice are computed by the loader.
     */
    Boolean saveValid = true, inputValid = true, answersSaved = false, hasFinalInvoice = false, jobCompleted = false, locked = false, hasAnswers = false, viewOnly = false, jobArrivalSetup = false, jobLeaveExists = false, leaveSignatureSetup = false, arriveSignatureSetup = false, estimateLeaveExists = false, estimateLeaveSignature = false, allowJobComplete = false;

    /**
     * Questions keyed by id, in the order the query returned them, which is also the order the
     * views are built and shown. A repeated id keeps its first position but holds the latest
     * value.
     */
    LinkedHashMap<Integer, Object> questionsById = new LinkedHashMap<>();

    /**
     * Existing answers keyed by question id, each a map with questionid, descAnswer, questiontype,
     * options and answers_uuid. It stays empty unless answers existed and the question page was
     * showing when the loader ran.
     */
    HashMap<Integer, Object> answersById = new HashMap<>();

    /**
     * screenName is the isScreen argument. The code tests it against Job and Estimate, and any
     * other value skips most of the save flow. receivedBy is the received-by choice read at
     * signing time.
     */
    public String screenName, receivedBy;

    ArrayList<String> pendingErrors = new ArrayList<>();
    ArrayList questionIds;

    /**
     * The date-field view that was tapped last; DatePickedListener looks for the date text whose
     * id equals this view's id.
     */
    View clickedView;
    ArrayList questionEntry = null;

    /**
     * Taken from the isSignatureSetup argument of newSignatureInstance. When true, the loader
     * skips the questions and the arrive message, signMessage takes the passed message, and no
     * question views are built.
     */
    private boolean signatureSetupOnly = false;
    String defaultSignMessage = "";

    /**
     * The job action list shown after a completing save; a tap on one of its entries goes to
     * actionListener.
     */
    CustomListDialog actionDialog;

    /**
     * Computed by the loader from the permission level and the add rights. Together they decide
     * which action list, if any, appears after a completing save.
     */
    Boolean freeOfChargeAllowed = false, finalInvoiceAllowed = false;

    /**
     * The open date picker, kept so a new tap on a date field can dismiss it before opening
     * another.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Turned on by one particular clientId preference value. It adds breadcrumbs and issue reports
     * along the save path without changing any of its outcomes.
     */
    boolean debugMode = false;

    // Handles the job action chosen after the signatures are saved
    CustomListDialog.ListClickListener actionListener = new CustomListDialog.ListClickListener() {
        // Runs when an entry of the job action list is tapped. Entries are matched by their
        // display strings, so the string resources and the list arrays must agree.
        @Override
        public void onListItemSelected(int position, String[] items, String selected) {
            // Refreshes hasFinalInvoice and answerCount, which now holds the number of invoice
            // rows for the job, before any branch reads them.
            checkFinalInvoice();
            // Free of charge path. An auto-invoiceable job gets a warning instead and the dialog
            // closes. The warning is the invoice-rule one when the job has an automatic invoice
            // rule and the device is offline, and the pre-final one otherwise.
            if (selected.equals(hostActivity.getString(R.string.free_charge_job))) {
                try {
                    if (DBHelper.isJobAutoInvoiceable(jobUuid, hostActivity)) {
                        if (DBHelper.hasAutomaticInvoiceRule(jobUuid) && !new ConnectionDetector(hostActivity).isConnected()) {
                            Toast.makeText(hostActivity, getString(R.string.invoicerule_warning), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(hostActivity, getString(R.string.prefinalinvocie_warning), Toast.LENGTH_LONG).show();
                        }
                        dismiss();
                        return;
                    }
                    // Needs add permission on free-of-charge reasons and no invoice rows. This
                    // fragment is dismissed before FreeOfChargeFragment opens for the same
                    // property, job and diary.
                    if (PermissionsHelper.canAdd(hostActivity, Types.FREEOFCHARGEREASON.toString())) {
                        if (answerCount == 0) {
                            dismiss();
                            FreeOfChargeFragment.newInstance(propertyUuid, jobUuid, diaryUuid).show(hostActivity.getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_freeofcharge_helptext), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }
            } else if (selected.equals(hostActivity.getString(R.string.raise_final_invoice))) {
                // Final invoice path, guarded by the same auto-invoice check as the free of charge
                // path.
                try {
                    if (DBHelper.isJobAutoInvoiceable(jobUuid, hostActivity)) {
                        if (DBHelper.hasAutomaticInvoiceRule(jobUuid) && !new ConnectionDetector(hostActivity).isConnected()) {
                            Toast.makeText(hostActivity, getString(R.string.invoicerule_warning), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(hostActivity, getString(R.string.prefinalinvocie_warning), Toast.LENGTH_LONG).show();
                        }
                        dismiss();
                        return;
                    }
                    // With an empty jobUuid, the completion and draft checks are skipped and the
                    // invoice screen opens straight away.
                    if (PermissionsHelper.canAdd(hostActivity, Types.CUSTOMERINVOICE.toString())) {
                        if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                            try {
                                // Re-reads the completion reason; if the read fails, the value
                                // loaded earlier stays in completedReason.
                                HashMap<String, Object> jobDetails = DBHelper.getCompletionStatus(jobUuid);
                                completedReason = (String) jobDetails.get("completed_reason");
                            } catch (Exception e) {
                                GeneralMethods.logException(e, hostActivity);
                            }
                            // An Invoiced job, or one that already has a final invoice, only gets
                            // a warning. The list stays open, so another action can still be
                            // chosen.
                            if (DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("Invoiced")) {
                                Toast.makeText(hostActivity, hostActivity.getString(R.string.warning_final_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (hasFinalInvoice) {
                                Toast.makeText(hostActivity, hostActivity.getString(R.string.warning_draftfinal_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Closes the list and opens InvoiceAddEditActivity as a Final invoice,
                        // with extras marking the signature screen as its origin. Then it closes
                        // this fragment.
                        actionDialog.dismiss();
                        Intent intent = new Intent(hostActivity, InvoiceAddEditActivity.class);
                        intent.putExtra("job_uuid", jobUuid);
                        intent.putExtra("invoice_type", "Final");
                        intent.putExtra("diary_uuid", diaryUuid);
                        intent.putExtra("isFromScreen", "isFromSignature");
                        startActivity(intent);
                        ResourceHelper.transitionSlideRight(hostActivity);
                        dismiss();
                    } else {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }
            } else if (selected.equals(hostActivity.getString(R.string.do_nothing))) {
                // Do nothing only closes the fragment; everything was already saved before the
                // list appeared.
                try {
                    dismiss();
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }
            }
        }
    };

    /**
     * Marks a job document completed and reports whether that happened. It returns false when the
     * document or its properties are missing, when the revision has no user properties, or when
     * anything throws; otherwise it returns true. Being static, it needs no fragment instance.
     */
    public static boolean markJobCompleted(String jobUuid, Context context) {
        // boolean to return to the main method
        final boolean[] markedCompleted = {true};
        // get the job document
        try
        {
            // getDocument hands back an object even for an unknown id, so a null properties map is
            // what shows that the job has no local revision.
            Document toUpdate = App.getDatabase().getDocument(jobUuid);
            if (toUpdate != null && toUpdate.getProperties() != null)
            {
                // Document.update may run the updater again after a conflict, so the updater
                // builds from the newRevision it is given each time.
                toUpdate.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision)
                    {
                        Map<String, Object> properties = new HashMap<String, Object>();
                        if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                            // Sync metadata is merged over the stored properties, so every other
                            // job field survives the update.
                            properties = DBHelper.buildSyncMetadata(context, Boolean.TRUE, Boolean.FALSE);
                            //get the user properties
                            Map<String, Object> existingProperties = newRevision.getUserProperties();
                            if (existingProperties != null) {
                                existingProperties.putAll(properties);
                                // set the complete property to true
                                existingProperties.put("completed", Boolean.TRUE);
                                String dateStr = GeneralMethods.getCurrentDate();
                                // completedon is written only on the change into completed. A job
                                // whose status is already completed keeps its original date, and a
                                // job with no status key gets none.
                                Object currentStatus = existingProperties.get("status");
                                if (currentStatus != null && !DBHelper.nullToEmpty(currentStatus.toString()).equalsIgnoreCase("completed")) {
                                    Map<String, String> data = new HashMap<String, String>();
                                    data.put("date", dateStr);
                                    existingProperties.put("completedon", data);
                                }
                                // status and completed are set even when the job was already
                                // completed, so calling this twice leaves the same result.
                                existingProperties.put("status", "completed");
                                newRevision.setUserProperties(existingProperties);
                            } else {
                                // mark the job completed to false
                                markedCompleted[0] = false;
                                // With no user properties, the job counts as not completed and a
                                // replication run is requested for this one job uuid. The updater
                                // still returns true.
                                List<String> uuids = new ArrayList<>();
                                uuids.add(jobUuid);
                                FirebaseListener.runReplication(uuids, context);
                            }
                        }
                        return true;
                    }
                });
            }else
            {
                // mark the job completed to false
                markedCompleted[0] = false;
            }
        }
        catch(Exception e)
        {
            // Failures are reported to Bugsnag instead of the local exception log.
            Bugsnag.notify(e);
            markedCompleted[0] = false;
        }
        // An exception is reported and the result is false, so the caller sees the job as not completed.
        return markedCompleted[0];
    }


    /**
     * Factory for a signature-centred job form. Boxed arguments are unboxed into the Bundle, so a
     * null diaryStatus or Boolean throws NullPointerException. signMessage becomes
     * defaultSignMessage, which is used when jobSignatureSetupExist is true, and Screen becomes
     * screenName.
     */
    public static QuestionsAndSignaturesFragment newSignatureInstance(boolean arriveleaveform, String uuid, Integer diaryStatus, HashMap<String, Object> location, String type, Boolean hasAnswers, Boolean viewOnly, Boolean jobSignatureSetupExist, String signMessage,String Screen, Boolean allowJobComplete)
    {
        QuestionsAndSignaturesFragment questionsFragment = new QuestionsAndSignaturesFragment();
        Bundle args = new Bundle();
        args.putBoolean("isArriveleaveform", arriveleaveform);
        args.putString("uuid", uuid);
        args.putInt("diarystatus", diaryStatus);
        args.putSerializable("location", location);
        args.putString("type", type);
        args.putBoolean("hasAnswers", hasAnswers);
        args.putBoolean("viewOnly", viewOnly);
        args.putBoolean("isSignatureSetup", jobSignatureSetupExist);
        args.putString("sign_message", signMessage);
        args.putBoolean("isAllowJobcomplete", allowJobComplete);
        args.putString("isScreen", Screen);
        questionsFragment.setArguments(args);
        return questionsFragment;
    }

    /**
     * Factory for an estimate leave form. Its arriveLeaveForm parameter is stored under viewOnly,
     * so that is what hides the Edit item. isAllowJobcomplete is not set, so a save from this form
     * does not mark the job completed.
     */
    public static QuestionsAndSignaturesFragment newEstimateLeaveInstance(String uuid, Integer diaryStatus, HashMap<String, Object> location, boolean arriveLeaveForm, String type, Boolean hasAnswers, Boolean estimateLeaveQuestionSetupExist, Boolean isEstimateLeaveSignatureSetupExist, String screen)
    {
        QuestionsAndSignaturesFragment questionsFragment = new QuestionsAndSignaturesFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("diarystatus", diaryStatus);
        args.putSerializable("location", location);
        args.putString("type", type);
        args.putBoolean("viewOnly", arriveLeaveForm);
        args.putBoolean("hasAnswers", hasAnswers);
        args.putBoolean("isEstimateLeaveQuestionExist", estimateLeaveQuestionSetupExist);
        args.putBoolean("isEstimateLeaveSignature", isEstimateLeaveSignatureSetupExist);
        args.putString("isScreen",screen);
        questionsFragment.setArguments(args);
        return questionsFragment;
    }

    /**
     * Factory for a job leave form. allowJobComplete lets a completing save mark the job completed
     * and makes the job action list appear.
     */
    public static QuestionsAndSignaturesFragment newLeaveInstance(String uuid, Integer diaryStatus, HashMap<String, Object> location, String type, Boolean hasAnswers , Boolean viewOnly, Boolean isJobLeaveQuestionExist, Boolean isLeaveSignatureSetupExist, String screen, Boolean allowJobComplete)
    {
        QuestionsAndSignaturesFragment questionsFragment = new QuestionsAndSignaturesFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("diarystatus", diaryStatus);
        args.putSerializable("location", location);
        args.putString("type", type);
        args.putBoolean("hasAnswers", hasAnswers);
        args.putBoolean("viewOnly", viewOnly);
        args.putBoolean("isJobLeaveQuestionExist", isJobLeaveQuestionExist);
        args.putBoolean("isLeaveSignatureSetupExist", isLeaveSignatureSetupExist);
        args.putBoolean("isAllowJobcomplete", allowJobComplete);
        args.putString("isScreen",screen);
        questionsFragment.setArguments(args);
        return questionsFragment;
    }

    /**
     * Factory for a job arrive form; viewOnly and isAllowJobcomplete stay unset and read as false.
     */
    public static QuestionsAndSignaturesFragment newArriveInstance(String uuid, Integer diaryStatus, HashMap<String, Object> location, String type, Boolean hasAnswers, Boolean isJobArrivalQuestionSetupExist, Boolean isArriveSignatureSetupExist, String screen)
    {
        QuestionsAndSignaturesFragment questionsFragment = new QuestionsAndSignaturesFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("diarystatus", diaryStatus);
        args.putSerializable("location", location);
        args.putString("type", type);
        args.putBoolean("hasAnswers", hasAnswers);
        args.putBoolean("isJobArrivalQuestionSetupExist", isJobArrivalQuestionSetupExist);
        args.putBoolean("isArriveSignatureSetupExist", isArriveSignatureSetupExist);
        args.putString("isScreen",screen);
        questionsFragment.setArguments(args);
        return questionsFragment;
    }



    /**
     * Counts the job's invoice rows through the pair key (jobUuid, invoice view name). It sets
     * hasFinalInvoice when a row has invoice_type Final in any letter case, and stops at the first
     * such row. hasFinalInvoice is reset first, so a failed query leaves it false. answerCount
     * keeps its old value if the query throws before counting.
     */
    private void checkFinalInvoice()
    {
        String the_jobView_ddoc = JobViews.getJobViews();
        hasFinalInvoice = Boolean.FALSE;
        String the_invoice_byJobviewName = CustomerViews.invoiceRecordsByJobUuidView;

        Query query = GeneralMethods.getDatabase().getExistingView(the_jobView_ddoc).createQuery();

        query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, the_invoice_byJobviewName));

        try {
            QueryEnumerator enumerator = query.run();
            answerCount = enumerator.getCount();
            while (enumerator.hasNext()) {
                QueryRow row = enumerator.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                String invoicetype = (String) properties.get("invoice_type");
                properties.get("draft_invoice");

                if(DBHelper.nullToEmpty(invoicetype).equalsIgnoreCase("Final")) {
                    hasFinalInvoice = Boolean.TRUE;
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("Questionsign", "Error to get Diary Time Tracking Status Document");
        }
    }

    /**
     * Writes one answer document per question in questionsLayoutView. Views are looked up by id
     * rather than position, because buildQuestionViews gives each question's inputs its index as
     * id. Every question adds at least a title, so the child count is never below the question
     * count, and scanning ids 0 to childCount-1 reaches every question.
     */
    void saveAnswers() {
        try {
            for (int i = 0; i < questionsLayoutView.getChildCount(); i++) {
                View questionView = questionsLayoutView.findViewById(i);
                // Indexes past the last question, and questions whose input was never added, find
                // no view and are skipped.
                if (questionView == null) {
                    continue;
                }
                // A dropdown's tag is written by its selection listener, and option id 0 is the
                // placeholder. The choice is saved as a one-element list holding a map with the
                // option id. A null tag gives question id 0 and empty uuids.
                if (questionView instanceof Spinner) {
                    try {
                        HashMap<String, Object> viewTag = (HashMap<String, Object>) questionView.getTag();
                        Integer optionId = 0;
                        Integer questionId = 0;
                        String questionUuid;
                        String existingAnswerUuid;
                        if (viewTag != null) {
                            optionId = (Integer) viewTag.get("id");
                            existingAnswerUuid = (String) viewTag.get("uuid");
                            questionId = (Integer) viewTag.get("questionid");
                            questionUuid = (String) viewTag.get("questionuuid");
                        } else {
                            questionUuid = "";
                            existingAnswerUuid = "";
                        }
                        ArrayList<HashMap<String, Object>> selectedList = new ArrayList<>();
                        HashMap<String, Object> optionMap = new HashMap<>();
                        optionMap.put("id", optionId);
                        selectedList.add(0, optionMap);
                        saveAnswer(questionUuid, existingAnswerUuid, questionId, selectedList, DBModel.QuestionType.typeFive, "", "");
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }
                } else if (questionView instanceof CheckBox) {
                    // findViewById returns the first box of a checkbox question, whose tag
                    // supplies the existing answer uuid. The checked tag maps, each holding an id
                    // key, are saved as the options. With no checkedOptions entry, no answer is
                    // written for the question.
                    try {
                        ArrayList checkedTags = checkedOptions.get(i);
                        if (checkedTags != null) {
                            ArrayList optionIds = new ArrayList();
                            for (int j = 0; j < checkedTags.size(); j++) {
                                HashMap<String, Object> optionMap = new HashMap<>();
                                optionMap.put("id", checkedTags.get(j));
                                optionIds.add(j, optionMap);
                            }
                            HashMap<String, Object> viewTag = (HashMap<String, Object>) questionView.getTag();
                            Integer questionId = 0;
                            String existingAnswerUuid;
                            String questionUuid;
                            if (viewTag != null) {
                                existingAnswerUuid = (String) viewTag.get("uuid");
                                questionId = (Integer) viewTag.get("questionid");
                                questionUuid = (String) viewTag.get("questionuuid");
                            } else {
                                questionUuid = "";
                                existingAnswerUuid = "";
                            }
                            saveAnswer(questionUuid, existingAnswerUuid, questionId, checkedTags, DBModel.QuestionType.typeFour, "", "");
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }
                } else if (questionView instanceof EditText) {
                    // Text types keep their question type from the tag, so single-line and
                    // multi-line answers share this branch; the trimmed text is the value.
                    try {
                        String value = ((EditText) questionView).getText().toString().trim();
                        HashMap<String, Object> viewTag = (HashMap<String, Object>) questionView.getTag();
                        Integer questionId = 0;
                        Integer questionType = 0;
                        String existingAnswerUuid;
                        String questionUuid;
                        if (viewTag != null) {
                            existingAnswerUuid = (String) viewTag.get("uuid");
                            questionId = (Integer) viewTag.get("questionid");
                            questionUuid = (String) viewTag.get("questionuuid");
                            questionType = GeneralMethods.toInteger(viewTag.get("questiontype"));
                        } else {
                            questionUuid = "";
                            existingAnswerUuid = "";
                        }
                        saveAnswer(questionUuid, existingAnswerUuid, questionId, null, questionType, value, "");
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }
                } else if (questionView instanceof LinearLayout) {
                    // A date question is found as its row LinearLayout, which carries the same id
                    // as the date text and the glyph and comes first in the search. The first
                    // child with that id is the date text, and its EEE dd MMM yyyy display value
                    // is stored as yyyy-MM-dd.
                    try {
                        for (int iter = 0; iter < ((LinearLayout) questionView).getChildCount(); iter++) {
                            View liv = ((LinearLayout) questionView).getChildAt(iter);
                            if (liv instanceof TextView && liv.getId() == i) {
                                String dateviewValue = ((TextView) liv).getText().toString();
                                HashMap<String, Object> viewTag = (HashMap<String, Object>) questionView.getTag();
                                Integer questionId = 0;
                                String existingAnswerUuid;
                                String questionUuid;
                                if (viewTag != null) {
                                    existingAnswerUuid = (String) viewTag.get("uuid");
                                    questionId = (Integer) viewTag.get("questionid");
                                    questionUuid = (String) viewTag.get("questionuuid");
                                } else {
                                    questionUuid = "";
                                    existingAnswerUuid = "";
                                }
                                saveAnswer(questionUuid, existingAnswerUuid, questionId, null, DBModel.QuestionType.typeThree, "",
                                        GeneralMethods.convertDateFormat(dateviewValue, "EEE dd MMM yyyy", "yyyy-MM-dd"));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }
                }
            }
            // At status 8, once all answers are written, a ChangeQAButtonTextEvent carrying true
            // is posted on the bus.
            if (diaryStatus == 8) {
                AndroidBusProvider.getInstance().post(new ChangeQAButtonTextEvent(Boolean.TRUE));
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Creates or updates one answer document for a question. A non-empty existingRecordUuid
     * reopens that document and merges fresh sync metadata over its properties; otherwise a new
     * QUESTIONSANDANSWERS base record is built. DBHelper.putDiaryAnswerFields then adds the answer
     * fields for the form's type code, and answersSaved turns true once an update succeeds.
     */
    public void saveAnswer(String uuid,
                  String existingRecordUuid,
                  int questionId,
                  ArrayList<HashMap<String, Object>> options,
                  int type,
                  String value,
                  String date
    ) {
        //check if is deleted arrive or leave
        if (GeneralMethods.isTruthy(GeneralMethods.getDocumentProperties(diaryUuid).get("deleted"))) return;

        // The form type name is turned into the numeric code stored with each answer.
        int formTypeInt = GeneralMethods.getQuestionTypeCode(formType);

        // getExistingDocument returns null for an unknown id; the update below then throws, and
        // the failure is only logged.
        if(!DBHelper.nullToEmpty(existingRecordUuid).equals("")){
            answersDocument = App.getDatabase().getExistingDocument(existingRecordUuid);
        }

        else answersDocument = App.getDatabase().createDocument();

        try {
            // The updater also reassigns the userProperties field, so that field ends up holding
            // the last answer written.
            answersDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    if(!DBHelper.nullToEmpty(existingRecordUuid).equals("")){
                        userProperties = DBHelper.buildSyncMetadata(hostActivity, Boolean.TRUE, Boolean.FALSE);
                        Map<String, Object> existingProperties = newRevision.getUserProperties();
                        existingProperties.putAll(userProperties);
                        userProperties = existingProperties;
                    } else {
                        userProperties = DBHelper.createBaseRecord(hostActivity, Types.QUESTIONSANDANSWERS.toString(),  Boolean.TRUE, Boolean.FALSE);
                    }

                    // answersDocument.getId() is read inside the updater, where it still refers to
                    // the document being updated because the field was set just before update ran.
                    Map<String, Object> properties = DBHelper.putDiaryAnswerFields(answersDocument.getId(), questionId, diaryUuid, options, type, value, date, formTypeInt, userProperties);
                    properties.put("questionuuid", uuid);

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });

            answersSaved = true;

        } catch (Exception ex) {
            GeneralMethods.logException(ex, hostActivity);
        }

    }

    /**
     * Replaces a signature document's properties with a fresh MOBILESIGNATURE record. The record
     * is built from the arguments plus the fragment's job, header text, engineer id, coordinates
     * and signMessage. Any image is added by the caller in a separate revision afterwards. The
     * document id is then stored as the location_uuid preference.
     */
    public void saveSignature(Document doc, String formUuid, String personPresent, String personPosition, String signedDate, String contentType, String attName)
    {
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> userPropertiesdata = DBHelper.createBaseRecord(hostActivity, Types.MOBILESIGNATURE.toString(), Boolean.FALSE, Boolean.FALSE);
                    Map<String, Object> properties = DBHelper.buildSignatureRecord(doc.getId(), formUuid, jobUuid, headerText, personPosition, personPresent, attName, engineerId, signedDate, contentType, "diary", latitude, longitude, signMessage, userPropertiesdata);

                    // contacttype is Engineer for the engineersignature attachment name. Otherwise
                    // the no-person-present position becomes the contact type with shouldProcess
                    // set, and any other position becomes Customer.
                    if (attName.equalsIgnoreCase("engineersignature"))
                        properties.put("contacttype", "Engineer");
                    else{
                        if(DBHelper.nullToEmpty(personPosition).equals(hostActivity.getString(R.string.no_person_present))){
                            properties.put("contacttype", hostActivity.getString(R.string.no_person_present));
                            properties.put("shouldProcess", Boolean.TRUE);
                        } else{
                            properties.put("contacttype", "Customer");
                        }
                    }
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });

            try {
                GeneralMethods.savePreference(hostActivity, "location_uuid", doc.getId());
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }

        } catch (Exception ex) {
            // Only a failed record update reaches this message; a failure to store the preference
            // is logged separately above.
            String message = hostActivity.getString(R.string.error_unable_to_create_record);

            Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the drawn pads into signature documents with JPEG attachments. The customer side
     * writes a record only when a signature was drawn or no person is present. The engineer side
     * writes one only when the engineer signed.
     */
    void saveSignatures() {

        // Runs on a background thread while the save-menu handler carries on. The location and
        // coordinate fields are used under the fragment's lock, shared with updateDiaryStatus.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (QuestionsAndSignaturesFragment.this) {
                try
                {
                    // Display dates are read here; the dates stored in the records are the
                    // converted forms built further down.
                    customerSignDate = customersigndateView.getText().toString().trim();
                    engineerSignDate = engineersigndateView.getText().toString().trim();
                    // Documents are created on the first run and kept in fields, so saving again
                    // rewrites the same two records instead of adding new ones.
                    if (receiverSignatureDoc == null) {
                        receiverSignatureDoc = App.getDatabase().createDocument();
                    }
                    if (engineerSignatureDoc == null) {
                        engineerSignatureDoc = App.getDatabase().createDocument();
                    }
                    try
                    {
                        // Coordinates come from locationMap as it stands now: the location
                        // argument, or the last GPS reading taken by updateDiaryStatus.
                        if (locationMap != null) {
                            Object objLat = locationMap.get("latitude");
                            if (objLat != null) {
                                latitude = new Double(objLat.toString());
                            }
                            Object objLng = locationMap.get("longitude");
                            if (objLng != null) {
                                longitude = new Double(objLng.toString());
                            }

                            Object objAce = locationMap.get("accuracy");
                            if (objAce != null) {
                                accuracy = new Double(objAce.toString());
                            }
                        }
                    }catch (Exception e)
                    {
                        GeneralMethods.logException(e, hostActivity);
                    }
                    // The received-by text is read again here, so it reflects the spinner at the
                    // moment the task runs.
                    receivedBy = spinnerreceivedbyView.getSelectedItem().toString().trim();

                    // Without a customer drawing, only the no-person-present choice produces a
                    // record, and that record has an empty name, date, content type and attachment
                    // name.
                    if (!customerSigned) {
                        if (DBHelper.nullToEmpty(receivedBy).equals(hostActivity.getString(R.string.no_person_present))) {
                            saveSignature(receiverSignatureDoc, diaryUuid, "", receivedBy, "", "", "");
                        }
                    } else {
                        try {
                            customerSignature = GeneralMethods.signatureToBitmap(customersignature);
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                        try {
                            if (customerSignature != null) {
                                String customerDateStr = customersigndateView.getText().toString();
                                // Converts the display date (EEE dd MMM yyyy) into the yyyy-MM-dd
                                // HH:mm:ss form stored in the record; the quoted space is a
                                // literal separator.
                                String customerSignDate = GeneralMethods.convertDateFormat(customerDateStr, "EEE dd MMM yyyy", "yyyy-MM-dd' '" + "HH:mm:ss");

                                //Creating atachment from signatures
                                ByteArrayOutputStream customerStream = new ByteArrayOutputStream();

                                // JPEG at quality 80 is buffered in memory and wrapped in a stream
                                // for setAttachment.
                                customerSignature.compress(Bitmap.CompressFormat.JPEG, 80, customerStream);

                                InputStream customerSignatureStream = new ByteArrayInputStream(customerStream.toByteArray());

                                String customer_name = mNamevalue.getText().toString().trim();

                                //create attachment
                                saveSignature(receiverSignatureDoc, diaryUuid, customer_name, receivedBy, customerSignDate, Constants.jpegMimeType, "receiversignature");

                                // The record is saved before the image. saveSignature replaces all
                                // properties, so the attachment goes into a second revision
                                // created from the document's current revision, which is re-read
                                // here.
                                Document existingDoc = App.getDatabase().getExistingDocument(receiverSignatureDoc.getId());

                                UnsavedRevision newRevision = existingDoc.getCurrentRevision().createRevision();
                                newRevision.setAttachment("receiversignature", Constants.jpegMimeType, customerSignatureStream);

                                // The same second revision also sets shouldProcess to true before
                                // it is saved.
                                newRevision.getProperties().put("shouldProcess",Boolean.TRUE);
                                newRevision.save();
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    }
                    // The engineer side is skipped entirely when the engineer pad was not signed,
                    // and a null bitmap also leaves no engineer record.
                    if (engineerSigned) {
                        try {
                            engineerSignature = GeneralMethods.signatureToBitmap(engineersignature);
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                        try {
                            String engineerDateStr = engineersigndateView.getText().toString();

                            String engineerSignDate = GeneralMethods.convertDateFormat(engineerDateStr, "EEE dd MMM yyyy", "yyyy-MM-dd' '" + "HH:mm:ss");

                            if (engineerSignature != null) {

                                ByteArrayOutputStream engineerStream = new ByteArrayOutputStream();

                                engineerSignature.compress(Bitmap.CompressFormat.JPEG, 80, engineerStream);

                                InputStream engineerSignatureStream = new ByteArrayInputStream(engineerStream.toByteArray());

                                saveSignature(engineerSignatureDoc, diaryUuid, engineerName, "Engineer", engineerSignDate, Constants.jpegMimeType, "engineersignature");

                                Document existingDoc = App.getDatabase().getExistingDocument(engineerSignatureDoc.getId());

                                UnsavedRevision newRevision = existingDoc.getCurrentRevision().createRevision();
                                newRevision.setAttachment("engineersignature", Constants.jpegMimeType, engineerSignatureStream);

                                newRevision.getProperties().put("shouldProcess",Boolean.TRUE);
                                newRevision.save();
                            }

                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
        });
    }

    /**
     * Adds a title and an answer TextView to the answers layout for each loaded question, in load
     * order. Text and date types show descAnswer. Dropdown and checkbox types (QuestionType
     * typeFive and typeFour) show the values of the selected options, joined by commas. A question
     * without an answer gets empty text with the empty_data hint.
     */
    void showAnswers() {
        TextView questionTitleView,answerTextView;
        String descQuestion;
        Integer questionId;

        try {
            for(Map.Entry<Integer, Object> entry : questionsById.entrySet()) {
                //check if answers match questionsById map
                questionId = entry.getKey();
                HashMap<String,Object> questionMap = (HashMap) questionsById.get(questionId);
                descQuestion = (String) questionMap.get("descQuestion");
                String answerValue = "";
                if(answersById!=null) {
                    HashMap<String, Object> answerMapCurrent;
                    ArrayList selectedIds = new ArrayList();
                    answerMapCurrent = (HashMap) answersById.get(questionId);
                    Integer questionType;

                    if (answerMapCurrent != null) {
                        questionType = (Integer) answerMapCurrent.get("questiontype");
                        // Choice answers store option ids rather than text, so their display text
                        // is rebuilt from the question's own option list.
                        if (questionType != DBModel.QuestionType.typeFive && questionType != DBModel.QuestionType.typeFour) {
                            answerValue = (String) answerMapCurrent.get("descAnswer");
                        } else {
                            String joinedValues = "";
                            ArrayList selectedOptions = (ArrayList) answerMapCurrent.get("options");
                            if (selectedOptions != null) {
                                for (Iterator it = selectedOptions.iterator(); it.hasNext(); ) {
                                    HashMap current = (HashMap) it.next();
                                    for (Iterator iter = current.entrySet().iterator(); iter.hasNext(); ) {
                                        Map.Entry pair = (Map.Entry) iter.next();
                                        Object key = pair.getKey();
                                        Object value = pair.getValue();
                                        // Ids are compared as strings, so a stored number 4 and an
                                        // option id "4" match.
                                        if (key.equals("id")) {
                                            String selectedId = value.toString();
                                            selectedIds.add(selectedId);
                                        }
                                    }
                                }
                                ArrayList options = (ArrayList) questionMap.get("options");

                                if (options != null) {
                                    for (Iterator iterator = options.iterator(); iterator.hasNext(); ) {
                                        HashMap<String, Object> current = (HashMap) iterator.next();
                                        Boolean isOptionSelected = false;
                                        String optionId = "";
                                        String optionValue = "";
                                        // The flag and the value persist across the entries of one
                                        // option map. An option is therefore appended once both
                                        // its id and its value have been seen, whichever comes
                                        // first.
                                        for (Iterator iter = current.entrySet().iterator(); iter.hasNext(); ) {
                                            Map.Entry pair = (Map.Entry) iter.next();
                                            Object key = pair.getKey();
                                            Object value = pair.getValue();
                                            if (key.equals("id")) {
                                                optionId = value.toString();
                                            }
                                            if (key.equals("value")) {
                                                optionValue = value.toString();
                                            }
                                            if (selectedIds.contains(optionId)) {
                                                isOptionSelected = true;
                                            }
                                            // Example: options {id 3, value Yes} and {id 4, value
                                            // No} with a stored selection [{id 4}] give
                                            // selectedIds [4] and joinedValues ", No". Cutting the
                                            // leading two characters leaves No.
                                            if (!DBHelper.nullToEmpty(optionValue).equals("") && isOptionSelected) {
                                                String separator = ", ";
                                                joinedValues += separator + optionValue;
                                                isOptionSelected = false;
                                                optionValue = "";
                                            }
                                        }
                                    }
                                }
                            }
                            // drop the leading separator
                            answerValue = !DBHelper.nullToEmpty(joinedValues).equals("") ? joinedValues.substring(2) : joinedValues;
                        }
                    }
                }

                // Title and answer are added as a pair for every question, so each question shows
                // its answer directly below its own title.
                questionTitleView = new TextView(hostActivity);
                questionTitleView.setTextAppearance(hostActivity, R.style.FormTextView);
                questionTitleView.setText(descQuestion);

                answerTextView = new TextView(hostActivity);
                answerTextView.setTextAppearance(hostActivity, R.style.BodyText);
                answerTextView.setText(answerValue);
                answerTextView.setHint(hostActivity.getString(R.string.empty_data));

                answerslayoutView.addView(questionTitleView);
                answerslayoutView.addView(answerTextView);
            }

        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Rebuilds the editable question list from questionsById and answersById. Each question gets a
     * title (with a red asterisk when required), optional help text and an input for its type:
     * single-line text, multi-line text, a date row, checkboxes or a dropdown. Every input of a
     * question has the question's index as id and a tag with the answer uuid, question id and
     * question uuid.
     */
    void buildQuestionViews() {
        try {
            questionsLayoutView.removeAllViews();
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }

        try {
            TextView questionTitleView;
            EditText editText;
            LinearLayout ll;

            // Indexes restart at 0 on each rebuild, matching the ids saveAnswers scans.
            nextViewId = 0;
            for(Map.Entry<Integer, Object> entry : questionsById.entrySet()) {
                final Integer questionId = entry.getKey();
                // A fresh list per question, so the pre-checked boxes of different questions never
                // share a checkedOptions entry.
                checkboxTags = new ArrayList();
                HashMap<String,Object> questionMap = (HashMap) questionsById.get(questionId);
                final String questionUuid = (String) questionMap.get("questionuuid");
                ArrayList optionsList = new ArrayList();
                Integer answerType = (Integer) questionMap.get("questiontype");
                String questionDescription = (String) questionMap.get("descQuestion");
                Boolean isRequired = (Boolean) questionMap.get("isRequired");
                String helpText = (String) questionMap.get("helpText");
                ArrayList options = (ArrayList) questionMap.get("options");
                // answerUuid is cleared first, so a question with no stored answer is saved as a
                // new document.
                answerUuid = "";
                String answerText = "";
                ArrayList selectedOptions=null;

                try {
                    HashMap<String, Object> answerEntry = (HashMap) answersById.get(questionId);
                    if(answerEntry!=null) {
                        answerText = (String) answerEntry.get("descAnswer");
                        selectedOptions = (ArrayList) answerEntry.get("options");
                        answerUuid = (String) answerEntry.get("answers_uuid");
                    }

                }catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                questionTitleView = new TextView(hostActivity);
                questionTitleView.setTextAppearance(hostActivity, R.style.FormTextView);
                questionTitleView.setPadding(0, 12, 0, 0);
                questionTitleView.setText(questionDescription);
                // isRequired is unboxed here; the loader stores a Boolean for every question it
                // keeps.
                if (isRequired) {
                    questionTitleView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                }

                questionsLayoutView.addView(questionTitleView);

                addHelpText(helpText);

                // Single-line text. The tag carries the question type so saveAnswers can pass it
                // through when saving.
                if (answerType == DBModel.QuestionType.typeOne) {
                    try {
                        editText = new EditText(hostActivity);
                        editText.setTextAppearance(hostActivity, R.style.FormEditTExt);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        editText.setHint(R.string.hint);
                        editText.setId(nextViewId);

                        HashMap<String, Object> tags = new HashMap<>();

                        tags.put("uuid", answerUuid);
                        tags.put("questiontype", answerType);
                        tags.put("questionuuid", questionUuid);
                        tags.put("questionid", questionId);
                        editText.setTag(tags);
                        editText.setText(answerText);
                        editText.setSelection(editText.getText().length());
                        questionsLayoutView.addView(editText);
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                } else if (answerType == DBModel.QuestionType.typeTwo) {
                    // Multi-line text: at least five lines, with text starting at the top.
                    try {
                        editText = new EditText(hostActivity);
                        editText.setTextAppearance(hostActivity, R.style.FormEditTExt);
                        editText.setHint(R.string.hint);
                        editText.setId(nextViewId);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        editText.setMinLines(5);
                        editText.setGravity(Gravity.TOP);

                        HashMap<String, Object> tags = new HashMap<>();

                        tags.put("uuid", answerUuid);
                        tags.put("questiontype", answerType);
                        tags.put("questionuuid", questionUuid);
                        tags.put("questionid", questionId);
                        editText.setTag(tags);
                        editText.setText(answerText);
                        editText.setSelection(editText.getText().length());
                        questionsLayoutView.addView(editText);
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                } else if (answerType == DBModel.QuestionType.typeThree) {
                    // Date: a horizontal row holding the date text and a calendar glyph drawn in
                    // the ss-standard font asset. Row, text and glyph share the question id and
                    // open the same picker, and the row's tag is the one saveAnswers reads.
                    // answerText already arrives in EEE dd MMM yyyy form from the loader.
                    try {
                        Date currentDate = new Date();

                        selectedDateMillis = new DateTime(currentDate).getMillis();

                        dateTextView = new TextView(hostActivity);

                        dateTextView.setPadding((int) GeneralMethods.dpToPixels(2, hostActivity), (int) GeneralMethods.dpToPixels(8, hostActivity), 0, (int) GeneralMethods.dpToPixels(8, hostActivity));
                        dateTextView.setId(nextViewId);

                        HashMap<String, Object> tags = new HashMap<>();

                        tags.put("uuid", answerUuid);
                        tags.put("questiontype", answerType);
                        tags.put("questionuuid", questionUuid);
                        tags.put("questionid", questionId);
                        dateTextView.setTag(tags);
                        dateTextView.setText(answerText);

                        dateTextView.setTextAppearance(hostActivity, R.style.FormEditTExt);
                        dateTextView.setHint(R.string.selectTitle);

                        ll = new LinearLayout(hostActivity);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setId(nextViewId);
                        ll.addView(dateTextView);

                        TextView dateGlyphView = new TextView(hostActivity);

                        dateGlyphView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "ss-standard.ttf"));
                        dateGlyphView.setText(R.string.icon_date);
                        dateGlyphView.setGravity(Gravity.RIGHT);
                        dateGlyphView.setId(nextViewId);
                        float dps = this.getResources().getDimension(R.dimen.icon_text_size);
                        dateGlyphView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dps);
                        dateGlyphView.setTextColor(this.getResources().getColor(R.color.default_blue));

                        int pad = (int) GeneralMethods.dpToPixels(10, hostActivity);

                        dateGlyphView.setPadding(pad, 0, 0, 0);
                        dateGlyphView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ll.addView(dateGlyphView);
                        ll.setTag(tags);
                        // Each of the three views gets its own listener, so a tap anywhere on the
                        // row opens the picker.
                        ll.setOnClickListener(new OnDateFieldClickListener());
                        dateTextView.setOnClickListener(new OnDateFieldClickListener());
                        dateGlyphView.setOnClickListener(new OnDateFieldClickListener());

                        questionsLayoutView.addView(ll);
                        // Date, checkbox and dropdown questions are followed by a 3-pixel black
                        // divider; the two text types get none.
                        View divider = new View(hostActivity);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        divider.setLayoutParams(lp);

                        divider.setBackgroundColor(getResources().getColor(R.color.black));

                        questionsLayoutView.addView(divider);
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                } else if (answerType == DBModel.QuestionType.typeFour) {
                    // Checkboxes: one box per option, all sharing the question id. Previously
                    // saved option ids are gathered first, so matching boxes start checked.
                    try {
                        try {
                            ArrayList selectedCheckboxtags = new ArrayList();
                            if (selectedOptions != null) {
                                for (int l = 0; l < selectedOptions.size(); l++) {
                                    selectedCheckboxtags.add(((HashMap) selectedOptions.get(l)).get("id"));
                                }
                            }
                            if (options != null) {
                                for (Iterator optionIterator = options.iterator(); optionIterator.hasNext(); ) {
                                    Map current = (Map) optionIterator.next();
                                    // A box gets its tag when the option's id entry is reached and
                                    // is added to the layout when the value entry is reached. An
                                    // option map without a value key adds no box.
                                    CheckBox cbox = new CheckBox(hostActivity);
                                    cbox.setTextColor(getResources().getColor(R.color.black));
                                    cbox.setId(nextViewId);
                                    for (Iterator it = current.entrySet().iterator(); it.hasNext(); ) {
                                        Map.Entry pair = (Map.Entry) it.next();
                                        Object key = pair.getKey();
                                        Object value = pair.getValue();
                                        String optionId;
                                        if (key.equals("id")) {
                                            optionId = value.toString();
                                            HashMap<String, Object> tagsMap = new HashMap<>();

                                            tagsMap.put("id", optionId);
                                            tagsMap.put("uuid", answerUuid);
                                            tagsMap.put("questionid", questionId);
                                            tagsMap.put("questionuuid", questionUuid);
                                            cbox.setTag(tagsMap);

                                        } else {
                                            optionId = "";
                                        }

                                        try {
                                            // This test runs for every entry of the option map,
                                            // but only the id entry sets a non-empty optionId, so
                                            // only that entry can match. A match checks the box
                                            // and adds its tag to this question's list, which
                                            // checkedOptions then holds under the question id.
                                            if ((selectedCheckboxtags.size()) != 0 && selectedCheckboxtags.contains(optionId)) {
                                                cbox.setChecked(true);
                                                checkboxTags.add(cbox.getTag());
                                                selectedCheckboxTags.add(cbox.getTag());
                                                checkedOptions.put(cbox.getId(), checkboxTags);
                                            }
                                        } catch (Exception e) {
                                            GeneralMethods.logException(e, hostActivity);
                                        }
                                        if (key.equals("value")) {
                                            cbox.setText(value.toString());
                                            questionsLayoutView.addView(cbox);
                                        }
                                    }
                                    // A click starts from the question's current checkedOptions
                                    // list, or from a new one when that list is missing or empty.
                                    // It then adds or removes this box's tag map, and removal
                                    // finds the map by equal content.
                                    cbox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Object checkboxTag = v.getTag();
                                                int check_id = v.getId();
                                                if (checkedOptions.get(check_id) == null || checkedOptions.get(check_id).size() == 0) {
                                                    selectedCheckboxTags = new ArrayList();
                                                } else {
                                                    selectedCheckboxTags = checkedOptions.get(check_id);
                                                }
                                                boolean isChecked = ((CheckBox) v).isChecked();
                                                if (isChecked) {
                                                    selectedCheckboxTags.add(checkboxTag);
                                                } else {
                                                    selectedCheckboxTags.remove(checkboxTag);
                                                }
                                                checkedOptions.put(check_id, selectedCheckboxTags);
                                            } catch (Exception e) {
                                                GeneralMethods.logException(e, hostActivity);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error to get map values");
                        }
                        View divider = new View(hostActivity);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        divider.setLayoutParams(lp);

                        divider.setBackgroundColor(getResources().getColor(R.color.black));

                        questionsLayoutView.addView(divider);
                    }catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }
                } else if (answerType == DBModel.QuestionType.typeFive) {
                    // Dropdown: the previously chosen option id is read from the first stored
                    // option. It is 0 when none is stored, which matches the placeholder item.
                    try {
                        Integer optionSelectedId = 0;
                        if (selectedOptions != null) {
                            HashMap<String, Object> optionsMap = (HashMap<String, Object>) selectedOptions.get(0);
                            if (optionsMap != null) {
                                optionSelectedId = GeneralMethods.toInteger(optionsMap.get("id"));
                            }
                        }
                        Spinner mSpinner = new Spinner(hostActivity);
                        mSpinner.setId(nextViewId);
                        if (options != null) {

                            try {
                                // Each pass starts a new adapter holding a placeholder followed by
                                // every option, so the adapter left after the loop has
                                // options.size()+1 items.
                                for (int m = 0; m < options.size(); m++) {

                                    spinnerOptions = new ArrayList<>();
                                    spinnerAdapter = new SpinnerQuestionsAdapter(hostActivity, spinnerOptions, spinnerOptions.size());

                                    //add pre selector value
                                    currentDetailsItem = new ArriveQuestionsDetailsItem(0, "", "");

                                    currentDetailsItem.setAnswer_uuid(answerUuid);
                                    currentDetailsItem.setOptionValue(hostActivity.getString(R.string.selectTitle));
                                    spinnerAdapter.addQuestion(currentDetailsItem);


                                    for(Iterator it = options.iterator(); it.hasNext(); )
                                    {
                                        Map current = (Map) it.next();

                                        //add data in each item
                                        currentDetailsItem = new ArriveQuestionsDetailsItem(0, "", "");
                                        for(Iterator iter = current.entrySet().iterator(); iter.hasNext(); )
                                        {
                                            Map.Entry pair = (Map.Entry) iter.next();
                                            Object key = pair.getKey();
                                            Object value = pair.getValue();
                                            if (key.equals("value")) {
                                                String optionValue = value.toString();
                                                currentDetailsItem.setOptionValue(optionValue);
                                                // The same item object gets its id when the id entry
                                                // is reached, so adding it to the adapter at the
                                                // value entry works in either order. A non-numeric
                                                // id makes parseInt throw, and the dropdown is then
                                                // left out of the layout.
                                                spinnerAdapter.addQuestion(currentDetailsItem);
                                            } else if (key.equals("id")) {
                                                String optionId = value.toString();
                                                currentDetailsItem.setOptionId(Integer.parseInt(optionId));
                                                currentDetailsItem.setAnswer_uuid(answerUuid);
                                            }
                                        }
                                    }
                                }
                                spinnerAdapter.notifyDataSetChanged();
                                mSpinner.setAdapter(spinnerAdapter);
                                // The tag is written only by this listener, so it stays null until
                                // the first selection callback, which a Spinner delivers once it
                                // is laid out. Position 0 is the placeholder and records option id
                                // 0, which validation treats as no choice.
                                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        HashMap<String, Object> spinnerTags = new HashMap<>();
                                        ArriveQuestionsDetailsItem clickedItem = (ArriveQuestionsDetailsItem) parent.getItemAtPosition(position);
                                        if (position != 0) {
                                            int optionId = clickedItem.getOptionId();
                                            String answerOptionUuid = clickedItem.getAnswer_uuid();
                                            mSpinner.getId();
                                            spinnerTags.put("id", optionId);
                                            spinnerTags.put("uuid", answerOptionUuid);
                                            spinnerTags.put("questionid", questionId);
                                            spinnerTags.put("questionuuid", questionUuid);
                                            mSpinner.setTag(spinnerTags);
                                        }else{
                                            spinnerTags.put("id", 0);
                                            spinnerTags.put("uuid", clickedItem.getAnswer_uuid());
                                            spinnerTags.put("questionid", questionId);
                                            spinnerTags.put("questionuuid", questionUuid);
                                            mSpinner.setTag(spinnerTags);

                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                try {
                                    // Preselects the item whose option id equals the stored one;
                                    // when none is stored, that is the placeholder.
                                    for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                                        ArriveQuestionsDetailsItem item = (ArriveQuestionsDetailsItem) spinnerAdapter.getItem(i);
                                        if (optionSelectedId.intValue() == item.getOptionId()) {
                                            mSpinner.setSelection(i);
                                        }
                                    }
                                } catch (Exception e) {
                                    GeneralMethods.logException(e, hostActivity);
                                }
                                questionsLayoutView.addView(mSpinner);
                            } catch (Exception e) {
                                Log.e("Error", "Error to get map values");
                            }
                        }

                        View divider = new View(hostActivity);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        divider.setLayoutParams(lp);
                        divider.setBackgroundColor(getResources().getColor(R.color.black));
                        questionsLayoutView.addView(divider);
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                }

                // The index advances once per question, whatever its type, keeping view ids
                // aligned with question order.
                nextViewId++;
                answerUuid = "";

            }
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);

        }
    }

    /**
     * Reacts only to the received-by spinner. Customer, landlord and estate agent choices fill the
     * name with the parent property's customer name, or the property's own name when there is no
     * parent. Tenant clears the name and refills it with the property's customer name only when a
     * parent property exists. Any other choice leaves the name untouched.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.receivedbyspinner) {

            String receivedSelected = spinnerreceivedbyView.getSelectedItem().toString().trim();
            String customerNameFinal = parentCustomerName;
            // check if parent customer name exists
            if(DBHelper.nullToEmpty(parentCustomerName).equals(""))
            {
                customerNameFinal = customerName;
            }
            if (receivedSelected.equals(hostActivity.getString(R.string.customer_header)) ||
                    receivedSelected.equals(hostActivity.getString(R.string.landlord)) ||
                    receivedSelected.equals(hostActivity.getString(R.string.estate_agent))) {
                mNamevalue.setText(customerNameFinal);
            } else if (receivedSelected.equals(hostActivity.getString(R.string.tenant))) {
                mNamevalue.setText("");
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals(""))
                    mNamevalue.setText(customerName);
            }
            // Only the no-person-present choice hides the customer pad; it is also the one choice
            // the save checks accept without a name or drawing.
            if (receivedSelected.equals(hostActivity.getString(R.string.no_person_present))) {
                customersignaturelayout.setVisibility(View.GONE);
            } else {
                customersignaturelayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Hides the soft keyboard before saving, using the root view's window token.
     */
    void hideKeyboard()
    {
        try {
            InputMethodManager imm =
                    (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Stores the host; the cast means this fragment can only attach to a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    /**
     * Reads the factory arguments into fields. setRetainInstance keeps this instance and its
     * fields across configuration changes. Booleans missing from a factory's Bundle read as false,
     * and diarystatus reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // debugMode depends on one clientId preference value and only adds diagnostics.
        if(GeneralMethods.getPreferenceString(hostActivity, "clientId").equals("14690")){
            debugMode = true;
        }

        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {

            diaryUuid = getArguments().getString("uuid");
            diaryStatus = getArguments().getInt("diarystatus");
            locationMap = (HashMap < String, Object>) getArguments().getSerializable("location");
            formType = getArguments().getString("type");
            hasAnswers = getArguments().getBoolean("hasAnswers", false);
            viewOnly = getArguments().getBoolean("viewOnly", false);
            jobArrivalSetup = getArguments().getBoolean("isJobArrivalQuestionSetupExist", false);
            arriveSignatureSetup = getArguments().getBoolean("isArriveSignatureSetupExist", false);
            jobLeaveExists = getArguments().getBoolean("isJobLeaveQuestionExist", false);
            leaveSignatureSetup = getArguments().getBoolean("isLeaveSignatureSetupExist", false);
            estimateLeaveExists = getArguments().getBoolean("isEstimateLeaveQuestionExist", false);
            estimateLeaveSignature = getArguments().getBoolean("isEstimateLeaveSignature", false);
            allowJobComplete = getArguments().getBoolean("isAllowJobcomplete", false);
            screenName =getArguments().getString("isScreen");
            signatureSetupOnly = getArguments().getBoolean("isSignatureSetup",false);
            defaultSignMessage = getArguments().getString("sign_message");
        }
    }

    /**
     * Adds the help text in green beneath the question title. Empty or null text adds nothing, so
     * the number of children per question varies.
     */
    void addHelpText(String helpText) {
        //show help text if it available
        if (!DBHelper.nullToEmpty(helpText).equals("")) {
            TextView helpTextView = new TextView(hostActivity);
            helpTextView.setTextAppearance(hostActivity, R.style.FormTextView);
            helpTextView.setTypeface(null, Typeface.NORMAL);
            helpTextView.setTextColor(getResources().getColor(R.color.mediumgreen));
            helpTextView.setText(helpText);

            questionsLayoutView.addView(helpTextView);
        }
    }

    /**
     * Inflates the edit menu, sets the title and initial item visibility, and installs the handler
     * that runs Edit, Save and Cancel. It runs in onViewCreated before the starting page is
     * chosen, so its checks of the displayed child see page 0.
     */
    void setupToolbar()
    {
        toolbar.inflateMenu(R.menu.generic_edit);

        String title="";
        // Only the job arrival form gets the arrival title; every other form type, estimate leave
        // included, is titled as leave questions.
        if(DBHelper.nullToEmpty(formType).equals(Types.JOBARRIVALQUESTIONS.toString())) {
            title = hostActivity.getString(R.string.job_arrive_question);
        }else{
            title = hostActivity.getString(R.string.leavequestions);
        }

        toolbar.setTitle(title);

        try {
            editMenuItem = toolbar.getMenu().findItem(R.id.edit);
            saveMenuItem = toolbar.getMenu().findItem(R.id.save);
            cancelMenuItem = toolbar.getMenu().findItem(R.id.cancel);
            cancelMenuItem.setVisible(true);

            // With saved answers the form opens read-only: Edit shows and Save hides.
            if (hasAnswers && viewFlipper.getDisplayedChild() == 0) {
                saveMenuItem.setVisible(false);
                editMenuItem.setVisible(true);
            } else {
                saveMenuItem.setVisible(true);
                editMenuItem.setVisible(false);
            }

            // A view-only job leave form hides Edit.
            if (formType.equals(Types.JOBLEAVEQUESTIONS.toString()) && viewOnly) {
                editMenuItem.setVisible(false);
            }

            // For leave forms at status 8 or above that have answers, Edit is shown exactly when
            // viewOnly is false.
            if (diaryStatus >= 8 && (formType.equals(Types.JOBLEAVEQUESTIONS.toString()) || formType.equals(Types.ESTIMATELEAVEQUESTIONS.toString())) && hasAnswers) {
                if (viewOnly) {
                    editMenuItem.setVisible(false);
                } else {
                    editMenuItem.setVisible(true);
                }
            }

        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }


        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Edit swaps the read-only answers for the editable list built on load, which
                    // already holds the stored answers.
                    case R.id.edit:
                        try {
                            saveMenuItem.setVisible(true);
                            editMenuItem.setVisible(false);
                            mainanswerlayoutView.setVisibility(View.GONE);
                            questionsLayoutView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                        return true;
                    // Save validates the shown page. It then either flips to the next page, or
                    // persists answers, signatures and the status change and closes the fragment
                    // or offers job actions.
                    case R.id.save:
                        try {
                            hideKeyboard();

                            // inputValid and saveValid are reset here, so every Save runs a fresh
                            // scan in validateAnswers.
                            inputValid = true;
                            if (pendingErrors == null) {
                                pendingErrors = new ArrayList<>();
                            }

                            saveValid = Boolean.TRUE;

                            // On a job, question checks run only on page 0, and only when arrival
                            // questions are configured or no leave signature is.
                            if (DBHelper.nullToEmpty(screenName).equals("Job") && (jobArrivalSetup || !leaveSignatureSetup) && viewFlipper.getDisplayedChild() == 0) {
                                if(debugMode)Bugsnag.leaveBreadcrumb("1");
                                validateAnswers();
                            }

                            if (DBHelper.nullToEmpty(screenName).equals("Estimate") && estimateLeaveExists && viewFlipper.getDisplayedChild()==0) {
                                validateAnswers();
                            }

                            // Signature pages: page 1 needs a name and a customer drawing unless
                            // no person is present, and page 2 needs the engineer drawing.
                            if(DBHelper.nullToEmpty(screenName).equals("Job") || DBHelper.nullToEmpty(screenName).equals("Estimate")) {
                                if (viewFlipper.getDisplayedChild() == 1) {
                                    String personPresent = mNamevalue.getText().toString().trim();
                                    String reasonAbsent = spinnerreceivedbyView.getSelectedItem().toString().trim();

                                    // No person present drops any customer bitmap; saveSignatures
                                    // then writes a record without an image.
                                    if (DBHelper.nullToEmpty(reasonAbsent).equals(hostActivity.getString(R.string.no_person_present))) {
                                        customerSignature = null;
                                    } else
                                    {
                                        if (DBHelper.nullToEmpty(reasonAbsent).equals(hostActivity.getString(R.string.no_person_present)) == false && DBHelper.nullToEmpty(personPresent).equals("")) {
                                            mNamevalue.setError(hostActivity.getString(R.string.error_field_required));//error message

                                            saveValid = false;
                                            if (debugMode) Bugsnag.leaveBreadcrumb("6");
                                        } else {
                                            if (customerSigned == false && !DBHelper.nullToEmpty(spinnerreceivedbyView.getSelectedItem().toString().trim()).equals(hostActivity.getString(R.string.no_person_present))) {
                                                String errorMessage = hostActivity.getString(R.string.error_customer_signature);
                                                Toast.makeText(hostActivity, errorMessage, Toast.LENGTH_LONG).show();
                                                saveValid = false;
                                                if (debugMode) Bugsnag.leaveBreadcrumb("7");
                                            }
                                        }
                                    }
                                } else if (viewFlipper.getDisplayedChild() == 2) {
                                    if (engineerSigned == false) {
                                        if (debugMode) Bugsnag.leaveBreadcrumb("8");
                                        String errorMessage = hostActivity.getString(R.string.error_engineer_signature);
                                        Toast.makeText(hostActivity, errorMessage, Toast.LENGTH_LONG).show();
                                        saveValid = false;
                                    }
                                }
                            }

                            // A failed check stops here; the page stays where it is and nothing is
                            // saved.
                            if (!saveValid) {
                                if(debugMode) {
                                    HashMap<String, String> errorMap = new HashMap<>();
                                    errorMap.put("isJobLeaveQuestionExist", jobLeaveExists.toString());
                                    errorMap.put("isScreen", screenName);
                                    errorMap.put("diary_uuid", DBHelper.nullToEmpty(diaryUuid));
                                    errorMap.put("job_uuid", DBHelper.nullToEmpty(jobUuid));
                                    Bugsnag.leaveBreadcrumb("12");
                                    GeneralMethods.reportIssue(hostActivity, 12, errorMap);
                                    Toast.makeText(hostActivity, "Something wrong occurred, reported to technical team", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            }

                            try {
                                // && binds before ||, so there are three alternatives: a job with
                                // an arrive signature not on page 1; leave signature or
                                // signature-only not on page 2; an estimate with a leave signature
                                // not on page 2. Example: a job leave with leaveSignatureSetup
                                // goes from page 0 to 1 to 2 over three Saves and persists on the
                                // third. A job arrive with arriveSignatureSetup flips from 0 to 1
                                // and persists on the second.
                                if (DBHelper.nullToEmpty(screenName).equals("Job") && arriveSignatureSetup && viewFlipper.getDisplayedChild() != 1 || (leaveSignatureSetup || signatureSetupOnly) && viewFlipper.getDisplayedChild()!=2 || (DBHelper.nullToEmpty(screenName).equals("Estimate") && (estimateLeaveSignature)  && (viewFlipper.getDisplayedChild()!=2))) {
                                    viewFlipper.showNext();
                                    // Title after a flip: engineer signature, unless an arrive
                                    // signature is configured or an estimate has no leave
                                    // signature, in which case customer signature.
                                    if (!arriveSignatureSetup && (!DBHelper.nullToEmpty(screenName).equals("Estimate") || estimateLeaveSignature)) {
                                        toolbar.setTitle(hostActivity.getString(R.string.engineersignature));
                                    } else {
                                        toolbar.setTitle(hostActivity.getString(R.string.customersignature));
                                    }
                                } else {
                                    // When a job persists from page 1, the title reads customer
                                    // signature.
                                    if (DBHelper.nullToEmpty(screenName).equals("Job") && viewFlipper.getDisplayedChild() == 1) {
                                        toolbar.setTitle(hostActivity.getString(R.string.customersignature));
                                    }

                                    if (debugMode) {
                                        if (jobLeaveExists) {
                                            Bugsnag.leaveBreadcrumb("9");
                                        } else {
                                            Bugsnag.leaveBreadcrumb("10");
                                            HashMap<String, String> errorMap = new HashMap<>();
                                            errorMap.put("isJobLeaveQuestionExist", "false");
                                            errorMap.put("isScreen", screenName);
                                            errorMap.put("diary_uuid", DBHelper.nullToEmpty(diaryUuid));
                                            errorMap.put("job_uuid", DBHelper.nullToEmpty(jobUuid));
                                            errorMap.put("viewFlipper", String.valueOf(viewFlipper.getDisplayedChild()));
                                            GeneralMethods.reportIssue(hostActivity, 10, errorMap);
                                        }
                                    }

                                    // Answers are written only at this last step, read from the
                                    // question views the flipper keeps while a signature page
                                    // shows. This happens for a job with arrival or leave
                                    // questions, or for an estimate saved from page 0 with leave
                                    // questions.
                                    if ((DBHelper.nullToEmpty(screenName).equals("Job") && (jobArrivalSetup || jobLeaveExists)) || (DBHelper.nullToEmpty(screenName).equals("Estimate") && viewFlipper.getDisplayedChild() == 0 && estimateLeaveExists)) {
                                        if (debugMode){
                                            HashMap<String, String> errorMap = new HashMap<>();
                                            errorMap.put("isJobLeaveQuestionExist", "false");
                                            errorMap.put("isScreen", screenName);
                                            errorMap.put("diary_uuid", DBHelper.nullToEmpty(diaryUuid));
                                            errorMap.put("job_uuid", DBHelper.nullToEmpty(jobUuid));
                                            Bugsnag.leaveBreadcrumb("11");
                                            GeneralMethods.reportIssue(hostActivity, 11, errorMap);
                                        }

                                        saveAnswers();
                                    }

                                    // Every job save writes signatures, even with untouched pads,
                                    // in which case only a no-person-present record can result.
                                    // Estimates write them only from a signature page.
                                    if (DBHelper.nullToEmpty(screenName).equals("Job") || ((DBHelper.nullToEmpty(screenName).equals("Estimate") && (viewFlipper.getDisplayedChild() == 1 || viewFlipper.getDisplayedChild() == 2)))) {
                                        saveSignatures();
                                    }

                                    // Grouped as: a job with an arrive signature; or arrival
                                    // questions configured; or status 8 without leave questions;
                                    // or an estimate without leave questions whose signMessage is
                                    // non-empty. The diary status is then written, the job is
                                    // marked completed when allowJobComplete is set, and a
                                    // StatusChangeEvent is posted.
                                    if ((DBHelper.nullToEmpty(screenName).equals("Job") && arriveSignatureSetup) || (jobArrivalSetup || diaryStatus == 8 && jobLeaveExists == false) || (DBHelper.nullToEmpty(screenName).equals("Estimate") && estimateLeaveExists == false && (DBHelper.nullToEmpty(signMessage).equals("") == false))) {
                                        updateDiaryStatus(diaryStatus);

                                        // check for setting the job status to completed
                                        if(allowJobComplete) {
                                            // A false result only shows a message; the status
                                            // change and its event still go ahead.
                                            if (!markJobCompleted(jobUuid, hostActivity)) {
                                                Toast.makeText(hostActivity, "Job could not be completed. Please try again on a reliable internet connection", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        AndroidBusProvider.getInstance().post(new StatusChangeEvent(diaryStatus));
                                    }


                                    // Job actions are offered after a job save with neither an
                                    // arrive signature nor leave questions, when the job is
                                    // completed with no completion reason or completion was
                                    // allowed here. The permission flags pick the list: free of
                                    // charge, final invoice, or both. With neither flag the
                                    // fragment just closes.
                                    if (((jobCompleted && DBHelper.nullToEmpty(completedReason).equals("")) || allowJobComplete) && DBHelper.nullToEmpty(screenName).equals("Job") && !arriveSignatureSetup && !arriveSignatureSetup && !jobLeaveExists) {
                                        try {
                                            CustomListDialog.Builder builder =null;
                                            if(freeOfChargeAllowed)
                                            {
                                                builder = new CustomListDialog.Builder(hostActivity, R.string.job_actions, R.array.call_toaction_freeofchargelist);
                                            }

                                            if(finalInvoiceAllowed)
                                            {
                                                 builder = new CustomListDialog.Builder(hostActivity, R.string.job_actions, R.array.call_toaction_finalinvoicelist);
                                            }

                                            if(finalInvoiceAllowed && freeOfChargeAllowed)
                                               builder = new CustomListDialog.Builder(hostActivity, R.string.job_actions, R.array.call_toaction_list);


                                            if(builder!=null)
                                            {
                                                builder.itemColorRes(R.color.default_blue);
                                                actionDialog = builder.build();
                                                actionDialog.show();
                                                actionDialog.setCanceledOnTouchOutside(false);
                                                actionDialog.setListClickListener(actionListener);
                                            }
                                            else
                                            {
                                                dismiss();
                                            }

                                        } catch (Exception e) {
                                            GeneralMethods.logException(e, hostActivity);
                                        }
                                        // Returns without dismissing; actionListener closes the
                                        // fragment once an action is picked.
                                        return true;
                                    }

                                    try {
                                        dismiss();
                                    } catch (Exception e) {
                                        GeneralMethods.logException(e, hostActivity);
                                    }
                                }
                            } catch (Exception e) {
                                GeneralMethods.logException(e, hostActivity);
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                        return true;
                    // Cancel asks for confirmation only when no answers were saved before; with
                    // saved answers it closes at once. Nothing entered in this session is written
                    // in either case.
                    case R.id.cancel:
                        if (!hasAnswers) {
                            CustomDialog.Builder nfDialog = new CustomDialog.Builder(hostActivity, hostActivity.getString(R.string.intro_warning), hostActivity.getString(R.string.exit));
                            nfDialog.negativeText(hostActivity.getString(R.string.cancel));
                            CustomDialog basicNFDialog = nfDialog.build();
                            basicNFDialog.show();

                            basicNFDialog.setClickListener(new CustomDialog.ClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    dismiss();
                                }

                                @Override
                                public void onCancelClick() {
                                    // Declining hides the prompt and keeps the form open.
                                    basicNFDialog.hide();
                                }
                            });
                        } else {
                            dismiss();
                        }
                        return true;
                    default:
                        return false;

                }
            }
        });
    }

    /**
     * Checks required questions by walking questionsLayoutView's children in order, and stops at
     * the first failure with a message, leaving saveValid false. Whether a view is required comes
     * from requiredByQuestion through its questionid tag. Untagged views such as titles, help text
     * and dividers count as optional.
     */
    public void validateAnswers() {
        try {
            saveValid = Boolean.TRUE;

            // Save and the loader set inputValid to true. After one scan it stays false, so a
            // further call without them returns at once with saveValid true.
            if (!inputValid) {
                return;
            }
            for (int i = 0; i < questionsLayoutView.getChildCount(); i++) {

                try {
                    View questionsChild = questionsLayoutView.getChildAt(i);
                    if (questionsChild == null) {
                        continue;
                    }
                    boolean isRequired = false;
                    try {
                        HashMap<String, Object> viewTag = (HashMap<String, Object>) questionsChild.getTag();
                        if (viewTag != null) {
                            Integer questionID = (Integer) viewTag.get("questionid");
                            ArrayList requiredEntry = (ArrayList) requiredByQuestion.get(questionID);
                            if (requiredEntry != null) {
                                // Element 1 of the [questionId, isRequired] entry. A missing entry
                                // means optional, and so does a null map in signature-only mode,
                                // since the lookup throws and is logged.
                                isRequired = (Boolean) requiredEntry.get(1);
                            }
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                    // validation input is consumed after the first checked view
                    inputValid = false;
                    String optionId = "";
                    // A dropdown that was never selected has no tag and counts as option 0, the
                    // same as the placeholder, so a required one fails.
                    if (questionsChild instanceof Spinner) {
                        try {
                            HashMap<String, Object> viewTag = (HashMap<String, Object>) questionsChild.getTag();
                            Integer selectedId = 0;
                            if (viewTag != null) {
                                try {
                                    Object mDropId = viewTag.get("id");
                                    optionId = mDropId.toString();
                                    selectedId = GeneralMethods.toInteger(mDropId);
                                } catch (Exception e) {
                                }
                            }

                            ArrayList selectedList = new ArrayList();
                            HashMap<String, Object> optionMap = new HashMap<>();
                            optionMap.put("id", optionId);
                            selectedList.add(0, optionMap);

                            if (selectedId.intValue() == 0 && isRequired) {
                                saveValid = false;
                                if (debugMode) Bugsnag.leaveBreadcrumb("2");
                                Toast.makeText(hostActivity, hostActivity.getString(R.string.error_select_option), Toast.LENGTH_LONG).show();

                                return;
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    } else if (questionsChild instanceof CheckBox) {
                        // Each checkbox of a question is checked against its question's
                        // checkedOptions list, so a required question with nothing ticked fails at
                        // its first box.
                        try {
                            ArrayList checkedOptionTags = checkedOptions.get(questionsChild.getId());

                            if ((checkedOptionTags == null || checkedOptionTags.size() == 0) && isRequired) {
                                saveValid = false;
                                if (debugMode) Bugsnag.leaveBreadcrumb("3");

                                Toast.makeText(hostActivity, hostActivity.getString(R.string.error_select_checkbox), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    } else if (questionsChild instanceof EditText) {
                        // Whitespace-only text counts as empty, and the field shows an error as
                        // well as the toast.
                        try {
                            EditText lineEditText = (EditText) questionsChild;
                            String description = lineEditText.getText().toString().trim();
                            if (isRequired && DBHelper.nullToEmpty(description).equals("")) {
                                saveValid = false;
                                if (debugMode) Bugsnag.leaveBreadcrumb("4");

                                String descriptionMessage = hostActivity.getResources().getString(R.string.error_field_required);
                                ((EditText) questionsChild).setError(descriptionMessage);
                                ((EditText) questionsChild).setFocusable(true);
                                Toast.makeText(hostActivity, hostActivity.getString(R.string.error_required_question), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    } else if (questionsChild instanceof LinearLayout) {
                        // For a date row, the child text with the row's id holds the chosen date,
                        // and an empty text fails when the question is required.
                        try {
                            for (int iter = 0; iter < ((LinearLayout) questionsChild).getChildCount(); iter++) {
                                View liv = ((LinearLayout) questionsChild).getChildAt(iter);
                                if (liv instanceof TextView && liv.getId() == questionsChild.getId()) {
                                    TextView dateviewText = (TextView) liv;
                                    String dateviewValue = dateviewText.getText().toString();
                                    if (isRequired && DBHelper.nullToEmpty(dateviewValue).equals("")) {
                                        if (debugMode) Bugsnag.leaveBreadcrumb("5");
                                        saveValid = false;
                                        Toast.makeText(hostActivity, hostActivity.getString(R.string.error_select_dateview), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }
            }

        } catch (Exception e) {
            Log.d("Error", "Error to insert Answer document", e);

            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Records a diary status change: it takes a GPS fix, saves a new time-tracking document,
     * stores the same entry in the diary document's diary_status_timetracking map under the
     * status, and sets diary_status. synchronized shares the fragment's monitor with the
     * saveSignatures task, which also writes the coordinates.
     */
    public synchronized void updateDiaryStatus(int diaryStatus) {
        try {
            //check if is deleted arrive or leave
            if (GeneralMethods.isTruthy(GeneralMethods.getDocumentProperties(diaryUuid).get("deleted"))) return;
            //check location
            locationMap = GeneralMethods.getGpsLocation(hostActivity);

            // Missing keys keep the previous coordinates, and a null fix keeps all three.
            if (locationMap != null) {
                Object objLat = locationMap.get("latitude");
                if (objLat != null) {
                    latitude = new Double(objLat.toString());
                }
                Object objLng = locationMap.get("longitude");
                if (objLng != null) {
                    longitude = new Double(objLng.toString());
                }

                Object objAce = locationMap.get("accuracy");
                if (objAce != null) {
                    accuracy = new Double(objAce.toString());
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }


        // A new document is created on every call, but the updater below writes it only when the
        // status differs from lastSavedStatus.
        timeTrackingDoc = App.getDatabase().createDocument();
        Document diaryDoc;
        try {

            timeTrackingDoc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> userPropertiesData = DBHelper.createBaseRecord(hostActivity, Types.DIARYTIMETRACKING.toString(), Boolean.TRUE, Boolean.FALSE);
                    Map<String, Object> properties = DBHelper.buildDiaryEvent(timeTrackingDoc.getId(), diaryUuid, diaryStatus, engineerId, latitude, longitude, accuracy, userPropertiesData);

                    // Returning false makes Document.update skip the save, so repeating a status
                    // adds no new time-tracking revision.
                    if(lastSavedStatus.intValue() != diaryStatus) {
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                    return false;
                }
            });

            // Recorded even when the save was skipped because the status repeated.
            lastSavedStatus = diaryStatus;

            try {
                GeneralMethods.savePreference(hostActivity, "location_uuid", timeTrackingDoc.getId());
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }

            // A failure anywhere up to here ends the call before the diary document is touched.
            diaryDoc = App.getDatabase().getDocument(diaryUuid);
        } catch (Exception ex)
        {
            GeneralMethods.logException(ex, hostActivity);
            return;
        }

        try {
            // The entry repeats the coordinates and the time-tracking document id, and adds the
            // current time formatted with DBModel.dateTimeFormat and an empty feedback.
            timeTrackingEntry = new HashMap<>();
            timeTrackingEntry.put("diary_uuid", diaryUuid);

            timeTrackingEntry.put("status", diaryStatus);

            if (timeTrackingDoc != null) {
                timeTrackingEntry.put("uuid", timeTrackingDoc.getId());
            }
            timeTrackingEntry.put("latitude", latitude);
            timeTrackingEntry.put("longitude", longitude);
            timeTrackingEntry.put("accuracy", accuracy);

            timeTrackingEntry.put("feedback", "");
            Calendar c = GregorianCalendar.getInstance();
            String todaysDateTimeString = DBModel.dateTimeFormat.format(c.getTime());

            timeTrackingEntry.put("event_time", todaysDateTimeString);
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }

        final int status = diaryStatus;

        try {
            diaryDoc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    try {
                        Map<String, Object> properties = newRevision.getUserProperties();

                        if (properties != null) {
                            Map<String, Object> diary_status_timetracking = (Map<String, Object>) properties.get("diary_status_timetracking");

                            if (diary_status_timetracking == null) {
                                diary_status_timetracking = new HashMap<>();
                            }

                            // Keyed by the status as text, so status 8 goes under "8", and a later
                            // update for the same status replaces the earlier entry.
                            diary_status_timetracking.put(String.valueOf(status), timeTrackingEntry);
                            properties.put("diary_status_timetracking", diary_status_timetracking);
                            properties.put("diary_status", status);

                            newRevision.setUserProperties(properties);
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, hostActivity);
                    }

                    return true;
                }
            });

        } catch (Exception ex) {
            GeneralMethods.logException(ex, hostActivity);
        }
    }

    /**
     * Inflates the layout and finds the toolbar that setupToolbar later fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.questions_signatures_layout, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Touches outside the dialog do not close it, so a half-filled form is not lost to a stray
        // tap.
        getDialog().setCanceledOnTouchOutside(false);

        return rootView;
    }

    /**
     * Registers with the Otto bus while the fragment is showing; onStop unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            AndroidBusProvider.getInstance().register(this);
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            AndroidBusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Sets up the toolbar and picks the starting page, shows either the answers or the editable
     * list, and sets the header text and default sign dates. It then wires the pads and clear
     * controls and starts the loader that fills the data the views need.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        try {
            setupToolbar();
            // A job at status 8 without leave questions goes straight to a signature page: the
            // engineer page when neither a leave signature nor signature-only setup exists, and
            // the customer page otherwise.
            if (DBHelper.nullToEmpty(screenName).equals("Job")){
                if (diaryStatus == 8 && !jobLeaveExists){
                    if ((leaveSignatureSetup == false) && (signatureSetupOnly == false)) {
                        toolbar.setTitle(hostActivity.getString(R.string.engineersignature));
                        viewFlipper.setDisplayedChild(2);
                    } else {
                        toolbar.setTitle(hostActivity.getString(R.string.customersignature));
                        viewFlipper.setDisplayedChild(1);

                        // The job report control appears only when leave questions are set up or
                        // in signature-only mode.
                        if (JobDiaryEventStatusFragment.hasLeaveQuestionSetup() || signatureSetupOnly)
                        {
                            viewjobreportButton.setVisibility(View.VISIBLE);
                            viewjobreportButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // In signature-only mode it opens ArriveLeaveQuestionsFragment
                                    // with the job's description template. Otherwise it opens a
                                    // view-only leave instance of this fragment with answers.
                                    if(signatureSetupOnly){
                                        Map<String, Object> jobDetailsMap = GeneralMethods.getDocumentProperties(jobUuid);
                                        String jobDescriptionTemplateUuid = (String) jobDetailsMap.get("jobdescriptiontemplate_uuid");

                                        ArriveLeaveQuestionsFragment questionsFragment = ArriveLeaveQuestionsFragment.newInstance(diaryUuid, jobDescriptionTemplateUuid, 8, false,true);
                                        questionsFragment.show(hostActivity.getSupportFragmentManager(), "dialog");
                                    } else{
                                        QuestionsAndSignaturesFragment questionsFragment = QuestionsAndSignaturesFragment.newLeaveInstance(diaryUuid, 8, locationMap, Types.JOBLEAVEQUESTIONS.toString(), true, true, true, false, screenName, false);
                                        questionsFragment.show(getFragmentManager(), "dialog");
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A job at status 5 with an arrive signature but no arrival questions starts
                    // on the customer page.
                    if ((diaryStatus == 5) && !jobArrivalSetup && arriveSignatureSetup) {
                        toolbar.setTitle(hostActivity.getString(R.string.customersignature));
                        viewFlipper.setDisplayedChild(1);
                    }
                }
            }
            if(DBHelper.nullToEmpty(screenName).equals("Estimate")){
                // An estimate at status 8 without leave questions opens the customer page when a
                // leave signature is configured, and the engineer page otherwise.
                if ((diaryStatus == 8) && !estimateLeaveExists) {
                    if (estimateLeaveSignature) {
                        toolbar.setTitle(hostActivity.getString(R.string.customersignature));
                        viewFlipper.setDisplayedChild(1);
                    } else {
                        toolbar.setTitle(hostActivity.getString(R.string.engineersignature));
                        viewFlipper.setDisplayedChild(2);
                    }
                }
            }

            // Existing answers open read-only; Edit switches to the editable list, which is built
            // later in onLoadFinished.
            if (hasAnswers) {
                mainanswerlayoutView.setVisibility(View.VISIBLE);
                questionsLayoutView.setVisibility(View.GONE);
            } else {
                mainanswerlayoutView.setVisibility(View.GONE);
                questionsLayoutView.setVisibility(View.VISIBLE);
            }

            try {
                // headerText goes into every signature record, and statuses other than 8 and 5
                // leave it null.
                if (diaryStatus == 8) {
                    headerText = hostActivity.getString(R.string.leave);
                } else {
                    if (diaryStatus == 5) {
                        headerText = hostActivity.getString(R.string.arrival);
                    }
                }
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }

            viewFlipper.setInAnimation(hostActivity, R.anim.in_from_right);
            viewFlipper.setOutAnimation(hostActivity, R.anim.out_to_left);

            try {
                customer_signature_headerView.setVisibility(View.GONE);
                engineer_signature_headerView.setVisibility(View.GONE);
                customersignaturemessageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }

            try {
                //set default date, time and name
                Calendar c = GregorianCalendar.getInstance();
                // Both sign dates default to today in display form, which saveSignatures converts
                // back for storage.
                String todaysDateTimeString = DBModel.dateTimeFormat.format(c.getTime());

                customerDefaultDate = GeneralMethods.formatDisplayDate(todaysDateTimeString);
                engineerDefaultDate = GeneralMethods.formatDisplayDate(todaysDateTimeString);

                // Red asterisks mark the received-by, engineer and name labels as required.
                receivedbyView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                eng_receivedbyView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                nametextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

                customersigndateView.setText(customerDefaultDate);
                engineersigndateView.setText(engineerDefaultDate);

                // Only onSigned does anything here; the clear control further down resets the
                // flag.
                customersignature.setOnSignedListener(new SignaturePad.OnSignedListener() {
                    @Override
                    public void onSigned() {
                        customerSigned = true;
                    }

                    @Override
                    public void onStartSigning() {
                    }

                    @Override
                    public void onClear() {
                    }
                });

                customersignatureclear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customerSignature = null;
                        customerSigned = false;
                        customersignature.clear();
                    }
                });

                engineersignature.setOnSignedListener(new SignaturePad.OnSignedListener() {
                    @Override
                    public void onSigned() {
                        engineerSigned = true;
                    }

                    @Override
                    public void onStartSigning() {

                    }

                    @Override
                    public void onClear() {

                    }
                });

                engineersignatureclear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        engineerSignature = null;
                        engineerSigned = false;
                        engineersignature.clear();
                    }
                });
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }

        try {
            // The loader id is fixed. startLoading is called here, and onCreateLoader also forces
            // the first load.
            getLoaderManager().initLoader(12, null, this).startLoading();
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }
    }

    /**
     * Builds a loader whose background work fills fields: sign messages, diary, job, property,
     * parent and landlord details, received-by choices, questions, existing answers, invoice
     * state, completion and permissions. It returns null, so onLoadFinished reads the fields
     * rather than the result.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(hostActivity) {
            @Override
            public Query loadInBackground() {

                try
                {
                    // Estimates use the estimate leave message. Jobs use the passed message in
                    // signature-only mode and the job leave message otherwise.
                    if(DBHelper.nullToEmpty(screenName).equals("Estimate")){
                        signMessage = DBHelper.getLeaveSignatureMessage("Estimate");
                    }else if(DBHelper.nullToEmpty(screenName).equals("Job")) {
                        if (signatureSetupOnly) {
                            signMessage = defaultSignMessage;
                        } else {
                            signMessage = DBHelper.getLeaveSignatureMessage("Job");
                        }
                    }
                }catch(Exception e)
                {
                    GeneralMethods.logException(e, hostActivity);
                }

                try {
                    // The arrive message is the first row of the diary view for the job arrive
                    // signature message key.
                    if(DBHelper.nullToEmpty(screenName).equals("Job") && !signatureSetupOnly) {
                        String jobArriveSignMessageddocid = DiaryViews.getDiaryViews();
                        Query query = GeneralMethods.getDatabase().getExistingView(jobArriveSignMessageddocid).createQuery();

                        List<Object> arriveKeys = new ArrayList<>();

                        if (arriveSignatureSetup) {
                            arriveKeys.add(Types.JOBARRIVESIGNATUREMESSAGE.toString());
                        } else {
                            arriveKeys.add(Types.JOBARRIVESIGNATUREMESSAGE.toString());
                        }

                        query.setKeys(arriveKeys);

                        QueryEnumerator enumerator = query.run();
                        if(enumerator!=null && enumerator.hasNext()) {
                            QueryRow row = enumerator.next();
                            Map<String, Object> properties = row.getDocument().getProperties();
                            arriveSignatureMessage = (String) properties.get("message");
                        }
                    }
                }catch(Exception e)
                {
                    GeneralMethods.logException(e, hostActivity);
                }


                try
                {
                    Map<String, Object> diaryDetailsMap = GeneralMethods.getDocumentProperties(diaryUuid);

                    // jobUuid comes from the diary's related_uuid. engineerid may be stored as
                    // text or as a number, and any other form leaves engineerId at 0.
                    if (diaryDetailsMap != null) {
                        propertyUuid = (String) diaryDetailsMap.get("property_uuid");
                        jobUuid = (String) diaryDetailsMap.get("related_uuid");
                        Object engineer_id = diaryDetailsMap.get("engineerid");

                        if (engineer_id instanceof String)
                        {
                            engineerId = Integer.parseInt((String) engineer_id);
                        }
                        else if (engineer_id instanceof Integer)
                        {
                            engineerId = (Integer) diaryDetailsMap.get("engineerid");
                        }

                        try {
                            engineerName = GeneralMethods.getEngineerName(engineerId);
                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }

                        try {
                            Map<String, Object> jobDetailsMap = GeneralMethods.getDocumentProperties(jobUuid);
                            if (jobDetailsMap != null) {
                                // Estimates lock once the job status is Accepted or Rejected;
                                // other forms lock once the job has a completion reason.
                                if (formType.equals(Types.ESTIMATELEAVEQUESTIONS.toString())) {
                                    String status = (String) jobDetailsMap.get("status");
                                    if (DBHelper.nullToEmpty(status).equalsIgnoreCase("Accepted") || DBHelper.nullToEmpty(status).equalsIgnoreCase("Rejected")) {
                                        //job questions cannot be editted once job is accepted or rejected
                                        locked = true;
                                    }
                                } else {
                                    completedReason = (String) jobDetailsMap.get("completedreason");
                                    if (!DBHelper.nullToEmpty(completedReason).equals("")) {
                                        locked = true;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            GeneralMethods.logException(e, hostActivity);
                        }
                    }
                } catch (Exception ex) {
                    GeneralMethods.logException(ex, hostActivity);
                }

                try {
                    Map<String, Object> propertyDetailsMap = GeneralMethods.getDocumentProperties(propertyUuid);
                    if (propertyDetailsMap != null) {
                        customerName = (String) propertyDetailsMap.get("customer_name");
                        landlordUuid = (String) propertyDetailsMap.get("landlord_uuid");
                        parentPropertyUuid = (String) propertyDetailsMap.get("parentproperty_uuid");
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                try {
                    // A parent property's customer name takes its title's descriptionText as a
                    // prefix, so title T and name N give "T N".
                    if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                        Map<String, Object> parentDetailsMap = GeneralMethods.getDocumentProperties(parentPropertyUuid);
                        if (parentDetailsMap != null) {
                            parentCustomerName = (String) parentDetailsMap.get("customer_name");
                            String titleuuid = (String) parentDetailsMap.get("title_uuid");

                            if (titleuuid != null) {
                                Document queriedDocument = App.getDatabase().getExistingDocument(titleuuid);
                                if (queriedDocument != null) {
                                    String descriptionText = (String) queriedDocument.getProperties().get("descriptionText");
                                    parentCustomerName = descriptionText + " " + parentCustomerName;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                try {
                    //get landlord name
                    Map<String, Object> landlordDetailsMap = GeneralMethods.getDocumentProperties(landlordUuid);
                    if (landlordDetailsMap != null) {
                        // The landlord name is the first name plus the surname, or the surname
                        // alone when there is no first name.
                        landlordName = (String) landlordDetailsMap.get("surname");
                        String firstname = (String) landlordDetailsMap.get("name");
                        if (!DBHelper.nullToEmpty(firstname).equals("")) {
                            landlordName = firstname + " " + landlordName;
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                try {
                    //set received by dropdown values
                    receivedByChoices = GeneralMethods.getReceivedByOptions(hostActivity);

                    // Questions and answers are loaded only outside signature-only mode.
                    if (!signatureSetupOnly) {
                        String the_question_ddoc = DiaryViews.getDiaryViews();
                        Query query = App.getDatabase().getExistingView(the_question_ddoc).createQuery();
                        List startKeys = new ArrayList();
                        List endKeys = new ArrayList();
                        // The key range runs from [formName, -1] to [formName, 100000] for the
                        // form type. Any type other than job arrival and job leave uses the
                        // estimate leave range.
                        if (formType.equals(Types.JOBARRIVALQUESTIONS.toString())) {
                            startKeys.add(Types.JOBARRIVALQUESTIONS.toString());
                            startKeys.add(-1);
                            endKeys.add(Types.JOBARRIVALQUESTIONS.toString());
                            endKeys.add(100000);
                        } else if (formType.equals(Types.JOBLEAVEQUESTIONS.toString())) {
                            startKeys.add(Types.JOBLEAVEQUESTIONS.toString());
                            startKeys.add(-1);
                            endKeys.add(Types.JOBLEAVEQUESTIONS.toString());
                            endKeys.add(100000);

                        } else {
                            startKeys.add(Types.ESTIMATELEAVEQUESTIONS.toString());
                            startKeys.add(-1);
                            endKeys.add(Types.ESTIMATELEAVEQUESTIONS.toString());
                            endKeys.add(100000);
                        }

                        query.setStartKey(startKeys);
                        query.setEndKey(endKeys);

                        QueryEnumerator enumerator = query.run();

                        // getCount includes deleted rows, which the loop then skips.
                        questionCount = enumerator.getCount();
                        nextViewId = 0;
                        requiredByQuestion = new HashMap<>();
                        questionIds = new ArrayList();
                        optionsByUuid = new HashMap<>();
                        while (enumerator.hasNext()) {
                            QueryRow row = enumerator.next();
                            Map<String, Object> properties = row.getDocument().getProperties();
                            questionTypeCode = 0;
                            try {
                                // Deleted questions are skipped here, and deleted options are
                                // dropped below.
                                if (GeneralMethods.isTruthy(properties.get("deleted"))) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Integer questionId = (Integer) properties.get("id");
                            String questionUuid = (String) properties.get("uuid");
                            String description = (String) properties.get("questiondescription");
                            Object answerType = properties.get("questiontype");
                            String helpText = (String) properties.get("questionhelptext");
                            Object requiredInt = properties.get("questionrequired");
                            ArrayList optionsList = (ArrayList) properties.get("options");
                            Boolean valuesAreValid = true;
                            ArrayList validOptions = new ArrayList();
                            if (optionsList != null) {
                                try {
                                    for (int i = 0; i < optionsList.size(); i++) {
                                        HashMap<String, Object> optionsMap = (HashMap<String, Object>) optionsList.get(i);
                                        if (GeneralMethods.isTruthy(((HashMap<String, Object>) optionsList.get(i)).get("deleted")) == false) {
                                            validOptions.add(optionsMap);
                                        }
                                    }
                                } catch (Exception e) {
                                    valuesAreValid = true;
                                    GeneralMethods.logException(e, hostActivity);
                                }
                            }

                            if (valuesAreValid) {
                                Boolean isRequired = false;
                                // The type may be stored as text or as a number. Required may be
                                // text, the number 1 or a Boolean, and any other form reads as not
                                // required.
                                if (answerType instanceof String) {
                                    questionTypeCode = Integer.parseInt((String) answerType);
                                } else if (answerType instanceof Integer) {
                                    questionTypeCode = (Integer) properties.get("questiontype");
                                }
                                if (requiredInt instanceof String) {
                                    isRequired = GeneralMethods.isTruthy((String) requiredInt);
                                } else if (requiredInt instanceof Integer) {
                                    isRequired = ((int) requiredInt) == 1;
                                } else if (requiredInt instanceof Boolean) {
                                    isRequired = (Boolean) requiredInt;
                                }
                                // requiredByQuestion and questionsById receive the same question
                                // ids, which validateAnswers relies on when it looks up a view's
                                // questionid.
                                questionEntry = new ArrayList();
                                questionEntry.add(questionId);
                                questionEntry.add(isRequired);
                                requiredByQuestion.put(questionId, questionEntry);
                                questionIds.add(questionId);

                                HashMap<String, Object> questionMap = new HashMap<>();

                                questionMap.put("questionid", questionId);
                                questionMap.put("questionuuid", questionUuid);
                                questionMap.put("descQuestion", description);
                                questionMap.put("questiontype", questionTypeCode);
                                questionMap.put("helpText", helpText);
                                questionMap.put("isRequired", isRequired);
                                questionMap.put("options", validOptions);

                                questionsById.put(questionId, questionMap);

                                nextViewId++;
                            }
                        }

                        // Stored answers are loaded only when hasAnswers is set and the flipper
                        // still shows the question page.
                        if (hasAnswers && viewFlipper.getDisplayedChild() == 0) {
                            String the_jobArrive_byJobviewName;

                            String the_jobView_ddoc = DiaryViews.getDiaryViews();
                            Query qrycust = App.getDatabase().getExistingView(the_jobView_ddoc).createQuery();

                            if (formType.equals(Types.JOBARRIVALQUESTIONS.toString())) {
                                the_jobArrive_byJobviewName = CustomerViews.jobArriveQuestionRecordsView;
                                qrycust.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, the_jobArrive_byJobviewName));
                            } else if (formType.equals(Types.JOBLEAVEQUESTIONS.toString())) {
                                the_jobArrive_byJobviewName = CustomerViews.jobLeaveQuestionAnswersView;
                                qrycust.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, the_jobArrive_byJobviewName));
                            } else {
                                the_jobArrive_byJobviewName = CustomerViews.estimateLeaveQuestionAnswersView;
                                qrycust.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, the_jobArrive_byJobviewName));
                            }

                            enumerator = qrycust.run();
                            while (enumerator.hasNext()) {
                                QueryRow row = enumerator.next();
                                Map<String, Object> properties = row.getDocument().getProperties();
                                String existingAnswerUuid = (String) properties.get("uuid");
                                Integer questionId;

                                // Answer records may carry either questionId or questionid.
                                if (properties.get("questionId") != null) {
                                    questionId = (Integer) properties.get("questionId");
                                } else {
                                    questionId = (Integer) properties.get("questionid");
                                }

                                Integer answerQuestionType = (Integer) properties.get("questiontype");

                                String answerText = (String) properties.get("descriptionText");

                                ArrayList selectedOptions = (ArrayList) properties.get("options");


                                // Date answers are converted from yyyy-MM-dd into the display form
                                // that the date views use.
                                if (answerQuestionType == DBModel.QuestionType.typeThree) {
                                    try {
                                        Map<String, Object> answerdatevalue = (Map<String, Object>) properties.get("answersdatevalue");

                                        String date = (String) answerdatevalue.get("date");
                                        answerText = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd", "EEE dd MMM yyyy");
                                    } catch (Exception e) {
                                        GeneralMethods.logException(e, hostActivity);
                                    }
                                }

                                ArrayList answerEntryOptions = new ArrayList();
                                Boolean isTree = false;
                                if (selectedOptions != null) {
                                    try {
                                        for (int j = 0; j < selectedOptions.size(); j++) {
                                            HashMap<String, Object> optionsEntry = new HashMap<>();
                                            Object optionsTree = selectedOptions.get(j);

                                            // Option maps stored as TreeMap are copied into
                                            // HashMaps with String keys. Once any TreeMap is
                                            // found, the list is replaced by these copies alone.
                                            if (optionsTree instanceof TreeMap) {
                                                isTree = true;
                                                for (Iterator optionsIterator = ((TreeMap<?, ?>) optionsTree).entrySet().iterator(); optionsIterator.hasNext(); ) {
                                                    Map.Entry pair = (Map.Entry) optionsIterator.next();
                                                    Object key = pair.getKey();
                                                    Object value = pair.getValue();
                                                    optionsEntry.put(String.valueOf(key), value);
                                                }
                                                answerEntryOptions.add(optionsEntry);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                if (isTree) selectedOptions = answerEntryOptions;

                                HashMap<String, Object> answerMap = new HashMap<>();
                                answerMap.put("questionid", questionId);
                                answerMap.put("descAnswer", answerText);
                                answerMap.put("questiontype", answerQuestionType);
                                answerMap.put("options", selectedOptions);
                                answerMap.put("answers_uuid", existingAnswerUuid);

                                // A later answer for the same question replaces an earlier one.
                                answersById.put(questionId, answerMap);
                            }
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                // Checkbox state is reset so that buildQuestionViews can seed it again from the
                // stored answers.
                checkboxTags = new ArrayList();
                selectedCheckboxTags = new ArrayList();
                checkedOptions = new HashMap<>();
                inputValid = true;
                // Sets answerCount and hasFinalInvoice for the job.
                checkFinalInvoice();

                try {
                    Map<String, Object> details = GeneralMethods.getDocumentProperties(jobUuid);
                    if (details != null) {
                        String status = (String) details.get("status");
                        completedReason = (String) details.get("completedreason");
                        Object completedValue = details.get("completed");
                        try {
                            // jobCompleted is true when the completed flag is truthy or the status
                            // reads completed in any letter case. A missing status throws and is
                            // logged, keeping the value taken from the flag.
                            jobCompleted = GeneralMethods.isTruthy(completedValue);
                        } catch (Exception ex) {
                            jobCompleted = false;

                            GeneralMethods.logException(ex, hostActivity);
                        }
                        if (status.equalsIgnoreCase("completed")) jobCompleted = true;
                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, hostActivity);
                }

                try
                {
                    int activeProfileType = PermissionsHelper.getPermissionLevel(hostActivity);

                    // Permission levels 1 and 2 get no free of charge; other levels need add
                    // permission for free-of-charge jobs.
                    if (activeProfileType != 1 && activeProfileType != 2) {
                        if (PermissionsHelper.canAdd(hostActivity, Types.FREEOFCHARGEJOB.toString())){
                            freeOfChargeAllowed = true;
                        }
                    } else {
                        freeOfChargeAllowed = false;
                    }

                    // A final invoice needs the invoicing module and add permission for customer
                    // invoices.
                    if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Invoicing"))){
                        if(PermissionsHelper.canAdd(hostActivity, Types.CUSTOMERINVOICE.toString())){
                            finalInvoiceAllowed = true;
                        }
                    }

                } catch (Exception e) {
                }

                return null;
            }
        };

        // forceLoad starts loadInBackground immediately.
        loader.forceLoad();
        return loader;
    }

    /**
     * Runs on the main thread after the background load and turns the loaded fields into views:
     * received-by choices, engineer name, sign message, menu state, read-only answers and the
     * editable question list.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query result) {
        try {
            // Once an adapter is set, the spinner selects its first choice when laid out, which
            // fills the name field through onItemSelected.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(hostActivity, R.layout.simple_spinner_item, receivedByChoices);
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerreceivedbyView.setAdapter(dataAdapter);
            engineername.setText(engineerName);
            spinnerreceivedbyView.setOnItemSelectedListener(this);
        } catch (Exception e) {
            GeneralMethods.logException(e, hostActivity);
        }

        // Job arrive signatures show the arrive message; everything else shows signMessage.
        if (arriveSignatureSetup && !DBHelper.nullToEmpty(screenName).equals("Estimate")) {
            customersignaturemessageView.setText(arriveSignatureMessage);
        } else {
            customersignaturemessageView.setText(signMessage);
        }

        final boolean isJobArriveExist = jobArrivalSetup;
        final boolean isJobLeaveExist = jobLeaveExists;

        // No questions on a form with exactly one of arrival or leave questions configured,
        // outside status 8 and estimates: Save is hidden, a message is shown, and no question
        // views are built.
        if ((questionCount == 0) && ((isJobArriveExist && !isJobLeaveExist) || (!isJobArriveExist && isJobLeaveExist)) && (diaryStatus != 8) && !DBHelper.nullToEmpty(screenName).equals("Estimate")) {
            saveMenuItem.setVisible(false);
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_noquestions), Toast.LENGTH_LONG).show();
            return;

        } else {
            // A non-estimate form at status 8 without leave questions opens ready to save.
            if (diaryStatus == 8 && !jobLeaveExists && !formType.equalsIgnoreCase(Types.ESTIMATELEAVEQUESTIONS.toString())) {
                editMenuItem.setVisible(false);
                saveMenuItem.setVisible(true);
            }
        }

        // Existing answers are shown read-only, and Save waits until Edit is chosen.
        if (hasAnswers && viewFlipper.getDisplayedChild() == 0) {
            saveMenuItem.setVisible(false);
            showAnswers();
        }

        // A locked job cannot be edited, whatever setupToolbar decided earlier.
        if(locked)
        {
            editMenuItem.setVisible(false);
        }
        // Signature-only forms have no questions to build.
        if(!signatureSetupOnly) {
            buildQuestionViews();
        }

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) { }

    /**
     * Receives the picked date and writes it, in EEE dd MMM yyyy form, into the date text whose id
     * matches the tapped view.
     */
    private class DatePickedListener implements DatePickerDialog.OnDateSetListener
    {
        View clickedview;

        public DatePickedListener(View clickedview) {
            this.clickedview = clickedview;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            // monthOfYear is 0-based, hence the +1, so month index 0 becomes month 1. Single-digit
            // parts still parse, because SimpleDateFormat accepts numbers of any width.
            String dateStr =  year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;

            try
            {
                // Uses the clickedView field, which OnDateFieldClickListener set just before the
                // picker opened.
                int realViewId = clickedView.getId();

                for (int i = 0; i < questionsLayoutView.getChildCount(); i++) {
                    View parent = questionsLayoutView.getChildAt(i);
                    // Only rows whose first child is a TextView are examined. For a date row that
                    // child is the date text, which shares the id of the tapped row, text or
                    // glyph.
                    if (parent instanceof LinearLayout) {
                        View child = ((LinearLayout) parent).getChildAt(0);
                        if (child instanceof TextView) {
                            TextView childView = (TextView) child;
                            int childId = childView.getId();

                            if (childId == realViewId){
                                try {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date date = null;
                                    date = inputFormat.parse(dateStr);

                                    // selectedDateMillis is updated as well, while the saved value
                                    // is taken from the text.
                                    selectedDateMillis = date.getTime();

                                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE dd MMM yyyy");
                                    String viewFormatDate = new DateTime(selectedDateMillis).toString(fmt);

                                    childView.setText(viewFormatDate);

                                } catch (Exception e) {
                                    GeneralMethods.logException(e, hostActivity);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                GeneralMethods.logException(e, hostActivity);
            }
        }
    }

    /**
     * Opens a date picker for the tapped date field, starting at the date already shown in it or
     * at today.
     */
    private class OnDateFieldClickListener implements View.OnClickListener
    {
        public OnDateFieldClickListener() {
            super();
        }

        @Override
        public void onClick(View v)
        {
            clickedView = v;
            DatePickedListener listener = new DatePickedListener(v);
            // Only one picker is open at a time; a previous one is dismissed first.
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }

            Calendar calendar = Calendar.getInstance();

            //set initial date value for the date picker
            for (int i = 0; i < questionsLayoutView.getChildCount(); i++) {
                View parent = questionsLayoutView.getChildAt(i);
                if (parent instanceof LinearLayout) {
                    View child = ((LinearLayout) parent).getChildAt(0);
                    if (child instanceof TextView) {
                        TextView childView = (TextView) child;
                        int childId = childView.getId();

                        if (childId == clickedView.getId()){
                            try {
                                String existingDate = childView.getText().toString().trim();
                                try {
                                    // An existing date that cannot be parsed is logged, and the
                                    // picker then starts at today.
                                    if (DBHelper.nullToEmpty(existingDate).equals("") == false)
                                    {
                                        SimpleDateFormat inputFormat = new SimpleDateFormat(
                                                "EEE dd MMM yyyy");
                                        Date date = inputFormat.parse(existingDate);
                                        calendar.setTimeInMillis(date.getTime());
                                    }
                                } catch (Exception e) {
                                    GeneralMethods.logException(e, hostActivity);
                                }

                            } catch (Exception e) {
                                GeneralMethods.logException(e, hostActivity);
                            }
                        }
                    }
                }
            }

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar months are 0-based, which is what the picker expects.
            datePickerDialog = DatePickerDialog.newInstance(listener, year, month, day);
            datePickerDialog.setFirstDayOfWeek( Utils.getFirstDayOfWeek(hostActivity));
            // Years outside 1970 to 2036 cannot be picked, and the first weekday follows
            // Utils.getFirstDayOfWeek.
            datePickerDialog.setYearRange(1970, 2036);

            // The picker is a platform fragment, so it is shown through the activity's framework
            // FragmentManager.
            datePickerDialog.show(hostActivity.getFragmentManager(), "datePickerDialogFragment");
        }
    }
}

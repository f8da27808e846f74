/*
 * Runs a multi-page certificate form whose questions page is built at run time from custom
 * question documents kept in the local Couchbase Lite database. A background loader works out the
 * settings certificate and any saved certificate, then reads the questions that belong to that
 * settings certificate into questionswithDetails and requiredData. onLoadFinished turns them into
 * text fields, dropdowns, checkboxes, radio groups and date rows inside questionsContainer. While
 * the user works, choices are held in view tags and in the checkboxAnswers and radioAnswers maps.
 * Each Next or Back press calls saveCertificate for the page being left; on the questions page
 * getCustomAnswersMap first checks required answers, then gathers every answer into answersMap,
 * which is written together with the general certificate fields.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Common.Adapters.SpinnerQuestionsAdapter;
import com.alnodor.v4.Jobs.Common.Model.ArriveQuestionsDetailsItem;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.joda.time.DateTime;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.android.datetimepicker.date.DatePickerDialog;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;

/**
 * The flipper has four pages: page 0 needs the customer or the landlord box ticked, page 1 holds
 * the generated questions, page 2 is checked with validateCustomerSignature and page 3 is saved
 * through saveEngineerSignature. saveCertificate decides what to store from the index of the page
 * on display.
 */
public class CustomCertificatesAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Every generated question view is a direct child of this layout, in question order.
     * Validation, answer gathering and both date dialog classes find their views by walking its
     * children, so they depend on the order of the addView calls in buildQuestionViews.
     */
    @InjectView(R.id.customcertificatelayout)
    LinearLayout questionsContainer;

    /**
     * certificateUuid names the certificate document being edited and stays null for a new
     * certificate until the first save. settingsCertificateUuid names the settings certificate
     * whose questions are shown.
     */
    String certificateUuid, jobUuid, TodoUuid, settingsCertificateUuid;
    Boolean hasValidationError = false;

    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;

    /**
     * A fresh document is created for every activity instance. onCreate or the loader swap in the
     * stored document when a certificate id is known; otherwise saveCertificate adopts this
     * document's id on its first run.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    String customerOwnership, uuid, comments;
    Map<String, Object> certificateMap = new HashMap<String, Object>();

    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView formScrollView;

    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;

    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;

    /**
     * Set on Back and cleared on Next. While it is true, getCustomAnswersMap skips the
     * required-answer checks and saveCertificate skips the customer signature check, so moving
     * backwards is never held up by an incomplete page.
     */
    Boolean isReturning = false;
    @InjectView(R.id.toolbar_back)
    TextView backButton;
    @InjectView(R.id.toolbar_next)
    TextView nextButton;
    @InjectView(R.id.toolbar_title)
    TextView titleTextView;
    @InjectView(R.id.toolbar_save)
    TextView saveButton;

    /**
     * Ticked options of each checkbox question, keyed by the checkbox view id, which
     * buildQuestionViews sets to the question id. Each value is the list of tag maps of the ticked
     * boxes.
     */
    HashMap<Integer,ArrayList> checkboxAnswers = new HashMap<>();
    /**
     * Chosen option of each radio question, keyed by question id. Each list holds the tag map of
     * the one checked button.
     */
    HashMap<Integer,ArrayList> radioAnswers = new HashMap<>();
    HashMap<String,ArrayList> map = new HashMap<>();
    /**
     * Question data from the loader in query order, keyed by question id. Each value is a map with
     * questionid, descQuestion, questiontype, helpText, isRequired and the options that are not
     * flagged deleted.
     */
    LinkedHashMap<Integer,Object> questionswithDetails = new LinkedHashMap<>();
    /**
     * The view last tapped to open the date picker; DateSetListener matches its id to find the
     * date text to fill.
     */
    View dateViewClicked;
    ArrayList checkedOptionTags = new ArrayList();

    /**
     * viewIndex is the position of the question being built and becomes the view id of its text
     * field, dropdown or date row. questionCount holds the number of rows the questions query
     * returned.
     */
    int viewIndex,
            questionCount;
    ArrayList checkboxTempTags = new ArrayList();
    ArrayList radioTempTags = new ArrayList();
    ArrayList questionEntry = null;
    ArrayList<Integer> questionsList;
    ArrayList spinnerList = new ArrayList();
    SpinnerQuestionsAdapter adapter;
    ArriveQuestionsDetailsItem selectedItem;
    Integer questionType, settingType;
    String certificateName;
    public String selectedDateString;
    private DatePickerDialog datePickerDialog;
    String answerUuid;
    Boolean questionRequired = true,
            isFormValid = true,
            isFieldEmpty = true,
            hasOptions = true;

    /**
     * Milliseconds of the date most recently picked, or of the current time when a date row is
     * built.
     */
    long datemillis;

    TextView dateTextView;
    /**
     * Rebuilt by each call to getCustomAnswersMap. It maps question id to answer map and is stored
     * under customcertificateanswers.
     */
    HashMap<Integer, Object> answersMap = new HashMap<Integer, Object>();
    /**
     * Answers read from the stored certificate by loadCertificate; buildQuestionViews uses them to
     * prefill each question.
     */
    HashMap<Integer, Object> savedCertificateMap = new HashMap<>();
    /**
     * Required flag per question id. The loader fills it and both validation passes read it.
     */
    HashMap<Integer, Boolean> requiredData = new HashMap<>();
    /**
     * canGoNext is returned by getShowExtraOptions and also gates moving forward. isSaveShown
     * turns true when Save replaces Next after the customer signature page, and isReadyToSave
     * returns it.
     */
    Boolean canGoNext = true, isSaveShown = false;

    /**
     * Fields shared by all certificates, taken from getGeneralCertificateMap and merged over the
     * page-specific values before each write.
     */
    Map<String, Object> generalCertificateMap = new HashMap();

    @Override
    public Document getCertificateDocument() {
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.custom_certificate);
    }

    @Override
    public String getCertificateDocumentId() {
        // Null for a new certificate until saveCertificate runs for the first time.
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return canGoNext;
    }

    @Override
    public Boolean isReadyToSave() {
        return isSaveShown;
    }

    @Override
    public String getJobUuid() {
        // Taken from the intent, then replaced by the stored job id once an existing certificate
        // has been loaded.
        return jobUuid;
    }

    /**
     * Works in two passes over questionsContainer's children. The first pass checks required
     * questions and sets isFormValid, stopping at the first gap with a toast and a scroll to it.
     * The second pass runs only when the form is valid and rebuilds answersMap with one entry per
     * question id. Each entry carries questionid, a questionstype value and one of
     * questions_answers_map (list answers), descriptionValue (text) or datevalue (dates). Plain
     * label TextViews and divider views match no branch and are passed over.
     */
    public void getCustomAnswersMap() {
        try {
            isFormValid = true;
            // The required checks run only on a forward move with signatures not skipped; on Back
            // the answers are gathered as they stand.
            if(!signaturesSkipped && !isReturning) {

                //Checking for all the fields that are required and should be validated.

                for (int x = 0; x < questionsContainer.getChildCount(); x++) {
                    // An exception from one child, such as a view whose tag is not the expected
                    // map, is swallowed. That child then counts as valid and the scan moves on.
                    try {
                        View view = questionsContainer.getChildAt(x);

                        if(view == null){
                            continue;
                        }
                        isFieldEmpty = false;
                        if(view instanceof Spinner){
                            // A dropdown's tag is written by its selection listener. Its id is the
                            // chosen option id, or an empty string while the placeholder row is
                            // selected.
                            HashMap map = (HashMap) view.getTag();
                            Object dropDownValue = map.get("id");
                            ArrayList spinnerAnswersList = new ArrayList();
                            HashMap spinnerAnswersMap = new HashMap();

                            spinnerAnswersMap.put("id", dropDownValue.toString());

                            spinnerAnswersList.add(0, spinnerAnswersMap);
                            Integer questionIds = (Integer) map.get("questionid");
                            Boolean isRequired = requiredData.get(questionIds);
                            // An empty id on a required dropdown fails the form. break ends the
                            // scan, so only the first failing question is reported.
                            if(DBHelper.nullToEmpty(dropDownValue.toString()).equals("") && isRequired){
                                isFormValid = false;
                                Toast.makeText(this, getString(R.string.error_select_option), Toast.LENGTH_LONG).show();
                                // The scroll target is the view's top within the container, which
                                // brings the failing question into sight.
                                formScrollView.smoothScrollTo(0, view.getTop());
                                break;
                            }
                        }else if(view instanceof CheckBox){
                            // All checkboxes of one question share the question id as their view
                            // id, so this looks up the ticked list for the whole question. Each
                            // box of that question repeats the same check.
                            int id = view.getId();
                            ArrayList checkboxAnswers_tempList = checkboxAnswers.get(id);
                            Integer questionId = (Integer) ((HashMap) view.getTag()).get("questionid");
                            Boolean isRequired = requiredData.get(questionId);

                            if(checkboxAnswers_tempList == null){
                                checkboxAnswers_tempList = new ArrayList();
                            }
                            if(checkboxAnswers_tempList.size() == 0 && isRequired){
                                isFormValid = false;
                                Toast.makeText(this, getString(R.string.error_select_checkbox), Toast.LENGTH_LONG).show();
                                formScrollView.smoothScrollTo(0, view.getTop());
                                break;
                            }

                        }else if(view instanceof RadioGroup){
                            // RadioGroup is itself a LinearLayout, so this branch must come before
                            // the LinearLayout branch below; otherwise radio questions would be
                            // handled as date rows.
                            Integer radioQuestionId = (Integer) ((HashMap) view.getTag()).get("questionid");
                            ArrayList radioAnswers_tempList = radioAnswers.get(radioQuestionId);
                            Boolean isRequired = requiredData.get(radioQuestionId);

                            if(radioAnswers_tempList == null){
                                radioAnswers_tempList = new ArrayList();
                            }
                            if(radioAnswers_tempList.size() == 0 && isRequired){
                                isFormValid = false;
                                Toast.makeText(this, getString(R.string.error_select_radiobutton), Toast.LENGTH_LONG).show();
                                formScrollView.smoothScrollTo(0, view.getTop());
                                break;
                            }
                        }else if(view instanceof EditText){
                            // Text answers are trimmed before the check, so a field holding only
                            // spaces counts as empty.
                            String descriptionValue = ((EditText) view).getText().toString().trim();
                            Integer questionids = (Integer) ((HashMap) view.getTag()).get("questionid");
                            Boolean isRequired = requiredData.get(questionids);

                            // Besides the toast, the field gets an inline error and its cursor
                            // moves to the start.
                            if(isRequired && DBHelper.nullToEmpty(descriptionValue).equals("")){
                                isFormValid = false;
                                String error = getResources().getString(R.string.error_field_required);
                                ((EditText) view).setError(error);
                                ((EditText) view).setFocusable(true);
                                ((EditText) view).setSelection(0);
                                Toast.makeText(this, getString(R.string.error_required_question), Toast.LENGTH_SHORT).show();
                                formScrollView.smoothScrollTo(0, view.getTop());
                                break;
                            }
                        }else if(view instanceof LinearLayout){
                            // Date rows are LinearLayouts holding the date text and an icon, and
                            // both carry the row's own id. The TextView child with that id holds
                            // the date text.
                            for (int z=0; z < ((LinearLayout) view).getChildCount(); z++){

                                View dateLayoutView = ((LinearLayout)view).getChildAt(z);
                                if (dateLayoutView instanceof TextView && dateLayoutView.getId() == view.getId()){
                                    String dateValue = ((TextView)dateLayoutView).getText().toString();

                                    Integer questionids = (Integer) ((HashMap) ((TextView)dateLayoutView).getTag()).get("questionid");
                                    Boolean isRequired = requiredData.get(questionids);
                                    // An empty required date ends the whole method with return
                                    // rather than break. answersMap then keeps its previous
                                    // content, and because isFormValid is false saveCertificate
                                    // writes nothing.
                                    if(isRequired && DBHelper.nullToEmpty(dateValue).equals("")){
                                        isFormValid = false;
                                        Toast.makeText(this, getString(R.string.error_select_dateview), Toast.LENGTH_LONG).show();
                                        formScrollView.smoothScrollTo(0, view.getTop());
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }catch (Exception e){
            // A failure outside the per-child handling leaves isFormValid as set so far and skips
            // the gathering pass.
            Log.d("Error", "Error to insert Answer document", e);
            GeneralMethods.logException(e,this);
            return;
        }

        try{
            // Starting from an empty map means only questions whose views are present now get
            // entries.
            answersMap = new HashMap<>();

            for (int x = 0; x< questionsContainer.getChildCount(); x++) {

                View view = questionsContainer.getChildAt(x);

                if(view == null){
                    continue;
                }

                // When validation failed nothing is gathered, so answersMap stays empty.
                if (isFormValid){
                    if(view instanceof Spinner){
                        try {
                            Spinner s = (Spinner) view;
                            View childView = s;
                            // The tag maps built in buildQuestionViews and by the selection
                            // listener hold only id and questionid, so uuid comes out null for
                            // them.
                            HashMap hashMap = (HashMap) childView.getTag();
                            Object value = hashMap.get("id");
                            String uuid = (String) hashMap.get("uuid");
                            Integer questionid = (Integer) hashMap.get("questionid");

                            // Every tag map built in buildQuestionViews has two entries, so this
                            // branch is the one taken for them. The selected id, possibly empty,
                            // is stored as a one-item list.
                            if(hashMap.size() > 0){
                                ArrayList spinnerAnswersList = new ArrayList();
                                HashMap spinnerAnswersMap = new HashMap();

                                Object values = value;
                                spinnerAnswersMap.put("id", values);
                                spinnerAnswersList.add(0, spinnerAnswersMap);

                                HashMap finalMap = new HashMap();
                                finalMap.put("uuid", uuid);
                                finalMap.put("questionid", questionid);
                                finalMap.put("questions_answers_map", spinnerAnswersList);
                                finalMap.put("questionstype", DBModel.CustomCertificatteQuestionType.typeThree);
                                answersMap.put(questionid, finalMap);
                            }
                            else {

                                HashMap finalMap = new HashMap();
                                ArrayList emptyList = new ArrayList();

                                finalMap.put("uuid", uuid);
                                finalMap.put("questionid", questionid);
                                finalMap.put("questions_answers_map", emptyList);
                                finalMap.put("questionstype", DBModel.CustomCertificatteQuestionType.typeThree);

                                answersMap.put(questionid, finalMap);
                            }
                        } catch (Exception ignored) {
                        }
                    }else if(view instanceof CheckBox){
                        try {
                            // Every option checkbox is a separate child, so this entry is rebuilt
                            // once per option of the question with the same result, under the same
                            // question-id key.
                            int id = view.getId();
                            ArrayList checkboxAnswersList = checkboxAnswers.get(id);
                            HashMap map = new HashMap();
                            HashMap hashMap = (HashMap) view.getTag();
                            Object questionId = hashMap.get("questionid");
                            String uuid = (String) hashMap.get("uuid");

                            if(checkboxAnswersList != null){
                                ArrayList checkboxAnswersMap = new ArrayList();

                                for (int i = 0; i < checkboxAnswersList.size(); i++) {
                                    HashMap answerMap = new HashMap();
                                    answerMap.put("id", checkboxAnswersList.get(i));
                                    checkboxAnswersMap.add(i, answerMap);
                                }
                                ArrayList finalCheckboxAnswersList = new ArrayList();
                                for (int i = 0; i < checkboxAnswersList.size(); i++) {
                                    //keep only the answers that belong to this question
                                    HashMap answerMap = (HashMap) checkboxAnswersList.get(i);
                                    Set<String> keys = answerMap.keySet();

                                    // A tag is kept when its questionid is null or equals this
                                    // question's id. A map without a questionid key is never
                                    // added. With question id 7, a tag holding id "2" and
                                    // questionid 7 is kept, and one with questionid 9 is dropped.
                                    for(String key:keys){
                                        if(key.equals("questionid")){
                                            Object aValue = answerMap.get(key);
                                            if(aValue != null && !aValue.equals(questionId)){
                                                continue;
                                            }
                                            finalCheckboxAnswersList.add(answerMap);
                                        }
                                    }
                                }
                                HashMap finalMap = new HashMap();
                                finalMap.put("uuid", uuid);
                                finalMap.put("questionid", questionId);
                                finalMap.put("questions_answers_map", finalCheckboxAnswersList);
                                finalMap.put("questionstype", DBModel.CustomCertificatteQuestionType.typeFour);

                                answersMap.put(GeneralMethods.toInteger(questionId), finalMap);
                            }else{

                                ArrayList emptyList = new ArrayList();

                                HashMap finalMap = new HashMap();
                                finalMap.put("uuid",uuid);
                                finalMap.put("questionid", questionId);
                                finalMap.put("questions_answers_map", emptyList);
                                finalMap.put("questionstype", DBModel.CustomCertificatteQuestionType.typeFour);

                                answersMap.put(GeneralMethods.toInteger(questionId), finalMap);
                            }
                        } catch (Exception ignored) {
                        }
                    }else if(view instanceof RadioGroup){
                        try {
                            HashMap map = new HashMap();
                            // questionId starts at 0, so if the tag cannot be read the lookup
                            // below still runs and an empty answer is stored.
                            Object questionId = 0;
                            try {
                                map = (HashMap) view.getTag();
                                questionId = map.get("questionid");
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }
                            // radioAnswers is filled by the group's change listener and by the
                            // restore of a saved choice in buildQuestionViews.
                            ArrayList radioAnswersList = radioAnswers.get(questionId);

                            if(radioAnswersList != null){
                                String uuid = (String) map.get("uuid");

                                HashMap finalRadioAnswersMap = new HashMap();
                                finalRadioAnswersMap.put("uuid", uuid);
                                finalRadioAnswersMap.put("questionid", questionId);
                                finalRadioAnswersMap.put("questions_answers_map", radioAnswersList);
                                finalRadioAnswersMap.put("questionstype",DBModel.CustomCertificatteQuestionType.typeFive);

                                answersMap.put(GeneralMethods.toInteger(questionId), finalRadioAnswersMap);
                            }else{
                                String uuid = (String) map.get("uuid");

                                HashMap finalRadioAnswersMap = new HashMap();
                                ArrayList emptyList = new ArrayList();

                                finalRadioAnswersMap.put("uuid", uuid);
                                finalRadioAnswersMap.put("questionid",questionId);
                                finalRadioAnswersMap.put("questions_answers_map", emptyList);
                                finalRadioAnswersMap.put("questionstype",DBModel.CustomCertificatteQuestionType.typeFive);

                                answersMap.put(GeneralMethods.toInteger(questionId), finalRadioAnswersMap);
                            }
                        }catch (Exception e){
                            // A failure in one radio question is reported, and the scan goes on to
                            // the next child.
                            Bugsnag.notify(e);
                        }
                    }else if(view instanceof EditText){
                        try {
                            // The stored questionstype is the one in the view's tag, so
                            // single-line and multi-line text answers each keep their own type. No
                            // uuid is stored for text answers.
                            String descriptionValue = ((EditText) view).getText().toString().trim();
                            HashMap tagValue = (HashMap) ((EditText) view).getTag();
                            Object qType = tagValue.get("questiontype");
                            Object questionId = tagValue.get("questionid");

                            Integer questiontype = GeneralMethods.toInteger(qType);
                            HashMap descriptionAnswerValue = new HashMap();
                            descriptionAnswerValue.put("questionid",questionId);
                            descriptionAnswerValue.put("descriptionValue",descriptionValue);
                            descriptionAnswerValue.put("questionstype", questiontype);

                            answersMap.put(GeneralMethods.toInteger(questionId), descriptionAnswerValue);
                        } catch (Exception ignored) {
                        }
                    }else if(view instanceof LinearLayout){
                        try {
                            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                                View dateLayoutView = ((LinearLayout) view).getChildAt(i);
                                // The first TextView child with the row's id is the date text;
                                // break stops before the icon, which shares that id.
                                if (dateLayoutView instanceof TextView && dateLayoutView.getId() == view.getId()) {
                                    String dateValue = ((TextView) dateLayoutView).getText().toString();
                                    HashMap tagValue = (HashMap) view.getTag();
                                    String uuid = (String) tagValue.get("uuid");
                                    int questionids = (Integer) tagValue.get("questionid");

                                    // The shown form (weekday abbreviation, two-digit day, month
                                    // abbreviation, four-digit year) is stored as yyyy-MM-dd.
                                    // buildQuestionViews converts it back for display.
                                    String setDate = GeneralMethods.reformatDate(dateValue, "EEE dd MMM yyyy", "yyyy-MM-dd");
                                    HashMap datemap = new HashMap();
                                    datemap.put("uuid", uuid);
                                    datemap.put("questionid", questionids);
                                    datemap.put("datevalue", setDate);
                                    datemap.put("questionstype", DBModel.CustomCertificatteQuestionType.typeSix);

                                    answersMap.put(questionids, datemap);
                                    break;
                                }
                            }
                        }catch (Exception e){
                            GeneralMethods.logException(e,this);
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.d("Error", "Error to insert Answer document", e);
            GeneralMethods.logException(e,this);
        }
    }

    @Override
    public String getRelatedUuid() {
        return uuid;
    }

    /**
     * Reads the ids from the intent, restores the page and certificate id after recreation, wires
     * Next and Back, then starts the loader that fills the form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flipper page is set back before the loader runs, so a recreated activity reopens on
        // the page it was showing.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(pos);
        }
        Intent intent = getIntent();
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            TodoUuid = intent.getStringExtra("todo_uuid");
            certificateItem = intent.getParcelableExtra("certificateObject");
            settingsCertificateUuid = intent.getStringExtra("customcertificate_uuid");

            // The certificate object supplies the certificate id only when no settings certificate
            // id is passed. When one is passed, certificateUuid stays empty and the form starts on
            // the fresh document from the field initialiser.
            if(certificateItem != null && DBHelper.nullToEmpty(settingsCertificateUuid).equals("")){
                certificateUuid = certificateItem.getUuid();
            }
        }
        // A saved certificate id takes precedence over the intent, so a form saved before
        // recreation reopens that same stored document.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }


        nextButton.setOnClickListener(navClickListener);
        backButton.setOnClickListener(navClickListener);

        // restartLoader drops any earlier loader with id 0, so the question query runs again for
        // this instance.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();

    }

    /**
     * Certificate object passed in the intent; its uuid selects an existing certificate.
     */
    CertificateNameDetailsItem certificateItem;


    /**
     * Drives the flipper pages. Next validates the current page, saves it and moves forward. Back
     * saves the current page without required checks and moves back, or closes the activity from
     * page 0.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_next:
                    // Scrolling to the top first means the next page opens at its start.
                    formScrollView.fullScroll(View.FOCUS_UP);
                    formScrollView.pageScroll(View.FOCUS_UP);
                    formScrollView.smoothScrollTo(0,0);
                    hideKeyboard();
                    // Next is a forward move, so the flags that relaxed validation on Back are
                    // cleared.
                    isReturning = false;
                    signaturesSkipped = false;
                    hasValidationError = false;
                    viewFlipper = setForwardAnimation();

                    int index = viewFlipper.getDisplayedChild();
                    // Page 0 needs at least one of the customer and landlord boxes ticked before
                    // it can be left.
                    if(index == 0){
                        try {
                            if (customerCheckBox.isChecked() || landlordCheckBox.isChecked()){
                                hasValidationError = false;
                            }else{
                                hasValidationError = true;
                                String error = getString(R.string.error_customer_selection);
                                Toast.makeText(CustomCertificatesAddEditActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){

                        }
                    }
                    else if(index == 2){
                        try {
                            // On page 2, validateCustomerSignature decides whether Next may
                            // proceed.
                            hasValidationError = validateCustomerSignature();
                        }catch (Exception e){

                        }
                    }
                    if(!hasValidationError) {

                        // On page 2 this press moves to the last page, so Next is swapped for Save
                        // there.
                        if (viewFlipper.getDisplayedChild() == 2){
                            //Hide next button and show save
                            nextButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                            isSaveShown = true;
                        }
                        // The page being left is saved before the flipper moves. On page 1 this is
                        // also what runs the required-answer checks and sets isFormValid.
                        saveCertificate();

                        try {
                            // With no questions loaded, page 0 jumps straight to page 1 here and
                            // the showNext below lands on page 2, so the empty questions page is
                            // skipped.
                            if((questionswithDetails == null || questionswithDetails.size() == 0) && viewFlipper.getDisplayedChild() == 0){
                                viewFlipper.setDisplayedChild(1);
                            }
                        } catch (Exception e) {

                        }

                        // Page 0 moves on once its box check passes. Other pages move only while
                        // canGoNext and the last answer check both hold, so a failed required
                        // question keeps page 1 open.
                        if(viewFlipper.getDisplayedChild() == 0 || (canGoNext && isFormValid)) {
                            viewFlipper.showNext();
                        }
                    }
                    break;
                case R.id.toolbar_back:
                    try{
                        formScrollView.fullScroll(View.FOCUS_UP);
                        formScrollView.pageScroll(View.FOCUS_UP);
                        formScrollView.smoothScrollTo(0,0);
                        hideKeyboard();
                        // The ownership choice is recorded before leaving; when both boxes are
                        // ticked, customer is taken over landlord.
                        if(customerCheckBox.isChecked()){
                            customerOwnership = getString(R.string.tab_customer);
                        }else if(landlordCheckBox.isChecked()){
                            customerOwnership = getString(R.string.landlord);
                        }
                        // isReturning makes the save below skip the required and signature checks.
                        isReturning = true;
                        signaturesSkipped = false;

                        try {
                            // Going back from the last page puts Next back in place of Save.
                            if(saveButton.getVisibility() == View.VISIBLE){
                                saveButton.setVisibility(View.GONE);
                                nextButton.setVisibility(View.VISIBLE);
                                isSaveShown = false;
                            }
                        }catch (Exception e){

                        }
                        viewFlipper = setBackwardAnimation();
                        // Any page but the first is saved as it stands and the previous page is
                        // shown. On page 0, Back closes the form with a slide-right transition and
                        // saves nothing.
                        if(viewFlipper.getDisplayedChild() != 0){
                            saveCertificate();
                            viewFlipper.showPrevious();
                        }else if(viewFlipper.getDisplayedChild() == 0) {
                            //Close activity and animate slide right
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(CustomCertificatesAddEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    };


    /**
     * The loader body reads everything it needs into fields and returns null. onLoadFinished then
     * builds the views from those fields.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // The background task runs four steps in order, each in its own try block, so a failure in
        // one still lets the later ones run. Every step writes into fields that onLoadFinished and
        // buildQuestionViews read.
        Loader<Query> loaderCustomCertificates = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {

                try {
                    // Step one: a saved certificate names its settings certificate, and that id
                    // overrides any id from the intent.
                    if(!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        Map<String, Object> certificateUserProperties = GeneralMethods.getDocumentUserProperties(certificateUuid);
                        if (certificateUserProperties != null) {
                            settingsCertificateUuid = (String) certificateUserProperties.get("settingscertificate_uuid");
                        }
                    }
                }catch (Exception e){

                }

                try {
                    // Step two: the settings certificate supplies the title that onLoadFinished
                    // shows.
                    if(!DBHelper.nullToEmpty(settingsCertificateUuid).equals("")) {
                        Map<String, Object> certificateSettingsuuid = GeneralMethods.getDocumentUserProperties(settingsCertificateUuid);
                        if (certificateSettingsuuid != null) {
                            certificateName = (String) certificateSettingsuuid.get("certificatename");
                        }
                    }
                }catch (Exception e){

                }

                // Step three: for an existing certificate, the stored document replaces the fresh
                // one and its answers go into savedCertificateMap. Customer details are loaded in
                // either case.
                try {
                    if(!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificate(certificateUuid);
                        loadCertificateDetails();
                    }
                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        Log.d("Error", "Error to set customer details", e);
                    }
                }catch (Exception e){

                }

                try {
                    // Step four: the questions query. The start and end keys keep rows whose first
                    // key element is the custom question type and whose second element lies from
                    // -1 to 100000.
                    String viewNameCustomQuestions = JobViews.getJobViews();
                    Query q_questionAnswermap = App.getDatabase().getExistingView(viewNameCustomQuestions).createQuery();
                    List key = new ArrayList<>();

                    key.add(Types.CUSTOMCERTIFICATEQUESTIONS.toString());
                    key.add(-1);
                    List keyend = new ArrayList();
                    keyend.add(Types.CUSTOMCERTIFICATEQUESTIONS.toString());
                    keyend.add(100000);

                    q_questionAnswermap.setStartKey(key);
                    q_questionAnswermap.setEndKey(keyend);
                    QueryEnumerator enumQuestions = q_questionAnswermap.run();

                    // questionCount counts every row returned, including questions of other
                    // settings certificates that the filter below skips.
                    questionCount = enumQuestions.getCount();
                    viewIndex = 0;
                    requiredData = new HashMap<>();

                    questionsList = new ArrayList<>();
                    map = new HashMap<>();

                    while (enumQuestions.hasNext()) {

                        QueryRow queryRow = enumQuestions.next();
                        Document doc = queryRow.getDocument();
                        Map<String, Object> userProps = doc.getProperties();

                        final String customercertificate_uuid = (String) userProps.get("customcertificate_uuid");
                        Object settingsType = userProps.get("settingstype");
                        try {
                            // settingType is overwritten by every row, including rows that belong
                            // to other settings certificates.
                            settingType = GeneralMethods.toInteger(settingsType);
                        }catch (Exception e){

                        }
                        //Only questions that belong to this custom certificate
                        if(DBHelper.nullToEmpty(customercertificate_uuid).equals(settingsCertificateUuid)) {

                            // questionType is reset for each row, so a type stored as anything
                            // other than a String or an Integer leaves it at 0.
                            questionType = 0;

                            Integer questionid = (Integer) userProps.get("id");
                            String questiondesc = (String) userProps.get("questiondescription");
                            Object qType = userProps.get("questiontype");
                            String helpText = (String) userProps.get("questionhelptext");
                            Object required = userProps.get("questionrequired");

                            ArrayList options = new ArrayList<>();
                            try {
                                options = (ArrayList) userProps.get("options");
                            }catch(Exception e){
                                Bugsnag.notify(e);
                            }
                            // Options flagged deleted are dropped here, so they never reach the
                            // views. If the options value cannot be cast to a list, this is
                            // reported to Bugsnag and options stays the empty list.
                            ArrayList nonDeletedArray = new ArrayList();
                            if(options != null) {
                                try {
                                    for (int i = 0; i < options.size(); i++) {
                                        HashMap item = (HashMap) options.get(i);
                                        Object deleted = ((HashMap) options.get(i)).get("deleted");
                                        boolean isDeleted = GeneralMethods.isTruthy(deleted);
                                        if (!isDeleted)
                                            nonDeletedArray.add(item);
                                    }
                                } catch (Exception e) {

                                }
                            }

                            Boolean requiredBoolean = false;

                            //Question type may be stored either as a string or as an integer
                            if(qType instanceof  String){
                                // A string such as "4" becomes 4. A non-numeric string throws, and
                                // the outer catch then abandons the remaining rows.
                                questionType = Integer.parseInt((String) qType);
                            }else if(qType instanceof Integer){
                                questionType = (Integer) userProps.get("questiontype");
                            }

                            //Required flag may be stored as a string, an integer or a boolean
                            if(required instanceof String){

                                requiredBoolean = GeneralMethods.isTruthy((String) required);

                            }else if(required instanceof Integer){
                                // An Integer counts as required only when it equals 1, so 0, 2 or
                                // any other number means optional. A flag stored in any other form
                                // leaves the question optional.
                                requiredBoolean = ((Integer) required).equals(new Integer(1));
                            }else if(required instanceof Boolean){
                                requiredBoolean = (Boolean) required;
                            }

                            questionEntry = new ArrayList();
                            questionEntry.add(questionid);
                            questionEntry.add(requiredBoolean);
                            questionsList.add(questionid);

                            requiredData.put(questionid, requiredBoolean);

                            // This local map shadows the map field and becomes the question's
                            // entry in questionswithDetails.
                            HashMap map = new HashMap<>();
                            map.put("questionid", questionid);
                            map.put("descQuestion", questiondesc);
                            map.put("questiontype", questionType);
                            map.put("helpText", helpText);
                            map.put("isRequired", requiredBoolean);
                            map.put("options", nonDeletedArray);

                            // The LinkedHashMap keeps query order for buildQuestionViews. A
                            // repeated question id keeps its first position but takes the latest
                            // data.
                            questionswithDetails.put(questionid, map);
                            viewIndex++;
                        }
                    }

                }catch (Exception e){

                }

                return null;
            }
        };
        loaderCustomCertificates.forceLoad();
        return loaderCustomCertificates;
    }


    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            buildQuestionViews();
        } catch (Exception e) {
            Log.d("Error", "Error to load question and answer view", e);
        }

        try {
            // certificateName comes from the settings certificate and is still null when none was
            // found.
            titleTextView.setText(certificateName);
        } catch (Exception e) {

        }

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index and the certificate id are kept, and onCreate reads them back.
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus registration lasts from onStart to onStop, so close events posted while the activity
        // is stopped are not delivered here.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        Log.d("List Changed", "TRUE");

        try {
            if (event.reason.equals(getString(R.string.custom_certificate)) && event.saved) {
                int index = viewFlipper.getDisplayedChild();
                if (index != 3){
                    saveCertificate();
                }
                finish();
                ResourceHelper.transitionSlideRight(this);
            }else {
                if (event.reason.equals(getString(R.string.custom_certificate))) {
                    finish();
                    ResourceHelper.transitionSlideRight(this);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the date dialog for a date row. The row, its date text and its icon share the row's
     * id, so a tap on any of them finds the same row.
     */
    private class DatePickerOpener implements View.OnClickListener {

        public DatePickerOpener() {
        }

        @Override
        public void onClick(View view) {

            dateViewClicked = view;
            DateSetListener dateListener = new DateSetListener(dateViewClicked);
            //Disposing off the Date Picker dialog if one already exists
            if (datePickerDialog != null) datePickerDialog.dismiss();

            Calendar currentCalendarTime = Calendar.getInstance();
            try {
                String selectedDate = "";
                //Preselecting the date already shown for this question, if any
                for (int x = 0; x < questionsContainer.getChildCount(); x++) {

                    View v = questionsContainer.getChildAt(x);

                    if (v instanceof LinearLayout) {
                        View dateView = ((ViewGroup) v).getChildAt(0);
                        // Only the first child of each LinearLayout is checked; in a date row that
                        // child is the date text.
                        if (dateView instanceof TextView && dateView.getId() == dateViewClicked.getId()) {
                            try {
                                selectedDate = ((TextView) dateView).getText().toString().trim();
                            } catch (Exception ex) {

                            }
                        }
                    }
                }

                SimpleDateFormat dateformat = new SimpleDateFormat("EEE dd MMM yyyy");
                // Empty or unparsable text throws here, and the catch leaves the calendar at the
                // current time, so a blank row opens on today.
                Date date = dateformat.parse(selectedDate);
                currentCalendarTime.setTimeInMillis(date.getTime());
            } catch (Exception e1) {

            }

            int year = currentCalendarTime.get(Calendar.YEAR);
            int month = currentCalendarTime.get(Calendar.MONTH);
            int day = currentCalendarTime.get(Calendar.DAY_OF_MONTH);
            //Setting up the date picker dialog to be pop up
            datePickerDialog = DatePickerDialog.newInstance(dateListener, year, month, day);

            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(CustomCertificatesAddEditActivity.this));

            //Allowing date range for the picker.. In this case years
            datePickerDialog.setYearRange(1970, 2036);
            datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
        }
    }

    //Date Picker listener used to recognise the selected date and refresh the view
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        /**
         * The view handed in when the dialog was opened.
         */
        View dateView;

        public DateSetListener(View v) {
            dateView = v;
        }


        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {


            //Setting the selected date based on input of user, add 1 as counting starts at 0

            selectedDateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;


            //Converting input date to a date string
            try {
                // The row to fill is found through dateViewClicked, the view of the most recent
                // tap.
                int id = dateViewClicked.getId();
                //Getting a reference to the selected layout

                for (int x = 0; x < questionsContainer.getChildCount(); x++) {

                    View v = questionsContainer.getChildAt(x);

                    if (v instanceof LinearLayout) {
                        View dateView = ((ViewGroup) v).getChildAt(0);
                        if (dateView instanceof TextView && dateView.getId() == id) {
                            try {
                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                                // Parsing accepts an unpadded month and day, so monthOfYear 2 with
                                // dayOfMonth 7 builds a string ending in -3-7 that still parses to
                                // the seventh day of the third month.
                                Date date = dateformat.parse(selectedDateString);

                                // The picked date is shown in the EEE dd MMM yyyy form, which
                                // getCustomAnswersMap converts on save and DatePickerOpener parses
                                // to preselect.
                                datemillis = date.getTime();
                                ((TextView) dateView).setText(new DateTime(datemillis).toString("EEE dd MMM yyyy"));
                            } catch (Exception e1) {

                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d("Error", "Error to set dynamic date view");

            }

        }
    }

    //Dynamically create UI question view
    void buildQuestionViews() {
        try {
            // viewIndex restarts at 0 and rises by one per question, giving each question's text
            // field, dropdown and date row an id equal to the question's position.
            viewIndex = 0;

            //Iterating though the figured out number of questions
            for (Map.Entry<Integer,Object> qid : questionswithDetails.entrySet()) {
                Object value = qid.getKey();
                Integer questionId = (Integer) value;
                // The restored-checkbox list is started afresh for each question, so restored
                // ticks of different questions do not share a list.
                checkboxTempTags = new ArrayList();
                HashMap datalist = (HashMap) questionswithDetails.get(questionId);
                Integer questionType = (Integer) datalist.get("questiontype");
                String question = (String) datalist.get("descQuestion");
                Boolean isRequired = (Boolean) datalist.get("isRequired");
                String helpText = (String) datalist.get("helpText");

                ArrayList optionsList = new ArrayList();
                try {
                    optionsList = (ArrayList) datalist.get("options");
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }

                HashMap answersList = new HashMap();

                String optionString = String.valueOf(questionId);
                // Saved answers are looked up by the Integer id and, failing that, by its string
                // form, because stored maps may carry either kind of key.
                answersList = (HashMap) savedCertificateMap.get(questionId);

                if(answersList == null){
                    answersList = (HashMap) savedCertificateMap.get(value.toString());
                }
                ArrayList optionAnswersList = null;

                // Without saved answers, descriptionValue stays empty and optionAnswersList stays
                // null, so the inputs start blank.
                String descriptionValue = "";
                if(answersList != null){
                    try {
                        descriptionValue = (String) answersList.get("descriptionValue");
                        optionAnswersList = (ArrayList) answersList.get("questions_answers_map");
                    }catch (Exception e){
                        Bugsnag.notify(e);
                    }
                }

                TextView textChildView = new TextView(this);
                textChildView.setTextAppearance(this, R.style.FormTextView);
                textChildView.setPadding(0,12,0,0);
                textChildView.setText(question);

                // Required questions get a red asterisk after the question text.
                if (isRequired == true) {
                    textChildView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                }
                //Adding the created textView to the Linear Layout
                questionsContainer.addView(textChildView);

                //Adding Helptext
                addSectionLabel(helpText);

                //Checking the type of answer the question needs and adding the various views to the layout

                if (questionType == DBModel.CustomCertificatteQuestionType.typeOne) {
                    //Text input view for general answers
                    try {
                        EditText editText = new EditText(this);
                        editText.setTextAppearance(this, R.style.FormEditTExt);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        editText.setHint(R.string.hint);
                        // The question's position is used as its view id. The tag supplies the
                        // type and id that getCustomAnswersMap stores, with an empty string in
                        // place of question id 0.
                        editText.setId(viewIndex);

                        HashMap hash = new HashMap();
                        hash.put("questiontype", questionType);
                        hash.put("questionid", questionId == 0 ? "" : value);

                        editText.setTag(hash);
                        editText.setText(descriptionValue);
                        // The cursor is placed after any restored text.
                        editText.setSelection(editText.getText().length());

                        questionsContainer.addView(editText);
                    } catch (Exception e) {

                    }

                }else if (questionType == DBModel.CustomCertificatteQuestionType.typeTwo) {
                    //Text input view for description answers

                    try {
                        EditText editText = new EditText(this);
                        HashMap hash = new HashMap();
                        hash.put("questiontype", questionType);
                        hash.put("questionid", questionId == 0 ? "" : value);

                        editText.setTag(hash);
                        editText.setText(descriptionValue);
                        editText.setTextAppearance(this, R.style.FormEditTExt);
                        editText.setHint(R.string.hint);
                        editText.setId(viewIndex);
                        // Multi-line text, at least five lines tall, with text aligned to the top.
                        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
                        editText.setMinLines(5);
                        editText.setGravity(Gravity.TOP);
                        editText.setText(descriptionValue);
                        editText.setSelection(editText.getText().length());

                        questionsContainer.addView(editText);
                    } catch (Exception e) {

                    }//End of description view
                }else if (questionType == DBModel.CustomCertificatteQuestionType.typeSix){

                    try {
                        //Getting the current time to use as the default date

                        Date date = new Date();
                        // datemillis is set to now for each date question built. The shown text
                        // comes only from the saved answer, so a new row stays blank and shows its
                        // hint.
                        DateTime dateTime = new DateTime(date);
                        //Converting it to millis
                        datemillis = dateTime.getMillis();
                        //Creating the text view
                        dateTextView = new TextView(this);

                        // Padding is given in dp and converted to pixels: 2 dp on the left and 8
                        // dp at top and bottom.
                        int leftPadding = (int) GeneralMethods.dpToPixels(2,this);
                        int topPadding = (int) GeneralMethods.dpToPixels(8,this);
                        dateTextView.setPadding(leftPadding, topPadding, 0, topPadding);
                        dateTextView.setId(viewIndex);

                        HashMap hash = new HashMap();
                        hash.put("questiontype", questionType);
                        hash.put("questionid", questionId == 0 ? "" : value);

                        dateTextView.setTag(hash);
                        Object savedDate = answersList != null ? answersList.get("datevalue") : null;
                        // A saved yyyy-MM-dd value is shown as EEE dd MMM yyyy. With nothing saved
                        // the text stays empty, so the hint shows and the required check treats
                        // the question as unanswered.
                        dateTextView.setText(DBHelper.nullToEmpty((String) savedDate).equals("") ? "" : GeneralMethods.reformatDate((String) savedDate, "yyyy-MM-dd", "EEE dd MMM yyyy"));
                        //Applying custom style
                        dateTextView.setTextAppearance(this, R.style.FormEditTExt);
                        dateTextView.setHint(R.string.selectTitle);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                        LinearLayout datelayout = new LinearLayout(this);
                        datelayout.setLayoutParams(layoutParams);
                        datelayout.setOrientation(LinearLayout.HORIZONTAL);
                        // The row, the date text and the icon all take viewIndex as their id.
                        // Validation, saving and both date dialog classes find the date text by
                        // matching that id.
                        datelayout.setId(viewIndex);

                        datelayout.addView(dateTextView);

                        layoutParams = new LinearLayout.LayoutParams(
                               LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView imageView = new TextView(this);
                        // The icon is a glyph from the font asset, drawn in the default blue at
                        // the icon text size.
                        Typeface font = Typeface.createFromAsset(getAssets(),"ss-standard.ttf");
                        imageView.setTypeface(font);
                        imageView.setText(R.string.icon_date);
                        imageView.setGravity(Gravity.RIGHT);
                        imageView.setId(viewIndex);
                        imageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.icon_text_size));
                        imageView.setTextColor(this.getResources().getColor(R.color.default_blue));
                        int rightPadding = (int) GeneralMethods.dpToPixels(10,this);
                        imageView.setPadding(rightPadding,0,0,0);
                        imageView.setLayoutParams(layoutParams);
                        datelayout.addView(imageView);
                        // The row carries the same tag as the date text; getCustomAnswersMap reads
                        // this tag when saving.
                        datelayout.setTag(hash);
                        // All three parts open the picker, so a tap anywhere on the row works.
                        datelayout.setOnClickListener(new DatePickerOpener());
                        dateTextView.setOnClickListener(new DatePickerOpener());
                        imageView.setOnClickListener(new DatePickerOpener());


                        questionsContainer.addView(datelayout);

                        View viewLine = new View(this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        viewLine.setLayoutParams(params);
                        viewLine.setBackgroundColor(getResources().getColor(R.color.greymedium));
                        questionsContainer.addView(viewLine);

                    }catch (Exception e){

                    }

                }else {
                    //List Question (Checkbox, Radio Group, Dropdown list)
                        try {
                            if(questionType == DBModel.CustomCertificatteQuestionType.typeThree) {
                                //Spinner

                                    Integer questionIds = 0;
                                    // questionIds holds the saved option id, taken from the first
                                    // entry of the saved list; with nothing saved it stays 0.
                                    if(optionAnswersList != null){
                                        questionIds = GeneralMethods.toInteger(((HashMap)optionAnswersList.get(0)).get("id"));
                                    }
                                Spinner spinner = new Spinner(this);
                                spinner.setId(viewIndex);

                                try {
                                    // With options, a placeholder row is followed by one row per
                                    // option. Without options only the placeholder is added, and
                                    // the tag is set at once to an empty id.
                                    if (optionsList != null && optionsList.size() != 0) {
                                        for (int i = 0; i < optionsList.size(); i++) {
                                            // The adapter is rebuilt on every pass of this outer
                                            // loop. The adapter left after the last pass, holding
                                            // the placeholder and each option once, is the one
                                            // attached below.
                                            spinnerList = new ArrayList<>();
                                            adapter = new SpinnerQuestionsAdapter(this, spinnerList, spinnerList.size());

                                            //adding an initial items to the dropdown list
                                            selectedItem = new ArriveQuestionsDetailsItem(0, "", "");
                                            selectedItem.setAnswer_uuid(answerUuid);
                                            selectedItem.setOptionValue(getString(R.string.selectTitle));
                                            adapter.addQuestion(selectedItem);
                                            for (Map m : (ArrayList<Map>) optionsList) {
                                                // One item object serves each option. It is added to
                                                // the adapter when the value entry is met and gets
                                                // its id when the id entry is met, so both fields
                                                // end up set whatever order the map yields them in.
                                                selectedItem = new ArriveQuestionsDetailsItem(0, "", "");
                                                Set<Map.Entry> end = m.entrySet();

                                                for (Map.Entry entry : end) {
                                                    Object key = entry.getKey();
                                                    Object childValue = entry.getValue();

                                                    if (key.equals("value")) {
                                                        //Getting the actual text
                                                        String optionValue = childValue.toString();
                                                        selectedItem.setOptionValue(optionValue);
                                                        adapter.addQuestion(selectedItem);
                                                    } else if (key.equals("id")) {
                                                        //getting the id of the item
                                                        String id = childValue.toString();
                                                        // Option ids must be numeric strings. A non-numeric
                                                        // id throws, and the catch below then skips adding
                                                        // the dropdown, though its divider is still added.
                                                        selectedItem.setOptionId(Integer.parseInt(id));
                                                        selectedItem.setAnswer_uuid(answerUuid);
                                                    }

                                                }
                                            }
                                        }
                                        adapter.notifyDataSetChanged();

                                        spinner.setAdapter(adapter);
                                        spinner.setOnItemSelectedListener(
                                                new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, final View view,
                                                                               final int position, long id) {
                                                        // Each selection rewrites the dropdown's tag, which
                                                        // is the only place getCustomAnswersMap reads a
                                                        // dropdown answer from. Choosing option id 5 gives a
                                                        // tag with id 5 and the question id.
                                                        Map map = new HashMap();
                                                        ArriveQuestionsDetailsItem setOptionValue = (ArriveQuestionsDetailsItem) parent.getItemAtPosition(position);
                                                        Object questionIds = value;
                                                        if(questionId == 0){
                                                            questionIds = "";
                                                        }
                                                        if (position != 0) { //Ignoring the first item which has a pre defined value ="Please Select "

                                                            int optionId = setOptionValue.getOptionId();
                                                            String uuidValue = setOptionValue.getAnswer_uuid();
                                                            int uuid = spinner.getId();

                                                            map.put("id", optionId);
                                                            map.put("questionid", questionIds);
                                                            spinner.setTag(map);

                                                        } else {
                                                            //Nothing selected, saving an empty id
                                                            map.put("id", "");
                                                            map.put("questionid", questionIds);
                                                            spinner.setTag(map);
                                                        }

                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }

                                                });
                                        try {
                                            //Checking and making the item from the database the default value
                                            for (int i = 0; i < adapter.getCount(); i++) {

                                                ArriveQuestionsDetailsItem currentItemPosition = (ArriveQuestionsDetailsItem) adapter.getItem(i);
                                                //Comparing with the Arrive Option Id added to the object

                                                if (questionIds.intValue() == currentItemPosition.getOptionId()) {
                                                    // The last item whose option id equals the saved id
                                                    // is selected; the listener above then writes the
                                                    // tag for that row.
                                                    spinner.setSelection(i);
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e("Error", "Error to set spinner values", e);
                                        }

                                        questionsContainer.addView(spinner);
                                    } else {
                                        spinnerList = new ArrayList<>();
                                        adapter = new SpinnerQuestionsAdapter(this, spinnerList, spinnerList.size());

                                        //adding an initial items to the dropdown list
                                        selectedItem = new ArriveQuestionsDetailsItem(0, "", "");
                                        selectedItem.setOptionValue(getString(R.string.selectTitle));
                                        adapter.addQuestion(selectedItem);
                                        adapter.notifyDataSetChanged();

                                        Map hashValue = new HashMap();
                                        hashValue.put("id", "");
                                        hashValue.put("questionid", value);
                                        spinner.setTag(hashValue);
                                        spinner.setAdapter(adapter);

                                        questionsContainer.addView(spinner);
                                    }
                                    // hasOptions records that a list question had no options; once
                                    // set false, this method does not reset it.
                                    if (optionsList == null || optionsList.size() == 0) {
                                        hasOptions = false;
                                    }
                                } catch (Exception e) {
                                        Log.e("Error", "Error to get map values");
                                    }

                                    View viewLine = new View(this);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                    viewLine.setLayoutParams(params);
                                    viewLine.setBackgroundColor(getResources().getColor(R.color.greymedium));
                                    questionsContainer.addView(viewLine);

                            }else if (questionType == DBModel.CustomCertificatteQuestionType.typeFour) {
                                //CheckBox
                                try {
                                    //Getting the ids of the options already saved for this question

                                    ArrayList selectedQuestionIds = new ArrayList();

                                    // Saved ids are collected so that matching options start
                                    // ticked.
                                    if (optionAnswersList != null) {
                                        for (int i = 0; i < optionAnswersList.size(); i++) {
                                            selectedQuestionIds.add(((HashMap) optionAnswersList.get(i)).get("id"));
                                        }
                                    }

                                    if (optionsList != null) {
                                        for (Map m : (ArrayList<Map>) optionsList) {
                                            CheckBox checkbox = new CheckBox(this);
                                            checkbox.setTextColor(getResources().getColor(R.color.black));
                                            // Every checkbox of the question takes the question id
                                            // as its view id, which is the key checkboxAnswers
                                            // uses.
                                            checkbox.setId(questionId);

                                            Set<Map.Entry> end = m.entrySet();
                                            for (Map.Entry entry : end) {
                                                Object key = entry.getKey();
                                                Object checkboxValue = entry.getValue();
                                                String idValue = "";

                                                // The tag is built when the id entry is met. idValue
                                                // is empty on every other entry, so the saved-id
                                                // check below matches on the id entry.
                                                if (key.equals("id")) {
                                                    idValue = checkboxValue.toString();
                                                    Map hash = new HashMap();

                                                    Object values = value;
                                                    if(questionId == 0){
                                                        values = "";
                                                    }

                                                    hash.put("id", idValue);
                                                    hash.put("questionid", values);
                                                    checkbox.setTag(hash);

                                                }

                                                try {
                                                    if (selectedQuestionIds.size() != 0) {
                                                        // A restored tick is put in this question's list
                                                        // under the question id, the same list the click
                                                        // listener later edits.
                                                        if (selectedQuestionIds.contains(idValue)) {
                                                            checkbox.setChecked(true);

                                                            checkboxTempTags.add(checkbox.getTag());
                                                            checkedOptionTags.add(checkbox.getTag());

                                                            //Restoring the stored answer
                                                            checkboxAnswers.put(checkbox.getId(), checkboxTempTags);
                                                        }
                                                    }
                                                } catch (Exception ex) {

                                                }

                                                // The box is added to the container when its value
                                                // entry is met, so it appears once, labelled with
                                                // the option text.
                                                if (key.equals("value")) {
                                                    String optionValue = checkboxValue.toString();
                                                    checkbox.setText(optionValue);
                                                    questionsContainer.addView(checkbox);
                                                }

                                            }
                                            checkbox.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Object tag = v.getTag();
                                                        //getting id
                                                        int uuid = v.getId();
                                                        // Each question keeps its own list; a question with
                                                        // no list yet starts a fresh one.
                                                        checkedOptionTags = checkboxAnswers.get(uuid);
                                                        if (checkedOptionTags == null) {
                                                            checkedOptionTags = new ArrayList();
                                                        }

                                                        //If the selected checkbox is checked add it to the selected list, otherwise remove it
                                                        if (((CheckBox) v).isChecked()) {
                                                            checkedOptionTags.add(tag);
                                                        } else {
                                                            checkedOptionTags.remove(tag);
                                                        }

                                                        //Adding selection to the checkbox Map

                                                        checkboxAnswers.put(uuid, checkedOptionTags);

                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                        }
                                    }
                                    if (optionsList == null || optionsList.size() == 0) {
                                        hasOptions = false;
                                    }
                                }catch (Exception e){
                                    Log.e("Error", "Error to get map values");
                                }
                                try {
                                        View viewLine = new View(this);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                        viewLine.setLayoutParams(params);
                                        viewLine.setBackgroundColor(getResources().getColor(R.color.greymedium));
                                        questionsContainer.addView(viewLine);
                                }catch (Exception e){
                                    GeneralMethods.logException(e, this);
                                }
                            }else if (questionType == DBModel.CustomCertificatteQuestionType.typeFive){
                                //Radio Group

                                    RadioGroup myRadioGroup = new RadioGroup(this);
                                    myRadioGroup.setOrientation(LinearLayout.VERTICAL);

                                    RadioButton myRadioButton;

                                    try {
                                        String idAnswerId = "";
                                        // Only the first saved entry is used, since a radio
                                        // question holds one answer.
                                        if (optionAnswersList != null && optionAnswersList.size() > 0) {
                                            idAnswerId = String.valueOf(((HashMap) optionAnswersList.get(0)).get("id"));
                                        }

                                        if (optionsList != null) {
                                            for (Map m : (ArrayList<Map>) optionsList) {
                                                String radioValue = m.get("id").toString();
                                                HashMap<String, Object> tagMap = new HashMap<>();
                                                // Question id 0 is tagged with an empty string, as
                                                // in the other list types.
                                                Object values = questionId == 0 ? "" : value;

                                                try {
                                                    String radioButtonText = m.get("value").toString();

                                                    myRadioButton = new RadioButton(this);

                                                    myRadioButton.setText(radioButtonText);

                                                    tagMap.put("id", radioValue);
                                                    tagMap.put("questionid", values);
                                                    myRadioButton.setTag(tagMap);
                                                    myRadioButton.setChecked(false);

                                                    // Each option's map overwrites the group's tag. All
                                                    // these maps share the question id, which is what
                                                    // getCustomAnswersMap reads from the group.
                                                    myRadioGroup.setTag(tagMap);

                                                    if (!DBHelper.nullToEmpty(idAnswerId).equals("") && DBHelper.nullToEmpty(idAnswerId).equals(DBHelper.nullToEmpty(radioValue))) {
                                                        myRadioButton.setChecked(true);

                                                        // The checked button takes the option id as its view
                                                        // id. The saved choice goes straight into
                                                        // radioAnswers because the change listener is
                                                        // attached only after all buttons exist.
                                                        myRadioButton.setId(Integer.parseInt(radioValue));

                                                        radioTempTags = new ArrayList();
                                                        radioTempTags.add(tagMap);

                                                        radioAnswers.put(questionId, radioTempTags);
                                                    }

                                                    myRadioGroup.addView(myRadioButton);
                                                    questionsContainer.addView(myRadioGroup);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                    }

                                    try {
                                        if (optionsList == null || optionsList.size() == 0) {
                                            hasOptions = false;
                                        }
                                    } catch (Exception e) {
                                    }


                                    // Each change replaces the question's answer with a one-item
                                    // list holding the tag of the checked button.
                                    myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(RadioGroup group, int checkedId) {


                                            final RadioButton radioButton;

                                            if(group.findViewById(checkedId) instanceof RadioGroup){
                                                Exception exception = new Exception("Radiogroup found instead of radiobutton");
                                                Bugsnag.notify(exception);
                                            }
                                            radioButton = group.findViewById(checkedId);
                                            Object tag = radioButton.getTag();
                                            radioTempTags = new ArrayList();
                                            radioTempTags.add(tag);

                                            Integer questionId = (Integer) ((HashMap) tag).get("questionid");
                                            radioAnswers.put(questionId, radioTempTags);

                                        }
                                    });


                                    View viewLine = new View(this);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                    viewLine.setLayoutParams(params);
                                    viewLine.setBackgroundColor(getResources().getColor(R.color.greymedium));

                                    questionsContainer.addView(viewLine);
                            }
                        }catch (Exception e){

                        }
                }

                viewIndex++;
                // answerUuid is cleared so its value does not carry into the next question's
                // dropdown items.
                answerUuid = "";
            }


            View viewLine = new View(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            viewLine.setLayoutParams(params);
            viewLine.setBackgroundColor(getResources().getColor(R.color.greymedium));
            questionsContainer.addView(viewLine);
        }catch (Exception e){

        }
    }

    //Adds the help text of a question as a styled label
    void addSectionLabel(String help) {
        // Nothing is added for a null or empty help text; otherwise a green label in normal style
        // appears under the question.
        if (!DBHelper.nullToEmpty(help).equals("")) {
            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.FormTextView);
            tv.setTypeface(null, 0);
            tv.setTextColor(getResources().getColor(R.color.mediumgreen));

            tv.setText(help);

            questionsContainer.addView(tv);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.custom_certificate_layout;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    void loadCertificate(String certificateDocumentId) {
        try{
            Map<String, Object> myMap = GeneralMethods.getDocumentUserProperties(certificateDocumentId);
            if (myMap != null) {
                customerOwnership = (String) myMap.get("customerownership");
                // The stored job and to-do ids replace those from the intent.
                jobUuid = (String) myMap.get("job_uuid");
                TodoUuid = (String) myMap.get("todo_uuid");
                comments = (String) myMap.get("comments");

                Object object = myMap.get("customcertificateanswers");

                if (object instanceof TreeMap) {
                    TreeMap customCertificatesiteExclamations = (TreeMap) object;
                    Set<Map.Entry> service = customCertificatesiteExclamations.entrySet();
                    for (Map.Entry entry : service) {
                        Integer qid = (Integer) entry.getKey();
                        TreeMap data = (TreeMap) entry.getValue();
                        Map seviceUserProperty = new HashMap();
                        for (Map.Entry entryService : ((Set<Map.Entry>)data.entrySet())) {
                            String serviceElement = (String) entryService.getKey();
                            if(serviceElement.equals("questions_answers_map")){
                                ArrayList arrayList = (ArrayList) entryService.getValue();
                                ArrayList arrayList_Map= new ArrayList();
                                for (Integer k = 0; k < arrayList.size(); k++) {
                                    TreeMap map = (TreeMap)arrayList.get(k);
                                    Map item = new HashMap();

                                    for (Map.Entry listItem :(Set<Map.Entry>) map.entrySet()){
                                        item.put(listItem.getKey(),listItem.getValue());
                                    }
                                    arrayList_Map.add(item);
                                }
                                seviceUserProperty.put(entryService.getKey(), arrayList_Map);
                            }else {
                                seviceUserProperty.put(entryService.getKey(), entryService.getValue());
                            }
                        }
                        savedCertificateMap.put(qid, seviceUserProperty);
                    }
                }else if(object instanceof HashMap){
                    savedCertificateMap = (HashMap) object;
                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the page on display. Page 1 stores the answers from getCustomAnswersMap, page 2 the
     * customer signature after validation, and page 3 runs only saveEngineerSignature. For pages 0
     * to 2, certificateMap merged with the general fields is then written to certificateUuid's
     * document, provided no validation error arose and isFormValid holds.
     */
    void saveCertificate(){
        try {
            hasValidationError = false;
            generalCertificateMap = getGeneralCertificateMap();
            certificateMap = new HashMap<>();
            certificateMap.put("uuid", certificateDocument.getId());
            certificateMap.put("settingscertificate_uuid", settingsCertificateUuid);

            certificateMap.put("shouldProcess", false);

            // The first save of a new certificate adopts the fresh document's id, so every later
            // save updates that same document.
            if (DBHelper.nullToEmpty(certificateUuid).equals(""))
                certificateUuid = certificateDocument.getId();

            int index = this.viewFlipper.getDisplayedChild();
            if (index == 1){

                try {
                    getCustomAnswersMap();

                } catch (Exception ignored) {

                }

                // The answers are put in even when the check failed, but the write below is then
                // skipped because isFormValid is false.
                certificateMap.put("customcertificateanswers", answersMap);
            }
            else if(index == 2) {
                try{
                    // On Back, the signature is saved without validation.
                    if(!isReturning)
                        hasValidationError = validateCustomerSignature();


                    if(!hasValidationError) {

                        saveCustomerSignature();

                    }
                } catch (Exception ignored) {

                }
            }else if(index == 3){

                saveEngineerSignature(false);

            }


            // isFormValid is recomputed only on page 1, so the result of the last pass over the
            // questions also gates writes from pages 0 and 2.
            if (!hasValidationError &&  index != 3 && isFormValid) {

                // putAll lets the general fields override any key of the same name set above.
                certificateMap.putAll(generalCertificateMap);

                updateCertificateDocument(certificateMap,certificateUuid);
            }

        }catch (Exception e){
            Log.d("Error","Error to insert/update certificate cp14", e);

        }
    }
}

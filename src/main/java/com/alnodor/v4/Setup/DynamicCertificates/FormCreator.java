/*
 * Builds the question views of a dynamic certificate form and controls which of them are visible
 * based on answers to other questions. addFieldViews turns each Field into a FormQParams object.
 * That object carries dependency lists, defaults, saved answers for the page, validations and the
 * answer type. The method then adds the view class matching that type to a section layout. The
 * state in listIndex, certificateLookupId and draftCertificateUuid is read while views are built,
 * so the setters must be called before addFieldViews. applyDependencyVisibility and
 * updateFieldVisibility later show or hide views: a view is shown when at least one of its
 * dependencies has all its parent questions answered with an accepted answer id.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldDependency;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ParentQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Section;
import com.alnodor.v4.Setup.DynamicCertificates.Views.CompountButtonQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DateQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DropDownQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DynamicListQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DynamicPhoto;
import com.alnodor.v4.Setup.DynamicCertificates.Views.FormQParams;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputWithSelectionQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MultiStateToggleQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SignatureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SimpleInputQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.TextAreaQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.TimeQuestion;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles dynamic creation of certificate form views and populating them with
 * existing answers and dependency handling.
 */
public class FormCreator {

    /**
     * Host activity used as the context for every created view and for the full-name preference
     * lookup.
     */
    FragmentActivity activity;
    // Mutable members used while creating the forms
     int listIndex = -1;
     /**
      * Passed to each DynamicListQuestion; it stays 0 unless setCertificatelookup_id is called
      * first.
      */
     int certificateLookupId;
     /**
      * Only read by the Photo case, which passes it on only when non-empty; it is null after the
      * two-argument constructor.
      */
     String draftCertificateUuid;
     /**
      * Used to look up the job's isjobservice property for each field and handed to every
      * DateQuestion.
      */
     String jobId;

     /**
      * @param activity FragmentActivity to host views
      * @param jobId job id used for property lookups
      */
    public FormCreator(FragmentActivity activity, String jobId){
        // The draft uuid is left null here, so Photo views get no certificate uuid unless
        // setDraft_certificate_uuid is called before building.
        this.activity = activity;
        this.jobId = jobId;
    }

    /**
     * @param activity FragmentActivity to host views
     * @param jobId job id used for property lookups
     * @param draftCertificateUuid draft certificate uuid for photos
     */
    public FormCreator(FragmentActivity activity, String jobId, String draftCertificateUuid){
        this.activity = activity;
        this.jobId = jobId;
        this.draftCertificateUuid = draftCertificateUuid;
    }

    /**
     * @param fieldList list of fields to render
     * @param sectionLayout layout to add field views to
     * @param pageNumber page number for tracking
     * @param section_id section id context for fields
     * @param allAnswers existing answers map to prefill fields
     */
    public void addFieldViews(List<Field> fieldList, LinearLayout sectionLayout, int pageNumber, String section_id, HashMap<String, Object> allAnswers){
        // Fields are handled one at a time, and views are appended to sectionLayout in the list's
        // order; a field whose type matches no case adds nothing.
        for(Field f_rand : fieldList){
            // Create params so views will know what to do with the data
            FormQParams fqf = new FormQParams();

            // The flag must be exactly the string "True"; any other value, including "true", marks
            // the field as having no dependants.
            if(f_rand.getFieldHasDependency() != null && f_rand.getFieldHasDependency().equals("True")) {
                fqf.setHasDependants(true);
                //remove any empty items
                f_rand.getDependentQuestions().remove(null);
                // List.remove(null) removes only the first null entry, and it changes the Field's
                // own list before that list is handed to the params.
                fqf.setDependantQuestions(f_rand.getDependentQuestions());
            } else {
                fqf.setHasDependants(false);
            }

            if(f_rand.getFieldDependencies() != null && f_rand.getFieldDependencies().size() > 0){
                // The same list object is handed to the params on every pass, so it ends up
                // holding all dependencies. The parent question list, however, is overwritten, so
                // it holds the last non-empty one. For example, dependencies A with parents [p1]
                // and B with parents [p2, p3] give [p2, p3].
                List<FieldDependency> fieldDependencies = new ArrayList<>();
                for(FieldDependency fieldDependency : f_rand.getFieldDependencies()){
                    fieldDependencies.add(fieldDependency);
                    fqf.setFieldDependencyList(fieldDependencies);
                    List<ParentQuestion> parentQuestions = fieldDependency.getParentQuestions();
                    if(parentQuestions != null && parentQuestions.size() > 0){
                        fqf.setParentQuestionList(parentQuestions);
                    }
                }
            }

            // Dependent sections are only copied when the field has at least one.
            if(f_rand.getDependentSections() != null && f_rand.getDependentSections().size() > 0){
                fqf.setDependantSections(f_rand.getDependentSections());
            }

            // Any field carrying measurements is treated as a measurement input whatever its
            // declared type. Its keyboard type is chosen from the original answer type, which
            // therefore must not be null here.
            if(f_rand.getAllMeasurements() != null && f_rand.getAllMeasurements().size() != 0){
                fqf.setFieldType("Input with measurements");
                if(f_rand.getFieldAnswerType().equalsIgnoreCase("Number")) {
                    fqf.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else if(f_rand.getFieldAnswerType().equalsIgnoreCase("Decimal")) {
                    fqf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else{
                    fqf.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Rewriting the answer type makes the later switch build an InputMeasureQuestion
                // and lets the saved-answer step read quantity and unit keys.
                f_rand.setFieldAnswerType("Input with measurements");
            }

            // If user setup a default value, then get it and load
            if((f_rand.getDefaultValue() != null) && !DBHelper.nullToEmpty(f_rand.getDefaultValue()).equals("")) {
                fqf.setAnswer(f_rand.getDefaultValue());
            }

            // A default id of [user] is filled in with the current user's full name
            if((f_rand.getDefaultID() != null) && !DBHelper.nullToEmpty(f_rand.getDefaultID()).equals("")) {
                try{
                    // Only the literal token [user] is acted on; any other default id leaves the
                    // answer unchanged.
                    if(f_rand.getDefaultID().equals("[user]")){
                        // See if we have full name
                        String full_name = GeneralMethods.getPreferenceString(activity, "fullname");
                        // A missing full-name preference yields an empty answer rather than null.
                        fqf.setAnswer(DBHelper.nullToEmpty(full_name));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            //instruct multi image what max counts
            if(f_rand.getFieldAnswerType().equalsIgnoreCase("Photo") && f_rand.getMax() != null) fqf.setMax_img_count(Integer.parseInt(f_rand.getMax().toString()));

            // Add in existing values if they exist
            if(allAnswers != null && allAnswers.size() > 0 && (allAnswers.get(pageNumber-1+"")) != null) {
                try {
                    // Pull out the answers for the current page if able
                    HashMap<String, Object> cur_hash = new LinkedHashMap<>();
                    // A HashMap is used as is, while a TreeMap is copied into a LinkedHashMap
                    // keeping its sorted order. Any other value type leaves cur_hash empty, so
                    // nothing from the page is prefilled.
                    if (allAnswers.get(pageNumber - 1 + "") instanceof HashMap) {
                        cur_hash = (HashMap<String, Object>) allAnswers.get(pageNumber - 1 + "");
                    } else if (allAnswers.get(pageNumber - 1 + "") instanceof TreeMap<?, ?>) {
                        cur_hash = new LinkedHashMap<>();
                        cur_hash.putAll((TreeMap<String, Object>) allAnswers.get(pageNumber - 1 + ""));
                    }

                    // Add the answer to the formQParameters
                    if (listIndex != -1) { //They are using a dynamic list where multiple entries of same question can occur
                        // Inside a dynamic list, each entry is stored as questionId_pageN_index.
                        // For example, question q12 on page 2 at list index 3 reads key
                        // q12_page2_3.
                        if ((cur_hash.get(f_rand.getQuestionID() + "_page" + pageNumber + "_" + listIndex) != null)) {
                            fqf.setAnswer(((String) cur_hash.get(f_rand.getQuestionID() + "_page" + pageNumber + "_" + listIndex)));
                        }
                    }

                    // When a max is set, the answer becomes a comma-separated list of saved image
                    // URIs.
                    Integer max;
                    if(f_rand.getMax() != null){
                        // A max that is not an integer throws here; the catch below then skips the
                        // rest of the prefill for this field.
                        max = Integer.parseInt(f_rand.getMax().toString());
                        String URIlist = "";
                        // Images are collected from 1 upwards and stop at the first missing
                        // number. For example, q5_image1 and q5_image2 present with q5_image3
                        // absent gives "uri1,uri2," with a trailing comma. Each number first tries
                        // the plain key, then the page-and-list-index key.
                        for(int i = 1; i <= max; i++) {
                            if(cur_hash.get(f_rand.getQuestionID()+"_image" + i ) != null){
                                URIlist += ((String) cur_hash.get(f_rand.getQuestionID()+"_image" + i )) + ",";
                            } else if (cur_hash.get(f_rand.getQuestionID()+"_image" + i + "_page" + pageNumber + "_" + listIndex) != null) {
                                URIlist += ((String) cur_hash.get(f_rand.getQuestionID()+"_image" + i + "_page" + pageNumber + "_" + listIndex)) + ",";
                            }else break;
                        }
                        // This runs whenever max is set, so a field with no saved images gets an
                        // empty answer, replacing any default or list answer set above.
                        fqf.setAnswer(URIlist);
                    }
                    // A value under the bare question id is applied last and so wins over the list
                    // and image answers.
                    if ((cur_hash.get(f_rand.getQuestionID()) != null)) {
                        // Main id is main element, image ids are others
                        fqf.setAnswer((String) cur_hash.get(f_rand.getQuestionID()));
                        // Compound button types also need a value per option: each option's answer
                        // id maps to its saved value, or to an empty string when none was saved.
                        if(f_rand.getFieldAnswerType().equals("Checkbox") || f_rand.getFieldAnswerType().equals("Single Checkbox") || f_rand.getFieldAnswerType().equals("Radio")){
                            LinkedHashMap<String, String> checkboxValues = new LinkedHashMap<>();
                            //put all the answers in for compoundbutton checkbox questions
                            if(f_rand.getFieldAnswerOptions() != null && f_rand.getFieldAnswerOptions().size() > 0) {
                                for (FieldAnswerOption cur_option : f_rand.getFieldAnswerOptions()) {
                                    if (cur_hash.get(cur_option.getAnswerID()) != null)
                                        checkboxValues.put(cur_option.getAnswerID(), (String) cur_hash.get(cur_option.getAnswerID()));
                                    else
                                        checkboxValues.put(cur_option.getAnswerID(), "");
                                }
                            } else if(f_rand.getFieldAnswerType().equals("Single Checkbox") && (cur_hash.get(f_rand.getQuestionID()) != null)){
                                // A Single Checkbox with no options is keyed by its field label
                                // instead of an answer id.
                                checkboxValues.put(f_rand.getFieldLabel(), (String) cur_hash.get(f_rand.getQuestionID()));
                            }
                            fqf.setCheckbox_values(checkboxValues);
                        }else if(f_rand.getFieldAnswerType().equals("Input with measurements")){
                            LinkedHashMap<String, String> measurementValues = new LinkedHashMap<>();
                            // Measurement answers are split across two extra keys, _plaintext for
                            // the quantity and _measurementunit for the unit.
                            if (cur_hash.get(f_rand.getQuestionID() + "_plaintext") != null) {
                                measurementValues.put("quantity", (String) cur_hash.get(f_rand.getQuestionID() + "_plaintext"));
                            }if (cur_hash.get(f_rand.getQuestionID() + "_measurementunit") != null) {
                            measurementValues.put("measurementunit", (String) cur_hash.get(f_rand.getQuestionID() + "_measurementunit"));
                        }
                            // The measurement map is only attached when at least one of the two
                            // keys was found.
                            if(measurementValues.size() > 0)fqf.setMeasurement_values(measurementValues);
                        }
                    }
                }catch(Exception ex){
                    // A failed cast or parse abandons the prefill for this field only; the view is
                    // still built below.
                    ex.printStackTrace();
                }
            }

            if(f_rand.getFieldValidations() != null && f_rand.getFieldValidations().size() > 0)fqf.setFieldValidation(f_rand.getFieldValidations());
            if(f_rand.isRequired())fqf.setRequired(true);
            boolean isJobService;
            // The job property is looked up again for every field; any failure, including a
            // missing property map, counts as not a job service.
            try {
                isJobService = GeneralMethods.isTruthy(GeneralMethods.getDocumentUserProperties(jobId).get("isjobservice"));
            }catch(Exception ignored){
                isJobService = false;
            }

            // The serviced-job flag is set only when both the field's own flag and the job's
            // isjobservice property are truthy.
            if(GeneralMethods.isTruthy(f_rand.getIsServicedJobDT()) && isJobService){
                fqf.setServicedJobDT(true);
            }

            fqf.setSection_id(section_id);
            fqf.setPage_number(pageNumber);
            fqf.setAnswerOptions(f_rand.getFieldAnswerOptions());
            fqf.setQuestion_id(f_rand.getQuestionID());
            fqf.setQuestionText(f_rand.getFieldLabel());
            // Output is included by default; only the Plain Text case switches it off below.
            fqf.setIgnoreOutput(false);

            //create the view based on the type of field it is
            String questionType = f_rand.getFieldAnswerType();
            // This overwrites the type set at the measurement step, which by now has the same
            // value for measurement fields.
            fqf.setFieldType(f_rand.getFieldAnswerType());

            if(f_rand.getFieldHelpText() != null)
                fqf.setQuestionhelpText(f_rand.getFieldHelpText());

            // An exception while constructing a view is reported to Bugsnag, and the loop
            // continues with the next field, so one bad field does not stop the section.
            try {
                // Go through the fields types and replace with correct view
                switch (questionType) {
                    case "Input":
                        SimpleInputQuestion simpleInputQuestion = new SimpleInputQuestion(activity, fqf);
                        sectionLayout.addView(simpleInputQuestion);
                        break;
                    // The keyboard type chosen from the field's original answer type is applied to
                    // the measurement view.
                    case "Input with measurements":
                        InputMeasureQuestion inputMeasureQuestion = new InputMeasureQuestion(activity, fqf, f_rand.getAllMeasurements());
                        inputMeasureQuestion.setInputType(fqf.getInputType());
                        sectionLayout.addView(inputMeasureQuestion);
                        break;
                    case "Text Area":
                        TextAreaQuestion textAreaQuestion = new TextAreaQuestion(activity, fqf);
                        textAreaQuestion.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        textAreaQuestion.setMinimumLines(5);
                        sectionLayout.addView(textAreaQuestion);
                        break;
                    case "Decimal":
                        SimpleInputQuestion decimalQuestion = new SimpleInputQuestion(activity, fqf);
                        // Decimal uses the same NumberInputFilter arguments as the Number case but
                        // allows a decimal point.
                        decimalQuestion.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(13, 4)});
                        decimalQuestion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        sectionLayout.addView(decimalQuestion);
                        break;
                    case "Non-editable Input":
                        SimpleInputQuestion simpleInputQuestionNonEdit = new SimpleInputQuestion(activity, fqf);
                        simpleInputQuestionNonEdit.setEditable(false);
                        sectionLayout.addView(simpleInputQuestionNonEdit);
                        break;
                    // Plain Text is shown like an input, but it is flagged to be left out of the
                    // output.
                    case "Plain Text":
                        // Add simple input, but leave it out of the output
                        fqf.setIgnoreOutput(true);
                        SimpleInputQuestion plainTextQuestion = new SimpleInputQuestion(activity, fqf);
                        sectionLayout.addView(plainTextQuestion);
                        break;
                    case "Drawing":
                        // Drawing fields get no view
                        break;
                    case "Signature":
                        // A signature always starts blank, discarding any default or saved answer
                        // gathered above.
                        fqf.setAnswer("");
                        SignatureQuestion signatureQuestion = new SignatureQuestion(activity, fqf);
                        sectionLayout.addView(signatureQuestion);
                        break;
                    case "Number":
                        SimpleInputQuestion numberQuestion = new SimpleInputQuestion(activity, fqf);
                        // Number takes digits only, unlike Decimal.
                        numberQuestion.setInputType(InputType.TYPE_CLASS_NUMBER);
                        numberQuestion.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(13, 4)});
                        sectionLayout.addView(numberQuestion);
                        break;
                    case "Photo":
                        // The draft uuid is only passed on when it is non-empty.
                        if (!DBHelper.nullToEmpty(this.getDraft_certificate_uuid()).equals(""))
                            fqf.setCertificate_uuid(this.getDraft_certificate_uuid());
                        DynamicPhoto photoQuestion = new DynamicPhoto(activity, fqf);
                        sectionLayout.addView(photoQuestion);
                        break;
                    case "Date":
                        DateQuestion dateQuestion = new DateQuestion(activity, fqf, jobId);
                        sectionLayout.addView(dateQuestion);
                        break;
                    case "Time":
                        TimeQuestion timeQuestion = new TimeQuestion(activity, fqf, false);
                        sectionLayout.addView(timeQuestion);
                        break;
                    case "Dropdown":
                        DropDownQuestion dropDownQuestion = new DropDownQuestion(activity, fqf);
                        sectionLayout.addView(dropDownQuestion);
                        break;
                    // Radio and Checkbox fall back to a plain text input when the field has no
                    // answer options; the boolean chooses radio (true) or checkbox (false)
                    // behaviour.
                    case "Radio":
                        //if they have options that are viable
                        if (fqf.getAnswerOptions() != null && fqf.getAnswerOptions().size() != 0) {
                            //create all the switchers our for the radio button items
                            CompountButtonQuestion switcherQuestion = new CompountButtonQuestion(activity, fqf, true);
                            sectionLayout.addView(switcherQuestion);
                        } else {
                            SimpleInputQuestion defaultQuestion = new SimpleInputQuestion(activity, fqf);
                            sectionLayout.addView(defaultQuestion);
                        }
                        break;
                    case "Checkbox":
                        if (fqf.getAnswerOptions() != null && fqf.getAnswerOptions().size() != 0) {
                            //create all the switchers our for the checkbox items
                            CompountButtonQuestion switcherQuestion = new CompountButtonQuestion(activity, fqf, false);
                            sectionLayout.addView(switcherQuestion);
                        } else {
                            SimpleInputQuestion defaultQuestion = new SimpleInputQuestion(activity, fqf);
                            sectionLayout.addView(defaultQuestion);
                        }
                        break;
                    case "Toggle":
                        MultiStateToggleQuestion toggleQuestion = new MultiStateToggleQuestion(activity, fqf);
                        sectionLayout.addView(toggleQuestion);
                        break;
                    // Single Checkbox always gets a checkbox view, even without options, relying
                    // on the label-keyed value map built above.
                    case "Single Checkbox":
                        CompountButtonQuestion switcherQuestion = new CompountButtonQuestion(activity, fqf, false);
                        sectionLayout.addView(switcherQuestion);
                        break;
                    case "Input with Selection Choices":
                        InputWithSelectionQuestion inputWithSelectionQuestion = new InputWithSelectionQuestion(activity, fqf);
                        sectionLayout.addView(inputWithSelectionQuestion);
                        break;
                    // Both dynamic input types build the same DynamicListQuestion; any difference
                    // between them can only come from the field type stored in the params.
                    case "Dynamic Input":
                        DynamicListQuestion dynamicListInputQuestion = new DynamicListQuestion(activity, fqf, this.getCertificatelookup_id(), f_rand.getDynamicFieldID());
                        sectionLayout.addView(dynamicListInputQuestion);
                        break;
                    case "Dynamic Input with Selection Choices":
                        DynamicListQuestion dynamicListInputWithSelectionQuestion = new DynamicListQuestion(activity, fqf, this.getCertificatelookup_id(), f_rand.getDynamicFieldID());
                        sectionLayout.addView(dynamicListInputWithSelectionQuestion);
                        break;
                    // Unknown answer types add no view and raise nothing.
                    default:
                        // Do nothing
                        break;
                }
            } catch(Exception ex) {
                Bugsnag.notify(ex);
            }
        }
    }

    /**
     * @param sec section whose dependencies and id are used
     * @param pageNumber page number this section will appear on
     * @return populated FormQParams for a section
     */
    public FormQParams buildSectionParams(Section sec, int pageNumber){
        // Builds params for a section container rather than a question; output is switched off so
        // the section itself is never written out.
        FormQParams fqf = new FormQParams();
        fqf.setPage_number(pageNumber);
        fqf.setIgnoreOutput(true);
        // Dependencies are gathered as for fields: the list ends with all dependencies, while the
        // parent list keeps only the last non-empty one.
        if(sec.getFieldDependencies() != null && sec.getFieldDependencies().size() > 0){
        List<FieldDependency> fieldDependencies = new ArrayList<>();
            for(FieldDependency fieldDependency : sec.getFieldDependencies()){
                fieldDependencies.add(fieldDependency);
                fqf.setFieldDependencyList(fieldDependencies);
                List<ParentQuestion> parentQuestions = fieldDependency.getParentQuestions();
                if(parentQuestions != null && parentQuestions.size() > 0 ){
                    fqf.setParentQuestionList(parentQuestions);
                }
            }
        }

        // The section id serves as both the question id and the section id. A null id gives an
        // empty question id and leaves the section id unset.
        if(sec.getSectionID() != null) {
            fqf.setQuestion_id(sec.getSectionID());
            fqf.setSection_id(sec.getSectionID());
        }else{
            fqf.setQuestion_id("");
        }

        return fqf;
    }

    /**
     * Recomputes visibility for every question view on one page. For each dependency, every parent
     * question with answer ids is located by tag on pages 0 through pageNumber, and its current
     * answer id is compared with the accepted ids. A dependency passes only if all those parents
     * match, and the view is shown as soon as one dependency passes. It always returns false.
     */
    public boolean applyDependencyVisibility(final ViewFlipper viewFlipper, LinearLayout layout, int pageNumber, PageView currentPageView) {
        MyFormView fQuestionView;
        // Go through all views on the current page and set their visibility from their parent questions
        for (int iterator = 0; iterator < currentPageView.getChildCount(); iterator++) {
            if (currentPageView.getChildAt(iterator) instanceof MyFormView) {
                fQuestionView = (MyFormView) currentPageView.getChildAt(iterator);
            } else {
                fQuestionView = null;
            }
            // Children that are not MyFormView, and views without parent questions, keep their
            // current visibility.
            if (fQuestionView != null) {

                FormQParams fqp = fQuestionView.getFormParams();
                if (fqp.getParentQuestionList() != null && fqp.getParentQuestionList().size() > 0) {
                    List<FieldDependency> fDependencyList = fqp.getDependencyList();
                    if(fDependencyList != null) {
                        boolean visible = false;
                        for(FieldDependency fieldDependency : fDependencyList) {
                            List<ParentQuestion> parentQuestions = fieldDependency.getParentQuestions();
                            if (parentQuestions != null) {
                                dependencyCheckLoop:
                                for (ParentQuestion parentQuestion : parentQuestions) {
                                    if (parentQuestion.getAnswerIDs() != null) {
                                        String parent_text = "";
                                        MyFormView currentView = null;
                                        //this checks the pages up to this one for the first instance of this parent question
                                        for (int l = 0; l <= pageNumber; l++) {
                                            // Without a ViewFlipper, the children of layout act as
                                            // the pages; a null child simply skips that index.
                                            if (viewFlipper == null && layout.getChildAt(l) != null) {//when page view not viewflipper
                                                currentView = layout.getChildAt(l).findViewWithTag(parentQuestion.getQuestionID());
                                                if (currentView != null) {
                                                    break;
                                                }
                                            } else if (viewFlipper != null && viewFlipper.getChildAt(l) != null) {
                                                currentView = viewFlipper.getChildAt(l).findViewWithTag(parentQuestion.getQuestionID());
                                                if (currentView != null) {
                                                    break;
                                                }
                                            }
                                        }
                                        // A parent view not found on any page yields an empty
                                        // answer, which only matches if the accepted ids contain
                                        // an empty string.
                                        if (currentView != null) {
                                            parent_text = currentView.getAnswerID();
                                        }

                                        if (parentQuestion.getAnswerIDs().contains(parent_text)) {
                                            //the parent_text is in its dependency list
                                            visible = true;
                                            // With several parents, a match moves on to the next
                                            // parent, so every parent must match for the
                                            // dependency to pass.
                                            if (parentQuestions.size() > 1) {
                                                continue;
                                            }
                                            break dependencyCheckLoop;//this way they will see it if they have no other parent question
                                        }else if (parentQuestions.size() >= 1) {
                                            //this parent question didn't have the answer so this question stays hidden
                                            visible = false;
                                            // One failing parent fails the whole dependency. For
                                            // example, with parents P1 accepting [a, b] answered a
                                            // and P2 accepting [c] answered d, P2 hides the view
                                            // unless another dependency passes.
                                            break dependencyCheckLoop;
                                        }
                                    }
                                }
                            }
                            // Dependencies are combined with OR: the first passing one shows the
                            // view and stops, otherwise the view is hidden and the next is tried.
                            if(visible){//they can stop when one is visible
                                fQuestionView.setVisibility(View.VISIBLE);
                                break;
                            }else{
                                fQuestionView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        // The result is constant, so callers cannot use it to tell whether anything became
        // visible.
        return false;
    }

    /**
     * Re-evaluates the dependencies of changedView using an answer supplied by the caller instead
     * of looking up parent views. A parent question also matches when parent_text_options contains
     * all of its accepted ids. The same AND across parents and OR across dependencies applies as
     * in applyDependencyVisibility.
     */
    public void updateFieldVisibility(ViewFlipper viewFlipper, LinearLayout pageLayout, final MyFormView changedView, String parent_text, final ArrayList<String> parent_text_options){
        // A null view means there is nothing to update.
        if(changedView == null) {
            return;
        }
        //find the questions that rely on the one that just changed
        List<FieldDependency> fDependencyList = changedView.getFormParams().getDependencyList();
        if(fDependencyList != null) {
            boolean visible = false;
            for(FieldDependency fieldDependency : fDependencyList) {
                List<ParentQuestion> parentQuestions = fieldDependency.getParentQuestions();
                if (parentQuestions != null) {
                    dependencyCheckLoop:
                    for (ParentQuestion parentQuestion : parentQuestions) {
                        if (parentQuestion.getAnswerIDs() != null) {
                            // Every parent question is compared against the same parent_text,
                            // since only one changed answer is passed in.
                            if (parentQuestion.getAnswerIDs().contains(parent_text)) {
                                visible = true;
                                if (parentQuestions.size() > 1) {
                                    continue;
                                }
                                break dependencyCheckLoop;//this way they will see it if they have no other parent question
                            }
                            // For example, accepted ids [x, y] with options [x, y, z] count as a
                            // match whatever parent_text is.
                            if (parent_text_options != null && parent_text_options.containsAll(parentQuestion.getAnswerIDs())) {//if all the options of the answers are there then all of these will be visible
                                visible = true;
                                if (parentQuestions.size() > 1) {
                                    continue;
                                }
                                break dependencyCheckLoop;//this way they will see it if they have no other parent question
                            }
                            // Reached only when neither test matched, so the dependency fails at
                            // the first parent that is not satisfied.
                            if (parentQuestions.size() >= 1) {
                                //this parent question didn't have the answer so this question stays hidden
                                visible = false;
                                break dependencyCheckLoop;
                            }
                        }
                    }
                }
                if(visible){//they can stop when one is visible
                    changedView.setVisibility(View.VISIBLE);
                    break;
                }else{
                    changedView.setVisibility(View.GONE);
                    // When more than one dependency exists, the whole page of the changed view is
                    // recomputed from the tagged views. The view's parent must be a PageView for
                    // the cast. Because applyDependencyVisibility returns false, this never ends
                    // the loop early.
                    if(fDependencyList.size() > 1 && !visible && applyDependencyVisibility(viewFlipper, pageLayout, changedView.getFormParams().getPage_number(), (PageView) changedView.getParent())){
                        break;
                    }

                }
            }
        }
    }

    public int getCertificatelookup_id() {
        return certificateLookupId;
    }

    public String getDraft_certificate_uuid() {
        return draftCertificateUuid;
    }

    /**
     * -1 means the fields are not inside a dynamic list, so list-suffixed answer keys are not read
     * for the bare answer.
     */
    public int getList_index() {
        return listIndex;
    }

    /**
     * Must be set before building Dynamic Input fields, which read it at construction.
     */
    public void setCertificatelookup_id(int certificateLookupId) {
        this.certificateLookupId = certificateLookupId;
    }

    public void setDraft_certificate_uuid(String draftCertificateUuid) {
        this.draftCertificateUuid = draftCertificateUuid;
    }

    /**
     * Must be set before addFieldViews for saved answers keyed by list index to be found.
     */
    public void setList_index(int listIndex) {
        this.listIndex = listIndex;
    }
}

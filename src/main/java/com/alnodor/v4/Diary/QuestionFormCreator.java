/*
 * Turns form definitions into question widgets on a page layout, then shows or hides them
 * according to the answers of the questions they depend on. addQuestionView builds a FormQParams
 * from a field, pre-fills it from the saved answers for its page, and picks a widget class by the
 * field's answer type. createSectionParams builds the params for a section.
 * updateDependantVisibility and applyDependencyVisibility read the dependency and parent-question
 * lists kept in those params to set forms VISIBLE or GONE, and the second calls the first to
 * re-check a whole page.
 */
package com.alnodor.v4.Diary;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Diary.Pojos.Fields;
import com.alnodor.v4.Diary.Pojos.Sections;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldDependency;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ParentQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.CompountButtonQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DateQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DropDownQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DynamicPhoto;
import com.alnodor.v4.Setup.DynamicCertificates.Views.FormQParams;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputWithSelectionQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MultiStateToggleQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SignatureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SimpleInputQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.TextAreaQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.TimeQuestion;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class QuestionFormCreator {

    FragmentActivity activity;
    int list_index = -1;
    /**
     * Passed unchanged to each DateQuestion.
     */
    String dateFormat;
    /**
     * Used only by Photo questions.
     */
    String certificateUuid;

    public QuestionFormCreator(FragmentActivity activity, String dateFormat, String certificateUuid) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.certificateUuid = certificateUuid;
    }

    public int getList_index() {
        return list_index;
    }

    public void setList_index(int list_index) {
        this.list_index = list_index;
    }

    //Section
    public FormQParams createSectionParams(Sections section_to_process, int page_index) {

        // Section params always carry ignoreOutput true, as Plain Text questions do, while
        // ordinary questions set it to false.
        FormQParams formQParams = new FormQParams();
        formQParams.setPage_number(page_index);
        formQParams.setIgnoreOutput(true);

        // Every dependency is copied into one new list, and the same list object is set on each
        // pass, so the params end up with all of them. The parent-question list is instead
        // replaced on each pass, so only the last dependency with a non-empty parent list is kept.
        // For dependencies D1 with parents [P1] and D2 with parents [P2], the result is [P2].
        if (section_to_process.getFieldDependencies() != null && section_to_process.getFieldDependencies().size() > 0) {
            List<FieldDependency> fieldDependencyParams = new ArrayList<>();
            for (FieldDependency fieldDependency : section_to_process.getFieldDependencies()) {
                fieldDependencyParams.add(fieldDependency);
                formQParams.setFieldDependencyList(fieldDependencyParams);

                List<ParentQuestion> pqList = fieldDependency.getParentQuestions();
                if (pqList != null && pqList.size() > 0) {
                    formQParams.setParentQuestionList(pqList);
                }
            }
        }

        // A section without an id gets an empty question id and leaves the section id unset.
        // Otherwise the id serves both as question id and as the section id that
        // updateDependantVisibility compares when a SectionHeader passes its visibility to the
        // rest of its section.
        if (section_to_process.getSectionID() != null) {
            formQParams.setQuestion_id(section_to_process.getSectionID());
            formQParams.setSection_id(section_to_process.getSectionID());
        } else {
            formQParams.setQuestion_id("");
        }
        return formQParams;
    }

    //Question
    public void addQuestionView(
            Fields field_to_process,
            LinearLayout layout,
            int page_index,
            String section_id,
            LinkedHashMap<String, HashMap<String, Object>> diary_question_answers,
            boolean isDisabled
    ) {

        FormQParams formQParams = new FormQParams();

        // Dependants are recorded only when the flag is exactly the string "True". Null or any
        // other spelling, such as "true", sets hasDependants to false.
        if (field_to_process.getFieldHasDependency() != null && field_to_process.getFieldHasDependency().equals("True")) {
            formQParams.setHasDependants(true);
            // A null entry is removed from the field's own dependent-question collection, which is
            // changed in place and then shared with the params.
            field_to_process.getDependentQuestions().remove(null);
            formQParams.setDependantQuestions(field_to_process.getDependentQuestions());
        } else {
            formQParams.setHasDependants(false);
        }

        // Same merging as in createSectionParams: all dependencies end up in one list, while only
        // the last non-empty parent list is kept.
        if (field_to_process.getFieldDependencies() != null && field_to_process.getFieldDependencies().size() > 0) {
            List<FieldDependency> fieldDependencyParams = new ArrayList<>();
            for (FieldDependency fieldDependency : field_to_process.getFieldDependencies()) {
                fieldDependencyParams.add(fieldDependency);
                formQParams.setFieldDependencyList(fieldDependencyParams);

                List<ParentQuestion> pqList = fieldDependency.getParentQuestions();
                if (pqList != null && pqList.size() > 0) {
                    formQParams.setParentQuestionList(pqList);
                }
            }
        }

        if (field_to_process.getDependentSections() != null && field_to_process.getDependentSections().size() > 0) {
            formQParams.setDependantSections(field_to_process.getDependentSections());
        }

        // Saved answers are grouped by page and keyed by the page index as a string, so page 2
        // reads the map under "2". A missing page leaves an empty map, and nothing is pre-filled.
        if (diary_question_answers != null && diary_question_answers.size() > 0) {
            try {

                HashMap<String, Object> tempAnswerHashMapForPage = new LinkedHashMap<>();
                String page_int_to_string = String.valueOf(page_index);
                if (diary_question_answers.get(page_int_to_string) != null) {
                    tempAnswerHashMapForPage = diary_question_answers.get(page_int_to_string);
                }

                // A photo question stores each image under its question id plus "_image" and a
                // number from 1 up to max. For question Q7 with max 3 and saved keys Q7_image1 and
                // Q7_image3, the answer becomes those two values joined by a comma. With none
                // saved, the answer stays unset.
                if (field_to_process.getFieldAnswerType().equals("Photo")) {
                    ArrayList<String> multiple_pics = new ArrayList<>();
                    for (int i = 1; i <= field_to_process.getMax(); i++) {
                        String imageKey = field_to_process.getQuestionID() + "_image" + String.valueOf(i);
                        if (tempAnswerHashMapForPage.containsKey(imageKey)) {
                            multiple_pics.add(tempAnswerHashMapForPage.get(imageKey).toString());
                        }
                    }
                    if (multiple_pics.size() != 0) {
                        formQParams.setAnswer(TextUtils.join(",", multiple_pics));
                    }

                } else {
                    // Every other type needs a saved value under the question id itself. Without
                    // one, no answer, checkbox values or measurement values are filled in.
                    if (tempAnswerHashMapForPage.get(field_to_process.getQuestionID()) != null) {
                        formQParams.setAnswer(tempAnswerHashMapForPage.get(field_to_process.getQuestionID()).toString());
                        if (field_to_process.getFieldAnswerType().equals("Checkbox") || field_to_process.getFieldAnswerType().equals("Single Checkbox") || field_to_process.getFieldAnswerType().equals("Radio")) {
                            LinkedHashMap<String, String> checkbox_values = new LinkedHashMap<>();
                            if (field_to_process.getFieldAnswerOptions() != null && field_to_process.getFieldAnswerOptions().size() > 0) {
                                // A Checkbox answer is a comma-separated list of option values.
                                // For saved "Red,Blue" and options A1=Red, A2=Green, A3=Blue, the
                                // map becomes A1 to Red, A2 to "", A3 to Blue. Values are compared
                                // exactly, so "Red, Blue" would not select Blue, and a saved empty
                                // string leaves the map empty.
                                if (field_to_process.getFieldAnswerType().equals("Checkbox")) {
                                    String tempanswer = String.valueOf(tempAnswerHashMapForPage.get(field_to_process.getQuestionID()));
                                    if (!tempanswer.equals("")) {
                                        List<String> selectedAnswerOptionList = Arrays.asList(tempanswer.split(","));
                                        for (FieldAnswerOption fao : field_to_process.getFieldAnswerOptions()) {
                                            if (selectedAnswerOptionList.contains(fao.getOptionValue())) {
                                                checkbox_values.put(fao.getAnswerID(), fao.getOptionValue());
                                            } else {
                                                checkbox_values.put(fao.getAnswerID(), "");
                                            }
                                        }
                                    }
                                } else {
                                    // Single Checkbox and Radio options each keep their own saved
                                    // value under their answer id, with an empty string where none
                                    // is saved.
                                    for (FieldAnswerOption fao : field_to_process.getFieldAnswerOptions()) {
                                        if (tempAnswerHashMapForPage.get(fao.getAnswerID()) != null) {
                                            checkbox_values.put(fao.getAnswerID(), tempAnswerHashMapForPage.get(fao.getAnswerID()).toString());
                                        } else {
                                            checkbox_values.put(fao.getAnswerID(), "");
                                        }

                                    }
                                }
                                formQParams.setCheckbox_values(checkbox_values);
                            } else {
                                // Without options, a Single Checkbox maps its label to the saved
                                // answer, while Checkbox and Radio get an empty map.
                                if (field_to_process.getFieldAnswerType().equals("Single Checkbox") && tempAnswerHashMapForPage.get(field_to_process.getQuestionID()) != null) {
                                    checkbox_values.put(field_to_process.getFieldLabel(), tempAnswerHashMapForPage.get(field_to_process.getQuestionID()).toString());
                                }
                                formQParams.setCheckbox_values(checkbox_values);
                            }
                        }
                        // Quantity and unit are saved under the question id plus "_plaintext" and
                        // "_measurementunit", and the map is set only when at least one of them is
                        // present. This runs only when the question id itself has a saved value.
                        if (field_to_process.getFieldAnswerType().equals("Input with measurements")) {
                            LinkedHashMap<String, String> input_with_measurement_values = new LinkedHashMap<>();
                            if (tempAnswerHashMapForPage.get(field_to_process.getQuestionID() + "_plaintext") != null) {
                                input_with_measurement_values.put("quantity", tempAnswerHashMapForPage.get(field_to_process.getQuestionID() + "_plaintext").toString());
                            }
                            if (tempAnswerHashMapForPage.get(field_to_process.getQuestionID() + "_measurementunit") != null) {
                                input_with_measurement_values.put("measurementunit", tempAnswerHashMapForPage.get(field_to_process.getQuestionID() + "_measurementunit").toString());
                            }
                            if (input_with_measurement_values.size() > 0) {
                                formQParams.setMeasurement_values(input_with_measurement_values);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading saved answers is only printed. The question is still
                // built, with whatever answer fields were set before the failure.
                e.printStackTrace();
            }
        }
        if (field_to_process.getFieldValidations() != null && field_to_process.getFieldValidations().size() > 0) {
            formQParams.setFieldValidation(field_to_process.getFieldValidations());
        }
        if (field_to_process.getRequired()) {
            formQParams.setRequired(true);
        }

        // These fields are set after the answer pre-fill and for every type, so each widget
        // constructor below sees the page, ids, label, options and image limit.
        formQParams.setSection_id(section_id);
        formQParams.setPage_number(page_index);
        formQParams.setAnswerOptions(field_to_process.getFieldAnswerOptions());
        formQParams.setQuestion_id(field_to_process.getQuestionID());
        formQParams.setQuestionText(field_to_process.getFieldLabel());
        formQParams.setMax_img_count(field_to_process.getMax());
        formQParams.setIgnoreOutput(false);
        String fieldAnswerType = field_to_process.getFieldAnswerType();
        formQParams.setFieldType(field_to_process.getFieldAnswerType());

        if (field_to_process.getFieldHelpText() != null) {
            formQParams.setQuestionhelpText(field_to_process.getFieldHelpText());
        }

        // This only ever disables; when isDisabled is false, the params keep whatever enabled
        // default FormQParams has.
        if (isDisabled) {
            formQParams.setEnabled(false);
        }

        // An exception thrown while building or configuring a widget is reported to Bugsnag, and
        // that question is left out of the layout. An answer type not listed below adds no view at
        // all.
        try {
            switch (fieldAnswerType) {
                case "Input":
                    layout.addView(new SimpleInputQuestion(activity, formQParams));
                    break;
                case "Photo":
                    // Set before construction, so the DynamicPhoto gets the certificate id along
                    // with its other params.
                    formQParams.setCertificate_uuid(certificateUuid);
                    layout.addView(new DynamicPhoto(activity, formQParams));
                    break;
                // Checkbox and Radio without answer options fall back to a plain input. The
                // boolean passed to CompountButtonQuestion is true only for Radio.
                case "Checkbox":
                    if (formQParams.getAnswerOptions() == null || formQParams.getAnswerOptions().size() == 0) {
                        layout.addView(new SimpleInputQuestion(activity, formQParams));
                    } else {
                        layout.addView(new CompountButtonQuestion(activity, formQParams, false));
                    }
                    break;
                case "Single Checkbox":
                    layout.addView(new CompountButtonQuestion(activity, formQParams, false));
                    break;
                case "Radio":
                    if (formQParams.getAnswerOptions() == null || formQParams.getAnswerOptions().size() == 0) {
                        layout.addView(new SimpleInputQuestion(activity, formQParams));
                    } else {
                        layout.addView(new CompountButtonQuestion(activity, formQParams, true));
                    }
                    break;
                case "Dropdown":
                    layout.addView(new DropDownQuestion(activity, formQParams));
                    break;
                case "Text Area":
                    TextAreaQuestion tA_Widget = new TextAreaQuestion(activity, formQParams);
                    // Text areas accept multi-line text with sentence capitalisation and show at
                    // least five lines.
                    tA_Widget.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    tA_Widget.setMinimumLines(5);
                    layout.addView(tA_Widget);
                    break;
                case "Date":
                    layout.addView(new DateQuestion(activity, formQParams, dateFormat));
                    break;
                case "Time":
                    layout.addView(new TimeQuestion(activity, formQParams, true));
                    break;
                // Number and Decimal use the same NumberInputFilter arguments and differ only in
                // whether the decimal flag is set in the input type.
                case "Number":
                    SimpleInputQuestion myInputForm_inputType_Number = new SimpleInputQuestion(activity, formQParams);
                    myInputForm_inputType_Number.setInputType(InputType.TYPE_CLASS_NUMBER);
                    myInputForm_inputType_Number.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(13, 4)});
                    layout.addView(myInputForm_inputType_Number);
                    break;
                case "Decimal":
                    SimpleInputQuestion myInputForm_inputType_Decimal = new SimpleInputQuestion(activity, formQParams);
                    myInputForm_inputType_Decimal.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(13, 4)});
                    myInputForm_inputType_Decimal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    layout.addView(myInputForm_inputType_Decimal);
                    break;
                case "Non-editable Input":
                    SimpleInputQuestion myInputForm_nonedit_Widget = new SimpleInputQuestion(activity, formQParams);
                    myInputForm_nonedit_Widget.setEditable(false);
                    layout.addView(myInputForm_nonedit_Widget);
                    break;
                case "Signature":
                    layout.addView(new SignatureQuestion(activity, formQParams));
                    break;
                case "Plain Text":
                    // ignoreOutput is switched back to true before construction, so a Plain Text
                    // widget is built with the same flag value as a section's params.
                    formQParams.setIgnoreOutput(true);
                    layout.addView(new SimpleInputQuestion(activity, formQParams));
                    break;
                case "Toggle":
                    layout.addView(new MultiStateToggleQuestion(activity, formQParams));
                    break;
                case "Input with Selection Choices":
                     layout.addView(new InputWithSelectionQuestion(activity, formQParams));
                    break;
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }

    /**
     * Re-evaluates every dependent form on one page against the parents' current answers. The
     * dependencies of a form act as alternatives, and all parents within one dependency must
     * match. Parents are searched by tag on pages 0 to current_index, in root_form when
     * viewFlipper is null and otherwise in the flipper's pages. The method always returns false;
     * its work is done by setting visibility.
     */
    public boolean updateDependantVisibility(ViewFlipper viewFlipper, LinearLayout root_form, int current_index, PageView pageView) {

        MyFormView questionForm = null;
        // questionForm is reset to null for children that are not forms, so a form from an earlier
        // child is never evaluated again.
        for (int i = 0; i < pageView.getChildCount(); i++) {
            if (pageView.getChildAt(i) instanceof MyFormView) {
                questionForm = (MyFormView) pageView.getChildAt(i);
            } else {
                questionForm = null;
            }
            // Only forms with a non-empty parent-question list are checked; all others keep their
            // visibility.
            if (questionForm != null && questionForm.getFormParams().getParentQuestionList() != null && questionForm.getFormParams().getParentQuestionList().size() > 0) {

                List<FieldDependency> fieldDependencyList = questionForm.getFormParams().getDependencyList();
                if (fieldDependencyList != null) {

                    // Visibility is applied after each dependency, and the first one that ends
                    // visible stops the loop. One whose parent list is null keeps the previous result.
                    int visible = 0; // 0=invisible, 1=visible
                    for (FieldDependency fieldDependency : fieldDependencyList) {

                        List<ParentQuestion> parentQuestionList = fieldDependency.getParentQuestions();
                        if (parentQuestionList != null) {

                            for (ParentQuestion parentQuestion : parentQuestionList) { // Works like AND

                                // A parent with no answer-id list is skipped and leaves visible
                                // unchanged.
                                if (parentQuestion.getAnswerIDs() != null) {

                                    MyFormView mfv = null;
                                    // The first page from 0 up to current_index that holds a view
                                    // tagged with the parent's question id wins, and that view
                                    // must be a MyFormView or the cast fails. Indexes past the
                                    // last page give null and are skipped.
                                    for (int parent_page = 0; parent_page <= current_index; parent_page++) {
                                        if ((viewFlipper == null) && (root_form.getChildAt(parent_page) != null)) {
                                            mfv = (MyFormView) root_form.getChildAt(parent_page).findViewWithTag(parentQuestion.getQuestionID());
                                            if (mfv != null) {
                                                break;
                                            }
                                        } else if (viewFlipper != null && viewFlipper.getChildAt(parent_page) != null) {
                                            mfv = (MyFormView) viewFlipper.getChildAt(parent_page).findViewWithTag(parentQuestion.getQuestionID());
                                            if (mfv != null) {
                                                break;
                                            }
                                        }
                                    }
                                    // A parent that cannot be found on those pages is compared
                                    // using an empty id.
                                    String parentQuestionAnswerId = mfv != null ? mfv.getAnswerID() : "";
                                    // Example: parents P1 accepting a1 and P2 accepting b2,
                                    // answered a1 and b3. P1 sets visible to 1 and continues. P2
                                    // fails, sets it back to 0 and stops, so this dependency
                                    // leaves the form GONE and the next dependency is tried.
                                    if (parentQuestion.getAnswerIDs().contains(parentQuestionAnswerId)) {
                                        visible = 1;
                                        if (parentQuestionList.size() > 1) {
                                            continue;
                                        }
                                        break;
                                    } else if (parentQuestionList.size() >= 1) {
                                        visible = 0;
                                        break;
                                    }
                                }
                            }
                        }
                        if (visible == 0) {
                            questionForm.setVisibility(View.GONE);
                        } else {
                            questionForm.setVisibility(View.VISIBLE);
                        }
                        //Show or hide the questions of this section along with its header
                        if (questionForm instanceof SectionHeader) {
                            for (int j = 0; j < pageView.getChildCount(); j++) {

                                if (pageView.getChildAt(j) instanceof MyFormView) {
                                    MyFormView questionFormSection = (MyFormView) pageView.getChildAt(j);
                                    if (Objects.equals(questionFormSection.getFormParams().getSection_id(), questionForm.getFormParams().getSection_id())) {
                                        if (questionForm.getVisibility() == View.GONE) {
                                            questionFormSection.setVisibility(View.GONE);
                                        } else {
                                            questionFormSection.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                        }
                        if (visible == 1) {
                            break;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Decides a form's visibility right after a parent answer changes, using the new answer
     * instead of looking up the parents. A parent is satisfied when its accepted ids contain
     * checked, or when checked_list holds all of them. For accepted ids x and y, checked_list [x,
     * y, z] satisfies it, and so does checked equal to x. The same values are tested against every
     * parent question.
     */
    public void applyDependencyVisibility(ViewFlipper viewFlipper, LinearLayout root_form, MyFormView questionForm, String checked, ArrayList<String> checked_list) {

        if (questionForm != null) {

            List<FieldDependency> fieldDependencyList = questionForm.getFormParams().getDependencyList();

            if (fieldDependencyList != null) {

                int visible = 0; // 0=invisible, 1=visible
                for (FieldDependency fieldDependency : fieldDependencyList) { // Works like OR

                    List<ParentQuestion> parentQuestionList = fieldDependency.getParentQuestions();

                    if (parentQuestionList != null) {

                        for (ParentQuestion parentQuestion : parentQuestionList) { // Works like AND
                            if (parentQuestion.getAnswerIDs() != null) {

                                if (parentQuestion.getAnswerIDs().contains(checked) || (checked_list != null && checked_list.containsAll(parentQuestion.getAnswerIDs()))) {
                                    visible = 1;
                                    if (parentQuestionList.size() > 1) {
                                        continue;
                                    }
                                    break;
                                } else if (parentQuestionList.size() >= 1) {
                                    visible = 0;
                                    break;
                                }
                            }
                        }
                    }
                    // The first dependency satisfied by the new answer shows the form and stops
                    // the loop. Each one that fails hides the form first, before any page re-check
                    // below.
                    if (visible != 0) {
                        questionForm.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        questionForm.setVisibility(View.GONE);
                        if ((fieldDependencyList.size() > 1 || (parentQuestionList != null && parentQuestionList.size() > 1)) && visible == 0) {
                            // With several dependencies or parents, a failed one re-checks the whole page
                            // from the parents' actual answers, which may show this form again.
                            // The form's parent must be a PageView for this cast.
                            if (updateDependantVisibility(viewFlipper, root_form, questionForm.getFormParams().getPage_number(),
                                    (PageView) questionForm.getParent())) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
